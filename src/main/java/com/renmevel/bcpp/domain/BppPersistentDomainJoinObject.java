/*
 * Base for join objects whose order index is kept as the first value of an ordered metadata
 * attribute; both accessors require that attribute to be set with at least one value.
 */
package com.renmevel.bcpp.domain;

import com.renmevel.domain.PersistentDomainObject;

public class BppPersistentDomainJoinObject extends PersistentDomainObject {
	private OrderedMetaDataAttribute orderedMetaDataAttribute;

	public OrderedMetaDataAttribute getOrderedMetaDataAttribute() {
		return orderedMetaDataAttribute;
	}
	public Long getOrderIndex() {
		SimpleValue[] values =
			getOrderedMetaDataAttribute().getSimpleValues().toArray(new SimpleValue[0]);
		return values[0].getLongValue();


	}
	public void setOrderedMetaDataAttribute(OrderedMetaDataAttribute orderedMetaDataAttribute) {
		this.orderedMetaDataAttribute = orderedMetaDataAttribute;
	}
	public void setOrderIndex (Long orderIndex) {
		SimpleValue[] values =
			getOrderedMetaDataAttribute().getSimpleValues().toArray(new SimpleValue[0]);
		// Stored as a decimal string, e.g. 3L becomes "3".
		values[0].setValue(orderIndex.toString());

	}


}
