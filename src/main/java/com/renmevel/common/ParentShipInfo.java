package com.renmevel.common;

/**
 * parentship interface for entity hierarchy
 *
 * @param <T>
 */
public interface ParentShipInfo<T> {
	/**
	 * get itself's id (ie employee id)
	 * @return <T>
	 */
	public T getTargetValue();
	
	/**
	 * get parent's id (ie employee id)
	 * 
	 * @return
	 */
	public T getParent();
	
	/**
	 * return the current level
	 * 
	 * @return
	 */
	public int getLevel();
}
