/*
 * Kinds of reclass adjustment method, each with a numeric id and the display text returned by
 * getSDLKey.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.EnumDisplayable;

public enum ReclassAdjustmentMethodType implements EnumDisplayable
{
	ADJUSTMENT(0, "Adjustment"), 
	AMOUNT_RECLASS(1, "Amount Reclass"), 
	PERCENT_RECLASS(2, "Percent Reclass"), 
	STATISTIC_RECLASS(3, "Statistic Reclass");

	ReclassAdjustmentMethodType(int id, String sdlKey)
	{
		this.id = id;
		this.sdlKey = sdlKey;
	}

	public int getId()
	{
		return id;
	}

	public String getSDLKey()
	{
		return sdlKey;
	}

	private int id;
	private String sdlKey;

	/**
	 * Returns the type with the given id, or ADJUSTMENT if no type matches.
	 */
	public static ReclassAdjustmentMethodType getById(int id)
	{
		ReclassAdjustmentMethodType[] all = values();
		// Linear scan of the four constants; their ids 0 to 3 are distinct, so at most one can
		// match.
		for (ReclassAdjustmentMethodType k : all)
		{
			if (k.getId() == id)
			{
				return k;
			}
		}

		return ADJUSTMENT;
	}

}
