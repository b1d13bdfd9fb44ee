/*
 * A user-defined spread built from a start date, a granularity and an explicit distribution. It
 * reports type RESOURCE_UTILIZATION_PROFILE and takes its label key from that enum constant.
 */
package com.renmevel.budget.spread;

import com.renmevel.budget.domain.MeasureUnit;

import java.util.Date;

/**
 * Utilize the defined resource utilization profile for this spread.
 * 
 * 
 */

public class ResourceUtilizationProfileSpread extends UserDefined
{

	public ResourceUtilizationProfileSpread()
	{
		super();
	}

	public ResourceUtilizationProfileSpread(Date startDate, MeasureUnit gran, double[] distro)
	{
		super(startDate, gran, distro);

	}

	@Override
	public Spread getType()
	{

		return Spread.RESOURCE_UTILIZATION_PROFILE;
	}

	@Override
	public String getSDLKey()
	{
		// The key comes from the enum constant, independent of any state held by the instance.
		return Spread.RESOURCE_UTILIZATION_PROFILE.getSDLKey();
	}


}
