/*
 * Stores one FTE divisor for one period: a raw float, the period's start date and the id of its
 * time unit. The value is exposed both raw and as an AbstractQuantity. The period is exposed as a
 * key string and as a TIME dimension that reaches to the end of the period's month.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.TimeSelectionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Data structure used in cases where we desire to track divisor details.
 * This class provides a means of storing this information.
 * 
 */
public class FTEDivisorItemValue extends BaseObject implements DimensionMap
{
   private Date periodValue; 
   private Float fteDivRaw;
   /**
    * Holds a MeasureUnit id and stays Integer.MIN_VALUE until the full constructor or a setter
    * supplies one.
    */
   private Integer timeGranularity= Integer.MIN_VALUE;
   
   public FTEDivisorItemValue()
   {
   }
   
   public FTEDivisorItemValue(Float raw, Date value, MeasureUnit increment)
   {
       fteDivRaw= raw;
       periodValue= value;
       // increment must be non-null, since its id is read here.
       timeGranularity= increment.getId();
   }
   
   public String getKey()
   {
       // Period and time unit joined with a colon; a null period throws NullPointerException.
       return getPeriodValue().toString()+":"+getTimeIncrement().toString();
   }

   public Map<DimensionsEnum, DimensionInterface> getMap()
   {
       // A new map on each call, holding only a TIME entry that spans from the period date to the
       // end of that month.
       Map<DimensionsEnum, DimensionInterface> retMap= new HashMap<DimensionsEnum, DimensionInterface>();
       
       DimensionInterface timDim= new AbsoluteTimeSelection(getTimeIncrement(), getPeriodValue(), TimeSelectionUtil.getEndOfMonth(getPeriodValue()));
       
       retMap.put(DimensionsEnum.TIME, timDim);
       
       return retMap;
   }

   
    @Override
    public DomainType getType() {
        return DomainType.FTE_DIVISOR;
    }

    @Override
    public String getLabel()
    {
        // Labels are not supported for this value, and both label getters throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getShortLabel()
    {
        throw new UnsupportedOperationException();
    }
    

    public Float getFteDivRaw()
    {
        return fteDivRaw;
    }

    public void setFteDivRaw(Float fteDivRaw)
    {
        this.fteDivRaw= fteDivRaw;
    }
    
    public AbstractQuantity getFTEDiv()
    {
        // Wraps the raw float in a new quantity on each call.
        return StatisticQuantity.create(getFteDivRaw(), 8);
    }
    
    public void setFTEDiv(AbstractQuantity hrsPerDay)
    {
        // A null quantity is stored as a null raw value; any other value is narrowed to float, so
        // precision beyond float is lost.
        setFteDivRaw(hrsPerDay.isNull() ? null : hrsPerDay.floatValue());
    }

    public Date getPeriodValue()
    {
        return periodValue;
    }

    public void setPeriodValue(Date periodValue)
    {
        this.periodValue= periodValue;
    }

    public MeasureUnit getTimeIncrement() {
        return MeasureUnit.getById(timeGranularity);
    }
    public void setTimeIncrement(MeasureUnit timeIncrement) {
        this.timeGranularity= timeIncrement.getId();
    }
    
    public Integer getTimeGranularity()
    {
        return timeGranularity;
    }
    
    public void setTimeGranularity(Integer timeGranularity)
    {
        this.timeGranularity= timeGranularity;
    }

    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }


}
