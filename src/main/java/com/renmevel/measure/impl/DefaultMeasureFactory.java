package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.GranularityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import com.renmevel.measure.MeasureSubType;
import com.renmevel.report.ReportSubType;
import com.renmevel.report.ReportType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultMeasureFactory implements MeasureFactory {

        private static class DimDescr implements DimensionDescriptor {

                private final DimensionsEnum dimension;

                private final GranularityEnum granularity;

                public DimDescr(final DimensionsEnum de) {
                        dimension = de;
                        granularity = GranularityEnum.UNKNOWN;
                }

                public DimDescr(final DimensionsEnum de, final GranularityEnum ge) {
                        dimension = de;
                        granularity = ge;
                }

                @Override
                public DimensionsEnum getDimensionEnum() {
                        return dimension;
                }

                @Override
                public GranularityEnum getGranularityEnum() {
                        return granularity;
                }

        }

        private final static DimensionDescriptor[] ERS_GL_MONTHLY_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.MONTHLY), new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.ACCOUNT) };

        private final static DimensionDescriptor[] ERS_STAT_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.BIWEEKLY), new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.STATISTIC) };

        private final static DimensionDescriptor[] GL_MONTHLY_DDESCR = { new DimDescr(DimensionsEnum.TIME, GranularityEnum.MONTHLY),
                        new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.ACCOUNT), new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] GL_YEARLY_DDESCR = { new DimDescr(DimensionsEnum.TIME, GranularityEnum.ANNUAL),
                        new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.ACCOUNT), new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] STAT_MONTHLY_DDESCR = { new DimDescr(DimensionsEnum.TIME, GranularityEnum.MONTHLY),
                        new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.STATISTIC), new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] STAT_YEARLY_DDESCR = { new DimDescr(DimensionsEnum.TIME, GranularityEnum.ANNUAL),
                        new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.STATISTIC), new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] ERS_STAFF_DDESCR = { new DimDescr(DimensionsEnum.TIME, GranularityEnum.BIWEEKLY),
                        new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.JOB_CODE), new DimDescr(DimensionsEnum.PAY_TYPE) };

        private final static DimensionDescriptor[] STAFF_MONTHLY_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.MONTHLY), new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.JOB_CODE), new DimDescr(DimensionsEnum.PAY_TYPE),
                        new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] STAFF_EMP_MONTHLY_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.MONTHLY), new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.JOB_CODE), new DimDescr(DimensionsEnum.PAY_TYPE),
                        new DimDescr(DimensionsEnum.EMPLOYEE), new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] JOURNAL_DETAIL_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.MONTHLY), new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.ACCOUNT), new DimDescr(DimensionsEnum.JOURNAL_DETAIL) };

        private final static DimensionDescriptor[] ACCOUNTS_PAYABLE_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.MONTHLY), new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.ACCOUNT), new DimDescr(DimensionsEnum.ACCOUNT_PAYABLE) };

        private final static DimensionDescriptor[] KI_DDESCR = { new DimDescr(DimensionsEnum.TIME, GranularityEnum.DAILY),
                        new DimDescr(DimensionsEnum.KEY_STATISTIC) };

        private final static DimensionDescriptor[] ENTITY_DDESCR = { new DimDescr(DimensionsEnum.ENTITY) };

        private final static DimensionDescriptor[] DEPARTMENT_DDESCR = { new DimDescr(DimensionsEnum.ENTITY),
                        new DimDescr(DimensionsEnum.DEPARTMENT) };

        private final static DimensionDescriptor[] DEPT_CODESET_DDESCR = { new DimDescr(DimensionsEnum.CODE_SET),
                        new DimDescr(DimensionsEnum.DEPARTMENT) };

        private final static DimensionDescriptor[] ACCOUNT_DDESCR = { new DimDescr(DimensionsEnum.ENTITY),
                        new DimDescr(DimensionsEnum.ACCOUNT) };

        private final static DimensionDescriptor[] ACCT_CODESET_DDESCR = { new DimDescr(DimensionsEnum.CODE_SET),
                        new DimDescr(DimensionsEnum.ACCOUNT) };

        private final static DimensionDescriptor[] STATISTIC_DDESCR = { new DimDescr(DimensionsEnum.ENTITY),
                        new DimDescr(DimensionsEnum.STATISTIC) };

        private final static DimensionDescriptor[] STAT_CODESET_DDESCR = { new DimDescr(DimensionsEnum.CODE_SET),
                        new DimDescr(DimensionsEnum.STATISTIC) };

        private final static DimensionDescriptor[] JOB_CODE_DDESCR = { new DimDescr(DimensionsEnum.ENTITY),
                        new DimDescr(DimensionsEnum.JOB_CODE) };

        private final static DimensionDescriptor[] JOB_CODE_CODESET_DDESCR = { new DimDescr(DimensionsEnum.CODE_SET),
                        new DimDescr(DimensionsEnum.JOB_CODE) };

        private final static DimensionDescriptor[] PAY_TYPE_DDESCR = { new DimDescr(DimensionsEnum.ENTITY),
                        new DimDescr(DimensionsEnum.PAY_TYPE) };

        private final static DimensionDescriptor[] PAY_TYPE_CODESET_DDESCR = { new DimDescr(DimensionsEnum.CODE_SET),
                        new DimDescr(DimensionsEnum.PAY_TYPE) };

        private final static DimensionDescriptor[] SERVICELINE_ENCOUNTER_MONTHLY_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.MONTHLY), new DimDescr(DimensionsEnum.ENTITY),
                        new DimDescr(DimensionsEnum.INSURANCE_PLAN_V4), new DimDescr(DimensionsEnum.PRACTITIONER_V4),
                        new DimDescr(DimensionsEnum.SERVICE_LINE), new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] SERVICELINE_CHARGE_MONTHLY_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.MONTHLY), new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.INSURANCE_PLAN_V4), new DimDescr(DimensionsEnum.PRACTITIONER_V4),
                        new DimDescr(DimensionsEnum.CHARGE_CODE), new DimDescr(DimensionsEnum.SERVICE_LINE),
                        new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] SERVICELINE_CHARGE_COST_MONTHLY_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.MONTHLY), new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.INSURANCE_PLAN_V4), new DimDescr(DimensionsEnum.PRACTITIONER_V4),
                        new DimDescr(DimensionsEnum.CHARGE_CODE), new DimDescr(DimensionsEnum.COST_COMPONENT_V4),
                        new DimDescr(DimensionsEnum.SERVICE_LINE), new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] SERVICELINE_ENCOUNTER_YEARLY_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.ANNUAL), new DimDescr(DimensionsEnum.ENTITY),
                        new DimDescr(DimensionsEnum.INSURANCE_PLAN_V4), new DimDescr(DimensionsEnum.PRACTITIONER_V4),
                        new DimDescr(DimensionsEnum.SERVICE_LINE), new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] EMPLOYEE_YEARLY_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.ANNUAL), new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.JOB_CODE), new DimDescr(DimensionsEnum.PAY_TYPE),
                        new DimDescr(DimensionsEnum.EMPLOYEE), new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] SERVICELINE_CHARGE_VOL_MONTHLY_DDESCR = { new DimDescr(DimensionsEnum.TIME,
                        GranularityEnum.ANNUAL), new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT),
                        new DimDescr(DimensionsEnum.CHARGE_CODE), new DimDescr(DimensionsEnum.INSURANCE_PLAN_V4),
                        new DimDescr(DimensionsEnum.PRACTITIONER_V4), new DimDescr(DimensionsEnum.SERVICE_LINE),
                        new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        private final static DimensionDescriptor[] SERVICELINE_CHARGE_STAT_FACTOR_YEARLY_DDESCR = { new DimDescr(
                        DimensionsEnum.TIME, GranularityEnum.ANNUAL), new DimDescr(DimensionsEnum.ENTITY),
                        new DimDescr(DimensionsEnum.DEPARTMENT), new DimDescr(DimensionsEnum.STATISTIC),
                        new DimDescr(DimensionsEnum.CHARGE_CODE), new DimDescr(DimensionsEnum.FINANCIAL_SET) };

        /*
         * Basic measures. Our aggregate measures depend on these, so they should be
         * defined first
         */
        public final static Measure ERS_GL_ACTUAL_TOTAL = new BasicMeasure("ERS_GL_ACTUAL_TOTAL", "GL-Actual-Total", "Actual",
                        Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE);

        public final static Measure ERS_GL_BUDGET_TOTAL = new BasicMeasure("ERS_GL_BUDGET_TOTAL", "GL-Budget-Total", "Budget",
                        Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE);

        public final static Measure ERS_GL_FLEX_TOTAL = new BasicMeasure("ERS_GL_FLEX_TOTAL", "GL-Flexed-Total", "Flexed",
                        Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE);

        public final static Measure ERS_GL_PROJ_TOTAL = new BasicMeasure("ERS_GL_PROJ_TOTAL", "GL-Projected-Total", "Projected",
                        Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE);

        public final static Measure ERS_GL_ACTUAL_TOTAL_DB = new PropertyMeasure("ERS_GL_ACTUAL_TOTAL_DB", "GL-Actual", "Actual",
                        Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "TotalAmount", EntryType.NUMERIC);

        public final static Measure ERS_GL_BUDGET_TOTAL_DB = new PropertyMeasure("ERS_GL_BUDGET_TOTAL_DB", "GL-Budget", "Budget",
                        Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "TotalAmount", EntryType.NUMERIC);

        public final static Measure ERS_GL_FLEX_TOTAL_DB = new PropertyMeasure("ERS_GL_FLEX_TOTAL_DB", "GL-Flexed", "Flexed",
                        Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "TotalAmount", EntryType.NUMERIC);

        /*
         * Variance measures. They depend on the total measures above, so they
         * have to be defined after them.
         */

        public final static Measure ERS_GL_ACTUAL_BUDGET_VARIANCE_DB = new Variance("ERS_GL_ACTUAL_BUDGET_VARIANCE_DB",
                        "GL-Variance Actual-Budget ", "Act to Bud Var", Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                        AdditivityEnum.ADDITIVE, ERS_GL_ACTUAL_TOTAL_DB, ERS_GL_BUDGET_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE);

        public final static Measure ERS_GL_ACTUAL_BUDGET_PCT_VARIANCE_DB = new PctVariance(
                        "ERS_GL_ACTUAL_BUDGET_PCT_VARIANCE_DB", "GL-Variance % Actual-Budget", "Act to Bud % Var",
                        Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, ERS_GL_ACTUAL_TOTAL_DB,
                        ERS_GL_BUDGET_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE);

        public final static Measure ERS_GL_ACTUAL_FLEX_VARIANCE_DB = new Variance("ERS_GL_ACTUAL_FLEX_VARIANCE_DB",
                        "GL-Variance Actual-Flexed", "Act to Flex Var", Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                        AdditivityEnum.ADDITIVE, ERS_GL_ACTUAL_TOTAL_DB, ERS_GL_FLEX_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE);

        public final static Measure ERS_GL_ACTUAL_FLEX_PCT_VARIANCE_DB = new PctVariance("ERS_GL_ACTUAL_FLEX_PCT_VARIANCE_DB",
                        "GL-Variance % Actual-Flexed", "Act to Flex % Var", Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                        AdditivityEnum.ADDITIVE, ERS_GL_ACTUAL_TOTAL_DB, ERS_GL_FLEX_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE);

        public final static Measure ERS_GL_FLEX_BUDGET_VARIANCE_DB = new Variance("ERS_GL_FLEX_BUDGET_VARIANCE_DB",
                        "GL-Variance Flexed-Budget", "Flex to Bud Var", Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                        AdditivityEnum.ADDITIVE, ERS_GL_FLEX_TOTAL_DB, ERS_GL_BUDGET_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE);

        public final static Measure ERS_GL_FLEX_BUDGET_PCT_VARIANCE_DB = new PctVariance("ERS_GL_FLEX_BUDGET_PCT_VARIANCE_DB",
                        "GL-Variance % Flexed-Budget", "Flex to Bud % Var", Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                        AdditivityEnum.ADDITIVE, ERS_GL_FLEX_TOTAL_DB, ERS_GL_BUDGET_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE);

        /*
         * Statistical measures
         */
        public final static Measure ERS_GL_PRIMARY_STAT_ACTUAL_TOTAL_DB = new PropertyMeasure(
                        "ERS_GL_PRIMARY_STAT_ACTUAL_TOTAL_DB", "Stat-Actual Primary Statistic Volume", "Actual Volume",
                        Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TotalVolume", EntryType.NUMERIC);

        public final static Measure ERS_GL_PRIMARY_STAT_BUDGET_TOTAL_DB = new PropertyMeasure(
                        "ERS_GL_PRIMARY_STAT_BUDGET_TOTAL_DB", "Stat-Budget Primary Statistic Volume", "Budget Volume",
                        Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TotalVolume", EntryType.NUMERIC);

        public final static Measure ERS_GL_PRIMARY_STAT_FLEX_TOTAL_DB = new PropertyMeasure(
                        "ERS_GL_PRIMARY_STAT_FLEX_TOTAL_DB", "Stat-Flexed Primary Statistic Volume", "Flexed Volume",
                        Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TotalVolume", EntryType.NUMERIC);

        public final static Measure ERS_GL_ACTUAL_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_GL_ACTUAL_RATE_PRIMARY_STAT_DB",
                        "Rate/Unit-Actual", "Actual Rate/Unit", Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE,
                        ERS_GL_ACTUAL_TOTAL_DB, ERS_GL_PRIMARY_STAT_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE);

        public final static Measure ERS_GL_BUDGET_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_GL_BUDGET_RATE_PRIMARY_STAT_DB",
                        "Rate/Unit-Budget", "Budget Rate/Unit", Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE,
                        ERS_GL_BUDGET_TOTAL_DB, ERS_GL_PRIMARY_STAT_BUDGET_TOTAL_DB, DimensionsEnum.MEASURE);

        public final static Measure ERS_GL_FLEX_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_GL_FLEX_RATE_PRIMARY_STAT_DB",
                        "Rate/Unit-Flexed", "Flexed Rate/Unit", Arrays.asList(ERS_GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE,
                        ERS_GL_FLEX_TOTAL_DB, ERS_GL_PRIMARY_STAT_FLEX_TOTAL_DB, DimensionsEnum.MEASURE);

    ///////////////////////
    ///// ERS GL Measures
    ///////////////////////

    public static final Measure ERS_GL_ACTUAL_BUDGET_RATE_VARIANCE_DB =
            new RateMeasure(
                    "ERS_GL_ACTUAL_BUDGET_RATE_VARIANCE_DB",
                    "Rate/Unit-Act-Bud Var",
                    "Act-Bud Rate/Unit Var",
                    Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                    AdditivityEnum.NOT_ADDITIVE,
                    DefaultMeasureFactory.ERS_GL_ACTUAL_RATE_PRIMARY_STAT_DB,
                    DefaultMeasureFactory.ERS_GL_BUDGET_RATE_PRIMARY_STAT_DB,
                    DimensionsEnum.MEASURE);

    public static final Measure ERS_GL_ACTUAL_FLEX_RATE_VARIANCE_DB =
            new RateMeasure(
                    "ERS_GL_ACTUAL_FLEX_RATE_VARIANCE_DB",
                    "Rate/Unit-Act-Flx Var",
                    "Act-Flx Rate/Unit Var",
                    Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                    AdditivityEnum.NOT_ADDITIVE,
                    DefaultMeasureFactory.ERS_GL_ACTUAL_RATE_PRIMARY_STAT_DB,
                    DefaultMeasureFactory.ERS_GL_FLEX_RATE_PRIMARY_STAT_DB,
                    DimensionsEnum.MEASURE);

    public static final Measure ERS_GL_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB =
            new RateMeasure(
                    "ERS_GL_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB",
                    "Rate/Unit Var Pct-Act-Bud",
                    "Act-Bud Rate/Unit Var %",
                    Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                    AdditivityEnum.NOT_ADDITIVE,
                    ERS_GL_ACTUAL_BUDGET_RATE_VARIANCE_DB,
                    DefaultMeasureFactory.ERS_GL_BUDGET_RATE_PRIMARY_STAT_DB,
                    DimensionsEnum.MEASURE);

    public static final Measure ERS_GL_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB =
            new RateMeasure(
                    "ERS_GL_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB",
                    "Rate/Unit Var Pct-Actual-Flex",
                    "Act-Flx Rate/Unit Var %",
                    Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                    AdditivityEnum.NOT_ADDITIVE,
                    ERS_GL_ACTUAL_FLEX_RATE_VARIANCE_DB,
                    DefaultMeasureFactory.ERS_GL_FLEX_RATE_PRIMARY_STAT_DB,
                    DimensionsEnum.MEASURE);

    ///////////////////////
    ///// BUD GL Measures
    ///////////////////////
    public static final Measure BUD_GL_TOTAL =
            new BasicMeasure("BUD_GL_TOTAL", "GL-Total", "Total",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE);

    public static final Measure BUD_GL_BASE_TOTAL =
            new BasicMeasure("BUD_GL_BASE_TOTAL", "GL-Base Total",
                    "Base Budget", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, true);

    public static final Measure BUD_GL_FORECAST_METHOD =
            new BasicMeasure("BUD_GL_FORECAST_METHOD", "GL-Forecast Method",
                    "Forecast Method", Arrays.asList(DefaultMeasureFactory.GL_YEARLY_DDESCR),
                    AdditivityEnum.NOT_ADDITIVE, true);

    public static final Measure BUD_GL_SPREAD_METHOD =
            new BasicMeasure("BUD_GL_SPREAD_METHOD", "GL-Spread Method",
                    "Spread Method", Arrays.asList(DefaultMeasureFactory.GL_YEARLY_DDESCR),
                    AdditivityEnum.NOT_ADDITIVE);

    public static final Measure BUD_GL_FIXED =
            new BasicMeasure("BUD_GL_FIXED", "GL-Fixed Amount",
                    "Fixed Amount", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, true);
    public static final Measure BUD_GL_BASE_FIXED =
            new BasicMeasure("BUD_GL_BASE_FIXED", "GL-Base Fixed Amount",
                    "Base Fixed Amount", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, true);

    public static final Measure BUD_GL_PCT_FIXED =
            new PercentCalc("BUD_GL_PCT_FIXED", "GL-Fixed %", "Fixed %",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.SEMIADDITIVE, BUD_GL_TOTAL, BUD_GL_FIXED,
                    DimensionsEnum.MEASURE);

    public static final Measure BUD_GL_VARIABLE_AMOUNT =
            new Variance("BUD_GL_VARIABLE_AMOUNT", "GL-Variable Amount",
                    "Variable Amount", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, BUD_GL_TOTAL, BUD_GL_FIXED,
                    DimensionsEnum.MEASURE);

    public static final Measure BUD_GL_BASE_VARIABLE_AMOUNT =
            new Variance("BUD_GL_BASE_VARIABLE_AMOUNT",
                    "GL-Base Variable Amount", "Base Variable Amount",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
                    BUD_GL_BASE_TOTAL, BUD_GL_BASE_FIXED, DimensionsEnum.MEASURE);

    public static final Measure BUD_GL_PCT_VARIABLE =
            new PercentCalc("BUD_GL_PCT_VARIABLE", "GL-Variable %", "Variable %",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.SEMIADDITIVE, BUD_GL_TOTAL,
                    BUD_GL_VARIABLE_AMOUNT, DimensionsEnum.MEASURE);

    public static final Measure BUD_GL_INFLATION_AMOUNT =
            new BasicMeasure("BUD_GL_INFLATION_AMOUNT", "GL-Inflation Amount",
                    "Inflation Amount", Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE);
    public static final Measure BUD_GL_INFLATION_PERCENT =
            new PctVariance("BUD_GL_INFLATION_PERCENT",
                    "GL-Inflation Percent", "Inflation %",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.SEMIADDITIVE, BUD_GL_BASE_TOTAL,
                    BUD_GL_INFLATION_AMOUNT, DimensionsEnum.MEASURE);

    public static final Measure BUD_REV_PRICE_CHANGE_AMOUNT =
            new BasicMeasure("BUD_REV_PRICE_CHANGE_AMOUNT",
                    "Revenue-Amount Price Change", "Price Change Amount",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE);
    public static final Measure BUD_REV_PRICE_CHANGE_PERCENT =
            new PctVariance("BUD_REV_PRICE_CHANGE_PERCENT",
                    "Revenue-% Price Change", "% Price Change",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.SEMIADDITIVE, BUD_GL_BASE_TOTAL,
                    BUD_REV_PRICE_CHANGE_AMOUNT, DimensionsEnum.MEASURE);


    public static final Measure BUD_GL_JUSTIFICATIONS =
            new BasicMeasure("BUD_GL_JUSTIFICATIONS",
                    "GL-Justifications", "Justifications",
                    Arrays.asList(DefaultMeasureFactory.GL_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);

    public static final Measure BUD_GL_WRITABLE_VOLUME =
            new BasicMeasure("BUD_GL_WRITABLE_VOLUME",
                    "Writable-Stat-Total", "Volume",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);

    public static final Measure BUD_STAT_TOTAL_VOLUME =
            new BasicMeasure("BUD_STAT_TOTAL_VOLUME",
                    "Stat-Total", "Total Volume",
                    Arrays.asList(DefaultMeasureFactory.STAT_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, 
                    MeasureSubType.SUB_SOURCE_STATISTIC);
    
    public static final Measure BUD_GL_VAR_RATE_UNIT =
            new BasicMeasure("BUD_GL_VAR_RATE_UNIT",
                    "GL-Rate/Unit", "Rate/Unit",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.NOT_ADDITIVE, true);

    public static final Measure BUD_PRIMARY_STAT_TOTAL =
            new BasicMeasure("BUD_PRIMARY_STAT_TOTAL",
                    "Stat-Primary Total Volume", "Volume",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE,
                    false, MeasureSubType.SUB_PRIMARY_TOTAL_STATISTIC);

    public static final Measure BUD_GL_VAR_RATE_PRIMARY_STAT =
            new PctVariance("BUD_GL_VAR_RATE_PRIMARY_STAT",
                    "GL-Rate/Primary Total Volume", "Rate/Unit",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE,
                    BUD_GL_TOTAL, BUD_PRIMARY_STAT_TOTAL, DimensionsEnum.MEASURE);

    public static final Measure BUD_RELATIVE_GL_VAR_RATE =
            new PctVariance("BUD_RELATIVE_GL_VAR_RATE",
                    "GL-Rate/Unit", "Rate/Unit",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE,
                    BUD_GL_TOTAL, BUD_STAT_TOTAL_VOLUME, DimensionsEnum.MEASURE);

    public static final Measure BUD_GL_PRIMARY_TOTAL_STATISTIC =
            new BasicMeasure("BUD_GL_PRIMARY_TOTAL_STATISTIC",
                    "Stat-Primary Total Volume", "Prim Volume",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE,
                    false, MeasureSubType.SUB_PRIMARY_TOTAL_STATISTIC);
    
    public static final Measure BUD_GL_PRIMARY_IP_TOTAL_STATISTIC =
            new BasicMeasure("BUD_GL_PRIMARY_IP_TOTAL_STATISTIC",
                    "Stat-Primary Inpatient Volume", "IP Volume",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE,
                    false, MeasureSubType.SUB_PRIMARY_STATISTIC_INPATIENT_VOL);

    public static final Measure BUD_GL_PRIMARY_OP_TOTAL_STATISTIC =
            new BasicMeasure("BUD_GL_PRIMARY_OP_TOTAL_STATISTIC",
                    "Stat-Primary Outpatient Volume", "OP Volume",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE,
                    false, MeasureSubType.SUB_PRIMARY_STATISTIC_OUTPATIENT_VOL);

    // Change measures compare BUD_GL_TOTAL with itself across financial sets.
    public static final Measure BUD_GL_BUDGET_VARIANCE =
            new Variance("BUD_GL_BUDGET_VARIANCE",
                    "GL-Change Amount", "Amount Change",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE,
                    BUD_GL_TOTAL, BUD_GL_TOTAL,
                    DimensionsEnum.FINANCIAL_SET);

    public static final Measure BUD_GL_BUDGET_PCT_VARIANCE =
            new PctVariance("BUD_GL_BUDGET_PCT_VARIANCE",
                    "GL % Change", "% Change",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.SEMIADDITIVE,
                    BUD_GL_TOTAL, BUD_GL_TOTAL,
                    DimensionsEnum.FINANCIAL_SET);

    ///////////////////////
    ///// ERS GL Measures
    ///////////////////////

    public static final Measure ERS_GL_ACTUAL_BUDGET_VARIANCE =
            new Variance("ERS_GL_ACTUAL_BUDGET_VARIANCE",
                    "GL-Actual-Budget Variance", "Act-Bud Var",
                    Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, ERS_GL_ACTUAL_TOTAL,
                    ERS_GL_BUDGET_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);

    public static final Measure ERS_GL_ACTUAL_BUDGET_PCT_VARIANCE =
            new PctVariance("ERS_GL_ACTUAL_BUDGET_PCT_VARIANCE",
                    "GL-Actual-Budget % Variance", "Act-Bud % Var",
                    Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, ERS_GL_ACTUAL_TOTAL,
                    ERS_GL_BUDGET_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);

    public static final Measure ERS_GL_ACTUAL_FLEX_VARIANCE =
            new Variance("ERS_GL_ACTUAL_FLEX_VARIANCE",
                    "GL-Actual-Flexed Variance", "Act-Flex Var",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, ERS_GL_ACTUAL_TOTAL,
                    ERS_GL_FLEX_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);

    public static final Measure ERS_GL_ACTUAL_FLEX_PCT_VARIANCE =
            new PctVariance("ERS_GL_ACTUAL_FLEX_PCT_VARIANCE",
                    "GL-Actual-Flexed % Variance", "Act-Flex % Var",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, ERS_GL_ACTUAL_TOTAL,
                    ERS_GL_FLEX_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);

    public static final Measure ERS_GL_FLEX_BUDGET_VARIANCE =
            new Variance("ERS_GL_FLEX_BUDGET_VARIANCE",
                    "GL-Flexed-Budget Variance", "Flex-Bud Var",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, ERS_GL_FLEX_TOTAL,
                    ERS_GL_BUDGET_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);

    public static final Measure ERS_GL_FLEX_BUDGET_PCT_VARIANCE =
            new PctVariance("ERS_GL_FLEX_BUDGET_PCT_VARIANCE",
                    "GL-Flexed-Budget % Variance", "Flex-Bud % Var",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, ERS_GL_FLEX_TOTAL,
                    ERS_GL_BUDGET_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);

    public static final Measure ERS_GL_BUDGET_PROJ_VARIANCE =
            new Variance("ERS_GL_BUDGET_PROJ_VARIANCE",
                    "GL-Budget-Projected Variance", "Bud-Proj Var",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, ERS_GL_BUDGET_TOTAL,
                    ERS_GL_PROJ_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);

    public static final Measure ERS_GL_BUDGET_PROJ_PCT_VARIANCE =
            new PctVariance("ERS_GL_BUDGET_PROJ_PCT_VARIANCE",
                    "GL-Budget-Projected % Variance", "Bud-Proj % Var",
                    Arrays.asList(DefaultMeasureFactory.GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE, ERS_GL_BUDGET_TOTAL,
                    ERS_GL_PROJ_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);
    
    ///////////////////////
    ///// Statistics
    ///////////////////////
    
    public static final Measure ERS_STAT_ACTUAL_TOTAL =
            new BasicMeasure("ERS_STAT_ACTUAL_TOTAL",
                    "Stat-Actual-Total", "Actual",
                    Arrays.asList(ERS_STAT_DDESCR), AdditivityEnum.ADDITIVE);

    public static final Measure ERS_STAT_BUDGET_TOTAL =
            new BasicMeasure("ERS_STAT_BUDGET_TOTAL",
                    "Stat-Budget-Total", "Budget",
                    Arrays.asList(ERS_STAT_DDESCR), AdditivityEnum.ADDITIVE);

    public static final Measure ERS_STAT_PROJ_TOTAL =
            new BasicMeasure("ERS_STAT_PROJ_TOTAL",
                    "Stat-Projected-Total", "Projected",
                    Arrays.asList(ERS_STAT_DDESCR), AdditivityEnum.ADDITIVE);

    public static final Measure ERS_STAT_ACTUAL_BUDGET_VARIANCE =
            new Variance("ERS_STAT_ACTUAL_BUDGET_VARIANCE",
                    "Statistic Variance", "Stat Var",
                    Arrays.asList(ERS_STAT_DDESCR),
                    AdditivityEnum.ADDITIVE, ERS_STAT_ACTUAL_TOTAL,
                    ERS_STAT_BUDGET_TOTAL, DimensionsEnum.MEASURE);


	// for the ERS Stats report: actual/budget totals and their % variance ==================
	
	public static final Measure ERS_STAT_ACTUAL_BUDGET_PCT_VARIANCE = new PctVariance( 
		"ERS_STAT_ACTUAL_BUDGET_PCT_VARIANCE", "Statistic % Variance", "Stat % Var", 
		Arrays.asList(ERS_STAT_DDESCR),
		AdditivityEnum.ADDITIVE, ERS_STAT_ACTUAL_TOTAL, ERS_STAT_BUDGET_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);
	
	// Measures for ERS Stats ==============================================================
	public static final Measure ERS_STAT_ACTUAL_TOTAL_DB = new PropertyMeasure(
		"ERS_STAT_ACTUAL_TOTAL_DB", "Stat-Actual", "Actual Volume", 
		Arrays.asList(ERS_STAT_DDESCR), AdditivityEnum.ADDITIVE, "TotalVolume", EntryType.NUMERIC);

	public static final Measure ERS_STAT_BUDGET_TOTAL_DB = new PropertyMeasure(
		"ERS_STAT_BUDGET_TOTAL_DB", "Stat-Budget", "Budget Volume", 
		Arrays.asList(ERS_STAT_DDESCR), AdditivityEnum.ADDITIVE, "TotalVolume", EntryType.NUMERIC);

	public static final Measure ERS_STAT_FLEX_TOTAL_DB = new PropertyMeasure(
		"ERS_STAT_FLEX_TOTAL_DB", "Stat-Flexed", "Flexed Volume", 
		Arrays.asList(ERS_STAT_DDESCR), AdditivityEnum.ADDITIVE, "TotalVolume", EntryType.NUMERIC);

 	public static final Measure  ERS_STAT_ACTUAL_BUDGET_VARIANCE_DB = new Variance(   
		"ERS_STAT_ACTUAL_BUDGET_VARIANCE_DB", "Stat-Variance Actual-Budget ", "Act-Bud Var",
		Arrays.asList(ERS_STAT_DDESCR),
		AdditivityEnum.ADDITIVE, ERS_STAT_ACTUAL_TOTAL_DB, ERS_STAT_BUDGET_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE);

	public static final Measure ERS_STAT_ACTUAL_BUDGET_PCT_VARIANCE_DB = new PctVariance( 
		"ERS_STAT_ACTUAL_BUDGET_PCT_VARIANCE_DB", "Stat-Variance % Actual-Budget", "Act-Bud % Var" , 
		Arrays.asList(ERS_STAT_DDESCR),
		AdditivityEnum.ADDITIVE, ERS_STAT_ACTUAL_TOTAL_DB, ERS_STAT_BUDGET_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE);


	///////////////////////////////////////////////////////////////////
	//// BUDGET MEASURES ============================================================

	public static final Measure  BUD_STAT_TOTAL 
		= new BasicMeasure( "BUD_STAT_TOTAL", "Stat-Total", "Total", 
						   Arrays.asList(STAT_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true );

	public static final Measure  BUD_STAT_TOTAL_NON_EDITABLE 
		= new BasicMeasure( "BUD_STAT_TOTAL_NON_EDITABLE", "Stat-Total", "Total", 
						   Arrays.asList(STAT_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, false );

	
	public static final Measure  BUD_STAT_FORECAST_METHOD = new BasicMeasure(  
		"BUD_STAT_FORECAST_METHOD", "Stat-Forecast Method", "Forecast Based On", 
		Arrays.asList( STAT_YEARLY_DDESCR ), AdditivityEnum.NOT_ADDITIVE, true);

	public static final Measure  BUD_STAT_JUSTIFICATIONS = new BasicMeasure(   
		"BUD_STAT_JUSTIFICATIONS", "Stat-Justifications", "Justifications", 
		Arrays.asList(STAT_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, false);

	public static final Measure  BUD_STAT_SPREAD_METHOD = new BasicMeasure(   
		"BUD_STAT_SPREAD_METHOD", "Stat-Spread Method", "Spread Method", 
		Arrays.asList(STAT_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);

	
 	public static final Measure  BUD_STAT_CHANGE_AMOUNT = new Variance(   
		"BUD_STAT_CHANGE_AMOUNT", "Stat-Change Amount", "Amount Change", 
		Arrays.asList(STAT_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, 
		BUD_STAT_TOTAL, BUD_STAT_TOTAL, DimensionsEnum.FINANCIAL_SET );

	public static final Measure BUD_STAT_PCT_CHANGE = new PercentCalc( 
		"BUD_STAT_PCT_CHANGE", "Stat-Change %", "% Change", 
		Arrays.asList(STAT_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, 
		BUD_STAT_TOTAL, BUD_STAT_TOTAL, DimensionsEnum.FINANCIAL_SET);


	///////////////////////////////////////////////////////////////////
	//// HOURS & STAFFING MEASURES

	// hours totals and their actual-budget variances
	public static final Measure  ERS_HOURS_ACTUAL_TOTAL   =
		new BasicMeasure("ERS_HOURS_ACTUAL_TOTAL", "Actual Hrs", "Actual Hrs", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE );
	public static final Measure  ERS_HOURS_BUDGET_TOTAL   =
		new BasicMeasure("ERS_HOURS_BUDGET_TOTAL", "Budget Hrs", "Budget Hrs", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE );

	public static final Measure  ERS_HOURS_ACTUAL_BUDGET_VARIANCE = new Variance(   
		"ERS_HOURS_ACTUAL_BUDGET_VARIANCE", "Hours-Change Amount", "Hours Var",
		Arrays.asList(ERS_STAFF_DDESCR),
		AdditivityEnum.ADDITIVE, ERS_HOURS_ACTUAL_TOTAL, ERS_HOURS_BUDGET_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);

	public static final Measure ERS_HOURS_ACTUAL_BUDGET_PCT_VARIANCE = new PctVariance( 
		"ERS_HOURS_ACTUAL_BUDGET_PCT_VARIANCE", "Hours-% Change", "Hours % Var", 
		Arrays.asList(ERS_STAFF_DDESCR),
		AdditivityEnum.NOT_ADDITIVE, ERS_HOURS_ACTUAL_TOTAL, ERS_HOURS_BUDGET_TOTAL, DimensionsEnum.DATASET_DATA_TYPE);


	// ERS Staffing report measures  ==============================================================
	public static final Measure ERS_STF_HRS_ACTUAL_TOTAL_DB
		= new PropertyMeasure("ERS_STF_HRS_ACTUAL_TOTAL_DB", "Hours-Actual", "Actual Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.hrs.actual.total.db", "ers.stf.hrs.actual.total.db.short");

	public static final Measure ERS_STF_HRS_BUDGET_TOTAL_DB
		= new PropertyMeasure("ERS_STF_HRS_BUDGET_TOTAL_DB", "Hours-Budget", "Budget Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.hrs.budget.total.db", "ers.stf.hrs.budget.total.db.short");

	public static final Measure ERS_STF_HRS_FLEX_TOTAL_DB
		= new PropertyMeasure("ERS_STF_HRS_FLEX_TOTAL_DB", "Hours-Flexed", "Flexed Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.hrs.flex.total.db", "ers.stf.hrs.flex.total.db.short");

	public static final Measure ERS_STF_HRS_EARNED_TOTAL_DB
		= new PropertyMeasure("ERS_STF_HRS_EARNED_TOTAL_DB", "Hours-Earned", "Earned Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.hrs.earned.total.db", "ers.stf.hrs.earned.total.db.short");

	public static final Measure ERS_STF_HRS_TARGET_TOTAL_DB
		= new PropertyMeasure("ERS_STF_HRS_TARGET_TOTAL_DB", "Hours-Target", "Target Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.hrs.target.total.db", "ers.stf.hrs.target.total.db.short");

	public static final Measure ERS_STF_CONTRACT_HRS_ACTUAL_TOTAL_DB
		= new PropertyMeasure("ERS_STF_CONTRACT_HRS_ACTUAL_TOTAL_DB", 
				"Contract Labor Hours-Actual", "Actual Contract Labor Hrs", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.contract.hrs.actual.total.db", "ers.stf.contract.hrs.actual.total.db.short");

	public static final Measure ERS_STF_CONTRACT_HRS_BUDGET_TOTAL_DB
		= new PropertyMeasure("ERS_STF_CONTRACT_HRS_BUDGET_TOTAL_DB", 
				"Contract Labor Hours-Budget", "Budget Contract Labor Hrs", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.contract.hrs.budget.total.db", "ers.stf.contract.hrs.budget.total.db.short");	

	public static final Measure ERS_STF_CONTRACT_HRS_EARNED_TOTAL_DB
		= new PropertyMeasure("ERS_STF_CONTRACT_HRS_EARNED_TOTAL_DB", 
				"Contract Labor Hours-Earned", "Earned Contract Labor Hrs", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.contract.hrs.earned.total.db", "ers.stf.contract.hrs.earned.total.db.short");

	public static final Measure ERS_STF_OTHER_PROD_HRS_ACTUAL_TOTAL_DB
		= new PropertyMeasure("ERS_STF_OTHER_PROD_HRS_ACTUAL_TOTAL_DB", 
				"Other Productive Hours-Actual", "Actual Oth Work Hrs", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.other.prod.hrs.actual.total.db", "ers.stf.other.prod.hrs.actual.total.db.short");

	public static final Measure ERS_STF_OTHER_PROD_HRS_BUDGET_TOTAL_DB
		= new PropertyMeasure("ERS_STF_OTHER_PROD_HRS_BUDGET_TOTAL_DB", 
				"Other Productive Hours-Budget", "Budget Oth Work Hrs", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.other.prod.hrs.budget.total.db", "ers.stf.other.prod.hrs.budget.total.db.short");

	public static final Measure ERS_STF_OTHER_PROD_HRS_EARNED_TOTAL_DB
		= new PropertyMeasure("ERS_STF_OTHER_PROD_HRS_EARNED_TOTAL_DB", 
				"Other Productive Hours-Earned", "Earned Oth Work Hrs", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.other.prod.hrs.earned.total.db", "ers.stf.other.prod.hrs.earned.total.db.short");

	public static final Measure ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB
		= new PropertyMeasure("ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB", "Productive Hours-Actual", "Actual Prod Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.prod.hrs.actual.total.db", "ers.stf.prod.hrs.actual.total.db.short");

	public static final Measure ERS_STF_PROD_HRS_BUDGET_TOTAL_DB
		= new PropertyMeasure("ERS_STF_PROD_HRS_BUDGET_TOTAL_DB", "Productive Hours-Budget", "Budget Prod Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.prod.hrs.budget.total.db", "ers.stf.prod.hrs.budget.total.db.short");

	public static final Measure ERS_STF_PROD_HRS_FLEX_TOTAL_DB
		= new PropertyMeasure("ERS_STF_PROD_HRS_FLEX_TOTAL_DB", "Productive Hours-Flexed", "Flexed Prod Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.prod.hrs.flex.total.db", "ers.stf.prod.hrs.flex.total.db.short");

	public static final Measure ERS_STF_PROD_HRS_EARNED_TOTAL_DB
		= new PropertyMeasure("ERS_STF_PROD_HRS_EARNED_TOTAL_DB", "Productive Hours-Earned", "Earned Prod Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.prod.hrs.earned.total.db", "ers.stf.prod.hrs.earned.total.db.short");

	public static final Measure ERS_STF_PROD_HRS_TARGET_TOTAL_DB
		= new PropertyMeasure("ERS_STF_PROD_HRS_TARGET_TOTAL_DB", "Productive Hours-Target", "Target Prod Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.prod.hrs.target.total.db", "ers.stf.prod.hrs.target.total.db.short");

	public static final Measure ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB
		= new PropertyMeasure("ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB", 
				"Productive Hours w/o Other Prod-Actual", "Act Hrs w/o Other Prod", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.prod.hrs.minus.other.prod.actual.total.db", "ers.stf.prod.hrs.minus.other.prod.actual.total.db.short");

	public static final Measure ERS_STF_PROD_HRS_MINUS_OTHER_PROD_BUDGET_TOTAL_DB
		= new PropertyMeasure("ERS_STF_PROD_HRS_MINUS_OTHER_PROD_BUDGET_TOTAL_DB", 
				"Productive Hours w/o Other Prod-Budget", "Bud Hrs w/o Other Prod", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.prod.hrs.minus.other.prod.budget.total.db", "ers.stf.prod.hrs.minus.other.prod.budget.total.db.short");

	public static final Measure ERS_STF_PROD_HRS_MINUS_OTHER_PROD_EARNED_TOTAL_DB
		= new PropertyMeasure("ERS_STF_PROD_HRS_MINUS_OTHER_PROD_EARNED_TOTAL_DB", 
				"Productive Hours w/o Other Prod-Earned", "Earn Hrs w/o Other Prod", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.prod.hrs.minus.other.prod.earned.total.db", "ers.stf.prod.hrs.minus.other.prod.earned.total.db.short");

	public static final Measure ERS_STF_PROD_HRS_MINUS_OTHER_PROD_TARGET_TOTAL_DB
		= new PropertyMeasure("ERS_STF_PROD_HRS_MINUS_OTHER_PROD_TARGET_TOTAL_DB", 
				"Productive Hours w/o Other Prod-Target", "Targ Hrs w/o Other Prod", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.prod.hrs.minus.other.prod.target.total.db", "ers.stf.prod.hrs.minus.other.prod.target.total.db.short");

	public static final Measure ERS_STF_NONPROD_HRS_ACTUAL_TOTAL_DB
		= new PropertyMeasure("ERS_STF_NONPROD_HRS_ACTUAL_TOTAL_DB", 
				"Non-Productive Hours-Actual", "Actual Non-Prod Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.nonprod.hrs.actual.total.db", "ers.stf.nonprod.hrs.actual.total.db.short");

	public static final Measure ERS_STF_NONPROD_HRS_BUDGET_TOTAL_DB
		= new PropertyMeasure("ERS_STF_NONPROD_HRS_BUDGET_TOTAL_DB", 
				"Non-Productive Hours-Budget", "Budget Non-Prod Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.nonprod.hrs.budget.total.db", "ers.stf.nonprod.hrs.budget.total.db.short");

	public static final Measure ERS_STF_NONPROD_HRS_EARNED_TOTAL_DB
		= new PropertyMeasure("ERS_STF_NONPROD_HRS_EARNED_TOTAL_DB", 
				"Non-Productive Hours-Earned", "Earned Non-Prod Hours", 
				Arrays.asList(ERS_STAFF_DDESCR), 
				AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC,
				"ers.stf.nonprod.hrs.earned.total.db", "ers.stf.nonprod.hrs.earned.total.db.short");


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

	
/**
* %-variable measures
*/
	
	public static final Measure ERS_STF_VAR_HRS_PCT_EARNED_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_HRS_PCT_EARNED_TOTAL_DB", "Variability %-Earned", "Variability %",
			Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.SEMIADDITIVE, ERS_STF_HRS_EARNED_TOTAL_DB,
			ERS_STF_VAR_HRS_EARNED_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.var.hrs.pct.earned.total.db",
			"ers.stf.var.hrs.pct.earned.total.db.short");

	public static final Measure ERS_STF_PROD_VAR_HRS_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_VAR_HRS_PCT_BUDGET_TOTAL_DB", "Productive Variability %-Budget", "Variability %",
			Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.SEMIADDITIVE, ERS_STF_HRS_BUDGET_TOTAL_DB,
			ERS_STF_PROD_VAR_HRS_BUDGET_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.prod.var.hrs.pct.budget.total.db",
			"ers.stf.prod.var.hrs.pct.budget.total.db.short");

	public static final Measure ERS_STF_PROD_VAR_HRS_PCT_EARNED_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_VAR_HRS_PCT_EARNED_TOTAL_DB", "Productive Variability %-Earned", "Variability %",
			Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.SEMIADDITIVE, ERS_STF_HRS_EARNED_TOTAL_DB,
			ERS_STF_PROD_VAR_HRS_EARNED_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.prod.var.hrs.pct.earned.total.db",
			"ers.stf.prod.var.hrs.pct.earned.total.db.short");

	public static final Measure ERS_STF_FIX_HRS_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_FIX_HRS_PCT_BUDGET_TOTAL_DB", "Fixed %-Budget", "Variability %", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.SEMIADDITIVE, ERS_STF_HRS_BUDGET_TOTAL_DB, ERS_STF_FIX_HRS_BUDGET_TOTAL_DB,
			DimensionsEnum.MEASURE, "ers.stf.fix.hrs.pct.budget.total.db", "ers.stf.fix.hrs.pct.budget.total.db.short");

	public static final Measure ERS_STF_FIX_HRS_PCT_EARNED_TOTAL_DB = new PercentCalc(
			"ERS_STF_FIX_HRS_PCT_EARNED_TOTAL_DB", "Fixed %-Earned", "Variability %", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.SEMIADDITIVE, ERS_STF_HRS_EARNED_TOTAL_DB, ERS_STF_FIX_HRS_EARNED_TOTAL_DB,
			DimensionsEnum.MEASURE, "ers.stf.fix.hrs.pct.earned.total.db", "ers.stf.fix.hrs.pct.earned.total.db.short");

	public static final Measure ERS_STF_PROD_FIX_HRS_PCT_BUDGET_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_FIX_HRS_PCT_BUDGET_TOTAL_DB", "Productive Fixed %-Budget", "Variability %",
			Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.SEMIADDITIVE, ERS_STF_HRS_BUDGET_TOTAL_DB,
			ERS_STF_PROD_FIX_HRS_BUDGET_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.prod.fix.hrs.pct.budget.total.db",
			"ers.stf.prod.fix.hrs.pct.budget.total.db.short");

	public static final Measure ERS_STF_PROD_FIX_HRS_PCT_EARNED_TOTAL_DB = new PercentCalc(
			"ERS_STF_PROD_FIX_HRS_PCT_EARNED_TOTAL_DB", "Productive Fixed %-Earned", "Variability %",
			Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.SEMIADDITIVE, ERS_STF_HRS_EARNED_TOTAL_DB,
			ERS_STF_PROD_FIX_HRS_EARNED_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.prod.fix.hrs.pct.earned.total.db",
			"ers.stf.prod.fix.hrs.pct.earned.total.db.short");
	
/**
* FTE property measures
*/

	public static final Measure ERS_STF_FTE_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_FTE_ACTUAL_TOTAL_DB", "FTEs-Actual", "Actual FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.fte.actual.total.db",
			"ers.stf.fte.actual.total.db.short");
	
	public static final Measure ERS_STF_FTE_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_FTE_BUDGET_TOTAL_DB", "FTEs-Budget", "Budget FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.fte.budget.total.db",
			"ers.stf.fte.budget.total.db.short");
	
	public static final Measure ERS_STF_FTE_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_FTE_FLEX_TOTAL_DB", "FTEs-Flexed", "Flexed FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.fte.flex.total.db",
			"ers.stf.fte.flex.total.db.short");
	
	public static final Measure ERS_STF_FTE_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_FTE_EARNED_TOTAL_DB", "FTEs-Earned", "Earned FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.fte.earned.total.db",
			"ers.stf.fte.earned.total.db.short");
	
	public static final Measure ERS_STF_FTE_TARGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_FTE_TARGET_TOTAL_DB", "FTEs-Target", "Target FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.fte.target.total.db",
			"ers.stf.fte.target.total.db.short");
	
	public static final Measure ERS_STF_CONTRACT_FTE_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_CONTRACT_FTE_ACTUAL_TOTAL_DB", "Contract Labor FTEs-Actual", "Actual Contract Labor FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.contract.fte.actual.total.db",
			"ers.stf.contract.fte.actual.total.db.short");
	
	public static final Measure ERS_STF_CONTRACT_FTE_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_CONTRACT_FTE_BUDGET_TOTAL_DB", "Contract Labor FTEs-Budget", "Budget Contract Labor FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.contract.fte.budget.total.db",
			"ers.stf.contract.fte.budget.total.db.short");
	
	public static final Measure ERS_STF_CONTRACT_FTE_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_CONTRACT_FTE_EARNED_TOTAL_DB", "Contract Labor FTEs-Earned", "Earned Contract Labor FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.contract.fte.earned.total.db",
			"ers.stf.contract.fte.earned.total.db.short");

	public static final Measure ERS_STF_OTHER_PROD_FTE_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OTHER_PROD_FTE_ACTUAL_TOTAL_DB", "Other Productive FTEs-Actual", "Actual Oth Work FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.other.prod.fte.actual.total.db",
			"ers.stf.other.prod.fte.actual.total.db.short");
	
	public static final Measure ERS_STF_OTHER_PROD_FTE_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OTHER_PROD_FTE_BUDGET_TOTAL_DB", "Other Productive FTEs-Budget", "Budget Oth Work FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.other.prod.fte.budget.total.db",
			"ers.stf.other.prod.fte.budget.total.db.short");
	
	public static final Measure ERS_STF_OTHER_PROD_FTE_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OTHER_PROD_FTE_EARNED_TOTAL_DB", "Other Productive FTEs-Earned", "Earned Oth Work FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.other.prod.fte.earned.total.db",
			"ers.stf.other.prod.fte.earned.total.db.short");
	
	public static final Measure ERS_STF_PROD_FTE_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FTE_ACTUAL_TOTAL_DB", "Productive FTEs-Actual", "Actual Prod FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.prod.fte.actual.total.db",
			"ers.stf.prod.fte.actual.total.db.short");
	
	public static final Measure ERS_STF_PROD_FTE_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FTE_BUDGET_TOTAL_DB", "Productive FTEs-Budget", "Budget Prod FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.prod.fte.budget.total.db",
			"ers.stf.prod.fte.budget.total.db.short");
	
	public static final Measure ERS_STF_PROD_FTE_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FTE_FLEX_TOTAL_DB", "Productive FTEs-Flexed", "Flexed Prod FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.prod.fte.flex.total.db",
			"ers.stf.prod.fte.flex.total.db.short");
	
	public static final Measure ERS_STF_PROD_FTE_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FTE_EARNED_TOTAL_DB", "Productive FTEs-Earned", "Earned Prod FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.prod.fte.earned.total.db",
			"ers.stf.prod.fte.earned.total.db.short");
	
	public static final Measure ERS_STF_PROD_FTE_TARGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FTE_TARGET_TOTAL_DB", "Productive FTEs-Target", "Target Prod FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.prod.fte.target.total.db",
			"ers.stf.prod.fte.target.total.db.short");
	
	/** productive actual fte minus oth work fte prod actual */
	public static final Measure ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB", "Productive FTEs w/o Other Prod-Actual", "Act FTEs w/o Other Prod", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.prod.fte.minus.other.prod.actual.total.db",
			"ers.stf.prod.fte.minus.other.prod.actual.total.db.short");
	
	/** productive earned fte minus oth work fte prod earned */
	public static final Measure ERS_STF_PROD_FTE_MINUS_OTHER_PROD_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FTE_MINUS_OTHER_PROD_EARNED_TOTAL_DB", "Productive FTEs w/o Other Prod-Earned", "Earn FTEs w/o Other Prod", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.prod.fte.minus.other.prod.earned.total.db",
			"ers.stf.prod.fte.minus.other.prod.earned.total.db.short");
	
	/** productive target fte minus oth work fte prod target */
	public static final Measure ERS_STF_PROD_FTE_MINUS_OTHER_PROD_TARGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FTE_MINUS_OTHER_PROD_TARGET_TOTAL_DB", "Productive FTEs w/o Other Prod-Target", "Targ FTEs w/o Other Prod", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.prod.fte.minus.other.prod.target.total.db",
			"ers.stf.prod.fte.minus.other.prod.target.total.db.short");
	
	public static final Measure ERS_STF_NONPROD_FTE_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_NONPROD_FTE_ACTUAL_TOTAL_DB", "Non-Productive FTEs-Actual", "Actual Non-Prod FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.nonprod.fte.actual.total.db",
			"ers.stf.nonprod.fte.actual.total.db.short");
	
	public static final Measure ERS_STF_NONPROD_FTE_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_NONPROD_FTE_BUDGET_TOTAL_DB", "Non-Productive FTEs-Budget", "Budget Non-Prod FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.nonprod.fte.budget.total.db",
			"ers.stf.nonprod.fte.budget.total.db.short");
	
	public static final Measure ERS_STF_NONPROD_FTE_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_NONPROD_FTE_EARNED_TOTAL_DB", "Non-Productive FTEs-Earned", "Earned Non-Prod FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.nonprod.fte.earned.total.db",
			"ers.stf.nonprod.fte.earned.total.db.short");
	
	public static final Measure ERS_STF_NONPROD_FTE_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_NONPROD_FTE_FLEX_TOTAL_DB", "Non-Productive FTEs-Flexed", "Flexed Non-Prod FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.nonprod.fte.flex.total.db",
			"ers.stf.nonprod.fte.flex.total.db.short");
	
	public static final Measure ERS_STF_REG_FTE_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_REG_FTE_ACTUAL_TOTAL_DB", "Regular FTEs-Actual", "Actual Regular FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.reg.fte.actual.total.db",
			"ers.stf.reg.fte.actual.total.db.short");
	
	public static final Measure ERS_STF_REG_FTE_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_REG_FTE_BUDGET_TOTAL_DB", "Regular FTEs-Budget", "Budget Regular FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.reg.fte.budget.total.db",
			"ers.stf.reg.fte.budget.total.db.short");
	
	public static final Measure ERS_STF_REG_FTE_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_REG_FTE_FLEX_TOTAL_DB", "Regular FTEs-Flexed", "Flexed Regular FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.reg.fte.flex.total.db",
			"ers.stf.reg.fte.flex.total.db.short");
	
	public static final Measure ERS_STF_OT_FTE_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_FTE_ACTUAL_TOTAL_DB", "Overtime FTEs-Actual", "Actual Overtime FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.ot.fte.actual.total.db",
			"ers.stf.ot.fte.actual.total.db.short");
	
	public static final Measure ERS_STF_OT_FTE_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_FTE_BUDGET_TOTAL_DB", "Overtime FTEs-Budget", "Budget Overtime FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.ot.fte.budget.total.db",
			"ers.stf.ot.fte.budget.total.db.short");
	
	public static final Measure ERS_STF_OT_FTE_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_FTE_EARNED_TOTAL_DB", "Overtime FTEs-Earned", "Earned Overtime FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.ot.fte.earned.total.db",
			"ers.stf.ot.fte.earned.total.db.short");

	public static final Measure ERS_STF_OT_FTE_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_FTE_FLEX_TOTAL_DB", "Overtime FTEs-Flexed", "Flexed Overtime FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.ot.fte.flex.total.db",
			"ers.stf.ot.fte.flex.total.db.short");

	public static final Measure ERS_STF_OT_FTE_TARGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OT_FTE_TARGET_TOTAL_DB", "Overtime FTEs-Target", "Target Overtime FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalFTEs", EntryType.NUMERIC, "ers.stf.ot.fte.target.total.db",
			"ers.stf.ot.fte.target.total.db.short");


	/*
	 * Fixed and Variable FTEs - Budgeted and Earned
	 */

	public static final Measure ERS_STF_FIX_FTE_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_FIX_FTE_BUDGET_TOTAL_DB", "Fixed FTEs-Budget", "Budget Fixed FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "FixedFTEs", EntryType.NUMERIC, "ers.stf.fix.fte.budget.total.db",
			"ers.stf.fix.fte.budget.total.db.short");

	public static final Measure ERS_STF_FIX_FTE_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_FIX_FTE_EARNED_TOTAL_DB", "Fixed FTEs-Earned", "Earned Fixed FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "FixedFTEs", EntryType.NUMERIC, "ers.stf.fix.fte.earned.total.db",
			"ers.stf.fix.fte.earned.total.db.short");

	public static final Measure ERS_STF_PROD_FIX_FTE_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FIX_FTE_BUDGET_TOTAL_DB", "Fixed Productive FTEs-Budget", "Budget Fixed FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "FixedFTEs", EntryType.NUMERIC, "ers.stf.prod.fix.fte.budget.total.db",
			"ers.stf.prod.fix.fte.budget.total.db.short");

	public static final Measure ERS_STF_PROD_FIX_FTE_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_FIX_FTE_EARNED_TOTAL_DB", "Fixed Productive FTEs-Earned", "Earned Fixed FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "FixedFTEs", EntryType.NUMERIC, "ers.stf.prod.fix.fte.earned.total.db",
			"ers.stf.prod.fix.fte.earned.total.db.short");

	public static final Measure ERS_STF_VAR_FTE_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_VAR_FTE_BUDGET_TOTAL_DB", "Variable FTEs-Budget", "Budget Variable FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "VariableFTEs", EntryType.NUMERIC, "ers.stf.var.fte.budget.total.db",
			"ers.stf.var.fte.budget.total.db.short");

	public static final Measure ERS_STF_VAR_FTE_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_VAR_FTE_EARNED_TOTAL_DB", "Variable FTEs-Earned", "Earned Variable FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "VariableFTEs", EntryType.NUMERIC, "ers.stf.var.fte.earned.total.db",
			"ers.stf.var.fte.earned.total.db.short");

	public static final Measure ERS_STF_PROD_VAR_FTE_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_VAR_FTE_BUDGET_TOTAL_DB", "Variable Productive FTEs-Budget", "Budget Variable FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "VariableFTEs", EntryType.NUMERIC, "ers.stf.prod.var.fte.budget.total.db",
			"ers.stf.prod.var.fte.budget.total.db.short");

	public static final Measure ERS_STF_PROD_VAR_FTE_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_VAR_FTE_EARNED_TOTAL_DB", "Variable Productive FTEs-Earned", "Earned Variable FTEs", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "VariableFTEs", EntryType.NUMERIC, "ers.stf.prod.var.fte.earned.total.db",
			"ers.stf.prod.var.fte.earned.total.db.short");


	/*
	 * FTE Variances
	 */

	public final static Measure ERS_STF_FTE_ACTUAL_BUDGET_VARIANCE_DB = new Variance(
			"ERS_STF_FTE_ACTUAL_BUDGET_VARIANCE_DB", "FTEs-Variance Budget-Actual", "Bud-Act FTE Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_FTE_BUDGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_FTE_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.fte.actual.budget.variance.db", "ers.stf.fte.actual.budget.variance.db.short");

	public final static Measure ERS_STF_FTE_ACTUAL_FLEX_VARIANCE_DB = new Variance(
			"ERS_STF_FTE_ACTUAL_FLEX_VARIANCE_DB", "FTEs-Variance Flexed-Actual", "Flx-Act FTE Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_FTE_FLEX_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_FTE_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.fte.actual.flex.variance.db", "ers.stf.fte.actual.flex.variance.db.short");

	public final static Measure ERS_STF_FTE_FLEX_BUDGET_VARIANCE_DB = new Variance(
			"ERS_STF_FTE_FLEX_BUDGET_VARIANCE_DB", "FTEs-Variance Budget-Flexed", "Bud-Flex FTE Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_FTE_BUDGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_FTE_FLEX_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.fte.flex.budget.variance.db", "ers.stf.fte.flex.budget.variance.db.short");

	public final static Measure ERS_STF_FTE_ACTUAL_EARNED_VARIANCE_DB = new Variance(
			"ERS_STF_FTE_ACTUAL_EARNED_VARIANCE_DB", "FTEs-Variance Earned-Actual", "Earn-Act FTE Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_FTE_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_FTE_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.fte.actual.earned.variance.db", "ers.stf.fte.actual.earned.variance.db.short");

	public final static Measure ERS_STF_PROD_FTE_ACTUAL_EARNED_VARIANCE_DB = new Variance(
			"ERS_STF_PROD_FTE_ACTUAL_EARNED_VARIANCE_DB", "Productive FTEs-Variance Earned-Actual", "Earn-Act Prod FTE Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_FTE_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_FTE_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.fte.actual.earned.variance.db", "ers.stf.prod.fte.actual.earned.variance.db.short");

	public final static Measure ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_EARNED_VARIANCE_DB = new Variance(
			"ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_EARNED_VARIANCE_DB", "Productive FTEs w/o Other Prod-Variance Earned-Actual", "Earn-Act Prod FTE Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_FTE_MINUS_OTHER_PROD_EARNED_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.fte.minus.other.prod.actual.earned.variance.db", "ers.stf.prod.fte.minus.other.prod.actual.earned.variance.db.short");

	public final static Measure ERS_STF_PROD_FTE_ACTUAL_TARGET_VARIANCE_DB = new Variance(
			"ERS_STF_PROD_FTE_ACTUAL_TARGET_VARIANCE_DB", "Productive FTEs-Variance Target-Actual", "Targ-Act Prod FTE Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_FTE_TARGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_FTE_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.fte.actual.target.variance.db", "ers.stf.prod.fte.actual.target.variance.db.short");

	public final static Measure ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_TARGET_VARIANCE_DB = new Variance(
			"ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_TARGET_VARIANCE_DB", "Productive FTEs w/o Other Prod-Variance Target-Actual", "Targ-Act Prod FTE Var",
			Arrays.asList(DefaultMeasureFactory.ERS_STAFF_DDESCR), AdditivityEnum.ADDITIVE,
			DefaultMeasureFactory.ERS_STF_PROD_FTE_MINUS_OTHER_PROD_TARGET_TOTAL_DB,
			DefaultMeasureFactory.ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE,
			"ers.stf.prod.fte.minus.other.prod.actual.target.variance.db", "ers.stf.prod.fte.minus.other.prod.actual.target.variance.db.short");


	// -----------------------------
	//   Salary property measures
	// -----------------------------

	public static final Measure ERS_STF_SAL_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_SAL_ACTUAL_TOTAL_DB", "Salaries-Actual",
			"Actual Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.sal.actual.total.db", "ers.stf.sal.actual.total.db.short");

	public static final Measure ERS_STF_SAL_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_SAL_BUDGET_TOTAL_DB", "Salaries-Budget",
			"Budget Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.sal.budget.total.db", "ers.stf.sal.budget.total.db.short");

	public static final Measure ERS_STF_SAL_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_SAL_FLEX_TOTAL_DB", "Salaries-Flexed",
			"Flexed Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.sal.flex.total.db", "ers.stf.sal.flex.total.db.short");

	public static final Measure ERS_STF_SAL_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_SAL_EARNED_TOTAL_DB", "Salaries-Earned",
			"Earned Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.sal.earned.total.db", "ers.stf.sal.earned.total.db.short");

	public static final Measure ERS_STF_CONTRACT_SAL_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_CONTRACT_SAL_ACTUAL_TOTAL_DB", "Contract Labor Salaries-Actual",
			"Actual Contract Labor Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.contract.sal.actual.total.db", "ers.stf.contract.sal.actual.total.db.short");

	public static final Measure ERS_STF_CONTRACT_SAL_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_CONTRACT_SAL_BUDGET_TOTAL_DB", "Contract Labor Salaries-Budget",
			"Budget Contract Labor Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.contract.sal.budget.total.db", "ers.stf.contract.sal.budget.total.db.short");

	public static final Measure ERS_STF_CONTRACT_SAL_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_CONTRACT_SAL_EARNED_TOTAL_DB", "Contract Labor Salaries-Earned",
			"Earned Contract Labor Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.contract.sal.earned.total.db", "ers.stf.contract.sal.earned.total.db.short");

	public static final Measure ERS_STF_OTHER_PROD_SAL_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OTHER_PROD_SAL_ACTUAL_TOTAL_DB", "Other Productive Salaries-Actual",
			"Actual Oth Work Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.other.prod.sal.actual.total.db", "ers.stf.other.prod.sal.actual.total.db.short");

	public static final Measure ERS_STF_OTHER_PROD_SAL_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OTHER_PROD_SAL_BUDGET_TOTAL_DB", "Other Productive Salaries-Budget",
			"Budget Oth Work Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.other.prod.sal.budget.total.db", "ers.stf.other.prod.sal.budget.total.db.short");

	public static final Measure ERS_STF_OTHER_PROD_SAL_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_OTHER_PROD_SAL_EARNED_TOTAL_DB", "Other Productive Salaries-Earned",
			"Earned Oth Work Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.other.prod.sal.earned.total.db", "ers.stf.other.prod.sal.earned.total.db.short");

	public static final Measure ERS_STF_PROD_SAL_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_SAL_ACTUAL_TOTAL_DB", "Productive Salaries-Actual",
			"Actual Prod Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.prod.sal.actual.total.db", "ers.stf.prod.sal.actual.total.db.short");

	public static final Measure ERS_STF_PROD_SAL_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_SAL_BUDGET_TOTAL_DB", "Productive Salaries-Budget",
			"Budget Prod Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.prod.sal.budget.total.db", "ers.stf.prod.sal.budget.total.db.short");

	public static final Measure ERS_STF_PROD_SAL_FLEX_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_SAL_FLEX_TOTAL_DB", "Productive Salaries-Flexed",
			"Flexed Prod Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.prod.sal.flex.total.db", "ers.stf.prod.sal.flex.total.db.short");

	public static final Measure ERS_STF_PROD_SAL_EARNED_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_PROD_SAL_EARNED_TOTAL_DB", "Productive Salaries-Earned",
			"Earned Prod Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.prod.sal.earned.total.db", "ers.stf.prod.sal.earned.total.db.short");

	public static final Measure ERS_STF_NONPROD_SAL_ACTUAL_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_NONPROD_SAL_ACTUAL_TOTAL_DB", "Non-Productive Salaries-Actual",
			"Actual Non-Prod Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.nonprod.sal.actual.total.db", "ers.stf.nonprod.sal.actual.total.db.short");

	public static final Measure ERS_STF_NONPROD_SAL_BUDGET_TOTAL_DB = new PropertyMeasure(
			"ERS_STF_NONPROD_SAL_BUDGET_TOTAL_DB", "Non-Productive Salaries-Budget",
			"Budget Non-Prod Salaries", Arrays.asList(ERS_STAFF_DDESCR),
			AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.NUMERIC, MeasureSubType.SUB_BUD_SALARY,
			"ers.stf.nonprod.sal.budget.total.db", "ers.stf.nonprod.sal.budget.total.db.short");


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


    
    // ///////////////////////////////////////////////////////
    // DEFAULT MEASURES
    // ///////////////////////////////////////////////////////
	
    // Backend Property Measures
	public static final Measure ERS_STF_PRIMARY_STAT_FLEX_TOTAL_DB = new PropertyMeasure("ERS_STF_PRIMARY_STAT_FLEX_TOTAL_DB", "Stat-Flexed Primary Statistic Volume", "Flexed Volume", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE , "TotalVolume", EntryType.NUMERIC, "ers.stf.primary.stat.flex.total.db", "ers.stf.primary.stat.flex.total.db.short");

	public static final Measure ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB = new PropertyMeasure("ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB", "Stat-Actual Productivity Statistic Volume", "Actual Volume", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE , "TotalVolume", EntryType.NUMERIC, "ers.stf.prod.stat.actual.total.db", "ers.stf.prod.stat.actual.total.db.short");
	public static final Measure ERS_STF_PROD_STAT_EARNED_TOTAL_DB = new PropertyMeasure("ERS_STF_PROD_STAT_EARNED_TOTAL_DB", "Stat-Earned Productivity Statistic Volume", "Earned Volume", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE , "TotalVolume", EntryType.NUMERIC, "ers.stf.prod.stat.earned.total.db", "ers.stf.prod.stat.earned.total.db.short");
	public static final Measure ERS_STF_PROD_STAT_TARGET_TOTAL_DB = new PropertyMeasure("ERS_STF_PROD_STAT_TARGET_TOTAL_DB", "Stat-Target Productivity Statistic Volume", "Target Volume", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE , "TotalVolume", EntryType.NUMERIC, "ers.stf.prod.stat.target.total.db", "ers.stf.prod.stat.target.total.db.short");

	// Backend Derived Measures
	public static final Measure ERS_STF_HRS_ACTUAL_RATE_PROD_STAT_DB = new RateMeasure("ERS_STF_HRS_ACTUAL_RATE_PROD_STAT_DB", "Hours/Productivity Stat-Actual", "Actual Hrs/Unit", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_HRS_ACTUAL_TOTAL_DB, ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.actual.rate.prod.stat.db", "ers.stf.hrs.actual.rate.prod.stat.db.short");
	public static final Measure ERS_STF_HRS_EARNED_RATE_PROD_STAT_DB = new RateMeasure("ERS_STF_HRS_EARNED_RATE_PROD_STAT_DB", "Hours/Productivity Stat-Earned", "Earned Hrs/Unit", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_HRS_EARNED_TOTAL_DB, ERS_STF_PROD_STAT_EARNED_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.earned.rate.prod.stat.db", "ers.stf.hrs.earned.rate.prod.stat.db.short");

    public static final Measure ERS_STF_HRS_ACTUAL_PROD_STAT_PER_HR_DB = new RateMeasure("ERS_STF_HRS_ACTUAL_PROD_STAT_PER_HR_DB", "Productivity Stat/Hour-Actual", "Actual Units/Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_HRS_ACTUAL_TOTAL_DB, ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.actual.prod.stat.per.hr.db", "ers.stf.hrs.actual.prod.stat.per.hr.db.short");
    public static final Measure ERS_STF_HRS_EARNED_PROD_STAT_PER_HR_DB = new RateMeasure("ERS_STF_HRS_EARNED_PROD_STAT_PER_HR_DB", "Productivity Stat/Hour-Earned", "Earned Units/Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_HRS_EARNED_TOTAL_DB, ERS_STF_PROD_STAT_EARNED_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.earned.prod.stat.per.hr.db", "ers.stf.hrs.earned.prod.stat.per.hr.db.short");

    public static final Measure ERS_STF_HRS_TARGET_PROD_STAT_PER_HR_DB = new RateMeasure("ERS_STF_HRS_TARGET_PROD_STAT_PER_HR_DB", "Productivity Stat/Hour-Target", "Target Units/Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_HRS_TARGET_TOTAL_DB, ERS_STF_PROD_STAT_TARGET_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.target.prod.stat.per.hr.db", "ers.stf.hrs.target.prod.stat.per.hr.db.short");

    public static final Measure ERS_STF_HRS_ACTUAL_PRIM_STAT_PER_HR_DB = new RateMeasure("ERS_STF_HRS_ACTUAL_PRIM_STAT_PER_HR_DB", "Primary Stat/Hour-Actual", "Actual Units/Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PRIMARY_STAT_ACTUAL_TOTAL_DB, ERS_STF_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.actual.prim.stat.per.hr.db", "ers.stf.hrs.actual.prim.stat.per.hr.db.short");
    public static final Measure ERS_STF_HRS_BUDGET_PRIM_STAT_PER_HR_DB = new RateMeasure("ERS_STF_HRS_BUDGET_PRIM_STAT_PER_HR_DB", "Primary Stat/Hour-Budget", "Budget Units/Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PRIMARY_STAT_BUDGET_TOTAL_DB, ERS_STF_HRS_BUDGET_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.budget.prim.stat.per.hr.db", "ers.stf.hrs.budget.prim.stat.per.hr.db.short");
    public static final Measure ERS_STF_HRS_FLEX_PRIM_STAT_PER_HR_DB = new RateMeasure("ERS_STF_HRS_FLEX_PRIM_STAT_PER_HR_DB", "Primary Stat/Hour-Flexed", "Flexed Units/Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PRIMARY_STAT_FLEX_TOTAL_DB, ERS_STF_HRS_FLEX_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.flex.prim.stat.per.hr.db", "ers.stf.hrs.flex.prim.stat.per.hr.db.short");

	public static final Measure ERS_STF_HRS_ACTUAL_PROD_STAT_PER_PROD_HR_DB = new RateMeasure("ERS_STF_HRS_ACTUAL_PROD_STAT_PER_PROD_HR_DB", "Productivity Stat/Productive Hour-Actual", "Actual Units/Prod Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB, ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.actual.prod.stat.per.prod.hr.db", "ers.stf.hrs.actual.prod.stat.per.prod.hr.db.short");
	public static final Measure ERS_STF_HRS_EARNED_PROD_STAT_PER_PROD_HR_DB = new RateMeasure("ERS_STF_HRS_EARNED_PROD_STAT_PER_PROD_HR_DB", "Productivity Stat/Productive Hour-Earned", "Earned Units/Prod Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PROD_STAT_EARNED_TOTAL_DB, ERS_STF_PROD_HRS_EARNED_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.earned.prod.stat.per.prod.hr.db", "ers.stf.hrs.earned.prod.stat.per.prod.hr.db.short");
	public static final Measure ERS_STF_HRS_TARGET_PROD_STAT_PER_PROD_HR_DB = new RateMeasure("ERS_STF_HRS_TARGET_PROD_STAT_PER_PROD_HR_DB", "Productivity Stat/Productive Hour-Target", "Target Units/Prod Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PROD_STAT_TARGET_TOTAL_DB, ERS_STF_PROD_HRS_TARGET_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.target.prod.stat.per.prod.hr.db", "ers.stf.hrs.target.prod.stat.per.prod.hr.db.short");

	public static final Measure ERS_STF_HRS_ACTUAL_PRIM_STAT_PER_PROD_HR_DB = new RateMeasure("ERS_STF_HRS_ACTUAL_PRIM_STAT_PER_PROD_HR_DB", "Primary Stat/Productive Hour-Actual", "Actual Units/Prod Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PRIMARY_STAT_ACTUAL_TOTAL_DB, ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.actual.prim.stat.per.prod.hr.db", "ers.stf.hrs.actual.prim.stat.per.prod.hr.db.short");
	public static final Measure ERS_STF_HRS_BUDGET_PRIM_STAT_PER_PROD_HR_DB = new RateMeasure("ERS_STF_HRS_BUDGET_PRIM_STAT_PER_PROD_HR_DB", "Primary Stat/Productive Hour-Budget", "Budget Units/Prod Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PRIMARY_STAT_BUDGET_TOTAL_DB, ERS_STF_PROD_HRS_BUDGET_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.budget.prim.stat.per.prod.hr.db", "ers.stf.hrs.budget.prim.stat.per.prod.hr.db.short");
	public static final Measure ERS_STF_HRS_FLEX_PRIM_STAT_PER_PROD_HR_DB = new RateMeasure("ERS_STF_HRS_FLEX_PRIM_STAT_PER_PROD_HR_DB", "Primary Stat/Productive Hour-Flexed", "Flexed Units/Prod Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PRIMARY_STAT_FLEX_TOTAL_DB, ERS_STF_PROD_HRS_FLEX_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.flex.prim.stat.per.prod.hr.db", "ers.stf.hrs.flex.prim.stat.per.prod.hr.db.short");

    public static final Measure ERS_STF_PROD_HRS_ACTUAL_MINUS_OTHER_PER_PROD_STAT_DB = new RateMeasure("ERS_STF_PROD_HRS_ACTUAL_MINUS_OTHER_PER_PROD_STAT_DB", "Productive w/o Other Hours/Productivity Stat-Actual", "Actual Prod Hrs/Unit", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB, ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.prod.hrs.actual.minus.other.per.prod.stat.db", "ers.stf.prod.hrs.actual.minus.other.per.prod.stat.db.short");
    public static final Measure ERS_STF_PROD_HRS_EARNED_MINUS_OTHER_PER_PROD_STAT_DB = new RateMeasure("ERS_STF_PROD_HRS_EARNED_MINUS_OTHER_PER_PROD_STAT_DB", "Productive w/o Other Hours/Productivity Stat-Earned", "Earned Prod Hrs/Unit", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PROD_STAT_EARNED_TOTAL_DB, ERS_STF_PROD_HRS_EARNED_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.prod.hrs.earned.minus.other.per.prod.stat.db", "ers.stf.prod.hrs.earned.minus.other.per.prod.stat.db.short");

    public static final Measure ERS_STF_PROD_HRS_ACTUAL_EARNED_MINUS_OTHER_PER_PROD_STAT_VARIANCE_DB = new Variance("ERS_STF_PROD_HRS_ACTUAL_EARNED_MINUS_OTHER_PER_PROD_STAT_VARIANCE_DB", "Productive w/o Other Hours/Unit-Variance - Earned-Actual", "Earn-Act Prod Hrs/Unit % Var", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PROD_HRS_ACTUAL_MINUS_OTHER_PER_PROD_STAT_DB, ERS_STF_PROD_HRS_ACTUAL_MINUS_OTHER_PER_PROD_STAT_DB, DimensionsEnum.MEASURE, "ers.stf.prod.hrs.actual.earned.minus.other.per.prod.stat.variance.db", "ers.stf.prod.hrs.actual.earned.minus.other.per.prod.stat.variance.db.short");
    public static final Measure ERS_STF_PROD_HRS_ACTUAL_EARNED_MINUS_OTHER_PER_PROD_STAT_PCT_VARIANCE_DB = new PercentCalc("ERS_STF_PROD_HRS_ACTUAL_EARNED_MINUS_OTHER_PER_PROD_STAT_PCT_VARIANCE_DB", "Productive w/o Other Hours/Unit-Variance % - Earned-Actual", "Earn-Act Prod Hrs/Unit % Var", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PROD_HRS_ACTUAL_EARNED_MINUS_OTHER_PER_PROD_STAT_VARIANCE_DB, ERS_STF_PROD_HRS_EARNED_MINUS_OTHER_PER_PROD_STAT_DB, DimensionsEnum.MEASURE, "ers.stf.prod.hrs.actual.earned.minus.other.per.prod.stat.pct.variance.db", "ers.stf.prod.hrs.actual.earned.minus.other.per.prod.stat.pct.variance.db.short");

    public static final Measure ERS_STF_PROD_ACTUAL_STAT_PER_HR_MINUS_OTHER_DB = new RateMeasure("ERS_STF_PROD_ACTUAL_STAT_PER_HR_MINUS_OTHER_DB", "Productivity Stat/Productive Hour w/o Other-Actual", "Actual Units/Prod Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.prod.actual.stat.per.hr.minus.other.db", "ers.stf.prod.actual.stat.per.hr.minus.other.db.short");
    public static final Measure ERS_STF_PROD_EARNED_STAT_PER_HR_MINUS_OTHER_DB = new RateMeasure("ERS_STF_PROD_EARNED_STAT_PER_HR_MINUS_OTHER_DB", "Productivity Stat/Productive Hour w/o Other-Earned", "Earned Units/Prod Hr", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_PROD_HRS_EARNED_TOTAL_DB, ERS_STF_PROD_STAT_EARNED_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.prod.earned.stat.per.hr.minus.other.db", "ers.stf.prod.earned.stat.per.hr.minus.other.db.short");


	public static final Measure ERS_STF_HRS_ACTUAL_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_HRS_ACTUAL_RATE_PRIMARY_STAT_DB", "Hours/Unit-Actual", "Actual Hours/Unit", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_HRS_ACTUAL_TOTAL_DB, ERS_STF_PRIMARY_STAT_ACTUAL_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.actual.rate.primary.stat.db", "ers.stf.hrs.actual.rate.primary.stat.db.short");
	public static final Measure ERS_STF_HRS_BUDGET_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_HRS_BUDGET_RATE_PRIMARY_STAT_DB", "Hours/Unit-Budget", "Budget Hours/Unit", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_HRS_BUDGET_TOTAL_DB, ERS_STF_PRIMARY_STAT_BUDGET_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.budget.rate.primary.stat.db", "ers.stf.hrs.budget.rate.primary.stat.db.short");
	public static final Measure ERS_STF_HRS_FLEX_RATE_PRIMARY_STAT_DB = new RateMeasure("ERS_STF_HRS_FLEX_RATE_PRIMARY_STAT_DB", "Hours/Unit-Flexed", "Flexed Hours/Unit", Arrays.asList(ERS_STAFF_DDESCR), AdditivityEnum.NOT_ADDITIVE, ERS_STF_HRS_FLEX_TOTAL_DB, ERS_STF_PRIMARY_STAT_FLEX_TOTAL_DB, DimensionsEnum.MEASURE, "ers.stf.hrs.flex.rate.primary.stat.db", "ers.stf.hrs.flex.rate.primary.stat.db.short");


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
    public static final Measure ERS_STF_LABOR_EFF_VAR_DB = new EfficiencyVarianceMeasure("ERS_STF_LABOR_EFF_VAR_DB",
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
    public static final Measure ERS_STF_LABOR_EFF_VAR_EARNED_DB = new EfficiencyVarianceMeasure(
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
	
	//============================= BUDGET FTE MEASURES ===============================//
	public static final Measure BUD_FTE_PCT_VARIABLE = new PercentCalc("BUD_FTE_PCT_VARIABLE", "Variable FTEs %", "Variable FTEs %", Arrays.asList(STAFF_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, BUD_FTE_TOTAL, BUD_FTE_FIXED, DimensionsEnum.MEASURE);
	public static final Measure FTE_BUDGET_VARIANCE = new Variance("FTE_BUDGET_VARIANCE", "FTEs-Change Amount", "FTEs Change", Arrays.asList(STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_FTE_TOTAL, BUD_FTE_TOTAL, DimensionsEnum.FINANCIAL_SET);
				
	public static final Measure BUD_EMP_WAGE_RATE = new BasicMeasure("BUD_EMP_WAGE_RATE", "Base Wage Rate", "Base Wage Rate", Arrays.asList(STAFF_EMP_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, true);
	
	public static final Measure BUD_SERVICELINE_ENCOUNTER_TOTAL = new BasicMeasure("BUD_SERVICELINE_ENCOUNTER_TOTAL", "Encounter-Total", "Encounters", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
	public static final Measure BUD_SERVICELINE_ENCOUNTER_VARIANCE = new Variance("BUD_SERVICELINE_ENCOUNTER_VARIANCE", "Encounter-Change Amount", "Amount Change", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_SERVICELINE_ENCOUNTER_TOTAL, BUD_SERVICELINE_ENCOUNTER_TOTAL, DimensionsEnum.FINANCIAL_SET);
	public static final Measure BUD_SERVICELINE_ENCOUNTER_PCT_VARIANCE = new PctVariance("BUD_SERVICELINE_ENCOUNTER_PCT_VARIANCE", "Encounter-% Change", "% Change", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SERVICELINE_ENCOUNTER_TOTAL, BUD_SERVICELINE_ENCOUNTER_TOTAL, DimensionsEnum.FINANCIAL_SET);
	public static final Measure BUD_SERVICELINE_JUSTIFICATIONS = new BasicMeasure("BUD_SERVICELINE_ENCOUNTER_JUSTIFICATIONS", "Justification", "Justification", Arrays.asList(SERVICELINE_ENCOUNTER_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);
	public static final Measure BUD_SERVICELINE_JUSTIFICATIONS_ICON = new BasicMeasure("BUD_SERVICELINE_ENCOUNTER_JUSTIFICATIONS_ICON", "Justification-Icon", " ", Arrays.asList(SERVICELINE_ENCOUNTER_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);
					
	public static final Measure BUD_SERVICELINE_REIMBURSEMENT_TOTAL = new BasicMeasure("BUD_SERVICELINE_REIMBURSEMENT_TOTAL", "Reimbursement-Total", "Reimbursement", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
	public static final Measure BUD_SERVICELINE_REIMBURSEMENT_VARIANCE = new Variance("BUD_SERVICELINE_REIMBURSEMENT_VARIANCE", "Reimbursement-Change Amount", "Amount Change", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_SERVICELINE_REIMBURSEMENT_TOTAL, BUD_SERVICELINE_REIMBURSEMENT_TOTAL, DimensionsEnum.FINANCIAL_SET);
	public static final Measure BUD_SERVICELINE_REIMBURSEMENT_PCT_VARIANCE = new PctVariance("BUD_SERVICELINE_REIMBURSEMENT_PCT_VARIANCE", "Reimbursement-Change %", "% Change", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SERVICELINE_REIMBURSEMENT_TOTAL, BUD_SERVICELINE_REIMBURSEMENT_TOTAL, DimensionsEnum.FINANCIAL_SET);
	public static final Measure BUD_SERVICELINE_REIMBURSEMENT_ENCOUNTERS = new BasicMeasure("BUD_SERVICELINE_REIMBURSEMENT_ENCOUNTERS", "Encounters", "Encounters", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, false, MeasureSubType.SUB_REIMB_ENCOUNTER_TOTAL);
	public static final Measure BUD_SERVICELINE_REIMBURSEMENT_GROSS_REVENUE = new BasicMeasure("BUD_SERVICELINE_REIMBURSEMENT_GROSS_REVENUE", "Gross Revenue", "Gross Revenue", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, false, MeasureSubType.SUB_GROSS_REVENUE_TOTAL);
	public static final Measure BUD_SERVICELINE_REIMBURSEMENT_RATE_ENCOUNTER = new BasicMeasure("BUD_SERVICELINE_REIMBURSEMENT_RATE_ENCOUNTER", "Reimbursement-Rate/Encounter", "Rate/Encounter", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, true, MeasureSubType.SUB_RATE_PER_ENCOUNTER);
	public static final Measure BUD_SERVICELINE_REIMBURSEMENT_PERCENT_CHARGE = new BasicMeasure("BUD_SERVICELINE_REIMBURSEMENT_PERCENT_CHARGE", "Reimbursement-% of Charges", "% of Charges", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, true, MeasureSubType.SUB_PERCENT_CHARGES);
	public static final Measure BUD_SERVICELINE_REIMBURSEMENT_REVENUE_ENCOUNTER = new RateMeasure("BUD_SERVICELINE_REIMBURSEMENT_REVENUE_ENCOUNTER", "Gross Revenue/Encounter", "Gross Rev/Encounter", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SERVICELINE_REIMBURSEMENT_GROSS_REVENUE, BUD_SERVICELINE_REIMBURSEMENT_ENCOUNTERS, DimensionsEnum.MEASURE);
	public static final Measure BUD_SERVICELINE_REIMBURSEMENT_DEDUCTIONS = new Variance("BUD_SERVICELINE_REIMBURSEMENT_DEDUCTIONS", "Deductions", "Deductions", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_SERVICELINE_REIMBURSEMENT_GROSS_REVENUE, BUD_SERVICELINE_REIMBURSEMENT_TOTAL, DimensionsEnum.MEASURE);
	public static final Measure BUD_SERVICELINE_REIMBURSEMENT_DEDUCTION_ENCOUNTER = new RateMeasure("BUD_SERVICELINE_REIMBURSEMENT_DEDUCTION_ENCOUNTER", "Deductions/Encounter", "Deductions/Encounter", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SERVICELINE_REIMBURSEMENT_DEDUCTIONS, BUD_SERVICELINE_REIMBURSEMENT_ENCOUNTERS, DimensionsEnum.MEASURE);
	public static final Measure BUD_SERVICELINE_REIMBURSEMENT_JUSTIFICATIONS_ICON = new BasicMeasure("BUD_SERVICELINE_REIMBURSEMENT_JUSTIFICATIONS_ICON", "Justification-Icon", " ", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);
					
	public static final Measure BUD_SERVICELINE_CHARGE_VOL_TOTAL = new BasicMeasure("BUD_SERVICELINE_CHARGE_VOL_TOTAL", "Chg Act Volume", "Volume", Arrays.asList(SERVICELINE_CHARGE_VOL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
	public static final Measure BUD_SERVICELINE_CHARGE_VOL_VARIANCE = new Variance("BUD_SERVICELINE_CHARGE_VOL_VARIANCE", "Chg Act Volume - Change Amount", "Amount Change", Arrays.asList(SERVICELINE_CHARGE_VOL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_SERVICELINE_CHARGE_VOL_TOTAL, BUD_SERVICELINE_CHARGE_VOL_TOTAL, DimensionsEnum.FINANCIAL_SET);
	public static final Measure BUD_SERVICELINE_CHARGE_VOL_PCT_VARIANCE = new PctVariance("BUD_SERVICELINE_CHARGE_VOL_PCT_VARIANCE", "Chg Act Volume - % Change", "% Change", Arrays.asList(SERVICELINE_CHARGE_VOL_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SERVICELINE_CHARGE_VOL_TOTAL, BUD_SERVICELINE_CHARGE_VOL_TOTAL, DimensionsEnum.FINANCIAL_SET);
	public static final Measure BUD_SERVICELINE_CHARGE_VOL_ENCOUNTERS = new BasicMeasure("BUD_SERVICELINE_CHARGE_VOL_ENCOUNTERS", "Encounters-Total", "Encounters", Arrays.asList(SERVICELINE_CHARGE_VOL_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, false, MeasureSubType.SUB_CHARGE_VOL_ENCOUNTER_TOTAL);
	public static final Measure BUD_SERVICELINE_CHARGE_VOL_JUSTIFICATIONS = new BasicMeasure("BUD_SERVICELINE_CHARGE_VOL_JUSTIFICATIONS", "Justification", "Justification", Arrays.asList(SERVICELINE_CHARGE_VOL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);
	public static final Measure BUD_SERVICELINE_CHARGE_VOL_JUSTIFICATIONS_ICON = new BasicMeasure("BUD_SERVICELINE_CHARGE_VOL_JUSTIFICATIONS_ICON", "Justification-Icon", " ", Arrays.asList(SERVICELINE_CHARGE_VOL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE);	
	public static final Measure BUD_SERVICELINE_CHARGE_VOL_VAR_QTY_ENC = new BasicMeasure("BUD_SERVICELINE_CHARGE_VOL_VAR_QTY_ENC", "Quantity/Encounter", "Quantity/Encounter", Arrays.asList(SERVICELINE_CHARGE_VOL_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, true);
						
	public static final Measure BUD_SERVICELINE_CHGACT_STAT_FACTOR = new BasicMeasure("BUD_SERVICELINE_CHGACT_STAT_FACTOR", "Factor", "Factor", Arrays.asList(SERVICELINE_CHARGE_STAT_FACTOR_YEARLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, true);
						
	public static final Measure BUD_SVC_LN_ENC_COUNT = new PropertyMeasure("BUD_SVC_LN_ENC_COUNT", "Encounters-Total", "Encounters", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "EncounterCount", EntryType.NUMERIC);
	public static final Measure BUD_SVC_LN_ENC_COUNT_VAR = new Variance("BUD_SVC_LN_ENC_COUNT_VAR", "Encounters-Change Amount", "Encs Amt Change", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_SVC_LN_ENC_COUNT, BUD_SVC_LN_ENC_COUNT, DimensionsEnum.FINANCIAL_SET);
	public static final Measure BUD_SVC_LN_ENC_COUNT_PCT_VAR = new PctVariance("BUD_SVC_LN_ENC_COUNT_PCT_VAR", "Encounters-Change %", "Encs % Change", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_ENC_COUNT, BUD_SVC_LN_ENC_COUNT, DimensionsEnum.FINANCIAL_SET);
	public static final Measure BUD_SVC_LN_ENC_JUSTIF = new PropertyMeasure("BUD_SVC_LN_ENC_JUSTIF", "Encounters-Justifications", "Justifications", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "JustificationText", EntryType.TEXT_BOX);
	public static final Measure BUD_SVC_LN_ENC_REV = new PropertyMeasure("BUD_SVC_LN_ENC_REV", "Gross Revenue", "Gross Revenue", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "Revenue", EntryType.NUMERIC);
	public static final Measure BUD_SVC_LN_ENC_REV_PER_ENC = new RateMeasure("BUD_SVC_LN_ENC_REV_PER_ENC", "Gross Revenue/Encounter", "Gross Rev/Enc", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_ENC_REV, BUD_SVC_LN_ENC_COUNT, DimensionsEnum.MEASURE);
	public static final Measure BUD_SVC_LN_ENC_REIMB = new PropertyMeasure("BUD_SVC_LN_ENC_REIMB", "Reimbursement-Total", "Reimbursement", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "Reimbursement", EntryType.NUMERIC);
	public static final Measure BUD_SVC_LN_ENC_REIMB_VAR = new Variance("BUD_SVC_LN_ENC_REIMB_VAR", "Reimbursement-Change Amount", "Reim Amt Change", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_SVC_LN_ENC_REIMB, BUD_SVC_LN_ENC_REIMB, DimensionsEnum.FINANCIAL_SET);
	public static final Measure BUD_SVC_LN_ENC_REIMB_PCT_VAR = new PctVariance("BUD_SVC_LN_ENC_REIMB_PCT_VAR", "Reimbursement-Change %", "Reim % Change", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_ENC_REIMB, BUD_SVC_LN_ENC_REIMB, DimensionsEnum.FINANCIAL_SET);
	public static final Measure BUD_SVC_LN_ENC_REIMB_PER_ENC = new RateMeasure("BUD_SVC_LN_ENC_REIMB_PER_ENC", "Reimbursement/Encounter", "Reim/Enc", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_ENC_REIMB, BUD_SVC_LN_ENC_COUNT, DimensionsEnum.MEASURE);
	public static final Measure BUD_SVC_LN_ENC_REIMB_PCT_CHARGES = new PercentCalc("BUD_SVC_LN_ENC_REIMB_PCT_CHARGES", "Reimbursement-% of Charges", "% of Charges", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_ENC_REV, BUD_SVC_LN_ENC_REIMB, DimensionsEnum.MEASURE);
	public static final Measure BUD_SVC_LN_ENC_DEDUCTIONS = new PropertyMeasure("BUD_SVC_LN_ENC_DEDUCTIONS", "Deductions", "Deductions", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "Deductions", EntryType.NUMERIC);
	public static final Measure BUD_SVC_LN_ENC_DED_PER_ENC = new RateMeasure("BUD_SVC_LN_ENC_DED_PER_ENC", "Deductions/Encounter", "Deductions/Enc", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_ENC_DEDUCTIONS, BUD_SVC_LN_ENC_COUNT, DimensionsEnum.MEASURE);
	public static final Measure BUD_SVC_LN_ENC_COST_FIXED = new PropertyMeasure("BUD_SVC_LN_ENC_COST_FIXED", "Fixed Cost", "Fixed Cost", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "FixedCost", EntryType.NUMERIC);

	public static final Measure BUD_SVC_LN_ENC_COST_FIXED_PER_ENC =
		new RateMeasure("BUD_SVC_LN_ENC_COST_FIXED_PER_ENC", "Fixed Cost/Encounter", "Fixed Cost/Enc",
			Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE,
			BUD_SVC_LN_ENC_COST_FIXED, BUD_SVC_LN_ENC_COUNT, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_SVC_LN_ENC_COST_VARIABLE =
		new PropertyMeasure("BUD_SVC_LN_ENC_COST_VARIABLE", "Variable Cost", "Variable Cost",
			Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
			"VariableCost", EntryType.NUMERIC
		);
	public static final Measure BUD_SVC_LN_ENC_COST_VARIABLE_PER_ENC =
		new RateMeasure("BUD_SVC_LN_ENC_COST_VARIABLE_PER_ENC", "Variable Cost/Encounter", "Var Cost/Enc",
			Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE,
			BUD_SVC_LN_ENC_COST_VARIABLE, BUD_SVC_LN_ENC_COUNT, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_SVC_LN_ENC_COST_TOTAL =
		new PropertyMeasure("BUD_SVC_LN_ENC_COST_TOTAL", "Total Cost", "Total Cost",
			Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "TotalCost",
			EntryType.NUMERIC
		);
	public static final Measure BUD_SVC_LN_ENC_COST_TOTAL_PER_ENC = new RateMeasure("BUD_SVC_LN_ENC_COST_TOTAL_PER_ENC",
		"Total Cost/Encounter", "Total Cost/Enc", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR),
		AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_ENC_COST_TOTAL, BUD_SVC_LN_ENC_COUNT, DimensionsEnum.MEASURE
	);
	public static final Measure BUD_SVC_LN_ENC_COST_TOTAL_VAR =
		new Variance("BUD_SVC_LN_ENC_COST_TOTAL_VAR", "Total Cost-Change Amount", "Cost Amt Change",
			Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_SVC_LN_ENC_COST_TOTAL,
			BUD_SVC_LN_ENC_COST_TOTAL, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_SVC_LN_ENC_COST_TOTAL_PCT_VAR =
		new PctVariance("BUD_SVC_LN_ENC_COST_TOTAL_PCT_VAR", "Total Cost-Change %", "Cost % Change",
			Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_ENC_COST_TOTAL,
			BUD_SVC_LN_ENC_COST_TOTAL, DimensionsEnum.FINANCIAL_SET
		);

	public static final Measure BUD_SVC_LN_ENC_NET_MARGIN = new PropertyMeasure("BUD_SVC_LN_ENC_NET_MARGIN",
		"Net Margin-Total", "Net Margin", Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE,
		"NetMargin", EntryType.NUMERIC
	);
	public static final Measure BUD_SVC_LN_ENC_NET_MARGIN_PER_ENC =
		new RateMeasure("BUD_SVC_LN_ENC_NET_MARGIN_PER_ENC", "Net Margin/Encounter", "Net Margin/Enc",
			Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_ENC_NET_MARGIN,
			BUD_SVC_LN_ENC_COUNT, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_SVC_LN_ENC_NET_MARGIN_VAR =
		new Variance("BUD_SVC_LN_ENC_NET_MARGIN_VAR", "Net Margin-Change Amount", "Mgin Amt Change",
			Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_SVC_LN_ENC_NET_MARGIN,
			BUD_SVC_LN_ENC_NET_MARGIN, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_SVC_LN_ENC_NET_MARGIN_PCT_VAR =
		new PctVariance("BUD_SVC_LN_ENC_NET_MARGIN_PCT_VAR", "Net Margin-Change %", "Mgin % Change",
			Arrays.asList(SERVICELINE_ENCOUNTER_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_ENC_NET_MARGIN,
			BUD_SVC_LN_ENC_NET_MARGIN, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_SVC_LN_CHG_REV =
		new PropertyMeasure("BUD_SVC_LN_CHG_REV", "Chg Act Revenue-Total", "Chg Act Revenue",
			Arrays.asList(SERVICELINE_CHARGE_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "ChargeableActivityRevenue",
			EntryType.NUMERIC
		);
	public static final Measure BUD_SVC_LN_CHG_REV_VAR =
		new Variance("BUD_SVC_LN_CHG_REV_VAR", "Chg Act Revenue-Change Amount", "Rev Amt Change",
			Arrays.asList(SERVICELINE_CHARGE_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_SVC_LN_CHG_REV,
			BUD_SVC_LN_CHG_REV, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_SVC_LN_CHG_REV_PCT_VAR =
		new PctVariance("BUD_SVC_LN_CHG_REV_PCT_VAR", "Chg Act Revenue-Change %", "Rev % Change",
			Arrays.asList(SERVICELINE_CHARGE_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_CHG_REV,
			BUD_SVC_LN_CHG_REV, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_SVC_LN_CHG_REV_PER_ENC =
		new RateMeasure("BUD_SVC_LN_CHG_REV_PER_ENC", "Chg Act Revenue/Encounter", "Chg Act Rev/Enc",
			Arrays.asList(SERVICELINE_CHARGE_COST_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_CHG_REV,
			BUD_SVC_LN_ENC_COUNT, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_SVC_LN_CHG_COUNT =
		new PropertyMeasure("BUD_SVC_LN_CHG_COUNT", "Chg Act Volume-Total", "Chg Act Volume",
			Arrays.asList(SERVICELINE_CHARGE_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "ChargeableActivityVolume",
			EntryType.NUMERIC
		);
	public static final Measure BUD_SVC_LN_CHG_COUNT_VAR =
		new Variance("BUD_SVC_LN_CHG_COUNT_VAR", "Chg Act Volume-Change Amount", "Vol Amt Change",
			Arrays.asList(SERVICELINE_CHARGE_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_SVC_LN_CHG_COUNT,
			BUD_SVC_LN_CHG_COUNT, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_SVC_LN_CHG_COUNT_PCT_VAR =
		new PctVariance("BUD_SVC_LN_CHG_COUNT_PCT_VAR", "Chg Act Volume-Change %", "Vol % Change",
			Arrays.asList(SERVICELINE_CHARGE_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_CHG_COUNT,
			BUD_SVC_LN_CHG_COUNT, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_SVC_LN_CHG_JUSTIF =
		new PropertyMeasure("BUD_SVC_LN_CHG_JUSTIF", "Chg Act Volume-Justifications", "Justifications",
			Arrays.asList(SERVICELINE_CHARGE_MONTHLY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Justification",
			EntryType.TEXT_BOX
		);
	public static final Measure BUD_SVC_LN_CHG_COST_FIXED =
		new PropertyMeasure("BUD_SVC_LN_CHG_COST_FIXED", "Fixed Chg Act Cost", "Fixed Cost",
			Arrays.asList(SERVICELINE_CHARGE_COST_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "FixedCost",
			EntryType.NUMERIC
		);
	public static final Measure BUD_SVC_LN_CHG_COST_VARIABLE =
		new PropertyMeasure("BUD_SVC_LN_CHG_COST_VARIABLE", "Variable Chg Act Cost", "Var Cost",
			Arrays.asList(SERVICELINE_CHARGE_COST_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "VariableCost",
			EntryType.NUMERIC
		);
	public static final Measure BUD_SVC_LN_CHG_COST_TOTAL =
		new PropertyMeasure("BUD_SVC_LN_CHG_COST_TOTAL", "Total Cost", "Total Cost",
			Arrays.asList(SERVICELINE_CHARGE_COST_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, "TotalCost",
			EntryType.NUMERIC
		);
	public static final Measure BUD_SVC_LN_CHG_COST_TOTAL_PER_ENC =
		new RateMeasure("BUD_SVC_LN_CHG_COST_TOTAL_PER_ENC", "Total Cost/Encounter", "Total Cost/Enc",
			Arrays.asList(SERVICELINE_CHARGE_COST_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_CHG_COST_TOTAL,
			BUD_SVC_LN_ENC_COUNT, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_SVC_LN_CHG_COST_FIXED_PER_UNIT =
		new RateMeasure("BUD_SVC_LN_CHG_COST_FIXED_PER_UNIT", "Fixed Cost/Unit", "Fix Cost/Unit",
			Arrays.asList(SERVICELINE_CHARGE_COST_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE,
			BUD_SVC_LN_CHG_COST_FIXED, BUD_SVC_LN_CHG_COUNT, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_SVC_LN_CHG_COST_VARIABLE_PER_UNIT =
		new RateMeasure("BUD_SVC_LN_CHG_COST_VARIABLE_PER_UNIT", "Variable Cost/Unit", "Var Cost/Unit",
			Arrays.asList(SERVICELINE_CHARGE_COST_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE,
			BUD_SVC_LN_CHG_COST_VARIABLE, BUD_SVC_LN_CHG_COUNT, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_SVC_LN_CHG_COST_TOTAL_PER_UNIT =
		new RateMeasure("BUD_SVC_LN_CHG_COST_TOTAL_PER_UNIT", "Total Cost/Unit", "Total Cost/Unit",
			Arrays.asList(SERVICELINE_CHARGE_COST_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_CHG_COST_TOTAL,
			BUD_SVC_LN_CHG_COUNT, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_SVC_LN_CHG_PRICE =
		new RateMeasure("BUD_SVC_LN_CHG_PRICE", "Chg Act Price", "Price", Arrays.asList(SERVICELINE_CHARGE_MONTHLY_DDESCR),
			AdditivityEnum.ADDITIVE, BUD_SVC_LN_CHG_REV, BUD_SVC_LN_CHG_COUNT, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_SVC_LN_CHG_PER_ENC =
		new RateMeasure("BUD_SVC_LN_CHG_PER_ENC", "Quantity/Encounter-Total", "Quantity/Enc",
			Arrays.asList(SERVICELINE_CHARGE_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_CHG_COUNT,
			BUD_SVC_LN_ENC_COUNT, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_SVC_LN_CHG_PER_ENC_VAR =
		new Variance("BUD_SVC_LN_CHG_PER_ENC_VAR", "Quantity/Encounter-Change Amount", "Q/E Amt Change",
			Arrays.asList(SERVICELINE_CHARGE_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_SVC_LN_CHG_PER_ENC,
			BUD_SVC_LN_CHG_PER_ENC, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_SVC_LN_CHG_PER_ENC_PCT_VAR =
		new PctVariance("BUD_SVC_LN_CHG_PER_ENC_PCT_VAR", "Quantity/Encounter-Change %", "Q/E % Change",
			Arrays.asList(SERVICELINE_CHARGE_MONTHLY_DDESCR), AdditivityEnum.SEMIADDITIVE, BUD_SVC_LN_CHG_PER_ENC,
			BUD_SVC_LN_CHG_PER_ENC, DimensionsEnum.FINANCIAL_SET
		);

	public static final Measure BUD_EMP_SAL_TOTAL = new PropertyMeasure("BUD_EMP_SAL_TOTAL", "Sal-Total", "Total Salaries",
		Arrays.asList(EMPLOYEE_YEARLY_DDESCR), AdditivityEnum.ADDITIVE, "TotalSalary", EntryType.TEXT
	);
	public static final Measure BUD_EMP_HRS_TOTAL = new PropertyMeasure("BUD_EMP_HRS_TOTAL", "Hours-Total", "Total Hours",
		Arrays.asList(EMPLOYEE_YEARLY_DDESCR), AdditivityEnum.ADDITIVE, "TotalHours", EntryType.TEXT
	);
	public static final Measure BUD_EMP_HRS_OTHER = new PropertyMeasure("BUD_EMP_HRS_OTHER", "Hours-Other", "Other Hours",
		Arrays.asList(EMPLOYEE_YEARLY_DDESCR), AdditivityEnum.ADDITIVE, "OtherHours", EntryType.TEXT
	);
	public static final Measure BUD_EMP_HRS_PROD_NON_PROD =
		new PropertyMeasure("BUD_EMP_HRS_PROD_NON_PROD", "Hours-Productive & Non-Productive", "Prod & Non Hours",
			Arrays.asList(EMPLOYEE_YEARLY_DDESCR), AdditivityEnum.ADDITIVE, "ProdNonProdHours", EntryType.TEXT
		);
	public static final Measure BUD_EMP_SAL_DIFFERENTIAL =
		new PropertyMeasure("BUD_EMP_SAL_DIFFERENTIAL", "Sal-Differential", "Diff Salaries", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.ADDITIVE, "DifferentialSalary", EntryType.TEXT
		);
	public static final Measure BUD_EMP_SAL_RAISES =
		new PropertyMeasure("BUD_EMP_SAL_RAISES", "Sal-Raises", "Raises", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.ADDITIVE, "RaiseSalary", EntryType.TEXT
		);
	public static final Measure BUD_EMP_SAL_BASE =
		new PropertyMeasure("BUD_EMP_SAL_BASE", "Sal-Base Salaries", "Base Salaries", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.ADDITIVE, "BaseSalary", EntryType.TEXT
		);
	public static final Measure BUD_EMP_HRS_JUSTIFICATION =
		new PropertyMeasure("BUD_EMP_HRS_JUSTIFICATION", "Hours-Justification", "Justification", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Justification", EntryType.TEXT_BOX
		);
	public static final Measure BUD_EMP_SAL_RAISE_PERCENT =
		new PercentCalc("BUD_EMP_SAL_RAISE_PERCENT", "Sal-Raise %", "Raise %", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.SEMIADDITIVE, BUD_EMP_SAL_RAISES, BUD_EMP_SAL_BASE, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_EMP_WGE_AVG_WGE_RATE =
		new RateMeasure("BUD_EMP_WGE_AVG_WGE_RATE", "Wage-Average Wage Rate", "Avg Wage Rate", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.SEMIADDITIVE, BUD_EMP_SAL_TOTAL, BUD_EMP_HRS_PROD_NON_PROD, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_EMP_WGE_BASE_WGE_RATE =
		new RateMeasure("BUD_EMP_WGE_BASE_WGE_RATE", "Wage-Base Wage Rate", "Base Wage Rate", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.SEMIADDITIVE, BUD_EMP_SAL_BASE, BUD_EMP_HRS_PROD_NON_PROD, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_EMP_FTE_DIVISOR =
		new PropertyMeasure("BUD_EMP_FTE_DIVISOR", "FTE Divisor", "FTE Divisor", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "FteDivisor", EntryType.TEXT
		);

	public static final Measure BUD_EMP_FTE_TOTAL = new PropertyMeasure("BUD_EMP_FTE_TOTAL", "FTEs-Total", "Total FTEs",
		Arrays.asList(EMPLOYEE_YEARLY_DDESCR), AdditivityEnum.ADDITIVE, "FTEsTotal", EntryType.TEXT
	);
	// Other and productive & non-productive FTEs: their hours over the employee's FTE divisor
	public static final Measure BUD_EMP_FTE_PROD_NON_PROD =
		new RateMeasure("BUD_EMP_FTE_PROD_NON_PROD", "FTEs-Productive & Non-Productive", "Prod & Non FTEs",
			Arrays.asList(EMPLOYEE_YEARLY_DDESCR), AdditivityEnum.ADDITIVE, BUD_EMP_HRS_PROD_NON_PROD, BUD_EMP_FTE_DIVISOR,
			DimensionsEnum.MEASURE
		);
	public static final Measure BUD_EMP_FTE_OTHER =
		new RateMeasure("BUD_EMP_FTE_OTHER", "FTEs-Other", "Other FTEs", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.ADDITIVE, BUD_EMP_HRS_OTHER, BUD_EMP_FTE_DIVISOR, DimensionsEnum.MEASURE
		);
	public static final Measure BUD_EMP_FTE_CHANGE_VAR =
		new Variance("BUD_EMP_FTE_CHANGE_VAR", "FTEs-Change Amount", "FTEs Change", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.ADDITIVE, BUD_EMP_FTE_TOTAL, BUD_EMP_FTE_TOTAL, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_EMP_HRS_CHANGE_VAR =
		new Variance("BUD_EMP_HRS_CHANGE_VAR", "Hours-Change Amount", "Hours Change", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.ADDITIVE, BUD_EMP_HRS_TOTAL, BUD_EMP_HRS_TOTAL, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_EMP_HRS_PCT_CHANGE =
		new PctVariance("BUD_EMP_HRS_PCT_CHANGE", "Hours-Change %", "Hours % Change", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.SEMIADDITIVE, BUD_EMP_HRS_TOTAL, BUD_EMP_HRS_TOTAL, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_EMP_SAL_CHANGE_VAR =
		new Variance("BUD_EMP_SAL_CHANGE_VAR", "Sal-Change Amount", "Sal Amount Change", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.ADDITIVE, BUD_EMP_SAL_TOTAL, BUD_EMP_SAL_TOTAL, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_EMP_SAL_PCT_CHANGE =
		new PctVariance("BUD_EMP_SAL_PCT_CHANGE", "Sal-Change %", "Sal % Change", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.SEMIADDITIVE, BUD_EMP_SAL_TOTAL, BUD_EMP_SAL_TOTAL, DimensionsEnum.FINANCIAL_SET
		);
	public static final Measure BUD_EMP_SAL_SALARIES_FTE =
		new RateMeasure("BUD_EMP_SAL_SALARIES_FTE", "Sal-Salaries/FTE", "Salaries/FTE", Arrays.asList(EMPLOYEE_YEARLY_DDESCR),
			AdditivityEnum.SEMIADDITIVE, BUD_EMP_SAL_TOTAL, BUD_EMP_FTE_PROD_NON_PROD, DimensionsEnum.MEASURE
		);

	// Journal entry details
	public static final Measure JOURNAL_DETAIL_ID = new PropertyMeasure("JOURNAL_DETAIL_ID", "Journal ID", "Journal ID", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "JournalId", EntryType.TEXT);
	public static final Measure JOURNAL_DETAIL_DESCRIPTION = new PropertyMeasure("JOURNAL_DETAIL_DESCRIPTION", "Description", "Description", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT);
	public static final Measure JOURNAL_DETAIL_AMOUNT = new PropertyMeasure("JOURNAL_DETAIL_AMOUNT", "Amount", "Amount", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.ADDITIVE, "Amount", EntryType.FLOAT);
	public static final Measure JOURNAL_DETAIL_REVERSAL_DATE = new PropertyMeasure("JOURNAL_DETAIL_REVERSAL_DATE", "Reversal Date", "Reversal Date", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "ReversalDate", EntryType.TEXT);
	public static final Measure JOURNAL_DETAIL_TRANSACTION_DATE = new PropertyMeasure("JOURNAL_DETAIL_TRANSACTION_DATE", "Transaction Date", "Transaction Date", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TransactionDate", EntryType.TEXT);
	
	public static final Measure JE_UDF_TEXT1 = new PropertyMeasure("JE_UDF_TEXT1", "Other UDF1", "Other UDF1", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField1", EntryType.TEXT);
	public static final Measure JE_UDF_TEXT2 = new PropertyMeasure("JE_UDF_TEXT2", "Other UDF2", "Other UDF2", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField2", EntryType.TEXT);
	public static final Measure JE_UDF_TEXT3 = new PropertyMeasure("JE_UDF_TEXT3", "Other UDF3", "Other UDF3", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField3", EntryType.TEXT);
	public static final Measure JE_UDF_TEXT4 = new PropertyMeasure("JE_UDF_TEXT4", "Other UDF4", "Other UDF4", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField4", EntryType.TEXT);
	public static final Measure JE_UDF_TEXT5 = new PropertyMeasure("JE_UDF_TEXT5", "Other UDF5", "Other UDF5", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField5", EntryType.TEXT);
	public static final Measure JE_UDF_TEXT6 = new PropertyMeasure("JE_UDF_TEXT6", "Other UDF6", "Other UDF6", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField6", EntryType.TEXT);
	public static final Measure JE_UDF_TEXT7 = new PropertyMeasure("JE_UDF_TEXT7", "Other UDF7", "Other UDF7", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField7", EntryType.TEXT);
	public static final Measure JE_UDF_TEXT8 = new PropertyMeasure("JE_UDF_TEXT8", "Other UDF8", "Other UDF8", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField8", EntryType.TEXT);
	public static final Measure JE_UDF_TEXT9 = new PropertyMeasure("JE_UDF_TEXT9", "Other UDF9", "Other UDF9", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField9", EntryType.TEXT);
	public static final Measure JE_UDF_TEXT10 = new PropertyMeasure("JE_UDF_TEXT10", "Other UDF10", "Other UDF10", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField10", EntryType.TEXT);
	
	public static final Measure JE_UDF_FLOAT1 = new PropertyMeasure("JE_UDF_FLOAT1", "Number UDF1", "Number UDF1", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField1", EntryType.FLOAT);
	public static final Measure JE_UDF_FLOAT2 = new PropertyMeasure("JE_UDF_FLOAT2", "Number UDF2", "Number UDF2", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField2", EntryType.FLOAT);
	public static final Measure JE_UDF_FLOAT3 = new PropertyMeasure("JE_UDF_FLOAT3", "Number UDF3", "Number UDF3", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField3", EntryType.FLOAT);
	public static final Measure JE_UDF_FLOAT4 = new PropertyMeasure("JE_UDF_FLOAT4", "Number UDF4", "Number UDF4", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField4", EntryType.FLOAT);
	
	public static final Measure JE_UDF_INT1 = new PropertyMeasure("JE_UDF_INT1", "Integer UDF1", "Integer UDF1", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField1", EntryType.LONG);
	public static final Measure JE_UDF_INT2 = new PropertyMeasure("JE_UDF_INT2", "Integer UDF2", "Integer UDF2", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField2", EntryType.LONG);
	public static final Measure JE_UDF_INT3 = new PropertyMeasure("JE_UDF_INT3", "Integer UDF3", "Integer UDF3", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField3", EntryType.LONG);
	public static final Measure JE_UDF_INT4 = new PropertyMeasure("JE_UDF_INT4", "Integer UDF4", "Integer UDF4", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField4", EntryType.LONG);
	
	public static final Measure JE_UDF_DATE1 = new PropertyMeasure("JE_UDF_DATE1", "Date UDF1", "Date UDF1", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "DateField1", EntryType.TEXT);
	public static final Measure JE_UDF_DATE2 = new PropertyMeasure("JE_UDF_DATE2", "Date UDF2", "Date UDF2", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "DateField2", EntryType.TEXT);
	public static final Measure JE_UDF_DATE3 = new PropertyMeasure("JE_UDF_DATE3", "Date UDF3", "Date UDF3", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "DateField3", EntryType.TEXT);
	public static final Measure JE_UDF_DATE4 = new PropertyMeasure("JE_UDF_DATE4", "Date UDF4", "Date UDF4", Arrays.asList(JOURNAL_DETAIL_DDESCR), AdditivityEnum.NOT_ADDITIVE, "DateField4", EntryType.TEXT);
	
	// Accounts payable details
	public static final Measure ACCOUNT_PAYABLE_INVOICE_NUMBER = new PropertyMeasure("ACCOUNT_PAYABLE_INVOICE_NUMBER", "Invoice Number", "Invoice Number", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "InvoiceNumber", EntryType.TEXT);
	public static final Measure ACCOUNT_PAYABLE_DESCRIPTION = new PropertyMeasure("ACCOUNT_PAYABLE_DESCRIPTION", "Description", "Description", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT);
	public static final Measure ACCOUNT_PAYABLE_AMOUNT = new PropertyMeasure("ACCOUNT_PAYABLE_AMOUNT", "Amount", "Amount", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.ADDITIVE, "Amount", EntryType.FLOAT);
	public static final Measure ACCOUNT_PAYABLE_VENDOR = new PropertyMeasure("ACCOUNT_PAYABLE_VENDOR", "Vendor", "Vendor", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Vendor", EntryType.TEXT);
	public static final Measure ACCOUNT_PAYABLE_TRANSACTION_DATE = new PropertyMeasure("ACCOUNT_PAYABLE_TRANSACTION_DATE", "Transaction Date", "Transaction Date", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TransactionDate", EntryType.TEXT);
	
	public static final Measure AP_UDF_TEXT1 = new PropertyMeasure("AP_UDF_TEXT1", "Other UDF1", "Other UDF1", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField1", EntryType.TEXT);
	public static final Measure AP_UDF_TEXT2 = new PropertyMeasure("AP_UDF_TEXT2", "Other UDF2", "Other UDF2", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField2", EntryType.TEXT);
	public static final Measure AP_UDF_TEXT3 = new PropertyMeasure("AP_UDF_TEXT3", "Other UDF3", "Other UDF3", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField3", EntryType.TEXT);
	public static final Measure AP_UDF_TEXT4 = new PropertyMeasure("AP_UDF_TEXT4", "Other UDF4", "Other UDF4", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField4", EntryType.TEXT);
	public static final Measure AP_UDF_TEXT5 = new PropertyMeasure("AP_UDF_TEXT5", "Other UDF5", "Other UDF5", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField5", EntryType.TEXT);
	public static final Measure AP_UDF_TEXT6 = new PropertyMeasure("AP_UDF_TEXT6", "Other UDF6", "Other UDF6", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField6", EntryType.TEXT);
	public static final Measure AP_UDF_TEXT7 = new PropertyMeasure("AP_UDF_TEXT7", "Other UDF7", "Other UDF7", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField7", EntryType.TEXT);
	public static final Measure AP_UDF_TEXT8 = new PropertyMeasure("AP_UDF_TEXT8", "Other UDF8", "Other UDF8", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField8", EntryType.TEXT);
	public static final Measure AP_UDF_TEXT9 = new PropertyMeasure("AP_UDF_TEXT9", "Other UDF9", "Other UDF9", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField9", EntryType.TEXT);
	public static final Measure AP_UDF_TEXT10 = new PropertyMeasure("AP_UDF_TEXT10", "Other UDF10", "Other UDF10", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField10", EntryType.TEXT);
	
	public static final Measure AP_UDF_FLOAT1 = new PropertyMeasure("AP_UDF_FLOAT1", "Number UDF1", "Number UDF1", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField1", EntryType.FLOAT);
	public static final Measure AP_UDF_FLOAT2 = new PropertyMeasure("AP_UDF_FLOAT2", "Number UDF2", "Number UDF2", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField2", EntryType.FLOAT);
	public static final Measure AP_UDF_FLOAT3 = new PropertyMeasure("AP_UDF_FLOAT3", "Number UDF3", "Number UDF3", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField3", EntryType.FLOAT);
	public static final Measure AP_UDF_FLOAT4 = new PropertyMeasure("AP_UDF_FLOAT4", "Number UDF4", "Number UDF4", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField4", EntryType.FLOAT);
	
	public static final Measure AP_UDF_INT1 = new PropertyMeasure("AP_UDF_INT1", "Integer UDF1", "Integer UDF1", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField1", EntryType.LONG);
	public static final Measure AP_UDF_INT2 = new PropertyMeasure("AP_UDF_INT2", "Integer UDF2", "Integer UDF2", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField2", EntryType.LONG);
	public static final Measure AP_UDF_INT3 = new PropertyMeasure("AP_UDF_INT3", "Integer UDF3", "Integer UDF3", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField3", EntryType.LONG);
	public static final Measure AP_UDF_INT4 = new PropertyMeasure("AP_UDF_INT4", "Integer UDF4", "Integer UDF4", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField4", EntryType.LONG);
	
	public static final Measure AP_UDF_DATE1 = new PropertyMeasure("AP_UDF_DATE1", "Date UDF1", "Date UDF1", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "DateField1", EntryType.TEXT);
	public static final Measure AP_UDF_DATE2 = new PropertyMeasure("AP_UDF_DATE2", "Date UDF2", "Date UDF2", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "DateField2", EntryType.TEXT);
	public static final Measure AP_UDF_DATE3 = new PropertyMeasure("AP_UDF_DATE3", "Date UDF3", "Date UDF3", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "DateField3", EntryType.TEXT);
	public static final Measure AP_UDF_DATE4 = new PropertyMeasure("AP_UDF_DATE4", "Date UDF4", "Date UDF4", Arrays.asList(ACCOUNTS_PAYABLE_DDESCR), AdditivityEnum.NOT_ADDITIVE, "DateField4", EntryType.TEXT);
	
	public static final Measure KI_ACTUAL = new BasicMeasure("KI_ACTUAL", "Actual", " Actual", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE);
	public static final Measure KI_BUDGET = new BasicMeasure("KI_BUDGET", "Budget", " Budget", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE);
	public static final Measure KI_BENCHMARK = new BasicMeasure("KI_BENCHMARK", "Benchmark", " Benchmark", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE);
	public static final Measure KI_TARGET_ONE = new BasicMeasure("KI_TARGET_ONE", "Target", "Target", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE);
	
	public static final Measure KI_ACTUAL_TARGET_ONE_VARIANCE = new Variance("KI_ACTUAL_TARGET_ONE_VARIANCE", "Actual-Target Variance", "Act-Target Var", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE, KI_ACTUAL, KI_TARGET_ONE, DimensionsEnum.KEY_INDICATOR_DATA_TYPE);
	public static final Measure KI_ACTUAL_BUDGET_VARIANCE = new Variance("KI_ACTUAL_BUDGET_VARIANCE", "Actual-Budget Variance", "Act-Bud Var", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE, KI_ACTUAL, KI_BUDGET, DimensionsEnum.KEY_INDICATOR_DATA_TYPE);
	public static final Measure KI_ACTUAL_BENCHMARK_VARIANCE = new Variance("KI_ACTUAL_BENCHMARK_VARIANCE", "Actual-Benchmark Variance", "Act-Bnchmk Var", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE, KI_ACTUAL, KI_BENCHMARK, DimensionsEnum.KEY_INDICATOR_DATA_TYPE);

	public static final Measure KI_ACTUAL_TARGET_ONE_PCT_VARIANCE = new PctVariance("KI_ACTUAL_TARGET_ONE_PCT_VARIANCE", "Actual-Target % Variance", "Act-Target % Var", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE, KI_ACTUAL, KI_TARGET_ONE, DimensionsEnum.KEY_INDICATOR_DATA_TYPE);
	public static final Measure KI_ACTUAL_BUDGET_PCT_VARIANCE = new PctVariance("KI_ACTUAL_BUDGET_PCT_VARIANCE", "Actual-Budget % Variance", "Act-Bud % Var", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE, KI_ACTUAL, KI_BUDGET, DimensionsEnum.KEY_INDICATOR_DATA_TYPE);
	public static final Measure KI_ACTUAL_BENCHMARK_PCT_VARIANCE = new PctVariance("KI_ACTUAL_BENCHMARK_PCT_VARIANCE", "Actual-Benchmark % Variance", "Act-Bnchmk % Var", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE, KI_ACTUAL, KI_BENCHMARK, DimensionsEnum.KEY_INDICATOR_DATA_TYPE);

	public static final Measure KI_TIME_PERIOD_VARIANCE = new Variance("KI_TIME_PERIOD_VARIANCE", "Time Period Variance", "Variance", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE, KI_ACTUAL, KI_ACTUAL, DimensionsEnum.TIME);
	public static final Measure KI_TIME_PERIOD_PCT_VARIANCE = new PctVariance("KI_TIME_PERIOD_PCT_VARIANCE", "Time Period % Variance", "% Variance", Arrays.asList(KI_DDESCR), AdditivityEnum.ADDITIVE, KI_ACTUAL, KI_ACTUAL, DimensionsEnum.TIME);
	
	// Entity Details
	public static final Measure ENT_CODE = new PropertyMeasure("ENT_CODE", "Code", "Code", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT);
	public static final Measure ENT_DESC = new PropertyMeasure("ENT_DESC", "Description", "Description", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT);
	public static final Measure ENT_COL_LABEL = new PropertyMeasure("ENT_COL_LABEL", "Short Description", "Short Desc", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "ColumnLabel", EntryType.TEXT);
	public static final Measure ENT_TYPE = new PropertyMeasure("ENT_TYPE", "Type", "Type", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "EntityType", EntryType.TEXT);
	public static final Measure ENT_STREET1 = new PropertyMeasure("ENT_STREET1", "Street 1", "Street 1", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Street1", EntryType.TEXT);
	public static final Measure ENT_STREET2 = new PropertyMeasure("ENT_STREET2", "Street 2", "Street 2", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Street2", EntryType.TEXT);
	public static final Measure ENT_CITY = new PropertyMeasure("ENT_CITY", "City", "City", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "City", EntryType.TEXT);
	public static final Measure ENT_STATE = new PropertyMeasure("ENT_STATE", "State", "State", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "State", EntryType.TEXT);
	public static final Measure ENT_ZIP = new PropertyMeasure("ENT_ZIP", "Zip", "Zip", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Zipcode", EntryType.TEXT);
	public static final Measure ENT_COUNTY = new PropertyMeasure("ENT_COUNTY", "County", "County", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "County", EntryType.TEXT);
	public static final Measure ENT_COUNTRY = new PropertyMeasure("ENT_COUNTRY", "Country", "Country", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Country", EntryType.TEXT);
	public static final Measure ENT_PHONE = new PropertyMeasure("ENT_PHONE", "Phone", "Phone", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Phonenumber", EntryType.TEXT);
	public static final Measure ENT_NPI = new PropertyMeasure("ENT_NPI", "National Provider ID", "NPI", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Npi", EntryType.TEXT);
	
	public static final Measure CS_ENT_CODE = new PropertyMeasure("CS_ENT_CODE", "Code", "Code", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT);
	public static final Measure CS_ENT_DESC = new PropertyMeasure("CS_ENT_DESC", "Description", "Description", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT);
	public static final Measure CS_ENT_COL_LABEL = new PropertyMeasure("CS_ENT_COL_LABEL", "Short Description", "Short Desc", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "ColumnLabel", EntryType.TEXT);
	public static final Measure CS_ENT_TYPE = new PropertyMeasure("CS_ENT_TYPE", "Type", "Type", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "EntityType", EntryType.TEXT);
	public static final Measure CS_ENT_STREET1 = new PropertyMeasure("CS_ENT_STREET1", "Street 1", "Street 1", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Street1", EntryType.TEXT);
	public static final Measure CS_ENT_STREET2 = new PropertyMeasure("CS_ENT_STREET2", "Street 2", "Street 2", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Street2", EntryType.TEXT);
	public static final Measure CS_ENT_CITY = new PropertyMeasure("CS_ENT_CITY", "City", "City", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "City", EntryType.TEXT);
	public static final Measure CS_ENT_STATE = new PropertyMeasure("CS_ENT_STATE", "State", "State", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "State", EntryType.TEXT);
	public static final Measure CS_ENT_ZIP = new PropertyMeasure("CS_ENT_ZIP", "Zip", "Zip", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Zipcode", EntryType.TEXT);
	public static final Measure CS_ENT_COUNTY = new PropertyMeasure("CS_ENT_COUNTY", "County", "County", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "County", EntryType.TEXT);
	public static final Measure CS_ENT_COUNTRY = new PropertyMeasure("CS_ENT_COUNTRY", "Country", "Country", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Country", EntryType.TEXT);
	public static final Measure CS_ENT_PHONE = new PropertyMeasure("CS_ENT_PHONE", "Phone", "Phone", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Phonenumber", EntryType.TEXT);
	public static final Measure CS_ENT_NPI = new PropertyMeasure("CS_ENT_NPI", "National Provider ID", "NPI", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Npi", EntryType.TEXT);
	
	// Entity UDFs
	public static final Measure ENT_UDF_TEXT1 = new PropertyMeasure("ENT_UDF_TEXT1", "Other UDF1", "Other UDF1", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField1", EntryType.TEXT);
	public static final Measure ENT_UDF_TEXT2 = new PropertyMeasure("ENT_UDF_TEXT2", "Other UDF2", "Other UDF2", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField2", EntryType.TEXT);
	public static final Measure ENT_UDF_TEXT3 = new PropertyMeasure("ENT_UDF_TEXT3", "Other UDF3", "Other UDF3", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField3", EntryType.TEXT);
	public static final Measure ENT_UDF_TEXT4 = new PropertyMeasure("ENT_UDF_TEXT4", "Other UDF4", "Other UDF4", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField4", EntryType.TEXT);
	public static final Measure ENT_UDF_TEXT5 = new PropertyMeasure("ENT_UDF_TEXT5", "Other UDF5", "Other UDF5", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField5", EntryType.TEXT);
	public static final Measure ENT_UDF_TEXT6 = new PropertyMeasure("ENT_UDF_TEXT6", "Other UDF6", "Other UDF6", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField6", EntryType.TEXT);
	public static final Measure ENT_UDF_TEXT7 = new PropertyMeasure("ENT_UDF_TEXT7", "Other UDF7", "Other UDF7", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField7", EntryType.TEXT);
	public static final Measure ENT_UDF_TEXT8 = new PropertyMeasure("ENT_UDF_TEXT8", "Other UDF8", "Other UDF8", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField8", EntryType.TEXT);
	public static final Measure ENT_UDF_TEXT9 = new PropertyMeasure("ENT_UDF_TEXT9", "Other UDF9", "Other UDF9", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField9", EntryType.TEXT);
	public static final Measure ENT_UDF_TEXT10 = new PropertyMeasure("ENT_UDF_TEXT10", "Other UDF10", "Other UDF10", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField10", EntryType.TEXT);
	
	public static final Measure ENT_UDF_FLOAT1 = new PropertyMeasure("ENT_UDF_FLOAT1", "Number UDF1", "Number UDF1", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField1", EntryType.FLOAT);
	public static final Measure ENT_UDF_FLOAT2 = new PropertyMeasure("ENT_UDF_FLOAT2", "Number UDF2", "Number UDF2", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField2", EntryType.FLOAT);
	public static final Measure ENT_UDF_FLOAT3 = new PropertyMeasure("ENT_UDF_FLOAT3", "Number UDF3", "Number UDF3", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField3", EntryType.FLOAT);
	public static final Measure ENT_UDF_FLOAT4 = new PropertyMeasure("ENT_UDF_FLOAT4", "Number UDF4", "Number UDF4", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField4", EntryType.FLOAT);
	
	public static final Measure ENT_UDF_INT1 = new PropertyMeasure("ENT_UDF_INT1", "Integer UDF1", "Integer UDF1", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField1", EntryType.LONG);

	//
	// ENTITY
	//
	/**
	 * Predefined measure based on Entity property: IntegerField2
	 */
	public static final Measure ENT_UDF_INT2 = new PropertyMeasure("ENT_UDF_INT2", "Integer UDF2", "Integer UDF2",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField2", EntryType.LONG);
	/**
	 * Predefined measure based on Entity property: IntegerField3
	 */
	public static final Measure ENT_UDF_INT3 = new PropertyMeasure("ENT_UDF_INT3", "Integer UDF3", "Integer UDF3",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField3", EntryType.LONG);
	/**
	 * Predefined measure based on Entity property: IntegerField4
	 */
	public static final Measure ENT_UDF_INT4 = new PropertyMeasure("ENT_UDF_INT4", "Integer UDF4", "Integer UDF4",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField4", EntryType.LONG);

	/**
	 * Predefined measure based on Entity property: TextField1
	 */
	public static final Measure CS_ENT_UDF_TEXT1 = new PropertyMeasure("CS_ENT_UDF_TEXT1", "Other UDF1", "Other UDF1",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField1", EntryType.TEXT);
	/**
	 * Predefined measure based on Entity property: TextField2
	 */
	public static final Measure CS_ENT_UDF_TEXT2 = new PropertyMeasure("CS_ENT_UDF_TEXT2", "Other UDF2", "Other UDF2",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField2", EntryType.TEXT);
	/**
	 * Predefined measure based on Entity property: TextField3
	 */
	public static final Measure CS_ENT_UDF_TEXT3 = new PropertyMeasure("CS_ENT_UDF_TEXT3", "Other UDF3", "Other UDF3",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField3", EntryType.TEXT);
	/**
	 * Predefined measure based on Entity property: TextField4
	 */
	public static final Measure CS_ENT_UDF_TEXT4 = new PropertyMeasure("CS_ENT_UDF_TEXT4", "Other UDF4", "Other UDF4",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField4", EntryType.TEXT);
	/**
	 * Predefined measure based on Entity property: TextField5
	 */
	public static final Measure CS_ENT_UDF_TEXT5 = new PropertyMeasure("CS_ENT_UDF_TEXT5", "Other UDF5", "Other UDF5",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField5", EntryType.TEXT);
	/**
	 * Predefined measure based on Entity property: TextField6
	 */
	public static final Measure CS_ENT_UDF_TEXT6 = new PropertyMeasure("CS_ENT_UDF_TEXT6", "Other UDF6", "Other UDF6",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField6", EntryType.TEXT);
	/**
	 * Predefined measure based on Entity property: TextField7
	 */
	public static final Measure CS_ENT_UDF_TEXT7 = new PropertyMeasure("CS_ENT_UDF_TEXT7", "Other UDF7", "Other UDF7",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField7", EntryType.TEXT);
	/**
	 * Predefined measure based on Entity property: TextField8
	 */
	public static final Measure CS_ENT_UDF_TEXT8 = new PropertyMeasure("CS_ENT_UDF_TEXT8", "Other UDF8", "Other UDF8",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField8", EntryType.TEXT);
	/**
	 * Predefined measure based on Entity property: TextField9
	 */
	public static final Measure CS_ENT_UDF_TEXT9 = new PropertyMeasure("CS_ENT_UDF_TEXT9", "Other UDF9", "Other UDF9",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField9", EntryType.TEXT);
	/**
	 * Predefined measure based on Entity property: TextField10
	 */
	public static final Measure CS_ENT_UDF_TEXT10 = new PropertyMeasure("CS_ENT_UDF_TEXT10", "Other UDF10",
			"Other UDF10", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField10", EntryType.TEXT);

	/**
	 * Predefined measure based on Entity property: FloatField1
	 */
	public static final Measure CS_ENT_UDF_FLOAT1 = new PropertyMeasure("CS_ENT_UDF_FLOAT1", "Number UDF1",
			"Number UDF1", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField1", EntryType.FLOAT);
	/**
	 * Predefined measure based on Entity property: FloatField2
	 */
	public static final Measure CS_ENT_UDF_FLOAT2 = new PropertyMeasure("CS_ENT_UDF_FLOAT2", "Number UDF2",
			"Number UDF2", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField2", EntryType.FLOAT);
	/**
	 * Predefined measure based on Entity property: FloatField3
	 */
	public static final Measure CS_ENT_UDF_FLOAT3 = new PropertyMeasure("CS_ENT_UDF_FLOAT3", "Number UDF3",
			"Number UDF3", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField3", EntryType.FLOAT);
	/**
	 * Predefined measure based on Entity property: FloatField4
	 */
	public static final Measure CS_ENT_UDF_FLOAT4 = new PropertyMeasure("CS_ENT_UDF_FLOAT4", "Number UDF4",
			"Number UDF4", Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField4", EntryType.FLOAT);

	/**
	 * Predefined measure based on Entity property: IntegerField1
	 */
	public static final Measure CS_ENT_UDF_INT1 = new PropertyMeasure("CS_ENT_UDF_INT1", "Integer UDF1", "Integer UDF1",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField1", EntryType.LONG);
	/**
	 * Predefined measure based on Entity property: IntegerField2
	 */
	public static final Measure CS_ENT_UDF_INT2 = new PropertyMeasure("CS_ENT_UDF_INT2", "Integer UDF2", "Integer UDF2",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField2", EntryType.LONG);
	/**
	 * Predefined measure based on Entity property: IntegerField3
	 */
	public static final Measure CS_ENT_UDF_INT3 = new PropertyMeasure("CS_ENT_UDF_INT3", "Integer UDF3", "Integer UDF3",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField3", EntryType.LONG);
	/**
	 * Predefined measure based on Entity property: IntegerField4
	 */
	public static final Measure CS_ENT_UDF_INT4 = new PropertyMeasure("CS_ENT_UDF_INT4", "Integer UDF4", "Integer UDF4",
			Arrays.asList(ENTITY_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField4", EntryType.LONG);

	//
	// DEPARTMENT
	//
	/**
	 * Predefined measure based on Department property: Code
	 */
	public static final Measure DEPT_CODE = new PropertyMeasure("DEPT_CODE", "Code", "Code",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: Description
	 */
	public static final Measure DEPT_DESC = new PropertyMeasure("DEPT_DESC", "Description", "Description", Arrays
			.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: ColumnLabel
	 */
	public static final Measure DEPT_COL_LABEL = new PropertyMeasure("DEPT_COL_LABEL", "Short Description",
			"Short Desc", Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "ColumnLabel", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: PrimaryStatisticAsString
	 */
	public static final Measure DEPT_PRIM_STAT = new PropertyMeasure("DEPT_PRIM_STAT", "Primary Statistic",
			"Prim. Stat", Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "PrimaryStatisticAsString",
			EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: PrimaryStatDeptAsString
	 */
	public static final Measure DEPT_PRIM_STAT_DEPT = new PropertyMeasure("DEPT_PRIM_STAT_DEPT", "Primary Stat Dept",
			"Prim. Stat Dept", Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE,
			"PrimaryStatDeptAsString", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: ProductivityStatisticAsString
	 */
	public static final Measure DEPT_PROD_STAT = new PropertyMeasure("DEPT_PROD_STAT", "Productivity Statistic",
			"Prod. Stat", Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE,
			"ProductivityStatisticAsString", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: ProductivityStatDeptAsStringColumn
	 */
	public static final Measure DEPT_PROD_STAT_DEPT = new PropertyMeasure("DEPT_PROD_STAT_DEPT",
			"Productivity Stat Dept", "Prod. Stat Dept", Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE,
			"ProductivityStatDeptAsStringColumn", EntryType.TEXT);

	/**
	 * Predefined measure based on Department property: TextField1
	 */
	public static final Measure UDF_TEXT1 = new PropertyMeasure("UDF_TEXT1", "Other UDF1", "Other UDF1",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField1", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField2
	 */
	public static final Measure UDF_TEXT2 = new PropertyMeasure("UDF_TEXT2", "Other UDF2", "Other UDF2",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField2", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField3
	 */
	public static final Measure UDF_TEXT3 = new PropertyMeasure("UDF_TEXT3", "Other UDF3", "Other UDF3",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField3", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField4
	 */
	public static final Measure UDF_TEXT4 = new PropertyMeasure("UDF_TEXT4", "Other UDF4", "Other UDF4",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField4", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField5
	 */
	public static final Measure UDF_TEXT5 = new PropertyMeasure("UDF_TEXT5", "Other UDF5", "Other UDF5",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField5", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField6
	 */
	public static final Measure UDF_TEXT6 = new PropertyMeasure("UDF_TEXT6", "Other UDF6", "Other UDF6",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField6", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField7
	 */
	public static final Measure UDF_TEXT7 = new PropertyMeasure("UDF_TEXT7", "Other UDF7", "Other UDF7",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField7", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField8
	 */
	public static final Measure UDF_TEXT8 = new PropertyMeasure("UDF_TEXT8", "Other UDF8", "Other UDF8",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField8", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField9
	 */
	public static final Measure UDF_TEXT9 = new PropertyMeasure("UDF_TEXT9", "Other UDF9", "Other UDF9",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField9", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField10
	 */
	public static final Measure UDF_TEXT10 = new PropertyMeasure("UDF_TEXT10", "Other UDF10", "Other UDF10",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField10", EntryType.TEXT);

	/**
	 * Predefined measure based on Department property: FloatField1
	 */
	public static final Measure UDF_FLOAT1 = new PropertyMeasure("UDF_FLOAT1", "Number UDF1", "Number UDF1",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField1", EntryType.FLOAT);
	/**
	 * Predefined measure based on Department property: FloatField2
	 */
	public static final Measure UDF_FLOAT2 = new PropertyMeasure("UDF_FLOAT2", "Number UDF2", "Number UDF2",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField2", EntryType.FLOAT);
	/**
	 * Predefined measure based on Department property: FloatField3
	 */
	public static final Measure UDF_FLOAT3 = new PropertyMeasure("UDF_FLOAT3", "Number UDF3", "Number UDF3",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField3", EntryType.FLOAT);
	/**
	 * Predefined measure based on Department property: FloatField4
	 */
	public static final Measure UDF_FLOAT4 = new PropertyMeasure("UDF_FLOAT4", "Number UDF4", "Number UDF4",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "FloatField4", EntryType.FLOAT);

	/**
	 * Predefined measure based on Department property: IntegerField1
	 */
	public static final Measure UDF_INT1 = new PropertyMeasure("UDF_INT1", "Integer UDF1", "Integer UDF1",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField1", EntryType.LONG);
	/**
	 * Predefined measure based on Department property: IntegerField2
	 */
	public static final Measure UDF_INT2 = new PropertyMeasure("UDF_INT2", "Integer UDF2", "Integer UDF2",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField2", EntryType.LONG);
	/**
	 * Predefined measure based on Department property: IntegerField3
	 */
	public static final Measure UDF_INT3 = new PropertyMeasure("UDF_INT3", "Integer UDF3", "Integer UDF3",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField3", EntryType.LONG);
	/**
	 * Predefined measure based on Department property: IntegerField4
	 */
	public static final Measure UDF_INT4 = new PropertyMeasure("UDF_INT4", "Integer UDF4", "Integer UDF4",
			Arrays.asList(DEPARTMENT_DDESCR), AdditivityEnum.NOT_ADDITIVE, "IntegerField4", EntryType.LONG);

	//
	// DEPT-CODE-SET
	//
	/**
	 * Predefined measure based on Department property: Code (Code-Set)
	 */
	public static final Measure CS_DEPT_CODE = new PropertyMeasure("CS_DEPT_CODE", "Code", "Code",
			Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: Description (Code-Set)
	 */
	public static final Measure CS_DEPT_DESC = new PropertyMeasure("CS_DEPT_DESC", "Description", "Description", Arrays
			.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: ColumnLabel (Code-Set)
	 */
	public static final Measure CS_DEPT_COL_LABEL = new PropertyMeasure("CS_DEPT_COL_LABEL", "Short Description",
			"Short Desc", Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "ColumnLabel",
			EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: PrimaryStatisticAsString (Code-Set)
	 */
	public static final Measure CS_DEPT_PRIM_STAT = new PropertyMeasure("CS_DEPT_PRIM_STAT", "Primary Statistic",
			"Prim. Stat", Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE,
			"PrimaryStatisticAsString", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: PrimaryStatDeptAsString (Code-Set)
	 */
	public static final Measure CS_DEPT_PRIM_STAT_DEPT = new PropertyMeasure("CS_DEPT_PRIM_STAT_DEPT",
			"Primary Stat Dept", "Prim. Stat Dept", Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE,
			"PrimaryStatDeptAsString", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: ProductivityStatisticAsString (Code-Set)
	 */
	public static final Measure CS_DEPT_PROD_STAT = new PropertyMeasure("CS_DEPT_PROD_STAT", "Productivity Statistic",
			"Prod. Stat", Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE,
			"ProductivityStatisticAsString", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: ProductivityStatDeptAsStringColumn (Code-Set)
	 */
	public static final Measure CS_DEPT_PROD_STAT_DEPT = new PropertyMeasure("CS_DEPT_PROD_STAT_DEPT",
			"Productivity Stat Dept", "Prod. Stat Dept", Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE,
			"ProductivityStatDeptAsStringColumn", EntryType.TEXT);

	/**
	 * Predefined measure based on Department property: TextField1 (Code-Set)
	 */
	public static final Measure CS_UDF_TEXT1 = new PropertyMeasure("CS_UDF_TEXT1", "Other UDF1", "Other UDF1",
			Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField1", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField2 (Code-Set)
	 */
	public static final Measure CS_UDF_TEXT2 = new PropertyMeasure("CS_UDF_TEXT2", "Other UDF2", "Other UDF2",
			Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField2", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField3 (Code-Set)
	 */
	public static final Measure CS_UDF_TEXT3 = new PropertyMeasure("CS_UDF_TEXT3", "Other UDF3", "Other UDF3",
			Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField3", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField4 (Code-Set)
	 */
	public static final Measure CS_UDF_TEXT4 = new PropertyMeasure("CS_UDF_TEXT4", "Other UDF4", "Other UDF4",
			Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField4", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField5 (Code-Set)
	 */
	public static final Measure CS_UDF_TEXT5 = new PropertyMeasure("CS_UDF_TEXT5", "Other UDF5", "Other UDF5",
			Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField5", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField6 (Code-Set)
	 */
	public static final Measure CS_UDF_TEXT6 = new PropertyMeasure("CS_UDF_TEXT6", "Other UDF6", "Other UDF6",
			Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField6", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField7 (Code-Set)
	 */
	public static final Measure CS_UDF_TEXT7 = new PropertyMeasure("CS_UDF_TEXT7", "Other UDF7", "Other UDF7",
			Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField7", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField8 (Code-Set)
	 */
	public static final Measure CS_UDF_TEXT8 = new PropertyMeasure("CS_UDF_TEXT8", "Other UDF8", "Other UDF8",
			Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField8", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField9 (Code-Set)
	 */
	public static final Measure CS_UDF_TEXT9 = new PropertyMeasure("CS_UDF_TEXT9", "Other UDF9", "Other UDF9",
			Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField9", EntryType.TEXT);
	/**
	 * Predefined measure based on Department property: TextField10 (Code-Set)
	 */
	public static final Measure CS_UDF_TEXT10 = new PropertyMeasure("CS_UDF_TEXT10", "Other UDF10", "Other UDF10",
			Arrays.asList(DEPT_CODESET_DDESCR), AdditivityEnum.NOT_ADDITIVE, "TextField10", EntryType.TEXT);
	
	public static final Measure CS_UDF_FLOAT1 = new PropertyMeasure("CS_UDF_FLOAT1", "Number UDF1", "Number UDF1", 
			Arrays.asList(DEPT_CODESET_DDESCR), 
			AdditivityEnum.NOT_ADDITIVE, "FloatField1", EntryType.FLOAT);
	public static final Measure CS_UDF_FLOAT2 = new PropertyMeasure("CS_UDF_FLOAT2", "Number UDF2", "Number UDF2", 
			Arrays.asList(DEPT_CODESET_DDESCR), 
			AdditivityEnum.NOT_ADDITIVE, "FloatField2", EntryType.FLOAT);
	public static final Measure CS_UDF_FLOAT3 = new PropertyMeasure("CS_UDF_FLOAT3", "Number UDF3", "Number UDF3", 
			Arrays.asList(DEPT_CODESET_DDESCR), 
			AdditivityEnum.NOT_ADDITIVE, "FloatField3", EntryType.FLOAT);
	public static final Measure CS_UDF_FLOAT4 = new PropertyMeasure("CS_UDF_FLOAT4", "Number UDF4", "Number UDF4", 
			Arrays.asList(DEPT_CODESET_DDESCR), 
			AdditivityEnum.NOT_ADDITIVE, "FloatField4", EntryType.FLOAT);

	public static final Measure CS_UDF_INT1 = new PropertyMeasure("CS_UDF_INT1", "Integer UDF1", "Integer UDF1", 
			Arrays.asList(DEPT_CODESET_DDESCR), 
			AdditivityEnum.NOT_ADDITIVE, "IntegerField1", EntryType.LONG);
	public static final Measure CS_UDF_INT2 = new PropertyMeasure("CS_UDF_INT2", "Integer UDF2", "Integer UDF2", 
			Arrays.asList(DEPT_CODESET_DDESCR), 
			AdditivityEnum.NOT_ADDITIVE, "IntegerField2", EntryType.LONG);
	public static final Measure CS_UDF_INT3 = new PropertyMeasure("CS_UDF_INT3", "Integer UDF3", "Integer UDF3", 
			Arrays.asList(DEPT_CODESET_DDESCR), 
			AdditivityEnum.NOT_ADDITIVE, "IntegerField3", EntryType.LONG);
	public static final Measure CS_UDF_INT4 = new PropertyMeasure("CS_UDF_INT4", "Integer UDF4", "Integer UDF4", 
			Arrays.asList(DEPT_CODESET_DDESCR), 
			AdditivityEnum.NOT_ADDITIVE, "IntegerField4", EntryType.LONG);
	
	public static final Measure ACCT_CODE= new PropertyMeasure("ACCT_CODE",
			"Code", "Code",
			Arrays.asList(ACCOUNT_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT
			);

	public static final Measure ACCT_DESC = new PropertyMeasure("ACCT_DESC",
			"Description", "Description",
			Arrays.asList(ACCOUNT_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT
			);

	public static final Measure ACCT_COL_LABEL = new PropertyMeasure ("ACCT_COL_LABEL",
			"Short Description", "Short Desc",
			Arrays.asList(ACCOUNT_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "ColumnLabel", EntryType.TEXT
			);

	public static final Measure ACCT_TYPE = new PropertyMeasure ("ACCT_TYPE",
			"Account Type", "Acct Type",
			Arrays.asList(ACCOUNT_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "AccountTypeAsString", EntryType.TEXT
			);

	public static final Measure ACCT_CATG = new PropertyMeasure ("ACCT_CATG",
			"Account Category", "Acct Catg",
			Arrays.asList(ACCOUNT_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "AccountCat", EntryType.TEXT
			);

	public static final Measure CS_ACCT_CODE= new PropertyMeasure("CS_ACCT_CODE",
			"Code", "Code",
			Arrays.asList(ACCT_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT
			);

	public static final Measure CS_ACCT_DESC = new PropertyMeasure("CS_ACCT_DESC",
			"Description", "Description",
			Arrays.asList(ACCT_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT
			);

	public static final Measure CS_ACCT_COL_LABEL = new PropertyMeasure ("CS_ACCT_COL_LABEL",
			"Short Description", "Short Desc",
			Arrays.asList(ACCT_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "ColumnLabel", EntryType.TEXT
			);

	public static final Measure CS_ACCT_TYPE = new PropertyMeasure ("CS_ACCT_TYPE",
			"Account Type", "Acct Type",
			Arrays.asList(ACCT_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "AccountTypeAsString", EntryType.TEXT
			);

	public static final Measure CS_ACCT_CATG = new PropertyMeasure ("CS_ACCT_CATG",
			"Account Category", "Acct Catg",
			Arrays.asList(ACCT_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "AccountCat", EntryType.TEXT
			);

	public static final Measure STAT_CODE= new PropertyMeasure("STAT_CODE",
			"Code", "Code",
			Arrays.asList(STATISTIC_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT
			);

	public static final Measure STAT_DESC = new PropertyMeasure("STAT_DESC",
			"Description", "Description",
			Arrays.asList(STATISTIC_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT
			);

	public static final Measure STAT_COL_LABEL = new PropertyMeasure ("STAT_COL_LABEL",
			"Short Description", "Short Desc",
			Arrays.asList(STATISTIC_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "ColumnLabel", EntryType.TEXT
			);

	public static final Measure STAT_PAT_TYPE = new PropertyMeasure ("STAT_PAT_TYPE",
			"Patient Type", "Patient Type",
			Arrays.asList(STATISTIC_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "PatientTypeAsString", EntryType.TEXT
			);
	
	public static final Measure CS_STAT_CODE= new PropertyMeasure("CS_STAT_CODE",
			"Code", "Code",
			Arrays.asList(STAT_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT
			);

	public static final Measure CS_STAT_DESC = new PropertyMeasure("CS_STAT_DESC",
			"Description", "Description",
			Arrays.asList(STAT_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT
			);

	public static final Measure CS_STAT_COL_LABEL = new PropertyMeasure ("CS_STAT_COL_LABEL",
			"Short Description", "Short Desc",
			Arrays.asList(STAT_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "ColumnLabel", EntryType.TEXT
			);

	public static final Measure CS_STAT_PAT_TYPE = new PropertyMeasure ("CS_STAT_PAT_TYPE",
			"Patient Type", "Patient Type",
			Arrays.asList(STAT_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "PatientTypeAsString", EntryType.TEXT
			);

	public static final Measure JOB_CODE_CODE= new PropertyMeasure("JOB_CODE_CODE",
			"Code", "Code",
			Arrays.asList(JOB_CODE_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT
			);

	public static final Measure JOB_CODE_DESC = new PropertyMeasure("JOB_CODE_DESC",
			"Description", "Description",
			Arrays.asList(JOB_CODE_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT
			);

	public static final Measure JOB_CODE_COL_LABEL = new PropertyMeasure ("JOB_CODE_COL_LABEL",
			"Short Description", "Short Desc",
			Arrays.asList(JOB_CODE_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "ColumnLabel", EntryType.TEXT
			);

	public static final Measure JOB_CODE_TYPE = new PropertyMeasure ("JOB_CODE_TYPE",
			"Type", "Type",
			Arrays.asList(JOB_CODE_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "JobCodeType", EntryType.TEXT
			);

	public static final Measure JOB_CODE_ACCT = new PropertyMeasure ("JOB_CODE_ACCT",
			"GL Account", "GL Account",
			Arrays.asList(JOB_CODE_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "AccountCode", EntryType.TEXT
			);
	
	public static final Measure CS_JOB_CODE_CODE= new PropertyMeasure("CS_JOB_CODE_CODE",
			"Code", "Code",
			Arrays.asList(JOB_CODE_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT
			);

	public static final Measure CS_JOB_CODE_DESC = new PropertyMeasure("CS_JOB_CODE_DESC",
			"Description", "Description",
			Arrays.asList(JOB_CODE_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT
			);

	public static final Measure CS_JOB_CODE_COL_LABEL = new PropertyMeasure ("CS_JOB_CODE_COL_LABEL",
			"Short Description", "Short Desc",
			Arrays.asList(JOB_CODE_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "ColumnLabel", EntryType.TEXT
			);

	public static final Measure CS_JOB_CODE_TYPE = new PropertyMeasure ("CS_JOB_CODE_TYPE",
			"Type", "Type",
			Arrays.asList(JOB_CODE_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "JobCodeType", EntryType.TEXT
			);

	public static final Measure CS_JOB_CODE_ACCT = new PropertyMeasure ("CS_JOB_CODE_ACCT",
			"GL Account", "GL Account",
			Arrays.asList(JOB_CODE_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "AccountCode", EntryType.TEXT
			);

	public static final Measure PAY_TYPE_CODE= new PropertyMeasure("PAY_TYPE_CODE",
			"Code", "Code",
			Arrays.asList(PAY_TYPE_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT
			);

	public static final Measure PAY_TYPE_DESC = new PropertyMeasure("PAY_TYPE_DESC",
			"Description", "Description",
			Arrays.asList(PAY_TYPE_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT
			);

	public static final Measure PAY_TYPE_COL_LABEL = new PropertyMeasure ("PAY_TYPE_COL_LABEL",
			"Short Description", "Short Desc",
			Arrays.asList(PAY_TYPE_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "ColumnLabel", EntryType.TEXT
			);

	public static final Measure PAY_TYPE_TYPE_HOUR = new PropertyMeasure ("PAY_TYPE_TYPE_HOUR",
			"Type of Hour", "Type of Hour",
			Arrays.asList(PAY_TYPE_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "TypeOfHour", EntryType.TEXT
			);
	public static final Measure PAY_TYPE_ACCUMULATE = new PropertyMeasure ("PAY_TYPE_ACCUMULATE",
			"Accumulate Hours", "Accumulate",
			Arrays.asList(PAY_TYPE_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "TypeOfHour", EntryType.TEXT
			);
	public static final Measure PAY_TYPE_ACCT = new PropertyMeasure ("PAY_TYPE_ACCT",
			"Override GL Account", "GL Account",
			Arrays.asList(PAY_TYPE_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "AccountCode", EntryType.TEXT
			);
		
	public static final Measure CS_PAY_TYPE_CODE= new PropertyMeasure("CS_PAY_TYPE_CODE",
			"Code", "Code",
			Arrays.asList(PAY_TYPE_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Code", EntryType.TEXT
			);

	public static final Measure CS_PAY_TYPE_DESC = new PropertyMeasure("CS_PAY_TYPE_DESC",
			"Description", "Description",
			Arrays.asList(PAY_TYPE_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "Description", EntryType.TEXT
			);

	public static final Measure CS_PAY_TYPE_COL_LABEL = new PropertyMeasure ("CS_PAY_TYPE_COL_LABEL",
			"Short Description", "Short Desc",
			Arrays.asList(PAY_TYPE_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "ColumnLabel", EntryType.TEXT
			);

	public static final Measure CS_PAY_TYPE_TYPE_HOUR = new PropertyMeasure ("CS_PAY_TYPE_TYPE_HOUR",
			"Type of Hour", "Type of Hour",
			Arrays.asList(PAY_TYPE_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "TypeOfHour", EntryType.TEXT
			);
	public static final Measure CS_PAY_TYPE_ACCUMULATE = new PropertyMeasure ("CS_PAY_TYPE_ACCUMULATE",
			"Accumulate Hours", "Accumulate",
			Arrays.asList(PAY_TYPE_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "TypeOfHour", EntryType.TEXT
			);
	public static final Measure CS_PAY_TYPE_ACCT = new PropertyMeasure ("CS_PAY_TYPE_ACCT",
			"Override GL Account", "GL Account",
			Arrays.asList(PAY_TYPE_CODESET_DDESCR),
			AdditivityEnum.NOT_ADDITIVE, "AccountCode", EntryType.TEXT
			);

	public static final Measure BUD_GL_TOTAL_DB = new PropertyMeasure("BUD_GL_TOTAL_DB", 
			"GL-Total", "Total", 
			Arrays.asList(GL_MONTHLY_DDESCR), 
			AdditivityEnum.ADDITIVE, "TotalAmount", EntryType.NUMERIC);
	
	public static final Measure BUD_GL_BASE_TOTAL_DB = new PropertyMeasure("BUD_GL_BASE_TOTAL_DB", 
			"GL-Base Budget", "Base Budget", 
			Arrays.asList(GL_MONTHLY_DDESCR), 
			AdditivityEnum.ADDITIVE, "BaseAmount", EntryType.NUMERIC);
	
	public static final Measure BUD_GL_FIXED_DB = new PropertyMeasure("BUD_GL_FIXED_DB", 
			"GL-Fixed Amount", "Fixed Amount", 
			Arrays.asList(GL_MONTHLY_DDESCR), 
			AdditivityEnum.ADDITIVE, "FixedAmount", EntryType.NUMERIC);

	public static final Measure BUD_GL_PCT_FIXED_DB = new PercentCalc("BUD_GL_PCT_FIXED_DB", 
			"GL-Fixed %", "Fixed %", 
			Arrays.asList(GL_MONTHLY_DDESCR), 
			AdditivityEnum.SEMIADDITIVE, 
			BUD_GL_FIXED_DB, BUD_GL_BASE_TOTAL_DB, DimensionsEnum.MEASURE);
	
	public static final Measure BUD_GL_VARIABLE_AMOUNT_DB = new PropertyMeasure("BUD_GL_VARIABLE_AMOUNT_DB", 
			"GL-Variable Amount", "Variable Amount", 
			Arrays.asList(GL_MONTHLY_DDESCR), 
			AdditivityEnum.ADDITIVE, "VariableAmount", EntryType.NUMERIC);
	
	public static final Measure BUD_GL_PCT_VARIABLE_DB = new PctVariance("BUD_GL_PCT_VARIABLE_DB", 
			"GL-Variable %", "Variable %", 
			Arrays.asList(GL_MONTHLY_DDESCR), 
			AdditivityEnum.ADDITIVE, 
			BUD_GL_FIXED_DB, BUD_GL_BASE_TOTAL_DB, DimensionsEnum.DATASET_DATA_TYPE);

	public static final Measure BUD_GL_INFLATION_AMOUNT_DB = new PropertyMeasure("BUD_GL_INFLATION_AMOUNT_DB", 
			"GL-Inflation Amount", "Inflation Amount", 
			Arrays.asList(GL_MONTHLY_DDESCR), 
			AdditivityEnum.ADDITIVE, "InflationAmount", EntryType.NUMERIC);

	public static final Measure BUD_GL_INFLATION_PERCENT_DB = new PctVariance("BUD_GL_INFLATION_PERCENT_DB", 
			"GL-Inflation %", "Inflation %", 
			Arrays.asList(GL_MONTHLY_DDESCR), 
			AdditivityEnum.SEMIADDITIVE, 
			BUD_GL_TOTAL_DB, BUD_GL_BASE_TOTAL_DB, DimensionsEnum.MEASURE);
	//BUD_REV_PRICE_CHANGE_AMOUNT
	public static final Measure BUD_REV_PRICE_CHANGE_AMOUNT_DB = new PropertyMeasure("BUD_REV_PRICE_CHANGE_AMOUNT_DB", 
			"GL-Price Change Amount", "Price Change Amount", 
			Arrays.asList(GL_MONTHLY_DDESCR), 
			AdditivityEnum.ADDITIVE, "InflationAmount", EntryType.NUMERIC);

	public static final Measure BUD_REV_PRICE_CHANGE_PERCENT_DB = new PctVariance("BUD_REV_PRICE_CHANGE_PERCENT_DB", 
			"GL-Price Change %", "Price Change %", 
			Arrays.asList(GL_MONTHLY_DDESCR), 
			AdditivityEnum.NOT_ADDITIVE, 
			BUD_GL_TOTAL_DB, BUD_GL_BASE_TOTAL_DB, DimensionsEnum.MEASURE);

    // Budgeting Measures (BUD)
    public static final Measure BUD_GL_FORECAST_METHOD_DB = new PropertyMeasure("BUD_GL_FORECAST_METHOD_DB","GL-Forecast Method","Forecast Method", Arrays.asList(GL_YEARLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE,"ForecastMethod", EntryType.TEXT
    );
    public static final Measure BUD_GL_SPREAD_METHOD_DB = new PropertyMeasure("BUD_GL_SPREAD_METHOD_DB","GL-Spread Method","Spread Method", Arrays.asList(GL_YEARLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE,"SpreadMethod", EntryType.TEXT
    );
    public static final Measure BUD_GL_VAR_RATE_UNIT_DB = new PropertyMeasure("BUD_GL_VAR_RATE_UNIT_DB","GL-Rate/Unit","Rate / Unit", Arrays.asList(GL_MONTHLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE, "RatePerUnit", EntryType.NUMERIC
    );
    public static final Measure BUD_GL_STAT_TOTAL_DB = new PropertyMeasure("BUD_GL_STAT_TOTAL_DB","Stat-Volume","Volume", Arrays.asList(GL_MONTHLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE,"TotalVolume", EntryType.NUMERIC
    );
    public static final Measure BUD_GL_VAR_RATE_CALCD_DB = new RateMeasure("BUD_GL_VAR_RATE_CALCD_DB","GL-Rate/Unit","Rate / Unit", Arrays.asList(GL_MONTHLY_DDESCR),
	AdditivityEnum.NOT_ADDITIVE, BUD_GL_TOTAL_DB, BUD_GL_STAT_TOTAL_DB, DimensionsEnum.MEASURE
    );
    public static final Measure BUD_GL_PRIMARY_STAT_TOTAL_DB = new PropertyMeasure("BUD_GL_PRIMARY_STAT_TOTAL_DB","Stat-Primary Total Volume","Primary Volume", Arrays.asList(GL_MONTHLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE,"TotalVolume", EntryType.NUMERIC
    );
    public static final Measure BUD_GL_PRIMARY_IP_STAT_TOTAL_DB = new PropertyMeasure("BUD_GL_PRIMARY_IP_STAT_TOTAL_DB","Stat-Primary Inpatient Volume","IP Volume", Arrays.asList(GL_MONTHLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE,"TotalVolume", EntryType.NUMERIC
    );
    public static final Measure BUD_GL_PRIMARY_OP_STAT_TOTAL_DB = new PropertyMeasure("BUD_GL_PRIMARY_OP_STAT_TOTAL_DB","Stat-Primary Outpatient Volume","OP Volume", Arrays.asList(GL_MONTHLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE, "TotalVolume", EntryType.NUMERIC
    );
    public static final Measure BUD_GL_VAR_RATE_PRIMARY_STAT_DB = new RateMeasure("BUD_GL_VAR_RATE_PRIMARY_STAT_DB","GL-Rate/Primary Total Volume","Rate/Primary Unit", Arrays.asList(GL_MONTHLY_DDESCR),
	AdditivityEnum.NOT_ADDITIVE,BUD_GL_TOTAL_DB, BUD_GL_PRIMARY_STAT_TOTAL_DB,DimensionsEnum.MEASURE
    );
    public static final Measure BUD_GL_BUDGET_VARIANCE_DB = new Variance("BUD_GL_BUDGET_VARIANCE_DB","GL-Change Amount","Amount Change", Arrays.asList(GL_MONTHLY_DDESCR),
	AdditivityEnum.ADDITIVE,BUD_GL_TOTAL_DB,BUD_GL_TOTAL_DB,DimensionsEnum.FINANCIAL_SET
    );
    public static final Measure BUD_GL_BUDGET_PCT_VARIANCE_DB = new PctVariance("BUD_GL_BUDGET_PCT_VARIANCE_DB","GL-Change %","% Change", Arrays.asList(GL_MONTHLY_DDESCR),
	AdditivityEnum.NOT_ADDITIVE,BUD_GL_TOTAL_DB,BUD_GL_TOTAL_DB,DimensionsEnum.FINANCIAL_SET
    );
    public static final Measure BUD_STAT_TOTAL_DB = new PropertyMeasure("BUD_STAT_TOTAL_DB",   "Stat-Total","Total", Arrays.asList(STAT_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE, "TotalVolume",EntryType.NUMERIC
    );
    
    public static final Measure BUD_STAT_FORECAST_METHOD_DB = new PropertyMeasure("BUD_STAT_FORECAST_METHOD_DB","Stat-Forecast Method","Forecast Method", Arrays.asList(STAT_YEARLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE,"ForecastMethod", EntryType.TEXT
    );
    public static final Measure BUD_STAT_SPREAD_METHOD_DB = new PropertyMeasure("BUD_STAT_SPREAD_METHOD_DB","Stat-Spread Method","Spread Method", Arrays.asList(STAT_YEARLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE,"SpreadMethod", EntryType.TEXT
    );
    public static final Measure BUD_STAT_BUDGET_VARIANCE_DB = new Variance("BUD_STAT_BUDGET_VARIANCE_DB","Stat-Change Amount","Amount Change", Arrays.asList(STAT_MONTHLY_DDESCR),
	AdditivityEnum.ADDITIVE,BUD_STAT_TOTAL_DB,BUD_STAT_TOTAL_DB,DimensionsEnum.FINANCIAL_SET
    );
    public static final Measure BUD_STAT_BUDGET_PCT_VARIANCE_DB = new PctVariance("BUD_STAT_BUDGET_PCT_VARIANCE_DB","Stat % Change","% Change", Arrays.asList(STAT_MONTHLY_DDESCR),
	AdditivityEnum.NOT_ADDITIVE,BUD_STAT_TOTAL_DB,BUD_STAT_TOTAL_DB,DimensionsEnum.FINANCIAL_SET
    );

    public static final Measure BUD_HOURS_TOTAL_DB    = new PropertyMeasure("BUD_HOURS_TOTAL_DB",   "Hours-Total","Hours-Total", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE, "TotalHours", EntryType.NUMERIC
    );
    
    public static final Measure BUD_HOURS_FIXED_DB      = new PropertyMeasure("BUD_HOURS_FIXED_DB",   "Hours-Fixed","Fixed Hours", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE, "FixedValue", EntryType.NUMERIC);
    
    public static final Measure BUD_HOURS_PCT_FIXED_DB = new PercentCalc("BUD_HOURS_PCT_FIXED_DB","Hours-Fixed %","Fixed %", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.SEMIADDITIVE, BUD_HOURS_TOTAL_DB, BUD_HOURS_FIXED_DB, DimensionsEnum.MEASURE
    );
    
    public static final Measure BUD_HOURS_VARIABLE_AMOUNT_DB = new PropertyMeasure("BUD_HOURS_VARIABLE_AMOUNT_DB","Hours-Variable","Hours-Variable", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE,"VariableAmount", EntryType.NUMERIC
    );
    
    public static final Measure BUD_HOURS_PCT_VARIABLE_AMOUNT_DB = new PctVariance("BUD_HOURS_PCT_VARIABLE_AMOUNT_DB","Hours-Variable %","Variable %", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE,BUD_HOURS_TOTAL_DB,BUD_HOURS_FIXED_DB,DimensionsEnum.MEASURE
    );
    public static final Measure BUD_HOURS_STAT_TOTAL_DB = new PropertyMeasure("BUD_HOURS_STAT_TOTAL_DB","Hours-Stat-Volume","Volume", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE,"TotalVolume", EntryType.NUMERIC
    );
    
    public static final Measure BUD_HOURS_VAR_RATE_UNIT_DB = new PropertyMeasure("BUD_HOURS_VAR_RATE_UNIT_DB","Hours-Hours/Unit","Hours / Unit", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE, "RatePerUnit", EntryType.NUMERIC
    );
    public static final Measure BUD_HOURS_VAR_RATE_CALCD_DB = new RateMeasure("BUD_HOURS_VAR_RATE_CALCD_DB","Hours-Hours/Unit","Hours / Unit", Arrays.asList(STAFF_MONTHLY_DDESCR),
	AdditivityEnum.NOT_ADDITIVE,BUD_HOURS_TOTAL_DB, BUD_HOURS_STAT_TOTAL_DB,DimensionsEnum.MEASURE
    );
    public static final Measure BUD_HOURS_FORECAST_METHOD_DB = new PropertyMeasure("BUD_HOURS_FORECAST_METHOD_DB","Hours-Forecast Method","Forecast Method", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE,"ForecastMethod", EntryType.TEXT
    );
    public static final Measure BUD_HOURS_SPREAD_METHOD_DB = new PropertyMeasure("BUD_HOURS_SPREAD_METHOD_DB","Hours-Spread Method","Spread Method", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE,"SpreadMethod", EntryType.TEXT
    );
    
    public static final Measure BUD_HOURS_BUDGET_VARIANCE_DB = new Variance("BUD_HOURS_BUDGET_VARIANCE_DB","Hours-Change Amount","Hours Change", Arrays.asList(STAFF_MONTHLY_DDESCR),
	AdditivityEnum.ADDITIVE,BUD_HOURS_TOTAL_DB,BUD_HOURS_TOTAL_DB,DimensionsEnum.FINANCIAL_SET
    );
    public static final Measure BUD_HOURS_BUDGET_PCT_VARIANCE_DB = new PctVariance("BUD_HOURS_BUDGET_PCT_VARIANCE_DB","Hours-Change %","Hours % Change", Arrays.asList(STAFF_MONTHLY_DDESCR),
	AdditivityEnum.SEMIADDITIVE,BUD_HOURS_TOTAL_DB,BUD_HOURS_TOTAL_DB,DimensionsEnum.FINANCIAL_SET
    );

    public static final Measure BUD_FTES_TOTAL_DB    = new PropertyMeasure("BUD_FTES_TOTAL_DB",   "FTEs-Total","Total FTEs", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE,"TotalFTEs", EntryType.NUMERIC
    );
    public static final Measure BUD_FTES_FIXED_DB      = new PropertyMeasure("BUD_FTES_FIXED_DB",   "FTEs-Fixed","Fixed FTEs", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE, "FixedFTEs", EntryType.NUMERIC);
    public static final Measure BUD_FTES_VARIABLE_AMOUNT_DB = new PropertyMeasure("BUD_FTES_VARIABLE_AMOUNT_DB","FTEs-Variable","FTEs-Variable", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE,"VariableFTEs", EntryType.NUMERIC
    );
    public static final Measure BUD_FTES_BUDGET_VARIANCE_DB = new Variance("BUD_FTES_BUDGET_VARIANCE_DB","FTEs-Change Amount","FTEs Change", Arrays.asList(STAFF_MONTHLY_DDESCR),
	AdditivityEnum.ADDITIVE,BUD_FTES_TOTAL_DB,BUD_FTES_TOTAL_DB,DimensionsEnum.FINANCIAL_SET
    );

    public static final Measure BUD_SAL_TOTAL_DB         = new PropertyMeasure("BUD_SAL_TOTAL_DB",         "Sal-Total","Total Salaries", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE,"TotalSalary", EntryType.NUMERIC,MeasureSubType.SUB_BUD_SALARY
    );
    public static final Measure BUD_SAL_BASE_TOTAL_DB    = new PropertyMeasure("BUD_SAL_BASE_TOTAL_DB",    "Sal-Base Salaries","Base Salaries", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE,"BaseTotals", EntryType.NUMERIC,MeasureSubType.SUB_BUD_SALARY
    );
    public static final Measure BUD_SAL_DIFFERENTIAL_DB = new PropertyMeasure("BUD_SAL_DIFFERENTIAL_DB","Sal-Differential","Differential", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE,"DifferentialAmount", EntryType.NUMERIC,MeasureSubType.SUB_BUD_SALARY
    );
    public static final Measure BUD_SAL_RAISE_DB         = new PropertyMeasure("BUD_SAL_RAISE_DB",         "Sal-Raises","Raises", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE,"RaiseAmount", EntryType.NUMERIC,MeasureSubType.SUB_BUD_SALARY
    );
    public static final Measure BUD_SAL_RAISE_PERCENT_DB = new PercentCalc("BUD_SAL_RAISE_PERCENT_DB","Sal-Raise %","Raise %", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.SEMIADDITIVE,BUD_SAL_BASE_TOTAL_DB, BUD_SAL_RAISE_DB,DimensionsEnum.MEASURE
    );
    public static final Measure BUD_SAL_BUDGET_VARIANCE_DB = new Variance("BUD_SAL_BUDGET_VARIANCE_DB","Sal-Change Amount","Salary Change", Arrays.asList(STAFF_MONTHLY_DDESCR),
	AdditivityEnum.ADDITIVE,BUD_SAL_TOTAL_DB,BUD_SAL_TOTAL_DB,DimensionsEnum.FINANCIAL_SET
    );
    public static final Measure BUD_SAL_BUDGET_PCT_VARIANCE_DB = new PctVariance("BUD_SAL_BUDGET_PCT_VARIANCE_DB","Sal-Change %","% Change", Arrays.asList(STAFF_MONTHLY_DDESCR),
	AdditivityEnum.SEMIADDITIVE,BUD_SAL_TOTAL_DB,BUD_SAL_TOTAL_DB,DimensionsEnum.FINANCIAL_SET
    );

    public static final Measure BUD_WAGE_AVG_RATE_DB = new RateMeasure("BUD_WAGE_BASE_RATE_DB","Wage-Average Wage Rate","Avg Wage Rate", Arrays.asList(STAFF_MONTHLY_DDESCR),
	AdditivityEnum.SEMIADDITIVE, BUD_SAL_TOTAL_DB, BUD_HOURS_TOTAL_DB,DimensionsEnum.MEASURE
    );
    public static final Measure BUD_WAGE_BASE_RATE_DB = new RateMeasure("BUD_WAGE_BASE_RATE_DB","Wage-Base Wage Rate","Base Wage Rate", Arrays.asList(STAFF_MONTHLY_DDESCR),
	AdditivityEnum.SEMIADDITIVE, BUD_SAL_BASE_TOTAL_DB, BUD_HOURS_TOTAL_DB,DimensionsEnum.MEASURE
    );

    public static final Measure BUD_STAFF_PRIMARY_STAT_TOTAL_DB = new PropertyMeasure("BUD_STAFF_PRIMARY_STAT_TOTAL_DB","Stat-Primary Total Volume","Primary Volume", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE, "TotalVolume", EntryType.NUMERIC
    );
    
    public static final Measure BUD_SAL_VAR_RATE_UNIT_DB = new PropertyMeasure("BUD_SAL_VAR_RATE_UNIT_DB","Salaries-Salaries/Unit","Salaries / Unit", Arrays.asList(STAFF_MONTHLY_DDESCR),
	    AdditivityEnum.NOT_ADDITIVE, "RatePerUnit", EntryType.NUMERIC
    );
    
    public static final Measure BUD_SAL_VAR_RATE_CALCD_DB = new RateMeasure("BUD_SAL_VAR_RATE_CALCD_DB","Sal-Salaries/Unit","Salaries / Unit", Arrays.asList(STAFF_MONTHLY_DDESCR),
	AdditivityEnum.NOT_ADDITIVE, BUD_SAL_TOTAL_DB, BUD_STAFF_PRIMARY_STAT_TOTAL_DB,DimensionsEnum.MEASURE
    );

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


    // Qualified names allow referring to constants declared further down the class.
    private static final Measure[] ERS_HOURS_MEASURES = {
            DefaultMeasureFactory.ERS_STF_ACTUAL_AVG_WAGE_RATE_DB,
            DefaultMeasureFactory.ERS_STF_BUDGET_AVG_WAGE_RATE_DB,
            DefaultMeasureFactory.ERS_STF_EARNED_AVG_WAGE_RATE_DB,
            DefaultMeasureFactory.ERS_STF_FLEX_AVG_WAGE_RATE_DB,
            DefaultMeasureFactory.ERS_STF_CONTRACT_FTE_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_CONTRACT_FTE_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_CONTRACT_FTE_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_CONTRACT_HRS_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_CONTRACT_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_CONTRACT_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_CONTRACT_HRS_PCT_ACTUAL_TOTAL_DB,       // Contract % of hours
            DefaultMeasureFactory.ERS_STF_CONTRACT_HRS_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_CONTRACT_HRS_PCT_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_CONTRACT_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB,  // Contract % of hours (-OP)
            DefaultMeasureFactory.ERS_STF_CONTRACT_SAL_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_CONTRACT_SAL_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_CONTRACT_SAL_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FTE_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FTE_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FTE_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FTE_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FTE_TARGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FTE_ACTUAL_BUDGET_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_FTE_ACTUAL_EARNED_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_FTE_ACTUAL_FLEX_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_FTE_FLEX_BUDGET_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_RATE_PROD_STAT_DB,
            DefaultMeasureFactory.ERS_STF_HRS_EARNED_RATE_PROD_STAT_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_HRS_BUDGET_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_PROD_STAT_PER_HR_DB,
            DefaultMeasureFactory.ERS_STF_HRS_EARNED_PROD_STAT_PER_HR_DB,
            DefaultMeasureFactory.ERS_STF_HRS_TARGET_PROD_STAT_PER_HR_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_PROD_STAT_PER_PROD_HR_DB,
            DefaultMeasureFactory.ERS_STF_HRS_EARNED_PROD_STAT_PER_PROD_HR_DB,
            DefaultMeasureFactory.ERS_STF_HRS_TARGET_PROD_STAT_PER_PROD_HR_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_PRIM_STAT_PER_HR_DB,
            DefaultMeasureFactory.ERS_STF_HRS_BUDGET_PRIM_STAT_PER_HR_DB,
            DefaultMeasureFactory.ERS_STF_HRS_FLEX_PRIM_STAT_PER_HR_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_PRIM_STAT_PER_PROD_HR_DB,
            DefaultMeasureFactory.ERS_STF_HRS_BUDGET_PRIM_STAT_PER_PROD_HR_DB,
            DefaultMeasureFactory.ERS_STF_HRS_FLEX_PRIM_STAT_PER_PROD_HR_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_MINUS_OTHER_PER_PROD_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_MINUS_OTHER_PER_PROD_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_EARNED_MINUS_OTHER_PER_PROD_STAT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_EARNED_MINUS_OTHER_PER_PROD_STAT_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_ACTUAL_STAT_PER_HR_MINUS_OTHER_DB,
            DefaultMeasureFactory.ERS_STF_PROD_EARNED_STAT_PER_HR_MINUS_OTHER_DB,
            DefaultMeasureFactory.ERS_STF_HRS_FLEX_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_BUDGET_RATE_VARIANCE_DB,  // because of rate
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_FLEX_RATE_VARIANCE_DB,  // because of rate
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB, // % variance
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB,  // % variance
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_HRS_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_HRS_TARGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FIX_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FIX_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FIX_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FIX_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_VAR_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_VAR_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_VAR_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_VAR_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FIX_FTE_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FIX_FTE_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FIX_FTE_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FIX_FTE_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_VAR_FTE_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_VAR_FTE_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_VAR_FTE_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_VAR_FTE_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_VAR_HRS_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_VAR_HRS_PCT_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_VAR_HRS_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_VAR_HRS_PCT_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FIX_HRS_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_FIX_HRS_PCT_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FIX_HRS_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FIX_HRS_PCT_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_BUDGET_VARIANCE_DB,  // because of HRS
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_FLEX_VARIANCE_DB,   // because of HRS
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_EARNED_VARIANCE_DB,  // because of HRS
            DefaultMeasureFactory.ERS_STF_HRS_FLEX_BUDGET_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_BUDGET_PCT_VARIANCE_DB, // % variance
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_EARNED_PCT_VARIANCE_DB, // % variance
            DefaultMeasureFactory.ERS_STF_HRS_ACTUAL_FLEX_PCT_VARIANCE_DB, // % variance
            DefaultMeasureFactory.ERS_STF_HRS_FLEX_BUDGET_PCT_VARIANCE_DB, // % variance
            DefaultMeasureFactory.ERS_STF_LABOR_EFF_VAR_DB,
            DefaultMeasureFactory.ERS_STF_LABOR_EFF_VAR_EARNED_DB,
            DefaultMeasureFactory.ERS_STF_LABOR_RATE_VAR_DB,
            DefaultMeasureFactory.ERS_STF_LABOR_RATE_VAR_EARNED_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_FTE_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_FTE_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_FTE_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_FTE_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_HRS_PCT_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_HRS_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_HRS_PCT_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_HRS_PCT_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_HRS_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_HRS_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_SAL_PCT_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_SAL_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_SAL_PCT_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_SAL_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_SAL_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_SAL_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_NONPROD_SAL_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_FTE_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_FTE_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_FTE_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_HRS_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_HRS_PCT_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_HRS_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_HRS_PCT_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_SAL_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_SAL_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OTHER_PROD_SAL_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_FTE_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_FTE_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_FTE_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_FTE_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_FTE_TARGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_HRS_PCT_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_HRS_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_HRS_PCT_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_HRS_PCT_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_HRS_PCT_TARGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_HRS_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_HRS_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_HRS_TARGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_SAL_PCT_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_SAL_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_SAL_PCT_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_SAL_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_SAL_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_SAL_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_OT_SAL_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_TARGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_MINUS_OTHER_PROD_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_MINUS_OTHER_PROD_TARGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_ACTUAL_EARNED_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_ACTUAL_TARGET_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_EARNED_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_TARGET_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_PCT_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_PCT_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_PCT_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_PCT_TARGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_BUDGET_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_FLEX_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_RATE_PROD_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_RATE_PROD_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_TARGET_RATE_PROD_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_TARGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_TARGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_EARNED_RATE_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_EARNED_RATE_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_EARNED_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_EARNED_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_EARNED_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_EARNED_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TARGET_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TARGET_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TARGET_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_HRS_ACTUAL_TARGET_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_INDEX_BUDGET_DB,
            DefaultMeasureFactory.ERS_STF_PROD_INDEX_EARNED_DB,
            DefaultMeasureFactory.ERS_STF_PROD_INDEX_MINUS_OTHER_PROD_BUDGET_DB,
            DefaultMeasureFactory.ERS_STF_PROD_INDEX_MINUS_OTHER_PROD_EARNED_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_PCT_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_PCT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_PCT_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_ACTUAL_EARNED_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_ACTUAL_EARNED_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_REG_FTE_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_REG_FTE_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_REG_FTE_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_REG_HRS_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_REG_HRS_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_REG_HRS_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_REG_SAL_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_REG_SAL_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_REG_SAL_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_SAL_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_SAL_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_SAL_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_BUDGET_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_EARNED_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_FLEX_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_FLEX_BUDGET_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_BUDGET_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_EARNED_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_FLEX_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_FLEX_BUDGET_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_RATE_FTE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_BUDGET_RATE_FTE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_EARNED_RATE_FTE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_FLEX_RATE_FTE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_SAL_BUDGET_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_SAL_FLEX_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_RATE_PROD_STAT_DB,
            DefaultMeasureFactory.ERS_STF_SAL_EARNED_RATE_PROD_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_ACTUAL_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_BUDGET_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_FLEX_RATE_PRIMARY_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_ACTUAL_RATE_PROD_STAT_DB,
            DefaultMeasureFactory.ERS_STF_PROD_SAL_EARNED_RATE_PROD_STAT_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_BUDGET_RATE_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_FLEX_RATE_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_SAL_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB,
            DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_BUDGET_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PRIMARY_STAT_FLEX_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_STAT_EARNED_TOTAL_DB,
            DefaultMeasureFactory.ERS_STF_PROD_STAT_TARGET_TOTAL_DB,
    };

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

	private static final Measure[]	DEPARTMENT_CS_MEASURES = {
		CS_DEPT_CODE, 
		CS_DEPT_DESC,
		CS_DEPT_COL_LABEL,
		CS_DEPT_PRIM_STAT,
		CS_DEPT_PRIM_STAT_DEPT,
		CS_DEPT_PROD_STAT,
		CS_DEPT_PROD_STAT_DEPT,
		CS_UDF_TEXT1,
		CS_UDF_TEXT2,
		CS_UDF_TEXT3,
		CS_UDF_TEXT4,
		CS_UDF_TEXT5,
		CS_UDF_TEXT6,
		CS_UDF_TEXT7,
		CS_UDF_TEXT8,
		CS_UDF_TEXT9,
		CS_UDF_TEXT10,
		
		CS_UDF_FLOAT1,
		CS_UDF_FLOAT2,
		CS_UDF_FLOAT3,
		CS_UDF_FLOAT4,
		CS_UDF_INT1,
		CS_UDF_INT2,
		CS_UDF_INT3,
		CS_UDF_INT4,
	};
	
	
	
	
	private static final Measure[]	ACCOUNT_MEASURES = {
		ACCT_CODE, 
		ACCT_DESC,
		ACCT_COL_LABEL,
		ACCT_TYPE,
		ACCT_CATG,
	};
	
	private static final Measure[]	ACCT_CS_MEASURES = { 
		CS_ACCT_CODE,
		CS_ACCT_DESC,
		CS_ACCT_COL_LABEL,
		ACCT_TYPE,
		ACCT_CATG,
	};	
	
	private static final Measure[]	STATISTIC_MEASURES = {
		CS_STAT_CODE,
		CS_STAT_DESC,
		CS_STAT_COL_LABEL,
		CS_STAT_PAT_TYPE,
	};	
	private static final Measure[] STAT_CS_MEASURES = { CS_STAT_CODE, CS_STAT_DESC, CS_STAT_COL_LABEL, CS_STAT_PAT_TYPE };
	
	private static final Measure[] JOB_CODE_MEASURES = {
		JOB_CODE_CODE,
		JOB_CODE_DESC,
		JOB_CODE_COL_LABEL,
		JOB_CODE_TYPE,
		JOB_CODE_ACCT,
	};	
	
	private static final Measure[] JOB_CODE_CS_MEASURES = {
		CS_JOB_CODE_CODE,
		CS_JOB_CODE_DESC,
		CS_JOB_CODE_COL_LABEL,
		CS_JOB_CODE_TYPE,
		CS_JOB_CODE_ACCT,
	};	

	
	private static final Measure[] PAY_TYPE_MEASURES = {
		PAY_TYPE_CODE,
		PAY_TYPE_DESC,
		PAY_TYPE_COL_LABEL,
		PAY_TYPE_TYPE_HOUR,
		PAY_TYPE_ACCUMULATE,
		PAY_TYPE_ACCT,
	};	
	
	private static final Measure[] PAY_TYPE_CS_MEASURES = {
		CS_PAY_TYPE_CODE,
		CS_PAY_TYPE_DESC,
		CS_PAY_TYPE_COL_LABEL,
		CS_PAY_TYPE_TYPE_HOUR,
		CS_PAY_TYPE_ACCUMULATE,
		CS_PAY_TYPE_ACCT,
	};	

	

	
	private static final Measure[]	BUD_GL_DB_MEASURES = {
		BUD_GL_TOTAL_DB,
		BUD_GL_BASE_TOTAL_DB,
		BUD_GL_FIXED_DB,
		BUD_GL_FORECAST_METHOD_DB,
		BUD_GL_SPREAD_METHOD_DB,
		BUD_GL_PCT_FIXED_DB,
		BUD_GL_VARIABLE_AMOUNT_DB,
		BUD_GL_PCT_VARIABLE_DB,
		BUD_GL_INFLATION_AMOUNT_DB,
		BUD_GL_INFLATION_PERCENT_DB,
		BUD_GL_STAT_TOTAL_DB,
		BUD_GL_VAR_RATE_CALCD_DB,
		BUD_GL_PRIMARY_STAT_TOTAL_DB,
		BUD_GL_PRIMARY_IP_STAT_TOTAL_DB,
		BUD_GL_PRIMARY_OP_STAT_TOTAL_DB,
		BUD_GL_VAR_RATE_PRIMARY_STAT_DB,
		BUD_GL_BUDGET_VARIANCE_DB,
		BUD_GL_BUDGET_PCT_VARIANCE_DB,
	};

	private static final Measure[]	BUD_REV_DB_MEASURES = {
		BUD_GL_TOTAL_DB,
		BUD_GL_BASE_TOTAL_DB,
		BUD_GL_FIXED_DB,
		BUD_GL_FORECAST_METHOD_DB,
		BUD_GL_SPREAD_METHOD_DB,
		BUD_GL_PCT_FIXED_DB,
		BUD_GL_VARIABLE_AMOUNT_DB,
		BUD_GL_PCT_VARIABLE_DB,
		BUD_REV_PRICE_CHANGE_AMOUNT_DB,
		BUD_REV_PRICE_CHANGE_PERCENT_DB,
		BUD_GL_STAT_TOTAL_DB,
		BUD_GL_VAR_RATE_CALCD_DB,
		BUD_GL_PRIMARY_STAT_TOTAL_DB,
		BUD_GL_PRIMARY_IP_STAT_TOTAL_DB,
		BUD_GL_PRIMARY_OP_STAT_TOTAL_DB,
		BUD_GL_VAR_RATE_PRIMARY_STAT_DB,		
		BUD_GL_BUDGET_VARIANCE_DB,
		BUD_GL_BUDGET_PCT_VARIANCE_DB,
	};
	
	private static final Measure[]	BUD_STAT_DB_MEASURES = {
		BUD_STAT_TOTAL_DB,
		BUD_STAT_FORECAST_METHOD_DB,
		BUD_STAT_SPREAD_METHOD_DB,
		BUD_STAT_BUDGET_VARIANCE_DB,
		BUD_STAT_BUDGET_PCT_VARIANCE_DB
	};
	
	private static final Measure[]	BUD_STAFFING_DB_MEASURES = {
		BUD_HOURS_TOTAL_DB,
		BUD_HOURS_FIXED_DB,
		BUD_HOURS_PCT_FIXED_DB,
		BUD_HOURS_VARIABLE_AMOUNT_DB,
		BUD_HOURS_PCT_VARIABLE_AMOUNT_DB,
		BUD_HOURS_STAT_TOTAL_DB,
		BUD_HOURS_VAR_RATE_CALCD_DB,
		BUD_HOURS_FORECAST_METHOD_DB,
		BUD_HOURS_SPREAD_METHOD_DB,
		BUD_HOURS_BUDGET_VARIANCE_DB,
		BUD_HOURS_BUDGET_PCT_VARIANCE_DB,
		
		BUD_FTES_TOTAL_DB,
		BUD_FTES_FIXED_DB,
		BUD_FTES_VARIABLE_AMOUNT_DB,
		BUD_FTES_BUDGET_VARIANCE_DB,
		
		BUD_SAL_TOTAL_DB,
		BUD_SAL_BASE_TOTAL_DB,
		BUD_SAL_DIFFERENTIAL_DB,
		BUD_SAL_RAISE_DB,
		BUD_SAL_RAISE_PERCENT_DB,
		BUD_SAL_BUDGET_VARIANCE_DB,
		BUD_SAL_BUDGET_PCT_VARIANCE_DB,
		BUD_WAGE_AVG_RATE_DB,
		BUD_WAGE_BASE_RATE_DB,
		
		BUD_STAFF_PRIMARY_STAT_TOTAL_DB,
		BUD_SAL_VAR_RATE_CALCD_DB,
		BUD_HOURS_DISTRO_PERCENTS,
	};
	
	private static final Measure[]	BUD_GL_MO_DB_MEASURES = {
		BUD_GL_TOTAL_DB,
		BUD_GL_BASE_TOTAL_DB,
		BUD_GL_FIXED_DB,
		BUD_GL_PCT_FIXED_DB,
		BUD_GL_VARIABLE_AMOUNT_DB,
		BUD_GL_PCT_VARIABLE_DB,
		BUD_GL_INFLATION_AMOUNT_DB,
		BUD_GL_INFLATION_PERCENT_DB,
		BUD_GL_STAT_TOTAL_DB,
		BUD_GL_VAR_RATE_UNIT_DB,
		BUD_GL_PRIMARY_STAT_TOTAL_DB,
		BUD_GL_PRIMARY_IP_STAT_TOTAL_DB,
		BUD_GL_PRIMARY_OP_STAT_TOTAL_DB,
		BUD_GL_VAR_RATE_PRIMARY_STAT_DB,		
	};

	private static final Measure[]	BUD_REV_MO_DB_MEASURES = {
		BUD_GL_TOTAL_DB,
		BUD_GL_BASE_TOTAL_DB,
		BUD_GL_FIXED_DB,
		BUD_GL_PCT_FIXED_DB,
		BUD_GL_VARIABLE_AMOUNT_DB,
		BUD_GL_PCT_VARIABLE_DB,
		BUD_REV_PRICE_CHANGE_AMOUNT_DB,
		BUD_REV_PRICE_CHANGE_PERCENT_DB,
		BUD_GL_STAT_TOTAL_DB,
		BUD_GL_VAR_RATE_UNIT_DB,
		BUD_GL_PRIMARY_STAT_TOTAL_DB,
		BUD_GL_PRIMARY_IP_STAT_TOTAL_DB,
		BUD_GL_PRIMARY_OP_STAT_TOTAL_DB,
		BUD_GL_VAR_RATE_PRIMARY_STAT_DB,		
	};
	
	private static final Measure[]	BUD_STAT_MO_DB_MEASURES = {
		BUD_STAT_TOTAL_DB,
	};
	
	private static final Measure[]	BUD_STAFFING_MO_DB_MEASURES = {
		BUD_HOURS_TOTAL_DB,
		BUD_HOURS_FIXED_DB,
		BUD_HOURS_PCT_FIXED_DB,
		BUD_HOURS_VARIABLE_AMOUNT_DB,
		BUD_HOURS_PCT_VARIABLE_AMOUNT_DB,
		BUD_HOURS_STAT_TOTAL_DB,
		BUD_HOURS_VAR_RATE_UNIT_DB,
		
		BUD_FTES_TOTAL_DB,
		BUD_FTES_FIXED_DB,
		BUD_FTES_VARIABLE_AMOUNT_DB,
		
		BUD_SAL_TOTAL_DB,
		BUD_SAL_BASE_TOTAL_DB,
		BUD_SAL_DIFFERENTIAL_DB,
		BUD_SAL_RAISE_DB,
		BUD_SAL_RAISE_PERCENT_DB,
		BUD_WAGE_AVG_RATE_DB,
		BUD_WAGE_BASE_RATE_DB,
		
		BUD_STAFF_PRIMARY_STAT_TOTAL_DB,
		BUD_SAL_VAR_RATE_CALCD_DB,
		BUD_HOURS_DISTRO_PERCENTS,
	};
	
	private static final Measure[] BUD_SERVICELINE_ENCOUNTER_MEASURES = {
		BUD_SERVICELINE_ENCOUNTER_TOTAL, 
		BUD_SERVICELINE_ENCOUNTER_VARIANCE, 
		BUD_SERVICELINE_ENCOUNTER_PCT_VARIANCE, 
		BUD_SERVICELINE_JUSTIFICATIONS,
		BUD_SERVICELINE_JUSTIFICATIONS_ICON,
	};
	private static final Measure[] BUD_SERVICELINE_CHARGE_VOL_MEASURES = {
		BUD_SERVICELINE_CHARGE_VOL_TOTAL, 
		BUD_SERVICELINE_CHARGE_VOL_VARIANCE, 
		BUD_SERVICELINE_CHARGE_VOL_PCT_VARIANCE, 
		BUD_SERVICELINE_CHARGE_VOL_ENCOUNTERS, 
		BUD_SERVICELINE_CHARGE_VOL_JUSTIFICATIONS,
		BUD_SERVICELINE_CHARGE_VOL_JUSTIFICATIONS_ICON,
		BUD_SERVICELINE_CHARGE_VOL_VAR_QTY_ENC,
	};

  private static final Measure[] BUD_SERVICELINE_REIMBURSEMENT_MEASURES =
      {
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_TOTAL,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_VARIANCE,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_PCT_VARIANCE,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_ENCOUNTERS,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_GROSS_REVENUE,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_RATE_ENCOUNTER,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_PERCENT_CHARGE,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_REVENUE_ENCOUNTER,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_DEDUCTIONS,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_DEDUCTION_ENCOUNTER,
          DefaultMeasureFactory.BUD_SERVICELINE_REIMBURSEMENT_JUSTIFICATIONS_ICON
      };

  private static final Measure[] BUD_SVC_LN_ENC_RPT_MEASURES =
  {
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_JUSTIF,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REV,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REV_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REIMB,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REIMB_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REIMB_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REIMB_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_REIMB_PCT_CHARGES,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_DEDUCTIONS,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_DED_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_FIXED,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_FIXED_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_VARIABLE,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_VARIABLE_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_TOTAL,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_TOTAL_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_TOTAL_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COST_TOTAL_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_NET_MARGIN,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_NET_MARGIN_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_NET_MARGIN_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_NET_MARGIN_PCT_VAR
  };
  
  private static final Measure[] BUD_SVC_LN_CHG_RPT_MEASURES =
  {
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_ENC_COUNT_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_REV,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_REV_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_REV_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_REV_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COUNT,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COUNT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COUNT_PCT_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_JUSTIF,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_FIXED,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_VARIABLE,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_FIXED_PER_UNIT,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_VARIABLE_PER_UNIT,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_TOTAL_PER_UNIT,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_TOTAL,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_COST_TOTAL_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_PRICE,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_PER_ENC,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_PER_ENC_VAR,
      DefaultMeasureFactory.BUD_SVC_LN_CHG_PER_ENC_PCT_VAR
  };

  // The whole catalogue, in declaration order; getMeasureByCode returns the first measure with the code.
  private static final Measure[] ALL_MSRS =
  {
      ERS_GL_ACTUAL_TOTAL, ERS_GL_BUDGET_TOTAL, ERS_GL_FLEX_TOTAL, ERS_GL_PROJ_TOTAL, ERS_GL_ACTUAL_TOTAL_DB,
      ERS_GL_BUDGET_TOTAL_DB, ERS_GL_FLEX_TOTAL_DB, ERS_GL_ACTUAL_BUDGET_VARIANCE_DB,
      ERS_GL_ACTUAL_BUDGET_PCT_VARIANCE_DB, ERS_GL_ACTUAL_FLEX_VARIANCE_DB,
      ERS_GL_ACTUAL_FLEX_PCT_VARIANCE_DB, ERS_GL_FLEX_BUDGET_VARIANCE_DB, ERS_GL_FLEX_BUDGET_PCT_VARIANCE_DB,
      ERS_GL_PRIMARY_STAT_ACTUAL_TOTAL_DB, ERS_GL_PRIMARY_STAT_BUDGET_TOTAL_DB,
      ERS_GL_PRIMARY_STAT_FLEX_TOTAL_DB, ERS_GL_ACTUAL_RATE_PRIMARY_STAT_DB,
      ERS_GL_BUDGET_RATE_PRIMARY_STAT_DB, ERS_GL_FLEX_RATE_PRIMARY_STAT_DB,
      ERS_GL_ACTUAL_BUDGET_RATE_VARIANCE_DB, ERS_GL_ACTUAL_FLEX_RATE_VARIANCE_DB,
      ERS_GL_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB, ERS_GL_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB, BUD_GL_TOTAL,
      BUD_GL_BASE_TOTAL, BUD_GL_FORECAST_METHOD, BUD_GL_SPREAD_METHOD, BUD_GL_FIXED, BUD_GL_BASE_FIXED,
      BUD_GL_PCT_FIXED, BUD_GL_VARIABLE_AMOUNT, BUD_GL_BASE_VARIABLE_AMOUNT, BUD_GL_PCT_VARIABLE,
      BUD_GL_INFLATION_AMOUNT, BUD_GL_INFLATION_PERCENT, BUD_REV_PRICE_CHANGE_AMOUNT,
      BUD_REV_PRICE_CHANGE_PERCENT, BUD_GL_JUSTIFICATIONS, BUD_GL_WRITABLE_VOLUME, BUD_STAT_TOTAL_VOLUME,
      BUD_GL_VAR_RATE_UNIT, BUD_PRIMARY_STAT_TOTAL, BUD_GL_VAR_RATE_PRIMARY_STAT, BUD_RELATIVE_GL_VAR_RATE,
      BUD_GL_PRIMARY_TOTAL_STATISTIC, BUD_GL_PRIMARY_IP_TOTAL_STATISTIC, BUD_GL_PRIMARY_OP_TOTAL_STATISTIC,
      BUD_GL_BUDGET_VARIANCE, BUD_GL_BUDGET_PCT_VARIANCE, ERS_GL_ACTUAL_BUDGET_VARIANCE,
      ERS_GL_ACTUAL_BUDGET_PCT_VARIANCE, ERS_GL_ACTUAL_FLEX_VARIANCE, ERS_GL_ACTUAL_FLEX_PCT_VARIANCE,
      ERS_GL_FLEX_BUDGET_VARIANCE, ERS_GL_FLEX_BUDGET_PCT_VARIANCE, ERS_GL_BUDGET_PROJ_VARIANCE,
      ERS_GL_BUDGET_PROJ_PCT_VARIANCE, ERS_STAT_ACTUAL_TOTAL, ERS_STAT_BUDGET_TOTAL, ERS_STAT_PROJ_TOTAL,
      ERS_STAT_ACTUAL_BUDGET_VARIANCE, ERS_STAT_ACTUAL_BUDGET_PCT_VARIANCE, ERS_STAT_ACTUAL_TOTAL_DB,
      ERS_STAT_BUDGET_TOTAL_DB, ERS_STAT_FLEX_TOTAL_DB, ERS_STAT_ACTUAL_BUDGET_VARIANCE_DB,
      ERS_STAT_ACTUAL_BUDGET_PCT_VARIANCE_DB, BUD_STAT_TOTAL, BUD_STAT_TOTAL_NON_EDITABLE,
      BUD_STAT_FORECAST_METHOD, BUD_STAT_JUSTIFICATIONS, BUD_STAT_SPREAD_METHOD, BUD_STAT_CHANGE_AMOUNT,
      BUD_STAT_PCT_CHANGE, ERS_HOURS_ACTUAL_TOTAL, ERS_HOURS_BUDGET_TOTAL, ERS_HOURS_ACTUAL_BUDGET_VARIANCE,
      ERS_HOURS_ACTUAL_BUDGET_PCT_VARIANCE, ERS_STF_HRS_ACTUAL_TOTAL_DB, ERS_STF_HRS_BUDGET_TOTAL_DB,
      ERS_STF_HRS_FLEX_TOTAL_DB, ERS_STF_HRS_EARNED_TOTAL_DB, ERS_STF_HRS_TARGET_TOTAL_DB,
      ERS_STF_CONTRACT_HRS_ACTUAL_TOTAL_DB, ERS_STF_CONTRACT_HRS_BUDGET_TOTAL_DB,
      ERS_STF_CONTRACT_HRS_EARNED_TOTAL_DB, ERS_STF_OTHER_PROD_HRS_ACTUAL_TOTAL_DB,
      ERS_STF_OTHER_PROD_HRS_BUDGET_TOTAL_DB, ERS_STF_OTHER_PROD_HRS_EARNED_TOTAL_DB,
      ERS_STF_PROD_HRS_ACTUAL_TOTAL_DB, ERS_STF_PROD_HRS_BUDGET_TOTAL_DB, ERS_STF_PROD_HRS_FLEX_TOTAL_DB,
      ERS_STF_PROD_HRS_EARNED_TOTAL_DB, ERS_STF_PROD_HRS_TARGET_TOTAL_DB,
      ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB, ERS_STF_PROD_HRS_MINUS_OTHER_PROD_BUDGET_TOTAL_DB,
      ERS_STF_PROD_HRS_MINUS_OTHER_PROD_EARNED_TOTAL_DB, ERS_STF_PROD_HRS_MINUS_OTHER_PROD_TARGET_TOTAL_DB,
      ERS_STF_NONPROD_HRS_ACTUAL_TOTAL_DB, ERS_STF_NONPROD_HRS_BUDGET_TOTAL_DB,
      ERS_STF_NONPROD_HRS_EARNED_TOTAL_DB, ERS_STF_NONPROD_HRS_FLEX_TOTAL_DB, ERS_STF_REG_HRS_ACTUAL_TOTAL_DB,
      ERS_STF_REG_HRS_BUDGET_TOTAL_DB, ERS_STF_REG_HRS_FLEX_TOTAL_DB, ERS_STF_OT_HRS_ACTUAL_TOTAL_DB,
      ERS_STF_OT_HRS_BUDGET_TOTAL_DB, ERS_STF_OT_HRS_EARNED_TOTAL_DB, ERS_STF_OT_HRS_FLEX_TOTAL_DB,
      ERS_STF_OT_HRS_TARGET_TOTAL_DB, ERS_STF_CONTRACT_HRS_PCT_ACTUAL_TOTAL_DB,
      ERS_STF_CONTRACT_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB, ERS_STF_CONTRACT_HRS_PCT_BUDGET_TOTAL_DB,
      ERS_STF_CONTRACT_HRS_PCT_EARNED_TOTAL_DB, ERS_STF_OTHER_PROD_HRS_PCT_ACTUAL_TOTAL_DB,
      ERS_STF_OTHER_PROD_HRS_PCT_BUDGET_TOTAL_DB, ERS_STF_OTHER_PROD_HRS_PCT_EARNED_TOTAL_DB,
      ERS_STF_PROD_HRS_PCT_ACTUAL_TOTAL_DB, ERS_STF_PROD_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB,
      ERS_STF_PROD_HRS_PCT_BUDGET_TOTAL_DB, ERS_STF_PROD_HRS_PCT_FLEX_TOTAL_DB,
      ERS_STF_PROD_HRS_PCT_EARNED_TOTAL_DB, ERS_STF_PROD_HRS_PCT_TARGET_TOTAL_DB,
      ERS_STF_NONPROD_HRS_PCT_ACTUAL_TOTAL_DB, ERS_STF_NONPROD_HRS_PCT_BUDGET_TOTAL_DB,
      ERS_STF_NONPROD_HRS_PCT_EARNED_TOTAL_DB, ERS_STF_NONPROD_HRS_PCT_FLEX_TOTAL_DB,
      ERS_STF_OT_HRS_PCT_ACTUAL_TOTAL_DB, ERS_STF_OT_HRS_PCT_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB,
      ERS_STF_OT_HRS_PCT_BUDGET_TOTAL_DB, ERS_STF_OT_HRS_PCT_EARNED_TOTAL_DB,
      ERS_STF_OT_HRS_PCT_FLEX_TOTAL_DB, ERS_STF_OT_HRS_PCT_TARGET_TOTAL_DB,
      ERS_STF_HRS_ACTUAL_BUDGET_VARIANCE_DB, ERS_STF_HRS_ACTUAL_BUDGET_PCT_VARIANCE_DB,
      ERS_STF_HRS_ACTUAL_FLEX_VARIANCE_DB, ERS_STF_PROD_HRS_ACTUAL_EARNED_VARIANCE_DB,
      ERS_STF_PROD_HRS_ACTUAL_EARNED_PCT_VARIANCE_DB,
      ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_EARNED_VARIANCE_DB,
      ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_EARNED_PCT_VARIANCE_DB,
      ERS_STF_PROD_HRS_ACTUAL_TARGET_VARIANCE_DB, ERS_STF_PROD_HRS_ACTUAL_TARGET_PCT_VARIANCE_DB,
      ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TARGET_VARIANCE_DB,
      ERS_STF_PROD_HRS_MINUS_OTHER_PROD_ACTUAL_TARGET_PCT_VARIANCE_DB,
      ERS_STF_HRS_ACTUAL_FLEX_PCT_VARIANCE_DB, ERS_STF_HRS_FLEX_BUDGET_VARIANCE_DB,
      ERS_STF_HRS_FLEX_BUDGET_PCT_VARIANCE_DB, ERS_STF_HRS_ACTUAL_EARNED_VARIANCE_DB,
      ERS_STF_HRS_ACTUAL_EARNED_PCT_VARIANCE_DB, ERS_STF_FIX_HRS_BUDGET_TOTAL_DB,
      ERS_STF_FIX_HRS_EARNED_TOTAL_DB, ERS_STF_PROD_FIX_HRS_BUDGET_TOTAL_DB,
      ERS_STF_PROD_FIX_HRS_EARNED_TOTAL_DB, ERS_STF_VAR_HRS_BUDGET_TOTAL_DB, ERS_STF_VAR_HRS_EARNED_TOTAL_DB,
      ERS_STF_PROD_VAR_HRS_BUDGET_TOTAL_DB, ERS_STF_PROD_VAR_HRS_EARNED_TOTAL_DB,
      ERS_STF_VAR_HRS_PCT_BUDGET_TOTAL_DB, ERS_STF_VAR_HRS_PCT_EARNED_TOTAL_DB,
      ERS_STF_PROD_VAR_HRS_PCT_BUDGET_TOTAL_DB, ERS_STF_PROD_VAR_HRS_PCT_EARNED_TOTAL_DB,
      ERS_STF_FIX_HRS_PCT_BUDGET_TOTAL_DB, ERS_STF_FIX_HRS_PCT_EARNED_TOTAL_DB,
      ERS_STF_PROD_FIX_HRS_PCT_BUDGET_TOTAL_DB, ERS_STF_PROD_FIX_HRS_PCT_EARNED_TOTAL_DB,
      ERS_STF_FTE_ACTUAL_TOTAL_DB, ERS_STF_FTE_BUDGET_TOTAL_DB, ERS_STF_FTE_FLEX_TOTAL_DB,
      ERS_STF_FTE_EARNED_TOTAL_DB, ERS_STF_FTE_TARGET_TOTAL_DB, ERS_STF_CONTRACT_FTE_ACTUAL_TOTAL_DB,
      ERS_STF_CONTRACT_FTE_BUDGET_TOTAL_DB, ERS_STF_CONTRACT_FTE_EARNED_TOTAL_DB,
      ERS_STF_OTHER_PROD_FTE_ACTUAL_TOTAL_DB, ERS_STF_OTHER_PROD_FTE_BUDGET_TOTAL_DB,
      ERS_STF_OTHER_PROD_FTE_EARNED_TOTAL_DB, ERS_STF_PROD_FTE_ACTUAL_TOTAL_DB,
      ERS_STF_PROD_FTE_BUDGET_TOTAL_DB, ERS_STF_PROD_FTE_FLEX_TOTAL_DB, ERS_STF_PROD_FTE_EARNED_TOTAL_DB,
      ERS_STF_PROD_FTE_TARGET_TOTAL_DB, ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_TOTAL_DB,
      ERS_STF_PROD_FTE_MINUS_OTHER_PROD_EARNED_TOTAL_DB, ERS_STF_PROD_FTE_MINUS_OTHER_PROD_TARGET_TOTAL_DB,
      ERS_STF_NONPROD_FTE_ACTUAL_TOTAL_DB, ERS_STF_NONPROD_FTE_BUDGET_TOTAL_DB,
      ERS_STF_NONPROD_FTE_EARNED_TOTAL_DB, ERS_STF_NONPROD_FTE_FLEX_TOTAL_DB, ERS_STF_REG_FTE_ACTUAL_TOTAL_DB,
      ERS_STF_REG_FTE_BUDGET_TOTAL_DB, ERS_STF_REG_FTE_FLEX_TOTAL_DB, ERS_STF_OT_FTE_ACTUAL_TOTAL_DB,
      ERS_STF_OT_FTE_BUDGET_TOTAL_DB, ERS_STF_OT_FTE_EARNED_TOTAL_DB, ERS_STF_OT_FTE_FLEX_TOTAL_DB,
      ERS_STF_OT_FTE_TARGET_TOTAL_DB, ERS_STF_FIX_FTE_BUDGET_TOTAL_DB, ERS_STF_FIX_FTE_EARNED_TOTAL_DB,
      ERS_STF_PROD_FIX_FTE_BUDGET_TOTAL_DB, ERS_STF_PROD_FIX_FTE_EARNED_TOTAL_DB,
      ERS_STF_VAR_FTE_BUDGET_TOTAL_DB, ERS_STF_VAR_FTE_EARNED_TOTAL_DB, ERS_STF_PROD_VAR_FTE_BUDGET_TOTAL_DB,
      ERS_STF_PROD_VAR_FTE_EARNED_TOTAL_DB, ERS_STF_FTE_ACTUAL_BUDGET_VARIANCE_DB,
      ERS_STF_FTE_ACTUAL_FLEX_VARIANCE_DB, ERS_STF_FTE_FLEX_BUDGET_VARIANCE_DB,
      ERS_STF_FTE_ACTUAL_EARNED_VARIANCE_DB, ERS_STF_PROD_FTE_ACTUAL_EARNED_VARIANCE_DB,
      ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_EARNED_VARIANCE_DB, ERS_STF_PROD_FTE_ACTUAL_TARGET_VARIANCE_DB,
      ERS_STF_PROD_FTE_MINUS_OTHER_PROD_ACTUAL_TARGET_VARIANCE_DB, ERS_STF_SAL_ACTUAL_TOTAL_DB,
      ERS_STF_SAL_BUDGET_TOTAL_DB, ERS_STF_SAL_FLEX_TOTAL_DB, ERS_STF_SAL_EARNED_TOTAL_DB,
      ERS_STF_CONTRACT_SAL_ACTUAL_TOTAL_DB, ERS_STF_CONTRACT_SAL_BUDGET_TOTAL_DB,
      ERS_STF_CONTRACT_SAL_EARNED_TOTAL_DB, ERS_STF_OTHER_PROD_SAL_ACTUAL_TOTAL_DB,
      ERS_STF_OTHER_PROD_SAL_BUDGET_TOTAL_DB, ERS_STF_OTHER_PROD_SAL_EARNED_TOTAL_DB,
      ERS_STF_PROD_SAL_ACTUAL_TOTAL_DB, ERS_STF_PROD_SAL_BUDGET_TOTAL_DB, ERS_STF_PROD_SAL_FLEX_TOTAL_DB,
      ERS_STF_PROD_SAL_EARNED_TOTAL_DB, ERS_STF_NONPROD_SAL_ACTUAL_TOTAL_DB,
      ERS_STF_NONPROD_SAL_BUDGET_TOTAL_DB, ERS_STF_NONPROD_SAL_EARNED_TOTAL_DB,
      ERS_STF_NONPROD_SAL_FLEX_TOTAL_DB, ERS_STF_REG_SAL_ACTUAL_TOTAL_DB, ERS_STF_REG_SAL_BUDGET_TOTAL_DB,
      ERS_STF_REG_SAL_FLEX_TOTAL_DB, ERS_STF_OT_SAL_ACTUAL_TOTAL_DB, ERS_STF_OT_SAL_BUDGET_TOTAL_DB,
      ERS_STF_OT_SAL_EARNED_TOTAL_DB, ERS_STF_OT_SAL_FLEX_TOTAL_DB, ERS_STF_PROD_SAL_PCT_ACTUAL_TOTAL_DB,
      ERS_STF_PROD_SAL_PCT_BUDGET_TOTAL_DB, ERS_STF_PROD_SAL_PCT_FLEX_TOTAL_DB,
      ERS_STF_NONPROD_SAL_PCT_ACTUAL_TOTAL_DB, ERS_STF_NONPROD_SAL_PCT_BUDGET_TOTAL_DB,
      ERS_STF_NONPROD_SAL_PCT_FLEX_TOTAL_DB, ERS_STF_OT_SAL_PCT_ACTUAL_TOTAL_DB,
      ERS_STF_OT_SAL_PCT_BUDGET_TOTAL_DB, ERS_STF_OT_SAL_PCT_FLEX_TOTAL_DB,
      ERS_STF_SAL_ACTUAL_BUDGET_VARIANCE_DB, ERS_STF_SAL_ACTUAL_BUDGET_PCT_VARIANCE_DB,
      ERS_STF_SAL_ACTUAL_FLEX_VARIANCE_DB, ERS_STF_SAL_ACTUAL_FLEX_PCT_VARIANCE_DB,
      ERS_STF_SAL_FLEX_BUDGET_VARIANCE_DB, ERS_STF_SAL_FLEX_BUDGET_PCT_VARIANCE_DB,
      ERS_STF_SAL_ACTUAL_EARNED_VARIANCE_DB, ERS_STF_SAL_ACTUAL_EARNED_PCT_VARIANCE_DB,
      ERS_STF_PROD_SAL_ACTUAL_EARNED_VARIANCE_DB, ERS_STF_PROD_SAL_ACTUAL_EARNED_PCT_VARIANCE_DB,
      ERS_STF_PRIMARY_STAT_ACTUAL_TOTAL_DB, ERS_STF_PRIMARY_STAT_BUDGET_TOTAL_DB,
      ERS_STF_PRIMARY_STAT_FLEX_TOTAL_DB, ERS_STF_PROD_STAT_ACTUAL_TOTAL_DB,
      ERS_STF_PROD_STAT_EARNED_TOTAL_DB, ERS_STF_PROD_STAT_TARGET_TOTAL_DB,
      ERS_STF_HRS_ACTUAL_RATE_PROD_STAT_DB, ERS_STF_HRS_EARNED_RATE_PROD_STAT_DB,
      ERS_STF_HRS_ACTUAL_PROD_STAT_PER_HR_DB, ERS_STF_HRS_EARNED_PROD_STAT_PER_HR_DB,
      ERS_STF_HRS_TARGET_PROD_STAT_PER_HR_DB, ERS_STF_HRS_ACTUAL_PRIM_STAT_PER_HR_DB,
      ERS_STF_HRS_BUDGET_PRIM_STAT_PER_HR_DB, ERS_STF_HRS_FLEX_PRIM_STAT_PER_HR_DB,
      ERS_STF_HRS_ACTUAL_PROD_STAT_PER_PROD_HR_DB, ERS_STF_HRS_EARNED_PROD_STAT_PER_PROD_HR_DB,
      ERS_STF_HRS_TARGET_PROD_STAT_PER_PROD_HR_DB, ERS_STF_HRS_ACTUAL_PRIM_STAT_PER_PROD_HR_DB,
      ERS_STF_HRS_BUDGET_PRIM_STAT_PER_PROD_HR_DB, ERS_STF_HRS_FLEX_PRIM_STAT_PER_PROD_HR_DB,
      ERS_STF_PROD_HRS_ACTUAL_MINUS_OTHER_PER_PROD_STAT_DB,
      ERS_STF_PROD_HRS_EARNED_MINUS_OTHER_PER_PROD_STAT_DB,
      ERS_STF_PROD_HRS_ACTUAL_EARNED_MINUS_OTHER_PER_PROD_STAT_VARIANCE_DB,
      ERS_STF_PROD_HRS_ACTUAL_EARNED_MINUS_OTHER_PER_PROD_STAT_PCT_VARIANCE_DB,
      ERS_STF_PROD_ACTUAL_STAT_PER_HR_MINUS_OTHER_DB, ERS_STF_PROD_EARNED_STAT_PER_HR_MINUS_OTHER_DB,
      ERS_STF_HRS_ACTUAL_RATE_PRIMARY_STAT_DB, ERS_STF_HRS_BUDGET_RATE_PRIMARY_STAT_DB,
      ERS_STF_HRS_FLEX_RATE_PRIMARY_STAT_DB, ERS_STF_PROD_HRS_ACTUAL_RATE_PRIMARY_STAT_DB,
      ERS_STF_PROD_HRS_BUDGET_RATE_PRIMARY_STAT_DB, ERS_STF_PROD_HRS_FLEX_RATE_PRIMARY_STAT_DB,
      ERS_STF_PROD_HRS_ACTUAL_RATE_PROD_STAT_DB, ERS_STF_PROD_HRS_EARNED_RATE_PROD_STAT_DB,
      ERS_STF_PROD_HRS_TARGET_RATE_PROD_STAT_DB, ERS_STF_HRS_ACTUAL_BUDGET_RATE_VARIANCE_DB,
      ERS_STF_HRS_ACTUAL_FLEX_RATE_VARIANCE_DB, ERS_STF_HRS_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB,
      ERS_STF_HRS_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB, ERS_STF_PROD_HRS_ACTUAL_EARNED_RATE_VARIANCE_DB,
      ERS_STF_PROD_HRS_ACTUAL_EARNED_RATE_PCT_VARIANCE_DB, ERS_STF_SAL_ACTUAL_RATE_PRIMARY_STAT_DB,
      ERS_STF_SAL_BUDGET_RATE_PRIMARY_STAT_DB, ERS_STF_SAL_FLEX_RATE_PRIMARY_STAT_DB,
      ERS_STF_SAL_ACTUAL_RATE_PROD_STAT_DB, ERS_STF_SAL_EARNED_RATE_PROD_STAT_DB,
      ERS_STF_PROD_SAL_ACTUAL_RATE_PRIMARY_STAT_DB, ERS_STF_PROD_SAL_BUDGET_RATE_PRIMARY_STAT_DB,
      ERS_STF_PROD_SAL_FLEX_RATE_PRIMARY_STAT_DB, ERS_STF_PROD_SAL_ACTUAL_RATE_PROD_STAT_DB,
      ERS_STF_PROD_SAL_EARNED_RATE_PROD_STAT_DB, ERS_STF_SAL_ACTUAL_BUDGET_RATE_VARIANCE_DB,
      ERS_STF_SAL_ACTUAL_FLEX_RATE_VARIANCE_DB, ERS_STF_SAL_ACTUAL_BUDGET_RATE_PCT_VARIANCE_DB,
      ERS_STF_SAL_ACTUAL_FLEX_RATE_PCT_VARIANCE_DB, ERS_STF_SAL_ACTUAL_RATE_FTE_DB,
      ERS_STF_SAL_BUDGET_RATE_FTE_DB, ERS_STF_SAL_EARNED_RATE_FTE_DB, ERS_STF_SAL_FLEX_RATE_FTE_DB,
      ERS_STF_ACTUAL_AVG_WAGE_RATE_DB, ERS_STF_BUDGET_AVG_WAGE_RATE_DB, ERS_STF_EARNED_AVG_WAGE_RATE_DB,
      ERS_STF_FLEX_AVG_WAGE_RATE_DB, ERS_STF_LABOR_RATE_VAR_DB, ERS_STF_LABOR_EFF_VAR_DB,
      ERS_STF_LABOR_RATE_VAR_EARNED_DB, ERS_STF_LABOR_EFF_VAR_EARNED_DB, ERS_STF_PROD_INDEX_BUDGET_DB,
      ERS_STF_PROD_INDEX_EARNED_DB, ERS_STF_PROD_INDEX_MINUS_OTHER_PROD_BUDGET_DB,
      ERS_STF_PROD_INDEX_MINUS_OTHER_PROD_EARNED_DB, BUD_HOURS_TOTAL, BUD_HOURS_TOTAL_READONLY,
      BUD_HOURS_FIXED, BUD_HOURS_VAR_RATE, HOURS_BUDGET_VARIANCE, HOURS_BUDGET_PCT_VARIANCE, HOURS_VAR_RATE,
      BUD_STAFF_STAT_TOTAL_VOLUME, BUD_HOURS_JUSTIFICATIONS, BUD_HOURS_FORECAST_METHOD,
      BUD_HOURS_SPREAD_METHOD, BUD_HOURS_VARIABLE_AMOUNT, BUD_HOURS_PCT_VARIABLE, BUD_HOURS_PCT_FIXED,
      BUD_EMPLOYEE_HOURS_TOTAL, BUD_EMPLOYEE_FTE_TOTAL, BUD_EMPLOYEE_HOURS_VARIANCE,
      BUD_EMPLOYEE_HOURS_PCT_VARIANCE, BUD_EMPLOYEE_FTE_VARIANCE, BUD_EMPLOYEE_HOURS_JUSTIFICATIONS,
      BUD_EMPLOYEE_HOURS_JUSTIFICATIONS_ICON, BUD_EMPLOYEE_SALARIES_TOTAL, BUD_EMPLOYEE_SAL_BASE_SALARIES,
      BUD_EMPLOYEE_WAGE_RATE, BUD_EMPLOYEE_DIFFERENTIALS, BUD_EMPLOYEE_SAL_HOURS_TOTAL,
      BUD_EMPLOYEE_SAL_FTES_TOTAL, BUD_EMPLOYEE_RAISES, BUD_EMPLOYEE_SAL_PCT_RAISES, BUD_EMPLOYEE_HOURS_OTHER,
      BUD_EMPLOYEE_HOURS_PROD_NON_PROD, BUD_EMPLOYEE_FTES_OTHER, BUD_EMPLOYEE_FTES_PROD_NON_PROD,
      BUD_EMPLOYEE_SALARY_JUSTIFICATIONS, BUD_EMPLOYEE_SALARY_JUSTIFICATIONS_ICON,
      EMPLOYEE_SALARIES_BUDGET_VARIANCE, EMPLOYEE_SALARIES_BUDGET_PCT_VARIANCE,
      EMPLOYEE_BUD_WAGE_AVERAGE_RATE, EMPLOYEE_BUD_SAL_FTE_RATE, ERS_SALARIES_ACTUAL_TOTAL,
      ERS_SALARIES_BUDGET_TOTAL, ERS_SALARIES_ACTUAL_BUDGET_VARIANCE, ERS_SALARIES_ACTUAL_BUDGET_PCT_VARIANCE,
      BUD_CAL_DETAIL, BUD_SAL_BASE_SALARIES, BUD_SALARIES_TOTAL, BUD_WAGE_RATE, BUD_DIFFERENTIALS,
      BUD_SAL_HOURS_TOTAL, BUD_SAL_FTES_TOTAL, BUG_SAL_SALARIES_FIXED, BUG_SAL_SALARIES_VAR, BUD_RAISES,
      BUD_SAL_PCT_RAISES, BUD_HOURS_OTHER, BUD_HOURS_PROD_NON_PROD, BUD_FTES_OTHER, BUD_FTES_PROD_NON_PROD,
      BUD_HOURS_DISTRO_PERCENTS, SALARIES_BUDGET_VARIANCE, SALARIES_BUDGET_PCT_VARIANCE,
      BUD_WAGE_AVERAGE_RATE, BUD_SAL_FTE_RATE, ERS_FTE_ACTUAL_TOTAL, ERS_FTE_BUDGET_TOTAL,
      ERS_FTE_ACTUAL_BUDGET_VARIANCE, ERS_FTE_ACTUAL_BUDGET_PCT_VARIANCE, BUD_FTE_TOTAL,
      BUD_FTE_TOTAL_READONLY, BUD_FTE_FIXED, BUD_FTE_VARIABLE_AMOUNT, BUD_FTE_PCT_VARIABLE,
      FTE_BUDGET_VARIANCE, BUD_EMP_WAGE_RATE, BUD_SERVICELINE_ENCOUNTER_TOTAL,
      BUD_SERVICELINE_ENCOUNTER_VARIANCE, BUD_SERVICELINE_ENCOUNTER_PCT_VARIANCE,
      BUD_SERVICELINE_JUSTIFICATIONS, BUD_SERVICELINE_JUSTIFICATIONS_ICON,
      BUD_SERVICELINE_REIMBURSEMENT_TOTAL, BUD_SERVICELINE_REIMBURSEMENT_VARIANCE,
      BUD_SERVICELINE_REIMBURSEMENT_PCT_VARIANCE, BUD_SERVICELINE_REIMBURSEMENT_ENCOUNTERS,
      BUD_SERVICELINE_REIMBURSEMENT_GROSS_REVENUE, BUD_SERVICELINE_REIMBURSEMENT_RATE_ENCOUNTER,
      BUD_SERVICELINE_REIMBURSEMENT_PERCENT_CHARGE, BUD_SERVICELINE_REIMBURSEMENT_REVENUE_ENCOUNTER,
      BUD_SERVICELINE_REIMBURSEMENT_DEDUCTIONS, BUD_SERVICELINE_REIMBURSEMENT_DEDUCTION_ENCOUNTER,
      BUD_SERVICELINE_REIMBURSEMENT_JUSTIFICATIONS_ICON, BUD_SERVICELINE_CHARGE_VOL_TOTAL,
      BUD_SERVICELINE_CHARGE_VOL_VARIANCE, BUD_SERVICELINE_CHARGE_VOL_PCT_VARIANCE,
      BUD_SERVICELINE_CHARGE_VOL_ENCOUNTERS, BUD_SERVICELINE_CHARGE_VOL_JUSTIFICATIONS,
      BUD_SERVICELINE_CHARGE_VOL_JUSTIFICATIONS_ICON, BUD_SERVICELINE_CHARGE_VOL_VAR_QTY_ENC,
      BUD_SERVICELINE_CHGACT_STAT_FACTOR, BUD_SVC_LN_ENC_COUNT, BUD_SVC_LN_ENC_COUNT_VAR,
      BUD_SVC_LN_ENC_COUNT_PCT_VAR, BUD_SVC_LN_ENC_JUSTIF, BUD_SVC_LN_ENC_REV, BUD_SVC_LN_ENC_REV_PER_ENC,
      BUD_SVC_LN_ENC_REIMB, BUD_SVC_LN_ENC_REIMB_VAR, BUD_SVC_LN_ENC_REIMB_PCT_VAR,
      BUD_SVC_LN_ENC_REIMB_PER_ENC, BUD_SVC_LN_ENC_REIMB_PCT_CHARGES, BUD_SVC_LN_ENC_DEDUCTIONS,
      BUD_SVC_LN_ENC_DED_PER_ENC, BUD_SVC_LN_ENC_COST_FIXED, BUD_SVC_LN_ENC_COST_FIXED_PER_ENC,
      BUD_SVC_LN_ENC_COST_VARIABLE, BUD_SVC_LN_ENC_COST_VARIABLE_PER_ENC, BUD_SVC_LN_ENC_COST_TOTAL,
      BUD_SVC_LN_ENC_COST_TOTAL_PER_ENC, BUD_SVC_LN_ENC_COST_TOTAL_VAR, BUD_SVC_LN_ENC_COST_TOTAL_PCT_VAR,
      BUD_SVC_LN_ENC_NET_MARGIN, BUD_SVC_LN_ENC_NET_MARGIN_PER_ENC, BUD_SVC_LN_ENC_NET_MARGIN_VAR,
      BUD_SVC_LN_ENC_NET_MARGIN_PCT_VAR, BUD_SVC_LN_CHG_REV, BUD_SVC_LN_CHG_REV_VAR,
      BUD_SVC_LN_CHG_REV_PCT_VAR, BUD_SVC_LN_CHG_REV_PER_ENC, BUD_SVC_LN_CHG_COUNT, BUD_SVC_LN_CHG_COUNT_VAR,
      BUD_SVC_LN_CHG_COUNT_PCT_VAR, BUD_SVC_LN_CHG_JUSTIF, BUD_SVC_LN_CHG_COST_FIXED,
      BUD_SVC_LN_CHG_COST_VARIABLE, BUD_SVC_LN_CHG_COST_TOTAL, BUD_SVC_LN_CHG_COST_TOTAL_PER_ENC,
      BUD_SVC_LN_CHG_COST_FIXED_PER_UNIT, BUD_SVC_LN_CHG_COST_VARIABLE_PER_UNIT,
      BUD_SVC_LN_CHG_COST_TOTAL_PER_UNIT, BUD_SVC_LN_CHG_PRICE, BUD_SVC_LN_CHG_PER_ENC,
      BUD_SVC_LN_CHG_PER_ENC_VAR, BUD_SVC_LN_CHG_PER_ENC_PCT_VAR, BUD_EMP_SAL_TOTAL, BUD_EMP_HRS_TOTAL,
      BUD_EMP_HRS_OTHER, BUD_EMP_HRS_PROD_NON_PROD, BUD_EMP_SAL_DIFFERENTIAL, BUD_EMP_SAL_RAISES,
      BUD_EMP_SAL_BASE, BUD_EMP_HRS_JUSTIFICATION, BUD_EMP_SAL_RAISE_PERCENT, BUD_EMP_WGE_AVG_WGE_RATE,
      BUD_EMP_WGE_BASE_WGE_RATE, BUD_EMP_FTE_DIVISOR, BUD_EMP_FTE_TOTAL, BUD_EMP_FTE_PROD_NON_PROD,
      BUD_EMP_FTE_OTHER, BUD_EMP_FTE_CHANGE_VAR, BUD_EMP_HRS_CHANGE_VAR, BUD_EMP_HRS_PCT_CHANGE,
      BUD_EMP_SAL_CHANGE_VAR, BUD_EMP_SAL_PCT_CHANGE, BUD_EMP_SAL_SALARIES_FTE, JOURNAL_DETAIL_ID,
      JOURNAL_DETAIL_DESCRIPTION, JOURNAL_DETAIL_AMOUNT, JOURNAL_DETAIL_REVERSAL_DATE,
      JOURNAL_DETAIL_TRANSACTION_DATE, JE_UDF_TEXT1, JE_UDF_TEXT2, JE_UDF_TEXT3, JE_UDF_TEXT4, JE_UDF_TEXT5,
      JE_UDF_TEXT6, JE_UDF_TEXT7, JE_UDF_TEXT8, JE_UDF_TEXT9, JE_UDF_TEXT10, JE_UDF_FLOAT1, JE_UDF_FLOAT2,
      JE_UDF_FLOAT3, JE_UDF_FLOAT4, JE_UDF_INT1, JE_UDF_INT2, JE_UDF_INT3, JE_UDF_INT4, JE_UDF_DATE1,
      JE_UDF_DATE2, JE_UDF_DATE3, JE_UDF_DATE4, ACCOUNT_PAYABLE_INVOICE_NUMBER, ACCOUNT_PAYABLE_DESCRIPTION,
      ACCOUNT_PAYABLE_AMOUNT, ACCOUNT_PAYABLE_VENDOR, ACCOUNT_PAYABLE_TRANSACTION_DATE, AP_UDF_TEXT1,
      AP_UDF_TEXT2, AP_UDF_TEXT3, AP_UDF_TEXT4, AP_UDF_TEXT5, AP_UDF_TEXT6, AP_UDF_TEXT7, AP_UDF_TEXT8,
      AP_UDF_TEXT9, AP_UDF_TEXT10, AP_UDF_FLOAT1, AP_UDF_FLOAT2, AP_UDF_FLOAT3, AP_UDF_FLOAT4, AP_UDF_INT1,
      AP_UDF_INT2, AP_UDF_INT3, AP_UDF_INT4, AP_UDF_DATE1, AP_UDF_DATE2, AP_UDF_DATE3, AP_UDF_DATE4,
      KI_ACTUAL, KI_BUDGET, KI_BENCHMARK, KI_TARGET_ONE, KI_ACTUAL_TARGET_ONE_VARIANCE,
      KI_ACTUAL_BUDGET_VARIANCE, KI_ACTUAL_BENCHMARK_VARIANCE, KI_ACTUAL_TARGET_ONE_PCT_VARIANCE,
      KI_ACTUAL_BUDGET_PCT_VARIANCE, KI_ACTUAL_BENCHMARK_PCT_VARIANCE, KI_TIME_PERIOD_VARIANCE,
      KI_TIME_PERIOD_PCT_VARIANCE, ENT_CODE, ENT_DESC, ENT_COL_LABEL, ENT_TYPE, ENT_STREET1, ENT_STREET2,
      ENT_CITY, ENT_STATE, ENT_ZIP, ENT_COUNTY, ENT_COUNTRY, ENT_PHONE, ENT_NPI, CS_ENT_CODE, CS_ENT_DESC,
      CS_ENT_COL_LABEL, CS_ENT_TYPE, CS_ENT_STREET1, CS_ENT_STREET2, CS_ENT_CITY, CS_ENT_STATE, CS_ENT_ZIP,
      CS_ENT_COUNTY, CS_ENT_COUNTRY, CS_ENT_PHONE, CS_ENT_NPI, ENT_UDF_TEXT1, ENT_UDF_TEXT2, ENT_UDF_TEXT3,
      ENT_UDF_TEXT4, ENT_UDF_TEXT5, ENT_UDF_TEXT6, ENT_UDF_TEXT7, ENT_UDF_TEXT8, ENT_UDF_TEXT9,
      ENT_UDF_TEXT10, ENT_UDF_FLOAT1, ENT_UDF_FLOAT2, ENT_UDF_FLOAT3, ENT_UDF_FLOAT4, ENT_UDF_INT1,
      ENT_UDF_INT2, ENT_UDF_INT3, ENT_UDF_INT4, CS_ENT_UDF_TEXT1, CS_ENT_UDF_TEXT2, CS_ENT_UDF_TEXT3,
      CS_ENT_UDF_TEXT4, CS_ENT_UDF_TEXT5, CS_ENT_UDF_TEXT6, CS_ENT_UDF_TEXT7, CS_ENT_UDF_TEXT8,
      CS_ENT_UDF_TEXT9, CS_ENT_UDF_TEXT10, CS_ENT_UDF_FLOAT1, CS_ENT_UDF_FLOAT2, CS_ENT_UDF_FLOAT3,
      CS_ENT_UDF_FLOAT4, CS_ENT_UDF_INT1, CS_ENT_UDF_INT2, CS_ENT_UDF_INT3, CS_ENT_UDF_INT4, DEPT_CODE,
      DEPT_DESC, DEPT_COL_LABEL, DEPT_PRIM_STAT, DEPT_PRIM_STAT_DEPT, DEPT_PROD_STAT, DEPT_PROD_STAT_DEPT,
      UDF_TEXT1, UDF_TEXT2, UDF_TEXT3, UDF_TEXT4, UDF_TEXT5, UDF_TEXT6, UDF_TEXT7, UDF_TEXT8, UDF_TEXT9,
      UDF_TEXT10, UDF_FLOAT1, UDF_FLOAT2, UDF_FLOAT3, UDF_FLOAT4, UDF_INT1, UDF_INT2, UDF_INT3, UDF_INT4,
      CS_DEPT_CODE, CS_DEPT_DESC, CS_DEPT_COL_LABEL, CS_DEPT_PRIM_STAT, CS_DEPT_PRIM_STAT_DEPT,
      CS_DEPT_PROD_STAT, CS_DEPT_PROD_STAT_DEPT, CS_UDF_TEXT1, CS_UDF_TEXT2, CS_UDF_TEXT3, CS_UDF_TEXT4,
      CS_UDF_TEXT5, CS_UDF_TEXT6, CS_UDF_TEXT7, CS_UDF_TEXT8, CS_UDF_TEXT9, CS_UDF_TEXT10, CS_UDF_FLOAT1,
      CS_UDF_FLOAT2, CS_UDF_FLOAT3, CS_UDF_FLOAT4, CS_UDF_INT1, CS_UDF_INT2, CS_UDF_INT3, CS_UDF_INT4,
      ACCT_CODE, ACCT_DESC, ACCT_COL_LABEL, ACCT_TYPE, ACCT_CATG, CS_ACCT_CODE, CS_ACCT_DESC,
      CS_ACCT_COL_LABEL, CS_ACCT_TYPE, CS_ACCT_CATG, STAT_CODE, STAT_DESC, STAT_COL_LABEL, STAT_PAT_TYPE,
      CS_STAT_CODE, CS_STAT_DESC, CS_STAT_COL_LABEL, CS_STAT_PAT_TYPE, JOB_CODE_CODE, JOB_CODE_DESC,
      JOB_CODE_COL_LABEL, JOB_CODE_TYPE, JOB_CODE_ACCT, CS_JOB_CODE_CODE, CS_JOB_CODE_DESC,
      CS_JOB_CODE_COL_LABEL, CS_JOB_CODE_TYPE, CS_JOB_CODE_ACCT, PAY_TYPE_CODE, PAY_TYPE_DESC,
      PAY_TYPE_COL_LABEL, PAY_TYPE_TYPE_HOUR, PAY_TYPE_ACCUMULATE, PAY_TYPE_ACCT, CS_PAY_TYPE_CODE,
      CS_PAY_TYPE_DESC, CS_PAY_TYPE_COL_LABEL, CS_PAY_TYPE_TYPE_HOUR, CS_PAY_TYPE_ACCUMULATE,
      CS_PAY_TYPE_ACCT, BUD_GL_TOTAL_DB, BUD_GL_BASE_TOTAL_DB, BUD_GL_FIXED_DB, BUD_GL_PCT_FIXED_DB,
      BUD_GL_VARIABLE_AMOUNT_DB, BUD_GL_PCT_VARIABLE_DB, BUD_GL_INFLATION_AMOUNT_DB,
      BUD_GL_INFLATION_PERCENT_DB, BUD_REV_PRICE_CHANGE_AMOUNT_DB, BUD_REV_PRICE_CHANGE_PERCENT_DB,
      BUD_GL_FORECAST_METHOD_DB, BUD_GL_SPREAD_METHOD_DB, BUD_GL_VAR_RATE_UNIT_DB, BUD_GL_STAT_TOTAL_DB,
      BUD_GL_VAR_RATE_CALCD_DB, BUD_GL_PRIMARY_STAT_TOTAL_DB, BUD_GL_PRIMARY_IP_STAT_TOTAL_DB,
      BUD_GL_PRIMARY_OP_STAT_TOTAL_DB, BUD_GL_VAR_RATE_PRIMARY_STAT_DB, BUD_GL_BUDGET_VARIANCE_DB,
      BUD_GL_BUDGET_PCT_VARIANCE_DB, BUD_STAT_TOTAL_DB, BUD_STAT_FORECAST_METHOD_DB,
      BUD_STAT_SPREAD_METHOD_DB, BUD_STAT_BUDGET_VARIANCE_DB, BUD_STAT_BUDGET_PCT_VARIANCE_DB,
      BUD_HOURS_TOTAL_DB, BUD_HOURS_FIXED_DB, BUD_HOURS_PCT_FIXED_DB, BUD_HOURS_VARIABLE_AMOUNT_DB,
      BUD_HOURS_PCT_VARIABLE_AMOUNT_DB, BUD_HOURS_STAT_TOTAL_DB, BUD_HOURS_VAR_RATE_UNIT_DB,
      BUD_HOURS_VAR_RATE_CALCD_DB, BUD_HOURS_FORECAST_METHOD_DB, BUD_HOURS_SPREAD_METHOD_DB,
      BUD_HOURS_BUDGET_VARIANCE_DB, BUD_HOURS_BUDGET_PCT_VARIANCE_DB, BUD_FTES_TOTAL_DB, BUD_FTES_FIXED_DB,
      BUD_FTES_VARIABLE_AMOUNT_DB, BUD_FTES_BUDGET_VARIANCE_DB, BUD_SAL_TOTAL_DB, BUD_SAL_BASE_TOTAL_DB,
      BUD_SAL_DIFFERENTIAL_DB, BUD_SAL_RAISE_DB, BUD_SAL_RAISE_PERCENT_DB, BUD_SAL_BUDGET_VARIANCE_DB,
      BUD_SAL_BUDGET_PCT_VARIANCE_DB, BUD_WAGE_AVG_RATE_DB, BUD_WAGE_BASE_RATE_DB,
      BUD_STAFF_PRIMARY_STAT_TOTAL_DB, BUD_SAL_VAR_RATE_UNIT_DB, BUD_SAL_VAR_RATE_CALCD_DB
  };

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Measure> getAllMeasures() {
    List<Measure> msrs = new ArrayList<Measure>();
    msrs.addAll(Arrays.asList(ALL_MSRS));
    return msrs;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Measure getMeasureByCode(String mCode) {
    List<Measure> msrs = getAllMeasures();
    Measure retMeasure = null;
    for (Measure measure : msrs) {
      if (measure.getCode().equals(mCode)) {
        retMeasure = measure;
        break;
      }
    }
    return retMeasure;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Measure> getDomainAreaMeasures(@SuppressWarnings("squid:S1172") String area) {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Measure> getMeasureByReportType(ReportType type, List<ReportSubType> subTypes) {
    List<Measure> retList = new ArrayList<Measure>();
    switch (type) {
      case ERS_GENERAL_LEDGER:
        retList.addAll(Arrays.asList(ERS_GL_MEASURES));
        break;
      case BUD_GENERAL_LEDGER:
        retList.addAll(Arrays.asList(BUD_GL_MEASURES));
        break;
      case ERS_VOLUME:
        retList.addAll(Arrays.asList(ERS_STAT_MEASURES));
        break;
      case BUD_VOLUME:
        retList.addAll(Arrays.asList(BUD_STAT_MEASURES));
        break;
      case ERS_STAFFING:
        retList.addAll(Arrays.asList(ERS_HOURS_MEASURES));
        retList.addAll(Arrays.asList(ERS_FTE_MEASURES));
        retList.addAll(Arrays.asList(ERS_SALARY_MEASURES));
        break;
      case BUD_STAFFING:
        retList.addAll(Arrays.asList(BUD_HOURS_MEASURES));
        retList.addAll(Arrays.asList(BUD_FTE_MEASURES));
        break;
      case BUD_SALARY:
        retList.addAll(Arrays.asList(BUD_SALARIES_MEASURES));
        break;
      case BUD_GL_REVENUE:
        retList.addAll(Arrays.asList(BUD_GL_MEASURES));
        break;
      case JOURNAL_ENTRY_DETAIL:
        retList.addAll(Arrays.asList(JOURNAL_DETAIL_MEASURES));
        break;
      case ACCOUNTS_PAYABLE:
        retList.addAll(Arrays.asList(ACCOUNTS_PAYABLE_MEASURES));
        break;
      case KEY_INDICATORS:
        retList.addAll(Arrays.asList(KI_MEASURES));
        break;
      case ENTITY:
        retList.addAll(Arrays.asList(ENTITY_MEASURES));
        break;
      case DEPARTMENT:
        retList.addAll(Arrays.asList(DEPARTMENT_MEASURES));
        break;
      case DEPARTMENT_CS:
        retList.addAll(Arrays.asList(DEPARTMENT_CS_MEASURES));
        break;
      case ACCOUNT:
        retList.addAll(Arrays.asList(ACCOUNT_MEASURES));
        break;
      case ACCOUNT_CS:
        retList.addAll(Arrays.asList(ACCT_CS_MEASURES));
        break;
      case STATISTIC:
        retList.addAll(Arrays.asList(STATISTIC_MEASURES));
        break;
      case STATISTIC_CS:
        retList.addAll(Arrays.asList(STAT_CS_MEASURES));
        break;
      case JOB_CODE:
        retList.addAll(Arrays.asList(JOB_CODE_MEASURES));
        break;
      case JOB_CODE_CS:
        retList.addAll(Arrays.asList(JOB_CODE_CS_MEASURES));
        break;
      case PAY_TYPE:
        retList.addAll(Arrays.asList(PAY_TYPE_MEASURES));
        break;
      case PAY_TYPE_CS:
        retList.addAll(Arrays.asList(PAY_TYPE_CS_MEASURES));
        break;
      case BUD_GENERAL_LEDGER_DB:
        retList.addAll(Arrays.asList(BUD_GL_DB_MEASURES));
        break;
      case BUD_STATISTIC_DB:
        retList.addAll(Arrays.asList(BUD_STAT_DB_MEASURES));
        break;
      case BUD_STAFFING_DB:
        retList.addAll(Arrays.asList(BUD_STAFFING_DB_MEASURES));
        break;
      case BUD_REVENUE_DB:
        retList.addAll(Arrays.asList(BUD_REV_DB_MEASURES));
        break;
      case BUD_GENERAL_LEDGER_MO_DB:
        retList.addAll(Arrays.asList(BUD_GL_MO_DB_MEASURES));
        break;
      case BUD_STATISTIC_MO_DB:
        retList.addAll(Arrays.asList(BUD_STAT_MO_DB_MEASURES));
        break;
      case BUD_STAFFING_MO_DB:
        retList.addAll(Arrays.asList(BUD_STAFFING_MO_DB_MEASURES));
        break;
      case BUD_REVENUE_MO_DB:
        retList.addAll(Arrays.asList(BUD_REV_MO_DB_MEASURES));
        break;
      case BUD_ENCOUNTER_VOLUME:
        retList.addAll(Arrays.asList(BUD_SERVICELINE_ENCOUNTER_MEASURES));
        break;
      case BUD_SVC_LINE_ENCOUNTER:
        retList.addAll(Arrays.asList(BUD_SVC_LN_ENC_RPT_MEASURES));
        break;
      case BUD_SVC_LINE_CHARGE:
        retList.addAll(Arrays.asList(BUD_SVC_LN_CHG_RPT_MEASURES));
        break;  
      case BUD_CHARGE_VOLUME:
        retList.addAll(Arrays.asList(BUD_SERVICELINE_CHARGE_VOL_MEASURES));
        break;
      case BUD_REIMBURSEMENT:
        retList.addAll(Arrays.asList(BUD_SERVICELINE_REIMBURSEMENT_MEASURES));
        break;
      case BUD_EMPLOYEE_HOURS:
        retList.addAll(Arrays.asList(BUD_EMP_HOURS_MEASURES));
        break;
      case BUD_EMPLOYEE_SALARY:
        retList.addAll(Arrays.asList(BUD_EMP_SALARIES_MEASURES));
        break;
      case ERS_STF_EMPLOYEE:
        retList.addAll(Arrays.asList(BUD_EMP_RPT_MEASURES));
        break;
      default:
        retList = getAllMeasures();
        break;
    }
    return filterMeasureListBySubType(retList, subTypes);
  }

  private List<Measure> filterMeasureListBySubType(List<Measure> measures, List<ReportSubType> subTypes) {
    if (subTypes != null && !subTypes.isEmpty()) {
      for (ReportSubType subType : subTypes) {
        switch (subType) {
          case WRITEABLE_DATA_SET:
            for (Measure relativeMeasure : RELATIVE_DATA_SET_MEASURES) {
              measures.remove(relativeMeasure);
            }
            break;
          case RELATIVE_DATA_SET:
            for (Measure writeableMeasure : WRITEABLE_DATA_SET_MEASURES) {
              measures.remove(writeableMeasure);
            }
            break;
          case NUMERIC_ONLY:
            for (Measure textMeasure : TEXT_MEASURES) {
              measures.remove(textMeasure);
            }
            break;
          case WORKSHEET:
            for (Measure reportMeasure : REPORT_ONLY_MEASURES) {
              measures.remove(reportMeasure);
            }
            break;
          case REPORT:
            for (Measure worksheetMeasure : WORKSHEET_ONLY_MEASURES) {
              measures.remove(worksheetMeasure);
            }
            break;
          case NON_WAGE:
            for (Measure revenueMeasure : REVENUE_ONLY_MEASURES) {
              measures.remove(revenueMeasure);
            }
            break;
          case REVENUE:
            for (Measure nonWageMeasure : NON_WAGE_ONLY_MEASURES) {
              measures.remove(nonWageMeasure);
            }
            break;
          default:
            break;
        }
      }
      return measures;
    } else {
      return measures;
    }
  }

}
