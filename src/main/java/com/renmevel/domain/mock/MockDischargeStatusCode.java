package com.renmevel.domain.mock;

import com.renmevel.domain.remote.RemoteSelectableItem;

import java.util.Collection;
import java.util.Collections;

/**
 * Leaf discharge status code for tests: it never reports children. Unlike MockService, the
 * constructor takes the display text first and the id second.
 */
public class MockDischargeStatusCode implements RemoteSelectableItem {

	private Long objectId;
	private String displayText;
	/**
	 * The shared immutable empty list from Collections, so adding to it throws
	 * UnsupportedOperationException.
	 */
	private Collection<RemoteSelectableItem> children = Collections.emptyList();

	public MockDischargeStatusCode(String displayText, Long objectId) {
		this.displayText = displayText;
		this.objectId = objectId;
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
		// Fixed at false, in step with the children list, which is always empty.
		return false;
	}

	@Override
	public Collection<RemoteSelectableItem> getChildren() {
		return children;
	}
}
