/*
 * Ties a PersistentBudget data set to a reporting window, a usage type and a time granularity. The
 * usage type and granularity are stored as raw int ids. Public methods convert them to and from
 * DataSetUsageTypeEnum and MeasureUnit, while private raw accessors serve persistence. The key,
 * and both labels, are built from the period dates, the usage id and the time increment.
 */
package com.renmevel.common.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.domain.BaseObject;

import java.util.Date;

public class DataSetReportMapping extends BaseObject
{
	private Date		startPeriodValue;
	private Date		endPeriodValue;
	private int 		timeGranularity;		// MeasureUnit id
	private int	 		dataSetUsage;			// DataSetUsageTypeEnum id
	private PersistentBudget		dataSet;
	
	
	public DataSetReportMapping()
	{
	}

	/////////////////////Enum pass-through methods//////////////////////////////////////
	public DataSetUsageTypeEnum getDataSetUsageType()
	{
		return DataSetUsageTypeEnum.getById(dataSetUsage);
	}

	public MeasureUnit getTimeIncrement()
	{
		return MeasureUnit.getById(timeGranularity);
	}
	
	public PersistentBudget getDataSet()
	{
		return dataSet;
	}
	public Date getEndPeriodValue() 
	{
		return endPeriodValue;
	}
	public Date getStartPeriodValue() 
	{
		return startPeriodValue;
	}
	public String getKey()
	{
		// Needs both dates set and a usage id that maps to a constant, or it throws
		// NullPointerException. The usage part is the numeric id, while the time increment appears
		// as MeasureUnit's toString text. Each date uses Date.toString, so the key depends on the
		// default time zone.
		return getStartPeriodValue().toString() + ":" + getEndPeriodValue().toString() + ":" + getDataSetUsageType().getId() + ":" + getTimeIncrement();
	}
	public String getLabel()
	{
		return getKey();
	}
	public String getShortLabel()
	{
		return getKey();
	}
	public void setTimeIncrement(MeasureUnit timeIncrement) 
	{
		// Stores only the id, so a null timeIncrement throws NullPointerException;
		// getTimeIncrement rebuilds the unit through MeasureUnit.getById.
		this.timeGranularity = timeIncrement.getId();
	}

	public void setDataSetUsageType(DataSetUsageTypeEnum dtype) 
	{
		this.dataSetUsage = dtype.getId();
	}

	/////////////////////Simple setters////////////////////////
	public void setDataSet(PersistentBudget dataSet) {
		this.dataSet = dataSet;
	}

	public void setEndPeriodValue(Date endPeriodValue) {
		this.endPeriodValue = endPeriodValue;
	}

	public void setStartPeriodValue(Date startPeriodValue) {
		this.startPeriodValue = startPeriodValue;
	}

	/***** Raw id accessors for persistence *****/
	
	private int getDataSetUsage() 
	{
		return dataSetUsage;
	}

	private int getTimeGranularity() 
	{
		return timeGranularity;
	}

	private void setDataSetUsage(int dataSetUsage) 
	{
		// Writes the raw id without checking it against DataSetUsageTypeEnum; an unknown id only
		// shows up later as null from getDataSetUsageType.
		this.dataSetUsage = dataSetUsage;
	}

	private void setTimeGranularity(int timeGranularity) 
	{
		this.timeGranularity = timeGranularity;
	}


}
