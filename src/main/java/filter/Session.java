/*
 * Lets templates read, set and remove action-session attributes. One argument reads the attribute
 * of that name, while "set" (name, value) and "del" (name) change the session and return true.
 */
package filter;

import action.PublicAction;

import com.opensymphony.xwork2.ActionContext;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * session读取自定义标签
 * 
 */
public class Session extends PublicAction implements TemplateMethodModel {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings( "unchecked")
	public Object exec(List args) throws TemplateModelException {

		if (args.size() == 0) {
			return "参数错误";
		}
		
		// This check comes first, so a lone "set" or "del" is read as an attribute name.
		if (args.size() == 1) {
			return ActionContext.getContext().getSession().get((String)args.get(0));
		}
		
		// 选择调用子方法
		String cmd = (String) args.get(0);

		// With two or more arguments, an empty or null command returns a separate message.
		if ( cmd != null && !"".equals(cmd)) {
			if ("set".equals(cmd)) {
				ActionContext.getContext().getSession().put((String)args.get(1), args.get(2));
				return true;
			}
			
			if ("del".equals(cmd)) {
				ActionContext.getContext().getSession().remove((String)args.get(1));
				return true;
			}
			return "参数错误";
		}else{
			return "第一个参数不能为空！";
		}
	} 
}
