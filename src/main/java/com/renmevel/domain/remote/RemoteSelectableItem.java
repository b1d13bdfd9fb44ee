package com.renmevel.domain.remote;

import java.util.Collection;

/** 
 * An item that can be rendered in a remote selection collection.
 */
public interface RemoteSelectableItem {

	public Long getObjectId();
	
	public String getDisplayText();
	
	/**
	 * Returns a Boolean object, so callers must allow for null before unboxing.
	 */
	public Boolean hasChildren();
	
	public Collection<RemoteSelectableItem> getChildren();
}
