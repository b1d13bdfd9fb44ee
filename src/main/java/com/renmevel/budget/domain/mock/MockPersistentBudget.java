/*
 * Builds persistent budget fixtures with set periods, a data type, and a key written into both the
 * short name and the description. Without a category the type is BudgetScenario.
 */
package com.renmevel.budget.domain.mock;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.DataType;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MockPersistentBudget extends PersistentBudget {

	public MockPersistentBudget() {
		super();
		// The start is a fixed first-of-month date, and the end is exactly one year later.
		Calendar cal = new GregorianCalendar(2005, Calendar.APRIL, 1);
		setStartPeriodValue(cal.getTime());
		cal.add(Calendar.YEAR, 1);
		setEndPeriodValue(cal.getTime());
		setType();
	}
	
	public MockPersistentBudget(DataCategoryEnum dataCat, String key) {
		super();
		Calendar cal = new GregorianCalendar(2005, Calendar.APRIL, 1);
		setStartPeriodValue(cal.getTime());
		cal.add(Calendar.YEAR, 1);
		setEndPeriodValue(cal.getTime());

		setType(dataCat);
		setKey(key);
	}
	
	private void setType(){
		DataType dt = new DataType();
		dt.setDataCategoryEnum(DataCategoryEnum.BudgetScenario);
		setType(dt);
	}
	
	private void setType(DataCategoryEnum dataCat){
		DataType dt = new DataType();
		dt.setDataCategoryEnum(dataCat);
		setType(dt);
	}
	
	@Override
	public boolean isDataSet() {
		return false;
	}
	
	public MockPersistentBudget(String key){
		this();
		setKey(key);
	}
	
	/**
	 * The key becomes both the short name and the description.
	 */
	private void setKey(String key){
		setShortName(key);
		setDescription(key);
	}
	
	/**
	 * The end is one year minus one month after the start; a start in January gives an end in
	 * December of the same year. This constructor also uses the BudgetScenario type.
	 */
	public MockPersistentBudget (String key,Date startDate){
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		cal.add(Calendar.YEAR, 1);
		cal.add(Calendar.MONTH, -1);
		setStartPeriodValue(startDate);
		setEndPeriodValue(cal.getTime());
		setKey(key);
		setType();
	}
}
