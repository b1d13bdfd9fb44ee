/*
 * Collects the operators of five operator families into one static list when the class loads. It
 * offers lookup by name or display text, and picks the operators that fit each DataType.
 */
package com.renmevel.rules.helper;

import com.renmevel.rules.domain.BiOperator;
import com.renmevel.rules.domain.DataType;
import com.renmevel.rules.domain.FamilyOperator;
import com.renmevel.rules.domain.IOperator;
import com.renmevel.rules.domain.ListOperator;
import com.renmevel.rules.domain.OperatorProp;
import com.renmevel.rules.domain.PicklistOperator;
import com.renmevel.rules.domain.TimeOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility Class for operators
 * 
 *
 */
public class OperatorUtil {

	/**
	 * The order in which the families are added matters, because getOperator returns the first
	 * match.
	 */
	private static List<IOperator> allOps = new ArrayList<IOperator>();

	static {
		allOps.addAll(BiOperator.allOps);
		allOps.addAll(ListOperator.allOps);
		allOps.addAll(TimeOperator.allOps);
		allOps.addAll(FamilyOperator.allOps);
		allOps.addAll(PicklistOperator.allOps);
	}

	/**
	 * Returns the shared list itself, so a change made by a caller alters later lookups.
	 */
	public static List<IOperator> listAllOperators() {
		return allOps;
	}

	/**
	 * Case-insensitive; each operator's name is checked before its display text, and the method
	 * returns null when nothing matches.
	 */
	public static IOperator getOperator(String name) {
		for (IOperator op : allOps) {
			if (op.getName().equalsIgnoreCase(name))
				return op;
			if (op.getDisplay().equalsIgnoreCase(name))
				return op;
		}
		return null;
	}

	/**
	 * Identify the specific type of operator list by datatype
	 *
	 * @param dataType
	 * @return
	 */
	public static List<IOperator> getDataTypeBasedOperators(DataType dataType) {
		// Numeric-like types get IN, the comparison operators and both between forms, in a new
		// list on each call.
		List<IOperator> ops = new ArrayList<IOperator>();
		switch (dataType) {
		case IntegerType:
		case FloatType:
		case DoubleType:
		case NumericType:
		case CurrencyType:
		case PercentType:
		case StatisicType:
			ops.add(ListOperator.IN);
			ops.add(BiOperator.LT);
			ops.add(BiOperator.EQ);
			ops.add(BiOperator.NOTEQ);
			ops.add(BiOperator.GT);
			ops.add(BiOperator.LE);
			ops.add(BiOperator.GE);
			ops.add(BiOperator.BETWEEN_INCLUDE);
			ops.add(BiOperator.BETWEEN_EXCLUDE);
			return ops;
		case BooleanType:
			ops.add(BiOperator.ISTRUE);
			ops.add(BiOperator.ISFALSE);
			ops.add(BiOperator.NOTNULL);
			ops.add(BiOperator.ISNULL);
			return ops;
		case DateType:
		case TimeStampType:
			// Date, picklist and object types get the family's own list, not a copy.
			return TimeOperator.allOps;
		case DimensionType:
			return PicklistOperator.allOps;
		case StringType:
			ops.add(BiOperator.CONTAINS);
			ops.add(BiOperator.NOTCONTAINS);
			ops.add(BiOperator.EQ);
			ops.add(BiOperator.NOTEQ);
			ops.add(BiOperator.STARTWITH);
			ops.add(BiOperator.NOTSTARTWITH);
			ops.add(BiOperator.ENDWITH);
			ops.add(BiOperator.NOTENDWITH);
			ops.add(BiOperator.NOTNULL);
			ops.add(BiOperator.ISNULL);
			return ops;
		case ObjectType:
			return FamilyOperator.allOps;
		// Any other DataType returns null, so callers must check for it.
		default:
			return null;
		}
	}
	
	/**
	 * Chooses the positive or negative SDL key; this overload reads it from the operator enum held
	 * by the property.
	 */
	public static String getLanguagePattern (OperatorProp opProp, boolean isNegative) {
		if (! isNegative)
			return opProp.getOperatorEnum().getLanguagePatternSDLKey();
		return opProp.getOperatorEnum().getLanguagePatternNegativeSDLKey();
	}
	
	public static String getLanguagePattern (IOperator opProp, boolean isNegative) {
		if (! isNegative)
			return opProp.getLanguagePatternSDLKey();
		return opProp.getLanguagePatternNegativeSDLKey();
	}	
}
