/*
 * Handles front-end user login and logout for TCloudBasicUser. login checks the session captcha,
 * looks the user up by name and MD5 password hash, and rejects locked users. It then records login
 * time and IP, marks the user online, updates the peak-online system params, and puts the user in
 * the session under "user". out clears the online flag and removes that session entry.
 */
package action.index;

import action.PublicAction;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ModelDriven;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.TCloudBasicUser;

import org.apache.struts2.ServletActionContext;

import util.MD5;

/**
 * 用户登陆Action
 *
 */
public class Login extends PublicAction implements ModelDriven<TCloudBasicUser> {

	private TCloudBasicUser bean = new TCloudBasicUser();
	/**
	 * Exposed to views only; login checks the captcha whatever this value is.
	 */
	private Boolean isNeedYZM = true;
	
	@Override
	public String execute() {
		if(this.getSessionUser() != null)return this.alertReturn("您无需重复登录", "/");
		return SUCCESS;
	}

	/**
	 * 普通用户登录
	 * @return
	 */
	public String login(){
		// changePage carries the typed captcha, which must equal sessionValidCode exactly.
		if(changePage == null || "".equals(changePage))return this.alertReturn("请输入验证码", null);
		String yzm = (String)ServletActionContext.getRequest().getSession().getAttribute("sessionValidCode");
		if(yzm == null || !yzm.equals(changePage))return this.alertReturn("验证码输入错误", null);
		// The lookup replaces the bound bean, so null here means no row matched both the name and
		// the hash.
		bean = (TCloudBasicUser)service.getObjectByHql("from TCloudBasicUser a where a.userName=? and a.userPwd=? ", bean.getUserName(), new MD5().getMD5ofStr(bean.getUserPwd()));
		if(bean == null){
			return this.alertReturn("用户名或者密码错误", null);
		}

		if(bean.getIsLock() != null && bean.getIsLock())return this.alertReturn("您已经被管理员锁定登录，请联系管理员", null);
		// The previous login date and IP move into the Last fields before the new values are
		// written.
		bean.setDateLoginLast(bean.getDateLogin());
		bean.setDateLogin(new Date());
		bean.setIpLoginLast(bean.getIpLogin());
		bean.setIpLogin(this.getIp());
		bean.setIsOnline(true);
		service.saveObject(bean);
		try{
			// Peak tracking: if maxOnline is "5" and six users are flagged online, maxOnline
			// becomes "6" and dateMaxOnline is set to now. An unset value starts at "1". Any
			// failure, such as a non-numeric value, is swallowed.
			String maxOnline = service.getSysParam(null, "maxOnline");
			if(maxOnline != null && !"".equals(maxOnline)){
				Integer dbMax = service.getIntCount("select count(*) from TCloudBasicUser a where a.isOnline =1");
				if(Integer.parseInt(maxOnline) < dbMax){
					service.saveSysParam(null, "maxOnline", String.valueOf(dbMax));
					service.saveSysParam(null, "dateMaxOnline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				}
			}else{
				service.saveSysParam(null, "maxOnline", "1");
				service.saveSysParam(null, "dateMaxOnline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}
		}catch(Exception e){
			
		}
		ActionContext.getContext().getSession().put("user", bean);
		// A non-empty url sends the user straight there with no message.
		if(url != null && !"".equals(url))return this.alertReturn(null, url);
		return this.alertReturn("登录成功", "/");
	}

	/**
	 * 退出
	 * @return
	 */
	public String out(){
		if(this.getSessionUser() != null){
			// Reloads the user by id, so the online flag is written to the stored row rather than
			// to the session copy.
			bean = (TCloudBasicUser) service.getObject(TCloudBasicUser.class, this.getSessionUser().getId());
			bean.setIsOnline(false);
			service.saveObject(bean);
		}
		ActionContext.getContext().getSession().remove("user");
		return this.alertReturn("退出登录", "/login.do");
	}
	
	public TCloudBasicUser getModel() {
		return bean;
	}

	public TCloudBasicUser getBean() {
		return bean;
	}

	public void setBean(TCloudBasicUser bean) {
		this.bean = bean;
	}

	public Boolean getIsNeedYZM() {
		return isNeedYZM;
	}

	public void setIsNeedYZM(Boolean isNeedYZM) {
		this.isNeedYZM = isNeedYZM;
	}

}
