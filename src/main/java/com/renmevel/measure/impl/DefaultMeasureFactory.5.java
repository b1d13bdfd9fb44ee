package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory {

	/* ******************************************************** */
	/* Staff Hours Measures */
	/* ******************************************************** */

	/*
	 * OT Percentages
	 */
	public final static Measure ERS_STF_OT_HRS_PCT_EARNED_TOTAL_DB = new PercentCalc(
			"ERS_STF_OT_HRS_PCT_EARNED_TOTAL_DB", "Overtime Hours %-Earned", "Earn % OT Hrs",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_OT_HRS_EARNED_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.ot.hrs.pct.earned.total.db", "ers.stf.ot.hrs.pct.earned.total.db.short");

	public final static Measure ERS_STF_OT_HRS_PCT_FLEX_TOTAL_DB = new PercentCalc(
			"ERS_STF_OT_HRS_PCT_FLEX_TOTAL_DB", "Overtime Hours %-Flexed", "Flex % OT Hrs",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_FLEX_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_OT_HRS_FLEX_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.ot.hrs.pct.flex.total.db", "ers.stf.ot.hrs.pct.flex.total.db.short");

	public final static Measure ERS_STF_OT_HRS_PCT_TARGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_OT_HRS_PCT_TARGET_TOTAL_DB", "Overtime Hours %-Target", "Target % OT Hrs",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_TARGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_OT_HRS_TARGET_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.ot.hrs.pct.target.total.db", "ers.stf.ot.hrs.pct.target.total.db.short");

	/*
	 * Hours Variances
	 */
	public final static Measure ERS_STF_HRS_ACTUAL_BUDGET_VARIANCE_DB = new Variance(
			"ERS_STF_HRS_ACTUAL_BUDGET_VARIANCE_DB", "Hours-Variance Budget-Actual", "Bud-Act Hrs Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_BUDGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.hrs.actual.budget.variance.db", "ers.stf.hrs.actual.budget.variance.db.short");

	public final static Measure ERS_STF_HRS_ACTUAL_BUDGET_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_HRS_ACTUAL_BUDGET_PCT_VARIANCE_DB", "Hours-Variance % Budget-Actual",
			"Bud-Act Hrs % Var", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_BUDGET_TOTAL_DB, DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB,
			DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.hrs.actual.budget.pct.variance.db", "ers.stf.hrs.actual.budget.pct.variance.db.short");

	public final static Measure ERS_STF_HRS_ACTUAL_FLEX_VARIANCE_DB = new Variance(
			"ERS_STF_HRS_ACTUAL_FLEX_VARIANCE_DB", "Hours-Variance Flexed-Actual", "Flx-Act Hrs Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_FLEX_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.hrs.actual.flex.variance.db", "ers.stf.hrs.actual.flex.variance.db.short");

	public final static Measure ERS_STF_PROD_HRS_ACTUAL_EARNED_VARIANCE_DB = new Variance(
			"ERS_STF_PROD_HRS_ACTUAL_EARNED_VARIANCE_DB", "Productive Hours-Variance Earned-Actual",
			"Earn-Act Prod Hrs Var", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB,
			DimensionsEnum.DATASET_DATA_TYPE, "ers.stf.prod.hrs.actual.earned.variance.db",
			"ers.stf.prod.hrs.actual.earned.variance.db.short");

	public final static Measure ERS_STF_PROD_HRS_ACTUAL_EARNED_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_PROD_HRS_ACTUAL_EARNED_PCT_VARIANCE_DB",
			"Productive Hours-Variance % Earned-Actual", "Earn-Act Prod Hrs % Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.hrs.actual.earned.pct.variance.db",
			"ers.stf.prod.hrs.actual.earned.pct.variance.db.short");

	public final static Measure ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_EARNED_VARIANCE_DB = new Variance(
			"ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_EARNED_VARIANCE_DB",
			"Productive Hours w/o Other Prod-Variance Earned-Actual", "Earn-Act Prod Hrs Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.hrs.minus.other.prod.actual.earned.variance.db",
			"ers.stf.prod.hrs.minus.other.prod.actual.earned.variance.db.short");

	public final static Measure ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_EARNED_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_EARNED_PCT_VARIANCE_DB",
			"Productive Hours w/o Other Prod-Variance % Earned-Actual", "Earn-Act Prod Hrs % Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.hrs.minus.other.prod.actual.earned.pct.variance.db",
			"ers.stf.prod.hrs.minus.other.prod.actual.earned.pct.variance.db.short");

	public final static Measure ERS_STF_PROD_HRS_ACTUAL_TARGET_VARIANCE_DB = new Variance(
			"ERS_STF_PROD_HRS_ACTUAL_TARGET_VARIANCE_DB", "Productive Hours-Variance Target-Actual",
			"Targ-Act Prod Hrs Var", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_TARGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB,
			DimensionsEnum.DATASET_DATA_TYPE, "ers.stf.prod.hrs.actual.target.variance.db",
			"ers.stf.prod.hrs.actual.target.variance.db.short");

	public final static Measure ERS_STF_PROD_HRS_ACTUAL_TARGET_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_PROD_HRS_ACTUAL_TARGET_PCT_VARIANCE_DB",
			"Productive Hours-Variance % Target-Actual", "Targ-Act Prod Hrs % Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_TARGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.hrs.actual.target.pct.variance.db",
			"ers.stf.prod.hrs.actual.target.pct.variance.db.short");

	public final static Measure ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TARGET_VARIANCE_DB = new Variance(
			"ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TARGET_VARIANCE_DB",
			"Productive Hours w/o Other Prod-Variance Target-Actual", "Targ-Act Prod Hrs Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_TARGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.hrs.minus.other.prod.actual.target.variance.db",
			"ers.stf.prod.hrs.minus.other.prod.actual.target.variance.db.short");

	public final static Measure ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TARGET_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TARGET_PCT_VARIANCE_DB",
			"Productive Hours w/o Other Prod-Variance % Target-Actual", "Targ-Act Prod Hrs % Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_TARGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.hrs.minus.other.prod.actual.target.pct.variance.db",
			"ers.stf.prod.hrs.minus.other.prod.actual.target.pct.variance.db.short");

	public final static Measure ERS_STF_HRS_ACTUAL_FLEX_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_HRS_ACTUAL_FLEX_PCT_VARIANCE_DB", "Hours-Variance % Flexed-Actual", "Flex-Act Hrs % Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_FLEX_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.hrs.actual.flex.pct.variance.db", "ers.stf.hrs.actual.flex.pct.variance.db.short");

	public final static Measure ERS_STF_HRS_FLEX_BUDGET_VARIANCE_DB = new Variance(
			"ERS_STF_HRS_FLEX_BUDGET_VARIANCE_DB", "Hours-Variance Budget-Flexed", "Bud-Flex Hrs Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_BUDGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_HRS_FLEX_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.hrs.flex.budget.variance.db", "ers.stf.hrs.flex.budget.variance.db.short");

	public final static Measure ERS_STF_HRS_FLEX_BUDGET_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_HRS_FLEX_BUDGET_PCT_VARIANCE_DB", "Hours-Variance % Budget-Flexed", "Bud-Flex Hrs % Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_FLEX_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_HRS_BUDGET_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.hrs.flex.budget.pct.variance.db", "ers.stf.hrs.flex.budget.pct.variance.db.short");

	public final static Measure ERS_STF_HRS_ACTUAL_EARNED_VARIANCE_DB = new Variance(
			"ERS_STF_HRS_ACTUAL_EARNED_VARIANCE_DB", "Hours-Variance Earned-Actual", "Earn-Act Hrs Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.hrs.actual.earned.variance.db", "ers.stf.hrs.actual.earned.variance.db.short");

	public final static Measure ERS_STF_HRS_ACTUAL_EARNED_PCT_VARIANCE_DB = new PctVariance(
			"ERS_STF_HRS_ACTUAL_EARNED_PCT_VARIANCE_DB", "Hours-Variance % Earned-Actual",
			"Earn-Act Hrs % Var", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_EARNED_TOTAL_DB, DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB,
			DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.hrs.actual.earned.pct.variance.db", "ers.stf.hrs.actual.earned.pct.variance.db.short");

	/*
	 * Fixed Hours - Budgeted and Earned
	 */
	public final static Measure ERS_STF_FIX_HRS_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_FIX_HRS_BUDGET_TOTAL_DB", "Fixed Hours-Budget", "Budget Fixed Hours",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE, "FixedValue",
			EntryType.NUMERIC, "ers.stf.fix.hrs.budget.total.db", "ers.stf.fix.hrs.budget.total.db.short");

	public final static Measure ERS_STF_FIX_HRS_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_FIX_HRS_EARNED_TOTAL_DB", "Fixed Hours-Earned", "Earned Fixed Hours",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE, "FixedValue",
			EntryType.NUMERIC, "ers.stf.fix.hrs.earned.total.db", "ers.stf.fix.hrs.earned.total.db.short");

	/*
	 * Fixed Productive Hours - Budgeted and Earned
	 */
	public final static Measure ERS_STF_PROD_FIX_HRS_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FIX_HRS_BUDGET_TOTAL_DB", "Fixed Productive Hours-Budget", "Budget Fixed Hours",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE, "FixedValue",
			EntryType.NUMERIC, "ers.stf.prod.fix.hrs.budget.total.db", "ers.stf.prod.fix.hrs.budget.total.db.short");

	public final static Measure ERS_STF_PROD_FIX_HRS_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FIX_HRS_EARNED_TOTAL_DB", "Fixed Productive Hours-Earned", "Earned Fixed Hours",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE, "FixedValue",
			EntryType.NUMERIC, "ers.stf.prod.fix.hrs.earned.total.db", "ers.stf.prod.fix.hrs.earned.total.db.short");

	/*
	 * Variable Hours - Budgeted and Earned
	 */
	public final static Measure ERS_STF_VAR_HRS_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_VAR_HRS_BUDGET_TOTAL_DB", "Variable Hours-Budget", "Budget Variable Hours",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE, "VariableAmount",
			EntryType.NUMERIC, "ers.stf.var.hrs.budget.total.db", "ers.stf.var.hrs.budget.total.db.short");

	public final static Measure ERS_STF_VAR_HRS_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_VAR_HRS_EARNED_TOTAL_DB", "Variable Hours-Earned", "Earned Variable Hours",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE, "VariableAmount",
			EntryType.NUMERIC, "ers.stf.var.hrs.earned.total.db", "ers.stf.var.hrs.earned.total.db.short");

	/*
	 * Variable Productive Hours - Budgeted and Earned
	 */
	public final static Measure ERS_STF_PROD_VAR_HRS_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_VAR_HRS_BUDGET_TOTAL_DB", "Variable Productive Hours-Budget",
			"Budget Variable Hours", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			"VariableAmount", EntryType.NUMERIC, "ers.stf.prod.var.hrs.budget.total.db",
			"ers.stf.prod.var.hrs.budget.total.db.short");

	public final static Measure ERS_STF_PROD_VAR_HRS_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_VAR_HRS_EARNED_TOTAL_DB", "Variable Productive Hours-Earned",
			"Earned Variable Hours", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			"VariableAmount", EntryType.NUMERIC, "ers.stf.prod.var.hrs.earned.total.db",
			"ers.stf.prod.var.hrs.earned.total.db.short");

	/*
	 * Variability % - Budgeted
	 */
	public final static Measure ERS_STF_VAR_HRS_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_HRS_PCT_EARNED_TOTAL_DB", "Variability %-Budget", "Variability %",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.SEMIADDITIVE,
			DefaultMeasureFactory.ERS_STF_HRS_BUDGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_VAR_HRS_BUDGET_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.var.hrs.pct.budget.total.db", "ers.stf.var.hrs.pct.budget.total.db.short");

}
