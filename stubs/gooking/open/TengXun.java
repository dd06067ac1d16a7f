// Stand-in for the Tencent weibo sign-in service: nothing reaches Tencent; statuses are written to the log.
package gooking.open;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TengXun {

	private static final Log log = LogFactory.getLog(TengXun.class);

	public TengXun(String appKey, String appSecret) {
	}

	public void gotoTengxun(String callback) throws Exception {
		OpenBack.redirect(callback, "tengxun");
	}

	public String[] back(String token, String verifier) {
		return OpenBack.access(token, verifier);
	}

	public void add(String token, String secret, String ip, String text) {
		log.info("Tencent weibo status by " + token + " from " + ip + ": " + text);
	}
}
