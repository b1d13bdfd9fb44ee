/*
 * Inflation line keyed by a department code group and a single account code, with precedence
 * DEPARTMENT_GROUP_SUBCODE. Department and account are each kept as an object and an object id. A
 * getter whose object field is null loads the dimension by id via GlobalDimensionManager without
 * caching it, and the public setters change object and id together.
 */
package com.renmevel.budget.inflation;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.markup.MarkupPrecendence;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.util.GlobalDimensionManager;

@SuppressWarnings("serial")
public class DepartmentGroupAccountInflation extends AbstractInflation {
	
	private DepartmentCodeGroup dept;
	private AccountCode account;
	private Long accountId;
	private Long deptId;
	
	public DepartmentGroupAccountInflation() {
		super();
	}

	public DepartmentGroupAccountInflation(Budget bud, Entity entity,
			DepartmentCodeGroup department, AccountCode subCode,
			AbstractPercentage applyFactor, int startIndex, int numFactors) {
		
		// Monthly entries already exist once this returns, but dept and account are only filled in
		// afterward.
		super(bud, entity, applyFactor, startIndex, numFactors);
		this.dept = department;
		deptId=department.getObjectId();
		this.account=subCode;
		// Both ids come from the arguments, so a null department or account throws
		// NullPointerException.
		accountId=subCode.getObjectId();
	}
	
	@Override
	public DimensionInterface getDepartment() {
		return getDept();
	}
	@Override
	public MarkupPrecendence getPrecedence() {
		return MarkupPrecendence.DEPARTMENT_GROUP_SUBCODE;
	}

	@Override
	public AccountCode getAccount() {
		// The fallback load runs on every call while the field stays null.
		if(account==null) {
			return GlobalDimensionManager.loadById(getAccountId(), AccountCode.class);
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

	public void setAccount(AccountCode account) {
		this.account = account;
		// Keeps accountId aligned with the object, so an id-based load returns this same code.
		accountId=account.getObjectId();
	}

	public void setDept(DepartmentCodeGroup dept) {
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
