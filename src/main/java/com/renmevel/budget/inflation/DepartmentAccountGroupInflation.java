/*
 * Inflation line keyed by a single department code and an account code group, with precedence
 * DEPARTMENT_SUBGROUP. Each dimension is held both as an object and as its object id. When the
 * object field is empty, its getter loads the dimension by id through GlobalDimensionManager on
 * every call without storing the result, and the public setters keep object and id in step.
 */
package com.renmevel.budget.inflation;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.markup.MarkupPrecendence;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.util.GlobalDimensionManager;

@SuppressWarnings("serial")
public class DepartmentAccountGroupInflation extends AbstractInflation {
	private DepartmentCode dept;
	private AccountCodeGroup account;
	private Long accountId;
	private Long deptId;
	
	public DepartmentAccountGroupInflation() {
		super();
	}

	public DepartmentAccountGroupInflation(Budget bud, Entity entity,
			DepartmentCode department, AccountCodeGroup subGroup,
			AbstractPercentage applyFactor, int startIndex, int numFactors) {
		// The line items are built before dept and account are assigned here, so the base
		// constructor does not read either of them.
		super(bud,entity,applyFactor,startIndex,numFactors);
		this.dept = department;
		deptId=department.getObjectId();
		this.account = subGroup;
		accountId=subGroup.getObjectId();		
	}
	
	@Override
	public DimensionInterface getDepartment() {
		return getDept();
	}

	@Override
	public MarkupPrecendence getPrecedence() {
		return MarkupPrecendence.DEPARTMENT_SUBGROUP;
	}
	
	@Override
	public AccountCodeGroup getAccount() {
		if(account==null) {
			// The loaded value is returned but not cached in the field, so every call with an
			// empty field repeats the lookup.
			return GlobalDimensionManager.loadById(getAccountId(), AccountCodeGroup.class);
		} else {
			return account;
		}
	}

	@Override
	public DepartmentCode getDept() {
		if(dept==null) {
			return GlobalDimensionManager.loadById(getDeptId(), DepartmentCode.class);
		} else {
			return dept;
		}
	}

	public void setAccount(AccountCodeGroup account) {
		this.account = account;
		// Keeps the id in step so later loads find the same group; a null argument throws
		// NullPointerException.
		accountId=account.getObjectId();
	}

	public void setDept(DepartmentCode dept) {
		this.dept = dept;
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
