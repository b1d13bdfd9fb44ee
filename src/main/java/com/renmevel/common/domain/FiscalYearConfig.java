/*
 * Holds a time configuration's fiscal year entries in an insertion-ordered set and presents itself
 * to selectors as FISCAL_YEAR_CONFIG. createEntry builds a new entry linked back to a given
 * config.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectorEnum;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

public class FiscalYearConfig extends TimeConfig
{
	private Set<FiscalYearConfigEntry> fiscalYearConfigEntries = new LinkedHashSet<FiscalYearConfigEntry>();
	
	public FiscalYearConfig()
	{
	}
	
	/**
	 * The cleared Calendar yields the Calendar epoch in the default time zone as the initial end
	 * date. The entry is not added to fyConfig's set, so the caller must add it.
	 */
	public static FiscalYearConfigEntry createEntry(FiscalYearConfig fyConfig)
	{
		FiscalYearConfigEntry retItem = new FiscalYearConfigEntry();
		Calendar epoch = Calendar.getInstance();
		epoch.clear();
		retItem.setFiscalYearEndDate(epoch.getTime());
		retItem.setFiscalYearConfig(fyConfig);
		return retItem;
	}
	
	public Set<FiscalYearConfigEntry> getFiscalYearConfigEntries() 
	{
		return fiscalYearConfigEntries;
	}
	
	public EnumSelectable getEnumSelectable() 
	{
		return SelectorEnum.FISCAL_YEAR_CONFIG;
	}

	/**
	 * Replaces the set reference itself, so getFiscalYearConfigEntries afterwards returns the
	 * caller's set with its own ordering.
	 */
	public void setFiscalYearConfigEntries(Set<FiscalYearConfigEntry> fiscalYearConfigEntries) 
	{
		this.fiscalYearConfigEntries = fiscalYearConfigEntries;
	}
}
