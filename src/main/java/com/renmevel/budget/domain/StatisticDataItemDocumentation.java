package com.renmevel.budget.domain;

/**
 * Justification text of a statistic data item. Its key is the item's key, so the item must be set
 * before the key is asked for.
 */
public class StatisticDataItemDocumentation extends AbstractDataItemDocumentation {

	private StatisticDataItem statisticDataItem;

	public StatisticDataItem getStatisticDataItem() {
		return statisticDataItem;
	}

	public void setStatisticDataItem(StatisticDataItem statisticDataItem) {
		this.statisticDataItem = statisticDataItem;
	}

	@Override
	public String getKey() {
		// Throws NullPointerException while no statistic data item is set. The key follows the
		// item, so it changes when the item is replaced.
		return getStatisticDataItem().getKey();
	}
}
