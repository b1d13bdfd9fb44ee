package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SalaryDataItemHibernateDAOImpl extends AbstractStaffingHibernateDAO implements SalaryDataItemDAO, StaffingValidationDAO, DataItemDocumantationDAO, SQLStrategyDAO {
    
    /**
     * Keeps only detail items; other SalaryDataItem subtypes are dropped.
     */
    private List<SalaryDetailDataItem> extractSalaryDetailItems(List<SalaryDataItem> largeListOfDataItems) {
        List<SalaryDetailDataItem> sddi = new ArrayList<SalaryDetailDataItem>();
        for (SalaryDataItem largeListOfDataItem : largeListOfDataItems) {
            if (largeListOfDataItem instanceof SalaryDetailDataItem) {
                sddi.add((SalaryDetailDataItem) largeListOfDataItem);
            }
        }
        return sddi;
    }

    /**
     * Keeps items whose four dimensions equal those of a combination. Results follow the order of
     * the combinations, and an item matching several combinations is added once for each.
     */
    private List<SalaryDetailDataItem> filterExtraDataItems(List<SalaryDetailDataItem> largeListOfDataItems, List<DimensionInterface[]> dimensionCombinations) {
        List<SalaryDetailDataItem> retAcutalList = new ArrayList<SalaryDetailDataItem>();
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            // Each combination is read as entity, department, job code, pay type at indexes 0 to
            // 3; shorter arrays throw ArrayIndexOutOfBoundsException.
            DimensionInterface entity = dimensionCombination[0];
            DimensionInterface department = dimensionCombination[1];
            DimensionInterface jobCode = dimensionCombination[2];
            DimensionInterface payType = dimensionCombination[3];
            for (SalaryDetailDataItem aDataItem : largeListOfDataItems) {
                if (aDataItem.getEntity().equals(entity)
                        && aDataItem.getDepartmentCode().equals(department)
                        && aDataItem.getJobCode().equals(jobCode)
                        && aDataItem.getPayType().equals(payType)) {
                    retAcutalList.add(aDataItem);
                }
            }
        }
        return retAcutalList;
    }

    /**
     * Returns coordinates as four-slot arrays in the order entity, department, job code, pay type,
     * one page at a time per startIndex and batchSize.
     */
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, final long startIndex, final long batchSize,
            FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, String sessionId, boolean onlyExtractGroup) {

        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jcList = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> ptList = dimsMap.get(DimensionsEnum.PAY_TYPE);

        // An unfilterable list for any of the four dimensions ends the lookup with an empty
        // result, before any query is run.
        if (!isFilterable(entitiesList) || !isFilterable(departmentsList)
                || !isFilterable(jcList) || !isFilterable(ptList)){
            return new ArrayList<DimensionInterface[]>();
        }

        final List<DimensionInterface[]> coords = getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, jcList, ptList, timeIncrement,
                startIndex, batchSize, orderDescriptor, ascDescFlag);
        return coords;
    }

    /**
     * Builds one four-slot coordinate per detail item, in the same order as the coordinate query;
     * other item types are skipped.
     */
    private List<DimensionInterface[]> extractCoordinates(List<SalaryDataItem> sddi) {
        List<DimensionInterface[]> retList = new ArrayList<DimensionInterface[]>();
        for (SalaryDataItem salaryDataItem : sddi) {
            if (salaryDataItem instanceof SalaryDetailDataItem) {
                SalaryDetailDataItem sddi1 = (SalaryDetailDataItem) salaryDataItem;
                DimensionInterface dimensionInterface[] = new DimensionInterface[4];
                dimensionInterface[0] = sddi1.getEntity();
                dimensionInterface[1] = sddi1.getDepartmentCode();
                dimensionInterface[2] = sddi1.getJobCode();
                dimensionInterface[3] = sddi1.getPayType();
                retList.add(dimensionInterface);
            }
        }
        return retList;
    }

    private List<DimensionInterface[]> getDimensionCoordsFromParams(final List<FinancialSet> dataSets, final List<DimensionInterface> entities,
            final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes,
            final MeasureUnit timeIncrement, final long startIndex, final long batchSize, final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag) {
        List<DimensionInterface[]> retList = (List<DimensionInterface[]>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                Map<String, List> resultParamMap = new HashMap<String, List>();

                sb.append("select g.entity, g.departmentCodeId, g.jobCodeId, g.payTypeId from SalaryDetailDataItem g ");
                sb.append(" join g.entity e ");

                // Every optional filter below is appended with a leading "and", so this fixed
                // condition must stay first in the where clause.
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
                    inStatement = " g.jobCodeId IN  (:jobcodes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(payTypes)) {
                    sb.append(" and  ");
                    inStatement = " g.payTypeId IN  (:payTypes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(payTypes), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " g.departmentCodeId IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(dataSets)) {
                    sb.append(" and  ");
                    inStatement = " g.budget IN  (:dataSets) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                // A stable order is needed so that setFirstResult and setMaxResults return
                // consecutive, non-overlapping pages across calls.
                sb.append("order by g.entity, g.departmentCodeId, g.jobCodeId, g.payTypeId ");

                Query query = session.createQuery(sb.toString());
                query.setInteger("timeGranularity", timeIncrement.getId());
                // Paging is applied only when both values are zero or more; passing -1 for either
                // returns every matching coordinate. The casts to int truncate values above
                // Integer.MAX_VALUE.
                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) batchSize);
                }

                // splitBigInStatement may have split one IN list into several named parameters, so
                // every key it added to the map is bound here by name.
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                List<Object[]> objectIdList = query.list();
                List<Object[]> objectList = new ArrayList<Object[]>();
                
                // lets convert ids to entities
                for (Object[] objIdArr : objectIdList) {
                    Object[] objArr = new Object[4];
                    objArr[0] = objIdArr[0];
                    // The query returns raw id columns for department, job code and pay type, so
                    // each id is resolved through GlobalDimensionManager; the entity column comes
                    // back as a mapped object and is copied unchanged.
                    objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCode.class);
                    objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], JobCode.class);
                    objArr[3] = GlobalDimensionManager.loadById((Long)objIdArr[3], PayType.class);
                    objectList.add(objArr);
                }

                List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
                
                // Items created in the tracking cache are not yet in the database, so their
                // coordinates are appended after the queried page; the result can therefore hold
                // more than batchSize rows.
                List<SalaryDetailDataItem> trackingCacheList = trackingCaches.get().get(SalaryDetailDataItem.class).getAllCreated();
                List<DimensionInterface[]> mergedList = mergeTrackingCacheList(dimCoordList, trackingCacheList);

                return mergedList;

            }
        });

        return retList;
    }

    /**
     * Adds to and returns the same list it was given, so the caller's list is modified. Order per
     * coordinate is entity, department, job code, pay type.
     */
    private List<DimensionInterface[]> mergeTrackingCacheList(
            List<DimensionInterface[]> dimCoordList,
            List<SalaryDetailDataItem> trackingCacheList) {
        DimensionInterface[] dimCoords = new DimensionInterface[4];
        for (SalaryDetailDataItem salaryDetailDataItem : trackingCacheList) {
            // A new array is made for each item so the added coordinates do not share one array.
            dimCoords = new DimensionInterface[4];
            dimCoords[0] = salaryDetailDataItem.getEntity();
            dimCoords[1] = salaryDetailDataItem.getDepartment();
            dimCoords[2] = salaryDetailDataItem.getJobCode();
            dimCoords[3] = salaryDetailDataItem.getPayType();
            dimCoordList.add(dimCoords);
        }
        return dimCoordList;
    }

    private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
        List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
        for (Object[] objects : objectList) {
            // The array is sized from the row, so with four-column rows it matches the four-slot
            // coordinates built elsewhere; a slot stays null when its value is neither a
            // DimensionInterface nor a Long in position 1.
            DimensionInterface[] di = new DimensionInterface[objects.length];
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                if(object instanceof DimensionInterface){
                    di[i] = (DimensionInterface) object;
                }
                else if (object instanceof Long && i == 1) {
                    di[i] =  (DimensionInterface) GlobalDimensionManager.loadById((Long)object, DepartmentCode.class.getName());
                }
            }
            dimCoordList.add(di);
        }
        return dimCoordList;
    }

    @Override
    public List<SalaryDataItem> getData(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement,
            FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<SalaryDataItem> getDataByDataType(FinancialSet finSet, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Counts parameter rows in STAFFING_EXPENSE_PARAM_ITEM with native SQL, joined to
     * forecast_method_parameters, using a new session that is closed in finally.
     */
    @Override
    public int getDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
        Session session = null;
        BigDecimal retValue = null;
        try{
            session = getNewSession();

           
            List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
            List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
            List<DimensionInterface> jcList = dimsMap.get(DimensionsEnum.JOB_CODE);
            List<DimensionInterface> ptList = dimsMap.get(DimensionsEnum.PAY_TYPE);

            // Returns zero instead of querying when any of the four dimension filters cannot be
            // applied.
            if (!isFilterable(entitiesList) ) {
                return 0;
            }
            
            if (!isFilterable(departmentsList) || !isFilterable(jcList) || !isFilterable(ptList)) {
                return 0;
            }
            
            StringBuffer sb = new StringBuffer();
            sb.append(" select ");
            sb.append("     count(*) ");
            sb.append(" from ");
            sb.append("     STAFFING_EXPENSE_PARAM_ITEM t, forecast_method_parameters fm ");
            // The join on forecast_method_id counts only rows that have a matching forecast
            // method.
            sb.append(" where t.TIME_INCREMENT=:time_increment AND t.forecast_method_id = fm.objectid ");

            Map<String, List> resultParamMap = new HashMap<String, List>();

            String inStatement = null;
            String resultHql = null;
            if (isFilterable(entitiesList)) {
                sb.append(" and  ");
                inStatement = " t.ENTITY_ID IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
                sb.append(resultHql);
            }


            if (isFilterable(departmentsList)) {
                sb.append(" and  ");
                inStatement = " t.DEPARTMENT_ID IN  (:depts) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            if (isFilterable(jcList)) {
                sb.append(" and  ");
                inStatement = " t.JOB_CODE_ID IN  (:jc) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jcList, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            if (isFilterable(ptList)) {
                sb.append(" and  ");
                inStatement = " t.PAY_TYPE_ID IN  (:pt) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(ptList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            
            if (isFilterable(financialSets)) {
                sb.append(" and  ");
                inStatement = " t.DATA_SET_ID IN  (:finsets) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
                sb.append(resultHql);
            }

            SQLQuery sqlQuery = session.createSQLQuery(sb.toString());
            sqlQuery.setInteger("time_increment", timeIncrement.getId());
            if(!resultParamMap.isEmpty()){
                for (String param : resultParamMap.keySet()) {
                    sqlQuery.setParameterList(param, resultParamMap.get(param));
                }
            }
            // The native count(*) result is read as a BigDecimal, so a driver returning another
            // numeric type would make this cast fail.
            retValue = (BigDecimal) sqlQuery.uniqueResult();
        }catch(HibernateException e){
            // HibernateException is wrapped in a paging exception and passed to the helper that
            // logs and throws it.
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count from STAFFING_EXPENSE_PARAM_ITEM table", e));
        }finally{
            session.close();
        }
        return retValue.intValue();
    }

    @Override
    public int getDimensionCoordinateCount(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Does nothing here; no per-session state is prepared for salary data.
     */
    @Override
    public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
    }

    @Override
    public void cleanSessionView(String sessionId) {
    }

    /**
     * The session id is not used; the item is saved through the inherited saveOrUpdate.
     */
    @Override
    public void saveOrUpdate(SalaryDataItem obj, String sessionId) {
        saveOrUpdate(obj);
    }

    /**
     * Saves each item one by one in list order; nothing is written as a batch here.
     */
    @Override
    public void saveOrUpdate(List<SalaryDataItem> tList, String sessionId) {
        for (SalaryDataItem salaryDataItem : tList) {
            saveOrUpdate(salaryDataItem);
            
        }
    }

    @Override
    public void delete(SalaryDataItem obj, String sessionId) {
        delete(obj);
    }

    @Override
    public void delete(List<SalaryDataItem> tList, String sessionId) {
        for (SalaryDataItem salaryDataItem : tList) {
            delete(salaryDataItem);
            
        }
    }

    /**
     * Changes saved through the methods above reach the database only when the long session
     * commits here.
     */
    @Override
    public void commitChanges(String sessionId) {
        longSessionCommit();
    }

    @Override
    public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, boolean shouldDeleteFromTemp) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void evict(SalaryDataItem obj) {
        super.evict(obj);
    }

    /**
     * Tracking caches are cleared before the items are evicted, so coordinates merged from them by
     * the coordinate query are dropped as well.
     */
    @Override
    public void evict(List<SalaryDataItem> tList) {
        clearTrackingCaches();
        for (SalaryDataItem salaryDataItem : tList) {
            evict(salaryDataItem);

        }
    }

    /**
     * The final true argument selects the salary variant of the shared hours-and-salary coordinate
     * count.
     */
    @Override
    public int getSalaryDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, boolean isJobCodeLevel) {
        return super.getSalaryHoursDimensionCoordinateCount(financialSets, dimsMap, timeIncrement, isJobCodeLevel, true);
    }

    /**
     * Only hours data is loaded, and it is stored under DomainType.HOURS; an empty map is returned
     * when there are no combinations or any dimension set is unfilterable.
     */
    @Override
    public Map<DomainType, List<AbstractDataItem>> getSalaryDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
        Map<DomainType, List<AbstractDataItem>> retMap = new HashMap<DomainType, List<AbstractDataItem>>();
        if(!isFilterable(dimensionCombinations)){
            return retMap;
        }
        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
        // The sets gather the distinct values of each dimension across all combinations, so that
        // each dimension can be checked on its own.
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            DimensionInterface entity = dimensionCombination[0];
            entitySet.add(entity);
            DimensionInterface department = dimensionCombination[1];
            deptSet.add(department);
            DimensionInterface jobCode = dimensionCombination[2];
            jobCodeSet.add(jobCode);
            DimensionInterface payCode = dimensionCombination[3];
            payTypeSet.add(payCode);
        }
        
        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
        List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
        List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
        
        
        if (!isFilterable(entityList)) {
            return retMap;
        }

        if (!isFilterable(deptList) || !isFilterable(jobCodeList) || !isFilterable(payTypeList)) {
            return retMap;
        }

        // The original combinations are passed on, not the distinct sets, so hours are fetched for
        // exactly those coordinates.
        List<AbstractStaffingHoursDataItem> hours = ((StaffingHoursDataItemRWDAO)getStaffingHoursDataItemDAO()).getDataByDataSet(finSetList, dimensionCombinations, timeIncrement, null);
        retMap.put(DomainType.HOURS, hours);
        return retMap;
    }
}
