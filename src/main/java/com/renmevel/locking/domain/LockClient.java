/*
 * Persisted owner of domain locks, holding a user id, a server name, a timestamp and the set of
 * locks it owns. User and server are also exposed together as a single text through private
 * accessors that format and parse it.
 */
package com.renmevel.locking.domain;

import com.renmevel.domain.BaseObject;

import java.util.Date;
import java.util.Set;

public class LockClient extends BaseObject {
	private Date timeStamp;
	private String userId = null;
	private String serverName = null;

	/**
	 * The three alternatives match the leading prefix, the colon and the closing bracket, so
	 * splitting "[ alliance_domain_lock_owner = u1:srv1 ]" yields "", "u1", "srv1", with the
	 * trailing empty piece dropped by split.
	 */
	private static final String ALLIANCE_DOMAIN_REGEX =
		"\\A\\[ alliance_domain_lock_owner = |:| \\]\\z";
	/**
	 * %1s only sets a minimum width of one, so the values appear unpadded.
	 */
	private static final String ALLIANCE_DOMAIN_FORMAT =
		"[ alliance_domain_lock_owner = %1s:%2s ]";

	private Set<DomainLock> domainLock;

	/**
	 * @return the domainLock
	 */
	public Set<DomainLock> getDomainLock() {
		return this.domainLock;
	}

	/**
	 * @param domainLock the domainLock to set
	 */
	public void setDomainLock(final Set<DomainLock> domainLock) {
		this.domainLock = domainLock;
	}

	// Property Accessors -------------------------------------------

	@SuppressWarnings("unused")
	private String getClientInfoString() {
		return String.format(LockClient.ALLIANCE_DOMAIN_FORMAT,
				this.userId, this.serverName);
	}

	@SuppressWarnings("unused")
	private void setClientInfoString(final String clientInfoString) {
		// Index 1 is the user and index 2 the server; a user or server name containing a colon
		// would split into more pieces and shift them.
		final String[] splitString =
			clientInfoString.split(LockClient.ALLIANCE_DOMAIN_REGEX);
		this.setUserId(splitString[1]);
		this.setServerName(splitString[2]);
	}


	/**
	 * @return the timeStamp
	 */
	public Date getTimeStamp() {
		return this.timeStamp;
	}

	/**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(final Date timeStamp) {
		this.timeStamp = timeStamp;
	}


	/**
	 * @return the userId
	 */
	public String getUserId() {
		return this.userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(final String userId) {
		this.userId = userId;
	}

	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return this.serverName;
	}

	/**
	 * @param serverName the serverName to set
	 */
	public void setServerName(final String serverName) {
		this.serverName = serverName;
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

}
