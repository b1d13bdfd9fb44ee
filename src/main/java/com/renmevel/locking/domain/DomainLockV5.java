package com.renmevel.locking.domain;

import java.sql.Timestamp;

/**
 * A flat variant of the domain lock with its own id, version, client id and client reference;
 * every field is plainly read and written.
 */
public class DomainLockV5  {
	/**
	 * These constants are not referenced within this class; the field defaults below repeat the
	 * same literals.
	 */
	private static final String LOCKTYPE = "X";
	private static final String LOCKCATEGORYWEB = "web";
	private static  final String LOCKCATEGORYCALCWEB = "caltractCalcWeb";
	private static  final String LOCKCATEGORYCALCBATCH = "caltractCalcBatch";
	private static  final String LOCKCATEGORYCALCTRU = "caltractCalcTru";

	private Long objectId;
	private String name;
	private Long lockVersion;
	private Long clientId;
	private LockClientV5 lockClient;
	private String domainName;
	private Long domainId;
	/**
	 * New instances start with lock type "X" and category "web" unless a setter overrides them.
	 */
	private String lockType = "X";
	private Timestamp timeStamp;
	private String category = "web";

	/**
	 * @return the objectId
	 */
	public Long getObjectId() {
		return this.objectId;
	}

	/**
	 * @param objectId the objectId to set
	 */
	public void setObjectId(final Long objectId) {
		this.objectId = objectId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return the lockVersion
	 */
	public Long getLockVersion() {
		return this.lockVersion;
	}

	/**
	 * @param lockVersion the lockVersion to set
	 */
	public void setLockVersion(final Long lockVersion) {
		this.lockVersion = lockVersion;
	}

	/**
	 * @return the clientId
	 */
	public Long getClientId() {
		return this.clientId;
	}

	/**
	 * @param clientId the clientId to set
	 */
	public void setClientId(final Long clientId) {
		this.clientId = clientId;
	}

	/**
	 * @return the lockClient
	 */
	public LockClientV5 getLockClient() {
		return this.lockClient;
	}

	/**
	 * @param lockClient the lockClient to set
	 */
	public void setLockClient(final LockClientV5 lockClient) {
		this.lockClient = lockClient;
	}

	/**
	 * @return the domainName
	 */
	public String getDomainName() {
		return this.domainName;
	}

	/**
	 * @param domainName the domainName to set
	 */
	public void setDomainName(final String domainName) {
		this.domainName = domainName;
	}

	/**
	 * @return the timeStamp
	 */
	public Timestamp getTimeStamp() {
		return this.timeStamp;
	}

	/**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(final Timestamp timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return this.category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(final String category) {
		this.category = category;
	}

	/**
	 * These accessors mirror the base-object ones elsewhere but always return null.
	 */
	public String getKey() {
		return null;
	}

	public String getLabel() {
		return null;
	}

	public String getShortLabel() {
		return null;
	}

	/**
	 * @return the domainId
	 */
	public Long getDomainId() {
		return this.domainId;
	}

	/**
	 * @param domainId the domainId to set
	 */
	public void setDomainId(final Long domainId) {
		this.domainId = domainId;
	}

	/**
	 * @return the lockType
	 */
	public String getLockType() {
		return this.lockType;
	}

	/**
	 * @param lockType the lockType to set
	 */
	public void setLockType(final String lockType) {
		this.lockType = lockType;
	}
}
