/*
 * Mock leaf item for remote selection lists; it always reports no children, and its id and display
 * text come from the constructor or the setters.
 */
package com.renmevel.domain.mock;

import com.renmevel.domain.remote.RemoteSelectableItem;

import java.util.Collection;
import java.util.Collections;

public class MockService implements RemoteSelectableItem{

	private Long objectId;
	private String displayText;
	/**
	 * Collections.emptyList is immutable, so adding to the returned children throws
	 * UnsupportedOperationException, and no setter exists to replace it.
	 */
	private Collection<RemoteSelectableItem> children = Collections.emptyList();

	public MockService() {
		
	}
	
	public MockService(Long objectId, String displayText) {
		super();
		this.objectId = objectId;
		this.displayText = displayText;
	}

	@Override
	public Long getObjectId() {
		return objectId;
	}

	@Override
	public String getDisplayText() {
		return displayText;
	}

	@Override
	public Boolean hasChildren() {
		return false;
	}

	@Override
	public Collection<RemoteSelectableItem> getChildren() {
		return children;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

}
