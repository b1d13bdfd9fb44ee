/*
 * Variant of InsurancePlan that changes only its dimension enum and criteria map; its map pairs
 * code with name and adds masterCode, in place of the parent's code and description pairs.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Insurance plan variant for the V4 cube.
 */
public class InsurancePlanV4 extends InsurancePlan {
	
	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.INSURANCE_PLAN_V4;
	}
	
	@Override
	public Map<String, String> getCritAttributesMap() {
		Map<String, String> hm = new HashMap<String, String>();
		hm.put("code", "name");
		hm.put("masterCode", "masterCode");
		return hm;
	}
}
