/*
 * Front page action. execute clears refId before the inherited execute runs, and temple() stores a
 * requested template name in the session before rendering the same page.
 */
package action.index;

import action.admin.KeyValue;

import com.opensymphony.xwork2.ActionContext;

import org.apache.struts2.ServletActionContext;

/**
 * 首页默认Action
 *
 */
public class Index extends KeyValue {

	@Override
	public String execute(){
		this.setRefId(null);
		super.execute();
		return SUCCESS;
	}
	
	public String temple(){
		String temple = ServletActionContext.getRequest().getParameter("temple");
		if(temple != null)
			ActionContext.getContext().getSession().put("sessionTemple", temple);
		return this.execute();
	}
}
