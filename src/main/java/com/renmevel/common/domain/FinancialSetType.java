/*
 * Enumerates kinds of financial set, each with a numeric id and the display text returned through
 * EnumDisplayable.getSDLKey.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.EnumDisplayable;

public enum FinancialSetType implements EnumDisplayable{

	GENERAL_LEDGER(0 		, "General Ledger"),
	PAYROLL_DOLLARS(1 		, "Payroll Dollars"),
	PAYROLL_HRS(2 			, "Payroll Hours"),
	CHARGE_CODE_DATA(3 		, "Charge Code Data"),
	PAYROLL_DOLLARS_AND_HOURS(4, "Payroll Dollars/Hours "),
	STATISTIC_DATA(5 		, " Statistic Data"),
	EMPLOYEE_DOLLARS(6 		, "Employee Dollars"),
	EMPLOYEE_HOURS(7 		, "Employee Hours"),
	EMPLOYEE_DOLLARS_AND_HOURS(8, "Employee Dollars/Hours");

	
	private int id;
	private String sdlKey;
	
	FinancialSetType(int id, String sdlKey)
	{
		this.id = id;
		this.sdlKey = sdlKey;
	}
	
	public int getId()		
	{
		return id;
	}

	@Override
	public String getSDLKey() 		
	{
		return this.sdlKey;
	}
	
	/**
	 * Takes a long and compares it with each int id after widening, so 3 finds CHARGE_CODE_DATA
	 * while an unmatched value such as 9 or -1 returns null.
	 */
	public static FinancialSetType getEnumById(long id) {

		FinancialSetType all[] = FinancialSetType.values();
		for (FinancialSetType element : all) {
			if (element.getId() == id) 
			{
				return element;
			}
		}

		return null;
	}
	
}
