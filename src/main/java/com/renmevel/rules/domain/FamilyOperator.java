package com.renmevel.rules.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines all family operators.
 */
public enum FamilyOperator implements IOperator {

	/**
	 * Each negated operator has the same lookup method as its positive form and differs only in
	 * its qryOp, which uses NOT IN.
	 */
	CHILDOF("CHILDOF", " is a Child of", "getImmediateChildren", "rule.op.a_child_of"), DESCENDANTOF("DESCENDANTOF", " is a descendant of",
			"getAllDescendents", "rule.op.a_descendant_of"), LASTDESCENDANTOF("LASTDESCENDANTOF", " is a last descendant of",
			"getLastDescendents", "rule.op.a_last_descendant_of"), NOTCHILDOF("NOTCHILDOF", " is not a Child of",
			"getImmediateChildren", "rule.op.not.a_child_of",true), NOTDESCENDANTOF("NOTDESCENDANTOF", " is not a descendant of",
			"getAllDescendents", "rule.op.not.a_descendant_of",true), NOTLASTDESCENDANTOF("NOTLASTDESCENDANTOF",
			" is not a last descendant of", "getLastDescendents", "rule.opnot.a_last_descendant_of",true);

	/**
	 * Stores all the above operators and is shared with all other instances.
	 */
	public static List<IOperator> allOps;

	private String name;
	private String display;
	private String valueNum;
	private String qryOp;
	private String methodName;
	private boolean allowOpposite = true;
	private String sdlKey;
	private String languagePatternSDLKey = "rule.lang.is.operator";
	private String languagePatternNegativeSDLKey = "rule.lang.isnot.operator";

	static {
		allOps = new ArrayList<IOperator>();
		FamilyOperator[] all = FamilyOperator.values();
		for (FamilyOperator op : all) {
			allOps.add(op);
		}

	}

	private FamilyOperator(final String name, final String display, final String methodName, String sdlKey) {
		this.setName(name);
		this.setDisplay(display);
		// Every family operator takes exactly one right-hand value.
		this.setValueNum("1");
		this.setQryOp("L* IN( R* )");
		this.setMethodName(methodName);
		this.setSDLKey(sdlKey);
	}

	/**
	 * isOposite chooses the NOT IN query. The language-pattern fields keep their defaults because
	 * their setters are never called here.
	 */
	private FamilyOperator(final String name, final String display, final String methodName, String sdlKey, boolean isOposite) {
		this.setName(name);
		this.setDisplay(display);
		this.setValueNum("1");
		if (isOposite) {
			this.setQryOp("L* NOT IN( R* )");
		}
		else {
			this.setQryOp("L* IN( R* )");
		}
		this.setMethodName(methodName);
		this.setSDLKey(sdlKey);
	}

	/**
	 * @param display
	 *            the display to set
	 */
	private void setDisplay(final String display) {
		this.display = display;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	private void setName(final String name) {
		this.name = name;
	}

	/**
	 * @param methodName
	 *            the methodName to set
	 */
	private void setMethodName(final String methodName) {
		this.methodName = methodName;
	}

	/**
	 * @param valueNum
	 *            the valueNum to set
	 */
	private void setValueNum(final String valueNum) {
		this.valueNum = valueNum;
	}

	private void setLanguagePatternNegativeSDLKey(String languagePatternNegativeSDLKey) {
		this.languagePatternNegativeSDLKey = languagePatternNegativeSDLKey;
	}

	private void setLanguagePatternSDLKey(String languagePatternSDLKey) {
		this.languagePatternSDLKey = languagePatternSDLKey;
	}

	private void setSDLKey(String key) {
		this.sdlKey = key;
	}

	@Override
	public String getLanguagePatternNegativeSDLKey() {
		return languagePatternNegativeSDLKey;
	}

	@Override
	public String getLanguagePatternSDLKey() {
		return languagePatternSDLKey;
	}

	@Override
	public String getSDLKey() {
		return sdlKey;
	}

	@Override
	public boolean isAllowOpposite() {
		return allowOpposite;
	}

	@Override
	/**
	 * @return the label
	 */
	public String getDisplay() {
		return display;
	}

	@Override
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the qryOp
	 */
	public String getQryOp() {
		return qryOp;
	}

	/**
	 * This setter is public on an enum constant, so a change affects every user of that constant
	 * in the JVM.
	 */
	public void setQryOp(String qryOp) {
		this.qryOp = qryOp;
	}

	/**
	 * @return the methodName
	 */
	public String getMethodName() {
		return methodName;
	}

	@Override
	/**
	 * @return the valueNum
	 */
	public String getValueNum() {
		return valueNum;
	}

	public boolean isFamilyOperator() {
		return true;
	}

	@Override
	public String getDefaultRightOpVal() {
		return null;
	}

	/**
	 * Will return all operators
	 * 
	 * @return
	 */
	public static List<IOperator> listAllOperators() {
		return allOps;
	}

	/**
	 * Will return the operator with name specified. If none exists NULL is
	 * returned.
	 * 
	 * @param name
	 * @return
	 */
	public static IOperator getOperator(final String name) {
		// Matches the enum constant name case-insensitively and returns null when nothing matches,
		// for example "childof" returns CHILDOF.
		FamilyOperator[] all = FamilyOperator.values();
		for (FamilyOperator op : all) {
			if (op.name().equalsIgnoreCase(name)) {
				return op;
			}
		}
		return null;
	}

	/**
	 * Based on the type of datatype passed in, appropriate operators will be
	 * returned. All operators are returned for ObjectType, NULL otherwise.
	 * 
	 * @param dataType
	 * @return
	 */
	public static List<IOperator> getDataTypeBasedOperators(final DataType dataType) {
		// A null dataType throws NullPointerException at the switch.
		switch (dataType) {
		case ObjectType:
			return allOps;
		default:
			return null;
		}
	}

}
