package com.renmevel.rules.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.rules.exception.RuleExpressionException;
import com.renmevel.rules.helper.OperatorUtil;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Holds an operator name and type together with its option flags. Each flag is stored as the char
 * TRUE ('T') or FALSE ('F'), and all flags start as FALSE.
 */
public class OperatorProp extends BaseObject {

	public static final char TRUE = 'T';

	public static final char FALSE = 'F';

	private String name;

	private String type;

	private String displayName;

	private char isOpposite = FALSE;

	private char excludeBlank = FALSE;

	private char excludeNull = FALSE;

	private char matchCase = FALSE;

	private char excludeZero = FALSE;

	public OperatorProp() {
		super();
	}

	public OperatorProp(String name) {
		super();
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Replaceing method: {@link #setType(OperatorType)}
	 * 
	 * @param type
	 * @throws RuleExpressionException
	 */
	public void setType(String type) throws RuleExpressionException {
		// valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
		// null, so the null check below is reached only if lookup returns null.
		OperatorType opType = OperatorType.getOperatorTypeByName(type);
		if (opType == null) {
			throw new RuleExpressionException("Invalid operator type");
		} else {
			this.setType(opType);
		}
	}

	/**
	 * 
	 * @param opType
	 */
	public void setType(OperatorType opType) {
		// Setting the type resets flags the type does not support. Flags already set remain only
		// where the type allows them; for example, TEXT keeps isOpposite and excludeBlank but
		// loses excludeZero.
		this.type = opType.name();

		if (OperatorType.PICKLIST == opType || OperatorType.FAMILY == opType || OperatorType.BOOLEAN == opType) {
			// Picklist/family/boolean operators take no options
			this.isOpposite = OperatorProp.FALSE;
			this.excludeBlank = OperatorProp.FALSE;
			this.excludeNull = OperatorProp.FALSE;
			this.matchCase = OperatorProp.FALSE;
			this.excludeZero = OperatorProp.FALSE;
		}
		// DATE keeps only excludeNull.
		if (OperatorType.DATE == opType) {
			this.isOpposite = OperatorProp.FALSE;
			this.excludeBlank = OperatorProp.FALSE;
			this.matchCase = OperatorProp.FALSE;
			this.excludeZero = OperatorProp.FALSE;
		}
		// FAMILY is already fully cleared above; NUMERIC keeps excludeNull and excludeZero.
		if (OperatorType.NUMERIC == opType || OperatorType.FAMILY == opType) {
			this.isOpposite = OperatorProp.FALSE;
			this.excludeBlank = OperatorProp.FALSE;
			this.matchCase = OperatorProp.FALSE;
		}
		if (OperatorType.TEXT == opType) {
			this.excludeZero = OperatorProp.FALSE;
		}

	}

	/**
	 * @return the excludeBlank
	 */
	public char getExcludeBlank() {
		return excludeBlank;
	}

	/**
	 * @param excludeBlank
	 *            the excludeBlank to set
	 */
	public void setExcludeBlank(char excludeBlank) {
		this.excludeBlank = excludeBlank;
	}

	/**
	 * @return the excludeNull
	 */
	public char getExcludeNull() {
		return excludeNull;
	}

	/**
	 * @param excludeNull
	 *            the excludeNull to set
	 */
	public void setExcludeNull(char excludeNull) {
		this.excludeNull = excludeNull;
	}

	/**
	 * @return the excludeZero
	 */
	public char getExcludeZero() {
		return excludeZero;
	}

	/**
	 * @param excludeZero
	 *            the excludeZero to set
	 */
	public void setExcludeZero(char excludeZero) {
		this.excludeZero = excludeZero;
	}

	/**
	 * @return the isOpposite
	 */
	public char getIsOpposite() {
		return isOpposite;
	}

	/**
	 * @param isOpposite
	 *            the isOpposite to set
	 */
	public void setIsOpposite(char isOpposite) {
		this.isOpposite = isOpposite;
	}

	/**
	 * @return the matchCase
	 */
	public char getMatchCase() {
		return matchCase;
	}

	/**
	 * @param matchCase
	 *            the matchCase to set
	 */
	public void setMatchCase(char matchCase) {
		this.matchCase = matchCase;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey() {
		// This domain object has no key or label; these accessors always throw.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
	@Override
	public String getLabel() {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
	@Override
	public String getShortLabel() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Get the IOperator from the current operatorProp
	 * @return
	 */
	public IOperator getOperatorEnum() {
		// The type must already be set: valueOf throws on a null or unknown type, and the per-type
		// valueOf calls throw if the name does not match a constant exactly.
		OperatorType type = OperatorType.valueOf(this.getType());
		switch (type) {
		case FAMILY:
			return FamilyOperator.valueOf(this.getName());
		case PICKLIST:
			return PicklistOperator.valueOf(this.getName());
		case DATE:
			return TimeOperator.valueOf(this.getName());
		default:
			// TEXT, NUMERIC, BOOLEAN and the other types resolve through OperatorUtil by name.
			return OperatorUtil.getOperator(this.getName());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this).append(this.getType() + "-").append(this.getName()).append("||matchCase:").append(this.getMatchCase())
				.append("||Oposite").append(this.getIsOpposite()).append("||ExcludeNull").append(this.getExcludeNull()).append("||ExcludeZero")
				.append(this.getExcludeZero()).append("||ExcludeBlank").append(this.getExcludeBlank()).toString();
	}

}
