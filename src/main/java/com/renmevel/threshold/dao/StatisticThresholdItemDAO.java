package com.renmevel.threshold.dao;

import com.renmevel.threshold.StatisticThresholdItem;

/**
 * Data access layer for StatisticThresholdItems (Budget specific).
 */
public interface StatisticThresholdItemDAO extends BudgetThresholdItemDAO<StatisticThresholdItem> {


}
