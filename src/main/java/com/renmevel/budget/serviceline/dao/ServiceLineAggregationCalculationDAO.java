/*
 * Declares the service line aggregation calculation operations. Four aggregate methods share a
 * parameter list and each return a Long: a calculation job id, a financial set id, id lists for
 * chargeable activities, entities, departments, insurance plans and practitioners, an encounter
 * date type with a start and end date, a note, and the trailing businessLocationId, calcEntityFSSC
 * and createAudit values. The other methods look up stored calculations by name, by id list or all
 * at once, list the job-join log records, and store job joins and timing log entries.
 */
package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.serviceline.domain.ServiceLineAggregationCalculation;
import com.renmevel.budget.serviceline.domain.ServiceLineAggregationCalculationJobJoin;
import com.renmevel.dao.BaseDao;

import java.util.Date;
import java.util.List;

/**
 * The Interface ServiceLineAggregationCalculationDAO.
 */
public interface ServiceLineAggregationCalculationDAO extends BaseDao {

    /**
     * Takes only the shared aggregation parameters, with no extra type selector.
     */
    public Long aggregateEncounterVolumes(Long calcJobId, Long financialSetId, List<Long> chargeableActivityList, List<Long> entityList, Long dateType, List<Long> departmentList,
            List<Long> insPlanList, List<Long> practitionerList, ServiceLineAggregationCalculation.EncounterDateType encounterDateType, Date startDate, Date endDate, String note,
            Long businessLocationId, Long calcEntityFSSC, Long createAudit);

    /**
     * Adds a ChargeItemRevenueType and an ignoreEncounterDate flag between the date range and the
     * note.
     */
    public Long aggregateChargeItemVolumeAndRevenue(Long calcJobId, Long financialSetId, List<Long> chargeableActivityList, List<Long> entityList, Long dateType, List<Long> departmentList,
            List<Long> insPlanList, List<Long> practitionerList, ServiceLineAggregationCalculation.EncounterDateType encounterDateType, Date startDate, Date endDate,
            ServiceLineAggregationCalculation.ChargeItemRevenueType itemType, boolean ignoreEncounterDate, String note, Long businessLocationId, Long calcEntityFSSC, Long createAudit);

    /**
     * Adds a ReimbursementType in the same position.
     */
    public Long aggregateReimbursements(Long calcJobId, Long financialSetId, List<Long> chargeableActivityList, List<Long> entityList, Long dateType,
            List<Long> departmentList, List<Long> insPlanList, List<Long> practitionerList, ServiceLineAggregationCalculation.EncounterDateType encounterDateType, Date startDate, Date endDate,
            ServiceLineAggregationCalculation.ReimbursementType reimbValueType, String note, Long businessLocationId, Long calcEntityFSSC, Long createAudit);

    /**
     * Adds costAllocationMethod as a Long after the date range.
     */
    public Long aggregateChargeItemCosts(Long calcJobId, Long financialSetId, List<Long> chargeableActivityList, List<Long> entityList, Long dateType, List<Long> departmentList,
            List<Long> insPlanList, List<Long> practitionerList, ServiceLineAggregationCalculation.EncounterDateType encounterDateType, Date startDate, Date endDate, Long costAllocationMethod,
            String note, Long businessLocationId, Long calcEntityFSSC, Long createAudit);

    public List<ServiceLineAggregationCalculation> getAllServiceLineAggregationCalculations();

    public ServiceLineAggregationCalculation getServiceLineAggregationCalculationByName(String serviceLineAggregationCalculationName);

    public List<ServiceLineAggregationCalculation> loadServiceLineAggregationCalculationByIds(List<Long> serviceLineAggregationCalculationIds);

    public List<ServiceLineAggregationCalculationJobJoin> getAllServiceLineAggregationCalculationLogs();

    public void storeShortSession(ServiceLineAggregationCalculationJobJoin shortSession);

    /**
     * Links a calculation job id to a prompt id, while storeShortSession saves a join record that
     * is already built.
     */
    public void storeCalcJobJoin(Long calcJobId, Long promptId);

    /**
     * Records one timing entry: a log level, a call number, the sprocName and an elapsed time.
     */
    public void logForServiceLineAggregationCalculation(Long logLevel, Integer callNum, String sprocName, Long elapsedTime);
}
