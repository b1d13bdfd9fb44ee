/*
 * Declares persistence for budget processes on top of BaseDao: listing processes, listing the
 * entities of one process, saving a copy, deleting, and finding the processes that act as workflow
 * sources for a given process.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

import java.util.List;

public interface BudgetProcessDAO extends BaseDao {

	public List<BudgetProcess> getAllBudgetProcesses();

	List<Entity> getAllEntities(BudgetProcess budgetProcess);

	void saveAs(BudgetProcess budgetProcess);

	/**
	 * Counts processes for a budget level, a set of selected entities and a target scenario id,
	 * returned as a Long.
	 */
	public Long getCountOfBudgetProcessesForEntitiesAndDataSet(
			Budget budgetLevel,
			List<DimensionInterface> allSelectedEntities,
			Long targetBudgetScenarioId);

	public void deleteBudgetProcess(BudgetProcess budgetProcess);

	List<BudgetProcess> getSourceWorkflowBudgetProcesses(
			BudgetProcess budgetProcess);

}
