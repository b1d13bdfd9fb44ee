/*
 * Builds the concrete standard-cost input for a line-item object. It first checks whether the
 * object is a code group, then switches on the cost component's type. Each branch casts the object
 * to the type that branch expects, so a mismatched object throws ClassCastException. Any type not
 * listed falls through to null.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.EquipmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.MiscCostingCodeGroup;
import com.renmevel.codesets.domain.SupplyCodeGroup;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.domain.EquipmentCode;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.MiscCostingCode;
import com.renmevel.common.domain.SupplyByVendor;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;

public class StandardCostInputFactory {
	public static <T extends BaseObject> StandardCostInput createStandardCostInputLine (Entity entity, CostScenario costScenario, ChargeCode chargeCode, CostComponent costComponent, T baseObject) {
		// Code groups go to the group input classes, and every other object goes to the
		// single-code classes.
		if (!(baseObject instanceof CodeGroup)) {
			// The cost component must be non-null, since its type is read here.
			switch (costComponent.getCostComponentType()) {
			case EQUIPMENT:
				return new StandardCostEquipmentInput (entity, costScenario, costComponent, chargeCode, (EquipmentCode) baseObject);
			case LABOR:
				return new StandardCostLaborInput (entity, costScenario, costComponent, chargeCode, (JobCode) baseObject);
			case SUPPLY:
				return new StandardCostSupplyInput (entity, costScenario, costComponent, chargeCode, (SupplyByVendor) baseObject);
			case OTHER:
				return new StandardCostOtherInput (entity, costScenario, costComponent, chargeCode, (MiscCostingCode) baseObject);
			}
		} else {
			switch (costComponent.getCostComponentType()) {
			case EQUIPMENT:
				return new StandardCostEquipmentGroupInput (entity, costScenario, costComponent, chargeCode, (EquipmentCodeGroup) baseObject);
			case LABOR:
				return new StandardCostLaborGroupInput (entity, costScenario, costComponent, chargeCode, (JobCodeGroup) baseObject);
			case SUPPLY:
				return new StandardCostSupplyGroupInput (entity, costScenario, costComponent, chargeCode, (SupplyCodeGroup) baseObject);
			case OTHER:
				return new StandardCostOtherGroupInput (entity, costScenario, costComponent, chargeCode, (MiscCostingCodeGroup) baseObject);
			}
		}
		return null;
	}
}
