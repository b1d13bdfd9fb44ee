/*
 * Defines the aggregate operators (max, min, average, sum, count, count of all rows) as IOperator
 * constants. Each constant holds a stored name, a display label, a query pattern and a negation
 * flag, and MAX and MIN also hold an SDL key. A static block gathers every constant into a shared
 * list that listAllOperators returns. getOperator maps a stored name back to a constant. All state
 * is fixed at construction through private setters.
 */
package com.renmevel.rules.domain;

import java.util.ArrayList;
import java.util.List;

public enum FunctionOperator implements IOperator {
	//first field(name): this fied name will be store in database or other storage space.
	//second field(display): this value will be show in user interface.
	//third field(qryOp): this operation will be used to generate database query.
	//fourth field(allowOpposite): whether the operator can be negated.
	MAX("MAX","Max value","max(1*, 2*)",false,"rule.op.max_value"),
	MIN("MIN","Min value","min(1*, 2*)",false,"rule.op.min_value"),
	/**
	 * AVG, SUM, COUNT and COUNTALL use the four-argument constructor, so their sdlKey stays null.
	 * COUNTALL's pattern has no operand markers, yet its valueNum is still "2".
	 */
	AVG("AVG","average value","avg(1*, 2*)",false),
	SUM("SUM","Sumary value","sum(1*, 2*)",false),
	COUNT("COUNT","Count value","count(1*, 2*)",false),
	COUNTALL("COUNTALL","Count value","count('*')",false);
	
	public static List<IOperator> allOps = new ArrayList<IOperator>();
	static {
		// Enum constants are built before this static block runs, so values() already holds all
		// six, in declaration order.
		for (FunctionOperator op : FunctionOperator.values()) {
			allOps.add(op);
		}
	}
	
	
	private String name;
	private String display;
	private String valueNum;
	private String qryOp;
	
	/**
	 * Both constructors overwrite this default, and every constant passes false.
	 */
	private boolean allowOpposite=true;
	
	private String sdlKey;
	
	/**
	 * No constructor changes these two, so each constant reports the common is and is-not operator
	 * pattern keys.
	 */
	private String languagePatternSDLKey = COMMON_PATTERN_IS_OP;
	private String languagePatternNegativeSDLKey = COMMON_PATTERN_ISNOT_OP;
	
	
	private FunctionOperator(String name,String display,String qryOp,boolean allowOpposite){
		this.setName(name);
		this.setDisplay(display);
		this.setValueNum("2");
		this.setQryOp(qryOp);
		this.setAllowOpposite(allowOpposite);
	}
	
	private FunctionOperator(String name,String display,String qryOp,boolean allowOpposite,String sdlKey){
		this.setName(name);
		this.setDisplay(display);
		this.setValueNum("2");
		this.setQryOp(qryOp);
		this.setAllowOpposite(allowOpposite);
		this.setSDLKey(sdlKey);
	}
	
	public boolean isAllowOpposite() {
		return allowOpposite;
	}
	private void setAllowOpposite(boolean allowOpposite) {
		this.allowOpposite = allowOpposite;
	}
	public String getDisplay() {
		return display;
	}
	private void setDisplay(String display) {
		this.display = display;
	}
	public String getName() {
		return name;
	}
	private void setName(String name) {
		this.name = name;
	}
	public String getQryOp() {
		return qryOp;
	}
	private void setQryOp(String qryOp) {
		this.qryOp = qryOp;
	}
	public String getValueNum() {
		return valueNum;
	}
	private void setValueNum(String valueNum) {
		this.valueNum = valueNum;
	}

	@Override
	public String getDefaultRightOpVal() {
		return null;
	}
	
	/**
	 * Returns the shared list itself, so a change made by one caller is seen by every later
	 * caller.
	 */
	public static List<IOperator> listAllOperators() {
		return allOps;
	}
	
	/**
	 * The match is case-sensitive and covers only MAX and MIN: "MAX" yields MAX, while "max" or
	 * "SUM" yields null. name must be non-null, because equals is called on it.
	 */
	public static IOperator getOperator(String name) {
		if(name.equals(MAX.getName())) {
			return MAX;
		}
		if(name.equals(MIN.getName())) {
			return MIN;
		}
		return null;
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

	public String getLanguagePatternNegativeSDLKey() {
		return languagePatternNegativeSDLKey;
	}

	public String getLanguagePatternSDLKey() {
		return languagePatternSDLKey;
	}

	@Override
	public String getSDLKey() {
		return sdlKey;
	}
}
