package com.renmevel.measure.impl;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EntryType;
import com.renmevel.measure.AdditivityEnum;
import com.renmevel.measure.DimensionDescriptor;
import com.renmevel.measure.Measure;
import com.renmevel.measure.MeasureFactory;
import java.util.Arrays;

public class DefaultMeasureFactory implements MeasureFactory {

	private static final DimensionDescriptor[] ENTITY_DDESCR = new DimensionDescriptor[] { new DimDescr(
			DimensionsEnum.ENTITY) };
	private static final DimensionDescriptor[] DEPARTMENT_DDESCR = new DimensionDescriptor[] {
			new DimDescr(DimensionsEnum.ENTITY), new DimDescr(DimensionsEnum.DEPARTMENT) };
	private static final DimensionDescriptor[] DEPT_CODESET_DDESCR = new DimensionDescriptor[] {
			new DimDescr(DimensionsEnum.CODE_SET), new DimDescr(DimensionsEnum.DEPARTMENT) };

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

}
