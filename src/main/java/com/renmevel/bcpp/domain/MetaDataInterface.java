package com.renmevel.bcpp.domain;

import java.util.List;
import java.util.Map;

/**
 * Access to the simple meta data attributes of an object.
 */
public interface MetaDataInterface {

	/**
	 * Retrieve the simple meta data beans of this dimension as a map referenced
	 * by the meta data name.
	 */
	public Map<String, SimpleMetaDataAttribute> getSimpleMetaDataAttributes();

	/**
	 * Load a list of the simple meta data attributes which aren't keyed by
	 * meta-data name.
	 * 
	 * @see getSimpleMetaDataAttributes
	 * 
	 * @param simpleMetaDataAttributeList
	 */
	public void setSimpleMetaDataAttributes(
			List<SimpleMetaDataAttribute> simpleMetaDataAttributeList);
}
