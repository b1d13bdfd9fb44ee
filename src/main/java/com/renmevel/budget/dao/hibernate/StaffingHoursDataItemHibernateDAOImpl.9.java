package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.FTEDataItem;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StaffingHoursDataItemHibernateDAOImpl extends BudgetDataItemHibernateDAOImpl implements
    StaffingHoursDataItemRWDAO, DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO, SQLStrategyDAO {

    private static final Logger LOG = Logger.getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());

    private List<AbstractStaffingHoursDataItem> getDataFromParameters(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, boolean includeGroups, MeasureUnit timeIncrement, Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap) {

        // Returns an empty list instead of querying when isNullable reports the filter lists as
        // unusable.
        if (isNullable(entities, departments, jobCodes, payTypes)) {
            return Collections.emptyList();
        }
        // The log lines below only read the first element, and only when Hibernate has already
        // initialized it. This keeps a lazy proxy from being loaded just for logging.
        if ((financialSets != null) && (financialSets.size() > 0)) {
            if (Hibernate.isInitialized(financialSets.get(0))) {
                LOG.info(" =====First Budget is " + financialSets.get(0).getShortName());
            }
        }
        else {
            LOG.info("No Budgets Passed");
        }

        if ((entities != null) && (entities.size() > 0)) {
            if (Hibernate.isInitialized(entities.get(0))) {
                LOG.info("=====First Entity is " + entities.get(0).getCode());
            }
        }
        else {
            LOG.info("No Entities Passed");
        }

        if ((departments != null) && (departments.size() > 0)) {
            if (Hibernate.isInitialized(departments.get(0))) {
                LOG.info("First Department is " + departments.get(0).getCode());
            }
        }
        else {
            LOG.info("No Departments Passed");
        }

        if ((jobCodes != null) && (jobCodes.size() > 0)) {
            if (Hibernate.isInitialized(jobCodes.get(0))) {
                LOG.info("=========== First Job Codes  is " + jobCodes.get(0).getCode());
            }
        }
        else {
            LOG.info("No Job Codes Passed");
        }

        if ((payTypes != null) && (payTypes.size() > 0)) {
            if (Hibernate.isInitialized(payTypes.get(0))) {
                LOG.info("=========== First Pay Type is " + payTypes.get(0).getCode());
            }
        }
        else {
            LOG.info("No Pay Types Passed");
        }

        // Pay type groups are reduced to their leaves, because values are only queried against
        // leaf pay types.
        List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

        List<AbstractStaffingHoursDataItem> gldis = getDataItemsNoItemVals(financialSets, entities, departments, jobCodes, payTypes, includeGroups, timeIncrement);

        LOG.info("param results  Size is " + gldis.size());

        List<StaffingPayTypeHoursDataItem> lfList = new ArrayList<StaffingPayTypeHoursDataItem>();
        List<StaffingPayGroupHoursDataItem> grpList = new ArrayList<StaffingPayGroupHoursDataItem>();

        // Sorts items into leaf pay type items and group items. An FTE item is not kept itself;
        // its hours item is filed instead. Any other item is cast to a group item, so a new
        // subtype would throw ClassCastException here.
        for (AbstractStaffingHoursDataItem ashdi : gldis) {
            if (ashdi instanceof StaffingPayTypeHoursDataItem) {
                lfList.add((StaffingPayTypeHoursDataItem) ashdi);
            }
            else if (ashdi instanceof FTEDataItem) {
                if (((FTEDataItem) ashdi).getHoursDataItem() instanceof StaffingPayTypeHoursDataItem) {
                    lfList.add((StaffingPayTypeHoursDataItem) ((FTEDataItem) ashdi).getHoursDataItem());
                }
                else if (((FTEDataItem) ashdi).getHoursDataItem() instanceof StaffingPayGroupHoursDataItem) {
                    grpList.add((StaffingPayGroupHoursDataItem) ((FTEDataItem) ashdi).getHoursDataItem());
                }

            }
            else {
                grpList.add((StaffingPayGroupHoursDataItem) ashdi);
            }
        }

        // The LinkedHashSet drops values returned by more than one financial set and keeps them in
        // the order first seen.
        Set<StaffingPayTypeHoursItemValue> gldivs = new LinkedHashSet<StaffingPayTypeHoursItemValue>();

        // Each financial set is queried on its own, with its own data type and month range.
        // financialSets must not be null here, although the logging above allows it.
        for (FinancialSet fs : financialSets) {

            List<DataType> dataTypes = new ArrayList<DataType>();
            DataType dt = fs.getType();
            AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
            dataTypes.add(dt);

            List<StaffingPayTypeHoursItemValue> glValues = getDataForReports(dataTypes, entities, departments, jobCodes, payTypeLeaves, ats, timeIncrement);
            gldivs.addAll(glValues);

        }

        LOG.info("Value results  Size is " + gldivs.size());

        // Values are grouped by entity, department, job code, pay type and data type so that
        // assembleValuesIntoParams can attach them to the matching leaf items.
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<StaffingPayTypeHoursItemValue>>>>>> glMap = generateStaffingPayTypeHoursItemValueMap(new ArrayList<StaffingPayTypeHoursItemValue>(gldivs));
        assembleValuesIntoParams(lfList, glMap, financialSets, fteDivsMap);

        LOG.info("param results  Size After Actual Merge is " + lfList.size());

        // Group items come first, then leaf items. Only the leaf items receive values.
        List<AbstractStaffingHoursDataItem> ashdiList = new ArrayList<AbstractStaffingHoursDataItem>();
        ashdiList.addAll(grpList);
        ashdiList.addAll(lfList);
        return ashdiList;
    }

    /**
     * Splits the dimension map into its single dimension lists and delegates to the list based overload.
     */
    private List<AbstractStaffingHoursDataItem> getPagedDataFromParameters(Map<DimensionsEnum, List<DimensionInterface>> dimMaps, boolean includeGroups, MeasureUnit timeIncrement, Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap, FactDataDAO.SortOrder sortOrder, long startIdx, long batchSize, String ascDesc) {
        List<FinancialSet> financialSets = DimensionInterfaceUtil.convert(dimMaps.get(DimensionsEnum.FINANCIAL_SET), FinancialSet.class);
        List<Entity> entities = DimensionInterfaceUtil.convert(dimMaps.get(DimensionsEnum.ENTITY), Entity.class);
        List<DimensionInterface> departments = (dimMaps.get(DimensionsEnum.DEPARTMENT));
        List<DimensionInterface> jobCodes = (dimMaps.get(DimensionsEnum.JOB_CODE));
        List<DimensionInterface> payTypes = (dimMaps.get(DimensionsEnum.PAY_TYPE));
        List<DimensionInterface> budgetProcess = (dimMaps.get(DimensionsEnum.BUDGET_PROCESS));
        return getPagedDataFromParameters(budgetProcess, financialSets, entities, departments, jobCodes, payTypes, includeGroups, timeIncrement, fteDivsMap, sortOrder, startIdx, batchSize, ascDesc);
    }

    /**
     * The paged variant. budgetProcess is used to find which pay types a group distributes to.
     */
    private List<AbstractStaffingHoursDataItem> getPagedDataFromParameters(List<DimensionInterface> budgetProcess, List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, boolean includeGroups, MeasureUnit timeIncrement, Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap, FactDataDAO.SortOrder sortOrder, long startIdx, long batchSize, String ascDesc) {

        List<DimensionInterface> payTypeLeaves = null;
        // get the leaves for any groups and then add back the singletons
        List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypes);

        // if there were groups, extract leaves by looking at distributions for groups.
        if (payTypeGroups.size() > 0) {
            // For groups, leaves are taken from the distributions under budgetProcess, not from
            // the whole tree. payTypeLeaves must therefore be a list that accepts addAll.
            payTypeLeaves = extractPayTypesWithDistributions(payTypeGroups, budgetProcess);

        }
        else {
            // This aliases the caller's payTypes list, so the addAll below appends the leaves back
            // onto that same list.
            payTypeLeaves = payTypes;
        }

        // add the pay types that are leaves themselves
        List<DimensionInterface> singleLeaves = DimensionInterfaceUtil.getLeaves(payTypes);
        // Pay types that are already leaves are added to the leaves found through groups.
        payTypeLeaves.addAll(singleLeaves);

        // Item paging uses the same startIdx and batchSize as the value query below, so both cover
        // the same window of rows.
        List<AbstractStaffingHoursDataItem> gldis = getPagedParameterData(budgetProcess, financialSets, entities, departments, jobCodes, payTypes, includeGroups, timeIncrement, sortOrder, ascDesc, startIdx, batchSize, true, true);

        LOG.info("param results  Size is " + gldis.size());

        List<StaffingPayTypeHoursDataItem> lfList = new ArrayList<StaffingPayTypeHoursDataItem>();
        List<StaffingPayGroupHoursDataItem> grpList = new ArrayList<StaffingPayGroupHoursDataItem>();

        for (AbstractStaffingHoursDataItem ashdi : gldis) {
            if (ashdi instanceof StaffingPayTypeHoursDataItem) {
                lfList.add((StaffingPayTypeHoursDataItem) ashdi);
            }
            else if (ashdi instanceof FTEDataItem) {
                // Unlike the unpaged path, the hours item of an FTE item is always cast to a leaf
                // item. An FTE item backed by a group item would throw ClassCastException.
                lfList.add((StaffingPayTypeHoursDataItem) ((FTEDataItem) ashdi).getHoursDataItem());
            }
            else {
                grpList.add((StaffingPayGroupHoursDataItem) ashdi);
            }
        }

        Set<StaffingPayTypeHoursItemValue> gldivs = new LinkedHashSet<StaffingPayTypeHoursItemValue>();

        for (FinancialSet fs : financialSets) {

            List<DataType> dataTypes = new ArrayList<DataType>();
            DataType dt = fs.getType();
            AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
            dataTypes.add(dt);

            List<StaffingPayTypeHoursItemValue> glValues = getPagedDataForReports(dataTypes, entities, departments, jobCodes, payTypeLeaves, ats, timeIncrement, sortOrder, ascDesc, startIdx, batchSize);
            gldivs.addAll(glValues);

        }
        LOG.info("Value results  Size is " + gldivs.size());

        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<StaffingPayTypeHoursItemValue>>>>>> glMap = generateStaffingPayTypeHoursItemValueMap(new ArrayList<StaffingPayTypeHoursItemValue>(gldivs));
        assembleValuesIntoParams(lfList, glMap, financialSets, fteDivsMap);

        LOG.info("param results  Size After Actual Merge is " + lfList.size());

        List<AbstractStaffingHoursDataItem> ashdiList = new ArrayList<AbstractStaffingHoursDataItem>();
        ashdiList.addAll(grpList);
        ashdiList.addAll(lfList);

        // FTEs are initialized only after the values have been assembled into the leaf items.
        initializeFTEs(ashdiList, financialSets, timeIncrement);

        return ashdiList;
    }

    /**
     * Loads the pay type hour values matching the given filters and period, optionally sorted and paged.
     */
    private List<StaffingPayTypeHoursItemValue> getDataForReports(final List<DataType> dataTypes, final List entities, final List departments, final List jobCodes, final List payTypes, AbsoluteTimeSelection timeSelection, final MeasureUnit timeIncrement, final long startIndex, final long batchSize, final FactDataDAO.SortOrder orderDescriptor, final FactDataDAO.OrderBy ascDescFlag) {

        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();

        // If isNullable reports the filters as unusable, an empty list is returned without
        // querying.
        if (isNullable(entities, departments, jobCodes, payTypes)) {
            return Collections.emptyList();
        }

        final List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

        List<StaffingPayTypeHoursItemValue> shlivsList = getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" from StaffingPayTypeHoursItemValuePerm shliv ");
                sb.append(" join fetch shliv.dataType dt ");
                sb.append(" join fetch shliv.entity e ");
                sb.append(" where shliv.timeGranularity = :timeGranularity ");

                String inStatement = null;
                String resultHql = null;

                if (isFilterable(entities)) {

                    sb.append(" and  ");
                    inStatement = " e IN  (:entitys) ";
                    // Long IN lists are handed to splitBigInStatement, which writes the HQL
                    // fragment and records each parameter list in resultParamMap under its own
                    // name. Every name it records is bound in the loop after createQuery.
                    resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);

                    sb.append(resultHql);
                }

                if (isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " shliv.departmentCodeId IN  (:departments) ";
                    // Departments, job codes and pay types are matched on their id columns, so
                    // they are turned into id lists first. Entities and data types are matched as
                    // mapped objects.
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                if (isFilterable(jobCodes)) {
                    sb.append(" and  ");
                    inStatement = " shliv.jobId IN  (:jobcodes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                // The filter uses payTypeLeaves, not payTypes. Values are stored only against leaf
                // pay types, so a group id would match no row.
                if (isFilterable(payTypeLeaves)) {
                    sb.append(" and  ");
                    inStatement = " shliv.payId IN  (:paytypes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(payTypeLeaves), inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                if (isFilterable(dataTypes)) {
                    sb.append(" and  ");
                    inStatement = " dt IN  (:dataTypes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                // Both ends are inclusive, so values dated on the start or end date of the
                // selection are returned.
                sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");

                // With a sort order, periodValue is the tie-breaker and the asc/desc flag applies
                // only to it. Without one, results are ordered by period alone.
                if (orderDescriptor != null) {
                    sb.append(" order by shliv.");
                    sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
                    sb.append(" , shliv.periodValue ");
                    sb.append(FactDataDAO.OrderBy.getOrderBy(ascDescFlag));
                }
                else {
                    sb.append(" order by shliv.periodValue ");
                }

                Query query = session.createQuery(sb.toString());
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                query.setInteger("timeGranularity", timeIncrement.getId());

                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);

                // page only when both the start index and the batch size are given
                if (startIndex > -1 && batchSize > -1) {
                    // The long index is cast to int, so a start index above Integer.MAX_VALUE
                    // wraps to a wrong value.
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) getValueBatchSize(batchSize, timeIncrement));
                }

                List<StaffingPayTypeHoursItemValue> shlivs = query.list();

                // Removes duplicate rows while keeping the query order. A join fetch can return
                // the same value once per joined row, and the LinkedHashSet keeps only the first
                // copy, so the sort from the order by clause still holds.
                return new ArrayList(new LinkedHashSet(shlivs));
            }
        });

        return shlivsList;
    }

}
