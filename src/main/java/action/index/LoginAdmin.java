/*
 * Admin login and logout. login checks the captcha, then matches a TCloudAdmin by name and MD5
 * hash. When nothing matches and no admin row exists, the literal credentials admin/admin create
 * the first admin account. The login date and IP are rotated, and the admin is stored in the
 * session under "admin".
 */
package action.index;

import action.PublicAction;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ModelDriven;

import java.util.Date;

import model.TCloudAdmin;

import org.apache.struts2.ServletActionContext;

import util.MD5;

/**
 * 管理员登陆Action
 *
 */
@SuppressWarnings("serial")
public class LoginAdmin extends PublicAction implements ModelDriven<TCloudAdmin>{
	private TCloudAdmin bean = new TCloudAdmin();
	
	public String login(){
		if(changePage == null || "".equals(changePage))return this.alertReturn("请输入验证码", "-1");
		String code = (String) ServletActionContext.getRequest().getSession().getAttribute("sessionValidCode");
		if(code == null || !code.equals(changePage))return this.alertReturn("验证码输入错误", "-1");
		// Keeps the submitted form, because the next line overwrites bean with the lookup result.
		TCloudAdmin form = bean;
		bean = (TCloudAdmin) service.getObjectByHql("from TCloudAdmin a where a.userName=? and a.userPass=?" , bean.getUserName() , new MD5().getMD5ofStr(bean.getUserPass())); 
		if(bean == null){
			list = service.getBySql("from TCloudAdmin a ", 1);
			// Because && binds tighter than ||, this reads: rows exist, or the name is not admin,
			// or the password is not admin. The first account is therefore created only when the
			// table is empty and admin/admin was typed.
			if(list != null && list.size() >= 1 || !"admin".equals(form.getUserName()) || !"admin".equals(form.getUserPass())) return this.alertReturn("用户名或者密码错误", null);
			bean = new TCloudAdmin();
			bean.setUserName("admin");
			bean.setUserPass(new MD5().getMD5ofStr("admin"));
			bean.setUserNick("admin");
			service.saveObject(bean);
		}
		

		bean.setDateLoginLast(bean.getDateLogin());
		bean.setDateLogin(new Date());
		bean.setLoginIpLast(bean.getLoginIp());
		bean.setLoginIp(this.getIp());
		service.saveObject(bean);
		ActionContext.getContext().getSession().put("admin", bean);
		if(url != null && !"".equals(url))return this.alertReturn(null, url);
		return this.alertReturn(null, "/admin/index.do");
	}
	
	/**
	 * Logout only drops the session entry; nothing is written to the database.
	 */
	public String out(){
		ActionContext.getContext().getSession().remove("admin");
		return this.alertReturn(null, "/admin/index.do");
	}
	
	public TCloudAdmin getBean() {
		return bean;
	}

	public void setBean(TCloudAdmin bean) {
		this.bean = bean;
	}

	@Override
	public TCloudAdmin getModel() {
		return this.bean;
	}

}
