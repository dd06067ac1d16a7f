/*
 * Manages the tree of article categories and their extra key-value attributes. execute and add
 * render the tree by depth-first recursion into the shared buffer: as table rows for the list
 * page, or as select options for the edit form, optionally limited to one sortType. Editing binds
 * request parameters onto bean through ModelDriven, and prepare loads the stored row when an id is
 * given. save persists the bean, makes a QR image for new categories, and hands the attributes to
 * the inherited save. del refuses while articles still point at the category.
 */
package action.admin;

import com.opensymphony.xwork2.ModelDriven;
import com.opensymphony.xwork2.Preparable;

import gooking.erweima.QRUtil;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import model.TCloudSort;

import org.apache.struts2.ServletActionContext;

/**
 * 文章栏目管理
 */
public class Sort extends KeyValue implements Preparable, ModelDriven<TCloudSort> {
	/**
	 * Collects HTML across the recursive calls; the builders return null and leave their output
	 * only here.
	 */
	public StringBuffer buffer = new StringBuffer();// 一些构造html代码的StringBuffer

	public List<TCloudSort> sortList_big;
	public String sortName;// 类别名称
	public String parentSortId;// 父类别ID
	private TCloudSort bean = new TCloudSort();
	/**
	 * An empty string means no type filter; any other value limits every tree query to that type.
	 */
	private String sortType = "";

	public String execute() {
		getliebiaohtml(null, 1);
		this.changePage = buffer.toString();
		return SUCCESS;
	}

	public String add() {
		getSelecthtml(null, 1);
		message = buffer.toString();
		if (id != null && !"".equals(id)) {
			setRefId(id);
			super.execute();
			// The attributes of the category being edited are loaded into map by the inherited
			// execute and attached to the bean for the form.
			bean.setMap(map);
		}
		return "add";
	}

	public String save() {
		// A blank parent is stored as null, so the category becomes a root.
		if (bean.getParentId() == null || "".equals(bean.getParentId())) {
			bean.setParentId(null);
		}
		service.saveObject(bean);
		// refId is set after saveObject so that super.save() writes the attributes under this
		// category's id.
		setRefId(bean.getId());// 配置相应的refId
		if (id != null && !"".equals(id)) {
			addLog("SORT模块", "修改[" + bean.getSortName() + "]", true);
		} else {
			addLog("SORT模块", "添加[" + bean.getSortName() + "]", true);
			String erweimacode = service.getSysParam(null, "erweimacode");
			// The QR image is made only for new categories, and only when the template contains
			// "{1}". Each "{1}" becomes the new id: "x{1}" with id "7" encodes "x7" into
			// /upload/erweimacode/7.png. Any failure is swallowed so the save still completes.
			if (erweimacode != null && !"".equals(erweimacode) && erweimacode.indexOf("{1}") != -1) {
				try {
					erweimacode = erweimacode.replaceAll("\\{1\\}", bean.getId());
					QRUtil qrUtil = new QRUtil();
					File f = new File(ServletActionContext.getServletContext().getRealPath("/upload/erweimacode/" + bean.getId() + ".png"));
					if(!f.getParentFile().exists()){
						f.getParentFile().mkdirs() ;
					}
					qrUtil.encodeToFile(erweimacode, f,"png");
				} catch (Exception e) {}
			}
		}
		return super.save();
	}

	public String del() {
		// Only articles are counted; the delete goes ahead when none reference this id.
		Integer number = service.getIntCount("select count(*) from TCloudArticle a where a.sortId = ?", id);
		if (number != null && number > 0) {
			return alertReturn("请先删除该类别下面信息或者移至其他类别后才能删除该类别", "0");
		}
		TCloudSort bean = (TCloudSort) service.getObject(TCloudSort.class, id);
		addLog("SORT模块", "删除[" + bean.getSortName() + "]", true);
		service.deleteObject(bean);
		// Removes the category's attribute rows, which use its id as refId.
		service.updateHql("delete from TCloudKeyValue where refId = ?", id);
		return alertReturn("删除成功", "0");
	}

	/**
	 * 生成栏目信息构造html
	 * 
	 * @param parentId
	 */
	public String getliebiaohtml(String parentId, Integer level) {
		// Roots are rows with a null or empty parentId. Each level is capped at 1000 rows, ordered
		// by dateAdd.
		List<TCloudSort> tmpList = null;
		if (parentId == null) {
			if (!"".equals(sortType)) {
				tmpList = service.getBySql("from TCloudSort a where (a.parentId is null or a.parentId ='') and a.sortType = ? order by a.dateAdd asc", 1000, sortType);
			} else {
				tmpList = service.getBySql("from TCloudSort a where a.parentId is null or a.parentId ='' order by a.dateAdd asc", 1000);
			}
		} else {
			if (!"".equals(sortType)) {
				tmpList = service.getBySql("from TCloudSort a where a.parentId = ? and a.sortType = ? order by a.dateAdd asc", 1000, parentId, sortType);
			} else {
				tmpList = service.getBySql("from TCloudSort a where a.parentId = ? order by a.dateAdd asc", 1000, parentId);
			}
		}
		if (tmpList != null && tmpList.size() > 0) {
			for (TCloudSort sort : tmpList) {
				buffer.append("<tr onmouseover=\"this.className='listhover';\" onmouseout=\"this.className='';\">");
				buffer.append("\t<td style=\"text-align:left;\">");
				String fengefu = "";
				// The indent is (level - 1) blocks of twelve &nbsp; followed by one "├-------"
				// marker. Level 1 gives just the marker; level 3 gives two blocks plus the marker.
				for (int i = 0; i < level; i++) {
					if(i == level -1){
						fengefu += "├-------\t";
					}else{
						fengefu += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
					}
				}
				buffer.append(fengefu + sort.getSortName());
				buffer.append("\t</td>");
				setRefId(sort.getId());
				// Refills the inherited map with this category's attributes. file1 becomes an
				// image cell and passWord a text cell, and each is left blank when absent.
				super.execute();
				if(map.get("file1") == null){
					buffer.append("    <td>&nbsp;</td>");
				}else{
					buffer.append("    <td><img src=\"" + map.get("file1") + "\" width=\"100px\" /></td>");
				}
				if(map.get("passWord") == null){
					buffer.append("    <td>&nbsp;</td>");
				}else{
					buffer.append("    <td>" + map.get("passWord") + "</td>");
				}
				buffer.append("    <td><a href=\"/admin/sort_add.do?id=" + sort.getId() + "&sortType=" + URLEncoder.encode(sortType, StandardCharsets.UTF_8) + "\" >修改</a> <a class=\"formHidden\" href=\"/admin/sort_del.do?id=" + sort.getId() + "\" onclick=\"return confirm('确定要删除吗？')\">删除</a></td>");
				buffer.append("</tr>");
				// Children are emitted right after their parent row, which gives a depth-first
				// listing.
				getliebiaohtml(sort.getId(), (level + 1));
			}
		}
		return null;
	}

	/**
	 * 生成栏目下拉选项html
	 * 
	 * @param parentId
	 */
	public String getSelecthtml(String parentId, Integer level) {
		// Uses the same queries and indent rule as getliebiaohtml, but emits one option per
		// category, with the category id as its value.
		List<TCloudSort> tmpList = null;
		if (parentId == null) {
			if (!"".equals(sortType)) {
				tmpList = service.getBySql("from TCloudSort a where (a.parentId is null or a.parentId ='') and a.sortType = ? order by a.dateAdd asc", 1000, sortType);
			} else {
				tmpList = service.getBySql("from TCloudSort a where a.parentId is null or a.parentId ='' order by a.dateAdd asc", 1000);
			}
		} else {
			if (!"".equals(sortType)) {
				tmpList = service.getBySql("from TCloudSort a where a.parentId = ? and a.sortType = ? order by a.dateAdd asc", 1000, parentId, sortType);
			} else {
				tmpList = service.getBySql("from TCloudSort a where a.parentId = ? order by a.dateAdd asc", 1000, parentId);
			}
		}
		if (tmpList != null && tmpList.size() > 0) {
			for (TCloudSort sort : tmpList) {
				String fengefu = "";
				for (int i = 0; i < level; i++) {
					if(i == level -1){
						fengefu += "├-------\t";
					}else{
						fengefu += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
					}
				}
				buffer.append("<option value=\""+sort.getId()+"\">" + fengefu + sort.getSortName() + "</option>");
				getSelecthtml(sort.getId(), (level + 1));
			}
		}
		return null;
	}

	public List<TCloudSort> getSortList_big() {
		return sortList_big;
	}

	public void setSortList_big(List<TCloudSort> sortList_big) {
		this.sortList_big = sortList_big;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getParentSortId() {
		return parentSortId;
	}

	public void setParentSortId(String parentSortId) {
		this.parentSortId = parentSortId;
	}

	public TCloudSort getBean() {
		return bean;
	}

	public void setBean(TCloudSort bean) {
		this.bean = bean;
	}

	/**
	 * Struts binds request parameters onto this object, so form fields land directly on bean.
	 */
	public TCloudSort getModel() {
		return bean;
	}

	public void prepare() throws Exception {
		// With an id, the stored row replaces the fresh bean, so an edit updates that record;
		// otherwise bean stays new and save inserts it.
		if (id != null && !"".equals(id)) {
			bean = (TCloudSort) service.getObject(TCloudSort.class, id);
		}
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
}
