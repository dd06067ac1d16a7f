/*
 * Session listener: each new session idles out after StaticValues.timeOutHours hours, converted to
 * seconds (2 hours gives 7200).
 */
package qz;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import model.TCloudBasicUser;

import util.StaticValues;

/**
 * 会话在StaticValues.timeOutHours小时无操作后结束，结束时把登录用户的id交给OnlineClean下线
 */
public class OnlineListener implements HttpSessionListener {

	public void sessionCreated(HttpSessionEvent se) {
		se.getSession().setMaxInactiveInterval(StaticValues.timeOutHours * 3600);
	}

	public void sessionDestroyed(HttpSessionEvent se) {
		// This is the same "user" key that PublicAction.getSessionUser reads; sessions without a
		// logged-in member are ignored.
		TCloudBasicUser user = (TCloudBasicUser) se.getSession().getAttribute("user");
		if (user != null) {
			OnlineClean.loginOutIds.add(user.getId());
		}
	}
}
