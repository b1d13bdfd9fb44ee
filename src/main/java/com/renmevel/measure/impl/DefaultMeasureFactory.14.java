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
	
	private static final DimensionDescriptor[] KI_DDESCR = { new DimDescr(DimensionsEnum.TIME, GranularityEnum.DAILY), new DimDescr(DimensionsEnum.KEY_STATISTIC) };
	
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

	private final static DimensionDescriptor[] ENTITY_DDESCR = { new DimDescr(DimensionsEnum.ENTITY) };
	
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
	
}
