/*
 * Lists the three studied percent allocation methods, each with a numeric id, a display key
 * returned by getSDLKey and a longer description.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.EnumDisplayable;

public enum StudiedPercentAllocationType implements EnumDisplayable{
	USE_DEFAULT (1,"Default", "Default"), 
	DIRECT_ENTRY_BY_COST_COMPONENT(2,"Direct Entry", "Direct Entry By Cost Component"), 
	/**
	 * Shares the display key with DIRECT_ENTRY_BY_COST_COMPONENT, so getSDLKey cannot tell the two
	 * apart; getId can.
	 */
	DIRECT_ENTRY_BY_JOB_CODE(3,"Direct Entry", "Direct Entry By Job Code");

	StudiedPercentAllocationType(int id, String sdlKey, String sdlKeyDescription){
		this.id = id;
		this.sdlKey = sdlKey;
		this.sdlKeyDescription = sdlKeyDescription;
	}
	
	private int id;
	private String sdlKey;
	private String sdlKeyDescription;
	
	public int getId() {
		return id;
	}
	@Override
	public String getSDLKey() {
		return sdlKey;
	}
}
