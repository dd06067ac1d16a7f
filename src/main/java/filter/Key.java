/*
 * Answers template calls selected by the first argument. It returns key/value rows for a record,
 * request parameters, a session value, site-wide or per-record settings, or plain text cut from
 * HTML. Lookups use the inherited service, and an empty argument list or an unknown command
 * returns the error string.
 */
package filter;

import action.PublicAction;

import com.opensymphony.xwork2.ActionContext;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;
import java.util.Map;

import model.TCloudKeyValue;

import org.apache.struts2.ServletActionContext;
import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.util.NodeIterator;

import util.ContextUtil;
import util.ParamUtil;

/**
 * 关键字自定义标签
 * 
 */
public class Key extends PublicAction implements TemplateMethodModel {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	public Object exec(List args) throws TemplateModelException {

		if (args.size() == 0) {
			return "参数错误";
		}

		// 选择调用子方法
		String cmd = (String) args.get(0);

		if ("all".equals(cmd)) {
			String orderBy = "";
			// The optional third argument picks sorting by value or by key name, ascending or
			// descending; any other value leaves the query unordered. The number 10000 is passed
			// to getBySql as its numeric argument.
			if (args.size() == 3) {
				String order = (String) args.get(2);
				if (order != null && "valuedesc".equals(order)) {
					orderBy = " order by a.keyValue desc";
				} 
				if (order != null && "valueasc".equals(order)) {
					orderBy = " order by a.keyValue asc";
				} 
				if (order != null && "keydesc".equals(order)) {
					orderBy = " order by a.keyName desc";
				} 
				if (order != null && "keyasc".equals(order)) {
					orderBy = " order by a.keyName asc";
				} 
			} 
			return service.getBySql( "from TCloudKeyValue a where a.refId = ? " + orderBy, 10000, args.get(1));
		} 

		if ("pam".equals(cmd)) {
			// With no name, or an empty one, the whole request query is built by ContextUtil. A
			// named parameter missing from the request yields "".
			if (args.size() == 1) {
				return ContextUtil.getQuery(ActionContext.getContext().getParameters());
			} 
			String name = (String) args.get(1);
			if (name != null && !"".equals(name)) {
				Map<String, Object> map = ActionContext.getContext().getParameters();
				return ParamUtil.getString(map, name, "");
			} else {
				return ContextUtil.getQuery(ActionContext.getContext().getParameters());
			} 
		} 

		if ("yzm".equals(cmd)) {
			// yzm returns the HTTP session attribute sessionValidCode, or null when it is unset.
			return ServletActionContext.getRequest().getSession().getAttribute( "sessionValidCode");
		}

		if ("site".equals(cmd)) {
			String value = (String) args.get(1);
			// Site settings are rows with no refId, null or empty. A missing key gives "" rather
			// than null.
			TCloudKeyValue tmp = (TCloudKeyValue) service.getObjectByHql( "from TCloudKeyValue a where (a.refId is null or a.refId='') and a.keyName = ?", value);
			if(tmp == null ){
				return "";
			}
			return tmp.getKeyValue();
		}
		
		if ("val".equals(cmd)) {
			String where = (String) args.get(1);
			String value = (String) args.get(2);
			// Here where is bound to refId and value to keyName.
			TCloudKeyValue tmp = (TCloudKeyValue) service.getObjectByHql( "from TCloudKeyValue a where a.refId = ? and a.keyName = ?", where, value);
			if(tmp == null ){
				return "";
			}
			return tmp.getKeyValue();
		}
		if ("html".equals(cmd)) {
			// The plain text of each top-level node is concatenated and cut to length characters,
			// so 25 characters of text with length 10 give the first 10. A non-numeric or negative
			// length, or a parse failure, is caught and returns "".
			try {
				String html = (String) args.get(1);
				String tmp = "";
				Integer length = Integer.parseInt(String.valueOf(args.get(2)));
				Parser myParser = Parser.createParser(html, "utf-8");
				NodeIterator list = myParser.elements();
				while (list.hasMoreNodes()) {
					Node node = list.nextNode();
					tmp += node.toPlainTextString();
				}
				if(length >= tmp.length()){
					return tmp;
				}
				return tmp.substring(0,length);
			} catch (Exception e) {
				return "";
			}
		}
		return "参数错误";
	} 
}
