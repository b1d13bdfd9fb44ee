package com.renmevel.workflow.dao;

import com.renmevel.budget.domain.PersistentForecastType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.workflow.domain.BudgetUnitOfWork;

import java.util.List;

/**
 * A Budget unit of work is a set of budget data for a given entity/department/financialset/module.
 */
public interface BudgetUnitOfWorkDAO extends BaseDao
{

	/**
	 * Looks up the single unit of work matching all four keys; more than one match makes the
	 * lookup fail rather than pick one.
	 */
	BudgetUnitOfWork getUnitOfWork(
			Entity entity, 
			DepartmentCode deptCode,
			FinancialSet finSet, 
			PersistentForecastType module);
	
	/**
	 * Lists the units of work tied to the given user.
	 */
	public List<BudgetUnitOfWork> getByUser ( ApplicationUser user );
	
}
