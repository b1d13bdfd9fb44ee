package com.renmevel.util;

/**
 * Objects kept in a user-defined order, such as the joins of a parent to its children.
 */
public interface OrderIndexInterface {

	/**
	 * A boxed Long, so an object that has no position yet may return null.
	 */
	public Long getOrderIndex();

	public void setOrderIndex(Long orderIndex);
}
