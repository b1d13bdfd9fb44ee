package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItemValue;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RateType;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Loads, groups and resolves salary detail data items and their period values, building queries
 * from optional dimension filters in which an empty or missing filter list adds no condition.
 */
public class SalaryDataItemHibernateDAOImpl extends
AbstractStaffingHibernateDAO implements SalaryDataItemDAO,StaffingValidationDAO, DataItemDocumantationDAO,SQLStrategyDAO {

	// key is entity, department, jobCode, payType, dataType
	protected Map<Entity,
	Map<DepartmentCode,
	Map<JobCode,
	Map<PayType,
	Map<DataType,
	List<SalaryDetailDataItemValue>>
	>
	>
	>
	> generateSalaryDataItemValueMap(List<SalaryDetailDataItemValue> shlivs) {

		Map<Entity,
		Map<DepartmentCode,
		Map<JobCode,
		Map<PayType,
		Map<DataType,
		List<SalaryDetailDataItemValue>>
		>
		>
		>
		> glMap = new HashMap<Entity,
		Map<DepartmentCode,
		Map<JobCode,
		Map<PayType,
		Map<DataType,
		List<SalaryDetailDataItemValue>>
		>
		>
		>
		>();

		for(SalaryDetailDataItemValue sliv: shlivs) {

			Entity entity = sliv.getEntity();
			DepartmentCode dep = sliv.getDepartmentCode();
			JobCode jc = sliv.getJobCode();
			PayType pt = sliv.getPayType();
			DataType dt = sliv.getDataType();

			if (glMap.get(entity)==null) {
				Map<DepartmentCode,
				Map<JobCode,
				Map<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>
				>
				>
				depMap = new HashMap<DepartmentCode,
				Map<JobCode,
				Map<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>
				>
				>
				();

				glMap.put(entity, depMap);
			}

			if (glMap.get(entity).get(dep)==null) {
				Map<JobCode,
				Map<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>
				>
				acMap = new HashMap<JobCode,
				Map<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>
				>();

				glMap.get(entity).put(dep, acMap);
			}

			if (glMap.get(entity).get(dep).get(jc)==null) {
				Map<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>
				acMap = new HashMap<PayType,
				Map<DataType,
				List<SalaryDetailDataItemValue>>
				>();

				glMap.get(entity).get(dep).put(jc, acMap);
			}

			if (glMap.get(entity).get(dep).get(jc).get(pt)==null) {
				Map<DataType,
				List<SalaryDetailDataItemValue>
				>
				dtMap = new HashMap<DataType,
				List<SalaryDetailDataItemValue>
				>();

				glMap.get(entity).get(dep).get(jc).put(pt, dtMap);
			}

			if (glMap.get(entity).get(dep).get(jc).get(pt).get(dt)==null) {

				List<SalaryDetailDataItemValue> gvs = new ArrayList<SalaryDetailDataItemValue>();

				glMap.get(entity).get(dep).get(jc).get(pt).put(dt, gvs);
			}

			glMap.get(entity).get(dep).get(jc).get(pt).get(dt).add(sliv);


		}

		return glMap;

	}

	private List<SalaryDetailDataItem> getParameterData(final List<FinancialSet> dataSets, final List<Entity> entities,
			final List<DepartmentCode> departments, final List<JobCode> jobCodes, final List<PayType> paytypes,
			final MeasureUnit timeIncrement) {

		return (List<SalaryDetailDataItem>)
				getHibernateTemplate().executeFind(new HibernateCallback() {

					@Override
					public Object doInHibernate(org.hibernate.Session session)
							throws HibernateException, java.sql.SQLException {

						StringBuffer sb = new StringBuffer();
						Map<String,List> resultParamMap = new HashMap<String,List>();

						sb.append(" from SalaryDetailDataItem g ");
						sb.append(" join fetch g.forecastMethod fm");
						sb.append(" join fetch fm.forecastMethodValues ");
						sb.append(" join fetch g.budget b ");
						sb.append(" join fetch g.entity e ");

						sb.append(" where g.timeGranularity = :timeGranularity  ");

						String inStatement = null;
						String resultHql = null;

						if(isFilterable(entities)){
							sb.append(" and  ");
							inStatement = " e IN  (:entitys) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(entities,inStatement,resultParamMap);
							sb.append(resultHql);

						}

						if(isFilterable(jobCodes)){
							sb.append(" and  ");
							inStatement = " g.jobCodeId IN  (:jobcodes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(paytypes)){
							sb.append(" and  ");
							inStatement = " g.payTypeId IN  (:payTypes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(paytypes),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(departments)){
							sb.append(" and  ");
							inStatement = " g.departmentCodeId IN  (:departments) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(dataSets)){
							sb.append(" and  ");
							inStatement = " b IN  (:dataSets) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(dataSets,inStatement,resultParamMap);
							sb.append(resultHql);
						}

						Query query = session.createQuery(sb.toString());
						query.setInteger("timeGranularity", timeIncrement.getId());

						if(resultParamMap != null && ! resultParamMap.isEmpty()){
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						// The parameter map is filled while the IN clauses are built, so the
						// clause text and the bound lists must come from the same
						// splitBigInStatement calls.
						List<SalaryDetailDataItem> leavesList = (List<SalaryDetailDataItem>)query.list();
						// the fetch joins repeat entries, so duplicates are removed keeping the order
						List<SalaryDetailDataItem> shLeavesList = new ArrayList<SalaryDetailDataItem>(new LinkedHashSet<SalaryDetailDataItem>(leavesList));


						// SYNCHRONIZE RESULTS WITH THE PARAMETERS
						// dims order [fs, entity, dept, jc, pt]
						List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();// should be ordered like above
						// A dimension that was not filtered contributes an empty set rather than
						// being left out, because the position in dims identifies the dimension:
						// financial set, entity, department, job code, pay type.
						Set<DimensionInterface> fSet = isFilterable(dataSets) ? new HashSet<DimensionInterface >(dataSets) : new HashSet<DimensionInterface>();
						dims.add(fSet);
						Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<DimensionInterface>(entities) : new HashSet<DimensionInterface>();
						dims.add(eSet);
						Set<DimensionInterface> dSet = isFilterable(departments) ? new HashSet<DimensionInterface>(departments) : new HashSet<DimensionInterface>();
						dims.add(dSet);
						Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<DimensionInterface>(jobCodes) : new HashSet<DimensionInterface>();
						dims.add(jSet);
						Set<DimensionInterface> pSet = isFilterable(paytypes) ? new HashSet<DimensionInterface>(paytypes) : new HashSet<DimensionInterface>();
						dims.add(pSet);

						synchronizeResultSet(SalaryDetailDataItem.class,shLeavesList,dims);

						// Runs after synchronization so that only the items that are finally
						// returned get their forecast spread parameters.
						preInitializeForecastSpreadParameters(shLeavesList, timeIncrement);

						return shLeavesList;

					}
				}
						);

	}

	private List<SalaryDetailDataItemValue> getDataForReports(final List<DataType> dataTypes, final List<Entity> entities,
			final List<DepartmentCode> departments, final List<JobCode> jobCodes, final List<PayType> payTypeLeaves,
			AbsoluteTimeSelection timeSelection, final MeasureUnit timeIncrement) {

		final Date startDate = timeSelection.getStartDate();
		final Date endDate = timeSelection.getEndDate();

		return (List<SalaryDetailDataItemValue>)
				getHibernateTemplate().executeFind(new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						Map<String,List> resultParamMap = new HashMap<String,List>();
						StringBuffer sb = new StringBuffer();

						sb.append(" from SalaryDetailDataItemValue shliv ");
						sb.append(" join fetch shliv.dataType dt ");
						sb.append(" join fetch shliv.entity e ");

						sb.append(" where shliv.timeGranularity = :timeGranularity ");

						String inStatement = null;
						String resultHql = null;

						if(isFilterable(entities)){
							sb.append(" and  ");
							inStatement = " e IN  (:entitys) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(entities,inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(departments)){
							sb.append(" and  ");
							inStatement = " shliv.departmentCodeId IN  (:departments) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(jobCodes)){
							sb.append(" and  ");
							inStatement = " shliv.jobCodeId IN  (:jobcodes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(payTypeLeaves)){
							sb.append(" and  ");
							inStatement = " shliv.payTypeId IN  (:paytypes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(payTypeLeaves),inStatement,resultParamMap);
							sb.append(resultHql);
						}

						if(isFilterable(dataTypes)){
							sb.append(" and  ");
							inStatement = " dt IN  (:dataTypes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes,inStatement,resultParamMap);
							sb.append(resultHql);
						}

						// Both period bounds are inclusive.
						sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");
						// This ordering keeps values of the same entity, department, job code, pay
						// type and data type together and in period order, so each grouped list
						// built from them is ordered by period.
						sb.append(" order by e, shliv.departmentCodeId, shliv.jobCodeId, shliv.payTypeId, dt, shliv.periodValue ");

						Query query = session.createQuery(sb.toString());

						if(resultParamMap != null && ! resultParamMap.isEmpty()){
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						// The named parameters may be bound in any order once the query text is
						// complete.
						query.setInteger("timeGranularity", timeIncrement.getId());
						query.setDate("startingDate", startDate);
						query.setDate("endingDate", endDate);

						List<SalaryDetailDataItemValue> shlivs = (List<SalaryDetailDataItemValue>)query.list();
						// the fetch joins repeat entries, so duplicates are removed keeping the order
						return new ArrayList<SalaryDetailDataItemValue>(new LinkedHashSet<SalaryDetailDataItemValue>(shlivs));

					}
				}
						);

	}


	@Override
	protected RateType getRateTypeForStatisticVolumeForecastMethod() {
		return RateType.MONEY_PER_STATISTIC;
	}

	/**
	 * First fills items that have no values of their own from the grouped values, keeping only
	 * values whose period falls in the item budget's start and end period. It then adds a new item
	 * for each data set financial set that has grouped values, so the passed list grows and the
	 * caller sees those new items.
	 */
	protected void assembleValuesIntoParams(List<SalaryDetailDataItem> gldis,
			Map<Entity,
			Map<DepartmentCode,
			Map<JobCode,
			Map<PayType,
			Map<DataType,
			List<SalaryDetailDataItemValue>>
			>
			>
			>
			> glMap, List<FinancialSet> financialSets, MeasureUnit timeIncrement) {

		for(SalaryDetailDataItem gldi : gldis) {

			// Items that already carry values are left untouched, so their values are never mixed
			// with the grouped ones.
			if (gldi.getSalaryDetailDataItemValues().size()  ==  0 ) {

				Entity ent = gldi.getEntity();
				DepartmentCode dc = gldi.getDepartmentCode();
				JobCode jc = gldi.getJobCode();
				PayType pt = gldi.getPayType();
				DataType dt = gldi.getBudget().getType();


				Date  startPeriod = gldi.getBudget().getStartPeriodValue();
				Date  endPeriod = gldi.getBudget().getEndPeriodValue();

				List<SalaryDetailDataItemValue> gldivs = null;

				if (glMap.get(ent) != null 	&&
						glMap.get(ent).get(dc) != null &&
						glMap.get(ent).get(dc).get(jc) != null &&
						glMap.get(ent).get(dc).get(jc).get(pt) != null &&
						glMap.get(ent).get(dc).get(jc).get(pt).get(dt) != null )

					gldivs = glMap.get(ent).get(dc).get(jc).get(pt).get(dt);

				else gldivs = null;

				if (gldivs != null) {
					for(SalaryDetailDataItemValue gliv : gldivs) {				
						if(DateUtil.isDateBetweenDates(gliv.getPeriodValue(), startPeriod, endPeriod)){		
							gldi.getSalaryDetailDataItemValues().add(gliv);
							// Links in both directions so the value points at the item it now
							// belongs to.
							gliv.setSalaryDetailDataItem(gldi);
						}

					}
				}
			}
		}


		for(Entity e : glMap.keySet()) {
			for(DepartmentCode dc : glMap.get(e).keySet()) {
				for(JobCode jc : glMap.get(e).get(dc).keySet()) {
					for (PayType pt : glMap.get(e).get(dc).get(jc).keySet()) {
						for(FinancialSet fs : financialSets) {
							// Financial sets that are not data sets are skipped here.
							if(!fs.isDataSet()) continue;;
							DataType dt = fs.getType();
							List<SalaryDetailDataItemValue> slivs = glMap.get(e).get(dc).get(jc).get(pt).get(dt);

							if(slivs != null) {
								SalaryDetailDataItem glact = SalaryDetailDataItem.createForDataSets(fs, e, dc, jc, pt, slivs, timeIncrement);
								gldis.add(glact);
							}
						}
					}
				}
			}
		}

	}

	@Override
	public List<SalaryDetailDataItem> getData(List<FinancialSet> dataSets,
			List<Entity> entities, List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes, MeasureUnit timeIncrement) {

		// Pay types and job codes are reduced to their leaves because values are stored only at
		// leaf level; departments are passed as given.
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		return getLeafSalaryData(dataSets, entities, (List<DepartmentCode>)(List)departments, (List<JobCode>)(List)jobCodeLeaves, (List<PayType>)(List)payTypeLeaves, timeIncrement);
	}

	/**
	 * Resolves wage rates and differentials for the given salary detail data items.
	 * 
	 */
	@Override
	public List<SalaryDetailDataItem> resolveWagesDifferentialsAndRaises(
			List<SalaryDetailDataItem> salaryDetailDataItems, BudgetProcess budgetProcess) 
	{

		List<SalaryDetailDataItem> shliResult = new ArrayList<SalaryDetailDataItem>();
		// Null or empty input returns a new empty list rather than the input.
		if(!isFilterable(salaryDetailDataItems)) return new ArrayList<SalaryDetailDataItem>();

		Set<DimensionInterface> unqFinSets = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqEntities = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqDepts = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqJobCodes = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqPayTypes = new HashSet<DimensionInterface>();
		Set<AbstractStaffingHoursDataItem> unqHours = new HashSet<AbstractStaffingHoursDataItem>();

		List<DimensionInterface> financialSets = new ArrayList<DimensionInterface>();
		List<DimensionInterface> entities = new ArrayList<DimensionInterface>();
		List<DimensionInterface> departments = new ArrayList<DimensionInterface>();
		List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>();
		List<DimensionInterface> payTypes = new ArrayList<DimensionInterface>();
		List<AbstractStaffingHoursDataItem> hoursList = new ArrayList<AbstractStaffingHoursDataItem>();


		// grab uniques
		for(SalaryDetailDataItem detailDataItem : salaryDetailDataItems) {

			unqFinSets.add(detailDataItem.getBudget());
			unqEntities.add(detailDataItem.getEntity());
			unqDepts.add(detailDataItem.getDepartment());
			unqJobCodes.add(detailDataItem.getJobCode());
			unqPayTypes.add(detailDataItem.getPayType());
			unqHours.add(detailDataItem.getHours());
		}

		financialSets.addAll(unqFinSets);
		entities.addAll(unqEntities);
		departments.addAll(unqDepts);
		jobCodes.addAll(unqJobCodes);
		payTypes.addAll(unqPayTypes);
		hoursList.addAll(unqHours);


		// <<<<<<<<<<<<<<<<<<<< wages  >>>>>>>>>>>>>>>>>>>>>>
		List<StaffingWageRateDataItem> wages = this.getStaffingWageRateDAO().getStaffingWageRateData((List<Entity>)(List)entities, departments, jobCodes, (List<FinancialSet>)(List)financialSets);
		Map<Entity,
		Map<DepartmentCode, 
		Map<JobCode,Map<FinancialSet,
		StaffingWageRateDataItem>
		>
		>							
		> wagesMap = generateWageRateItemMap(wages);


		// <<<<<<<<<<<<<<<<<<<< differentials >>>>>>>>>>>>>>>>>>>>>>
		// get all department and job code parents for validation fetching

		List depts = new ArrayList();
		List jobs = new ArrayList();


		LinkedHashSet<CodeGroup> availableDeptsDif = new LinkedHashSet<CodeGroup>();
		LinkedHashSet<CodeGroup> availableJobsDif = new LinkedHashSet<CodeGroup>(); 

		// Fills depts and jobs with the parent codes so that differentials defined on a parent
		// also apply to its children.
		retrieveParentsForHQLCondition(departments, jobCodes, depts, jobs, budgetProcess);




		// The available differential sets are filled by this call and then read by the processing
		// step, so their order of calls matters.
		Map<Entity,
		Map<DimensionInterface, 
		Map<DimensionInterface, 
		Map<DimensionInterface, 
		Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap = buildDifferentialMap(financialSets, entities, depts, jobs, payTypes,
				budgetProcess, availableDeptsDif, availableJobsDif);

		// Works on the passed items themselves; the method returns the same list it was given, not
		// a copy.
		processSalaryLeafLineItems(hoursList,
				wagesMap, 
				diffMap, 
				budgetProcess, 
				salaryDetailDataItems, 
				availableDeptsDif, 
				availableJobsDif);


		depts = null;
		jobs = null;


		return salaryDetailDataItems;

	}

	@Override
	public List<DimensionInterface[]> getDimesionCoordinatesWithTotalPayType(List<FinancialSet> financialSets, 
			Map<DimensionsEnum,List<DimensionInterface>> dimsMap) {

		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jcList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> bpList = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
		// All four dimensions must be filterable; if any one is missing or empty, no coordinates
		// are produced at all.
		if (!(isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(jcList) && isFilterable(bpList)))
			return new ArrayList<DimensionInterface[]>();
		List<DimensionInterface> ptList = new ArrayList<DimensionInterface>();
		// resolve budget process
		BudgetProcess bp = (BudgetProcess) bpList.get(0);
		// The budget process is refreshed from the session before its pay type hierarchy is read,
		// so the hierarchy reflects the current persisted state rather than whatever state the
		// passed object carried.
		getSession().refresh(bp);
		PayTypeCodeGroup hier = bp.getPayTypeHierarchy();
		// Only the leaf pay types of the hierarchy take part in the coordinates; the totals above
		// them are added afterwards.
		ptList = hier.getLastDescendents();
		List<DimensionInterface[]> coords = getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList,
				jcList, 
				ptList,
				MeasureUnit.MONTH, -1L, -1L, null, null);
		// insert the total pay types
		List coordsWithTotalPayType = insertPayTypeHierarchyOnTopOfJobCode(coords,hier);
		return coordsWithTotalPayType;

	}
	/**
	 * Walks the coordinates in their given order and puts one total coordinate just before the
	 * first coordinate of each entity, department and job code combination. For example,
	 * E1|D1|J1|P1, E1|D1|J1|P2, E1|D1|J2|P1 becomes T(E1|D1|J1), the two J1 rows, T(E1|D1|J2),
	 * then the J2 row. Every input coordinate is kept; empty input gives an empty list.
	 */
	private List<DimensionInterface[]> insertPayTypeHierarchyOnTopOfJobCode(List<DimensionInterface[]> coords, PayTypeCodeGroup hier) {
		Set<String> keyBucket = new HashSet<String>();
		List coordsWithPayGroup = new ArrayList();
		Set<DimensionInterface> totalPayTypesSet = new HashSet<DimensionInterface>();
		
		// Holds entity, department, job code and the pay type hierarchy in that order; the
		// hierarchy sits in the pay type slot because it stands for the total of all pay types.
		DimensionInterface[] total = new DimensionInterface[4]; // for E|D|JC|PT (PT = hier = total)
		int counter = 0;
		// grab e|dc|jc uniques
		for(DimensionInterface[] aCoorArray : coords) {
			Entity e = (Entity) aCoorArray[0];
			DepartmentCode dc = (DepartmentCode) aCoorArray[1];
			JobCode jc = (JobCode) aCoorArray[2];
			PayType pt = (PayType) aCoorArray[3];
			String toMatch = generateUniqueKey(e,dc,jc);
			// the first coordinate of each new e|dc|jc combination is preceded by its total coordinate
			if (counter==0) {
				total = produceTotalCoordinate(e,dc,jc,hier);
				coordsWithPayGroup.add(total);
				coordsWithPayGroup.add(aCoorArray);
				String key = generateUniqueKey(e,dc,jc);
				keyBucket.add(key);				

			}
			else { 
				if (keyBucket.contains(toMatch)) {
					coordsWithPayGroup.add(aCoorArray);					
				}
				else {
					String key = generateUniqueKey(e,dc,jc);
					keyBucket.add(key);				
					total = produceTotalCoordinate(e,dc,jc,hier);
					coordsWithPayGroup.add(total);
					coordsWithPayGroup.add(aCoorArray);
				}
			}
			counter++;			
		}
		return coordsWithPayGroup;
	}
	private String generateUniqueKey(Entity e, DepartmentCode dc, JobCode jc) {
		// Keys are joined with no separator, so two different combinations whose key strings run
		// together the same way, e.g. "A"+"BC"+"D" and "AB"+"C"+"D", share one entry and get only
		// one total.
		String key = e.getKey()+dc.getKey()+jc.getKey();
		return key;
	}
	private DimensionInterface[] produceTotalCoordinate(Entity e, DepartmentCode dc, JobCode jc, PayTypeCodeGroup hier) {
		DimensionInterface[] total = new DimensionInterface[4]; 
		total[0] = e;
		total[1] = dc;
		total[2] = jc;
		total[3] = hier;// the hierarchy is the total
		
		return total;
	}



}
