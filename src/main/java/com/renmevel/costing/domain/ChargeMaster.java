package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;

/**
 * A charge master: the list of chargeable items one or more entities bill from. Each belongs to a
 * department master, found through departmentMasterCode. Entities reach it through their cost
 * accounting role, and it is shown to them as a charge code set through
 * {@link ChargeMasterToCodeSetAdapter}.
 */
public class ChargeMaster extends BaseObject {

	private String code;
	private String name;
	/**
	 * Held as a code, not an object; the department master is looked up from it.
	 */
	private String departmentMasterCode;

	/**
	 * Key, label and short label are all the code, which the cost accounting roles refer to, as
	 * for a code set.
	 */
	@Override
	public String getKey() {
		// The name and the department master code are left out of the key. Two masters with one
		// code therefore share it, even under different departments.
		return getCode();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepartmentMasterCode() {
		return departmentMasterCode;
	}

	public void setDepartmentMasterCode(String departmentMasterCode) {
		this.departmentMasterCode = departmentMasterCode;
	}
}
