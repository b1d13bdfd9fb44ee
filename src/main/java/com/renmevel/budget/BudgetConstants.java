/*
 * Gathers the budget module's shared values as public static final constants, with no methods and
 * no state. Most are strings: dotted keys such as "enum.forecast.direct.entry", camel-case names
 * such as "cellFillStartMonth", upper-case identifiers with a numeric suffix such as "ENTITY-1",
 * and some spaced display text. A few are int limits and precisions. Each field is a compile-time
 * constant, so Java copies its value into every class that uses it, and a changed value reaches
 * those classes only when they are recompiled.
 */
package com.renmevel.budget;

public class BudgetConstants {
	
	/**
	 * The value is upper-case, so it is a different key from the lower-case FORECAST below. String
	 * keys compare character by character, so "FORECAST_TYPE" never equals "forecast".
	 */
	public static final String FORECAST_TYPE = "FORECAST_TYPE";
	
	public static final String CELL_FILL_START_MONTH = "cellFillStartMonth";
	
	public static final String FORECAST_BASED_ON = "forecastBasedOn";
	
	public static final String FORECAST = "forecast";
	
	public static final String FORECAST_RADIO = "forecastRadio";
	
	public static final String DOMAIN_TYPE = "DOMAIN_TYPE";
	
	public static final String END_MONTH = "endMonth";

	public static final String END_SRC_MONTH = "endSrcMonth";
	
	
	/**
	 * ENTITY_1 ("ENTITY-1") and ENTITY ("Entity") differ in both case and suffix, so one cannot
	 * stand in for the other in an equals check or a map lookup.
	 */
	public static final String ENTITY_1= "ENTITY-1";
	
	public static final String ENTITY = "Entity";
	
	public static final String STAFF_HR = "STAFF_HR";
	
	public static final String ENTER_RATES = "enterRates";
	
	public static final String BASE_WAGE_RATE = "baseWageRate";	
	
	public static final String SAME = "same";
	
	
	
	
	// Forecast Methods - GL Accounts
	
	public static final String ENUM_FORECAST_DIRECT_ENTRY_SDL_KEY = "enum.forecast.direct.entry";

	/**
	 * Every GL forecast key shares the "enum.forecast." prefix and differs only in its last
	 * segments. Each key is compared as a whole string, so one changed character gives a different
	 * key.
	 */
	public static final String ENUM_FORECAST_ANOTHER_YEARS_DATA_SDL_KEY = "enum.forecast.another.year";

	/**
	 * The key ends in ".annualize", while the display text MONTHLY_AVERAGE_ANNUALIZE reads
	 * "Monthly Average (Annualize)". They are separate strings and neither replaces the other.
	 */
	public static final String ENUM_FORECAST_MONTHLY_AVERAGE_SDL_KEY = "enum.forecast.monthly.average.annualize";

	public static final String ENUM_FORECAST_ANOTHER_GL_SDL_KEY = "enum.forecast.another.gl";

	public static final String ENUM_FORECAST_STATISTIC_VOLUME_SDL_KEY = "enum.forecast.statistic.volume";

	public static final String ENUM_FORECAST_ANOTHER_STATISTIC_SDL_KEY = "enum.forecast.another.statistic";

	public static final String ENUM_FORECAST_BUDGET_COMPARISON_SDL_KEY = "enum.forecast.budget.comparison";

	public static final String ENUM_FORECAST_PERCENT_OF_HOURS_SDL_KEY = "enum.forecast.percent.hours";
	
	public static final String ENUM_FORECAST_PAYTYPE_DISTRIBUTION_SDL_KEY = "enum.forecast.pay.type.distribution";
	
	public static final String ENUM_FORECAST_OTHER_ENCOUNTERS_SDL_KEY = "enum.forecast.other.encounters";

	public static final String ENUM_FORECAST_RESOURCE_UTILIZATION_PROFILE_SDL_KEY = "enum.forecast.resource.utilization.profile";

	
	
	
	// Spread Methods -  Expenses GL Accounts
	
	public static final String ENUM_SPREAD_EVENLY_SDL_KEY  = "enum.spread.evenly";

	public static final String ENUM_SPREAD_DAYS_IN_MONTH_SDL_KEY = "enum.spread.days.in.month";

	/**
	 * The value starts with the same "enum.spread.evenly" text as ENUM_SPREAD_EVENLY_SDL_KEY and
	 * adds ".another.year". A startsWith test on the evenly key would match both, while exact
	 * comparison keeps them apart.
	 */
	public static final String ENUM_SPREAD_ANOTHER_YEARS_DISTRIBUTION_SDL_KEY = "enum.spread.evenly.another.year";

	public static final String ENUM_SPREAD_ANOTHER_STATISTIC_SDL_KEY = "enum.spread.another.statistic";

	public static final String ENUM_SPREAD_STATISTIC_VOLUME_SDL_KEY = "enum.spread.statistic.volume";

	public static final String ENUM_SPREAD_USER_DEFINED_SDL_KEY = "enum.spread.user.defined";

	public static final String ENUM_SPREAD_FTE_DIVISOR_SDL_KEY = "enum.spread.fte.divisor";

	public static final String ENUM_SPREAD_ANOTHER_PAYTYPE_SDL_KEY = "enum.spread.another.pay.type";

	public static final String ENUM_SPREAD_ANOTHER_GL_SDL_KEY = "enum.spread.another.gl.account";

	public static final String ENUM_SPREAD_OTHER_ENCOUNTERS_SDL_KEY = "enum.spread.other.encounters";

	public static final String ENUM_SPREAD_RESOURCE_UTILIZATION_PROFILE_SDL_KEY = "enum.spread.resource.utilization.profile";

	
	
	public static final String INSTANCE_TYPE = "INSTANCE_TYPE";
	
	/**
	 * MONTHS holds "monthArray" and MONTHS_SIMPLE holds "months", so the field names do not
	 * predict the stored text. Match on the value, not the name.
	 */
	public static final String MONTHS = "monthArray";

	public static final String MONTHS_SIMPLE = "months";
	
	public static final String MONTHLY_AVERAGE_ANNUALIZE = "Monthly Average (Annualize)";
	
	public static final String INFLATE = "INFLATE";
	
	/**
	 * The trailing space is part of the value, as it is for VOL, STAFF and REV. Joined to another
	 * string it leaves a gap: NW + SPREAD gives "NW Spread", while a trimmed constant would give
	 * "NWSpread".
	 */
	public static final String NW = "NW ";
	
	public static final String NO_METHOD = "no method";
	
	public static final String NO_RADIO = "no radio";
	
	/**
	 * Option codes are digits held as strings: SET_FORECAST_METHOD is "0", ADJUST_FORECAST_OPTION
	 * "2" and CLEAR_FORECAST_OPTION "3". Compare them with equals, because a parsed int never
	 * matches and a String built at runtime may not be == to the literal.
	 */
	public static final String ADJUST_FORECAST_OPTION = "2";
	
	public static final String VOL = "VOL ";
	
	public static final String VOL_BY_MONTH = "VOL_BY_MONTH"; 
	
	public static final String CHRG_ACT_VOL_BY_MONTH = "CHRG_ACT_VOL_BY_MONTH";
	
	public static final String CHARGE_ACTIVITY_VOL_BY_MONTH_DEPT_MGR = "CHARGE_ACTIVITY_VOL_BY_MONTH_DEPT_MGR"; 
	
	public static final String WAGE = "WAGE";

	public static final String SPREAD = "Spread";
	
	public static final String RAISES = "RAISES";

	/**
	 * The value has no underscore between RAISE and TYPE, unlike the field name. The same holds
	 * for the PAY_TYPE_*, JOB_CODE_1..3 and BUDGET_PROCESS_1 values.
	 */
	public static final String RAISE_TYPE_1 = "RAISETYPE-1";

	public static final String STAFF = "STAFF ";
	
	public static final String STAFFING_RADIO = "staffingRadio";
	
	public static final String START_MONTH = "startMonth";

	public static final String START_SRC_MONTH = "startSrcMonth";

	public static final String STARTING_MONTH = "startingMonth";
	
	public static final String STARTING_MONTH_INDEX = "startingMonthIndex";
	
	/**
	 * DAO names come in pairs with and without an "RW" segment, for example "statisticDataItemDAO"
	 * and "statisticDataItemRWDAO". The two strings differ, so each key reaches only its own
	 * entry.
	 */
	public static final String STATISTIC_DATA_ITEM_RW_DAO = "statisticDataItemRWDAO";
	
	public static final String STATISTIC_DATA_ITEM_DAO = "statisticDataItemDAO";

	public static final String STATISTIC_1 = "STATISTIC-1";

	public static final String STATISTIC_2 = "STATISTIC-2";

	public static final String STATISTIC_PLUS_PROXY = "STATISTIC-3";
	
	
	
	public static final String STATISTIC_DEPARTMENT = "statisticDepartment";
	
	/**
	 * Holds "STATISTIC-3", the same value as STATISTIC_PLUS_PROXY, so wherever either one serves
	 * as a key, both reach the same entry.
	 */
	public static final String STATISTIC_TO_FORECAST = "STATISTIC-3";  
	
	public static final String STATISTIC_VOLUME_METHOD= "Statistic Volume";
	
	public static final String STATISTIC_VOLUME = "statisticVolume";
	
	public static final String RADIO_BUTTON = "radioButton";	
	
	public static final String REV = "REV ";
	
	public static final String REV_BY_MONTH = "REV_BY_MONTH";
	
	public static final String REVISED_AMOUNT = "revisedAmount";
	
	public static final String FISCAL_YEAR_2006_BUDGET = "Fiscal Year 2006 Budget";
	
	public static final String FINANCIAL_SET_1 = "FINANCIAL_SET-1";
	
	public static final String FILL_START_MONTH = "fillStartMonth";
	
	public static final String FTE_DAO = "fteDivisorItemValueDAO";
	
	public static final String ANOTHER_DEPARTMENT = "AnotherDepartment";
	
	public static final String ANOTHER_STATISTIC = "Another Statistic";

	public static final String ANOTHER_JOB_CODE = "AnotherJobCode";
    
	public static final String ANOTHER = "another";
	
	public static final String ACCOUNT_1 = "ACCOUNT-1";
	
	public static final String ACCOUNT_2 = "ACCOUNT-2";
	
	public static final String ANOTHER_YEARS_DATA = "Another Year's Data";
	
	public static final String ASCENDING = "ASC";
	
	public static final String SOURCE_YEAR_BUDGETS = "budgets";
	
	public static final String SAME_DEPARTMENT = "SameDepartment";
	
	public static final String SAME_JOB_CODE = "SameJobCode";
	
	public static final String BUDGET_PROCESS_1 = "BUDGETPROCESS-1";
	
	public static final String SERVICE_LINE_PROCESS_1 = "SERVICELINEPROCESS-1";
	
	public static final String CALC_RATES = "calcRates";
	
	public static final String CALCULATE_FOR = "calculateFor";
	
	public static final String GLOBAL_CALCULATION_COMPLETION_PERCENTAGE = "globalCalculationCompletionPercentage";
	
	public static final String GLOBAL_CALCULATION_STATUS_MESSAGE = "globalCalculationStatusMessage";
	
	public static final String CALCULATE_FOR_2 = "calculateFor2";
	
	public static final String CALCULATE_FOR_LIST = "calculateForList";
	
	public static final String CLEAR_FORECAST_OPTION = "3";
	
	public static final String CHOICE_ONE = "choiceOne";
	
	public static final String CLEAR_ALL = "clearAll";
	
	public static final String CURRENT_BUDGET= "currentBudget";
	
	public static final String EMPLOYEE_1= "EMPLOYEE-1";
	
	public static final String PAY_TYPE_1 = "PAYTYPE-1";
	
	public static final String PAY_TYPE_2 = "PAYTYPE-2";

	public static final String PAY_TYPE_3 = "PAYTYPE-3";
	
	public static final String PAY_TYPE_LIST_VALUES = "payTypeListValues";
	
	public static final String PAY_TYPE_LIST = "payTypeList";
	
	public static final String PERCENTAGE_CHANGE = "percentageChange";
	
	public static final String PERCENT_VARIABILITY = "percentVariability";
	
	public static final String AMOUNT_CHANGE = "amountChange";
	
	public static final String RATE_CHANGE = "rateChange";
	
	public static final String PRECISION = "precision";
	
	public static final String DATA_ONLY = "dataOnly";
	
	public static final String DEPARTMENT_1 = "DEPARTMENT-1";

	public static final String DEPARTMENT_2 = "DEPARTMENT-2";
	
	/**
	 * DIRECT_ENTRY is spaced display text, while DIRECT_ENTRY_TOTAL_AMOUNT is a camel-case name.
	 * TOTAL_AMOUNT is display text again, "Total Amount", so the two total constants never match.
	 */
	public static final String DIRECT_ENTRY = "Direct Entry";
	
	public static final String DIRECT_ENTRY_TOTAL_AMOUNT = "directEntryTotalAmount";
	
	public static final String TOTAL_AMOUNT = "Total Amount";
	
	public static final String USE_INFLATION = "useInflation";
	
	public static final String NW_STATISTIC_VOLUME_ENTER_RATES = "nwStatisticVolumeEnterRates";
	
	public static final String INFLATE_BY_MONTH = "INFLATE_BY_MONTH";
	
	public static final String PRICE_CHANGE_BY_MONTH = "PRICE_CHANGE_BY_MONTH";
	
	
	public static final String INFLATE_EXPENSES= "INFLATE_EXPENSES";
	
	public static final String ANOTHER_STATISTIC_ENTER_RATE = "anotherStatisticEnterRate";
	
	
	public static final String GLOBAL_PANEL_FORM_BEAN = "globalPanelFormBean";
	
	public static final String GL_DATA_ITEM_DAO = "glDataItemDAO";

	public static final String GL_DATA_ITEM_RW_DAO = "glDataItemRWDAO";

	public static final String STAFFING_HOURS_DATA_ITEM_DAO = "staffingDataItemDAO";

	
	/** 
	 * Discriminator key, same value as INSTANCE_TYPE.
	 */
	public static final String DISCRIMINATOR = "INSTANCE_TYPE";

	
	
	/**
	 * Each FORWARD_ value is a camel-case name that need not mirror its field name.
	 * FORWARD_NWINFLATEEXPOPTIONSET holds "nwInflateExpGlobal", and the spread entries end in
	 * "Global".
	 */
	public static final String FORWARD_NWFORECASTEXPOPTIONCALC = "nwForecastExpOptionCalc";

	public static final String FORWARD_NWFORECASTEXPOPTIONVIEWEDIT = "nwForecastExpOptionViewEdit";

	public static final String FORWARD_NWINFLATEEXPOPTIONSET= "nwInflateExpGlobal";

	public static final String FORWARD_NWSPREADEXP = "nwSpreadExpenseGlobal";

	public static final String FORWARD_REVFORECASTEXPOPTIONCALC= "revForecastExpOptionCalc";

	public static final String FORWARD_REVFORECASTEXPOPTIONVIEWEDIT= "revForecastExpOptionViewEdit";

	public static final String FORWARD_REVSPREADEXP = "revSpreadExpenseGlobal";

	public static final String FORWARD_STAFFCREATERAISEPARAM = "staffCreateRaiseParam";
	
	public static final String FORWARD_STAFFCREATEWAGERATES = "staffCreateWageRates";

	public static final String FORWARD_STAFFFORECASTBENEFITSOPTIONCALC = "staffForecastBenefitsOptionCalc";

	public static final String FORWARD_STAFFFORECASTHRSOPTIONCALC = "staffForecastHrsOptionCalc";

	public static final String FORWARD_STAFFSPREADHRS = "staffSpreadHrsGlobal";

	public static final String FORWARD_VOLFORECASTEXPOPTIONCALC = "volForecastExpOptionCalc";
	
	/**
	 * The value is "volSpreadStatGlobal", so the stored text is what any comparison sees, not the
	 * letters of the field name.
	 */
	public static final String FORWARD_VOLSPREADTSTAT = "volSpreadStatGlobal";
	
	public static final String JOB_CODE_1 = "JOBCODE-1";
	
	public static final String JOB_CODE_2 = "JOBCODE-2";

	public static final String JOB_CODE_3 = "JOBCODE-3";

	/**
	 * JOB_CODE_2_SIMPLE ("jobCode2") and JOB_CODE ("jobCode") use lower camel-case, while
	 * JOB_CODE_1..3 use the upper-case "JOBCODE-n" form. The two styles are not interchangeable.
	 */
	public static final String JOB_CODE_2_SIMPLE = "jobCode2";

	/**
	 * Extends "JOBCODE-1" with "-DATA", so a startsWith test on JOB_CODE_1 matches this value as
	 * well.
	 */
	public static final String JOB_CODE_1_DATA = "JOBCODE-1-DATA";
	
	public static final String JOB_CODE = "jobCode";
	
	public static final String VIEW_EDIT = "viewEdit";
	
	public static final String SELECT_OPTION = "selectOption";
	
	public static final String SELECT_METHOD = "selectMethod";
	
	/**
	 * SET_FORECAST_METHOD and ZERO both hold "0", so each equals the other.
	 */
	public static final String SET_FORECAST_METHOD = "0";
	
	public static final String SHOW_WARNING = "showWarning";
	
	public static final String SHOW_ERROR = "showError";
	
	public static final String SELECT_SPREAD_METHOD = "Select Spread Method";
	
	public static final String METHOD_TYPE = "methodType";
	
	public static final String INFLATION_ITEM_RW_DAO= "inflationRWDAO";
	
	public static final String INFLATION_ITEM_DAO= "inflationDAO";
	
	public static final String NW_BY_MONTH = "NW_BY_MONTH";
	
	public static final String OVERRIDE_JOB_CODE = "overrideJobCode";
	
	public static final String STAFFING_DIFFERENTIAL_DAO= "staffingPayTypeDifferentialsDAO";

	public static final String STAFFING_RAISES_DAO= "staffingRaiseDAO";
	
	public static final String STAFFING_WAGE_RATE_DAO= "staffingWageRateDAO";
	
	public static final String STAFF_BASE_RATES_BY_MONTH = "STAFF_BASE_RATES_BY_MONTH";
	
	public static final String STAFF_SALARIES_BY_MONTH = "STAFF_SALARIES_BY_MONTH";

	public static final String FACTOR = "differentialFactor";
	
	/**
	 * Holds "staffingDataItemDAO", the same value as STAFFING_HOURS_DATA_ITEM_DAO, so the two keys
	 * reach one entry.
	 */
	public static final String STAFFING_HOURS_HISTORICAL_DAO = "staffingDataItemDAO";

	public static final String ALL_BUDGETS = "allBudgets";
	
	public static final String WAGE_RATE = "WAGE_RATE";
	
	public static final String SALARIES = "SALARIES";
	
	public static final String STAFFING_RADIO_2 = "staffingRadio2";
	
	public static final String SOURCE_DATA_SET = "sourceDataSet";
	
	public static final String SOURCE_DATA_TYPE = "sourceDataType";
	
	public static final String PRACTITIONER_2_SELECTOR_ID = "PRACTITIONER-2";
	
	public static final String INSURANCE_PLAN_2_SELECTOR_ID = "INSURANCEPLAN-2";
	
	public static final String BENEFITS = "BENEFITS";

	public static final String PAY_TYPE_DISTRO_PERCENTS = "payTypeDistributionPercents";
	
	public static final String GROUP_PARENT_HAS_FM = "groupParentHasFM";
	
	public static final String MEASURE_1 = "MEASURE-1";
	
	public static final String QUANTITY_OVER_ENCOUNTER = "quantityOverEncounter";
	
	public static final String PRICE = "enteredPrice";
	
	public static final String ZERO = "0";
	
	public static final String CALC_PROFILE_OPTION ="calcProfileOption";
	
	/**
	 * The three CALC_PROFILE_OPTION_* values grow by appending words: "byService",
	 * "byServicePractitioner", "byServicePractitionerInsurancePlan". A startsWith or contains
	 * check on a shorter value also matches the longer ones.
	 */
	public static final String CALC_PROFILE_OPTION_BY_SERVICE_VALUE ="byService";
	
	public static final String CALC_PROFILE_OPTION_BY_SERVICE_PRACTITIONER_VALUE ="byServicePractitioner";

	public static final String CALC_PROFILE_OPTION_BY_SERVICE_PRA_IP ="byServicePractitionerInsurancePlan";
	
	public static final String ADJUST_OPTION ="adjustOption";
	
	public static final String ADJUST_BY_AMOUNT_VALUE ="adjustByAmountValue";

	public static final String ADJUST_BY_PERCENT_VALUE ="adjustByPercentValue";
	
	/**
	 * START_MONTH_IDX and END_MONTH_IDX hold "writableStartMonthIndex" and
	 * "writableEndMonthIndex". These are distinct from START_MONTH ("startMonth") and END_MONTH
	 * ("endMonth").
	 */
	public static final String START_MONTH_IDX = "writableStartMonthIndex";
	
	public static final String END_MONTH_IDX = "writableEndMonthIndex";
	
	public static final String PROCESS_START_MONTH_IDX = "bpMonthStartIndex";
	
	public static final String  STARTING_EDITABLE_MONTH_IDX = "startingEditableMonth";
	
	public static final String DEPT_MANAGER = "DEPT_MANAGER"; 
	
	/**
	 * The precisions are ints, 6 for amounts and 5 for percents. As compile-time constants they
	 * are copied into the classes that use them, so a change here takes effect there only after
	 * those classes are recompiled.
	 */
	public static final int ADJUST_AMOUNT_PRECISION = 6;
	
	public static final int ADJUST_PERCENT_PRECISION = 5;
	
	public static final String SELECTED_COST_TYPE = "selectedCostTypeOption";
		
	public static final String FIXED_COST = "fixedCost";
	
	public static final String VARIABLE_COST = "variableCost";
	
	/**
	 * BOTH_FIXED_AND_VARIABLE, FIXED_ONLY and VARIABLE_ONLY are spaced display text. They are
	 * separate from the camel-case FIXED_COST and VARIABLE_COST, so no value in one set equals a
	 * value in the other.
	 */
	public static final String BOTH_FIXED_AND_VARIABLE = "Both Fixed and Variable" ;
	
	public static final String FIXED_ONLY = "Fixed Only";
	
	public static final String VARIABLE_ONLY= "Variable Only";

	/**
	 * All three message keys start with "error." followed by a letter and a number. The letter is
	 * part of the key, so "error.W1003" and "error.V1021" are unrelated entries.
	 */
	public static final String W1003_WARNING_MSG = "error.W1003";
	
	public static final String V1021_PREVIEW_MSG = "error.V1021";
	
	public static final String V1012_PREVIEW_MSG = "error.V1012";
	
	public static final String FORECAST_BY_RAISE_DATE = "forecastByRaiseDate";
	
	public static final String FORECAST_BY_EMPLOYEE_HOURS = "forecastByEmployeeHours";
	
	public static final String SELECTED_SUB_OPTION_IDX = "selectedSubOptionIndex";
	
	/**
	 * TWO_K_PREVIEW_LIMIT is 2000 and ONE_K_PREVIEW_LIMIT is 1000. Changing either value would
	 * leave its name describing the old number.
	 */
	public static final int TWO_K_PREVIEW_LIMIT = 2000;
	
	public static final int ONE_K_PREVIEW_LIMIT = 1000;
	
	/**
	 * The value is "staffingSalaryDAO", spelled in full although the field name reads SALRY.
	 */
	public static final String STAFFING_SALRY_DAO = "staffingSalaryDAO";
	
}
