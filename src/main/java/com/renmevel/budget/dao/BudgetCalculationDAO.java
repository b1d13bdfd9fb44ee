/*
 * Declares four list-all queries with no filter: plain budget calculations, flexed calculations,
 * their common abstract type, and the calculation job log entries, each returned as a whole list
 * of its type.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.AbstractBudgetCalculation;
import com.renmevel.budget.domain.BudgetCalculation;
import com.renmevel.budget.domain.BudgetCalculationJobJn;
import com.renmevel.budget.domain.FlexedBudgetCalculation;
import com.renmevel.dao.BaseDao;

import java.util.List;

public interface BudgetCalculationDAO extends BaseDao{

	public abstract List<BudgetCalculation> getAllBudgetCalculations();

	public abstract List<FlexedBudgetCalculation> getAllFlexedBudgetCalculations();

	public abstract List<AbstractBudgetCalculation> getAllAbstractBudgetCalcations();

	public abstract List<BudgetCalculationJobJn> getAllBudgetCalcationLogs();



}
