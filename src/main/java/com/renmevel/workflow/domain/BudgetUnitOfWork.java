/*
 * Holds the entity, department, financial set, forecast module and owning user for one unit of
 * budget data. BudgetUnitOfWorkDAOImpl matches units on the first four of these and fetch-joins
 * all five.
 */
package com.renmevel.workflow.domain;

import com.renmevel.budget.domain.PersistentForecastType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

/**
 * 
 * This class wraps the set of data for a budget entity/department/financialset/module.
 * 
 */
public class BudgetUnitOfWork extends BaseObject {
	
	/**
	 * Together, entity, dept, financialSet and module form the lookup key that getUnitOfWork
	 * queries by.
	 */
	private Entity entity;
	private DepartmentCode dept;
	private FinancialSet financialSet;
	/**
	 * Typed PersistentForecastType, not the workflow Module enum.
	 */
	private PersistentForecastType module;
	/**
	 * The user whose id getByUser matches against.
	 */
	private ApplicationUser owner;
	
	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public DepartmentCode getDept() {
		return dept;
	}

	public void setDept(DepartmentCode dept) {
		this.dept = dept;
	}

	public FinancialSet getFinancialSet() {
		return financialSet;
	}

	public void setFinancialSet(FinancialSet financialSet) {
		this.financialSet = financialSet;
	}

	public PersistentForecastType getModule() {
		return module;
	}

	public void setModule(PersistentForecastType module) {
		this.module = module;
	}

	public ApplicationUser getOwner() {
		return owner;
	}

	public void setOwner(ApplicationUser owner) {
		this.owner = owner;
	}

	@Override
	public String getKey() {
		return "";
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getShortLabel() {
		return null;
	}

}
