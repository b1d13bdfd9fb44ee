/*
 * A primary statistic whose flavor is always OUT_PATIENT; callers supply only the code and the
 * description.
 */
package com.renmevel.common.domain;

public class PrimaryOutPatientStatistic extends PrimaryStatistic
{
	public static final StatisticFlavor STAT_FLAVOR = StatisticFlavor.OUT_PATIENT;

	public PrimaryOutPatientStatistic(String code, String description)
	{
		super(code, description, STAT_FLAVOR);
	}
}
