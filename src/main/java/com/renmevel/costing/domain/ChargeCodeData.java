/*
 * Holds one combination of entity, budget, charge code and department. Its key and both labels are
 * the four parts' keys joined by colons.
 */
package com.renmevel.costing.domain;

import com.renmevel.budget.domain.Budget;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

public class ChargeCodeData extends BaseObject {
	private ChargeCode chargeCode;
	private DepartmentCode department;
	private Entity entity;
	private Budget budget;

	@Override
	public String getKey() {
		// Order is entity, budget, charge code, department, for example "E1:B7:CC9:D3"; all four
		// must be set or this throws NullPointerException.
		return getEntity().getKey() + ":" + getBudget().getKey() + ":" + getChargeCode().getKey() + ":" + getDepartment().getKey();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	public ChargeCode getChargeCode() {
		return chargeCode;
	}

	public void setChargeCode(ChargeCode chargeCode) {
		this.chargeCode = chargeCode;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public DepartmentCode getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentCode department) {
		this.department = department;
	}

	public Budget getBudget() {
		return budget;
	}

	public void setBudget(Budget budget) {
		this.budget = budget;
	}

}
