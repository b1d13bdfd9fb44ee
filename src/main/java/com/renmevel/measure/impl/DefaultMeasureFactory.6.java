package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory
{
	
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
	

}
