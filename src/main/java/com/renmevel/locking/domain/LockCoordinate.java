package com.renmevel.locking.domain;

import com.renmevel.budget.domain.BudgetModule;
import com.renmevel.domain.BaseObject;

/**
 * One locked cell: the combination of entity, department, budget process and module, held by one
 * domain lock.
 */
public class LockCoordinate extends BaseObject {

	private Long entityId;
	private Long departmentId;
	private Long budgetProcessId;
	private Integer budgetModule;
	private DomainLock domainLock;

	/**
	 * @return the domainLock
	 */
	public DomainLock getDomainLock() {
		return this.domainLock;
	}

	/**
	 * @param domainLock
	 *            the domainLock to set
	 */
	public void setDomainLock(final DomainLock domainLock) {
		this.domainLock = domainLock;
	}

	/**
	 * @return the entityId
	 */
	public Long getEntityId() {
		return this.entityId;
	}

	/**
	 * @param entityId
	 *            the entityId to set
	 */
	public void setEntityId(final Long entityId) {
		this.entityId = entityId;
	}

	/**
	 * @return the departmentId
	 */
	public Long getDepartmentId() {
		return this.departmentId;
	}

	/**
	 * @param departmentId
	 *            the departmentId to set
	 */
	public void setDepartmentId(final Long departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * @return the budgetProcessId
	 */
	public Long getBudgetProcessId() {
		return this.budgetProcessId;
	}

	/**
	 * @param budgetProcessId
	 *            the budgetProcessId to set
	 */
	public void setBudgetProcessId(final Long budgetProcessId) {
		this.budgetProcessId = budgetProcessId;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getShortLabel() {
		return null;
	}

	/**
	 * The module is stored as its integer id; the private accessors map that column.
	 */
	private Integer getBudgetModuleId() {
		return budgetModule;
	}

	private void setBudgetModuleId(Integer budgetModulrId) {
		this.budgetModule = budgetModulrId;
	}

	public BudgetModule getBudgetModule() {
		// Converts the stored id back to a module; what a missing id yields depends on the lookup.
		return BudgetModule.getModuleById(getBudgetModuleId());
	}

	public void setBudgetModule(BudgetModule budgetModule) {
		// A null module throws here, so a coordinate cannot be given no module through this
		// setter.
		this.setBudgetModuleId(budgetModule.getId()) ;
	}
}
