/*
 * Mock group item for remote selection lists that holds a caller-supplied collection of child
 * items alongside its id and display text.
 */
package com.renmevel.domain.mock;

import com.renmevel.domain.remote.RemoteSelectableItem;

import java.util.Collection;

public class MockServiceGroup implements RemoteSelectableItem{

	private Long objectId;
	private String displayText;
	private Collection<RemoteSelectableItem> children;

	public MockServiceGroup() {
		super();
	}
	
	public MockServiceGroup(Long objectId, String displayText, Collection<RemoteSelectableItem> children) {
		super();
		this.objectId = objectId;
		this.displayText = displayText;
		// This stores the caller's collection itself, so later changes the caller makes show
		// through getChildren.
		this.children = children;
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
		// Returns true whatever the collection holds, even when it is empty or still null after
		// the no-arg constructor.
		return true;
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

	public void setChildren(Collection<RemoteSelectableItem> children) {
		this.children = children;
	}

}
