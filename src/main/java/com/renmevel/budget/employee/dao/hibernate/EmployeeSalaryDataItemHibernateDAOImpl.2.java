package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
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
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.Session;

public class EmployeeSalaryDataItemHibernateDAOImpl
        extends
        AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue>
        implements EmployeeSalaryDataItemDAO, StaffingValidationDAO,
        SQLStrategyDAO {

    private static final Logger LOG = Logger
            .getLogger(EmployeeSalaryDataItemHibernateDAOImpl.class);

    @Override
    public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
                                           Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                           MeasureUnit timeIncrement,
                                           String sessionId) {
        Session shortSession = getNewSession();
        shortSession.beginTransaction();
        Connection conn = shortSession.connection();
        PreparedStatement ps = null;
        ResultSet rs = null;

        String inStatement = null;

        List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departments = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jobCodes = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> payTypes = dimsMap.get(DimensionsEnum.PAY_TYPE);
        List<DimensionInterface> employees = dimsMap.get(DimensionsEnum.EMPLOYEE);


        int retValue = 0;

        Long startTime = System.currentTimeMillis();
        // The holder tables are filled on this same session before the query runs, because the
        // department, job code and employee filters below select from them rather than binding
        // each id.
        processTemp(departments, DimensionsEnum.DEPARTMENT, shortSession);
        processTemp(jobCodes, DimensionsEnum.JOB_CODE, shortSession);
        processTemp(employees, DimensionsEnum.EMPLOYEE, shortSession);

        Long endTime = System.currentTimeMillis();
        LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDimensionCoordinateCount - process temp: " + (endTime - startTime) / 1000 + " seconds.");

        String entityStatement = " t.entity_id IN (?) ";
        String payTypeStatement = " t.pay_type_id IN (?) ";
        String dataTypeStatement = " t.data_type_id IN (?) ";

        // parameter maps (bind index -> object id) for the prepared statement
        LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<>();
        LinkedHashMap<Long, Long> parameterMapForPayType = new LinkedHashMap<>();
        LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<>();

        List<DataType> dataTypes = new ArrayList<>();
        for (FinancialSet fs : financialSets) {
            dataTypes.add(fs.getType());
        }

        // create binding parameters for the query
        long nextIndex = 1;

        StringBuffer retStrEnt = new StringBuffer();
        // nextIndex is passed on from call to call so the placeholders are numbered in the order
        // the fragments are appended to the SQL: entities, then pay types, then data types.
        // Reordering the appends without reordering these calls would bind ids to the wrong
        // columns.
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt, parameterMapForEntity, nextIndex);

        StringBuffer retStrPay = new StringBuffer();
        // Pay types are optional. This check is repeated for the SQL fragment and for the binding
        // loop, so that when the list is not filterable neither a placeholder nor a value is
        // produced.
        if (isFilterable(payTypes)) {
            nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypes), payTypeStatement, retStrPay, parameterMapForPayType, nextIndex);
        }

        StringBuffer retStrDataSet = new StringBuffer();
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(dataTypes), dataTypeStatement, retStrDataSet, parameterMapForDataSet, nextIndex);

        StringBuffer sb = new StringBuffer();
        // Counting the rows of a grouped subquery gives the number of distinct entity, department,
        // job code, pay type and employee combinations, not the number of value rows.
        sb.append(" select count(*) from ( ");
        sb.append(" select t.entity_id, t.department_id, t.job_code_id, t.pay_type_id, t.employee_id ");
        sb.append(" from EMP_EXPENSE_ITEM_VALUE t ");
        sb.append(" where 1=1 "); // lets every following condition start with "and"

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
        sb.append(" and ( " + retStrEnt + ") ");
        if (isFilterable(payTypes)) {
            sb.append(" and ( " + retStrPay + ") ");
        }
        sb.append(" and ( " + retStrDataSet + ") ");
        sb.append(" and t.time_increment = ? ");
        sb.append(" group by t.entity_id, t.department_id, t.job_code_id, t.pay_type_id, t.employee_id) ");

        LOG.info(" ObjectIds query is " + sb.toString());

        try {
            startTime = System.currentTimeMillis();
            ps = conn.prepareStatement(sb.toString());
            long bindIndex = 1;
            for (long bindIndexKey : parameterMapForEntity.keySet()) {
                ps.setLong((int) bindIndexKey, parameterMapForEntity.get(bindIndexKey));
                bindIndex++;
            }
            if (isFilterable(payTypes)) {
                for (long bindIndexKey : parameterMapForPayType.keySet()) {
                    ps.setLong((int) bindIndexKey, parameterMapForPayType.get(bindIndexKey));
                    bindIndex++;
                }
            }
            for (long bindIndexKey : parameterMapForDataSet.keySet()) {
                ps.setLong((int) bindIndexKey, parameterMapForDataSet.get(bindIndexKey));
                bindIndex++;
            }

            // Every earlier placeholder has been bound by now, so bindIndex equals their count
            // plus one, the slot of the final time_increment placeholder. For example, 2 entities,
            // 1 pay type and 3 data types bind slots 1 to 6, and the time increment goes to 7.
            ps.setLong((int) (bindIndex++), timeIncrement.getId());

            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDimensionCoordinateCount - bind keys: " + (endTime - startTime) / 1000 + " seconds.");


            startTime = System.currentTimeMillis();
            rs = ps.executeQuery();

            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDimensionCoordinateCount - execute: " + (endTime - startTime) / 1000 + " seconds.");

            startTime = System.currentTimeMillis();

            // The count query yields one row. If more came back, only the last would be kept.
            while (rs.next()) {
                retValue = rs.getInt(1);
            }

            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDimensionCoordinateCount - iterate RS: " + (endTime - startTime) / 1000 + " seconds.");
        } catch (SQLException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(
                    new AllianceServerSidePagingException("Could not get objectIds", e));
            try {
                conn.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        } finally {
            // Commit and close run on both the success path and the error path, and the session is
            // closed only after the statement and result set.
            try {
                conn.commit();
                ps.close();
                rs.close();
                shortSession.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return retValue;
    }

    @Override
    public List<DimensionInterface[]> getDimensionCoordinatesWithTotalPayType(
            List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {

        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jcList = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> bpList = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
        List<DimensionInterface> empList = dimsMap.get(DimensionsEnum.EMPLOYEE);

        // All five dimensions must be filterable, otherwise an empty list is returned. Only the
        // first budget process is used.
        if (isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(jcList)
                && isFilterable(empList) && isFilterable(bpList)) {
            BudgetProcess bp = (BudgetProcess) bpList.get(0);
            // The budget process is refreshed so that its pay type hierarchy is read from the
            // current session state before its leaf pay types are taken.
            getSession().refresh(bp);
            PayTypeCodeGroup hier = bp.getPayTypeHierarchy();
            List<DimensionInterface> ptList = hier.getLastDescendents();
            // The -1 start index and batch size make the helper fall back to its default page, the
            // first 1000 coordinates, at monthly granularity.
            List<DimensionInterface[]> coords = getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, jcList, ptList, empList, MeasureUnit.MONTH, -1L, -1L);

            return insertPayTypeHierarchyOnTopOfJobCode(coords, hier);
        }

        return new ArrayList<DimensionInterface[]>();
    }

    /**
     * Before the first coordinate of each entity, department, job code and employee combination,
     * this inserts a total coordinate built from the pay type hierarchy. The set of keys already
     * seen means each combination gets exactly one total, even when its coordinates are not
     * adjacent in the input.
     */
    private List<DimensionInterface[]> insertPayTypeHierarchyOnTopOfJobCode(
            List<DimensionInterface[]> coords,
            PayTypeCodeGroup hier) {
        Set<String> keyBucket = new HashSet<String>();
        List coordsWithPayGroup = new ArrayList();
        int counter = 0;
        for (DimensionInterface[] aCoorArray : coords) {
            // The input layout is entity, department, job code, pay type, employee. The total
            // coordinate is laid out as entity, department, job code, employee, hierarchy.
            Entity e = (Entity) aCoorArray[0];
            DepartmentCode dc = (DepartmentCode) aCoorArray[1];
            JobCode jc = (JobCode) aCoorArray[2];
            Employee emp = (Employee) aCoorArray[4];
            PayType pt = (PayType) aCoorArray[3];

            String toMatch = generateUniqueKey(e, dc, jc, emp);

            // For the first element the key set is empty, so this branch produces the same result
            // as the "unseen key" branch below.
            if (counter == 0) {
                DimensionInterface[] total = produceTotalCoordinate(e, dc, jc, emp, hier);
                coordsWithPayGroup.add(total);
                coordsWithPayGroup.add(aCoorArray);
                String key = generateUniqueKey(e, dc, jc, emp);
                keyBucket.add(key);
            } else {
                if (keyBucket.contains(toMatch)) {
                    coordsWithPayGroup.add(aCoorArray);
                } else {
                    String key = generateUniqueKey(e, dc, jc, emp);
                    keyBucket.add(key);
                    DimensionInterface[] total = produceTotalCoordinate(e, dc, jc, emp, hier);
                    coordsWithPayGroup.add(total);
                    coordsWithPayGroup.add(aCoorArray);
                }
            }

            counter++;
        }

        return coordsWithPayGroup;
    }

    /**
     * The four dimension keys are joined with no separator.
     */
    private String generateUniqueKey(Entity e, DepartmentCode dc, JobCode jc, Employee emp) {
        String key = e.getKey() + dc.getKey() + jc.getKey() + emp.getKey();
        return key;
    }

    private DimensionInterface[] produceTotalCoordinate(Entity e, DepartmentCode dc, JobCode jc, Employee emp, PayTypeCodeGroup hier) {
        DimensionInterface[] total = new DimensionInterface[5];
        total[0] = e;
        total[1] = dc;
        total[2] = jc; // insert as Job Code
        total[3] = emp;
        total[4] = hier;
        return total;
    }

    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(
            List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            MeasureUnit timeIncrement,
            long startIndex,
            long batchSize,
            FactDataDAO.SortOrder orderDescriptor,
            String ascDescFlag,
            String sessionId,
            boolean onlyExtractGroup) {

        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jobCodesList = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> payTypesList = dimsMap.get(DimensionsEnum.PAY_TYPE);
        List<DimensionInterface> employeesList = dimsMap.get(DimensionsEnum.EMPLOYEE);

        // Employees are not required to be filterable here, unlike in the total pay type variant.
        // They are passed through as given.
        if (isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(jobCodesList) && isFilterable(payTypesList)) {
            List<DimensionInterface[]> coords = getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, jobCodesList, payTypesList, employeesList, timeIncrement, startIndex, batchSize);
            return coords;
        }

        return new ArrayList<DimensionInterface[]>();
    }

    private List<DimensionInterface[]> getDimensionCoordsFromParams(
            List<FinancialSet> financialSets,
            List<DimensionInterface> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees,
            MeasureUnit timeIncrement,
            long startIndex,
            long batchSize) {
        List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();

        // If there are no financial sets, no data types can be filtered on, so an empty list is
        // returned without querying.
        if (!isFilterable(financialSets)) {
            return dimCoordList;
        }

        // If either paging value is negative, both are replaced, so the call returns the first
        // page of up to 1000 coordinates.
        if (startIndex < 0 || batchSize < 0) {
            startIndex = 0;
            batchSize = 1000;
        }

        List<Long[]> idsList = getDimensionCoordinatesSQL(financialSets, entities, departments, jobCodes, payTypes, employees, timeIncrement, startIndex, batchSize);

        List<EmployeeSalaryDataItem> trackingCacheList = new ArrayList<EmployeeSalaryDataItem>();

        // convert the list of ids to a list of dimension coordinates using the object ids
        List<Object[]> objectList = new ArrayList<Object[]>();
        // Each id row is ordered entity, department, job code, pay type, employee. The objects are
        // placed in the same positions. Entities are resolved through LongSessionUtil, and the
        // other dimensions through GlobalDimensionManager.
        for (Long[] objIdArr : idsList) {
            Object[] objArr = new Object[5];
            objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType(objIdArr[0], DimensionsEnum.ENTITY);
            objArr[1] = GlobalDimensionManager.loadById(objIdArr[1], DepartmentCode.class);
            objArr[2] = GlobalDimensionManager.loadById(objIdArr[2], JobCode.class);
            objArr[3] = GlobalDimensionManager.loadById(objIdArr[3], PayType.class);
            objArr[4] = GlobalDimensionManager.loadById(objIdArr[4], Employee.class);
            objectList.add(objArr);
        }

        dimCoordList = convertToCoords(objectList);

        // Items created in the EmployeeSalaryDataItem tracking cache are merged with the database
        // results, so coordinates that were created but are not yet in the table also appear in
        // the result.
        trackingCacheList = trackingCaches.get().get(EmployeeSalaryDataItem.class).getAllCreated();

        return mergeTrackingCacheList(dimCoordList, trackingCacheList);
    }

}
