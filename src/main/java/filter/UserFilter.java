/*
 * A Struts interceptor that lets the action run only when the session holds a user under "user";
 * otherwise it returns the userlogin result.
 */
package filter;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import model.TCloudBasicUser;

import org.apache.struts2.ServletActionContext;

/**
 * 用户前台访问权限拦截器
 */

public class UserFilter extends AbstractInterceptor {
	@SuppressWarnings("unchecked")
	@Override
	public String intercept(ActionInvocation invocation) throws Exception {

		ActionContext ctx = invocation.getInvocationContext();
		Map session = ctx.getSession();
		TCloudBasicUser user = (TCloudBasicUser) session.get("user");
		String url = "";
		if (user == null) {
			//获取返回地址
			HttpServletRequest request = (HttpServletRequest) ctx.get(ServletActionContext.HTTP_REQUEST);
			url = request.getRequestURI();
			
			// The return address keeps the query string, so a request for /a/b with x=1 stores
			// /a/b?x=1 on the value stack under url.
			String query = request.getQueryString();
			
			if (query!=null && !"".equals(query)){
				ctx.getValueStack().set("url", url+"?"+query);
			} else {
				ctx.getValueStack().set("url", url);
			}
			
			return "userlogin";
		} else {
			return invocation.invoke();
		} 
	} 
}
