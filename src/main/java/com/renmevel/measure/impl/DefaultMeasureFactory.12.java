package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import com.renmevel.measure.MeasureSubType;
import java.util.Arrays;

/**
 * Factory of Measure Instances
 */
public class DefaultMeasureFactory implements MeasureFactory {	
	//============================= BUDGET FTE MEASURES ===============================//
	public static final Measure BUD_FTE_TOTAL = new BasicMeasure("BUD_FTE_TOTAL", "FTEs-Total", "Total FTEs", Arrays.asList(STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
	public static final Measure BUD_FTE_FIXED = new BasicMeasure("BUD_FTE_FIXED", "FTEs-Fixed", "Fixed FTEs", Arrays.asList(STAFF_MONTHLY_DDESCR), AdditivityEnum.ADDITIVE, true);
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
}
