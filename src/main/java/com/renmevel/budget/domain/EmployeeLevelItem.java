/*
 * Marks items that can report the employee dimension they belong to.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.DimensionInterface;

public interface EmployeeLevelItem {
	public DimensionInterface getEmployee();
}
