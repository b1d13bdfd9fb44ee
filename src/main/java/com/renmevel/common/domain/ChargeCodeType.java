/*
 * Enumerates the two charge code kinds, each carrying a one-letter code, a numeric id and an i18n
 * key that getSelectorLabel resolves through I18n; getByString maps a code string back to its
 * constant.
 */
package com.renmevel.common.domain;

import com.renmevel.i18n.I18n;

public enum ChargeCodeType  {
	H("H", 1, "common.hcpcs"), 
	U("U", 2, "enum.paytype.other");

	private int id;
	private String code;
	private String sdlKey;
	
	/** Generic ChargeCodeType with internationalization sdl key*/
	ChargeCodeType(String code, int id, String sdlKey) {
		this.code 	= code;
		this.id 	= id;
		this.sdlKey = sdlKey;
	}

	public String getSdlKey() {
		return sdlKey;
	}

	public void setSdlKey(String sdlKey) {
		this.sdlKey = sdlKey;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSelectorLabel() {
		return I18n.getLabel(sdlKey);
	}
	
	/**
	 * Matches only the exact strings "U" and "H", case included; any other value throws
	 * UnsupportedOperationException, and a null argument throws NullPointerException from
	 * type.equals.
	 */
	public static ChargeCodeType getByString(String type) {
		if (type.equals("U")) {
			return U;
		} else if (type.equals("H")) {
			return H;
		}else {
			throw new UnsupportedOperationException();
		}
	}


}
