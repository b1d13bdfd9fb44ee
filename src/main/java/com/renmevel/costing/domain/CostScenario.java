/*
 * Costing Scenario that owns two join sets: entity-and-charge-code joins, read through the
 * getStudiedChargeCodes filters, and cost component joins, read as a list and rewritten through
 * ParentChildJoinUtil.setValuesWithOrder. Both constructors create the sets as LinkedHashSets, so
 * the returned lists follow insertion order unless a setter replaces a set. It also carries an
 * overhead scenario, a case costing flag and a check on the span between its start and end months.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class CostScenario extends	Scenario {
	
	private Set<CostScenarioEntityChargeCodeJoin> costScenarioEntityChargeCodeJoins;
	private Set<CostScenarioCostComponentJoin> costScenarioCostComponentJoins;
	private boolean caseCostingUsable;
	private OverHeadScenario overHeadScenario;

	public CostScenario() {
		costScenarioEntityChargeCodeJoins = new LinkedHashSet<CostScenarioEntityChargeCodeJoin>();
		costScenarioCostComponentJoins = new LinkedHashSet<CostScenarioCostComponentJoin>();
		
	}
	
	public CostScenario(String description) {
		super( description);
		costScenarioEntityChargeCodeJoins = new LinkedHashSet<CostScenarioEntityChargeCodeJoin>();
		costScenarioCostComponentJoins = new LinkedHashSet<CostScenarioCostComponentJoin>();
	}

	public Set<CostScenarioEntityChargeCodeJoin> getCostScenarioEntityChargeCodeJoins() {
		return costScenarioEntityChargeCodeJoins;
	}

	public void setCostScenarioEntityChargeCodeJoins(Set<CostScenarioEntityChargeCodeJoin> costScenarioEntityChargeCodeJoins) {
		this.costScenarioEntityChargeCodeJoins = costScenarioEntityChargeCodeJoins;
	}

	public boolean isCaseCostingUsable() {
		return caseCostingUsable;
	}

	public void setCaseCostingUsable(boolean caseCostingUsable) {
		this.caseCostingUsable = caseCostingUsable;
	}

	// valid when the scenario spans fewer than 12 whole months
	public boolean isDateRangeValid() {
		DateTime startMonth = new DateTime(this.getStartMonth());
		DateTime endMonth = new DateTime(this.getEndMonth());
		// Counts whole months only: 1 Jan to 31 Dec is 11 months and passes, 1 Jan to 1 Jan of the
		// next year is 12 and fails; an end before the start gives a negative count, which also
		// passes.
		Period per = new Period(startMonth, endMonth, PeriodType.months());
		return (per.getMonths() < 12);
	}

	public OverHeadScenario getOverHeadScenario() {
		return overHeadScenario;
	}

	public void setOverHeadScenario(OverHeadScenario overHeadScenario) {
		this.overHeadScenario = overHeadScenario;
	}

	public List<CostComponent> getCostComponents() {
		List<CostComponent> acList = new ArrayList<CostComponent>();
		// Builds a new list on each call, so editing the result does not touch the joins; changes
		// reach them only through setCostComponents.
		for (CostScenarioCostComponentJoin glaj : costScenarioCostComponentJoins) {
			acList.add(glaj.getCostComponent());
		}
		return acList;
	}
	
	public void setCostComponents(List<CostComponent> newCostComponents) {
		// Hands setValuesWithOrder the new list, the current components read from the joins, the
		// join class, this scenario as parent and the live join set.
		ParentChildJoinUtil.setValuesWithOrder(newCostComponents, this.getCostComponents(), CostScenarioCostComponentJoin.class, this,
				costScenarioCostComponentJoins);
	}
	
	/**
	 * Returns the charge codes linked to this cost scenario for the given entity.
	 */
	public List<ChargeCode> getStudiedChargeCodes(Entity entity) {
		List<ChargeCode> ccList = new ArrayList<ChargeCode>();
		for (CostScenarioEntityChargeCodeJoin cseccj : costScenarioEntityChargeCodeJoins) {
			// Uses equals on each join's entity, so every join in the set needs a non-null entity
			// here.
			if (cseccj.getEntity().equals(entity)) {
				ccList.add(cseccj.getChargeCode());
			}
		}
		return ccList;

	}

	public List<ChargeCode> getStudiedChargeCodes(Entity entity, DepartmentCode dep) {
		List<ChargeCode> ccList = new ArrayList<ChargeCode>();
		for (CostScenarioEntityChargeCodeJoin cseccj : costScenarioEntityChargeCodeJoins) {
			// Unlike the one-argument form, null joins are skipped; each remaining join still
			// needs an entity and a charge code with a department code.
			if (cseccj != null && cseccj.getEntity().equals(entity) && cseccj.getChargeCode().getDepartmentCode().equals(dep)) {
				ccList.add(cseccj.getChargeCode());
			}
		}
		return ccList;
	}

	public List<ChargeCode> getStudiedChargeCodes(Entity entity, List<DepartmentCode> deps) {
		List<ChargeCode> ccList = new ArrayList<ChargeCode>();
		// Results are appended department by department in the given order: listing a department
		// twice repeats its charge codes, and an empty list gives an empty result.
		for (DepartmentCode dep : deps) {
			ccList.addAll(getStudiedChargeCodes(entity, dep));
		}
		return ccList;
	}

	/**
	 * Private, so outside this class the component join set is replaced only here, while the
	 * entity charge code set has a public setter.
	 */
	private void setCostScenarioCostComponentJoins(Set<CostScenarioCostComponentJoin> costScenarioCostComponentJoins) {
		this.costScenarioCostComponentJoins = costScenarioCostComponentJoins;
	}

	public Set<CostScenarioCostComponentJoin> getCostScenarioCostComponentJoins() {
		return costScenarioCostComponentJoins;
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.COST_SCENARIO;
	}

	@Override
	public CodeSet getCodeSet() {
		// Cost scenarios have no code set, so callers always get null.
		return null;
	}

}
