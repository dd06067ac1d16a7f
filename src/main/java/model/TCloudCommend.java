/*
 * Hibernate entity for one comment row, mapped through annotated getters. refId and userId are
 * stored as plain 32-character id strings rather than mapped associations. The author object in
 * the TCloudBasicUser property is transient and stays null unless the caller sets it after
 * loading. dateAdd defaults to construction time, and map is a transient holder for page data that
 * is never stored.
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
 * Comment entity for T_CLOUD_COMMEND; refId is the article (or post) commented on, empty for a guestbook message.
 */
@Entity
@Table(name = "T_CLOUD_COMMEND")
public class TCloudCommend implements Serializable
{

	private String id;
	private String refId;
	private String userId;
	private String comName;
	private String comContent;
	private String comMail;
	private String comIp;
	private Date dateAdd = new Date();
	private Map map = new HashMap();
	/**
	 * This field has the same name as its type, so inside this class the bare name in an
	 * expression means the field. Because its first two letters are upper case, JavaBeans rules
	 * keep the property name as TCloudBasicUser.
	 */
	private TCloudBasicUser TCloudBasicUser;

	public TCloudCommend()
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

	/**
	 * Same 32-character size as the generated ids; no foreign key is declared, so the database
	 * does not check the referenced row.
	 */
	@Column(name = "REF_ID", length = 32)
	public String getRefId()
	{
		return this.refId;
	}

	public void setRefId(String refId)
	{
		this.refId = refId;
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

	@Column(name = "COM_NAME", length = 100)
	public String getComName()
	{
		return this.comName;
	}

	public void setComName(String comName)
	{
		this.comName = comName;
	}

	/**
	 * The length sets the column size that Hibernate uses for schema generation; the SQL type
	 * chosen depends on the database dialect.
	 */
	@Column(name = "COM_CONTENT", length = 65535)
	public String getComContent()
	{
		return this.comContent;
	}

	public void setComContent(String comContent)
	{
		this.comContent = comContent;
	}

	@Column(name = "COM_MAIL", length = 100)
	public String getComMail()
	{
		return this.comMail;
	}

	public void setComMail(String comMail)
	{
		this.comMail = comMail;
	}

	@Column(name = "COM_IP", length = 50)
	public String getComIp()
	{
		return this.comIp;
	}

	public void setComIp(String comIp)
	{
		this.comIp = comIp;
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

	@Transient
	public TCloudBasicUser getTCloudBasicUser()
	{
		return this.TCloudBasicUser;
	}

	public void setTCloudBasicUser(TCloudBasicUser tCloudBasicUser)
	{
		this.TCloudBasicUser = tCloudBasicUser;
	}
}
