package com.renmevel.bcpp.domain;

/**
 * Adds no members to the metadata attribute base.
 */
public class DimensionMetaDataAttribute extends MetaDataAttribute {

}
