package com.renmevel.threshold.dao;

import com.renmevel.threshold.JobCodeThresholdItem;

/**
 * Data access layer for JobCode thresholds.
 */
public interface JobCodeThresholdItemDAO extends BudgetThresholdItemDAO<JobCodeThresholdItem> {

}
