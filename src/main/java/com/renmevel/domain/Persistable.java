package com.renmevel.domain;

import java.io.Serializable;

/**
 * Marker interface indicates the object is a persisted entity and has a key
 * 
 */
public interface Persistable extends Serializable {

	/**
	 * Get database primary key
	 */
	public Long getObjectId();

}
