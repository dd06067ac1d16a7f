/*
 * Hibernate entity for a member, mapped through annotated getters. It is the object kept under the
 * "user" session key, which PublicAction.getSessionUser returns and OnlineListener reads when the
 * session ends. A new instance starts unlocked, offline and with mail unchecked, and dateAdd is
 * set to the moment of construction, so those columns get values even if the caller never sets
 * them. map is transient: it travels with the object for use by pages but is never written to the
 * table.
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
 * Member entity for T_CLOUD_BASIC_USER; the password is stored as MD5.
 */
@Entity
@Table(name = "T_CLOUD_BASIC_USER")
public class TCloudBasicUser implements Serializable
{

	private String id;
	private String userName;
	private String userPwd;
	private String userMail;
	private String mailCode;
	/**
	 * These defaults apply only to new objects. Hibernate loads rows through the setters, so a
	 * NULL column yields null here and unboxing it throws.
	 */
	private Boolean isMailChecked = false;
	private Boolean isLock = false;
	private Boolean isOnline = false;
	private String ipReg;
	private String ipLogin;
	private String ipLoginLast;
	/**
	 * Construction time for new members; a loaded member gets the stored date through setDateAdd
	 * instead.
	 */
	private Date dateAdd = new Date();
	private Date dateLogin;
	private Date dateLoginLast;
	private String userFace;
	/**
	 * Raw Map with no declared types; getMap returns this same instance, so callers change it in
	 * place.
	 */
	private Map map = new HashMap();

	public TCloudBasicUser()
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

	@Column(name = "USER_NAME", length = 50)
	public String getUserName()
	{
		return this.userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * Length 32 fits the 32 hex characters from MD5.getMD5ofStr.
	 */
	@Column(name = "USER_PWD", length = 32)
	public String getUserPwd()
	{
		return this.userPwd;
	}

	public void setUserPwd(String userPwd)
	{
		this.userPwd = userPwd;
	}

	@Column(name = "USER_MAIL", length = 100)
	public String getUserMail()
	{
		return this.userMail;
	}

	public void setUserMail(String userMail)
	{
		this.userMail = userMail;
	}

	/**
	 * A value from ContextUtil.builderTradeNo is 20 characters (14 for the time and 6 random),
	 * within this 32-character limit.
	 */
	@Column(name = "MAIL_CODE", length = 32)
	public String getMailCode()
	{
		return this.mailCode;
	}

	public void setMailCode(String mailCode)
	{
		this.mailCode = mailCode;
	}

	@Column(name = "IS_MAIL_CHECKED")
	public Boolean getIsMailChecked()
	{
		return this.isMailChecked;
	}

	public void setIsMailChecked(Boolean isMailChecked)
	{
		this.isMailChecked = isMailChecked;
	}

	@Column(name = "IS_LOCK")
	public Boolean getIsLock()
	{
		return this.isLock;
	}

	public void setIsLock(Boolean isLock)
	{
		this.isLock = isLock;
	}

	@Column(name = "IS_ONLINE")
	public Boolean getIsOnline()
	{
		return this.isOnline;
	}

	public void setIsOnline(Boolean isOnline)
	{
		this.isOnline = isOnline;
	}

	@Column(name = "IP_REG", length = 50)
	public String getIpReg()
	{
		return this.ipReg;
	}

	public void setIpReg(String ipReg)
	{
		this.ipReg = ipReg;
	}

	@Column(name = "IP_LOGIN", length = 50)
	public String getIpLogin()
	{
		return this.ipLogin;
	}

	public void setIpLogin(String ipLogin)
	{
		this.ipLogin = ipLogin;
	}

	@Column(name = "IP_LOGIN_LAST", length = 50)
	public String getIpLoginLast()
	{
		return this.ipLoginLast;
	}

	public void setIpLoginLast(String ipLoginLast)
	{
		this.ipLoginLast = ipLoginLast;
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

	@Column(name = "DATE_LOGIN", length = 0)
	public Date getDateLogin()
	{
		return this.dateLogin;
	}

	public void setDateLogin(Date dateLogin)
	{
		this.dateLogin = dateLogin;
	}

	@Column(name = "DATE_LOGIN_LAST", length = 0)
	public Date getDateLoginLast()
	{
		return this.dateLoginLast;
	}

	public void setDateLoginLast(Date dateLoginLast)
	{
		this.dateLoginLast = dateLoginLast;
	}

	@Column(name = "USER_FACE", length = 200)
	public String getUserFace()
	{
		return this.userFace;
	}

	public void setUserFace(String userFace)
	{
		this.userFace = userFace;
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
