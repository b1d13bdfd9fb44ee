/*
 * Inflation line keyed by a single department code and a single account code, with precedence
 * DEPARTMENT_SUBCODE. The department and the account are stored both as objects and as object ids.
 * Getters fall back to a GlobalDimensionManager load by id whenever the object field is null, and
 * the public setters update the id together with the object.
 */
package com.renmevel.budget.inflation;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.markup.MarkupPrecendence;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.util.GlobalDimensionManager;

@SuppressWarnings("serial")
public class DepartmentAccountInflation extends AbstractInflation {
	
	private DepartmentCode dept;
	private AccountCode account;
	private Long accountId;
	private Long deptId;
	
	public DepartmentAccountInflation() {
		super();
	}

	public DepartmentAccountInflation(Budget bud, Entity entity, DepartmentCode department, 
			AccountCode account, 
			AbstractPercentage applyFactor, int startIndex, int numFactors) {
		
		// Monthly entries are created here, before department and account are assigned below.
		super(bud,entity,applyFactor,startIndex,numFactors);
		this.dept = department;
		deptId=department.getObjectId();
		this.account=account;
		// The ids are taken from the arguments, so passing a null department or account throws
		// NullPointerException.
		accountId=account.getObjectId();
	}

	@Override
	public DimensionInterface getDepartment() {
		return getDept();
	}
	
	@Override
	public MarkupPrecendence getPrecedence() {
		return MarkupPrecendence.DEPARTMENT_SUBCODE;
	}

	@Override
	public AccountCode getAccount() {
		if(account==null) {
			// Looks up by the stored id on each call when the object field is empty; the result is
			// not written back to the field.
			return GlobalDimensionManager.loadById(getAccountId(), AccountCode.class);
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

	public void setAccount(AccountCode account) {
		this.account = account;
		// Keeps accountId matching the object so a later load by id returns the same code.
		accountId=account.getObjectId();
	}

	public void setDept(DepartmentCode department) {
		this.dept = department;
		deptId=department.getObjectId();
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
