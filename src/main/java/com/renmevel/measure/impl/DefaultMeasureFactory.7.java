package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import com.renmevel.measure.MeasureSubType;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory {

	public static final Measure ERS_STF_NONPROD_SAL_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_NONPROD_SAL_EARNED_TOTAL_DB","Non-Productive Salaries-Earned",
			"Earned Non-Prod Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.nonprod.sal.earned.total.db", "ers.stf.nonprod.sal.earned.total.db.short");

	public static final Measure ERS_STF_NONPROD_SAL_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_NONPROD_SAL_FLEX_TOTAL_DB","Non-Productive Salaries-Flexed",
			"Flexed Non-Prod Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.nonprod.sal.flex.total.db", "ers.stf.nonprod.sal.flex.total.db.short");

	public static final Measure ERS_STF_REG_SAL_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_REG_SAL_ACTUAL_TOTAL_DB", "Regular Salaries-Actual",
			"Actual Regular Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
		    "ers.stf.reg.sal.actual.total.db", "ers.stf.reg.sal.actual.total.db.short");
	public static final Measure ERS_STF_REG_SAL_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_REG_SAL_BUDGET_TOTAL_DB", "Regular Salaries-Budget",
			"Budget Regular Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
		    "ers.stf.reg.sal.budget.total.db", "ers.stf.reg.sal.budget.total.db.short");
	public static final Measure ERS_STF_REG_SAL_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_REG_SAL_FLEX_TOTAL_DB", "Regular Salaries-Flexed",
			"Flexed Regular Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
		    "ers.stf.reg.sal.flex.total.db", "ers.stf.reg.sal.flex.total.db.short");

	public static final Measure ERS_STF_OT_SAL_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_SAL_ACTUAL_TOTAL_DB", "Overtime Salaries-Actual",
			"Actual Overtime Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
		    "ers.stf.ot.sal.actual.total.db", "ers.stf.ot.sal.actual.total.db.short");
	public static final Measure ERS_STF_OT_SAL_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_SAL_BUDGET_TOTAL_DB", "Overtime Salaries-Budget",
			"Budget Overtime Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
		    "ers.stf.ot.sal.budget.total.db", "ers.stf.ot.sal.budget.total.db.short");

	public static final Measure ERS_STF_OT_SAL_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_SAL_EARNED_TOTAL_DB", "Overtime Salaries-Earned", "Earned Overtime Salaries",
			Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
		    "ers.stf.ot.sal.earned.total.db", "ers.stf.ot.sal.earned.total.db.short");

	public static final Measure ERS_STF_OT_SAL_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_SAL_FLEX_TOTAL_DB", "Overtime Salaries-Flexed",
			"Flexed Overtime Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
		    "ers.stf.ot.sal.flex.total.db", "ers.stf.ot.sal.flex.total.db.short");

	/**
	 * Salary Percent Calculations for "Calculated" Productive Salaries
	 */
	public static final Measure ERS_STF_PROD_SAL_PCT_ACTUAL_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_SAL_PCT_ACTUAL_TOTAL_DB","Productive Salaries %-Actual",
			"Act % Prod Sal",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.SEMIADDITIVE,
			ERS_STF_PROD_SAL_ACTUAL_TOTAL_DB,ERS_STF_SAL_ACTUAL_TOTAL_DB,DimensionsEnum.MEASURE,
			"ers.stf.prod.sal.pct.actual.total.db", "ers.stf.prod.sal.pct.actual.total.db.short");

	public static final Measure ERS_STF_PROD_SAL_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_SAL_PCT_BUDGET_TOTAL_DB","Productive Salaries %-Budget",
			"Act % Prod Sal",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.SEMIADDITIVE,
			ERS_STF_PROD_SAL_BUDGET_TOTAL_DB,ERS_STF_SAL_BUDGET_TOTAL_DB,DimensionsEnum.MEASURE,
			"ers.stf.prod.sal.pct.budget.total.db", "ers.stf.prod.sal.pct.budget.total.db.short");

	public static final Measure ERS_STF_PROD_SAL_PCT_FLEX_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_SAL_PCT_FLEX_TOTAL_DB","Productive Salaries %-Flexed",
			"Flex % Prod Sal",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.SEMIADDITIVE,
			ERS_STF_PROD_SAL_FLEX_TOTAL_DB,ERS_STF_SAL_FLEX_TOTAL_DB,DimensionsEnum.MEASURE,
			"ers.stf.prod.sal.pct.flex.total.db", "ers.stf.prod.sal.pct.flex.total.db.short");

	/**
	 * Salary Percent Calculations for Non-productive Salary
	 */
	public static final Measure ERS_STF_NONPROD_SAL_PCT_ACTUAL_TOTAL_DB = new PercentCalc(
			"ERS_STF_NONPROD_SAL_PCT_ACTUAL_TOTAL_DB","Non-Productive Salaries %-Actual",
			"Act % Non-Prod Sal",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.SEMIADDITIVE,
			ERS_STF_NONPROD_SAL_ACTUAL_TOTAL_DB,ERS_STF_SAL_ACTUAL_TOTAL_DB,DimensionsEnum.MEASURE,
			"ers.stf.nonprod.sal.pct.actual.total.db", "ers.stf.nonprod.sal.pct.actual.total.db.short");

	public static final Measure ERS_STF_NONPROD_SAL_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_NONPROD_SAL_PCT_BUDGET_TOTAL_DB","Non-Productive Salaries %-Budget",
			"Act % Non-Prod Sal",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.SEMIADDITIVE,
			ERS_STF_NONPROD_SAL_BUDGET_TOTAL_DB,ERS_STF_SAL_BUDGET_TOTAL_DB,DimensionsEnum.MEASURE,
			"ers.stf.nonprod.sal.pct.budget.total.db", "ers.stf.nonprod.sal.pct.budget.total.db.short");

	public static final Measure ERS_STF_NONPROD_SAL_PCT_FLEX_TOTAL_DB = new PercentCalc(
			"ERS_STF_NONPROD_SAL_PCT_FLEX_TOTAL_DB","Non-Productive Salaries %-Flexed",
			"Flex % Non-Prod Sal",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.SEMIADDITIVE,
			ERS_STF_NONPROD_SAL_FLEX_TOTAL_DB,ERS_STF_SAL_FLEX_TOTAL_DB,DimensionsEnum.MEASURE,
			"ers.stf.nonprod.sal.pct.flex.total.db", "ers.stf.nonprod.sal.pct.flex.total.db.short");

	/**
	 * Overtime Salary Percentages of Productive Salary
	 */
	public static final Measure ERS_STF_OT_SAL_PCT_ACTUAL_TOTAL_DB = new PercentCalc(
			"ERS_STF_OT_SAL_PCT_ACTUAL_TOTAL_DB","Overtime Salaries %-Actual",
			"Act % OT Sal",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.SEMIADDITIVE,
			ERS_STF_OT_SAL_ACTUAL_TOTAL_DB,ERS_STF_PROD_SAL_ACTUAL_TOTAL_DB,DimensionsEnum.MEASURE,
			"ers.stf.ot.sal.pct.actual.total.db", "ers.stf.ot.sal.pct.actual.total.db.short");

	public static final Measure ERS_STF_OT_SAL_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_OT_SAL_PCT_BUDGET_TOTAL_DB","Overtime Salaries %-Budget",
			"Act % OT Sal",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.SEMIADDITIVE,
			ERS_STF_OT_SAL_BUDGET_TOTAL_DB,ERS_STF_PROD_SAL_BUDGET_TOTAL_DB,DimensionsEnum.MEASURE,
			"ers.stf.ot.sal.pct.budget.total.db", "ers.stf.ot.sal.pct.budget.total.db.short");

	public static final Measure ERS_STF_OT_SAL_PCT_FLEX_TOTAL_DB = new PercentCalc(
			"ERS_STF_OT_SAL_PCT_FLEX_TOTAL_DB","Overtime Salaries %-Flexed",
			"Flex % OT Sal",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.SEMIADDITIVE,
			ERS_STF_OT_SAL_FLEX_TOTAL_DB,ERS_STF_PROD_SAL_FLEX_TOTAL_DB,DimensionsEnum.MEASURE,
			"ers.stf.ot.sal.pct.flex.total.db", "ers.stf.ot.sal.pct.flex.total.db.short");

	// -----------------------------
	//   Salary Variance Calculations
	// -----------------------------
	public static final Measure ERS_STF_SAL_ACTUAL_BUDGET_VARIANCE_DB = new Variance(
			"ERS_STF_SAL_ACTUAL_BUDGET_VARIANCE_DB","Salaries-Variance Budget-Actual",
			"Bud-Act Sal Var",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.ADDITIVE,
			ERS_STF_SAL_BUDGET_TOTAL_DB,ERS_STF_SAL_ACTUAL_TOTAL_DB,DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.sal.actual.budget.variance.db", "ers.stf.sal.actual.budget.variance.db.short");

	public static final Measure ERS_STF_SAL_ACTUAL_BUDGET_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_SAL_ACTUAL_BUDGET_PCT_VARIANCE_DB","Salaries-Variance % Budget-Actual",
			"Bud-Act Sal % Var",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.ADDITIVE,
			ERS_STF_SAL_BUDGET_TOTAL_DB,ERS_STF_SAL_ACTUAL_TOTAL_DB,DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.sal.actual.budget.pct.variance.db", "ers.stf.sal.actual.budget.pct.variance.db.short");

	public static final Measure ERS_STF_SAL_ACTUAL_FLEX_VARIANCE_DB = new Variance(
			"ERS_STF_SAL_ACTUAL_FLEX_VARIANCE_DB","Salaries-Variance Flexed-Actual",
			"Flx-Act Sal Var",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.ADDITIVE,
			ERS_STF_SAL_FLEX_TOTAL_DB,ERS_STF_SAL_ACTUAL_TOTAL_DB,DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.sal.actual.flex.variance.db", "ers.stf.sal.actual.flex.variance.db.short");

	public static final Measure ERS_STF_SAL_ACTUAL_FLEX_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_SAL_ACTUAL_FLEX_PCT_VARIANCE_DB","Salaries-Variance % Flexed-Actual",
			"Flex-Act Sal % Var",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.ADDITIVE,
			ERS_STF_SAL_FLEX_TOTAL_DB,ERS_STF_SAL_ACTUAL_TOTAL_DB,DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.sal.actual.flex.pct.variance.db", "ers.stf.sal.actual.flex.pct.variance.db.short");

	public static final Measure ERS_STF_SAL_FLEX_BUDGET_VARIANCE_DB = new Variance(
			"ERS_STF_SAL_FLEX_BUDGET_VARIANCE_DB","Salaries-Variance Budget-Flexed",
			"Bud-Flex Sal Var",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.ADDITIVE,
			ERS_STF_SAL_BUDGET_TOTAL_DB,ERS_STF_SAL_FLEX_TOTAL_DB,DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.sal.flex.budget.variance.db", "ers.stf.sal.flex.budget.variance.db.short");

	public static final Measure ERS_STF_SAL_FLEX_BUDGET_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_SAL_FLEX_BUDGET_PCT_VARIANCE_DB","Salaries-Variance % Budget-Flexed",
			"Bud-Flex Sal % Var",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.ADDITIVE,
			ERS_STF_SAL_BUDGET_TOTAL_DB,ERS_STF_SAL_FLEX_TOTAL_DB,DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.sal.flex.budget.pct.variance.db", "ers.stf.sal.flex.budget.pct.variance.db.short");

	public static final Measure ERS_STF_SAL_ACTUAL_EARNED_VARIANCE_DB = new Variance(
			"ERS_STF_SAL_ACTUAL_EARNED_VARIANCE_DB","Salaries-Variance Earned-Actual",
			"Earn-Act Sal Var",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.ADDITIVE,
			ERS_STF_SAL_EARNED_TOTAL_DB,ERS_STF_SAL_ACTUAL_TOTAL_DB,DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.sal.actual.earned.variance.db", "ers.stf.sal.actual.earned.variance.db.short");

	public static final Measure ERS_STF_SAL_ACTUAL_EARNED_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_SAL_ACTUAL_EARNED_PCT_VARIANCE_DB","Salaries-Variance % Earned-Actual",
			"Earn-Act Sal % Var",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.ADDITIVE,
			ERS_STF_SAL_EARNED_TOTAL_DB,ERS_STF_SAL_ACTUAL_TOTAL_DB,DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.sal.actual.earned.pct.variance.db", "ers.stf.sal.actual.earned.pct.variance.db.short");

	public static final Measure ERS_STF_PROD_SAL_ACTUAL_EARNED_VARIANCE_DB = new Variance(
			"ERS_STF_PROD_SAL_ACTUAL_EARNED_VARIANCE_DB","Productive Salaries-Variance Earned-Actual",
			"Earn-Act Prod Sal Var",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.ADDITIVE,
			ERS_STF_PROD_SAL_EARNED_TOTAL_DB,ERS_STF_PROD_SAL_ACTUAL_TOTAL_DB,DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.sal.actual.earned.variance.db", "ers.stf.prod.sal.actual.earned.variance.db.short");

	public static final Measure ERS_STF_PROD_SAL_ACTUAL_EARNED_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_PROD_SAL_ACTUAL_EARNED_PCT_VARIANCE_DB","Productive Salaries-Variance % Earned-Actual",
			"Earn-Act Prod Sal % Var", Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.ADDITIVE,
			ERS_STF_PROD_SAL_EARNED_TOTAL_DB,ERS_STF_PROD_SAL_ACTUAL_TOTAL_DB,DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.sal.actual.earned.pct.variance.db", "ers.stf.prod.sal.actual.earned.pct.variance.db.short");

	// -----------------------------
	//  Staffing Statistic
	// -----------------------------
	public static final Measure ERS_STF_PRIMARY_STAT_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PRIMARY_STAT_ACTUAL_TOTAL_DB","Stat-Actual Primary Statistic Volume",
			"Actual Volume",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.NOT_ADDITIVE,
			"TotalVolume",EntryType.NUMERIC, "ers.stf.primary.stat.actual.total.db",
			"ers.stf.primary.stat.actual.total.db.short");

	public static final Measure ERS_STF_PRIMARY_STAT_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PRIMARY_STAT_BUDGET_TOTAL_DB","Stat-Budget Primary Statistic Volume",
			"Budget Volume",Arrays.asList(ERS_STAFF_DDESCR),AdditivityEnum.NOT_ADDITIVE, 
			"TotalVolume",EntryType.NUMERIC, "ers.stf.primary.stat.budget.total.db",
			"ers.stf.primary.stat.budget.total.db.short");

}
