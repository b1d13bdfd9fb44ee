package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory {


	//dimension descriptor sets
	private static final DimensionDescriptor[] DEPT_CODESET_DDESCR = {
		new DimDescr(DimensionsEnum.CODE_SET),
		new DimDescr(DimensionsEnum.DEPARTMENT)};
	
	private static final DimensionDescriptor[] ACCOUNT_DDESCR = {
		new DimDescr(DimensionsEnum.ENTITY),
		new DimDescr(DimensionsEnum.ACCOUNT)};
	private static final DimensionDescriptor[] ACCT_CODESET_DDESCR = {
		new DimDescr(DimensionsEnum.CODE_SET),
		new DimDescr(DimensionsEnum.ACCOUNT)};
	
	private static final DimensionDescriptor[] STATISTIC_DDESCR = {
		new DimDescr(DimensionsEnum.ENTITY),
		new DimDescr(DimensionsEnum.STATISTIC)};

	private static final DimensionDescriptor[] STAT_CODESET_DDESCR = {
		new DimDescr(DimensionsEnum.CODE_SET),
		new DimDescr(DimensionsEnum.STATISTIC)};
	
	private static final DimensionDescriptor[] JOB_CODE_DDESCR = {
		new DimDescr(DimensionsEnum.ENTITY),
		new DimDescr(DimensionsEnum.JOB_CODE)};
	private static final DimensionDescriptor[] JOB_CODE_CODESET_DDESCR = {
		new DimDescr(DimensionsEnum.CODE_SET),
		new DimDescr(DimensionsEnum.JOB_CODE)};
	
	private static final DimensionDescriptor[] PAY_TYPE_DDESCR = {
		new DimDescr(DimensionsEnum.ENTITY),
		new DimDescr(DimensionsEnum.PAY_TYPE)};
	private static final DimensionDescriptor[] PAY_TYPE_CODESET_DDESCR = {
		new DimDescr(DimensionsEnum.CODE_SET),
		new DimDescr(DimensionsEnum.PAY_TYPE)};
	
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
	
	
}
