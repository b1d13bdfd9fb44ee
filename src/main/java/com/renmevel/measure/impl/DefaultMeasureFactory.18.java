package com.renmevel.measure.impl;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory {

    /*============== GL BUDGET MEASURES ==============*/
    public static final Measure BUD_GL_TOTAL = new BasicMeasure("BUD_GL_TOTAL", "GL-Total", "Total", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE);
    public static final Measure BUD_GL_BASE_TOTAL = new BasicMeasure("BUD_GL_BASE_TOTAL", "GL-Base Total", "Base Budget", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
    public static final Measure BUD_GL_FORECAST_METHOD = new BasicMeasure("BUD_GL_FORECAST_METHOD", "GL-Forecast Method", "Forecast Method", Arrays.asList(DefaultMeasureFactory.GL_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, true);
    public static final Measure BUD_GL_SPREAD_METHOD = new BasicMeasure("BUD_GL_SPREAD_METHOD", "GL-Spread Method", "Spread Method", Arrays.asList(DefaultMeasureFactory.GL_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);
    public static final Measure BUD_GL_FIXED = new BasicMeasure("BUD_GL_FIXED", "GL-Fixed Amount", "Fixed Amount", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
    public static final Measure BUD_GL_BASE_FIXED = new BasicMeasure("BUD_GL_BASE_FIXED", "GL-Base Fixed Amount", "Base Fixed Amount", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
    public static final Measure BUD_GL_INFLATION_AMOUNT = new BasicMeasure("BUD_GL_INFLATION_AMOUNT", "GL-Inflation Amount", "Inflation Amount", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE);
    public static final Measure BUD_REV_PRICE_CHANGE_AMOUNT = new BasicMeasure("BUD_REV_PRICE_CHANGE_AMOUNT", "Revenue-Amount Price Change", "Price Change Amount", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE);
    public static final Measure BUD_GL_JUSTIFICATIONS = new BasicMeasure("BUD_GL_JUSTIFICATIONS", "GL-Justifications", "Justifications", Arrays.asList(DefaultMeasureFactory.GL_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);
    public static final Measure BUD_GL_WRITABLE_VOLUME = new BasicMeasure("BUD_GL_WRITABLE_VOLUME", "Writable-Stat-Total", "Volume", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);
    public static final Measure BUD_GL_VAR_RATE_UNIT = new BasicMeasure("BUD_GL_VAR_RATE_UNIT", "GL-Rate/Unit", "Rate/Unit", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, true);

    public static final Measure BUD_STAT_FORECAST_METHOD = new BasicMeasure("BUD_STAT_FORECAST_METHOD", "Stat-Forecast Method", "Forecast Based On", Arrays.asList(DefaultMeasureFactory.STAT_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, true);
    public static final Measure BUD_STAT_JUSTIFICATIONS = new BasicMeasure("BUD_STAT_JUSTIFICATIONS", "Stat-Justifications", "Justifications", Arrays.asList(DefaultMeasureFactory.STAT_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, false);
    public static final Measure BUD_STAT_SPREAD_METHOD = new BasicMeasure("BUD_STAT_SPREAD_METHOD", "Stat-Spread Method", "Spread Method", Arrays.asList(DefaultMeasureFactory.STAT_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);
    public static final Measure BUD_HOURS_FIXED = new BasicMeasure("BUD_HOURS_FIXED", "Hours-Fixed", "Fixed Hours", Arrays.asList(DefaultMeasureFactory.STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);

    /*=============== ERS GL MEASURES =================*/
    private static final Measure[] ERS_GL_MEASURES = {DefaultMeasureFactory.ERS_GL_ACTUAL_TOTAL_DB, DefaultMeasureFactory.ERS_GL_BUDGET_TOTAL_DB, DefaultMeasureFactory.ERS_GL_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_GL_ACTUAL_BUDGET_VARIANCE_DB, DefaultMeasureFactory.ERS_GL_ACTUAL_BUDGET_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_GL_ACTUAL_FLEX_VARIANCE_DB, DefaultMeasureFactory.ERS_GL_ACTUAL_FLEX_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_GL_FLEX_BUDGET_VARIANCE_DB, DefaultMeasureFactory.ERS_GL_FLEX_BUDGET_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_GL_PRIMARY_STAT_ACTUAL_TOTAL_DB, DefaultMeasureFactory.ERS_GL_PRIMARY_STAT_BUDGET_TOTAL_DB, DefaultMeasureFactory.ERS_GL_PRIMARY_STAT_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_GL_ACTUAL_RATE_PRIMARY_STAT_DB, DefaultMeasureFactory.ERS_GL_BUDGET_RATE_PRIMARY_STAT_DB, DefaultMeasureFactory.ERS_GL_FLEX_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_GL_ACTUAL_BUDGET_RATE_VARIANCE_DB, DefaultMeasureFactory.ERS_GL_ACTUAL_FLEX_RATE_VARIANCE_DB,
            DefaultMeasureFactory.ERS_GL_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB, DefaultMeasureFactory.ERS_GL_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB
    };


    private static final Measure[] BUD_GL_MEASURES = {
            BUD_GL_TOTAL, BUD_GL_BASE_TOTAL, BUD_GL_FORECAST_METHOD, BUD_GL_SPREAD_METHOD, BUD_GL_FIXED,
            BUD_GL_BASE_FIXED, DefaultMeasureFactory.BUD_GL_PCT_FIXED,
            BUD_GL_VAR_RATE_UNIT, DefaultMeasureFactory.BUD_RELATIVE_GL_VAR_RATE, DefaultMeasureFactory.BUD_GL_INFLATION_PERCENT, BUD_GL_INFLATION_AMOUNT, DefaultMeasureFactory.BUD_REV_PRICE_CHANGE_PERCENT,
            BUD_REV_PRICE_CHANGE_AMOUNT, BUD_GL_JUSTIFICATIONS, DefaultMeasureFactory.BUD_GL_BUDGET_VARIANCE, DefaultMeasureFactory.BUD_GL_BUDGET_PCT_VARIANCE,
            DefaultMeasureFactory.BUD_GL_VARIABLE_AMOUNT, DefaultMeasureFactory.BUD_GL_BASE_VARIABLE_AMOUNT, DefaultMeasureFactory.BUD_GL_PCT_VARIABLE,
            DefaultMeasureFactory.BUD_STAT_TOTAL_VOLUME, BUD_GL_WRITABLE_VOLUME,
            DefaultMeasureFactory.BUD_GL_PRIMARY_TOTAL_STATISTIC, DefaultMeasureFactory.BUD_GL_PRIMARY_IP_TOTAL_STATISTIC, DefaultMeasureFactory.BUD_GL_PRIMARY_OP_TOTAL_STATISTIC
    };

    private static final Measure[] WRITEABLE_DATA_SET_MEASURES = {
            BUD_GL_WRITABLE_VOLUME, BUD_GL_BASE_TOTAL, DefaultMeasureFactory.BUD_GL_PCT_FIXED, BUD_GL_INFLATION_AMOUNT,
            DefaultMeasureFactory.BUD_GL_INFLATION_PERCENT, DefaultMeasureFactory.BUD_REV_PRICE_CHANGE_PERCENT, BUD_REV_PRICE_CHANGE_AMOUNT,
            BUD_GL_JUSTIFICATIONS, BUD_GL_FORECAST_METHOD, BUD_GL_SPREAD_METHOD,
            DefaultMeasureFactory.BUD_GL_VARIABLE_AMOUNT, DefaultMeasureFactory.BUD_GL_BASE_VARIABLE_AMOUNT, DefaultMeasureFactory.BUD_GL_PCT_VARIABLE,
            BUD_STAT_JUSTIFICATIONS, BUD_STAT_FORECAST_METHOD, BUD_STAT_SPREAD_METHOD,
            BUD_GL_VAR_RATE_UNIT, DefaultMeasureFactory.BUD_HOURS_FORECAST_METHOD, DefaultMeasureFactory.BUD_HOURS_SPREAD_METHOD,
            DefaultMeasureFactory.BUD_WAGE_RATE, DefaultMeasureFactory.BUD_DIFFERENTIALS, DefaultMeasureFactory.BUD_RAISES, DefaultMeasureFactory.BUD_SAL_BASE_SALARIES, DefaultMeasureFactory.BUD_SAL_PCT_RAISES,
            BUD_HOURS_FIXED, DefaultMeasureFactory.BUD_FTE_FIXED, DefaultMeasureFactory.BUD_FTE_VARIABLE_AMOUNT,
            DefaultMeasureFactory.BUD_HOURS_PCT_VARIABLE, DefaultMeasureFactory.BUD_HOURS_PCT_FIXED, DefaultMeasureFactory.BUD_HOURS_VARIABLE_AMOUNT,
            DefaultMeasureFactory.BUD_SERVICELINE_JUSTIFICATIONS, DefaultMeasureFactory.BUD_SERVICELINE_JUSTIFICATIONS_ICON,
            DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_JUSTIFICATIONS_ICON, DefaultMeasureFactory.BUD_SERVICELINE_CHARGE_VOL_JUSTIFICATIONS_ICON,

            DefaultMeasureFactory.BUD_EMPLOYEE_HOURS_JUSTIFICATIONS,
            DefaultMeasureFactory.BUD_EMPLOYEE_HOURS_JUSTIFICATIONS_ICON, DefaultMeasureFactory.BUD_EMPLOYEE_SAL_BASE_SALARIES, DefaultMeasureFactory.BUD_EMPLOYEE_WAGE_RATE,
            DefaultMeasureFactory.BUD_EMPLOYEE_DIFFERENTIALS, DefaultMeasureFactory.BUD_EMPLOYEE_RAISES, DefaultMeasureFactory.BUD_EMPLOYEE_SAL_PCT_RAISES,
            DefaultMeasureFactory.BUD_EMPLOYEE_SALARY_JUSTIFICATIONS, DefaultMeasureFactory.BUD_EMPLOYEE_SALARY_JUSTIFICATIONS_ICON

    };
    private static final Measure[] RELATIVE_DATA_SET_MEASURES = {
            DefaultMeasureFactory.BUD_STAT_TOTAL_NON_EDITABLE,
            DefaultMeasureFactory.BUD_STAT_TOTAL_VOLUME, DefaultMeasureFactory.BUD_RELATIVE_GL_VAR_RATE, DefaultMeasureFactory.BUD_WAGE_AVERAGE_RATE, DefaultMeasureFactory.BUD_HOURS_TOTAL_READONLY, DefaultMeasureFactory.BUD_FTE_TOTAL_READONLY
    };

    private static final Measure[] TEXT_MEASURES = {BUD_GL_JUSTIFICATIONS, DefaultMeasureFactory.BUD_HOURS_JUSTIFICATIONS};

    private static final Measure[] REPORT_ONLY_MEASURES = {
            BUD_STAT_FORECAST_METHOD, BUD_STAT_SPREAD_METHOD, BUD_GL_FORECAST_METHOD, BUD_GL_SPREAD_METHOD, DefaultMeasureFactory.BUD_GL_VAR_RATE_PRIMARY_STAT,
            DefaultMeasureFactory.BUD_PRIMARY_STAT_TOTAL, DefaultMeasureFactory.BUD_HOURS_FORECAST_METHOD, DefaultMeasureFactory.BUD_HOURS_SPREAD_METHOD
    };

    private static final Measure[] WORKSHEET_ONLY_MEASURES = {DefaultMeasureFactory.BUD_STAT_TOTAL};

    private static final Measure[] REVENUE_ONLY_MEASURES = {
            BUD_REV_PRICE_CHANGE_AMOUNT, DefaultMeasureFactory.BUD_REV_PRICE_CHANGE_PERCENT
    };

    private static final Measure[] NON_WAGE_ONLY_MEASURES = {
            BUD_GL_INFLATION_AMOUNT, DefaultMeasureFactory.BUD_GL_INFLATION_PERCENT
    };

    private static final Measure[] ERS_STAT_MEASURES = {
            DefaultMeasureFactory.ERS_STAT_ACTUAL_TOTAL_DB, DefaultMeasureFactory.ERS_STAT_BUDGET_TOTAL_DB, DefaultMeasureFactory.ERS_STAT_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STAT_ACTUAL_BUDGET_VARIANCE_DB, DefaultMeasureFactory.ERS_STAT_ACTUAL_BUDGET_PCT_VARIANCE_DB
    };

    private static final Measure[] BUD_STAT_MEASURES = {
            DefaultMeasureFactory.BUD_STAT_TOTAL, DefaultMeasureFactory.BUD_STAT_TOTAL_NON_EDITABLE, BUD_STAT_JUSTIFICATIONS, DefaultMeasureFactory.BUD_STAT_CHANGE_AMOUNT, DefaultMeasureFactory.BUD_STAT_PCT_CHANGE
    };
}
