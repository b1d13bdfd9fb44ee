package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import java.util.Arrays;

/**
 * Holds the constants for all the entered measures that will occur in any fact table.
 * 
 */
public class DefaultMeasureFactory implements MeasureFactory {

	/* MEASURE: THE BASIC MEASURE IS HOURS */

	/**
	 * Non-Productive hours flexed productive metric
	 */
	public static final Measure ERS_STF_NONPROD_HRS_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_NONPROD_HRS_FLEX_TOTAL_DB",
			"Non-Productive Hours-Flexed", 
			"Flexed Non-Prod Hours", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, 
			"TotalHours", 
			EntryType.NUMERIC,
			"ers.stf.nonprod.hrs.flex.total.db",
			"ers.stf.nonprod.hrs.flex.total.db.short"
	);

	/**
	 * Regular hours actual metric
	 */
	public static final Measure ERS_STF_REG_HRS_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_REG_HRS_ACTUAL_TOTAL_DB", 
			"Regular Hours-Actual", 
			"Actual Regular Hours", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, 
			"TotalHours", 
			EntryType.NUMERIC,
			"ers.stf.reg.hrs.actual.total.db",
			"ers.stf.reg.hrs.actual.total.db.short"
	);

	/**
	 * Regular hours budget metric
	 */
	public static final Measure ERS_STF_REG_HRS_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_REG_HRS_BUDGET_TOTAL_DB",
			"Regular Hours-Budget", 
			"Budget Regular Hours",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, 
			"TotalHours", 
			EntryType.NUMERIC,
			"ers.stf.reg.hrs.budget.total.db",
			"ers.stf.reg.hrs.budget.total.db.short"
	);

	/**
	 * Regular hours flexed productive metric
	 */
	public static final Measure ERS_STF_REG_HRS_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_REG_HRS_FLEX_TOTAL_DB",
			"Regular Hours-Flexed", 
			"Flexed Regular Hours", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.ADDITIVE, 
			"TotalHours", 
			EntryType.NUMERIC,
			"ers.stf.reg.hrs.flex.total.db",
			"ers.stf.reg.hrs.flex.total.db.short"
	);

	/**
	 * Overtime hours actual metric
	 */
	public static final Measure ERS_STF_OT_HRS_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_HRS_ACTUAL_TOTAL_DB",
			"Overtime Hours-Actual",
			"Actual Overtime Hours", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.ADDITIVE, 
			"TotalHours", 
			EntryType.NUMERIC,
			"ers.stf.ot.hrs.actual.total.db",
			"ers.stf.ot.hrs.actual.total.db.short"
	);

	/**
	 * Overtime hours budget metric
	 */
	public static final Measure ERS_STF_OT_HRS_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_HRS_BUDGET_TOTAL_DB",
			"Overtime Hours-Budget", 
			"Budget Overtime Hours", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, 
			"TotalHours", 
			EntryType.NUMERIC,
			"ers.stf.ot.hrs.budget.total.db",
			"ers.stf.ot.hrs.budget.total.db.short"
	);
	
	/**
	 * Overtime hours earned metric
	 */
	public static final Measure ERS_STF_OT_HRS_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_HRS_EARNED_TOTAL_DB",
			"Overtime Hours-Earned", 
			"Earned Overtime Hours", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, 
			"TotalHours", 
			EntryType.NUMERIC,
			"ers.stf.ot.hrs.earned.total.db",
			"ers.stf.ot.hrs.earned.total.db.short"
	);

	/**
	 * Overtime hours flexed productive metric
	 */
	public static final Measure ERS_STF_OT_HRS_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_HRS_FLEX_TOTAL_DB",
			"Overtime Hours-Flexed", 
			"Flexed Overtime Hours", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, 
			"TotalHours", 
			EntryType.NUMERIC,
			"ers.stf.ot.hrs.flex.total.db",
			"ers.stf.ot.hrs.flex.total.db.short"
	);
	
	/**
	 * Overtime hours target metric
	 */
	public static final Measure ERS_STF_OT_HRS_TARGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_HRS_TARGET_TOTAL_DB",
			"Overtime Hours-Target", 
			"Target Overtime Hours", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, 
			"TotalHours", 
			EntryType.NUMERIC,
			"ers.stf.ot.hrs.target.total.db",
			"ers.stf.ot.hrs.target.total.db.short"
	);

	/* MEASURE: %S DERIVED FROM BASIC HOURS MEASURES */
	
	/**
	 * Contract productive hours % of total productive hours (actual)
	 */
	public static final Measure ERS_STF_CONTRACT_HRS_PCT_ACTUAL_TOTAL_DB = new PercentCalc(
			"ERS_STF_CONTRACT_HRS_PCT_ACTUAL_TOTAL_DB", 
			"Contract Labor Hours %-Actual",
			"Act % Contract Labor Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_CONTRACT_HRS_ACTUAL_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.contract.hrs.pct.actual.total.db",
			"ers.stf.contract.hrs.pct.actual.total.db.short"
	);

	/**
	 * Contract productive hours % of productive hours minus other productive hours (actual)
	 */
	public static final Measure ERS_STF_CONTRACT_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB = new PercentCalc(
			"ERS_STF_CONTRACT_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB", 
			"Contract Labor Hours % w/o Other Prod-Actual",
			"Act % Contract Labor Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_CONTRACT_HRS_ACTUAL_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.contract.hrs.pct.minus.other.prod.actual.total.db",
			"ers.stf.contract.hrs.pct.minus.other.prod.actual.total.db.short"
	);
	
	/**
	 * Contract productive hours % of total productive hours (budget)
	 */
	public static final Measure ERS_STF_CONTRACT_HRS_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_CONTRACT_HRS_PCT_BUDGET_TOTAL_DB", 
			"Contract Labor Hours %-Budget",
			"Bud % Contract Labor Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_BUDGET_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_CONTRACT_HRS_BUDGET_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.contract.hrs.pct.budget.total.db",
			"ers.stf.contract.hrs.pct.budget.total.db.short"
	);
	
	/**
	 * Contract productive hours % of total productive hours (earned)
	 */
	public static final Measure ERS_STF_CONTRACT_HRS_PCT_EARNED_TOTAL_DB = new PercentCalc(
			"ERS_STF_CONTRACT_HRS_PCT_EARNED_TOTAL_DB", 
			"Contract Labor Hours %-Earned", 
			"Earn % Contract Labor Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_CONTRACT_HRS_EARNED_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.contract.hrs.pct.earned.total.db",
			"ers.stf.contract.hrs.pct.earned.total.db.short"
	);
	
	/**
	 * Other productive hours % of total productive hours (actual)
	 */
	public static final Measure ERS_STF_OTHER_PROD_HRS_PCT_ACTUAL_TOTAL_DB = new PercentCalc(
			"ERS_STF_OTHER_PROD_HRS_PCT_ACTUAL_TOTAL_DB", 
			"Other Productive Hours %-Actual",
			"Actual Oth Work Hrs %", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_OTHER_PROD_HRS_ACTUAL_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.other.prod.hrs.pct.actual.total.db",
			"ers.stf.other.prod.hrs.pct.actual.total.db.short"
	);

	/**
	 * Other productive hours % of total productive hours (budget)
	 */
	public static final Measure ERS_STF_OTHER_PROD_HRS_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_OTHER_PROD_HRS_PCT_BUDGET_TOTAL_DB", 
			"Other Productive Hours %-Budget",
			"Budget Oth Work Hrs %", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_BUDGET_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_OTHER_PROD_HRS_BUDGET_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.other.prod.hrs.pct.budget.total.db",
			"ers.stf.other.prod.hrs.pct.budget.total.db.short"
	);

	/**
	 * Other productive hours % of total productive hours (earned)
	 */
	public static final Measure ERS_STF_OTHER_PROD_HRS_PCT_EARNED_TOTAL_DB = new PercentCalc(
			"ERS_STF_OTHER_PROD_HRS_PCT_EARNED_TOTAL_DB", 
			"Other Productive Hours %-Earned", 
			"Earned Oth Work Hrs %", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_OTHER_PROD_HRS_EARNED_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.other.prod.hrs.pct.earned.total.db",
			"ers.stf.other.prod.hrs.pct.earned.total.db.short"
	);

	/**
	 * Productive hours % of total hours (actual)
	 */
	public static final Measure ERS_STF_PROD_HRS_PCT_ACTUAL_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_HRS_PCT_ACTUAL_TOTAL_DB", 
			"Productive Hours %-Actual",
			"Act % Prod Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.pct.actual.total.db",
			"ers.stf.prod.hrs.pct.actual.total.db.short"
	);
	
	/**
	 * Productive hours minus other productive hours % of total hours (actual)
	 */
	public static final Measure ERS_STF_PROD_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB", 
			"Productive Hours % w/o Other Prod-Actual",
			"Act % Prod Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.pct.minus.other.prod.actual.total.db",
			"ers.stf.prod.hrs.pct.minus.other.prod.actual.total.db.short"
	);
	
	/**
	 * Productive hours % of total hours (budget)
	 */
	public static final Measure ERS_STF_PROD_HRS_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_HRS_PCT_BUDGET_TOTAL_DB", 
			"Productive Hours %-Budget",
			"Bud % Prod Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_BUDGET_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_PROD_HRS_BUDGET_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.pct.budget.total.db",
			"ers.stf.prod.hrs.pct.budget.total.db.short"
	);
	
	/**
	 * Productive hours % of total hours (flexed)
	 */
	public static final Measure ERS_STF_PROD_HRS_PCT_FLEX_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_HRS_PCT_FLEX_TOTAL_DB", 
			"Productive Hours %-Flexed",
			"Flex % Prod Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_FLEX_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_PROD_HRS_FLEX_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.pct.flex.total.db",
			"ers.stf.prod.hrs.pct.flex.total.db.short"
	);

	/**
	 * Productive hours % of total hours (earned)
	 */
	public static final Measure ERS_STF_PROD_HRS_PCT_EARNED_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_HRS_PCT_EARNED_TOTAL_DB", 
			"Productive Hours %-Earned", 
			"Earn % Prod Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_EARNED_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.pct.earned.total.db",
			"ers.stf.prod.hrs.pct.earned.total.db.short"
	);
	
	/**
	 * Productive hours % of total hours (target)
	 */
	public static final Measure ERS_STF_PROD_HRS_PCT_TARGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_HRS_PCT_TARGET_TOTAL_DB", 
			"Productive Hours %-Target", 
			"Target % Prod Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_TARGET_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_PROD_HRS_TARGET_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.pct.target.total.db",
			"ers.stf.prod.hrs.pct.target.total.db.short"
	);

	/**
	 * Non-Productive hours % of total hours (actual)
	 */
	public static final Measure ERS_STF_NONPROD_HRS_PCT_ACTUAL_TOTAL_DB = new PercentCalc(
			"ERS_STF_NONPROD_HRS_PCT_ACTUAL_TOTAL_DB", 
			"Non-Productive Hours %-Actual",
			"Act % Non-Prod Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_NONPROD_HRS_ACTUAL_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.nonprod.hrs.pct.actual.total.db",
			"ers.stf.nonprod.hrs.pct.actual.total.db.short"
	);

	/**
	 * Non-Productive hours % of total hours (budget)
	 */
	public static final Measure ERS_STF_NONPROD_HRS_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_NONPROD_HRS_PCT_BUDGET_TOTAL_DB", 
			"Non-Productive Hours %-Budget",
			"Bud % Non-Prod Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_BUDGET_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_NONPROD_HRS_BUDGET_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.nonprod.hrs.pct.budget.total.db",
			"ers.stf.nonprod.hrs.pct.budget.total.db.short"
	);

	/**
	 * Non-Productive hours % of total hours (earned)
	 */
	public static final Measure ERS_STF_NONPROD_HRS_PCT_EARNED_TOTAL_DB = new PercentCalc(
			"ERS_STF_NONPROD_HRS_PCT_EARNED_TOTAL_DB", 
			"Non-Productive Hours %-Earned", 
			"Earn % Non-Prod Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_EARNED_TOTAL_DB, 
			DefaultMeasureFactory.ERS_STF_NONPROD_HRS_EARNED_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.nonprod.hrs.pct.earned.total.db",
			"ers.stf.nonprod.hrs.pct.earned.total.db.short"
	);

	/**
	 * Non-Productive hours % of total hours (flexed)
	 */
	public static final Measure ERS_STF_NONPROD_HRS_PCT_FLEX_TOTAL_DB = new PercentCalc(
			"ERS_STF_NONPROD_HRS_PCT_FLEX_TOTAL_DB", 
			"Non-Productive Hours %-Flexed",
			"Flex % Non-Prod Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), 
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_FLEX_TOTAL_DB, 
			ERS_STF_NONPROD_HRS_FLEX_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.nonprod.hrs.pct.flex.total.db",
			"ers.stf.nonprod.hrs.pct.flex.total.db.short"
	);
	
	/**
	 * Overtime hours % of total productive hours (actual)
	 */
	public static final Measure ERS_STF_OT_HRS_PCT_ACTUAL_TOTAL_DB = new PercentCalc(
			"ERS_STF_OT_HRS_PCT_ACTUAL_TOTAL_DB", 
			"Overtime Hours %-Actual", 
			"Act % OT Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, 
			ERS_STF_OT_HRS_ACTUAL_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.ot.hrs.pct.actual.total.db",
			"ers.stf.ot.hrs.pct.actual.total.db.short"
	);

	/**
	 * Overtime hours % of total productive hours minus other productive hours (actual)
	 */
	public static final Measure ERS_STF_OT_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB = new PercentCalc(
			"ERS_STF_OT_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB", 
			"Overtime Hours % w/o Other Prod-Actual", 
			"Act % OT Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB, 
			ERS_STF_OT_HRS_ACTUAL_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.ot.hrs.pct.minus.other.prod.actual.total.db",
			"ers.stf.ot.hrs.pct.minus.other.prod.actual.total.db.short"
	);

	/**
	 * Overtime hours % of total productive hours (budget)
	 */
	public static final Measure ERS_STF_OT_HRS_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_OT_HRS_PCT_BUDGET_TOTAL_DB", 
			"Overtime Hours %-Budget", 
			"Bud % OT Hrs", 
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_BUDGET_TOTAL_DB, 
			ERS_STF_OT_HRS_BUDGET_TOTAL_DB, 
			DimensionsEnum.MEASURE,
			"ers.stf.ot.hrs.pct.budget.total.db",
			"ers.stf.ot.hrs.pct.budget.total.db.short"
	);
}
