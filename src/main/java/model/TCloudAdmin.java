/*
 * Hibernate maps this class through its getters because the annotations sit on them, so a new
 * persistent property needs its annotation on the getter and a matching setter. It is the object
 * that PublicAction.getSessionAdmin reads from the "admin" session key, and addLog prints its
 * userName.
 */
package model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * Administrator entity for T_CLOUD_ADMIN; the password is stored as MD5.
 */
@Entity
@Table(name = "T_CLOUD_ADMIN")
public class TCloudAdmin implements Serializable
{

	private String id;
	private String userName;
	private String userPass;
	private String userNick;
	private String userRole;
	private Date dateLogin;
	private Date dateLoginLast;
	private String loginIp;
	private String loginIpLast;

	public TCloudAdmin()
	{
	}

	/**
	 * The uuid.hex generator fills the id on first save with 32 hex characters, hence length 32. A
	 * null id is what makes saveOrUpdate in CommonImpl insert rather than update.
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
	 * Length 32 matches the 32 uppercase hex characters that MD5.getMD5ofStr returns.
	 */
	@Column(name = "USER_PASS", length = 32)
	public String getUserPass()
	{
		return this.userPass;
	}

	public void setUserPass(String userPass)
	{
		this.userPass = userPass;
	}

	@Column(name = "USER_NICK", length = 50)
	public String getUserNick()
	{
		return this.userNick;
	}

	public void setUserNick(String userNick)
	{
		this.userNick = userNick;
	}

	@Column(name = "USER_ROLE", length = 500)
	public String getUserRole()
	{
		return this.userRole;
	}

	public void setUserRole(String userRole)
	{
		this.userRole = userRole;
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

	@Column(name = "LOGIN_IP", length = 50)
	public String getLoginIp()
	{
		return this.loginIp;
	}

	public void setLoginIp(String loginIp)
	{
		this.loginIp = loginIp;
	}

	@Column(name = "LOGIN_IP_LAST", length = 50)
	public String getLoginIpLast()
	{
		return this.loginIpLast;
	}

	public void setLoginIpLast(String loginIpLast)
	{
		this.loginIpLast = loginIpLast;
	}
}
