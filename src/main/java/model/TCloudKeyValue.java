/*
 * Hibernate entity for one setting row, mapped through annotated getters. CommonImpl.getSysParam
 * and saveSysParam look rows up by refId plus keyName, and KeyValue.execute loads every row of one
 * refId. No unique constraint on that pair is declared here, so one row per pair depends on
 * saveSysParam updating an existing row instead of inserting a new one.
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
 * Key/value entity for T_CLOUD_KEY_VALUE; refId is the object the value belongs to, empty for the site's own settings.
 */
@Entity
@Table(name = "T_CLOUD_KEY_VALUE")
public class TCloudKeyValue implements Serializable
{

	private String id;
	private String refId;
	private String keyName;
	private String keyValue;

	public TCloudKeyValue()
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
	 * Allows 50 characters, more than the 32-character ids, so non-id owners such as the "open"
	 * refId used by KeyValue also fit.
	 */
	@Column(name = "REF_ID", length = 50)
	public String getRefId()
	{
		return this.refId;
	}

	public void setRefId(String refId)
	{
		this.refId = refId;
	}

	@Column(name = "KEY_NAME", length = 200)
	public String getKeyName()
	{
		return this.keyName;
	}

	public void setKeyName(String keyName)
	{
		this.keyName = keyName;
	}

	/**
	 * Whether 65535 characters fit in one column depends on the type the database dialect picks
	 * for this length.
	 */
	@Column(name = "KEY_VALUE", length = 65535)
	public String getKeyValue()
	{
		return this.keyValue;
	}

	public void setKeyValue(String keyValue)
	{
		this.keyValue = keyValue;
	}
}
