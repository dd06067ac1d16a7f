/*
 * Hibernate entity for admin menu rows, mapped through annotated getters, with a 32-character
 * uuid.hex primary key generated on first save. menuId is a separate 50-character key, distinct
 * from that generated id. menuUrl holds up to 2000 characters, and menuLevel and menuPaixu are
 * nullable integers.
 */
package model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Admin menu entity for T_CLOUD_ADMIN_MENU; menuUrl is a comma list of the URLs that the menu's id permits.
 */
@Entity
@Table(name = "T_CLOUD_ADMIN_MENU")
public class TCloudAdminMenu implements Serializable
{

	private String id;
	private String menuId;
	private String menuName;
	private String menuUrl;
	/**
	 * Integer wrappers, so a row with NULL in MENU_LEVEL or MENU_PAIXU loads as null, not 0;
	 * unboxing either without a check throws NullPointerException.
	 */
	private Integer menuLevel;
	private Integer menuPaixu;

	public TCloudAdminMenu()
	{
	}

	/**
	 * A null id makes saveOrUpdate insert, and the generator then assigns 32 hex characters.
	 */
	@GenericGenerator(name = "generator", strategy = "uuid.hex")
	@Id
	@GeneratedValue(generator = "generator")
	@Column(name = "ID", unique = true, nullable = false, length = 32)
	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	@Column(name = "MENU_ID", length = 50)
	public String getMenuId()
	{
		return this.menuId;
	}

	public void setMenuId(String menuId)
	{
		this.menuId = menuId;
	}

	@Column(name = "MENU_NAME", length = 100)
	public String getMenuName()
	{
		return this.menuName;
	}

	public void setMenuName(String menuName)
	{
		this.menuName = menuName;
	}

	@Column(name = "MENU_URL", length = 2000)
	public String getMenuUrl()
	{
		return this.menuUrl;
	}

	public void setMenuUrl(String menuUrl)
	{
		this.menuUrl = menuUrl;
	}

	@Column(name = "MENU_LEVEL")
	public Integer getMenuLevel()
	{
		return this.menuLevel;
	}

	public void setMenuLevel(Integer menuLevel)
	{
		this.menuLevel = menuLevel;
	}

	@Column(name = "MENU_PAIXU")
	public Integer getMenuPaixu()
	{
		return this.menuPaixu;
	}

	public void setMenuPaixu(Integer menuPaixu)
	{
		this.menuPaixu = menuPaixu;
	}
}
