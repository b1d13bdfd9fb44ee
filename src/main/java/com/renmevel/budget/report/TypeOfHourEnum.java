/*
 * Lists hour categories, each with a numeric id, a language resource key and the pay type type
 * codes it covers. Broader categories such as ALL and PRODUCTIVE repeat the codes of the narrower
 * ones they group.
 */
package com.renmevel.budget.report;

public enum TypeOfHourEnum {
	ALL(0,"enum.paytype.all",new String[]{"RG","OT","OP","NP","OE","CL"}),
	PRODUCTIVE(1,"enum.paytype.productive",new String[] {"RG","OT","OP","CL"}),	
	NON_PRODUCTIVE(2,"enum.paytype.nonproductive",new String[] {"NP"}),	
	OTHER(3,"enum.paytype.other",new String[] {"OE"}),
	REGULAR(4,"enum.paytype.regular",new String[] {"RG"}),
	OVERTIME(5,"enum.paytype.overtime",new String[] {"OT"}),
	CONTRACT(6,"enum.paytype.contract",new String[] {"CL"}),
	OTHER_PRODUCTIVE(7,"enum.paytype.otherproductive",new String[] {"OP"}),
	/**
	 * Same codes as PRODUCTIVE without OP.
	 */
	PRODUCTIVE_MINUS_OP(8,"enum.paytype.productive.minus.op",new String[] {"RG","OT","CL"});
	
	private int id;
	// key for language resource
	private String sdlKey;
	private String[] payTypeTypeCodes;
	
	
	private TypeOfHourEnum(int id, String sdlKey, String[] payTypeTypeCodes){
		this.id=id;
		this.sdlKey=sdlKey;
		this.payTypeTypeCodes=payTypeTypeCodes;
	}
	public int getId() {
		return id;
	}
	public String getSDLKey() {
		return sdlKey;
	}
	/**
	 * Returns the constant's own array, so every caller shares one array per constant.
	 */
	public String[] getPayTypeTypeCodes() {
		return payTypeTypeCodes;
	}
	
}
