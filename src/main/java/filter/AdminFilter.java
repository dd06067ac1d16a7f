/*
 * Struts interceptor that gates admin actions on the session's "admin" entry. With no admin signed
 * in, it records the requested URL and sends the request to the admin login result. The user named
 * "admin" passes everywhere, and the index page always passes. Every other URL is looked up in
 * StaticValues.getSysUserUrl() for the role ids it needs. The request goes on only if the admin's
 * userRole list shares one of those ids. Otherwise it writes a script alert and returns null, so
 * the action does not run.
 */
package filter;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import model.TCloudAdmin;

import org.apache.struts2.ServletActionContext;

import util.StaticValues;

public class AdminFilter extends AbstractInterceptor {

	public String intercept(ActionInvocation invocation) throws Exception {

		// 获取ActionContext
		ActionContext ctx = invocation.getInvocationContext();

		// 获取HttpSession
		Map session = ctx.getSession();

		// 获得用户
		TCloudAdmin user = (TCloudAdmin) session.get("admin");

		// 判断用户是否存在
		if (user == null) {

			HttpServletRequest request = (HttpServletRequest) ctx
					.get(ServletActionContext.HTTP_REQUEST);

			String url = request.getRequestURI();
			String query = request.getQueryString();
			if (query != null && (!"".equals(query))) {

				// Saves the full requested address, with its query string if there is one, on the
				// value stack as "url", to be used at login.
				ctx.getValueStack().set("url", url + "?" + query);

			} else {

				ctx.getValueStack().set("url", url);

			}

			// 返回提示
			return "adminlogin";

		} else {

			// admin过滤全部通过
			if ("admin".equals(user.getUserName())) {
				return invocation.invoke();
			}

			// 获取当前链接
			HttpServletRequest request = (HttpServletRequest) ctx
					.get(ServletActionContext.HTTP_REQUEST);
			String uri = request.getRequestURI();
			// Removes the method part before ".do", so every method of an action checks against
			// one entry. For example, "/admin/user_save.do" becomes "/admin/user.do".
			uri = uri.replaceAll("_\\w+\\.do", ".do");
			
			//需要放行的URL
			String allowUrl = "/admin/index.do";
			String allowIds = user.getUserRole();
			if (allowIds == null) {
				allowIds = "";
			}

			// 判断是否允许直接访问如首页等
			Pattern p = Pattern.compile(allowUrl);
			Matcher m = p.matcher(uri);

			if (!m.matches() && !uri.equals("/admin/")) {

				// 获取允许的权限地址
				String roleId = (String) StaticValues.getSysUserUrl().get(uri);
				
				// If the bare path has no entry, the lookup is retried with the query string
				// appended, for URLs whose roles depend on their parameters.
				if (roleId == null) {
					if (request.getQueryString() != null && !request.getQueryString().equals("")) {
						uri += "?" + request.getQueryString();
						roleId = (String) StaticValues.getSysUserUrl().get(uri);
					}
				}
				
				if ((roleId != null) && (!"".equals(roleId))) {

					// 判断用户的权限是否有此权限
					String[] ids = roleId.split(",");

					for (int i = 0; i < ids.length; i++) {
						// Comma-wrapping gives exact matching of role ids. For example, the
						// required id "2" matches ",1,2,5," but not ",12,".
						if (ids[i] != null && !"".equals(ids[i])
								&& ("," + allowIds + ",").indexOf("," + ids[i] + ",") != -1) {
							return invocation.invoke();
						}
					}

				}

				// 输出提示
				HttpServletResponse response = (HttpServletResponse) ctx.get(ServletActionContext.HTTP_RESPONSE);
				try {
					response.setContentType("text/html;charset=utf-8");
					PrintWriter out = response.getWriter();
					out.write("<script>");
					out.write("alert(\"您没有权限操作该功能！\");");
					out.write("history.go(-1);");
					out.write("</script>");
					out.close();
				} catch (IOException e) {
				}
				// The alert has already been written to the response, so no result is returned.
				return null;
				

			} else {

				return invocation.invoke();

			}

		}

	}

}
