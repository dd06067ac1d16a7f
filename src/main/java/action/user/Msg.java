/*
 * Drives a user-to-user chat on TCloudIm records, and ModelDriven lets the request fill bean.
 * execute builds the user list and opens one conversation, save stores a new message from the
 * session user, getMsg hands out one unread message per call, and delMsg clears read history
 * between two users. Opening a conversation or polling marks received messages as read.
 */
package action.user;

import action.admin.KeyValue;

import com.opensymphony.xwork2.ModelDriven;

import java.text.SimpleDateFormat;

import model.TCloudBasicUser;
import model.TCloudIm;

public class Msg extends KeyValue implements ModelDriven<TCloudIm> {

	private TCloudIm bean = new TCloudIm();
	private TCloudBasicUser userBean = new TCloudBasicUser();
	

	@Override
	public String execute() {
		setRefId(null);
		super.execute();
		// list2 holds up to 100 users, online ones first and then the newest; list is reset so it
		// stays null when no conversation opens.
		list2 = service.getBySql("from TCloudBasicUser a order by a.isOnline desc,a.dateAdd desc ", 100);
		list = null;
		if (bean.getUserIdR() != null && bean.getUserIdR().equals(getSessionUser().getId())) {
			return alertReturn("您不能和自己聊天！", "-1");
		}
		if (bean.getUserIdR() != null && !"".equals(bean.getUserIdR())) {
			userBean = (TCloudBasicUser) service.getObject(
					TCloudBasicUser.class, bean.getUserIdR());
			// Both directions are loaded, oldest first and at most 100, and then only the messages
			// this user received from the partner are marked read.
			list = service
					.getBySql(
							"from TCloudIm a where (a.userIdR = ? and a.userIdS = ?) or (a.userIdR = ? and a.userIdS = ?) order by a.dateAdd asc",
							100, getSessionUser().getId(),
							bean.getUserIdR(), bean.getUserIdR(),
							getSessionUser().getId());
			service.updateHql(
					"update TCloudIm set isRead = 1 where userIdR = ? and userIdS = ?",
					getSessionUser().getId(), bean.getUserIdR());
		} else {
			// When no partner is named, any unread message addressed to this user picks the
			// partner; "no" in message tells the view there is none.
			bean = (TCloudIm) service
					.getObjectByHql(
							"from TCloudIm a where a.userIdR = ? and a.isRead = 0",
							getSessionUser().getId());
			if (bean != null) {
				userBean = (TCloudBasicUser) service.getObject(
						TCloudBasicUser.class, bean.getUserIdS());
				list = service
						.getBySql(
								"from TCloudIm a where (a.userIdR = ? and a.userIdS = ?) or (a.userIdR = ? and a.userIdS = ?) order by a.dateAdd asc",
								100, getSessionUser().getId(), bean.getUserIdS(),
								bean.getUserIdS(), getSessionUser().getId());
				service.updateHql(
						"update TCloudIm set isRead = 1 where userIdR = ? and userIdS = ?",
						getSessionUser().getId(), bean.getUserIdS());
			} else {
				message = "no";
			}
		}
		return SUCCESS;
	}

	@Override
	public String save() {
		// The sender and IP are always overwritten here, whatever the request sent.
		bean.setUserIdS(getSessionUser().getId());
		bean.setImIp(getIp());
		service.saveObject(bean);
		return alertReturn(null, null);
	}

	public String getMsg() {
		bean = (TCloudIm) service
				.getObjectByHql(
						"from TCloudIm a where a.userIdS = ? and a.userIdR = ? and a.isRead = 0",
						id, getSessionUser().getId());
		if (bean != null) {
			bean.setIsRead(true);
			service.saveObject(bean);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The reply has the form "yyyy-MM-dd HH:mm:ss@@@content" for one message from user id,
			// which is marked read so the next poll returns another; an empty reply means none are
			// waiting.
			return ajaxReturn(f.format(bean.getDateAdd()) + "@@@"
					+ bean.getImContent());
		} else {
			return ajaxReturn("");
		}
	}

	public String delMsg() {
		// Only read messages are deleted, in both directions, so unread ones survive.
		service.updateHql(
				"delete from TCloudIm where userIdS = ? and userIdR = ? and isRead = 1",
				id, getSessionUser().getId());
		service.updateHql(
				"delete from TCloudIm where userIdS = ? and userIdR = ? and isRead = 1",
				getSessionUser().getId(), id);
		return alertReturn(null, "0");
	}

	public TCloudIm getBean() {
		return bean;
	}

	public void setBean(TCloudIm bean) {
		this.bean = bean;
	}

	@Override
	public TCloudIm getModel() {
		return bean;
	}

	public TCloudBasicUser getUserBean() {
		return userBean;
	}

	public void setUserBean(TCloudBasicUser userBean) {
		this.userBean = userBean;
	}

}
