package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.dao.JobCodeThresholdItemDAO;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * DAO for staffing hours data items and their hour values. Pay-type (leaf) items and pay-group
 * items are held under separate Hibernate entity names, so lookups, stores and deletes must choose
 * the right name for each concrete type.
 */
public class StaffingHoursDataItemHibernateDAOImpl extends BudgetDataItemHibernateDAOImpl implements
        StaffingHoursDataItemRWDAO, DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO, SQLStrategyDAO {

    private static final Logger LOG = Logger
            .getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());
    private static final String DASH = "-"; //$NON-NLS-1$

    protected final static String STAFF_DATA_ITEM_PERM_NAME = "StaffingPayTypeHoursDataItemPerm";
    protected final static String STAFF_DATA_ITEM_VAL_PERM_NAME = "StaffingPayTypeHoursItemValuePerm";
    protected final static String STAFF_GRP_DATA_ITEM_PERM_NAME = "StaffingPayGroupHoursDataItemPerm";
    
    private FTEDivisorItemValueDAO fteDivisorItemValueDAO;

    private static final String PERM_DIM_ID = "PermDimId";

    private static final int SUM_POSITION = 4;
    private static final int ROUNDING_TIME = 3;

    private static final String SDL_IDX_1 = "\\{1\\}";
    private static final String SDL_IDX_2 = "\\{2\\}";
    private static final String SDL_IDX_3 = "\\{3\\}";
    private static final String SDL_IDX_4 = "\\{4\\}";
    private static final String SDL_IDX_5 = "\\{5\\}";
    
    private JobCodeThresholdItemDAO thresholdItemDAO;

    private final static String SQL_COUNT_PAY = "select count('x') from staffing_hours_param_item hr "
    + " where hr.entity_id = :entity and hr.department_id = :dept and hr.job_code_id=:job "
    + " and hr.pay_type_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement";               


    private final static String SQL_COUNT_PAY_GROUP = "select count('x') from staff_hours_group_parameter hr "
            + " where hr.entity_id = :entity and hr.department_id = :dept " +
            "and hr.job_code_id=:job  and hr.pay_type_group_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement";               

    private static final String SELECT_SQL = "SELECT\n" +
    "t.*,\n" +
    "fm.Forecast_Method,\n" +
    "fm.job_code_id AS dependant_stat,\n" +
    "fm.job_code_group_id AS dependant_stat_grp,\n" +
    "fm.department_id AS dependant_dept,\n" +
    "fm.department_group_id AS dependant_dept_grp,\n" +
    "fm.pay_type_id AS dependant_pt,\n" +
    "fm.pay_type_group_id AS dependant_pt_grp\n" +
    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
    "WHERE fm.objectid = t.forecast_method_id ";
    
    private static final String PROC_CALC_PAY_DIST_FRM_HIST = "STAFFING_HOURS_CALC_UTILS.calculate_ptd_from_history";
    private static final String PROC_CALC_PECENT_HRS_FRM_HIST = "STAFFING_HOURS_CALC_UTILS.calc_percent_hrs_from_history";
    public static final String PROC_PECENT_HRS_CALC_OPT = "calculate_for_option";
    public static final String PROC_PECENT_HRS_JOBCODE_OPT = "source_job_code_option";
    
    public static final String PROC_PECENT_HRS_SRC_JOB_GROUP = "jobGroupId";
    public static final String PROC_PECENT_HRS_SRC_JOB_LEAF = "jobLeafId";
    public static final String PROC_PECENT_HRS_SRC_PAY_GROUP = "payGroupId";
    public static final String PROC_PECENT_HRS_SRC_PAY_LEAF = "payLeafId";
    
    public JobCodeThresholdItemDAO getThresholdItemDAO() {
        return thresholdItemDAO;
    }

    public void setThresholdItemDAO(JobCodeThresholdItemDAO thresholdItemDAO) {
        this.thresholdItemDAO = thresholdItemDAO;
    }
    
    public FTEDivisorItemValueDAO getFteDivisorItemValueDAO() {
        return fteDivisorItemValueDAO;
    }

    @Override
    public Class getDomainClass() {
        return AbstractStaffingHoursDataItem.class;
    }

    @Override
    public Persistable loadById(Long id) {
        // A pay-type leaf is tried first. Only when no leaf exists with this id is the pay-group
        // entity queried, so an id found in both would return the leaf. Returns null when neither
        // exists.
        StaffingPayTypeHoursDataItem staffLeaf =(StaffingPayTypeHoursDataItem) getSession()
        .get(STAFF_DATA_ITEM_PERM_NAME, id);
        
        if (staffLeaf == null) {
            final StaffingPayGroupHoursDataItem staffGrp = (StaffingPayGroupHoursDataItem) getSession()
                    .get(STAFF_GRP_DATA_ITEM_PERM_NAME, id);
            return staffGrp;
           
        }
        return staffLeaf;
    }

    public void setFteDivisorItemValueDAO(FTEDivisorItemValueDAO fteDivisorItemValueDAO) {
        this.fteDivisorItemValueDAO = fteDivisorItemValueDAO;
    }

    @Override
    public void saveOrUpdate(AbstractStaffingHoursDataItem staffHrsDataItem) {
        store(staffHrsDataItem);
    }

    public void saveOrUpdate(List<AbstractStaffingHoursDataItem> staffHrsDataItems) {
        store(staffHrsDataItems);
    }

    @Override
    public void store(Persistable obj) {
        // Only staffing hours items are accepted here. Any other Persistable fails fast instead of
        // being written through the generic store.
        if (!(obj instanceof AbstractStaffingHoursDataItem)) {
            throw new IllegalArgumentException("Check the Type of the Object Passed in");
        }
        AbstractStaffingHoursDataItem item = (AbstractStaffingHoursDataItem) obj;

        // The null second argument selects the overload that does the actual write. This
        // single-item path is the one every list store goes through.
        store(item, null);
    }
    
    private void addToTrackingCache(AbstractStaffingHoursDataItem item){
        // Only unsaved items (no objectId yet) are recorded as created. Items already persisted
        // are left out of the created set.
        if (item.getObjectId() == null){
            // The order of dimensions is fixed by index: budget, entity, department, job, pay
            // code. deleteFromTrackingCache builds the same five-slot list, so both must stay in
            // step.
            List dims = new ArrayList();
            dims.add(0, item.getBudget());
            dims.add(1, item.getEntity());
            dims.add(2, item.getDepartmentCode());
            dims.add(3, item.getJob());
            dims.add(4, item.getPayCode());
            trackingCaches.get().get(AbstractStaffingHoursDataItem.class).addCreated(item, dims);
        }
    }
    
    private void addDocToTrackingCache(StaffingJobCodeDataItemDocumenation item){
        if (item.getObjectId() == null){
            // The documentation cache key has four slots, with no pay code, and uses the data set
            // rather than the budget in slot 0.
            List dims = new ArrayList();
            dims.add(0, item.getDataSet());
            dims.add(1, item.getEntity());
            dims.add(2, item.getDepartmentCode());
            dims.add(3, item.getJobCode());
            trackingCaches.get().get(StaffingJobCodeDataItemDocumenation.class).addCreated(item, dims);
        }
    }
    

    @Override
    public void store(List<? extends Persistable> objects) {
        // Each element is checked before it is stored, so a list fails at the first wrong type.
        // Elements stored before that point stay stored.
        for (Persistable obj : objects) {
            if (!(obj instanceof AbstractStaffingHoursDataItem)) {
                throw new IllegalArgumentException("Check the Type of the Object Passed in");
            }

            this.store(obj);

        }
    }

    @Override
    public void delete(Persistable obj) {
        // The tracking cache is updated before the objectId check, so deletes of never-saved items
        // are still recorded there.
        if (obj instanceof AbstractStaffingHoursDataItem) {
            deleteFromTrackingCache(obj);
        }
        // An item with no objectId was never persisted, so nothing is removed from the database.
        if (obj.getObjectId() == null) {
            return;
        }
        if (obj instanceof StaffingPayTypeHoursItemValue) {
            // The entity name is built from the runtime class's simple name plus "PermDimId", e.g.
            // "StaffingPayTypeHoursItemValuePermDimId". Renaming these classes changes which
            // mapping is used.
            super.deleteByEntity(obj.getClass().getSimpleName() + PERM_DIM_ID, obj);
        } else if (obj instanceof StaffingPayTypeHoursDataItem) {
            // The parent row is removed before its hour values, and each hour value is deleted one
            // at a time by its own entity name.
            super.deleteByEntity(obj.getClass().getSimpleName() + PERM_DIM_ID, obj);
            this.deleteItemValues((StaffingPayTypeHoursDataItem) obj);
        } else if (obj instanceof StaffingPayGroupHoursDataItem) {
            this.deleteGroupDataItem((StaffingPayGroupHoursDataItem) obj);
        } else {
            super.delete(obj);
        }
    }

    private void deleteItemValues(StaffingPayTypeHoursDataItem item) {
        if (item.getHourValues() != null) {
            for (StaffingHoursItemValue dataItemValue : item.getHourValues()) {
                super.deleteByEntity(dataItemValue.getClass().getSimpleName() + PERM_DIM_ID, dataItemValue);
            }
        }
    }

    private void deleteFromTrackingCache(Persistable obj){
        // This cast assumes the caller has already checked the type. delete() only calls it for
        // AbstractStaffingHoursDataItem.
        AbstractStaffingHoursDataItem item = (AbstractStaffingHoursDataItem)obj;
        List dims = new ArrayList();
        dims.add(0, item.getBudget());
        dims.add(1, item.getEntity());
        dims.add(2, item.getDepartmentCode());
        dims.add(3, item.getJob());
        dims.add(4, item.getPayCode());
        trackingCaches.get().get(AbstractStaffingHoursDataItem.class).addDeleted(item, dims);
    }

    @Override
    public StaffingPayGroupHoursDataItem getStaffingPayGroupHoursDataItemByIdForShortSession(Long objectId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public StaffingPayTypeHoursDataItem getStaffingPayTypeHoursDataItemByIdForShortSession(Long objectId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void cleanSessionView(String sessionId) {
    }

    @Override
    public void commitChanges(String sessionId) {
        // The sessionId is not used. Changes are committed through the long session.
        longSessionCommit();
    }

    @Override
    public void evict(AbstractStaffingHoursDataItem obj) {
         super.evict(obj);
     
    }

    @Override
    public void evict(List<AbstractStaffingHoursDataItem> tList) {
       for (AbstractStaffingHoursDataItem abstractStaffingHoursDataItem : tList) {
           super.evict(abstractStaffingHoursDataItem);
       }
    }

    @Override
    public void saveOrUpdateShortSession(List<AbstractStaffingHoursDataItem> staffHrsDataItems) {
        for(AbstractStaffingHoursDataItem ashdi:staffHrsDataItems){
            if(ashdi instanceof StaffingPayTypeHoursDataItem){
                // Parent items whose budget is a data set are not written, but their hour values
                // below still are.
                if(!ashdi.getBudget().isDataSet()){
                    getHibernateTemplate().saveOrUpdate(StaffingHoursDataItemHibernateDAOImpl.STAFF_DATA_ITEM_PERM_NAME, ashdi);
                }
                
                if(((StaffingPayTypeHoursDataItem)ashdi).getHourValues() != null){
                for (StaffingHoursItemValue staffingHoursItemValue : ((StaffingPayTypeHoursDataItem)ashdi).getHourValues()) {
                    
                    getHibernateTemplate().saveOrUpdate(StaffingHoursDataItemHibernateDAOImpl.STAFF_DATA_ITEM_VAL_PERM_NAME,staffingHoursItemValue);
                    
                }
                
                }
                
            }
        }
    }

    public List<StaffingPayTypeHoursItemValue> getShortSessionDataForReports(final List<Long> objectIds) {
        // An unfilterable id list returns an empty list without running a query.
        if (!isFilterable(objectIds)) {
            return new ArrayList();
        }
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                Map<String, List> resultParamMap = new HashMap();
                List<StaffingPayTypeHoursItemValue> shlivs = null;

                sb.append(" from StaffingPayTypeHoursItemValuePerm shliv ");
                sb.append(" join fetch shliv.dataType dt ");
                sb.append(" join fetch shliv.entity e ");
                sb.append(" where 1=1 ");

                String inStatement = null;
                String resultHql = null;

                    // This " and " joins the "1=1" seed to the IN clause. The clause is always
                    // appended because the empty case returned earlier.
                    sb.append(" and  ");

                inStatement = " shliv.objectId IN  (:objectIds) ";
                
                // Large id lists are split into several IN groups by the helper. Their generated
                // parameter names and lists are collected in resultParamMap and bound below.
                resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);

                sb.append(resultHql);

                // The rows are ordered so that values for one entity/department/job/pay/data-type
                // combination come together by period.
                sb.append(" order by e, shliv.departmentCodeId, shliv.jobId, shliv.payId, dt, shliv.periodValue ");


                Query query = session.createQuery(sb.toString());

                /** Set params **/
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                shlivs = query.list();
                // Join fetch can return the same value more than once. The LinkedHashSet removes
                // duplicates and keeps the query order.
                return new ArrayList(new LinkedHashSet(shlivs));
            }
        });
    }

    @Override
    public void saveOrUpdate(AbstractStaffingHoursDataItem obj, String sessionId) {
           store(obj);
    }

    @Override
    public void saveOrUpdate(List<AbstractStaffingHoursDataItem> tList, String sessionId) {
        store(tList);
    }

    @Override
    public void delete(AbstractStaffingHoursDataItem obj, String sessionId) {
        delete(obj);
    }

    @Override
    public void delete(List<AbstractStaffingHoursDataItem> tList, String sessionId) {
        for (AbstractStaffingHoursDataItem abstractStaffingHoursDataItem : tList) {
            delete(abstractStaffingHoursDataItem);
        }
    }
    
    @Override
    public List<AbstractStaffingHoursDataItem> getAndCreateShortSessionData(List<DimensionInterface[]> dimensionCombinations,
            MeasureUnit timeIncrement) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getHistoricalDataCount(final List<FinancialSet> financialSets,
                       final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit measureUnit) {

        final List entityList = dimsMap.get(DimensionsEnum.ENTITY);
        final List deptList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        final List jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
        final List payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);

        // When any dimension list is missing, the count is 0 and no query runs.
        if (isNullable(entityList, deptList, jobCodeList, payTypeList)) {
            return 0;
        }

        BigDecimal result = null;

        Session shortSession = null;
        try {
            shortSession = getNewSession();
            StringBuffer sb = new StringBuffer();
            sb.append(" select count(*) ");

            // Every measure unit branch appends the same "/12", so the count is always divided by
            // 12. For example, 36 rows give 3.
            switch (measureUnit) {
                case MONTH:
                    sb.append("/12");
                    break;
                case YEAR:
                    sb.append("/12");
                    break;
                default:
                    sb.append("/12");
            }

            sb.append(" from staffing_hours_data_item_value t ");
            sb.append(" where t.TIME_INCREMENT=:timeIncrement ");
            // Financial sets are matched through the data types of their data_set rows, not by id
            // directly.
            sb.append(" AND t.data_type_id in (select t1.data_type_id "
                    + "from data_set t1 where t1.objectid in (:finSetId) ) ");

            Map<String, List> resultParamMap = new HashMap();

            String inStatement = null;
            String resultHql = null;

            if (isFilterable(entityList)) {
                inStatement = " and t.entity_id in (:eids) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            if (isFilterable(deptList)) {
                inStatement = "and t.department_id in (:dids) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(deptList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(jobCodeList)) {
                inStatement = " and t.job_code_id in (:jcids) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            if (isFilterable(payTypeList)) {
                inStatement = " and t.pay_type_id in (:ptids) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(payTypeList, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            SQLQuery qry = shortSession.createSQLQuery(sb.toString());
            qry.setParameterList("finSetId", financialSets);

            if (!resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    qry.setParameterList(param, resultParamMap.get(param));
                }
            }
            qry.setInteger("timeIncrement", measureUnit.getId());

            // Execute the query
            result = (BigDecimal) qry.uniqueResult();

        } catch (HibernateException e) {
            // The helper is expected to throw. If it returned instead, result would still be null,
            // and intValue() below would fail with a NullPointerException.
            AllianceExceptionHelper.logAndThrowAllianceException(e);
        } finally {
            if (shortSession != null) {
                // The short session is opened here, so it is always closed here, even on failure.
                shortSession.close();
            }
        }
        return result.intValue();
    }

    @Override
    public Map<String, List<AbstractStaffingHoursDataItem>> getHistoricalDataItem(final List<FinancialSet> financialSets,
            final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final PayTypeCodeGroup sourcePayGroup,
            final JobCodeGroup jobCodeGroup, final MeasureUnit measureUnit, final Date startMonth, final Date endMonth,
            final Forecast forecastMethod, boolean useJobCodeKey) {

        final List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
        boolean sumDept = false;
        DimensionInterface singleDept = null;
        // When exactly one department is given, the results are summed across it. A group is
        // expanded to its leaves, and its key uses department id 0.
        if (depts.size() == 1) {
            sumDept = true;
            singleDept = depts.get(0);
            if (depts.get(0).isGroup()) {
                depts = DimensionInterfaceUtil.extractAllLeaves(depts);
            }
        }
        List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);

        Map<String, List<AbstractStaffingHoursDataItem>> resultMap = new HashMap();

        // This check runs after the single-department expansion, so it tests the expanded list.
        if (isNullable(entities, depts, financialSets, payTypeList, jobCodeList)) {
            return null;
        }

        List<Object[]> objectIdList = null;
        Session shortSession = null;
        // Fast path: with no source groups and exactly one job code and one pay type, data is
        // fetched per entity (and per department unless summed). Keys look like "entityId-deptId"
        // or "entityId-0", with "-jobCodeId" added when useJobCodeKey is set, e.g. "12-0-7".
        if (sourcePayGroup == null && jobCodeGroup == null && jobCodeList.size() == 1 && payTypeList.size() == 1) {
            List<AbstractStaffingHoursDataItem> allItems = null;
            StringBuilder key = null;
            for (DimensionInterface ent : entities) {
                List<DimensionInterface> entityList = DimensionUtil.getList(ent);
                if (sumDept) {
                    key = new StringBuilder();
                    // 0 stands in the department slot of the key when departments are summed.
                    key.append(((BaseObject) ent).getObjectId()).append(DASH).append(String.valueOf(0L));
                    if (useJobCodeKey) {
                        for (DimensionInterface singleJobCode : jobCodeList) {
                            String currentKey = key.toString() + DASH + ((BaseObject) singleJobCode).getObjectId();
                            allItems = getData(financialSets, (List<Entity>) (List) entityList,
                                    depts, DimensionUtil.getList(singleJobCode), payTypeList,
                                    measureUnit);
                            collectResult(resultMap, allItems, currentKey, forecastMethod);
                        }
                    } else {
                        allItems = getData(financialSets, (List<Entity>) (List) entityList,
                                depts, jobCodeList, payTypeList,
                                measureUnit);
                        collectResult(resultMap, allItems, key.toString(), forecastMethod);
                    }
                } else {
                    for (DimensionInterface dept : depts) {
                        List<DimensionInterface> deptList = DimensionUtil.getList(dept);
                        key = new StringBuilder();
                        key.append(((BaseObject) ent).getObjectId()).append(DASH).append(((BaseObject) dept).getObjectId());
                        if (useJobCodeKey) {
                            for (DimensionInterface singleJobCode : jobCodeList) {
                                String currentKey = key.toString() + DASH + ((BaseObject) singleJobCode).getObjectId();
                                allItems = getData(financialSets, (List<Entity>) (List) entityList,
                                        deptList, DimensionUtil.getList(singleJobCode), payTypeList,
                                        measureUnit);
                                collectResult(resultMap, allItems, currentKey, forecastMethod);
                            }
                        } else {
                            allItems = getData(financialSets, (List<Entity>) (List) entityList,
                                    deptList, jobCodeList, payTypeList,
                                    measureUnit);
                            collectResult(resultMap, allItems, key.toString(), forecastMethod);
                        }
                    }
                }
            }
            return resultMap;
        }

        if (sourcePayGroup != null) {
            // The source group is added to the caller's list before leaf expansion, so the list
            // passed in through dimsMap is changed.
            payTypeList.add(sourcePayGroup);
            payTypeList = DimensionInterfaceUtil.extractAllLeaves(payTypeList);
            DimensionInterface srcPayType = sourcePayGroup;
        } else {
            // Neither srcPayType variable is read after its block.
            DimensionInterface srcPayType = payTypeList.get(0);
        }

        if (jobCodeGroup != null) {
            // The job code group is added to the caller's list in the same way before expansion,
            // which changes the dimsMap list.
            jobCodeList.add(jobCodeGroup);
            jobCodeList = DimensionInterfaceUtil.extractAllLeaves(jobCodeList);
        }

        if (sourcePayGroup == null) {
            if (useJobCodeKey) {
                // Each job code gets its own lookup, and the sub-results are merged. A key
                // returned for two job codes keeps the later value.
                for (DimensionInterface singleJobCode : jobCodeList) {
                    Map<String, List<AbstractStaffingHoursDataItem>> subResultMap = retrieveHistForGroupCase(
                            financialSets,
                            measureUnit,
                            startMonth,
                            endMonth,
                            entities,
                            depts,
                            DimensionUtil.getList(singleJobCode),
                            payTypeList,
                            forecastMethod,
                            null,
                            sumDept,
                            singleDept,
                            true);
                    if (subResultMap != null && !subResultMap.isEmpty()) {
                        resultMap.putAll(subResultMap);
                    }
                }
            } else {
                resultMap = retrieveHistForGroupCase(financialSets, measureUnit, startMonth, endMonth,
                        entities, depts, jobCodeList, payTypeList, forecastMethod,
                        null, sumDept, singleDept, false);
            }
            return resultMap;

        } else {
            // resultMap is still the fresh empty map here, so this branch always runs.
            if (resultMap == null || resultMap.isEmpty()) {
                if (useJobCodeKey) {
                    for (DimensionInterface singleJobCode : jobCodeList) {
                        Map<String, List<AbstractStaffingHoursDataItem>> subResultMap = retrieveHistForGroupCase(
                                financialSets,
                                measureUnit,
                                startMonth,
                                endMonth,
                                entities,
                                depts,
                                DimensionUtil.getList(singleJobCode),
                                payTypeList,
                                forecastMethod,
                                sourcePayGroup,
                                sumDept,
                                singleDept,
                                true);
                        if (subResultMap != null && !subResultMap.isEmpty()) {
                            resultMap.putAll(subResultMap);
                        }
                    }
                } else {
                    resultMap = retrieveHistForGroupCase(financialSets, measureUnit, startMonth, endMonth,
                            entities, depts, jobCodeList, payTypeList, forecastMethod,
                            null, sumDept, singleDept, false);
                }
            }
            return resultMap;
        }

    }

}
