/*
 * Lists the two ways allocation can treat multiple entities, within one entity or across entities,
 * each with a numeric id, a description and an SDL key. OverHeadAllocationRule stores only the id
 * and converts it back through getEnumById.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.EnumDisplayable;

public enum MultiEntityAllocationMethodEnum implements EnumDisplayable {

	InEntityOnly (1, "Allocate within entity only", "enum.multientityallocation.inentityonly"),
	AcrossEntities (2, "Allocate across entities", "enum.multientityallocation.acrossentities")
	;
	
	private int id;
	private String description;
	private String sdlKey;
	
	MultiEntityAllocationMethodEnum(int id, String description, String sdlKey) {
		this.id = id;
		this.description = description;
		this.sdlKey = sdlKey;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public int getId() {
		return this.id;
	}
	
	/**
	 * Returns the constant whose id equals the argument, e.g. 1 gives InEntityOnly; an id matching
	 * no constant gives null, so callers must check the result.
	 */
	public static MultiEntityAllocationMethodEnum getEnumById(long id) {
		MultiEntityAllocationMethodEnum [] all = MultiEntityAllocationMethodEnum.values();
		for (MultiEntityAllocationMethodEnum element : all) {
			if (element.getId()==id) 
				return element;
		}
		return null;
	}

	@Override
	public String getSDLKey() {
		return this.sdlKey;
	}

	
}
