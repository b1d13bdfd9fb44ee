package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItemValue;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EmployeeHoursDataItemHibernateDAOImpl
    extends         AbstractFactDataHibernateDAO<EmployeeHoursDataItem, EmployeeHoursDataItemValue>
    implements      EmployeeHoursDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {

    private static final  Logger           LOG = Logger
                                               .getLogger(EmployeeHoursDataItemHibernateDAOImpl.class);
    /**
     * Builds the value query with the same optional dimension filters as the overload below, plus
     * an inclusive period range and an optional fixed ordering. Each list only adds a filter when
     * isFilterable accepts it.
     */
    private final StringBuffer getRetrieveValueHQL(List<DataType> dataTypes,
            List<Entity> entities, List<DepartmentCode> departments,
            List<JobCode> jobCodes, List<PayType> payTypes,
            List<Employee> employees, Map<String,List> resultParamMap,boolean hasDefaultOrderBy) {

        StringBuffer sb = new StringBuffer();
        sb.append(" from EmployeeHoursDataItemValue v ");
        // "where 1=1" lets every optional filter begin with " and " whether or not an earlier
        // filter was added.
        sb.append(" where 1=1 ");
        String inStatement=null;
        String resultHql=null;

        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement=" v.entityId IN  (:entitys) ";
            // splitBigInStatement returns the fragment to append and adds the bound id lists to
            // resultParamMap under the names it uses; the caller must bind every entry of that map
            // before running the query, or unbound parameters fail at execution.
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                    inStatement, resultParamMap);
            sb.append(resultHql);

        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement=" v.departmentCodeId IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement=" v.jobId IN  (:jobCodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes),
                    inStatement, resultParamMap);
            sb.append(resultHql);

        }
        if (isFilterable(payTypes)) {
            sb.append(" and  ");
            inStatement=" v.payId IN  (:payTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(employees)) {
            sb.append(" and  ");
            inStatement=" v.employeeId IN  (:employees) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) employees),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(dataTypes)) {
            sb.append(" and  ");
            inStatement=" v.dataTypeId IN  (:dataTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataTypes),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }

        // startingDate and endingDate are not added to resultParamMap, so the caller must set them
        // on the query itself; both bounds are inclusive.
        sb.append(" and   v.periodValue >= :startingDate and v.periodValue <= :endingDate ");
        // add the line item ordering
        if (hasDefaultOrderBy) {
            sb
                    .append(" order by v.entityId, v.serviceLineId, v.insurancePlanCodeGroupId, v.practitionerCodeGroupId, v.dataTypeId, v.periodValue ");

        }


        return sb;
    }
    // Same query as above, without the period value restriction and ordering.
    private final StringBuffer getRetrieveValueHQL(List<DataType> dataTypes, List<Entity> entities,
            List<DepartmentCode> departments, List<JobCode> jobCodes,
            List<PayType> payTypes, List<Employee> employees,
            Map<String,List> resultParamMap) {

        StringBuffer sb = new StringBuffer();
        sb.append(" from EmployeeHoursDataItemValue v ");
        sb.append(" where 1=1 ");

        String inStatement=null;
        String resultHql=null;
        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement=" v.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement=" v.departmentCodeId IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement=" v.jobId IN  (:jobCodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes),
                    inStatement, resultParamMap);
            sb.append(resultHql);

        }
        if (isFilterable(payTypes)) {
            sb.append(" and  ");
            inStatement=" v.payId IN  (:payTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(employees)) {
            sb.append(" and  ");
            inStatement=" v.employeeId IN  (:employees) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) employees),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(dataTypes)) {
            sb.append(" and  ");
            inStatement=" v.dataTypeId IN  (:dataTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataTypes),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }


        return sb;
    }

    private final StringBuffer getRetrieveValueCountHQL(List<FinancialSet> financialSets,
            List<DataType> dataTypes, List<Entity> entities, List<DepartmentCode> departments,
            List<JobCode> jobCodes,  List<PayType> payTypes, List<Employee> employees,
            Map<String,List> resultParamMap) {

        StringBuffer sb = new StringBuffer();
        // This is native SQL against table and column names, not HQL, so it must be run as a SQL
        // query.
        sb.append( "  ");
        sb.append( " select " );
        sb.append(" count(*) " );
        sb.append( " from ");
        // Counts distinct dimension combinations rather than value rows, so many periods for the
        // same entity, department, job code, pay type and employee count once.
        sb.append( "(select distinct g.entity_id, g.department_id, g.job_code_id, g.pay_type_id, g.employee_id from" );
        sb.append(  " EMP_HOURS_ITEM_VALUE g ");
        sb.append(  " where 1=1 ");

        String inStatement=null;
        String resultHql=null;
       if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement=" g.entity_id in  (:entities) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
       // departments, job codes and employees are restricted through the holder tables
       if (isFilterable(departments)) {
           // Departments are not bound as a parameter list here; the query relies on
           // DEPARTMENT_HOLDER already holding the wanted ids in the same session, otherwise it
           // matches nothing.
           inStatement=" and g.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
           sb.append(inStatement);
       }
      if (isFilterable(jobCodes)) {
          inStatement=" and g.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
          sb.append(inStatement);
      }
      if (isFilterable(payTypes)) {
          sb.append(" and  ");
          inStatement=" g.pay_type_id in  (:payTypes) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                  inStatement, resultParamMap);
          sb.append(resultHql);
      }
      if (isFilterable(employees)) {
          inStatement=" and g.employee_id in  (SELECT objectId from employee_holder) ";
          sb.append(inStatement);
      }

      // The data type restriction is always added, unlike the other filters, so dataTypes must be
      // non-null; an empty list still produces an IN clause.
      sb.append(" and  ");
      inStatement=" g.data_type_id in  (:dataTypes) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataTypes),
              inStatement, resultParamMap);
      sb.append(resultHql);

        return sb;
    }

    private final StringBuffer getRetrieveDataItemDimIdsHQL(List<FinancialSet> financialSets,
            List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes,
            List<PayType> payTypes, List<Employee> employees,Map<String,List> resultParamMap) {

        StringBuffer sb = new StringBuffer();
        sb.append("select g.entityId, g.departmentCodeId, g.jobId, g.payId, g.employeeId ");
        sb.append(" from EmployeeHoursDataItem g ");
        sb.append(" where 1=1 ");

        String inStatement=null;
        String resultHql=null;
        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement=" g.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
       // Department, job code and employee filters read ids from holder entities that must be
       // filled before this query runs; the list arguments only decide whether the restriction is
       // added.
       if (isFilterable(departments)) {
           inStatement=" and g.departmentCodeId in  (select objectId from DepartmentHolder) ";
           sb.append(inStatement);
       }
       if (isFilterable(jobCodes)) {
           inStatement=" and g.jobId in  (select objectId from JobCodeHolder) ";
           sb.append(inStatement);
       }
       if (isFilterable(payTypes)) {
           sb.append(" and  ");
           inStatement=" g.payId in  (:payTypes) ";
           resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                   inStatement, resultParamMap);
           sb.append(resultHql);
       }
       if (isFilterable(employees)) {
           inStatement=" and g.employeeId in  (select objectId from EmployeeHolder) ";
           sb.append(inStatement);
       }
       // Financial sets restrict by budget id only when supplied; otherwise rows of every budget
       // match.
       if (isFilterable(financialSets)) {
           sb.append(" and  ");
           inStatement=" g.budgetId IN  (:dataSets) ";
           resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) financialSets),
                   inStatement, resultParamMap);
           sb.append(resultHql);
       }

       // Rows come back ordered by the dimension ids in the same order as the select list.
       sb.append(" order by g.entityId, g.departmentCodeId, g.jobId, g.payId, g.employeeId ");
        return sb;
    }

    private final StringBuffer getRetrieveDataItemDimIdsSQL(List<FinancialSet> financialSets,
            List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes,
            List<PayType> payTypes, List<Employee> employees,Map<String,List> resultParamMap) {

        StringBuffer sb = new StringBuffer();
        sb.append("select g.entity_Id, g.department_Id, g.job_Id, g.pay_Id, g.employee_Id ");
        // The select list uses column names with underscores while the where and order by clauses
        // use property-style names; any change must keep both consistent with the table this runs
        // against.
        sb.append(" from Emp_Hours_Param_Item g ");
        sb.append(" where 1=1 ");

        String inStatement=null;
        String resultHql=null;
        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement=" g.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
       if (isFilterable(departments)) {
           inStatement=" and g.departmentCodeId in  (select objectId from DepartmentHolder) ";
           sb.append(inStatement);
       }
       if (isFilterable(jobCodes)) {
           inStatement=" and g.jobId in  (select objectId from JobCodeHolder) ";
           sb.append(inStatement);
       }
       if (isFilterable(payTypes)) {
           sb.append(" and  ");
           inStatement=" g.payId in  (:payTypes) ";
           resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                   inStatement, resultParamMap);
           sb.append(resultHql);
       }
       if (isFilterable(employees)) {
           inStatement=" and g.employeeId in  (select objectId from EmployeeHolder) ";
           sb.append(inStatement);
       }
       if (isFilterable(financialSets)) {
           sb.append(" and  ");
           inStatement=" g.budgetId IN  (:dataSets) ";
           resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) financialSets),
                   inStatement, resultParamMap);
           sb.append(resultHql);
       }

       sb.append(" order by g.entityId, g.departmentCodeId, g.jobId, g.payId, g.employeeId ");
        return sb;
    }

    @Override
    public void deleteEmployeeHoursDataItemValue(List<EmployeeHoursDataItemValue> employeeHoursDataItemValues) {
        deleteItemValues(employeeHoursDataItemValues);
    }

    @Override
    public List<EmployeeHoursDataItemValue> getEmployeeHoursDataItemValues(final List<FinancialSet> financialSets,
            final List<DimensionInterface> entities, final List<DimensionInterface> departments,
            final List<DimensionInterface> jobCodes,final List<DimensionInterface> payTypes,final List<DimensionInterface> employees,
            final MeasureUnit timeIncrement) {

        return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(
                new HibernateCallback() {

                    @Override
                    public Object doInHibernate(Session session) throws HibernateException,SQLException {

                        // Only the data type of each financial set is used to filter values; the
                        // sets' own period range and ids play no part in this query.
                        List<DataType> dataTypes = new ArrayList<DataType>();
                        for(FinancialSet fs:financialSets) {
                            dataTypes.add(fs.getType());
                        }
                        Map<String,List> resultParamMap = new HashMap<String,List>();
                        StringBuffer sb = getValueHQL(dataTypes, entities,
                                departments, jobCodes, payTypes, employees,resultParamMap);
                        // The time granularity clause is appended after the filters, which is
                        // valid because getValueHQL adds no ordering.
                        sb.append(" and v.timeGranularity = :timeIncrement ");
                        Query query = session.createQuery(sb.toString());
                        query.setLong("timeIncrement", timeIncrement.getId());

                        // Binds every id list that splitBigInStatement stored while the HQL was
                        // built; the keys must match the parameter names in the fragment.
                        if ((resultParamMap!=null)&&(!resultParamMap.isEmpty()))    {
                               for(String param:resultParamMap.keySet()) {
                                   query.setParameterList(param, resultParamMap.get(param));
                               }
                        }

                        List<EmployeeHoursDataItemValue> glivs = query.list();
                        // The query can return the same entity more than once; passing it through
                        // a LinkedHashSet removes repeats while keeping query order, and it is
                        // copied back into a List to match the return type.
                        return  new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(glivs));
                    }

                });

    }

    @Override
    public List<EmployeeHoursDataItem> getDataFromParameters(final List<FinancialSet> dataSets,
            final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes,final List<PayType> payTypes,final List<Employee> employees,
            final MeasureUnit timeIncrement) {

        return getDataFromParameters(dataSets,entities, departments,jobCodes,payTypes,employees,timeIncrement,null,true);

    }

    /**
     * Loads the parameter rows, then for each non-null financial set loads its values, merges them
     * into the rows and, when asked, adds justifications for sets that are not data sets.
     */
    @SuppressWarnings("rawtypes")
    public List<EmployeeHoursDataItem> getDataFromParameters(final List<FinancialSet> dataSets,
            final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes,final List<PayType> payTypes,final List<Employee> employees,
            final MeasureUnit timeIncrement,Map<FinancialSet,List<FTEDivisorItemValue>> fteDivsMap,boolean fetchJustifications) {

                            List<EmployeeHoursDataItem> paramList = getPagedParameterData(dataSets,entities,departments,jobCodes,payTypes,employees,
                                    timeIncrement);

                            LOG.info("param results  Size is "+paramList.size());

                            // A LinkedHashSet is used because the per-set queries can return the
                            // same value row more than once; it drops duplicates and keeps the
                            // order in which the rows were first returned.
                            Set<EmployeeHoursDataItemValue> valueList = new LinkedHashSet<EmployeeHoursDataItemValue>();
                            for(FinancialSet fs:dataSets )
                            {
                                // Null entries in dataSets are skipped here and in the
                                // justification loop, so a list with gaps is accepted.
                                if (fs==null) {
                                    continue;
                                }
                                List<DataType> dataTypes = new ArrayList<DataType>();
                                DataType dt;
                                dt=fs.getType();
                                @SuppressWarnings("unused")
                                AbsoluteTimeSelection aTS = new AbsoluteTimeSelection(MeasureUnit.MONTH,fs.getStartPeriodValue(),
                                        fs.getEndPeriodValue());
                                dataTypes.add(dt);
                                // Values are fetched once per financial set, each query limited to
                                // that set's single data type.
                                List<EmployeeHoursDataItemValue> empValue = getPagedDataForReports(dataTypes,entities,departments,jobCodes,payTypes,
                                        employees,
                                            timeIncrement);
                                valueList.addAll(empValue);

                            }

                            @SuppressWarnings("unused")
                            DimensionsEnum[] keyDims = {DimensionsEnum.ENTITY,
                                    DimensionsEnum.DEPARTMENT,
                                    DimensionsEnum.JOB_CODE,
                                    DimensionsEnum.PAY_TYPE,
                                    DimensionsEnum.EMPLOYEE
                            };

                            LOG.info("Value results  Size is "+valueList.size());

                            // Values are grouped by data item id and then by the list of dimension
                            // ids, so assembleValuesIntoParams can attach each value to its
                            // parameter row without rescanning the whole set.
                            Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> myMap = generateEmployeeHoursDataItemValueMap(new ArrayList<EmployeeHoursDataItemValue>(valueList));


                            assembleValuesIntoParams (paramList,myMap,dataSets,timeIncrement,fteDivsMap);
                            LOG.info("param results  Size After Actual Merge is "+paramList.size());

                            if (fetchJustifications) {
                                for(FinancialSet dataSet:dataSets) {
                                    if (dataSet != null && !dataSet.isDataSet() ) {
                                        // Justifications are fetched per set and merged into the
                                        // same paramList, so rows can receive data from several
                                        // sets.
                                        List<StaffingJobCodeDataItemDocumenation> retrievedList =
                                            retrieveJustificationsUsingTemp(dataSet, entities, (List<DimensionInterface>) (List) departments,
                                                    (List<DimensionInterface>) (List) jobCodes);
                                         assembleJustification(convertJustificationsMapFromCollection(retrievedList),paramList);
                                    }
                                }
                            }
                            return paramList;

   }

    /**
     * Builds the value query without period range or ordering, so callers can append further
     * clauses such as the time granularity.
     */
    private final StringBuffer getValueHQL( final List<DataType> dataTypes,
            final List<DimensionInterface> entities, final List<DimensionInterface> departments,
            final List<DimensionInterface> jobCodes,final List<DimensionInterface> payTypes,final List<DimensionInterface> employees,
            Map<String,List> resultParamMap) {

            StringBuffer sb = new StringBuffer();
            sb.append(" from EmployeeHoursDataItemValue v ");
            sb.append(" where 1=1 ");
            String inStatement=null;
            String resultHql=null;


            if (isFilterable(entities)) {
                sb.append(" and  ");
                inStatement=" v.entityId IN  (:entitys) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                        inStatement, resultParamMap);
                sb.append(resultHql);
            }

            if (isFilterable(departments)) {
                sb.append(" and  ");
                inStatement=" v.departmentCodeId IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments),
                        inStatement, resultParamMap);
                sb.append(resultHql);
            }

            if (isFilterable(jobCodes)) {
                sb.append(" and  ");
                inStatement=" v.jobId IN  (:jobCodes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes),
                        inStatement, resultParamMap);
                sb.append(resultHql);
             }
            if (isFilterable(payTypes)) {
                sb.append(" and  ");
                inStatement=" v.payId IN  (:payTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                        inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(employees)) {
                sb.append(" and  ");
                inStatement=" v.employeeId IN  (:employees) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) employees),
                        inStatement, resultParamMap);
                sb.append(resultHql);
            }
            // An empty or unfilterable dataTypes list adds no restriction, so values of every data
            // type would be returned.
            if (isFilterable(dataTypes)) {
                sb.append(" and  ");
                inStatement=" v.dataTypeId IN  (:dataTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataTypes),
                        inStatement, resultParamMap);
                sb.append(resultHql);
            }

          return sb;
        }

}
