/*
 * Lists the value types used by attributes and results. Each type has a short code, the Java class
 * name of its values and a java.sql.Types code, and the two date kinds also carry a parse format.
 * Static lookups find a constant by short code or by class-name suffix, defaulting to ObjectType.
 * parseStringValue turns text into a typed value chosen by short code.
 */
package com.renmevel.rules.domain;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.workflow.toolkit.Utility;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.Date;

/**
 * <code>Class description: This class represents different data type used in attributes,criterion, results, amounts, etces. </code>
 * 
 */
public enum DataType
{
	StringType("S", "java.lang.String", Types.VARCHAR),
	IntegerType("I", "java.lang.Integer", Types.INTEGER),
	LongType("L", "java.lang.Long", Types.BIGINT),
	DoubleType("D", "java.lang.Double", Types.DOUBLE),
	/**
	 * Float values map to SQL DOUBLE, as do the currency, percent and statistic kinds.
	 */
	FloatType("F", "java.lang.Float", Types.DOUBLE),
	TimeStampType("TS", "java.sql.Timestamp", Types.TIMESTAMP, "MM-dd-yyyy"),
	DateType("TD", "java.util.Date", Types.DATE,"MM-dd-yyyy"),
	ObjectType("O", "java.lang.Object", Types.JAVA_OBJECT),
	BooleanType("B","java.lang.Boolean", Types.BOOLEAN),
	/**
	 * Numeric values map to SQL VARCHAR.
	 */
	NumericType("N","com.renmevel.numerics.AbstractNumber", Types.VARCHAR),
	CurrencyType("C","com.renmevel.numerics.MoneyQuantity", Types.DOUBLE), 
	PercentType("P","com.renmevel.numerics.Percentage", Types.DOUBLE),
	StatisicType("Q","com.renmevel.numerics.StatisticQuantity", Types.DOUBLE),
	DimensionType("DIM", "com.renmevel.domain.DimensionsEnum", Types.JAVA_OBJECT);


	
	/**
	 * The short code, such as "TS", that getDataTypeByName and parseStringValue match against.
	 */
	private String name;
	/**
	 * Only the four-argument constructor sets this, so it is null for every kind except
	 * TimeStampType and DateType.
	 */
	private String defaultFormat=null;
	
	
	private String javaType;
	/**
	 * This field indicates the sql type for the attribute type.
	 */
	private int javaSqlType;

	private DataType(String name, String javaType, int sqlType)
	{
		setName(name);
		setJavaType(javaType);
		setJavaSqlType(sqlType);
	}
	
	private DataType(String name, String javaType, int sqlType, String defaultFormat)
	{
		setName(name);
		setJavaType(javaType);
		setJavaSqlType(sqlType);
		setDefaultFormat(defaultFormat);
	}

	public int getJavaSqlType() {
		return javaSqlType;
	}

	/**
	 * Enum constants are shared singletons, so a change made here applies to every user of that
	 * constant in the JVM.
	 */
	public void setJavaSqlType(int javaSqlType) {
		this.javaSqlType = javaSqlType;
	}
	
	

	public String getDefaultFormat() {
		return defaultFormat;
	}

	private void setDefaultFormat(String defaultFormat) {
		this.defaultFormat = defaultFormat;
	}

	public String getName()
	{
		return name;
	}

	private void setName(String name)
	{
		this.name = name;
	}

	public String getJavaType() {
		return javaType;
	}

	public void setJavaType(String javaType) {
		this.javaType = javaType;
	}


	
	public static DataType getDataTypeByName(String name)
	{
		// Matches the short code exactly. A null code gives null, while any unlisted code,
		// including N, C, P and Q, falls through to ObjectType.
		if (name==null) return null;
		if(name.equals(StringType.getName()))
		{
			return StringType;

		}
		else if(name.equals(FloatType.getName()))
		{
			return FloatType;
		}
		else if(name.equals(IntegerType.getName()))
		{
			return IntegerType;
		}
		else if(name.equals(LongType.getName()))
		{
			return LongType;
		}
		else if(name.equals(DoubleType.getName()))
		{
			return DoubleType;
		}
		else if(name.equals(TimeStampType.getName()))
		{
			return TimeStampType;
		}
		else if(name.equals(DateType.getName()))
		{
			return DateType;
		}
		else if(name.equals(ObjectType.getName()))
		{
			return ObjectType;
		}
		else if(name.equals(DimensionType.getName()))
		{
			return DimensionType;
		}
		else if(name.equals(BooleanType.getName()))
		{
			return BooleanType;
		}
		
		
		
		return ObjectType;
	}
	
	public static DataType getDataTypeEnum(String javaType)
	{
		// Matches by suffix of the Java class name, so "Integer" and "java.lang.Integer" both give
		// IntegerType. The tests run in the listed order and the first hit wins.
		if(StringType.javaType.endsWith(javaType))
		{
			return StringType;
		}
		else if(FloatType.javaType.endsWith(javaType))
		{
			return FloatType;
		}
		else if(IntegerType.javaType.endsWith(javaType))
		{
			return IntegerType;
		}
		else if(LongType.javaType.endsWith(javaType))
		{
			return LongType;
		}
		else if(DoubleType.javaType.endsWith(javaType))
		{
			return DoubleType;
		}
		else if(TimeStampType.javaType.endsWith(javaType))
		{
			return TimeStampType;
		}
		else if(DateType.javaType.endsWith(javaType))
		{
			return DateType;
		}
		else if (javaType != null && DimensionsEnum.getDimensionsEnum(javaType)!=null) {
			return DimensionType;
		}
		else if(BooleanType.javaType.endsWith(javaType))
		{
			return BooleanType;
		}
		
		
		return ObjectType;
	}
	

	
	/**
	 * A static method to get a object of the attribute.
	 * @param dataType
	 * @param strValue -- The string value of the attribute.
	 * @return
	 */
	public static Object parseStringValue(String dataType,String strValue) throws ParseException
	{

		// dataType is a short code and must be non-null. For example, "I" with "42" yields Integer
		// 42, and malformed numbers throw NumberFormatException.
		if(dataType.equals(FloatType.getName()))
		{
			return Float.parseFloat(strValue);
		}
		else if(dataType.equals(IntegerType.getName()))
		{
			return Integer.parseInt(strValue);
		}
		else if(dataType.equals(LongType.getName()))
		{
			return Long.parseLong(strValue);
		}
		else if(dataType.equals(DoubleType.getName()))
		{
			return Double.parseDouble(strValue);
		}
		else if(dataType.equals(TimeStampType.getName()))
		{
			// Both date kinds parse with MM-dd-yyyy; the timestamp kind rewraps the parsed Date's
			// milliseconds as a Timestamp.
			Date dt = Utility.stringDateToDate(strValue,TimeStampType.getDefaultFormat());

			long time = dt.getTime();
			return new Timestamp(time);
		}
		else if(dataType.equals(DateType.getName()))
		{
			return Utility.stringDateToDate(strValue,DateType.getDefaultFormat());
		}
		
		// Any other code, including S, returns the text unchanged.
		return strValue;
	}

	private static String toStringValue(String dataType,Object objValue)
	{

		if(dataType.equals(FloatType.getName()))
		{
			return objValue.toString();
		}
		else if(dataType.equals(DoubleType.getName()))
		{
			return objValue.toString();
		}
		else if(dataType.equals(IntegerType.getName()))
		{
			return objValue.toString();
		}
		else if(dataType.equals(LongType.getName()))
		{
			return objValue.toString();
		}
		else if(dataType.equals(TimeStampType.getName()))
		{
			// For the timestamp kind the value must already be a Timestamp, while for DateType any
			// Date is converted first.
			Timestamp ts = (Timestamp)objValue;
			return Utility.dateToStringFormat(ts, TimeStampType.getDefaultFormat());
		}
		else if(dataType.equals(DateType.getName()))
		{
			Timestamp ts = new Timestamp(((Date)objValue).getTime());

			return Utility.dateToStringFormat(ts, DateType.getDefaultFormat());
		}
		
		return objValue.toString();
	}
	 
	
}
