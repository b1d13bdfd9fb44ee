package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import com.renmevel.measure.MeasureSubType;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory {
    public static final Measure ERS_STF_SAL_ACTUAL_RATE_FTE_DB = new RateMeasure("ERS_STF_SAL_ACTUAL_RATE_FTE_DB",
            "Salary/FTE-Actual", "Actual Salary/FTE", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FTE_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE,
            "ers.stf.sal.actual.rate.fte.db", "ers.stf.sal.actual.rate.fte.db.short");
    public static final Measure ERS_STF_SAL_BUDGET_RATE_FTE_DB = new RateMeasure("ERS_STF_SAL_BUDGET_RATE_FTE_DB",
            "Salary/FTE-Budget", "Budget Salary/FTE", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FTE_BUDGET_TOTAL_DB, DimensionsEnum.MEASURE,
            "ers.stf.sal.budget.rate.fte.db", "ers.stf.sal.budget.rate.fte.db.short");
    public static final Measure ERS_STF_SAL_EARNED_RATE_FTE_DB = new RateMeasure("ERS_STF_SAL_EARNED_RATE_FTE_DB",
            "Salary/FTE-Earned", "Earned Salary/FTE", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FTE_EARNED_TOTAL_DB, DimensionsEnum.MEASURE,
            "ers.stf.sal.earned.rate.fte.db", "ers.stf.sal.earned.rate.fte.db.short");
    public static final Measure ERS_STF_SAL_FLEX_RATE_FTE_DB = new RateMeasure("ERS_STF_SAL_FLEX_RATE_FTE_DB",
            "Salary/FTE-Flexed", "Flexed Salary/FTE", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FTE_FLEX_TOTAL_DB, DimensionsEnum.MEASURE,
            "ers.stf.sal.flex.rate.fte.db", "ers.stf.sal.flex.rate.fte.db.short");
    public static final Measure ERS_STF_ACTUAL_AVG_WAGE_RATE_DB = new RateMeasure("ERS_STF_ACTUAL_AVG_WAGE_RATE_DB",
            "Average Wage Rate-Actual", "Actual Avg Wage Rate", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB,
            DimensionsEnum.MEASURE, "ers.stf.actual.avg.wage.rate.db", "ers.stf.actual.avg.wage.rate.db.short");
    public static final Measure ERS_STF_BUDGET_AVG_WAGE_RATE_DB = new RateMeasure("ERS_STF_BUDGET_AVG_WAGE_RATE_DB",
            "Average Wage Rate-Budget", "Budget Avg Wage Rate", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_HRS_BUDGET_TOTAL_DB,
            DimensionsEnum.MEASURE, "ers.stf.budget.avg.wage.rate.db", "ers.stf.budget.avg.wage.rate.db.short");
    public static final Measure ERS_STF_EARNED_AVG_WAGE_RATE_DB = new RateMeasure("ERS_STF_EARNED_AVG_WAGE_RATE_DB",
            "Average Wage Rate-Earned", "Earned Avg Wage Rate", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_HRS_EARNED_TOTAL_DB,
            DimensionsEnum.MEASURE, "ers.stf.earned.avg.wage.rate.db", "ers.stf.earned.avg.wage.rate.db.short");
    public static final Measure ERS_STF_FLEX_AVG_WAGE_RATE_DB = new RateMeasure("ERS_STF_FLEX_AVG_WAGE_RATE_DB",
            "Average Wage Rate-Flexed", "Flexed Avg Wage Rate", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_SAL_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_HRS_FLEX_TOTAL_DB,
            DimensionsEnum.MEASURE, "ers.stf.flex.avg.wage.rate.db", "ers.stf.flex.avg.wage.rate.db.short");
    public static final Measure ERS_STF_LABOR_RATE_VAR_DB = new RateVarianceMeasure("ERS_STF_LABOR_RATE_VAR_DB",
            "Labor Rate Variance-Flexed", "Rate Variance", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, ERS_STF_FLEX_AVG_WAGE_RATE_DB, ERS_STF_ACTUAL_AVG_WAGE_RATE_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.labor.rate.var.db",
            "ers.stf.labor.rate.var.db.short");
    public static final Measure ERS_STF_LABOR_EFF_VAR_DB = new RateVarianceMeasure("ERS_STF_LABOR_EFF_VAR_DB",
            "Labor Efficiency Variance-Flexed", "Efficiency Variance",
            Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, ERS_STF_FLEX_AVG_WAGE_RATE_DB, DefaultMeasureFactory.ERS_STF_HRS_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.labor.eff.var.db",
            "ers.stf.labor.eff.var.db.short");
    public static final Measure ERS_STF_LABOR_RATE_VAR_EARNED_DB = new RateVarianceMeasure(
            "ERS_STF_LABOR_RATE_VAR_EARNED_DB", "Labor Rate Variance-Earned", "Rate Variance",
            Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE,
            ERS_STF_EARNED_AVG_WAGE_RATE_DB, ERS_STF_ACTUAL_AVG_WAGE_RATE_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE,
            "ers.stf.labor.rate.var.earned.db", "ers.stf.labor.rate.var.earned.db.short");
    public static final Measure ERS_STF_LABOR_EFF_VAR_EARNED_DB = new RateVarianceMeasure(
            "ERS_STF_LABOR_EFF_VAR_EARNED_DB", "Labor Efficiency Variance-Earned", "Labor Efficiency Variance",
            Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE,
            ERS_STF_EARNED_AVG_WAGE_RATE_DB, DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE,
            "ers.stf.labor.eff.var.earned.db", "ers.stf.labor.eff.var.earned.db.short");
    public static final Measure ERS_STF_PROD_INDEX_BUDGET_DB = new RateMeasure("ERS_STF_PROD_INDEX_BUDGET_DB",
            "Productivity Index-Budget", "Productivity Index", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB,
            DimensionsEnum.MEASURE, "ers.stf.prod.index.budget.db", "ers.stf.prod.index.budget.db.short");
    public static final Measure ERS_STF_PROD_INDEX_EARNED_DB = new RateMeasure("ERS_STF_PROD_INDEX_EARNED_DB",
            "Productivity Index-Earned", "Productivity Index", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB,
            DimensionsEnum.MEASURE, "ers.stf.prod.index.earned.db", "ers.stf.prod.index.earned.db.short");
    public static final Measure ERS_STF_PROD_INDEX_MINUS_OTHER_PROD_BUDGET_DB = new RateMeasure(
            "ERS_STF_PROD_INDEX_MINUS_OTHER_PROD_BUDGET_DB", "Productivity Index-Budget w/o Other Productive",
            "Productivity Index", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB,
            DimensionsEnum.MEASURE, "ers.stf.prod.index.minus.other.prod.budget.db",
            "ers.stf.prod.index.minus.other.prod.budget.db.short");
    public static final Measure ERS_STF_PROD_INDEX_MINUS_OTHER_PROD_EARNED_DB = new RateMeasure(
            "ERS_STF_PROD_INDEX_MINUS_OTHER_PROD_EARNED_DB", "Productivity Index-Earned w/o Other Productive",
            "Productivity Index", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB,
            DimensionsEnum.MEASURE, "ers.stf.prod.index.minus.other.prod.earned.db",
            "ers.stf.prod.index.minus.other.prod.earned.db.short");
    public static final Measure BUD_HOURS_TOTAL = new BasicMeasure("BUD_HOURS_TOTAL", "Hours-Total", "Total Hours",
            Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
    public static final Measure BUD_HOURS_TOTAL_READONLY = new BasicMeasure("BUD_HOURS_TOTAL_READONLY",
            "Hours-Total", "Hours-Total", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
            AdditivityEnum.ADDITIVE);
    public static final Measure BUD_HOURS_FIXED = new BasicMeasure("BUD_HOURS_FIXED", "Hours-Fixed", "Fixed Hours",
            Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
    public static final Measure BUD_HOURS_VAR_RATE = new BasicMeasure("BUD_HOURS_VAR_RATE", "Hours/Unit", "Hours/Unit",
            Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);
    public static final Measure HOURS_BUDGET_VARIANCE = new Variance("HOURS_BUDGET_VARIANCE", "Hours-Change Amount",
            "Hours Change", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
            BUD_HOURS_TOTAL, BUD_HOURS_TOTAL, DimensionsEnum.FINANCIAL_SET);
    public static final Measure HOURS_BUDGET_PCT_VARIANCE = new PctVariance("HOURS_BUDGET_PCT_VARIANCE", "Hours-% Change",
            "% Change", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE,
            BUD_HOURS_TOTAL, BUD_HOURS_TOTAL, DimensionsEnum.FINANCIAL_SET);
    public static final Measure HOURS_VAR_RATE = new PctVariance("HOURS_VAR_RATE", "Hours/Unit", "Hours/Unit",
            Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, BUD_HOURS_TOTAL,
            DefaultMeasureFactory.BUD_PRIMARY_STAT_TOTAL, DimensionsEnum.MEASURE);
    public static final Measure BUD_STAFF_STAT_TOTAL_VOLUME = new BasicMeasure("BUD_STAFF_STAT_TOTAL_VOLUME",
            "Stat-Total", "Volume", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
            AdditivityEnum.NOT_ADDITIVE, MeasureSubType.SUB_SOURCE_STATISTIC);
    public static final Measure BUD_HOURS_JUSTIFICATIONS = new BasicMeasure("BUD_HOURS_JUSTIFICATIONS",
            "Staffing-Justifications", "Justifications", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
            AdditivityEnum.NOT_ADDITIVE);
    public static final Measure BUD_HOURS_FORECAST_METHOD = new BasicMeasure("BUD_HOURS_FORECAST_METHOD",
            "Hours-Forecast Method", "Forecast Method", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
            AdditivityEnum.NOT_ADDITIVE);
    public static final Measure BUD_HOURS_SPREAD_METHOD = new BasicMeasure("BUD_HOURS_SPREAD_METHOD",
            "Hours-Spread Method", "Spread Method", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
            AdditivityEnum.NOT_ADDITIVE);
    public static final Measure BUD_HOURS_VARIABLE_AMOUNT = new Variance("BUD_HOURS_VARIABLE_AMOUNT", "Hours-Variable",
            "Variable Hrs", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
            BUD_HOURS_TOTAL, BUD_HOURS_FIXED, DimensionsEnum.MEASURE);
    public static final Measure BUD_HOURS_PCT_VARIABLE = new PercentCalc("BUD_HOURS_PCT_VARIABLE", "Hours-% Variable",
            "% Variable", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE,
            BUD_HOURS_TOTAL, BUD_HOURS_VARIABLE_AMOUNT, DimensionsEnum.MEASURE);
    public static final Measure BUD_HOURS_PCT_FIXED = new PercentCalc("BUD_HOURS_PCT_FIXED", "Hours-% Fixed",
            "% Fixed", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE,
            BUD_HOURS_TOTAL, BUD_HOURS_FIXED, DimensionsEnum.MEASURE);
    public static final Measure BUD_EMPLOYEE_HOURS_TOTAL = new BasicMeasure("BUD_EMPLOYEE_HOURS_TOTAL", "Hours-Total",
            "Total Hours", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
    public static final Measure BUD_EMPLOYEE_FTE_TOTAL = new BasicMeasure("BUD_EMPLOYEE_FTE_TOTAL", "FTEs-Total",
            "Total FTEs", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
    public static final Measure BUD_EMPLOYEE_HOURS_VARIANCE = new Variance("BUD_EMPLOYEE_HOURS_VARIANCE",
            "Hours-Change Amount", "Hours Change", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
            AdditivityEnum.ADDITIVE, BUD_EMPLOYEE_HOURS_TOTAL, BUD_EMPLOYEE_HOURS_TOTAL, DimensionsEnum.FINANCIAL_SET);
    public static final Measure BUD_EMPLOYEE_HOURS_PCT_VARIANCE = new PctVariance("BUD_EMPLOYEE_HOURS_PCT_VARIANCE",
            "Hours-Change %", "Hours % Change", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
            AdditivityEnum.SEMIADDITIVE, BUD_EMPLOYEE_HOURS_TOTAL, BUD_EMPLOYEE_HOURS_TOTAL,
            DimensionsEnum.FINANCIAL_SET);
    public static final Measure BUD_EMPLOYEE_FTE_VARIANCE = new Variance("BUD_EMPLOYEE_FTE_VARIANCE",
            "FTEs-Change Amount", "FTEs Change", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
            AdditivityEnum.ADDITIVE, BUD_EMPLOYEE_FTE_TOTAL, BUD_EMPLOYEE_FTE_TOTAL, DimensionsEnum.FINANCIAL_SET);
    public static final Measure BUD_EMPLOYEE_HOURS_JUSTIFICATIONS = new BasicMeasure("BUD_EMPLOYEE_HOURS_JUSTIFICATIONS",
            "Staffing-Justifications", "Justification", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
            AdditivityEnum.NOT_ADDITIVE);
    public static final Measure BUD_EMPLOYEE_HOURS_JUSTIFICATIONS_ICON = new BasicMeasure(
            "BUD_EMPLOYEE_HOURS_JUSTIFICATIONS_ICON", "Staffing Icon-Justifications", " ",
            Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);
    public static final Measure BUD_EMPLOYEE_SALARIES_TOTAL = new BasicMeasure("BUD_EMPLOYEE_SALARIES_TOTAL",
            "Sal-Total", "Total Salaries", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
            AdditivityEnum.ADDITIVE, true, MeasureSubType.SUB_BUD_SALARIES_TOTAL);
    public static final Measure BUD_EMPLOYEE_SAL_BASE_SALARIES = new BasicMeasure("BUD_EMPLOYEE_SAL_BASE_SALARIES",
            "Sal-Base Salaries", "Base Salaries", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
            AdditivityEnum.ADDITIVE, true);
}
