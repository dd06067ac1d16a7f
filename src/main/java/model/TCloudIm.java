/*
 * Maps one message row of T_CLOUD_IM between a sender and a receiver user, with annotations on the
 * getters. The two user ids are written as plain string columns, while two lazily loaded user
 * references read those same columns without writing them.
 */
package model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "T_CLOUD_IM")
public class TCloudIm implements Serializable
{

	private String id;
	/**
	 * Stored in USER_ID_S, the column TCloudBasicUserS also joins on.
	 */
	private String userIdS;
	private String userIdR;
	private String imContent;
	private String imIp;
	/**
	 * New messages start unread and stamped with their construction time.
	 */
	private Boolean isRead = false;
	private Date dateAdd = new Date();

	private TCloudBasicUser TCloudBasicUserS;
	private TCloudBasicUser TCloudBasicUserR;

	public TCloudIm()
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

	@Column(name = "USER_ID_S", length = 32)
	public String getUserIdS()
	{
		return this.userIdS;
	}

	public void setUserIdS(String userIdS)
	{
		this.userIdS = userIdS;
	}

	@Column(name = "USER_ID_R", length = 32)
	public String getUserIdR()
	{
		return this.userIdR;
	}

	public void setUserIdR(String userIdR)
	{
		this.userIdR = userIdR;
	}

	@Column(name = "IM_CONTENT", length = 500)
	public String getImContent()
	{
		return this.imContent;
	}

	public void setImContent(String imContent)
	{
		this.imContent = imContent;
	}

	@Column(name = "IM_IP", length = 200)
	public String getImIp()
	{
		return this.imIp;
	}

	public void setImIp(String imIp)
	{
		this.imIp = imIp;
	}

	@Column(name = "IS_READ")
	public Boolean getIsRead()
	{
		return this.isRead;
	}

	public void setIsRead(Boolean isRead)
	{
		this.isRead = isRead;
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

	/**
	 * USER_ID_S is already written through userIdS, so this reference is neither inserted nor
	 * updated; to change the stored sender, set userIdS. The user loads on first access, and
	 * refreshing the message refreshes it too.
	 */
	@ManyToOne(cascade = CascadeType.REFRESH, fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "USER_ID_S", nullable = false, updatable = false, insertable = false)
	public TCloudBasicUser getTCloudBasicUserS()
	{
		return TCloudBasicUserS;
	}

	public void setTCloudBasicUserS(TCloudBasicUser tCloudBasicUserS)
	{
		TCloudBasicUserS = tCloudBasicUserS;
	}

	/**
	 * Same arrangement for the receiver on USER_ID_R, which is written through userIdR.
	 */
	@ManyToOne(cascade = CascadeType.REFRESH, fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "USER_ID_R", nullable = false, updatable = false, insertable = false)
	public TCloudBasicUser getTCloudBasicUserR()
	{
		return TCloudBasicUserR;
	}

	public void setTCloudBasicUserR(TCloudBasicUser tCloudBasicUserR)
	{
		TCloudBasicUserR = tCloudBasicUserR;
	}
}
