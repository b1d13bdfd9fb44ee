/*
 * Pairs each sort direction with a one-character code and a lowercase name. It implements
 * IOperator only partly: getDisplay, getValueNum, isAllowOpposite and getDefaultRightOpVal throw
 * UnsupportedOperationException. The SDL key getters return fields that no constructor sets, so
 * sdlKey is null and the two pattern keys keep the common defaults. getOrderByType maps a numeric
 * code back to a constant.
 */
package com.renmevel.rules.domain;

public enum OrderByType implements IOperator {
	
	ASC('1',"asc"),
	DESC('2',"desc");

	/**
	 * Holds '1' for ASC and '2' for DESC. The field is package-private, so code in the same
	 * package can read it directly.
	 */
	char code;
	private String name;

	
	private String display;
	private String valueNum;
	private String qryOp;
	
	private String sdlKey;
	
	private String languagePatternSDLKey = COMMON_PATTERN_IS_OP;
	private String languagePatternNegativeSDLKey = COMMON_PATTERN_ISNOT_OP;
	
	
	private OrderByType(char code, String name) {
		this.setCode(code);
		this.setName(name);
	}
	

	private void setCode(char code) {
		this.code = code;
	}


	private void setName(String name) {
		this.name = name;
	}

	public char getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Byte 1 gives ASC and byte 2 gives DESC; any other value returns null.
	 */
	public static OrderByType getOrderByType(byte typeCode) {
		switch (typeCode) {
		case 1:
			return ASC;
		case 2:
			return DESC;
		default:
			return null;
		}
	}


	@Override
	public String getDefaultRightOpVal() {
		throw new UnsupportedOperationException();
	}


	@Override
	public String getDisplay() {
		throw new UnsupportedOperationException();
	}


	@Override
	public String getValueNum() {
		throw new UnsupportedOperationException();
	}


	@Override
	public boolean isAllowOpposite() {
		throw new UnsupportedOperationException();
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
