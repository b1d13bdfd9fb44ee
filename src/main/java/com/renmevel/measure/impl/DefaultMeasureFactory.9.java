package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory{

	public static final Measure ERS_STF_PROD_HRS_ACTUAL_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_PROD_HRS_ACTUAL_RATE_PRIMARY_STAT_DB", "Productive Hours/Unit-Actual",
			"Act Prod Hours/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.actual.rate.primary.stat.db",
			"ers.stf.prod.hrs.actual.rate.primary.stat.db.short");

	public static final Measure ERS_STF_PROD_HRS_BUDGET_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_PROD_HRS_BUDGET_RATE_PRIMARY_STAT_DB", "Productive Hours/Unit-Budget",
			"Bud Prod Hours/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_HRS_BUDGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_BUDGET_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.budget.rate.primary.stat.db",
			"ers.stf.prod.hrs.budget.rate.primary.stat.db.short");

	public static final Measure ERS_STF_PROD_HRS_FLEX_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_HRS_FLEX_RATE_PRIMARY_STAT_DB", "Productive Hours/Unit-Flexed",
			"Flex Prod Hours/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_HRS_FLEX_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_FLEX_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.flex.rate.primary.stat.db",
			"ers.stf.prod.hrs.flex.rate.primary.stat.db.short");
	
	public static final Measure ERS_STF_PROD_HRS_ACTUAL_RATE_PROD_STAT_DB = new RateMeasure("ERS_STF_PROD_HRS_ACTUAL_RATE_PROD_STAT_DB", "Productive Hours/Productivity Stat-Actual",
			"Act Prod Hours/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.actual.rate.prod.stat.db",
			"ers.stf.prod.hrs.actual.rate.prod.stat.db.short");
	
	public static final Measure ERS_STF_PROD_HRS_EARNED_RATE_PROD_STAT_DB = new RateMeasure("ERS_STF_PROD_HRS_EARNED_RATE_PROD_STAT_DB", "Productive Hours/Productivity Stat-Earned",
			"Earn Prod Hours/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_STAT_EARNED_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.earned.rate.prod.stat.db",
			"ers.stf.prod.hrs.earned.rate.prod.stat.db.short");
	
	public static final Measure ERS_STF_PROD_HRS_TARGET_RATE_PROD_STAT_DB = new RateMeasure("ERS_STF_PROD_HRS_TARGET_RATE_PROD_STAT_DB", "Productive Hours/Productivity Stat-Target",
			"Target Prod Hours/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_HRS_TARGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_STAT_TARGET_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.prod.hrs.target.rate.prod.stat.db",
			"ers.stf.prod.hrs.target.rate.prod.stat.db.short");
	
	
	public static final Measure ERS_STF_HRS_ACTUAL_BUDGET_RATE_VARIANCE_DB = new Variance("ERS_STF_HRS_ACTUAL_BUDGET_RATE_VARIANCE_DB", "Hours/Unit-Variance Budget-Actual",
			"Bud-Act Hrs/Unit Var", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_HRS_BUDGET_RATE_PRIMARY_STAT_DB, DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_RATE_PRIMARY_STAT_DB, DimensionsEnum.MEASURE, 
			"ers.stf.hrs.actual.budget.rate.variance.db",
			"ers.stf.hrs.actual.budget.rate.variance.db.short");
	
	public static final Measure ERS_STF_HRS_ACTUAL_FLEX_RATE_VARIANCE_DB = new Variance("ERS_STF_HRS_ACTUAL_FLEX_RATE_VARIANCE_DB", "Hours/Unit-Variance Flexed-Actual",
			"Flx-Act Hrs/Unit Var", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_HRS_FLEX_RATE_PRIMARY_STAT_DB, DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_RATE_PRIMARY_STAT_DB, DimensionsEnum.MEASURE, 
			"ers.stf.hrs.actual.flex.rate.variance.db",
			"ers.stf.hrs.actual.flex.rate.variance.db.short");
	
	
	public static final Measure ERS_STF_HRS_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB = new PercentCalc("ERS_STF_HRS_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB", "Hours/Unit-Variance % Budget-Actual",
			"Bud-Act Hrs/Unit Var %", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_HRS_BUDGET_RATE_PRIMARY_STAT_DB, DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_RATE_PRIMARY_STAT_DB, DimensionsEnum.MEASURE, 
			"ers.stf.hrs.actual.budget.rate.pct.variance.db",
			"ers.stf.hrs.actual.budget.rate.pct.variance.db.short");
	
	public static final Measure ERS_STF_HRS_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB = new PercentCalc("ERS_STF_HRS_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB", "Hours/Unit-Variance % Flexed-Actual",
			"Flx-Act Hrs/Unit Var %", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_HRS_FLEX_RATE_PRIMARY_STAT_DB, DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_RATE_PRIMARY_STAT_DB, DimensionsEnum.MEASURE, 
			"ers.stf.hrs.actual.flex.rate.pct.variance.db",
			"ers.stf.hrs.actual.flex.rate.pct.variance.db.short");
	
	public static final Measure ERS_STF_PROD_HRS_ACTUAL_EARNED_RATE_VARIANCE_DB = new Variance("ERS_STF_PROD_HRS_ACTUAL_EARNED_RATE_VARIANCE_DB", "Productive Hours/Unit-Variance Earned-Actual",
			"Earn-Act Prod Hrs/Unit Var", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, ERS_STF_PROD_HRS_EARNED_RATE_PROD_STAT_DB, ERS_STF_PROD_HRS_ACTUAL_RATE_PROD_STAT_DB, DimensionsEnum.MEASURE, 
			"ers.stf.prod.hrs.actual.earned.rate.variance.db",
			"ers.stf.prod.hrs.actual.earned.rate.variance.db.short");
	
	public static final Measure ERS_STF_PROD_HRS_ACTUAL_EARNED_RATE_PCT_VARIANCE_DB = new PercentCalc("ERS_STF_PROD_HRS_ACTUAL_EARNED_RATE_PCT_VARIANCE_DB", "Productive Hours/Unit-Variance % Earned-Actual",
			"Earn-Act Prod Hrs/Unit Var %", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, ERS_STF_PROD_HRS_EARNED_RATE_PROD_STAT_DB, ERS_STF_PROD_HRS_ACTUAL_RATE_PROD_STAT_DB, DimensionsEnum.MEASURE, 
			"ers.stf.prod.hrs.actual.earned.rate.pct.variance.db",
			"ers.stf.prod.hrs.actual.earned.rate.pct.variance.db.short");
	
	public static final Measure ERS_STF_SAL_ACTUAL_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_SAL_ACTUAL_RATE_PRIMARY_STAT_DB", "Salary/Unit-Actual",
			"Actual Salary/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.sal.actual.rate.primary.stat.db",
			"ers.stf.sal.actual.rate.primary.stat.db.short");

	public static final Measure ERS_STF_SAL_BUDGET_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_SAL_BUDGET_RATE_PRIMARY_STAT_DB", "Salary/Unit-Budget",
			"Budget Salary/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_BUDGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_BUDGET_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.sal.budget.rate.primary.stat.db",
			"ers.stf.sal.budget.rate.primary.stat.db.short");

	public static final Measure ERS_STF_SAL_FLEX_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_SAL_FLEX_RATE_PRIMARY_STAT_DB", "Salary/Unit-Flexed",
			"Flexed Salary/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_FLEX_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_FLEX_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.sal.flex.rate.primary.stat.db",
			"ers.stf.sal.flex.rate.primary.stat.db.short");
	
	public static final Measure ERS_STF_SAL_ACTUAL_RATE_PROD_STAT_DB = new RateMeasure("ERS_STF_SAL_ACTUAL_RATE_PROD_STAT_DB", "Salaries/Productivity Stat-Actual",
			"Actual Salary/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.sal.actual.rate.prod.stat.db",
			"ers.stf.sal.actual.rate.prod.stat.db.short");
	
	public static final Measure ERS_STF_SAL_EARNED_RATE_PROD_STAT_DB = new RateMeasure("ERS_STF_SAL_EARNED_RATE_PROD_STAT_DB", "Salaries/Productivity Stat-Earned",
			"Earned Salary/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_STAT_EARNED_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.sal.earned.rate.prod.stat.db",
			"ers.stf.sal.earned.rate.prod.stat.db.short");
	
	public static final Measure ERS_STF_PROD_SAL_ACTUAL_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_PROD_SAL_ACTUAL_RATE_PRIMARY_STAT_DB", "Productive Salary/Unit-Actual",
			"Act Prod Sal/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_SAL_ACTUAL_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.prod.sal.actual.rate.primary.stat.db",
			"ers.stf.prod.sal.actual.rate.primary.stat.db.short");

	public static final Measure ERS_STF_PROD_SAL_BUDGET_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_PROD_SAL_BUDGET_RATE_PRIMARY_STAT_DB", "Productive Salary/Unit-Budget",
			"Bud Prod Sal/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_SAL_BUDGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_BUDGET_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.prod.sal.budget.rate.primary.stat.db",
			"ers.stf.prod.sal.budget.rate.primary.stat.db.short");

	public static final Measure ERS_STF_PROD_SAL_FLEX_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_SAL_FLEX_RATE_PRIMARY_STAT_DB", "Productive Salary/Unit-Flexed",
			"Flex Prod Sal/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_SAL_FLEX_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_FLEX_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.prod.sal.flex.rate.primary.stat.db",
			"ers.stf.prod.sal.flex.rate.primary.stat.db.short");
	
	public static final Measure ERS_STF_PROD_SAL_ACTUAL_RATE_PROD_STAT_DB = new RateMeasure("ERS_STF_PROD_SAL_ACTUAL_RATE_PROD_STAT_DB", "Productive Salaries/Productivity Stat-Actual",
			"Act Prod Salary/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_SAL_ACTUAL_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.prod.sal.actual.rate.prod.stat.db",
			"ers.stf.prod.sal.actual.rate.prod.stat.db.short");
	
	public static final Measure ERS_STF_PROD_SAL_EARNED_RATE_PROD_STAT_DB = new RateMeasure("ERS_STF_PROD_SAL_EARNED_RATE_PROD_STAT_DB", "Productive Salaries/Productivity Stat-Earned",
			"Earn Prod Salary/Unit", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_SAL_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_STAT_EARNED_TOTAL_DB, DimensionsEnum.MEASURE,
			"ers.stf.prod.sal.earned.rate.prod.stat.db",
			"ers.stf.prod.sal.earned.rate.prod.stat.db.short");
	
	
	
	
	public static final Measure ERS_STF_SAL_ACTUAL_BUDGET_RATE_VARIANCE_DB = new Variance("ERS_STF_SAL_ACTUAL_BUDGET_RATE_VARIANCE_DB", "Salary/Unit-Variance Budget-Actual",
			"Bud-Act Sal/Unit Var", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, ERS_STF_SAL_BUDGET_RATE_PRIMARY_STAT_DB, ERS_STF_SAL_ACTUAL_RATE_PRIMARY_STAT_DB, DimensionsEnum.MEASURE, 
			"ers.stf.sal.actual.budget.rate.variance.db",
			"ers.stf.sal.actual.budget.rate.variance.db.short");
	
	public static final Measure ERS_STF_SAL_ACTUAL_FLEX_RATE_VARIANCE_DB = new Variance("ERS_STF_SAL_ACTUAL_FLEX_RATE_VARIANCE_DB", "Salary/Unit-Variance Flexed-Actual",
			"Flx-Act Sal/Unit Var", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, ERS_STF_SAL_FLEX_RATE_PRIMARY_STAT_DB, ERS_STF_SAL_ACTUAL_RATE_PRIMARY_STAT_DB, DimensionsEnum.MEASURE, 
			"ers.stf.sal.actual.flex.rate.variance.db",
			"ers.stf.sal.actual.flex.rate.variance.db.short");
	
	public static final Measure ERS_STF_SAL_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB = new PercentCalc("ERS_STF_SAL_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB", "Salary/Unit-Variance % Budget-Actual",
			"Bud-Act Sal/Unit Var %", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, ERS_STF_SAL_BUDGET_RATE_PRIMARY_STAT_DB, ERS_STF_SAL_ACTUAL_RATE_PRIMARY_STAT_DB, DimensionsEnum.MEASURE, 
			"ers.stf.sal.actual.budget.rate.pct.variance.db",
			"ers.stf.sal.actual.budget.rate.pct.variance.db.short");
	
	public static final Measure ERS_STF_SAL_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB = new PercentCalc("ERS_STF_SAL_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB", "Salary/Unit-Variance % Flexed-Actual",
			"Flx-Act Sal/Unit Var %", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, ERS_STF_SAL_FLEX_RATE_PRIMARY_STAT_DB, ERS_STF_SAL_ACTUAL_RATE_PRIMARY_STAT_DB, DimensionsEnum.MEASURE, 
			"ers.stf.sal.actual.flex.rate.pct.variance.db",
			"ers.stf.sal.actual.flex.rate.pct.variance.db.short");
	
	
	

}
