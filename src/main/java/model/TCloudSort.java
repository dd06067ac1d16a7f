/*
 * Hibernate entity for a category, mapped through annotated getters. Categories form a tree
 * through parentId, which holds another TCloudSort's id as a plain string rather than a mapped
 * relation. sortType is a 50-character label and sortProfile holds long text. dateAdd is set at
 * construction, and map is a transient holder that is never stored.
 */
package model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * Category entity for T_CLOUD_SORT; a top category has no parentId.
 */
@Entity
@Table(name = "T_CLOUD_SORT")
public class TCloudSort implements Serializable
{

	private String id;
	/**
	 * No foreign key is declared, so the database does not check that the parent row exists.
	 */
	private String parentId;
	private String sortName;
	private String sortType;
	private String sortProfile;
	private Date dateAdd = new Date();
	/**
	 * Raw transient Map; getMap returns this same instance, so entries that callers add stay only
	 * in memory.
	 */
	private Map map = new HashMap();

	public TCloudSort()
	{
	}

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

	@Column(name = "PARENT_ID", length = 32)
	public String getParentId()
	{
		return this.parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	@Column(name = "SORT_NAME", length = 200)
	public String getSortName()
	{
		return this.sortName;
	}

	public void setSortName(String sortName)
	{
		this.sortName = sortName;
	}

	@Column(name = "SORT_TYPE", length = 50)
	public String getSortType()
	{
		return this.sortType;
	}

	public void setSortType(String sortType)
	{
		this.sortType = sortType;
	}

	@Column(name = "SORT_PROFILE", length = 65535)
	public String getSortProfile()
	{
		return this.sortProfile;
	}

	public void setSortProfile(String sortProfile)
	{
		this.sortProfile = sortProfile;
	}

	@Column(name = "DATE_ADD", length = 0)
	public Date getDateAdd()
	{
		return this.dateAdd;
	}

	public void setDateAdd(Date dateAdd)
	{
		this.dateAdd = dateAdd;
	}

	@Transient
	public Map getMap()
	{
		return this.map;
	}

	public void setMap(Map map)
	{
		this.map = map;
	}
}
