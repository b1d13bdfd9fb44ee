/*
 * Base for a data item's value in one period. It stores the period and audit fields, extends the
 * parent key with the formatted period, and adds a monthly time selection to the parent's
 * dimension map.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.domain.AbstractDataValue;
import com.renmevel.domain.Auditable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.FactItem;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.DateUtil;
import com.renmevel.workflow.toolkit.Utility;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

/**
 * Common attributes for a period value of a data item.
 */
public abstract class AbstractDataItemValue extends AbstractDataValue implements
        PeriodItemValue, Auditable, FactItem
{
    // Maintenance attributes.
    private Date periodValue;
    /**
     * Holds the updating user's numeric id, not the user object.
     */
    private Long lastUpdatedBy;
    private Date lastUpdateDate;

    @Override
    public Date getLastUpdateDate()
    {
        return lastUpdateDate;
    }
    
    @Override
    public DomainType getType(){
      // Always null here; a subclass that needs a domain type must override this.
      return null;
    }

    @Override
    public Long getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }

    @Override
    public void setLastUpdateDate(Date date)
    {
        this.lastUpdateDate = date;
    }

    @Override
    public void setLastUpdatedBy(Long userId)
    {
        this.lastUpdatedBy = userId;
    }

    @Override
    public Date getPeriodValue()
    {
        return periodValue;
    }

    public void setPeriodValue(Date periodValue)
    {
        this.periodValue = periodValue;
    }
    
    @Override
    public String getKey(){
      // The key is the parent key, a colon, then the formatted period, or the literal "null" when
      // no period is set; for example, parent key "K" with no period gives "K:null".
      StringBuffer sb = new StringBuffer();
      sb.append(super.getKey());
      sb.append(":");
      sb.append(getPeriodValue()!=null ? Utility.dateToStringFormat(new Timestamp(getPeriodValue().getTime()), null) : "null");
      return sb.toString();
    }
    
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

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// retMap is an inherited field set to whatever the parent returns, and the TIME entry is
		// then added to that same map.
		retMap = super.getMap();
		
    	// Elements 0 and 1 of the converted period become the start and end of the month
    	// selection.
    	Date [] monthPeriod = DateUtil.convertMonthPeriod(getPeriodValue());
        AbsoluteTimeSelection timeSelection = new AbsoluteTimeSelection(MeasureUnit.MONTH,
                monthPeriod[0], monthPeriod[1]);
        retMap.put(DimensionsEnum.TIME, timeSelection);

        return retMap;
	}

	
}
