package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.GranularityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import java.util.Arrays;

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

}
