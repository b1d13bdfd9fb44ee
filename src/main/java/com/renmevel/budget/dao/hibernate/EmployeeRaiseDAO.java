/*
 * Declares data access for employee raise data items and values, adding a check for whether amount
 * raises exist for a budget.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.raise.EmployeeRaiseDataItem;
import com.renmevel.budget.raise.EmployeeRaiseDataItemValue;
import com.renmevel.dao.FactDataDAO;

/**
 * Data access for raise items and their values.
 */
public interface EmployeeRaiseDAO extends FactDataDAO<EmployeeRaiseDataItem, EmployeeRaiseDataItemValue> {

    boolean amountRaisesExistForBudget(Budget budget);

}
