package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.domain.ServiceLinePriceItem;
import com.renmevel.budget.serviceline.domain.ServiceLinePriceItemValue;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractRate;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Interface ChargeableActivityRevenueHibernateDAO.
 */
public interface ChargeableActivityRevenueHibernateDAO extends FactDataDAO<ServiceLinePriceItem, ServiceLinePriceItemValue> {

    /**
     * Perform the rate calculations.
     *
     * @param financialSet the financial set
     * @param dimensions the dimension map
     * @param measType the measure unit (monthly/yearly)
     * @param startDate the start date
     * @param endDate the end date
     * @return rates keyed by dimension key
     */
    public Map<String, AbstractRate> calculateRate(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, MeasureUnit measType, Date startDate, Date endDate);

    /**
     * Calc revenue for service line.
     *
     * @param dimensions
     * @param measType
     * @param startDate
     * @param endDate
     * @return the long
     */
    public Long calculateRevenue(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, MeasureUnit measType, Date startDate, Date endDate);

    /**
     * Calls the recalculation for chargeable activity revenue for Calculated
     * Service Line.
     *
     * @param financialSet the financial set
     * @param dimensions the dimensions
     * @param measType the measure unit
     * @param startDate the start date
     * @param endDate the end date
     * @return the long
     */
    public Long calculateRevenueForCalcServiceLine(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, MeasureUnit measType, Date startDate, Date endDate);

    /**
     * Roll up CDM revenue for reporting.
     *
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     */
    public void rollUpRevenueForReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1, List<DimensionInterface> dimensionList2,
            List<DimensionInterface> dimensionList3);

    /**
     * Roll up actuals revenue for reporting.
     *
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     */
    public void rollUpRevenueForActualsReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1, List<DimensionInterface> dimensionList2,
            List<DimensionInterface> dimensionList3, List<DimensionInterface> dimensionList4);

    /**
     * Roll up CDM revenue for reporting.
     *
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     * @param dimensionList5 the dimension lis t5
     */
    public void rollUpRevenueForReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1, List<DimensionInterface> dimensionList2,
            List<DimensionInterface> dimensionList3, List<DimensionInterface> dimensionList4, List<DimensionInterface> dimensionList5);
}
