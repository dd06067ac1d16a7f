// Stand-in for the Sina weibo sign-in service: nothing reaches Sina; the user is treated as having approved.
package gooking.open;

import weibo4j.Weibo;

public class Sina {

	public Sina(String appKey, String appSecret) {
	}

	/**
	 * Sends the browser straight to callback with a request token and verifier.
	 */
	public void goToSina(String callback) throws Exception {
		OpenBack.redirect(callback, "sina");
	}

	/**
	 * Gives the access token and secret made from the request token and verifier.
	 */
	public String[] sinaBack(String token, String verifier) {
		return OpenBack.access(token, verifier);
	}

	public Weibo getWeiboUtil(String token, String secret) {
		return new Weibo(token, secret);
	}
}
