/*
 * Three access types, Deny, Allow and AllowAll, each carrying a numeric id, with lookups from that
 * id or from a one-letter code.
 */
package com.renmevel.security.acl;

public enum SecurityAccessTypeEnum
{
	Deny(0),Allow(1),AllowAll(2);
	
	private int id;
	
	private SecurityAccessTypeEnum(int id)
	{
		this.setId(id);
	}

	private void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * 
	 * @param id
	 * @return SecurityAccessTypeEnum
	 */
	public static SecurityAccessTypeEnum getSecurityAccessTypeEnumById(int id)
	{
		// Linear scan over the constants; an id other than 0, 1 or 2 returns null.
		for(SecurityAccessTypeEnum element: SecurityAccessTypeEnum.values())
		{
			if(element.getId()==id)
			{
				return element;
			}
		}
		return null;
	}
	
	/**
	 * @param accessType
	 * @return SecurityAccessTypeEnum
	 */
	public static SecurityAccessTypeEnum getSecurityAccessTypeEnumById(String accessType)
	{
		// Only "E" and "D" are recognised; any other string, including an empty one, maps to
		// Allow, and a null argument throws NullPointerException.
		if(accessType.equals("E"))
		{
			return SecurityAccessTypeEnum.AllowAll;
		}else if(accessType.equals("D"))
		{
			return SecurityAccessTypeEnum.Deny;
		}else
		{
			return SecurityAccessTypeEnum.Allow;
		}
	}
}
