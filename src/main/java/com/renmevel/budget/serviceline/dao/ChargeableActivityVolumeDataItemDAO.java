package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeJustification;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractRate;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Interface ChargeableActivityVolumeDataItemDAO.
 */
public interface ChargeableActivityVolumeDataItemDAO extends ServiceLineItemDAO<ChargeableActivityVolumeDataItem, ChargeableActivityVolumeDataItemValue>, SQLStrategyDAO {

    /** The Constant DIM_ENUM_ARRAY. */
    static final DimensionsEnum[] DIM_ENUM_ARRAY = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE, DimensionsEnum.CHARGE_CODE, DimensionsEnum.PRACTITIONER_V4, DimensionsEnum.INSURANCE_PLAN_V4};

    /** The dim enum array ds. */
    static final DimensionsEnum[] DIM_ENUM_ARRAY_DS = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE, DimensionsEnum.CHARGE_CODE, DimensionsEnum.PRACTITIONER_V4,
            DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.FINANCIAL_SET};

    /**
     * Perform the rate calculations.
     * 
     * @param financialSet the financial set
     * @param dimensions the dimension map
     * @param measType the measure unit (monthly/yearly)
     * @param startDate the start date
     * @param endDate the end date
     * @param sortOrder the sort order
     * @param cmpIncludeItems the included item ids
     * @return rates keyed by dimension key
     */
    public Map<String, AbstractRate> calculateRate(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, MeasureUnit measType, Date startDate, Date endDate,
            FactDataDAO.SortOrder sortOrder, List<Long> cmpIncludeItems);

    /**
     * Gets the dimension coordinate countfor copy rup.
     * 
     * @param financialSet the financial set
     * @param dimensions the dimensions
     * @param financialset the financialset
     * @param sourcePractitionerGroup the source practitioner group
     * @param sourceInsurancePlanGroup the source insurance plan group
     * @param measType the meas type
     * @return the dimension coordinate countfor copy rup
     */
    public Long getDimensionCoordinateCountforCopyRUP(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, FinancialSet financialset, DimensionInterface sourcePractitionerGroup,
            DimensionInterface sourceInsurancePlanGroup, MeasureUnit measType);

    /**
     * Save justification.
     * 
     * @param justification the justification
     */
    public void saveJustification(ChargeableActivityVolumeJustification justification);

    /**
     * Removes the single justification passed in. Use deleteJustifications to remove everything
     * under a financial set and dimension filter.
     */
    public void deleteJustification(ChargeableActivityVolumeJustification justification);

    /**
     * Bulk delete of the volume justifications for one financial set, limited by the filter
     * dimension map. The lookup in getJustifications takes the same financial set and filter map.
     */
    public void deleteJustifications(FinancialSet financialset, Map<DimensionsEnum, List<DimensionInterface>> filterDimensionMap);

    /**
     * Gets the justifications.
     * 
     * @param financialSet the financial set
     * @param filterDimensionMap the filter dimension map
     * @return CDM volume justifications map keyed to by dimension hashcode.
     */
    public Map<String, ChargeableActivityVolumeJustification> getJustifications(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> filterDimensionMap);

    /**
     * Returns justifications from the tracking cache instead of querying by financial set. The
     * result is keyed by String like getJustifications. The readOnly flag is passed through to the
     * cache read.
     */
    public Map<String, ChargeableActivityVolumeJustification> getJustificationsMapFromTrackingCache(boolean readOnly);

    /**
     * Gets the query for chargeable activity volume and revenue
     * 
     * @param entityList the entity list
     * @param chargeableActivityList the chargeable activity list
     * @param dimensionList the dimension list
     * @param dimensionMap the dimension map
     * @return StringBuffer for query
     */
    public StringBuffer retrieveVolumeRevenueSumQuery(List<Entity> entityList, List<ChargeableActivity> chargeableActivityList, List<DimensionInterface> dimensionList,
            Map<String, List> dimensionMap);

    /**
     * Roll up CDM volume for reporting.
     * 
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     * @param dimensionList5 the dimension lis t5
     * @param dimensionList6 the dimension lis t6
     */
    public void rollUpChargeableActivityVolumesForReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1,
            List<DimensionInterface> dimensionList2, List<DimensionInterface> dimensionList3, List<DimensionInterface> dimensionList4,
            List<DimensionInterface> dimensionList5, List<DimensionInterface> dimensionList6, boolean finalRollup);

    /**
     * Roll up Actual Volume value for reporting.
     * 
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     */
    public void rollUpChargeableActivityVolumesForActualsReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1,
            List<DimensionInterface> dimensionList2, List<DimensionInterface> dimensionList3, List<DimensionInterface> dimensionList4);

    /**
     * Roll up CDM volume for reporting.
     * 
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     * @param dimensionList5 the dimension lis t5
     */
    public void rollUpChargeableActivityVolumesForReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1,
            List<DimensionInterface> dimensionList2, List<DimensionInterface> dimensionList3, List<DimensionInterface> dimensionList4, List<DimensionInterface> dimensionList5);

    /**
     * Gets the data by data set without sync.
     * 
     * @param financialSets the financial sets
     * @param dimensionArrays the dimension arrays
     * @param measureUnit the measure unit
     * @param dataSetName the data set name
     * @return the data by data set without sync
     */
    public List<ChargeableActivityVolumeDataItem> getDataByDataSetWithoutSync(List<FinancialSet> financialSets, List<DimensionInterface[]> dimensionArrays, MeasureUnit measureUnit,
            String dataSetName);

    /**
     * Recalc chargeable activity volume for a calculated service line.
     * 
     * @param financialSet the financial set
     * @param dimensions the dimensions
     * @param measType the measure unit
     * @param startDate the start date
     * @param endDate the end date
     * @param svcLineName the service line name
     * @return the long
     */
    public Long recalcChargeableActivityVolumeForCalcSvcLine(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, MeasureUnit measType, Date startDate, Date endDate,
            String svcLineName);

}
