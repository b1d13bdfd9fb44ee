package com.renmevel.budget;

/**
 * Denotes the part of the budget module a method refers to.
 */
public enum BudgetModuleType {

	/**
	 * The method deals with/uses/affects GL line items, eg
	 * GL item forecast methods.
	 */
	GL_ITEM(0),

	/**
	 * The method deals with/uses/affects statistics, eg
	 * statistic forecast methods.
	 */
	STATISTIC(1),

	/**
	 * The method deals with/uses/affects staffing data in
	 * general, eg staffing benefit rates, etc.
	 */
	STAFFING(2),

	/**
	 * The method deals with/uses/affects employee data, eg
	 * employees' raise plans, basewagerates, etc.
	 */
	EMPLOYEE(3);
	
	/**
	 * The code is fixed at construction and, for the values shown, matches the declaration order
	 * from 0 to 3. Reordering the constants therefore does not change stored codes.
	 */
	private final int code;
	
	private BudgetModuleType( int cod) {
		this.code = cod;
	}
	
	public int getCode() {
		return code;
	}
}
