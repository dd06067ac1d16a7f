// Part of the weibo sign-in stand-ins (Sina, TengXun): the approval and the tokens they hand back.
package gooking.open;

import java.util.UUID;

import org.apache.struts2.ServletActionContext;

class OpenBack {

	/** Sends the browser to the callback's path on this server, so the port the app runs on is kept. */
	static void redirect(String callback, String site) throws Exception {
		ServletActionContext.getResponse().sendRedirect(callback.replaceFirst("^\\w+://[^/]+", "") + "?oauth_token=" + site + UUID.randomUUID().toString().replace("-", "")
				+ "&oauth_verifier=" + UUID.randomUUID().toString().replace("-", "").substring(0, 8));
	}

	static String[] access(String token, String verifier) {
		return new String[] { "access-" + token, "secret-" + verifier };
	}
}
