package com.renmevel.security.acl.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.BaseObject;
import com.renmevel.security.acl.SecurityAccessTypeEnum;

/**
 * How one user may access the members of one code set: denied, allowed member by member, or
 * allowed to all members.
 */
public class ACLUserCodeSetConfigurationJoin extends BaseObject {

	private CodeSet codeSet;

	private String userName;

	private SecurityAccessTypeEnum accessType;

	public ACLUserCodeSetConfigurationJoin() {
	}

	public ACLUserCodeSetConfigurationJoin(CodeSet codeSet, String userName, SecurityAccessTypeEnum accessType) {
		this.codeSet = codeSet;
		this.userName = userName;
		this.accessType = accessType;
	}

	/**
	 * One configuration per user and code set.
	 */
	@Override
	public String getKey() {
		// For example, user name "u1" and code set key "K" give "u1:K". A null user name gives the
		// text "null" in the key.
		return userName + ":" + getBaseObjectKey(codeSet);
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	/**
	 * The getter and setter have different names, so to JavaBeans tools these are two properties,
	 * one read-only and one write-only.
	 */
	public SecurityAccessTypeEnum getSecurityAccessTypeEnum() {
		return accessType;
	}

	public void setAccessType(SecurityAccessTypeEnum accessType) {
		this.accessType = accessType;
	}
}
