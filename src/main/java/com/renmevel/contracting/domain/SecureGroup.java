/*
 * Security group record whose rights bytes feed the permission checks inherited from V3Security.
 * The key is the group code, and the label and short label join code and name with a space. The
 * other members are stored values with get/set pairs, plus an untyped set of linked user records.
 */
package com.renmevel.contracting.domain;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

public class SecureGroup extends V3Security
{
	private static final Logger	LOG	= Logger.getLogger(SecureGroup.class.getName());
  private String				code					;
	private long				objectid				;
	private String				name					;
	private String				description	;
	private Character			hasdbaprivileges	;
	private Character			issystemdefined		;
	private Long lockversion									;
	/**
	 * Read by hasContractCalculationPermissions and hasContractBatchCalculationPermissions, which
	 * test one byte at a fixed index against the mask 16. A null array makes those checks throw
	 * NullPointerException, and an array too short to reach the index gives false.
	 */
	private byte[]				rights					;
	private short				installationcode	;
	private Date		creationtimestamp	;
	private Date	lastmodifiedtimestamp;
	/**
	 * Raw Set, so element types are not checked; it starts empty.
	 */
	private Set					secureuser2s		= new HashSet(0)	;

	@Override
	public String getCode() {
		return code;
	}
	public void setCode(String aCode) {
		code = aCode;
	}
	public long getObjectid() {
		return objectid;
	}
	public void setObjectid(long aObjectid) {
		objectid = aObjectid;
	}
	public String getName() {
		return name;
	}
	public void setName(String aName) {
		name = aName;
	}
	@Override
	public String getDescription() {
		return description;
	}
	@Override
	public void setDescription(String aDescription) {
		description = aDescription;
	}
	public Character getHasdbaprivileges() {
		return hasdbaprivileges;
	}
	public void setHasdbaprivileges(Character aHasdbaprivileges) {
		hasdbaprivileges = aHasdbaprivileges;
	}
	public Character getIssystemdefined() {
		return issystemdefined;
	}
	public void setIssystemdefined(Character aIssystemdefined) {
		issystemdefined = aIssystemdefined;
	}
	public Long getLockversion() {
		return lockversion;
	}
	public void setLockversion(Long aLockversion) {
		lockversion = aLockversion;
	}
	public short getInstallationcode() {
		return installationcode;
	}
	public void setInstallationcode(short aInstallationcode) {
		installationcode = aInstallationcode;
	}
	public Date getCreationtimestamp() {
		return creationtimestamp;
	}
	public void setCreationtimestamp(Date aCreationtimestamp) {
		creationtimestamp = aCreationtimestamp;
	}
	public Date getLastmodifiedtimestamp() {
		return lastmodifiedtimestamp;
	}
	public void setLastmodifiedtimestamp(Date aLastmodifiedtimestamp) {
		lastmodifiedtimestamp = aLastmodifiedtimestamp;
	}
	public Set getSecureuser2s() {
		return secureuser2s;
	}
	public void setSecureuser2s(Set aSecureuser2s) {
		secureuser2s = aSecureuser2s;
	}
	@Override
	public byte[] getRights() {
		return rights;
	}
	@Override
	public void setRights(byte[] aRights) {
		rights = aRights;
	}
	
	/**
	 * The key is the code alone, so changing the name does not change the key.
	 */
	@Override
	public String getKey()
	{				return getCode();					}
	
	/**
	 * For code "ADM" and name "Admins" this gives "ADM Admins"; a null part appears as the text
	 * "null".
	 */
	@Override
	public String getLabel()
	{				return getCode()+" "+getName();		}
	
	@Override
	public String getShortLabel()
	{				return getCode()+" "+getName();		}
	
}
