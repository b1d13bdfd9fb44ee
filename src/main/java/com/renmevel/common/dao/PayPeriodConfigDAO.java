package com.renmevel.common.dao;

import com.renmevel.common.domain.AccrualFactor;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.PayPeriodConfig;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

import java.util.Date;
import java.util.List;

/**
 * Data access object for pay period config object
 * 
 * 
 */
public interface PayPeriodConfigDAO extends BaseDao {

    /**
     * batch savef or updating pay period config details.
     * 
     * @param payPeriodConfigList
     *        details to persist in repository
     */
    void saveOrUpdate(List<PayPeriodConfig> payPeriodConfigList);

    /**
     * Returns every stored pay period configuration.
     */
    List<PayPeriodConfig> getAllPayPeriodConfigs();

    /**
     * Returns accrual factors for the given pay periods, limited to the range between start and
     * end.
     */
    public List<AccrualFactor> getAccrualFactors(List<PayPeriodConfig> xPayPeriods, Date start, Date end);

    /**
     * Get date of the first pay period for the specified data set and entity
     * 
     * @param entity
     *        entity we are working with
     * @param dataSet
     *        data set
     * 
     * @return relevant date
     */
    public Date getFirstPayPeriodForDataSet(Entity entity, FinancialSet dataSet);

    /**
     * Rebuilds the time dimension table from the current pay period data. Run it after pay period
     * configurations are saved so the table matches them.
     */
    public void refreshTimeDimTable();
}
