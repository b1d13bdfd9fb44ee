package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItemValue;
import com.renmevel.budget.domain.EmployeeSyntheticGroupHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.budget.helper.SpreadHelper;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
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

public class EmployeeHoursDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeHoursDataItem, EmployeeHoursDataItemValue> implements EmployeeHoursDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {
	
	private static final Logger LOG = Logger.getLogger(EmployeeHoursDataItemHibernateDAOImpl.class);
	
	private ForecastHelper forecastHelper;

	private SpreadHelper spreadHelper;

	private FTEDivisorItemValueDAO fteDivisorItemValueDAO;

	protected Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> generateEmployeeHoursDataItemValueMap(List<EmployeeHoursDataItemValue> employeeValues) {
		Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> employeeDataTypeValueMap = new HashMap<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>>();
		for (EmployeeHoursDataItemValue employeeValue : employeeValues) {
			Long entityId = employeeValue.getEntityId();
			Long deptId = employeeValue.getDepartmentCodeId();
			Long jcId = employeeValue.getJobId();
			Long ptId = employeeValue.getPayId();
			Long empId = employeeValue.getEmployeeId();
			Long dtId =employeeValue.getDataType().getObjectId();
			// The key is a list of five ids in fixed order entity, department, job, pay type,
			// employee; List equality compares element by element, so two values with the same
			// five ids share one bucket. Null ids are allowed and compare equal to each other.
			List<Long> key=new ArrayList<>(6);
			key.add(entityId);
			key.add(deptId);
			key.add(jcId);
			key.add(ptId);
			key.add(empId);
			
			// Values are grouped first by data type id and then by the five id key; a bucket is
			// created on first use, so every list in the result holds at least one value.
			Map<List<Long>, List<EmployeeHoursDataItemValue>> employeeValueMap = employeeDataTypeValueMap.get(dtId);
			if (employeeValueMap == null) {
				employeeValueMap = new HashMap<List<Long>, List<EmployeeHoursDataItemValue>>();
				employeeDataTypeValueMap.put(dtId, employeeValueMap);
			}
			List<EmployeeHoursDataItemValue> values = employeeValueMap.get(key);
			if (values == null) {
				values = new ArrayList<EmployeeHoursDataItemValue>();
				employeeValueMap.put(key, values);
			}
			values.add(employeeValue);
		}
		return employeeDataTypeValueMap;
	}

	
	private List<EmployeeHoursDataItemValue> getPagedDataForReports(final List<DataType> dataTypes,final  List<Entity> entities, final List<DepartmentCode> departments,  final List<JobCode> jobCodes,final List<PayType> payTypes,
			final List<Employee> employees, final MeasureUnit timeIncrement) {

		/* return an employee hours data list */
		return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				Map<String, List> resultParamMap = new HashMap<String, List>();

				StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, departments, jobCodes, payTypes, employees, resultParamMap);

				/* create query */

				sb.append(" and v.timeGranularity = :timeIncrement ");
				Query query = session.createQuery(sb.toString());

				/* bind time increment param */
				query.setLong("timeIncrement", timeIncrement.getId());
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				List<EmployeeHoursDataItemValue> glivs = query.list();
				// Hibernate can return the same entity more than once for one row set (for example
				// when split IN lists overlap), so the rows go through a LinkedHashSet to drop
				// duplicates while keeping query order.
				return new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(glivs));
			}
		});

	}
	
	
	private void addToTrackingCache(EmployeeHoursDataItem item) {
		if (item.getObjectId() == null) {
			List dims = new ArrayList();
			dims.add(0, item.getBudget());
			dims.add(1, item.getEntity());
			dims.add(2, item.getDepartmentCode());
			dims.add(3, item.getJob());
			dims.add(4, item.getPayCode());
			dims.add(5, item.getEmployee());
			
			// Only items without an object id, that is not yet persisted, are registered as
			// created. The dims list order (budget, entity, department, job, pay code, employee)
			// is the order the cache is given, so it must not change.
			trackingCaches.get().get(EmployeeHoursDataItem.class).addCreated(item, dims);
		}
	}
	
	
	
	/**
	 * hasPreDefined. check if any data items exist for the given dimensions
	 * 
	 * @param dimsMap
	 * @param checkGroup
	 * @return boolean
	 */
	@Override
	public boolean hasPreDefined(Map<DimensionsEnum, List<DimensionInterface>> dimsMap, boolean checkGroup) {
		List<DimensionInterface> financialSetList = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employeeList = dimsMap.get(DimensionsEnum.EMPLOYEE);
		List<EmployeeHoursDataItem> dataItems = null;
		// A page size and offset of -1 with an empty sort column ask for all rows without paging,
		// at monthly granularity. Any single match is enough to answer true.
		dataItems = getPagedParameterData((List<FinancialSet>) (List) financialSetList, (List<Entity>) (List) entitiesList, (List<DepartmentCode>) (List) departmentsList, (List<JobCode>) (List) jobCodeList, (List<PayType>) (List) payTypeList, (List<Employee>) (List) employeeList, -1L, -1L, "", "asc",MeasureUnit.MONTH);

		if ((dataItems != null) && (!dataItems.isEmpty())) {
			return true;
		} else {
			return false;
		}
	}

	public FTEDivisorItemValueDAO getFteDivisorItemValueDAO() {
		return fteDivisorItemValueDAO;
	}

	public void setFteDivisorItemValueDAO(FTEDivisorItemValueDAO fteDivisorItemValueDAO) {
		this.fteDivisorItemValueDAO = fteDivisorItemValueDAO;
	}

	@Override
	public List<AbstractStaffingHoursDataItem> getAssembledData(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> inJobCodes, List<DimensionInterface> payTypes, List<DimensionInterface> employees,
			MeasureUnit timeIncrement) {
	    return  getAssembledDataWithByTemp( financialSets, entities, departments, inJobCodes, payTypes, employees, timeIncrement);
	}
	
	

	private List<AbstractStaffingHoursDataItem> assembleEmployeeSyntheticGroupHoursDataItemList(List<DimensionInterface> payTypeGroups,
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>> detailMap) {
		List<AbstractStaffingHoursDataItem> sdiList = new ArrayList<AbstractStaffingHoursDataItem>();
		Set<DimensionInterface> payTypeLeavesSet = null;
		for (DimensionInterface item : payTypeGroups) {
			PayTypeCodeGroup ptcg = (PayTypeCodeGroup) item;
			List<DimensionInterface> payTypeLeaves = ptcg.getLastDescendents();
			// The group's last descendents are copied into a set so each membership test on an
			// item's pay code is a hash lookup instead of a list scan.
			payTypeLeavesSet = new LinkedHashSet<DimensionInterface>(payTypeLeaves);
			for (Entity e : detailMap.keySet()) {
				for (DepartmentCode dc : detailMap.get(e).keySet()) {
					for (JobCode jc : detailMap.get(e).get(dc).keySet()) {
						for (Employee emp : detailMap.get(e).get(dc).get(jc).keySet()) {
							for (FinancialSet fs : detailMap.get(e).get(dc).get(jc).get(emp).keySet()) {
								Set<AbstractStaffingHoursDataItem> shdi = detailMap.get(e).get(dc).get(jc).get(emp).get(fs);
								// A synthetic group row is built for every pay type group and
								// every entity, department, job, employee and financial set
								// combination; combinations whose items carry no pay code under
								// that group give null and are skipped.
								EmployeeSyntheticGroupHoursDataItem groupHoursDataItem = assembleEmployeeSyntheticGroup(e, dc, jc, emp, fs, ptcg, payTypeLeavesSet, detailMap, true);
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

	private EmployeeSyntheticGroupHoursDataItem assembleEmployeeSyntheticGroup(Entity e, DepartmentCode dc, DimensionInterface jc, Employee emp, FinancialSet fs, 
			PayTypeCodeGroup payTopRoot, Set<DimensionInterface> payTypeLeaves,
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>> detailMap,
			boolean checkPayType) {
	
		Set<AbstractStaffingHoursDataItem> shdi = lookupItem(e, dc, jc, emp, fs, detailMap);
		if (shdi == null || shdi.isEmpty()) {
			return null;
		} else {
			if (shdi != null && !shdi.isEmpty()) {

				List<AbstractStaffingHoursDataItem> hrsChildrenForSyntheticGroup = new ArrayList<AbstractStaffingHoursDataItem>();
				for (AbstractStaffingHoursDataItem sddi : shdi) {
					if (sddi != null) {
						if (checkPayType) {
							// With checkPayType set, only items whose pay code is a leaf of the
							// group become children; without it every non-null item is taken.
							if (checkPayType && payTypeLeaves.contains(sddi.getPayCode())) {
								hrsChildrenForSyntheticGroup.add(sddi);
							}
						} else {
							hrsChildrenForSyntheticGroup.add(sddi);
						}
					}
				}
				// A group with no matching children yields no row at all rather than an empty
				// synthetic item.
				if (hrsChildrenForSyntheticGroup.size() == 0) {
					return null;
				}
				// The synthetic item takes its dimensions from the caller's keys, not from its
				// children, so job and financial set must be a JobCode and a PersistentBudget or
				// these casts fail.
				EmployeeSyntheticGroupHoursDataItem groupHoursDataItem = new EmployeeSyntheticGroupHoursDataItem(payTopRoot, hrsChildrenForSyntheticGroup);
				groupHoursDataItem.setJob((JobCode) jc);
				groupHoursDataItem.setBudget((PersistentBudget) fs);
				groupHoursDataItem.setEntity(e);
				groupHoursDataItem.setDepartmentCode(dc);
				groupHoursDataItem.setEmployee(emp);
				return groupHoursDataItem;
			} else {
				return null;
			}
		}
	}

	private Set<AbstractStaffingHoursDataItem> lookupItem(Entity e, DepartmentCode dc, DimensionInterface jc, Employee emp, FinancialSet fs,
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>> detailMap) {
		// Any missing level in the nested map throws NullPointerException on the chained get; it
		// is caught, logged with the job and employee keys, and turned into null, which callers
		// treat as no items.
		try{
		Set<AbstractStaffingHoursDataItem> shdi = detailMap.get(e).get(dc).get(jc).get(emp).get(fs);
		return shdi;} catch(NullPointerException e1) {
			LOG.error("Can't find item: " + (jc != null ? jc.getKey() : "null jobCode")+ (emp != null ? emp.getKey() : "null emp"));
			return null;
		}
	}

	/**
	 * Builds entity, department, job, employee, financial set nesting; each level is created on
	 * first use. The innermost LinkedHashSet keeps insertion order and holds an item once even if
	 * it appears twice in the input.
	 */
	private Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>> generateDBlLineItemMap(List<EmployeeHoursDataItem> hoursLeafLineItems) {
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>> salMap = new HashMap<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>>();
		for (EmployeeHoursDataItem shdi : hoursLeafLineItems) {
			Entity entity = shdi.getEntity();
			DepartmentCode dep = shdi.getDepartmentCode();
			JobCode jc = shdi.getJob();
			
			FinancialSet fs = shdi.getBudget();
			
			Employee emp = shdi.getEmployee();
			if (salMap.get(entity) == null) {
				Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> depMap = new HashMap<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>();
				salMap.put(entity, depMap);
			}
			if (salMap.get(entity).get(dep) == null) {
				Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>> jcMap = new HashMap<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>();
				salMap.get(entity).put(dep, jcMap);
			}
			if (salMap.get(entity).get(dep).get(jc) == null) {
				Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>> empsMap = new HashMap<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>();
				salMap.get(entity).get(dep).put(jc, empsMap);
			}
			if (salMap.get(entity).get(dep).get(jc).get(emp) == null) {
				Map<FinancialSet, Set<AbstractStaffingHoursDataItem>> fsMap = new HashMap<FinancialSet, Set<AbstractStaffingHoursDataItem>>();
				salMap.get(entity).get(dep).get(jc).put(emp, fsMap);
			}
			if (salMap.get(entity).get(dep).get(jc).get(emp).get(fs) == null) {
				Set<AbstractStaffingHoursDataItem> hrsSet = new LinkedHashSet<AbstractStaffingHoursDataItem>();
				salMap.get(entity).get(dep).get(jc).get(emp).put(fs, hrsSet);
			}
			salMap.get(entity).get(dep).get(jc).get(emp).get(fs).add(shdi);
		}
		return salMap;
	}
	
	public ForecastHelper getForecastHelper() {
		return forecastHelper;
	}
	public void setForecastHelper(ForecastHelper forecastHelper) {
		this.forecastHelper = forecastHelper;
	}

	public SpreadHelper getSpreadHelper() {
		return spreadHelper;
	}

	public void setSpreadHelper(SpreadHelper spreadHelper) {
		this.spreadHelper = spreadHelper;
	}

	@Deprecated
	private List<StaffingJobCodeDataItemDocumenation> retrieveJustifications(final FinancialSet dataSet, final List<Entity> entities, final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes) {
		// When isNullable reports the dimension lists unusable, an empty list is returned without
		// touching the database.
		if (isNullable(entities, departments, jobCodes)) {
			return Collections.EMPTY_LIST;
		}
		List<StaffingJobCodeDataItemDocumenation> result = (List<StaffingJobCodeDataItemDocumenation>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				/* create result parameter map for search param with large size */
				StringBuffer sb = new StringBuffer();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				sb.append(" from StaffingJobCodeDataItemDocumenation g ");
				sb.append(" where 1=1 ");

				String inStatement = null;
				String resultHql = null;

				// Each dimension filter is added only when its list is filterable;
				// splitBigInStatement may break a long id list into several IN clauses and records
				// their parameter names and value lists in resultParamMap, which are bound below.
				if (isFilterable(entities)) {
					sb.append(" and  ");
					inStatement = " g.entityId IN  (:entitys) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), inStatement, resultParamMap);
					sb.append(resultHql);
				}
				if (isFilterable(jobCodes)) {
					sb.append(" and  ");
					inStatement = " g.jobCodeId IN  (:jobcodes) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
					sb.append(resultHql);
				}
				if (isFilterable(departments)) {
					sb.append(" and  ");
					inStatement = " g.departmentCodeId IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
					sb.append(resultHql);
				}
				sb.append(" and g.dataSetId = :dataSetId ");
				Query query = session.createQuery(sb.toString());

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				// The data set must be a PersistentBudget, since its object id is bound as the
				// dataSetId parameter.
				query.setLong("dataSetId",  ((PersistentBudget) dataSet).getObjectId());
				List<StaffingJobCodeDataItemDocumenation> leavesList = query.list();
				// Duplicates are dropped through a LinkedHashSet so each documentation row appears
				// once, in the order the query returned it, before the tracking cache is merged
				// in.
				List<StaffingJobCodeDataItemDocumenation> shLeavesList = new ArrayList<StaffingJobCodeDataItemDocumenation>(new LinkedHashSet<StaffingJobCodeDataItemDocumenation>(leavesList));
				List<Set<DimensionInterface>> dims = getDimsForSyncDoc(DimensionUtil.getList(dataSet), entities, departments, jobCodes);
				// Rows held in the per-thread tracking cache are merged into the query result, so
				// unsaved changes in this session are reflected.
				synchronizeResultSet(StaffingJobCodeDataItemDocumenation.class, shLeavesList, dims, StaffingJobCodeDataItemDocumenation.DIM_ENUM_SEQ_ARRAY);
				return shLeavesList;
			}
		});
		return result;
	}
	
	private List<StaffingJobCodeDataItemDocumenation> retrieveJustificationsUsingTemp(final FinancialSet dataSet,
			final List<Entity> entities, final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes) {
		
		// Same empty-result rule as the query based retrieval when the dimension lists are not
		// usable.
		if (isNullable(entities, departments, jobCodes)) {
			return Collections.EMPTY_LIST;
		}
		Map<Long, List<Long>> aMap = new HashMap<Long, List<Long>>();
		Long startTime = System.currentTimeMillis();
		// Object ids are fetched first with a short session, then the full rows are loaded batch
		// by batch below, which keeps each query's id list bounded.
		List<Long> objectidJustifications = getJustificationObjectIdsWithShortSession(dataSet, entities, (List<DepartmentCode>) (List<?>) departments, (List<JobCode>) (List<?>) jobCodes);
		Long endTime = System.currentTimeMillis();

		// Elapsed time is divided by 1000 with long division, so any call under one second logs 0
		// seconds.
		LOG.info( "###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationObjectIdsWithShortSession : " + (endTime - startTime) / 1000 + " seconds.");

		List<StaffingJobCodeDataItemDocumenation> justificationsList = new ArrayList<StaffingJobCodeDataItemDocumenation>();
		// generateBatchMap splits the object ids into batches keyed by a Long; each batch is
		// loaded by one getJustificationsByObjectIds call and the results are appended in map
		// iteration order.
		aMap = generateBatchMap(objectidJustifications);

		List<StaffingJobCodeDataItemDocumenation> justificationList = new ArrayList<StaffingJobCodeDataItemDocumenation>();

		for (Map.Entry<Long, List<Long>> entry : aMap.entrySet()) {
			startTime = System.currentTimeMillis();
			justificationsList.addAll(getJustificationsByObjectIds(dataSet, entities, (List<DepartmentCode>) (List<?>) departments, (List<JobCode>) (List<?>) jobCodes, entry.getValue()));
			endTime = System.currentTimeMillis();
			LOG.info( "###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationsByObjectIds :  " + (endTime - startTime) / 1000 + " seconds.");
		}
		LOG.info( " Justification results  Size is " + justificationsList.size());

		List<Set<DimensionInterface>> dims = getDimsForSyncDoc(DimensionUtil.getList(dataSet), entities, (List<DepartmentCode>) (List<?>) departments, (List<JobCode>) (List<?>) jobCodes);
		// The merge with the tracking cache happens after all batches are loaded, so the size
		// logged next can differ from the size logged before.
		synchronizeResultSet(StaffingJobCodeDataItemDocumenation.class, justificationsList, dims, StaffingJobCodeDataItemDocumenation.DIM_ENUM_SEQ_ARRAY);

		LOG.info( " After Sync from Tack Cache Justification results  Size is " + justificationsList.size());
		return justificationsList;
	}
	
}
