// Stand-in for the SMS gateway client: sends nothing, it writes each number and the text to the log.
package gooking.duanxin;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DuanxinUtil {

	private static final Log log = LogFactory.getLog(DuanxinUtil.class);

	public DuanxinUtil(String serialNo, String password) {
	}

	public void sendEmay(String[] mobiles, String text, String flag) {
		for (String mobile : mobiles) {
			log.info("SMS to " + mobile + ": " + text);
		}
	}
}
