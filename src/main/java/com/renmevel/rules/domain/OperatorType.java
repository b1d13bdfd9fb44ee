package com.renmevel.rules.domain;

/**
 * Group all kinds of operators into a few types.
 * 
 */
public enum OperatorType {
	TEXT, CONJUNCTION, NUMERIC, DATE, BOOLEAN, FAMILY, PICKLIST, FACT;

	/**
	 * Get the enum by a specfic String
	 * 
	 * @param type
	 * @return
	 */
	public static OperatorType getOperatorTypeByName(String type) {
		// Throws IllegalArgumentException for unknown names instead of returning null.
		return OperatorType.valueOf(type);
	}

	/**
	 * @param type
	 * @return
	 */
	public static OperatorType getOperatorTypeByDataType(DataType type) {
		// A null type throws NullPointerException at the switch. DataType values not listed here
		// fall through to TEXT.
		switch (type) {
		case StringType:
			return TEXT;
		case IntegerType:
		case LongType:
		case DoubleType:
		case FloatType:
		case NumericType:
		case CurrencyType:
		case PercentType:
		case StatisicType:
			return NUMERIC;
		case TimeStampType:
		case DateType:
			return DATE;
		case BooleanType:
			return BOOLEAN;
		case DimensionType:
			return PICKLIST;
		case ObjectType:
			return FAMILY;
		}
		return TEXT;
	}
}
