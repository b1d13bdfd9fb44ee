package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItemValue;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.forecast.AbstractAnother;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ActualsForecastMethod;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.StatisticVolume;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.spread.FTEDivisor;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DateUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EmployeeHoursDataItemHibernateDAOImpl extends
        AbstractFactDataHibernateDAO<EmployeeHoursDataItem, EmployeeHoursDataItemValue>
        implements EmployeeHoursDataItemDAO, StaffingValidationDAO,
        SQLStrategyDAO {

    private static final Logger LOG = Logger.getLogger(
            EmployeeHoursDataItemHibernateDAOImpl.class);

    private void assembleValuesIntoParams(
            List<EmployeeHoursDataItem> employeeItems,
            Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> employeeValueDataTypeMap,
            List<FinancialSet> financialSets,
            MeasureUnit timeIncrement,
            Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap) {

        // Now iterate through results of snapshot data and put into params list
        for (EmployeeHoursDataItem employeeItem : employeeItems) {

            // Values are attached only to items that have none yet. A second pass over the same
            // items therefore never adds the same values twice.
            if (employeeItem.getEmployeeHoursDataItemValues().size() == 0) {
                Long entityId = employeeItem.getEntityId();
                Long dcId = employeeItem.getDepartmentCodeId();
                Long jcId = employeeItem.getJobId();
                Long ptId = employeeItem.getPayId();
                Long empId = employeeItem.getEmployeeId();
                Long dataTypeId = employeeItem.getBudget().getType().getObjectId();
                Date startPeriod = employeeItem.getBudget().getStartPeriodValue();
                Date endPeriod = employeeItem.getBudget().getEndPeriodValue();
                
                // Make key list
                List<Long> valueKey = new ArrayList<Long>(6);
                valueKey.add(entityId);
                valueKey.add(dcId);
                valueKey.add(jcId);
                valueKey.add(ptId);
                valueKey.add(empId);

                Map<List<Long>, List<EmployeeHoursDataItemValue>> employeeValueMap =
                        employeeValueDataTypeMap.get(dataTypeId);
                List<EmployeeHoursDataItemValue> employeeValues = null;
                if (employeeValueMap != null) {
                    employeeValues = employeeValueMap.get(valueKey);
                }
                if (employeeValues != null) {
                    for (EmployeeHoursDataItemValue employeeValue : employeeValues) {
                        // Only values whose period falls inside the budget's start and end period
                        // are attached. The remaining values in the map are left where they are.
                        if (DateUtil.isDateBetweenDates(employeeValue.getPeriodValue(),
                                startPeriod,
                                endPeriod)) {
                            employeeItem.getEmployeeHoursDataItemValues().add(
                                    employeeValue);
                            // The back-reference is set on the value as well, so both sides of the
                            // association point at each other.
                            employeeValue.setEmployeeHoursDataItem(employeeItem);
                        }
                    }
                    // The values are sorted by period, oldest first. A period can be added out of
                    // order, and this sort restores the sequence.
                    Collections.sort(employeeItem.getEmployeeHoursDataItemValues(),
                            new Comparator<EmployeeHoursDataItemValue>() {
                                @Override
                                public int compare(EmployeeHoursDataItemValue value1,
                                        EmployeeHoursDataItemValue value2) {
                                    Date value1Date = value1.getPeriodValue();
                                    Date value2Date = value2.getPeriodValue();
                                    if (value1Date.before(value2Date)) {
                                        return -1;
                                    } else if (value1Date.after(value2Date)) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                }
            }

        }

        for (FinancialSet fs : financialSets) {
            if (!fs.isDataSet()) {
                // Only data sets are built from the value map
                continue;
            }

            Long dataTypeId = fs.getType().getObjectId();

            Map<List<Long>, List<EmployeeHoursDataItemValue>> employeeValueMap =
                    employeeValueDataTypeMap.get(dataTypeId);
            if (employeeValueMap == null) {
                continue;
            }
            // Each map key yields one data-set item built from all values under that key, whether
            // or not a matching item already exists in employeeItems.
            for (List<Long> key : employeeValueMap.keySet()) {
                List<EmployeeHoursDataItemValue> actualValues =
                        employeeValueMap.get(key);
                if (actualValues != null) {
                    // The dimensions are read from the first value alone, so all values under one
                    // key are expected to share them. An empty list would throw
                    // IndexOutOfBoundsException.
                    Entity e = actualValues.get(0).getEntity();
                    DepartmentCode dc =
                            actualValues.get(0).getDepartmentCode();
                    JobCode jc = actualValues.get(0).getJob();
                    PayType pt = actualValues.get(0).getPay();
                    Employee emp = actualValues.get(0).getEmployee();

                    // With no divisor map, the item is built with the time increment. With a map,
                    // the builder gets that set's FTE divisors, and the list may be null if the
                    // set has no entry.
                    if (fteDivsMap == null) {
                        EmployeeHoursDataItem employeeItem =
                                EmployeeHoursDataItem.createForDataSets(fs,
                                                                        e,
                                                                        dc,
                                                                        jc,
                                                                        pt,
                                                                        emp, 
                                                                        actualValues,
                                                                        timeIncrement);
                        employeeItems.add(employeeItem);
                    } else {
                        List<FTEDivisorItemValue> fteDivs = fteDivsMap.get(fs);
                        EmployeeHoursDataItem employeeItem =
                                EmployeeHoursDataItem.createForDataSets(fs,
                                                                        e,
                                                                        dc,
                                                                        jc,
                                                                        pt,
                                                                        emp,
                                                                        fteDivs,
                                                                        actualValues);
                        employeeItems.add(employeeItem);
                    }
                }
            }
        }
    }


    /**
     * Get the paged parameter data, ordered by the id field of the given sort order.
     *
     * @param financialSets  financial sets for parameter data
     * @param entities       entity into which parameter data must fall
     * @param departments    for parameter data
     * @param jobCodes       for parameter data
     * @param payTypes       for parameter data
     * @param employees      for parameter data
     * @param timeIncrement  time granularity of the data items
     * @return a list of data items representing the parameter data
     */
    private List<EmployeeHoursDataItem> getPagedParameterData(List<FinancialSet> financialSets,
                                                                    final List<com.renmevel.domain.Entity> entities,
                                                                    final List<DepartmentCode> departments,
                                                                    final List<com.renmevel.common.domain.JobCode> jobCodes,
                                                                    final List<com.renmevel.common.domain.PayType> payTypes,
                                                                    final List<com.renmevel.budget.employee.domain.Employee> employees,
                                                                    final long startIndex,
                                                                    final long batchSize,
                                                                    final FactDataDAO.SortOrder orderDescriptor,
                                                                    final String ascDescFlag,
                                                                    final MeasureUnit timeIncrement) {

        // A null sort order becomes a null field name, and the query is then left unordered.
        String orderDescriptorStr =  (orderDescriptor == null) ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);

        return getPagedParameterData(financialSets, entities, departments, jobCodes, payTypes, employees,
                startIndex, batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);

    }

    /**
     * Get a page of parameter data, optionally ordered by the given field of the data item.
     * Returns an empty list if any of the dimension lists is null.
     */
    private List<EmployeeHoursDataItem> getPagedParameterData(List<FinancialSet> financialSets,
                                                              final List<com.renmevel.domain.Entity> entities,
                                                              final List<DepartmentCode> departments,
                                                              final List<com.renmevel.common.domain.JobCode> jobCodes,
                                                              final List<com.renmevel.common.domain.PayType> payTypes,
                                                              final List<com.renmevel.budget.employee.domain.Employee> employees,
                                                              final long startIndex,
                                                              final long batchSize,
                                                              final String orderDescriptor,
                                                              final String ascDescFlag,
                                                              MeasureUnit timeIncrement) {

        // If any dimension list is null, no query runs and a new empty list is returned.
        if ( isNullable(financialSets, entities, departments, jobCodes, payTypes, employees) )
            return new ArrayList<EmployeeHoursDataItem>();

        // DB Params
        return (List<EmployeeHoursDataItem>)getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List>  resultParamMap = new HashMap<String, List>();

                StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, departments, jobCodes, payTypes, employees, resultParamMap);
                sb.append(" and i.timeGranularity = :timeIncrement ");
                // The field name and direction are concatenated straight into the HQL. ascDescFlag
                // must be non-null whenever a field name is given.
                if(orderDescriptor!=null && !StringUtils.isEmpty(orderDescriptor)) {
                    sb.append(" order by i.");
                    sb.append(orderDescriptor);
                    sb.append(" ");
                    sb.append(ascDescFlag.toLowerCase());
                }


                Query query = session.createQuery(sb.toString());
                query.setLong("timeIncrement", timeIncrement.getId());

                // Paging applies only when both the start index and the batch size are zero or
                // more. Passing -1 for either returns every row. The long values are narrowed to
                // int.
                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int)startIndex);
                    query.setMaxResults((int)batchSize);
                }

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                List<EmployeeHoursDataItem> list = query.list();
                // The LinkedHashSet drops duplicate rows while keeping the query's order. The
                // fetch joins on forecast method values can return the same item once per joined
                // row.
                List<EmployeeHoursDataItem> itemList = new ArrayList<EmployeeHoursDataItem>(new LinkedHashSet<EmployeeHoursDataItem>(list));

                LOG.info("=================Size of results is "+itemList.size());

                List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, departments, jobCodes, payTypes, employees);
                // This brings the result set into line with the requested dimension sets and may
                // change the list, as the size logged before and after shows.
                synchronizeResultSet(EmployeeHoursDataItem.class, itemList, dims);

                LOG.info("=================Size of results after sync is "+itemList.size());

                // Granularity and method context must be set before the spread helpers are wired.
                preInitializeForecastSpreadParameters(itemList, timeIncrement);
                initializeSpreadHelper((List) itemList);

                return itemList;

            }

        });
    }

    /**
     * Initializes the forecast helpers and the spread method properties of each data item.
     *
     * @param glList data items for which to initialize the spread and forecast parameters
     */
   protected void initializeSpreadHelper(List<AbstractDataItem> glList) {

       for (AbstractDataItem gld : glList) {


            initializeForecastHelper(gld);

            // Set the spread method properties
            switch (gld.getSpreadMethod().getType()) {
                case HISTORICAL:
                    ((com.renmevel.budget.spread.Historical) gld.getSpreadMethod()).setSpreadHelper(getSpreadHelper());
                    ((com.renmevel.budget.spread.Historical) gld.getSpreadMethod()).setContainingLineItem(gld);
                    ((com.renmevel.budget.spread.Historical) gld.getSpreadMethod()).setDataItem(null);
                    break;

                case STATISTIC:
                    ((com.renmevel.budget.spread.Statistical) gld.getSpreadMethod()).setSpreadHelper(getSpreadHelper());
                    ((com.renmevel.budget.spread.Statistical) gld.getSpreadMethod()).setContainingLineItem(gld);
                    ((com.renmevel.budget.spread.Statistical) gld.getSpreadMethod()).setDataItem(null);
                    break;

                case DAYS_IN_MONTH:
                    ((com.renmevel.budget.spread.DaysInMonth) gld.getSpreadMethod()).setFy(gld.getBudget().getFiscalYear());
                    break;

                case USER_DEFINED:
                    // The user-defined spread needs no setup, and the cast only fails if the type
                    // and class disagree.
                    UserDefined ud = (com.renmevel.budget.spread.UserDefined) gld.getSpreadMethod();
                    break;

                case FTE_DIVISOR:
                    ((FTEDivisor) gld.getSpreadMethod()).setFteDivSource(
                            (AbstractStaffingHoursDataItem) gld);
                    break;

            }
        }
    }
    
    /**
     * Sets the item looker-upper on forecast methods that look up other items.
     * @param adi data item whose forecast method is initialized
     */
    private void initializeForecastHelper(AbstractDataItem adi) {
        switch (adi.getForecastMethod().getType()) {
            case ANOTHER_YEARS_DATA:
            // Both of these forecast types extend AbstractAnother and share the same looker-upper.
            case MONTHLY_AVERAGE:
                ((AbstractAnother) adi.getForecastMethod()).setItemLookerUpper(
                        getForecastHelper());
                break;
            case STATISTIC_VOLUME:
                ((StatisticVolume) adi.getForecastMethod()).setItemLookerUpper(
                        getForecastHelper());
                break;
            default:
                break;

        }

    }

    /**
     * Get the data associated with each parameter and wrap in an EmployeeHoursDataItem
     *
     * @param financialSets  financial sets for parameter data
     * @param entities       entity into which parameter data must fall
     * @param departments    for parameter data
     * @param jobCodes       for parameter data
     * @param payTypes       for parameter data
     * @param employees      for parameter data
     * @param timeIncrement  time granularity of the data items
     * @return a list of data items representing the parameter data
     */
    private List<EmployeeHoursDataItem> getPagedParameterData(
            List<FinancialSet> financialSets,
            final List<com.renmevel.domain.Entity> entities,
            final List<DepartmentCode> departments,
            final List<com.renmevel.common.domain.JobCode> jobCodes,
            final List<com.renmevel.common.domain.PayType> payTypes,
            final List<com.renmevel.budget.employee.domain.Employee> employees,
            MeasureUnit timeIncrement) {

        // DB Params
        return (List<EmployeeHoursDataItem>)getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<>();
                StringBuffer sb =
                    getRetrieveDataItemHQL(financialSets, entities, departments,
                                           jobCodes, payTypes, employees,
                                           resultParamMap);
                sb.append(" and i.timeGranularity = :timeIncrement ");
                Query query = session.createQuery(sb.toString());
                query.setLong("timeIncrement", timeIncrement.getId());
                LOG.info(" QUERY LOG: Employee Parameter Query is " + sb.toString());
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param,
                                               resultParamMap.get(param));
                    }
                }

                List<EmployeeHoursDataItem> list = query.list();
                List<EmployeeHoursDataItem> itemList =
                    new ArrayList<>(new LinkedHashSet<>(list));

                List<Set<com.renmevel.domain.DimensionInterface>> dims =
                    getDimsForSync(financialSets, entities, departments, jobCodes,
                                 payTypes, employees);
                synchronizeResultSet(EmployeeHoursDataItem.class, itemList,
                                     dims);

                preInitializeForecastSpreadParameters(itemList, timeIncrement);
                initializeSpreadHelper((List) itemList);


                return itemList;

            }

        });
    }


    /**
     * Sets the granularity and context of the forecast and spread methods of each item.
     * Items with an actuals forecast method only get their minimum unit set.
     *
     * @param items         The data items for which to initialize the spread and forecast parameters
     * @param timeIncrement months, quarters, years etc.
     */

    private void preInitializeForecastSpreadParameters(List<EmployeeHoursDataItem> items,
                                                       MeasureUnit timeIncrement) {

        for (EmployeeHoursDataItem item : items) {
            // Every item gets its minimum unit set, including actuals items that skip the rest of
            // the loop.
            item.setMinUnit(timeIncrement);

            // An actuals forecast is skipped here, before the cast to AbstractForecastMethod
            // below.
            if (item.getForecastMethod() instanceof ActualsForecastMethod)
                continue;

            AbstractForecastMethod afm = (AbstractForecastMethod) item.getForecastMethod();
            afm.setGranualarity(timeIncrement);
            AbstractSpreadMethod asm = (AbstractSpreadMethod) item.getSpreadMethod();
            asm.setGranularity(timeIncrement);

            ((AbstractForecastMethod) item.getForecastMethod()).initializeForecastMethodContext(getRateTypeForStatisticVolumeForecastMethod());
            
            // An item with a pay-type distribution forecast is not set as the parent of its
            // forecast method.
            if(afm.getType() != Forecast.PAY_TYPE_DISTRIBUTION)
				afm.setParent(item);
            
        }
    }


    /**
     * Get the Employee values for the relevant time period, ordered by the id field
     * of the given sort order.
     *
     * @return a list of employee values
     */
  
    private List<EmployeeHoursDataItemValue> getPagedDataForReports(
            List<DataType> dataTypes, List<com.renmevel.domain.Entity> entities,
            List<DepartmentCode> departments, List<com.renmevel.common.domain.JobCode> jobCodes,
            List<com.renmevel.common.domain.PayType> payTypes,
            List<com.renmevel.budget.employee.domain.Employee> employees, AbsoluteTimeSelection timeSelection,
            final long startIndex, final long batchSize, final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag,
            MeasureUnit timeIncrement) {
    	
    	String orderDescriptorStr =  (orderDescriptor == null) ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
    	
    	return getPagedDataForReports(dataTypes, entities, departments, jobCodes, payTypes, employees, timeSelection,
    			startIndex, batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);
    }

    
    private List<Set<DimensionInterface>> getDimsForSync(List<FinancialSet> financialSets,
			final List<Entity> entities, final List<DepartmentCode> departments,
			final List<JobCode> jobCodes, final List<PayType> payTypes,
			final List<Employee> employees) {
    	List<Set<DimensionInterface>> dims = new ArrayList<>();
        // The order of these sets (entities, departments, jobs, pay types, employees, financial
        // sets) is the order synchronizeResultSet receives them in. Each list is copied, so a null
        // list throws NullPointerException.
        Set<DimensionInterface> eSet = new HashSet<>(entities);
        dims.add(eSet);
        Set<DimensionInterface> dSet = new HashSet<>(departments);
        dims.add(dSet);
        Set<DimensionInterface> jSet = new HashSet<>(jobCodes);
        dims.add(jSet);
        Set<DimensionInterface> pSet = new HashSet<>(payTypes);
        dims.add(pSet);
        Set<DimensionInterface> empSet = new HashSet<>(employees);
        dims.add(empSet);
        
        Set<DimensionInterface> fSet = new HashSet<>(financialSets);
        dims.add(fSet);
		return dims;
	}

    /**
     * Get the Employee values for the relevant time period.
     * Returns an empty list if any of the dimension lists is null.
     *
     * @return a list of employee values
     */

    private List<EmployeeHoursDataItemValue> getPagedDataForReports(
            List<DataType> dataTypes, List<com.renmevel.domain.Entity> entities,
            List<DepartmentCode> departments, List<com.renmevel.common.domain.JobCode> jobCodes,
            List<com.renmevel.common.domain.PayType> payTypes,
            List<com.renmevel.budget.employee.domain.Employee> employees, AbsoluteTimeSelection timeSelection,
            final long startIndex, final long batchSize, final String orderDescriptor, final String ascDescFlag,
            MeasureUnit timeIncrement) {

        // The dates are read before the null check, so a null time selection fails even when the
        // result would be empty.
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();

        if (isNullable(dataTypes, entities, departments, jobCodes, payTypes, employees)) {
            return Collections.EMPTY_LIST;
        }

        // DB Params
        return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, departments, jobCodes, payTypes,
                        employees, resultParamMap, false);
                sb.append(" and v.timeGranularity = :timeIncrement ");
                // Rows are ordered by the chosen field and then by period. The direction applies
                // only to the period.
                if(orderDescriptor!=null && orderDescriptor.trim().length() >0){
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
                // The starting and ending date parameters are expected to be named in the HQL from
                // getRetrieveValueHQL.
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);
                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int)startIndex);
                    // The maximum row count comes from getValueBatchSize, which depends on the
                    // time increment, rather than from batchSize alone.
                    query.setMaxResults((int)getValueBatchSize(batchSize, timeIncrement));
                }

                List<EmployeeHoursDataItemValue> glivs = query.list();

                // Duplicate values are removed while keeping the query's order.
                return new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(glivs));

            }
        });
    }


    private final StringBuffer getRetrieveDataItemHQL(List<FinancialSet> financialSets,
    		List<com.renmevel.domain.Entity> entities,
			List<DepartmentCode> departments,
			List<com.renmevel.common.domain.JobCode> jobCodes,
			List<com.renmevel.common.domain.PayType> payTypes,
			List<com.renmevel.budget.employee.domain.Employee> employees,
			Map<String, List> resultParamMap) {

    	StringBuffer sb = new StringBuffer();
    	
		// From Clause
		sb.append(" from EmployeeHoursDataItem i ");
		sb.append(" join fetch i.forecastMethod fm");
	    // This join fetch on a collection multiplies each item row by its number of forecast
	    // method values. That is why callers de-duplicate the result, and why setMaxResults counts
	    // joined rows rather than distinct items.
	    sb.append(" join fetch fm.forecastMethodValues ");
	        
	    sb.append(" join fetch i.spreadMethod sm");

		// Where clause
		sb.append(" where 1=1 ");

		// Add restriction on Entities

		String inStatement = null;
		String resultHql = null;
		// A dimension that is not filterable adds no restriction, so rows with any value of that
		// dimension match.
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " i.entityId IN  (:entities) ";
			// splitBigInStatement may rewrite the IN clause into several clauses and puts the id
			// lists it binds into resultParamMap. The callers bind every entry of that map with
			// setParameterList, so the HQL and the map must be built together.
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// Add restriction on Departments
		if (isFilterable(departments)) {
			sb.append(" and  ");
			inStatement = " i.departmentCodeId IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// Add restriction on Jobs
		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
			inStatement = " i.jobId IN  (:jobCodes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// Add restriction on Pay Types
		if (isFilterable(payTypes)) {
			sb.append(" and  ");
			inStatement = " i.payId IN  (:payTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		// Add restriction on Employee
		if (isFilterable(employees)) {
			sb.append(" and  ");
			inStatement = " i.employeeId IN  (:employees) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) employees), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// Add restriction on financial sets
		if (isFilterable(financialSets)) {
			sb.append(" and  ");
			// The financial sets are matched against the item's budget id and bound under the name
			// dataSets.
			inStatement = " i.budgetId IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) financialSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		return sb;
	}
    
   

}
