/*
 * Maps one article row of T_CLOUD_ARTICLE through JPA annotations on the getters, so Hibernate
 * reads and writes state through these accessors. Each persistent column has a getter and setter
 * pair, while the linked user, the sort and a free-form map are marked transient and only carry
 * data in memory. Counters start at zero and the add date at construction time, so a new article
 * saved without setting them stores those values.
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

@Entity
@Table(name = "T_CLOUD_ARTICLE")
public class TCloudArticle implements Serializable
{

	/**
	 * Filled by Hibernate's uuid.hex generator on save, giving a 32-character hexadecimal string
	 * that fits the 32-length column.
	 */
	private String id;
	/**
	 * Stored as a plain id; the transient TCloudBasicUser object is not loaded from it by this
	 * mapping.
	 */
	private String userId;
	private String artTitle;
	private Date dateAdd = new Date();
	/**
	 * Also a plain string column, not a relation to TCloudSort.
	 */
	private String sortId;
	private String artContent;
	/**
	 * Defaulting the boxed counters to 0 means unset counters are saved as 0 rather than null; a
	 * setter called with null still stores null.
	 */
	private Integer numberView = 0;
	private Integer numberCom = 0;
	/**
	 * Ten spare integer columns, NUMBER_EXT1 to NUMBER_EXT10, each starting at 0.
	 */
	private Integer numberExt1 = 0;
	private Integer numberExt2 = 0;
	private Integer numberExt3 = 0;
	private Integer numberExt4 = 0;
	private Integer numberExt5 = 0;
	private Integer numberExt6 = 0;
	private Integer numberExt7 = 0;
	private Integer numberExt8 = 0;
	private Integer numberExt9 = 0;
	private Integer numberExt10 = 0;
	private TCloudBasicUser TCloudBasicUser;
	/**
	 * Starts as an empty instance, so getTCloudSort returns a non-null object unless a caller sets
	 * null.
	 */
	private TCloudSort TCloudSort = new TCloudSort();
	/**
	 * Raw-typed map with no fixed keys; it is never persisted.
	 */
	private Map map = new HashMap();

	public TCloudArticle()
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

	@Column(name = "USER_ID", length = 32)
	public String getUserId()
	{
		return this.userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	@Column(name = "ART_TITLE", length = 200)
	public String getArtTitle()
	{
		return this.artTitle;
	}

	public void setArtTitle(String artTitle)
	{
		this.artTitle = artTitle;
	}

	/**
	 * JPA applies length only to string columns, so this 0 does not shape the date column.
	 */
	@Column(name = "DATE_ADD", length = 0)
	public Date getDateAdd()
	{
		return this.dateAdd;
	}

	public void setDateAdd(Date dateAdd)
	{
		this.dateAdd = dateAdd;
	}

	@Column(name = "SORT_ID", length = 32)
	public String getSortId()
	{
		return this.sortId;
	}

	public void setSortId(String sortId)
	{
		this.sortId = sortId;
	}

	/**
	 * Lets schema generation size the content column for long text up to 65535 characters.
	 */
	@Column(name = "ART_CONTENT", length = 65535)
	public String getArtContent()
	{
		return this.artContent;
	}

	public void setArtContent(String artContent)
	{
		this.artContent = artContent;
	}

	/**
	 * With property access every getter is mapped by default, so the transient ones need this
	 * annotation to stay out of the table.
	 */
	@Transient
	public TCloudSort getTCloudSort()
	{
		return TCloudSort;
	}

	public void setTCloudSort(TCloudSort tCloudSort)
	{
		TCloudSort = tCloudSort;
	}

	@Transient
	public Map getMap()
	{
		return map;
	}

	public void setMap(Map map)
	{
		this.map = map;
	}

	@Column(name = "NUMBER_VIEW")
	public Integer getNumberView()
	{
		return numberView;
	}

	public void setNumberView(Integer numberView)
	{
		this.numberView = numberView;
	}

	@Column(name = "NUMBER_COM")
	public Integer getNumberCom()
	{
		return numberCom;
	}

	public void setNumberCom(Integer numberCom)
	{
		this.numberCom = numberCom;
	}

	@Column(name = "NUMBER_EXT1")
	public Integer getNumberExt1()
	{
		return numberExt1;
	}

	public void setNumberExt1(Integer numberExt1)
	{
		this.numberExt1 = numberExt1;
	}

	@Column(name = "NUMBER_EXT2")
	public Integer getNumberExt2()
	{
		return numberExt2;
	}

	public void setNumberExt2(Integer numberExt2)
	{
		this.numberExt2 = numberExt2;
	}

	@Column(name = "NUMBER_EXT3")
	public Integer getNumberExt3()
	{
		return numberExt3;
	}

	public void setNumberExt3(Integer numberExt3)
	{
		this.numberExt3 = numberExt3;
	}

	@Column(name = "NUMBER_EXT4")
	public Integer getNumberExt4()
	{
		return numberExt4;
	}

	public void setNumberExt4(Integer numberExt4)
	{
		this.numberExt4 = numberExt4;
	}

	@Column(name = "NUMBER_EXT5")
	public Integer getNumberExt5()
	{
		return numberExt5;
	}

	public void setNumberExt5(Integer numberExt5)
	{
		this.numberExt5 = numberExt5;
	}

	@Column(name = "NUMBER_EXT6")
	public Integer getNumberExt6()
	{
		return numberExt6;
	}

	public void setNumberExt6(Integer numberExt6)
	{
		this.numberExt6 = numberExt6;
	}

	@Column(name = "NUMBER_EXT7")
	public Integer getNumberExt7()
	{
		return numberExt7;
	}

	public void setNumberExt7(Integer numberExt7)
	{
		this.numberExt7 = numberExt7;
	}

	@Column(name = "NUMBER_EXT8")
	public Integer getNumberExt8()
	{
		return numberExt8;
	}

	public void setNumberExt8(Integer numberExt8)
	{
		this.numberExt8 = numberExt8;
	}

	@Column(name = "NUMBER_EXT9")
	public Integer getNumberExt9()
	{
		return numberExt9;
	}

	public void setNumberExt9(Integer numberExt9)
	{
		this.numberExt9 = numberExt9;
	}

	@Column(name = "NUMBER_EXT10")
	public Integer getNumberExt10()
	{
		return numberExt10;
	}

	public void setNumberExt10(Integer numberExt10)
	{
		this.numberExt10 = numberExt10;
	}

	@Transient
	public TCloudBasicUser getTCloudBasicUser()
	{
		return TCloudBasicUser;
	}

	public void setTCloudBasicUser(TCloudBasicUser tCloudBasicUser)
	{
		TCloudBasicUser = tCloudBasicUser;
	}
}
