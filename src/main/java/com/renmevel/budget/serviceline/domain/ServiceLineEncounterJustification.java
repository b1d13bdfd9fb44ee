/*
 * Encounter justification documentation; its only own behavior is reporting the ENCOUNTERS data
 * type.
 */
package com.renmevel.budget.serviceline.domain;

public class ServiceLineEncounterJustification extends
		AbstractServiceLineDataItemDocumentation {

	@Override
	public ServiceLineDataType getServiceLineDataType() {
		return ServiceLineDataType.ENCOUNTERS;
	}


}
