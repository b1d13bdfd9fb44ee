/*
 * Persists and queries staffing-hours data items: leaf pay type parameter rows, pay group rows and
 * the hour values under the leaves, for budgets and data sets. Most reads load parameter rows
 * first, then each financial set's values by its data type and period. The values are bucketed by
 * entity, department, job code, pay type and data type and attached in assembleValuesIntoParams.
 * Group rows take loaded leaves as children, results are reconciled with a tracking cache of
 * in-memory creations and deletions, and FTE divisors are set last. Validations and calculations
 * run native counts or stored procedures.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractDataItemDocumentation;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.BudgetType;
import com.renmevel.budget.domain.FTEDataItem;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.domain.SyntheticGroupHoursDataItem;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.process.DefaultPayTypeDistribution;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RateType;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.error.budgeting.ForecastAlreadyDefinedException;
import com.renmevel.error.budgeting.NoDefinedPayTypeDistributionException;
import com.renmevel.i18n.I18n;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.JobCodeThresholdItemDAO;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Acts as the hours read and write DAO and also as the documentation, validation, group reference
 * and SQL calculation DAO. It builds on the sessions, template and tracking caches of
 * BudgetDataItemHibernateDAOImpl. Both injected DAOs, for FTE divisors and for job code
 * thresholds, are needed by the read paths that build items.
 */
public class StaffingHoursDataItemHibernateDAOImpl extends BudgetDataItemHibernateDAOImpl implements
        StaffingHoursDataItemRWDAO, DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO, SQLStrategyDAO {

    private static final Logger LOG = Logger
            .getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());
    /**
     * Joins the parts of the result-map keys in getHistoricalDataItem. For entity 7 and department
     * 12 the key is "7-12", and it becomes "7-12-30" once job code 30 is appended.
     */
    private static final String DASH = "-"; //$NON-NLS-1$

    /**
     * Hibernate entity names under which the leaf item, its hour values and the pay group item are
     * mapped. Session get and saveOrUpdate take these names, so the Perm mappings are chosen
     * rather than the class default.
     */
    protected final static String STAFF_DATA_ITEM_PERM_NAME = "StaffingPayTypeHoursDataItemPerm";
    protected final static String STAFF_DATA_ITEM_VAL_PERM_NAME = "StaffingPayTypeHoursItemValuePerm";
    protected final static String STAFF_GRP_DATA_ITEM_PERM_NAME = "StaffingPayGroupHoursDataItemPerm";
    
    /**
     * Supplies FTE divisors per financial set and time increment. getFTEDivisorsMap,
     * initializeFTEs and lookupFTEDivisors all call it, so it must be injected before any read
     * that builds data items.
     */
    private FTEDivisorItemValueDAO fteDivisorItemValueDAO;

    /**
     * Suffix added to a simple class name to form the dimension-id entity name used by
     * deleteByEntity. For example, StaffingPayTypeHoursItemValue becomes
     * StaffingPayTypeHoursItemValuePermDimId.
     */
    private static final String PERM_DIM_ID = "PermDimId";

    private static final int SUM_POSITION = 4;
    private static final int ROUNDING_TIME = 3;

    /**
     * Regular expressions for the literal placeholders {1} to {5}. The braces are escaped because
     * String.replaceAll reads its first argument as a regex.
     */
    private static final String SDL_IDX_1 = "\\{1\\}";
    private static final String SDL_IDX_2 = "\\{2\\}";
    private static final String SDL_IDX_3 = "\\{3\\}";
    private static final String SDL_IDX_4 = "\\{4\\}";
    private static final String SDL_IDX_5 = "\\{5\\}";
    
    /**
     * Threshold source handed to assembleJobCodeThresholdsIntoDataItems when callers ask for job
     * code thresholds to be assembled.
     */
    private JobCodeThresholdItemDAO thresholdItemDAO;

    /**
     * Counts leaf parameter rows for one exact coordinate: entity, department, job code, pay type,
     * data set and time increment, all bound as named parameters.
     */
    private final static String SQL_COUNT_PAY = "select count('x') from staffing_hours_param_item hr "
    + " where hr.entity_id = :entity and hr.department_id = :dept and hr.job_code_id=:job "
    + " and hr.pay_type_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement";               


    /**
     * Same single-coordinate count against the pay group parameter table, where the pay type
     * parameter is matched to pay_type_group_id instead of pay_type_id.
     */
    private final static String SQL_COUNT_PAY_GROUP = "select count('x') from staff_hours_group_parameter hr "
            + " where hr.entity_id = :entity and hr.department_id = :dept " +
            "and hr.job_code_id=:job  and hr.pay_type_group_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement";               

    /**
     * Joins each leaf parameter row to its forecast method parameters. It exposes the dimensions
     * that forecast method depends on, each as a leaf column and a group column, under dependant
     * aliases.
     */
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
    
    /**
     * Stored procedure names for the two history-based calculations run through
     * processCalculateProcedure.
     */
    private static final String PROC_CALC_PAY_DIST_FRM_HIST = "STAFFING_HOURS_CALC_UTILS.calculate_ptd_from_history";
    private static final String PROC_CALC_PECENT_HRS_FRM_HIST = "STAFFING_HOURS_CALC_UTILS.calc_percent_hrs_from_history";
    /**
     * Keys that processSQLCalcPecentHoursFromHist reads from the caller's valueMap. Their values
     * are passed to the percent-hours procedure in a fixed parameter order.
     */
    public static final String PROC_PECENT_HRS_CALC_OPT = "calculate_for_option";
    public static final String PROC_PECENT_HRS_JOBCODE_OPT = "source_job_code_option";
    
    /**
     * Keys for the ids of the source job code and pay type, as a group or a leaf, looked up in the
     * same valueMap.
     */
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

    /**
     * The abstract base type, so generic superclass operations cover both leaf and pay group
     * items.
     */
    @Override
    public Class getDomainClass() {
        return AbstractStaffingHoursDataItem.class;
    }

    /**
     * Looks the id up under the leaf mapping first and, if nothing is found, under the pay group
     * mapping. Returns null when neither mapping holds that id.
     */
    @Override
    public Persistable loadById(Long id) {
        StaffingPayTypeHoursDataItem staffLeaf =(StaffingPayTypeHoursDataItem) getSession()
        .get(STAFF_DATA_ITEM_PERM_NAME, id);
        
        if (staffLeaf == null) {
            return (StaffingPayGroupHoursDataItem) getSession()
                    .get(STAFF_GRP_DATA_ITEM_PERM_NAME, id);
           
        }
        return staffLeaf;
    }

    public void setFteDivisorItemValueDAO(FTEDivisorItemValueDAO fteDivisorItemValueDAO) {
        this.fteDivisorItemValueDAO = fteDivisorItemValueDAO;
    }

    /**
     * Stores without a user id, so the values' audit fields fall back to the current application
     * user.
     */
    @Override
    public void saveOrUpdate(AbstractStaffingHoursDataItem staffHrsDataItem) {
        store(staffHrsDataItem);
    }

    public void saveOrUpdate(List<AbstractStaffingHoursDataItem> staffHrsDataItems) {
        store(staffHrsDataItems);
    }

    /**
     * Only staffing-hours items are accepted; anything else raises IllegalArgumentException. The
     * null user id passed on makes the values' audit fields take the current application user.
     */
    @Override
    public void store(Persistable obj) {
        if (!(obj instanceof AbstractStaffingHoursDataItem)) {
            throw new IllegalArgumentException("Check the Type of the Object Passed in");
        }
        AbstractStaffingHoursDataItem item = (AbstractStaffingHoursDataItem) obj;

        store(item, null);
    }
    
    /**
     * Records an item created in memory so coordinate queries can see it before it is in the
     * database. Only unsaved items, whose objectId is still null, are recorded, so this must run
     * before the item is written. The order budget, entity, department, job, pay matches
     * deleteFromTrackingCache and the dims sets built for synchronizeResultSet.
     */
    private void addToTrackingCache(AbstractStaffingHoursDataItem item){
        if (item.getObjectId() == null){
            List dims = new ArrayList();
            dims.add(0, item.getBudget());
            dims.add(1, item.getEntity());
            dims.add(2, item.getDepartmentCode());
            dims.add(3, item.getJob());
            dims.add(4, item.getPayCode());
            trackingCaches.get().get(AbstractStaffingHoursDataItem.class).addCreated(item, dims);
        }
    }
    
    /**
     * Documentation counterpart of addToTrackingCache, keyed in the order data set, entity,
     * department, job code. getDataItemWithDocumentation builds its synchronizeResultSet dims in
     * that same order.
     */
    private void addDocToTrackingCache(StaffingJobCodeDataItemDocumenation item){
        if (item.getObjectId() == null){
            List dims = new ArrayList();
            dims.add(0, item.getDataSet());
            dims.add(1, item.getEntity());
            dims.add(2, item.getDepartmentCode());
            dims.add(3, item.getJobCode());
            trackingCaches.get().get(StaffingJobCodeDataItemDocumenation.class).addCreated(item, dims);
        }
    }
    

    /**
     * Each element is checked just before it is stored. A wrong element therefore raises
     * IllegalArgumentException after the earlier elements have already been stored.
     */
    @Override
    public void store(List<? extends Persistable> objects) {
        for (Persistable obj : objects) {
            if (!(obj instanceof AbstractStaffingHoursDataItem)) {
                throw new IllegalArgumentException("Check the Type of the Object Passed in");
            }

            this.store(obj);

        }
    }

    /**
     * Dispatches on the concrete type. Values and leaf items are removed through their
     * dimension-id mappings, pay groups recursively with their children, and anything else through
     * the superclass.
     */
    @Override
    public void delete(Persistable obj) {
        if (obj instanceof AbstractStaffingHoursDataItem) {
            // The deletion is recorded even for an unsaved item, so the tracking cache stops
            // reporting it. Only after that is an item without an objectId skipped, since the
            // database holds nothing for it.
            deleteFromTrackingCache(obj);
        }
        if (obj.getObjectId() == null) {
            return;
        }
        // An hour value is removed through its own dimension-id mapping only.
        if (obj instanceof StaffingPayTypeHoursItemValue) {
            super.deleteByEntity(obj.getClass().getSimpleName() + PERM_DIM_ID, obj);
        } else if (obj instanceof StaffingPayTypeHoursDataItem) {
            super.deleteByEntity(obj.getClass().getSimpleName() + PERM_DIM_ID, obj);
            // The leaf row goes first, then each of its hour values.
            this.deleteItemValues((StaffingPayTypeHoursDataItem) obj);
        } else if (obj instanceof StaffingPayGroupHoursDataItem) {
            // A group takes its whole subtree with it; see deleteGroupDataItem.
            this.deleteGroupDataItem((StaffingPayGroupHoursDataItem) obj);
        } else {
            super.delete(obj);
        }
    }

    /**
     * Removes every hour value of a leaf item through the value dimension-id mapping. A null value
     * list is a no-op.
     */
    private void deleteItemValues(StaffingPayTypeHoursDataItem item) {
        if (item.getHourValues() != null) {
            for (StaffingHoursItemValue dataItemValue : item.getHourValues()) {
                super.deleteByEntity(dataItemValue.getClass().getSimpleName() + PERM_DIM_ID, dataItemValue);
            }
        }
    }

    /**
     * Casts without a check, so it is only called with staffing-hours items. The dimension order
     * must match addToTrackingCache for cache entries to match.
     */
    private void deleteFromTrackingCache(Persistable obj){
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

    /**
     * Commits the long session; the session id argument is not used.
     */
    @Override
    public void commitChanges(String sessionId) {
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

    /**
     * Only leaf items are handled; pay group items in the list are passed over. A leaf row is
     * saved only when its budget is not a data set, while its hour values are saved whenever
     * present. Data set values can therefore be written without a parameter row.
     */
    @Override
    public void saveOrUpdateShortSession(List<AbstractStaffingHoursDataItem> staffHrsDataItems) {
        for(AbstractStaffingHoursDataItem ashdi:staffHrsDataItems){
            if(ashdi instanceof StaffingPayTypeHoursDataItem){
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

    /**
     * Loads hour values by object id in the template session, fetching data type and entity. Ids
     * that are not filterable give an empty list without a query.
     */
    public List<StaffingPayTypeHoursItemValue> getShortSessionDataForReports(final List<Long> objectIds) {
        if (!isFilterable(objectIds)) {
            return new ArrayList();
        }
        // executeFind runs the callback in the template's session and returns the list the
        // callback builds.
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                Map<String, List> resultParamMap = new HashMap();
                List<StaffingPayTypeHoursItemValue> shlivs = null;

                sb.append(" from StaffingPayTypeHoursItemValuePerm shliv ");
                sb.append(" join fetch shliv.dataType dt ");
                sb.append(" join fetch shliv.entity e ");
                // The 1=1 lets every following condition start with "and".
                sb.append(" where 1=1 ");

                String inStatement = null;
                String resultHql = null;

                    sb.append(" and  ");

                inStatement = " shliv.objectId IN  (:objectIds) ";
                
                // splitBigInStatement rewrites the IN clause so a long id list is split into
                // chunks. It puts the parameter lists it creates into resultParamMap, and they are
                // bound below by name.
                resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);

                sb.append(resultHql);

                // Sorting by coordinate and then period keeps one coordinate's values together and
                // in month order.
                sb.append(" order by e, shliv.departmentCodeId, shliv.jobId, shliv.payId, dt, shliv.periodValue ");


                Query query = session.createQuery(sb.toString());

                /** Set params **/
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                shlivs = query.list();
                // Repeated objects in the result are dropped while the query order is kept.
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

    /**
     * Counts value rows matching the data types of the given financial sets, the time increment
     * and each filterable dimension list, divided by 12. Returns 0 when isNullable rejects the
     * dimension lists.
     */
    @Override
    public int getHistoricalDataCount(final List<FinancialSet> financialSets,
                       final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit measureUnit) {

        final List entityList = dimsMap.get(DimensionsEnum.ENTITY);
        final List deptList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        final List jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
        final List payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);

        if (isNullable(entityList, deptList, jobCodeList, payTypeList)) {
            return 0;
        }

        BigDecimal result = null;

        Session shortSession = null;
        // A separate short session is opened for the native query and closed in finally.
        try {
            shortSession = getNewSession();
            StringBuffer sb = new StringBuffer();
            sb.append(" select count(*) ");

            // All three branches append /12, so the divisor is 12 for any unit. The database
            // division can leave a fraction that intValue later truncates: 30 rows give 2.5 and
            // the method returns 2.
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
            // Values carry data types rather than data sets, so the financial sets are mapped to
            // their data types through the data_set table.
            sb.append(" AND t.data_type_id in (select t1.data_type_id "
                    + "from data_set t1 where t1.objectid in (:finSetId) ) ");

            Map<String, List> resultParamMap = new HashMap();

            String inStatement = null;
            String resultHql = null;

            // Each dimension filter is added only when its list is filterable, so a missing list
            // widens the count rather than narrowing it.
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
            // The financial sets are bound as the finSetId list, which the subquery compares with
            // data_set object ids.
            qry.setParameterList("finSetId", financialSets);

            if (!resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    qry.setParameterList(param, resultParamMap.get(param));
                }
            }
            // The time increment is matched by its numeric id.
            qry.setInteger("timeIncrement", measureUnit.getId());

            // Execute the query
            result = (BigDecimal) qry.uniqueResult();

        } catch (HibernateException e) {
            // A HibernateException is handed to the exception helper, which logs it and raises the
            // application exception.
            AllianceExceptionHelper.logAndThrowAllianceException(e);
        } finally {
            if (shortSession != null) {
                shortSession.close();
            }
        }
        return result.intValue();
    }

    /**
     * Builds history series keyed by "entityId-departmentId", with "-jobCodeId" appended when
     * useJobCodeKey is set. A single department is treated as a summed scope: its key part is 0
     * and, for a group, its leaves are queried together. Returns null when isNullable rejects the
     * inputs.
     */
    @Override
    public Map<String, List<AbstractStaffingHoursDataItem>> getHistoricalDataItem(final List<FinancialSet> financialSets,
            final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final PayTypeCodeGroup sourcePayGroup,
            final JobCodeGroup jobCodeGroup, final MeasureUnit measureUnit, final Date startMonth, final Date endMonth,
            final Forecast forecastMethod, boolean useJobCodeKey) {

        final List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
        boolean sumDept = false;
        DimensionInterface singleDept = null;
        // With one department the results are summed over it. For department group D with leaves
        // D1 and D2, entity 7 gives the single key "7-0" covering both leaves.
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

        // Checked after the department leaves are extracted, so an empty leaf list also yields
        // null.
        if (isNullable(entities, depts, financialSets, payTypeList, jobCodeList)) {
            return null;
        }

        List<Object[]> objectIdList = null;
        Session shortSession = null;
        // Simple case: no source pay group, no job code group, and exactly one job code and one
        // pay type. Items come from getData, and collectResult keeps those of the requested
        // forecast method.
        if (sourcePayGroup == null && jobCodeGroup == null && jobCodeList.size() == 1 && payTypeList.size() == 1) {
            List<AbstractStaffingHoursDataItem> allItems = null;
            StringBuilder key = null;
            for (DimensionInterface ent : entities) {
                List<DimensionInterface> entityList = DimensionUtil.getList(ent);
                if (sumDept) {
                    key = new StringBuilder();
                    // Department part 0 marks the summed department case.
                    key.append(((BaseObject) ent).getObjectId()).append(DASH).append(String.valueOf(0L));
                    if (useJobCodeKey) {
                        for (DimensionInterface singleJobCode : jobCodeList) {
                            String currentKey = key.toString() + DASH + ((BaseObject) singleJobCode).getObjectId();
                            // With job code keys, each job code gets its own query and its own key
                            // suffix.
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
                    // Without summing, each department gets its own query and key.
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

        // The source pay group is added to the pay type list taken from dimsMap, and the list is
        // then replaced by its leaves. The list inside the caller's map therefore gains the group.
        if (sourcePayGroup != null) {
            payTypeList.add(sourcePayGroup);
            payTypeList = DimensionInterfaceUtil.extractAllLeaves(payTypeList);
            DimensionInterface srcPayType = sourcePayGroup;
        } else {
            DimensionInterface srcPayType = payTypeList.get(0);
        }

        // A job code group is handled the same way, added to the list from dimsMap and expanded to
        // its leaves.
        if (jobCodeGroup != null) {
            jobCodeList.add(jobCodeGroup);
            jobCodeList = DimensionInterfaceUtil.extractAllLeaves(jobCodeList);
        }

        // Without a source pay group, the group-case retrieval runs once per job code when job
        // code keys are wanted, else once for all job codes. Sub-maps from the per-job-code runs
        // are merged by key.
        if (sourcePayGroup == null) {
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
            // resultMap is still the empty map created above, so this branch runs whenever a
            // source pay group is given.
            if (resultMap == null || resultMap.isEmpty()) {
                if (useJobCodeKey) {
                    for (DimensionInterface singleJobCode : jobCodeList) {
                        // Each per-job-code call passes the source pay group, which selects the
                        // group table query when a forecast method is given.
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
                    // The single call for all job codes passes null as the source pay group, so
                    // with a forecast method the leaf table query is used.
                    resultMap = retrieveHistForGroupCase(financialSets, measureUnit, startMonth, endMonth,
                            entities, depts, jobCodeList, payTypeList, forecastMethod,
                            null, sumDept, singleDept, false);
                }
            }
            return resultMap;
        }

    }

	/**
	 * Takes the dimension arrays apart by position (0 entity, 1 department, 2 job code, 3 pay
	 * type), loads the cross product of the distinct values in one call, and filters back to the
	 * requested combinations. For (E1,D1,J1,P1) and (E2,D2,J2,P2) the load covers 16 coordinates
	 * and the filter keeps 2.
	 */
	@Override
	public List<AbstractStaffingHoursDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionId) {
		// An empty list is returned as is, and callers may add to it.
		List<AbstractStaffingHoursDataItem> retDataItemList = new ArrayList<AbstractStaffingHoursDataItem>();
		// 
		// Return immediately if there is nothing to filter 
		//
		if (!isFilterable(dimensionCombinations)) {
			return retDataItemList;
		}
		
		// 
		// Removed duplicates for each dimension separately and group them into dimension specific lists 
		//
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		
		
		// The sets drop repeated dimensions, so the IN lists stay as short as the distinct values.
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			DimensionInterface payType = dimensionCombination[3];
			payTypeSet.add(payType);
			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);
		}
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
		// Divisors are looked up once for the load; initializeFTEs below looks them up again and
		// sets them on the filtered items.
		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(finSetList, timeIncrement);
		
		// 
		// Retrieve the entire set of data items in one call using the dimension specific lists
		//
		List<AbstractStaffingHoursDataItem> largeListOfDataItems =
				getDataFromParameters(finSetList, (List<Entity>) (List) entityList,
						deptList, jobCodeList, payTypeList, true,
						timeIncrement, fteDivsMap);
		// 
		// Filter out only those that match the original set of dimension combinations 
		//
		List<AbstractStaffingHoursDataItem> actualListOfDataItems = filterExtraDataItems(largeListOfDataItems,
				dimensionCombinations);
		// FTE divisors are set only on the items that survive the filter.
		initializeFTEs(actualListOfDataItems, finSetList, timeIncrement);
		return actualListOfDataItems;
	}

	/**
	 * Keeps only the data items that match one of the given dimension combinations.
	 */
	private List<AbstractStaffingHoursDataItem> filterExtraDataItems(
			List<AbstractStaffingHoursDataItem> largeListOfDataItems,
			List<DimensionInterface[]> dimensionCombinations) {  
		List<AbstractStaffingHoursDataItem> retAcutalList = new ArrayList<AbstractStaffingHoursDataItem>();
		Set <AbstractStaffingHoursDataItem> retAcutalSet = new HashSet <AbstractStaffingHoursDataItem>();
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) { 
			DimensionInterface entity = dimensionCombination[0]; 
			DimensionInterface department = dimensionCombination[1]; 
			DimensionInterface payType = dimensionCombination[3]; 
			DimensionInterface jobCode = dimensionCombination[2];
			// Each requested combination scans the whole loaded list, matching with equals on all
			// four dimensions. The set keeps an item once even when several combinations match it,
			// and the HashSet does not keep load order.
			for (AbstractStaffingHoursDataItem aDataItem : largeListOfDataItems) {
				if ((aDataItem.getEntity().equals(entity)) && (aDataItem.getDepartmentCode().equals(department)) && (aDataItem.getJob().equals(jobCode)) && (aDataItem.getPayCode().equals(payType))) {
					retAcutalSet.add(aDataItem);
				}
			}
		}
		retAcutalList.addAll(retAcutalSet);
		return retAcutalList;
	}

	@Override
	public List<StaffingPayTypeHoursItemValue> getDataByDataType(
			FinancialSet finSet,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionid) {
		throw new UnsupportedOperationException();
	}
		
	/**
	 * Get the total number of elements (DataItems) generated from the parameter map
	 */
	@Override
	public int getDimensionCoordinateCount(List <FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
		Session session = null;
		BigDecimal retValue = null;
		try {
			session = getNewSession();
			// The five lists are read straight from dimsMap, so changes made below to the pay type
			// list are visible to the caller.
			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList  = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> payTypeList  = dimsMap.get(DimensionsEnum.PAY_TYPE);
			List<DimensionInterface> jobCodeList  = dimsMap.get(DimensionsEnum.JOB_CODE);
			// A budget process is required too; it supplies all pay types when none were selected.
			List<DimensionInterface> budgetProcess = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
			//
			// Return no items if any of these is not passed in
			if (!isFilterable(entitiesList)) { 
				return 0;
			}
			if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(budgetProcess)) {
				return 0;
			}
			// When no pay type was selected, every pay type of each budget process's hierarchy is
			// added in place to the list from dimsMap.
			addAllPayTypesIfNonSelected(payTypeList, budgetProcess);
			//
			// Retrieve the leaves for each Dimension Group
			List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypeList);	
			// Groups count twice here: as group rows in the group table and, through their leaves,
			// as leaf rows. Selecting group G (leaves P1, P2) and leaf P3 searches leaf rows for
			// P1, P2 and P3 and group rows for G.
			List<DimensionInterface> extractedLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypeGroups);
			List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.getLeaves(payTypeList);
			payTypeLeaves.addAll(extractedLeaves);
			//
			// These statements are passed into HibernateQueryUtil.splitBigInStatement method,
			// which fills resultParamMap with the parameter lists to bind
			//
			Map<String, List> resultParamMap = new HashMap<String, List>();
			String payTypeLeafResultHql = "";
			String payTypeGroupResultHql = "";
			String jobCodeResultHql = "";
			String deptLeafResultHql = "";
			// The entity fragment is always built, because entities were checked above.
			String entityStatement = " shsv.entity_id IN  (:entities) ";
			String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);
			if  (isFilterable(payTypeLeaves)) {
				String payTypeLeafStatement = " shsv.pay_type_id IN  (:payTypeLeaves) ";
				payTypeLeafResultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, payTypeLeafStatement, resultParamMap);
			}
			if (isFilterable(payTypeGroups)) {
				String payTypeGroupStatement = " shsv.pay_type_group_id IN  (:payTypeGroups) ";
				payTypeGroupResultHql = HibernateQueryUtil.splitBigInStatement(payTypeGroups, payTypeGroupStatement, resultParamMap);
			}
			if (isFilterable(jobCodeList)) {
				String jobCodeStatement = " shsv.job_code_id IN  (:jobCode) ";
				jobCodeResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeStatement, resultParamMap);
			}
			if (isFilterable(departmentsList)) {
				String deptLeafStatement = " shsv.department_id IN  (:deptLeaves) ";
				deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
			}
			//
			// Create the final SQL string for the hibernate query
			//
			StringBuffer sb = new StringBuffer();
			// The outer select counts the objectids of the inner union.
			sb.append(" select count(*) from ");   
			sb.append(" ( ");   
			sb.append(" select objectid from  ");   
			sb.append(" (  ");   

			// Leaf parameter rows. The entity, department and job code lists are known to be
			// filterable here, so their fragments are not empty.
			if  (isFilterable(payTypeLeaves)) {
				sb.append(" select shsv.objectid  "); 
				sb.append(" from staffing_hours_param_item shsv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + payTypeLeafResultHql);
				sb.append(" and " + jobCodeResultHql);
				sb.append(" and shsv.data_set_id in ( :dataSets ) ");
				sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");
			}
			// The two branches are joined only when both exist.
			if  (isFilterable(payTypeLeaves) && isFilterable(payTypeGroups)) {
				sb.append("UNION ALL");
			}
			if (isFilterable(payTypeGroups)) {
				sb.append(" select shsv.objectid  ");
				sb.append(" from staff_hours_group_parameter shsv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + payTypeGroupResultHql); 
				sb.append(" and " + jobCodeResultHql);
				sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
				sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");
			}		
			sb.append(" ) ");  
			sb.append(" ) ");  
			//
			// Create the JDBC-like Hibernate query 
			//
			SQLQuery query = session.createSQLQuery(sb.toString());

			if(resultParamMap != null && !resultParamMap.isEmpty()) {
				for(String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			} 
			// The financial sets are compared with data_set_id in both branches.
			query.setParameterList("dataSets", financialSets);  
		    query.setInteger("timeIncrement", timeIncrement.getId()); 
	
			// The count comes back as a BigDecimal from the native query.
			retValue = (BigDecimal) query.uniqueResult();
		} catch (HibernateException e) {
			//
			// If there's an error, log it and throw exception to client 
			//
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count from inflation_session_view table", e));
		} finally {
			if(session != null) {
				session.close();
			}
		}
		return retValue.intValue();
	}

	@Override
	public int getDimensionCoordinateCount(List<DataType>  dataTypes , AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId) {
		throw new UnsupportedOperationException();
	}
	

	@Override
	public void initialize(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
	}

	@Override
	public void delete(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			String sessionId, boolean shouldDeleteFromTemp) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Loads the items of the selected dimensions through getData, deletes them with their values
	 * and commits the long session. The financial sets come from the map's FINANCIAL_SET list.
	 */
	@Override
	public void delete(Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
		List <DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
		List <DimensionInterface> departments = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List <DimensionInterface> jobCodes = dimsMap.get(DimensionsEnum.JOB_CODE);
		List <DimensionInterface> payTypes = dimsMap.get(DimensionsEnum.PAY_TYPE);
		List <DimensionInterface> finSet = dimsMap.get(DimensionsEnum.FINANCIAL_SET) ;
		List<AbstractStaffingHoursDataItem> dataItems = getData((List<FinancialSet>) (List) finSet, (List<Entity>)(List)entities, departments, 
				jobCodes, payTypes, timeIncrement);
		try {
			// delete(list, null) runs delete on each item, recording it in the tracking cache and
			// removing its values.
			delete(dataItems, null);
			longSessionCommit();
		} catch (HibernateException e) {
			logger.error(e);
			AllianceExceptionHelper.logAndThrowAllianceException(e);
		}
	}
	
	/**
	 * Aggregates the leaf data items below the reference dimensions, page by page,
	 * into a group data item.
	 */
	@Override
	public GroupDataItem getGroupDataItem(FinancialSet financialSet,
			Entity ent, DimensionInterface refDept, 
			List<DimensionInterface> referenceDims, List<DimensionInterface> currentDims) {
		// The single financial set and entity are wrapped in lists for the query helpers.
		List<FinancialSet> financialSets = DimensionUtil.getList(financialSet);
		List<Entity> entities = DimensionUtil.getList(ent); 
		MeasureUnit timeIncrement = MeasureUnit.MONTH;

		Map<DimensionsEnum, List<DimensionInterface>> refDimMap  = DimensionUtil
				.getDependDimMaps(referenceDims);
		DimensionInterface referencePayType = null;
		DimensionInterface referenceJob = null;
		try {
			// A missing pay type or job code list raises inside the try. The exception is dropped
			// and the reference stays null, which the check below turns into
			// UnsupportedOperationException.
			referencePayType = refDimMap.get(DimensionsEnum.PAY_TYPE).get(0);
			referenceJob = refDimMap.get(DimensionsEnum.JOB_CODE).get(0);
		} catch (Exception e) {
		}
		DimensionUtil.getDependDimMaps(currentDims);

		// the reference department, pay type and job must all be passed in.
		if (refDept == null || referencePayType == null || referenceJob == null) {
			throw new UnsupportedOperationException(
					"Missing source dimension in referenceDims param.");
		}

		// Reference dimensions are expanded to all their leaves without security filtering.
		List<DimensionInterface> departments = DimensionInterfaceUtil
				.extractAllUnsecuredLeaves(refDept);
		List<DimensionInterface> payTypes = DimensionInterfaceUtil
				.extractAllUnsecuredLeaves(referencePayType);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil
				.extractAllUnsecuredLeaves(referenceJob);

		// Monthly divisors for the set, reused for every page and for the result item.
		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(
				financialSets, MeasureUnit.MONTH);
		BudgetProcess budgetProcess = DimensionInterfaceUtil
				.getCurrentBudgetProcess();

		// With neither the job code nor the pay type a group there is nothing to aggregate, and
		// null is returned.
		if (!referenceJob.isGroup() && !referencePayType.isGroup()) {
			return null;
		}

		// Page size. With 1200 coordinates the loop reads pages at 0, 500 and 1000, and stops when
		// start reaches 1500.
		int maxSize = 500;
		List<DimensionInterface> bpList = new  ArrayList<DimensionInterface>();
		bpList.add(budgetProcess);
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		// The dimension map carries the leaf lists and the current budget process, which the paged
		// loader needs for distributed pay type leaves.
		dimsMap.put(DimensionsEnum.FINANCIAL_SET , DimensionInterfaceUtil.convert(financialSets, DimensionInterface.class));
		dimsMap.put(DimensionsEnum.JOB_CODE, jobCodes);
		dimsMap.put(DimensionsEnum.ENTITY, DimensionInterfaceUtil.convert(entities, DimensionInterface.class));
		dimsMap.put(DimensionsEnum.DEPARTMENT, departments);
		dimsMap.put(DimensionsEnum.PAY_TYPE, payTypes);
		dimsMap.put(DimensionsEnum.BUDGET_PROCESS, bpList);
		List<AbstractStaffingHoursDataItem> list = null;
		// Accumulates the leaf values of every page for the reference entity, department,
		// financial set, pay type and job code.
		AggregateGroupDataItem result = new AggregateGroupDataItem(
				ent, refDept, financialSet, referencePayType,
				DimensionUtil.getList(referenceJob)); 

		int start = 0;
		// The total counts leaf and group parameter rows; the loop also stops at the first empty
		// page.
		int total = getDimensionCoordinateCount(financialSets, dimsMap, timeIncrement, null);
		LOG.info("Total Hours DataItem:" + total);
		do {
			// Leaf items only, unsorted, at monthly granularity.
			list = getPagedDataFromParameters(dimsMap,
					false, MeasureUnit.MONTH, fteDivsMap,
					null, start, maxSize, null);
			if (list != null && !list.isEmpty()) { 
				// aggregate the values of the selected staffing hours data to pay
				// type group
				for (AbstractStaffingHoursDataItem item : list) { 
					// Each item on the page is folded into the aggregate.
					result.aggregateDataItem(item);
				}

				// evict the selected StaffingHoursDataItem's leaves to release the
				// session caching if is necessary.
				if (currentDims != null) {
					// A null currentDims keeps everything in the session. An empty list evicts
					// each loaded item, and otherwise evictGroupDataItemLeaves is given
					// currentDims.
					if (!currentDims.isEmpty()) {
						evictGroupDataItemLeaves((List) list, currentDims);
					} else if (currentDims.isEmpty()) {
						evict(list);
					}
				}
			}
			start += maxSize;
		} while (start < total && !list.isEmpty());

		// Divisors for the requested financial set are attached once, after all pages.
		result.setFTEDivisorItemValues(fteDivsMap.get(financialSet));
		list = null;
		financialSets = null;
		entities = null;
		departments = null;
		payTypes = null;
		jobCodes = null;
		fteDivsMap = null;
		return result;
	}
	
	public GroupDataItem getSimpleGroupDataItem(FinancialSet bud, Entity ent,
			DimensionInterface referenceDept,
			DimensionInterface referenceMainDim,
			List<DimensionInterface> currentDims) { 
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Builds a light-weight history lookup for one job code. A null main dimension yields null, a
	 * job code group is not supported, and the pay type must be the first PAY_TYPE entry found in
	 * currentDims.
	 */
	@Override
	public LightWeightDataItem getLightWeightRefernce(FinancialSet bud, Entity ent,
			DimensionInterface referenceDept,
			DimensionInterface referenceMainDim,
			List<DimensionInterface> currentDims) {

		if (referenceMainDim == null) {
			return null;
		}

		if (referenceMainDim.isGroup()) {
			throw new UnsupportedOperationException(
					"Not support JobCodeGroup case.");
		}

		DimensionInterface payType = null;
		// Get the PayTypeCode in currentDims.
		if (currentDims != null) {
			// null entries in currentDims are passed over, and the first pay type dimension wins.
			for (DimensionInterface item : currentDims) {
				if (item != null
						&& item.getDimensionsEnum() == DimensionsEnum.PAY_TYPE) {
					payType = item;
					break;
				}
			}
		}

		if (payType == null) {
			throw new UnsupportedOperationException(
					"Paytype should be passed in currentDims.");
		}

		// Call hibernate methods to do old-new data look-up.
		return lookupHistoricalDataByDataSet(bud, ent,
				(DepartmentCode) referenceDept, (JobCode) referenceMainDim,
				payType, MeasureUnit.MONTH);
	}

	/**
	 * Finds the stored pay group item above a leaf. The filters hold the child's budget, entity,
	 * department and job code, and the pay type filter holds the child's parent groups in the
	 * hierarchy. The first group item loaded is returned, or null.
	 */
	@Override
	public StaffingPayGroupHoursDataItem getGroupDataItemUsingChild(
			StaffingPayTypeHoursDataItem child, PayTypeCodeGroup hierarchy,
			MeasureUnit timeIncrement) {
		// Single-element filters copied from the child item.
		List<FinancialSet> finSets = new ArrayList<FinancialSet>();
		finSets.add(child.getBudget());
		List<Entity> entities = new ArrayList<Entity>();
		entities.add(child.getEntity());
		List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
		depts.add(child.getDepartmentCode());
		List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>();
		jobCodes.add(child.getJob());
		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil
				.getParentGroupsInHierarchy(hierarchy, child.getPay(), true);
		// includeGroups true loads group rows. The groups' leaves come back as well and are
		// skipped by the instanceof check.
		List<AbstractStaffingHoursDataItem> dataItems = getData(finSets,
				entities, depts, jobCodes, payTypeGroups, timeIncrement, true);
		for (AbstractStaffingHoursDataItem dataItem : dataItems) {
			if (dataItem instanceof StaffingPayGroupHoursDataItem) {
				return (StaffingPayGroupHoursDataItem) dataItem;
			}
		}
		return null;
	}

	/**
	 * isForecast and timeIncrement are not used. The empty job code, pay type, spread and forecast
	 * lists reach a query that adds each filter only when isFilterable accepts its list.
	 */
	@Override
	public List<StaffingPayTypeHoursDataItem> getHoursForShortSession(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments, boolean isForecast,
			MeasureUnit timeIncrement) {
		List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface> ();
		List<DimensionInterface> payTypes = new ArrayList<DimensionInterface> ();
		List<ForecastMethod> forecastMethods = new ArrayList<ForecastMethod> ();
		List<SpreadMethod> spreadMethods = new ArrayList<SpreadMethod> ();
		// Monthly divisors are used by the short-session report path.
		return getShortSessionDataForReports(financialSets, entities,
				departments, jobCodes, payTypes, spreadMethods, forecastMethods);
	}
	/**
	 * Leaf and group items for the filters, with values attached and FTE divisors set.
	 */
	@Override
	public List<AbstractStaffingHoursDataItem> getData(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes, MeasureUnit timeIncrement) {
		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = 
				getFTEDivisorsMap(financialSets, timeIncrement);
		List<AbstractStaffingHoursDataItem> retList = 
				getDataFromParameters(financialSets, entities, departments, jobCodes, 
						payTypes, true, timeIncrement, fteDivsMap);
		initializeFTEs(retList, financialSets, timeIncrement);
		return retList;
	}

	/**
	 * As above, with the caller choosing whether pay group items are loaded.
	 */
	@Override
	public List<AbstractStaffingHoursDataItem> getData(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes, MeasureUnit timeIncrement,
			boolean includeGroups) {
		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = 
				getFTEDivisorsMap(financialSets, timeIncrement);
		List<AbstractStaffingHoursDataItem> retList =
				getDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, 
						includeGroups, timeIncrement, fteDivsMap);
		initializeFTEs(retList, financialSets, timeIncrement);
		return retList;
	}

	/**
	 * Loads items for leaf job codes, then adds a synthetic group item for each selected pay type
	 * group and coordinate that has no stored group item of its own. Threshold items are added
	 * when needThreshold is set.
	 */
	@Override
	public List<AbstractStaffingHoursDataItem> getAssembledData(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DimensionInterface> departments,
			final List<DimensionInterface> inJobCodes, final List<DimensionInterface> payTypes, final MeasureUnit timeIncrement,
			final boolean needThreshold) {
		final Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);
		// Job code groups are expanded, so the query sees only leaf job codes.
		final List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllLeaves(inJobCodes);
		final List<AbstractStaffingHoursDataItem> retList = getDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, true, timeIncrement, fteDivsMap);
		// The pay type groups in the selection drive synthetic group assembly.
		final List<DimensionInterface> payTypeGrps = DimensionInterfaceUtil.extractAllGroupNodes(payTypes);
		final List<DimensionInterface> jobGrps = DimensionInterfaceUtil.extractAllGroupNodes(inJobCodes);

		final boolean needJobCodeGroup = false;
		// Items are bucketed by entity, department, job code and budget for synthetic group
		// assembly.
		final Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> detailMap = generateDBlLineItemMap(retList);

		// Each selected group and cell without a stored group gets a synthetic item; see
		// assembleSyntheticGroupHoursDataItemList.
		final List<AbstractStaffingHoursDataItem> assembledList = assembleSyntheticGroupHoursDataItemList(payTypeGrps, detailMap);

		if (assembledList != null && !assembledList.isEmpty()) {
			retList.addAll(assembledList);
		}

		if (jobGrps != null && !jobGrps.isEmpty()) {
			// The job code groups are added back only after the query, so threshold assembly sees
			// both leaves and groups.
			jobCodes.addAll(jobGrps);
		}

		if (needThreshold) {
			// Thresholds are assembled over the loaded and synthetic items for the entities,
			// departments and job codes, leaves and groups.
			final List<AbstractStaffingHoursDataItem> newAddedGrps = assembleJobCodeThresholdsIntoDataItems(retList, (List<DimensionInterface>) (List<?>) entities, departments, jobCodes,
					DomainType.HOURS, SyntheticGroupHoursDataItem.class, getThresholdItemDAO());

			if (newAddedGrps != null && !newAddedGrps.isEmpty()) {
				retList.addAll(newAddedGrps);
			}
		}

		// FTE divisors are set last, so synthetic and threshold items also receive them.
		initializeFTEs(retList, financialSets, timeIncrement);

		return retList;
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public AbstractDataItem getReferenceReadOnlyDataItem(final FinancialSet financialSet, final Entity ent, final DimensionInterface dept, final DimensionInterface jobCode,
			final DimensionInterface payType, final MeasureUnit timeIncrement, final BudgetProcess budgetProcess) {
		// Filter Parameters
		List<FinancialSet> financialSets = DimensionUtil.getList(financialSet);
		// Single-value filters, with department, pay type and job code expanded to all leaves
		// without security filtering.
		List<Entity> entities = DimensionUtil.getList(ent);
		List<DimensionInterface> departments = DimensionInterfaceUtil.extractAllUnsecuredLeaves(dept);
		List<DimensionInterface> payTypes = DimensionInterfaceUtil.extractAllUnsecuredLeaves(payType);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllUnsecuredLeaves(jobCode);

		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);

		// Leaf pay type and leaf job code: the first matching leaf item, or null.
		if (!payType.isGroup() && !jobCode.isGroup()) {
			List<AbstractStaffingHoursDataItem> retList = getDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, false, timeIncrement, fteDivsMap);

			if (retList != null && !retList.isEmpty()) {
				return retList.get(0);
			}

			return null;
		} else if (payType.isGroup() && !jobCode.isGroup()) {
			payTypes.add(payType);
			List<AbstractStaffingHoursDataItem> retList = getDataItemsNoItemVals(financialSets, entities, departments, jobCodes, payTypes, true, timeIncrement);

			if (retList != null && !retList.isEmpty()) {
				for (AbstractStaffingHoursDataItem item : retList) {
					// A stored group row for the requested pay type wins.
					if (payType.equals(item.getPayCode())) {
						return item;
					}
				}

				// Without a stored group row, the group is aggregated from the leaf items loaded.
				final AggregateGroupDataItem result = new AggregateGroupDataItem(ent, dept, financialSet, payType, DimensionUtil.getList(jobCode));

				for (AbstractStaffingHoursDataItem item : retList) {
					if (!item.getPayCode().isGroup()) {
						result.aggregateDataItem(item);
					}
				}

				// Divisors of the requested financial set are attached to the aggregate.
				result.setFTEDivisorItemValues(fteDivsMap.get(financialSet));

				retList = null;
				financialSets = null;
				entities = null;
				departments = null;
				payTypes = null;
				jobCodes = null;
				fteDivsMap = null;
				return result;
			}
		}

		// Reached for a job code group, or for a group pay type when nothing was loaded. The
		// leaves are aggregated page by page, 500 at a time. The count and the pages are read for
		// MONTH, whatever timeIncrement is.
		final int maxSize = 500;

		List<AbstractStaffingHoursDataItem> list = null;

		final List<DimensionInterface> bpList = new ArrayList<DimensionInterface>();
		bpList.add(budgetProcess);

		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.FINANCIAL_SET, DimensionInterfaceUtil.convert(financialSets, DimensionInterface.class));
		dimsMap.put(DimensionsEnum.JOB_CODE, jobCodes);
		dimsMap.put(DimensionsEnum.ENTITY, DimensionInterfaceUtil.convert(entities, DimensionInterface.class));
		dimsMap.put(DimensionsEnum.DEPARTMENT, departments);
		dimsMap.put(DimensionsEnum.PAY_TYPE, payTypes);
		dimsMap.put(DimensionsEnum.BUDGET_PROCESS, bpList);

		final AggregateGroupDataItem result = new AggregateGroupDataItem(ent, dept, financialSet, payType, DimensionUtil.getList(jobCode));
		int start = 0;
		final int total = getDimensionCoordinateCount(financialSets, dimsMap, MeasureUnit.MONTH, null);

		LOG.info("Total GL DataItem:" + total);

		do {
			// Leaf items only, unsorted; the loop ends when start passes the count or a page is
			// empty.
			list = getPagedDataFromParameters(dimsMap, false, MeasureUnit.MONTH, fteDivsMap, null, start, maxSize, null);

			if (list != null && !list.isEmpty()) {
				for (AbstractStaffingHoursDataItem item : list) {
					result.aggregateDataItem(item);
				}
			}

			start += maxSize;
		} while ((start < total) && !list.isEmpty());

		result.setFTEDivisorItemValues(fteDivsMap.get(financialSet));
		list = null;
		financialSets = null;
		entities = null;
		departments = null;
		payTypes = null;
		jobCodes = null;
		fteDivsMap = null;
		return result;
	}

	/**
	 * Validates that the selected pay type groups have distributions. Finding any leaf parameter
	 * row of a distributed pay type whose forecast method is not pay type distribution raises
	 * NoDefinedPayTypeDistributionException. The message names that row's forecast method, entity,
	 * department, job code and pay type. Every path that returns gives false.
	 */
	@Override
	public boolean hasPayTypeDistribution(final Map<DimensionsEnum, List<DimensionInterface>> dimsMap) throws NoDefinedPayTypeDistributionException {
		Session session = null;

		try {
			// A short session separate from the template, closed in finally.
			session = getNewSession();

			final List<DimensionInterface> financialSets = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
			final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			final List<DimensionInterface> payTypeGroupList = dimsMap.get(DimensionsEnum.PAY_TYPE);
			final List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
			final List<DimensionInterface> budgetProcess = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);

			// Every pay type in the selection has to be a group; a leaf raises
			// IllegalArgumentException.
			for (DimensionInterface dimensionInterface : payTypeGroupList) {
				if (!dimensionInterface.isGroup()) {
					throw new IllegalArgumentException("The PayType included in the dimsMap must be a PayTypeCodeGroup");
				}
			}

			// entities is required
			if (!isFilterable(entitiesList)) {
				return false;
			}

			// department, job code list and budget process is required
			if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(budgetProcess)) {
				return false;
			}

			// Only leaf pay types whose default distribution has a value are searched.
			final List<DimensionInterface> finalPayTypeLeaves = extractPayTypesWithDistributions(payTypeGroupList, budgetProcess);

			// pay types having distributions is required
			if (finalPayTypeLeaves == null || !isFilterable(finalPayTypeLeaves)) {
				return false;
			}

			final Map<String, List> resultParamMap = new HashMap<String, List>();

			String jobCodeResultHql = "";
			String deptLeafResultHql = "";
			String payTypeResultHql = "";
			final String entityStatement = " shsv.entity_id IN  (:entities) ";

			// The entity fragment is always built, because entities were checked above.
			final String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

			if (isFilterable(finalPayTypeLeaves)) {
				final String payTypeStatement = " shsv.pay_type_id IN  (:payTypeLeaves) ";
				payTypeResultHql = HibernateQueryUtil.splitBigInStatement(finalPayTypeLeaves, payTypeStatement, resultParamMap);
			}

			if (isFilterable(jobCodeList)) {
				final String jobCodeStatement = " shsv.job_code_id IN  (:jobCode) ";
				jobCodeResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeStatement, resultParamMap);
			}

			if (isFilterable(departmentsList)) {
				final String deptLeafStatement = " shsv.department_id IN  (:deptLeaves) ";
				deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
			}

			final StringBuffer sb = new StringBuffer();
			// The column order is the one generateHasPTDWarningMsg reads by position.
			sb.append(" select fm.forecast_method, shsv.entity_id, shsv.department_id, shsv.job_code_id, shsv.pay_type_id ");
			sb.append(" from staffing_hours_param_item shsv, forecast_method_parameters fm ");
			sb.append(" where shsv.forecast_method_id = fm.objectid ");
			sb.append(" and ").append(entityResultHql);
			sb.append(" and ").append(deptLeafResultHql);
			sb.append(" and ").append(payTypeResultHql);
			sb.append(" and ").append(jobCodeResultHql);
			sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
			sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");
			// The forecast method id is concatenated into the text; the other values are bound.
			sb.append(" and fm.forecast_method != ").append(Forecast.PAY_TYPE_DISTRIBUTION.getId()).append(" ");

			final SQLQuery query = session.createSQLQuery(sb.toString());

			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			// The financial sets are matched with data_set_id; the granularity is fixed to MONTH.
			query.setParameterList("dataSets", financialSets);
			query.setInteger("timeIncrement", MeasureUnit.MONTH.getId());
			// One row is enough to build the message.
			query.setMaxResults(1);

			final List<Object[]> retValueList = query.list();

			if (retValueList != null && !retValueList.isEmpty()) {
				final String message = generateHasPTDWarningMsg(retValueList.get(0));

				// The helper logs and raises the exception, so the method does not return normally
				// once a row is found.
				AllianceExceptionHelper.logAndThrowAllianceException(new NoDefinedPayTypeDistributionException(message));
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error occured when validating if Pay Types have Pay Type Distribution", e));
			return false;
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return false;
	}

	/**
	 * Construct the warning message for hasPayTypeDistribution()method
	 */
	private String generateHasPTDWarningMsg(final Object[] objArray) {
		// Fills the localized template from the first row of the query. Positions 0 to 4 hold the
		// forecast method id, entity id, department id, job code id and pay type id, read as
		// BigDecimal and resolved to labels.
		String msg = I18n.getLabel("error.W1401");
		msg = msg.replaceAll("\\{1\\}", Forecast.getById(((BigDecimal) objArray[0]).intValue()).getLabel());
		msg = msg.replaceAll("\\{2\\}", ((Entity) LongSessionUtil.getDimensionObjectByIdAndType(((BigDecimal) objArray[1]).longValue(), DimensionsEnum.ENTITY)).getLabel());
		msg = msg.replaceAll("\\{3\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class).getLabel());
		msg = msg.replaceAll("\\{4\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class).getLabel());
		msg = msg.replaceAll("\\{5\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class).getLabel());
		return msg;
	}

	/**
	 * Construct the warning message for hasPreDefinedForecastMethod()
	 */
	private String generateHasPreDefFMWarnMsg(final Object[] objArray) {
		// Same fill for the group-level template; position 4 is a pay type group id here.
		String msg = I18n.getLabel("error.W1402");
		msg = msg.replaceAll("\\{1\\}", Forecast.getById(((BigDecimal) objArray[0]).intValue()).getLabel());
		msg = msg.replaceAll("\\{2\\}", ((Entity) LongSessionUtil.getDimensionObjectByIdAndType(((BigDecimal) objArray[1]).longValue(), DimensionsEnum.ENTITY)).getLabel());
		msg = msg.replaceAll("\\{3\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class).getLabel());
		msg = msg.replaceAll("\\{4\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class).getLabel());
		msg = msg.replaceAll("\\{5\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class).getLabel());
		return msg;
	}

	/**
	 * Validates that none of the parent groups of the selected pay types already has a forecast
	 * method row. Finding one raises ForecastAlreadyDefinedException with the localized message.
	 * Every path that returns gives true.
	 */
	@Override
	public boolean hasPreDefinedForecastMethod(final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final CodeGroup hierarchy) throws ForecastAlreadyDefinedException {
		boolean hasFMDefined = true;
		Session session = null;

		try {
			// A short session separate from the template, closed in finally.
			session = getNewSession();

			final List<DimensionInterface> financialSets = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
			final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			final List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
			final List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
			final List<DimensionInterface> budgetProcess = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);

			// entities is required
			if (!isFilterable(entitiesList)) {
				return hasFMDefined;
			}

			// department, job code list and budget process is required
			if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(budgetProcess)) {
				return hasFMDefined;
			}

			List<DimensionInterface> parentGroups = null;

			// Each pass replaces parentGroups, so only the parent groups of the last pay type in
			// the list are searched.
			for (DimensionInterface dimensionInterface : payTypeList) {
				parentGroups = DimensionInterfaceUtil.getParentGroupsInHierarchy(hierarchy, dimensionInterface, true);
			}

			// pay types having groups is required
			if (parentGroups == null || !isFilterable(parentGroups)) {
				return hasFMDefined;
			}

			final Map<String, List> resultParamMap = new HashMap<String, List>();

			String payTypeGroupResultHql = "";
			String jobCodeResultHql = "";
			String deptLeafResultHql = "";
			final String entityStatement = " shsv.entity_id IN  (:entities) ";

			final String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

			if (isFilterable(parentGroups)) {
				final String payTypeGroupStatement = " shsv.pay_type_group_id IN  (:payTypeGroups) ";
				payTypeGroupResultHql = HibernateQueryUtil.splitBigInStatement(parentGroups, payTypeGroupStatement, resultParamMap);
			}

			if (isFilterable(jobCodeList)) {
				final String jobCodeStatement = " shsv.job_code_id IN  (:jobCode) ";
				jobCodeResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeStatement, resultParamMap);
			}

			if (isFilterable(departmentsList)) {
				final String deptLeafStatement = " shsv.department_id IN  (:deptLeaves) ";
				deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
			}

			final StringBuffer sb = new StringBuffer();
			// The column order is the one generateHasPreDefFMWarnMsg reads by position.
			sb.append(" select fm.forecast_method, shsv.entity_id, shsv.department_id, shsv.job_code_id, shsv.pay_type_group_id ");
			sb.append(" from staff_hours_group_parameter shsv, forecast_method_parameters fm ");
			sb.append(" where shsv.forecast_method_id = fm.objectid");
			sb.append(" and ").append(entityResultHql);
			sb.append(" and ").append(deptLeafResultHql);
			sb.append(" and ").append(payTypeGroupResultHql);
			sb.append(" and ").append(jobCodeResultHql);
			sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
			sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");

			final SQLQuery query = session.createSQLQuery(sb.toString());

			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			query.setParameterList("dataSets", financialSets);
			query.setInteger("timeIncrement", MeasureUnit.MONTH.getId());
			// One row is enough for the message.
			query.setMaxResults(1);

			final List<Object[]> retValueList = query.list();

			if (retValueList != null && !retValueList.isEmpty()) {
				final String errorMessage = generateHasPreDefFMWarnMsg(retValueList.get(0));
				AllianceExceptionHelper.logAndThrowAllianceException(new ForecastAlreadyDefinedException(errorMessage));
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error occured when validating if the Parent Groups have Forecast Methods", e));
			return hasFMDefined;
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return hasFMDefined;
	}

	/**
	 * Reports whether any parameter rows exist for the selection. The read is unpaged (index -1),
	 * with no sort, no distribution lookup and no child assembly, and includes pay group rows only
	 * when checkGroup is set.
	 */
	@Override
	public boolean hasPreDefined(final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final boolean checkGroup) throws ForecastAlreadyDefinedException {
		final List<DimensionInterface> financialSetList = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		final List<DimensionInterface> budgetProcessList = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
		final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		final List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		final List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);

		// isExtract false means pay type groups are not expanded; only the leaves in the selection
		// are searched as leaf rows.
		final List<AbstractStaffingHoursDataItem> dataItems = getPagedParameterData(budgetProcessList, (List<FinancialSet>) (List<?>) financialSetList, (List<Entity>) (List<?>) entitiesList,
				departmentsList, jobCodeList, payTypeList, checkGroup, MeasureUnit.MONTH, null, "asc", -1L, -1L, false, false);

		if (dataItems != null && !dataItems.isEmpty()) {
			return true;
		}

		return false;
	}

	/**
	 * With includeGroups false the group query is skipped, and the result is cast to the leaf list
	 * type. FTE divisors are passed for items built for data sets, but initializeFTEs is not
	 * called.
	 */
	@Override
	public List<StaffingPayTypeHoursDataItem> getDataForReports(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DimensionInterface> departments,
			final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes, final MeasureUnit timeIncrement) {
		final Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);

		final List<AbstractStaffingHoursDataItem> retList = getDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, false, timeIncrement, fteDivsMap);

		return (List<StaffingPayTypeHoursDataItem>) (List<?>) retList;
	}
	

    /**
     * Loads hour values in the period for the given data types and leaf pay types. There is no
     * time increment filter, so values of any granularity in the range come back.
     */
    public List<StaffingPayTypeHoursItemValue> getShortSessionDataForReports(final List<DataType> dataTypes,
            final List<Entity> entities, final List<DimensionInterface> departments,
            final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes,
            final AbsoluteTimeSelection timeSelection) {

        // The selection's bounds are read before the callback, which captures them as finals.
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();

        if (isNullable(entities, departments, jobCodes, payTypes)) {
            return Collections.emptyList();
        }

        // Pay type groups are replaced by their leaves, because value rows are matched on the leaf
        // payId.
        final List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

        return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Map<String, List> resultParamMap = new HashMap<>();
                StringBuffer sb = new StringBuffer();
                sb.append(" from StaffingPayTypeHoursItemValuePerm shliv ");
                sb.append(" join fetch shliv.dataType dt ");
                sb.append(" join fetch shliv.entity e ");

                sb.append(" where 1=1 ");

                String inStatement = null;
                String resultHql = null;

                if (isFilterable(entities)) {
                    sb.append(" and  ");

                    // Entities and data types are compared as mapped objects. Departments, job
                    // codes and pay types are compared through their id properties, so those lists
                    // are converted to ids.
                    inStatement = " e IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                    sb.append(resultHql);

                }

                if (isFilterable(departments)) {
                    sb.append(" and  ");

                    inStatement = " shliv.departmentCodeId IN  (:departments) ";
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

                // Both period bounds are inclusive.
                sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");

                sb.append(" order by e, shliv.departmentCodeId, shliv.jobId, shliv.payId, dt, shliv.periodValue ");
                Query query = session.createQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                // setDate binds the bounds as dates.
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);

                List<StaffingPayTypeHoursItemValue> shlivs = query.list();

                return new ArrayList<StaffingPayTypeHoursItemValue>(new LinkedHashSet<StaffingPayTypeHoursItemValue>(
                        shlivs));

            }
        });

    }

    /**
     * Returns the item with its documentation for one coordinate: the first leaf item for a leaf
     * pay type, the stored group item for a group pay type, or a synthetic group for the default
     * pay type hierarchy. Job code thresholds are applied optionally. Returns null when a required
     * argument is missing or nothing is found.
     */
    @Override
    public AbstractStaffingHoursDataItem getDataItemWithDocumentation(final Entity entity,
            final DepartmentCode departmentCode, final DimensionInterface jobCode, final Budget budget,
            final DimensionInterface payType, final MeasureUnit timeIncrement, boolean fetchThreshold) {

        // payType is not among these checks.
        if (entity == null || departmentCode == null || jobCode == null || budget == null || timeIncrement == null) {
            return null;
        }

        // Single-element filters for the entity, department and budget.
        List<Entity> es = new ArrayList<Entity>();
        es.add(entity);
        List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
        depts.add(departmentCode);
        List<FinancialSet> fSets = new ArrayList<FinancialSet>();
        fSets.add(budget);

        List<DimensionInterface> jcs;
        // A job code group is queried through its leaves.
        if (jobCode.isGroup()) {
            jcs = DimensionInterfaceUtil.extractAllLeaves(jobCode);
        } else {
            jcs = DimensionUtil.getList(jobCode);
        }

        List<DimensionInterface> payTypes = new ArrayList<DimensionInterface>();
        payTypes.add(payType);
        // Group rows are loaded only when the requested pay type is a group.
        List<AbstractStaffingHoursDataItem> dataItems = getDataItemsNoItemVals(fSets, es, depts, jcs, payTypes,
                payType.isGroup(), timeIncrement);

        if (!isFilterable(dataItems)) {
            return null;
        }

        // For a leaf pay type, the first loaded item is the answer.
        if (payType == null || payType.isGroup() == false) {
            // shortcircuit
            return dataItems.get(0);
        }

        for (AbstractStaffingHoursDataItem item : dataItems) {
            if (item.getPayCode().equals(payType)) {
                return item;
            }
        }

        // Only the default pay type hierarchy of the current budget process gets a synthetic
        // group. Other groups without a stored row yield null.
        if (!(payType == null || payType.equals(DimensionInterfaceUtil.getCurrentBudgetProcess().getPayTypeHierarchy()))) {
            // The requested payhierachy is not the default hierarchy. There it should be no synthetic one.
            return null;
        }

        SyntheticGroupHoursDataItem groupItem = null;

        // Assembly and documentation happen only for a leaf job code; for a job code group,
        // groupItem stays null.
        if (jobCode.isGroup() == false) // If job code is a group , then we do not support groups of groups and do not
                                        // need assembly.
        {
            // The synthetic group spans the root of the current pay type hierarchy and all its
            // last descendants.
            PayTypeCodeGroup ptcg = DimensionInterfaceUtil.getCurrentBudgetProcess().getPayTypeHierarchy();

            List<DimensionInterface> payTypeLeaves = ptcg.getLastDescendents();

            Set<DimensionInterface> payTypeLeavesSet = new LinkedHashSet<DimensionInterface>(payTypeLeaves);

            Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> detailMap = generateDBlLineItemMap(dataItems);

            // checkPayType false puts every loaded item of the coordinate into the synthetic
            // group.
            groupItem = assembleSyntheticGroup(entity, departmentCode, jobCode, budget, ptcg, payTypeLeavesSet,
                    detailMap, false);
            if (groupItem == null) {
                return null;
            }
            // Documentation is stored per entity, department, job code and data set, not per pay
            // type.
            StaffingJobCodeDataItemDocumenation doc = (StaffingJobCodeDataItemDocumenation) getDocumentationDataItem(entity,
                    departmentCode, (JobCode) jobCode, budget);
            Set<AbstractDataItemDocumentation> dataItemDocumenation = new HashSet<AbstractDataItemDocumentation>();

            if (doc != null) {
                dataItemDocumenation.add(doc);
            } else {
                // With no stored documentation, synchronizeResultSet is given dims in the order
                // data set, entity, department, job code, the order addDocToTrackingCache records.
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

            // Documentation is attached only when one was found.
            if (!dataItemDocumenation.isEmpty()) {
                groupItem.setDataItemDocumenation(dataItemDocumenation);
            }
        }

        // Thresholds are applied over the loaded items plus the synthetic group.
        if (fetchThreshold) {
            List<AbstractStaffingHoursDataItem> list = new ArrayList<AbstractStaffingHoursDataItem>();

            if (dataItems != null && !dataItems.isEmpty()) {
                list.addAll(dataItems);
            }

            if (groupItem != null) {
                list.add(groupItem);
            }

            // The first item of the threshold result is returned when there is one.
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
     * Counts parameter rows for one exact coordinate in the group table or the leaf table, chosen
     * by whether payType is a group. A zero count or a HibernateException gives false.
     */
    @Override
    public boolean hasDataItem(final Entity entity, final DepartmentCode departmentCode, final DimensionInterface jobCode, final Budget budget,
            final DimensionInterface payType, final MeasureUnit timeIncrement)
    
    {
    	 Session shortSession = getNewSession();
    	 // The two texts match SQL_COUNT_PAY_GROUP and SQL_COUNT_PAY, including their parameter
    	 // names.
    	 final String sqlStr= payType.isGroup()?
					"select count('x') from staff_hours_group_parameter hr  where hr.entity_id = :entity and hr.department_id = :dept and hr.job_code_id=:job  and hr.pay_type_group_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement" : 
					"select count('x') from staffing_hours_param_item hr  where hr.entity_id = :entity and hr.department_id = :dept and hr.job_code_id=:job  and hr.pay_type_id =:paytype and hr.data_set_id=:dataset and hr.time_increment=:timeincrement";
    	

        try {
        	
        	// The transaction begun here is committed in finally, before the session is closed.
        	shortSession.beginTransaction();
        	Query query=shortSession.createSQLQuery(sqlStr);
        	query.setLong("entity", entity.getObjectId());
       		query.setLong("dept", departmentCode.getObjectId());
       		query.setLong("job", ((BaseObject) jobCode).getObjectId());
       		query.setLong("paytype", ((BaseObject) payType).getObjectId());
       		query.setLong("dataset", ((BaseObject) budget).getObjectId());
       		query.setLong("timeincrement",timeIncrement.getId());
       		Number num=(Number) query.uniqueResult();
            
        // Number covers whatever numeric type the driver returns for the count.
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
     * Loads the one documentation row for the entity, department, job code and data set, matched
     * by their ids. uniqueResult returns null for no row and raises NonUniqueResultException for
     * several. The budget is cast to PersistentBudget.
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

                        // All four conditions are bound by object id.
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
     * Loads documentation rows whose entity, job code, department and data set ids are in the
     * given lists. Each filter is added only when its list is filterable.
     */
    public List<AbstractDataItemDocumentation> getDocumentationDataItems(List<FinancialSet> financialSets,
            List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes) {
        

        if (isNullable(entities, departments, jobCodes)) {
            return Collections.emptyList();
        }

        // executeFind runs the callback in the template session and returns its list.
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

                        if (resultParamMap != null && !resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }

                        List<AbstractDataItemDocumentation> leavesList = query.list();

                        // Repeated rows are dropped in query order.
                        return new ArrayList<AbstractDataItemDocumentation>(
                                new LinkedHashSet<AbstractDataItemDocumentation>(leavesList));
                    }
                });

        return result;

    }

    /**
     * A null documentation is ignored. The item is recorded in the tracking cache before
     * saveOrUpdate, while its objectId is still null. Only StaffingJobCodeDataItemDocumenation is
     * accepted by the cast.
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
     * Short-session items with no spread or forecast method restriction.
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
     * Returns every entity, department, job code, leaf pay type and financial set combination:
     * existing items from the short session, plus a new unsaved leaf item for each missing one.
     * With 2 entities, 1 department, 1 job code, 3 pay types and 1 set there are 6 combinations;
     * if 4 exist, 2 are created.
     */
    @Override
    public List<AbstractStaffingHoursDataItem> getAndCreateShortSessionData(List<FinancialSet> financialSets,
            List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes, MeasureUnit timeIncrement) {

        // Divisors per financial set, handed to each created item.
        Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);

        List<DepartmentCode> dcList = new ArrayList<DepartmentCode>();
        List<PayType> ptList = new ArrayList<PayType>();
        List<JobCode> jcList = new ArrayList<JobCode>();

        dcList.addAll((Collection<? extends DepartmentCode>) (Collection) departments);
        // Pay types are expanded to leaves, while departments and job codes are cast as given.
        ptList.addAll((Collection<? extends PayType>) (Collection) DimensionInterfaceUtil.extractAllLeaves(payTypes));
        jcList.addAll((Collection<? extends JobCode>) (Collection) jobCodes);

        // Existing items are added first. Adding the same instance again in the loop leaves the
        // LinkedHashSet unchanged, so order and uniqueness hold.
        Set<AbstractStaffingHoursDataItem> retList = new LinkedHashSet<AbstractStaffingHoursDataItem>();

        List<AbstractStaffingHoursDataItem> gls = getShortSessionData(financialSets, entities, departments, jobCodes,
                payTypes, timeIncrement);

        retList.addAll(gls);

        // Existing items indexed by coordinate and financial set for the lookups below.
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<FinancialSet, AbstractStaffingHoursDataItem>>>>> glMap = generateStaffingPayHoursItemMap(gls);

        for (Entity e : entities) {
            for (DepartmentCode dc : dcList) {
                for (JobCode jc : jcList) {
                    for (PayType pt : ptList) {
                        for (FinancialSet fs : financialSets) {
                            AbstractStaffingHoursDataItem gldi = null;
                            // Each level is checked, so a coordinate missing at any depth counts
                            // as not found.
                            if (glMap.get(e) != null && glMap.get(e).get(dc) != null && glMap.get(e).get(dc).get(jc) != null && glMap.get(e).get(dc).get(jc).get(pt) != null && glMap.get(e).get(dc).get(jc).get(pt).get(fs) != null) {
                                gldi = glMap.get(e).get(dc).get(jc).get(pt).get(fs);
                            } else {
                                gldi = null;
                            }
                            if (gldi == null) {

                                // Created items get the divisors of their financial set.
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

        // Existing items keep their place at the front, and created items follow in loop order.
        return new ArrayList<AbstractStaffingHoursDataItem>(retList);

    }

    /**
     * One page of leaf items, ordered and sliced by startIndex and batchSize, with values and FTE
     * divisors. Group rows are not loaded.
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

        // Passes the budget process list for the distributed leaves of any pay type group.
        retList = getDataFromParameters(budgetProcess, financialSets, entitiesList, departmentsList, jobCodeList,
                payTypeList, false, timeIncrement, fteDivsMap, startIndex, batchSize, orderDescriptor, ascDescFlag);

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



    /**
     * Loads hour values of the given time increment and data types in the selection period. Pay
     * type groups are replaced by their leaves, and empty input yields an empty list.
     */
    @Override
    public List<StaffingPayTypeHoursItemValue> getDataForReports(final List<DataType> dataTypes, final List<Entity> entities,
                                                                final List<DimensionInterface> departments,
                                                                final List<DimensionInterface> jobCodes,
                                                                final List<DimensionInterface> payTypes,
                                                                final AbsoluteTimeSelection timeSelection,
                                                                final MeasureUnit timeIncrement) {
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();
        if (isNullable(entities, departments, jobCodes, payTypes)) {
            return Collections.EMPTY_LIST;
        }
        final List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
        // The result is cast to the value list type.
        return (List<StaffingPayTypeHoursItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" from StaffingPayTypeHoursItemValuePerm shliv ");
                sb.append(" join fetch shliv.dataType dt ");
                sb.append(" join fetch shliv.entity e ");
                // The granularity condition starts the where clause, so each filter below begins
                // with "and".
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
                sb.append(" order by e, shliv.departmentCodeId, shliv.jobId, shliv.payId, dt, shliv.periodValue ");
                Query query = session.createQuery(sb.toString());
                if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
                        for (String param : resultParamMap.keySet()) {
                            query.setParameterList(param, resultParamMap.get(param));
                        }
                }
                // The time increment is matched by its numeric id.
                query.setInteger("timeGranularity", timeIncrement.getId());
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);
                List<StaffingPayTypeHoursItemValue> shlivs = query.list();
                return new ArrayList<StaffingPayTypeHoursItemValue>(new LinkedHashSet<StaffingPayTypeHoursItemValue>(shlivs));
            }
        });
    }


    /**
     * Paged form of getDataForReports. Rows are sliced only when both startIndex and batchSize are
     * at least zero, and the batch is scaled by getValueBatchSize for the time increment.
     * ascDescFlag must be non-null when orderDescriptor is given, since it is lower-cased.
     */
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
        // Groups are expanded to leaves, as in the unpaged query; no isNullable check is made
        // here.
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
                // The sort column comes from SortOrder, and the period is a second key. The
                // direction, when accepted, applies to the period key.
                if (orderDescriptor != null){
                    sb.append(" order by shliv.");
                	sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
                	sb.append(" ,shliv.periodValue ");
                	// only a plain sort direction goes into the query text
                	String direction = ascDescFlag.toLowerCase().trim();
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
                // A -1 in either value turns paging off.
                if (startIndex>-1 && batchSize >-1) {
                	query.setFirstResult( (int) startIndex);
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


    /**
     * Leaf items with monthly divisors passed in. initializeFTEs is not called on this path.
     */
    public List<StaffingPayTypeHoursDataItem> getShortSessionDataForReports(final List<FinancialSet> financialSets,
                                                                       final List<Entity> entities,
                                                                       final List<DimensionInterface> departments,
                                                                       final List<DimensionInterface> jobCodes,
                                                                       final List<DimensionInterface> payTypes,
                                                                       List<SpreadMethod> spreadMethods,
                                                                       List<ForecastMethod> forecastMethods) {

        // Divisors are monthly whatever the data, since this overload takes no time increment.
        Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, MeasureUnit.MONTH);
        return (List<StaffingPayTypeHoursDataItem>) (List) getShortSessionDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, spreadMethods, forecastMethods, fteDivsMap);
    }


    /**
     * Short-session items filtered also by spread and forecast methods, with values attached and
     * FTE divisors set.
     */
    @Override
    public List<AbstractStaffingHoursDataItem> getShortSessionData(final List<FinancialSet> financialSets,
                                                                                     final List<Entity> entities,
                                                                                     final List<DimensionInterface> departments,
                                                                                     final List<DimensionInterface> jobCodes,
                                                                                     final List<DimensionInterface> payTypes,
                                                                                     List<SpreadMethod> spreadMethods,
                                                                                     List<ForecastMethod> forecastMethods,
                                                                                     final MeasureUnit timeIncrement) {

        // Divisors at the requested time increment.
        Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);
        List<AbstractStaffingHoursDataItem> retList = getShortSessionDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, spreadMethods, forecastMethods, fteDivsMap);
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
          throw new UnsupportedOperationException();
    }



    /**
     * Refreshes the budget process from the database before reading its pay type hierarchy, so all
     * current descendants are returned.
     */
    List<DimensionInterface>  getAllPayTypes(BudgetProcess bp) {
        getSession().refresh(bp);
        return bp.getPayTypeHierarchy().getAllDescendents();
    }


    /**
     * Returns [entity, department, job code, pay type] arrays for one page of parameter rows.
     * Leaves that are children of a loaded group are listed only through that group. With
     * onlyExtractGroup false, the group's coordinate is followed by all its descendants; with it
     * true, only the group's own coordinate is listed. Sorting is always by entity.
     */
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
        // Entities and a budget process are required. Pay types may be empty, and are then filled
        // from the budget process.
        if (!isFilterable(entitiesList) || !isFilterable(budgetProcess)) {
            return retDimensionCoordinates;
        }

        addAllPayTypesIfNonSelected(payTypeList, budgetProcess);
        // The pay type list can still be empty if the budget process hierarchy has no descendants.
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
                // Group children are gathered so they can be removed from the plain leaf list.
                grpChildren.addAll((Collection<? extends StaffingPayTypeHoursDataItem>) (Collection) diffDataItem.getChildren());
            }
            else if (diffDataItem instanceof StaffingPayTypeHoursDataItem ) {
                // Leaves not yet claimed by a group.
                leafList.add((StaffingPayTypeHoursDataItem)diffDataItem);
            }
        }

        // Remove those pay types that already in the group items
        leafList.removeAll(grpChildren);
        if (!onlyExtractGroup) {
            // Each group contributes itself and its descendants, in the depth-first order of
            // recurseOverGroupDataItem.
            for (StaffingPayGroupHoursDataItem staffingPayGroupHoursDataItem : grpList) {
                retDimensionCoordinates.addAll(extractDimmCoordFromGroup(staffingPayGroupHoursDataItem));
            }

            for (StaffingPayTypeHoursDataItem staffingPayTypeHoursDataItem : leafList) {
                retDimensionCoordinates.add(extractDimmCoordFromDataItem(staffingPayTypeHoursDataItem));
            }
        }
        else {
            // Only the group's own coordinate is listed; its children were already removed from
            // leafList.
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
     * When the list is empty, every descendant of each budget process's pay type hierarchy is
     * added to it in place. This changes the list inside the caller's dimsMap.
     */
    private void addAllPayTypesIfNonSelected(List<DimensionInterface> payTypeList, List<DimensionInterface> budgetProcess) {
        if (payTypeList.size() == 0 && payTypeList.isEmpty()) {
            for (DimensionInterface budgetProces : budgetProcess) {
                payTypeList.addAll(getAllPayTypes((BudgetProcess)budgetProces));
            }
        }
    }


    /**
     * Collects a group's coordinate and those of its whole subtree.
     */
    private List<DimensionInterface[]> extractDimmCoordFromGroup(StaffingPayGroupHoursDataItem grpDataItem) {
        List<DimensionInterface[]> retDimensionCoordinates = new ArrayList<DimensionInterface[]>();
        recurseOverGroupDataItem(grpDataItem, retDimensionCoordinates);
        return retDimensionCoordinates;
    }


    /**
     * Depth first: the group's coordinate, then each distinct child, with leaves as coordinates
     * and nested groups handled recursively. The HashSet removes repeated children but does not
     * keep their order.
     */
    private  List<DimensionInterface[]>  recurseOverGroupDataItem(StaffingPayGroupHoursDataItem grpDataItem, List<DimensionInterface[]> retDimensionCoordinates) {

        // The group's own coordinate comes before its children.
        retDimensionCoordinates.add(extractDimmCoordFromDataItem(grpDataItem));
        List<AbstractStaffingHoursDataItem> children = grpDataItem.getChildren();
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

    /**
     * Positions match the rest of the class: 0 entity, 1 department, 2 job code, 3 pay type.
     */
    private DimensionInterface[] extractDimmCoordFromDataItem(AbstractStaffingHoursDataItem diffDataItem) {
        DimensionInterface[] coordinate = new DimensionInterface[4];
        coordinate[0] = diffDataItem.getEntity();
        coordinate[1] = diffDataItem.getDepartmentCode();
        coordinate[3] = diffDataItem.getPayCode();
        coordinate[2] = diffDataItem.getJob();
        return coordinate;
    }

    /**
     * Requires all four dimension lists. The sort order, session id and onlyExtractGroup are not
     * used.
     */
    public  List<DimensionInterface[]> getDimensionCoordinatesShortSession(List<FinancialSet> financialSets,
                                                                           Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                                                           MeasureUnit timeIncrement, long startIndex,
                                                                           long batchSize, FactDataDAO.SortOrder orderDescriptor,
                                                                           String ascDescFlag, String sessionId, boolean onlyExtractGroup) {
        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
        if (!isFilterable(entitiesList) || !isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(payTypeList) ) {
            return new ArrayList<DimensionInterface[]>();
        }

        return getDimensionCoordsFromParams(financialSets,entitiesList,departmentsList,jobCodeList,payTypeList,timeIncrement,startIndex,batchSize);
    }

    /**
     * Leaf and group coordinates are fetched with the same startIndex and batchSize each, so one
     * call can return up to twice batchSize rows, e.g. 200 for a batch of 100.
     */
    private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> dataSets, List<DimensionInterface> entities,
                                                         List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
                                                         List<DimensionInterface> payTypes, MeasureUnit timeIncrement,
                                                         long startIndex, long batchSize) {
        // Leaves and groups in the selection are split, since they live in different tables.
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


	/**
	 * Reads leaf coordinate ids through the dimension-id mapping of leaf items and resolves them
	 * back to dimension objects. The entity goes through the long session, and the rest through
	 * GlobalDimensionManager.
	 */
	private List<DimensionInterface[]> getLeafDimensionCoords(List<FinancialSet> dataSets,
    		List<DimensionInterface> entities,
    		List<DimensionInterface> departments,
    		List<DimensionInterface> jobCodes,
    		List<DimensionInterface> payTypes,
    		MeasureUnit timeIncrement, 
    		long startIndex, long batchSize){

		// A separate session for this query.
		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
    	Map<String, List> resultParamMap = new HashMap<String, List>();
		// Only the four ids are selected, so no data item objects are built.
		sb.append("select g.entityId, g.departmentCodeId, g.jobId, g.payId from StaffingPayTypeHoursDataItemPermDimId g ");
		sb.append(" where g.timeGranularity = :timeGranularity  ");
		String inStatement = null; 
		String resultHql = null; 
		if (isFilterable(entities)) {
			sb.append(" and  ");
	    	inStatement = " g.entityId IN  (:entities) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
	    	inStatement = " g.jobId IN  (:jobCodes) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(payTypes)) {
			sb.append(" and  ");
	    	inStatement = " g.payId IN  (:payTypes) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departments)) {
			sb.append(" and  ");
	    	inStatement = " g.departmentCodeId IN  (:departments) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataSets)) {
			sb.append(" and  ");
	    	inStatement = " g.budgetId IN  (:dataSets) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		Query query =  shortSession.createQuery(sb.toString());
		query.setInteger("timeGranularity", timeIncrement.getId());
		// Paging applies only when both values are at least zero.
		if(startIndex > -1 && batchSize > -1){
			query.setFirstResult((int) startIndex);
			query.setMaxResults((int) batchSize);
		}
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		// Each row is an Object array of four Long ids in select order.
		List<Object[]> objectIdList = query.list();
		List<Object[]> objectList = new ArrayList<Object[]>();
		for(Object[] objIdArr : objectIdList){
			Object[] objArr = new Object[4];
			// Ids are resolved to dimension objects in the coordinate positions.
			objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long)objIdArr[0], DimensionsEnum.ENTITY);
			objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCode.class);
			objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], JobCode.class);
			objArr[3] = GlobalDimensionManager.loadById((Long)objIdArr[3], PayType.class);
			objectList.add(objArr);
		}
		// Rows become DimensionInterface arrays before cached items are appended.
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		List trackingCacheList = new ArrayList();
		// Items created in this thread but not yet visible to the query that match the data set and
		// dimension filters are appended from the tracking cache after the rows of the first page only.
		if(startIndex <= 0 && trackingCaches.get().get(AbstractStaffingHoursDataItem.class)!=null){
			for (AbstractStaffingHoursDataItem cached : (List<AbstractStaffingHoursDataItem>) trackingCaches.get().get(AbstractStaffingHoursDataItem.class).getAllCreated()) {
				// The data set filter is skipped when no data sets were given. The other four
				// lists are tested with contains on the created leaf items.
				if (cached instanceof StaffingPayTypeHoursDataItem && (!isFilterable(dataSets) || dataSets.contains(cached.getBudget()))
						&& entities.contains(cached.getEntity()) && departments.contains(cached.getDepartment())
						&& jobCodes.contains(cached.getJob()) && payTypes.contains(cached.getPayCode())) {
					trackingCacheList.add(cached);
				}
			}
		}
		// Cached coordinates are appended after the query rows.
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
    }

	/**
	 * Group version of getLeafDimensionCoords: the pay dimension is the pay group id, and it
	 * resolves to a PayTypeCodeGroup.
	 */
	private List<DimensionInterface[]> getPayTypeGroupDimensionCoords(List<FinancialSet> dataSets,
    		List<DimensionInterface> entities,
    		List<DimensionInterface> departments,
    		List<DimensionInterface> jobCodes,
    		List<DimensionInterface> payTypeGroups,
    		MeasureUnit timeIncrement, 
    		long startIndex, long batchSize){

		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
    	Map<String, List> resultParamMap = new HashMap<String, List>();
		// Selects from the pay group dimension-id mapping.
		sb.append("select g.entityId, g.departmentCodeId, g.jobId, g.payGroupId from StaffingPayGroupHoursDataItemPermDimId g ");
		sb.append(" where g.timeGranularity = :timeGranularity  ");
		String inStatement = null; 
		String resultHql = null; 
		if (isFilterable(entities)) {
			sb.append(" and  ");
	    	inStatement = " g.entityId IN  (:entities) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
	    	inStatement = " g.jobId IN  (:jobCodes) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(payTypeGroups)) {
			sb.append(" and  ");
	    	inStatement = " g.payGroupId IN  (:payTypeGroups) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypeGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departments)) {
			sb.append(" and  ");
	    	inStatement = " g.departmentCodeId IN  (:departments) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataSets)) {
			sb.append(" and  ");
	    	inStatement = " g.budgetId IN  (:dataSets) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		Query query =  shortSession.createQuery(sb.toString());
		query.setInteger("timeGranularity", timeIncrement.getId());
		if(startIndex > -1 && batchSize > -1){
			query.setFirstResult((int) startIndex);
			query.setMaxResults((int) batchSize);
		}
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		List<Object[]> objectIdList = query.list();
		List<Object[]> objectList = new ArrayList<Object[]>();
		for(Object[] objIdArr : objectIdList){
			Object[] objArr = new Object[4];
			objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long)objIdArr[0], DimensionsEnum.ENTITY);
			objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCode.class);
			objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], JobCode.class);
			objArr[3] = GlobalDimensionManager.loadById((Long)objIdArr[3], PayTypeCodeGroup.class);
			objectList.add(objArr);
		}
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		List trackingCacheList = new ArrayList();
		// Of the same AbstractStaffingHoursDataItem cache, only the created group items that match
		// the data set and dimension filters are merged here, on the first page only.
		if(startIndex <= 0 && trackingCaches.get().get(AbstractStaffingHoursDataItem.class)!=null){
			// Only created group items are taken, matched on their pay code against the selected
			// groups.
			for (AbstractStaffingHoursDataItem cached : (List<AbstractStaffingHoursDataItem>) trackingCaches.get().get(AbstractStaffingHoursDataItem.class).getAllCreated()) {
				if (cached instanceof StaffingPayGroupHoursDataItem && (!isFilterable(dataSets) || dataSets.contains(cached.getBudget()))
						&& entities.contains(cached.getEntity()) && departments.contains(cached.getDepartment())
						&& jobCodes.contains(cached.getJob()) && payTypeGroups.contains(cached.getPayCode())) {
					trackingCacheList.add(cached);
				}
			}
		}
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
    }

	/**
	 * Appends one [entity, department, job code, pay code] array per cached item after the query
	 * rows. The list passed in is changed and returned.
	 */
	private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<AbstractStaffingHoursDataItem> trackingCacheList){
		for(AbstractStaffingHoursDataItem hoursItem : trackingCacheList){
			DimensionInterface dimCoords[] = new DimensionInterface[4];
			dimCoords[0] = hoursItem.getEntity();
			dimCoords[1] = hoursItem.getDepartment();
			dimCoords[2] = hoursItem.getJob();
			dimCoords[3] = hoursItem.getPayCode();
			dimCoordList.add(dimCoords);
		}
		return dimCoordList;
	}

	/**
	 * Casts each column of a row to DimensionInterface. The array length follows the row, which is
	 * four for the coordinate queries.
	 */
	private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList){
		List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
		for (Object[] objects : objectList) {
			DimensionInterface di[] = new DimensionInterface[objects.length];
			for (int i = 0; i < objects.length; i++) {
				Object object = objects[i];
				di[i] = (DimensionInterface) object;
			}
			dimCoordList.add(di);
		}
		return dimCoordList;
	}

    @Override
	public List<StaffingPayTypeHoursItemValue> getData(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement, 
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId){
		throw new UnsupportedOperationException();
	}

    @Override
	public List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId){
		throw new UnsupportedOperationException();
	}

	/**
	 * Statistic-volume forecasts of hours are rated as hours per statistic.
	 */
	@Override
	protected RateType getRateTypeForStatisticVolumeForecastMethod() {
		return RateType.HOURS_PER_STATISTIC;
	}

	/**
	 * Buckets values by entity, department, job code, pay type and data type. Each inner list
	 * keeps the input order, and keys match by equals and hashCode.
	 */
	protected Map<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>>> generateStaffingPayTypeHoursItemValueMap(List<StaffingPayTypeHoursItemValue> shlivs) {
		Map<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>>> glMap = new HashMap<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>>>();
		for( StaffingPayTypeHoursItemValue sliv : shlivs ) {
			Entity entity = sliv.getEntity();
			DepartmentCode dep = sliv.getDepartmentCode();
			JobCode jc = sliv.getJob();
			PayType pt = sliv.getPay();
			DataType dt = sliv.getDataType();
			// Each level is created on first use, so the map holds only coordinates that have
			// values.
			if ( glMap.get(entity)==null) {
				Map<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>> depMap = new HashMap<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>>();
				glMap.put(entity,depMap);
			}
			if ( glMap.get(entity).get(dep)==null ) {
				Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>> acMap = new HashMap<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>();
				glMap.get(entity).put(dep,acMap);
			}
			if ( glMap.get(entity).get(dep).get(jc) == null ) {
				Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>> acMap = new HashMap<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>();
				glMap.get(entity).get(dep).put(jc,acMap);
			}
			if ( glMap.get(entity).get(dep).get(jc).get(pt) == null ) {
				Map<DataType,List<StaffingPayTypeHoursItemValue>> dtMap = new HashMap<DataType,List<StaffingPayTypeHoursItemValue>>();
				glMap.get(entity).get(dep).get(jc).put(pt,dtMap);
			}
			if ( glMap.get(entity).get(dep).get(jc).get(pt).get(dt) == null ) {
				List<StaffingPayTypeHoursItemValue> gvs = new ArrayList<StaffingPayTypeHoursItemValue>();
				glMap.get(entity).get(dep).get(jc).get(pt).put(dt, gvs);
			}
			// Every value lands in exactly one innermost list.
			glMap.get(entity).get(dep).get(jc).get(pt).get(dt).add(sliv);
		}
		return glMap;
	}

	/**
	 * One DAO call per financial set. A set listed twice is fetched twice, and the later list is
	 * kept.
	 */
	protected Map<FinancialSet,List<FTEDivisorItemValue>> getFTEDivisorsMap(List<FinancialSet> financialSets, MeasureUnit timeIncrement) {
		Map<FinancialSet,List<FTEDivisorItemValue>> ftesMap = new HashMap<FinancialSet,List<FTEDivisorItemValue>>();
		FTEDivisorItemValueDAO fteDAO = getFteDivisorItemValueDAO();
		for( FinancialSet fs : financialSets ) {
			ftesMap.put(fs, fteDAO.getFTEDivisors(fs, timeIncrement));
		}

		return ftesMap;
	}

	/**
	 * Fetches divisors per financial set again and sets them on every item by its budget. An item
	 * whose budget is not among financialSets receives null.
	 */
	protected void initializeFTEs(List<AbstractStaffingHoursDataItem> hourItems,
			List<FinancialSet> financialSets, MeasureUnit timeIncrement) {

		Map<FinancialSet,List<FTEDivisorItemValue>> ftesMap = new HashMap<FinancialSet,List<FTEDivisorItemValue>>();
		FTEDivisorItemValueDAO fteDAO = getFteDivisorItemValueDAO();
		for( FinancialSet fs : financialSets ) {
			ftesMap.put(fs, fteDAO.getFTEDivisors(fs, timeIncrement));
		}

		for( AbstractStaffingHoursDataItem item : hourItems ) {
			// The lookup is by the item's budget, so items of several sets get their own divisors.
			item.setFteDivisors(ftesMap.get(item.getBudget()));
		}
	}

	/**
	 * Attaches values to leaf items, then creates items for data sets. A leaf with no values yet
	 * takes the values of its coordinate under its budget's data type that fall in the budget's
	 * period, and each value gets a back reference. Then every data set in financialSets with
	 * values of its data type gets a new item per coordinate, appended to gldis, so the caller's
	 * list grows.
	 */
	protected void assembleValuesIntoParams(List<StaffingPayTypeHoursDataItem> gldis, 
			Map<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>>> glMap,
			List<FinancialSet> financialSets, Map<FinancialSet,List<FTEDivisorItemValue>> fteDivsMap) {


		for ( StaffingPayTypeHoursDataItem gldi : gldis ) {
			//case where the leaf item has no values yet -
			// where we need to find them in the map and build the values
			if ( gldi.getHourValues().size() == 0 ) {
				// Only leaves whose value list is empty reach here, so values are not attached
				// twice in one call.
				Entity ent = gldi.getEntity();
				DepartmentCode dc = gldi.getDepartmentCode();
				JobCode jc = gldi.getJob();
				PayType pt = gldi.getPay();
				// The budget's data type selects the values, and its start and end bound them.
				DataType dt = gldi.getBudget().getType();
				Date startPeriod = gldi.getBudget().getStartPeriodValue();
				Date endPeriod = gldi.getBudget().getEndPeriodValue();

				List<StaffingPayTypeHoursItemValue> gldivs = null;

				if ( glMap.get(ent) != null && glMap.get(ent).get(dc) != null && 
						glMap.get(ent).get(dc).get(jc)!= null && glMap.get(ent).get(dc).get(jc).get(pt) != null && 
						glMap.get(ent).get(dc).get(jc).get(pt).get(dt)!= null ) {
					gldivs = glMap.get(ent).get(dc).get(jc).get(pt).get(dt);
				}
				else gldivs = null;

				//assemble values into the item
				if ( gldivs != null ) {
					for ( StaffingPayTypeHoursItemValue gliv : gldivs ) {
						// Values outside the budget's period are left out.
						if ( DateUtil.isDateBetweenDates(gliv.getPeriodValue(), startPeriod, endPeriod) ) {
							gldi.getHourValues().add(gliv);
							gliv.setStaffHoursDataItem(gldi);
						}
					}
				}
			}
		}

		//walk the map and, for each data set that has values for an entity, DC, JC, PT combination,
		// add a data item built from those values

		for ( Entity e : glMap.keySet() ) {
			for ( DepartmentCode dc : glMap.get(e).keySet() ) {
				for ( JobCode jc : glMap.get(e).get(dc).keySet() ) {
					for (PayType pt : glMap.get(e).get(dc).get(jc).keySet() ) {
						// Data sets have no parameter rows, so their items are built here from
						// values alone. Financial sets that are not data sets are passed over.
						for ( FinancialSet fs : financialSets ) {
							if ( fs.isDataSet() ) {
								DataType dt = fs.getType();
								List<StaffingPayTypeHoursItemValue> slivs = glMap.get(e).get(dc).get(jc).get(pt).get(dt);
								if ( slivs != null ) {
									List<FTEDivisorItemValue> fteDivs = fteDivsMap.get(fs);
									// The new item carries the set's divisors and the coordinate's
									// values of that data type.
									StaffingPayTypeHoursDataItem glact = StaffingPayTypeHoursDataItem.createForDataSets((Budget) fs, e, dc, jc, pt,fteDivs,slivs);
									gldis.add(glact);
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Indexes items by entity, department, job code, pay type and financial set. A later item with
	 * the same key replaces an earlier one. The pay code is cast to PayType.
	 */
	private Map<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>>> 
	generateStaffingPayHoursItemMap(List<AbstractStaffingHoursDataItem> staffingHourItems) {

		Map<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>>> staffHoursMap = 
			new HashMap<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>>>();

		for ( AbstractStaffingHoursDataItem ashdi : staffingHourItems ) {
			Entity entity = ashdi.getEntity();
			DepartmentCode dep = ashdi.getDepartmentCode();
			JobCode jc = ashdi.getJob();
			PayType pt = (PayType) ashdi.getPayCode();
			FinancialSet ds = ashdi.getBudget();

			if ( staffHoursMap.get(entity)== null ) {
				Map<DepartmentCode,Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>> depMap = 
					new HashMap<DepartmentCode,Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>>();
				staffHoursMap.put(entity,depMap);
			}
			if ( staffHoursMap.get(entity).get(dep) == null) {
				Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>> acMap = 
					new HashMap<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>();
				staffHoursMap.get(entity).put(dep,acMap);
			} 
			if ( staffHoursMap.get(entity).get(dep).get(jc) == null ) {
				Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>> acMap = 
					new HashMap<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>();
				staffHoursMap.get(entity).get(dep).put(jc,acMap);
			}

			if ( staffHoursMap.get(entity).get(dep).get(jc).get(pt) == null ) {
				Map<FinancialSet,AbstractStaffingHoursDataItem> dsMap = 
					new HashMap<FinancialSet,AbstractStaffingHoursDataItem>();
				staffHoursMap.get(entity).get(dep).get(jc).put(pt,dsMap);
			}
			// The innermost put replaces any earlier item for the same financial set.
			staffHoursMap.get(entity).get(dep).get(jc).get(pt).put(ds,ashdi);
		}
		return staffHoursMap;

	}

	/**
	 * Line items of data set budgets are not written.
	 */
	private void storeLineItem(String entityName, AbstractStaffingHoursDataItem staffItem) {
		if(!staffItem.getBudget().isDataSet()) {
			storeByEntity(entityName, staffItem);
		}
	}

	/**
	 * Writes a group row and its subtree unless the budget is a data set. Nested groups are
	 * recorded in the tracking cache here because they do not pass through store. Leaf children go
	 * through saveOrUpdate, which records them itself.
	 */
	private void storeGroupDataItem(StaffingPayGroupHoursDataItem staffGrpItem) {
		if(!staffGrpItem.getBudget().isDataSet()){
			// The group row is written through its dimension-id mapping.
			storeByEntity(staffGrpItem.getClass().getSimpleName() + "PermDimId", staffGrpItem);
			List<AbstractStaffingHoursDataItem> kids = staffGrpItem.getChildren();
			for (AbstractStaffingHoursDataItem kid : kids) {
				if (kid instanceof StaffingPayGroupHoursDataItem) {
					addToTrackingCache(kid);
					storeGroupDataItem((StaffingPayGroupHoursDataItem) kid);
				} else if (kid instanceof StaffingPayTypeHoursDataItem) {
					saveOrUpdate(kid);
				}
			}
		}
	}

	/**
	 * Same walk with a user id. Leaf children are stored with applicationUserId for their audit
	 * fields, while nested groups continue through the single-argument walk, whose leaves get the
	 * current application user.
	 */
	private void storeGroupDataItem(StaffingPayGroupHoursDataItem staffGrpItem, Long applicationUserId) {
		if(!staffGrpItem.getBudget().isDataSet()){
			storeByEntity(staffGrpItem.getClass().getSimpleName() + "PermDimId", staffGrpItem);
			List<AbstractStaffingHoursDataItem> kids = staffGrpItem.getChildren();
			for (AbstractStaffingHoursDataItem kid : kids) {
				if (kid instanceof StaffingPayGroupHoursDataItem) {
					addToTrackingCache(kid);
					storeGroupDataItem((StaffingPayGroupHoursDataItem) kid);
				} else if (kid instanceof StaffingPayTypeHoursDataItem) {
					store(kid, applicationUserId);
				}
			}
		}
	}

	/**
	 * Deletes a group row and its subtree unless the budget is a data set. Nested groups are
	 * recorded as deleted here, since they bypass delete. Leaf children go through delete, which
	 * records them and removes their values.
	 */
	private void deleteGroupDataItem(StaffingPayGroupHoursDataItem staffGrpItem) {
		if(!staffGrpItem.getBudget().isDataSet()){
			super.delete(staffGrpItem);
			List<AbstractStaffingHoursDataItem> kids = staffGrpItem.getChildren();
			for (AbstractStaffingHoursDataItem kid : kids) {
				if (kid instanceof StaffingPayGroupHoursDataItem) {
					deleteFromTrackingCache(kid);
					deleteGroupDataItem((StaffingPayGroupHoursDataItem) kid);
				} else if (kid instanceof StaffingPayTypeHoursDataItem) {
					delete(kid);
				}
			}
		}
	}

  /**
   * Financial set entries are swapped for their data types because value rows are keyed by
   * data_type_id. The time increment id is written into the SQL text, and the superclass appends
   * the tuple match.
   */
  private List<Long> getObjectIdsForValues(List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement)
  {
      List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();
      
      // match across all data types, not just the financial set itself
      for (DimensionInterface[] dimCombo : dimensionCombinations)
      {
        DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];
        // Each combination is copied, so the caller's arrays keep their financial sets.
        for (int i = 0; i < dimCombo.length; i++)
        {
          if (dimCombo[i] instanceof FinancialSet)
          {
            FinancialSet fs = (FinancialSet) dimCombo[i];
            dimComboNew[i] = fs.getType();
          }
          else
          {
            dimComboNew[i] = dimCombo[i];
          }
        }
        dataTypeDimCombos.add(dimComboNew);
      }
    
      // The tuple column order must match the order of the combination arrays.
      String selectClause = " select objectid from staffing_hours_data_item_value" +
          "   where TIME_INCREMENT = " + timeIncrement.getId() + "  and " + " ( entity_id , department_id , job_code_id , pay_type_id, data_type_id ) ";
      
      return getObjectIdsForDimensionCombinations(selectClause, dataTypeDimCombos);
  }
  
  /**
   * Same swap, with the period bounds bound to the two placeholders. The short session is closed
   * afterwards, and a failure to close is only logged.
   */
  private List<Long> getObjectIdsForValues(List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Date startDate, Date endDate)
  {
      List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();
      
      // match across all data types, not just the financial set itself
      for (DimensionInterface[] dimCombo : dimensionCombinations)
      {
        DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];
        for (int i = 0; i < dimCombo.length; i++)
        {
          if (dimCombo[i] instanceof FinancialSet)
          {
            FinancialSet fs = (FinancialSet) dimCombo[i];
            dimComboNew[i] = fs.getType();
          }
          else
          {
            dimComboNew[i] = dimCombo[i];
          }
        }
        dataTypeDimCombos.add(dimComboNew);
      }
    
      String selectClause = 
          new StringBuilder(" select objectid from staffing_hours_data_item_value   ")
          .append(" where TIME_INCREMENT = ").append(timeIncrement.getId())
          .append("  and period_value between  ? and ? ")
          .append("  and  ( entity_id , department_id , job_code_id , pay_type_id, data_type_id ) ")
          .toString();
      
      Session shortSession = getNewSession();
      // The helper runs the query on the short session passed in.
      List<Long> retList = HibernateQueryUtil.getObjectIdsForDimensionCombinations(selectClause, dataTypeDimCombos, startDate, endDate, shortSession);
      
      try {
        shortSession.close();
      }
      catch(Exception ex) {
        LOG.info("Unable to Close Short Session " + ex.getMessage());
      }
      
      return retList;
  }
  
  /**
   * Parameter rows are keyed by data_set_id, so the combinations keep their financial sets.
   */
  private List<Long> getObjectIdsForParameters(List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement)
  {
    String selectClause = " select objectid from staffing_hours_param_item" +
                        "   where TIME_INCREMENT = " + timeIncrement.getId() + " and " + 
                        "( entity_id , department_id , job_code_id , pay_type_id, data_set_id ) ";
    
    return getObjectIdsForDimensionCombinations(selectClause, dimensionCombinations);
    
  }
  
  /**
   * For each group whose children do not already include every loaded leaf, the group's leaf pay
   * types are matched against the loaded leaves on budget, department, job code, pay type and
   * entity. With group G over P1 and P2, and loaded leaves for P1 and P3 in the same coordinate,
   * only P1 is attached.
   */
  private void assembleChildrenForPayGroupHoursDataItems(List<StaffingPayGroupHoursDataItem> staffingPayGroupHoursDataItems, List<StaffingPayTypeHoursDataItem> staffingPayTypeHoursDataItems)
  {
      HashSet<StaffingPayTypeHoursDataItem> kids = null;
      
      // per group row, attach the matching leaf rows unless they are already its children
      for(StaffingPayGroupHoursDataItem groupRow : staffingPayGroupHoursDataItems)
      {
          // A group already holding all loaded leaves is left as it is.
          if(!doLeavesExistAsGroupChildren(groupRow, staffingPayTypeHoursDataItems))
          {
              // Starting from the current children keeps earlier attachments, and the set stops a
              // leaf from being added twice.
              kids = new LinkedHashSet<StaffingPayTypeHoursDataItem>();
              kids.addAll((Collection<? extends StaffingPayTypeHoursDataItem>) (Collection) groupRow.getChildren());
              
              // The group's last descendants are its leaf pay types.
              List lastDescendents = groupRow.getPayGroup().getLastDescendents();
              List<PayType> leaves = (List<PayType>) lastDescendents;
              
              for(PayType pay : leaves)
              {
                  for(StaffingPayTypeHoursDataItem leafRow : staffingPayTypeHoursDataItems)
                  {
                      // All five must be equal, so a leaf of another budget or coordinate is never
                      // attached.
                      if((leafRow.getBudget().equals(groupRow.getBudget())) &&
                              (leafRow.getDepartmentCode().equals(groupRow.getDepartmentCode())) &&
                              (leafRow.getJob().equals(groupRow.getJob())) &&
                              (leafRow.getPay().equals(pay)) &&
                              (leafRow.getEntity().equals(groupRow.getEntity())))
                      {
                          leafRow.setParent(groupRow);
                          kids.add(leafRow);
                          break;  // only the first matching leaf row is attached per pay type
                      }
                  }
              }
              // The children list is replaced with the merged, ordered set.
              groupRow.setChildren(new ArrayList(kids));
          }
      }
  }
  
  /**
   * containsAll runs over the whole loaded list. An empty list gives true, so nothing is assembled
   * when no leaves were loaded.
   */
  private boolean doLeavesExistAsGroupChildren(StaffingPayGroupHoursDataItem groupRow, List<StaffingPayTypeHoursDataItem> staffingPayTypeHoursDataItems)
  {
      return groupRow.getChildren().containsAll(staffingPayTypeHoursDataItems);
  }
  
  /**
   * Builds one unsaved leaf item per data set, entity, department, job code and pay type.
   * Financial sets that are not data sets add nothing.
   */
  private List<StaffingPayTypeHoursDataItem> constructParameterDataForActuals(List<FinancialSet> actualDataSets, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes)
  {
      Set<StaffingPayTypeHoursDataItem> gldis = new LinkedHashSet<StaffingPayTypeHoursDataItem>();
      StaffingPayTypeHoursDataItem gl = null;
      
      for(FinancialSet fs : actualDataSets)
      {
          if(fs.isDataSet())
          {
              for(Entity e : entities)
              {
                  for(DepartmentCode dc : departments)
                  {
                      for(JobCode jc : jobCodes)
                      {
                          for(PayType pt : payTypes)
                          {
                              // Items get only their coordinate and budget; forecast, spread and
                              // values are left unset.
                              gl = new StaffingPayTypeHoursDataItem();
                              gl.setBudget((PersistentBudget) fs);
                              gl.setJob(jc);
                              gl.setPay(pt);
                              gl.setEntity(e);
                              gl.setDepartmentCode(dc);
                              gldis.add(gl);
                          }
                      }
                  }
              }
          }
      }
      return new ArrayList<StaffingPayTypeHoursDataItem>(gldis);
  }
  
  /**
   * Starts the group-row HQL with inner fetch joins to forecast method, spread method, budget and
   * entity, so groups lacking a forecast or spread method are not returned. Entities bind as
   * objects and other dimensions as id lists. The caller appends the financial set and granularity
   * conditions.
   */
  private void initGroupQuery(List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes,
          List<CodeGroup> payTypeGroups, StringBuffer hoursGroupQuery, Map<String, List> resultParamMap)
  {
      String inStatement = null;
      String resultHql = null;
      
      // The alias ashdi is what the caller's appended conditions refer to.
      hoursGroupQuery.append(" from StaffingPayGroupHoursDataItemPerm ashdi ");
      hoursGroupQuery.append(" join fetch ashdi.forecastMethod fm");
      hoursGroupQuery.append(" join fetch ashdi.spreadMethod sm");
      hoursGroupQuery.append(" join fetch ashdi.budget b ");
      hoursGroupQuery.append(" join fetch ashdi.entity e ");
      hoursGroupQuery.append(" where 1=1 ");

      // Each filter is added only when its list is filterable.
      if (isFilterable(entities))
      {
    	  hoursGroupQuery.append(" and  ");
    	  inStatement = "ashdi.entity IN  (:entitys) ";
    	  resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
    	  hoursGroupQuery.append(resultHql);
      }

      if (isFilterable(departments))
      {
        hoursGroupQuery.append(" and  ");
        inStatement = " ashdi.departmentCodeId IN  (:departments) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);
        hoursGroupQuery.append(resultHql);
      }
      
      if (isFilterable(jobCodes))
      {
        hoursGroupQuery.append(" and  ");
        inStatement = " ashdi.jobId IN  (:jobcodes) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);
        hoursGroupQuery.append(resultHql);
      }
      
      if (isFilterable(payTypeGroups))
      {
        hoursGroupQuery.append(" and  ");
        inStatement = " ashdi.payGroupId IN  (:payTypeGroups) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypeGroups), inStatement, resultParamMap);
        hoursGroupQuery.append(resultHql);
      }
  }
  
  /**
   * Loads parameter rows without their hour values: leaf rows for the leaves under payTypes and,
   * when includeGroups is set, group rows for the groups in payTypes, with loaded leaves attached
   * as their children. The result is reconciled with the tracking cache, prepared for forecast and
   * spread use, and given FTE divisors.
   */
  private List<AbstractStaffingHoursDataItem> getDataItemsNoItemVals(final List<FinancialSet> financialSets, final List<Entity> entities,
                                                                            final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes, 
                                                                            final List<DimensionInterface> payTypes, final boolean includeGroups, final MeasureUnit timeIncrement)
  {
      if (isNullable(entities, departments, jobCodes, payTypes))
      {
        // Input rejected by isNullable yields an empty list without a query.
        return Collections.EMPTY_LIST;
      }
      
      // extract all the leaves that are children of the payTypes param
      final List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
      // extract payTypeGroups from the payTypes param
      final List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.extractAllGroupNodes(payTypes);
      
      List<AbstractStaffingHoursDataItem> retList = new ArrayList<AbstractStaffingHoursDataItem>();
      
      // The whole load runs in one template callback so the lazy parts can be initialized before
      // the list is returned.
      retList = getHibernateTemplate().executeFind(new HibernateCallback() {
          public Object doInHibernate(Session session)
              throws HibernateException, SQLException {

              List<AbstractStaffingHoursDataItem> shGroupsList;
              StringBuffer sb = new StringBuffer();
              String inStatement = null;
              String resultHql = null;
              
              Map<String,List> resultParamMap = new HashMap<String,List>();
              
              // Inner fetch joins: a leaf row is returned only with a forecast method that has
              // values, a spread method, a budget and an entity. Fetching the forecast values
              // collection repeats rows, which the LinkedHashSet below removes.
              sb.append(" from StaffingPayTypeHoursDataItemPerm g ");
              sb.append(" join fetch g.forecastMethod fm" );
              sb.append(" join fetch fm.forecastMethodValues ");
              sb.append(" join fetch g.spreadMethod sm" );
              sb.append(" join fetch g.budget b ");
              sb.append(" join fetch g.entity e ");
              sb.append(" where g.timeGranularity = :timeGranularity  " );
          
              // Entities and financial sets bind as objects; job codes, pay types and departments
              // as id lists.
              if (isFilterable(entities))
              {
            	sb.append(" and  ");
            	inStatement = " e IN  (:entitys) ";
            	resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
              	sb.append(resultHql);
              }
              
              if (isFilterable(jobCodes))
              {
            	sb.append(" and  ");
            	inStatement = " g.jobId IN  (:jobcodes) ";
            	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes), inStatement, resultParamMap);
            	sb.append(resultHql);
              }
              
              if (isFilterable(payTypeLeaves))
              {
            	sb.append(" and  ");
            	inStatement = " g.payId IN  (:payTypeLeaves) ";
            	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(payTypeLeaves), inStatement, resultParamMap);
            	sb.append(resultHql);
              }
              
              if (isFilterable(departments))
              {
            	sb.append(" and  ");
            	inStatement = " g.departmentCodeId IN  (:departments) ";
            	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement, resultParamMap);
            	sb.append(resultHql);
              }
              
              if (isFilterable(financialSets))
              {
            	sb.append(" and  ");
            	inStatement = " b IN  (:dataSets) ";
            	resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
            	sb.append(resultHql);
              }
              
              // order the results
              sb.append(" order by e, g.departmentCodeId, g.jobId, g.payId, b ");
              Query query = session.createQuery(sb.toString());
              query.setInteger("timeGranularity", timeIncrement.getId());
              
              if(resultParamMap != null && !resultParamMap.isEmpty()) {
              	for(String param : resultParamMap.keySet()) {
              		query.setParameterList(param, resultParamMap.get(param));
              	}
              }
              
              // Repeated rows from the collection fetch are removed, keeping order.
              List<AbstractStaffingHoursDataItem> leavesList = query.list();
              List<AbstractStaffingHoursDataItem> shLeavesList = new ArrayList<AbstractStaffingHoursDataItem>(new LinkedHashSet(leavesList));

              if (includeGroups)
              {
                  sb = new StringBuffer();
                  resultParamMap = new HashMap<String,List>();
                  
                  // Group rows are fetched by group id and filtered to the same financial sets and
                  // time granularity.
                  initGroupQuery(entities, generateList(departments), generateList(jobCodes), generateList(payTypeGroups), sb, resultParamMap);
                  
                  sb.append(" and  ");
                  inStatement = "b in ( :financialSets) ";
              	  resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
            	  sb.append(resultHql);
                  
                  sb.append(" and ashdi.timeGranularity = :timeGranularity ");
                  
                  query = session.createQuery(sb.toString());
                  
                  if(resultParamMap != null && !resultParamMap.isEmpty()) {
                  	for(String param : resultParamMap.keySet()) {
                  		query.setParameterList(param, resultParamMap.get(param));
                  	}
                  }
                  
                  query.setInteger("timeGranularity", timeIncrement.getId());
                  List<AbstractStaffingHoursDataItem> listGroups = query.list();
                  shGroupsList = new ArrayList<AbstractStaffingHoursDataItem>(new LinkedHashSet(listGroups));
                  // Loaded leaves are attached to their groups before the groups join the result.
                  assembleChildrenForPayGroupHoursDataItems((List)(shGroupsList), (List)(shLeavesList));
                  shLeavesList.addAll(shGroupsList);
              }          
              
              // The dims sets follow the tracking-cache order: financial sets, entities,
              // departments, job codes, pay types. The pay types include both the expanded leaves
              // and the groups.
              List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
  
              Set<DimensionInterface> fSet = (isFilterable(financialSets)) ? new HashSet<DimensionInterface>(financialSets) : new HashSet<DimensionInterface>();
              dims.add(fSet);
              Set<DimensionInterface> eSet = (isFilterable(entities)) ? new HashSet<DimensionInterface>(entities) : new HashSet<DimensionInterface>();
              dims.add(eSet);
              Set<DimensionInterface> dSet = (isFilterable(departments)) ? new HashSet<DimensionInterface>(departments) : new HashSet<DimensionInterface>();
              dims.add(dSet);
              Set<DimensionInterface> jSet = (isFilterable(jobCodes)) ? new HashSet<DimensionInterface>(jobCodes) : new HashSet<DimensionInterface>();
              dims.add(jSet);
              Set<DimensionInterface> pSet = (isFilterable(payTypes)) ? new HashSet<DimensionInterface>(payTypes) : new HashSet<DimensionInterface>();
              if (isFilterable(payTypeLeaves))
                  pSet.addAll(payTypeLeaves);
              if (isFilterable(payTypeGroups))
                  pSet.addAll(payTypeGroups);
              dims.add(pSet);
              
              // Created and deleted items in the tracking cache within these dims are reconciled
              // with the loaded list.
              synchronizeResultSet(AbstractStaffingHoursDataItem.class, shLeavesList, dims);
              preInitializeForecastSpreadParameters(shLeavesList, timeIncrement);

              // Spread helpers are set up on the final list, including any items added by the
              // reconciliation.
              initializeSpreadHelper((List) shLeavesList);
              return shLeavesList;
          }
      });
      
      // Divisors are set after the callback, on the list it returned.
      initializeFTEs(retList, financialSets, timeIncrement);      
      return retList;
  }
  
  /**
   * Collects the leaf pay types under each group whose default distribution has a value, using
   * only the first budget process. A group with distributions P1 at a value and P2 with none
   * contributes P1 only. A pay type under two groups can be listed twice.
   */
  private List<DimensionInterface> extractPayTypesWithDistributions(List<DimensionInterface> payTypeGroups, List<DimensionInterface> budgetProcess)
  {
      // A missing or empty budget process list raises IllegalArgumentException.
      if ((budgetProcess == null) || (budgetProcess.size() == 0) || budgetProcess.isEmpty())
          throw new IllegalArgumentException("A Budget Process is required to extract PayTypes with distributions!");
      
      // extract payTypes that have a distribution attached to the PayType Group.

      List<DefaultPayTypeDistribution> ptDistList = null;
      List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>();
      
      for (DimensionInterface payTypeGroup : payTypeGroups)
      {
        // The distributions are those defined for the group under the first budget process.
        ptDistList = DimensionInterfaceUtil.getDefaultPayTypeDistributionsForParent((PayTypeCodeGroup) payTypeGroup, (BudgetProcess)budgetProcess.get(0) );
      
        for (DefaultPayTypeDistribution payTypeDistribution : ptDistList) 
        {
            // A distribution whose default value is null adds nothing.
            if (!payTypeDistribution.getDefaultValue().isNull())
                payTypeLeaves.add(payTypeDistribution.getPayType());
        }
      }
      
      return payTypeLeaves;
  }
	
	/**
	 * Retrieves a page of pay type parameter items in a single Hibernate session,
	 * optionally together with the matching pay group items.
	 */
	private List<AbstractStaffingHoursDataItem> getPagedParameterData(
			final List<DimensionInterface> budgetProcess,
			final List<FinancialSet> financialSets,
			final List<Entity> entities, 
			final List<DimensionInterface> departments,
			final List<DimensionInterface> jobCodes,
			final List<DimensionInterface> payTypes,
			final boolean includeGroups, 
			final MeasureUnit timeIncrement,
			final FactDataDAO.SortOrder sortOrder,
			final String ascDescFlag,
			final long startIdx,
			final long batchSize,
			final boolean isExtract, final boolean assembleForGroup) {

		if (isNullable(entities, departments, jobCodes,
				payTypes)) {
			return Collections.emptyList();
		}
		
		
		
		List<DimensionInterface> payTypeLeaves = null;
		

		// Need to extract the leaves for all of the groups
		
		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypes);

		
		// isExtract swaps groups for their distributed leaves and adds the plain leaves. Otherwise
		// only the plain leaves are queried, and groups are not expanded.
		if (isExtract) {
			// decompose the groups into their leaf pay types
			
			if(payTypeGroups.size() > 0){
				// Leaves without a distribution value are not searched in this mode.
				payTypeLeaves = extractPayTypesWithDistributions(payTypeGroups, budgetProcess);
			} else {
				// payTypeLeaves is then the same list object as payTypes, so the addAll below also
				// grows payTypes.
				payTypeLeaves = payTypes;
			}
			
			
			List<DimensionInterface> singleLeaves = DimensionInterfaceUtil.getLeaves(payTypes);
			
			
			// Plain leaves from the selection are always searched.
			payTypeLeaves.addAll(singleLeaves);
			

		} else {
			payTypeLeaves = DimensionInterfaceUtil.getLeaves(payTypes);
		}
		
		final List<DimensionInterface> finalPayTypeLeaves = payTypeLeaves;
		
		// With no leaf pay types the method returns an empty list before any query, even when
		// groups were asked for.
		if(!isFilterable(finalPayTypeLeaves)){
			return new ArrayList<AbstractStaffingHoursDataItem>();
		}
		
		return (List<AbstractStaffingHoursDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				
				Map<String,List> resultParamMap = new HashMap<String, List>();
				
				
				// Same inner fetch joins as getDataItemsNoItemVals, so rows repeat per forecast
				// value and are deduplicated below.
				sb.append(" from StaffingPayTypeHoursDataItemPerm g ");
				sb.append(" join fetch g.forecastMethod fm");
				sb.append(" join fetch fm.forecastMethodValues ");
				sb.append(" join fetch g.spreadMethod sm");
				sb.append(" join fetch g.budget b ");
				sb.append(" join fetch g.entity e ");
				sb.append(" where g.timeGranularity = :timeGranularity  ");
				
				String inStatement = null;
				String resultHql = null;
				
				if(isFilterable(entities)){
					sb.append(" and  ");
					
					inStatement = " e IN  (:entitys) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) entities, inStatement, resultParamMap);
					
					sb.append(resultHql);
				}
				
				
				if(isFilterable(jobCodes)){
					sb.append(" and  ");
					
					inStatement = " g.jobId IN  (:jobcodes) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
					
					sb.append(resultHql);
				}
				
				
				
				if(isFilterable(finalPayTypeLeaves)){
					sb.append(" and  ");
					
					inStatement = " g.payId IN  (:payTypeLeaves) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(finalPayTypeLeaves), inStatement, resultParamMap);
					
					sb.append(resultHql);
				}

				
				
				if (isFilterable(departments)) {
					sb.append(" and  ");
					
					inStatement = " g.departmentCodeId IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
					
					sb.append(resultHql);

				}

							
				if (isFilterable(financialSets)) {
					sb.append(" and ");
					
					inStatement = " b IN  (:dataSets) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) financialSets, inStatement, resultParamMap);
					sb.append(resultHql);
					
					
				}

				// Sorting is added only with a sort order; a fixed asc or desc is chosen from the
				// flag.
				if(sortOrder != null) {
					sb.append(" order by g.");
					sb.append(FactDataDAO.SortOrder.getStringName(sortOrder));
					sb.append(" ");
					// only a known sort direction goes into the query
					sb.append("desc".equalsIgnoreCase(ascDescFlag) ? "desc" : "asc");
				}

				Query query = session.createQuery(sb.toString());

				query.setInteger("timeGranularity", timeIncrement.getId());

				// Paging slices the leaf query here, and the group query separately below.
				if (startIdx > -1 && batchSize > -1) {
					query.setFirstResult((int) startIdx);
					query.setMaxResults((int) batchSize);
				}
				
				
				if(resultParamMap != null && !resultParamMap.isEmpty()){
					
					for(String param : resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
					
				}

				// Repeated rows from the collection fetch are removed, keeping order.
				List<AbstractStaffingHoursDataItem> leavesList = query.list();
				List<AbstractStaffingHoursDataItem> shLeavesList = new ArrayList<AbstractStaffingHoursDataItem>(
						new LinkedHashSet(leavesList));
				
				
				// Group rows are read only when groups were requested and the selection holds
				// some.
				if (includeGroups && isFilterable(payTypeGroups)) {
					
					
					sb = new StringBuffer();
					
					resultParamMap = new HashMap<String, List>();
					
					// The group query uses the groups from the selection, not their leaves.
					initGroupQuery(entities, generateList(departments),
							generateList(jobCodes), generateList(payTypeGroups), sb, resultParamMap);
					
					sb.append(" and  ");
					
					inStatement = "b in ( :financialSets) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) financialSets, inStatement, resultParamMap);
					sb.append(resultHql);
					
					sb.append(" and ashdi.timeGranularity = :timeGranularity ");

					query = session.createQuery(sb.toString());

					// The group query is paged with the same start and size as the leaf query.
					if (startIdx > -1 && batchSize > -1) {
						query.setFirstResult((int) startIdx);
						query.setMaxResults((int) batchSize);
					}
					
					if(resultParamMap != null && !resultParamMap.isEmpty()){
						
						for(String param : resultParamMap.keySet()){
							query.setParameterList(param, resultParamMap.get(param));
						}
						
					}
					
					
					query.setInteger("timeGranularity", timeIncrement.getId());

					// Repeats are removed below, as for the leaves.
					List<AbstractStaffingHoursDataItem> listGroups = query.list();
					
					
					List<AbstractStaffingHoursDataItem> shGroupsList = new ArrayList<AbstractStaffingHoursDataItem>(
							new LinkedHashSet(listGroups));
					
					
					
					// Children are attached only on request; the existence check in hasPreDefined
					// skips it.
					if(assembleForGroup){
						assembleChildrenForPayGroupHoursDataItems((List) shGroupsList, (List) shLeavesList);
					}
					
				
					// Groups follow the leaves in the returned list.
					shLeavesList.addAll(shGroupsList);

				}
				
				
				List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
				Set<DimensionInterface> fSet = isFilterable(financialSets) ? new HashSet(financialSets)
						: new HashSet();
				dims.add(fSet);


				Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet(entities)
						: new HashSet();
				dims.add(eSet);
				
				Set<DimensionInterface> dSet = isFilterable(departments) ? new HashSet(departments)
						: new HashSet();
				dims.add(dSet);

				
				Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet(jobCodes)
						: new HashSet();
				dims.add(jSet);
				
				// The pay dims hold the requested pay types and the leaves actually queried.
				Set<DimensionInterface> pSet = isFilterable(payTypes) ? new HashSet(payTypes)
						: new HashSet();
				
				Set<DimensionInterface> pSet2 = isFilterable(finalPayTypeLeaves) ? new HashSet(finalPayTypeLeaves)
				: new HashSet();
				
				pSet.addAll(pSet2);
				dims.add(pSet);
				
				
				// Tracking-cache items within these dims are reconciled with the loaded list.
				synchronizeResultSet(AbstractStaffingHoursDataItem.class,
						shLeavesList, dims);
				
				
				// Forecast and spread parameters are prepared for the time increment before the
				// list leaves the session callback.
				preInitializeForecastSpreadParameters(shLeavesList, timeIncrement);
				
				initializeSpreadHelper((List) shLeavesList);

				return shLeavesList;

			}

		});

	}
	
	
	/**
	 * Leaf parameter rows for the short session, filtered also by spread and forecast methods,
	 * with no time granularity filter. Job code and budget type are initialized inside the
	 * callback so they can be read once the session is closed.
	 */
	private List<AbstractStaffingHoursDataItem> getShortSessionParameterData(
			final List<FinancialSet> financialSets,
			final List<Entity> entities, 
			final List<DimensionInterface> departments,
			final List<DimensionInterface> jobCodes,
			final List<DimensionInterface> payTypes,
			final List<SpreadMethod> spreadMethods,
			final List<ForecastMethod> forecastMethods) {

		
		
		
		// Groups are expanded to leaves for the pay type filter.
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		DimensionInterfaceUtil.getGroups(payTypes);

	
		// isNullable covers the spread and forecast lists too.
		if (isNullable(entities, departments, jobCodes,
				payTypes, spreadMethods, forecastMethods)) {
			return Collections.emptyList();
		}
		
		// The template runs the callback and returns its list.
		return (List<AbstractStaffingHoursDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				
				Map<String,List> resultParamMap = new HashMap<String, List>();
				
				
				// No budget fetch join here; the budget is compared as an object in the filter
				// below.
				sb.append(" from StaffingPayTypeHoursDataItemPerm g ");
				sb.append(" join fetch g.forecastMethod fm");
				sb.append(" join fetch fm.forecastMethodValues ");
				sb.append(" join fetch g.spreadMethod sm");
				sb.append(" join fetch g.entity e ");
				sb.append(" where 1=1 ");
				
				String inStatement = null;
				String resultHql = null;
				
				if(isFilterable(entities)){
					sb.append(" and  ");
					
					inStatement = " e IN  (:entitys) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) entities, inStatement, resultParamMap);
					
					sb.append(resultHql);
				}
				
				
				if(isFilterable(jobCodes)){
					sb.append(" and  ");
					
					inStatement = " g.jobId IN  (:jobcodes) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
					
					sb.append(resultHql);
				}
				
				
				
				if(isFilterable(payTypeLeaves)){
					sb.append(" and  ");
					
					inStatement = " g.payId IN  (:payTypeLeaves) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(payTypeLeaves), inStatement, resultParamMap);
					
					sb.append(resultHql);
				}

				
				
				if (isFilterable(departments)) {
					sb.append(" and  ");
					
					inStatement = " g.departmentCodeId IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
					
					sb.append(resultHql);

				}

							
				if (isFilterable(financialSets)) {
					sb.append(" and  ");
					
					// Financial sets are matched against the budget association.
					inStatement = " g.budget IN  (:dataSets) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) financialSets, inStatement, resultParamMap);
					sb.append(resultHql);
					
					
				}
				
				if (isFilterable(spreadMethods)) {
					sb.append(" and  ");
					
					inStatement = " g.spreadMethod IN  (:spreadMethods) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) spreadMethods, inStatement, resultParamMap);
					sb.append(resultHql);
					
					
				}
				
				if (isFilterable(forecastMethods)) {
					sb.append(" and  ");
					
					inStatement = " g.forecastMethod IN  (:forecastMethods) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) forecastMethods, inStatement, resultParamMap);
					sb.append(resultHql);
					
					
				}
				
				// Sorting by coordinate and budget groups each coordinate's items together.
				sb.append(" order by e, g.departmentCodeId, g.jobId, g.payId, g.budget ");
				
				
				Query query = session.createQuery(sb.toString());
				
				if(resultParamMap != null && !resultParamMap.isEmpty()){
					
					for(String param : resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
					
				}
				
				
				// Repeated rows from the forecast values fetch are removed, keeping order.
				List<AbstractStaffingHoursDataItem> leavesList = query.list();
				List<AbstractStaffingHoursDataItem> shLeavesList = new ArrayList<AbstractStaffingHoursDataItem>(
						new LinkedHashSet(leavesList));
				
				// Hibernate.initialize loads each proxy now, while the session is still open.
				for(AbstractStaffingHoursDataItem item : shLeavesList){
					Hibernate.initialize(item.getJob());
					Hibernate.initialize(item.getBudget().getType());
				}
				
				
				
				
				return shLeavesList;

			}

		});

	}
	
	
	/**
	 * Short-session read path: parameter rows first, then each financial set's values for its data
	 * type and period, then assembly. Groups come first in the result, leaves after.
	 */
	private List<AbstractStaffingHoursDataItem> getShortSessionDataFromParameters(
			final List<FinancialSet> financialSets,
			final List<Entity> entities, 
			final List<DimensionInterface> departments,
			final List<DimensionInterface> jobCodes,
			final List<DimensionInterface> payTypes,
			final List<SpreadMethod> spreadMethods,
			final List<ForecastMethod> forecastMethods,
			final Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap
			) {

	
		if (isNullable(entities, departments, jobCodes,
				payTypes, spreadMethods, forecastMethods)) {
			return Collections.emptyList();
		}
		
		// Only initialized proxies are logged, so the logging does not trigger a lazy load.
		if(financialSets != null && financialSets.size() > 0){
			if(Hibernate.isInitialized(financialSets.get(0))){
				LOG.info(" =====First Budget is " + financialSets.get(0).getShortName());
			}
		} else  {
			LOG.info("No Budgets Passed");
		}
		
		
		
		if(entities != null && entities.size() > 0){
			if(Hibernate.isInitialized(entities.get(0))){
				LOG.info("=====First Entity is " + entities.get(0).getCode());
			}
		} else {
			LOG.info("No Entities Passed");
		}
		
		
		if(departments != null && departments.size() > 0){
			if(Hibernate.isInitialized(departments.get(0))){
				LOG.info ("First Department is " + departments.get(0).getCode());
			}
		} else {
			LOG.info("No Departments Passed");
		}
		
		
		if(jobCodes != null && jobCodes.size() > 0){
			if(Hibernate.isInitialized(jobCodes.get(0))){
				LOG.info("=========== First Job Codes  is " + jobCodes.get(0).getCode());
			}
		} else {
			LOG.info("No Job Codes Passed");
		}
		
		if(payTypes != null && payTypes.size() > 0){
			if(Hibernate.isInitialized(payTypes.get(0))){
				LOG.info("=========== First Job Codes  is " + payTypes.get(0).getCode());
			}
		} else {
			LOG.info("No Pay Types Passed");
		}
		
		
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		
		
		
		// Leaf parameter rows with spread and forecast filters.
		List<AbstractStaffingHoursDataItem> gldis = getShortSessionParameterData(financialSets, entities, departments, jobCodes, payTypes, spreadMethods, forecastMethods);
		
		for(AbstractStaffingHoursDataItem gldi : gldis){
			LOG.info(" NEW PARAM gldi : " + gldi.getKey());
		}
		

		LOG.info("param results  Size is " + gldis.size());
		
		// Retrieve the related leaf values budget by budget and merge them
		// into the leaf parameters
		
		
		List<StaffingPayTypeHoursDataItem> lfList = new ArrayList<StaffingPayTypeHoursDataItem>();
		List<StaffingPayGroupHoursDataItem> grpList = new ArrayList<StaffingPayGroupHoursDataItem>();
		
		// Items are split by type; anything that is not a leaf is cast to a pay group.
		for(AbstractStaffingHoursDataItem ashdi : gldis){
			if(ashdi instanceof StaffingPayTypeHoursDataItem){
				lfList.add((StaffingPayTypeHoursDataItem) ashdi);
			} else {
				grpList.add((StaffingPayGroupHoursDataItem) ashdi);
			}
		}
		
		
		
		Set<StaffingPayTypeHoursItemValue> gldivs = new LinkedHashSet<StaffingPayTypeHoursItemValue>();

		// Values are read one financial set at a time because each set has its own data type and
		// period.
		for (FinancialSet fs : financialSets) {

			
			List<DataType> dataTypes = new ArrayList<DataType>();

			DataType dt = fs.getType();
			// The set's own start and end bound its values.
			AbsoluteTimeSelection ats= new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
			dataTypes.add(dt);
			
			List<StaffingPayTypeHoursItemValue> glValues = getShortSessionDataForReports(
					dataTypes, entities, departments, jobCodes, payTypeLeaves,ats 
					);
				gldivs.addAll(glValues);
		
			}
		
		LOG.info("Value results  Size is " + gldivs.size());
		
		// Values from all sets are bucketed together; the data type keeps the sets apart.
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<StaffingPayTypeHoursItemValue>>>>>> glMap = generateStaffingPayTypeHoursItemValueMap(new ArrayList<StaffingPayTypeHoursItemValue>(gldivs));


		// Attaches values to the leaves and appends items built for data sets to lfList.
		assembleValuesIntoParams(lfList, glMap, financialSets, fteDivsMap);
		
		
		


		LOG.info("param results  Size After Actual Merge is " + lfList.size());
		
		
		
		
				
		List<AbstractStaffingHoursDataItem> ashdiList = new ArrayList<AbstractStaffingHoursDataItem>();
		// Groups come first, then the leaves and any items built for data sets.
		ashdiList.addAll(grpList);
		ashdiList.addAll(lfList);
		
		return ashdiList;
				

	}

    /**
     * Long-session read path used by getData: parameter rows without values, then each set's
     * values at the given time increment, then assembly. FTE-wrapped items are unwrapped to their
     * hours item and placed in the leaf or group list by type.
     */
    private List<AbstractStaffingHoursDataItem> getDataFromParameters(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, boolean includeGroups, MeasureUnit timeIncrement, Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap) {

        // Input rejected by isNullable yields an empty list before any logging or query.
        if (isNullable(entities, departments, jobCodes, payTypes)) {
            return Collections.emptyList();
        }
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

        // Groups are expanded to all their leaves for the value query.
        List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

        // Divisors are set on these items inside getDataItemsNoItemVals.
        List<AbstractStaffingHoursDataItem> gldis = getDataItemsNoItemVals(financialSets, entities, departments, jobCodes, payTypes, includeGroups, timeIncrement);

        LOG.info("param results  Size is " + gldis.size());

        List<StaffingPayTypeHoursDataItem> lfList = new ArrayList<StaffingPayTypeHoursDataItem>();
        List<StaffingPayGroupHoursDataItem> grpList = new ArrayList<StaffingPayGroupHoursDataItem>();

        // Each item is routed to the leaf list or the group list, unwrapping FTE items first.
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

        // The LinkedHashSet drops values returned for more than one set while keeping their order.
        Set<StaffingPayTypeHoursItemValue> gldivs = new LinkedHashSet<StaffingPayTypeHoursItemValue>();

        for (FinancialSet fs : financialSets) {

            List<DataType> dataTypes = new ArrayList<DataType>();
            DataType dt = fs.getType();
            // Each set's own period bounds its values.
            AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
            dataTypes.add(dt);

            // The public getDataForReports filters by time increment, unlike the short-session
            // value query.
            List<StaffingPayTypeHoursItemValue> glValues = getDataForReports(dataTypes, entities, departments, jobCodes, payTypeLeaves, ats, timeIncrement);
            gldivs.addAll(glValues);

        }

        LOG.info("Value results  Size is " + gldivs.size());

        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<StaffingPayTypeHoursItemValue>>>>>> glMap = generateStaffingPayTypeHoursItemValueMap(new ArrayList<StaffingPayTypeHoursItemValue>(gldivs));
        assembleValuesIntoParams(lfList, glMap, financialSets, fteDivsMap);

        LOG.info("param results  Size After Actual Merge is " + lfList.size());

        List<AbstractStaffingHoursDataItem> ashdiList = new ArrayList<AbstractStaffingHoursDataItem>();
        // Groups come first, then leaves, including items built for data sets.
        ashdiList.addAll(grpList);
        ashdiList.addAll(lfList);
        return ashdiList;
    }

    /**
     * Splits the dimension map into its single dimension lists and delegates to the list based overload.
     */
    private List<AbstractStaffingHoursDataItem> getPagedDataFromParameters(Map<DimensionsEnum, List<DimensionInterface>> dimMaps, boolean includeGroups, MeasureUnit timeIncrement, Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap, FactDataDAO.SortOrder sortOrder, long startIdx, long batchSize, String ascDesc) {
        // Financial sets and entities are converted from the dimension lists to their types.
        List<FinancialSet> financialSets = DimensionInterfaceUtil.convert(dimMaps.get(DimensionsEnum.FINANCIAL_SET), FinancialSet.class);
        List<Entity> entities = DimensionInterfaceUtil.convert(dimMaps.get(DimensionsEnum.ENTITY), Entity.class);
        List<DimensionInterface> departments = (dimMaps.get(DimensionsEnum.DEPARTMENT));
        List<DimensionInterface> jobCodes = (dimMaps.get(DimensionsEnum.JOB_CODE));
        List<DimensionInterface> payTypes = (dimMaps.get(DimensionsEnum.PAY_TYPE));
        List<DimensionInterface> budgetProcess = (dimMaps.get(DimensionsEnum.BUDGET_PROCESS));
        return getPagedDataFromParameters(budgetProcess, financialSets, entities, departments, jobCodes, payTypes, includeGroups, timeIncrement, fteDivsMap, sortOrder, startIdx, batchSize, ascDesc);
    }

    /**
     * Paged read path: the page of parameter rows is chosen first, then values for the leaf pay
     * types, including the distributed leaves of any group, then assembly and FTE divisors.
     */
    private List<AbstractStaffingHoursDataItem> getPagedDataFromParameters(List<DimensionInterface> budgetProcess, List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, boolean includeGroups, MeasureUnit timeIncrement, Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap, FactDataDAO.SortOrder sortOrder, long startIdx, long batchSize, String ascDesc) {

        List<DimensionInterface> payTypeLeaves = null;
        // get the leaves for any groups and then add back the singletons
        List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypes);

        // if there were groups, extract leaves by looking at distributions for groups.
        if (payTypeGroups.size() > 0) {
            // Leaf pay types for the value query: the distributed leaves of any group, plus the
            // plain leaves.
            payTypeLeaves = extractPayTypesWithDistributions(payTypeGroups, budgetProcess);

        }
        else {
            // With no groups, this is the caller's payTypes list itself, which the addAll below
            // grows.
            payTypeLeaves = payTypes;
        }

        // add the pay types that are leaves themselves
        List<DimensionInterface> singleLeaves = DimensionInterfaceUtil.getLeaves(payTypes);
        // Plain leaves are added whether or not groups were present.
        payTypeLeaves.addAll(singleLeaves);

        // Items are paged here; the value query below reads a budget's values whole for them.
        List<AbstractStaffingHoursDataItem> gldis = getPagedParameterData(budgetProcess, financialSets, entities, departments, jobCodes, payTypes, includeGroups, timeIncrement, sortOrder, ascDesc, startIdx, batchSize, true, true);

        LOG.info("param results  Size is " + gldis.size());

        List<StaffingPayTypeHoursDataItem> lfList = new ArrayList<StaffingPayTypeHoursDataItem>();
        List<StaffingPayGroupHoursDataItem> grpList = new ArrayList<StaffingPayGroupHoursDataItem>();

        for (AbstractStaffingHoursDataItem ashdi : gldis) {
            if (ashdi instanceof StaffingPayTypeHoursDataItem) {
                lfList.add((StaffingPayTypeHoursDataItem) ashdi);
            }
            else if (ashdi instanceof FTEDataItem) {
                // An FTE wrapper is unwrapped to its hours item, cast to a leaf item.
                lfList.add((StaffingPayTypeHoursDataItem) ((FTEDataItem) ashdi).getHoursDataItem());
            }
            else {
                grpList.add((StaffingPayGroupHoursDataItem) ashdi);
            }
        }

        // The LinkedHashSet drops values returned for more than one set while keeping their order.
        Set<StaffingPayTypeHoursItemValue> gldivs = new LinkedHashSet<StaffingPayTypeHoursItemValue>();

        for (FinancialSet fs : financialSets) {

            List<DataType> dataTypes = new ArrayList<DataType>();
            DataType dt = fs.getType();
            AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
            dataTypes.add(dt);

            // A budget's values are read unpaged and merged into its page of parameter items,
            // which hold many value rows each. A data set has no parameter rows: its items are
            // built from its values, so only its value rows stay paged.
            List<StaffingPayTypeHoursItemValue> glValues = getPagedDataForReports(dataTypes, entities, departments, jobCodes, payTypeLeaves, ats, timeIncrement, sortOrder, ascDesc, fs.isDataSet() ? startIdx : -1, batchSize);
            gldivs.addAll(glValues);

        }
        LOG.info("Value results  Size is " + gldivs.size());

        // Values from all sets are bucketed together; the data type keeps the sets apart.
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<StaffingPayTypeHoursItemValue>>>>>> glMap = generateStaffingPayTypeHoursItemValueMap(new ArrayList<StaffingPayTypeHoursItemValue>(gldivs));
        assembleValuesIntoParams(lfList, glMap, financialSets, fteDivsMap);

        LOG.info("param results  Size After Actual Merge is " + lfList.size());

        List<AbstractStaffingHoursDataItem> ashdiList = new ArrayList<AbstractStaffingHoursDataItem>();
        ashdiList.addAll(grpList);
        ashdiList.addAll(lfList);

        // Divisors are set last, so items created for data sets receive them too.
        initializeFTEs(ashdiList, financialSets, timeIncrement);

        return ashdiList;
    }

    /**
     * Loads the pay type hour values matching the given filters and period, optionally sorted and paged.
     */
    private List<StaffingPayTypeHoursItemValue> getDataForReports(final List<DataType> dataTypes, final List entities, final List departments, final List jobCodes, final List payTypes, AbsoluteTimeSelection timeSelection, final MeasureUnit timeIncrement, final long startIndex, final long batchSize, final FactDataDAO.SortOrder orderDescriptor, final FactDataDAO.OrderBy ascDescFlag) {

        // Empty input yields an empty list; otherwise the filters are the same as in the public
        // report query, with optional sort and paging.
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();

        if (isNullable(entities, departments, jobCodes, payTypes)) {
            return Collections.emptyList();
        }

        final List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

        // The template runs the callback and returns its list.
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

                // Both period bounds are inclusive.
                sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");

                // The direction from OrderBy applies to the period key after the chosen column.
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
                    // The batch size is scaled by getValueBatchSize for the time increment.
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) getValueBatchSize(batchSize, timeIncrement));
                }

                List<StaffingPayTypeHoursItemValue> shlivs = query.list();

                // Repeated rows are dropped, keeping query order.
                return new ArrayList(new LinkedHashSet(shlivs));
            }
        });

        return shlivsList;
    }
	   
	
	
	/**
	 * query optimized to only include the parameter objects and the passed in time granularities.
	 */
	private List<AbstractStaffingHoursDataItem> getPagedDataItemsNoItemVals(
			final List<FinancialSet> financialSets,
			final List entities,
			final List<DimensionInterface> departments,
			final List<DimensionInterface> jobCodes,
			final List<DimensionInterface> payTypes,
			final boolean includeGroups,
			final MeasureUnit timeIncrement,
			final long startIndex,
			final long batchSize,
			final FactDataDAO.SortOrder orderDescriptor,
			final FactDataDAO.OrderBy ascDescFlag
	) {
		final List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		// Leaf pay types come from expanding every group, while group rows are looked up by the
		// groups in payTypes.
		final List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypes);
		
		
		// The template runs the callback and returns its list.
		return (List<AbstractStaffingHoursDataItem>)getHibernateTemplate().executeFind(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						sb.append(" from StaffingPayTypeHoursDataItemPerm g ");
						sb.append(" join fetch g.forecastMethod fm");
						sb.append(" join fetch fm.forecastMethodValues ");
						sb.append(" join fetch g.spreadMethod sm");
						sb.append(" join fetch g.budget b ");
						sb.append(" join fetch g.entity e ");
						
						
						// Every filter below follows the granularity condition.
						sb.append(" where g.timeGranularity = :timeGranularity  ");
						

						String inStatement = null;
						String resultHql = null;
						if (isFilterable(entities)) {
							sb.append(" and  ");
							inStatement = " e IN  (:entitys) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
							sb.append(resultHql);
						}

						if (isFilterable(jobCodes)) {
							sb.append(" and  ");
							inStatement = " g.jobId IN  (:jobcodes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(
									AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
							sb.append(resultHql);
						}
						
						if (isFilterable(payTypeLeaves)) {
							
							sb.append(" and  ");
							inStatement = " g.payId IN  (:payTypeLeaves) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(
									AbstractHibernateDao.convertToObjIdList(payTypeLeaves), inStatement, resultParamMap);
							sb.append(resultHql);
						}


						if (isFilterable(departments)) {
							sb.append(" and  ");
							inStatement = " g.departmentCodeId IN  (:departments) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(
									AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
							sb.append(resultHql);
						}

						if (isFilterable(financialSets)) {
							sb.append(" and  ");
							inStatement = " b IN  (:dataSets) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
							sb.append(resultHql);
						}

						if (orderDescriptor != null) {
							sb.append(" order by g.");
							sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
							sb.append(" ");
							sb.append(FactDataDAO.OrderBy.getOrderBy(ascDescFlag));
						}

						Query query = session.createQuery(sb.toString());
						
						query.setInteger("timeGranularity", timeIncrement.getId());
						
						// Only the leaf query is paged; the group query below loads every matching
						// group.
						if (startIndex>-1 && batchSize>-1) {
							query.setFirstResult((int) startIndex);
							query.setMaxResults((int) batchSize);
						}
						
						if (resultParamMap != null && !resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						
						List<AbstractStaffingHoursDataItem> leavesList = query.list();
						
						List<AbstractStaffingHoursDataItem> shLeavesList = new ArrayList<AbstractStaffingHoursDataItem>(new LinkedHashSet(leavesList));
						
						// Groups are read whenever requested, even if the selection holds none.
						if (includeGroups) {

							sb = new StringBuffer();
							resultParamMap = new HashMap<String, List>();

							initGroupQuery(entities, generateList(departments), generateList(jobCodes),
									generateList(payTypeGroups), sb, resultParamMap);

							sb.append(" and  ");
							inStatement = "b in ( :financialSets) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
							sb.append(resultHql);

							sb.append(" and ashdi.timeGranularity = :timeGranularity ");

							query = session.createQuery(sb.toString());
							if (resultParamMap != null && !resultParamMap.isEmpty()) {
								for (String param : resultParamMap.keySet()) {
									query.setParameterList(param, resultParamMap.get(param));
								}
							}
							query.setInteger("timeGranularity", timeIncrement.getId());
							
							List<AbstractStaffingHoursDataItem> listGroups = query.list();
							
							List<AbstractStaffingHoursDataItem> shGroupsList = new ArrayList<AbstractStaffingHoursDataItem>(new LinkedHashSet(listGroups));
							
							// Loaded leaves are attached to their groups before the groups join
							// the result.
							assembleChildrenForPayGroupHoursDataItems((List) shGroupsList, (List) shLeavesList);
							
							//So they can be handed back
							shLeavesList.addAll(shGroupsList);
							
						}
						
						List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
						Set<DimensionInterface> fSet = isFilterable(financialSets) ? new HashSet<DimensionInterface>(financialSets)
								: new HashSet<DimensionInterface>();
						dims.add(fSet);
						Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<DimensionInterface>(entities)
								: new HashSet<DimensionInterface>();
						dims.add(eSet);
						  
						Set<DimensionInterface> dSet = isFilterable(departments) ? new HashSet<DimensionInterface>(departments)
								: new HashSet<DimensionInterface>();
						dims.add(dSet);
						Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<DimensionInterface>(jobCodes)
								: new HashSet<DimensionInterface>();
						dims.add(jSet);
						 
						// Unlike the other loaders, the pay dims set holds only the requested pay
						// types, not the expanded leaves.
						Set<DimensionInterface> pSet = isFilterable(payTypes) ? new HashSet<DimensionInterface>(payTypes)
								: new HashSet<DimensionInterface>();
						dims.add(pSet);

						// Tracking-cache items within these dims are reconciled with the loaded
						// list.
						synchronizeResultSet(AbstractStaffingHoursDataItem.class, shLeavesList, dims);
						
						preInitializeForecastSpreadParameters(shLeavesList, timeIncrement);
						
						initializeSpreadHelper((List) shLeavesList);
						
						return shLeavesList;	

					}// end do in hibernate
				});
	}	

	/**
	 * Paged long-session read path: a page of parameter rows, then the values of each financial
	 * set paged with the same startIndex, batchSize and order, then assembly into leaves and data
	 * set items.
	 */
	@SuppressWarnings("unchecked")
	private List<AbstractStaffingHoursDataItem> getDataFromParameters(
			final List<DimensionInterface> budgetProcess,
			final List<FinancialSet> financialSets, 
			final List entities, 
			final List<DimensionInterface> departments, 
			final List<DimensionInterface> jobCodes, 
			final List<DimensionInterface> payTypes,
			final boolean includeGroups,
			final MeasureUnit timeIncrement,
			final Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap,
			final long startIndex,
			final long batchSize,
			final FactDataDAO.SortOrder orderDescriptor,
			final FactDataDAO.OrderBy ascDescFlag
	) {

		
		
		
		//All leaf/Distribution pay types
		List<DimensionInterface> payTypeLeaves = null;
		// The groups in the selection decide how leaf pay types are found for the value query.
		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypes);
		if (payTypeGroups.size() > 0) {
			payTypeLeaves = extractPayTypesWithDistributions(payTypeGroups, budgetProcess);
		} else {
			//Note, here we may get a leaf item or else one that does not have a distribution.
			payTypeLeaves = payTypes;
		}
		//Single leaf pay types are always included as well
		List<DimensionInterface> singleLeaves = DimensionInterfaceUtil.getLeaves(payTypes);
		// With no groups, payTypeLeaves is the payTypes list itself, so this also grows payTypes.
		payTypeLeaves.addAll(singleLeaves);
		
		// The parameter page is read with all pay type groups expanded to their leaves.
		List<AbstractStaffingHoursDataItem> staffingHoursDataItems = getPagedDataItemsNoItemVals(financialSets, entities, departments, jobCodes, payTypes, includeGroups, 
				timeIncrement, startIndex, batchSize, orderDescriptor, ascDescFlag);

		LOG.info("param results  Size is " + staffingHoursDataItems.size() );
		List<StaffingPayTypeHoursDataItem> lfList =  new ArrayList<StaffingPayTypeHoursDataItem>();
		List<StaffingPayGroupHoursDataItem> grpList =  new ArrayList<StaffingPayGroupHoursDataItem>();
		// Anything that is not a leaf is cast to a pay group.
		for (AbstractStaffingHoursDataItem ashdi : staffingHoursDataItems) {
			if (ashdi instanceof StaffingPayTypeHoursDataItem) {
				lfList.add((StaffingPayTypeHoursDataItem)ashdi);
			} else {
				grpList.add((StaffingPayGroupHoursDataItem) ashdi);
			}
		}
		
		// The LinkedHashSet drops values returned for more than one set while keeping their order.
		Set<StaffingPayTypeHoursItemValue> gldivs = new LinkedHashSet<StaffingPayTypeHoursItemValue>();
		//One data type at a time.
		for (FinancialSet fs : financialSets) {
			// Each set's own data type and period select its values.
			List<DataType> dataTypes = new ArrayList<DataType>();
			DataType dt = fs.getType();
			AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
			dataTypes.add(dt);
			// The same startIndex and batchSize slice both the parameter page and each set's value
			// rows.
			List<StaffingPayTypeHoursItemValue> glValues = getDataForReports(dataTypes, entities, departments, jobCodes, 
					payTypeLeaves, ats, timeIncrement, startIndex, batchSize, orderDescriptor, ascDescFlag);
			gldivs.addAll(glValues);
		}
		LOG.info("Value results  Size is " + gldivs.size() );
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<StaffingPayTypeHoursItemValue>>>>>> glMap = generateStaffingPayTypeHoursItemValueMap(new ArrayList<StaffingPayTypeHoursItemValue>(gldivs));   
		
		// Attaches values to the page's leaves and appends items built for data sets.
		assembleValuesIntoParams(lfList, glMap, financialSets, fteDivsMap );
		
		LOG.info("param results  Size After Actual Merge is " + lfList.size());
		List<AbstractStaffingHoursDataItem> ashdiList = new ArrayList<AbstractStaffingHoursDataItem>();
		ashdiList.addAll(grpList);
		ashdiList.addAll(lfList);
		return ashdiList;
	}
	
	/**
	 * Loads non-monthly values of one data type for the entities and departments between the
	 * earliest and latest pay period. For periods on 7, 14 and 28 January the range is 7 to 28
	 * January inclusive, and it includes values dated between the listed dates.
	 */
	@Override
	public List<StaffingPayTypeHoursItemValue> getShortSessionDataForPayPeriods(
			final DataType dataType,
			final List<Entity> entities, 
			final List<DepartmentCode> departments, 
			final List<Date> payPeriods
	) {
		// need pay periods
		if (!isFilterable(payPeriods)) {
			// Pay periods are checked first; an empty or missing list raises
			// UnsupportedOperationException before the other inputs are looked at.
			throw new UnsupportedOperationException("Need to Pass In Pay Periods ");
		}
		
		// Input rejected by isNullable yields an empty list.
		if (isNullable(entities, departments, payPeriods)) {
			return Collections.EMPTY_LIST;
		}
		
		// The TreeSet sorts and removes repeated dates.
		List<Date> sortedPayPeriods = new ArrayList<Date>(new TreeSet<Date>(payPeriods));
		
		// First and last of the sorted dates bound the query.
		final Date startDate = sortedPayPeriods.get(0);
		final Date endDate = sortedPayPeriods.get(sortedPayPeriods.size() -1);
		 
		return (List<StaffingPayTypeHoursItemValue>) getHibernateTemplate().executeFind(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						Map<String, List> resultParamMap = new HashMap<String, List>();

						final StringBuffer sb = new StringBuffer();
						
						sb.append(" from StaffingPayTypeHoursItemValuePerm shliv ");
						sb.append(" join fetch shliv.dataType dt ");
						sb.append(" join fetch shliv.entity e ");
						// The != excludes monthly rows; the value bound below is the MONTH id.
						sb.append(" where shliv.timeGranularity != :timeIncrement ");
						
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
							resultHql = HibernateQueryUtil.splitBigInStatement(
									AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
							sb.append(resultHql);
						}
						
						// The data type is compared as a mapped object.
						sb.append(" and  dt = :dataType ");
						sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");
						// Job codes and pay types are not filtered, but they order the result.
						sb.append(" order by e, shliv.departmentCodeId, shliv.jobId, shliv.payId, shliv.periodValue ");

						Query query = session.createQuery(sb.toString());

						if (resultParamMap != null && !resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						query.setInteger("timeIncrement", MeasureUnit.MONTH.getId());
						// setEntity binds the data type object.
						query.setEntity("dataType", dataType);
						query.setDate("startingDate", startDate);
						query.setDate("endingDate", endDate);
						List<StaffingPayTypeHoursItemValue> shlivs = query.list(); 
						// Repeated rows are dropped, keeping query order.
						return new ArrayList<StaffingPayTypeHoursItemValue>(new LinkedHashSet( shlivs ) );
					}
			});
	}
	
	/**
	 * Delegates with no user id, so created values get a null lastUpdatedBy.
	 */
	@Override
	public List<StaffingPayTypeHoursItemValue> getAndCreateShortSessionValueData(
			FinancialSet dataSet, 
			List<DimensionInterface[]> dimensionCombinations, 
			MeasureUnit timeIncrement
	) {
		return getAndCreateShortSessionValueData(dataSet, dimensionCombinations, timeIncrement, null);
	}
	
	/**
	 * Saves each value under the value mapping; the tracking cache is not involved.
	 */
	@Override
	public void saveOrUpdateShortSessionValues(
			List<StaffingPayTypeHoursItemValue> staffingPayTypeHoursItemValues
	) {
		for (StaffingPayTypeHoursItemValue staffingPayTypeHoursItemValue : staffingPayTypeHoursItemValues) {
			getHibernateTemplate().saveOrUpdate("StaffingPayTypeHoursItemValuePerm", staffingPayTypeHoursItemValue);
		}
	}
	
	/**
	 * Computes each leaf pay type's share of all selected pay types' hours in the period. The
	 * numerator query scales by 100, so 30 hours of a 120-hour total give 3000 / 120 = 25 percent.
	 * Any missing dimension list gives an empty map; null dates or an empty pay type selection
	 * raise IllegalArgumentException.
	 */
	@Override
	public Map<List<DimensionInterface>, AbstractPercentage> calculateDistributionPercent(
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, 
			Date startMonth, Date endMonth, 
			List<DimensionInterface> allSelectedPayTyp,
			MeasureUnit timeIncrement) {
		
		// Both dates are required because they bound every sum.
		if (startMonth == null || endMonth == null) {
			throw new IllegalArgumentException("Dates cannot be null!");
		}
		if (allSelectedPayTyp == null || allSelectedPayTyp.isEmpty()) {
			throw new IllegalArgumentException("All selected pay types must be included!");
		}
		
		Map<List<DimensionInterface>, AbstractPercentage> retMap = new HashMap<List<DimensionInterface>, AbstractPercentage>();
		
		List<DimensionInterface> finSet = 
			dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.JOB_CODE));

		// The pay types in dimsMap are expanded to leaves for the numerators, while
		// allSelectedPayTyp is used as given for the denominator.
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.PAY_TYPE));
		
		// All five lists must be filterable; otherwise the empty map is returned.
		if (isFilterable(finSet) && isFilterable(entities) && isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves)) {
			
			// Values are keyed by data type, so each financial set contributes its type.
			List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();
			for (DimensionInterface dimensionInterface : finSet) {
				dataTypes.add(((FinancialSet)dimensionInterface).getType());
			}
			// The denominator is one sum over every selected pay type; it is null when no value
			// rows match.
			BigDecimal denominator = getSumOfHoursOverAllSelectedPayTypes(dataTypes, entities, departments, jobCodes, allSelectedPayTyp, startMonth, endMonth, timeIncrement);
			List<Object[]> summedHrsByPayType = getSumOfHoursForEachPayType(dataTypes,entities, departments, jobCodes, payTypeLeaves, startMonth, endMonth, timeIncrement);
			// Numerator rows are grouped per data type as well, so with several financial sets a
			// later row for the same coordinate replaces an earlier one in the map.
			retMap = calculateDistributionForEachPayType(summedHrsByPayType, denominator, retMap);

		}
		
		return retMap;
	}
	
	/**
	 * Computes pay type shares within each job code from history and reports which entity,
	 * department and job code combinations had history. Group selections use the distributed
	 * leaves of the current budget process. noHistoryDimensions and historyDimensions are filled
	 * with "entity-department-job" keys.
	 */
	@Override
	public Map<List<DimensionInterface>, AbstractPercentage> calculateDistPercentFromHistory(
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, 
			Date startMonth, 
			Date endMonth,
			MeasureUnit timeIncrement, 
			Set<String> noHistoryDimensions, 
			Set<String> historyDimensions) {
		
		if (startMonth == null || endMonth == null) {
			throw new IllegalArgumentException("Dates cannot be null!");
		}
		
		Map<List<DimensionInterface>, AbstractPercentage> retMap = new HashMap<List<DimensionInterface>, AbstractPercentage>();
		
		List<DimensionInterface> finSet = 
			dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.JOB_CODE));

		List<DimensionInterface> payTypeLeaves;
		// Groups trigger the distribution lookup; without groups, the selected pay types are used
		// as they are.
		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(dimsMap.get(DimensionsEnum.PAY_TYPE));
		if (payTypeGroups.size() > 0) {
			payTypeLeaves = extractPayTypesWithDistributions(payTypeGroups, DimensionUtil.getList(DimensionInterfaceUtil.getCurrentBudgetProcess()));
		} else {
			payTypeLeaves = dimsMap.get(DimensionsEnum.PAY_TYPE);
		}
		
		// All five lists must be filterable; otherwise the empty map is returned and the output
		// sets are left untouched.
		if (isFilterable(finSet) && isFilterable(entities) && isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves)) {
			
			List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();
			for (DimensionInterface dimensionInterface : finSet) {
				dataTypes.add(((FinancialSet)dimensionInterface).getType());
			}
			Map<String, BigDecimal> sumForJobCodeMap = getSumOfHoursForJobCode(dataTypes, entities, departments, 
					jobCodes, payTypeLeaves, startMonth, endMonth, timeIncrement);
			// No job code totals means no history at all, and the output sets are left untouched.
			if (sumForJobCodeMap == null || sumForJobCodeMap.isEmpty()) {
				return retMap;
			}
			List<Object[]> summedHrsByPayType = getSumOfHoursForEachPayType(dataTypes,entities, departments, jobCodes, 
					payTypeLeaves, startMonth, endMonth,timeIncrement);
			//This is what we use as the basis for spreading
			retMap = calculatePayTypePercent(sumForJobCodeMap, summedHrsByPayType);
			
			//Now determine where percentage was not calculable.
			for (DimensionInterface ent : entities) {
				for (DimensionInterface dept : departments) {
					for (DimensionInterface job : jobCodes) {
						// Keys use the same "entity-department-job" id format as
						// getSumOfHoursForJobCode, e.g. "7-12-30".
						StringBuilder idKey  = new StringBuilder();
						idKey.append(((BaseObject)ent).getObjectId().longValue()).append("-");
						idKey.append(((BaseObject)dept).getObjectId().longValue()).append("-");
						idKey.append(((BaseObject)job).getObjectId().longValue());
						if (sumForJobCodeMap.get(idKey.toString()) == null) {
							noHistoryDimensions.add(idKey.toString());
						} 	
					}
				}
			}
			// Every key that has a total counts as having history.
			historyDimensions.addAll(sumForJobCodeMap.keySet());
			
		}
		
		return retMap;
	}


    /**
     * Turns per pay type sums into shares of the job code total, converted with
     * AbstractPercentage.toLongBits at precision 3, then lets adjustPercent make each job code's
     * shares add up to 100. With rows of 3000 and 9000 (hours scaled by 100) and a job total of
     * 120, the shares are 25 and 75.
     */
    private Map<List<DimensionInterface>, AbstractPercentage> calculatePayTypePercent( Map<String, BigDecimal> sumForJobCodeMap, List<Object[]> summedHrsByPayType){
        Map<List<DimensionInterface>, AbstractPercentage> retMap  = null;
        StringBuilder idKey = null;
        Map<Long, Map<Long, Map<Long, Map<Long, Long>>>> ptPercentMap = new HashMap<Long, Map<Long, Map<Long, Map<Long, Long>>>>();
        for(Object[] objects : summedHrsByPayType){
            if (objects==null){
                continue;
            }
            List<Long> entities = new ArrayList<Long>();

            //#1 - get keys for the basic sumMap
            idKey = new StringBuilder();
            // Native SQL ids come back as BigDecimal, in the select's column order.
            BigDecimal entityId=(BigDecimal)objects[0];
            BigDecimal departmentId=(BigDecimal)objects[1];
            BigDecimal jobCodeId=(BigDecimal)objects[2];
            BigDecimal payTypeId=(BigDecimal)objects[3];

            // BigDecimal ids print without a fraction here, so the key matches the one built from
            // the job code totals.
            idKey.append(entityId).append("-")
                    .append(departmentId)
                    .append("-").append(jobCodeId);
            // Rows whose job code has no total, including totals dropped as zero, are skipped.
            BigDecimal sumForJobCode = sumForJobCodeMap.get(idKey.toString());

            if (sumForJobCode==null){
                continue;
            }

            // The pay type sum, already multiplied by 100.
            BigDecimal sumHrsByPayType = (BigDecimal) objects[4];


            //#2 - get keys for local pt map and build up map structure for percentages
            Map<Long, Map<Long, Map<Long, Long>>> subEntMap = ptPercentMap.get(entityId.longValue());
            if (subEntMap==null){
                subEntMap = new HashMap<Long, Map<Long, Map<Long, Long>>>();
                ptPercentMap.put(entityId.longValue(), subEntMap);
            }
            Map<Long, Map<Long, Long>> subdeptMap = subEntMap.get(departmentId.longValue());
            if (subdeptMap ==null){
                subdeptMap = new HashMap<Long, Map<Long,Long>>();
                subEntMap.put(departmentId.longValue(), subdeptMap);
            }
            Map<Long, Long> subjobMap = subdeptMap.get(jobCodeId.longValue());
            if (subjobMap == null){
                subjobMap = new HashMap<Long,Long>();
                subdeptMap.put(jobCodeId.longValue(), subjobMap);
            }

            Long result = 0l;
            if (sumHrsByPayType!=null && sumForJobCode!=null){
                // The share in percent: the scaled pay type hours over the job code's unscaled
                // total.
                result = AbstractPercentage.toLongBits(3, sumHrsByPayType.doubleValue()/sumForJobCode.doubleValue());
            }
            // A zero share is not stored, so that pay type gets no entry.
            if (result!=0l){ //zero shares are not stored
                subjobMap.put(payTypeId.longValue(), result);
            }
        }

        retMap = new HashMap<List<DimensionInterface>, AbstractPercentage>();
        // Pay type objects resolved by adjustPercent are cached here across all job codes.
        Map<Long, DimensionInterface> ptMap = new HashMap<Long, DimensionInterface>();
        // The id tree is turned back into dimension coordinates: entity, department, job code.
        for(Long entityId : ptPercentMap.keySet()){
            Map<Long, Map<Long, Map<Long, Long>>> subEntMap = ptPercentMap.get(entityId);
            DimensionInterface ent = (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(entityId, DimensionsEnum.ENTITY);
            for(Long departmentId : subEntMap.keySet()){
                Map<Long, Map<Long, Long>> subdeptMap = subEntMap.get(departmentId);
                DimensionInterface dept = (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(departmentId, DimensionsEnum.DEPARTMENT);
                for(Long jobCodeId : subdeptMap.keySet()){
                    Map<Long, Long> subjobMap = subdeptMap.get(jobCodeId);
                    if (subjobMap==null||subjobMap.isEmpty()){
                        continue; //no pay type shares for this job code, skip
                    }
                    List<DimensionInterface> coords = new ArrayList<DimensionInterface>();
                    coords.add(ent);
                    coords.add(dept);
                    coords.add((DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(jobCodeId, DimensionsEnum.JOB_CODE));
                    // adjustPercent appends the pay type to these coordinates and rounds the
                    // shares.
                    Map<List<DimensionInterface>, AbstractPercentage> subResult = adjustPercent(subjobMap, coords, ptMap);
                    if (subResult != null){
                        retMap.putAll(subResult);
                    }
                }
            }
        }
        return retMap;
    }


    /**
     * One share per row: the row's hours (already scaled by 100) over the denominator, or a
     * null-valued percentage when either is null. The coordinate list is entity, department, job
     * code, pay type, resolved through the long session.
     */
    private Map<List<DimensionInterface>, AbstractPercentage> calculateDistributionForEachPayType(List<Object[]> summedHrsByPayType, BigDecimal denominator,
                                                                                                  Map<List<DimensionInterface>, AbstractPercentage> retMap) {
        for (Object[] objects : summedHrsByPayType) {
            List<DimensionInterface> coords = new ArrayList<>();
            BigDecimal entityId=(BigDecimal)objects[0];
            coords.add( (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(Long.valueOf(entityId.longValue()), DimensionsEnum.ENTITY));
            BigDecimal departmentId=(BigDecimal)objects[1];
            coords.add( (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(Long.valueOf(departmentId.longValue()), DimensionsEnum.DEPARTMENT));
            BigDecimal jobCodeId=(BigDecimal)objects[2];
            coords.add( (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(Long.valueOf(jobCodeId.longValue()), DimensionsEnum.JOB_CODE));
            BigDecimal payTypeId=(BigDecimal)objects[3];
            coords.add( (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(Long.valueOf(payTypeId.longValue()), DimensionsEnum.PAY_TYPE));
            BigDecimal sumHrsByPayType = (BigDecimal) objects[4];
            double result = 0d;
            // Starts as a null-valued percentage, kept when either operand is missing.
            AbstractPercentage ap = Percentage.create((Double)null, 8);

            if (sumHrsByPayType!=null && denominator!=null){
                // Double division; the result is stored at precision 8.
                result = sumHrsByPayType.doubleValue()/denominator.doubleValue();
                ap = Percentage.create(Double.valueOf(result), 8);
            }

            retMap.put(coords, ap);
        }
        return retMap;
    }


    /**
     * Sums hours per entity, department, job code, pay type and data type in the period,
     * multiplied by 100 and clamped at 0 by greatest. Columns come back as entity, department, job
     * code, pay type, sum. Empty input gives an empty list.
     */
    private List<Object[]> getSumOfHoursForEachPayType(List<DimensionInterface> dataTypes,
                                                       List<DimensionInterface> entities,
                                                       List<DimensionInterface> departments,
                                                       List<DimensionInterface> jobCodes,
                                                       List<DimensionInterface> payTypeLeaves,
                                                       Date startMonth,
                                                       Date endMonth,
                                                       MeasureUnit timeIncrement){


        Map<String, List> resultParamMap = new HashMap<>();
        String inStatement = null;
        String resultHql = null;
        Session shortSession=null;
        List<Object[]> result = null;

        if (isNullable(dataTypes, entities, departments, jobCodes, payTypeLeaves)) {
            return Collections.EMPTY_LIST;
        }
        try {
            shortSession =  super.getNewSession();
            StringBuffer sb = new StringBuffer();

            sb.append(" SELECT ");
            // The column positions are the ones read by calculatePayTypePercent and
            // calculateDistributionForEachPayType.
            sb.append("   h.entity_id, ")
                    .append("   h.department_id, ")
                    .append("   h.job_code_id, ")
                    .append("   h.pay_type_id, ")
                    .append("   greatest((sum(h.Total_Hours)*100),0) AS sum_hrs ");
            sb.append(" FROM ");
            sb.append("  staffing_hours_data_item_value h ");
            sb.append(" WHERE h.period_value >= :startDate ");
            sb.append(" AND h.period_value <= :endDate  ");
            sb.append(" AND h.time_increment = :timeIncrement  ");

            if (isFilterable(dataTypes)) {
                sb.append(" AND  ");
                inStatement = " h.data_type_id IN   (:datatypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(entities)) {
                sb.append(" AND  ");
                inStatement = " h.entity_id IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entities,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departments)) {
                sb.append(" AND  ");
                inStatement = " h.department_id IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(jobCodes)) {
                sb.append(" AND  ");
                inStatement = " h.job_code_id IN  (:jobCodes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(payTypeLeaves)) {
                sb.append(" AND  ");
                inStatement = " h.pay_type_id IN  (:payTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            sb.append("GROUP BY ");
            // Grouping includes the data type, so each type gives its own row per pay type.
            sb.append(" h.job_code_id,h.department_id, h.entity_id,h.pay_type_id, h.data_type_id ");

            // Native SQL on a short session, closed in finally.
            Query qry = shortSession.createSQLQuery(sb.toString());
            qry.setDate("startDate", startMonth);
            qry.setDate("endDate",   endMonth );
            qry.setInteger("timeIncrement", timeIncrement.getId());


            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    qry.setParameterList(param, resultParamMap.get(param));
                }
            }
            result = (List<Object[]>) qry.list();
        }catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(e);
        }finally {
            if (shortSession!=null){
                shortSession.close();
            }
        }

        return result;
    }



    /**
     * Returns a single sum of hours over all the given dimensions and pay types in the period. SQL
     * SUM over no rows gives null, which is returned as is.
     */
    private BigDecimal getSumOfHoursOverAllSelectedPayTypes(List<DimensionInterface> dataTypes,
                                                            List<DimensionInterface> entities,
                                                            List<DimensionInterface> departments,
                                                            List<DimensionInterface> jobCodes,
                                                            List<DimensionInterface> allSelectedPayTyp,
                                                            Date startMonth, Date endMonth,
                                                            MeasureUnit timeIncrement){

        Map<String, List> resultParamMap = new HashMap<>();
        String inStatement = null;
        String resultHql = null;
        BigDecimal result = null;
        Session shortSession=null;

        if (isNullable(dataTypes, entities, departments, jobCodes, allSelectedPayTyp)) {
            return null;
        }
        try {
            shortSession =  super.getNewSession();
            StringBuffer sb = new StringBuffer();

            sb.append(" SELECT ");
            // Unscaled, so it pairs with the ×100 numerators to give percents.
            sb.append("  sum(h.Total_Hours) AS sum_hrs ");
            sb.append(" FROM ");
            sb.append("  staffing_hours_data_item_value h ");
            sb.append(" WHERE h.period_value >= :startDate ");
            sb.append(" AND h.period_value <= :endDate  ");
            sb.append(" AND h.time_increment = :timeIncrement  ");


            if (isFilterable(dataTypes)) {
                sb.append(" AND  ");
                inStatement = " h.data_type_id IN   (:datatypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(entities)) {
                sb.append(" AND  ");
                inStatement = " h.entity_id IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entities,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departments)) {
                sb.append(" AND  ");
                inStatement = " h.department_id IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(jobCodes)) {
                sb.append(" AND  ");
                inStatement = " h.job_code_id IN  (:jobCodes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(allSelectedPayTyp)) {
                sb.append(" AND  ");
                inStatement = " h.pay_type_id IN  (:payTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(allSelectedPayTyp, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            Query qry = shortSession.createSQLQuery(sb.toString());
            qry.setDate("startDate", startMonth);
            qry.setDate("endDate", endMonth);
            qry.setInteger("timeIncrement", timeIncrement.getId());

            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    qry.setParameterList(param, resultParamMap.get(param));
                }
            }
            // uniqueResult yields the one aggregate row.
            result = (BigDecimal) qry.uniqueResult();
        }catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(e);
        }finally {
            if (shortSession!=null){
                shortSession.close();
            }
        }

        return result;

    }

    /**
     * Totals hours per entity, department and job code. The inner query sums each pay type and
     * data type with nulls as 0 and keeps only non-negative sums, so a pay type with net negative
     * hours does not reduce the total. Keys are "entity-department-job"; null input gives null.
     */
    private Map<String, BigDecimal> getSumOfHoursForJobCode(List<DimensionInterface> dataTypes,
                                                            List<DimensionInterface> entities,
                                                            List<DimensionInterface> departments,
                                                            List<DimensionInterface> jobCodes,
                                                            List<DimensionInterface> allSelectedPayTyp,
                                                            Date startMonth,
                                                            Date endMonth,
                                                            MeasureUnit timeIncrement){

        Map<String, List> resultParamMap = new HashMap<>();
        String inStatement = null;
        String resultHql = null;
        List<Object[]> result = null;
        Map<String, BigDecimal> resultMap = new HashMap<String, BigDecimal>();
        Session shortSession=null;

        if (isNullable(dataTypes, entities, departments, jobCodes, allSelectedPayTyp)) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        try {
            shortSession =  super.getNewSession();
            sb.append(" SELECT ");
            // The outer query adds up the inner per pay type sums for each job code.
            sb.append("   ph.entity_id, ")
                    .append("   ph.department_id, ")
                    .append("   ph.job_code_id, ")
                    .append("   sum(ph.total_hour) AS sum_hrs FROM (");
            sb.append(" SELECT ");
            // nvl counts missing hours as 0 in the inner sum.
            sb.append("  h.job_code_id, h.department_id, h.entity_id, h.pay_type_id, h.data_type_id, sum(nvl(h.Total_Hours,0)) as total_hour ");
            sb.append(" FROM ");
            sb.append("  staffing_hours_data_item_value h ");
            sb.append(" WHERE h.period_value >= :startDate ");
            sb.append(" AND h.period_value <= :endDate  ");
            sb.append(" AND h.time_increment = :timeIncrement  ");


            if (isFilterable(dataTypes)) {
                sb.append(" AND  ");
                inStatement = " h.data_type_id IN   (:datatypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(entities)) {
                sb.append(" AND  ");
                inStatement = " h.entity_id IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entities,inStatement,resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departments)) {
                sb.append(" AND  ");
                inStatement = " h.department_id IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(jobCodes)) {
                sb.append(" AND  ");
                inStatement = " h.job_code_id IN  (:jobCodes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(allSelectedPayTyp)) {
                sb.append(" AND  ");
                inStatement = " h.pay_type_id IN  (:payTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(allSelectedPayTyp, inStatement, resultParamMap);
                sb.append( resultHql );
            }

            sb.append(" group by h.job_code_id,h.department_id, h.entity_id,h.pay_type_id, h.data_type_id ) ph");
            // Negative inner sums are dropped before the outer sum.
            sb.append(" where ph.total_hour >= 0 ");
            sb.append("GROUP BY ");
            sb.append("  ph.entity_id, ph.department_id, ph.job_code_id ");


            Query qry = shortSession.createSQLQuery(sb.toString());
            qry.setDate("startDate", startMonth);
            qry.setDate("endDate", endMonth);
            qry.setInteger("timeIncrement", timeIncrement.getId());


            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    qry.setParameterList(param, resultParamMap.get(param));
                }
            }

            result = (List<Object[]>) qry.list();

            // Rows are turned into map entries keyed by the three ids.
            for(Object[] args : result){
                if (args==null){
                    continue;
                }
                BigDecimal ent=(BigDecimal)args[0];
                BigDecimal dept=(BigDecimal)args[1];
                BigDecimal job=(BigDecimal)args[2];
                BigDecimal sum=(BigDecimal)args[3];
                // longValue truncates, so any total under one hour, e.g. 0.5, is treated as zero
                // and skipped, as well as an exact zero.
                if (sum==null || Math.abs(sum.longValue()-0l)<1e-8){
                    continue;
                }
                StringBuilder strKeys = new StringBuilder();
                // The same key format is rebuilt by calculatePayTypePercent and
                // calculateDistPercentFromHistory.
                strKeys.append(ent).append("-").append(dept).append("-").append(job);
                resultMap.put(strKeys.toString(), sum);
            }
        }catch (HibernateException e) {
            // The query text is logged with the error.
            LOG.error("err query: "+sb.toString()+"\n", e);
            AllianceExceptionHelper.logAndThrowAllianceException(e);
        }finally {
            if (shortSession!=null){
                shortSession.close();
            }
        }

        return resultMap;
    }

    /**
     * Loads the stored values for the given dimension combinations and creates twelve monthly
     * placeholder values for every combination that has none.
     *
     * @param dataSet
     * @param dimensionCombinations
     * @param timeIncrement
     * @param applicationUserId
     */
    @Override
    public List<StaffingPayTypeHoursItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Long applicationUserId){

        if (!isFilterable(dimensionCombinations))
            return new ArrayList<StaffingPayTypeHoursItemValue>();

        List<StaffingPayTypeHoursItemValue> retList = new ArrayList<StaffingPayTypeHoursItemValue>();
        List<Long> valueObjectIds = new ArrayList<Long>();
        // Combinations are sent in batches of 900. For 2000 combinations the batches are 0-899,
        // 900-1799 and 1800-1999; exactly 900 go in one batch through the else branch.
        int fromIndex=0;
        boolean exitCondition = false;
        // query the object ids in batches of 900 combinations
        while(!exitCondition){
            // toIndex is inclusive; subList takes toIndex + 1 as its exclusive end.
            int toIndex = fromIndex+899;
            LOG.info("From Index is " + fromIndex);
            LOG.info("To Index is " + toIndex);
            List<Long> tempValueObjectIds= null;
            // The period bounds come from the data set.
            if (toIndex<dimensionCombinations.size()-1){
                tempValueObjectIds = getObjectIdsForValues(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, toIndex+1)), timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
                fromIndex = toIndex + 1;
            }else{
                tempValueObjectIds = getObjectIdsForValues(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, dimensionCombinations.size())), timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
                exitCondition = true;
            }
            valueObjectIds.addAll(tempValueObjectIds);
        }
        LOG.info(" Count of Value ObjectIds is " + valueObjectIds.size());
        // Values are loaded by the object ids collected above.
        List<StaffingPayTypeHoursItemValue> shdivs = getShortSessionDataForReports(valueObjectIds);

        LOG.info("Value results  Size is " + shdivs.size());

        // Values bucketed by coordinate and data type for the lookups below.
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<StaffingPayTypeHoursItemValue>>>>>> hrsLeavesMap = generateStaffingPayTypeHoursItemValueMap(new ArrayList<StaffingPayTypeHoursItemValue>(shdivs));

        for(DimensionInterface [] dimCombo : dimensionCombinations){

            // Combinations here have five elements, the fifth cast to DataType. A coordinate with
            // no stored values under that data type gets placeholders.
            Entity e = (Entity)dimCombo[0];
            DepartmentCode dc = (DepartmentCode)dimCombo[1];
            JobCode jc = (JobCode)dimCombo[2];
            PayType pt = (PayType)dimCombo[3];
            DataType dt = (DataType)dimCombo[4];
            //look up the stored values for this entity / department / job code / pay type / data type
            List<StaffingPayTypeHoursItemValue> gldi = null;
            // Each level is checked, so a coordinate missing at any depth counts as having no
            // values.
            if(hrsLeavesMap.get(e)!=null && hrsLeavesMap.get(e).get(dc)!=null && hrsLeavesMap.get(e).get(dc).get(jc)!=null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt)!=null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(dt)!=null)
                gldi = hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(dt);
            else
                gldi = null;
            if (gldi==null){
                // Twelve monthly values from the data set's starting month, whatever its period
                // length, carrying the data set's own type, the audit user and the current time.
                Date currentMonthDate = dataSet.getStartingMonth();
                for(int idx=0;idx<12;idx++){
                    StaffingPayTypeHoursItemValue sphval = new StaffingPayTypeHoursItemValue();
                    sphval.setEntity(e);
                    sphval.setDepartmentCode(dc);
                    sphval.setJob(jc);
                    sphval.setPay(pt);
                    sphval.setDataType(dataSet.getType());
                    sphval.setPeriodValue(currentMonthDate);
                    sphval.setTimeIncrement(timeIncrement);
                    sphval.setLastUpdatedBy(applicationUserId);
                    sphval.setLastUpdateDate(new Date());

                    // Each placeholder moves the month forward by one.
                    currentMonthDate = DateUtil.nextMonth(currentMonthDate);
                    retList.add(sphval);
                }
            }else{
                retList.addAll(gldi);
            }

        }


        return retList;
    }
	

	/**
	 * For each pay type group, and each entity, department, job code and budget in the detail map,
	 * builds a synthetic group from the items whose pay code is a leaf of the group. This is
	 * skipped when that cell already has a stored item for the group.
	 */
	private List<AbstractStaffingHoursDataItem> assembleSyntheticGroupHoursDataItemList(List<DimensionInterface> payTypeGroups, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> detailMap) {
		
		List<AbstractStaffingHoursDataItem> sdiList = new ArrayList<AbstractStaffingHoursDataItem>();
		
		Set<DimensionInterface> payTypeLeavesSet = null;
		for (DimensionInterface item : payTypeGroups) {
			
			PayTypeCodeGroup ptcg = (PayTypeCodeGroup) item;
			
			// The group's last descendants decide which items can be its children.
			List<DimensionInterface> payTypeLeaves = ptcg.getLastDescendents();
			payTypeLeavesSet = new LinkedHashSet<DimensionInterface>(payTypeLeaves);
			
			// Walks every cell of the detail map for each group.
			for (Entity e : detailMap.keySet()) {
				
				for (DepartmentCode dc : detailMap.get(e).keySet()) {
					
					for (JobCode jc : detailMap.get(e).get(dc).keySet()) {
						
						for (FinancialSet fs : detailMap.get(e).get(dc).get(jc).keySet()) {
							
							Set<AbstractStaffingHoursDataItem> shdi = detailMap.get(e).get(dc).get(jc).get(fs);
							// If the specified pay group already exists then skip the creation
							List<DimensionInterface> payGrp = this.getPayGroup(shdi);
							// A cell is skipped only when it already has an item whose pay code is
							// this group.
							if (payGrp == null || payGrp.isEmpty() || !payGrp.contains(ptcg)) {

								// checkPayType true keeps only items whose pay code is a leaf of
								// the group.
								SyntheticGroupHoursDataItem groupHoursDataItem = assembleSyntheticGroup(e, dc, jc, fs, ptcg, payTypeLeavesSet, detailMap, true);
								if (groupHoursDataItem != null) {
									sdiList.add(groupHoursDataItem);
								}
							}
						}
					}
				}
			}
		}
		return sdiList;
	}
	

	/**
	 * For each job code group, entity and department, merges the items of the group's leaf job
	 * codes by budget and builds a synthetic job code group item for each budget. Only the current
	 * writable data set yields one.
	 */
	private List<AbstractStaffingHoursDataItem> assembleSyntheticGroupHoursDataItemListForJobGroup(Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> detailMap, List<DimensionInterface> jobGrps) {
		

		List<AbstractStaffingHoursDataItem> sdiList = new ArrayList<AbstractStaffingHoursDataItem>();
		


		for (DimensionInterface jcGrp : jobGrps) {
			
			JobCodeGroup jobCodeGroup = (JobCodeGroup) jcGrp;
			
			// The group's last descendants are its leaf job codes.
			List<DimensionInterface> leaves = jobCodeGroup.getLastDescendents();
			
			for (Entity e : detailMap.keySet()) {
				
				for (DepartmentCode dc : detailMap.get(e).keySet()) {
					
					Map<FinancialSet, Set<AbstractStaffingHoursDataItem>> subMap = new HashMap<FinancialSet, Set<AbstractStaffingHoursDataItem>>();
					// group all hours detail by its fiancial set
					for (JobCode jc : detailMap.get(e).get(dc).keySet()) {
						
						// Only items of the group's leaf job codes are merged.
						if (leaves.contains(jc)) {
							
							for (FinancialSet fs : detailMap.get(e).get(dc).get(jc).keySet()) {
								
								Set<AbstractStaffingHoursDataItem> shdi = detailMap.get(e).get(dc).get(jc).get(fs);
								
								Set<AbstractStaffingHoursDataItem> subSet = subMap.get(fs);
								if (subSet == null) {
									// copy so that merging does not alter the detail map's own set
									subMap.put(fs, new LinkedHashSet<AbstractStaffingHoursDataItem>(shdi));
								}
								else {
									subSet.addAll(shdi);
								}
							}
						}
					}
					
					// One synthetic item per budget with merged items.
					for (FinancialSet budget : subMap.keySet()) {

						SyntheticGroupHoursDataItem groupHoursDataItem = assembleSyntheticGroupForJobCodeGroup(e, dc, jobCodeGroup, budget, new ArrayList<AbstractStaffingHoursDataItem>(subMap.get(budget)));
						if (groupHoursDataItem != null) {
							sdiList.add(groupHoursDataItem);
						}
					}
				}				
			}			
		}		
		return sdiList;
	}
	

	/**
	 * Returns null when the detail map has no items for the cell. With checkPayType, only items
	 * whose pay code is among payTypeLeaves become children. The group is still returned when none
	 * matched, with an empty child list.
	 */
	private SyntheticGroupHoursDataItem assembleSyntheticGroup(Entity e, DepartmentCode dc, DimensionInterface jc, FinancialSet fs, PayTypeCodeGroup payTopRoot, Set<DimensionInterface> payTypeLeaves, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> detailMap, boolean checkPayType) {
		Set<AbstractStaffingHoursDataItem> shdi = lookupItem(e, dc, jc, fs, detailMap);
		if (shdi != null && !shdi.isEmpty()) {
			if (shdi != null && !shdi.isEmpty()) {
				List<AbstractStaffingHoursDataItem> hrsChildrenForSyntheticGroup = new ArrayList<AbstractStaffingHoursDataItem>();
				{
					for (AbstractStaffingHoursDataItem sddi : shdi) {
						
						// Without checkPayType, every non-null item of the cell is taken.
						if (sddi != null && (!checkPayType || (checkPayType && payTypeLeaves.contains(sddi.getPayCode())))) {
							hrsChildrenForSyntheticGroup.add(sddi);
						}
					}
				}
				// The synthetic group is built over the hierarchy root given and its children, and
				// then given the cell's coordinate.
				SyntheticGroupHoursDataItem groupHoursDataItem = new SyntheticGroupHoursDataItem(payTopRoot, hrsChildrenForSyntheticGroup);
				groupHoursDataItem.setJob((JobCode) jc);
				groupHoursDataItem.setBudget((PersistentBudget) fs);
				groupHoursDataItem.setEntity(e);
				groupHoursDataItem.setDepartmentCode(dc);
				return groupHoursDataItem;
			}
			return null;
		}
		return null;
	}
	

	/**
	 * Builds a job code group item only for the current writable data set and a non-empty list;
	 * otherwise returns null.
	 */
	private SyntheticGroupHoursDataItem assembleSyntheticGroupForJobCodeGroup(Entity e, DepartmentCode dc, DimensionInterface jc, FinancialSet fs, List<AbstractStaffingHoursDataItem> retList) {
		if (jc != null && retList != null && !retList.isEmpty() && fs != null && fs.equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {
			if (retList != null && !retList.isEmpty()) {
				SyntheticGroupHoursDataItem groupHoursDataItem = new SyntheticGroupHoursDataItem((JobCodeGroup) jc, retList);
				groupHoursDataItem.setBudget((PersistentBudget) fs);
				groupHoursDataItem.setEntity(e);
				groupHoursDataItem.setDepartmentCode(dc);
				return groupHoursDataItem;
			}
			return null;
		}
		return null;
	}
	

	/**
	 * Buckets items, leaf and group alike, by entity, department, job code and budget into
	 * insertion-ordered sets.
	 */
	private Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> generateDBlLineItemMap(List<AbstractStaffingHoursDataItem> hoursLeafLineItems) {
		
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> salMap = new HashMap<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>();
		
		for (AbstractStaffingHoursDataItem shdi : hoursLeafLineItems) {
			
			Entity entity = shdi.getEntity();
			DepartmentCode dep = shdi.getDepartmentCode();
			JobCode jc = shdi.getJob();
			FinancialSet fs = shdi.getBudget();
			
			if (salMap.get(entity) == null) {
				Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>> depMap = new HashMap<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>();
				salMap.put(entity, depMap);
			}
			
			if (salMap.get(entity).get(dep) == null) {
				Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>> jcMap = new HashMap<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>();
				salMap.get(entity).put(dep, jcMap);
			}
			
			if (salMap.get(entity).get(dep).get(jc) == null) {
				Map<FinancialSet, Set<AbstractStaffingHoursDataItem>> fsMap = new HashMap<FinancialSet, Set<AbstractStaffingHoursDataItem>>();
				salMap.get(entity).get(dep).put(jc, fsMap);
			}
			
			if (salMap.get(entity).get(dep).get(jc).get(fs) == null) {
				Set<AbstractStaffingHoursDataItem> hrsSet = new LinkedHashSet<AbstractStaffingHoursDataItem>();
				salMap.get(entity).get(dep).get(jc).put(fs, hrsSet);
			}
			
			// Each item joins the set of its cell.
			salMap.get(entity).get(dep).get(jc).get(fs).add(shdi);
		}
		return salMap;
	}
	

	/**
	 * Returns the pay codes of the items that are themselves groups. They are used to tell whether
	 * a stored group already exists in a cell.
	 */
	private List<DimensionInterface> getPayGroup(Set<AbstractStaffingHoursDataItem> detailHours) {
		
		List<DimensionInterface> payGrps = new ArrayList<DimensionInterface>();
		
		for (AbstractStaffingHoursDataItem leaf : detailHours) {
			if (leaf.getPayCode().isGroup()) {
				payGrps.add(leaf.getPayCode());
			}
		}
		
		return payGrps;
	}
	

	/**
	 * Tells whether any selected parameter row has a forecast method that depends on the selected
	 * dimensions. All five lists are required, else IllegalArgumentException. Six UNION ALL
	 * branches each require the forecast method's department, job code and pay type references, as
	 * leaf or group columns, to be in the selection; any counted row gives true.
	 */
	@Override
	public boolean hasDependantDimSelections(Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {
		

	    List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
	    List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
	    List<DimensionInterface> jcList = dimsMap.get(DimensionsEnum.JOB_CODE);
	    List<DimensionInterface> ptList = dimsMap.get(DimensionsEnum.PAY_TYPE);
	    List<DimensionInterface> dataSets = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		

		// Missing dimensions are rejected rather than treated as no restriction.
		if (!isFilterable(entitiesList) || !isFilterable(departmentsList) || !isFilterable(jcList) || !isFilterable(dataSets) || !isFilterable(ptList)) {
			throw new IllegalArgumentException("All dimension are required to execute this query!");
		}
		

		Map<String,List> resultParamMap = new HashMap<String,List>();
		String ptCodeLeafResultHql = "";
		String ptCodeGrpLeafResultHql = "";
		String jcCodeLeafResultHql = "";
		String jcCodeGrpLeafResultHql = "";
		String deptGrpResultHql = "";
		String deptLeafResultHql = "";
		String entLeafResultHql = "";
		
		String dataSetResultHql = "";
		String jcParamResultHQL = "";
		String ptParamResultHQL = "";
		

		// These four fragments filter the parameter row itself.
		String entityStatement = " t.entity_id IN  (:entities) ";
		entLeafResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);
		

		// The data set list is bound to data_set_id.
		String dataTypeStatement = " t.data_set_id IN  (:dataSetIds) ";
		dataSetResultHql = HibernateQueryUtil.splitBigInStatement(dataSets, dataTypeStatement, resultParamMap);
		

		String jcParamStatement = " t.job_code_id IN (:jcParamIds) ";
		jcParamResultHQL = HibernateQueryUtil.splitBigInStatement(jcList, jcParamStatement, resultParamMap);
		
		String ptParamStatement = " t.pay_type_id IN (:ptParamIds) ";
		ptParamResultHQL = HibernateQueryUtil.splitBigInStatement(ptList, ptParamStatement, resultParamMap);
		

		// Each selection list is bound to both the leaf and the group reference column, so a
		// selected group matches group references and a selected leaf matches leaf references.
		String deptLeafStatement = " fm.department_id IN  (:deptIds) ";
		deptLeafResultHql          = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
		

        String deptGrpStatement = " fm.department_group_id IN  (:deptGrpIds) ";
        deptGrpResultHql          = HibernateQueryUtil.splitBigInStatement(departmentsList, deptGrpStatement, resultParamMap);
		

		String jcStatement = " fm.job_code_id IN  (:jcIds) ";
		jcCodeLeafResultHql          = HibernateQueryUtil.splitBigInStatement(jcList, jcStatement, resultParamMap);
		
		String jcGrpStatement = " fm.job_code_group_id IN  (:jcGrpIds) ";
		jcCodeGrpLeafResultHql          = HibernateQueryUtil.splitBigInStatement(jcList, jcGrpStatement, resultParamMap);
		
		String ptStatement = " fm.pay_type_id IN  (:ptIds) ";
		ptCodeLeafResultHql          = HibernateQueryUtil.splitBigInStatement(ptList, ptStatement, resultParamMap);
				
		String ptGrpStatement = " fm.pay_type_group_id IN  (:ptGrpIds) ";
		ptCodeGrpLeafResultHql          = HibernateQueryUtil.splitBigInStatement(ptList, ptGrpStatement, resultParamMap);;
		

		Session shortSession = null;
		try {
			shortSession = getNewSession();
			StringBuffer sb = new StringBuffer();
			// The outer count runs over the union of all branches.
			sb.append(" SELECT COUNT(*) FROM ( ");
			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			// Entity, data set, job code and pay type of the parameter row itself restrict every
			// branch; the branches differ only in the forecast method reference columns.
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptLeafResultHql );
			sb.append(" and " + jcCodeLeafResultHql );
			sb.append(" and " + ptCodeLeafResultHql );
			
			sb.append(" \nUNION ALL\n ");
			

			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptLeafResultHql );
			sb.append(" and " + jcCodeGrpLeafResultHql );
			sb.append(" and " + ptCodeLeafResultHql );
			
			sb.append(" \nUNION ALL\n ");
			

			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptGrpResultHql );
			sb.append(" and " + jcCodeGrpLeafResultHql );
			sb.append(" and " + ptCodeGrpLeafResultHql );
			
			sb.append(" \nUNION ALL\n ");
			

			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptGrpResultHql );
			sb.append(" and " + jcCodeLeafResultHql );
			sb.append(" and " + ptCodeLeafResultHql );
			
			sb.append(" \nUNION ALL\n ");
			

			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptGrpResultHql );
			sb.append(" and " + jcCodeGrpLeafResultHql );
			sb.append(" and " + ptCodeLeafResultHql );
			
			sb.append(" \nUNION ALL\n ");
			

			sb.append("SELECT\n" +
				    "t.*,\n" +
				    "fm.Forecast_Method,\n" +
				    "fm.job_code_id AS dependant_stat,\n" +
				    "fm.job_code_group_id AS dependant_stat_grp,\n" +
				    "fm.department_id AS dependant_dept,\n" +
				    "fm.department_group_id AS dependant_dept_grp,\n" +
				    "fm.pay_type_id AS dependant_pt,\n" +
				    "fm.pay_type_group_id AS dependant_pt_grp\n" +
				    "FROM staffing_hours_param_item t, forecast_method_parameters fm\n" +
				    "WHERE fm.objectid = t.forecast_method_id ");
			
			sb.append(" and " + entLeafResultHql );
			sb.append(" and " + dataSetResultHql );
			sb.append(" and " + jcParamResultHQL );
			sb.append(" and " + ptParamResultHQL );
			sb.append(" and " + deptGrpResultHql );
			sb.append(" and " + jcCodeGrpLeafResultHql );
			sb.append(" and " + ptCodeGrpLeafResultHql );
			
			sb.append(" ) ");
			

			// A named parameter used in several branches is bound once, and every occurrence
			// receives the list.
			Query qry = shortSession.createSQLQuery(sb.toString());
			
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					qry.setParameterList(param, resultParamMap.get(param));
				}
			}
			BigDecimal result = (BigDecimal) qry.uniqueResult();
			// A zero count gives false; only the presence of rows matters, so repeats from UNION
			// ALL have no effect.
			if (result.intValue() <= 0) {
				return false;
			}
		}
		catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e));
			return false;
		}
		finally {
			shortSession.close();
		}
		return true;
	}
	

	/**
	 * Logs each object id on its own line.
	 */
	private void logObjectIdsFromCollection(List<Persistable> collection) {
		
		for (Persistable persistable : collection) {
			LOG.info(persistable.getObjectId() + ",");
		}
	}
	
	/**
	 * Stores each item with applicationUserId for the audit fields of its hour values.
	 */
	@Override
	public void saveOrUpdateWithUserId(List<AbstractStaffingHoursDataItem> list, Long applicationUserId) {
		store(list, applicationUserId);
	}
	

	private void store(List<AbstractStaffingHoursDataItem> list, Long applicationUserId) {
		
		for (AbstractStaffingHoursDataItem obj : list) {
			store(obj, applicationUserId);
		}
	}
	

	/**
	 * Synthetic groups and items without a forecast method are not stored as items; a synthetic
	 * group only has its first documentation entry stored. Other items are recorded in the
	 * tracking cache before writing. Leaves are then written with their values, and groups with
	 * their subtree.
	 */
	private void store(AbstractStaffingHoursDataItem obj, Long applicationUserId) {
		
		AbstractStaffingHoursDataItem item = obj;
		
		// Items without a forecast method fall in this branch too, and nothing is written for
		// them.
		if (obj instanceof SyntheticGroupHoursDataItem || item.getForecastMethod() == null) {
			if (obj instanceof SyntheticGroupHoursDataItem && obj.getDataItemDocumenation() != null && !obj.getDataItemDocumenation().isEmpty()) {
				super.store((Persistable) obj.getDataItemDocumenation().iterator().next());
			}
		}
		else {

			// Recorded while the objectId is still null; see addToTrackingCache.
			addToTrackingCache(item);
			
			// The leaf row is skipped for data set budgets, but its values are written either way.
			if (obj instanceof StaffingPayTypeHoursDataItem) {
	            storeLineItem("StaffingPayTypeHoursDataItemPerm", item);
	            
	            if (item.getHourValues() != null) {
	            	// Update the auditable fields of the hour values with the user id
	                if (applicationUserId != null) {
	                    updateAuditable((List) item.getHourValues(), applicationUserId);
                    }
                    else {
                        // Without a user id, the current application user is recorded.
                        updateAuditable((List) item.getHourValues(), LongSessionUtil.getApplicationUserId());
                    }

	                // Each value is written through the value mapping after its audit fields are
	                // set.
	                for (StaffingHoursItemValue staffingHoursItemValue : item.getHourValues()) {
	                    storeByEntity("StaffingPayTypeHoursItemValuePerm", staffingHoursItemValue);
	                }
	            }
	        }
			else if (obj instanceof StaffingPayGroupHoursDataItem) {
	            // Leaf children of the group are stored with the same user id.
	            storeGroupDataItem((StaffingPayGroupHoursDataItem) item, applicationUserId);
	        }
		}
	}
	
	

	/**
	 * Runs the combinations in chunks of 400, one set of queries per chunk, and concatenates the
	 * non-empty results.
	 */
	@Override
	public List<LightWeightDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> allDimensionCombinations,
			MeasureUnit timeIncrement) {
		// splitLargeList cuts the combinations into lists of at most 400.
		List<List<DimensionInterface[]>> splitList = splitLargeList(allDimensionCombinations, 400);
		List<LightWeightDataItem>  resultList = new ArrayList<LightWeightDataItem>();
		for(List<DimensionInterface[]> dimensionCombinations:splitList){
			List<LightWeightDataItem> subList = getLightWeightDataItems(finSetList, dimensionCombinations,
					timeIncrement);
			if( subList == null || subList.isEmpty()){ continue;
			}
			resultList.addAll(subList);
			subList=null;
		}
		return resultList;
	}
	
	/**
	 * Builds light-weight items from raw value rows with JDBC. For each financial set, the monthly
	 * rows and the per-coordinate totals for its data type, period and time increment are read in
	 * one UNION ALL statement.
	 */
	private List<LightWeightDataItem> getLightWeightDataItems(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
		List<LightWeightDataItem> retItems = new ArrayList<LightWeightDataItem>();
		
		StringBuffer dimStr = new StringBuffer();

		// Large IN lists are split into OR-ed chunks of at most 1000 tuples
		if (dimensionCombinations.size() <= 1000) {
			// Up to 1000 tuples fit in one IN list.
			dimStr.append(" where (entity_id, department_id, job_code_id, pay_type_id) IN  ");
			dimStr.append(" ( ");
			for (int x = 0; x < dimensionCombinations.size(); x++) {
				if (x != 0) {
					dimStr.append(" , ");
				}
				dimStr.append(" (?,?,?,?) ");
			}
			dimStr.append(" ) ");
		} else {
			// The chunk count rounds up: 2500 combinations give 3 chunks of 1000, 1000 and 500
			// tuples, joined with OR.
			int numberOfChunks = 1;
			if ((dimensionCombinations.size() % 1000) == 0) {
				numberOfChunks = dimensionCombinations.size() / 1000;
			} else {
				numberOfChunks = (dimensionCombinations.size() / 1000) + 1;
			}

			dimStr.append(" where (");

			for (int k = 1; k <= numberOfChunks; k++) {
				int numCount = 1000;
				// The last chunk holds the remainder, e.g. 2500 - 2 × 1000 = 500.
				if ((k * numCount) > dimensionCombinations.size()) {
					numCount = dimensionCombinations.size() - (k - 1)
					* numCount;
				}

				if (k != 1) {
					dimStr.append(" OR ");
				}

				dimStr
				.append(" (entity_id, department_id, job_code_id, pay_type_id) IN  ( ");

				for (int x = 0; x < numCount; x++) {
					if (x != 0) {
						dimStr.append(" , ");
					}
					dimStr.append(" (?,?,?,?) ");
				}
				dimStr.append(" ) ");
			}
			dimStr.append(")");
		}

		for (FinancialSet fs : finSetList) {
			// Divisors of the set, attached to every item built for it.
			List<AbstractQuantity> ftesList = lookupFTEDivisors(fs,
					timeIncrement);
			DataType dt = fs.getType();
			StringBuffer sb = new StringBuffer();
			// Monthly rows carry row_type 2 and their period values; the totals branch carries
			// row_type 1 and a null period.
			sb.append(" select entity_id, department_id, job_code_id, pay_type_id, data_type_id, total_hours, period_value, 2 as row_type from staffing_hours_data_item_value shdiv ");
			sb.append(dimStr);
			sb.append(" and data_type_id = ? ");
			sb.append(" and period_value between ? and ? ");
			sb.append(" and time_increment =  ? ");
			sb.append(" UNION ALL ");
			sb
			.append(" ( select entity_id, department_id, job_code_id, pay_type_id, data_type_id, sum(total_hours), null as period_value, 1 as row_type from staffing_hours_data_item_value shdiv ");
			sb.append(dimStr);
			sb.append(" and data_type_id = ? ");
			sb.append(" and period_value between ? and ? ");
			sb.append(" and time_increment =  ? ");
			sb
			.append(" group by entity_id, department_id, job_code_id, pay_type_id, data_type_id ) ");
			// Ordering by coordinate then row_type puts each coordinate's total before its months,
			// and months in date order.
			sb
			.append(" order by entity_id, department_id, job_code_id, pay_type_id, data_type_id,  row_type, period_value ");

			PreparedStatement ps = null;

			ResultSet rs = null;
			try {
				// The raw JDBC connection of the current session is used; only the statement and
				// result set are closed here.
				Connection conn = getSession().connection();

				ps = conn.prepareStatement(sb.toString());

				// Placeholders are filled in text order: four ids per combination, then data type,
				// period start, period end and time increment, and the same sequence again for the
				// totals branch.
				int x = 1;
				for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
					ps.setLong(x++, ((BaseObject) dimensionCombination[0]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[1]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[2]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[3]).getObjectId());
				}
				ps.setLong(x++, dt.getObjectId());
				ps
				.setDate(x++, new java.sql.Date(fs
						.getStartPeriodValue().getTime()));
				ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue()
						.getTime()));
				ps.setLong(x++, timeIncrement.getId());

				for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
					ps.setLong(x++, ((BaseObject) dimensionCombination[0]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[1]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[2]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[3]).getObjectId());
				}
				ps.setLong(x++, dt.getObjectId());
				ps
				.setDate(x++, new java.sql.Date(fs
						.getStartPeriodValue().getTime()));
				ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue()
						.getTime()));
				ps.setLong(x++, timeIncrement.getId());

				LOG.info(sb.toString());

				// One statement per financial set.
				rs = ps.executeQuery();
				Map<String,List<AbstractQuantity>> monthQtyMap = new HashMap<String,List<AbstractQuantity>>();
				Map<String,List<AbstractQuantity>> yearQtyMap = new HashMap<String,List<AbstractQuantity>>();
				while (rs.next()) {
					Long entityId = rs.getLong("entity_id");
					Long depId = rs.getLong("department_id");
					Long jobCodeId = rs.getLong("job_code_id");
					Long payTypeId = rs.getLong("pay_type_id");
					// getDouble returns 0 for a null total.
					Double totalHours = rs.getDouble("total_hours");
					Long rowType = rs.getLong("row_type");
					List<Long> dimensionIds = new ArrayList<Long>();
					dimensionIds.add(entityId);
					dimensionIds.add(depId);
					dimensionIds.add(jobCodeId);
					dimensionIds.add(payTypeId);
					// The four ids become one key string that convertKeyStringToAtomicDimensions
					// turns back into dimensions below.
					String keyStr = DimensionInterfaceUtil.convertDimensionIdsToKeyString(dimensionIds);
					// Rows whose row_type equals the MONTH id are appended as months; any other
					// row type replaces the coordinate's yearly entry.
					if(rowType.longValue() == MeasureUnit.MONTH.getId()){
						if(monthQtyMap.get(keyStr)==null){
							List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
							aqs.add(createAbstractQuantity(totalHours));
							monthQtyMap.put(keyStr, aqs);
						}else{
							monthQtyMap.get(keyStr).add(createAbstractQuantity(totalHours));
						}
						
					}else{
						List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
						aqs.add(createAbstractQuantity(totalHours));
						yearQtyMap.put(keyStr,aqs);
					}
				}
				rs.close();
				ps.close();
				// Items are built only for coordinates that have a yearly entry, each carrying its
				// months and the set's FTE divisors.
				for(String keyStr: yearQtyMap.keySet()){
					List<DimensionsEnum> denumList = new ArrayList<DimensionsEnum>();
					denumList.add(DimensionsEnum.ENTITY);
					denumList.add(DimensionsEnum.DEPARTMENT);
					denumList.add(DimensionsEnum.JOB_CODE);
					denumList.add(DimensionsEnum.PAY_TYPE);
					// The dimension kinds are given in the key's order: entity, department, job
					// code, pay type.
					List<DimensionInterface> dis = DimensionInterfaceUtil.convertKeyStringToAtomicDimensions(keyStr, denumList);
					Entity e = (Entity)dis.get(0);
					DepartmentCode dc = (DepartmentCode)dis.get(1);
					JobCode jc = (JobCode)dis.get(2);
					PayType pt = (PayType)dis.get(3);
					List<DimensionInterface> payTypesList = new ArrayList<DimensionInterface>();
					payTypesList.add(pt);
					LightWeightDataItem lwdi = new LightWeightDataItem(e, dc, fs, jc, payTypesList);
					// The yearly entry is a single quantity; the monthly entries keep date order.
					lwdi.setEntryByTime(MeasureUnit.YEAR, yearQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					lwdi.setEntryByTime(MeasureUnit.MONTH, monthQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					lwdi.setFTEDivisors(ftesList.toArray(new AbstractQuantity[0]));
					retItems.add(lwdi);
				}
			} catch (SQLException e) {
				// A failing set is logged and skipped; items already built for earlier sets are
				// kept.
				e.printStackTrace();
				LOG
				.info(" Error in DB Aggregation Query For Budget Comparison FM ");
			} finally {
				// Close failures in cleanup are ignored.
				try {
					if (rs != null) {
						rs.close();
					}
					if (ps != null) {
						ps.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return retItems;
	}
	
	private AbstractQuantity createAbstractQuantity(Double totalHours){
		return StatisticQuantity.create(totalHours, 8);
	}

	/**
	 * Returns monthly hour sums and their total for one coordinate over the data set's period; a
	 * pay type group is summed over its leaves. Returns null when no rows match.
	 */
	@SuppressWarnings("unchecked")
	public LightWeightDataItem lookupHistoricalDataByDataSet(
			FinancialSet fs, Entity e, DepartmentCode d, JobCode jc,
			DimensionInterface pt, MeasureUnit timeIncrement) {
		List<AbstractQuantity> ftesList = lookupFTEDivisors(fs, timeIncrement);
		List<DimensionInterface> pts = new ArrayList<DimensionInterface>();
		pts.add(pt);
		Session session = this.getSession();
		DataType dt = fs.getType();
		StringBuffer sb = new StringBuffer();
		List<DimensionInterface> payTypes = null;
		// A group is summed over its last descendants.
		if( pt.isGroup()){
			payTypes = pt.getLastDescendents();
		}else{
			payTypes = new ArrayList<DimensionInterface>(pts);
		}
		final Map<String, List> resultParamMap = 
			new HashMap<String, List>();
		// Pay type ids go through splitBigInStatement; the other values are bound singly.
		String inStatement = " pay_type_id IN (:pay_type_ids) ";
		String payTypeHql = HibernateQueryUtil
		.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
				inStatement, resultParamMap);

		// Monthly sums are grouped by period across the pay types, giving one row per month.
		sb
				.append(" select entity_id, department_id, job_code_id, sum(total_hours), period_value, 2 as row_type from staffing_hours_data_item_value shdiv ");
		sb.append(" where entity_id = :entity_id ");
		sb.append(" and department_id = :department_id ");
		sb.append(" and job_code_id = :job_code_id ");
		sb.append(" and ");
		sb.append( payTypeHql );
		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");
		sb.append(" and time_increment = :time_increment ");
		sb
		.append(" group by job_code_id,department_id, entity_id,  period_value ");
		sb.append(" UNION ALL ");
		sb
		.append(" ( select entity_id, department_id, job_code_id, sum(total_hours), null as period_value, 0 as row_type from staffing_hours_data_item_value shdiv ");
		sb.append(" where entity_id = :entity_id ");
		sb.append(" and department_id = :department_id ");
		sb.append(" and job_code_id = :job_code_id ");
		sb.append(" and ");
		sb.append( payTypeHql );
		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");
		sb.append(" and time_increment = :time_increment ");
		sb.append(" group by  job_code_id,department_id, entity_id ) ");
		// row_type 0 marks the total and sorts first; monthly rows follow in period order.
		sb.append(" order by row_type, period_value ");
		SQLQuery query = session.createSQLQuery(sb.toString()); 
		query.setLong("entity_id", e.getObjectId());
		query.setLong("department_id", d.getObjectId());
		query.setLong("job_code_id", jc.getObjectId());
		query.setLong("data_type_id", dt.getObjectId());
		query.setDate("start_period_value", fs.getStartPeriodValue());
		query.setDate("end_period_value", fs.getEndPeriodValue());
		query.setLong("time_increment", timeIncrement.getId());
		if( resultParamMap != null && !resultParamMap.isEmpty() ){
			for( String param:resultParamMap.keySet()){
				query.setParameterList(param, resultParamMap.get(param));
			}			
		}
		// Column 3 holds the sum and column 5 the row type, both read as BigDecimal.
		List<Object[]> retList = query.list();
		
		if (retList.size() == 0) {
			return null;
		} 
		// The item carries the single pay dimension that was asked for, even when it is a group.
		LightWeightDataItem lwdi = new LightWeightDataItem(e, d, fs, jc,
				pts);
		List<AbstractQuantity> monthlyQuantities = new ArrayList<AbstractQuantity>();
		List<AbstractQuantity> yearlyQuantities = new ArrayList<AbstractQuantity>();
		
		for(Object[] retRow: retList){
			BigDecimal rowType = (BigDecimal)retRow[5];
			BigDecimal hoursQty = (BigDecimal)retRow[3];
			
			// Rows are routed by comparing row_type with the MONTH and YEAR ids; a row matching
			// neither is dropped.
			if (MeasureUnit.MONTH.getId() == rowType.intValue()) {
				monthlyQuantities.add(StatisticQuantity.create(
						hoursQty.doubleValue(), 2));
			} else if (MeasureUnit.YEAR.getId() ==rowType.intValue()) {
				yearlyQuantities.add(StatisticQuantity.create(
						hoursQty.doubleValue(), 2));
			}
		}

		lwdi.setEntryByTime(MeasureUnit.MONTH, monthlyQuantities
				.toArray(new AbstractQuantity[0]));

		lwdi.setEntryByTime(MeasureUnit.YEAR, yearlyQuantities
				.toArray(new AbstractQuantity[0]));
		// Divisors of the data set for its time increment.
		lwdi.setFTEDivisors(ftesList.toArray(new AbstractQuantity[0]));
		return lwdi;
	}

	/**
	 * Maps each divisor item to its FTE quantity, in the DAO's order.
	 */
	private List<AbstractQuantity> lookupFTEDivisors(FinancialSet fs,
			MeasureUnit timeIncrement) {
		List<FTEDivisorItemValue> fteDivs = getFteDivisorItemValueDAO()
		.getFTEDivisors(fs, timeIncrement);
		List<AbstractQuantity> ftesList = (List<AbstractQuantity>) CollectionUtils
		.collect(fteDivs, new Transformer() {
			public Object transform(Object arg0) {
				FTEDivisorItemValue fdiv = (FTEDivisorItemValue) arg0;
				return fdiv.getFTEDiv();
			}
		});
		return ftesList;
	}
	
	/**
	 * Same load as the session-id overload, with job code thresholds assembled into the list in
	 * place when requested.
	 */
	@Override
	public List<AbstractStaffingHoursDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds) {
		
		List<AbstractStaffingHoursDataItem> retList =getDataByDataSet(finSetList,dimensionCombinations,timeIncrement,null);
		
		// The thresholds use the original combinations and the same time increment.
		if( assembleThresholds ){
			assembleJobCodeThresholdsIntoDataItemsForGlobal(dimensionCombinations,
					timeIncrement,retList,DomainType.HOURS,getThresholdItemDAO());
		}
		
		return retList;

	}
	
	
	
	
	/**
	 * A missing level anywhere in the path raises NullPointerException, which is caught, logged as
	 * a warning and turned into null.
	 */
	private Set<AbstractStaffingHoursDataItem> lookupItem(Entity e, DepartmentCode dc,
			DimensionInterface jc, FinancialSet fs,
			Map<Entity,Map<DepartmentCode,Map<JobCode,Map<FinancialSet,Set<AbstractStaffingHoursDataItem>>>>> detailMap) {
		try{
			return detailMap.get(e).get(dc).get(jc).get(fs);
		}catch (NullPointerException e1){
			LOG.warn("Can't find item: "+(jc != null?jc.getKey():"null jobCode"));
			return null;
		}
	}

	/**
	 * Returns a baseline map with one entry, total budgeted hours, read at monthly granularity
	 * whatever the last argument is.
	 */
	@Override
	protected Map<ThresholdMeasureEnum, AbstractQuantity> lookupBaselineDataByDataSet(
			FinancialSet baseLineDataSet, Entity entity,
			DepartmentCode departmentCode, DimensionInterface jobCode,
			MeasureUnit month) {
		Map<ThresholdMeasureEnum,AbstractQuantity> retMap = new HashMap<ThresholdMeasureEnum,AbstractQuantity>();
		AbstractQuantity aq = lookupThresholdBaselineDataByDataSet(baseLineDataSet,
				entity, departmentCode, jobCode,
				ThresholdMeasureEnum.BUD_HOURS_TOTAL,MeasureUnit.MONTH);
		retMap.put(ThresholdMeasureEnum.BUD_HOURS_TOTAL,aq);
		return retMap;
	}

	/**
	 * Sums hours for the leaves of the entity, department and job code (groups expanded without
	 * security filtering), counting only pay types flagged accumulate_hours = 1. The sum covers
	 * the set's data type, the time increment and the set's period. A null sum is wrapped as a
	 * null quantity.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public AbstractQuantity lookupThresholdBaselineDataByDataSet(FinancialSet fs,
			DimensionInterface entity, DimensionInterface department,
			DimensionInterface jobCode, ThresholdMeasureEnum tenum,
			MeasureUnit timeIncrement) {
		
		List<DimensionInterface> es = new ArrayList<DimensionInterface>();
		es.add(entity);
		List<DimensionInterface> dcs = new ArrayList<DimensionInterface>();
		dcs.add(department);
		List<DimensionInterface> jcs = new ArrayList<DimensionInterface>();
		jcs.add(jobCode);
		
		Session session = this.getSession();
		DataType dt = fs.getType();
		StringBuffer sb = new StringBuffer();
		
		List<DimensionInterface> entityLeaves = null;
		List<DimensionInterface> deptLeaves = null;
		List<DimensionInterface> jobCodeLeaves= null;
		
		// Each dimension is reduced to its leaves, so groups are summed over their members.
		if( entity.isGroup()){
			entityLeaves = ((CodeGroup)entity).getUnSecuredLastDescendents();
		}else{
			entityLeaves = new ArrayList<DimensionInterface>(es);
		}
		
		if( department.isGroup()){
			deptLeaves = ((CodeGroup)department).getUnSecuredLastDescendents();
		}else{
			deptLeaves = new ArrayList<DimensionInterface>(dcs);
		}
		
		if( jobCode.isGroup()){
			jobCodeLeaves = ((CodeGroup)jobCode).getUnSecuredLastDescendents();
		}else{
			jobCodeLeaves = new ArrayList<DimensionInterface>(jcs);
		}
		
		final Map<String, List> resultParamMap = 
			new HashMap<String, List>();
		// The three id lists go through splitBigInStatement into resultParamMap.
		String entitiesInStatement = " entity_id IN (:entity_ids) ";
		String entitiesHQL = HibernateQueryUtil
		.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) entityLeaves),
				entitiesInStatement, resultParamMap);
		String deptsInStatement = " department_id IN (:dept_ids) ";
		String deptsHQL = HibernateQueryUtil
		.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) deptLeaves),
				deptsInStatement, resultParamMap);
		String jobCodesInStatement = " job_code_id IN (:job_code_ids) ";
		String jobCodesHQL = HibernateQueryUtil
		.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) jobCodeLeaves),
				jobCodesInStatement, resultParamMap);

		// The join with pay_type lets the accumulate_hours flag decide which pay types count.
		sb.append(" select sum(total_hours) from staffing_hours_data_item_value shdiv, pay_type pt ");
		sb.append(" where  ");
		sb.append( entitiesHQL );
		sb.append(" and ");
		sb.append( deptsHQL );
		sb.append(" and ");
		sb.append( jobCodesHQL );
		sb.append(" and shdiv.pay_type_id = pt.objectId ");
		// The flag is bound as 1 below.
		sb.append(" and pt.accumulate_hours = :accumulate ");
		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and time_increment = :time_increment ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");
		SQLQuery query = session.createSQLQuery(sb.toString()); 

		query.setLong("data_type_id", dt.getObjectId());
		query.setLong("accumulate", 1L);
		query.setLong("time_increment", timeIncrement.getId());
		query.setDate("start_period_value", fs.getStartPeriodValue());
		query.setDate("end_period_value", fs.getEndPeriodValue());
		if( !resultParamMap.isEmpty() ){
			for( String param:resultParamMap.keySet()){
				query.setParameterList(param, resultParamMap.get(param));
			}			
		}
		
		BigDecimal retVal = (BigDecimal)query.uniqueResult();
		
		// A null sum still yields a quantity object rather than null.
		if( retVal == null ){
			return
			StatisticQuantity.create(retVal, 8);
		}
		
		return StatisticQuantity.create(retVal.doubleValue(), 8);
	}


    /**
     * Tells whether any selected parameter row, leaf or group, is forecast with Employee Hours. An
     * empty pay type selection takes all pay types of the budget process. Groups count as group
     * rows and, through their leaves, as leaf rows.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean hasEmployeeHours(List<FinancialSet> financialSets,
                                    Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
        Session session = null;
        java.math.BigDecimal retValue = null;
        try {
            session = getNewSession();
            List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
            List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
            List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
            List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
            List<DimensionInterface> budgetProcess = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
            if (!isFilterable(entitiesList)) {
                return false;
            }
            if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(budgetProcess)) {
                return false;
            }
            // The list in dimsMap is filled in place when empty.
            addAllPayTypesIfNonSelected(payTypeList, budgetProcess);
            List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypeList);
            List<DimensionInterface> extractedLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypeGroups);

            // this resolve the payTypeGroupG and PayTypeLeafG into one big pay type leaf list
            List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.getLeaves(payTypeList);
            payTypeLeaves.addAll(extractedLeaves);

            Map<String, List> resultParamMap = new HashMap<String, List>();
            String payTypeLeafResultHql = "";
            String payTypeGroupResultHql = "";
            String jobCodeResultHql = "";
            String deptLeafResultHql = "";

            //entity  -- is always non-null, populated
            String entityStatement = " shsv.entity_id IN  (:entities) ";
            // The entity fragment is always built, because entities were checked above.
            String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

            if (isFilterable(payTypeLeaves)) {
                // pay type leaf (stuff that came from groups has been resolved into leaves)
                String payTypeLeafStatement = " shsv.pay_type_id IN  (:payTypeLeaves) ";
                payTypeLeafResultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, payTypeLeafStatement, resultParamMap);
            }

            //  pay type groups (the groups could be null, in which case we just move on.
            if (isFilterable(payTypeGroups)) {
                String payTypeGroupStatement = " shsv.pay_type_group_id IN  (:payTypeGroups) ";
                payTypeGroupResultHql = HibernateQueryUtil.splitBigInStatement(payTypeGroups, payTypeGroupStatement, resultParamMap);
            }

            //  job_code
            if (isFilterable(jobCodeList)) {
                String jobCodeStatement = " shsv.job_code_id IN  (:jobCode) ";
                jobCodeResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeStatement, resultParamMap);
            }

            //  department
            if (isFilterable(departmentsList)) {
                String deptLeafStatement = " shsv.department_id IN  (:deptLeaves) ";
                deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
            }

            StringBuffer sb = new StringBuffer();

            // The outer select counts the objectids of the inner union.
            sb.append(" select count(*) from ");

            sb.append(" ( ");
            // --	if pay type groups exist...union everything and search
            sb.append(" select objectid from  ");
            sb.append(" (  ");
            // PAY TYPE LEAVES QUERY
            // (need to search in here for staffing hours)
            if (isFilterable(payTypeLeaves)) {
                sb.append(" select shsv.objectid  ");
                sb.append(" from staffing_hours_param_item shsv, forecast_method_parameters fmp ");
                sb.append(" where " + entityResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + payTypeLeafResultHql);
                sb.append(" and " + jobCodeResultHql);
                sb.append(" and shsv.data_set_id in ( :dataSets ) ");
                sb.append(" and shsv.forecast_method_id = fmp.objectid");
                // The forecast method id is concatenated into the text.
                sb.append(" and fmp.forecast_method = " + Forecast.EMPLOYEE_HOURS.getId());
                sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");
            }
            // UNION ALL (optional...only when both pay type leaves and groups exist)
            if (isFilterable(payTypeLeaves) && isFilterable(payTypeGroups)) {
                sb.append("UNION ALL");
            }
            // PAY TYPE GROUP QUERY
            // (need to search in here for staffing hours)
            if (isFilterable(payTypeGroups)) { // pay type leaves first thing appended if exists, then pay type groups right below it.
                sb.append(" select shsv.objectid  ");
                sb.append(" from staff_hours_group_parameter shsv, forecast_method_parameters fmp ");
                sb.append(" where " + entityResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + payTypeGroupResultHql);
                sb.append(" and " + jobCodeResultHql);
                sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
                sb.append(" and shsv.forecast_method_id = fmp.objectid");
                sb.append(" and fmp.forecast_method = " + Forecast.EMPLOYEE_HOURS.getId());
                sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");
            }
            sb.append(" ) ");
            sb.append(" ) ");

            SQLQuery query = session.createSQLQuery(sb.toString());
            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }
            // Financial sets are matched with data_set_id in both branches.
            query.setParameterList("dataSets", financialSets);
            query.setInteger("timeIncrement", timeIncrement.getId());

            retValue = (BigDecimal) query.uniqueResult();

        } catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error occured while determining if existing data items are forecast with Employee Hours", e));
        } finally {
            if (session != null) {
                session.close();
            }
        }

        // More than zero rows means at least one such item exists.
        return retValue.intValue() > 0;
    }

    /**
     * Makes a job code's shares add up to 100 by giving the whole difference to the largest share,
     * when the total is off by at least 0.01. Shares of 33.33 each, totalling 99.99, become 33.34,
     * 33.33 and 33.33. The map passed in is changed, and missing pay type objects are loaded once
     * and cached in ptMap.
     */
    private Map<List<DimensionInterface>, AbstractPercentage> adjustPercent(
            Map<Long, Long> ptDistMap, List<DimensionInterface> preDims, Map<Long, DimensionInterface> ptMap) {

        if (ptDistMap == null || ptDistMap.isEmpty() || preDims.isEmpty()) {
            return null;
        }

        long max = 0;
        Long maxId = null;
        long total = 0;
        Map<List<DimensionInterface>, AbstractPercentage> result = new HashMap<List<DimensionInterface>, AbstractPercentage>();

        Long current;
        for (Long id : ptDistMap.keySet()) {
            current = ptDistMap.get(id);
            // The first entry seeds the maximum; later ones replace it only when strictly larger,
            // so among equal largest shares the first in map iteration order is adjusted.
            if (maxId == null) {
                max = current;
                maxId = id;
            } else {
                if (max < current) {
                    max = current;
                    maxId = id;
                }
            }
            total = total + current;
        }

        // Both bounds are converted with the same precision as the stored shares, so the
        // comparisons stay in long form.
        long hundred = AbstractPercentage.toLongBits(3, 100.0);
        long diff = AbstractPercentage.toLongBits(3, 0.01);
        // Differences below 0.01 are left as they are.
        if (total - hundred >= diff) {
            ptDistMap.put(maxId, max - (total - hundred));
        } else if (hundred - total >= diff) {
            ptDistMap.put(maxId, max + (hundred - total));
        }

        List<DimensionInterface> coords;
        DimensionInterface pt;
        AbstractPercentage ap;
        // Each pay type gets the coordinate list followed by its pay type object.
        for (Long id : ptDistMap.keySet()) {
            current = ptDistMap.get(id);
            coords = new ArrayList<DimensionInterface>();
            coords.addAll(preDims);
            pt = ptMap.get(id);
            if (pt == null) {
                pt = (DimensionInterface) GlobalDimensionManager.loadById(id, PayType.class);
                ptMap.put(id, pt);
            }
            coords.add(pt);
            // A null share would give a zero percentage.
            ap = Percentage.create(0.0, 8);
            if (current != null) {
                ap = Percentage.create(AbstractPercentage.toDoubleBits(3, current.longValue()), 8);
            }
            result.put(coords, ap);
        }
        return result;
    }

    /**
     * No calculation type is supported here; every call raises UnsupportedOperationException.
     */
    @Override
    public Long calculateBySQL(FinancialSet srcFinSet,
                               Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
                               List<FinancialSet> referenceDataSets, Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
                               MeasureUnit timeIncrement, Date startDate, Date endDate, // selected time
                               @SuppressWarnings("unused") String sessionId, SQLCalcType sqlCalcType, Map<String, Object> valueMap) {

        switch (sqlCalcType) {
            default:
                throw new UnsupportedOperationException();
        }

    }

    /**
     * Runs one of two history calculations as stored procedures, reading history from the first
     * reference data set and writing to workFinSet at monthly granularity. Other types raise
     * UnsupportedOperationException.
     */
    @Override
    public Long calculateBySQLFromHistorical(FinancialSet workFinSet,
                                             Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
                                             List<FinancialSet> referenceDataSets,
                                             Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
                                             MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate, // target
                                             Date sourceStartDate, Date sourceEndDate, // source
                                             @SuppressWarnings("unused") String sessionId,
                                             SQLCalcType sqlCalcType, Map<String, Object> valueMap) {

        // The first reference data set is the history source; an empty list cannot be used.
        FinancialSet refFinSet = referenceDataSets.get(0);

        // checking sql types and submitting to their corresponding queries.
        switch (sqlCalcType) {
            case STAFF_HRS_CALC_PERCENT_HR_FROM_HIST:
                // Percent hours also needs the option and id entries of valueMap.
                return processSQLCalcPecentHoursFromHist(refFinSet, workFinSet,
                        targetDimMap, MeasureUnit.MONTH, // time increment
                        sourceStartDate, sourceEndDate, // source
                        targetStartDate, targetEndDate, // target
                        sessionId, valueMap);
            case STAFF_HRS_CALC_PT_DIST_FROM_HIST:
                // The pay type distribution takes no valueMap.
                return processSQLCalcPayTypeDistFromHist(refFinSet, workFinSet, targetDimMap, MeasureUnit.MONTH, // time increment
                        sourceStartDate, sourceEndDate, // source
                        targetStartDate, targetEndDate, // target
                        sessionId);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * History query over hour values: monthly sums per entity and department, or per entity with
     * department 0 when summing. Job code lists over 500 go through the objectid_holder table
     * filled on this session's connection, so the query must run in that same session.
     */
    private StringBuffer getQueryForHist(List<DimensionInterface> entityList,
                                         List<DimensionInterface> deptList, List<DimensionInterface> jobCodeList,
                                         List<DimensionInterface> payTypeList, org.hibernate.Session shortSession,
                                         Map<String, List> resultParamMap, boolean sumDept)
            throws SQLException {

        StringBuffer sb = new StringBuffer();
        if (sumDept) {
            sb.append(" select t.entity_id, 0 as department_id, t.period_value, nvl(sum(total_hours),0) ");
        } else {
            sb.append(" select t.entity_id, t.department_id, t.period_value, nvl(sum(total_hours),0) ");
        }
        sb.append(" from staffing_hours_data_item_value t ");
        sb.append(" where t.TIME_INCREMENT=:timeIncrement ");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(jobCodeList)) {
            // large job code lists go through the temporary id table
            if (jobCodeList.size() > 500) {
                // The ids are written to the temporary table on the short session's own
                // connection.
                HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(jobCodeList),
                        shortSession.connection(),
                        DimensionsEnum.JOB_CODE);
                sb.append(" and t.job_code_id in  (select objectid_1 from objectid_holder) ");
            } else {
                inStatement = " and t.job_code_id in (:jcids) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
        }

        //  department (the departments could be null, in which case we just move on.
        if (isFilterable(deptList)) {
            inStatement = "and t.department_id in (:dids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(deptList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        //  entity
        if (isFilterable(entityList)) {
            inStatement = " and t.entity_id in (:eids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeList)) {
            inStatement = " and t.pay_type_id in (:ptids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        // Financial sets map to their data types through the data_set table.
        sb.append(" AND t.data_type_id in (select t1.data_type_id from data_set t1 where t1.objectid in (:finSetId) ) ");
        sb.append(" and t.period_value between :startDt and :endDt ");
        if (sumDept) {
            sb.append(" group by t.entity_id, t.period_value order by t.entity_id, t.period_value ");
        } else {
            sb.append(" group by t.entity_id,t.department_id, t.period_value order by t.entity_id,t.department_id, t.period_value ");
        }

        return sb;
    }

    /**
     * History by forecast method over leaf parameter rows: per entity, department (or 0) and
     * month, the summed base amount and the average parameter value, computed as the sum over the
     * row count.
     */
    private StringBuffer getQueryForHistByForecastMethod(List<DimensionInterface> entityList,
                                                         List<DimensionInterface> deptList, List<DimensionInterface> jobCodeList,
                                                         List<DimensionInterface> payTypeList, org.hibernate.Session shortSession,
                                                         Map<String, List> resultParamMap, int forecastMethod, boolean sumDept)
            throws SQLException {

        StringBuffer sb = new StringBuffer();
        if (sumDept) {
            sb.append("select shsv.entity_id,0 as department_id,  fmv.period_value, sum(fmv.base_amount), nvl(sum(fmv.value),0)/count('x') as percent ");
        } else {
            sb.append("select shsv.entity_id,shsv.department_id, fmv.period_value, sum(fmv.base_amount), nvl(sum(fmv.value),0)/count('x') as percent ");
        }
        // Three tables are joined: parameter rows, their forecast method parameters and those
        // parameters' monthly values.
        sb.append(" from staffing_hours_param_item  shsv,")
                .append(" forecast_method_parameters fmp, ")
                .append(" forecast_method_param_val  fmv ");
        sb.append(" where shsv.TIME_INCREMENT=:timeIncrement ")
                .append(" and shsv.forecast_method_id = fmp.objectid ")
                .append(" and fmv.forecast_method_parameter_id = fmp.objectid")
                .append(" and fmp.forecast_method = ").append(forecastMethod).append(" ");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(jobCodeList)) {
            // large job code lists go through the temporary id table
            if (jobCodeList.size() > 500) {
                HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(jobCodeList),
                        shortSession.connection(),
                        DimensionsEnum.JOB_CODE);
                sb.append(" and shsv.job_code_id in  (select objectid_1 from objectid_holder) ");
            } else {
                inStatement = " and shsv.job_code_id in (:jcids) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
        }

        //  department (the departments could be null, in which case we just move on.
        if (isFilterable(deptList)) {
            inStatement = "and shsv.department_id in (:dids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(deptList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        //  entity
        if (isFilterable(entityList)) {
            inStatement = " and shsv.entity_id in (:eids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeList)) {
            inStatement = " and shsv.pay_type_id in (:ptids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        // Parameter rows are matched on data_set_id.
        sb.append(" AND shsv.data_set_id in (:finSetId)  ");
        sb.append(" and fmv.period_value between :startDt and :endDt ");

        if (sumDept) {
            sb.append(" group by shsv.entity_id,  fmv.period_value ");
            sb.append(" order by shsv.entity_id, fmv.period_value ");
        } else {
            sb.append(" group by shsv.entity_id, shsv.department_id, fmv.period_value ");
            sb.append(" order by shsv.entity_id, shsv.department_id, fmv.period_value ");
        }

        return sb;
    }

    /**
     * Group-table version; the pay type list is matched against PAY_TYPE_GROUP_ID.
     */
    private StringBuffer getQueryForHistGroupByForecastMethod(List<DimensionInterface> entityList,
                                                              List<DimensionInterface> deptList, List<DimensionInterface> jobCodeList,
                                                              List<DimensionInterface> payTypeList, org.hibernate.Session shortSession,
                                                              Map<String, List> resultParamMap, int forecastMethod, boolean sumDept)
            throws SQLException {
        StringBuffer sb = new StringBuffer();
        if (sumDept) {
            sb.append("select shsv.entity_id,0 as department_id, fmv.period_value, sum(fmv.base_amount), nvl(sum(fmv.value),0)/count('x') as percent");
        } else {
            sb.append("select shsv.entity_id,shsv.department_id, fmv.period_value, sum(fmv.base_amount), nvl(sum(fmv.value),0)/count('x') as percent");
        }
        sb.append(" from staff_hours_group_parameter  shsv,")
                .append(" forecast_method_parameters fmp, ")
                .append(" forecast_method_param_val  fmv ");
        sb.append(" where shsv.TIME_INCREMENT=:timeIncrement ")
                .append(" and shsv.forecast_method_id = fmp.objectid ")
                .append(" and fmv.forecast_method_parameter_id = fmp.objectid")
                .append(" and fmp.forecast_method = " + forecastMethod).append(" ");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(jobCodeList)) {
            // large job code lists go through the temporary id table
            if (jobCodeList.size() > 500) {
                HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(jobCodeList),
                        shortSession.connection(),
                        DimensionsEnum.JOB_CODE);
                sb.append(" and shsv.job_code_id in  (select objectid_1 from objectid_holder) ");
            } else {
                inStatement = " and shsv.job_code_id in (:jcids) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
        }

        //  department (the departments could be null, in which case we just move on.
        if (isFilterable(deptList)) {
            inStatement = "and shsv.department_id in (:dids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(deptList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        //  entity
        if (isFilterable(entityList)) {
            inStatement = " and shsv.entity_id in (:eids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeList)) {
            // The selected pay dimensions are compared with group ids here.
            inStatement = " and shsv.PAY_TYPE_GROUP_ID in (:ptids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        sb.append(" AND shsv.data_set_id in (:finSetId)  ");
        sb.append(" and fmv.period_value between :startDt and :endDt ");

        if (sumDept) {
            sb.append(" group by shsv.entity_id,fmv.period_value ");
            sb.append(" order by shsv.entity_id,fmv.period_value ");
        } else {
            sb.append(" group by shsv.entity_id, shsv.department_id, fmv.period_value ");
            sb.append(" order by shsv.entity_id, shsv.department_id, fmv.period_value ");
        }

        return sb;
    }

	/**
	 * Turns history rows, ordered by entity, department and month, into one aggregate hours item
	 * per entity and department, or per entity when summing. Rows are walked with a month counter
	 * from startMonth. When the counter reaches endMonth the series is closed into an item stored
	 * under its key, and the counter resets.
	 */
	@SuppressWarnings("unused")
	private Map<String,List<AbstractStaffingHoursDataItem>> retrieveHistForGroupCase(List<FinancialSet> financialSets, MeasureUnit measureUnit, Date startMonth, Date endMonth, List<DimensionInterface> entities, List<DimensionInterface> depts, List<DimensionInterface> jobCodeList, List<DimensionInterface> payTypeList, Forecast forecastMethod, DimensionInterface sourcePayGroup, boolean sumDept, DimensionInterface singleDept, boolean useJobCodeKey) {
		Map<AggregateGroupDataItem.ViewType,AbstractQuantity[]>  aggregatedMonthlyValueMap = new HashMap<AggregateGroupDataItem.ViewType,AbstractQuantity[]>();
		AggregateGroupDataItem groupItem = null;
		Map<String,List<AbstractStaffingHoursDataItem>> resultMap = new HashMap<String,List<AbstractStaffingHoursDataItem>>();
		Session shortSession = null;
		// The first job code's id is the key suffix; with useJobCodeKey, callers pass one job code
		// at a time.
		Long jobCodeKey = ((BaseObject)jobCodeList.get(0)).getObjectId();
    	try {
    		// A transaction is begun because the temporary id table may be filled for large job
    		// code lists.
    		shortSession = getNewSession();
    		shortSession.beginTransaction();
    		Map<String,List> resultParamMap = new HashMap<String,List>();
    		StringBuffer sb ;
    		// Without a forecast method, raw values are read; otherwise parameter values are read,
    		// from the group table when a source pay group is given.
    		if ( forecastMethod == null) {
    			sb = getQueryForHist(entities, depts, jobCodeList, payTypeList, shortSession, resultParamMap, sumDept);	
    		} else {
    			if (sourcePayGroup != null) {
    				sb = getQueryForHistGroupByForecastMethod(entities, depts, jobCodeList, payTypeList, shortSession, resultParamMap, forecastMethod.getId(), sumDept);	    				
    			} else {
    				sb = getQueryForHistByForecastMethod(entities, depts, jobCodeList, payTypeList, shortSession, resultParamMap, forecastMethod.getId(), sumDept);	
    			}
    		}

        	// The query text has been fully built, with its parameters collected in
        	// resultParamMap.
        	SQLQuery qry = shortSession.createSQLQuery(sb.toString());
        	qry.setParameterList("finSetId", financialSets);
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					qry.setParameterList(param, resultParamMap.get(param));
				}
			}
        	qry.setInteger("timeIncrement", measureUnit.getId());
        	// Both dates bound the history months.
        	qry.setDate("startDt", startMonth);
        	qry.setDate("endDt", endMonth);
        	List<Object[]> objectIdList= qry.list();
        	List<AbstractQuantity> monthlyHours = new ArrayList<AbstractQuantity>();
        	String key = "";
        	String lastKey = "";
        	// Calendars are cleared before being set, so no stray fields remain.
        	Calendar startCal = new GregorianCalendar();
        	startCal.clear();
        	startCal.setTime(startMonth);
        	Calendar endCal = new GregorianCalendar();
        	endCal.clear();
        	endCal.setTime(endMonth);

        	List<AbstractStaffingHoursDataItem> result = null;
			Calendar currentMonth = new GregorianCalendar();
            currentMonth.setTime(startMonth);
			List<Double> percents= new ArrayList<Double>();
        	// Row columns: entity id, department id (0 when summing), month, hours, and with a
        	// forecast method the percent.
        	for (Object[] objIdArr :objectIdList) {
        	  long entId = ((BigDecimal)objIdArr[0]).longValue();
        	  long deptId = ((BigDecimal)objIdArr[1]).longValue();
      		  // The key format matches the one getHistoricalDataItem builds, e.g. "7-12" or
      		  // "7-12-30".
      		  key = String.valueOf(entId) + '-'+ String.valueOf(deptId); // entityId - deptId
      		  if (useJobCodeKey) key = key + '-' + jobCodeKey;
        	  double monthHr = ((BigDecimal)objIdArr[3]).doubleValue();
        	  Date month = (Date)objIdArr[2];
        	  Calendar calMonth = new GregorianCalendar();
        	  calMonth.clear();
        	  calMonth.setTime(month);


			  if (currentMonth.get(Calendar.YEAR) != calMonth.get(Calendar.YEAR) ||
					  currentMonth.get(Calendar.MONTH) != calMonth.get(Calendar.MONTH)) {
				  // fill the months without data with zero hours
				  do {
		       		  monthlyHours.add(StatisticQuantity.create(Double.valueOf(0), 8));
		       		  currentMonth =  measureUnit.nextCalendar(currentMonth);
		       		  percents.add(null);
				  } while (currentMonth.get(Calendar.YEAR) == calMonth.get(Calendar.YEAR) &&
						  currentMonth.get(Calendar.MONTH) == calMonth.get(Calendar.MONTH) ||
						  currentMonth.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) &&
				     	  currentMonth.get(Calendar.MONTH) == endCal.get(Calendar.MONTH));
			  }
        	   // The row's hours are appended for the current month.
        	   monthlyHours.add(StatisticQuantity.create(Double.valueOf(monthHr), 8));
        	   if( forecastMethod != null) {
        		 percents.add(Double.valueOf(((BigDecimal)objIdArr[4]).doubleValue()));
        	   }

        	   // The series closes when the counter sits on the end month.
        	   if (currentMonth.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) &&
        		   currentMonth.get(Calendar.MONTH) == endCal.get(Calendar.MONTH)) {
   				Entity entity = (Entity)LongSessionUtil.getDimensionObjectByIdAndType(entId,DimensionsEnum.ENTITY);
   				// When summing, the single department passed in stands for the item instead of id
   				// 0.
   				DimensionInterface departmentCode = (sumDept) ? singleDept :GlobalDimensionManager.loadById(Long.valueOf(deptId), DepartmentCode.class);
				aggregatedMonthlyValueMap.put(AggregateGroupDataItem.ViewType.EntryByTime,monthlyHours.toArray(new AbstractQuantity[monthlyHours.size()]));
				if (forecastMethod != null && !percents.isEmpty()) {
					// Percents are passed only when there are some; the pay dimension is the
					// source group, or else the first pay type.
					groupItem = new AggregateGroupDataItem(entity, departmentCode, financialSets.get(0), (sourcePayGroup != null)? sourcePayGroup : payTypeList.get(0), aggregatedMonthlyValueMap, jobCodeList, percents.toArray(new Double[percents.size()]));
					percents=  new ArrayList<Double>();
				} else {
					groupItem = new AggregateGroupDataItem(entity, departmentCode, financialSets.get(0), (sourcePayGroup != null)? sourcePayGroup : payTypeList.get(0), aggregatedMonthlyValueMap, jobCodeList);
				}

				// The aggregate is converted to an hours item and stored as a one-element list
				// under its key.
				resultMap.put(key, DimensionUtil.getList(groupItem.toHourDataItem()));
				lastKey = new String(key);
        	    currentMonth = new GregorianCalendar();
        	    currentMonth.setTime(startMonth);
				monthlyHours = new ArrayList<AbstractQuantity>();
				aggregatedMonthlyValueMap = new HashMap<AggregateGroupDataItem.ViewType,AbstractQuantity[]>();
			} else {
        	    // Otherwise the counter moves to the next month.
        	    currentMonth =  measureUnit.nextCalendar(currentMonth);
			}
         }


    	} catch (HibernateException e) {
    	    // Errors are logged with context and then handed to the exception helper.
    	    LOG.error("getHistoricalDataItem error:", e);
    	    AllianceExceptionHelper.logAndThrowAllianceException(e);
    	} catch (SQLException e) {
	  	    LOG.error("getHistoricalDataItem error:", e);
  	    	AllianceExceptionHelper.logAndThrowAllianceException(e);
		}finally {
	     if (shortSession != null) {
 	    	// The transaction begun above is committed before the session is closed, also after an
 	    	// error.
 	    	shortSession.getTransaction().commit();
	     	shortSession.close();
	     }
	    }
		return resultMap;
	}


	/**
	 * Runs the pay type distribution procedure. The pay group is the last group in the pay type
	 * list and is required; empty dimension lists give 0 without a call. Parameters are, in order:
	 * source and target budget ids each followed by its data type id, source start and end, target
	 * start and end, the pay group id, the user name and the session id.
	 */
	private Long processSQLCalcPayTypeDistFromHist(FinancialSet srcFinSet,FinancialSet targetFinSet, 
			Map<DimensionsEnum,List<DimensionInterface>> targetDimMap,MeasureUnit timeIncrement,
			 Date srcStartDate,Date srcEndDate , Date startDate  ,Date endDate,String sessionId) {

		Long recordCount = Long.valueOf(0);
		String errorMessage = "";
		Long logBatchId = Long.valueOf(0);
		
		PersistentBudget srcBudgetScenario = (PersistentBudget)srcFinSet;
		PersistentBudget targetBudgetScenario = (PersistentBudget)targetFinSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.JOB_CODE));
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.PAY_TYPE));
		PayTypeCodeGroup payGroup = null;
		// Each group in the list replaces the previous one, so the last group is used.
		for (DimensionInterface pay: targetDimMap.get(DimensionsEnum.PAY_TYPE)) {
			if (pay.isGroup()) {
				payGroup = (PayTypeCodeGroup)pay;
			}
		}

		// A missing group raises IllegalArgumentException before the list checks.
		if (payGroup == null) {
			throw new IllegalArgumentException(" Valid Pay Type Group Need to be passed in ");
		}

		// Empty dimension lists give 0 without a call.
		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(payTypeLeaves)) {
			return Long.valueOf(0);				
		}

		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(payTypeLeaves)) {
			throw new IllegalArgumentException(" Valid Entities, Departments, JobCodes Need to be passed in ");				
		}

		// Departments and job codes are reduced to leaf ids for the temporary tables.
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		List<Long> entityIds = extractObjectIds(entities);
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
		List<Long> payTypeIds = extractObjectIds(payTypeLeaves);
		
		// The order of additions is the procedure's input order.
		List<Object> params = new ArrayList<Object>();

		params.add(srcBudgetScenario.getObjectId());
		params.add(srcBudgetScenario.getType().getObjectId());
		
		params.add(targetBudgetScenario.getObjectId());
		params.add(targetBudgetScenario.getType().getObjectId());
		
		params.add(new java.sql.Date(srcStartDate.getTime()));
		params.add(new java.sql.Date(srcEndDate.getTime()));
		params.add(new java.sql.Date(startDate.getTime()));
		params.add(new java.sql.Date(endDate.getTime()));
		params.add(payGroup.getObjectId());

		// The current user name from the security manager is passed to the procedure.
		params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		params.add(sessionId);
		
		// Eleven inputs, so the three outputs take positions 12 to 14.
		return processCalculateProcedure(entityIds,departmentIds,jobCodeIds,payTypeIds,"STAFFING_HOURS_CALC_UTILS.calculate_ptd_from_history",params);

	}
	/**
	 * Runs the percent-hours procedure; valueMap is required. After the ids and dates come, in
	 * order: the job code option, job leaf and group ids, the MONTH id, the calculate-for option,
	 * pay leaf and group ids, the user name and the session id.
	 */
	private Long processSQLCalcPecentHoursFromHist(FinancialSet srcFinSet,FinancialSet targetFinSet, 
			Map<DimensionsEnum,List<DimensionInterface>> targetDimMap,MeasureUnit timeIncrement
			,Date srcStartDate,Date srcEndDate,Date startDate  ,Date endDate,String sessionId,Map<String, Object> valueMap) {

		Long recordCount = Long.valueOf(0);
		String errorMessage = "";
		Long logBatchId = Long.valueOf(0);
		PersistentBudget srcBudgetScenario = (PersistentBudget)srcFinSet;
		PersistentBudget targetBudgetScenario = (PersistentBudget)targetFinSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.JOB_CODE));
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.PAY_TYPE));
		
		PayTypeCodeGroup payGroup = null;
		for (DimensionInterface pay: targetDimMap.get(DimensionsEnum.PAY_TYPE)) {
			if (pay.isGroup()) {
				payGroup = (PayTypeCodeGroup)pay;
			}
		}


		// A missing or empty valueMap raises IllegalArgumentException before the list checks.
		if (valueMap == null || valueMap.isEmpty()) {
			throw new IllegalArgumentException(" Valid valueMap Need to be passed in ");			
		}
        
		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(payTypeLeaves)) {
			return Long.valueOf(0);				
		}

		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(payTypeLeaves)) {
			throw new IllegalArgumentException(" Valid Entities, Departments, JobCodes Need to be passed in ");				
		}

		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		List<Long> entityIds = extractObjectIds(entities);
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
		List<Long> payTypeIds = extractObjectIds(payTypeLeaves);

		List<Object> params = new ArrayList<Object>();

		params.add(srcBudgetScenario.getObjectId());
		params.add(srcBudgetScenario.getType().getObjectId());
		
		params.add(targetBudgetScenario.getObjectId());
		params.add(targetBudgetScenario.getType().getObjectId());
		
		params.add(new java.sql.Date(srcStartDate.getTime()));
		params.add(new java.sql.Date(srcEndDate.getTime()));
		params.add(new java.sql.Date(startDate.getTime()));
		params.add(new java.sql.Date(endDate.getTime()));
		// Entries absent from valueMap are passed as null.
		params.add(valueMap.get("source_job_code_option"));
		params.add(valueMap.get("jobLeafId"));
		params.add(valueMap.get("jobGroupId"));
		params.add(MeasureUnit.MONTH.getId());
		
		params.add(valueMap.get("calculate_for_option"));
		params.add(valueMap.get("payLeafId"));
		params.add(valueMap.get("payGroupId"));

		params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		params.add(sessionId);

		
		return processCalculateProcedure(entityIds,departmentIds,jobCodeIds,payTypeIds,"STAFFING_HOURS_CALC_UTILS.calc_percent_hrs_from_history",params);

	}
	/**
	 * Fills the temporary id tables with entity, department and job code ids on a fresh session's
	 * connection, calls the procedure with the given parameters plus three outputs (record count,
	 * log batch id, message) and commits. Any exception rolls back and is rethrown as
	 * DataSetProcessException; the record count is returned.
	 */
	private Long processCalculateProcedure(List<Long> entityIds,List<Long> departmentIds,List<Long> jobCodeIds,List<Long> payTypeIds,String procedure,List<Object> params) {
		Long retCount = Long.valueOf(0);
		Session session = null;
		CallableStatement cstmt = null;
		Connection conn;
		long recordCount = 0;
		try {
			// A new session with its own transaction, so the procedure's work is committed or
			// rolled back as one unit.
			session = getNewSession();
			session.beginTransaction();
			conn = session.connection();


			// The id tables are filled on the same connection the procedure runs on.
			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");
			HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
			HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");
			
			// The statement has params.size() + 3 placeholders, and the outputs take the last
			// three positions.
			cstmt = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size()+3);
			
			LOG.info("---------------" + procedure + "  Start --------------------------");

			HibernateQueryUtil.setParamsForCallableStatement(cstmt, params);
			// The outputs are registered after the inputs are bound, at the positions following
			// them.
			cstmt.registerOutParameter(params.size()+1, java.sql.Types.BIGINT); // #records
			cstmt.registerOutParameter(params.size()+2, java.sql.Types.BIGINT); // #log Batch ID
			cstmt.registerOutParameter(params.size()+3, java.sql.Types.VARCHAR); //#message

			// The procedure runs once with all ids already in the temporary tables.
			cstmt.executeUpdate();				
			retCount = Long.valueOf(cstmt.getLong(params.size()+1));
			Long logBatchId = Long.valueOf(cstmt.getLong(params.size()+2));
			String msg =  cstmt.getString(params.size()+3);
			LOG.info("---------------Total Records Calculated = " + retCount);
			LOG.info("---------------" + procedure + "  End --------------------------");

			// Parameters are cleared before the commit.
			cstmt.clearParameters();
			
			session.getTransaction().commit();				
			
		} catch (Exception e) {
			// Any failure, SQL or not, rolls back the whole call.
			session.getTransaction().rollback();	
			LOG.error(procedure+" failed :"+e.getMessage(),e);
			throw new DataSetProcessException( procedure+ " failed:" + procedure, e);
		}
		finally{
			// Close failures in cleanup are ignored.
			try {				
				if (cstmt != null) cstmt.close();
				if (session != null ){
					session.close();
				}
			} catch (Exception ex) {
			}

		}	
		return retCount;
	}


	/**
	 * Stores the items under the key, or only those whose forecast method type is forecastMethod.
	 * Nothing is stored when none match, and an existing entry for the key is replaced.
	 */
	private void collectResult(Map<String,List<AbstractStaffingHoursDataItem>> resultMap, List<AbstractStaffingHoursDataItem> allItems, String key, Forecast forecastMethod) {
		
		if (allItems == null || allItems.isEmpty()) return;
		List<AbstractStaffingHoursDataItem> result = new ArrayList<AbstractStaffingHoursDataItem>();
	
		if (forecastMethod == null) {
			// Without a forecast method, the whole list is stored under the key.
			resultMap.put(key, allItems);
			return;
		}
		for (AbstractStaffingHoursDataItem  item : allItems) {
			if (item.getForecastMethod() == null) {
				continue;
			}
			// Items without a forecast method were skipped above, so getType is read only on
			// non-null methods.
			if (forecastMethod == item.getForecastMethod().getType()) {
				result.add(item);
			}
		}
		// An empty match leaves the key absent from the map.
		if (result == null || result.isEmpty()) return;

		resultMap.put(key, result);
		return;
	}

}
