package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.domain.ReimbursementDataItem;
import com.renmevel.budget.serviceline.domain.ReimbursementDataItemValue;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractRate;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Interface ReimbursementDataItemDAO.
 */
public interface ReimbursementDataItemDAO extends ServiceLineItemDAO<ReimbursementDataItem, ReimbursementDataItemValue> {

    /** The Constant DIM_ENUM_ARRAY. */
    static final DimensionsEnum[] DIM_ENUM_ARRAY = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE, DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.PRACTITIONER_V4};
    
    /** The dim enum array ds. */
    static final DimensionsEnum[] DIM_ENUM_ARRAY_DS = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE, DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.PRACTITIONER_V4,
            DimensionsEnum.FINANCIAL_SET};
    
    /** The dim enum array dt. */
    static final DimensionsEnum[] DIM_ENUM_ARRAY_DT = new DimensionsEnum[]{DimensionsEnum.ENTITY, DimensionsEnum.SERVICE_LINE, DimensionsEnum.INSURANCE_PLAN_V4, DimensionsEnum.PRACTITIONER_V4,
            DimensionsEnum.DATA_TYPE};

    /**
     * Calculate the reimbursement per encounter rate for each dimension.
     * 
     * @param dimensions the dimensions
     * @param financialSet the financial set
     * @param startDate the start date
     * @param endDate the end date
     * @return Reimb per Encounter Rate
     */
    public Map<String, AbstractRate> calculateRatePerEncounter(List<DimensionInterface[]> dimensions, FinancialSet financialSet, Date startDate, Date endDate);

    /**
     * Calculate the percent of charges rate (percentage) for each dimension.
     * 
     * @param dimensionList the dimensions
     * @param financialSet the financial set
     * @param startDate the start date
     * @param endDate the end date
     * @return reimb % of charges
     */
    public Map<String, AbstractPercentage> calculatePercentOfCharges(List<DimensionInterface[]> dimensionList, FinancialSet financialSet, Date startDate, Date endDate);

    /**
     * Gets the reference charge data.
     * 
     * @param financialSetList the financial set list
     * @param dimensionList the dimension list
     * @param measUnit the meas unit
     * @return List of "light weight" charge data items
     */
    public List<LightWeightDataItem> getRefChargeData(List<FinancialSet> financialSetList, List<DimensionInterface[]> dimensionList, MeasureUnit measUnit);

    /**
     * Roll up Reimbursement for reporting.
     * 
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     */
    public void rollUpReimbursmentForReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1, List<DimensionInterface> dimensionList2,
            List<DimensionInterface> dimensionList3, List<DimensionInterface> dimensionList4, boolean finalRollup, boolean isPercentage);

    /**
     * Roll up Reimbursement for reporting.
     * 
     * @param dimensionList1 the dimension lis t1
     * @param dimensionList2 the dimension lis t2
     * @param dimensionList3 the dimension lis t3
     * @param dimensionList4 the dimension lis t4
     */
    public void rollUpReimbursmentForReporting(FinancialSet financialSet, ServiceLineProcess serviceLineProcess, List<DimensionInterface> dimensionList1, List<DimensionInterface> dimensionList2,
            List<DimensionInterface> dimensionList3, List<DimensionInterface> dimensionList4);

}
