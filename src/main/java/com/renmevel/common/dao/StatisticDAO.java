package com.renmevel.common.dao;

import com.renmevel.codesets.domain.ClientCodeSet;
import com.renmevel.common.domain.StandardStatistic;
import com.renmevel.common.domain.StandardStatisticJoin;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * DAO for statistics and standard statistics, including lookups by master chart code set.
 */
public interface StatisticDAO extends BaseDao {

    /**
     * Returns all standard statistics defined in the system.
     *
     * @return All standard statistics.
     */
    public List<StandardStatistic> getAllStandardStatistics();

    /**
     * Returns the standard statistic associated with
     * standardStatisticId otherwise returns null.
     *
     * @param standardStatisticId Unique identifier of the standard statistic
     *
     * @return the standard statistic associated with standardStatisticId
     * otherwise null.
     */
    public StandardStatistic getStandardStatistic(Long standardStatisticId);

    /**
     * Returns the Stnadard Statistic Joins associated with
     * masterCcodeCcodeSet otherwsie returns an empty list.
     *
     * @param masterCodeCodeSet Client CodeSet associated with the Master Chart.
     *
     * @return the Stnadard Statistic Joins associated with masterCcodeCcodeSet
     * otherwsie returns an empty list.
     */
    public List<StandardStatisticJoin> getStandardStatisticJoinByMaster(ClientCodeSet masterCodeCodeSet);

    /**
     * Retrieves standard statistics with the parent as master code set
     *
     * @param masterCodeSet The parent master code set
     *
     * @return List of Standard Statistics
     */
    public List<StandardStatistic> getStandardStatisticsByMaster(ClientCodeSet masterCodeSet);

    /**
     * Load all statistics
     * @return All the statistics
     */
    public List<Statistic> loadAll();




}
