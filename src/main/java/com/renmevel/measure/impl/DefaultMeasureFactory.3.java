package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.GranularityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory
{
	
	// ERS dimensions map
	private static final DimensionDescriptor[] ERS_STAT_DDESCR = {
		new DimDescr(DimensionsEnum.TIME, GranularityEnum.BIWEEKLY),
		new DimDescr(DimensionsEnum.ENTITY),
		new DimDescr(DimensionsEnum.DEPARTMENT),
		new DimDescr(DimensionsEnum.STATISTIC)
	};


	// for the ERS Stats report: actual/budget totals and their % variance ==================
	public static final Measure  ERS_STAT_ACTUAL_TOTAL
		= new BasicMeasure("ERS_STAT_ACTUAL_TOTAL", "Stat-Actual-Total", "Actual", 
							Arrays.asList(ERS_STAT_DDESCR), AdditivityEnum.ADDITIVE );

	public static final Measure ERS_STAT_BUDGET_TOTAL
		= new BasicMeasure("ERS_STAT_BUDGET_TOTAL", "Stat-Budget-Total", "Budget", 
							Arrays.asList(ERS_STAT_DDESCR), AdditivityEnum.ADDITIVE );
	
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
}
