package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;

/**
 * A time period of the costing side. Its name matches the code of the financial set it stands
 * for, which is how replication finds the period of a set.
 */
public class CostingTimePeriod extends BaseObject {

	private String name;

	@Override
	public String getKey() {
		// The name must equal the financial set's code for replication to find this period.
		return getName();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
