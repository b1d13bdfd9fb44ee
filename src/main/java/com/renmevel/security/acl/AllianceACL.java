/*
 * Enumerates named permission levels, each pairing its name with an integer mask, mostly taken
 * from the Acegi SimpleAclEntry constants; getById maps a stored mask back to its constant.
 */
package com.renmevel.security.acl;

import org.acegisecurity.acl.basic.SimpleAclEntry;

public enum AllianceACL
{

	NOTHING("NOTHING", 0),
	ADMINISTRATION("ADMINISTRATION", SimpleAclEntry.ADMINISTRATION),
	/**
	 * PUBLISH and CREATE_PUBLISH use their own ids rather than SimpleAclEntry constants.
	 */
	PUBLISH("PUBLISH", 90),
	CREATE_PUBLISH("CREATE_PUBLISH", 91),
	READ("READ", SimpleAclEntry.READ),
	WRITE("WRITE", SimpleAclEntry.WRITE),
	CREATE("CREATE", SimpleAclEntry.CREATE),
	DELETE("DELETE", SimpleAclEntry.DELETE),
	READ_WRITE_CREATE_DELETE("READ_WRITE_CREATE_DELETE", SimpleAclEntry.READ_WRITE_CREATE_DELETE),
	READ_WRITE_CREATE("READ_WRITE_CREATE", SimpleAclEntry.READ_WRITE_CREATE),
	READ_WRITE("READ_WRITE", SimpleAclEntry.READ_WRITE),
	READ_WRITE_DELETE("READ_WRITE_DELETE", SimpleAclEntry.READ_WRITE_DELETE);
	
	private String permission;
	private int id;
	
	private AllianceACL(String permission, int id)
	{
		this.permission = permission;
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getPermission()
	{
		return permission;
	}

	public void setPermission(String permission)
	{
		this.permission = permission;
	}
	
	/**
	 * Scans the constants in declaration order and returns the first whose id matches, so an
	 * unknown mask yields NOTHING rather than null.
	 */
	public static AllianceACL getById(int id)
	{
		AllianceACL[] ACLS = AllianceACL.values();
		for (AllianceACL acl : ACLS)
		{
			if (acl.getId() == id)
			{
				return acl;
			}
		}
		return NOTHING;	
	}
}
