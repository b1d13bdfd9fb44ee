package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import com.renmevel.measure.MeasureSubType;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory {
    // Budgeting Measures (BUD)
    public static final Measure BUD_GL_TOTAL_DB      = new PropertyMeasure("BUD_GL_TOTAL_DB",   "GL-Total","Total", Arrays.asList(GL_MONTHLY_DDESCR),
	    AdditivityEnum.ADDITIVE, "TotalAmount", EntryType.NUMERIC
    );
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
    

}
