// Stand-in for the Sina weibo client: nothing reaches Sina; statuses are written to the log.
package weibo4j;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Weibo {

	private static final Log log = LogFactory.getLog(Weibo.class);

	private String token;

	public Weibo(String token, String secret) {
		this.token = token;
	}

	public void updateStatus(String text) {
		log.info("Sina weibo status by " + token + ": " + text);
	}
}
