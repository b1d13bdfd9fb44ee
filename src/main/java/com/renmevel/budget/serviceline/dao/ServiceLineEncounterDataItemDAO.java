package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.domain.ServiceLineEncounterDataItem;
import com.renmevel.budget.serviceline.domain.ServiceLineEncounterDataItemValue;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.dao.ValidationFactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Interface ServiceLineEncounterDataItemDAO.
 */
public interface ServiceLineEncounterDataItemDAO extends ServiceLineItemDAO<ServiceLineEncounterDataItem, ServiceLineEncounterDataItemValue>, ValidationFactDataDAO {

    /** The Constant DIM_ENUM_ARRAY. */
    static final DimensionsEnum[] DIM_ENUM_ARRAY = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE, DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.PRACTITIONER_V4};
    
    /** The Constant DIM_ENUM_ARRAY_SUM. */
    static final DimensionsEnum[] DIM_ENUM_ARRAY_SUM = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE, DimensionsEnum.PRACTITIONER_V4};
    
    /** The dim enum array ds. */
    static final DimensionsEnum[] DIM_ENUM_ARRAY_DS = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE, DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.PRACTITIONER_V4,
            DimensionsEnum.FINANCIAL_SET};

    /**
     * Perform the rate calculations.
     * 
     * @param denDimensions
     * @param dimensionMap the dimension map
     * @param refDimensionMap the reference dimension map
     * @param measType the measure unit (monthly/yearly)
     * @param startDate the start date
     * @param endDate the end date
     * @return rates keyed by dimension key
     */
    public Map<String, AbstractRate> calculateRate(List<DimensionsEnum> denDimensions, Map<DimensionsEnum, List<DimensionInterface>> dimensionMap, Map<DimensionsEnum, List<DimensionInterface>> refDimensionMap,
            MeasureUnit measType, Date startDate, Date endDate);

    /**
     * Summary historical encounter volumes or counts.
     * 
     * @param financialSet
     * @param dimensionMap the dimension map
     * @param measureUnit the measure unit filter
     * @param startDate
     * @param endDate
     * @param getCounts When true the method returns counts of the summed dimensions as Bigdecimal
     *            values in the quanities instead of the actual values.
     * @return Map with hashcode keys and AbstractQuantity values
     */
    public Map<String, AbstractQuantity> summaryHistoricalEncountersByIds(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensionMap, MeasureUnit measureUnit, Date startDate,
            Date endDate, boolean getCounts);

    /**
     * Summarises historical encounters for the financial set over the dimension map, measure unit
     * and date range. Unlike summaryHistoricalEncountersByIds it has no getCounts flag. The result
     * is keyed by String.
     */
    public Map<String, AbstractQuantity> summaryHistoricalEncountersByAllIds(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensionMap, MeasureUnit measureUnit, Date startDate,
            Date endDate);

    /**
     * Gets the aggregated data item.
     * 
     * @param fsList
     * @param entity the entity
     * @param svcLines
     * @param calObj
     * @param insuarance
     * @param prac
     * @param measureUnit the measure unit
     * @return the aggregated data item
     */
    public Map<FinancialSet, LightWeightDataItem> getAggregatedDataItem(List<FinancialSet> fsList, Entity entity, List<DimensionInterface> svcLines, ServiceLine calObj, DimensionInterface insuarance,
            DimensionInterface prac, MeasureUnit measureUnit);

    /**
     * Roll up CDM volume for reporting.
     * 
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     */
    public void rollUpEncounterVolumesForReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1, List<DimensionInterface> dimensionList2,
            List<DimensionInterface> dimensionList3, List<DimensionInterface> dimensionList4, boolean finalRollUp, boolean calledFromCalcPromptedServiceLine);

    /**
     * Roll up CDM volume for reporting.
     * 
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     */
    public void rollUpEncounterVolumesForReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1, List<DimensionInterface> dimensionList2,
            List<DimensionInterface> dimensionList3, List<DimensionInterface> dimensionList4);

}
