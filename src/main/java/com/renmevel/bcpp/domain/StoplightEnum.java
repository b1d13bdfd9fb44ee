/*
 * Four stoplight settings, each with a numeric id. Lookup by number or by text, and the good/bad
 * flags, all depend on those ids.
 */
package com.renmevel.bcpp.domain;

public enum StoplightEnum {
	NONE(0),
	GOOD(1),
	BAD(2),
	GOOD_AND_BAD(3);

	private int id;
	
	public static StoplightEnum getById( int id) 
	{
		StoplightEnum[] all = StoplightEnum.values();
		for (StoplightEnum stoplight:all)
		{
			if (stoplight.getId() == id)
			{
				return stoplight;
			}
		}

		return null;
	}
	
	// looks up the stoplight by its id given as text
	public static StoplightEnum getById( String id) 
	{
		// Compares the decimal form of each id, so "2" gives BAD; unknown text or null gives null.
		StoplightEnum[] all = StoplightEnum.values();
		for (StoplightEnum stoplight:all)
		{
			if (("" + stoplight.getId()).equalsIgnoreCase(id))
			{
				return stoplight;
			}
		}

		return null;
	}
	
	StoplightEnum(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
	
	
	/**
	 * True for GOOD and GOOD_AND_BAD; showBad is true for BAD and GOOD_AND_BAD.
	 */
	public boolean showGood()
	{
		if (id == 1 || id == 3)
		{
			return true;			
		}
		return false;
	}
	
	public boolean showBad()
	{
		if (id == 2 || id == 3)
		{
			return true;			
		}
		return false;
	}
	
}
