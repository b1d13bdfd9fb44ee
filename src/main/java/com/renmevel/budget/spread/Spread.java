/*
 * Lists every spread kind. Each kind carries a numeric id, an i18n label key, a historical flag, a
 * flag for whether it references another item, and a needParent flag that defaults to false.
 * getById maps stored ids back to constants by linear search, and both label methods resolve the
 * same key through I18n.
 */
package com.renmevel.budget.spread;

import com.renmevel.domain.Displayable;
import com.renmevel.domain.EnumDisplayable;
import com.renmevel.i18n.I18n;

public enum Spread implements EnumDisplayable, Displayable
{
	DAYS_IN_MONTH(2, "enum.spread.days.in.month", false, false),
	EVENLY(3, "enum.spread.evenly", false, false),
	HISTORICAL(4, "enum.spread.historical", true, false),
	LAST_TWO_YEARS(5, "enum.spread.last.two.years", true, false),
	STATISTIC(6, "enum.forecast.statistic.volume", false, true),
	USER_DEFINED(7, "enum.spread.user.defined", false, false),
	FTE_DIVISOR(8, "enum.spread.fte.divisor", false, false),
	/**
	 * The five-argument form sets needParent to true; only ANOTHER_PAY_TYPE, ANOTHER_GL_ACCOUNT,
	 * OTHER_ENCOUNTERS and OTHER_CHARGE_ITEM use it.
	 */
	ANOTHER_PAY_TYPE(9, "enum.spread.another.pay.type", false, true, true),
	ANOTHER_GL_ACCOUNT(10, "enum.spread.another.gl.account", false, true, true),
	WEIGHTED_HISTORICAL(11, "enum.spread.weighted.historical", true, false),
	DIFFERENTIAL_USER_DEFINED(12, "enum.spread.diff.user.defined", false, false),
	JOB_CODE_SALARIES(13, "enum.spread.jobcodesalaries", false, false),
	OTHER_ENCOUNTERS(14, "enum.forecast.other.encounters", false, true, true),
	OTHER_CHARGE_ITEM(15, "enum.forecast.other.charge.item", false, true, true),
	RESOURCE_UTILIZATION_PROFILE(16, "enum.spread.resource.utilization.profile", false, true),
	EMPLOYEE_HOURS(17, "enum.spread.employeehours", false, false),
	EMPLOYEE_SALARIES(18, "enum.spread.employeesalaries", false, false),
	;

	private int id;
	private String sdlKey;
	private boolean historical;
	private boolean hasRef;
	/**
	 * The four-argument constructor never sets this field, so those constants keep false.
	 */
	private boolean needParent = false;

	private Spread(int id, String sdlKey, boolean hist, boolean hasRef)
	{
		this.id = id;
		this.sdlKey = sdlKey;
		this.historical = hist;
		this.hasRef = hasRef;
	}

	private Spread(int id, String sdlKey, boolean hist, boolean hasRef, boolean needParent)
	{
		this.id = id;
		this.sdlKey = sdlKey;
		this.historical = hist;
		this.hasRef = hasRef;
		this.needParent = needParent;
	}

	public int getId()
	{
		return id;
	}

	public String getSDLKey()
	{
		return sdlKey;
	}

	public boolean isHistorical()
	{
		return historical;
	}


	public boolean hasRef()
	{
		return hasRef;
	}

	public static Spread getById(int id)
	{
		for (Spread method : values())
		{
			// The declared ids run from 2 to 18 without repeats, so the first match is the only
			// match.
			if (method.getId() == id) return method;
		}
		// An id with no constant, such as 1 or 0, yields null rather than an exception.
		return null;
	}

	public boolean isNeedParent()
	{
		return needParent;
	}

	@Override
	public String getLabel()
	{
		return I18n.getLabel(getSDLKey());
	}

	@Override
	public String getShortLabel()
	{
		// The short label is the same text as the full label.
		return I18n.getLabel(getSDLKey());
	}
}
