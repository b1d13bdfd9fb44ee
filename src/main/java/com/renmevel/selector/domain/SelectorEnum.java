/*
 * Lists each kind of selectable data the selector handles, and gives each one a display code, a
 * numeric id, and singular and plural SDL keys. Ids below the seed are plain literals, and later
 * constants are offsets from SELECTOR_ENUM_ID_SEED. getById turns a stored id back into a
 * constant, and returns UNKNOWN instead of null when nothing matches. getSDLKey answers with the
 * singular key.
 */
package com.renmevel.selector.domain;

import com.renmevel.domain.EnumSelectable;

public enum SelectorEnum implements EnumSelectable {
	
	/**
	 * getById also returns UNKNOWN as the fallback for any unmatched id, and UNKNOWN's own id is
	 * 0, so getById(0) and getById(1) both give UNKNOWN. It shares its placeholder SDL keys with
	 * DATE, DAY, MONTH and CODE_SET.
	 */
	UNKNOWN ("Unknown - system error", 0, "make.this.sdl", "make.this.sdl"),
	HCPCS_MASTER ("HCPCS Master", 2, "common.hcpcs.master", "common.hcpcs.masters"),
	HCPCS_MODIFIER ("HCPCS Modifier", 3, "common.hcpcs.modifier", "common.hcpcs.modifiers"),
	ACCOUNT_CATEGORY("GL Account Category", 4, "common.account.category", "common.account.categories"),
	ACCOUNT_TYPE("GL Account Type", 5, "common.account.type", "common.account.types"),
	COST_SCENARIO("Cost Scenario", 6, "common.costscenario", "common.costscenarios"),
	PATIENT_TYPE("Patient Type", 7, "common.patient.type", "common.patient.types"),
	/**
	 * DATE, DAY and MONTH all carry the code "Date-Time", so the code alone cannot tell them apart
	 * and only the id can.
	 */
	DATE("Date-Time", 8, "make.this.sdl", "make.this.sdl"),
	DAY("Date-Time", 9, "make.this.sdl", "make.this.sdl"),
	MONTH("Date-Time", 10, "make.this.sdl", "make.this.sdl"),
	CARE_SETTING("Care Setting", 11, "common.caresetting", "common.caresettings"),
	SERVICE_AREA("Service Area", 12, "common.servicearea", "common.serviceareas"), 
	MARKET("Market", 13, "common.market", "common.markets"),
	ENTITY_TYPE("Entity Type", 14, "maintenance.entity.type", "maintenance.entity.types"),
	CODE_SET("Code Set", 15, "make.this.sdl", "make.this.sdl"),
	CODE_TYPE("Code Type", 16, "common.codetype", "common.codetypes"),
	DEPARTMENT_TYPE("DepartmentType", 17, "common.departmenttype", "common.departmenttypes"),
	JOB_CODE_TYPE("JobCodeType", 18, "common.jobcodetype", "common.jobcodetypes"),
	PAY_TYPE_TYPE("PayTypeType", 19, "common.paytypetype", "common.paytypetypes"),
	/**
	 * Several constants use the same key for singular and plural, so getSdlPlural returns exactly
	 * what getSDLKey returns for them.
	 */
	INSURANCE_PLAN_MASTER("Insurance Plan Master", 22, "maintenance.entity.benefitplan", "maintenance.entity.benefitplan"),
	REVENUE_CODE_MASTER("Revenue Code Master", 23, "common.revenue.code.master", "common.revenue.code.master"),
	FEE_SCHEDULE_MASTER("Fee Schedule Master", 24, "common.fee.schedule.master", "common.fee.schedule.master"),
	DATA_TYPE_SEL("Data Type", 25, "common.data.type", "common.data.types"),
		
	
	//ids below are seeded at SELECTOR_ENUM_ID_SEED
	PAY_PERIOD_CONFIG("Pay Period Config", SelectorEnum.SELECTOR_ENUM_ID_SEED + 0, "common.pay.period.config", "common.pay.period.config"),
	FISCAL_YEAR_CONFIG("Fiscal Year Config", SelectorEnum.SELECTOR_ENUM_ID_SEED + 1, "common.fiscal.year.config", "common.fiscal.year.config"),
	/**
	 * The offsets jump from 1 to 3 here, and from 8 to 10 below, so no constant has id 10002 or
	 * 10009, and getById of either returns UNKNOWN.
	 */
	DEFAULT_PAY_TYPE_DISTRIBUTION("DefaultPayTypeDistribution", SelectorEnum.SELECTOR_ENUM_ID_SEED + 3, "pay.type.distribution.default", "pay.type.distributions.default"),
	DATA_PREPARATION_SCENARIO("DataPreparationScenario", SelectorEnum.SELECTOR_ENUM_ID_SEED + 4, "common.data.type", "common.data.types"),
	DATA_PREPARATION_RULE("DataPreparationRule", SelectorEnum.SELECTOR_ENUM_ID_SEED + 5, "common.data.prep.rule", "common.data.prep.rule"),
	DEFAULT_GL_ACCOUNT_DISTRIBUTION("DefaultGLAccountDistribution", SelectorEnum.SELECTOR_ENUM_ID_SEED + 6, "gl.account.distribution.default", "gl.account.distributions.default"),
	DATA_PREPARATION_CALCULATION("DataPreparationCalculation", SelectorEnum.SELECTOR_ENUM_ID_SEED + 7, "common.job", "common.job"),
	HCPCS_CODE("HCPCS Code", SelectorEnum.SELECTOR_ENUM_ID_SEED + 8, "common.hcpcs.code", "common.hcpcs.codes"),
	/**
	 * Many log constants share the keys "common.log", so SDL keys are not unique, and only the id
	 * can be used to look a constant back up.
	 */
	DATA_PREPARATION_CALCULATION_LOG("DataPreparationCalculation Log", SelectorEnum.SELECTOR_ENUM_ID_SEED + 10 , "common.log", "common.log"),
	DATA_PREPARATION_SCENARIO_MONTHLY_ACCRUALS("DataPreparationScenarioMonthlyAccruals",SelectorEnum.SELECTOR_ENUM_ID_SEED + 11 , "prepdata.monthly.accruals", "prepdata.monthly.accruals"),
	DATA_PREPARATION_SCENARIO_RECLASS_AND_ADJUSTMENTS("DataPreparationScenarioReclassAndAdjustments", SelectorEnum.SELECTOR_ENUM_ID_SEED + 12, "prepdata.reclass.and.adjustments", "prepdata.reclass.and.adjustments"),

	
	BUDGET_CALCULATION("BudgetCalculation", SelectorEnum.SELECTOR_ENUM_ID_SEED + 13, "calculation.budget", "calculation.budgets"),
	FLEXED_BUDGET_CALCULATION("FlexedBudgetCalculation", SelectorEnum.SELECTOR_ENUM_ID_SEED + 14, "calculation.flexed.budget", "calculation.flexed.budgets"),

	CALCULATION_COMPONENTS("CalculationComponents", SelectorEnum.SELECTOR_ENUM_ID_SEED + 15, "common.component", "common.component"),

	BUDGET_CALCULATION_LOG("BudgetCalculationLog", SelectorEnum.SELECTOR_ENUM_ID_SEED + 16, "common.log", "common.log"),

	DEPARTMENT_RESPONSIBILITY("DepartmentResponsibility", SelectorEnum.SELECTOR_ENUM_ID_SEED + 17, "dept.responsibility", "dept.responsibilities"),
	WORKFLOW_STATUS("WorkflowStatus", SelectorEnum.SELECTOR_ENUM_ID_SEED + 18, "budget.status", "budget.status"),

	DATA_PREPARATION_SCENARIO_CALCULATION_LOG("DataPrepScenarioCalculationLog", SelectorEnum.SELECTOR_ENUM_ID_SEED +19 , "common.log", "common.log"),
	
	RVU("RVU", SelectorEnum.SELECTOR_ENUM_ID_SEED + 20, "common.rvu", "common.rvu"),

	COST_MODEL("CostModel", SelectorEnum.SELECTOR_ENUM_ID_SEED + 21, "common.cost.model", "common.cost.model"),
	
	//measure kpi
	KPI_DIMENSIONS("KPIDimensions", SelectorEnum.SELECTOR_ENUM_ID_SEED + 22, "maintenance.measure.dimension", "maintenance.measure.dimension"),

	SERVICE_CLASSIFICATION_SCHEME("Service Classification Scheme", SelectorEnum.SELECTOR_ENUM_ID_SEED + 23, "common.service.classification.scheme", "common.service.classification.scheme"),
	ASSIGNED_COST_DESTINATION("Assigned Cost Destination", SelectorEnum.SELECTOR_ENUM_ID_SEED + 24, "common.assigned.cost.destination", "common.assigned.cost.destination"),
	
	
	SERVICE_LINE_AGGREGATION_CALCULATION("ServiceLineAggregationCalculation", SelectorEnum.SELECTOR_ENUM_ID_SEED + 25, "calculation.service.line.aggregation", "calculation.service.line.aggregations"),
	SERVICE_LINE_AGGREGATION_CALCULATION_LOG("Service Line Aggregation Calculation Log", SelectorEnum.SELECTOR_ENUM_ID_SEED + 26, "common.log", "common.log"),
	
	COSTING_DEPARTMENT_GROUP("CostingDepartmentGroup", SelectorEnum.SELECTOR_ENUM_ID_SEED + 27, "costing.department.group", "costing.department.groups"),
	
	CONTRACT("Contract", SelectorEnum.SELECTOR_ENUM_ID_SEED + 28, "common.contract", "common.contracts"),
	CONTRACT_BATCH("ContractBatch", SelectorEnum.SELECTOR_ENUM_ID_SEED + 29, "common.contract.batch", "common.contract.batches"),
	CALCULATE_CONTRACT_LOG("CalculateContractLog", SelectorEnum.SELECTOR_ENUM_ID_SEED + 30, "common.log", "common.log"),
	SERVICE_LINE_FORECAST_CALCULATION("ServiceLineForecastCalculation", SelectorEnum.SELECTOR_ENUM_ID_SEED + 31, "calculation.service.line.forecast", "calculation.service.line.forecast"),
	SERVICE_LINE_FORECAST_CALCULATION_LOG("ServiceLineForecastCalculationLog", SelectorEnum.SELECTOR_ENUM_ID_SEED + 32, "common.log", "common.log"),
	SERVICE_CLASSIFICATION_SCHEME_LOG("Service Classification Scheme", SelectorEnum.SELECTOR_ENUM_ID_SEED + 33, "common.log", "common.log"),
	AGGREG_FIN_DATA_FOR_REPORTING("AggregFinDataForReporting", SelectorEnum.SELECTOR_ENUM_ID_SEED + 34, "common.log", "common.log"),
	AGGREG_FIN_DATA_FOR_REPORTING_LOG("AggregFinDataForReportingLog", SelectorEnum.SELECTOR_ENUM_ID_SEED + 35, "common.log", "common.log"),
	/**
	 * A new constant goes before this semicolon, and the next free offset is 36, which gives id
	 * 10036.
	 */
	;
	
	
	/**
	 * This must stay a static final int set from a literal, so that the constant initializers
	 * above see 10000 and not a default 0.
	 */
	public static final int SELECTOR_ENUM_ID_SEED = 10000;
	
	/**
	 * These four fields are set only by the constructor, and no shown method changes them
	 * afterwards.
	 */
	private String code;
	private int id;
	private String sdlSingular;
	private String sdlPlural;
	
	private SelectorEnum(String code, int id, String sdlSingular, String sdlPlural) {
		this.code = code;
		this.id = id;
		this.sdlSingular = sdlSingular;
		this.sdlPlural = sdlPlural;
	}

	@Override
	public String getCode() {
		return this.code;
	}

	@Override
	public int getId() {
		return this.id;
	}
	
	@Override
	public String getSDLKey() {
		return getSdlSingular();
	}

	@Override
	public String getSdlPlural() {
		return sdlPlural;
	}

	@Override
	public String getSdlSingular() {
		return sdlSingular;
	}
	
	/**
	 * Scans values() in declaration order and returns the first constant whose id matches, so any
	 * duplicate id would resolve to the earlier constant. For example, getById(10008) gives
	 * HCPCS_CODE. An id with no match gives UNKNOWN, so callers should test for UNKNOWN, not null.
	 */
	public static SelectorEnum getById (int id) {
		for (SelectorEnum dimension : values())
			if (dimension.getId() == id)
				return dimension;
		return  UNKNOWN;
	}
}
