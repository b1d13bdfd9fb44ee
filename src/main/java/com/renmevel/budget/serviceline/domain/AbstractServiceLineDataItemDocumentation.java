/*
 * Documentation entry tied to one service line data item, whose key it reuses; getKey throws
 * NullPointerException until setServiceLineDataItem has supplied that item.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.AbstractDataItemDocumentation;

/**
 * The base abstract class for documentation attached to a service line data item.
 */
public abstract class AbstractServiceLineDataItemDocumentation extends AbstractDataItemDocumentation {
	private AbstractServiceLineDataItem serviceLineDataItem;

	public AbstractServiceLineDataItem getServiceLineDataItem() {
		return serviceLineDataItem;
	}

	public void setServiceLineDataItem( AbstractServiceLineDataItem serviceLineDataItem ) {
		this.serviceLineDataItem = serviceLineDataItem;
	}

	public abstract ServiceLineDataType getServiceLineDataType();

	@Override
	public String getKey() {
		return serviceLineDataItem.getKey();
	}
}
