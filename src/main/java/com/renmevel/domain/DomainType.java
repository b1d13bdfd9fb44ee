/*
 * Enumerates the kinds of data the domain layer handles, grouped by the inline comments into
 * loads, entry-only types, status, revenue, thresholds, service line, workforce and micro detail.
 * Each constant carries three values fixed at construction: an SDL key returned through
 * EnumDisplayable, the dimensions a table load of that type is keyed on, and a time granularity
 * flag. Plain getters read them back. getId exposes the ordinal, so a constant's id depends on
 * where it is declared.
 */
package com.renmevel.domain;

public enum DomainType implements EnumDisplayable {

	// loads
	NONE("enum.domain.type.none",new DimensionsEnum[] {}, false),
	
	/**
	 * Load types list FINANCIAL_SET, ENTITY and DEPARTMENT first, then the dimension specific to
	 * the data, here ACCOUNT; several later entries start with the same three.
	 */
	GENERAL_LEDGER("enum.domain.type.gl",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.ACCOUNT}, false),
	STATISTIC("enum.domain.type.statisticDataItem",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.STATISTIC}, false),
	/**
	 * HOURS and SALARY pass true for time granularity while FTE, with the same five dimensions,
	 * passes false, so the flag is chosen independently of the dimension list.
	 */
	HOURS("enum.domain.type.hours",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.PAY_TYPE},true),
	FTE("enum.domain.type.fte",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.PAY_TYPE}, false),
	/**
	 * An empty dimension array means a load of this type has no dimensional combinations; every
	 * entry-only type below uses one.
	 */
	FTE_DIVISOR("enum.domain.type.fte.divisor",new DimensionsEnum[] {}, false),
	SALARY("enum.domain.type.salary", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.PAY_TYPE},true),
	WAGE_RATE("enum.domain.type.wage.rate",new DimensionsEnum[] {}, false),
	INFLATION("enum.domain.type.inflation",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.ACCOUNT}, false),
	RAISES("enum.domain.type.raises",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT,DimensionsEnum.JOB_CODE,DimensionsEnum.RAISE_TYPE}, false),
	COSTING("enum.domain.type.costing",new DimensionsEnum[] {}, false),
	JOURNAL_DETAIL("enum.domain.type.journal.detail",new DimensionsEnum[] {}, false),
	ALLOCATION_RULE("enum.domain.type.allocation.rule",new DimensionsEnum[] {}, false),
	ACCOUNT_PAYABLE_DETAIL("enum.domain.type.account.payable.detail",new DimensionsEnum[] {}, false),
	
	// entry only
	DEPARTMENT("enum.domain.type.dept",new DimensionsEnum[] {}, false),	
	ENTITY("enum.domain.type.entity", new DimensionsEnum[] {}, false),
	ACCOUNT("enum.domain.type.account", new DimensionsEnum[] {}, false),
	STAT("enum.domain.type.statistic", new DimensionsEnum[] {}, false),
	JOB_CODE("enum.domain.type.job.code", new DimensionsEnum[] {}, false),
	PAY_TYPE("enum.domain.type.pay.type",new DimensionsEnum[] {}, false),
	EMPLOYEE("common.employee",new DimensionsEnum[] {}, false),
	KEY_INDICATOR("enum.domain.type.key.indicator",new DimensionsEnum[] {}, false),
	CHARGECODE("enum.domain.type.chargecode",new DimensionsEnum[] {}, false),
	PAY_TYPE_DISTRIBUTION_DEFAULT("enum.domain.type.pay.type.distribution.default",new DimensionsEnum[] {}, false),
	ACCOUNT_DISTRIBUTION_DEFAULT("enum.domain.type.account.distribution.default",new DimensionsEnum[] {}, false),
	COST_PROCESS_SCENARIO_PRICE_LIST("enum.domain.type.cost.process.scenario.price.list",new DimensionsEnum[] {}, false),
	COST_PROCESS_SCENARIO_VARIABILITY("enum.domain.type.cost.process.scenario.variability",new DimensionsEnum[] {}, false),
	
	// status and assumptions
	PAY_TYPE_DIFFERENTIAL("enum.domain.type.pay.type.differential",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.PAY_TYPE}, false),
	/**
	 * DEPARTMENT_RESPONSIBILITY and WORKFLOW_STATUS start from BUDGET_PROCESS instead of
	 * FINANCIAL_SET and stop at DEPARTMENT.
	 */
	DEPARTMENT_RESPONSIBILITY("enum.domain.type.department.responsibility",new DimensionsEnum[] {DimensionsEnum.BUDGET_PROCESS, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT}, false),
	WORKFLOW_STATUS("enum.domain.type.workflow.status",new DimensionsEnum[] {DimensionsEnum.BUDGET_PROCESS, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT}, false),
	
	// revenue
	RVU("enum.domain.type.rvus",new DimensionsEnum[] {DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.CHARGE_CODE, DimensionsEnum.MODIFIER}, false),
	
	// thresholds
	GL_THRESHOLD("enum.domain.type.gl",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.ACCOUNT, DimensionsEnum.MEASURE}, false),
	/**
	 * Each threshold type reuses the SDL key of a load type (GL_THRESHOLD with GENERAL_LEDGER,
	 * this one with HOURS, VOLUME_THRESHOLD with STATISTIC) and adds MEASURE as its last
	 * dimension; this one also keeps JOB_CODE but drops PAY_TYPE.
	 */
	STAFFING_THRESHOLD("enum.domain.type.hours",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.MEASURE}, false),
	VOLUME_THRESHOLD("enum.domain.type.statisticDataItem",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.STATISTIC, DimensionsEnum.MEASURE}, false),
	/**
	 * KPI_THRESHOLD shares its key with KEY_INDICATOR and, unlike the other thresholds, has no
	 * dimensions.
	 */
	KPI_THRESHOLD("enum.domain.type.key.indicator",new DimensionsEnum[] {}, false),
	
	// service line
	SERVICE_LINE("enum.domain.type.service.line", new DimensionsEnum[] {}, false),
	/**
	 * SERVICE_ENCOUNTERS and SERVICE_REIMBURSE list the same five dimensions in the same order,
	 * with SERVICE_LINE before the V4 practitioner and insurance plan dimensions; among the
	 * service line types only SERVICE_COST_DISTRO_TO_GL lists DEPARTMENT.
	 */
	SERVICE_ENCOUNTERS("enum.domain.type.service.line.encounters", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE, DimensionsEnum.PRACTITIONER_V4, DimensionsEnum.INSURANCE_PLAN_V4}, false),
	SERVICE_RESOURCE_UTIL_PROFILES("enum.domain.type.resource.util.profile", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.CHARGE_CODE, DimensionsEnum.SERVICE_LINE}, false),
	/**
	 * The four charge item types from here share one six-dimension list; the unit cost type after
	 * them keeps only FINANCIAL_SET, ENTITY and CHARGE_CODE.
	 */
	SERVICE_CHARGE_ITEM_VOL("enum.domain.type.charge.item.vol", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.PRACTITIONER_V4, DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.CHARGE_CODE, DimensionsEnum.SERVICE_LINE}, false),
	SERVICE_CHARGE_ITEM_REV("enum.domain.type.charge.item.rev", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.PRACTITIONER_V4, DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.CHARGE_CODE, DimensionsEnum.SERVICE_LINE}, false),
	SERVICE_CHARGE_ITEM_PRICES("enum.domain.type.charge.item.prices", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.PRACTITIONER_V4, DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.CHARGE_CODE, DimensionsEnum.SERVICE_LINE}, false),
	SERVICE_CHARGE_ITEM_COST("enum.domain.type.charge.item.cost", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.PRACTITIONER_V4, DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.CHARGE_CODE, DimensionsEnum.SERVICE_LINE}, false),
	
	SERVICE_CHARGE_ITEM_UNIT_COST("enum.domain.type.charge.item.unit.cost", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.CHARGE_CODE}, false),
	SERVICE_REIMBURSE("enum.domain.type.service.reimburse", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE, DimensionsEnum.PRACTITIONER_V4,  DimensionsEnum.INSURANCE_PLAN_V4}, false),
	/**
	 * Keyed by ENTITY, DEPARTMENT and COST_COMPONENT_V4 with no FINANCIAL_SET, unlike the other
	 * service line types that have dimensions.
	 */
	SERVICE_COST_DISTRO_TO_GL("enum.domain.type.cost.distro.gl", new DimensionsEnum[] {DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.COST_COMPONENT_V4}, false),
	
	// workforce micro ingredients
	EMPLOYEE_HOURS("enum.domain.type.employee.hours", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.EMPLOYEE, DimensionsEnum.PAY_TYPE},true),
	/**
	 * EMPLOYEE_FTE and EMPLOYEE_EXPENSES, like EMPLOYEE_HOURS above, insert EMPLOYEE between
	 * JOB_CODE and PAY_TYPE and set time granularity, whereas the aggregate FTE type does not.
	 */
	EMPLOYEE_FTE("enum.domain.type.employee.fte", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.EMPLOYEE, DimensionsEnum.PAY_TYPE},true),
	EMPLOYEE_EXPENSES("enum.domain.type.employee.expenses", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.EMPLOYEE, DimensionsEnum.PAY_TYPE},true),
	
	/**
	 * EMPLOYEE_RAISES drops JOB_CODE and leaves time granularity off, while EMPLOYEE_WAGE_RATE
	 * below keeps JOB_CODE, has no PAY_TYPE, and turns it on.
	 */
	EMPLOYEE_RAISES("enum.domain.type.employee.raises", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.EMPLOYEE, DimensionsEnum.RAISE_TYPE},false),
	EMPLOYEE_WAGE_RATE("enum.domain.type.employee.wage.rate", new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.EMPLOYEE},true),
	/**
	 * WAGE_RATE_JOB_CODE shares its SDL key with EMPLOYEE_WAGE_RATE and, like the micro detail
	 * types, starts with DimensionsEnum.UNKNOWN and lists TIME explicitly as a dimension.
	 */
	WAGE_RATE_JOB_CODE("enum.domain.type.employee.wage.rate", new DimensionsEnum[] {DimensionsEnum.UNKNOWN, DimensionsEnum.ENTITY, DimensionsEnum.TIME, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE},false),

	// volume and revenue
	CHARGEABLEACTIVITY_STATISTIC_FACTORS("enum.domain.type.chargeableactivity.statistic.factors",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.STATISTIC, DimensionsEnum.CHARGE_CODE}, false),
	
	// employee report
	EMPLOYEE_RPT("enum.domain.type.employee.rpt",new DimensionsEnum[] {DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.EMPLOYEE, DimensionsEnum.PAY_TYPE}, false),
	
	// micro detail
	ASSIGNED_MICRO_DETAIL("enum.domain.type.assigned.micro.detail", new DimensionsEnum[] {DimensionsEnum.UNKNOWN, DimensionsEnum.ENTITY, DimensionsEnum.TIME, DimensionsEnum.DEPARTMENT, DimensionsEnum.COST_COMPONENT, DimensionsEnum.CHARGE_CODE},false),
	MICRO_JOB("enum.domain.type.assigned.micro.detail.job", new DimensionsEnum[] {DimensionsEnum.UNKNOWN, DimensionsEnum.ENTITY, DimensionsEnum.TIME, DimensionsEnum.DEPARTMENT, DimensionsEnum.COST_COMPONENT, DimensionsEnum.CHARGE_CODE, DimensionsEnum.JOB_CODE},false),
	/**
	 * MICRO_SUPPLY reuses MICRO_JOB's SDL key and differs only in its last dimension, SUPPLY_CODE
	 * instead of JOB_CODE.
	 */
	MICRO_SUPPLY("enum.domain.type.assigned.micro.detail.job", new DimensionsEnum[] {DimensionsEnum.UNKNOWN, DimensionsEnum.ENTITY, DimensionsEnum.TIME, DimensionsEnum.DEPARTMENT, DimensionsEnum.COST_COMPONENT, DimensionsEnum.CHARGE_CODE, DimensionsEnum.SUPPLY_CODE},false),
	/**
	 * MICRO_CONTAINER keeps the first five dimensions of ASSIGNED_MICRO_DETAIL and stops at
	 * COST_COMPONENT, without CHARGE_CODE.
	 */
	MICRO_CONTAINER("enum.domain.type.micro.container", new DimensionsEnum[] {DimensionsEnum.UNKNOWN, DimensionsEnum.ENTITY, DimensionsEnum.TIME, DimensionsEnum.DEPARTMENT, DimensionsEnum.COST_COMPONENT}, false),
	
	// misc non-traditional
	MAP_REV_TO_GL("enum.domain.type.map.rev.gl", new DimensionsEnum[] {DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.ACCOUNT}, false),
	
	/**
	 * Because getId returns the ordinal, inserting or reordering a constant anywhere above shifts
	 * the id of every constant after it; appending just before this semicolon leaves existing ids
	 * unchanged.
	 */
	;
	
	static final DimensionsEnum[] NO_DEPENCY_DIMS = {};
	private final String sdlKey;
	/**
	 * Kept exactly as passed to the constructor; getDependentDims hands out this same array.
	 */
	private final DimensionsEnum[] dependentDims;
	private final boolean timeGranualarity;
	
	/**
	 * The third argument becomes timeGranualarity; nothing validates the arrays, so each
	 * constant's dimension list is exactly the literal written beside it.
	 */
	DomainType(String sdlKey,DimensionsEnum[] dependentDims, boolean granualarity) {
		this.sdlKey = sdlKey;
		this.dependentDims = dependentDims;
		this.timeGranualarity = granualarity;
	}
	
	public int getId() {
		// Ordinals are zero-based in declaration order, so NONE is 0 and GENERAL_LEDGER is 1.
		return this.ordinal();
	}
	
	@Override
	public String getSDLKey() {
		// Several constants share a key, for example GENERAL_LEDGER and GL_THRESHOLD, so this
		// value alone cannot be mapped back to a single constant.
		return this.sdlKey;
	}
	
	
	/**
	 * Dimensional combinations supported by a table load of this DomainType.
	 * Types that are entry only, ie Department, KeyIndicator, have none.
	 * @return the dependent dimensions
	 */
	public DimensionsEnum[] getDependentDims() {
		// Returns the enum's own array rather than a copy, so a caller writing into it changes the
		// result for every later caller of this constant.
		return this.dependentDims;
	}


	public boolean hasTimeGranualarity() {
		// True only for HOURS, SALARY, EMPLOYEE_HOURS, EMPLOYEE_FTE, EMPLOYEE_EXPENSES and
		// EMPLOYEE_WAGE_RATE.
		return timeGranualarity;
	}
}
