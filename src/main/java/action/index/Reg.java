/*
 * Self-service registration, mail activation and password reset for TCloudBasicUser. save checks
 * the optional captcha and that the name and mail are unused, then stores the MD5 password and a
 * six-character mail code. It also logs the user in and mails an activation link to reg_checkMail.
 * findPassword sets a new code and mails a link to reg_setNewPWD. checkMail and setNewPWD accept a
 * link only when its message and id match a stored mailCode, and they clear the code so each link
 * works once.
 */
package action.index;

import action.PublicAction;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ModelDriven;

import javax.servlet.http.HttpServletRequest;

import model.TCloudBasicUser;

import org.apache.struts2.ServletActionContext;

import util.ContextUtil;
import util.MD5;

public class Reg extends PublicAction implements ModelDriven<TCloudBasicUser>{
	
	private TCloudBasicUser bean = new TCloudBasicUser();
	/**
	 * False by default, so save skips the captcha unless the request turns it on.
	 */
	private Boolean isNeedYZM = false;
	
	@Override
	public String execute() {
		return SUCCESS;
	}

	/**
	 * 保存注册信息
	 * @return
	 */
	public String save(){
		if(isNeedYZM){
			if(changePage == null || "".equals(changePage))return this.alertReturn("请输入验证码", null);
			String yzm = (String)ServletActionContext.getRequest().getSession().getAttribute("sessionValidCode");
			if(yzm == null || !yzm.equals(changePage))return this.alertReturn("验证码输入错误", null);
		}
		if(bean.getUserName() == null || "".equals(bean.getUserName()))
			return this.alertReturn("请输入用户名", null);
		
		// A match on the name or on the mail rejects the registration before anything is written.
		list = service.getBySql("from TCloudBasicUser a where a.userName=? ", 1, bean.getUserName());
		if(list != null && list.size() > 0)return this.alertReturn("该用户名已被占用或者为系统保留用户名", null);
		
		list = service.getBySql("from TCloudBasicUser a where a.userMail=?", 1, bean.getUserMail());
		if(list != null && list.size() > 0)return this.alertReturn("该Email已被占用或者为系统保留Email", null);
		
		bean.setUserPwd(new MD5().getMD5ofStr(bean.getUserPwd()));
		// The code is the last six characters of a builderTradeNo value; for example, a value
		// ending in 123456 yields 123456.
		String code = ContextUtil.builderTradeNo();
		code = code.substring(code.length() - 6);
		bean.setMailCode(code);
		bean.setIpReg(this.getIp());
		bean.setIsOnline(true);
		service.saveObject(bean);
		ActionContext.getContext().getSession().put("user", bean);
		HttpServletRequest request = ServletActionContext.getRequest();
		this.sendMail("恭喜您，注册成功！【demoblog】", "恭喜您，注册成功！请点击以下地址进行邮件激活:http://" + request.getServerName() + "/reg_checkMail.do?message=" + bean.getMailCode() + "&id=" + bean.getId(), "恭喜您，注册成功！请点击以下地址进行邮件激活:http://" + request.getServerName() + "/reg_checkMail.do?message=" + bean.getMailCode() + "&id=" + bean.getId(), bean.getUserMail());
		// A missing or non-numeric numberUsers counts as 0, so the stored total becomes 1.
		int numberUsers = 0;
		try{
			numberUsers = Integer.parseInt(service.getSysParam(null, "numberUsers"));
		}catch(Exception e){}
		// Written after saveObject because lastRegUserId needs the generated id.
		service.saveSysParam(null, "lastRegUserId", bean.getId());
		service.saveSysParam(null, "numberUsers", String.valueOf(numberUsers + 1));
		if(url != null && !"".equals(url))return this.alertReturn(null, url);
		return this.alertReturn("注册成功，请重新登录！", "/");
	}
	
	public String checkMail(){
		// message and id come from the link's query string, and matching both ties the code to one
		// user.
		bean = (TCloudBasicUser) service.getObjectByHql("from TCloudBasicUser a where a.mailCode=? and a.id = ?", message, id);
		if(bean == null){
			message = "您的邮件激活失败,您的邮件已经激活成功或您的激活码错误！";
			return "checkMail";
		}
		
		// Clearing mailCode makes a second click fail the lookup and show the failure text.
		bean.setMailCode(null);
		bean.setIsMailChecked(true);
		service.saveObject(bean);
		message = "您的邮件激活成功,请重新登录！";
		return "checkMail";
	}
	
	public String getPassword(){
		return "toGetPassword";
	}
	
	public String findPassword(){
		if(changePage == null || "".equals(changePage))return this.alertReturn("请输入验证码", null);
		String yzm = (String)ServletActionContext.getRequest().getSession().getAttribute("sessionValidCode");
		if(yzm == null || !yzm.equals(changePage))return this.alertReturn("验证码输入错误", null);
		
		try{
			String mailaddr = bean.getUserMail();

			if(mailaddr == null || "".equals(mailaddr))return this.alertReturn("请输入您注册时候填写的邮箱地址", null);
			
			// The lookup overwrites bean, so the typed address is kept in mailaddr for the mail.
			bean = (TCloudBasicUser) service.getObjectByHql("from TCloudBasicUser a where a.userMail=?", mailaddr);
			if(bean == null)return this.alertReturn("该邮件地址不存在！", null);
			String code = ContextUtil.builderTradeNo();
			code = code.substring(code.length() - 6);
			bean.setMailCode(code);
			service.saveObject(bean);
			
			HttpServletRequest request = ServletActionContext.getRequest();
			this.sendMail("找回您的密码【demoblog】", "点击以下地址重新设置您的密码:http://" + request.getServerName() + "/reg_setNewPWD.do?message=" + code + "&id=" + bean.getId(), "点击以下地址重新设置您的密码:http://" + request.getServerName() + "/reg_setNewPWD.do?message=" + code + "&id=" + bean.getId(), mailaddr);
		}catch(Exception e){
			return this.alertReturn("密码修改链接地址发送失败，请重试！", null);
		}
		return this.alertReturn("密码修改链接地址已经发送到您的邮箱，请注意查收！", null);
	}
	
	public String setNewPWD(){
		bean = (TCloudBasicUser) service.getObjectByHql("from TCloudBasicUser a where a.mailCode=? and a.id=?", message, id);
		if(bean == null){
			message = "该地址已经过期，请重新找回密码！";
			return "checkMail";
		}
		// The new password is cut to six characters the same way as the codes and stored as MD5.
		// The plain value is shown once in message on the checkMail view.
		String pwd = ContextUtil.builderTradeNo();
		pwd = pwd.substring(pwd.length() - 6);
		bean.setUserPwd(new MD5().getMD5ofStr(pwd));
		bean.setMailCode(null);
		service.saveObject(bean);
		message = "您的新密码已经设置为：" + pwd + "，登录后请尽快修改密码！";
		return "checkMail";
	}

	@Override
	public TCloudBasicUser getModel() {
		return this.bean;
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
