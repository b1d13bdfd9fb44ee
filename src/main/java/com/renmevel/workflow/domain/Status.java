/*
 * Lists the workflow states, each with a numeric id, a description and a message key; getSDLValue
 * resolves the key to a display label through I18n.
 */
package com.renmevel.workflow.domain;

import com.renmevel.domain.EnumDisplayable;
import com.renmevel.i18n.I18n;

public enum Status implements EnumDisplayable {
	IN_PROCESS(0,"IN_PROCESS","enum.status.in.progress"),
	APPROVED(1,"APPROVED","enum.status.approved"),
	NONE(2,"NONE","enum.status.none");
	
	private int id;
	private String description;
	private String sdlKey;
	
	private Status(int id, String description, String sdlKey){
		this.id =id;
		this.description = description;
		this.sdlKey = sdlKey;
	}
	public int getId() {
		return id;
	}
	/**
	 * Enum constants are shared, so these setters change the value seen by every user of that
	 * constant.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	@Override
	public String getSDLKey() {
		return sdlKey;
	}
	public String getSDLValue(){
		return I18n.getLabel( getSDLKey() );
	}

	/**
	 * An id that matches no constant, such as 5, falls back to NONE instead of failing.
	 */
	public static Status getById( int id )
	{
		// default to none.
		Status[] all = Status.values();
		for ( Status status : all ) {
			if( status.getId() == id)
				return status;
		}
		
		return Status.NONE;
	}
}
