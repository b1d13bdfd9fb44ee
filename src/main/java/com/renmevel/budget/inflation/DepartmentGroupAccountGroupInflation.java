/*
 * Inflation line keyed by a department code group and an account code group, with precedence
 * DEPARTMENT_GROUP_SUBGROUP. Both dimensions are held as objects plus object ids. When an object
 * field is null, its getter loads the dimension by id through GlobalDimensionManager on each call,
 * and the public setters refresh the id whenever the object changes.
 */
package com.renmevel.budget.inflation;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.markup.MarkupPrecendence;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.util.GlobalDimensionManager;

@SuppressWarnings("serial")
public class DepartmentGroupAccountGroupInflation extends AbstractInflation {
	
	private DepartmentCodeGroup dept;
	private AccountCodeGroup account;
	private Long accountId;
	private Long deptId;
	
	public DepartmentGroupAccountGroupInflation() {
		super();
	}

	public DepartmentGroupAccountGroupInflation(Budget bud, Entity entity,
			DepartmentCodeGroup department, AccountCodeGroup subGroup,
			AbstractPercentage applyFactor, int startIndex, int numFactors) {
		
		// The base constructor fills the monthly entries first, then the group fields are set, so
		// those entries are built without reading them.
		super(bud, entity, applyFactor, startIndex, numFactors);
		this.dept = department;
		deptId=department.getObjectId();
		this.account=subGroup;
		// The ids are read from the group arguments, so null arguments throw NullPointerException.
		accountId=subGroup.getObjectId();
	}
	
	@Override
	public DimensionInterface getDepartment() {
		return getDept();
	}
	@Override
	public MarkupPrecendence getPrecedence() {
		return MarkupPrecendence.DEPARTMENT_GROUP_SUBGROUP;
	}

	@Override
	public AccountCodeGroup getAccount() {
		// Each call with an empty field performs a fresh load by id, and nothing is cached.
		if(account==null) {
			return GlobalDimensionManager.loadById(getAccountId(), AccountCodeGroup.class);
		} else {
			return account;
		}
	}

	@Override
	public DepartmentCodeGroup getDept() {
		if(dept==null) {
			return GlobalDimensionManager.loadById(getDeptId(), DepartmentCodeGroup.class);
		} else {
			return dept;
		}
	}

	public void setAccount(AccountCodeGroup account) {
		this.account = account;
		accountId=account.getObjectId();
	}

	public void setDept(DepartmentCodeGroup dept) {
		this.dept = dept;
		// Updates deptId with the object, so id-based loading stays consistent with the last group
		// set.
		deptId=dept.getObjectId();
	}

	private Long getAccountId() {
		return accountId;
	}

	private void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	private Long getDeptId() {
		return deptId;
	}

	private void setDeptId(Long deptId) {
		this.deptId = deptId;
	}
}
