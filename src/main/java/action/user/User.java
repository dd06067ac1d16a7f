/*
 * Lets the signed-in user view and edit their own profile. prepare loads that user's stored record
 * by the session user's id and keeps the stored password and email. getModel exposes the same bean
 * to Struts, so submitted values are applied to it. saveInfo then hashes or keeps the password,
 * resets mail activation when the address changes, saves the bean and replaces the session's
 * "user" entry with it.
 */
package action.user;

import action.admin.KeyValue;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ModelDriven;
import com.opensymphony.xwork2.Preparable;

import javax.servlet.http.HttpServletRequest;

import model.TCloudBasicUser;

import org.apache.struts2.ServletActionContext;

import util.ContextUtil;
import util.MD5;

public class User extends KeyValue implements Preparable,ModelDriven<TCloudBasicUser> {

	private TCloudBasicUser bean = new TCloudBasicUser();
	/**
	 * Stored password hash and email from prepare. saveInfo uses them to tell unchanged fields
	 * from edited ones.
	 */
	private String oldPWD;
	private String oldEmail;

	public String execute() {
		this.setRefId(bean.getId());
		super.execute();
		bean.setMap(super.map);
		return SUCCESS;
	}

	public String saveInfo() {

		// Only the first uploaded file is used as the avatar. An empty upload result leaves the
		// current face unchanged.
		if (this.proPicFileArray != null && this.proPicFileArray.length > 0) {
			String path = uploadFile(this.proPicFileArray[0],this.proPicFileArrayFileName[0]);
			if(path!=null && !"".equals(path)){
				bean.setUserFace(path);
			}
		}

		// A non-blank password is stored as its MD5 hash. A blank one restores the hash that was
		// already stored, so leaving the field empty keeps the old password.
		if (bean.getUserPwd() != null && !"".equals(bean.getUserPwd())) {
			bean.setUserPwd(new MD5().getMD5ofStr(bean.getUserPwd()));
		} else {
			bean.setUserPwd(this.oldPWD);
		}

		// A new, non-blank address that differs from the stored one sets a fresh activation code
		// and marks mail as unchecked until the user follows the emailed link.
		if (bean.getUserMail() != null && !"".equals(bean.getUserMail())
				&& (this.oldEmail == null || !this.oldEmail.equals(bean.getUserMail()))) {
			String code = ContextUtil.builderTradeNo();
			// Keeps only the last six characters of the generated number as the activation code.
			code = code.substring(code.length() - 6);
			bean.setMailCode(code);
			bean.setIsMailChecked(false);

			HttpServletRequest request = ServletActionContext.getRequest();

			sendMail("您修改了您的邮箱地址，请重新激活！【demoforum】",
			 "您修改了您的邮箱地址，请重新激活！请点击以下地址进行邮件激活:http://"
			 + request.getServerName()
			 + "/reg_checkMail.do?message="
			 + bean.getMailCode()
			 + "&id="
			 + bean.getId(), "您修改了您的邮箱地址，请重新激活！请点击以下地址进行邮件激活:http://"
			 + request.getServerName()
			 + "/reg_checkMail.do?message="
			 + bean.getMailCode()
			 + "&id="
			 + bean.getId(),
					bean.getUserMail());
				
				
		}

		this.service.saveObject(bean);
		// Puts the saved bean into the session so that later requests see the edited profile.
		ActionContext.getContext().getSession().remove("user");
		ActionContext.getContext().getSession().put("user", bean);

		this.setRefId(bean.getId());
		this.proPicFileArray = null;

		return super.save();
	}

	public void prepare() throws Exception {
		if(this.getSessionUser() != null) {
			this.bean = (TCloudBasicUser) this.service.getObject(TCloudBasicUser.class, this.getSessionUser().getId());
			this.oldPWD = this.bean.getUserPwd();
			this.oldEmail = this.bean.getUserMail();
		}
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

	public String getOldPWD() {
		return this.oldPWD;
	}

	public void setOldPWD(String oldPWD) {
		this.oldPWD = oldPWD;
	}

	public String getOldEmail() {
		return this.oldEmail;
	}

	public void setOldEmail(String oldEmail) {
		this.oldEmail = oldEmail;
	}

}
