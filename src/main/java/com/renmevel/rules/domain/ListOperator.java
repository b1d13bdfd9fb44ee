/*
 * Lists operators that take a list of right operands or build query clauses (IN, SELECT, FROM,
 * ORDER BY, GROUP BY, HAVING). Each holds a stored name, display text, right-operand count, query
 * pattern and negation flag, and IN alone also holds an SDL key. A static block copies all
 * constants into a shared list, and getOperator finds a constant by its enum name, ignoring case.
 * Every field is set once by a private constructor.
 */
package com.renmevel.rules.domain;

import java.util.ArrayList;
import java.util.List;

public enum ListOperator implements IOperator {
	//first field(name): this fied name will be store in database or other storage space.
	//second field(display): this value will be show in user interface.
	//third field(valueNum): Because some of the operator has two right operand value, this is the meaning that how many right operand value it has.
	//fourth field(qryOp): this operation will be used to generate database query.
	IN("IN","lists values","n","L* IN( R* )",true,"rule.op.in_list"),
	/**
	 * Only IN passes the sixth, sdlKey argument, so the other constants keep a null sdlKey. Every
	 * constant passes "n" as valueNum instead of a digit.
	 */
	SELECT("SELECT","select ","n","SELECT R* ",false),
	FROM("FROM","FROM ","n","FROM R* ",false),
	ORDERBY_DESC("ORDERBY_DESC", "Sorted by R* descending","n", " ORDER By R1* DESC ",false),
	ORDERBY_ASC("ORDERBY_ASC", "Sorted by R* ascending","n", " ORDER By R* ASC ",false),
	GROUPBY("GROUPBY", "group by ","n", "GROUP BY R*",false),
	HAVING("HAVING", "having ","n", "having R*",false);
	
	/**
	 * The static block fills this in declaration order. No accessor method is declared for it
	 * here, so callers read the public field directly.
	 */
	public static List<IOperator> allOps = new ArrayList<IOperator>();
	static
	{
		ListOperator[] all = ListOperator.values();
		for (ListOperator op : all)
		{
			allOps.add(op);
		}
	}

	// list的分隔符,如果list中的元素中可能包含","，则被分隔符不能为","
	public static final String LIST_DELIMITOR = ",";
	
	private String name;
	private String display;
	private String valueNum;
	private String qryOp;
	
	/**
	 * Both constructors overwrite this default, and IN is the only constant that passes true.
	 */
	private boolean allowOpposite=true;
	
	private String sdlKey;
	
	/**
	 * No constructor changes these two, so each constant reports the common is and is-not operator
	 * pattern keys.
	 */
	private String languagePatternSDLKey = COMMON_PATTERN_IS_OP;
	private String languagePatternNegativeSDLKey = COMMON_PATTERN_ISNOT_OP;
	
	
	private ListOperator(String name,String display,String valueNum,String qryOp,boolean allowOpposite){
		this.setName(name);
		this.setDisplay(display);
		this.setValueNum(valueNum);
		this.setQryOp(qryOp);
		this.setAllowOpposite(allowOpposite);
	}
	
	private ListOperator(String name,String display,String valueNum,String qryOp,boolean allowOpposite,String key){
		this.setName(name);
		this.setDisplay(display);
		this.setValueNum(valueNum);
		this.setQryOp(qryOp);
		this.setAllowOpposite(allowOpposite);
		this.setSDLKey(key);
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
	 * Returns false for every constant.
	 */
	public boolean isTimeOperator()
	{
		return false;
	}
	
	/**
	 * Compares against the enum constant's name() rather than the name field, ignoring case, so
	 * "groupby" yields GROUPBY. Unknown names yield null, and so does null, since equalsIgnoreCase
	 * returns false for it.
	 */
	public static IOperator getOperator(String name) {
		ListOperator[] all = ListOperator.values();
		for (ListOperator op : all)
		{
			if (op.name().equalsIgnoreCase(name))
			{
				return op;
			}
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

	@Override
	public String getLanguagePatternSDLKey() {
		return languagePatternSDLKey;
	}

	@Override
	public String getSDLKey() {
		return sdlKey;
	}
	
	
}
