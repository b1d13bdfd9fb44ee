/*
 * Calculation tied to a single overhead scenario, always reporting CalculationEnum.Overhead as its
 * kind. It keeps the set of job join records for its runs. Its display members (getEnumSelectable,
 * getDisplayAttributes, getDisplayAttributeSDL, getDisplayValue) all throw
 * UnsupportedOperationException, so it cannot be passed to code that lists or renders calculations
 * through them.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.common.domain.AbstractCalculation;
import com.renmevel.common.domain.CalculationEnum;
import com.renmevel.costing.domain.OverHeadScenario;
import com.renmevel.domain.EnumSelectable;

import java.util.List;
import java.util.Set;

/**
 * AllocationCalculation is a calculation which operates on an OverHeadScenario.
 */
public class AllocationCalculation extends AbstractCalculation {
	private OverHeadScenario overHeadScenario;

	/**
	 * Join records pairing this calculation with jobs and start times; each record builds its key
	 * from this calculation's key.
	 */
	private Set<AllocationCalculationJobJn> calculationJobJns;

	public OverHeadScenario getOverHeadScenario() {
		return overHeadScenario;
	}

	public void setOverHeadScenario(OverHeadScenario ohScenario) {
		this.overHeadScenario = ohScenario;
	}

	public Set<AllocationCalculationJobJn> getCalculationJobJns() {
		return calculationJobJns;
	}

	public void setCalculationJobJns(Set<AllocationCalculationJobJn> calculationJobJns) {
		this.calculationJobJns = calculationJobJns;
	}

	@Override
	public CalculationEnum getCalculationEnum() {
		return CalculationEnum.Overhead;
	}

	@Override
	public EnumSelectable getEnumSelectable() {
		// Display members are not supported here; callers get an exception rather than a value.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<String> getDisplayAttributes() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getDisplayAttributeSDL(String attrName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getDisplayValue(String attrName) {
		throw new UnsupportedOperationException();
	}
}
