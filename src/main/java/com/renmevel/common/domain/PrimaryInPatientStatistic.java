/*
 * A primary statistic fixed to the IN_PATIENT flavor and built from only a code and a description.
 */
package com.renmevel.common.domain;

public class PrimaryInPatientStatistic extends PrimaryStatistic
{
	public static final StatisticFlavor STAT_FLAVOR = StatisticFlavor.IN_PATIENT;

	public PrimaryInPatientStatistic(String code, String description)
	{
		super(code,description, STAT_FLAVOR);
	}
}
