/*
 * Struts action that renders the SUCCESS view, or "info" from info().
 */
package action.user;

import action.PublicAction;

public class Index extends PublicAction {

	public String execute() throws Exception {
		return SUCCESS;
	}

	public String info() {
		return "info";
	}

}
