/*
 * Metadata attribute type that the SEQUENCE meta type instantiates; it adds only a name constant.
 */
package com.renmevel.bcpp.domain;

public class OrderedMetaDataAttribute extends MetaDataAttribute {
	public static final String META_NAME_ORDER_INDEX = "ORDER_INDEX";
}
