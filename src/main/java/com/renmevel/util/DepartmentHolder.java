/*
 * Mutable holder for a single object id.
 */
package com.renmevel.util;

public class DepartmentHolder {
	Long objectId;

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}
}
