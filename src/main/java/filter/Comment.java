/*
 * FreeMarker method that templates call to fetch forum replies. Its first argument picks the
 * command: "page" returns a paged list, "data" returns one reply by id, and anything else returns
 * an error string. Each reply that is returned has its key-value map filled, by setting refId and
 * running the parent's execute, and has its author user attached.
 */
package filter;

import action.admin.KeyValue;

import com.opensymphony.xwork2.ActionContext;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.TCloudBasicUser;
import model.TCloudCommend;

import org.hibernate.type.Type;

import util.ParamUtil;

public class Comment extends KeyValue implements TemplateMethodModel {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object exec(List args) throws TemplateModelException {

		// 判断参数的个数
		if (args.size() == 0)
			return "参数错误";

		// 获取控制命令
		String cmd = (String) args.get(0);

		if ("page".equals(cmd)) {

			// For "page", the arguments are: the command, a post id to filter by, a board type,
			// the page size and the page URL. The page number and keyWords come from the request
			// parameters, and the page number defaults to 1.
			int pageNumber = Integer.parseInt(String.valueOf(args.get(3)));
			String pageUrl = (String) args.get(4);
			Map<String, Object> map = ActionContext.getContext().getParameters();

			// The count and list queries get identical filters. objectList takes one value per
			// placeholder, in the order the clauses are added. For example, post "42" with
			// keyWords "abc" gives the parameters ["42", "%abc%"].
			String countSql = "select count(*) from TCloudCommend a where 1=1 ";
			String statusSql = "from TCloudCommend a where 1=1 ";

			// 判断是否有参数
			List<Object> objectList = new ArrayList<Object>();
			List<Type> typeList = new ArrayList<Type>();

			// refId
			String fenleiId = (String) args.get(1);
			if (fenleiId != null && !"".equals(fenleiId)) {
				
				countSql += " and a.refId =? ";
				statusSql += " and a.refId =? ";
				objectList.add(fenleiId);
				
			}

			// 板块
			String sortType = (String) args.get(2);
			if (sortType != null && !"".equals(sortType)) {
				
				// Keeps replies whose post belongs to a board of the given sortType.
				countSql += " and a.refId in (select b.id from TCloudArticle b where b.sortId in (select c.id from TCloudSort c where c.sortType = ?)) ";
				statusSql += " and a.refId in (select b.id from TCloudArticle b where b.sortId in (select c.id from TCloudSort c where c.sortType = ?)) ";
				objectList.add(sortType);

			}

			// 关键字查询
			String keyWords = ParamUtil.getString(map, "keyWords", "");
			if (!"".equals(keyWords)) {

				countSql += " and a.comName like ? ";
				statusSql += " and a.comName like ? ";
				
				objectList.add("%" + keyWords + "%");

			}

			// 排序

			statusSql += " order by a.dateAdd desc ";

			// 获取分页数据
			pageBean = this.service.getPage(ParamUtil.getInteger(map, "page", 1), pageNumber, pageUrl, map, countSql, statusSql, objectList, typeList);

			// The map and author are filled in for each row of the page. Any exception stops this
			// filling silently, but the page is still returned.
			try {

				list2 = pageBean.getResult();
				TCloudCommend tmp;
				for (int i = 0; i < list2.size(); i++) {
					tmp = (TCloudCommend) list2.get(i);
					this.setRefId(tmp.getId());
					super.execute();
					tmp.setMap(super.map);

					tmp.setTCloudBasicUser((TCloudBasicUser) this.service.getObject(
							TCloudBasicUser.class, tmp.getUserId()));

				}
			} catch (Exception e) {
			}

			return pageBean;
		} else if ("data".equals(cmd)) {
			// 当执行控制命令是查询数据的时候
			String value = (String) args.get(1);

			// 查询数据
			TCloudCommend comBean = (TCloudCommend) this.service.getObject(
					TCloudCommend.class, value);
			// An unknown id returns null, with nothing filled in.
			if (comBean != null) {
				this.setRefId(comBean.getId());
				super.execute();
				comBean.setMap(super.map);

				comBean.setTCloudBasicUser((TCloudBasicUser) this.service.getObject(TCloudBasicUser.class, comBean.getUserId()));

			}
			return comBean;
		}

		return "参数错误";

	}

}
