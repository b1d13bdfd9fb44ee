package com.renmevel.budget.serviceline.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.jobprocessing.domain.Job;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Defines the join object associating a job to the 
 * {@link ServiceLineAggregationCalculation}
 * 
 * @see ServiceLineAggregationCalculation
 */
public class ServiceLineAggregationCalculationJobJoin extends BaseObject 
{
	// Fields
	private Job job;
	private ServiceLineAggregationCalculation serviceLineCalculation;
	/**
	 * The start time defaults to the moment the object is built, unless setStartTime replaces it.
	 */
	private Date startTime = new GregorianCalendar().getTime();

	/**
	 *
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */	
	@Override
	public String getKey()
	{
		// The start time is part of the key, so one job and calculation can have several joins as
		// long as their start times differ. Date.toString uses the default time zone, so the key
		// text depends on it.
		return getJob().getKey() + ":" + getServiceLineCalculation().getKey() + ":" + getStartTime().toString();
	}

	/**
	 *
	 * @see com.renmevel.domain.Displayable#getLabel()
	 */
	@Override
	public String getLabel()
	{
		return getKey();
	}

	/**
	 *
	 * @see com.renmevel.domain.Displayable#getShortLabel()
	 */
	@Override
	public String getShortLabel()
	{
		return getKey();
	}

	/**
	 *
	 * @return the job
	 */
	public Job getJob()
	{
		return job;
	}

	/**
	 *
	 * @param job the job to set
	 */
	public void setJob(Job job)
	{
		this.job = job;
	}

	/**
	 *
	 * @return the serviceLineCalculation
	 */
	public ServiceLineAggregationCalculation getServiceLineCalculation()
	{
		return serviceLineCalculation;
	}

	/**
	 *
	 * @param serviceLineCalculation the serviceLineCalculation to set
	 */
	public void setServiceLineCalculation(ServiceLineAggregationCalculation serviceLineCalculation)
	{
		this.serviceLineCalculation = serviceLineCalculation;
	}

	/**
	 *
	 * @return the startTime
	 */
	public Date getStartTime()
	{
		return startTime;
	}

	/**
	 *
	 * @param startTime the startTime to set
	 */
	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}
	
}
