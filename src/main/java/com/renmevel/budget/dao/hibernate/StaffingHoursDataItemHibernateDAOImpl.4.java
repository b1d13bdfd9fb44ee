package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractDataItemDocumentation;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.BudgetType;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.domain.SyntheticGroupHoursDataItem;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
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
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * DAO for staffing hours data items and their job-code documentation. Queries are assembled as HQL
 * or native SQL strings, with large IN lists handed to HibernateQueryUtil.splitBigInStatement.
 */
public class StaffingHoursDataItemHibernateDAOImpl extends BudgetDataItemHibernateDAOImpl implements
        StaffingHoursDataItemRWDAO, DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO, SQLStrategyDAO {

	private static final Logger LOG = Logger.getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());
	

    /**
     * Loads the persisted hours values used for reports, fetching data type and entity eagerly.
     * Pay types are expanded to their leaves first, so passing a group matches every pay type
     * beneath it.
     */
    public List<StaffingPayTypeHoursItemValue> getShortSessionDataForReports(final List<DataType> dataTypes,
            final List<Entity> entities, final List<DimensionInterface> departments,
            final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes,
            final AbsoluteTimeSelection timeSelection) {

        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();

        // If isNullable reports the dimension lists as unusable, this returns an empty list and no
        // query runs.
        if (isNullable(entities, departments, jobCodes, payTypes)) {
            return Collections.emptyList();
        }

        final List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

        return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Map<String, List> resultParamMap = new HashMap<>();
                StringBuffer sb = new StringBuffer();
                sb.append(" from StaffingPayTypeHoursItemValuePerm shliv ");
                sb.append(" join fetch shliv.dataType dt ");
                sb.append(" join fetch shliv.entity e ");

                // "where 1=1" lets every optional filter below start with " and " whether or not
                // an earlier filter was added.
                sb.append(" where 1=1 ");

                String inStatement = null;
                String resultHql = null;

                // A filter is added only when isFilterable accepts the list; otherwise that
                // dimension is left unrestricted rather than matching nothing.
                if (isFilterable(entities)) {
                    sb.append(" and  ");

                    inStatement = " e IN  (:entitys) ";
                    // splitBigInStatement may rewrite one IN clause into several, storing each
                    // chunk's values under its own parameter name in resultParamMap. The returned
                    // HQL must be appended as is, and every map entry must be bound later.
                    resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                    sb.append(resultHql);

                }

                if (isFilterable(departments)) {
                    sb.append(" and  ");

                    inStatement = " shliv.departmentCodeId IN  (:departments) ";
                    // Departments, job codes and pay types are compared by object id, because the
                    // value rows store ids. Entities and data types are compared as mapped
                    // associations.
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement,
                            resultParamMap);
                    sb.append(resultHql);

                }
                if (isFilterable(jobCodes)) {
                    sb.append(" and  ");

                    inStatement = " shliv.jobId IN  (:jobcodes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement,
                            resultParamMap);
                    sb.append(resultHql);

                }
                if (isFilterable(payTypeLeaves)) {
                    sb.append(" and  ");

                    inStatement = " shliv.payId IN  (:paytypes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(payTypeLeaves), inStatement,
                            resultParamMap);
                    sb.append(resultHql);

                }

                if (isFilterable(dataTypes)) {
                    sb.append(" and  ");

                    inStatement = " dt IN  (:dataTypes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
                    sb.append(resultHql);

                }

                // The date bounds are inclusive at both ends and are always applied. A null start
                // or end date is passed straight through to setDate.
                sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");

                // This ordering groups values by entity, department, job, pay type and data type,
                // with periods ascending within each group. Callers that walk the list
                // sequentially depend on it.
                sb.append(" order by e, shliv.departmentCodeId, shliv.jobId, shliv.payId, dt, shliv.periodValue ");
                Query query = session.createQuery(sb.toString());

                // Binds every parameter name that splitBigInStatement produced. A name missing
                // here would leave a placeholder in the query unbound.
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);

                List<StaffingPayTypeHoursItemValue> shlivs = query.list();

                // The join fetches can return the same value once per joined row. Passing the list
                // through a LinkedHashSet removes those duplicates and keeps the query order.
                return new ArrayList<StaffingPayTypeHoursItemValue>(new LinkedHashSet<StaffingPayTypeHoursItemValue>(
                        shlivs));

            }
        });

    }

    /**
     * Returns one data item for the given coordinates, or null when required arguments are null or
     * nothing matches. For the default pay type hierarchy and a single job code, a synthetic group
     * item is assembled and given its documentation. When fetchThreshold is true, job code
     * thresholds are merged in and the first resulting item is returned.
     */
    @Override
    public AbstractStaffingHoursDataItem getDataItemWithDocumentation(final Entity entity,
            final DepartmentCode departmentCode, final DimensionInterface jobCode, final Budget budget,
            final DimensionInterface payType, final MeasureUnit timeIncrement, boolean fetchThreshold) {

        if (entity == null || departmentCode == null || jobCode == null || budget == null || timeIncrement == null) {
            return null;
        }

        List<Entity> es = new ArrayList<Entity>();
        es.add(entity);
        List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
        depts.add(departmentCode);
        List<FinancialSet> fSets = new ArrayList<FinancialSet>();
        fSets.add(budget);

        List<DimensionInterface> jcs;
        // A job code group is expanded to its leaf job codes. A single job code is wrapped as a
        // one-element list.
        if (jobCode.isGroup()) {
            jcs = DimensionInterfaceUtil.extractAllLeaves(jobCode);
        } else {
            jcs = DimensionUtil.getList(jobCode);
        }

        List<DimensionInterface> payTypes = new ArrayList<DimensionInterface>();
        payTypes.add(payType);
        // payType is dereferenced here, so a null payType fails before the null check further down
        // is reached.
        List<AbstractStaffingHoursDataItem> dataItems = getDataItemsNoItemVals(fSets, es, depts, jcs, payTypes,
                payType.isGroup(), timeIncrement);

        if (!isFilterable(dataItems)) {
            return null;
        }

        // A leaf pay type matches at most one item per coordinate, so the first item is returned.
        if (payType == null || payType.isGroup() == false) {
            // shortcircuit
            return dataItems.get(0);
        }

        // For a pay type group, a stored item for that exact group takes precedence over
        // assembling a synthetic one.
        for (AbstractStaffingHoursDataItem item : dataItems) {
            if (item.getPayCode().equals(payType)) {
                return item;
            }
        }

        // Only the current budget process's default pay type hierarchy gets a synthetic group. Any
        // other group returns null here.
        if (!(payType == null || payType.equals(DimensionInterfaceUtil.getCurrentBudgetProcess().getPayTypeHierarchy()))) {
            // The requested payhierachy is not the default hierarchy. There it should be no synthetic one.
            return null;
        }

        SyntheticGroupHoursDataItem groupItem = null;

        // The synthetic group is built from pay type leaves for one job code. When the job code is
        // itself a group, groupItem stays null and only the threshold step below can produce a
        // result.
        if (jobCode.isGroup() == false) // If job code is a group , then we do not support groups of groups and do not
                                        // need assembly.
        {
            PayTypeCodeGroup ptcg = DimensionInterfaceUtil.getCurrentBudgetProcess().getPayTypeHierarchy();

            List<DimensionInterface> payTypeLeaves = ptcg.getLastDescendents();

            Set<DimensionInterface> payTypeLeavesSet = new LinkedHashSet<DimensionInterface>(payTypeLeaves);

            // Indexes the leaf items by entity, department, job code and financial set, so
            // assembleSyntheticGroup can collect the members of each group.
            Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> detailMap = generateDBlLineItemMap(dataItems);

            groupItem = assembleSyntheticGroup(entity, departmentCode, jobCode, budget, ptcg, payTypeLeavesSet,
                    detailMap, false);
            if (groupItem == null) {
                return null;
            }
            // The cast to JobCode is valid only because this branch runs for non-group job codes.
            StaffingJobCodeDataItemDocumenation doc = (StaffingJobCodeDataItemDocumenation) getDocumentationDataItem(entity,
                    departmentCode, (JobCode) jobCode, budget);
            Set<AbstractDataItemDocumentation> dataItemDocumenation = new HashSet<AbstractDataItemDocumentation>();

            if (doc != null) {
                dataItemDocumenation.add(doc);
            } else {
                // No stored documentation was found, so one dimension set per axis is built in the
                // order financial set, entity, department, job code. synchronizeResultSet then
                // fills dataItemDocumenation from these sets.
                List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
                Set<DimensionInterface> fSet = isFilterable(fSets) ? new HashSet<DimensionInterface>(fSets)
                        : new HashSet<DimensionInterface>();
                dims.add(fSet);
                Set<DimensionInterface> eSet = isFilterable(es) ? new HashSet<DimensionInterface>(es)
                        : new HashSet<DimensionInterface>();
                dims.add(eSet);
                Set<DimensionInterface> dSet = isFilterable(depts) ? new HashSet<DimensionInterface>(depts)
                        : new HashSet<DimensionInterface>();
                dims.add(dSet);
                Set<DimensionInterface> jSet = isFilterable(jcs) ? new HashSet<DimensionInterface>(jcs)
                        : new HashSet<DimensionInterface>();
                dims.add(jSet);

                synchronizeResultSet(StaffingJobCodeDataItemDocumenation.class, dataItemDocumenation, dims);
            }

            // Documentation is attached only when some was found or produced, so an empty set
            // never replaces the group item's existing value.
            if (!dataItemDocumenation.isEmpty()) {
                groupItem.setDataItemDocumenation(dataItemDocumenation);
            }
        }

        if (fetchThreshold) {
            List<AbstractStaffingHoursDataItem> list = new ArrayList<AbstractStaffingHoursDataItem>();

            if (dataItems != null && !dataItems.isEmpty()) {
                list.addAll(dataItems);
            }

            if (groupItem != null) {
                list.add(groupItem);
            }

            // The stored items and the synthetic group are passed in together, and only the first
            // result is returned. What comes first therefore depends on the order
            // assembleJobCodeThresholdsIntoDataItems produces.
            List<AbstractStaffingHoursDataItem> resultDataItems = assembleJobCodeThresholdsIntoDataItems(list,
                    (List<DimensionInterface>) (List) es, depts, DimensionUtil.getList(jobCode), DomainType.HOURS,
                    SyntheticGroupHoursDataItem.class, getThresholdItemDAO());

            if (resultDataItems != null && !resultDataItems.isEmpty()) {
                return resultDataItems.get(0);
            }
        }

        return groupItem;
    }
    
    /**
     * Counts matching parameter rows using native SQL in a separate session. Pay type groups and
     * leaf pay types are stored in different tables, so payType.isGroup() selects the table.
     */
    @Override
    public boolean hasDataItem(final Entity entity, final DepartmentCode departmentCode, final DimensionInterface jobCode, final Budget budget,
            final DimensionInterface payType, final MeasureUnit timeIncrement)
    
    {
    	 // The session is opened outside the try block, so any failure while opening it propagates
    	 // to the caller.
    	 Session shortSession = getNewSession();
    	 final String sqlStr= payType.isGroup()?
					"select count('x') from staff_hours_group_parameter hr  where hr.entity_id = :entity and hr.department_id = :dept and hr.job_code_id=:job  and hr.pay_type_group_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement" : 
					"select count('x') from staffing_hours_param_item hr  where hr.entity_id = :entity and hr.department_id = :dept and hr.job_code_id=:job  and hr.pay_type_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement";
    	

        try {
        	
        	shortSession.beginTransaction();
        	Query query=shortSession.createSQLQuery(sqlStr);
        	query.setLong("entity", entity.getObjectId());
       		query.setLong("dept", departmentCode.getObjectId());
       		// jobCode, payType and budget must be BaseObject instances, otherwise the cast throws
       		// ClassCastException.
       		query.setLong("job", ((BaseObject) jobCode).getObjectId());
       		query.setLong("paytype", ((BaseObject) payType).getObjectId());
       		query.setLong("dataset", ((BaseObject) budget).getObjectId());
       		query.setLong("timeincrement",timeIncrement.getId());
       		Number num=(Number) query.uniqueResult();
            
        // COUNT always returns exactly one row, so uniqueResult yields a number. A count of zero
        // or less means no row exists.
        if(num.intValue()<=0) return false;
        	
         
        } catch (HibernateException e) {
            LOG.error("Could not successfully fetching count for hours line item",
                    e);
        return false;
        }finally{
        	if(shortSession!=null)
        	{
        		shortSession.getTransaction().commit();
        		shortSession.close();
        	}
        }
       
    	return true;
    }
    
    /**
     * Returns the single documentation row for these four ids, or null when none exists.
     * uniqueResult throws if more than one row matches.
     */
    @Override
    public AbstractDataItemDocumentation getDocumentationDataItem(final Entity entity,
            final DepartmentCode departmentCode, final JobCode jobCode, final FinancialSet budget) {

        AbstractDataItemDocumentation result = (AbstractDataItemDocumentation) getHibernateTemplate().execute(
                new HibernateCallback() {
                    @Override
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer();
                        sb.append(" from StaffingJobCodeDataItemDocumenation g ");
                        sb.append(" where g.dataSetId=:dataSet and g.jobCodeId=:jobCode and g.departmentCodeId =:departmentCode and g.entityId =:entity ");

                        Query query = session.createQuery(sb.toString());

                        // The budget must be a PersistentBudget, otherwise this cast throws
                        // ClassCastException.
                        query.setParameter("dataSet", ((PersistentBudget) budget).getObjectId());
                        query.setParameter("jobCode", jobCode.getObjectId());
                        query.setParameter("departmentCode", departmentCode.getObjectId());
                        query.setParameter("entity", entity.getObjectId());

                        return query.uniqueResult();
                    }
                });

        return result;

    }

    
    /**
     * Loads documentation rows matching the given lists, where each list is applied only when
     * isFilterable accepts it. The result has duplicates removed and keeps query order.
     */
    public List<AbstractDataItemDocumentation> getDocumentationDataItems(List<FinancialSet> financialSets,
            List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes) {
        

        if (isNullable(entities, departments, jobCodes)) {
            return Collections.emptyList();
        }

        List<AbstractDataItemDocumentation> result = (List<AbstractDataItemDocumentation>) getHibernateTemplate()
                .executeFind(new HibernateCallback() {
                    @Override
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer();
                        Map<String, List> resultParamMap = new HashMap<>();
                        sb.append(" from StaffingJobCodeDataItemDocumenation g ");
                        sb.append(" where 1=1 ");


                        String inStatement = null;
                        String resultHql = null;

                        if (isFilterable(entities)) {
                            sb.append(" and  ");

                            inStatement = " g.entityId IN  (:entitys) ";
                            resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities),
                                    inStatement, resultParamMap);
                            sb.append(resultHql);

                        }

                        if (isFilterable(jobCodes)) {
                            sb.append(" and  ");

                            inStatement = " g.jobCodeId IN  (:jobcodes) ";
                            resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(jobCodes),
                                    inStatement, resultParamMap);
                            sb.append(resultHql);

                        }

                        if (isFilterable(departments)) {
                            sb.append(" and  ");

                            inStatement = " g.departmentCodeId IN  (:departments) ";
                            resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments),
                                    inStatement, resultParamMap);
                            sb.append(resultHql);

                        }

                        if (isFilterable(financialSets)) {

                            sb.append(" and  ");

                            inStatement = " g.dataSetId IN  (:dataSets) ";
                            resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(financialSets),
                                    inStatement, resultParamMap);
                            sb.append(resultHql);

                        }

                        Query query = session.createQuery(sb.toString());

                        // Binds each chunked IN list produced above. When no filter was added, the
                        // query returns every documentation row.
                        if (resultParamMap != null && !resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }

                        List<AbstractDataItemDocumentation> leavesList = query.list();

                        List<AbstractDataItemDocumentation> shLeavesList = new ArrayList<AbstractDataItemDocumentation>(
                                new LinkedHashSet<AbstractDataItemDocumentation>(leavesList));

                        return shLeavesList;
                    }
                });

        return result;

    }

    /**
     * A null argument is ignored. Otherwise the documentation is registered in the tracking cache
     * before saveOrUpdate; non-Staffing documentation throws ClassCastException at the cast.
     */
    @Override
    public void storeDataItemDocumentation(AbstractDataItemDocumentation dataItemDoc) {

        if (dataItemDoc == null) {
            return;
        }
        addDocToTrackingCache((StaffingJobCodeDataItemDocumenation) dataItemDoc);

        getHibernateTemplate().saveOrUpdate(dataItemDoc);
    }

    /**
     * Delegates with empty spread and forecast method lists, so no method-based filtering is
     * applied.
     */
    @Override
    public List<AbstractStaffingHoursDataItem> getShortSessionData(List<FinancialSet> financialSets,
            List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes, MeasureUnit timeIncrement) {
        List<SpreadMethod> spreadMethods = new ArrayList<SpreadMethod>();
        List<ForecastMethod> forecastMethods = new ArrayList<ForecastMethod>();
        return getShortSessionData(financialSets, entities, departments, jobCodes, payTypes, spreadMethods,
                forecastMethods, timeIncrement);
    }

    /**
     * Returns stored items plus a newly created item for every combination of entity, department,
     * job code, leaf pay type and financial set that has no stored item. With 2 entities, 3
     * departments, 1 job code, 4 pay leaves and 1 set, that is 24 combinations.
     */
    @Override
    public List<AbstractStaffingHoursDataItem> getAndCreateShortSessionData(List<FinancialSet> financialSets,
            List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes, MeasureUnit timeIncrement) {

        Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);

        List<DepartmentCode> dcList = new ArrayList<DepartmentCode>();
        List<PayType> ptList = new ArrayList<PayType>();
        List<JobCode> jcList = new ArrayList<JobCode>();

        // The raw-type casts assume the lists hold only DepartmentCode, leaf PayType and JobCode
        // objects. If another type is present, iterating below throws ClassCastException.
        dcList.addAll((Collection<? extends DepartmentCode>) (Collection) departments);
        ptList.addAll((Collection<? extends PayType>) (Collection) DimensionInterfaceUtil.extractAllLeaves(payTypes));
        jcList.addAll((Collection<? extends JobCode>) (Collection) jobCodes);

        // A LinkedHashSet keeps the stored items first, in query order, followed by newly created
        // items. An existing item added a second time is not duplicated.
        Set<AbstractStaffingHoursDataItem> retList = new LinkedHashSet<AbstractStaffingHoursDataItem>();

        List<AbstractStaffingHoursDataItem> gls = getShortSessionData(financialSets, entities, departments, jobCodes,
                payTypes, timeIncrement);

        retList.addAll(gls);

        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<FinancialSet, AbstractStaffingHoursDataItem>>>>> glMap = generateStaffingPayHoursItemMap(gls);

        for (Entity e : entities) {
            for (DepartmentCode dc : dcList) {
                for (JobCode jc : jcList) {
                    for (PayType pt : ptList) {
                        for (FinancialSet fs : financialSets) {
                            AbstractStaffingHoursDataItem gldi = null;
                            // Each level is checked for null so that a missing branch of the
                            // nested map falls through to creating a new item.
                            if (glMap.get(e) != null && glMap.get(e).get(dc) != null && glMap.get(e).get(dc).get(jc) != null && glMap.get(e).get(dc).get(jc).get(pt) != null && glMap.get(e).get(dc).get(jc).get(pt).get(fs) != null) {
                                gldi = glMap.get(e).get(dc).get(jc).get(pt).get(fs);
                            } else {
                                gldi = null;
                            }
                            if (gldi == null) {

                                // New items receive the FTE divisors for their own financial set.
                                // The value is null if getFTEDivisorsMap has no entry for that
                                // set.
                                retList.add(StaffingPayTypeHoursDataItem.create(fs, e, dc, jc, pt, fteDivsMap.get(fs)));
                            } else {
                                retList.add(gldi);
                            }

                        }
                    }
                }
            }
        }

        gls = null;

        return new ArrayList<AbstractStaffingHoursDataItem>(retList);

    }

    /**
     * Returns one page of items filtered by the dimensions in dimsMap. A dimension missing from
     * the map arrives as a null list.
     */
    @Override
    public List<AbstractStaffingHoursDataItem> getPagedHistoricalData(final List<FinancialSet> financialSets,
            final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final long startIndex, final long batchSize,
            MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, FactDataDAO.OrderBy ascDescFlag) {

        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
        List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> budgetProcess = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);

        List<AbstractStaffingHoursDataItem> retList = new ArrayList<AbstractStaffingHoursDataItem>();

        Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);

        retList = getDataFromParameters(budgetProcess, financialSets, entitiesList, departmentsList, jobCodeList,
                payTypeList, false, timeIncrement, fteDivsMap, startIndex, batchSize, orderDescriptor, ascDescFlag);

        // FTE values are initialised after paging, so only the returned page is processed.
        initializeFTEs(retList, financialSets, timeIncrement);

        return retList;

    }
    
    @Override
    public List<AbstractStaffingHoursDataItem> getData(final List<Entity> entities,
            final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes,
            final List<DimensionInterface> payTypes, final List<BudgetType> budgetTypes,
            final TimeSelection absTimeSelection, final TimeSelection relTimeSelection) {
        throw new UnsupportedOperationException();
    }

}
