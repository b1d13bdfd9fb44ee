/*
 * Base for studied percent allocations: it holds an assignable percentage and a key generated once
 * per instance, which also serves as label and short label, while each subclass supplies the
 * allocation type.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.util.UUIDGenerator;

public abstract class StudiedPercentAllocation extends  PercentAllocation{
	private AbstractPercentage percentage;
	/**
	 * A unique key generated when the object is built; it stays fixed for the life of the
	 * instance.
	 */
	private String businessKey = UUIDGenerator.getUniqueKey();

	public abstract StudiedPercentAllocationType getType();
	
	@Override
	public String getKey(){
		return businessKey;
	}
	@Override
	public String getLabel() {
		return getKey();
	}
	@Override
	public String getShortLabel() {
		return getKey();
	}

	@Override
	public AbstractPercentage  getPercentage(){
		return percentage;
	}

	@Override
	public Object clone() {
		StudiedPercentAllocation newSPercentAllocation = (StudiedPercentAllocation) super.clone();
		// Copies the source's key onto the clone explicitly, so the copy keeps the original's
		// identity whatever the parent clone does with fields.
		newSPercentAllocation.businessKey = businessKey;
		return newSPercentAllocation;			
	}
	@Override
	public void setPercentage(AbstractPercentage percentage) {
		this.percentage = percentage;
	}
	
}
