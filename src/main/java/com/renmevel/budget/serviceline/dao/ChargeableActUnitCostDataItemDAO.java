package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.domain.ChargeableActUnitCostDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActUnitCostDataItemValue;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractRate;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Interface ChargeableActUnitCostDataItemDAO.
 */
public interface ChargeableActUnitCostDataItemDAO extends FactDataDAO<ChargeableActUnitCostDataItem, ChargeableActUnitCostDataItemValue>, SQLStrategyDAO {

    /** The Constant DIM_ENUM_ARRAY. */
    static final DimensionsEnum[] DIM_ENUM_ARRAY = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.CHARGE_CODE, DimensionsEnum.COST_COMPONENT_V4};

    /** The dim enum array ds. */
    static final DimensionsEnum[] DIM_ENUM_ARRAY_DS = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.CHARGE_CODE, DimensionsEnum.COST_COMPONENT_V4, DimensionsEnum.FINANCIAL_SET};

    /**
     * Calculate unit cost rates.
     *
     * @param financialSet the financial set
     * @param dimensions the dimensions
     * @param measType the meas type
     * @param startDate the start date
     * @param endDate the end date
     * @return rates keyed by cost rate type and dimension key
     */
    public Map<ChargeableActUnitCostDataItem.CostRateType, Map<String, AbstractRate>> calculateRate(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, MeasureUnit measType,
            Date startDate, Date endDate);

    /**
     * Calculate cost.
     *
     * @param dimensions the dimensions
     * @param jobId the job id
     * @param parentJobId the parent job id
     * @param measType the meas type
     * @param startDate the start date
     * @param endDate the end date
     * @param calcName the calc name
     * @return the long
     */
    public Long calculateCost(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, Long jobId, Long parentJobId, MeasureUnit measType, Date startDate, Date endDate,
            String calcName);

    /**
     * Overload of calculateCost without job ids or a calculation name. It takes the same financial
     * set, dimension filter, measure unit and date range as the job-tracked form above, and
     * returns a Long in the same way.
     */
    public Long calculateCost(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, MeasureUnit measType, Date startDate, Date endDate);

    /**
     * Gets the line items.
     *
     * @param financialSets
     * @param entities the entities
     * @param dimensions
     * @param measType
     * @return the line items
     */
    public List<ChargeableActUnitCostDataItem> getLineItems(List<FinancialSet> financialSets, List<Entity> entities, Map<DimensionsEnum, List<DimensionInterface>> dimensions, MeasureUnit measType);

    /**
     * Roll up CDM cost for reporting.
     *
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     */
    public void rollUpChargeableActivityCostsForReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1,
            List<DimensionInterface> dimensionList2, List<DimensionInterface> dimensionList3, List<DimensionInterface> dimensionList4);

    /**
     * Roll up Actuals charge value for reporting.
     *
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     * @param id the roll up id
     */
    public void rollUpChargeableActivityCostsForActualsReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1,
            List<DimensionInterface> dimensionList2, List<DimensionInterface> dimensionList3, List<DimensionInterface> dimensionList4, Long id);

    /**
     * Roll up CDM cost for reporting.
     *
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     * @param dimensionList5 the dimension lis t5
     */
    public void rollUpChargeableActivityCostsForReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1,
            List<DimensionInterface> dimensionList2, List<DimensionInterface> dimensionList3,

            List<DimensionInterface> dimensionList4, List<DimensionInterface> dimensionList5);

    /**
     * Gets the chargeable activity volume (encounter) count.
     *
     * @param financialSet the financial set
     * @param dimensions the dimensions
     * @param startDate the start date
     * @param endDate the end date
     * @return chargeable activity volume count
     */
    public int getChargeableActivityVolumeCount(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, Date startDate, Date endDate);

    /**
     * Deletes by the calculation status holder name it is given. Pass the same name the
     * calculation ran under, or the delete will not match that run's status holder.
     */
    public void deleteFromCalcStatusHolderTable(String calcStatusHolderName);
}
