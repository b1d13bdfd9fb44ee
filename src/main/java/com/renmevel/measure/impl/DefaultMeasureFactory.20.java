package com.renmevel.measure.impl;

import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory {

    public final static Measure BUD_HOURS_TOTAL = new BasicMeasure("BUD_HOURS_TOTAL", "Hours-Total",
                    "Total Hours", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
                    true);

    public final static Measure BUD_HOURS_FIXED = new BasicMeasure("BUD_HOURS_FIXED", "Hours-Fixed",
                    "Fixed Hours", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
                    true);

    public final static Measure BUD_HOURS_VAR_RATE = new BasicMeasure("BUD_HOURS_VAR_RATE", "Hours/Unit",
                    "Hours/Unit", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
                    AdditivityEnum.NOT_ADDITIVE);

    public final static Measure BUD_HOURS_JUSTIFICATIONS = new BasicMeasure("BUD_HOURS_JUSTIFICATIONS",
                    "Staffing-Justifications", "Justifications",
                    Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);

    public final static Measure BUD_HOURS_FORECAST_METHOD = new BasicMeasure("BUD_HOURS_FORECAST_METHOD",
                    "Hours-Forecast Method", "Forecast Method",
                    Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);

    public final static Measure BUD_HOURS_SPREAD_METHOD = new BasicMeasure("BUD_HOURS_SPREAD_METHOD",
                    "Hours-Spread Method", "Spread Method", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
                    AdditivityEnum.NOT_ADDITIVE);

    public final static Measure BUD_EMPLOYEE_HOURS_TOTAL = new BasicMeasure("BUD_EMPLOYEE_HOURS_TOTAL",
                    "Hours-Total", "Total Hours", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, true);

    public final static Measure BUD_EMPLOYEE_FTE_TOTAL = new BasicMeasure("BUD_EMPLOYEE_FTE_TOTAL", "FTEs-Total",
                    "Total FTEs", Arrays.asList(DefaultMeasureFactory.STAFF_EMP_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, true);

    public final static Measure BUD_HOURS_DISTRO_PERCENTS = new BasicMeasure("BUD_HOURS_DISTRO_PERCENTS",
                    "Hours-Distribution %", "Distribution %", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR),
                    AdditivityEnum.NOT_ADDITIVE);

    public final static Measure BUD_EMP_SAL_TOTAL = new PropertyMeasure("BUD_EMP_SAL_TOTAL", "Sal-Total",
                    "Total Salaries", Arrays.asList(DefaultMeasureFactory.EMPLOYEE_YEARLY_DDESCR),
                    AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.TEXT);

    public final static Measure BUD_EMP_HRS_TOTAL = new PropertyMeasure("BUD_EMP_HRS_TOTAL", "Hours-Total",
                    "Total Hours", Arrays.asList(DefaultMeasureFactory.EMPLOYEE_YEARLY_DDESCR),
                    AdditivityEnum.ADDITIVE, "TotalHours", EntryType.TEXT);

    public final static Measure BUD_EMP_HRS_OTHER = new PropertyMeasure("BUD_EMP_HRS_OTHER", "Hours-Other",
                    "Other Hours", Arrays.asList(DefaultMeasureFactory.EMPLOYEE_YEARLY_DDESCR),
                    AdditivityEnum.ADDITIVE, "OtherHours", EntryType.TEXT);

    public final static Measure BUD_EMP_SAL_RAISES = new PropertyMeasure("BUD_EMP_SAL_RAISES", "Sal-Raises", "Raises",
                    Arrays.asList(DefaultMeasureFactory.EMPLOYEE_YEARLY_DDESCR), AdditivityEnum.ADDITIVE,
                    "RaiseSalary", EntryType.TEXT);

    public final static Measure BUD_EMP_SAL_BASE = new PropertyMeasure("BUD_EMP_SAL_BASE", "Sal-Base Salaries",
                    "Base Salaries", Arrays.asList(DefaultMeasureFactory.EMPLOYEE_YEARLY_DDESCR),
                    AdditivityEnum.ADDITIVE, "BaseSalary", EntryType.TEXT);

    // Members declared in other parts of the class are referenced qualified to avoid illegal forward references.
    private final static Measure[] BUD_HOURS_MEASURES = {
                    BUD_HOURS_TOTAL, BUD_HOURS_FIXED,
                    BUD_HOURS_VAR_RATE, DefaultMeasureFactory.HOURS_BUDGET_VARIANCE,
                    DefaultMeasureFactory.HOURS_BUDGET_PCT_VARIANCE,
                    DefaultMeasureFactory.BUD_STAFF_STAT_TOTAL_VOLUME,
                    DefaultMeasureFactory.BUD_HOURS_VARIABLE_AMOUNT,
                    DefaultMeasureFactory.BUD_HOURS_PCT_VARIABLE,
                    DefaultMeasureFactory.BUD_HOURS_PCT_FIXED,
                    BUD_HOURS_JUSTIFICATIONS,
                    BUD_HOURS_FORECAST_METHOD,
                    BUD_HOURS_SPREAD_METHOD,
                    DefaultMeasureFactory.BUD_PRIMARY_STAT_TOTAL,
                    BUD_HOURS_DISTRO_PERCENTS};

    private final static Measure[] BUD_EMP_SALARIES_MEASURES = {
                    DefaultMeasureFactory.BUD_EMPLOYEE_SALARIES_TOTAL,
                    DefaultMeasureFactory.BUD_EMPLOYEE_SAL_BASE_SALARIES,
                    DefaultMeasureFactory.BUD_EMPLOYEE_WAGE_RATE, DefaultMeasureFactory.BUD_EMPLOYEE_DIFFERENTIALS,
                    DefaultMeasureFactory.BUD_EMPLOYEE_SAL_HOURS_TOTAL,
                    DefaultMeasureFactory.BUD_EMPLOYEE_SAL_FTES_TOTAL,
                    DefaultMeasureFactory.BUD_EMPLOYEE_RAISES, DefaultMeasureFactory.BUD_EMPLOYEE_SAL_PCT_RAISES,
                    DefaultMeasureFactory.BUD_EMPLOYEE_HOURS_VARIANCE,
                    DefaultMeasureFactory.BUD_EMPLOYEE_HOURS_PCT_VARIANCE,
                    DefaultMeasureFactory.BUD_EMPLOYEE_FTE_VARIANCE, DefaultMeasureFactory.BUD_EMPLOYEE_HOURS_OTHER,
                    DefaultMeasureFactory.BUD_EMPLOYEE_HOURS_PROD_NON_PROD,
                    DefaultMeasureFactory.BUD_EMPLOYEE_FTES_OTHER,
                    DefaultMeasureFactory.BUD_EMPLOYEE_FTES_PROD_NON_PROD,
                    DefaultMeasureFactory.EMPLOYEE_SALARIES_BUDGET_VARIANCE,
                    DefaultMeasureFactory.EMPLOYEE_SALARIES_BUDGET_PCT_VARIANCE,
                    DefaultMeasureFactory.EMPLOYEE_BUD_WAGE_AVERAGE_RATE,
                    DefaultMeasureFactory.EMPLOYEE_BUD_SAL_FTE_RATE,
                    DefaultMeasureFactory.BUD_EMPLOYEE_SALARY_JUSTIFICATIONS,
                    DefaultMeasureFactory.BUD_EMPLOYEE_SALARY_JUSTIFICATIONS_ICON};

    private final static Measure[] BUD_EMP_HOURS_MEASURES = {
                    BUD_EMPLOYEE_HOURS_TOTAL,
                    BUD_EMPLOYEE_FTE_TOTAL,
                    DefaultMeasureFactory.BUD_EMPLOYEE_HOURS_VARIANCE,
                    DefaultMeasureFactory.BUD_EMPLOYEE_HOURS_PCT_VARIANCE,
                    DefaultMeasureFactory.BUD_EMPLOYEE_FTE_VARIANCE,
                    DefaultMeasureFactory.BUD_EMPLOYEE_HOURS_JUSTIFICATIONS,
                    DefaultMeasureFactory.BUD_EMPLOYEE_HOURS_JUSTIFICATIONS_ICON};

    private final static Measure[] BUD_EMP_RPT_MEASURES = {
                    BUD_EMP_SAL_TOTAL, BUD_EMP_HRS_TOTAL,
                    BUD_EMP_HRS_OTHER, DefaultMeasureFactory.BUD_EMP_HRS_PROD_NON_PROD,
                    DefaultMeasureFactory.BUD_EMP_SAL_DIFFERENTIAL, BUD_EMP_SAL_RAISES,
                    BUD_EMP_SAL_BASE, DefaultMeasureFactory.BUD_EMP_HRS_JUSTIFICATION,
                    DefaultMeasureFactory.BUD_EMP_SAL_RAISE_PERCENT, DefaultMeasureFactory.BUD_EMP_WGE_AVG_WGE_RATE,
                    DefaultMeasureFactory.BUD_EMP_WGE_BASE_WGE_RATE, DefaultMeasureFactory.BUD_EMP_FTE_TOTAL,
                    DefaultMeasureFactory.BUD_EMP_FTE_PROD_NON_PROD, DefaultMeasureFactory.BUD_EMP_FTE_OTHER,
                    DefaultMeasureFactory.BUD_EMP_FTE_CHANGE_VAR, DefaultMeasureFactory.BUD_EMP_HRS_CHANGE_VAR,
                    DefaultMeasureFactory.BUD_EMP_HRS_PCT_CHANGE, DefaultMeasureFactory.BUD_EMP_SAL_CHANGE_VAR,
                    DefaultMeasureFactory.BUD_EMP_SAL_PCT_CHANGE, DefaultMeasureFactory.BUD_EMP_SAL_SALARIES_FTE};

    private final static Measure[] ERS_FTE_MEASURES = {};
    private final static Measure[] ERS_SALARY_MEASURES = {};

    private final static Measure[] BUD_FTE_MEASURES = {
                    DefaultMeasureFactory.BUD_FTE_TOTAL, DefaultMeasureFactory.BUD_FTE_FIXED,
                    DefaultMeasureFactory.BUD_FTE_VARIABLE_AMOUNT, DefaultMeasureFactory.FTE_BUDGET_VARIANCE,
                    BUD_HOURS_JUSTIFICATIONS};

    private final static Measure[] BUD_SALARIES_MEASURES = {
                    DefaultMeasureFactory.BUD_SAL_BASE_SALARIES, DefaultMeasureFactory.BUD_SALARIES_TOTAL,
                    DefaultMeasureFactory.BUD_WAGE_RATE, DefaultMeasureFactory.BUD_RAISES,
                    DefaultMeasureFactory.BUD_SAL_PCT_RAISES, DefaultMeasureFactory.BUD_DIFFERENTIALS,
                    DefaultMeasureFactory.BUD_HOURS_OTHER, DefaultMeasureFactory.BUD_FTES_OTHER,
                    DefaultMeasureFactory.BUD_FTES_PROD_NON_PROD, DefaultMeasureFactory.BUD_SAL_FTES_TOTAL,
                    DefaultMeasureFactory.BUD_WAGE_AVERAGE_RATE, DefaultMeasureFactory.BUD_SAL_FTE_RATE,
                    DefaultMeasureFactory.BUD_HOURS_PROD_NON_PROD, DefaultMeasureFactory.BUD_SAL_HOURS_TOTAL,
                    DefaultMeasureFactory.SALARIES_BUDGET_VARIANCE,
                    DefaultMeasureFactory.SALARIES_BUDGET_PCT_VARIANCE,
                    DefaultMeasureFactory.BUG_SAL_SALARIES_FIXED, DefaultMeasureFactory.BUG_SAL_SALARIES_VAR,
                    DefaultMeasureFactory.BUD_PRIMARY_STAT_TOTAL, BUD_HOURS_JUSTIFICATIONS};

    private final static Measure[] JOURNAL_DETAIL_MEASURES = {
                    DefaultMeasureFactory.JOURNAL_DETAIL_ID, DefaultMeasureFactory.JOURNAL_DETAIL_DESCRIPTION,
                    DefaultMeasureFactory.JOURNAL_DETAIL_AMOUNT, DefaultMeasureFactory.JOURNAL_DETAIL_REVERSAL_DATE,
                    DefaultMeasureFactory.JOURNAL_DETAIL_TRANSACTION_DATE, DefaultMeasureFactory.JE_UDF_TEXT1,
                    DefaultMeasureFactory.JE_UDF_TEXT2, DefaultMeasureFactory.JE_UDF_TEXT3,
                    DefaultMeasureFactory.JE_UDF_TEXT4, DefaultMeasureFactory.JE_UDF_TEXT5,
                    DefaultMeasureFactory.JE_UDF_TEXT6, DefaultMeasureFactory.JE_UDF_TEXT7,
                    DefaultMeasureFactory.JE_UDF_TEXT8, DefaultMeasureFactory.JE_UDF_TEXT9,
                    DefaultMeasureFactory.JE_UDF_TEXT10, DefaultMeasureFactory.JE_UDF_FLOAT1,
                    DefaultMeasureFactory.JE_UDF_FLOAT2, DefaultMeasureFactory.JE_UDF_FLOAT3,
                    DefaultMeasureFactory.JE_UDF_FLOAT4, DefaultMeasureFactory.JE_UDF_INT1,
                    DefaultMeasureFactory.JE_UDF_INT2, DefaultMeasureFactory.JE_UDF_INT3,
                    DefaultMeasureFactory.JE_UDF_INT4, DefaultMeasureFactory.JE_UDF_DATE1,
                    DefaultMeasureFactory.JE_UDF_DATE2, DefaultMeasureFactory.JE_UDF_DATE3,
                    DefaultMeasureFactory.JE_UDF_DATE4};
    private final static Measure[] ACCOUNTS_PAYABLE_MEASURES = {
                    DefaultMeasureFactory.ACCOUNT_PAYABLE_INVOICE_NUMBER,
                    DefaultMeasureFactory.ACCOUNT_PAYABLE_DESCRIPTION,
                    DefaultMeasureFactory.ACCOUNT_PAYABLE_AMOUNT, DefaultMeasureFactory.ACCOUNT_PAYABLE_VENDOR,
                    DefaultMeasureFactory.ACCOUNT_PAYABLE_TRANSACTION_DATE, DefaultMeasureFactory.AP_UDF_TEXT1,
                    DefaultMeasureFactory.AP_UDF_TEXT2, DefaultMeasureFactory.AP_UDF_TEXT3,
                    DefaultMeasureFactory.AP_UDF_TEXT4, DefaultMeasureFactory.AP_UDF_TEXT5,
                    DefaultMeasureFactory.AP_UDF_TEXT6, DefaultMeasureFactory.AP_UDF_TEXT7,
                    DefaultMeasureFactory.AP_UDF_TEXT8, DefaultMeasureFactory.AP_UDF_TEXT9,
                    DefaultMeasureFactory.AP_UDF_TEXT10, DefaultMeasureFactory.AP_UDF_FLOAT1,
                    DefaultMeasureFactory.AP_UDF_FLOAT2, DefaultMeasureFactory.AP_UDF_FLOAT3,
                    DefaultMeasureFactory.AP_UDF_FLOAT4, DefaultMeasureFactory.AP_UDF_INT1,
                    DefaultMeasureFactory.AP_UDF_INT2, DefaultMeasureFactory.AP_UDF_INT3,
                    DefaultMeasureFactory.AP_UDF_INT4, DefaultMeasureFactory.AP_UDF_DATE1,
                    DefaultMeasureFactory.AP_UDF_DATE2, DefaultMeasureFactory.AP_UDF_DATE3,
                    DefaultMeasureFactory.AP_UDF_DATE4};
    private final static Measure[] KI_MEASURES = {

            DefaultMeasureFactory.KI_ACTUAL, DefaultMeasureFactory.KI_BUDGET,
            DefaultMeasureFactory.KI_BENCHMARK, DefaultMeasureFactory.KI_TARGET_ONE,


            DefaultMeasureFactory.KI_ACTUAL_BUDGET_VARIANCE, DefaultMeasureFactory.KI_ACTUAL_BENCHMARK_VARIANCE,
            DefaultMeasureFactory.KI_ACTUAL_TARGET_ONE_VARIANCE, DefaultMeasureFactory.KI_ACTUAL_BUDGET_PCT_VARIANCE,
            DefaultMeasureFactory.KI_ACTUAL_BENCHMARK_PCT_VARIANCE,
            DefaultMeasureFactory.KI_ACTUAL_TARGET_ONE_PCT_VARIANCE,
            DefaultMeasureFactory.KI_TIME_PERIOD_VARIANCE, DefaultMeasureFactory.KI_TIME_PERIOD_PCT_VARIANCE};
    private final static Measure[] ENTITY_MEASURES = {
                    DefaultMeasureFactory.ENT_CODE,
                    DefaultMeasureFactory.ENT_DESC,
                    DefaultMeasureFactory.ENT_COL_LABEL,
                    DefaultMeasureFactory.ENT_TYPE,
                    DefaultMeasureFactory.ENT_STREET1,
                    DefaultMeasureFactory.ENT_STREET2,
                    DefaultMeasureFactory.ENT_CITY,
                    DefaultMeasureFactory.ENT_STATE,
                    DefaultMeasureFactory.ENT_ZIP,
                    DefaultMeasureFactory.ENT_COUNTY,
                    DefaultMeasureFactory.ENT_COUNTRY,
                    DefaultMeasureFactory.ENT_PHONE,
                    DefaultMeasureFactory.ENT_NPI,
                    DefaultMeasureFactory.ENT_UDF_TEXT1,
                    DefaultMeasureFactory.ENT_UDF_TEXT2,
                    DefaultMeasureFactory.ENT_UDF_TEXT3,
                    DefaultMeasureFactory.ENT_UDF_TEXT4,
                    DefaultMeasureFactory.ENT_UDF_TEXT5,
                    DefaultMeasureFactory.ENT_UDF_TEXT6,
                    DefaultMeasureFactory.ENT_UDF_TEXT7,
                    DefaultMeasureFactory.ENT_UDF_TEXT8,
                    DefaultMeasureFactory.ENT_UDF_TEXT9,
                    DefaultMeasureFactory.ENT_UDF_TEXT10,
                    DefaultMeasureFactory.ENT_UDF_FLOAT1,
                    DefaultMeasureFactory.ENT_UDF_FLOAT2,
                    DefaultMeasureFactory.ENT_UDF_FLOAT3,
                    DefaultMeasureFactory.ENT_UDF_FLOAT4,
                    DefaultMeasureFactory.ENT_UDF_INT1,
                    DefaultMeasureFactory.ENT_UDF_INT2,
                    DefaultMeasureFactory.ENT_UDF_INT3, DefaultMeasureFactory.ENT_UDF_INT4};

    private static final Measure[] DEPARTMENT_MEASURES = {
        DefaultMeasureFactory.DEPT_CODE,
        DefaultMeasureFactory.DEPT_DESC,
        DefaultMeasureFactory.DEPT_COL_LABEL,
        DefaultMeasureFactory.DEPT_PRIM_STAT,
        DefaultMeasureFactory.DEPT_PRIM_STAT_DEPT,
        DefaultMeasureFactory.DEPT_PROD_STAT,
        DefaultMeasureFactory.DEPT_PROD_STAT_DEPT,
        DefaultMeasureFactory.UDF_TEXT1,
        DefaultMeasureFactory.UDF_TEXT2,
        DefaultMeasureFactory.UDF_TEXT3,
        DefaultMeasureFactory.UDF_TEXT4,
        DefaultMeasureFactory.UDF_TEXT5,
        DefaultMeasureFactory.UDF_TEXT6,
        DefaultMeasureFactory.UDF_TEXT7,
        DefaultMeasureFactory.UDF_TEXT8,
        DefaultMeasureFactory.UDF_TEXT9,
        DefaultMeasureFactory.UDF_TEXT10,
        DefaultMeasureFactory.UDF_FLOAT1,
        DefaultMeasureFactory.UDF_FLOAT2,
        DefaultMeasureFactory.UDF_FLOAT3,
        DefaultMeasureFactory.UDF_FLOAT4,
        DefaultMeasureFactory.UDF_INT1,
        DefaultMeasureFactory.UDF_INT2,
        DefaultMeasureFactory.UDF_INT3,
        DefaultMeasureFactory.UDF_INT4
    };
}
