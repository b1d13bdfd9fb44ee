/*
 * Session view of inflation data for a budget, an entity, a department and an account. The
 * department and the account may each be either a code or a code group, and setDepartment and
 * setAccount route a dimension to the matching slot by isGroup. getKey joins every slot, writing
 * "NULL" for empty ones, and appends the session id. The labels equal the key, and the dimension
 * map is not supported: the getter returns null and the setter ignores its argument.
 */
package com.renmevel.budget.inflation;

import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.AbstractSessionView;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.Map;

public class InflationSessionView extends  AbstractSessionView {
	private FinancialSet budget;
	private DepartmentCodeGroup departmentCodeGroup;
	private AccountCodeGroup accountCodeGroup;

	public FinancialSet getBudget() {
		return budget;
	}


	@Override
	public String getKey() {
		// Requires entity and budget to be set; otherwise getKey throws NullPointerException.
		String entityKey = getEntity().getKey();
		String dataSetKey = getBudget().getKey();
		StringBuffer departmentKey = new StringBuffer();
		if(getDepartmentCode()!=null) {
			departmentKey.append(getDepartmentCode().getKey());
		} else {
			departmentKey.append("NULL");
		}
		departmentKey.append(":");
		if(getDepartmentCodeGroup()!=null) {
			departmentKey.append(getDepartmentCodeGroup().getKey());
		} else {
			departmentKey.append("NULL");
		}
		StringBuffer accountKey = new StringBuffer();
		if(getAccountCode()!=null) {
			accountKey.append(getAccountCode().getKey());
		} else {
			accountKey.append("NULL");
		}
		accountKey.append(":");
		if(getAccountCodeGroup()!=null) {
			accountKey.append(getAccountCodeGroup().getKey());
		} else {
			accountKey.append("NULL");
		}
		// For entity "E", budget "B", department code "D" with no group, and account group "G" but
		// no code, this gives "E:B:D:NULL:NULL:G" followed directly by the session id, with no
		// separator.
		return entityKey+":"+dataSetKey+":"+departmentKey+":"+accountKey+getSessionId();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getDimensions() {
		return null;
	}

	/**
	 * @return the accountCodeGroup
	 */
	public AccountCodeGroup getAccountCodeGroup() {
		return accountCodeGroup;
	}

	/**
	 * @return the departmentCodeGroup
	 */
	public DepartmentCodeGroup getDepartmentCodeGroup() {
		return departmentCodeGroup;
	}

	public void setBudget(FinancialSet budget) {
		this.budget = budget;
	}

	@Override
	public void setDimensions(Map<DimensionsEnum, DimensionInterface> dimensioons) {
	}

	/**
	 * @param accountCodeGroup the accountCodeGroup to set
	 */
	public void setAccountCodeGroup(AccountCodeGroup accountCodeGroup) {
		this.accountCodeGroup = accountCodeGroup;
	}

	/**
	 * @param departmentCodeGroup the departmentCodeGroup to set
	 */
	public void setDepartmentCodeGroup(DepartmentCodeGroup departmentCodeGroup) {
		this.departmentCodeGroup = departmentCodeGroup;
	}
	
	public void setDepartment(DimensionInterface department) {
		// Sets only one slot. The other slot keeps any earlier value, so a key can contain both a
		// code and a group. A null argument throws NullPointerException.
		if(department.isGroup()) {
			setDepartmentCodeGroup((DepartmentCodeGroup)department);
		} else {
			setDepartmentCode((DepartmentCode)department);
		}
	}
	
	public void setAccount(DimensionInterface account) {
		// The cast relies on isGroup matching the actual class; a mismatch throws
		// ClassCastException.
		if(account.isGroup()) {
			setAccountCodeGroup((AccountCodeGroup)account);
		} else {
			setAccountCode((AccountCode)account);
		}
	}
	
}
