package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.domain.ServiceLineCostComponentDistributionToGL;
import com.renmevel.budget.serviceline.domain.ServiceLineCostComponentDistributionToGLDetail;
import com.renmevel.common.domain.CostComponentV4;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Interface ServiceLineCostComponentDistributionToGLDAO.
 */
public interface ServiceLineCostComponentDistributionToGLDAO extends FactDataDAO<ServiceLineCostComponentDistributionToGL, ServiceLineCostComponentDistributionToGLDetail> {

    /**
     * Map G l accounts from costing.
     *
     * @param entity
     * @param dimensions
     * @param costComponents the cost components
     * @return a map of G/L account names to lists of GL objects.
     */
    public Map<String, List<AccountCode>> mapGLAccountsFromCosting(Entity entity, List<DimensionInterface> dimensions, List<CostComponentV4> costComponents);

    /**
     * Calculate distributions.
     *
     * @param financialSets
     * @param dimensions
     * @param targetFinancialSets the target financial sets
     * @param startDate the start date
     * @param endDate the end date
     * @param chargeCode2GLSegmentFSId the charge code to GL segment financial set id
     * @param costRollupFSId the cost rollup financial set id
     * @param measType the meas type
     * @param sortOrder the sort order
     * @param batchTag the batch tag
     * @param batchName the batch name
     * @return the map< string, list< service line cost component distribution to gl detail>>
     */
    public Map<String, List<ServiceLineCostComponentDistributionToGLDetail>> calculateDistributions(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimensions,
            List<FinancialSet> targetFinancialSets, Date startDate, Date endDate,
            long chargeCode2GLSegmentFSId, long costRollupFSId,
            MeasureUnit measType, SortOrder sortOrder,
            String batchTag, String batchName);

    /**
     * Delete line item detail.
     *
     * @param serviceLineCostComponentDistributionToGLDetail
     */
    public void deleteLineItemDetail(ServiceLineCostComponentDistributionToGLDetail serviceLineCostComponentDistributionToGLDetail);

    /**
     * Merge distribution.
     *
     * @param dist
     */
    public void mergeDistribution(ServiceLineCostComponentDistributionToGL dist);
}
