/*
 * Lists the four workflow modules, each with a numeric id, a description and a message key for
 * display; getById maps a stored id back to its constant.
 */
package com.renmevel.workflow.domain;

import com.renmevel.domain.EnumDisplayable;

public enum Module implements EnumDisplayable {
	VOLUME(0, "VOLUME","common.volume"),
	NONWAGE(1, "NONWAGE","common.non-wage"),
	REVENUE(2, "REVENUE","common.revenue"),
	STAFFING (3, "STAFFING","common.staffing");
	
	private int id;
	private String description;
	private String sdlKey;
	
	
	private Module(int t, String s, String sl){
		this.id = t;
		this.description = s;
		this.sdlKey = sl; 
	}


	public int getId() {
		return id;
	}
	
	public String getDescription(){
		return description;
	}
	@Override
	public String getSDLKey() {
		return sdlKey;
	}
	/**
	 * Scans values() linearly; an id with no constant, such as 4, throws
	 * UnsupportedOperationException rather than returning null.
	 */
	public static Module getById( int id )
	{
		Module[] all = Module.values();
		for ( Module module : all ) {
			if( module.getId() == id)
				return module;
		}
		
		throw new UnsupportedOperationException( String.valueOf(id) + " is not supported by Module!!!");
	}
	
	
}
