/*
 * Serves template calls that pick a command by the first argument and return sorts, a paged
 * article list, a single sort or article, or the article before or after a given one. Each query
 * goes through the inherited service. Each returned sort or article is enriched by setting the
 * inherited ref id, running the inherited execute() and copying the inherited map onto it, and
 * articles also get their sort and user attached. Paged lists combine template arguments with
 * request parameters read from the action context. An empty argument list or an unknown command
 * returns the error string instead of throwing.
 */
package filter;

import action.admin.KeyValue;

import com.opensymphony.xwork2.ActionContext;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.TCloudArticle;
import model.TCloudBasicUser;
import model.TCloudSort;

import org.hibernate.type.Type;

import util.ParamUtil;

/**
 * 文章信息自定义标签
 * 
 */
public class Info extends KeyValue implements TemplateMethodModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Arguments arrive as strings, as TemplateMethodModel passes them, so numbers are parsed here.
	 * The method is synchronized because list2, pageBean and the ref id and map pair used by the
	 * enrichment loops are instance fields shared by every call on this object.
	 */
	@SuppressWarnings( { "unchecked", "static-access" })
	public synchronized Object exec(List args) throws TemplateModelException {

		if (args.size() == 0) {
			return "参数错误";
		}
		// 选择调用子方法
		String cmd = (String) args.get(0);

		// sort expects (sortType, number, optional parentId). The number is parsed and passed as
		// getBySql's numeric argument, and with only two arguments args.get(2) throws. A fourth
		// argument of "top" or "" selects root sorts whose parentId is null or empty.
		if ("sort".equals(cmd)) {
			if (args.size() == 4 ) {
				String parentId = (String) args.get(3);
				if (parentId != null && ("top".equals(parentId) || "".equals(parentId))) {
					list2 = service.getBySql( "from TCloudSort a where (a.parentId is null or a.parentId='') and a.sortType= ? order by a.dateAdd asc", Integer.parseInt(String.valueOf(args.get(2))), args.get(1));
				} else {
					// Bind values follow placeholder order: parentId fills the first ? and
					// sortType the second, so ("sort","2","10","abc") loads the type 2 children of
					// abc.
					list2 = service.getBySql( "from TCloudSort a where a.parentId = ? and a.sortType= ? order by a.dateAdd asc", Integer.parseInt(String.valueOf(args.get(2))), parentId, args.get(1));
				} 
			} else {
				list2 = service.getBySql( "from TCloudSort a where a.sortType= ? order by a.dateAdd asc", Integer.parseInt(String.valueOf(args.get(2))), args.get(1));
			} 
			// Each sort gets its ref id set before execute() runs, and the map read afterwards is
			// attached to that row. Any exception ends the loop silently, and the list is still
			// returned with only the earlier rows filled.
			try {
				for ( int i = 0; i < list2.size(); i++) {
					TCloudSort tmp = (TCloudSort) list2.get(i);
					// 填充附加信息
					setRefId(tmp.getId());
					super.execute();
					tmp.setMap(super.map);
				} 
			} catch (Exception e) {
			} 

			return list2;
		} 

		// page expects (sortId, sortType, pageSize, pageUrl, optional tags, optional commend
		// flag). Every filter is appended to countSql and statusSql together, and its values are
		// added once to objectList, so one list binds both queries in the same order.
		if ("page".equals(cmd)) {
			int pageNumber = Integer.parseInt(String.valueOf(args.get(3)));// 每页数量
			String pageUrl = (String) args.get(4);// 页面Url

			Map<String, Object> map = ActionContext.getContext().getParameters();

			String countSql = "select count(*) from TCloudArticle a where 1=1 ";

			String statusSql = "from TCloudArticle a where 1=1 ";
			List<Object> objectList = new ArrayList<>();
			List<Type> typeList = new ArrayList<>();
 			// A request parameter sId and the template sortId may both apply. Both become sortId =
 			// ? conditions, so when they differ no article matches.
 			String sId = ParamUtil.getString(map, "sId", "");
			if (sId != null && !"".equals(sId)) {
				countSql += " and a.sortId =? ";
				statusSql += " and a.sortId =? ";
				objectList.add(sId);
			} 
			
			String fenleiId = (String) args.get(1);
			if (fenleiId != null && !"".equals(fenleiId)) {
				countSql += " and a.sortId =? ";
				statusSql += " and a.sortId =? ";
				objectList.add(fenleiId);
			} 

			String sortType = (String) args.get(2);
			if (sortType != null && !"".equals(sortType)) {
				countSql += " and a.sortId in (select c.id from TCloudSort c where c.sortType = ?) ";
				statusSql += " and a.sortId in (select c.id from TCloudSort c where c.sortType = ?) ";
				objectList.add(sortType);
			} 

			String keyWords = ParamUtil.getString(map, "keyWords", "");
			
			// Each search bumps a counter for the keyword kept as a system parameter, so a stored
			// "4" becomes "5". A missing or non-numeric value makes parseInt fail, and the catch
			// stores "1".
			if (!"".equals(keyWords)) {				
				try {
					service.saveSysParam( "remenguanjianzi", keyWords, String.valueOf(Integer.parseInt(service.getSysParam("remenguanjianzi",keyWords)) + 1));
				} catch (Exception e) {
					service.saveSysParam( "remenguanjianzi", keyWords, "1");
				} 
				
				countSql += " and a.artTitle like ? ";
				statusSql += " and a.artTitle like ? ";
				objectList.add("%" + keyWords + "%");
			} 

			// Tags split on ASCII commas, full-width commas and spaces, so "a b，c" yields three OR
			// groups, each matching the title or any key value and binding two values. The 1=0
			// seed lets every group start with or. A string of only commas such as ",," splits
			// into nothing and leaves (1=0 ), which matches no article.
			if (args.size() >= 6) {
				String tag = (String) args.get(5);
				tag = tag.replaceAll("，", ",");
				tag = tag.replaceAll(" ", ",");
				tag = tag.trim();
				if (!"".equals(tag)) {
					countSql += " and (1=0 ";
					statusSql += " and (1=0 ";					
					for (String tags: tag.split(",")) {
						if (tags != null && !"".equals(tags)) {
							countSql += " or a.artTitle like ? or a.id in (select b.refId from TCloudKeyValue b where b.keyValue like ?) ";
							statusSql += " or a.artTitle like ? or a.id in (select b.refId from TCloudKeyValue b where b.keyValue like ?) ";
							objectList.add("%" + tags + "%");
							objectList.add("%" + tags + "%");
						} 
					} 
					countSql += "  ) ";
					statusSql += "  ) ";
				} 
			} 

			// This applies only with exactly seven arguments. "1" requires an isCommend key equal
			// to the bound value, "0" accepts '0' or empty with nothing bound, and any other value
			// adds no filter.
			if (args.size() == 7) {
				String isCommend = (String) args.get(6);
				if (isCommend != null && "1".equals(isCommend)) {
					countSql += " and a.id in (select b.refId from TCloudKeyValue b where b.keyName = 'isCommend' and b.keyValue = ?) ";
					statusSql += " and a.id in (select b.refId from TCloudKeyValue b where b.keyName = 'isCommend' and b.keyValue = ?) ";
					objectList.add(isCommend);
				} else if (isCommend != null && "0".equals(isCommend)) {
					countSql += " and a.id in (select b.refId from TCloudKeyValue b where b.keyName = 'isCommend' and (b.keyValue = '0' or b.keyValue = '')) ";
					statusSql += " and a.id in (select b.refId from TCloudKeyValue b where b.keyName = 'isCommend' and (b.keyValue = '0' or b.keyValue = '')) ";
				} 
			} 

			// Ordering goes on the row query only, since the count query needs none.
			statusSql += " order by a.dateAdd desc ";
			
			
			
			// The page number comes from the request parameter page and defaults to 1; typeList
			// stays empty.
			pageBean = service.getPage(ParamUtil.getInteger(map, "page", 1), pageNumber, pageUrl, map, countSql, statusSql, objectList, typeList);
			try {
				list2 = pageBean.getResult();

				// Each article is given its sort, its key/value map (with the ref id set before
				// execute()) and its user. An exception stops the loop, and the page is returned
				// with the remaining rows unfilled.
				for ( int i = 0; i < list2.size(); i++) {
					TCloudArticle tmp = (TCloudArticle) list2.get(i);
					// 填充分类信息
					String sortId = tmp.getSortId();
					tmp.setTCloudSort((TCloudSort) service.getObject(TCloudSort.class, sortId));
					// 填充附加信息
					setRefId(tmp.getId());
					super.execute();
					tmp.setMap(super.map);
					// 填充用户信息
					tmp.setTCloudBasicUser((TCloudBasicUser) service.getObject(TCloudBasicUser.class, tmp.getUserId()));
				} 
			} catch (Exception e) {
			} 

			return pageBean;
		} 

		// dataSort and dataInfo take (where, value). "id" matches the id and "name" matches the
		// sort name or article title. Any other where is used as a key name whose TCloudKeyValue
		// must equal value.
		if ("dataSort".equals(cmd)) {
			TCloudSort bean = null;
			String where = (String) args.get(1);
			String value = (String) args.get(2);
			if ("id".equals(where)) {
				bean = (TCloudSort) service.getObjectByHql( "from TCloudSort a where a.id=?", value);
			} else if ("name".equals(where)) {
				bean = (TCloudSort) service.getObjectByHql( "from TCloudSort a where a.sortName=?", value);
			} else {
				bean = (TCloudSort) service.getObjectByHql( "from TCloudSort a where a.id in (select b.refId from TCloudKeyValue b where b.keyName = ? and b.keyValue = ?)", where, value);
			} 
			// With no match, null goes back to the template and the map step is skipped.
			if (bean == null) {
				return null;
			} 
			// 填充附加信息
			setRefId(bean.getId());
			super.execute();
			bean.setMap(super.map);

			return bean;
		} 

		if ("dataInfo".equals(cmd)) {
			String where = (String) args.get(1);
			String value = (String) args.get(2);
			TCloudArticle bean = null;
			if ("id".equals(where)) {
				bean = (TCloudArticle) service.getObjectByHql( "from TCloudArticle a where a.id=?", value);
			} else if ("name".equals(where)) {
				bean = (TCloudArticle) service.getObjectByHql( "from TCloudArticle a where a.artTitle=?", value);
			} else {
				bean = (TCloudArticle) service.getObjectByHql( "from TCloudArticle a where a.id in (select b.refId from TCloudKeyValue b where b.keyName = ? and b.keyValue = ?)", where, value);
			} 
			if (bean != null) {
				// Reading an article counts as a view. A null count is treated as 0, so the first
				// view stores 1, and the count is saved before any enrichment.
				if (bean.getNumberView() == null) {
					bean.setNumberView(0);
				} 
				bean.setNumberView(bean.getNumberView() + 1);
				service.saveObject(bean);// 增加浏览次数
				// 填充分类信息
				try {
					TCloudSort sortBean = (TCloudSort) service.getObject(TCloudSort.class, bean.getSortId());
					bean.setTCloudSort(sortBean);
				} catch (Exception e) {
				} 
				// 填充附加信息
				setRefId(bean.getId());
				super.execute();
				bean.setMap(super.map);
				// 填充用户信息
				bean.setTCloudBasicUser((TCloudBasicUser) service.getObject(TCloudBasicUser.class, bean.getUserId()));
			} 
			return bean;
		} 

		// dataInfoUp returns the article of sortType leixing dated just before the reference
		// article: candidates are earlier and ordered newest first. leixing binds first because
		// its placeholder comes first.
		if ("dataInfoUp".equals(cmd)) {
			String where = (String) args.get(1);
			String value = (String) args.get(2);
			String leixing = (String) args.get(3);

			if ("id".equals(where)) {
				return service.getObjectByHql( "from TCloudArticle a where a.sortId in (select z.id from TCloudSort z where z.sortType = ?) and a.dateAdd < (select b.dateAdd from TCloudArticle b where b.id = ?) order by a.dateAdd desc", leixing, value);
			} else if ("name".equals(where)) {
				return service.getObjectByHql( "from TCloudArticle a where a.sortId in (select z.id from TCloudSort z where z.sortType = ?) and a.dateAdd < (select b.dateAdd from TCloudArticle b where b.artTitle = ?) order by a.dateAdd desc", leixing, value);
			} else {
				return service.getObjectByHql( "from TCloudArticle a where a.sortId in (select z.id from TCloudSort z where z.sortType = ?) and a.dateAdd < (select b.dateAdd from TCloudArticle b where b.id  in (select b.refId from TCloudKeyValue b where b.keyName = ? and b.keyValue = ?)) order by a.dateAdd desc", leixing, where, value);
			} 
		} 

		// dataInfoDown mirrors dataInfoUp with later dates in ascending order, so the nearest
		// later article leads.
		if ("dataInfoDown".equals(cmd)) {
			String where = (String) args.get(1);
			String value = (String) args.get(2);
			String leixing = (String) args.get(3);

			if ("id".equals(where)) {
				return service.getObjectByHql( "from TCloudArticle a where a.sortId in (select z.id from TCloudSort z where z.sortType = ?) and a.dateAdd > (select b.dateAdd from TCloudArticle b where b.id = ?) order by a.dateAdd asc", leixing, value);
			} else if ("name".equals(where)) {
				return service.getObjectByHql( "from TCloudArticle a where a.sortId in (select z.id from TCloudSort z where z.sortType = ?) and a.dateAdd > (select b.dateAdd from TCloudArticle b where b.artTitle = ?) order by a.dateAdd asc", leixing, value);
			} else {
				return service.getObjectByHql( "from TCloudArticle a where a.sortId in (select z.id from TCloudSort z where z.sortType = ?) and a.dateAdd > (select b.dateAdd from TCloudArticle b where b.id  in (select b.refId from TCloudKeyValue b where b.keyName = ? and b.keyValue = ?)) order by a.dateAdd asc", leixing, where, value);
			} 
		} 
		return "参数错误";
	} 
}
