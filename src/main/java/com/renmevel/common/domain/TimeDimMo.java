package com.renmevel.common.domain;

import com.renmevel.domain.Displayable;
import com.renmevel.util.TimeSelectionUtil;

import java.util.Date;

/**
 * Month display wrapper; fiscal values depend on the start month passed in.
 */
public class TimeDimMo implements Displayable {

	/**
	 * For the persistence layer, which fills the fields from the time dimension table.
	 */
	protected TimeDimMo() {
	}

	/**
	 * This constructor leaves fiscalStartMonth at 0, which getFiscalYear and getMonthOfFiscalYear
	 * then use.
	 */
	public 	TimeDimMo(Date da) {
		this.daActualDate = da;  			//not a java sql date with time zones etc
	}
	

	public 	TimeDimMo(Date da, int fiscalStartMonth) {
		this.daActualDate = da;  			//not a java sql date with time zones etc
		this.fiscalStartMonth = fiscalStartMonth;
	}

	public String getMonthName() {
		return TimeSelectionUtil.getMonthName(daActualDate);
	}
	
	public java.util.Date getDaActualDate() {

		return daActualDate;
	}


	public void setDaActualDate(Date daActualDate) {
		this.daActualDate = daActualDate;
	}
	
	public long getFiscalYear() {
		return TimeSelectionUtil.getFiscalYear(daActualDate, fiscalStartMonth);
	}
	
	public long getMonthOfFiscalYear() {
		return TimeSelectionUtil.getMonthOfFiscalYear(daActualDate, fiscalStartMonth);
	}


	public java.util.Date daActualDate;

	private int fiscalStartMonth;


	@Override
	public String getLabel() {
		return getMonthName();
	}


	@Override
	public String getShortLabel() {

		return getMonthName();
	}
}
