package com.renmevel.rules.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Operators for picklist (dimension) values, mapped to IN and NOT IN subqueries. Neither can be
 * negated, since negation is the separate ISNOT constant.
 */
public enum PicklistOperator implements IOperator {
	//first field(name): this fied name will be store in database or other storage space.
	//second field(display): this value will be show in user interface.
	//third field(qryOp): this operation will be used to generate database query.
	//fourth field(allowOpposite): whether the operator can be negated.
	IS("IS","is","L* IN( R* )",false,"rule.op.is"),
	ISNOT("ISNOT","is not","L* NOT IN( R* )",false,"rule.op.is_not");

	public static List<IOperator> allOps = new ArrayList<IOperator>();
	static
	{
		PicklistOperator[] all = PicklistOperator.values();
		for (PicklistOperator op : all)
		{
			allOps.add(op);
		}
	}

	private String name;
	private String display;
	private String valueNum;
	private String qryOp;
	
	private boolean allowOpposite=true;
	
	private String sdlKey;
	
	private String languagePatternSDLKey = COMMON_PATTERN_OP;
	/**
	 * There is no negative wording pattern; callers get null here.
	 */
	private String languagePatternNegativeSDLKey = null;
	
	
	private PicklistOperator(String name,String display,String qryOp,boolean allowOpposite,String key){
		this.setName(name);
		this.setDisplay(display);
		this.setValueNum("2");
		this.setQryOp(qryOp);
		this.setAllowOpposite(allowOpposite);
		this.setSDLKey(key);
	}
	
	private void setAllowOpposite(boolean allowOpposite) {
		this.allowOpposite = allowOpposite;
	}
	private void setDisplay(String display) {
		this.display = display;
	}
	private void setName(String name) {
		this.name = name;
	}
	private void setQryOp(String qryOp) {
		this.qryOp = qryOp;
	}
	private void setValueNum(String valueNum) {
		this.valueNum = valueNum;
	}
	public boolean isAllowOpposite() {
		return allowOpposite;
	}
	public String getDisplay() {
		return display;
	}
	public String getName() {
		return name;
	}
	public String getQryOp() {
		return qryOp;
	}
	public String getValueNum() {
		return valueNum;
	}
	
	public boolean isPicklistOperator() {
		return true;
	}
	
	@Override
	public String getDefaultRightOpVal() {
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
	
	public static List<IOperator> listAllOperators() {
		return allOps;
	}
	
	/**
	 * Matching ignores case and is against the constant name; null or unknown names give null.
	 */
	public static IOperator getOperator(String name) {
		PicklistOperator[] all = PicklistOperator.values();
		for (PicklistOperator op : all)
		{
			if (op.name().equalsIgnoreCase(name))
			{
				return op;
			}
		}
		return null;
	}
	
	/**
	 * Returns all picklist operators for a dimension data type, null for any
	 * other data type.
	 * 
	 * @param dataType
	 * @return
	 */
	public static List<IOperator> getDataTypeBasedOperators(DataType dataType)
	{
		// A null dataType throws NullPointerException. Callers get the shared mutable allOps list
		// itself.
		switch(dataType)
		{
			case DimensionType:
				return allOps;
		}
		return null;
	}
	
}
