/*
 * Lists the admin menu rows by menuPaixu (at most 1000) and rebuilds the whole menu from parallel
 * form arrays. save empties the static role and URL maps, deletes every row, inserts one row for
 * each non-blank id, then logs the change.
 */
package action.admin;

import action.PublicAction;

import java.util.HashMap;

import model.TCloudAdminMenu;

import util.StaticValues;

/** 
 * 菜单设置
 */
public class Menu extends PublicAction {

	/**
	 * Entry i of each of the four arrays describes one item, so the other three must be at least
	 * as long as this one.
	 */
	private String[] menuId;
	private String[] menuName;
	private String[] menuUrl;
	private Integer[] menuLevel;

	public String execute() {
		list = service.getBySql("from TCloudAdminMenu a order by a.menuPaixu asc", 1000);
		return SUCCESS;
	}

	public String save() {
		// 清理缓存
		StaticValues.sysUserRole = new HashMap<>();
		StaticValues.sysUserUrl = new HashMap<>();
		// If menuId is null or empty, the table ends up empty.
		service.updateHql("delete from TCloudAdminMenu");
		if(menuId != null && menuId.length > 0) {
			for (int i = 0; i < menuId.length; i++) {
				if(menuId[i]!=null && !"".equals(menuId[i])) {
					TCloudAdminMenu bean = new TCloudAdminMenu();
					bean.setMenuId(menuId[i]);
					bean.setMenuLevel(menuLevel[i]);
					bean.setMenuName(menuName[i]);
					// The order is the raw array index, so blank ids leave gaps: ids ["a", "",
					// "b"] get menuPaixu 0 and 2.
					bean.setMenuPaixu(i);
					bean.setMenuUrl(menuUrl[i]);
					service.saveObject(bean);
				}
			}
		}
		addLog("系统设置", "重新设置菜单项", true);
		return alertReturn("设置成功！", "/admin/menu.do");
	}

	public String[] getMenuId() {
		return menuId;
	}

	public void setMenuId(String[] menuId) {
		this.menuId = menuId;
	}

	public String[] getMenuName() {
		return menuName;
	}

	public void setMenuName(String[] menuName) {
		this.menuName = menuName;
	}

	public String[] getMenuUrl() {
		return menuUrl;
	}

	public void setMenuUrl(String[] menuUrl) {
		this.menuUrl = menuUrl;
	}

	public Integer[] getMenuLevel() {
		return menuLevel;
	}

	public void setMenuLevel(Integer[] menuLevel) {
		this.menuLevel = menuLevel;
	}
}
