package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.report.AggregateStaffingDataItem;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.util.GlobalDimensionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate DAO that collects staffing aggregates, choosing a query for each
 * grouping combination of entity, department, job and pay type, and building
 * the result rows from them.
 */
public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements
		StaffingReportDAO {
	private static final Logger LOG = Logger
			.getLogger(StaffingReportHibernateDAOImpl.class.getName());
	private static final String STAFF_AGGREGATION_HOURS_VALUES = " sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ";
	private static final String STAFF_AGGREGATION_EXPENSE_VALUES = " sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ";

	@Override
	public Class getDomainClass() {
		return AggregateStaffingDataItem.class;
	}

	@Override
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffingHoursAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum) {
		// Defaults to not assembling thresholds.
		return getStaffingHoursAggregateData(dimMap, timeSelections,
				typeOfHourEnum, false);
	}

	/**
	 * typeOfHourEnum selects the pay type types the query covers; null means
	 * all hours.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffingHoursAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum,
			boolean assembleThresholds) {
		// aMap holds one selection's rows; returnedMap collects the rows of all selections.
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		// A null type of hour means all hours.
		if (typeOfHourEnum == null)
			typeOfHourEnum = TypeOfHourEnum.ALL;
		// The temp group tables and objectid_holder filled here are read by the queries below, so
		// these two calls must run before any query in the loop.
		setStaffingTempTable();
		setObjectIdHolder(dimMap);
		// Only the first element of each dimension list decides whether that dimension is grouped,
		// so a list must not mix groups with plain codes. Each of ENTITY, DEPARTMENT, JOB_CODE and
		// PAY_TYPE must be present with at least one element, or this lookup throws.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0)
				.isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT)
				.get(0).isGroup();
		boolean isJobGroup = dimMap.get(DimensionsEnum.JOB_CODE).get(0)
				.isGroup();
		boolean isPayGroup = dimMap.get(DimensionsEnum.PAY_TYPE).get(0)
				.isGroup();
		// Each time selection runs its own query and its rows are merged into returnedMap. A key
		// produced again by a later selection replaces the earlier item, so results are not summed
		// across selections.
		for (Object[] timeSelection : timeSelections) {
			// The time selection array holds the requested selection at [0], the financial set at
			// [1] and the aggregation selection at [2].
			LOG.info(" ## Get Staffing Aggregation Data by [ "
					+ MeasureUnit.getById(
							((AbsoluteTimeSelection) timeSelection[0])
									.getIncrement().getId()) + " ] by [ "
					+ MeasureUnit.getById(((AbsoluteTimeSelection) timeSelection[2])
							.getIncrement().getId()) + " ]");
			// The sixteen branches cover every true/false combination of the four flags, so aMap
			// is always reassigned before it is read below.
			if (!isEntityGroup && isDepartmentGroup && !isJobGroup
					&& !isPayGroup)
				aMap = getStaffHoursAggDataByDepartmentGroup(dimMap,
						timeSelection, typeOfHourEnum);
			else if (!isEntityGroup && isDepartmentGroup && isJobGroup
					&& !isPayGroup)
				aMap = getStaffHoursAggDataByDepartmentGroupJobGroup(dimMap,
						timeSelection, typeOfHourEnum);
			else if (!isEntityGroup && isDepartmentGroup && !isJobGroup
					&& isPayGroup)
				aMap = getStaffHoursAggDataByDepartmentGroupPayGroup(dimMap,
						timeSelection, typeOfHourEnum);
			else if (!isEntityGroup && isDepartmentGroup && isJobGroup
					&& isPayGroup)
				aMap = getStaffHoursAggDataByDepartmentGroupPayGroupJobGroup(
						dimMap, timeSelection, typeOfHourEnum);
			else if (!isEntityGroup && !isDepartmentGroup && !isJobGroup
					&& !isPayGroup)
				aMap = getStaffHoursAggDataByNoGroup(dimMap, timeSelection,
						typeOfHourEnum);
			else if (!isEntityGroup && !isDepartmentGroup && isJobGroup
					&& !isPayGroup)
				aMap = getStaffHoursAggDataByJobGroup(dimMap, timeSelection,
						typeOfHourEnum);
			else if (!isEntityGroup && !isDepartmentGroup && !isJobGroup
					&& isPayGroup)
				aMap = getStaffHoursAggDataByPayGroup(dimMap, timeSelection,
						typeOfHourEnum);
			else if (!isEntityGroup && !isDepartmentGroup && isJobGroup
					&& isPayGroup)
				aMap = getStaffHoursAggDataByPayGroupJobGroup(dimMap,
						timeSelection, typeOfHourEnum);
			else if (isEntityGroup && isDepartmentGroup && !isJobGroup
					&& !isPayGroup)
				aMap = getStaffHoursAggDataByEntityGroupDepartmentGroup(dimMap,
						timeSelection, typeOfHourEnum);
			else if (isEntityGroup && isDepartmentGroup && isJobGroup
					&& !isPayGroup)
				aMap = getStaffHoursAggDataByEntityGroupDepartmentGroupJobGroup(
						dimMap, timeSelection, typeOfHourEnum);
			else if (isEntityGroup && isDepartmentGroup && !isJobGroup
					&& isPayGroup)
				aMap = getStaffHoursAggDataByEntityGroupDepartmentGroupPayGroup(
						dimMap, timeSelection, typeOfHourEnum);
			else if (isEntityGroup && isDepartmentGroup && isJobGroup
					&& isPayGroup)
				aMap = getStaffHoursAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(
						dimMap, timeSelection, typeOfHourEnum);
			else if (isEntityGroup && !isDepartmentGroup && !isJobGroup
					&& !isPayGroup)
				aMap = getStaffHoursAggDataByEntityGroup(dimMap, timeSelection,
						typeOfHourEnum);
			else if (isEntityGroup && !isDepartmentGroup && isJobGroup
					&& !isPayGroup)
				aMap = getStaffHoursAggDataByEntityGroupJobGroup(dimMap,
						timeSelection, typeOfHourEnum);
			else if (isEntityGroup && !isDepartmentGroup && !isJobGroup
					&& isPayGroup)
				aMap = getStaffHoursAggDataByEntityGroupPayGroup(dimMap,
						timeSelection, typeOfHourEnum);
			else if (isEntityGroup && !isDepartmentGroup && isJobGroup
					&& isPayGroup)
				aMap = getStaffHoursAggDataByEntityGroupPayGroupJobGroup(
						dimMap, timeSelection, typeOfHourEnum);
			LOG.info(" ## Staffing Aggregation Data Size = " + aMap.size());
			Iterator iterator = aMap.keySet().iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				Object value = aMap.get(key);
				// Thresholds are assembled only when the row's pay type is a group and is the very
				// same instance as the budget process's pay type hierarchy; the comparison is
				// identity, not equals.
				if (assembleThresholds
						&& dimMap.containsKey(DimensionsEnum.BUDGET_PROCESS)
						&& ((AggregateStaffingHoursDataItem) value).getPayType()
								.isGroup()
						&& ((AggregateStaffingHoursDataItem) value).getPayType() == ((BudgetProcess)dimMap
								.get(DimensionsEnum.BUDGET_PROCESS).get(0)).getPayTypeHierarchy()) {
					// The measure unit always comes from the first time selection's aggregation
					// selection, even while a later selection is being processed.
					addStaffingThreshold((List<DimensionInterface>) key,
							(AggregateStaffingHoursDataItem) value,
							MeasureUnit
									.getById(((AbsoluteTimeSelection) timeSelections
											.get(0)[2]).getIncrement().getId()));
					// The indexes rely on the key order built by the query methods: 0 entity, 1
					// department, 2 job code, 4 budget.
					getStaffingHoursDataItemDAO()
							.lookupThresholdBaselineDataByDataSet(
									(FinancialSet) ((List) key).get(4),
									(DimensionInterface) ((List) key).get(0),
									(DimensionInterface) ((List) key).get(1),
									(DimensionInterface) ((List) key).get(2),
									ThresholdMeasureEnum.BUD_HOURS_TOTAL,
									MeasureUnit
											.getById(((AbsoluteTimeSelection) timeSelections
													.get(0)[2]).getIncrement()
													.getId()));
				}
				returnedMap.put((List<DimensionInterface>) key,
						(AggregateStaffingHoursDataItem) value);
			}
		}
		return returnedMap;
	}

	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		// The map is filled inside the callback and returned through execute.
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this
				.getHibernateTemplate().execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						// The stored time increment is matched against [0], while the period
						// column and the grouping follow [2].
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0])
								.getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2])
								.getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
						sb.append(STAFF_AGGREGATION_HOURS_VALUES);
						// The same time increment expression is appended to both the select and
						// the group by, so the two must stay identical. It yields column 9, read
						// below as the period date.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						// generateInClause is expected to add the condition and its parameter list
						// only when the dimension has values, which is why the binding below only
						// walks resultParamMap.
						generateInClause(
								" rptv.entity_Id IN (:entityIds) ", dimMap,
								DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(
								" gv.root_Group_Id in (:departmentGroupIds) ",
								dimMap, DimensionsEnum.DEPARTMENT, sb,
								resultParamMap);
						// Job codes are filtered through objectid_holder rows of the JOB_CODE
						// type, not through a bound list.
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",
								dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Keeps only pay types whose pay type type code is in the chosen type of
						// hour.
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums",
								typeOfHourEnum.getPayTypeTypeCodes());
						// Column layout: 0 data set, 1 entity, 2 department group, 3 job code, 4
						// pay type, 5 data type (not read), 6 to 8 the summed values, 9 the time
						// increment column.
						List<Object[]> qryList = query.list();
						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							// The budget comes from the time selection rather than from the row,
							// so every row of one query gets the same budget.
							PersistentBudget persistentBudget = (PersistentBudget) session
									.load(PersistentBudget.class,
											((BaseObject) (FinancialSet) timeSelection[1])
													.getObjectId());

							Entity entity = (Entity) session.load(
									Entity.class,
									((java.math.BigDecimal) objArray[1])
											.longValue());

							DepartmentCodeGroup departmentGroup = GlobalDimensionManager
									.loadById(
											((java.math.BigDecimal) objArray[2])
													.longValue(),
											DepartmentCodeGroup.class);

							JobCode jobCode = GlobalDimensionManager.loadById(
									((java.math.BigDecimal) objArray[3])
											.longValue(), JobCode.class);

							PayType payType = GlobalDimensionManager.loadById(
									((java.math.BigDecimal) objArray[4])
											.longValue(), PayType.class);

							// The sums are wrapped with a scale argument of 8. nvl in the select
							// turns missing values into 0 rather than null.
							AbstractQuantity totalHours = StatisticQuantity
									.create(((java.math.BigDecimal) objArray[6]),
											8);
							AbstractQuantity baseTotal = StatisticQuantity
									.create(((java.math.BigDecimal) objArray[7]),
											8);
							AbstractQuantity fixedValue = StatisticQuantity
									.create(((java.math.BigDecimal) objArray[8]),
											8);

							AbsoluteTimeSelection periodValue = null;
							// For year and quarter aggregation the requested selection itself is
							// the period. Otherwise each row's date becomes a one-instant
							// selection, for example a monthly row dated 2020-03-01 gives a
							// selection from 2020-03-01 to 2020-03-01.
							if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
									|| measureUnitForAggregation == MeasureUnit.YEAR
									|| measureUnitForAggregation == MeasureUnit.QUARTER
									|| measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
							} else {
								periodValue = new AbsoluteTimeSelection(
										measureUnit, (Date) objArray[9],
										(Date) objArray[9]);
							}

							// The key order (entity, department, job, pay type, budget,
							// aggregation selection, period) is what the threshold lookup indexes
							// depend on. Two rows collide only if every element is equal.
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces
									.add((AbsoluteTimeSelection) timeSelection[2]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(
									persistentBudget, entity, departmentGroup,
									jobCode, payType, totalHours, baseTotal,
									fixedValue);
							aggregateMap.put(dimensionInterfaces, item);

						}
						return aggregateMap;
					}
				});

	}

	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByDepartmentGroupPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this
				.getHibernateTemplate().execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0])
								.getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2])
								.getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						// Unlike the plain pay type query, column 4 here is the pay type group
						// root, read as a PayTypeCodeGroup.
						sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, ");
						sb.append(STAFF_AGGREGATION_HOURS_VALUES);
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						// Joining through the pay type group table rolls each pay type up to its
						// group root before summing.
						sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
						generateInClause(
								" rptv.entity_Id IN (:entityIds) ", dimMap,
								DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(
								" gv.root_Group_Id IN (:departmentGroupIds) ",
								dimMap, DimensionsEnum.DEPARTMENT, sb,
								resultParamMap);
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");
						generateInClause(
								" pv.root_Group_Id in (:payTypeGroupIds) ",
								dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Only pay types that accumulate hours are summed in this grouping.
						sb.append(" and rptv.pay_type_id IN ( select objectId from pay_type where accumulate_hours = 1 ) ");
						sb.append(" and rptv.pay_type_id IN ( select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						// Grouping by the pay group root rather than the pay type id merges the
						// pay types of one group into a single row.
						sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums",
								typeOfHourEnum.getPayTypeTypeCodes());
						List<Object[]> qryList = query.list();
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session
									.load(PersistentBudget.class,
											((BaseObject) (FinancialSet) timeSelection[1])
													.getObjectId());
							Entity entity = (Entity) session.load(
									Entity.class,
									((java.math.BigDecimal) objArray[1])
											.longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager
									.loadById(
											((java.math.BigDecimal) objArray[2])
													.longValue(),
											DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(
									((java.math.BigDecimal) objArray[3])
											.longValue(), JobCode.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager
									.loadById(
											((java.math.BigDecimal) objArray[4])
													.longValue(),
											PayTypeCodeGroup.class);
							AbstractQuantity totalHours = StatisticQuantity
									.create(((java.math.BigDecimal) objArray[6]),
											8);
							AbstractQuantity baseTotal = StatisticQuantity
									.create(((java.math.BigDecimal) objArray[7]),
											8);
							AbstractQuantity fixedValue = StatisticQuantity
									.create(((java.math.BigDecimal) objArray[8]),
											8);
							AbsoluteTimeSelection periodValue = null;
							if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
									|| measureUnitForAggregation == MeasureUnit.YEAR
									|| measureUnitForAggregation == MeasureUnit.QUARTER
									|| measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
							} else {
								periodValue = new AbsoluteTimeSelection(
										measureUnit, (Date) objArray[9],
										(Date) objArray[9]);
							}

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces
									.add((AbsoluteTimeSelection) timeSelection[2]);
							dimensionInterfaces.add(periodValue);
							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(
									persistentBudget, entity, departmentGroup,
									jobCode, payTypeCodeGroup, totalHours,
									baseTotal, fixedValue);
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	}

}
