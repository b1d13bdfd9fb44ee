package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ActualsForecastMethod;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.common.EntryViewUtil;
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
import com.renmevel.domain.MissingDataException;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class EmployeeSalaryDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeSalaryDataItem,EmployeeSalaryDataItemValue> implements
        EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {

    private final static Logger LOG = Logger.getLogger(EmployeeSalaryDataItemHibernateDAOImpl.class);

    private void assembleValuesIntoParams(List<EmployeeSalaryDataItem> dataItems, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> valueMap, DimensionsEnum[] keyDims, List<FinancialSet> egland /* Entity G.L. ,Dept
            * C,Job Code, Pay Type,Employe , Data Type */) {
        for (EmployeeSalaryDataItem dataItem : dataItems) {
            // Items that already carry values are left untouched, so this method fills only items
            // that are still empty or have a null value list.
            if (dataItem.getEmployeeSalaryDataItemValues() != null && !dataItem.getEmployeeSalaryDataItemValues().isEmpty())
                continue;
            DimensionInterface[] keyArray = new DimensionInterface[keyDims.length + 1];
            int idx = 0;
            // Builds the lookup key in the order of keyDims, then appends the budget's data type
            // as the last level; keyArray is one longer than keyDims to hold it.
            for (DimensionsEnum dimEnum : keyDims) {
                keyArray[idx++] = (DimensionInterface) dataItem.getMap().get(dimEnum);
            }
            keyArray[idx] = dataItem.getBudget().getType();
            Date startPeriod = dataItem.getBudget().getStartPeriodValue();
            Date endPeriod = dataItem.getBudget().getEndPeriodValue();
            List<EmployeeSalaryDataItemValue> vList = DimensionUtil.navigateFrom6LevelMap(valueMap, keyArray);

            // A key with no entry in the map leaves the item's values unset, without an exception;
            // only a partial match is treated as an error.
            if (null != vList) {
                List<EmployeeSalaryDataItemValue> dataItemValues = new ArrayList<EmployeeSalaryDataItemValue>();
                for (EmployeeSalaryDataItemValue itemValue : vList) {
                    if (DateUtil.isDateBetweenDates(itemValue.getPeriodValue(), startPeriod, endPeriod))
                        dataItemValues.add(itemValue);
                }
                // Each item must receive exactly as many in-range values as its minimum unit
                // implies; a count that differs from EntryViewUtil.unitToSize(minUnit) is treated
                // as missing data and aborts the whole assembly.
                if (null == dataItemValues || dataItemValues.size() != EntryViewUtil.unitToSize(dataItem.getMinUnit())) {
                    throw new MissingDataException("Missing Value data for " + dataItem.getKey());
                } else {
                    dataItem.setEmployeeSalaryDataItemValues(dataItemValues);
                }
            }
        }

    }

    /**
     * Fills each empty item with the values keyed by its entity, department, job code, pay type,
     * employee and budget data type that fall inside the budget period. It then appends new items
     * for every data-set financial set found in the map. The item list is mutated in place, so
     * callers see the added items.
     */
    private void assembleValuesIntoParams(List<EmployeeSalaryDataItem> gldis,
            Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> glMap, List<FinancialSet> egland /* Entity G.L. ,Dept
            * C,Job Code, Pay Type,Employe , Data Type */, MeasureUnit timeIncrement) {
        Entity ent;
        DepartmentCode dc;
        JobCode jc;
        PayType pt;
        Employee emp;
        DataType dt;
        for (EmployeeSalaryDataItem gldi : gldis) {
            // Unlike the other overload, this one expects a non-null value list on every item and
            // adds to that list directly rather than replacing it.
            if (gldi.getEmployeeSalaryDataItemValues().size() == 0) {
                ent = gldi.getEntity();
                dc = gldi.getDepartmentCode();
                jc = gldi.getJobCode();
                pt = gldi.getPayType();
                emp = gldi.getEmployee();
                dt = gldi.getBudget().getType();

                Date startPeriod = gldi.getBudget().getStartPeriodValue();
                Date endPeriod = gldi.getBudget().getEndPeriodValue();

                LOG.info("E:D:JC:PT:EMP:DT is " + ent.getCode() + ":" + dc.getCode() + ":" + jc.getCode() + ":" + pt.getCode() + ":" + emp.getCode() + ":" + dt.getDescription());
                List<EmployeeSalaryDataItemValue> gldivs = null;
                // Each level is checked in turn, so a missing level anywhere along the chain
                // yields no values instead of a NullPointerException.
                if (glMap.get(ent) != null && glMap.get(ent).get(dc) != null && glMap.get(ent).get(dc).get(jc) != null && glMap.get(ent).get(dc).get(jc).get(pt) != null
                        && glMap.get(ent).get(dc).get(jc).get(pt).get(emp) != null && glMap.get(ent).get(dc).get(jc).get(pt).get(emp).get(dt) != null)
                    gldivs = glMap.get(ent).get(dc).get(jc).get(pt).get(emp).get(dt);
                else
                    gldivs = null;
                if (gldivs != null) {
                    for (EmployeeSalaryDataItemValue gliv : gldivs) {
                        if (DateUtil.isDateBetweenDates(gliv.getPeriodValue(), startPeriod, endPeriod)) {
                            gldi.getEmployeeSalaryDataItemValues().add(gliv);
                            // The link is set in both directions so each value points back at the
                            // item that now holds it.
                            gliv.setEmployeeSalaryDataItem(gldi);
                        }
                    }
                }
            }
        }
        // Add items for the data-set financial sets
        for (Entity e : glMap.keySet()) {
            // Every entity, department, job code, pay type and employee combination in the map
            // gets one extra item per data-set financial set that has values for it. Existing
            // items are not consulted, so a combination can end up both filled above and added
            // here.
            for (DepartmentCode dc2 : glMap.get(e).keySet()) {
                for (JobCode jc2 : glMap.get(e).get(dc2).keySet()) {
                    for (PayType pt2 : glMap.get(e).get(dc2).get(jc2).keySet()) {
                        for (Employee emp2 : glMap.get(e).get(dc2).get(jc2).get(pt2).keySet()) {
                            for (FinancialSet fs : egland) {
                                if (fs.isDataSet()) {
                                    DataType dt2 = ((DataType) (fs.getType()));
                                    List<EmployeeSalaryDataItemValue> slivs = glMap.get(e).get(dc2).get(jc2).get(pt2).get(emp2).get(dt2);
                                    if (slivs != null) {
                                        final EmployeeSalaryDataItem glact = EmployeeSalaryDataItem.createForDataSets(fs, e, dc2, jc2, pt2, emp2, slivs, timeIncrement);
                                        gldis.add(glact);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Same assembly as the entity-keyed overload, but the map is keyed first by data type id and
     * then by the list [entityId, departmentId, jobCodeId, payTypeId, employeeId]. The key list
     * must be built in exactly that order, because List equality is positional.
     */
    private void assembleValuesIntoParamsUsingObjectIds(List<EmployeeSalaryDataItem> employeeItems, Map<Long, Map<List<Long>, List<EmployeeSalaryDataItemValue>>> employeeValueDataTypeMap,
            List<FinancialSet> egland /* Entity G.L. ,Dept C,Job Code, Pay Type, Employe , Data Type */, MeasureUnit timeIncrement) {

        Long entityId;
        Long dcId;
        Long jcId;
        Long ptId;
        Long empId;
        Long dataTypeId;
        List<EmployeeSalaryDataItemValue> employeeValues;
        Map<List<Long>, List<EmployeeSalaryDataItemValue>> employeeValueMap;
        for (EmployeeSalaryDataItem employeeItem : employeeItems) {
            if (employeeItem.getEmployeeSalaryDataItemValues().size() == 0) {
                entityId = employeeItem.getEntityId();
                dcId = employeeItem.getDepartmentCodeId();
                jcId = employeeItem.getJobCode().getObjectId();
                ptId = employeeItem.getPayTypeId();
                empId = employeeItem.getEmployeeId();
                dataTypeId = employeeItem.getBudget().getType().getObjectId();

                Date startPeriod = employeeItem.getBudget().getStartPeriodValue();
                Date endPeriod = employeeItem.getBudget().getEndPeriodValue();

                // For example, ids 1, 2, 3, 4, 5 give the key [1, 2, 3, 4, 5]; reordering them
                // would find nothing.
                List<Long> valueKey = new ArrayList<Long>(5);
                valueKey.add(entityId);
                valueKey.add(dcId);
                valueKey.add(jcId);
                valueKey.add(ptId);
                valueKey.add(empId);

                employeeValueMap = employeeValueDataTypeMap.get(dataTypeId);
                employeeValues = null;
                if (employeeValueMap != null)
                    employeeValues = employeeValueMap.get(valueKey);

                if (employeeValues != null) {
                    for (EmployeeSalaryDataItemValue employeeValue : employeeValues) {
                        if (DateUtil.isDateBetweenDates(employeeValue.getPeriodValue(), startPeriod, endPeriod)) {
                            employeeItem.getEmployeeSalaryDataItemValues().add(employeeValue);
                            employeeValue.setEmployeeSalaryDataItem(employeeItem);
                        }
                    }
                    // Values are sorted by period ascending after all in-range values are
                    // appended; equal periods keep their insertion order because Collections.sort
                    // is stable.
                    Collections.sort(employeeItem.getEmployeeSalaryDataItemValues(), new Comparator<EmployeeSalaryDataItemValue>() {
                        @Override
                        public int compare(EmployeeSalaryDataItemValue value1, EmployeeSalaryDataItemValue value2) {
                            Date value1Date = value1.getPeriodValue();
                            Date value2Date = value2.getPeriodValue();
                            if (value1Date.before(value2Date))
                                return -1;
                            else if (value1Date.after(value2Date))
                                return 1;
                            return 0;
                        }
                    });
                }
            }
        }
        // Add data type items
        for (FinancialSet fs : egland) {
            if (fs.isDataSet()) {
                dataTypeId = ((DataType) (fs.getType())).getObjectId();
                employeeValueMap = employeeValueDataTypeMap.get(dataTypeId);
                if (employeeValueMap == null)
                    continue;
                for (List<Long> key : employeeValueMap.keySet()) {
                    final List<EmployeeSalaryDataItemValue> actualValues = employeeValueMap.get(key);
                    if (actualValues != null) {

                        // The dimensions for the new item are read from the first value, so all
                        // values under one key are taken to share them. An empty list here would
                        // throw IndexOutOfBoundsException.
                        Entity e = actualValues.get(0).getEntity();
                        DepartmentCode dc2 = actualValues.get(0).getDepartmentCode();
                        JobCode jc2 = actualValues.get(0).getJobCode();
                        PayType pt2 = actualValues.get(0).getPayType();
                        Employee emp2 = actualValues.get(0).getEmployee();

                        final EmployeeSalaryDataItem newItem = EmployeeSalaryDataItem.createForDataSets(fs, e, dc2, jc2, pt2, emp2, actualValues, timeIncrement);
                        employeeItems.add(newItem);
                    }
                }
            }
        }

    }

    private List<EmployeeSalaryDataItem> getPagedParameterData(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees, long startIndex, long batchSize,
            final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, final MeasureUnit timeIncrement) {

        // A null sort order passes a null field name, and the String overload then adds no order
        // by clause.
        final String orderDescriptorStr = orderDescriptor == null ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
        return getPagedParameterData(financialSets, entities, departments, jobCodes, payTypes, employees, startIndex, batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);
    }

    private List<EmployeeSalaryDataItem> getPagedParameterData(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees, final MeasureUnit timeIncrement) {
        // If any selection list is empty or null, an empty list is returned and no query is run.
        if (isNullable(financialSets, entities, departments, jobCodes, payTypes, employees))
            return new ArrayList<EmployeeSalaryDataItem>();
        List items = getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, departments, jobCodes, payTypes, employees, resultParamMap);
                // Only items stored at the requested time granularity are returned.
                sb.append(" and i.timeGranularity = :timeIncrement ");

                Query query = session.createQuery(sb.toString());
                query.setLong("timeIncrement", timeIncrement.getId());

                // Each named list parameter produced while building the HQL is bound here; binding
                // fewer than the HQL references makes Hibernate fail the query.
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                List<EmployeeSalaryDataItem> list = query.list();
                // Joins in the HQL can return the same item more than once. A LinkedHashSet
                // removes those duplicates while keeping the query's row order.
                List<EmployeeSalaryDataItem> itemList = new ArrayList<EmployeeSalaryDataItem>(new LinkedHashSet<EmployeeSalaryDataItem>(list));// dedups
                List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, departments, jobCodes, payTypes, employees);

                // The items are synchronized against the requested dimension sets before the
                // forecast and spread setup below.
                synchronizeResultSet(EmployeeSalaryDataItem.class, itemList, dims);
                preInitializeForecastSpreadParameters(itemList, timeIncrement);
                return itemList;
            }
        });
        return items;
    }

    private List<EmployeeSalaryDataItem> getPagedParameterData(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees, long startIndex, long batchSize, final String orderDescriptor,
            final String ascDescFlag, final MeasureUnit timeIncrement) {
        if (isNullable(financialSets, entities, departments, jobCodes, payTypes, employees))
            return new ArrayList<EmployeeSalaryDataItem>();
        List items = getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, departments, jobCodes, payTypes, employees, resultParamMap);
                sb.append(" and i.timeGranularity = :timeIncrement ");

                // The sort field and direction are concatenated into the HQL text rather than
                // bound. ascDescFlag must be non-null whenever orderDescriptor is set.
                if (orderDescriptor != null) {
                    sb.append(" order by i.");
                    sb.append(orderDescriptor);
                    sb.append(" ");
                    sb.append(ascDescFlag.toLowerCase());
                }

                Query query = session.createQuery(sb.toString());
                query.setLong("timeIncrement", timeIncrement.getId());

                // Paging is applied only when both bounds are non-negative; passing -1 for either
                // returns all rows. The long values are narrowed to int.
                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) batchSize);
                }

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                List<EmployeeSalaryDataItem> list = query.list();
                // Duplicates are removed after paging, so a page can hold fewer items than
                // batchSize.
                List<EmployeeSalaryDataItem> itemList = new ArrayList<EmployeeSalaryDataItem>(new LinkedHashSet<EmployeeSalaryDataItem>(list));// dedups
                List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, departments, jobCodes, payTypes, employees);

                synchronizeResultSet(EmployeeSalaryDataItem.class, itemList, dims);
                preInitializeForecastSpreadParameters(itemList, timeIncrement);
                return itemList;
            }
        });
        return items;
    }

    /**
     * Every item gets the requested granularity as its minimum unit. Items with a non-actuals
     * forecast also have that granularity pushed into their forecast and spread methods and their
     * forecast context initialized. The forecast method is cast to AbstractForecastMethod, so any
     * other implementation fails with ClassCastException.
     */
    private void preInitializeForecastSpreadParameters(List<EmployeeSalaryDataItem> items, MeasureUnit timeIncrement) {
        for (EmployeeSalaryDataItem item : items) {
            item.setMinUnit(timeIncrement);
            if (!(item.getForecastMethod() instanceof ActualsForecastMethod)) {
                AbstractForecastMethod afm = (AbstractForecastMethod) item.getForecastMethod();
                afm.setGranualarity(timeIncrement);
                AbstractSpreadMethod asm = (AbstractSpreadMethod) item.getSpreadMethod();
                if (null != asm)
                    asm.setGranularity(timeIncrement);
                ((AbstractForecastMethod) item.getForecastMethod()).initializeForecastMethodContext(getRateTypeForStatisticVolumeForecastMethod());

                // Pay type distribution forecasts are not given the item as parent; all other
                // non-actuals forecasts are.
                if (afm.getType() != Forecast.PAY_TYPE_DISTRIBUTION)
                    afm.setParent(item);
            }
        }

    }

    private List<EmployeeSalaryDataItemValue> getPagedDataForReports(List<DataType> dataTypes, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees, AbsoluteTimeSelection timeSelection, long startIndex, long batchSize,
            final FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, MeasureUnit timeIncrement) {
        final String orderDescriptorStr = orderDescriptor == null ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
        return getPagedDataForReports(dataTypes, entities, departments, jobCodes, payTypes, employees, timeSelection, startIndex, batchSize, orderDescriptorStr, ascDescFlag,
                timeIncrement);
    }

    /**
     * Returns one set per dimension in a fixed order: financial sets, entities, departments, job
     * codes, pay types, employees. Duplicates within each input list collapse in the sets.
     */
    private List<Set<DimensionInterface>> getDimsForSync(List<FinancialSet> financialSets, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees) {
        List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
        Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
        dims.add(fSet);
        Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
        dims.add(eSet);
        Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
        dims.add(dSet);
        Set<DimensionInterface> jSet = new HashSet<DimensionInterface>(jobCodes);
        dims.add(jSet);
        Set<DimensionInterface> pSet = new HashSet<DimensionInterface>(payTypes);
        dims.add(pSet);
        Set<DimensionInterface> empSet = new HashSet<DimensionInterface>(employees);
        dims.add(empSet);
        return dims;
    }

    private List<EmployeeSalaryDataItemValue> getPagedDataForReports(final List<DataType> dataTypes, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees, AbsoluteTimeSelection timeSelection, long startIndex, long batchSize,
            final String orderDescriptor, final String ascDescFlag, final MeasureUnit timeIncrement) {
        // timeSelection must be non-null, because its dates are read before the empty-selection
        // check.
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();
        if (isNullable(dataTypes, entities, departments, jobCodes, payTypes, employees))
            return Collections.EMPTY_LIST;
        List items = getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, departments, jobCodes, payTypes, employees, resultParamMap, false);
                sb.append(" and v.timeGranularity = :timeIncrement ");
                // When a sort field is given, rows are ordered by that field and then by period.
                // Only the period takes the asc/desc direction; the field uses the default
                // ascending order.
                if (orderDescriptor != null && orderDescriptor.trim().length() > 0) {
                    sb.append(" order by v.");
                    sb.append(orderDescriptor);
                    sb.append(" , v.periodValue ");
                    sb.append(ascDescFlag.toLowerCase());
                }
                Query query = session.createQuery(sb.toString());
                query.setLong("timeIncrement", timeIncrement.getId());
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                // The HQL from getRetrieveValueHQL must declare startingDate and endingDate, or
                // binding them fails.
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);
                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int) startIndex);
                    // The row limit comes from getValueBatchSize rather than batchSize, because
                    // each item spans several value rows per time increment.
                    query.setMaxResults((int) getValueBatchSize(batchSize, timeIncrement));
                }
                List<EmployeeSalaryDataItemValue> glivs = query.list();
                return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet<EmployeeSalaryDataItemValue>(glivs));
            }
        });
        return items;
    }

}
