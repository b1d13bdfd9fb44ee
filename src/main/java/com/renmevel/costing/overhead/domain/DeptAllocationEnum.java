/*
 * Lists the two department allocation methods, each with a numeric id, an English description and
 * an SDL key for display through EnumDisplayable; getEnumById maps a stored id back to its
 * constant.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.EnumDisplayable;

public enum DeptAllocationEnum implements EnumDisplayable {
	RA (1, "Reciprocal Allocation", "enum.deptallocation.ra"),
	SSD (2, "Single Step Down", "enum.deptallocation.ssd")
	;
	
	private int id;
	private String description;
	private String sdlKey;
	
	DeptAllocationEnum(int id, String description, String sdlKey) {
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
	 * Scans values() in order, widening each int id to long for the comparison, so 2 gives SSD and
	 * any other id except 1, such as 0, gives null.
	 */
	public static DeptAllocationEnum getEnumById(long id) {
		DeptAllocationEnum [] all = DeptAllocationEnum.values();
		for (DeptAllocationEnum element : all) {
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
