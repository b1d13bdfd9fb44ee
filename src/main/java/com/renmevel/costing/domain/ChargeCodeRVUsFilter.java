/*
 * Lists three filters for choosing charge codes by whether they have RVUs. Each constant carries a
 * numeric id, a fixed description string and a message key, and getById turns a stored id back
 * into its constant.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.EnumDisplayable;

public enum ChargeCodeRVUsFilter implements EnumDisplayable {
	
	/**
	 * WITH_AND_WITHOUT_RVU
	 * List all charge codes
	 */
	WITH_AND_WITHOUT_RVU (0, "WITH_AND_WITHOUT_RVU", "enter.rvus.filter1"),
	WITH_RVU (1, "WITH_RVU","enter.rvus.filter2"),
	WITHOUT_RVU (2, "WITHOUT_RVU","enter.rvus.filter3");
	
	
	private int id;
	private String description;
	private String sdlKey;
		
	ChargeCodeRVUsFilter(int id, String description, String sdlKey) {
		this.id = id;
		this.description = description;
		this.sdlKey = sdlKey;
	}
	
	public int getId() { return id; }
	public String getDescription() { return description;  }
	@Override
	public String getSDLKey() { return sdlKey; }
	
	public static ChargeCodeRVUsFilter getById( int id ){
		
		ChargeCodeRVUsFilter[] all = ChargeCodeRVUsFilter.values();
		
		for( ChargeCodeRVUsFilter chcdfilter: all  ){
			if( chcdfilter.getId() == id ){
				return chcdfilter;
			}
		}
	
		// An id other than 0, 1 or 2 matches no constant and throws here instead of returning
		// null.
		throw new UnsupportedOperationException();
	}
}
