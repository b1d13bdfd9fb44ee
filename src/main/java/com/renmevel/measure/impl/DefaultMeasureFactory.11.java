package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import com.renmevel.measure.MeasureSubType;
import java.util.Arrays;

public class DefaultMeasureFactory  implements MeasureFactory {

	
    public static final Measure ERS_HOURS_ACTUAL_TOTAL = new BasicMeasure(
        "ERS_HOURS_ACTUAL_TOTAL", "Actual Hrs",
        "Actual Hrs", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE);

    public static final Measure ERS_HOURS_BUDGET_TOTAL = new BasicMeasure(
        "ERS_HOURS_BUDGET_TOTAL", "Budget Hrs",
        "Budget Hrs", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE);

    public static final Measure BUD_EMPLOYEE_WAGE_RATE = new BasicMeasure(
        "BUD_EMPLOYEE_WAGE_RATE", "Wage-Base Wage Rate",
        "Base Wage Rate", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
        AdditivityEnum.NOT_ADDITIVE, true);

    public static final Measure BUD_EMPLOYEE_DIFFERENTIALS = new BasicMeasure(
        "BUD_EMPLOYEE_DIFFERENTIALS", "Sal-Differential Salaries",
        "Differential Salaries", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, MeasureSubType.SUB_BUG_SAL_DIFF_SALARIES);

    public static final Measure BUD_EMPLOYEE_SAL_HOURS_TOTAL = new BasicMeasure(
        "BUD_EMPLOYEE_SAL_HOURS_TOTAL", "Hours-Total",
        "Total Hours", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
        MeasureSubType.SUB_BUG_SAL_HOURS_TOTAL);

    public static final Measure BUD_EMPLOYEE_SAL_FTES_TOTAL = new BasicMeasure(
        "BUD_EMPLOYEE_SAL_FTES_TOTAL", "FTEs-Total",
        "Total FTEs",  Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),AdditivityEnum.ADDITIVE,
        MeasureSubType.SUB_BUG_SAL_FTES_TOTAL);

    public static final Measure BUD_EMPLOYEE_RAISES = new BasicMeasure(
        "BUD_EMPLOYEE_RAISES", "Sal-Raises",
        "Raises", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
        MeasureSubType.SUB_BUG_SAL_RAISES);

    public static final Measure BUD_EMPLOYEE_SAL_PCT_RAISES = new PercentCalc(
        "BUD_EMPLOYEE_SAL_PCT_RAISES", "Sal-Raise %",
        "Raises %", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_EMPLOYEE_RAISES,
        DefaultMeasureFactory.BUD_EMPLOYEE_SAL_BASE_SALARIES, DimensionsEnum.MEASURE);

    public static final Measure BUD_EMPLOYEE_HOURS_OTHER = new BasicMeasure(
        "BUD_EMPLOYEE_HOURS_OTHER", "Hours-Other",
        "Other Hours", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, MeasureSubType.SUB_BUD_HOURS_OTHER);

    public static final Measure BUD_EMPLOYEE_HOURS_PROD_NON_PROD = new BasicMeasure(
        "BUD_EMPLOYEE_HOURS_PROD_NON_PROD", "Hours-Productive & Non-Productive",
        "Productive & Non-Productive Hours",Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, MeasureSubType.SUB_BUD_HOURS_PROD_NON_PROD);

    public static final Measure BUD_EMPLOYEE_FTES_OTHER = new BasicMeasure(
        "BUD_EMPLOYEE_FTES_OTHER", "FTEs-Other",
        "Other FTEs", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, MeasureSubType.SUB_BUD_FTES_OTHER);

    public static final Measure BUD_EMPLOYEE_FTES_PROD_NON_PROD = new BasicMeasure(
        "BUD_EMPLOYEE_FTES_PROD_NON_PROD", "FTEs-Productive & Non-Productive",
        "Productive & Non-Productive FTEs", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, MeasureSubType.SUB_BUD_FTES_PROD_NON_PROD);

    public static final Measure BUD_EMPLOYEE_SALARY_JUSTIFICATIONS = new BasicMeasure(
        "BUD_EMPLOYEE_SALARY_JUSTIFICATIONS", "Staffing-Justifications",
        "Justification", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
        AdditivityEnum.NOT_ADDITIVE);

    public static final Measure BUD_EMPLOYEE_SALARY_JUSTIFICATIONS_ICON = new BasicMeasure(
        "BUD_EMPLOYEE_SALARY_JUSTIFICATIONS_ICON", "Staffing Icon-Justifications",
        " ", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
        AdditivityEnum.NOT_ADDITIVE);

    public static final Measure EMPLOYEE_SALARIES_BUDGET_VARIANCE =
        new Variance("EMPLOYEE_SALARIES_BUDGET_VARIANCE", "Sal-Change Amount",
        "Sal Amount Change", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
        DefaultMeasureFactory.BUD_EMPLOYEE_SALARIES_TOTAL, DefaultMeasureFactory.BUD_EMPLOYEE_SALARIES_TOTAL, DimensionsEnum.FINANCIAL_SET);

    public static final Measure EMPLOYEE_SALARIES_BUDGET_PCT_VARIANCE =
        new PctVariance("EMPLOYEE_SALARIES_BUDGET_PCT_VARIANCE", "Sal-Change %",
        "Sal % Change", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE,
        DefaultMeasureFactory.BUD_EMPLOYEE_SALARIES_TOTAL, DefaultMeasureFactory.BUD_EMPLOYEE_SALARIES_TOTAL, DimensionsEnum.FINANCIAL_SET);

    public static final Measure EMPLOYEE_BUD_WAGE_AVERAGE_RATE = new RateMeasure(
        "EMPLOYEE_BUD_WAGE_AVERAGE_RATE", "Wage-Average Wage Rate",
        "Average Wage Rate", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE,
        DefaultMeasureFactory.BUD_EMPLOYEE_SALARIES_TOTAL, BUD_EMPLOYEE_HOURS_PROD_NON_PROD, DimensionsEnum.MEASURE);

    public static final Measure EMPLOYEE_BUD_SAL_FTE_RATE = new RateMeasure(
        "EMPLOYEE_BUD_SAL_FTE_RATE", "Sal-Salaries/FTE",
        "Salaries/FTE", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE,
        DefaultMeasureFactory.BUD_EMPLOYEE_SALARIES_TOTAL, BUD_EMPLOYEE_FTES_PROD_NON_PROD, DimensionsEnum.MEASURE);


    public static final Measure ERS_SALARIES_ACTUAL_TOTAL = new BasicMeasure("ERS_SALARIES_ACTUAL_TOTAL",
        "Actual Salary", "Actual Salary",Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE);

    public static final Measure ERS_SALARIES_BUDGET_TOTAL = new BasicMeasure("ERS_SALARIES_BUDGET_TOTAL",
        "Budget Salary", "Budget Salary",Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE);

    public static final Measure ERS_SALARIES_ACTUAL_BUDGET_VARIANCE = new Variance("ERS_SALARIES_ACTUAL_BUDGET_VARIANCE",
        "Sal-Change Amount", "Sal-Change Amount",Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
        ERS_SALARIES_ACTUAL_TOTAL, ERS_SALARIES_BUDGET_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);

    public static final Measure ERS_SALARIES_ACTUAL_BUDGET_PCT_VARIANCE = new
        PctVariance("ERS_SALARIES_ACTUAL_BUDGET_PCT_VARIANCE",
        "Sal-% Change", "Sal-% Change", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR),
        AdditivityEnum.NOT_ADDITIVE, ERS_SALARIES_ACTUAL_TOTAL, ERS_SALARIES_BUDGET_TOTAL,
        DimensionsEnum.DATASET_DATA_TYPE);

    public static final Measure BUD_CAL_DETAIL = new
        BasicMeasure("BUD_CAL_DETAIL","Sal-Forecast Method","Forecast Method",
        Arrays.asList(DefaultMeasureFactory.GL_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, false);

    public static final Measure BUD_SAL_BASE_SALARIES = new BasicMeasure(
        "BUD_SAL_BASE_SALARIES", "Sal-Base Salaries",
        "Base Salaries", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),AdditivityEnum.ADDITIVE, true);

    public static final Measure BUD_SALARIES_TOTAL = new BasicMeasure(
        "BUD_SALARIES_TOTAL", "Sal-Total Salaries",
        "Total Salaries", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true,
        MeasureSubType.SUB_BUD_SALARIES_TOTAL);

    public static final Measure BUD_WAGE_RATE = new BasicMeasure(
        "BUD_WAGE_RATE", "Base Wage Rate",
        "Base Wage Rate", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
        AdditivityEnum.NOT_ADDITIVE, true);

    public static final Measure BUD_DIFFERENTIALS = new BasicMeasure(
        "BUD_DIFFERENTIALS", "Sal-Differentials",
        "Differential Salaries", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, MeasureSubType.SUB_BUG_SAL_DIFF_SALARIES);

    public static final Measure BUD_SAL_HOURS_TOTAL = new BasicMeasure("BUD_SAL_HOURS_TOTAL",
        "Hours-Total",
        "Hours-Total", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
        MeasureSubType.SUB_BUG_SAL_HOURS_TOTAL);

    public static final Measure BUD_SAL_FTES_TOTAL = new BasicMeasure("BUD_SAL_FTES_TOTAL",
        "FTEs-Total",
        "Total FTEs",Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
        MeasureSubType.SUB_BUG_SAL_FTES_TOTAL);

    public static final Measure BUG_SAL_SALARIES_FIXED = new BasicMeasure(
        "BUG_SAL_SALARIES_FIXED", "Sal-Fixed",
        "Fixed Salaries", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, MeasureSubType.SUB_BUG_SAL_SALARIES_FIXED);

    public static final Measure BUG_SAL_SALARIES_VAR = new
        Variance("BUG_SAL_SALARIES_VAR", "Sal-Variable",
        "Variable Salaries",Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
        BUD_SALARIES_TOTAL, BUG_SAL_SALARIES_FIXED, DimensionsEnum.MEASURE);

    public static final Measure BUD_RAISES = new BasicMeasure("BUD_RAISES",
        "Sal-Raises",
        "Raises", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
        MeasureSubType.SUB_BUG_SAL_RAISES);

    public static final Measure BUD_SAL_PCT_RAISES = new PercentCalc("BUD_SAL_PCT_RAISES",
        "Raise %",
        "Raise %", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_RAISES,
        BUD_SAL_BASE_SALARIES, DimensionsEnum.MEASURE);

    public static final Measure BUD_HOURS_OTHER = new BasicMeasure("BUD_HOURS_OTHER",
        "Hours-Other",
        "Other Hours", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, MeasureSubType.SUB_BUD_HOURS_OTHER);

    public static final Measure BUD_HOURS_PROD_NON_PROD = new BasicMeasure("BUD_HOURS_PROD_NON_PROD",
        "Hours-Productive & Non-Productive",
        "Productive & Non-Productive Hours",Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, MeasureSubType.SUB_BUD_HOURS_PROD_NON_PROD);

    public static final Measure BUD_FTES_OTHER = new BasicMeasure("BUD_FTES_OTHER",
        "FTEs-Other",
        "Other FTEs", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, MeasureSubType.SUB_BUD_FTES_OTHER);

    public static final Measure BUD_FTES_PROD_NON_PROD = new BasicMeasure("BUD_FTES_PROD_NON_PROD",
        "FTEs-Productive & Non-Productive",
        "Productive & Non-Productive FTEs", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, MeasureSubType.SUB_BUD_FTES_PROD_NON_PROD);

    public static final Measure BUD_HOURS_DISTRO_PERCENTS = new BasicMeasure("BUD_HOURS_DISTRO_PERCENTS",
        "Hours-Distribution %",
        "Distribution %", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
        AdditivityEnum.NOT_ADDITIVE);

    public static final Measure SALARIES_BUDGET_VARIANCE =
        new Variance("SALARIES_BUDGET_VARIANCE",  "Sal-Change Amount",
        "Amount Change", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
        BUD_SALARIES_TOTAL, BUD_SALARIES_TOTAL, DimensionsEnum.FINANCIAL_SET);

    public static final Measure SALARIES_BUDGET_PCT_VARIANCE =
        new PctVariance("SALARIES_BUDGET_PCT_VARIANCE",  "Sal-% Change",
        "% Change", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE,
        BUD_SALARIES_TOTAL, BUD_SALARIES_TOTAL, DimensionsEnum.FINANCIAL_SET);

    public static final Measure BUD_WAGE_AVERAGE_RATE = new RateMeasure("BUD_WAGE_AVERAGE_RATE",
        "Average Wage Rate",
        "Average Wage Rate", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
        AdditivityEnum.NOT_ADDITIVE, BUD_SALARIES_TOTAL, BUD_HOURS_PROD_NON_PROD,
        DimensionsEnum.MEASURE);

    public static final Measure BUD_SAL_FTE_RATE = new RateMeasure("BUD_SAL_FTE_RATE",
        "Salary/FTE",
        "Salary/FTE", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
        AdditivityEnum.SEMIADDITIVE, BUD_SALARIES_TOTAL, BUD_FTES_PROD_NON_PROD,
        DimensionsEnum.MEASURE);

    public static final Measure ERS_FTE_ACTUAL_TOTAL =
        new LinearFunc("ERS_FTE_ACTUAL_TOTAL",  "Actual FTEs",
        "Actual FTEs", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE, .125, 0.0,
        ERS_HOURS_ACTUAL_TOTAL);

    public static final Measure ERS_FTE_BUDGET_TOTAL =
        new LinearFunc("ERS_FTE_BUDGET_TOTAL", "Budget FTEs",
        "Budget FTEs", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE, .125, 0.0,
        ERS_HOURS_BUDGET_TOTAL);

    public static final Measure ERS_FTE_ACTUAL_BUDGET_VARIANCE =
        new Variance("ERS_FTE_ACTUAL_BUDGET_VARIANCE", "FTEs-Change Amount",
        "FTE Var", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE, ERS_FTE_ACTUAL_TOTAL,
        ERS_FTE_BUDGET_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);

    public static final Measure ERS_FTE_ACTUAL_BUDGET_PCT_VARIANCE = new
        PctVariance("ERS_FTE_ACTUAL_BUDGET_PCT_VARIANCE", "FTE % Variance",
        "FTE % Var", Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
        ERS_FTE_ACTUAL_TOTAL, ERS_FTE_BUDGET_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);


    public static final Measure BUD_FTE_TOTAL = new BasicMeasure("BUD_FTE_TOTAL",
        "FTEs-Total",
        "Total FTEs", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);

    public static final Measure BUD_FTE_TOTAL_READONLY = new
        BasicMeasure("BUD_FTE_TOTAL_READONLY", "FTEs-Total",
        "Total FTEs",Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE);

    public static final Measure BUD_FTE_FIXED = new
        BasicMeasure("BUD_FTE_FIXED", "FTEs-Fixed",
        "Fixed FTEs", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
        AdditivityEnum.ADDITIVE, true);

    public static final Measure BUD_FTE_VARIABLE_AMOUNT = new
        Variance("BUD_FTE_VARIABLE_AMOUNT", "FTEs-Variable", "Variable FTEs",
        Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_FTE_TOTAL, BUD_FTE_FIXED,
        DimensionsEnum.MEASURE);

}
