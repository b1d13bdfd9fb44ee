/*
 * Records one fiscal year end date belonging to a FiscalYearConfig, keyed by the owning config's
 * key and the date. A separate string field holds date text set through
 * setFiscalYearEndDateAsString, independent of the Date field.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.DateUtil;

import java.util.Date;

public class FiscalYearConfigEntry extends BaseObject
{
	private Date		fiscalYearEndDate;
	private FiscalYearConfig	fiscalYearConfig;
	String fiscalYearEndDateStr;	
	
	/**
	 * Needs both the owning config and the end date set, or it throws NullPointerException; the
	 * date part uses Date.toString, which depends on the default time zone.
	 */
	public String getKey() 
	{
		return getFiscalYearConfig().getKey() + ":" + getFiscalYearEndDate().toString();
	}
	
	public String getLabel() 
	{
		return getKey();
	}
	
	public String getShortLabel()
	{
		return getKey();
	}

	public FiscalYearConfig getFiscalYearConfig() 
	{
		return fiscalYearConfig;
	}
	
	public void setFiscalYearConfig(FiscalYearConfig fiscalYearConfig)
	{
		this.fiscalYearConfig = fiscalYearConfig;
	}
	
	public Date getFiscalYearEndDate()
	{
		return fiscalYearEndDate;
	}
	
	public void setFiscalYearEndDate(Date fiscalYearEndDate) 
	{
		this.fiscalYearEndDate = fiscalYearEndDate;
	}
	
	/**
	 * Formats the Date field through DateUtil, while getFiscalYearEndDateStr returns the
	 * separately stored string, so the two can disagree.
	 */
	public String getFiscalYearEndDateAsString()
	{
		return DateUtil.getDate(fiscalYearEndDate);
	}

	public String getFiscalYearEndDateStr() {
		return fiscalYearEndDateStr;
	}
	
	/**
	 * Only stores the text; it neither parses it nor changes fiscalYearEndDate.
	 */
	public void setFiscalYearEndDateAsString(String dateAsString) 
	{
		this.fiscalYearEndDateStr = dateAsString;
	}

}
