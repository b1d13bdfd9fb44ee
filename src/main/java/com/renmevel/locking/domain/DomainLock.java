package com.renmevel.locking.domain;

import com.renmevel.domain.BaseObject;

import java.util.Date;
import java.util.Set;

/**
 * A lock owned by one client and covering a set of coordinates; its id also serves as the domain
 * id.
 */
public class DomainLock extends BaseObject {

	private LockClient lockClient;
	private Set<LockCoordinate> lockCoordinates;
	private Date timeStamp;
	private static final String DOMAIN_NAME = "alliance_domain_lock";
	private static final String LOCKTYPE = "X";

	/**
	 * @return the lockClient
	 */
	public LockClient getLockClient() {
		return this.lockClient;
	}

	/**
	 * @param lockClient
	 *            the lockClient to set
	 */
	public void setLockClient(final LockClient lockClient) {
		this.lockClient = lockClient;
	}

	/**
	 * @return the lockCoordinates
	 */
	public Set<LockCoordinate> getLockCoordinates() {
		return this.lockCoordinates;
	}

	/**
	 * @param lockCoordinates
	 *            the lockCoordinates to set
	 */
	public void setLockCoordinates(final Set<LockCoordinate> lockCoordinates) {
		this.lockCoordinates = lockCoordinates;
	}

	/**
	 * @return the timeStamp
	 */
	public Date getTimeStamp() {
		return this.timeStamp;
	}

	/**
	 * @param timeStamp
	 *            the timeStamp to set
	 */
	public void setTimeStamp(final Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getShortLabel() {
		return null;
	}

	// Property Accessors ----------------------------------------
	@SuppressWarnings("unused")
	private String getDomainName() {
		return DomainLock.DOMAIN_NAME;
	}

	@SuppressWarnings("unused")
	private void setDomainName(final String domainName) {
		return;
	}

	@SuppressWarnings("unused")
	private Long getDomainId() {
		return this.getObjectId(); // Object ID is the Domain ID!
	}

	@SuppressWarnings("unused")
	private void setDomainId(final Long domainId) {
		// Domain id and object id are the same value, so the incoming one is dropped.
		return; // This just eats it - it's the same as the Object ID
	}

	@SuppressWarnings("unused")
	private String getLockType() {
		return DomainLock.LOCKTYPE;
	}

	@SuppressWarnings("unused")
	private void setLockType(final String lockType) {
		return;
	}
}
