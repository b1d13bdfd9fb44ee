package com.renmevel.threshold.dao;

import com.renmevel.threshold.GLThresholdItem;

/**
 * Data access layer for GLThresholdItems.
 */
public interface GLThresholdItemDAO extends BudgetThresholdItemDAO<GLThresholdItem> {

}
