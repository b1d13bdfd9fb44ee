package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.GranularityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import com.renmevel.measure.MeasureSubType;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory {

    private static final DimensionDescriptor[] ERS_GL_MONTHLY_DDESCR =
            { 
                new DimDescr(DimensionsEnum.TIME, GranularityEnum.MONTHLY),
                new DimDescr(DimensionsEnum.ENTITY),
                new DimDescr(DimensionsEnum.DEPARTMENT),
                new DimDescr(DimensionsEnum.ACCOUNT) 
            };

    private static final DimensionDescriptor[] ERS_STAT_DDESCR =
            { 
                new DimDescr(DimensionsEnum.TIME, GranularityEnum.BIWEEKLY),
                new DimDescr(DimensionsEnum.ENTITY),
                new DimDescr(DimensionsEnum.DEPARTMENT),
                new DimDescr(DimensionsEnum.STATISTIC) 
            }; 

    ///////////////////////
    ///// ERS GL Measures
    ///////////////////////
    public static final Measure ERS_GL_ACTUAL_TOTAL =
            new BasicMeasure("ERS_GL_ACTUAL_TOTAL", "GL-Actual-Total",
                    "Actual", Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE);
    public static final Measure ERS_GL_BUDGET_TOTAL =
            new BasicMeasure("ERS_GL_BUDGET_TOTAL", "GL-Budget-Total",
                    "Budget", Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE);
    public static final Measure ERS_GL_FLEX_TOTAL =
            new BasicMeasure("ERS_GL_FLEX_TOTAL", "GL-Flexed-Total",
                    "Flexed", Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE);
    public static final Measure ERS_GL_PROJ_TOTAL =
            new BasicMeasure("ERS_GL_PROJ_TOTAL", "GL-Projected-Total",
                    "Projected", Arrays.asList(ERS_GL_MONTHLY_DDESCR),
                    AdditivityEnum.ADDITIVE);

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

}
