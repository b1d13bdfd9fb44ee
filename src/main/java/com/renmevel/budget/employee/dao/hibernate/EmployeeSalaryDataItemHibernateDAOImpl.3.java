package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.Session;

public class EmployeeSalaryDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue>
        implements EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {
    private static final Logger LOG = Logger.getLogger(EmployeeSalaryDataItemHibernateDAOImpl.class);
    private static final DimensionsEnum[] DIM_ENUM_ARRAY = { DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT,
            DimensionsEnum.JOB_CODE, DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE };

    public List<Long[]> getDimensionCoordinatesSQL(List<FinancialSet> financialSets, List<DimensionInterface> entities,
            List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes,
            List<DimensionInterface> employees, MeasureUnit timeIncrement, long startIndex, long batchSize) {
        boolean isActual = false;
        List<DataType> dtypes = new ArrayList<>();
        // Only the first set decides between actual and plan data, so a mixed list is treated
        // entirely by that first element; an empty list throws here.
        if (financialSets.get(0).isDataSet()) {
            isActual = true;
            for (FinancialSet fs : financialSets) {
                dtypes.add(fs.getType());
            }
        }
        Session shortSession = getNewSession();
        shortSession.beginTransaction();
        Connection conn = shortSession.connection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String inStatement = null;
        List<Long[]> idsList = new ArrayList<Long[]>();
        Long startTime = System.currentTimeMillis();
        // The holder tables must be filled in this same session and transaction, because the query
        // below reads them through the same connection before the commit in the finally block.
        processTemp(departments, DimensionsEnum.DEPARTMENT, shortSession);
        processTemp(jobCodes, DimensionsEnum.JOB_CODE, shortSession);
        processTemp(employees, DimensionsEnum.EMPLOYEE, shortSession);
        Long endTime = System.currentTimeMillis();
        LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDimensionCoordinatesSQL - process temp: "
                + (endTime - startTime) / 1000 + " seconds.");
        String entityStatement = " t.entity_id IN (?) ";
        String payTypeStatement = " t.pay_type_id IN (?) ";
        String financialSetStatement = " t.data_set_id IN (?) ";
        String dataTypesStatement = " t.data_type_id IN (?) ";
        LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<>();
        LinkedHashMap<Long, Long> parameterMapForPayType = new LinkedHashMap<>();
        LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<>();
        long nextIndex = 1;
        StringBuffer retStrEnt = new StringBuffer();
        // nextIndex threads the running JDBC parameter position through each split so the entity,
        // pay type and data set placeholders get consecutive, non-overlapping indexes starting at
        // 1.
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt,
                parameterMapForEntity, nextIndex);
        StringBuffer retStrPay = new StringBuffer();
        if (isFilterable(payTypes)) {
            nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypes), payTypeStatement, retStrPay,
                    parameterMapForPayType, nextIndex);
        }
        StringBuffer retStrDataSet = new StringBuffer();
        StringBuffer retStrDataType = new StringBuffer();
        // Actual data is filtered by data type taken from each set, plan data by the set ids
        // themselves; only one of the two lists is ever bound, and both share
        // parameterMapForDataSet.
        if (isActual) {
            nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(dtypes), dataTypesStatement, retStrDataType,
                    parameterMapForDataSet, nextIndex);
        } else {
            nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSets), financialSetStatement,
                    retStrDataSet, parameterMapForDataSet, nextIndex);
        }
        StringBuffer sb = new StringBuffer();
        sb.append(" select distinct entity_id, department_id, job_code_id, pay_type_id, employee_id from ");
        sb.append(" ( ");
        if (isActual) {
            // rownum is assigned before the inner ORDER BY is applied and before DISTINCT
            // collapses rows, so the rowval window counts raw rows and pages can hold fewer
            // distinct coordinates than the window width.
            sb.append(" select distinct entity_id, department_id, job_code_id, pay_type_id, employee_id, rownum as rowval ");
        } else {
            sb.append(
                    " select entity_id, department_id, job_code_id, pay_type_id, employee_id, rownum as rowval ");
        }
        if (isActual) {
            sb.append(" from EMP_EXPENSE_ITEM_VALUE t ");
        } else {
            sb.append(" from EMP_EXPENSE_PARAM_ITEM t ");
        }
        sb.append(" where 1=1 ");
        if (isFilterable(departments)) {
            inStatement = " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
            sb.append(inStatement);
        }
        if (isFilterable(jobCodes)) {
            inStatement = " and t.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
            sb.append(inStatement);
        }
        if (isFilterable(employees)) {
            inStatement = " and t.employee_id in  (SELECT objectId from employee_holder) ";
            sb.append(inStatement);
        }
        // The entity clause is always added, unlike the others, so the entity list is expected to
        // be non-empty; an empty clause would leave "and ( )" in the SQL.
        sb.append(" and ( " + retStrEnt + ") ");
        if (isFilterable(payTypes)) {
            sb.append(" and ( " + retStrPay + ") ");
        }
        if (isActual) {
            sb.append(" and ( " + retStrDataType + ") ");
        } else {
            sb.append(" and ( " + retStrDataSet + ") ");
        }
        sb.append(" and t.time_increment = ? ");
        // Need to order via Dimension Keys
        sb.append(" order by entity_Id, department_Id, job_code_Id, employee_Id, pay_type_Id ");
        sb.append(")");
        sb.append(" where rowval >= ? and rowval <= ? ");
        LOG.info(" Coords query is " + sb.toString());
        try {
            startTime = System.currentTimeMillis();
            ps = conn.prepareStatement(sb.toString());
            long bindIndex = 1;
            for (Long i : parameterMapForEntity.keySet()) {
                long bindIndexKey = i;
                ps.setLong((int) bindIndexKey, parameterMapForEntity.get(bindIndexKey));
                bindIndex++;
            }
            if (isFilterable(payTypes)) {
                for (Long i : parameterMapForPayType.keySet()) {
                    long bindIndexKey = i;
                    ps.setLong((int) bindIndexKey, parameterMapForPayType.get(bindIndexKey));
                    bindIndex++;
                }
            }
            for (Long i : parameterMapForDataSet.keySet()) {
                long bindIndexKey = i;
                ps.setLong((int) bindIndexKey, parameterMapForDataSet.get(bindIndexKey));
                bindIndex++;
            }
            // The three trailing placeholders (time increment, start row, end row) come after
            // every IN-list placeholder, so bindIndex must have counted each one bound above; the
            // maps are keyed by their absolute JDBC position, which is why values are set by key
            // rather than by bindIndex.
            ps.setLong((int) (bindIndex++), timeIncrement.getId());
            ps.setLong((int) (bindIndex++), startIndex);
            // Both bounds are inclusive, so a page holds batchSize + 1 rows: startIndex 1 with
            // batchSize 100 selects rowval 1 to 101.
            ps.setLong((int) (bindIndex++), startIndex + batchSize);
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - Bind Keys: "
                    + (endTime - startTime) / 1000 + " seconds.");
            startTime = System.currentTimeMillis();
            rs = ps.executeQuery();
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - execute: "
                    + (endTime - startTime) / 1000 + " seconds.");
            startTime = System.currentTimeMillis();
            while (rs.next()) {
                Long[] idsArray = setIds(rs);
                idsList.add(idsArray);
            }
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - Iterate RS: "
                    + (endTime - startTime) / 1000 + " seconds.");
        } catch (SQLException e) {
            // The helper throws, so the rollback below is not reached and the finally block
            // commits instead.
            AllianceExceptionHelper.logAndThrowAllianceException(
                    new AllianceServerSidePagingException("Could not get getDimensionCoordinates", e));
            try {
                conn.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                // Commit runs on every path, ending the transaction that held the temp holder
                // rows; a failure in commit skips closing the statement, result set and session.
                conn.commit();
                if (ps != null) {
                    ps.close();
                }
                if (rs != null) {
                    rs.close();
                }
                shortSession.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return idsList;
    }

    private Long[] setIds(ResultSet rs) throws SQLException {
        // Column order follows the select list: entity, department, job code, pay type, employee.
        // A SQL NULL comes back as 0, not null.
        Long[] idsArray = new Long[5];
        idsArray[0] = rs.getLong(1);
        idsArray[1] = rs.getLong(2);
        idsArray[2] = rs.getLong(3);
        idsArray[3] = rs.getLong(4);
        idsArray[4] = rs.getLong(5);
        return idsArray;
    }

    /**
     * Big id lists are split by HibernateQueryUtil into several IN groups whose named parameters
     * are recorded in resultParamMap for the caller to bind; department, job code and employee
     * rely on the holder entities being populated first.
     */
    private final StringBuffer getRetrieveDataItemDimIdsHQL(List<FinancialSet> financialSets, List<Entity> entities,
            List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes,
            List<Employee> employees, Map<String, List> resultParamMap) {
        StringBuffer sb = new StringBuffer();
        sb.append("select g.entityId, g.departmentCodeId, g.jobId, g.payId, g.employeeId ");

        sb.append(" from EmployeeSalaryDataItem g ");

        sb.append(" where 1=1 ");
        String inStatement = null;
        String resultHql = null;
        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " g.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(
                    convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement,
                    resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(departments)) {
            inStatement = " and g.departmentCodeId in  (select objectId from DepartmentHolder) ";
            sb.append(inStatement);
        }
        if (isFilterable(jobCodes)) {
            inStatement = " and g.jobId in  (select objectId from JobCodeHolder) ";
            sb.append(inStatement);
        }
        if (isFilterable(payTypes)) {
            sb.append(" and  ");
            inStatement = " g.payId in  (:payTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(
                    convertToObjIdList((Collection<Persistable>) (Collection) payTypes), inStatement,
                    resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(employees)) {
            inStatement = " and g.employeeId in  (select objectId from EmployeeHolder) ";
            sb.append(inStatement);
        }
        if (isFilterable(financialSets)) {
            sb.append(" and  ");
            inStatement = " g.budgetId IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(
                    convertToObjIdList((Collection<Persistable>) (Collection) financialSets), inStatement,
                    resultParamMap);
            sb.append(resultHql);
        }
        sb.append(" order by g.entityId, g.departmentCodeId, g.jobId, g.payId, g.employeeId ");
        return sb;
    }

    private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
        List<DimensionInterface[]> dimCoordList = new ArrayList<>();
        for (Object[] objects : objectList) {
            DimensionInterface[] di = new DimensionInterface[objects.length];
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                di[i] = (DimensionInterface) object;
            }
            dimCoordList.add(di);
        }
        return dimCoordList;
    }

    /**
     * Appends one coordinate per tracked item into the passed list and returns that same list;
     * positions follow DIM_ENUM_ARRAY so they line up with the SQL coordinate order.
     */
    private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList,
            List<EmployeeSalaryDataItem> trackingCacheList) {
        DimensionsEnum[] dimArray = getCoordinateDimensionsEnumArray();
        for (EmployeeSalaryDataItem aItem : trackingCacheList) {
            DimensionInterface[] dimCoords = new DimensionInterface[dimArray.length];
            for (int idx = 0; idx < dimArray.length; ++idx) {
                dimCoords[idx] = (DimensionInterface) aItem.getMap().get(dimArray[idx]);
            }
            dimCoordList.add(dimCoords);
        }
        return dimCoordList;
    }

    private DimensionsEnum[] getCoordinateDimensionsEnumArray() {
        return DIM_ENUM_ARRAY;
    }

    private List<EmployeeSalaryDataItem> getPagedDataFromParameters(List<FinancialSet> financialSets,
            List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes,
            List<Employee> employees, long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor,
            String ascDescFlag, MeasureUnit timeincrement) {
        // Any null filter list short-circuits to an empty result without querying.
        if (isNullable(financialSets, entities, departments, jobCodes, payTypes, employees)) {
            // return empty list
            return new ArrayList<>();
        }
        List<EmployeeSalaryDataItem> itmDis = this.getPagedParameterData(financialSets, entities, departments,
                jobCodes, payTypes, employees, startIndex, batchSize, orderDescriptor, ascDescFlag, timeincrement);
        LOG.info("param results  Size is " + itmDis.size());
        // A LinkedHashSet keeps first-seen order while dropping values returned again by
        // overlapping sets.
        Set<EmployeeSalaryDataItemValue> itmValues = new LinkedHashSet<>();
        FactDataDAO.SortOrder valueOrder = orderDescriptor;
        // Values carry data types rather than financial sets, so set ordering is mapped to data
        // type ordering for the value query.
        if (orderDescriptor == FactDataDAO.SortOrder.BY_FINANCIAL_SET) {
            valueOrder = FactDataDAO.SortOrder.BY_DATA_TYPE;
        }
        for (FinancialSet fs : financialSets) {
            if (fs == null) {
                continue;
            }
            List<DataType> dataTypes = new ArrayList<>();
            DataType dt = fs.getType();
            // Each set's period range is read as months whatever timeincrement is.
            AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(),
                    fs.getEndPeriodValue());
            dataTypes.add(dt);
            // Each set is queried with the same startIndex and batchSize, so values are paged per
            // set, not across the merged list.
            List<EmployeeSalaryDataItemValue> empValues = this.getPagedDataForReports(dataTypes, entities, departments,
                    jobCodes, payTypes, employees, ats, startIndex, batchSize, valueOrder, ascDescFlag, timeincrement);
            itmValues.addAll(empValues);
        }
        LOG.info("Value results  Size is " + (itmValues.size()));
        DimensionsEnum[] keyDims = { DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE,
                DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE };
        // keyDims must match the order used by generate5DimLevelDataItemValueMap and
        // assembleValuesIntoParams to look values up.
        Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> glMap = generate5DimLevelDataItemValueMap(
                new ArrayList<EmployeeSalaryDataItemValue>(itmValues), keyDims);
        assembleValuesIntoParams(itmDis, glMap, keyDims, financialSets);
        LOG.info("param results  Size After Actual Merge is " + itmDis.size());
        return itmDis;
    }

    /**
     * Groups values into a tree keyed by the five dimensions in keyArray order, then by data type;
     * keyArray must hold at least five entries, and values sharing all keys keep their input order
     * in the leaf list.
     */
    private Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> generate5DimLevelDataItemValueMap(
            List<EmployeeSalaryDataItemValue> shlivs, DimensionsEnum[] keyArray) {
        Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> resultMap = new HashMap<>();
        for (EmployeeSalaryDataItemValue sliv : shlivs) {
            DimensionInterface[] keys = new DimensionInterface[keyArray.length];
            int idx = 0;
            for (DimensionsEnum dimEnum : keyArray) {
                // A dimension missing from a value's map yields a null key, which HashMap accepts,
                // so such values group under null.
                keys[idx++] = (DimensionInterface) sliv.getMap().get(dimEnum);
            }
            DataType dt = sliv.getDataType();
            if (resultMap.get(keys[0]) == null) {
                Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>> subMap = new HashMap<>();
                resultMap.put(keys[0], subMap);
            }
            if (resultMap.get(keys[0]).get(keys[1]) == null) {
                Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>> subMap = new HashMap<>();
                resultMap.get(keys[0]).put(keys[1], subMap);
            }
            if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]) == null) {
                Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>> subMap = new HashMap<>();
                resultMap.get(keys[0]).get(keys[1]).put(keys[2], subMap);
            }
            if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]) == null) {
                Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>> subMap = new HashMap<>();
                resultMap.get(keys[0]).get(keys[1]).get(keys[2]).put(keys[3], subMap);
            }
            if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]) == null) {
                Map<DataType, List<EmployeeSalaryDataItemValue>> subMap = new HashMap<>();
                resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).put(keys[4], subMap);
            }
            if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).get(dt) == null) {
                List<EmployeeSalaryDataItemValue> gvs = new ArrayList<>();
                resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).put(dt, gvs);
            }
            resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).get(dt).add(sliv);
        }
        return resultMap;
    }


}
