package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory {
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
}
