/*
 * Links a CostScenario to a ChargeCode for one Entity; CostScenario filters these joins by entity
 * and by the charge code's department. It is a plain BaseObject with no parent or child accessors.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;

public class CostScenarioEntityChargeCodeJoin extends BaseObject {

	private	CostScenario costScenario;
	private Entity entity;
	private ChargeCode chargeCode;

	public ChargeCode getChargeCode() {
		return chargeCode;
	}

	public void setChargeCode(ChargeCode chargeCode) {
		this.chargeCode = chargeCode;
	}

	public CostScenario getCostScenario() {
		return costScenario;
	}

	public void setCostScenario(CostScenario costScenario) {
		this.costScenario = costScenario;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	@Override
	public String getKey() {
		// Entity comes first, unlike the other joins here: entity "E3", scenario "CS1" and charge
		// code "CC7" give "E3:CS1:CC7"; all three references must be set.
		return this.getEntity().getKey() + ":" + this.getCostScenario().getKey() + ":" + this.getChargeCode().getKey();
	}

	@Override
	public String getLabel() {
		return this.getKey();
	}

	@Override
	public String getShortLabel() {
		return this.getKey();
	}
}
