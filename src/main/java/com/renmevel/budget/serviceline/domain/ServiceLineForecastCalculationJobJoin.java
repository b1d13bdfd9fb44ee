/*
 * Records one run of a forecast calculation under a job, stamped with a start time so that the
 * same job and calculation pair can appear more than once with distinct keys. Unlike the sibling
 * join classes it does not implement ParentChildJoinable, so callers use the typed getters and
 * setters.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.jobprocessing.domain.Job;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Joins a service line forecast calculation to a job.
 */
@SuppressWarnings("serial")
public class ServiceLineForecastCalculationJobJoin extends BaseObject
{
    public String getKey()
    {
        // The start time is formatted by Date.toString, which gives whole seconds in the default
        // time zone. A null job, calculation or start time throws NullPointerException here.
        return getJob().getKey() + ":" + getServiceLineCalculation().getKey() + ":" + getStartTime().toString();
    }

    public String getLabel()
    {
        return getKey();
    }

    public String getShortLabel()
    {
        return getKey();
    }

    public Job getJob()
    {
        return job;
    }

    public void setJob(Job job)
    {
        this.job = job;
    }

    public ServiceLineForecastCalculation getServiceLineCalculation()
    {
        return serviceLineCalculation;
    }

    public void setServiceLineCalculation(ServiceLineForecastCalculation serviceLineCalculation)
    {
        this.serviceLineCalculation = serviceLineCalculation;
    }

    private Job job;
    private ServiceLineForecastCalculation serviceLineCalculation;

    public Date getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Date startTime)
    {
        this.startTime = startTime;
    }

    /**
     * Defaults to the moment the object is constructed, and setStartTime replaces it.
     */
    private Date startTime = new GregorianCalendar().getTime();
}
