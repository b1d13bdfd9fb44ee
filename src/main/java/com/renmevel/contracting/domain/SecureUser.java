/*
 * Security user record that works like SecureGroup: its rights bytes drive the inherited
 * V3Security permission checks, the key is the user code, and the labels join code and name with a
 * space. It also stores login and profile values and the set of groups the user belongs to.
 */
package com.renmevel.contracting.domain;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

public class SecureUser extends V3Security
{
	private static final Logger	LOG	= Logger.getLogger(SecureUser.class.getName());
  private String				code						;
	private long				objectid					;
	private String				name						;
	private Character			canbeagent					;
	/**
	 * The getter returns this same array, so writing into the returned bytes changes the user's
	 * stored value.
	 */
	private byte[]				encryptedpassword			;
	/**
	 * Read by the V3Security permission checks, which look only at one byte index and test it
	 * against the mask 16; a null array makes those checks throw NullPointerException.
	 */
	private byte[]				rights						;
	private Character			hasdbaprivileges			;
	private String				jobfunction					;
	private Long		lockversion								;
	private String				organizationallevel			;
	private short				installationcode			;
	private Date		creationtimestamp					;
	private Date	lastmodifiedtimestamp					;
	/**
	 * Starts empty; setGroups replaces the whole set with whatever is passed.
	 */
	private Set<SecureGroup>	groups						= new HashSet<SecureGroup>(0)	;

	@Override
	public String getCode() {				return code;			}
	public void setCode(String aCode) {			code = aCode;			}
	public long getObjectid() {				return objectid;		}
	public void setObjectid(long aObjectid) {	objectid = aObjectid;	}
	public String getName() {				return name;			}
	public void setName(String aName) {			name = aName;			}
	public Character getCanbeagent() {		return canbeagent;		}
	public void setCanbeagent(Character aCanbeagent) {	canbeagent = aCanbeagent;	}
	public byte[] getEncryptedpassword() {	return encryptedpassword;			}
	public void setEncryptedpassword(byte[] aEncryptedpassword) {
		encryptedpassword = aEncryptedpassword;
	}
	public Character getHasdbaprivileges() {
		return hasdbaprivileges;
	}
	public void setHasdbaprivileges(Character aHasdbaprivileges) {
		hasdbaprivileges = aHasdbaprivileges;
	}
	public String getJobfunction() {
		return jobfunction;
	}
	public void setJobfunction(String aJobfunction) {
		jobfunction = aJobfunction;
	}
	public Long getLockversion() {
		return lockversion;
	}
	public void setLockversion(Long aLockversion) {
		lockversion = aLockversion;
	}
	public String getOrganizationallevel() {
		return organizationallevel;
	}
	public void setOrganizationallevel(String aOrganizationallevel) {
		organizationallevel = aOrganizationallevel;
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
	@Override
	public byte[] getRights() {
		return rights;
	}
	@Override
	public void setRights(byte[] aRights) {
		rights = aRights;
	}
	
	/**
	 * Follows the same rules as SecureGroup: the key is the code, and the labels are the code, a
	 * space, then the name.
	 */
	@Override
	public String getKey()
	{				return getCode();					}
	
	@Override
	public String getLabel()
	{				return getCode()+" "+getName();		}
	
	@Override
	public String getShortLabel()
	{				return getCode()+" "+getName();		}
	
	public Set<SecureGroup> getGroups() {
		return groups;
	}
	/**
	 * Accepts a raw Set and stores it unchecked, while getGroups returns it as Set<SecureGroup>,
	 * so callers must pass only SecureGroup elements.
	 */
	public void setGroups(Set aGroups) {
		groups = aGroups;
	}
}
