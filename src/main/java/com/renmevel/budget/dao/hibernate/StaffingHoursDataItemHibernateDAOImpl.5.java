package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate DAO for staffing hours data. It builds HQL for report reads and turns loaded hours
 * items into dimension coordinates laid out as entity, department, job and pay code.
 */
public class StaffingHoursDataItemHibernateDAOImpl extends BudgetDataItemHibernateDAOImpl implements  StaffingHoursDataItemRWDAO, DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO, SQLStrategyDAO  {


    @Override
    public List<StaffingPayTypeHoursItemValue> getDataForReports(final List<DataType> dataTypes, final List<Entity> entities,
                                                                final List<DimensionInterface> departments,
                                                                final List<DimensionInterface> jobCodes,
                                                                final List<DimensionInterface> payTypes,
                                                                final AbsoluteTimeSelection timeSelection,
                                                                final MeasureUnit timeIncrement) {
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();
        // When isNullable holds for these lists, the query is skipped and a shared immutable empty
        // list is returned. Callers must not add to it.
        if (isNullable(entities, departments, jobCodes, payTypes)) {
            return Collections.EMPTY_LIST;
        }
        // Pay types are matched on leaf ids only. Any group in payTypes is expanded to its leaves
        // before filtering on payId.
        final List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
        return (List<StaffingPayTypeHoursItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" from StaffingPayTypeHoursItemValuePerm shliv ");
                sb.append(" join fetch shliv.dataType dt ");
                sb.append(" join fetch shliv.entity e ");
                sb.append(" where shliv.timeGranularity = :timeGranularity ");
                String inStatement = null;
                String resultHql = null;
                // Each filter is optional. An empty or unfilterable list adds no condition, so
                // that dimension is not restricted at all.
                if (isFilterable(entities)) {
                    sb.append(" and  ");
                    inStatement = " e IN  (:entitys) ";
                    // splitBigInStatement returns the HQL fragment for this filter. It records
                    // every parameter name it uses, with that name's values, in resultParamMap,
                    // and those are bound once the query exists.
                    resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " shliv.departmentCodeId IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(jobCodes)) {
                    sb.append(" and  ");
                    inStatement = " shliv.jobId IN  (:jobcodes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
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
                // Both period bounds are inclusive. A selection from January to March keeps rows
                // dated exactly on either end.
                sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");
                // Rows come back grouped by entity, department, job, pay type and data type, then
                // period. Each series is therefore contiguous and in time order for the caller.
                sb.append(" order by e, shliv.departmentCodeId, shliv.jobId, shliv.payId, dt, shliv.periodValue ");
                Query query = session.createQuery(sb.toString());
                // Every name recorded in resultParamMap has to be bound here, or the query fails
                // on an unbound named parameter.
                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                        for (String param : resultParamMap.keySet()) {
                            query.setParameterList(param, resultParamMap.get(param));
                        }
                }
                query.setInteger("timeGranularity", timeIncrement.getId());
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);
                List<StaffingPayTypeHoursItemValue> shlivs = query.list();
                // Join fetch can return the same row more than once. The LinkedHashSet drops those
                // duplicates by equals and keeps the order set by the order by clause, which a
                // plain HashSet would lose.
                return new ArrayList<StaffingPayTypeHoursItemValue>(new LinkedHashSet<StaffingPayTypeHoursItemValue>(shlivs));
            }
        });
    }


    public List<StaffingPayTypeHoursItemValue> getPagedDataForReports(final List<DataType> dataTypes, final List<Entity> entities,
                                                                      final List<DimensionInterface> departments,
                                                                      final List<DimensionInterface> jobCodes,
                                                                      final List<DimensionInterface> payTypes,
                                                                      final AbsoluteTimeSelection timeSelection,
                                                                      final MeasureUnit timeIncrement,
                                                                      final FactDataDAO.SortOrder orderDescriptor,
                                                                      final String ascDescFlag,
                                                                      final long startIndex, final long batchSize ) {
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();
        final List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
        return (List<StaffingPayTypeHoursItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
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
                    resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " shliv.departmentCodeId IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(jobCodes)) {
                    sb.append(" and  ");
                    inStatement = " shliv.jobId IN  (:jobcodes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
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
                sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");
                if (orderDescriptor != null){
                    sb.append(" order by shliv.");
                	sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
                	// The direction is appended after periodValue, so it applies only to that key.
                	// The sort column from orderDescriptor stays ascending. With "desc", the text
                	// ends in "order by shliv.X ,shliv.periodValue desc".
                	sb.append(" ,shliv.periodValue ");
                	// only a plain sort direction goes into the query text
                	String direction = ascDescFlag.toLowerCase().trim();
                	// Any flag other than asc or desc, compared ignoring case and surrounding
                	// spaces, adds nothing, and HQL's default ascending order applies.
                	if ("asc".equals(direction) || "desc".equals(direction)) {
                		sb.append(direction);
                	}
                }
                else {
                	sb.append(" order by shliv.periodValue ");
                }
                Query query = session.createQuery(sb.toString());
                query.setInteger("timeGranularity", timeIncrement.getId());
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);
                // Paging applies only when both values are non-negative. Passing -1 for either
                // returns every matching row. Both values are cast to int, so they must fit in int
                // range.
                if (startIndex>-1 && batchSize >-1) {
                	query.setFirstResult( (int) startIndex);
                	// The row limit comes from getValueBatchSize with the time increment, not
                	// directly from batchSize.
                	query.setMaxResults( (int) getValueBatchSize(batchSize,timeIncrement));
                }
                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                List<StaffingPayTypeHoursItemValue> shlivs = query.list();
                return new ArrayList<StaffingPayTypeHoursItemValue>(new LinkedHashSet<StaffingPayTypeHoursItemValue>(shlivs));
            }
        });
    }


    public List<StaffingPayTypeHoursDataItem> getShortSessionDataForReports(final List<FinancialSet> financialSets,
                                                                       final List<Entity> entities,
                                                                       final List<DimensionInterface> departments,
                                                                       final List<DimensionInterface> jobCodes,
                                                                       final List<DimensionInterface> payTypes,
                                                                       List<SpreadMethod> spreadMethods,
                                                                       List<ForecastMethod> forecastMethods) {

        // This report variant always loads month FTE divisors and does not initialise FTEs, unlike
        // getShortSessionData.
        Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, MeasureUnit.MONTH);
        return (List<StaffingPayTypeHoursDataItem>) (List) getShortSessionDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, spreadMethods, forecastMethods, fteDivsMap);
    }


    @Override
    public List<AbstractStaffingHoursDataItem> getShortSessionData(final List<FinancialSet> financialSets,
                                                                                     final List<Entity> entities,
                                                                                     final List<DimensionInterface> departments,
                                                                                     final List<DimensionInterface> jobCodes,
                                                                                     final List<DimensionInterface> payTypes,
                                                                                     List<SpreadMethod> spreadMethods,
                                                                                     List<ForecastMethod> forecastMethods,
                                                                                     final MeasureUnit timeIncrement) {

        Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);
        List<AbstractStaffingHoursDataItem> retList = getShortSessionDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, spreadMethods, forecastMethods, fteDivsMap);
        // FTEs are filled in after the items are loaded, using the same time increment as the
        // divisor lookup.
        initializeFTEs(retList, financialSets, timeIncrement);
        return retList;
    }


    @Override
    public List<AbstractStaffingHoursDataItem> getData(List<FinancialSet> financialSets,
                                                            Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                                            long startIndex,
                                                            long batchSize,
                                                            MeasureUnit timeIncrement,
                                                            FactDataDAO.SortOrder orderDescriptor,
                                                            String ascDescFlag, String sessionId) {
          // Not supported for staffing hours. Callers have to use getDimensionCoordinates or the
          // short-session methods.
          throw new UnsupportedOperationException();
    }



    List<DimensionInterface>  getAllPayTypes(BudgetProcess bp) {
        // Refresh reloads the budget process from the database before reading its pay type
        // hierarchy, which discards unflushed changes to that instance.
        getSession().refresh(bp);
        return bp.getPayTypeHierarchy().getAllDescendents();
    }


    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                                                MeasureUnit timeIncrement, long startIndex,
                                                                long batchSize, FactDataDAO.SortOrder orderDescriptor,
                                                                String ascDescFlag, String sessionId, boolean onlyExtractGroup) {
        List<DimensionInterface[]> retDimensionCoordinates = new ArrayList<DimensionInterface[]>();
        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
        List<DimensionInterface> budgetProcess  = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
        // No entity or no budget process means no coordinates, and that check runs before any pay
        // type expansion.
        if (!isFilterable(entitiesList) || !isFilterable(budgetProcess)) {
            return retDimensionCoordinates;
        }

        // This fills the pay type list held in dimsMap itself, so the caller's map sees every pay
        // type of every selected budget process once it returns.
        addAllPayTypesIfNonSelected(payTypeList, budgetProcess);
        if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(budgetProcess) || !isFilterable(payTypeList)) {
            return retDimensionCoordinates;
        }


        getFTEDivisorsMap(financialSets, timeIncrement);
        //Get the real data
        List<AbstractStaffingHoursDataItem> hoursDataItems = getPagedParameterData(budgetProcess, financialSets, (List<Entity>)(List)entitiesList, departmentsList, jobCodeList, payTypeList,true, timeIncrement, FactDataDAO.SortOrder.BY_ENTITY, ascDescFlag, startIndex, batchSize, true, true);
        List<StaffingPayGroupHoursDataItem> grpList = new ArrayList<StaffingPayGroupHoursDataItem>();
        List<StaffingPayTypeHoursDataItem> grpChildren = new ArrayList<StaffingPayTypeHoursDataItem>();
        List<StaffingPayTypeHoursDataItem> leafList = new ArrayList<StaffingPayTypeHoursDataItem>();
        for (AbstractStaffingHoursDataItem diffDataItem : hoursDataItems) {

            if (diffDataItem instanceof StaffingPayGroupHoursDataItem) {
                grpList.add((StaffingPayGroupHoursDataItem)diffDataItem);
                grpChildren.addAll((Collection<? extends StaffingPayTypeHoursDataItem>) (Collection) diffDataItem.getChildren());
            }
            else if (diffDataItem instanceof StaffingPayTypeHoursDataItem ) {
                leafList.add((StaffingPayTypeHoursDataItem)diffDataItem);
            }
        }

        // Remove those pay types that already in the group items
        leafList.removeAll(grpChildren);
        // Without onlyExtractGroup, each group expands into its whole subtree, group first and
        // then its descendants. With onlyExtractGroup, each group yields one coordinate of its
        // own.
        if (!onlyExtractGroup) {
            for (StaffingPayGroupHoursDataItem staffingPayGroupHoursDataItem : grpList) {
                retDimensionCoordinates.addAll(extractDimmCoordFromGroup(staffingPayGroupHoursDataItem));
            }

            for (StaffingPayTypeHoursDataItem staffingPayTypeHoursDataItem : leafList) {
                retDimensionCoordinates.add(extractDimmCoordFromDataItem(staffingPayTypeHoursDataItem));
            }
        }
        else {
            for (StaffingPayGroupHoursDataItem staffingPayTypeHoursDataItem : grpList) {
                retDimensionCoordinates.add(extractDimmCoordFromDataItem(staffingPayTypeHoursDataItem));
            }

            for (StaffingPayTypeHoursDataItem staffingPayTypeHoursDataItem : leafList) {
                retDimensionCoordinates.add(extractDimmCoordFromDataItem(staffingPayTypeHoursDataItem));
            }
        }

        return retDimensionCoordinates;
    }

    /**
     * Only an empty pay type list is expanded. A non-empty selection is left as given.
     */
    private void addAllPayTypesIfNonSelected(List<DimensionInterface> payTypeList, List<DimensionInterface> budgetProcess) {
        if (payTypeList.size() == 0 && payTypeList.isEmpty()) {
            for (DimensionInterface budgetProces : budgetProcess) {
                payTypeList.addAll(getAllPayTypes((BudgetProcess)budgetProces));
            }
        }
    }


    private List<DimensionInterface[]> extractDimmCoordFromGroup(StaffingPayGroupHoursDataItem grpDataItem) {
        List<DimensionInterface[]> retDimensionCoordinates = new ArrayList<DimensionInterface[]>();
        recurseOverGroupDataItem(grpDataItem, retDimensionCoordinates);
        return retDimensionCoordinates;
    }


    /**
     * Depth-first walk that appends the group's coordinate, then one per leaf child, recursing
     * into nested groups. It adds to and returns the same list.
     */
    private  List<DimensionInterface[]>  recurseOverGroupDataItem(StaffingPayGroupHoursDataItem grpDataItem, List<DimensionInterface[]> retDimensionCoordinates) {

        retDimensionCoordinates.add(extractDimmCoordFromDataItem(grpDataItem));
        List<AbstractStaffingHoursDataItem> children = grpDataItem.getChildren();
        // The HashSet drops duplicate children by equals, and children are then visited in hash
        // order rather than list order.
        Set<AbstractStaffingHoursDataItem> unqchildren = new HashSet<AbstractStaffingHoursDataItem>(children);
        for (AbstractStaffingHoursDataItem child : unqchildren) {
            if (child instanceof StaffingPayTypeHoursDataItem) {
                retDimensionCoordinates.add(extractDimmCoordFromDataItem(child));
            }
            else if (child instanceof  StaffingPayGroupHoursDataItem) {
                recurseOverGroupDataItem((StaffingPayGroupHoursDataItem)child, retDimensionCoordinates);
            }
        }
        return retDimensionCoordinates;
    }

    private DimensionInterface[] extractDimmCoordFromDataItem(AbstractStaffingHoursDataItem diffDataItem) {
        // The slot layout is fixed: 0 entity, 1 department, 2 job, 3 pay code. Readers index
        // coordinates by these positions.
        DimensionInterface[] coordinate = new DimensionInterface[4];
        coordinate[0] = diffDataItem.getEntity();
        coordinate[1] = diffDataItem.getDepartmentCode();
        coordinate[3] = diffDataItem.getPayCode();
        coordinate[2] = diffDataItem.getJob();
        return coordinate;
    }

    public  List<DimensionInterface[]> getDimensionCoordinatesShortSession(List<FinancialSet> financialSets,
                                                                           Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                                                           MeasureUnit timeIncrement, long startIndex,
                                                                           long batchSize, FactDataDAO.SortOrder orderDescriptor,
                                                                           String ascDescFlag, String sessionId, boolean onlyExtractGroup) {
        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
        // All four selections must be non-empty. Unlike getDimensionCoordinates, an empty pay type
        // list is not expanded here and simply yields no coordinates.
        if (!isFilterable(entitiesList) || !isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(payTypeList) ) {
            return new ArrayList<DimensionInterface[]>();
        }

        return getDimensionCoordsFromParams(financialSets,entitiesList,departmentsList,jobCodeList,payTypeList,timeIncrement,startIndex,batchSize);
    }

    private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> dataSets, List<DimensionInterface> entities,
                                                         List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
                                                         List<DimensionInterface> payTypes, MeasureUnit timeIncrement,
                                                         long startIndex, long batchSize) {
        // Leaf pay types and pay type groups are looked up separately, leaves first in the result.
        // Each lookup receives the same startIndex and batchSize.
        List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.getLeaves(payTypes);
        List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypes);
        List<DimensionInterface[]> results = new ArrayList<DimensionInterface[]>();
        if (!payTypeLeaves.isEmpty()) {
            results.addAll(getLeafDimensionCoords(dataSets, entities, departments, jobCodes, payTypeLeaves, timeIncrement, startIndex, batchSize));
        }
        if (!payTypeGroups.isEmpty() ) {
            results.addAll(getPayTypeGroupDimensionCoords(dataSets, entities, departments, jobCodes, payTypeGroups, timeIncrement, startIndex, batchSize));
        }
        return results;
    }




}
