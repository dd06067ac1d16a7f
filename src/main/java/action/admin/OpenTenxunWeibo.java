/*
 * Binds the site to a Tencent Weibo account through a two-step redirect. execute sends the browser
 * off with a callback to /admin/openTengxun_back.do on the requesting host. back exchanges the
 * returned oauth_token and oauth_verifier through TengXun for two values. It stores them, together
 * with the app key and secret, as four key-value rows under refId "open", then posts a welcome
 * message tagged with the client IP.
 */
package action.admin;

import gooking.open.TengXun;

import model.TCloudKeyValue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

/**
 * 腾讯微博同步
 */
public class OpenTenxunWeibo extends KeyValue {
	private static final Log log = LogFactory.getLog(OpenTenxunWeibo.class);
	private TengXun tengxun = new TengXun("YOUR_TENGXUN_APP_KEY", "YOUR_TENGXUN_APP_SECRET");
	private String oauth_token;
    private String oauth_verifier;

	public String execute() {
		try {
			tengxun.gotoTengxun("http://" + ServletActionContext.getRequest().getServerName() + "/admin/openTengxun_back.do");
			// A null result means Struts renders no view, so the response is left to gotoTengxun.
			return null;
		} catch (Exception e) {
			log.error("http://" + ServletActionContext.getRequest().getServerName() + "/admin/openTengxun_back.do");
			log.error(e);
			// A failure is logged with the callback URL and shown as a busy alert that closes the
			// window.
			return alertReturn("服务器繁忙，请稍后再试！", "js:close()");
		}
	}

	public String back() throws Exception {
		// An exception here propagates before any row is written.
		ids = tengxun.back(oauth_token, oauth_verifier);
		
		// Deleting before each insert keeps one row per key name on repeated binding. openTengxun1
		// and openTengxun2 hold the app credentials; openTengxun3 and openTengxun4 hold ids[0] and
		// ids[1].
		service.updateHql("delete from TCloudKeyValue a where a.refId='open' and a.keyName=?", "openTengxun1");
		TCloudKeyValue bean1 = new TCloudKeyValue();
		bean1.setRefId("open");
		bean1.setKeyName("openTengxun1");
		bean1.setKeyValue("YOUR_TENGXUN_APP_KEY");
		service.saveObject(bean1);
		
		service.updateHql("delete from TCloudKeyValue a where a.refId='open' and a.keyName=?", "openTengxun2");
		TCloudKeyValue bean2 = new TCloudKeyValue();
		bean2.setRefId("open");
		bean2.setKeyName("openTengxun2");
		bean2.setKeyValue("YOUR_TENGXUN_APP_SECRET");
		service.saveObject(bean2);
		
		service.updateHql("delete from TCloudKeyValue a where a.refId='open' and a.keyName=?", "openTengxun3");
		TCloudKeyValue bean3 = new TCloudKeyValue();
		bean3.setRefId("open");
		bean3.setKeyName("openTengxun3");
		bean3.setKeyValue(ids[0]);
		service.saveObject(bean3);
		
		service.updateHql("delete from TCloudKeyValue a where a.refId='open' and a.keyName=?", "openTengxun4");
		TCloudKeyValue bean4 = new TCloudKeyValue();
		bean4.setRefId("open");
		bean4.setKeyName("openTengxun4");
		bean4.setKeyValue(ids[1]);
		service.saveObject(bean4);
		
		// This call is not wrapped in a try, so a failed post propagates after the four rows are
		// saved and skips the log and the success alert.
		tengxun.add(ids[0], ids[1], this.getIp(), "欢迎大家光临我的小站：http://" + ServletActionContext.getRequest().getServerName() + "/");
		addLog("绑定微博", "成功绑定腾讯微博", true);
		return alertReturn("绑定成功！", "js:close()");
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_verifier() {
		return oauth_verifier;
	}

	public void setOauth_verifier(String oauth_verifier) {
		this.oauth_verifier = oauth_verifier;
	}
}
