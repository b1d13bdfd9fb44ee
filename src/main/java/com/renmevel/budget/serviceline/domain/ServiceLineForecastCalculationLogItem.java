/*
 * A LoggableEvent record for forecast calculation logging that holds a level, a message, a
 * timestamp, a module and optional job and entity ids. Its key is a generated unique key assigned
 * once in the constructor, and both labels reuse it. Action type is not kept: the getter returns
 * null and the setter discards its argument.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.logging.LoggableEvent;
import com.renmevel.util.UUIDGenerator;

import java.sql.Timestamp;
import java.util.Date;

@SuppressWarnings("serial")
public class ServiceLineForecastCalculationLogItem extends BaseObject implements LoggableEvent
{
    @Override
    public String getKey()
    {
        return businessKey;
    }

    @Override
    public Integer getActionType()
    {
        return null;
    }

    @Override
    public Integer getLogLevel()
    {
        return logLevel;
    }

    @Override
    public String getMessage()
    {
        return message;
    }

    @Override
    public Timestamp getTimeStamp()
    {
        // Returns the private logTime, which only setTimeStamp fills, so it is null until that has
        // been called.
        return getLogTime();
    }

    @Override
    public void setActionType(Integer actionType)
    {
    }

    @Override
    public void setLogLevel(Integer logLevel)
    {
        this.logLevel = logLevel;
    }

    @Override
    public void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public void setTimeStamp(Date timeStamp)
    {
        // Copies the millisecond value into a new Timestamp, so later changes to the caller's Date
        // do not reach this item. A null argument throws NullPointerException.
        setLogTime(new Timestamp(timeStamp.getTime()));
    }

    public ServiceLineForecastCalculationLogItem()
    {
        // Each new instance gets a fresh key here, and no setter for businessKey exists in this
        // class.
        initBusKey();
    }

    private void initBusKey()
    {
        businessKey = UUIDGenerator.getUniqueKey();
    }

    private String businessKey;

    @Override
    public String getLabel()
    {
        return getKey();
    }

    @Override
    public String getShortLabel()
    {
        return getKey();
    }

    public Integer getModule()
    {
        return module;
    }

    public void setModule(Integer module)
    {
        this.module = module;
    }

    private Integer module;
    private Integer logLevel;
    private String message;
    private Timestamp logTime;

    public Long getJobId()
    {
        return jobId;
    }

    public void setJobId(Long jobId)
    {
        this.jobId = jobId;
    }

    private Long jobId;

    private Timestamp getLogTime()
    {
        return logTime;
    }

    private void setLogTime(Timestamp logTime)
    {
        this.logTime = logTime;
    }

    public Long getEntityId()
    {
        return entityId;
    }

    public void setEntityId(Long entityId)
    {
        this.entityId = entityId;
    }

    private Long entityId;
}
