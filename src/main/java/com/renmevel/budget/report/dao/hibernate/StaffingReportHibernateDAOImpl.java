package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.report.AggregateFTEDivisor;
import com.renmevel.budget.report.AggregateStaffingDataItem;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.Statistic;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.JobCodeThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.BudgetThresholdItemDAO;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.SpringBeanLocator;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

	
	/**
	 * Sums staffing hours for the selected entities, department root groups, job root groups and
	 * individual pay types, limited to pay type types of typeOfHourEnum. timeSelection holds the
	 * read selection at 0, the FinancialSet at 1 and the aggregation selection at 2.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByDepartmentGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		// The unchecked cast holds because the callback always returns aggregateMap.
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				
				sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, ");
				// nvl turns null amounts into zero before summing, so a group with only nulls
				// yields 0 rather than null. The BigDecimal casts below depend on that.
				sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
				// Appends the time column after the sums. The same call after group by must add
				// the same expression, or the query no longer groups by what it selects.
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				// These are inner joins. A department or job code with no row in its temp group
				// table drops out, and one under several root groups is counted once for each
				// group.
				sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.job_code_id = jg.job_code_id ");
				
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
				// Must match the call after the select list. Without it the time column is neither
				// aggregated nor grouped, and the query fails.
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				// Only the IN clauses that generateInClause added carry a named list here. Every
				// other named parameter in the SQL must be bound below, or the query fails when it
				// runs.
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				// dataTypeId, startPeriod and endPeriod appear in the SQL but are not bound in
				// this method, so this call has to bind all three.
				setTimeDataSetparameter(timeSelection, query);
				// The time increment filter uses the unit of the read selection (index 0), while
				// grouping uses the unit at index 2. Rows are read at one grain and summed up to
				// the other.
				query.setLong("timeIncrement", measureUnit.getId());
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				List<Object[]> qryList = query.list();

				List<DimensionInterface> dimensionInterfaces;

				// Column order is data set, entity, department group, job group, pay type, data
				// type, three sums, then time. Indexes 0 and 5 are grouped on but never read, so
				// the budget comes from timeSelection[1] and not from the row.
				for (Object[] objArray : qryList) {
					// A fresh list for each row is needed because the list is a HashMap key.
					// Changing it after put would break later lookups.
					dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					// session.load may hand back a proxy without querying. A missing id then fails
					// only when the object is first used, not on this line.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,(((BaseObject)(FinancialSet)timeSelection[1]).getObjectId()));
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());

					DepartmentCodeGroup  departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCodeGroup.class);
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
					PayType	payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);

					// Every sum is built with the same second argument, 8, in all three methods.
					AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal) objArray[6]),8);
					AbstractQuantity baseTotal = StatisticQuantity.create(((BigDecimal) objArray[7]),8);
					AbstractQuantity fixedValue = StatisticQuantity.create(((BigDecimal) objArray[8]),8);

					AbsoluteTimeSelection periodValue = null;
					// For year and quarter aggregation the period dimension is the whole read
					// selection, so rows that differ only in the time column get equal keys and a
					// later row replaces the earlier one in aggregateMap.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = ((AbsoluteTimeSelection) timeSelection[0]) ;
					} else{
						// The time column is read at index 9, after the eight columns above it. It
						// exists only because generateTimeIncrementQry appended it after the sums,
						// so the select list and this index must change together.
						periodValue = new AbsoluteTimeSelection(measureUnit, ((Date) objArray[9]), ((Date) objArray[9]));
					}
					

					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					// Key order is entity, department group, job group, pay type, budget,
					// aggregation selection, period. Callers look entries up by a list in this
					// same order.
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(((AbsoluteTimeSelection) timeSelection[2]));
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payType, totalHours, baseTotal, fixedValue);

					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
		
	}
	
	/**
	 * Same as the department and job group query, except pay types are also rolled up to their
	 * root pay type group. Only pay types with accumulate_hours = 1 are counted.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByDepartmentGroupPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				
				sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, ");
				sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				// Pay types with no row in temp_pay_type_group_codes drop out of this join, as
				// departments and job codes do in theirs.
				sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
				sb.append(" where rptv.job_code_id = jg.job_code_id ");

				sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				sb.append(" and rptv.department_Id = gv.department_Id ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// This accumulate_hours filter is applied in the two pay group queries but not in
				// the department and job group query above.
				sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				
				sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				setTimeDataSetparameter(timeSelection, query);
				query.setLong("timeIncrement", measureUnit.getId());
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				List<Object[]> qryList = query.list();
				List<DimensionInterface> dimensionInterfaces;
				
				
				// Column 4 holds the pay type root group here, not a pay type id. Indexes 6 to 9
				// keep the same meaning as in the query above.
				for (Object[] objArray : qryList) {
					dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,(((BaseObject)(FinancialSet)timeSelection[1]).getObjectId()));
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());

					DepartmentCodeGroup  departmentGroup 	= GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCodeGroup.class);
					JobCodeGroup jobCodeGroup 				= GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
					PayTypeCodeGroup payTypeCodeGroup 		= GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);

					AbstractQuantity totalHours  = StatisticQuantity.create(((BigDecimal) objArray[6]),8);
					AbstractQuantity baseTotal   = StatisticQuantity.create(((BigDecimal) objArray[7]),8);
					AbstractQuantity fixedValue  = StatisticQuantity.create(((BigDecimal) objArray[8]),8);

					AbsoluteTimeSelection periodValue = null;
					// Year and quarter aggregation gives equal keys for different periods, and the
					// last row wins.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = ((AbsoluteTimeSelection) timeSelection[0]) ;
					} else{
						periodValue = new AbsoluteTimeSelection(measureUnit, ((Date) objArray[9]), ((Date) objArray[9]));
					}

					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(((AbsoluteTimeSelection) timeSelection[2]));
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalHours, baseTotal, fixedValue);
					aggregateMap.put(dimensionInterfaces, item);
					
				}

				return aggregateMap;
			}
		});
		
	}
	
	
	/**
	 * Aggregates staffing hours by entity, department code, job code and pay type group for each period value.
	 * @param dimMap (Map of DimensionEnum keys and the selected dimension values)
	 * @param timeSelection (index 0 is the AbsoluteTimeSelection to be read, 1 is the FinancialSet, 2 is the AbsoluteTimeSelection used for aggregation)
	 * @param typeOfHourEnum (type of hours whose pay type type codes are included)
	 * @return Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> : List holds Entity, DepartmentCode, JobCode, PayTypeCodeGroup, PersistentBudget, aggregation time selection, periodValue
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				
				// Departments and job codes stay ungrouped here, so columns 2 and 3 are loaded as
				// DepartmentCode and JobCode and not as groups.
				sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, ");
				sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				sb.append(" from staff_hours_data_item_report_v rptv,  temp_pay_type_group_codes gv ");
				sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// department and job code ids are read from the objectid_holder table
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
				generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}					
				}
				
				// dataTypeId, startPeriod and endPeriod must all be bound by this call.
				setTimeDataSetparameter(timeSelection, query);
				query.setLong("timeIncrement", measureUnit.getId());
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				List<Object[]> qryList = query.list();
				List<DimensionInterface> dimensionInterfaces;
				
				for (Object[] objArray : qryList) {
					dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,(((BaseObject)(FinancialSet)timeSelection[1]).getObjectId()));
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
					
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
					JobCode jobCode 			  = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class);
					PayTypeCodeGroup payTypeCodeGroup 		= GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);

					AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal) objArray[6]),8);
					AbstractQuantity baseTotal = StatisticQuantity.create(((BigDecimal) objArray[7]),8);
					AbstractQuantity fixedValue = StatisticQuantity.create(((BigDecimal) objArray[8]),8);

					AbsoluteTimeSelection periodValue = null;
					// Year and quarter aggregation gives equal keys for different periods, and the
					// last row wins.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = ((AbsoluteTimeSelection) timeSelection[0]) ;
					} else{
						periodValue = new AbsoluteTimeSelection(measureUnit, ((Date) objArray[9]), ((Date) objArray[9]));
					}

					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(((AbsoluteTimeSelection) timeSelection[2]));
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentCode, jobCode, payTypeCodeGroup, totalHours, baseTotal, fixedValue);

					aggregateMap.put(dimensionInterfaces, item);
					
				}

				return aggregateMap;
			}
		});
		
	}


    /**
     * get a map of staffing data item based on pay type, department, job code group
     */
    @SuppressWarnings("null")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByJobGroup(
        final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
        final TypeOfHourEnum typeOfHourEnum)
    {

        // Filled inside the callback and returned from it. A new map is made for each call.
        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        // Runs in a Hibernate session so the entity and budget loads below share the query's
        // session.
        return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback()
        {

            public Object doInHibernate(Session session)
                throws HibernateException, SQLException
            {
                List<Object[]> qryList = null;
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, ");
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                // Run before the from clause, so the time column it adds lands in the select list
                // at index 9. The same call after the group by keeps that column grouped, and both
                // calls need the same unit.
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_hours_data_item_report_v rptv,  temp_job_code_group_codes gv ");
                sb.append(" where rptv.job_code_id = gv.job_code_id ");
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                // Departments come from rows already written to objectid_holder under the
                // department row type, not from dimMap. With no such rows the query returns
                // nothing.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
                generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                // The accumulate_hours flag is not checked here: hours are taken whatever the flag is
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                

                // Every non-aggregated select column must appear here, and the time column added
                // by the next call must match the one in the select list.
                sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                // generateInClause fills this map only for the dimensions it turned into IN
                // clauses, so only those named lists are bound here.
                if (!resultParamMap.isEmpty())
                {
                    for (String param : resultParamMap.keySet())
                    {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                // The filter uses the increment of timeSelection[0], while grouping uses the
                // increment of timeSelection[2]. The two may differ.
                query.setLong("timeIncrement", measureUnit.getId());
                // Rows count only when their pay type's type code is in this list, so an enum
                // whose code list is empty matches no rows.
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                qryList = query.list();
                for (Object[] objArray : qryList)
                {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // timeSelection is read by position: [0] is the requested period whose
                    // increment is bound to :timeIncrement, [1] is the FinancialSet cast to
                    // BaseObject for the budget id, and [2] is the selection whose increment
                    // drives aggregation. Passing them in another order fails with a
                    // ClassCastException or loads the wrong budget.
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
                    PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);
                    // The sums arrive as BigDecimal because nvl makes them non-null, so create
                    // always gets a value. Indexes 6 to 8 follow the select order: hours, base
                    // amount, fixed value.
                    AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[6], 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create((BigDecimal) objArray[7], 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create((BigDecimal) objArray[8], 8);
                    AbsoluteTimeSelection periodValue = null;
                    
                    // For year and quarter aggregation every row keeps the requested period from
                    // timeSelection[0]. For other units each row gets its own one-point selection
                    // built from the date column that generateTimeIncrementQry adds after the
                    // sums.
                    if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                                measureUnitForAggregation == MeasureUnit.QUARTER ||
                                    measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }else{
                        // Index 9 is the first column after the three sums and exists only because
                        // generateTimeIncrementQry appended it to the select list. Reordering or
                        // adding select columns shifts this index.
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9], (Date)objArray[9]);
                    }
                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,entity, departmentCode, jobCodeGroup, payType, totalHours, baseTotal, fixedValue);
                    // Keys are lists of entity, department, job code group, pay type, budget,
                    // aggregation selection and period. If two rows give equal lists, the later
                    // row replaces the earlier one instead of being summed.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * generate a map of AggregateStaffingDataItem with job code group and pay type group.
     */
    @SuppressWarnings("null")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByPayGroupJobGroup(
        final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
        final TypeOfHourEnum typeOfHourEnum)
    {

        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback()
        {

            public Object doInHibernate(Session session)
                throws HibernateException, SQLException
            {
                List<Object[]> qryList = null;
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, ");
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                // Both group tables are joined, so a job code or pay type linked to several root
                // groups adds its hours to each of them.
                sb.append(" from staff_hours_data_item_report_v rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
                sb.append(" where rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                //Filter only pay types with accumulate_hours set
                sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                if (!resultParamMap.isEmpty())
                {
                    for (String param : resultParamMap.keySet())
                    {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                qryList = query.list();
                for (Object[] objArray : qryList)
                {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget =
                        (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
                    PayTypeCodeGroup payTypeCodeGroup =
                        GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);

                    AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[6], 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create((BigDecimal) objArray[7], 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create((BigDecimal) objArray[8], 8);
                    AbsoluteTimeSelection periodValue = null;

                    if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                                measureUnitForAggregation == MeasureUnit.QUARTER ||
                                    measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }else{
                        // Index 9 is again the time column placed after the three sums by
                        // generateTimeIncrementQry.
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9], (Date)objArray[9]);
                    }

                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    // Here the key holds the pay type group in place of a single pay type, so
                    // items from this method and the pay-type method never share a key.
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item =
                        new AggregateStaffingHoursDataItem(persistentBudget,entity, departmentCode, jobCodeGroup, payTypeCodeGroup, totalHours, baseTotal,
                            fixedValue);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * generate a map of AggregateStaffingDataItem with no group: single department, single job code and single pay type
     */
    @SuppressWarnings("null")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByNoGroup(
        final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
        final TypeOfHourEnum typeOfHourEnum)
    {
        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session)
                throws HibernateException, SQLException
            {
                List<Object[]> qryList = null;
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
                // nvl turns missing method and statistic ids into 0 so that they can be grouped
                // and then read as non-null BigDecimal values. Zero stands for absent.
                sb.append(" nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0), ");
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_hours_data_item_report_v rptv ");
                // Always true, so every clause added after it can start with "and".
                sb.append(" where 1 = 1 ");
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
                // Job codes, like departments, come from objectid_holder rows under their own row
                // type, not from dimMap.
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
                // Grouping by these nvl expressions keeps rows apart when their forecast method,
                // spread method or statistic differs.
                sb.append(" nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                if (!resultParamMap.isEmpty())
                {
                    for (String param : resultParamMap.keySet())
                    {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                qryList = query.list();

                for (Object[] objArray : qryList)
                {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
                    JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class);
                    PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);
                    Integer forecastMethodId = ((BigDecimal) objArray[6]).intValue();
                    Integer spreadMethodId = ((BigDecimal) objArray[7]).intValue();
                    Statistic statistic = null;
                    // A zero id means the view had null there, and nothing is loaded.
                    if (((BigDecimal) objArray[8]).intValue() != 0)
                        statistic = (Statistic) session.load(Statistic.class, ((BigDecimal) objArray[8]).longValue());
                    StatisticCodeGroup statisticGroup = null;
                    if (((BigDecimal) objArray[9]).intValue() != 0)
                        statisticGroup = (StatisticCodeGroup) session.load(StatisticCodeGroup.class, ((BigDecimal) objArray[9]).longValue());

                    // Sums move to indexes 10 to 12 because this select has four extra columns,
                    // and the time column moves to 13.
                    AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[10], 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create((BigDecimal) objArray[11], 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create((BigDecimal) objArray[12], 8);

                    AbsoluteTimeSelection periodValue = null;

                    if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                                measureUnitForAggregation == MeasureUnit.QUARTER ||
                                    measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }else{
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[13], (Date)objArray[13]);
                    }

                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,entity, departmentCode, jobCode, payType, totalHours, baseTotal, fixedValue);
                    item.setForecastMethodId(forecastMethodId);
                    item.setSpreadMethodId(spreadMethodId);
                    // A concrete statistic is used first, and the statistic group only when no
                    // statistic is set. If neither is present, no statistic is set on the item.
                    if (statistic != null)
                    {

                        item.setStatistic(statistic);
                    }
                    else if (statisticGroup != null)
                    {
                        item.setStatistic(statisticGroup);
                    }
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }


	/**
	 * Get staffing data by entity group, department group, job code and pay type
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupDepartmentGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, Object[] timeSelection, TypeOfHourEnum typeOfHourEnum) {
		// Final copies let the anonymous HibernateCallback read the arguments. timeSelection holds
		// three things: [0] is the selected AbsoluteTimeSelection, [1] the FinancialSet, and [2]
		// the AbsoluteTimeSelection whose increment sets the grouping level.
		final Map<DimensionsEnum, List<DimensionInterface>> dimensionMap = dimMap;
		final TypeOfHourEnum finalTypeOfHourEnum = typeOfHourEnum;
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		// Unchecked raw cast. The callback always returns aggregateMap, so an empty result set
		// gives an empty map, never null.
		return (Map)this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						// measureUnit filters the view's time_increment column.
						// measureUnitForAggregation sets which time column is selected and
						// grouped.
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

						final Map<String, List> resultParamMap = new HashMap<String, List>();

						StringBuffer sb = new StringBuffer();
						// Result column order is fixed and read by index in the loop. 0 is data
						// set, 1 entity group, 2 department group, 3 job code, 4 pay type, 5 data
						// type, 6 to 8 the three sums, and 9 the time column added by
						// generateTimeIncrementQry.
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
						// nvl turns null measures into 0, so each sum is non-null and the
						// BigDecimal casts at index 6 to 8 get a value.
						sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
						// The same increment must be passed here and after the group by. Otherwise
						// the selected time column and the grouping disagree, and the SQL fails.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						// Each generateInClause call is given its named placeholder and
						// resultParamMap, which collects the list to bind for it. The loop after
						// createSQLQuery binds every list collected here.
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimensionMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimensionMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						
						// Job codes are not bound as a parameter. Only ids staged in
						// objectid_holder under the job-code row type pass this filter. If no such
						// rows exist, the query returns nothing.
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.JOB_CODE.getId() +") ");
						
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimensionMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						
						// dataTypeId, startPeriod and endPeriod are bound by
						// setTimeDataSetparameter. Hibernate rejects list() while a named
						// parameter is still unbound.
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Keeps only pay types whose pay type type code is in
						// finalTypeOfHourEnum.getPayTypeTypeCodes().
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");


						// Grouping matches the six leading select columns. The time column is
						// appended right after by generateTimeIncrementQry.
						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);


						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}


						setTimeDataSetparameter(timeSelection, query);

						// Binds a single increment id even though the SQL uses IN.
						query.setLong("timeIncrement", measureUnit.getId());
						
						query.setParameterList("payTypeEnums", finalTypeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList= query.list();

						for (Object[] objArray: qryList){
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							// The budget id is the same for every row, so the session returns the
							// same instance each time. session.load may give a proxy without
							// querying at once.
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							// Native SQL returns numeric ids as BigDecimal, so each id is narrowed
							// with longValue.
							EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[2]).longValue()), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCode.class);
							PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayType.class);
							// Every quantity is created with 8 as the second argument.
							AbstractQuantity totalHours = StatisticQuantity.create(BigDecimal.class.cast(objArray[6]), 8);
							AbstractQuantity baseTotal =  StatisticQuantity.create(BigDecimal.class.cast(objArray[7]), 8);
							AbstractQuantity fixedValue =  StatisticQuantity.create(BigDecimal.class.cast(objArray[8]), 8);
							AbsoluteTimeSelection periodValue = null; 

							// When grouping at year or quarter level the period value is the selected period (timeSelection[0])
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR || 
									measureUnitForAggregation == MeasureUnit.QUARTER || 
									measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}else{
								// Finer grouping gives a point selection on the row's own date at
								// the selected unit. This relies on column 9 being present.
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9],(Date)objArray[9]);
							}

							// Key order is entity, department, job, pay, budget, aggregation
							// selection, period. Callers look up with a list in this same order. A
							// row with an equal key replaces the earlier item.
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

							// Only the dimension objects and the three quantities go into the
							// item. The period and data type are kept only in the key.
							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payType, totalHours, baseTotal, fixedValue);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}
	
	
	/**
	 * Get staffing data by entity group, department group, job code and pay type group
	 */
	private  Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupDepartmentGroupPayGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, Object[] timeSelection, TypeOfHourEnum typeOfHourEnum) {
		final Map<DimensionsEnum, List<DimensionInterface>> dimensionMap = dimMap;
		final TypeOfHourEnum finalTypeOfHourEnum = typeOfHourEnum;
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map)this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

						final Map<String, List> resultParamMap = new HashMap<String, List>();

						StringBuffer sb = new StringBuffer();
						// Same column layout as the pay type variant, but index 4 is the pay type
						// root group from temp_pay_type_group_codes.
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, ");
						sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimensionMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimensionMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.JOB_CODE.getId() +") ");
						
						// Here the pay type list filters pay type root groups, not pay type ids.
						generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimensionMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Only pay types with accumulate_hours = 1 are summed into pay groups.
						// This variant is the only one that applies this filter.
						sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");


						// Groups by the pay type root group, so all pay types in one root group
						// collapse into one row.
						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);


						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						setTimeDataSetparameter(timeSelection, query);

						query.setLong("timeIncrement", measureUnit.getId());
						
						query.setParameterList("payTypeEnums", finalTypeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList= query.list();

						for (Object[] objArray: qryList){
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[2]).longValue()), DepartmentCodeGroup.class);
							JobCode jobCode =  GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCode.class);
							// Column 4 is a pay group id, so it loads PayTypeCodeGroup.
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayTypeCodeGroup.class);
							AbstractQuantity totalHours = StatisticQuantity.create(BigDecimal.class.cast(objArray[6]), 8);
							AbstractQuantity baseTotal =  StatisticQuantity.create(BigDecimal.class.cast(objArray[7]), 8);
							AbstractQuantity fixedValue =  StatisticQuantity.create(BigDecimal.class.cast(objArray[8]), 8);
							AbsoluteTimeSelection periodValue = null; 

							// Year or quarter grouping takes the selected period
							// (timeSelection[0]) as the period value. Any other unit uses the
							// row's date.
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR || 
									measureUnitForAggregation == MeasureUnit.QUARTER || 
									measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}else{
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9],(Date)objArray[9]);
							}

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							// The key holds the pay group in the fourth position, where the other
							// variants hold a pay type.
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);


							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payTypeCodeGroup, totalHours, baseTotal, fixedValue);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}

	
	/**
	 * Get staffing data by entity group, department group, job code group and pay type
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupDepartmentGroupJobGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, Object[] timeSelection, TypeOfHourEnum typeOfHourEnum) {
		final Map<DimensionsEnum, List<DimensionInterface>> dimensionMap = dimMap;
		final TypeOfHourEnum finalTypeOfHourEnum = typeOfHourEnum;
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map)this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)	throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

						final Map<String, List> resultParamMap = new HashMap<String, List>();

						StringBuffer sb = new StringBuffer();
						// Same column layout, but index 3 is the job code root group from
						// temp_job_code_group_codes.
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, ");
						sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimensionMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimensionMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						// The job code filter is a bound group list here instead of the
						// objectid_holder subquery used by the other variants.
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimensionMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimensionMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");


						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);


						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						setTimeDataSetparameter(timeSelection, query);

						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", finalTypeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList= query.list();

						for (Object[] objArray: qryList){
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[2]).longValue()), DepartmentCodeGroup.class);
							// Column 3 is a job group id, so it loads JobCodeGroup.
							JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCodeGroup.class);
							PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayType.class);
							AbstractQuantity totalHours = StatisticQuantity.create(BigDecimal.class.cast(objArray[6]), 8);
							AbstractQuantity baseTotal =  StatisticQuantity.create(BigDecimal.class.cast(objArray[7]), 8);
							AbstractQuantity fixedValue =  StatisticQuantity.create(BigDecimal.class.cast(objArray[8]), 8);
							AbsoluteTimeSelection periodValue = null; 

							// When grouping at year or quarter level the period value is the selected period (timeSelection[0])
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR || 
									measureUnitForAggregation == MeasureUnit.QUARTER || 
									measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}else{
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9],(Date)objArray[9]);
							}

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payType, totalHours, baseTotal, fixedValue);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}


    /**
     * Sums staff hours, base amount and fixed value per data set, entity group, department group,
     * job code group, pay type group and data type. timeSelection must hold AbsoluteTimeSelection
     * at [0] (range and row increment), the budget FinancialSet at [1], and AbsoluteTimeSelection
     * at [2] (aggregation unit). Group ids come from the temp_*_group_codes tables, which must be
     * filled in this session before the call.
     */
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        // The map is created outside the callback and filled inside it; the callback's return
        // value is what the caller gets.
        Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, ");
                // nvl turns null amounts into 0 before summing, so an all-null group yields 0
                // rather than null. This keeps the later BigDecimal casts from handing a null to
                // StatisticQuantity.create.
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                // The time-increment fragment is appended twice with the same unit: here after the
                // sums in the select list and again after the group by. Both appends must use the
                // same unit, and the select-side column must stay at index 9, which the row loop
                // reads as a Date.
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                // Each IN filter is added only when dimMap holds values for that dimension; its
                // parameter list goes into resultParamMap under the name used in the clause, so
                // the clause text and the bound name must stay in step.
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");

                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

                // Only pay types flagged accumulate_hours = 1 count in this grouping. The other
                // two groupings do not apply this filter.
                sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
                // typeOfHourEnum limits the rows to pay types whose pay-type-type code is in its
                // code list. If that list is empty, the IN list is empty and the query may fail or
                // return nothing.
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");

                // Second append of the time-increment fragment, after the group by; it must match
                // the select-side append above so that the extra column is grouped and its rows
                // are split by period.
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (Iterator<String> iter = resultParamMap.keySet().iterator(); iter.hasNext();) {
                        String param = iter.next();
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                // Binds dataTypeId, startPeriod and endPeriod from timeSelection; those named
                // parameters appear in the SQL above and must all be bound before list() runs.
                setTimeDataSetparameter(timeSelection, query);

                // Rows are filtered on the increment of timeSelection[0], while grouping uses the
                // increment of timeSelection[2].
                query.setLong("timeIncrement", measureUnit.getId());                
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    // The budget id comes from timeSelection[1] and is the same for every row.
                    // session.load may return a proxy without touching the database.
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCodeGroup.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCodeGroup.class);
                    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayTypeCodeGroup.class);
                    // Column positions follow the select list: 0 data set, 1 to 4 the four
                    // dimension ids, 5 data type, 6 to 8 the sums. Oracle returns numeric columns
                    // as BigDecimal, hence the casts. The sums are built with a scale argument of
                    // 8.
                    AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[6]), 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create(((BigDecimal)objArray[7]), 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create(((BigDecimal)objArray[8]), 8);

                    AbsoluteTimeSelection periodValue = null;
                    // For year and quarter aggregation every row is keyed to the whole requested
                    // range in timeSelection[0]. For any other unit a single-date selection is
                    // built from column 9, so each period gets its own map key.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER ||measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    } else {
                        // The period selection has the same start and end date, taken from the
                        // row, using the increment of timeSelection[0] rather than the aggregation
                        // unit.
                        periodValue = new AbsoluteTimeSelection(measureUnit, ((Date)objArray[9]), ((Date)objArray[9]));
                    }

                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalHours, baseTotal, fixedValue);

                    // Rows that produce an equal key list replace each other in the map, so the
                    // key order (entity, department, job, pay type, budget, aggregation selection,
                    // period) must match what callers look up, and two rows may collapse into one
                    // entry.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Same sums, keyed by entity group and pay type group, with department and job code kept at
     * code level. Departments and job codes are restricted to the ids staged in objectid_holder
     * under their dimension's row_type.
     */
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // Column 4 is the pay type group root here, even though the alias is gv; columns 2
                // and 3 are raw department and job code ids.
                sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, ");
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_hours_data_item_report_v rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

                // The row_type value is written into the SQL text from the enum id rather than
                // bound, so the staged rows must use the same id.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");

                generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");

                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");

                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (Iterator<String> iter = resultParamMap.keySet().iterator(); iter.hasNext();) {
                        String param = iter.next();
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);

                query.setLong("timeIncrement", measureUnit.getId());                
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                    
                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
                    JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCode.class);
                    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayTypeCodeGroup.class);
                    AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[6]), 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create(((BigDecimal)objArray[7]), 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create(((BigDecimal)objArray[8]), 8);

                    AbsoluteTimeSelection periodValue = null;
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER ||measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    } else {
                        periodValue = new AbsoluteTimeSelection(measureUnit, ((Date)objArray[9]), ((Date)objArray[9]));
                    }

                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCode, payTypeCodeGroup, totalHours, baseTotal, fixedValue);

                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Same sums, keyed by entity group and job code group, with department and pay type at code
     * level. Pay types are filtered directly on their ids through payTypeIds instead of through a
     * group table.
     */
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // Column order differs from the sibling methods: 3 is the job group root and 4 is
                // the raw pay type id, matching the loads below.
                sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, ");
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_hours_data_item_report_v rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.job_code_id = gv.job_code_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

                generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");

                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");

                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (Iterator<String> iter = resultParamMap.keySet().iterator(); iter.hasNext();) {
                        String param = iter.next();
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);

                query.setLong("timeIncrement", measureUnit.getId());                
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCodeGroup.class);
                    PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayType.class);
                    AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[6]), 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create(((BigDecimal)objArray[7]), 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create(((BigDecimal)objArray[8]), 8);


                    AbsoluteTimeSelection periodValue = null;
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER ||measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    } else {
                        periodValue = new AbsoluteTimeSelection(measureUnit, ((Date)objArray[9]), ((Date)objArray[9]));
                    }

                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCodeGroup, payType, totalHours, baseTotal, fixedValue);

                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupPayGroupJobGroup(
	    final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
	    final TypeOfHourEnum typeOfHourEnum) {

	final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
	return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
	    @Override
	    public Object doInHibernate(Session session) throws HibernateException, SQLException {
		// timeSelection must hold three entries: [0] the AbsoluteTimeSelection whose increment is
		// stored in the view's time_increment, [1] the FinancialSet that supplies the data set and
		// budget, [2] the AbsoluteTimeSelection whose increment sets the aggregation grain.
		MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
		MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = new StringBuffer();

		// Entity, job and pay columns come from the temp group tables, so each row sums all member
		// codes under one root group rather than per code.
		sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,"
			+ "rptv.data_type_id, ");
		sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
		// The time-increment expression is appended to both the select and the group by; the two
		// calls must stay in step or the query fails, and the column lands at index 9 that the row
		// mapping reads as a Date.
		generateTimeIncrementQry(measureUnitForAggregation, sb);
		sb.append(" from staff_hours_data_item_report_v rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
		sb.append(" where rptv.job_code_id = jg.job_code_id ");
		sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
		sb.append(" and rptv.entity_id = eg.entity_id ");
		
        // Only dimensions present in dimMap add an IN clause and a named list; an absent dimension
        // leaves that column unfiltered.
        generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
		// The department filter reads ids that setObjectIdHolder wrote into objectid_holder, so
		// that table must be filled before this query runs.
		sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
		generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
		generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
		
		sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		// Only pay types flagged to accumulate hours contribute to the totals here; the
		// entity-group variant has no such filter.
		sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
		sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

		sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
		generateTimeIncrementQry(measureUnitForAggregation, sb);

		// Prepare Query
		SQLQuery query = session.createSQLQuery(sb.toString());

		// Bind Query Params
		Iterator<String> it;
		// Only lists collected by generateInClause are bound here; the fixed parameters are set
		// below, and every named parameter must be bound before list() or Hibernate throws.
		if (!resultParamMap.isEmpty()) {
		    for (it = resultParamMap.keySet().iterator(); it.hasNext();) {
			String param = it.next();
			query.setParameterList(param, resultParamMap.get(param));
		    }
		}

		setTimeDataSetparameter(timeSelection, query);
		query.setLong("timeIncrement", measureUnit.getId());
		query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
		
		List<Object[]> qryList = query.list();
		
		for (Object[] objArray : qryList) {
		    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		    
		    // load returns a proxy that need not hit the database, so an id with no row fails only
		    // on first access, not here.
		    PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId()); 
		    // Native SQL returns numeric ids as BigDecimal, hence the cast before longValue().
		    EntityCodeGroup entityGroup       = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
		    DepartmentCode  departmentCode    = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
		    JobCodeGroup jobCodeGroup         = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
		    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);
		    // Sums are wrapped with scale 8; the nvl in the query means these are never null, an
		    // empty group summing to 0.
		    AbstractQuantity totalHours       = StatisticQuantity.create((BigDecimal) objArray[6], 8);
		    AbstractQuantity baseTotal        = StatisticQuantity.create((BigDecimal) objArray[7], 8);
		    AbstractQuantity fixedValue       = StatisticQuantity.create((BigDecimal) objArray[8], 8);
		    
		    AbsoluteTimeSelection periodValue = null;
		    // For year and quarter aggregation the row period is replaced by the requested range
		    // from timeSelection[0], so every row of one group shares the same period key.
		    if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR && measureUnitForAggregation != MeasureUnit.YEAR 
			    && measureUnitForAggregation != MeasureUnit.QUARTER && measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER) {
			// For finer grains the returned period date is used as both start and end of a
			// single-period selection in the stored increment.
			periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[9], (Date) objArray[9]);
		    } else {
			periodValue = (AbsoluteTimeSelection) timeSelection[0];
		    }
		    
		    // Key order is entity, department, job, pay, budget, aggregation selection, period;
		    // callers read the key by position, index 4 as the FinancialSet, so the order must not
		    // change.
		    dimensionInterfaces.add(entityGroup);
		    dimensionInterfaces.add(departmentCode);
		    dimensionInterfaces.add(jobCodeGroup);
		    dimensionInterfaces.add(payTypeCodeGroup);
		    dimensionInterfaces.add(persistentBudget);
		    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
		    dimensionInterfaces.add(periodValue);
		    
		    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,entityGroup, departmentCode, jobCodeGroup, payTypeCodeGroup, totalHours, baseTotal, fixedValue );
		    // Two rows with an equal key overwrite each other; the data_type_id grouped in the
		    // query is not part of the key, so rows differing only by it keep just the last.
		    aggregateMap.put(dimensionInterfaces, item);
		}
		return aggregateMap;
	    }
	});
    }
    
    /**
     * Same query shape as the group variant, but only the entity is rolled up to its root group;
     * department, job code and pay type stay at individual code level.
     */
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroup(
	    final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
	    final TypeOfHourEnum typeOfHourEnum){

	final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
	return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
	    @Override
	    public Object doInHibernate(Session session) throws HibernateException, SQLException {
		MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
		MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = new StringBuffer();

		sb.append(" select rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
		sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
		generateTimeIncrementQry(measureUnitForAggregation, sb);
		sb.append(" from staff_hours_data_item_report_v rptv, temp_entity_group_codes eg ");
		sb.append(" where rptv.entity_id = eg.entity_id ");
		
		generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
		sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
		
		// Job codes are filtered through objectid_holder rather than a bound list, so
		// setObjectIdHolder must have stored them under the job-code row type.
		sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
		// Pay types here are individual codes, bound as payTypeIds, not group ids.
		generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
		
		sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

		sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
		generateTimeIncrementQry(measureUnitForAggregation, sb);

		// Prepare Query
		SQLQuery query = session.createSQLQuery(sb.toString());

		// Bind Query Params
		Iterator<String> it;
		if (!resultParamMap.isEmpty()) {
		    for (it = resultParamMap.keySet().iterator(); it.hasNext();) {
			String param = it.next();
			query.setParameterList(param, resultParamMap.get(param));
		    }
		}

		setTimeDataSetparameter(timeSelection, query);
		query.setLong("timeIncrement", measureUnit.getId());
		query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
		
		List<Object[]> qryList = query.list();
		
		for (Object[] objArray : qryList) {
		    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		    
		    PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId()); 
		    EntityCodeGroup entityGroup       = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
		    DepartmentCode  departmentCode    = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
		    JobCode jobCode         		  = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class);
		    PayType payType        		      = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);
		    AbstractQuantity totalHours       = StatisticQuantity.create((BigDecimal) objArray[6], 8);
		    AbstractQuantity baseTotal        = StatisticQuantity.create((BigDecimal) objArray[7], 8);
		    AbstractQuantity fixedValue       = StatisticQuantity.create((BigDecimal) objArray[8], 8);
		    
		    AbsoluteTimeSelection periodValue = null;
		    if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR && measureUnitForAggregation != MeasureUnit.YEAR 
			    && measureUnitForAggregation != MeasureUnit.QUARTER && measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER) {
			periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[9], (Date) objArray[9]);
		    } else {
			periodValue = (AbsoluteTimeSelection) timeSelection[0];
		    }
		    
		    dimensionInterfaces.add(entityGroup);
		    dimensionInterfaces.add(departmentCode);
		    dimensionInterfaces.add(jobCode);
		    dimensionInterfaces.add(payType);
		    dimensionInterfaces.add(persistentBudget);
		    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
		    dimensionInterfaces.add(periodValue);
		    
		    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,entityGroup, departmentCode, jobCode, payType, totalHours, baseTotal, fixedValue );
		    aggregateMap.put(dimensionInterfaces, item);
		}
		return aggregateMap;
	    }
	});
    }

    /**
     * Delegates with threshold assembly turned off.
     */
    @Override
    public Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffingSalaryAggregateData(
	    Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum) {
	return getStaffingSalaryAggregateData(dimMap, timeSelections, typeOfHourEnum, false);
    }
    
    /**
     * Runs one aggregate query per time selection and merges the results into one map keyed by
     * dimension list; later selections overwrite equal keys from earlier ones.
     */
    @Override
    public Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffingSalaryAggregateData(
	    Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum, boolean assembleThresholds) {

	Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
	Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
	
	// A null hour type means all pay type types.
	if(typeOfHourEnum == null){
	    typeOfHourEnum = TypeOfHourEnum.ALL;
	}
	// Each of these four dimensions must be present with at least one member; the first member
	// alone decides whether the whole dimension is treated as a group, so mixed lists are not
	// supported.
	boolean isEntityGroup 		= dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
	boolean isDepartmentGroup 	= dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
	boolean isJobGroup 		= dimMap.get(DimensionsEnum.JOB_CODE).get(0).isGroup();
	boolean isPayGroup 		= dimMap.get(DimensionsEnum.PAY_TYPE).get(0).isGroup();
		
	// The temp group tables and objectid_holder are filled once before the loop, because every
	// per-selection query joins or filters on them.
	setStaffingTempTable();
	setObjectIdHolder(dimMap);
		
	for (Object[] timeSelection : timeSelections) {
	    LOG.info(" ## Get Staffing Aggregation Data by [ "+MeasureUnit.getById( ((AbsoluteTimeSelection) timeSelection[0]).getIncrement().getId())
		    +" ] by [ "+MeasureUnit.getById( ((AbsoluteTimeSelection) timeSelection[2]).getIncrement().getId())+" ]");
		    
	    // Sixteen group/non-group combinations pick the query variant; any combination with no
	    // branch leaves aMap as the previous selection's result, which is then merged again.
	    if(!isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByDepartmentGroup(dimMap, timeSelection,typeOfHourEnum);
	    }else if(!isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByDepartmentGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByDepartmentGroupPayGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByNoGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByPayGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByPayGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupDepartmentGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupPayGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupPayGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }
	    
	    LOG.info(" ## Staffing Aggregation Data Size = "+ aMap.size());
	    Iterator iterator = aMap.keySet().iterator();
	    while (iterator.hasNext()) {
		 Object key = iterator.next();
		 Object value = aMap.get(key);
		 
		 // Thresholds are only built when requested, a budget process is supplied, and the row's
		 // pay type is exactly the process's pay type hierarchy root (identity comparison, not
		 // equals).
		 if(assembleThresholds && dimMap.containsKey(DimensionsEnum.BUDGET_PROCESS) && ((AggregateStaffingSalaryDataItem)value).getPayType().isGroup()
			 && ((AggregateStaffingSalaryDataItem)value).getPayType()==((BudgetProcess)dimMap.get(DimensionsEnum.BUDGET_PROCESS).get(0)).getPayTypeHierarchy()) {
		    
		    // The threshold grain comes from the first time selection's aggregation increment,
		    // whichever selection this row came from.
		    addStaffingThreshold((List<DimensionInterface>) key, (AggregateStaffingSalaryDataItem)value, MeasureUnit.getById( ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getIncrement().getId()));
		    
		    // Key positions 4, 0, 1 and 2 are the data set, entity, department and job dimensions
		    // as laid out by the query methods.
		    getSalaryDataItemDAO().lookupThresholdBaselineDataByDataSet((FinancialSet)((List<DimensionInterface>) key).get(4), 
			    ((List<DimensionInterface>) key).get(0), ((List<DimensionInterface>) key).get(1), ((List<DimensionInterface>) key).get(2),
				ThresholdMeasureEnum.BUD_SALARIES_TOTAL, MeasureUnit.getById(((AbsoluteTimeSelection) timeSelections.get(0)[2]).getIncrement().getId()));
		 }
		 
		 returnedMap.put( (List<DimensionInterface>) key, (AggregateStaffingSalaryDataItem)value);
	    }
		    
	}
	
	return returnedMap;
    }


	/**
	 * Runs one native query and returns one aggregate item per result row, keyed by a
	 * seven-element list: entity, department group, job code, pay type, budget, aggregation
	 * selection, period. timeSelection must hold an AbsoluteTimeSelection at 0 for the query range
	 * and increment, a FinancialSet that is also a BaseObject at 1, and an AbsoluteTimeSelection
	 * at 2 for the aggregation level.
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  getStaffExpenseAggDataByDepartmentGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
		// Keys are Lists, so lookups rely on List equality over the seven elements in order. A
		// later row with an equal key replaces the earlier item. data_set_id and data_type_id are
		// selected but not part of the key, so rows that differ only in those columns collapse
		// into one entry.
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

		        // The increment of selection 0 is what gets bound to :timeIncrement and used for
		        // per-row periods. Selection 2's increment only decides the time grouping.
		        MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
		        MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
		        
		        sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
		        // nvl inside each sum keeps every sum non-null, even for a group whose values are
		        // all null. The BigDecimal casts on columns 6 to 10 depend on that.
		        sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
		        // The same helper is called with the same unit after the group by, so the time
		        // column added to the select list is also grouped on. Column 11 is read as that
		        // time value when the unit is finer than a quarter.
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        sb.append(" from staff_exp_data_item_report_v rptv,  temp_department_group_codes gv ");
		        sb.append(" where rptv.department_Id = gv.department_Id ");
		        // These clauses and their parameter lists are added only when dimMap has values
		        // for the dimension. Otherwise the query is not filtered on it.
		        generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
		        generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
		        // Job codes are filtered through the objectid_holder rows of the job code row
		        // type, not through dimMap. This method never reads a JOB_CODE entry from the map.
		        sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId()+ ") " );
		        generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
		        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		        // Only pay types whose pay type type code is in the list given by typeOfHourEnum
		        // are kept. This filter applies on top of any pay type ids from dimMap.
		        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
		        sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        
		        SQLQuery query = session.createSQLQuery(sb.toString());
		        
		        // Each list is bound under the name its clause used, so a name in resultParamMap
		        // must match a placeholder that was actually appended.
		        if(!resultParamMap.isEmpty()){
					for(String param: resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
		        // Fills the remaining named placeholders from timeSelection before the query runs.
		        // :timeIncrement and :payTypeEnums are bound below, and all placeholders must be
		        // bound before list().
		        setTimeDataSetparameter(timeSelection, query);
		        
		        query.setLong("timeIncrement", measureUnit.getId());
		        query.setParameterList("payTypeEnums",typeOfHourEnum.getPayTypeTypeCodes());
		        
		        List<Object[]> qryList = query.list();
		        
		        for(Object[] objArray: qryList){

		        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		        	
		        	// The same budget id is loaded for every row, from timeSelection[1].
		        	// session.load may hand back a proxy without reading the row.
		        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1]) ).getObjectId());
		        	// Native query numbers arrive as BigDecimal, so ids are converted with
		        	// longValue before loading.
		        	Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
		            DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),DepartmentCodeGroup.class);
		            JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),JobCode.class);
		            PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(),PayType.class);
		            
		            
					// Sums pass through double before becoming money with scale 2. For example,
					// 1234.567 becomes a quantity of 1234.57 if the scale rounds half up.
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					// For yearly and quarterly aggregation every row gets the whole requested
					// selection as its period. Otherwise each row gets a one-point selection at
					// the date in column 11, using the query increment. For example, under monthly
					// aggregation a row dated on the first of a month gets that date as both its
					// start and its end.
					if(measureUnitForAggregation!= MeasureUnit.FISCAL_YEAR &&  measureUnitForAggregation!= MeasureUnit.YEAR &&  measureUnitForAggregation!= MeasureUnit.QUARTER && measureUnitForAggregation!= MeasureUnit.FISCAL_QUARTER){
						periodValue = new AbsoluteTimeSelection(measureUnit,(Date)objArray[11],(Date)objArray[11]);
					}else{
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					
		            // The positions in this list are the key layout that callers index into, so
		            // they must not be reordered.
		            dimensionInterfaces.add(entity);//0
		            dimensionInterfaces.add(departmentGroup);//1
		            dimensionInterfaces.add(jobCode);//2
		            dimensionInterfaces.add(payType);//3
		            dimensionInterfaces.add(persistentBudget);//4
		            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);//5
		            dimensionInterfaces.add(periodValue);//6
		            
		            
		            AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCode, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue );
		            aggregateMap.put(dimensionInterfaces, item);
		        }
		        
		        return aggregateMap;
			}
		});
	}

	/**
	 * Same as the department group query, except pay types are rolled up to their root pay type
	 * group through temp_pay_type_group_codes. Column 4 and key position 3 therefore hold a
	 * PayTypeCodeGroup.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  getStaffExpenseAggDataByDepartmentGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

		        MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
		        MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
		        
		        sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, ");
		        sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        sb.append(" from staff_exp_data_item_report_v rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv ");
		        sb.append(" where rptv.department_Id = gv.department_Id ");
		        // The inner join drops any row whose pay type has no entry in the pay type group
		        // table.
		        sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
		        generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
		        generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
		        sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId()+ ") " );
		        // The PAY_TYPE entries in dimMap are matched against root group ids here, not pay
		        // type ids.
		        generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ",dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
		        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
		        // Grouping by the pay group root means amounts of every pay type in one group are
		        // summed into a single row.
		        sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        
		        SQLQuery query = session.createSQLQuery(sb.toString());
		        
		        if(!resultParamMap.isEmpty()){
					for(String param: resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
		        setTimeDataSetparameter(timeSelection, query);
		        
		        query.setLong("timeIncrement", measureUnit.getId());
		        query.setParameterList("payTypeEnums",typeOfHourEnum.getPayTypeTypeCodes());
		        
		        List<Object[]> qryList = query.list();
		        
		        for(Object[] objArray: qryList){

		        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		        	
		        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1]) ).getObjectId());
		        	Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
		            DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),DepartmentCodeGroup.class);
		            JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),JobCode.class);
		            PayTypeCodeGroup payTypeCodeGroup  = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(),PayTypeCodeGroup.class);
		            
		            
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					// The year and quarter units reuse selection 0 as the period. Finer units
					// build a one-point selection from column 11.
					if(measureUnitForAggregation!= MeasureUnit.FISCAL_YEAR &&  measureUnitForAggregation!= MeasureUnit.YEAR &&  measureUnitForAggregation!= MeasureUnit.QUARTER && measureUnitForAggregation!= MeasureUnit.FISCAL_QUARTER){
						periodValue = new AbsoluteTimeSelection(measureUnit,(Date)objArray[11],(Date)objArray[11]);
					}else{
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					
		            // The key order matches the department group query, with the pay type group
		            // taking position 3.
		            dimensionInterfaces.add(entity);//0
		            dimensionInterfaces.add(departmentGroup);//1
		            dimensionInterfaces.add(jobCode);//2
		            dimensionInterfaces.add(payTypeCodeGroup);//3
		            dimensionInterfaces.add(persistentBudget);//4
		            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);//5
		            dimensionInterfaces.add(periodValue);//6
		            
		            
		            AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCode, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue );
		            aggregateMap.put(dimensionInterfaces, item);
		        }
		        
		        return aggregateMap;
			}
		});
	}
	
	/**
	 * Same as the department group query, except job codes are rolled up to their root job code
	 * group through temp_job_code_group_codes. Column 3 and key position 2 therefore hold a
	 * JobCodeGroup.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  getStaffExpenseAggDataByDepartmentGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

		        MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
		        MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
		        
		        sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, ");
		        sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        sb.append(" from staff_exp_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg ");
		        sb.append(" where rptv.department_Id = gv.department_Id ");
		        // The inner join drops any row whose job code has no entry in the job code group
		        // table. Unlike the other two queries, job filtering here comes from dimMap rather
		        // than objectid_holder.
		        sb.append(" and rptv.job_code_id = jg.job_code_id ");
		        generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
		        generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
		        // The JOB_CODE entries in dimMap are matched against root group ids.
		        generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
		        generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
		        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
		        sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        
		        SQLQuery query = session.createSQLQuery(sb.toString());
		        
		        if(!resultParamMap.isEmpty()){
					for(String param: resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
		        setTimeDataSetparameter(timeSelection, query);
		        
		        query.setLong("timeIncrement", measureUnit.getId());
		        query.setParameterList("payTypeEnums",typeOfHourEnum.getPayTypeTypeCodes());
		        
		        List<Object[]> qryList = query.list();
		        
		        for(Object[] objArray: qryList){

		        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		        	
		        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1]) ).getObjectId());
		        	Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
		            DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),DepartmentCodeGroup.class);
		            JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),JobCodeGroup.class);
		            PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(),PayType.class);
		            
		            
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					// The year and quarter units reuse selection 0 as the period. Finer units
					// build a one-point selection from column 11.
					if(measureUnitForAggregation!= MeasureUnit.FISCAL_YEAR &&  measureUnitForAggregation!= MeasureUnit.YEAR &&  measureUnitForAggregation!= MeasureUnit.QUARTER && measureUnitForAggregation!= MeasureUnit.FISCAL_QUARTER){
						periodValue = new AbsoluteTimeSelection(measureUnit,(Date)objArray[11],(Date)objArray[11]);
					}else{
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					
		            // The key order matches the other two queries, with the job code group taking
		            // position 2.
		            dimensionInterfaces.add(entity);//0
		            dimensionInterfaces.add(departmentGroup);//1
		            dimensionInterfaces.add(jobCodeGroup);//2
		            dimensionInterfaces.add(payType);//3
		            dimensionInterfaces.add(persistentBudget);//4
		            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);//5
		            dimensionInterfaces.add(periodValue);//6
		            
		            
		            AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue );
		            aggregateMap.put(dimensionInterfaces, item);
		        }
		        
		        return aggregateMap;
			}
		});
	}



	/**
	 * Sums staffing salary amounts per entity, department group, job code group and pay type
	 * group, and returns one item per distinct seven-part dimension key. timeSelection must hold
	 * three entries: [0] is the period selection (an AbsoluteTimeSelection), [1] is the
	 * FinancialSet of the budget, and [2] is the AbsoluteTimeSelection whose increment sets the
	 * aggregation grain.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this
				.getHibernateTemplate().execute(new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						// The increment of the period selection is bound to :timeIncrement below,
						// so only rows stored at that grain are summed.
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
						// The aggregation increment decides which extra time column
						// generateTimeIncrementQry adds to the select and the group by, and so how
						// many period buckets each key splits into.
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();

						// Column order is relied on by the row mapping below. 0 is the data set, 1
						// the entity, 2, 3 and 4 are the root group ids, and 5 is the data type,
						// which the mapping never reads. 6 to 10 are the sums, and 11 is the time
						// column when one is added.
						sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, ");
						// nvl turns null amounts into 0, so each sum is a number and the
						// BigDecimal casts below get a value rather than null.
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						// This time expression has to match the one appended after the group by,
						// or the select would list a column that is not grouped.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						// The temp group code tables map each department, job code and pay type to
						// its root group, so grouping on root_Group_Id rolls leaf codes up to
						// their top group.
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
						
				
						// A dimension missing from dimMap adds no filter, so that dimension is not
						// restricted. Each clause that is added puts its ids into resultParamMap
						// under its named parameter.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						
						generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Only pay types flagged to accumulate hours are summed in this grouping.
						sb
								.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");	
						sb
							.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb
								.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
						// Appends the same time expression to the group by, which gives one row
						// per period bucket.
						generateTimeIncrementQry(measureUnitForAggregation, sb);


						SQLQuery query = session.createSQLQuery(sb.toString());
						// Binds only the IN lists that generateInClause actually added to the SQL.
						// Binding a name that is not in the query would make Hibernate reject it.
						if(!resultParamMap.isEmpty()){
						for (String param : resultParamMap.keySet()) {
							query.setParameterList(param, resultParamMap
									 .get(param));
						}
						}

				
						// Binds :dataTypeId, :startPeriod and :endPeriod from the time selection
						// and data set.
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							
							// The budget is the same for every row. session.load returns a proxy,
							// so the row is not read here.
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());


							Entity entity = (Entity) session.load(Entity.class,
									((BigDecimal) objArray[1]).longValue());

							// Group ids come back as BigDecimal from the native query and are
							// converted to long for the lookup.
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCodeGroup.class);

							JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);

							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);

							// Each amount is made a money quantity with 2 decimals. For example, a
							// sum of 1234.5 becomes 1234.50.
							AbstractQuantity totalSalary = MoneyQuantity.create( ((BigDecimal) objArray[6]).doubleValue(), 2);

							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);

							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);

							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);

							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);

							AbsoluteTimeSelection periodValue=null;
							// For finer grains such as months, each row gets its own single-date
							// period taken from column 11. For year and quarter grains, every row
							// reuses the whole period selection [0], so rows in that case differ
							// only by their other dimensions.
							if(measureUnitForAggregation != MeasureUnit.FISCAL_YEAR && measureUnitForAggregation != MeasureUnit.YEAR && measureUnitForAggregation != MeasureUnit.QUARTER && measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
								 periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[11],(Date)objArray[11]);
							}else{
								 periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}

							// The key order is entity, department, job, pay type, budget,
							// aggregation selection, then period. Callers that look items up must
							// build keys in this same order.
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);


							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);

							// If two rows produce an equal key, the later row replaces the earlier
							// one. Rows that differ only in data set or data type would collide
							// this way, since neither is part of the key.
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});

}

	/**
	 * Same aggregation as above, but only pay types are rolled up to root groups. Department and
	 * job code stay at code level.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByPayGroup(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this
				.getHibernateTemplate().execute(new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();

						// Columns 2 and 3 are the raw department and job code ids. Column 4 is the
						// pay type root group.
						sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, ");
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_pay_type_group_codes gv ");
						sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
						
					

						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
							
						// Department and job code filters read the ids held in objectid_holder
						// under each dimension's row type, rather than binding IN lists. The row
						// type id is a constant from DimensionsEnum.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
						
						generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
					
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Unlike the department/job/pay grouping, no accumulate_hours filter is
						// applied here.
						sb	.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						// The grouping columns must match the non-aggregated select columns one
						// for one.
						sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										.get(param));
							}
						}

	
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						// The row mapping follows the same layout as the department/job/pay
						// grouping: columns 6 to 10 are sums and column 11 is the optional time
						// value.
						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							
							Entity entity = (Entity) session.load(Entity.class,
									((BigDecimal) objArray[1]).longValue());

							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);

							JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class);

							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);

							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);

							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);

							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);

							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);

							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue=null;
							if(measureUnitForAggregation != MeasureUnit.FISCAL_YEAR && measureUnitForAggregation != MeasureUnit.YEAR && measureUnitForAggregation != MeasureUnit.QUARTER && measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
								 periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[11],(Date)objArray[11]);
							}else{
								 periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCode, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);

							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});

	}

	
	/**
	 * Same aggregation, but only job codes are rolled up to root groups. Departments and pay types
	 * stay at code level.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByJobGroup(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this
				.getHibernateTemplate().execute(new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();

						// Column 3 is the job code root group and column 4 is the raw pay type id.
						// The mapping below depends on this order.
						sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, ");  
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_job_code_group_codes gv ");
						sb.append(" where rptv.job_code_id = gv.job_code_id ");
						

						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						
						// Departments are filtered through objectid_holder rows, while pay types
						// are filtered by the bound :payTypeIds list.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						
						generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						
						// Here the PAY_TYPE ids in dimMap are matched against individual pay type
						// ids, not group ids.
						generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
					
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");

						sb
						.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
						// This has to stay in step with the time expression in the select, or the
						// query will not group correctly.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										 .get(param));
							}
						}

						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());

							Entity entity = (Entity) session.load(Entity.class,
									((BigDecimal) objArray[1]).longValue());

							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);

							JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
							
							// This loads a single PayType rather than a group, so the key's fourth
							// element is a code here.
							PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);

							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);

							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);

							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);

							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);

							AbsoluteTimeSelection periodValue=null;
							if(measureUnitForAggregation != MeasureUnit.FISCAL_YEAR && measureUnitForAggregation != MeasureUnit.YEAR && measureUnitForAggregation != MeasureUnit.QUARTER && measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
								 periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[11],(Date)objArray[11]);
							}else{
								 periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}

							// The key keeps the same seven-position order as the other groupings,
							// so callers can treat all three results alike.
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

						
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCodeGroup, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});

}

    
    /**
     * Aggregates staffing salary rows per entity, department, job code group and pay type group,
     * keyed by the list of dimension values. timeSelection is read positionally: [0] is the
     * AbsoluteTimeSelection whose increment filters rows, [1] is the FinancialSet that is loaded
     * as the PersistentBudget, [2] is the AbsoluteTimeSelection whose increment sets the
     * aggregation grain.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByPayGroupJobGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        
        // Filled inside the callback and returned from it. Two rows that build equal key lists
        // overwrite each other, so the last row read wins.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                // This increment is bound to :timeIncrement. The view is queried only at the
                // stored granularity of timeSelection[0], whatever the aggregation grain is.
                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                // The measure unit of aggregation for this report
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String,List> resultParamMap = new HashMap<String,List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, ");
                sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");

                // The same helper runs twice, once for the select list and once for the group by.
                // Both calls must add the same expression, or the query becomes invalid SQL. The
                // period column it adds is read back as objArray[11].
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                // These are comma joins to the temp group-code tables. A job or pay code that maps
                // to several root groups adds its amounts to each of them.
                sb.append(" from staff_exp_data_item_report_v rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
                sb.append(" where rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                
                //Building Entity In Clause
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                // The department filter reads ids that were staged in objectid_holder under the
                // DEPARTMENT row type. It is not bound from dimMap, so rows must be in that table
                // before this runs.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId() +") ");
                //Building Job Code InClause
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);

                //Building PayType InClause
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                // :dataTypeId, :startPeriod and :endPeriod are bound in setTimeDataSetparameter.
                // Every named parameter in the SQL must be bound before list() runs.
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                
                // time related clause. 
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                // BETWEEN includes both ends, so rows at the start period and at the end period
                // are both counted.
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                //Pay Type Type Code clause
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                // group by clause
                sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
                // This must match the select-list call above so that the period column is also
                // grouped on.
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                
                SQLQuery query = session.createSQLQuery(sb.toString());

                // Holds only the IN lists that generateInClause actually added. A dimension with
                // no entry in dimMap adds no clause and no parameter here.
                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);
                // setLong with a single value fills the IN (:timeIncrement) list with exactly one
                // element.
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList){
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    // This runs for every row but always uses the same id. session.load can hand
                    // back a proxy, and a missing id is only noticed when the proxy is first used.
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
                    // Native numeric columns come back as BigDecimal here. A null id or a
                    // different numeric type would fail at these casts.
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[2]).longValue()), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCodeGroup.class);
                    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayTypeCodeGroup.class);

                    // The nvl in the SQL keeps these sums from being null. Each BigDecimal is
                    // turned into a double and then into a money quantity with 2 decimals.
                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
                    AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
                    AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
                    AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
                    AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);

                    // Index 11 holds the period column added by generateTimeIncrementQry. It is
                    // only read for grains finer than a quarter.
                    AbsoluteTimeSelection periodValue = null;
                    
                    // If the measure unit chosen for aggregation is not a year or quarter then there would be more than one value.
                    // Otherwise the whole chosen time selection is returned instead of the period value from the sql query.
                    if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR &&
                            measureUnitForAggregation != MeasureUnit.YEAR &&
                            measureUnitForAggregation != MeasureUnit.QUARTER &&
                            measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
                        // Start and end are the same date, so this selection covers a single
                        // period at the stored increment.
                        periodValue = new AbsoluteTimeSelection( measureUnit, (Date) objArray[11], (Date) objArray[11]);
                    } else {
                        // For year and quarter grains every row shares the whole requested
                        // selection as its period key.
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }

                    // The order of this list is part of the map key. Callers that look up entries
                    // must build their lists in the same order: entity, department, job group, pay
                    // group, budget, aggregation selection, period.
                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);   // time aggregation selection
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCodeGroup, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
                    // data_type_id is grouped on but left out of the key. Rows that differ only by
                    // data type overwrite one another here.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return(aggregateMap);
            }
        });
    }

    /**
     * Same as the grouped variant, but per individual job code and pay type. It also returns
     * forecast and spread method ids.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByNoGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                // The measure unit of aggregation for this report
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String,List> resultParamMap = new HashMap<String,List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
                sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
                // These are mapped to 0 here and again in the group by. Rows with a null method
                // therefore group together with rows whose method is 0.
                sb.append(" , nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0) ");

                // Because forecast_method and spread_method come first at indexes 11 and 12, the
                // period column added here lands at index 13 and not 11.
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                sb.append(" from staff_exp_data_item_report_v rptv ");
                sb.append(" where 1 = 1 ");

                //Building Entity In Clause
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.DEPARTMENT.getId() +") ");
                // The job code filter is staged in objectid_holder under the JOB_CODE row type
                // rather than taken from dimMap.
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.JOB_CODE.getId() +") ");

                //Building PayType InClause
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");

                // time related clause.
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

                // Pay Type Type Code clause
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                // group by clause
                sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
                // This must repeat the select-list nvl expressions exactly, or grouping by the
                // select columns fails.
                sb.append("  , nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0)  ");
                
                // This must match the select-list call above.
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList){

                    // Key order is entity, department, job code, pay type, budget, aggregation
                    // selection, period.
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[2]).longValue()), DepartmentCode.class);
                    JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCode.class);
                    PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayType.class);

                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
                    AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
                    AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
                    AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
                    AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);
                    // The nvl in the SQL keeps these from being null, so they unbox as 0 when no
                    // method is set.
                    Integer forecastMethodId = ((BigDecimal)objArray[11]).intValue();
                    Integer spreadMethodId = ((BigDecimal)objArray[12]).intValue();

                    AbsoluteTimeSelection periodValue = null;

                    // If the measure unit chosen for aggregation is not a year or quarter then there would be more than one value.
                    // Otherwise the whole chosen time selection is returned instead of the period value from the sql query.
                    if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR &&
                            measureUnitForAggregation != MeasureUnit.YEAR &&
                            measureUnitForAggregation != MeasureUnit.QUARTER &&
                            measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
                        // Reads index 13 because of the two method columns that come before the
                        // period column.
                        periodValue = new AbsoluteTimeSelection( measureUnit, (Date) objArray[13], (Date) objArray[13]);
                    } else {
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }

                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);   // time aggregation selection
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCode, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
                    item.setForecastMethodId(forecastMethodId);
                    item.setSpreadMethodId(spreadMethodId);
                    // Rows that differ only by data_type_id, forecast method or spread method
                    // build equal keys. A later row replaces an earlier one.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return(aggregateMap);
            }
        });
    }

    /**
     * Aggregates by the root groups of entity and department, per individual job code and pay
     * type. The entity group sits in column 1 under the alias entity_id.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByEntityGroupDepartmentGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                // The measure unit of aggregation for this report
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String,List> resultParamMap = new HashMap<String,List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, gv.root_Group_Id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
                sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");

                generateTimeIncrementQry(measureUnitForAggregation, sb);

                // Comma joins to the temp group tables. An entity or department that belongs to
                // several root groups adds its amounts to each of them.
                sb.append(" from staff_exp_data_item_report_v rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                //Building Entity and Department Group In Clauses
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                // Both group filters come from dimMap. A missing ENTITY or DEPARTMENT entry means
                // that dimension is not filtered.
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                //Building Job Code Clause
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.JOB_CODE.getId() +") ");

                //Building PayType InClause
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");

                // time related clause.
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

                // Pay Type Type Code clause
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                // group by clause
                sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
                // This must match the select-list call above. The period column is read back as
                // objArray[11].
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList){
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
                    // The entity group is loaded through the session, while the other dimensions
                    // go through GlobalDimensionManager.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCodeGroup.class);
                    JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCode.class);
                    PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayType.class);

                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
                    AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
                    AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
                    AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
                    AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;

                    // If the measure unit chosen for aggregation is not a year or quarter then there would be more than one value.
                    // Otherwise the whole chosen time selection is returned instead of the period value from the sql query.
                    if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR &&
                            measureUnitForAggregation != MeasureUnit.YEAR &&
                            measureUnitForAggregation != MeasureUnit.QUARTER &&
                            measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
                        periodValue = new AbsoluteTimeSelection( measureUnit, (Date) objArray[11], (Date) objArray[11]);
                    } else {
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }

                    // Key order is entity group, department group, job code, pay type, budget,
                    // aggregation selection, period.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);   // time aggregation selection
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return(aggregateMap);
            }
        });
    }


	/**
	 * Aggregates staffing salary data by entity group, department group and pay group.
	 * 
	 * @param dimMap dimensionInterface dimesion map
	 * @param timeSelection the time selection 
	 * @return Map from lists of dimensionInterfaces to the aggregated items
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> 
		getStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup(
				final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
				final Object[] timeSelection, 
				final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  aggregateMap = 
				new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		
		// The map is filled inside the callback and returned through execute, so the caller gets
		// it only after the session work is done.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().
		execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				// The array is read by position: index 0 is the view time selection, index 1 the
				// financial set (budget) and index 2 the aggregation time selection. Callers must
				// keep this order.
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement(); 
				// The aggregation increment decides the extra time column added to the select list
				// and the group by. It also decides how each row's period is built below.
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, ")
				.append(" rptv.data_type_id, sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
				// This call and the one after the group by must use the same unit. The time column
				// it adds is read back as objArray[11] for increments other than year or quarter,
				// so the column index shifts if anything is added before it.
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				sb.append(" from staff_exp_data_item_report_v rptv, ")
				.append(" temp_department_group_codes gv , temp_pay_type_group_codes pv , temp_entity_group_codes eg ").append(" where rptv.department_Id = gv.department_Id ")
				.append(" and rptv.pay_type_Id = pv.pay_type_Id ")
				.append(" and rptv.entity_id = eg.entity_id ");
				// Each in-clause is added only through generateInClause, which also records its
				// named parameter in resultParamMap. The bind loop below relies on that map to
				// supply every list parameter the string now contains.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				// The job code filter is not a bound list. It reads ids from objectid_holder rows
				// tagged with the job code dimension id, so those rows must be in place in the
				// same session before this query runs.
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = ").append(DimensionsEnum.JOB_CODE.getId()).append(") ");
				generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ")
				.append(" and rptv.time_increment IN (:timeIncrement) ")
				.append(" and rptv.period_value between :startPeriod and :endPeriod ")
				.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ")
				.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
				// This repeats the time expression after the group by. Every selected
				// non-aggregate column must also appear in the group by, or the database rejects
				// the query.
				generateTimeIncrementQry(measureUnitForAggregation, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());
				// Only parameters that were actually added to the SQL are bound here. Binding a
				// name that is not in the string makes Hibernate throw an exception.
				if(!resultParamMap.isEmpty()) {
					Iterator<String> iter = resultParamMap.keySet().iterator();
					while(iter.hasNext()){
						String param = iter.next();
						query.setParameterList(param, resultParamMap.get(param));	
					}
				}
								
				// This binds the remaining named parameters (dataTypeId, startPeriod and
				// endPeriod). Any named parameter left unbound makes the query fail when it runs.
				setTimeDataSetparameter(timeSelection, query);
				query.setLong("timeIncrement", measureUnit.getId());
				// Only pay types whose pay type type code is in this list are summed. An empty
				// list produces an empty IN list in the SQL.
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				// Column order in each row follows the select list. 0 is the data set, 1 to 4 are
				// the grouping ids, 5 is the data type, 6 to 10 are the sums and 11 is the time
				// column.
				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					// session.load returns a proxy for the same budget id on every row, so no
					// query is issued here until a property of the budget is read.
					PersistentBudget persistentBudget = (PersistentBudget) session.load( PersistentBudget.class,
				 			((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					
					// Native numeric columns come back as BigDecimal, so ids are narrowed to long
					// before loading.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
					
					// Load Department group
					DepartmentCodeGroup departmentGroup = 
							GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					// Load Job code
					JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCode.class);
					//Load Pay group
					PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayTypeCodeGroup.class);
				
					// nvl inside each sum makes every amount column non-null, so these casts do
					// not see null. Each value goes through double and is stored at scale 2; for
					// example, 1234.567 becomes a money value with two decimals.
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);
					
					// Set to view increment
					AbsoluteTimeSelection periodValue = null;
					// For year and quarter aggregation the whole view selection is the period. For
					// finer increments each row gets a single-point selection at its own time
					// value, using the view increment.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR
								|| measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
					} 
					
					// The key order is entity, department, job, pay, budget, aggregation selection
					// and period. Lists compare element by element in order, so lookups must build
					// keys in this same order. Rows that produce an equal key overwrite earlier
					// ones in the map.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, 
							entityGroup, departmentGroup, jobCode, payTypeCodeGroup, totalSalary, baseTotals, 
							raiseAmount, differentialAmount, fixedValue );
                aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	} 
	
	
	
	/**
	 * Aggregates staffing salary data by entity group, department group and job group.
	 * 
	 * @param dimMap dimensionInterface dimesion map
	 * @param timeSelection the time selection 
	 * @return Map from lists of dimensionInterfaces to the aggregated items
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> 
		getStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup(
				final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
				final Object[] timeSelection, 
				final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = 
				new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		
		// Same flow as the pay-group variant, but jobs are grouped through
		// temp_job_code_group_codes and pay types stay ungrouped.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {	
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				// The time selection array uses the same positional layout: 0 is the view, 1 the
				// financial set and 2 the aggregation.
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement(); 
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, ")
				.append(" rptv.data_type_id, sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
				// This must match the second call after the group by. It supplies the time column
				// read as objArray[11].
				generateTimeIncrementQry(measureUnitForAggregation, sb);				
				sb.append(" from staff_exp_data_item_report_v rptv, ")
				.append(" temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ").append(" where rptv.department_Id = gv.department_Id ")
				.append(" and rptv.job_code_id = jg.job_code_id ")
				.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				// Pay types are filtered by their own ids here, not by group root ids, because
				// this query does not join a pay type group table.
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ")
				.append(" and rptv.time_increment IN (:timeIncrement) ")
				.append(" and rptv.period_value between :startPeriod and :endPeriod ")
				.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ")
				.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
					
				SQLQuery query = session.createSQLQuery(sb.toString());
				// Only parameters that generateInClause actually wrote into the SQL are bound
				// here.
				if(!resultParamMap.isEmpty()) {
					Iterator<String> iter = resultParamMap.keySet().iterator();
					while(iter.hasNext()){
						String param = iter.next();
						query.setParameterList(param, resultParamMap.get(param));	
					}
				}
								
				// This binds the data type and period range parameters. A missing binding makes
				// the query fail when it runs.
				setTimeDataSetparameter(timeSelection, query);
				query.setLong("timeIncrement", measureUnit.getId());
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = (PersistentBudget) session.load( PersistentBudget.class,
				 			((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
					
					// Load Department group
					DepartmentCodeGroup departmentGroup = 
							GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					// Load Job code group
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCodeGroup.class);
					//Load Pay type
					PayType  payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayType.class);
				
					
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);
					// Set to view increment
					AbsoluteTimeSelection periodValue = null;
					// Year and quarter aggregation reuses the view selection. Other units build a
					// single-point period from column 11.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR
						|| measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
					} 
					
					// The key order must match the other variants so keys built by callers compare
					// equal.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, 
							entityGroup, departmentGroup, jobCodeGroup, payType, totalSalary, baseTotals, 
							raiseAmount, differentialAmount, fixedValue);
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	} 
	
	
	/**
	 * Aggregates staffing salary data by entity group, department group, job group and pay group.
	 * 
	 * @param dimMap dimensionInterface dimesion map
	 * @param timeSelection the time selection 
	 * @return Map from lists of dimensionInterfaces to the aggregated items
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> 
		getStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(
				final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
				final Object[] timeSelection, 
				final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  aggregateMap =
				new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		
		// Same flow with all four dimensions grouped. This adds a fourth temp join,
		// temp_pay_type_group_codes, as pg.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {	
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				// The time selection array uses the same positional layout: 0 is the view, 1 the
				// financial set and 2 the aggregation.
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement(); 
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, ")
				.append(" pg.root_Group_Id as pay_group, rptv.data_type_id, sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), ")
				.append(" sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
				// This must match the second call after the group by. It supplies the time column
				// read as objArray[11].
				generateTimeIncrementQry(measureUnitForAggregation, sb);				
				sb.append(" from staff_exp_data_item_report_v rptv, ")
				.append(" temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ").append(" where rptv.department_Id = gv.department_Id ")
				.append(" and rptv.job_code_id = jg.job_code_id ")
				.append(" and rptv.pay_type_id = pg.pay_type_id ") 
				.append(" and rptv.entity_id = eg.entity_id ");
				// Each clause is appended only when generateInClause adds it, along with its bound
				// list in resultParamMap.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);		
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ")
				.append(" and rptv.time_increment IN (:timeIncrement) ")
				.append(" and rptv.period_value between :startPeriod and :endPeriod ")
				.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ")
				.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				
				SQLQuery query = session.createSQLQuery(sb.toString());
				if(!resultParamMap.isEmpty()) {
					Iterator<String> iter = resultParamMap.keySet().iterator();
					while(iter.hasNext()){
						String param = iter.next();
						query.setParameterList(param, resultParamMap.get(param));	
					}
				}
								
				// This binds the data type and period range parameters that are not in
				// resultParamMap.
				setTimeDataSetparameter(timeSelection, query);
				query.setLong("timeIncrement", measureUnit.getId());
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = (PersistentBudget) session.load( PersistentBudget.class,
				 			((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
					
					// Load Department group
					DepartmentCodeGroup departmentGroup = 
							GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					// Load Job code group
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCodeGroup.class);
					//Load Pay type group
					PayTypeCodeGroup  payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayTypeCodeGroup.class);
				
					
					// Amounts are converted through double at scale 2. nvl keeps them non-null.
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);
					// Set to view increment
					AbsoluteTimeSelection periodValue = null;
					// Year and quarter aggregation reuses the view selection. Other units build a
					// single-point period from column 11.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR
						|| measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
					} 
					
					// The key order is entity, department, job, pay, budget, aggregation selection
					// and period. Equal keys replace earlier entries.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, 
							entityGroup, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalSalary, baseTotals, 
							raiseAmount, differentialAmount, fixedValue );
                aggregateMap.put(dimensionInterfaces, item); 
				}
				return aggregateMap;
			}
		});
	}


	/**
	 * Sums staff salary amounts by entity group, department, job code and pay type group for one
	 * budget and period range. timeSelection holds the base selection at [0], the financial set at
	 * [1] and the aggregation selection at [2]. Returns a map keyed by the dimension list.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByEntityGroupPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum){
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		// Runs inside a Hibernate callback, so the session loads and the query share one session.
		// The callback fills aggregateMap and returns it.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session)
							throws HibernateException, SQLException {
						final MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0])
								.getIncrement();
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2])
								.getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, ");
						// nvl keeps every sum non-null, so the BigDecimal casts on columns 6 to 10
						// below do not meet a null from a missing amount.
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						// This may append a time column after the eleven fixed columns. Rows read
						// objArray[11] only when the aggregation unit is not a year or quarter, so
						// that column is expected to exist in that case.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						// The temp group tables map each pay type and entity to its root group.
						// Rows whose pay type or entity has no mapping there are dropped by the
						// inner join.
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						// Department and job code filters read ids staged in objectid_holder under
						// their dimension's row_type. Those rows must be present in this session
						// before the query runs, or nothing matches.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
						generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");
						// This must be called with the same unit as the select-list call above.
						// The select list and the group by then carry the same time expression,
						// and the period column it adds is read back as objArray[11].
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						final SQLQuery query = session.createSQLQuery(sb
								.toString());
						// Parameter lists gathered while the in-clauses were built are bound here.
						// An empty map means no group filter was added, and nothing is bound.
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										.get(param));
							}
						}
						// Binds dataTypeId, startPeriod and endPeriod from timeSelection.
						// timeIncrement is bound from the base selection's increment, not the
						// aggregation one.
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						// Restricts rows to pay types whose type code belongs to the requested
						// kind of hours.
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						final List<Object[]> qryList = query.list();						
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							// Every row uses the same budget, taken from timeSelection[1], so the
							// same object is loaded again on each pass.
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup =  (EntityCodeGroup)session.load(EntityCodeGroup.class,((BigDecimal) objArray[1]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
							JobCode jobCode =  GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);
							// Column layout: 0 data set, 1 entity group, 2 department, 3 job code,
							// 4 pay type group, 5 data type, 6 to 10 the summed amounts. Amounts
							// pass through double and are held at two decimals, so 1234.567
							// becomes 1234.57 at scale 2.
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);
							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);
							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue = null;
							// For year and quarter aggregation, the whole requested selection from
							// timeSelection[0] serves as the period. Otherwise each row gets a
							// one-point selection at its own period date, in the base increment.
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR ||
										measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection) timeSelection[0];	
							}
							else{
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
							}
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentCode, jobCode, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
							// The key lists, in order: entity group, department, job code, pay
							// type group, budget, aggregation selection and period. Key equality
							// follows list equality. data_set_id and data_type_id are not in the
							// key, so a later row that matches on the other dimensions replaces
							// the earlier one.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	
	}

	/**
	 * Same aggregation as the pay-group variant, but grouped by job code group and individual pay
	 * type. Column 3 is the job group root and column 4 the pay type id.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByEntityGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session)
							throws HibernateException, SQLException {
						final MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0])
								.getIncrement();
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2])
								.getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, ");
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.job_code_id = gv.job_code_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						// Pay types filter directly on rptv.pay_type_id here, since pay types are
						// not grouped in this variant.
						generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
						// Must use the same unit as the select-list call, so the grouped time
						// column matches the selected one.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						final SQLQuery query = session.createSQLQuery(sb
								.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										.get(param));
							}
						}
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						final List<Object[]> qryList = query.list();						
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup =  (EntityCodeGroup)session.load(EntityCodeGroup.class,((BigDecimal) objArray[1]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
							JobCodeGroup jobCodeGroup =  GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
							PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);
							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);
							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue = null;
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR ||
									measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection) timeSelection[0];	
							}
							else{
								// A single-date selection at the row's period, in the base
								// increment.
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
							}
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentCode, jobCodeGroup, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
							// Same key order as the other variants, with job group in the third
							// slot and pay type in the fourth. Rows that differ only by data set
							// or data type overwrite each other.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	
	}

	/**
	 * Groups by both job code group and pay type group. Each rptv row must map in both temp group
	 * tables to be counted.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByEntityGroupPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session)
							throws HibernateException, SQLException {
						final MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0])
								.getIncrement();
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2])
								.getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, ");
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						// Two group tables are joined, one per dimension, on top of the entity
						// group table.
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
						sb.append(" where rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
						// Must use the same unit as the select-list call, so the grouped time
						// column matches the selected one.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						final SQLQuery query = session.createSQLQuery(sb
								.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										.get(param));
							}
						}
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						final List<Object[]> qryList = query.list();						
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup =  (EntityCodeGroup)session.load(EntityCodeGroup.class,((BigDecimal) objArray[1]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
							JobCodeGroup jobCodeGroup =  GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);
							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);
							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue = null;
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR ||
										measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection) timeSelection[0];	
							}
							else{
								// A single-date selection at the row's period, in the base
								// increment.
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
							}
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentCode, jobCodeGroup, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
							// Same key order as the other variants, with job group third and pay
							// group fourth. Rows that differ only by data set or data type
							// overwrite each other.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	
	}


	@Override
	public <T> List<T> findAllSecured(Class<T> tClass, List<String> recipients) {
		return null;
	}

	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByEntityGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// timeSelection holds the AbsoluteTimeSelection of the data at index 0, the
				// FinancialSet at index 1 and the selection carrying the aggregation increment at
				// index 2; every caller must keep this layout.
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();

				StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
				sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
				// The period_value column is selected and grouped only for SEMI_MONTHLY, MONTH and
				// BI_WEEKLY, so for those units objArray[11] holds the period date; both calls
				// must use the same unit or the group by no longer matches the select.
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				sb.append(" from staff_exp_data_item_report_v rptv , temp_entity_group_codes eg ");
				sb.append(" where rptv.entity_id = eg.entity_id ");
				// The entity filter is applied to the root group id from temp_entity_group_codes,
				// so detail entities roll up to their groups; that table must be filled before
				// this query runs.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// This is sample how to use object_id_holder
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() +") ");
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() +") ");
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				SQLQuery query = session.createSQLQuery(sb.toString());
				//set parameterList
				if (!resultParamMap.isEmpty()) {
					Iterator<String> it_String = resultParamMap.keySet().iterator();
					while (it_String.hasNext()) {
						String param = it_String.next();
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeDataSetparameter(timeSelection, query);
				// Rows are filtered on the increment of the data selection, not on the aggregation
				// unit at index 2.
				query.setLong("timeIncrement", measureUnit.getId());
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					// The budget is taken from the time selection, not from the data_set_id
					// column, so every row of one call shares the same budget.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet)timeSelection[1]).getObjectId());
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[2]).longValue()),DepartmentCode.class);
					JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()),JobCode.class);
					PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()),PayType.class);

					// sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) 
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(),2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(),2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(),2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(),2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(),2);

					AbsoluteTimeSelection periodValue = null;
					// Year and quarter aggregation has no period column, so the whole data
					// selection is the period; other units build a one-day selection from the
					// row's period date at index 11.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR
							|| measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}
					else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[11],(Date) objArray[11]);
					}
					
					// The key order is entity group, department, job code, pay type, budget,
					// aggregation selection, period; callers that look items up must build keys in
					// this same order.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payType);
					dimensionInterfaces.add(persistentBudget);
					// set time increment to the one user selects - BIIWEEKLY, MONTH, etc.
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentCode, jobCode, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
					// A key that repeats replaces the earlier item, because the map keeps one
					// value per key.
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

	/**
	 * Extract object ids from the dimensionInterface objects
	 */
	private List<Long> extractObjectIds(List<DimensionInterface> dimensionInterfaces) {
		List<Long> objectIds = new ArrayList<Long>();
		for (DimensionInterface di : dimensionInterfaces) {
			// Each dimension must be a BaseObject, or the cast fails.
			objectIds.add(((BaseObject) di).getObjectId());
		}
		return objectIds;
	}
	
	/**
	 * Binds the data type id and the start and end period of the time selection to the query.
	 */
	private void setTimeDataSetparameter(Object[] timeSelection, SQLQuery query) {
		AbsoluteTimeSelection time = (AbsoluteTimeSelection) timeSelection[0];
		FinancialSet financialSet = (FinancialSet) timeSelection[1];
		Long dataTypeId = financialSet.getType().getObjectId();

		Date[] date = new Date[2];
		date[0] = time.getStartDate();
		date[1] = time.getEndDate();
		query.setParameter("dataTypeId", dataTypeId);
		query.setDate("startPeriod", date[0]);
		query.setDate("endPeriod", date[1]);

	}

	/**
	 * Repeat common method to generate in clause
	 * 
	 * @param inClause
	 * @param dimMap
	 * @param dimEnum
	 * @param sb
	 */
	private void generateInClause(String inClause, Map<DimensionsEnum, List<DimensionInterface>> dimMap, DimensionsEnum dimEnum,
			StringBuffer sb, Map<String, List> resultParamMap) {
		String resultHql = null;
		switch (dimEnum) {
		case STATISTIC:
			// dimMap must hold a list for the dimension asked for; a missing entry gives null to
			// extractObjectIds, which fails when it iterates.
			List<Long> statisticIds = extractObjectIds(dimMap.get(dimEnum));
			resultHql = HibernateQueryUtil.splitBigInStatement(statisticIds, inClause, resultParamMap);
			break;
		case PAY_TYPE:
			List<Long> payTypeIds = extractObjectIds(dimMap.get(dimEnum));
			resultHql = HibernateQueryUtil.splitBigInStatement(payTypeIds, inClause, resultParamMap);
			break;
		case JOB_CODE:
			List<Long> jobCodeIds = extractObjectIds(dimMap.get(dimEnum));
			resultHql = HibernateQueryUtil.splitBigInStatement(jobCodeIds, inClause, resultParamMap);
			break;
		case DEPARTMENT:
			List<Long> departmentIds = extractObjectIds(dimMap.get(dimEnum));
			resultHql = HibernateQueryUtil.splitBigInStatement(departmentIds, inClause, resultParamMap);
			break;
		case ENTITY:
			List<Long> entityIds = extractObjectIds(dimMap.get(dimEnum));
			resultHql = HibernateQueryUtil.splitBigInStatement(entityIds, inClause, resultParamMap);
			break;
		case ACCOUNT:
			List<Long> accountIds = extractObjectIds(dimMap.get(dimEnum));
			resultHql = HibernateQueryUtil.splitBigInStatement(accountIds, inClause, resultParamMap);
			break;
		// Any other dimension leaves resultHql null, so the clause appended is " ANDnull".
		default:
			break;
		}
		// inClause must begin with a space, because no space is added after AND.
		sb.append(" AND"+resultHql);
	}
	
	private Map<Long, Long> generateDataSetMap(List<Object[]> timeSelection){
		Map<Long, Long> aMap = new HashMap<Long,Long>();
		for(Object[] obj: timeSelection){
			// obj[1] must be a PersistentBudget; a later selection with the same data type id
			// replaces an earlier one.
			PersistentBudget financialSet = (PersistentBudget) obj[1];
			aMap.put(financialSet.getDataTypeId(),financialSet.getObjectId());
		}
		return aMap;
	}
	
	private void generateTimeIncrementQry(MeasureUnit measureUnit, StringBuffer sb) {
		// These are the units whose rows are reported per period and not summed over the range.
		if(measureUnit==MeasureUnit.SEMI_MONTHLY || measureUnit==MeasureUnit.MONTH || measureUnit==MeasureUnit.BI_WEEKLY){
			sb.append(", rptv.period_value ");
		}
	}
	
	private void setStaffingTempTable(){

		getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				Statement stmt  = conn.createStatement();

				// The temp group tables are emptied and then refilled from their views in one
				// batch, so the group mapping shows the current views when the reports run.
				stmt.addBatch(" truncate table temp_entity_group_codes ");
				stmt.addBatch(" truncate table temp_department_group_codes ");
				stmt.addBatch(" truncate table temp_job_code_group_codes ");
				stmt.addBatch(" truncate table temp_pay_type_group_codes ");
				stmt.addBatch(" insert INTO temp_entity_group_codes SELECT * FROM entity_group_codes_v ");
				stmt.addBatch(" insert INTO temp_department_group_codes SELECT * FROM department_group_codes_v ");
				stmt.addBatch(" insert INTO temp_job_code_group_codes SELECT * FROM job_code_group_codes_v ");
				stmt.addBatch(" insert INTO temp_pay_type_group_codes SELECT * FROM pay_type_group_codes_v ");
				
				// execute the preceding SQL statements
				stmt.executeBatch();
				return null;
			}
		});		
	}

	/**
	 * Populate objectHolder
	 * 
	 * @param dimInterfaces
	 * @param dimEnum
	 */
	private void processTemp(List<DimensionInterface> dimInterfaces, DimensionsEnum dimEnum) {

		CallableStatement callableStatement = null;
		Session session = this.getSession();
		try {
			Connection conn = session.connection();
			// The ids are written through the session's own connection, so the report query later
			// run in this session can read them.
			HibernateQueryUtil.populateObjectIdHolder(extractObjectIds(dimInterfaces), conn, dimEnum);
		}
		catch (SQLException e) {
			LOG.error("processDeleteDataProcedure failed : processTemp", e);
			throw new DataSetProcessException("processDeleteDataProcedure failed: processTemp");
		}
		finally {
			try {
				callableStatement.close();
			}
			catch (Exception e) {}
		}
	}	
	
	/**
	 * Only department and job code use objectid_holder; entity and pay type are bound as IN lists
	 * in the query instead.
	 */
	private void setObjectIdHolder(Map<DimensionsEnum, List<DimensionInterface>> dimMap) {
		// Department
		processTemp(dimMap.get(DimensionsEnum.DEPARTMENT), DimensionsEnum.DEPARTMENT);
		// JobCode
		processTemp(dimMap.get(DimensionsEnum.JOB_CODE), DimensionsEnum.JOB_CODE);
	}	

	public Map<AbsoluteTimeSelection, AggregateFTEDivisor> getFTEDivisors(final List<Object[]> timeSelections) {
		Map<AbsoluteTimeSelection, AggregateFTEDivisor> aMap = new HashMap<AbsoluteTimeSelection, AggregateFTEDivisor>();
		// Divisors from all selections are merged into one map; a period key that repeats keeps
		// the last divisor.
		for(Object[] obj : timeSelections){
			aMap.putAll(getFTEDivisor(obj));
		}
		return aMap;
	}
	
	private Map<AbsoluteTimeSelection, AggregateFTEDivisor> getFTEDivisor(final Object[] timeSelection){
		Map<AbsoluteTimeSelection, AggregateFTEDivisor> aMap = new HashMap<AbsoluteTimeSelection, AggregateFTEDivisor>();
		return (Map<AbsoluteTimeSelection, AggregateFTEDivisor>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
					
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				StringBuffer sb = new StringBuffer();
				if(measureUnitForAggregation == MeasureUnit.BI_WEEKLY){
					AbsoluteTimeSelection time = (AbsoluteTimeSelection)timeSelection[0];
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(measureUnit, time.getEndDate(), time.getEndDate());
					// A single bi-weekly period always gets a fixed divisor of 80, keyed on a
					// one-day selection at the end date of timeSelection[0], without querying
					// FTE_DIVISOR.
					AbstractQuantity fteDivisor = StatisticQuantity.create(new BigDecimal(80),8);
					AggregateFTEDivisor item = new AggregateFTEDivisor(fteDivisor);
					aMap.put(periodValue, item);
					return aMap;
				}
				else if(measureUnit == MeasureUnit.BI_WEEKLY && (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR)){
					AbsoluteTimeSelection time = (AbsoluteTimeSelection)timeSelection[0];
					double startDbl = time.getStartDate().getTime();
					double endDbl = time.getEndDate().getTime();
					// Milliseconds to days, rounded so a daylight-saving hour does not drop a day;
					// 364 days gives 26 bi-weeks and a divisor of 80 * 26 = 2080. Integer division
					// drops a partial bi-week, so 20 days gives 1 bi-week and 80.
					double daysYTDDbl = (endDbl-startDbl)/(1000*60*60*24);
					long daysYTD = (int) Math.round(daysYTDDbl);
					long numBiweeksYTD = daysYTD/14;
					
					AbsoluteTimeSelection periodValue = (AbsoluteTimeSelection)timeSelection[0];
					AbstractQuantity fteDivisor = StatisticQuantity.create(new BigDecimal(80*numBiweeksYTD),8);
					AggregateFTEDivisor item = new AggregateFTEDivisor(fteDivisor);
					aMap.put(periodValue, item);
					return aMap;
				}
				
				// Only MONTH and the year or quarter units build a query; any other aggregation
				// unit that reaches here leaves the buffer empty before createSQLQuery.
				if(measureUnitForAggregation == MeasureUnit.MONTH){
					sb.append(" select 'monthly' as t, value , period_value ");
					sb.append(" from FTE_DIVISOR ");
					sb.append(" where period_value between :startPeriod and :endPeriod ");
					sb.append(" and time_increment = :timeIncrement ");
				}
				else if(measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
						|| measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
					// Summed rows come back as one row per selection, so every row is keyed on
					// timeSelection[0] and a later row would replace an earlier one.
					sb.append(" select 'yearly' as t , sum(value) ");
					sb.append(" from FTE_DIVISOR ");
					sb.append(" where period_value between :startPeriod and :endPeriod ");
					sb.append(" and time_increment = :timeIncrement ");
				}
					
				SQLQuery query = session.createSQLQuery(sb.toString());
				query.setLong("timeIncrement", measureUnit.getId());
				AbsoluteTimeSelection time = (AbsoluteTimeSelection)timeSelection[0];
				Date[] date = new Date[2];
				date[0] = time.getStartDate();
				date[1] = time.getEndDate();
				query.setDate("startPeriod", date[0]);
				query.setDate("endPeriod", date[1]);

				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					// Type saved as BigDecimal - value
					AbstractQuantity fteDivisor = StatisticQuantity.create((BigDecimal) objArray[1],8);
					AbsoluteTimeSelection periodValue = null;
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR
							|| measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}
					else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[2],(Date) objArray[2]);
					}				
					AggregateFTEDivisor item = new AggregateFTEDivisor(fteDivisor);
					aMap.put(periodValue, item);
				}
				return aMap;
			}
		});
	}
	
	/**
	 * Delegates to the four-argument variant with the flag set to false.
	 */
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffingHoursAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum) {
		// The three-argument form always passes false as the fourth argument.
		return getERSStaffingHoursAggregateData(dimMap, timeSelections, typeOfHourEnum, false);
	}
	
	/**
	 * Staffing thresholds are assembled only when assembleThresholds is set and the item's pay type
	 * is the pay type hierarchy group of the budget process.
	 */
	@SuppressWarnings({ "rawtypes" })
	@Override
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffingHoursAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap
			, List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum,boolean assembleThresholds) {
		
		// Results from every time selection are merged here; keys carry the period, so rows from
		// different selections only replace each other when their whole key matches.
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		// A null hour type means no filtering by type: ALL stands for every pay type type code in
		// the payTypeEnums clause.
		if(typeOfHourEnum==null) typeOfHourEnum=TypeOfHourEnum.ALL;
				
		// Both setup calls must run before any query below. The job code filter reads its ids from
		// objectid_holder rows keyed by row_type, and the group queries join
		// temp_department_group_codes and temp_pay_type_group_codes.
		setStaffingTempTable();
		setObjectIdHolder(dimMap);
		
		// Only the first member of each dimension list decides whether that dimension is treated
		// as a group, so a list must not mix groups and single codes. An empty list or a missing
		// ENTITY, DEPARTMENT, JOB_CODE or PAY_TYPE entry fails here.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY) .get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isJobGroup = dimMap.get(DimensionsEnum.JOB_CODE).get(0).isGroup();
		boolean isPayGroup = dimMap.get(DimensionsEnum.PAY_TYPE).get(0).isGroup();
		
		for (Object[] timeSelection : timeSelections) {			
			LOG.info(" ## Get Staffing Aggregation Data by [ "+MeasureUnit.getById(((AbsoluteTimeSelection) timeSelection[0]).getIncrement().getId())+" ] by [ "+MeasureUnit.getById(((AbsoluteTimeSelection) timeSelection[2]).getIncrement().getId())+" ]");
			
			// The four group flags give sixteen combinations, and each one has its own branch, so
			// aMap is always replaced on every pass.
			if(!isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByDepartmentGroup(dimMap,timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByDepartmentGroupJobGroup(dimMap,timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByDepartmentGroupPayGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByDepartmentGroupPayGroupJobGroup(dimMap,timeSelection ,typeOfHourEnum);
			//No Group
			else if(!isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByNoGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByJobGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByPayGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByPayGroupJobGroup(dimMap,timeSelection ,typeOfHourEnum);
		
			//Entity Group
			else if(isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupDepartmentGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupDepartmentGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
			else if(isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupDepartmentGroupPayGroup(dimMap,timeSelection ,typeOfHourEnum);
			else if(isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(dimMap,timeSelection ,typeOfHourEnum);
		
			else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
			else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupPayGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup)  aMap = getERSStaffHoursAggDataByEntityGroupPayGroupJobGroup(dimMap,timeSelection ,typeOfHourEnum);
					
		
			LOG.info(" ## Staffing Aggregation Data Size = "+aMap.size());
			
			Iterator iterator = aMap.keySet().iterator();
			while (iterator.hasNext()){
				Object key = iterator.next();
				Object value = aMap.get(key);
				
				// Thresholds are added only for rows whose pay type is the very same instance as
				// the budget process pay type hierarchy. The check uses == rather than equals, so
				// an equal but separately loaded group does not match.
				if(assembleThresholds && ((AggregateStaffingHoursDataItem) value).getPayType().isGroup() 
						&& ((AggregateStaffingHoursDataItem) value).getPayType() == ((BudgetProcess) dimMap.get(DimensionsEnum.BUDGET_PROCESS).get(0)).getPayTypeHierarchy()){
					
					// The threshold measure unit always comes from the aggregation increment of
					// the first time selection, even while later selections are being processed.
					addStaffingThreshold((List<DimensionInterface>)key, (AggregateStaffingHoursDataItem)value,  MeasureUnit.getById(((AbsoluteTimeSelection) timeSelections.get(0)[2]).getIncrement().getId()));
					
					getStaffingHoursDataItemDAO().lookupThresholdBaselineDataByDataSet((FinancialSet)((List<DimensionInterface>)key).get(3),
							((List<DimensionInterface>)key).get(0),
							((List<DimensionInterface>)key).get(1),
							((List<DimensionInterface>)key).get(2),
							ThresholdMeasureEnum.BUD_HOURS_TOTAL,MeasureUnit.getById(((AbsoluteTimeSelection) timeSelections.get(0)[2]).getIncrement().getId()));
					}
					
				// Every row is returned, whether or not a threshold was assembled for it.
				returnedMap.put((List<DimensionInterface>)key, (AggregateStaffingHoursDataItem)value);
			}
		}
		
		return returnedMap;
	}	
	
	
	
	/**
	 * Aggregates hours per entity, department root group, job code, single pay type and data type
	 * for one time selection. timeSelection[0] is the stored increment, [1] the budget and [2] the
	 * aggregation increment.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>  getERSStaffHoursAggDataByDepartmentGroup (final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection , final TypeOfHourEnum typeOfHourEnum){
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
		    	      new HibernateCallback() {
		    	        // Runs inside one Hibernate session, so the session.load proxies below
		    	        // belong to that session.
		    	        public Object doInHibernate(Session session) throws HibernateException, SQLException {
		    	        	MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
		    	        	MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
		    	        	Map<String,List> resultParamMap = new HashMap<String,List>();
		    	        	StringBuffer sb = new StringBuffer();
		    	        	// A null total_hours counts as 0 in the sum.
		    	        	sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0)) ");
		    				// This call adds the time column to the select list. The same call
		    				// after the group by adds it there too; both places must stay in step
		    				// or the grouped query fails.
		    				generateTimeIncrementQry(measureUnitForAggregation,sb);
		    	        	sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv ");
		    	        
		    	        	sb.append(" where rptv.department_Id = gv.department_Id ");
		    	        	
		    	        	generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,resultParamMap);
		    	        	generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb,resultParamMap);
		    	        	
		    	        	// Job codes are not bound as a parameter list. They come from the
		    	        	// objectid_holder rows filled by setObjectIdHolder.
		    	        	sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") " );
		    	        	
		    	        	generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,resultParamMap);
		    	    		
		    	    		sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		    	    		sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		    	    		sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		    	    		// Limits rows to pay types whose pay type type code is among the codes
		    	    		// of the requested hour type.
		    	    		sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
		    	    		sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
		    	    		
		    	    		generateTimeIncrementQry(measureUnitForAggregation,sb);
		    	        	
		    	    		SQLQuery query = session.createSQLQuery(sb.toString());
		    	    		
		    	    		// Only the dimensions that generateInClause put into resultParamMap
		    	    		// are bound here. The named parameters dataTypeId, startPeriod and
		    	    		// endPeriod are set by setTimeDataSetparameter.
		    	    		if(!resultParamMap.isEmpty()){
		    	    			for (String param : resultParamMap.keySet()) {
		    	    				 query.setParameterList(param,resultParamMap.get(param));	
		    	    			}
						    }
		    	    		
		    	    		setTimeDataSetparameter(timeSelection, query);
		    	    		query.setLong("timeIncrement", measureUnit.getId());
		    	          	query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
		    	    		List <Object[]> qryList = query.list();
		    	    		for (Object[] objArray : qryList) {
		    	    			List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		    	    			// Every row shares the same budget, taken from timeSelection[1].
		    	    			PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
		    	    			// Numeric ids come back as BigDecimal and are narrowed to long
		    	    			// before loading.
		    	    			Entity entity = (Entity) session.load(Entity.class, (((BigDecimal)objArray[0])).longValue());
		    	    			DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[1])).longValue()),DepartmentCodeGroup.class);
		    	    			JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[2])).longValue()),JobCode.class);
		    	    			PayType payType = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[3])).longValue()),PayType.class);
		    	    			DataType dataType = (DataType) session.load(DataType.class, (((BigDecimal)objArray[4])).longValue());
		    	    			AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[5],8);
		    	    			AbsoluteTimeSelection periodValue =null;
		    	    			// For year and quarter aggregation the requested period is used as
		    	    			// is. For finer units the period comes from the date in column 6,
		    	    			// which generateTimeIncrementQry places after the sum.
		    	    			if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation ==  MeasureUnit.YEAR  || measureUnitForAggregation ==  MeasureUnit.QUARTER  ||  measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ){
		    	    				periodValue = (AbsoluteTimeSelection)timeSelection[0];
		    	    			}else {
		    	    				periodValue = new AbsoluteTimeSelection(measureUnit,(Date)objArray[6],(Date)objArray[6]);
		    	    			}
		    	     			//generate list
		    	    			dimensionInterfaces.add(entity);
		    					dimensionInterfaces.add(departmentGroup);
		    					dimensionInterfaces.add(jobCode);
		    					dimensionInterfaces.add(payType);
		    					dimensionInterfaces.add(persistentBudget);
		    					dimensionInterfaces.add(((AbsoluteTimeSelection)timeSelection[2]));
		    					dimensionInterfaces.add(periodValue);
		    					
		    					// The data type is part of the grouping but not of the key. Rows
		    					// that differ only in data type share a key, and the later row
		    					// replaces the earlier one.
		    					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup, jobCode, payType, totalHours);
		    					aggregateMap.put(dimensionInterfaces, item);    			
		    	    		}
		    	        return aggregateMap;
		    	        }
		    	      });
	}	
	
	

	/**
	 * Same as the department group query, but pay types are rolled up to their pay type root group
	 * through temp_pay_type_group_codes. Position 3 of the key therefore holds a PayTypeCodeGroup
	 * instead of a PayType.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>  getERSStaffHoursAggDataByDepartmentGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
			
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
		    	      new HibernateCallback() {
		    	        public Object doInHibernate(Session session) throws HibernateException, SQLException {
		    	        	MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
		    	        	MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
		    	        	Map<String,List> resultParamMap = new HashMap<String,List>();
		    	        	StringBuffer sb = new StringBuffer();
		    	        	// Column 3 is the pay type root group id, and it is loaded as a
		    	        	// PayTypeCodeGroup below.
		    	        	sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, sum(nvl(total_hours,0)) ");
		    				generateTimeIncrementQry(measureUnitForAggregation,sb);
		    	        	sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv ");
		    	        
		    	        	sb.append(" where rptv.department_Id = gv.department_Id ");
		    	        	// A pay type with no row in temp_pay_type_group_codes drops out of the
		    	        	// result through this join.
		    	        	sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
		    	        	
		    	        	generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,resultParamMap);
		    	        	generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb,resultParamMap);
		    	        	
		    	        	sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") " );
		    	        	
		    	        	generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,resultParamMap);
		    	    		
		    	    		sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		    	    		sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		    	    		sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		    	    		// Only in the pay group variant are pay types limited to those flagged
		    	    		// accumulate_hours = 1, so a group total counts only hours from those
		    	    		// pay types.
		    	    		sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
		    	    		sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
		    	    		// Grouping by the pay root group sums all member pay types into one
		    	    		// row.
		    	    		sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
		    	    		
		    	    		generateTimeIncrementQry(measureUnitForAggregation,sb);
		    	        	
		    	    		SQLQuery query = session.createSQLQuery(sb.toString());
		    	    		
		    	    		if(!resultParamMap.isEmpty()){
		    	    			for (String param : resultParamMap.keySet()) {
		    	    				 query.setParameterList(param,resultParamMap.get(param));	
		    	    			}
						    }
		    	    		
		    	    		setTimeDataSetparameter(timeSelection, query);
		    	    		query.setLong("timeIncrement", measureUnit.getId());
		    	          	query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
		    	      
		    	          	List <Object[]> qryList = query.list();
		    	    		for (Object[] objArray : qryList) {
		    	    			List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		    	    			PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
		    	    			Entity entity = (Entity) session.load(Entity.class, (((BigDecimal)objArray[0])).longValue());
		    	    			DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[1])).longValue()),DepartmentCodeGroup.class);
		    	    			JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[2])).longValue()),JobCode.class);
		    	    			PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[3])).longValue()),PayTypeCodeGroup.class);
		    	    			DataType dataType = (DataType) session.load(DataType.class, (((BigDecimal)objArray[4])).longValue());
		    	    			AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[5],8);
		    	    			AbsoluteTimeSelection periodValue =null;
		    	    			if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation ==  MeasureUnit.YEAR  || measureUnitForAggregation ==  MeasureUnit.QUARTER  ||  measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ){
		    	    				periodValue = (AbsoluteTimeSelection)timeSelection[0];
		    	    			}else {
		    	    				periodValue = new AbsoluteTimeSelection(measureUnit,(Date)objArray[6],(Date)objArray[6]);
		    	    			}
		    	     			//generate list
		    	    			dimensionInterfaces.add(entity);
		    					dimensionInterfaces.add(departmentGroup);
		    					dimensionInterfaces.add(jobCode);
		    					dimensionInterfaces.add(payTypeCodeGroup);
		    					dimensionInterfaces.add(persistentBudget);
		    					dimensionInterfaces.add(((AbsoluteTimeSelection)timeSelection[2]));
		    					dimensionInterfaces.add(periodValue);
		    					
		    					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup, jobCode, payTypeCodeGroup, totalHours);
		    					aggregateMap.put(dimensionInterfaces, item);    			
		    	    		}
		    	        return aggregateMap;
		    	    }
		    });
	}
 

	/**
	 * Sums staffing hours per entity, department group, job group, pay type and data type for the
	 * requested period. timeSelection is read by position: [0] is the requested
	 * AbsoluteTimeSelection, whose increment is the stored time_increment to match. [1] is the
	 * budget, as a FinancialSet that is also a BaseObject. [2] is an AbsoluteTimeSelection whose
	 * increment decides how rows are rolled up.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByDepartmentGroupJobGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
				final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum ) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
				
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)getHibernateTemplate().execute(new HibernateCallback()	{
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException	{
			
					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
					
					Map<String, List> resultParamMap = new HashMap<String, List>();
					
					StringBuffer sb = new StringBuffer();
										
					// nvl turns null hours into zero before summing, so a group whose values are
					// all null yields 0 rather than null.
					sb.append( " select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0))  " );
										
					// Called both after the select list and after the group by, so whatever it
					// appends is selected and grouped alike. The loop below reads column 6 as a
					// Date whenever the aggregation unit is not a year or quarter.
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					// Department and job codes reach their root groups through the temp group
					// tables. A code with no row there is dropped by the joins.
					sb.append( " from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg " );
										
					sb.append( " where rptv.department_Id = gv.department_Id " );
					sb.append( " and rptv.job_code_id = jg.job_code_id " );
					// Each optional filter adds its clause and list parameter to resultParamMap.
					// Any named parameter placed in the SQL has to be bound before list() runs.
					generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap );
					generateInClause( " gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap );  
					generateInClause( " jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap );					
					generateInClause( " rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap );
										
					sb.append( " and rptv.data_Type_Id IN (:dataTypeId) " );
					sb.append( " and rptv.time_increment IN (:timeIncrement) ");
					sb.append( " and rptv.period_value between :startPeriod and :endPeriod " ); 
					
					// Keeps only pay types whose pay type type code is one of the codes carried by
					// typeOfHourEnum.
					sb.append( " and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) " );
					
					sb.append( " group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id " );
					
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					SQLQuery query = session.createSQLQuery( sb.toString() );
					
					if( !resultParamMap.isEmpty() ) {
						
						for( String param : resultParamMap.keySet() ) {
							
							query.setParameterList( param, resultParamMap.get( param ) );
						}
					}
					
					setTimeDataSetparameter( timeSelection, query );
					
					// The stored increment comes from timeSelection[0], while the grouping unit
					// comes from timeSelection[2]. The two may differ.
					query.setLong( "timeIncrement", measureUnit.getId() );
					
					query.setParameterList( "payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes() );
					
					List<Object[]> qryList = (List<Object[]>)query.list();
					
					for( Object[] objArray : qryList ) {
						
						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
						
						// The same budget id is loaded for every row, so every key shares one
						// budget. session.load gives the mapped instance or proxy without querying
						// at once.
						PersistentBudget persistentBudget = (PersistentBudget)session.load( PersistentBudget.class, ((BaseObject)((FinancialSet)timeSelection[1])).getObjectId() );
						// Native numeric columns are cast to BigDecimal, so each id column must
						// come back from the driver in that type.
						Entity entity = (Entity)session.load( Entity.class, ((BigDecimal)objArray[0]).longValue() );
						DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class );
						JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class );
						PayType payType = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), PayType.class );
						DataType dataType = (DataType)session.load( DataType.class, ((BigDecimal)objArray[4]).longValue() );
						AbstractQuantity totalHours = StatisticQuantity.create( (BigDecimal)objArray[5], 8 );
						AbsoluteTimeSelection periodValue = null;
	
						// Year and quarter aggregations keep the requested selection as the period
						if( measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR ||
								measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ) {
								
							periodValue = (AbsoluteTimeSelection)timeSelection[0];
						} else {
							
							periodValue = new AbsoluteTimeSelection( measureUnit, (Date)objArray[6], (Date)objArray[6] );
						}
						
						// The key is a List, so equality depends on element order. Lookups must
						// build the list in this same order: entity, group, group, pay dimension,
						// budget, aggregation selection, period. Data type is not part of the key,
						// so a later row with an equal key replaces an earlier one.
						dimensionInterfaces.add( entity );
						dimensionInterfaces.add( departmentGroup );
						dimensionInterfaces.add( jobCodeGroup );
						dimensionInterfaces.add( payType );
						dimensionInterfaces.add( persistentBudget );
						dimensionInterfaces.add( (AbsoluteTimeSelection)timeSelection[2] );
						dimensionInterfaces.add( periodValue );
						
						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem( persistentBudget, entity, departmentGroup, jobCodeGroup, payType, totalHours );
						
						aggregateMap.put( dimensionInterfaces, item );
					}
					
					return aggregateMap;
				}
			} );	
	}	
	
	/**
	 * Same as the department group and job group variant, but pay types are rolled up to their
	 * root pay type group. Only pay types with accumulate_hours = 1 are counted.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByDepartmentGroupPayGroupJobGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
				final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum ) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
				
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)getHibernateTemplate().execute( new HibernateCallback()	{
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException	{
			
					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
					
					Map<String, List> resultParamMap = new HashMap<String, List>();
					
					StringBuffer sb = new StringBuffer();
										
					sb.append( " select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, sum(nvl(total_hours,0)) " );
										
					// Called both here and after the group by so the period column is selected and
					// grouped alike. Column 6 is read from it below for units finer than a
					// quarter.
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					// Each of the three temp group tables must hold a row for the code, or the
					// value is dropped by the inner joins.
					sb.append( " from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg " );
										
					sb.append( " where rptv.job_code_id = jg.job_code_id " );
					sb.append( " and rptv.pay_type_id = pg.pay_type_id " );
					sb.append( " and rptv.department_Id = gv.department_Id " );
					
					generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap );  
					generateInClause( " gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap );
					generateInClause( " jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap );					
					generateInClause( " pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap );
										
					sb.append( " and rptv.data_Type_Id IN (:dataTypeId) " );
					sb.append( " and rptv.time_increment IN (:timeIncrement) " );
					sb.append( " and rptv.period_value between :startPeriod and :endPeriod " );
					// Two pay type filters apply together: accumulating pay types only, and only
					// those of the requested pay type type codes.
					sb.append( " and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) " );
					sb.append( " and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) " );
					
					sb.append( " group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id " );
					
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					SQLQuery query = session.createSQLQuery( sb.toString() );
					
					if( !resultParamMap.isEmpty() ) {
						
						for( String param : resultParamMap.keySet() ) {
							
							query.setParameterList( param, resultParamMap.get( param ) );
						}
					}
					
					setTimeDataSetparameter( timeSelection, query );
					
					query.setLong( "timeIncrement", measureUnit.getId() );
					
					query.setParameterList( "payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes() );
					
					List<Object[]> qryList = (List<Object[]>)query.list();
					
					for( Object[] objArray : qryList ) {
						
						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

						// Every key gets the same budget, loaded by the id of timeSelection[1].
						PersistentBudget persistentBudget = (PersistentBudget)session.load( PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1])).getObjectId() );
						Entity entity = (Entity)session.load( Entity.class, ((BigDecimal)objArray[0]).longValue() );
						DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class );
						JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class );
						PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class );
						DataType dataType = (DataType)session.load( DataType.class, ((BigDecimal)objArray[4]).longValue() );
						AbstractQuantity totalHours = StatisticQuantity.create( (BigDecimal)objArray[5], 8 );
						
						AbsoluteTimeSelection periodValue = null;
	
						// Year and quarter aggregations keep the requested selection as the period
						if( measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR ||
								measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ) {
								
							periodValue = (AbsoluteTimeSelection)timeSelection[0];
						} else {
							
							periodValue = new AbsoluteTimeSelection( measureUnit, (Date)objArray[6],(Date)objArray[6] );
						}
						
						// Element order defines key equality for the returned map. The fourth
						// element here is a pay type group, not a pay type.
						dimensionInterfaces.add( entity );
						dimensionInterfaces.add( departmentGroup );
						dimensionInterfaces.add( jobCodeGroup );
						dimensionInterfaces.add( payTypeCodeGroup );
						dimensionInterfaces.add( persistentBudget );
						dimensionInterfaces.add( (AbsoluteTimeSelection)timeSelection[2] );
						dimensionInterfaces.add( periodValue );
						
						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem( persistentBudget, entity, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalHours );
						
						aggregateMap.put( dimensionInterfaces, item );
					}
					
					return aggregateMap;
				}
			} );
	}		

	/**
	 * Keeps individual department and job codes but rolls pay types up to their root pay type
	 * group. Departments and jobs are filtered through objectid_holder rather than through dimMap.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByPayGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
				final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum ) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
				
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)getHibernateTemplate().execute( new HibernateCallback()	{
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException	{
			
					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
					
					Map<String, List> resultParamMap = new HashMap<String, List>();
					
					StringBuffer sb = new StringBuffer();

					// Column positions are fixed by the loop below: 0 entity, 1 department, 2 job
					// code, 3 pay group, 4 data type, 5 hours, then 6 the period date when one is
					// appended.
					sb.append( " select rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, sum(nvl(total_hours,0)) " );
										
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					sb.append( " from staffing_hours_data_item_value rptv,  temp_pay_type_group_codes gv " );
										
					sb.append( " where rptv.pay_type_id = gv.pay_type_id " );
					
					generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap );
					// Filters on objectid_holder rows tagged with the dimension id. Those rows
					// must already exist in the same database session, or no department or job
					// code matches and the result is empty.
					sb.append( " and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") " );
					sb.append( " and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") " );
					
					// Only the pay type filter comes from dimMap here. Department and job filters
					// do not use dimMap at all.
					generateInClause( " gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap );
					
					sb.append( " and rptv.data_Type_Id IN (:dataTypeId) " );
					sb.append( " and rptv.time_increment IN (:timeIncrement) ");
					sb.append( " and rptv.period_value between :startPeriod and :endPeriod " ); 
					sb.append( " and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) " );
					sb.append( " and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) " );
					
					sb.append( " group by rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id " );
					
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					SQLQuery query = session.createSQLQuery( sb.toString() );
					
					if( !resultParamMap.isEmpty() ) {
						
						for( String param : resultParamMap.keySet() ) {
							
							query.setParameterList( param, resultParamMap.get( param ) );
						}
					}
					
					setTimeDataSetparameter( timeSelection, query );
					
					query.setLong( "timeIncrement", measureUnit.getId() );
					
					query.setParameterList( "payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes() );
					
					List<Object[]> qryList = (List<Object[]>)query.list();
					
					for( Object[] objArray : qryList ) {
						
						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
						
						PersistentBudget persistentBudget = (PersistentBudget)session.load( PersistentBudget.class, ((BaseObject)((FinancialSet)timeSelection[1])).getObjectId() );
						Entity entity = (Entity)session.load( Entity.class, ((BigDecimal)objArray[0]).longValue() );
						DepartmentCode departmentCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[1]).longValue(), DepartmentCode.class );
						JobCode jobCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), JobCode.class );
						PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class );
						DataType dataType = (DataType)session.load( DataType.class, ((BigDecimal)objArray[4]).longValue() );
						// The summed hours are wrapped as a statistic quantity. Since nvl was
						// applied first, the sum is never null for a returned group.
						AbstractQuantity totalHours = StatisticQuantity.create( (BigDecimal)objArray[5], 8 );
						AbsoluteTimeSelection periodValue = null;
	
						// Year and quarter aggregations keep the requested selection as the period
						if( measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR ||
								measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ) {
								
							periodValue = (AbsoluteTimeSelection)timeSelection[0];
						} else {
							
							periodValue = new AbsoluteTimeSelection( measureUnit, (Date)objArray[6], (Date) objArray[6] );
						}
						
						// Key order is entity, department code, job code, pay type group, budget,
						// aggregation selection, period. Equal keys overwrite earlier entries.
						dimensionInterfaces.add( entity );
						dimensionInterfaces.add( departmentCode );
						dimensionInterfaces.add( jobCode );
						dimensionInterfaces.add( payTypeCodeGroup );
						dimensionInterfaces.add( persistentBudget );
						dimensionInterfaces.add( (AbsoluteTimeSelection)timeSelection[2] );
						dimensionInterfaces.add( periodValue );
						
						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem( persistentBudget, entity, departmentCode, jobCode, payTypeCodeGroup, totalHours );
						
						aggregateMap.put( dimensionInterfaces, item );
					}
					
					return aggregateMap;
				}
			}	);	
	}


    /**
     * Sums staffing hours by entity, department, root job code group, pay type and data type,
     * bucketed by the aggregation increment in timeSelection[2]. timeSelection must hold a time
     * selection at [0], a financial set at [1] and the aggregation selection at [2].
     */
    private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
    	      final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum)
    	  {

		final Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

    	// Runs inside the template's callback, so the session and the lazy proxies returned by
    	// session.load are only valid while this callback is running. The map is filled in place
    	// and returned as the callback result.
    	return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
    			new HibernateCallback() {
    				public Object doInHibernate(
    			                Session session) throws HibernateException, SQLException {
    					
    					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();

    					//Aggregation
    					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
    					
    					Map<String,List> resultParamMap = new HashMap<String, List>();

    					StringBuffer sb = new StringBuffer();
    					sb.append(" select rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, sum(nvl(total_hours,0))  ");

    					// Appends the time bucket column to the select list. The same helper is
    					// called again after GROUP BY, so both calls must emit matching
    					// expressions or the SQL will reject the grouping.
    					generateTimeIncrementQry(measureUnitForAggregation, sb);

    					sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes gv ");
    					sb.append(" where rptv.job_code_id = gv.job_code_id ");

    					generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap,DimensionsEnum.ENTITY,sb, resultParamMap);

                        // Departments are not bound as a parameter. They are read from
                        // objectid_holder rows tagged with the department dimension id, which the
                        // caller must fill in the same transaction before this runs. If no rows
                        // are present, the query returns nothing.
                        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

    					generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ",dimMap,DimensionsEnum.JOB_CODE,sb, resultParamMap);

    					generateInClause(" rptv.pay_type_id in (:payTypeIds) ",dimMap,DimensionsEnum.PAY_TYPE,sb, resultParamMap);
   	
    					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
    					sb.append(" and rptv.time_increment IN (:timeIncrement) ");

    					//apply time selection
    					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");    					

    					// Keeps only pay types whose pay type type code is one of the codes
    					// supplied by typeOfHourEnum. If that list is empty, the IN list is empty
    					// and no rows match.
    					sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

    					sb.append(" group by rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id ");

    					//time selection
    					generateTimeIncrementQry(measureUnitForAggregation, sb);

    					SQLQuery query = session.createSQLQuery(sb.toString());

    					// Each generateInClause call that added a predicate also stored its list
    					// under the matching named parameter. Binding every entry here keeps the
    					// SQL placeholders and the bindings in step. A dimension that was skipped
    					// leaves no placeholder behind.
    					if(!resultParamMap.isEmpty())
    					{
    						for (String param : resultParamMap.keySet())
    						{
    							query.setParameterList(param, resultParamMap.get(param));
    						}
    					}

    					// Binds dataTypeId, startPeriod and endPeriod from timeSelection. Those
    					// placeholders are always present in the SQL text, so this call is
    					// required.
    					setTimeDataSetparameter(timeSelection, query);

    					// The filter uses the base increment from timeSelection[0], not the
    					// aggregation increment. Stored rows are kept at the base grain and are
    					// summed up to the coarser bucket.
    					query.setLong("timeIncrement", measureUnit.getId());
    					query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

    					// Execute the query
    					List<Object[]> qryList = query.list();

    					for (Object[] objArray : qryList)
    					{
    						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
    						
    						// The budget comes from timeSelection[1] and is the same for every
    						// row. session.load may return an uninitialised proxy.
    						PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
    						Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
    	                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class); 
    	                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class); 
    	                    PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
    	                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
    	                    // Native sums come back as BigDecimal. The 8 is passed unchanged to
    	                    // StatisticQuantity.create. nvl turns null hours into zero before they
    	                    // are summed.
    	                    AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[5], 8);
    						
    	                    AbsoluteTimeSelection periodValue = null;
    						if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR 
    									&& measureUnitForAggregation != MeasureUnit.YEAR
    									&& measureUnitForAggregation != MeasureUnit.QUARTER
    									&& measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER)
    						{
    							// For aggregations finer than a quarter, column 6 holds the bucket
    							// date produced by generateTimeIncrementQry. Each row then gets a
    							// one-point period at the base increment, with start equal to end.
    							// This cast relies on that column existing; if the helper stops
    							// adding it, this line fails.
    							periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
    						}
    						else
    						{
    							// For year and quarter aggregations the row's own date is not
    							// used. Every row shares the requested selection, so keys differ
    							// only in their other dimensions.
    							periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
    						}

    						//Entity dimension index 0
    						dimensionInterfaces.add(entity);
    						//Department dimension index 1
    						dimensionInterfaces.add(departmentCode);
    						//Job Group dimension index 2
    						dimensionInterfaces.add(jobCodeGroup);
    						//Pay Type dimension index 3
    						dimensionInterfaces.add(payType);
    						//Budget dimension index 4
    						dimensionInterfaces.add(persistentBudget);
    						//Aggregate Period dimension index 5
    						dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
    						//Time period dimension index 6
    						dimensionInterfaces.add(periodValue);

    						//AggregateStaffingHoursDataItem
    						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentCode, jobCodeGroup, payType, totalHours);
    						
    						// The key is the seven-element list with fixed index positions:
    						// entity, department, group, pay, budget, aggregate period, time
    						// period. Rows whose keys are equal replace earlier ones, so the last
    						// row wins. The data type is loaded but is not part of the key or the
    						// item.
    						aggregateMap.put(dimensionInterfaces, item);
    					}

    					return aggregateMap;

    				}
    			});
    }


    /**
     * Same as the job group variant, but pay types are rolled up to their root pay type group. The
     * key index 3 therefore holds a PayTypeCodeGroup rather than a PayType.
     */
    private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

    	return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
    			new HibernateCallback() {
    				public Object doInHibernate(
    			                Session session) throws HibernateException, SQLException {

    					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();

    				    MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
    					
    					Map<String,List> resultParamMap = new HashMap<String, List>();

    					StringBuffer sb = new StringBuffer();

    					sb.append(" select rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, sum(nvl(total_hours,0)) ");
    					
    					generateTimeIncrementQry(measureUnitForAggregation, sb);

    					sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
    					sb.append(" where rptv.job_code_id = jg.job_code_id ");
    					// The inner join to temp_pay_type_group_codes drops any hours whose pay
    					// type has no row in that table. The same applies to job codes missing
    					// from temp_job_code_group_codes.
    					sb.append(" and rptv.pay_type_id = pg.pay_type_id ");

    					generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap,DimensionsEnum.ENTITY,sb, resultParamMap);

                        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

    					generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap,DimensionsEnum.JOB_CODE,sb, resultParamMap);

    					generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ",dimMap,DimensionsEnum.PAY_TYPE,sb, resultParamMap);

    					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
    					sb.append(" and rptv.time_increment IN (:timeIncrement) ");

    					//apply time selection
    					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");    					

    					// Only pay types flagged accumulate_hours = 1 are counted in this
    					// grouping.
    					sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");

    					sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
    					
    					sb.append(" group by rptv.entity_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");

    					generateTimeIncrementQry(measureUnitForAggregation, sb);

    					SQLQuery query = session.createSQLQuery(sb.toString());

    					if(!resultParamMap.isEmpty())
    					{
    						for (String param : resultParamMap.keySet())
    						{
    							query.setParameterList(param, resultParamMap.get(param));
    						}
    					}

    					setTimeDataSetparameter(timeSelection, query);

    					query.setLong("timeIncrement", measureUnit.getId());
    					query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

    					// Execute the query
    					List<Object[]> qryList = query.list();

    					for (Object[] objArray : qryList)
    					{
    						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

    						PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
    						Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
    	                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class); 
    	                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class); 
    	                    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
    	                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
    	                    AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[5], 8);
    						
    	                    AbsoluteTimeSelection periodValue = null;
    						if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR 
    									&& measureUnitForAggregation != MeasureUnit.YEAR
    									&& measureUnitForAggregation != MeasureUnit.QUARTER
    									&& measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER)
    						{
    							periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
    						}
    						else
    						{
    							periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
    						}

    						//Entity dimension index 0
    						dimensionInterfaces.add(entity);
    						//Department dimension index 1
    						dimensionInterfaces.add(departmentCode);
    						//Job Group dimension index 2
    						dimensionInterfaces.add(jobCodeGroup);
    						//Pay Type dimension index 3
    						dimensionInterfaces.add(payTypeCodeGroup);
    						//Budget dimension index 4
    						dimensionInterfaces.add(persistentBudget);
    						//Aggregate Period dimension index 5
    						dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
    						//Time period dimension index 6
    						dimensionInterfaces.add(periodValue);

    						//AggregateStaffingHoursDataItem
    						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentCode, jobCodeGroup, payTypeCodeGroup, totalHours);

    						aggregateMap.put(dimensionInterfaces, item);
    					}

    					return aggregateMap;

    				}

    			}

    	);

    }


    /**
     * Ungrouped variant that keys rows by individual job code and pay type. Job codes, like
     * departments, come from objectid_holder rows tagged with the job code dimension id.
     */
    private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByNoGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

    	return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
    			new HibernateCallback() {
    		public Object doInHibernate(
    				Session session) throws HibernateException, SQLException {
    			
    			MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
    			
           	    //Aggregation
    			MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
    			
    			Map<String,List> resultParamMap = new HashMap<String, List>();

    			StringBuffer sb = new StringBuffer();
      		    //Find sum total hours
                sb.append(" select rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0)) ");

                generateTimeIncrementQry(measureUnitForAggregation, sb);

                sb.append(" from staffing_hours_data_item_value rptv ");

                // This always-true condition lets every later predicate start with "and",
                // including the optional ones added by generateInClause.
                sb.append(" where 1 = 1 ");

                generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap,DimensionsEnum.ENTITY,sb, resultParamMap);

                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");

                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap,DimensionsEnum.PAY_TYPE,sb, resultParamMap);

                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");

                //apply time selection
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod "); 
                
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
                
    			generateTimeIncrementQry(measureUnitForAggregation, sb);

    			SQLQuery query = session.createSQLQuery(sb.toString());

    			if(!resultParamMap.isEmpty())
    			{
    				for (String param : resultParamMap.keySet())
    				{
    					query.setParameterList(param, resultParamMap.get(param));
    				}
    			}

    			setTimeDataSetparameter(timeSelection, query);
    			
    			query.setLong("timeIncrement", measureUnit.getId());
    			query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

    			// Execute the query
    			List<Object[]> qryList = query.list();

    			for (Object[] objArray : qryList)
    			{
    				List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

    				PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
    				Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
    	            DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class); 
    	            JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class); 
    	            PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class); 
    	            DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
    	            AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[5], 8);
    				
    	            AbsoluteTimeSelection periodValue = null;
    				if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR 
    							&& measureUnitForAggregation != MeasureUnit.YEAR
    							&& measureUnitForAggregation != MeasureUnit.QUARTER
    							&& measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER)
    				{
    					periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
    				}
    				else
    				{
    					periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
    				}

    				//Entity dimension index 0
    				dimensionInterfaces.add(entity);
    				//Department dimension index 1
    				dimensionInterfaces.add(departmentCode);
    				//Job dimension index 2
    				dimensionInterfaces.add(jobCode);
    				//Pay Type dimension index 3
    				dimensionInterfaces.add(payType);
    				//Budget dimension index 4
    				dimensionInterfaces.add(persistentBudget);
    				//Aggregate Period dimension index 5
    				dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
    				//Time period dimension index 6
    				dimensionInterfaces.add(periodValue);

    				//AggregateStaffingHoursDataItem
    				AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentCode, jobCode, payType, totalHours);

    				aggregateMap.put(dimensionInterfaces, item);
    			}
    			return aggregateMap;

    		}
    	}

    );
    }



	private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupDepartmentGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateStaffingHoursDataItem>();
		// timeSelection is read by position: [0] is the requested AbsoluteTimeSelection, whose
		// increment picks which stored rows are read; [1] is the FinancialSet whose object id
		// names the PersistentBudget; [2] is the AbsoluteTimeSelection whose increment sets the
		// reporting grain. The result map is keyed by a list of seven dimensions, built in a fixed
		// order.
		return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(

				new HibernateCallback() {
					public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement() ;
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
						Map<String,List> resultParamMap = new HashMap<>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0)) ");
						// This appends the time column to the select list. The non-year branch
						// below reads it as objArray[6], so the text it produces here must match
						// the call after group by.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						// generateInClause appends the condition and its parameter only when
						// dimMap has values for that dimension. With no values, entity groups are
						// not filtered at all.
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap, DimensionsEnum.ENTITY,sb,resultParamMap);

						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT,sb,resultParamMap);

						// job codes are taken from the ids stored in objectid_holder
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");

						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb,resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

						// Only pay types whose pay type type code is in the enum's code list are
						// kept, so the same data can be split by kind of hour.
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");

						// The time expression must be appended to the group by as well, or the
						// database rejects the non-aggregated select column. Both calls use the
						// same unit so the two clauses stay identical.
						generateTimeIncrementQry(measureUnitForAggregation, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						// Only the dimension lists collected above are bound. The other named
						// parameters are bound by name below.
						if(!resultParamMap.isEmpty()){
							for(String param : resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}

						}

						setTimeDataSetparameter(timeSelection,query);
						// Rows are filtered by the increment of the requested selection [0], not
						// by the aggregation unit [2]. Stored rows are at the finer grain and are
						// summed up to the coarser one.
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();
						// Numeric columns from this native query are cast to BigDecimal, so each
						// id and the sum must come back in that type. session.load may return an
						// uninitialised proxy, so a missing row only fails when the proxy is first
						// used.
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup =  GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
							PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
							DataType dataType = (DataType) session.load(DataType.class,((BigDecimal)objArray[4]).longValue());
							AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[5]), 8);
							AbsoluteTimeSelection periodValue = null;
							// year and quarter aggregations are reported against the requested period itself
							if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
							} else {
								// Finer grains build a one-point selection from the row's time
								// column, using the requested increment.
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]);
							}
							// The key order is entity, department, job, pay, budget, aggregation
							// selection, period. Readers of the map depend on this order. Data
							// type is not part of the key, so when two rows have the same key, the
							// later row replaces the earlier one.
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);							
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payType, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}
						// aggregateMap is created outside the callback and filled inside it. A
						// query with no rows returns an empty map, not null.
						return aggregateMap;

					}
				}

				);
	}
	
	/**
	 * Same as the entity and department group query, except that pay types are rolled up to their
	 * root pay type group. The pay type position in the key then holds a PayTypeCodeGroup.
	 */
	private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupDepartmentGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(

				new HibernateCallback() {
					public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
						Map<String,List> resultParamMap = new HashMap<>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, sum(nvl(total_hours,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						// Pay types missing from temp_pay_type_group_codes drop out because of
						// this inner join.
						sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap, DimensionsEnum.ENTITY,sb,resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT,sb,resultParamMap);
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
						// When pay type values are given, they are matched against pay type group
						// roots, not single pay types.
						generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb,resultParamMap);
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						
						// This variant also keeps only pay types flagged accumulate_hours = 1. The
						// per-pay-type variants have no such limit.
						sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id ,rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
						// This must stay in step with the time column appended after the select
						// list.
						generateTimeIncrementQry(measureUnitForAggregation, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param : resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}

						}
						setTimeDataSetparameter(timeSelection,query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup =  GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
							DataType dataType = (DataType) session.load(DataType.class,((BigDecimal)objArray[4]).longValue());
							AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[5]), 8);
							AbsoluteTimeSelection periodValue = null;
							if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
							} else {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]);
							}
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							// The fourth key element is the pay type group, keeping the
							// seven-element key order.
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payTypeCodeGroup, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;

					}
				}

				);
	}
	
	/**
	 * Same as the entity and department group query, except that job codes are rolled up through
	 * temp_job_code_group_codes. Job codes can therefore be filtered by group ids in dimMap, not
	 * through objectid_holder.
	 */
	private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupDepartmentGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(

				new HibernateCallback() {
					public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement() ;
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
						Map<String,List> resultParamMap = new HashMap<>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						// Job codes missing from temp_job_code_group_codes drop out because of
						// this inner join.
						sb.append(" and rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap, DimensionsEnum.ENTITY,sb,resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT,sb,resultParamMap);
						// Job code group filtering is optional here and is applied only when
						// dimMap holds JOB_CODE values.
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap, DimensionsEnum.JOB_CODE,sb,resultParamMap);						
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb,resultParamMap);
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");

						// This must stay in step with the time column appended after the select
						// list.
						generateTimeIncrementQry(measureUnitForAggregation, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param : resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}

						}

						setTimeDataSetparameter(timeSelection,query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup =  GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
							JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
							PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
							DataType dataType = (DataType) session.load(DataType.class,((BigDecimal)objArray[4]).longValue());
							AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[5]), 8);
							AbsoluteTimeSelection periodValue = null;
							if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
							} else {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]);
							}
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							// The third key element is the job code group, in the same key order
							// as the other variants.
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);							
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payType, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;

					}
				}

				);
	}


	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection,
			final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {

				final MeasureUnit measureUnit =
					((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				final MeasureUnit measureUnitForAggregation = 
					((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				final Map<String, List> resultParamMap = new HashMap<String, List>();

				final StringBuffer sb = new StringBuffer();
				// Column positions are fixed: the row loop reads entity group, department, job and
				// pay type at indexes 0-3, data type at 4, summed hours at 5 and the time column
				// from generateTimeIncrementQry at 6, so any reordering here must be matched in
				// the loop below.
				sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, sum(nvl(total_hours,0)) ");
				// The same time expression is appended to the select list and again after the
				// group by, so both must come from measureUnitForAggregation or the query will not
				// group correctly.
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.job_code_id = jg.job_code_id ");
				sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				// Each generateInClause call adds its filter and its parameter list only for the
				// dimension it is given, so a dimension with no selection is left unfiltered.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap,
						DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
						DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap,
						DimensionsEnum.JOB_CODE, sb, resultParamMap);
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap,
						DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
								
				// Only pay types flagged to accumulate hours are counted, and the next condition
				// narrows them further to the pay type types for the requested kind of hour.
				sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				
				sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
				// This append must stay last, because it continues the group by list built on the
				// line above.
				generateTimeIncrementQry(measureUnitForAggregation, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				// Only parameters that generateInClause actually added to the SQL are bound;
				// binding a name that does not appear in the query would fail.
				if(!resultParamMap.isEmpty()){
					for(final String param : resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				// This binds :dataTypeId, :startPeriod and :endPeriod, which are built into every
				// variant of the query.
				setTimeDataSetparameter(timeSelection, query);

				// The stored rows are filtered on the increment of timeSelection[0], while
				// grouping uses the increment of timeSelection[2]; the two can differ, for example
				// monthly rows summed into a quarter.
				query.setLong("timeIncrement", measureUnit.getId());

				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				// Every numeric column comes back from native SQL as BigDecimal, which is why the
				// loop casts each id to BigDecimal before taking longValue.
				final List<Object[]> qryList = query.list();
				
				for(final Object[] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					// The budget id comes from timeSelection[1] and does not change between rows,
					// so the same budget is loaded for every row of the result.
					final PersistentBudget persistentBudget = 
						(PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					final EntityCodeGroup entityGroup = 
						(EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
					final DepartmentCodeGroup departmentGroup =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
					final JobCodeGroup jobCodeGroup =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
					final PayTypeCodeGroup payTypeCodeGroup =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
					final DataType dataType =
						(DataType)session.load(DataType.class,  ((BigDecimal)objArray[4]).longValue());
					final AbstractQuantity totalHours =
						StatisticQuantity.create((BigDecimal)objArray[5], 8);
					
					// Index 6 is read only in the finer-grained branch, so a year or quarter
					// grouping never relies on the time column's type.
					final AbsoluteTimeSelection periodValue;
					
					// Year and quarter aggregations keep the requested period; finer ones use the row's period.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
							|| measureUnitForAggregation == MeasureUnit.YEAR
							|| measureUnitForAggregation == MeasureUnit.QUARTER
							|| measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					} else{
						periodValue = new AbsoluteTimeSelection(
								measureUnit, (Date)objArray[6], (Date)objArray[6]);
					}
					
					// The key order is entity, department, job, pay type, budget, aggregation
					// selection, then period. Callers look values up with lists built in this same
					// order, because list equality depends on position.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
					
					final AggregateStaffingHoursDataItem item =
						new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalHours);
					// Rows that produce an equal key replace an earlier entry. In this query the
					// data type is part of the grouping but not of the key, so two data types with
					// the same other dimensions keep only the last row read.
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {

				final MeasureUnit measureUnit =
					((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				final MeasureUnit measureUnitForAggregation = 
					((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				final Map<String, List> resultParamMap = new HashMap<String, List>();

				final StringBuffer sb = new StringBuffer();
				// In this variant department and job stay at code level and only pay type is
				// grouped, yet the result keeps the same positions 0-6 as the group-level query.
				sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, sum(nvl(total_hours,0)) ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				sb.append(" from staffing_hours_data_item_value rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap,
						DimensionsEnum.ENTITY, sb, resultParamMap);
				// Department and job codes are limited through objectid_holder rows of the
				// matching row_type, not through bound parameters. The ids are enum values, so
				// concatenating them into the SQL adds no user input.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap,
						DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				
				// Unlike the group-level query, this one has no accumulate_hours condition, so it
				// counts every pay type of the requested type of hour.
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				
				sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if(!resultParamMap.isEmpty()){
					for(final String param : resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				setTimeDataSetparameter(timeSelection, query);

				query.setLong("timeIncrement", measureUnit.getId());

				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				final List<Object[]> qryList = query.list();
				
				for(final Object[] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					final PersistentBudget persistentBudget = 
						(PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					final EntityCodeGroup entityGroup = 
						(EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
					// Index 1 holds a raw department id here, not a group id, so it is loaded as a
					// DepartmentCode.
					final DepartmentCode departmentCode =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
					final JobCode jobCode =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
					final PayTypeCodeGroup payTypeCodeGroup =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
					final DataType dataType =
						(DataType)session.load(DataType.class,  ((BigDecimal)objArray[4]).longValue());
					final AbstractQuantity totalHours =
						StatisticQuantity.create((BigDecimal)objArray[5], 8);
					
					final AbsoluteTimeSelection periodValue;
					
					// Year and quarter aggregations keep the requested period; finer ones use the row's period.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
							|| measureUnitForAggregation == MeasureUnit.YEAR
							|| measureUnitForAggregation == MeasureUnit.QUARTER
							|| measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					} else{
						periodValue = new AbsoluteTimeSelection(
								measureUnit, (Date)objArray[6], (Date)objArray[6]);
					}

					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
					
					final AggregateStaffingHoursDataItem item =
						new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCode, payTypeCodeGroup, totalHours);
					// The same overwrite rule applies here: rows that differ only by data type
					// share one key, and the last row read is the one kept.
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, 
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {

				final MeasureUnit measureUnit =
					((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				final MeasureUnit measureUnitForAggregation = 
					((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				final Map<String, List> resultParamMap = new HashMap<String, List>();

				final StringBuffer sb = new StringBuffer();
				// In this variant the job code is grouped, while department and pay type stay at
				// code level. Index 3 therefore holds a raw pay type id.
				sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, sum(nvl(total_hours,0)) ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.job_code_id = gv.job_code_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap,
						DimensionsEnum.ENTITY, sb, resultParamMap);
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap,
						DimensionsEnum.JOB_CODE, sb, resultParamMap);
				// Pay type filtering here binds :payTypeIds against individual pay type ids, not
				// group roots, which matches the ungrouped pay type column.
				generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap,
						DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by eg.root_Group_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if(!resultParamMap.isEmpty()){
					for(final String param : resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				setTimeDataSetparameter(timeSelection, query);

				query.setLong("timeIncrement", measureUnit.getId());

				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				final List<Object[]> qryList = query.list();
				
				for(final Object[] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					final PersistentBudget persistentBudget = 
						(PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					final EntityCodeGroup entityGroup = 
						(EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
					final DepartmentCode departmentCode =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
					final JobCodeGroup jobCodeGroup =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
					// The pay type is loaded as a single PayType, not a group, because the query
					// groups on rptv.pay_type_id directly.
					final PayType payType =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
					final DataType dataType =
						(DataType)session.load(DataType.class,  ((BigDecimal)objArray[4]).longValue());
					final AbstractQuantity totalHours =
						StatisticQuantity.create((BigDecimal)objArray[5], 8);
					
					final AbsoluteTimeSelection periodValue;
					
					// Year and quarter aggregations keep the requested period; finer ones use the row's period.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
							|| measureUnitForAggregation == MeasureUnit.YEAR
							|| measureUnitForAggregation == MeasureUnit.QUARTER
							|| measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					} else{
						periodValue = new AbsoluteTimeSelection(
								measureUnit, (Date)objArray[6], (Date)objArray[6]);
					}

					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
					
					final AggregateStaffingHoursDataItem item =
						new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCodeGroup, payType, totalHours);
					// The key again omits the data type, so rows that differ only in data type
					// collapse to the last one read.
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

	/**
	 * Sums staffing hours per entity group, department, job code group and pay type group. The
	 * timeSelection array holds the base AbsoluteTimeSelection at [0], the FinancialSet at [1] and
	 * the aggregation AbsoluteTimeSelection at [2]. The result is keyed by a dimension list whose
	 * order must match what callers look up.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
		
		// Filled inside the callback and returned through the template, so a fresh map is built
		// per call.
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
	
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
	
				 // Index 0 gives the increment stored in the data (bound to :timeIncrement). Index
				 // 2 gives the increment used to roll rows up.
				 MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				 MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				 final Map<String, List> resultParamMap = new HashMap<String, List>();
							
				 final StringBuffer sb = new StringBuffer();
				 // Numeric columns come back from this native query as BigDecimal, which the row
				 // loop below casts on. Column order here fixes the objArray indexes 0 to 5.
				 sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, sum(nvl(total_hours,0)) ");
				 // Adds the period column for the aggregation unit, if any, as objArray[6]. The
				 // same call after the group by must produce a matching expression, or the query
				 // fails.
				 generateTimeIncrementQry(measureUnitForAggregation, sb);
				 sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
				 sb.append(" where rptv.job_code_id = jg.job_code_id ");
				 sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				 sb.append(" and rptv.entity_id = eg.entity_id ");
				 // Appends the filter only when the entity dimension supplies values, and records
				 // the list under its parameter name in resultParamMap for binding below.
				 generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);				 
				 // The objectid_holder rows must already be written for this row type, which the
				 // public entry point does before any query runs.
				 sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				 generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				 generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				 sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				 sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				 sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				 // Only pay types flagged to accumulate hours count here, on top of the pay type
				 // type codes taken from typeOfHourEnum.
				 sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				 sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				 sb.append(" group by eg.root_Group_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
				 // Must mirror the select-list call above so the period column is part of the
				 // grouping.
				 generateTimeIncrementQry(measureUnitForAggregation, sb);
				 
				 SQLQuery query = session.createSQLQuery(sb.toString());
				 // Every list collected by generateInClause is bound by its own name. A filter
				 // left out of the SQL adds no parameter, so nothing unbound is set.
				 if( ! resultParamMap.isEmpty() ){
						for(String param: resultParamMap.keySet() ){
							query.setParameterList(param, resultParamMap.get(param) );
						}
					}
							
				 // Binds the remaining named parameters used in the SQL, which are set neither
				 // here nor by the in-clause lists.
				 setTimeDataSetparameter(timeSelection, query);	 
				 query.setLong("timeIncrement", measureUnit.getId());
				 query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
					 
				 List<Object[]> qryList = query.list(); 
				 for( Object[] objArray : qryList ){
					 List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
			
					 // The budget comes from the FinancialSet, not from the row, so it is the same
					 // for every row of one call.
					 PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,((PersistentBudget) timeSelection[1]).getObjectId());
					 EntityCodeGroup entityGroup = (EntityCodeGroup) session.load( EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue() );
					 DepartmentCode departmentCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[1]).longValue(), DepartmentCode.class );
					 JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class );	
					 PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class );
					 DataType dataType = (DataType) session.load( DataType.class, ( (BigDecimal)objArray[4]).longValue() );
					 // Hours are wrapped with the second argument 8 passed as is. A null sum
					 // cannot occur because the SQL applies nvl before summing.
					 AbstractQuantity totalHours =  StatisticQuantity.create( (BigDecimal)objArray[5], 8);
					 AbsoluteTimeSelection periodValue = null;
					 // For year and quarter roll-ups the whole base selection is the period, so
					 // objArray[6] is not read. Any other unit builds a single-point selection
					 // from the row's date.
					 if( measureUnitForAggregation ==  MeasureUnit.FISCAL_YEAR || measureUnitForAggregation ==  MeasureUnit.YEAR || measureUnitForAggregation ==  MeasureUnit.QUARTER ||
							measureUnitForAggregation ==  MeasureUnit.FISCAL_QUARTER){
						 periodValue = (AbsoluteTimeSelection) timeSelection[0];
					 } else{
						 periodValue = new AbsoluteTimeSelection(measureUnit,(Date) objArray[6], (Date)objArray[6] );
					 }
					 
					 // The key order is entity, department, job, pay, budget, aggregation
					 // selection, period. Lookups depend on this order and on list equality, so
					 // rows with equal dimensions overwrite each other.
					 dimensionInterfaces.add(entityGroup);
					 dimensionInterfaces.add(departmentCode);
					 dimensionInterfaces.add(jobCodeGroup);
					 dimensionInterfaces.add(payTypeCodeGroup);
					 dimensionInterfaces.add(persistentBudget);
					 dimensionInterfaces.add( (AbsoluteTimeSelection) timeSelection[2]);
					 dimensionInterfaces.add(periodValue);
					  
					 AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCodeGroup,payTypeCodeGroup, totalHours);			
					 aggregateMap.put(dimensionInterfaces, item);				 
				}		
				return aggregateMap;
			}
		});
	}
	
	
	/**
	 * Same flow as the group variant, but only the entity is rolled up to its group. Department,
	 * job code and pay type stay individual codes, and job codes are filtered through
	 * objectid_holder instead of a bound list.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
	
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
	
				 MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				 MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				 final Map<String, List> resultParamMap = new HashMap<String, List>();
							
				 final StringBuffer sb = new StringBuffer();
				 sb.append(" select eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0)) ");
				 generateTimeIncrementQry(measureUnitForAggregation, sb);
				 sb.append(" from staffing_hours_data_item_value rptv, temp_entity_group_codes eg ");
				 sb.append(" where rptv.entity_id = eg.entity_id ");
				 generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);				 
				 sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				 sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
				 // Individual pay type ids are bound here, unlike the group variant, which matches
				 // on root group ids.
				 generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				 sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				 sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				 sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				 sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				 sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
				 generateTimeIncrementQry(measureUnitForAggregation, sb);
				 
				 SQLQuery query = session.createSQLQuery(sb.toString());
				 if( ! resultParamMap.isEmpty() ){
						for(String param: resultParamMap.keySet() ){
							query.setParameterList(param, resultParamMap.get(param) );
						}
					}
							
				 setTimeDataSetparameter(timeSelection, query);	 
				 query.setLong("timeIncrement", measureUnit.getId());
				 query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
					 
				 List<Object[]> qryList = query.list(); 
				 for( Object[] objArray : qryList ){
					 List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
			
					 PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,((PersistentBudget) timeSelection[1]).getObjectId());
					 EntityCodeGroup entityGroup = (EntityCodeGroup) session.load( EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue() );
					 DepartmentCode departmentCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[1]).longValue(), DepartmentCode.class );
					 JobCode jobCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), JobCode.class );	
					 PayType payType =  GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), PayType.class );
					 DataType dataType = (DataType) session.load( DataType.class, ( (BigDecimal)objArray[4]).longValue() );
					 AbstractQuantity totalHours =  StatisticQuantity.create( (BigDecimal)objArray[5], 8);
					 AbsoluteTimeSelection periodValue = null;
					 if( measureUnitForAggregation ==  MeasureUnit.FISCAL_YEAR || measureUnitForAggregation ==  MeasureUnit.YEAR || measureUnitForAggregation ==  MeasureUnit.QUARTER ||
							measureUnitForAggregation ==  MeasureUnit.FISCAL_QUARTER){
						 periodValue = (AbsoluteTimeSelection) timeSelection[0];
					 } else{
						 periodValue = new AbsoluteTimeSelection(measureUnit,(Date) objArray[6], (Date)objArray[6] );
					 }
					 
					 dimensionInterfaces.add(entityGroup);
					 dimensionInterfaces.add(departmentCode);
					 dimensionInterfaces.add(jobCode);
					 dimensionInterfaces.add(payType);
					 dimensionInterfaces.add(persistentBudget);
					 dimensionInterfaces.add( (AbsoluteTimeSelection) timeSelection[2]);
					 dimensionInterfaces.add(periodValue);
					  
					 AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCode,payType, totalHours);			
					 aggregateMap.put(dimensionInterfaces, item);				 
				}		
				return aggregateMap;
			}
		});
	}
	
	/**
	 * Convenience overload that never assembles thresholds.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffingSalaryAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum){
		return getERSStaffingSalaryAggregateData(dimMap, timeSelections, typeOfHourEnum, false);
	}
	
	/**
	 * Runs one aggregation per time selection and merges every result into one map. A key produced
	 * by a later selection replaces the value from an earlier one.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffingSalaryAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum, boolean assembleThresholds) {
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		
		// A null hour type means all hour types.
		if(typeOfHourEnum == null){
			typeOfHourEnum = TypeOfHourEnum.ALL;
		}
		
		// Each of the four dimension lists must be present and non-empty. Only the first element
		// decides whether that dimension is handled as a group.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isJobGroup = dimMap.get(DimensionsEnum.JOB_CODE).get(0).isGroup();
		boolean isPayGroup = dimMap.get(DimensionsEnum.PAY_TYPE).get(0).isGroup();
		
		// Temp group tables and objectid_holder rows must be written before the loop, because
		// every query below reads them.
		setStaffingTempTable();
		setObjectIdHolder(dimMap);
		
		
		for (Object[] timeSelection : timeSelections) {
			// Log line only. It reports the base and aggregation increments for this selection.
			LOG.info(" ## Get Staffing Aggregation Data by [ "+MeasureUnit.getById(((AbsoluteTimeSelection)timeSelection[0]).getIncrement().getId())+" ] by [ "+MeasureUnit.getById(((AbsoluteTimeSelection)timeSelection[2]).getIncrement().getId()) +" ]" );
			// One branch for each group and non-group combination of the four dimensions, 16 in
			// all. Each branch picks the query whose joins match that combination.
			if (  (!isEntityGroup) && (isDepartmentGroup) && (!isJobGroup) && (!isPayGroup) ) {
				aMap = getERSStaffExpenseAggDataByDepartmentGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByDepartmentGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (isDepartmentGroup) && (!isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByDepartmentGroupPayGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByNoGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByPayGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByPayGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (isEntityGroup) && (isDepartmentGroup) && (!isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupDepartmentGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (isEntityGroup) && (isDepartmentGroup) && (!isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}
			else if( (isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroup( dimMap, timeSelection, typeOfHourEnum);
			}
			else if( (isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}
			else if( (isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupPayGroup( dimMap, timeSelection, typeOfHourEnum);
			}
			else if( (isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupPayGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}
			
			// If no branch matched, aMap still holds the previous selection's result, or the
			// initial empty map on the first pass.
			LOG.info(" ## Staffing Aggregation Data Size = "+aMap.size() );
					
			Iterator iterator = aMap.keySet().iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				Object value = aMap.get(key);
				if (assembleThresholds) {
					// Thresholds are attached only to items whose pay type is a group and is the
					// same instance as the budget process's pay type hierarchy. The check uses
					// reference equality, not equals.
					if (aMap.get(key).getPayType().isGroup() && 
							aMap.get(key).getPayType() == ((BudgetProcess) dimMap.get(DimensionsEnum.BUDGET_PROCESS).get(0)).getPayTypeHierarchy()) {
						// The measure unit always comes from the first time selection's
						// aggregation increment, whichever selection is being processed.
						addStaffingThreshold((List<DimensionInterface>)key, (AggregateStaffingSalaryDataItem) value, MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[2]).getIncrement().getId()) );
						// Key positions 3, 0, 1 and 2 are passed as the data set and the three
						// leading dimensions, so this depends on the key order built by the
						// selected query.
						getSalaryDataItemDAO().lookupThresholdBaselineDataByDataSet((FinancialSet) ((List<DimensionInterface>)key).get(3),
								((List<DimensionInterface>)key).get(0), 
								((List<DimensionInterface>)key).get(1), 
								((List<DimensionInterface>)key).get(2), 
								ThresholdMeasureEnum.BUD_SALARIES_TOTAL, 
								MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[2]).getIncrement().getId()));
					}
				}
				
				// Added whether or not a threshold was attached.
				returnedMap.put((List<DimensionInterface>)key, (AggregateStaffingSalaryDataItem) value);
			}
		}
		
		return returnedMap;
	}


    /**
     * @param dimMap       key = dimension nameEnum, value = list of valid dimensionInterface objects.
     * @param timeSelection an array holding the period time selection, the financial set and the aggregation time selection
     * @param typeOfHourEnum type of hour whose pay type type codes filter the data
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByDepartmentGroup(final Map<DimensionsEnum,
        List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

        // Filled inside the callback and returned from it. When two rows give equal key lists, the
        // later row replaces the earlier one.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
            new HibernateCallback() {
                @Override
                public Object doInHibernate(Session session) throws HibernateException, SQLException {

                    // Index 0 is the period selection. Its increment sets the stored
                    // time_increment to read and, outside year and quarter aggregation, the unit
                    // of each row's period.
                    MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                    // Index 2 is the aggregation selection. Its increment decides both the time
                    // column added to the query and how each row's period is built.
                    MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                    // Filled by generateInClause. It gets a parameter list only for the dimensions
                    // it handles, so only those placeholders need binding below.
                    Map<String, List> resultParamMap = new HashMap<String, List>();
                    StringBuffer sb = new StringBuffer();

                    // The column order here fixes the objArray indexes read below: 0 entity, 1
                    // department group, 2 job code, 3 pay type, 4 data type, 5 salary sum. Index 6
                    // is the time column, when one is added. Null salaries count as 0 in the sum.
                    sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                    // Placed straight after the select list so any time column it adds lands at
                    // index 6.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);
                    sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv ");
                    sb.append(" where rptv.department_Id = gv.department_Id ");
                    generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                    generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                    // Job codes are filtered through objectid_holder rows of the JOB_CODE row
                    // type, which must be staged beforehand. With no such rows the query returns
                    // nothing.
                    sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
                    generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                    // dataTypeId, startPeriod and endPeriod are not bound in this method, so
                    // setTimeDataSetparameter must bind them or the query cannot run.
                    sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                    sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                    sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                    // Keeps only pay types whose pay type type code is among those of the
                    // requested type of hour.
                    sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                    sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
                    // Appended again after the group by, so grouping uses the same time expression
                    // as the select list.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);

                    SQLQuery query = session.createSQLQuery(sb.toString());

                    // Binds only the lists generateInClause collected. The remaining named
                    // parameters are set below.
                    if (!resultParamMap.isEmpty()) {
                        for (String param : resultParamMap.keySet()) {
                            query.setParameterList(param, resultParamMap.get(param));
                        }
                    }

                    setTimeDataSetparameter(timeSelection, query);
                    // Binds the period selection's increment, not the aggregation's. Stored rows
                    // are read at the period granularity.
                    query.setLong("timeIncrement", measureUnit.getId());
                    query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                    List<Object[]> qryList = query.list();

                    for (Object[] objArray : qryList) {
                        List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                        // Every row gets the same budget from the financial set at index 1.
                        // session.load may return a proxy without reading the row yet.
                        PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((PersistentBudget) timeSelection[1]).getObjectId());
                        // Native numeric columns arrive as BigDecimal and are narrowed to long
                        // ids.
                        Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                        DepartmentCodeGroup departmentGroup =
                            GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
                        JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
                        PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), PayType.class);
                        DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());

                        // The sum goes through double before becoming a money quantity with scale
                        // 2.
                        AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(),2);

                        AbsoluteTimeSelection periodValue = null;
                        // year and quarter aggregations keep the selected period; others use the row's period date
                        if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                            measureUnitForAggregation == MeasureUnit.QUARTER ||
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {

                            periodValue = (AbsoluteTimeSelection) timeSelection[0];
                        } else {
                            // Builds a single-point selection whose start and end are both the
                            // row's time column.
                            periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                        }

                        // The key order is entity, department group, job, pay, budget, aggregation
                        // selection, period. Callers that look entries up must build lists in this
                        // same order.
                        dimensionInterfaces.add(entity);
                        dimensionInterfaces.add(departmentGroup);
                        dimensionInterfaces.add(jobCode);
                        dimensionInterfaces.add(payType);
                        dimensionInterfaces.add(persistentBudget);
                        dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                        dimensionInterfaces.add(periodValue);

                        AggregateStaffingSalaryDataItem item =
                            new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCode, payType, totalSalary);
                        aggregateMap.put(dimensionInterfaces, item);
                    }

                    return aggregateMap;
                }
            });
    }

    /**
     * Same as the department group query, except pay types are rolled up to their root pay type
     * group through temp_pay_type_group_codes. Results are keyed by that group.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByDepartmentGroupPayGroup(final Map<DimensionsEnum,
        List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
            new HibernateCallback() {
                @Override
                public Object doInHibernate(Session session) throws HibernateException, SQLException {

                    MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                    MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                    Map<String, List> resultParamMap = new HashMap<String, List>();
                    StringBuffer sb = new StringBuffer();

                    // Index 3 now holds the root pay type group id instead of a pay type id. The
                    // other indexes keep the same meaning as in the first query.
                    sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                    // Placed straight after the select list so any time column it adds lands at
                    // index 6.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);
                    sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv ");
                    sb.append(" where rptv.department_Id = gv.department_Id ");
                    // A pay type with no row in temp_pay_type_group_codes drops out of the result.
                    sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
                    generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                    generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                    sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
                    // With pay groups, the PAY_TYPE dimension filters on root group ids, not pay
                    // type ids.
                    generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                    sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                    sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                    sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                    sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                    sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
                    // Appended again after the group by, so grouping uses the same time expression
                    // as the select list.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);

                    SQLQuery query = session.createSQLQuery(sb.toString());

                    if (!resultParamMap.isEmpty()) {
                        for (String param : resultParamMap.keySet()) {
                            query.setParameterList(param, resultParamMap.get(param));
                        }
                    }

                    setTimeDataSetparameter(timeSelection, query);
                    // Binds the period selection's increment, not the aggregation's.
                    query.setLong("timeIncrement", measureUnit.getId());
                    query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                    List<Object[]> qryList = query.list();

                    for (Object[] objArray : qryList) {
                        List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                        PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((PersistentBudget) timeSelection[1]).getObjectId());
                        Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                        DepartmentCodeGroup departmentGroup =
                            GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
                        JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
                        // Loaded as a group because index 3 carries pv.root_Group_Id.
                        PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), PayTypeCodeGroup.class);
                        DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());

                        // The sum goes through double before becoming a money quantity with scale
                        // 2.
                        AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(),2);

                        AbsoluteTimeSelection periodValue = null;
                        // year and quarter aggregations keep the selected period; others use the row's period date
                        if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                            measureUnitForAggregation == MeasureUnit.QUARTER ||
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {

                            periodValue = (AbsoluteTimeSelection) timeSelection[0];
                        } else {
                            periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                        }

                        // Same key order as the first query, with the pay type group in the pay
                        // slot.
                        dimensionInterfaces.add(entity);
                        dimensionInterfaces.add(departmentGroup);
                        dimensionInterfaces.add(jobCode);
                        dimensionInterfaces.add(payTypeCodeGroup);
                        dimensionInterfaces.add(persistentBudget);
                        dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                        dimensionInterfaces.add(periodValue);

                        AggregateStaffingSalaryDataItem item =
                          new AggregateStaffingSalaryDataItem(persistentBudget, entity,
                            departmentGroup, jobCode, payTypeCodeGroup, totalSalary);
                        aggregateMap.put(dimensionInterfaces, item);
                    }

                    return aggregateMap;
                }
            });
    }

    /**
     * Same as the department group query, except job codes are rolled up to their root job code
     * group through temp_job_code_group_codes. Job codes are filtered by the JOB_CODE dimension,
     * not objectid_holder.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByDepartmentGroupJobGroup(final Map<DimensionsEnum,
        List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
            new HibernateCallback() {
                @Override
                public Object doInHibernate(Session session) throws HibernateException, SQLException {

                    MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                    MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                    Map<String, List> resultParamMap = new HashMap<String, List>();
                    StringBuffer sb = new StringBuffer();

                    // Index 2 now holds the root job code group id. Index 3 is again an individual
                    // pay type id.
                    sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_salary,0))  ");
                    // Placed straight after the select list so any time column it adds lands at
                    // index 6.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);
                    sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg ");
                    sb.append(" where rptv.department_Id = gv.department_Id ");
                    // A job code with no row in temp_job_code_group_codes drops out of the result.
                    sb.append(" and rptv.job_code_id = jg.job_code_id ");
                    generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                    generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                    // With job groups, the JOB_CODE dimension filters on root group ids.
                    generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                    generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                    sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                    sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                    sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                    sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                    sb.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
                    // Appended again after the group by, so grouping uses the same time expression
                    // as the select list.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);

                    SQLQuery query = session.createSQLQuery(sb.toString());

                    if (!resultParamMap.isEmpty()) {
                        for (String param : resultParamMap.keySet()) {
                            query.setParameterList(param, resultParamMap.get(param));
                        }
                    }

                    setTimeDataSetparameter(timeSelection, query);
                    // Binds the period selection's increment, not the aggregation's.
                    query.setLong("timeIncrement", measureUnit.getId());
                    query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                    List<Object[]> qryList = query.list();

                    for (Object[] objArray : qryList) {
                        List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                        PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((PersistentBudget) timeSelection[1]).getObjectId());
                        Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                        DepartmentCodeGroup departmentGroup =
                            GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
                        // Loaded as a group because index 2 carries jg.root_Group_Id.
                        JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), JobCodeGroup.class);
                        PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), PayType.class);
                        DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());

                        // The sum goes through double before becoming a money quantity with scale
                        // 2.
                        AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(),2);

                        AbsoluteTimeSelection periodValue = null;
                        // year and quarter aggregations keep the selected period; others use the row's period date
                        if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                            measureUnitForAggregation == MeasureUnit.QUARTER ||
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {

                            periodValue = (AbsoluteTimeSelection) timeSelection[0];
                        } else {
                            periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                        }

                        // Same key order as the first query, with the job code group in the job
                        // slot.
                        dimensionInterfaces.add(entity);
                        dimensionInterfaces.add(departmentGroup);
                        dimensionInterfaces.add(jobCodeGroup);
                        dimensionInterfaces.add(payType);
                        dimensionInterfaces.add(persistentBudget);
                        dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                        dimensionInterfaces.add(periodValue);

                        AggregateStaffingSalaryDataItem item =
                          new AggregateStaffingSalaryDataItem(persistentBudget, entity,
                            departmentGroup, jobCodeGroup, payType, totalSalary);
                        aggregateMap.put(dimensionInterfaces, item);
                    }
                    return aggregateMap;
                }
            });
    }


    /**
     * Sums staff salary per entity, department group, job code group and pay type group, plus data
     * type and, for finer units, the period. timeSelection must hold an AbsoluteTimeSelection at
     * index 0 (the stored increment and range), a FinancialSet at index 1 (the budget) and an
     * AbsoluteTimeSelection at index 2 (the aggregation unit); other types fail with a
     * ClassCastException.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
            final TypeOfHourEnum typeOfHourEnum) {

        // Result map keyed by a seven-element dimension list. Rows whose key lists are equal
        // overwrite one another, so the last row read wins.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
                new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        // Index 0 gives the increment actually stored on the rows. It is bound to
                        // :timeIncrement and used for per-period selections.
                        MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

                        // Index 2 gives the unit to aggregate to. It decides the extra time column
                        // and how each row's period is built.
                        MeasureUnit measureUnitForAggregation =
                                ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                        // Collects the parameter lists that generateInClause adds, keyed by the
                        // names used in the clause text, so they can be bound after the SQL is
                        // built.
                        Map<String, List> resultParamMap = new HashMap<String, List>();

                        StringBuffer sb = new StringBuffer();
                        sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, "
                                + "pg.root_Group_Id as pay_group, rptv.data_type_id, sum(nvl(total_salary,0)) ");

                        // Called here, straight after the sum column, and again after the group by
                        // with the same unit. Whatever it appends must fit both places; the loop
                        // reads a seventh column as a Date only for units other than year or
                        // quarter.
                        generateTimeIncrementQry(measureUnitForAggregation, sb);
                        sb.append(" from staff_expense_data_item_value rptv,  "
                                + "temp_department_group_codes gv , temp_job_code_group_codes jg, "
                                + "temp_pay_type_group_codes pg ");
                        sb.append(" where rptv.job_code_id = jg.job_code_id ");
                        sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                        sb.append(" and rptv.department_Id = gv.department_Id ");

                        // Each dimension filter goes through generateInClause, so its :name must
                        // match the key it puts in resultParamMap or binding fails.
                        generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
                                resultParamMap);
                        generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
                                DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                        generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE,
                                sb, resultParamMap);
                        generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE,
                                sb, resultParamMap);

                        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                        // Keeps only pay types whose pay type type code is one of the hour type's
                        // codes, bound below as :payTypeEnums.
                        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                        sb.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");

                        generateTimeIncrementQry(measureUnitForAggregation, sb);

                        // createSQLQuery runs native SQL. nvl and the BigDecimal casts below
                        // follow Oracle's native numeric results.
                        SQLQuery query = session.createSQLQuery(sb.toString());

                        // Binds only the IN lists that generateInClause added. A dimension it left
                        // out adds neither clause nor parameter.
                        if (!resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }

                        // Must bind :dataTypeId, :startPeriod and :endPeriod, which the fixed
                        // clauses above use.
                        setTimeDataSetparameter(timeSelection, query);
                        query.setLong("timeIncrement", measureUnit.getId());
                        query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                        // Column order is fixed by the select list: 0 entity, 1 to 3 the three
                        // group ids, 4 data type, 5 summed salary, 6 the optional period date.
                        List<Object[]> qryList = query.list();


                        for (Object[] objArray : qryList) {
                            List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                            // Uses the same budget id on every row. Session.load returns a proxy
                            // without a query, and repeated loads in one session give the same
                            // instance.
                            PersistentBudget persistentBudget =
                                    (PersistentBudget) session.load(PersistentBudget.class,
                                            ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                            Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());

                            DepartmentCodeGroup departmentGroup =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(),
                                            DepartmentCodeGroup.class);
                            JobCodeGroup jobCodeGroup =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
                                            JobCodeGroup.class);
                            PayTypeCodeGroup payTypeCodeGroup =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
                                            PayTypeCodeGroup.class);

                            com.renmevel.common.domain.DataType dataType =
                                    (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());
                            // Money with scale 2. The sum is never null because nvl turns missing
                            // salaries into 0 before summing.
                            AbstractQuantity totalSalary =
                                    MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);

                            AbsoluteTimeSelection periodValue = null;
                            // For year and quarter units every row gets the requested selection
                            // from index 0. Otherwise each row gets a one-period selection at its
                            // own date, so rows for different periods keep separate keys.
                            if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
                                    || measureUnitForAggregation == MeasureUnit.YEAR
                                    || measureUnitForAggregation == MeasureUnit.QUARTER
                                    || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                                periodValue = (AbsoluteTimeSelection) timeSelection[0];
                            } else {
                                periodValue =
                                        new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                            }

                            // The key order is entity, department, job, pay, budget, aggregation
                            // selection, period. Callers that look up this map must build keys in
                            // the same order.
                            dimensionInterfaces.add(entity);
                            dimensionInterfaces.add((DimensionInterface) departmentGroup);
                            dimensionInterfaces.add((DimensionInterface) jobCodeGroup);
                            dimensionInterfaces.add(payTypeCodeGroup);
                            dimensionInterfaces.add(persistentBudget);
                            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                            dimensionInterfaces.add(periodValue);

                            AggregateStaffingSalaryDataItem item =
                                    new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup,
                                            jobCodeGroup, payTypeCodeGroup, totalSalary);
                            // The key list is not changed after this put, so its hash stays valid.
                            aggregateMap.put(dimensionInterfaces, item);
                        }

                        return aggregateMap;
                    }
                });
    }

    /**
     * Like the group variant, but department and job stay at code level and only pay types are
     * rolled up to their root group. Index use in timeSelection is the same.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByPayGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
            final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
                new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                        MeasureUnit measureUnitForAggregation =
                                ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                        Map<String, List> resultParamMap = new HashMap<String, List>();

                        StringBuffer sb = new StringBuffer();
                        // Selects raw department and job code ids. Only the pay type is replaced
                        // by its root group.
                        sb.append(" select rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, "
                                + "rptv.data_type_id, sum(nvl(total_salary,0)) ");

                        generateTimeIncrementQry(measureUnitForAggregation, sb);
                        sb.append(" from staff_expense_data_item_value rptv,  temp_pay_type_group_codes gv ");
                        sb.append(" where rptv.pay_type_id = gv.pay_type_id ");

                        generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
                                resultParamMap);
                        // Department and job filters read from objectid_holder rows tagged with
                        // the dimension id instead of bound lists, so that table must be filled
                        // for this session before the call, or no rows match.
                        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                                + DimensionsEnum.DEPARTMENT.getId() + ") ");
                        sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                                + DimensionsEnum.JOB_CODE.getId() + ") ");

                        generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE,
                                sb, resultParamMap);

                        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                        sb.append(" group by rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");

                        // Second call for the same unit, as in the first method, so the group by
                        // matches the select list.
                        generateTimeIncrementQry(measureUnitForAggregation, sb);

                        SQLQuery query = session.createSQLQuery(sb.toString());

                        if (!resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }

                        // Same time and data type binding as the group variant.
                        setTimeDataSetparameter(timeSelection, query);
                        query.setLong("timeIncrement", measureUnit.getId());
                        query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                        List<Object[]> qryList = query.list();


                        for (Object[] objArray : qryList) {
                            List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                            PersistentBudget persistentBudget =
                                    (PersistentBudget) session.load(PersistentBudget.class,
                                            ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                            Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                            // Column 1 is a department code id and column 2 a job code id here,
                            // not group ids.
                            DepartmentCode departmentCode =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(),
                                            DepartmentCode.class);
                            JobCode jobCode =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
                                            JobCode.class);
                            PayTypeCodeGroup payTypeCodeGroup =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
                                            PayTypeCodeGroup.class);

                            com.renmevel.common.domain.DataType dataType =
                                    (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());
                            AbstractQuantity totalSalary =
                                    MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);

                            // Same period rule: year and quarter units reuse index 0, and other
                            // units build one period per row date.
                            AbsoluteTimeSelection periodValue = null;
                            if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
                                    || measureUnitForAggregation == MeasureUnit.YEAR
                                    || measureUnitForAggregation == MeasureUnit.QUARTER
                                    || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                                periodValue = (AbsoluteTimeSelection) timeSelection[0];
                            } else {
                                periodValue =
                                        new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                            }

                            // Same seven-slot key order, with codes in the department and job
                            // slots.
                            dimensionInterfaces.add(entity);
                            dimensionInterfaces.add((DimensionInterface) departmentCode);
                            dimensionInterfaces.add((DimensionInterface) jobCode);
                            dimensionInterfaces.add(payTypeCodeGroup);
                            dimensionInterfaces.add(persistentBudget);
                            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                            dimensionInterfaces.add(periodValue);

                            AggregateStaffingSalaryDataItem item =
                                    new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode,
                                            jobCode, payTypeCodeGroup, totalSalary);
                            aggregateMap.put(dimensionInterfaces, item);
                        }


                        return aggregateMap;
                    }
                });
    }

    /**
     * Rolls only job codes up to their root group. Department and pay type stay at code level.
     * Department comes from objectid_holder, while entity, job group and pay type come from dimMap
     * lists.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
            final TypeOfHourEnum typeOfHourEnum) {


        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
                new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                        MeasureUnit measureUnitForAggregation =
                                ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                        Map<String, List> resultParamMap = new HashMap<String, List>();

                        StringBuffer sb = new StringBuffer();
                        // Column order: entity, department code, job root group, pay type code,
                        // data type, sum, then the optional period date.
                        sb.append(" select rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,"
                                + "rptv.data_type_id, sum(nvl(total_salary,0))  ");

                        generateTimeIncrementQry(measureUnitForAggregation, sb);
                        sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes gv ");
                        sb.append(" where rptv.job_code_id = gv.job_code_id ");

                        generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
                                resultParamMap);
                        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                                + DimensionsEnum.DEPARTMENT.getId() + ") ");

                        generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE,
                                sb, resultParamMap);

                        // Here the PAY_TYPE list filters raw pay type ids, not root group ids as
                        // in the other two methods.
                        generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
                                resultParamMap);

                        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                        sb.append(" group by rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id ");

                        // Second call so the group by includes the same time column as the select.
                        generateTimeIncrementQry(measureUnitForAggregation, sb);

                        SQLQuery query = session.createSQLQuery(sb.toString());

                        if (!resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }

                        setTimeDataSetparameter(timeSelection, query);
                        query.setLong("timeIncrement", measureUnit.getId());
                        query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                        List<Object[]> qryList = query.list();


                        for (Object[] objArray : qryList) {
                            List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                            PersistentBudget persistentBudget =
                                    (PersistentBudget) session.load(PersistentBudget.class,
                                            ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                            Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                            DepartmentCode departmentCode =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(),
                                            DepartmentCode.class);
                            JobCodeGroup jobCodeGroup =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
                                            JobCodeGroup.class);
                            // Column 3 is a raw pay type id, loaded as PayType.
                            PayType payType =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
                                            PayType.class);

                            com.renmevel.common.domain.DataType dataType =
                                    (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());
                            AbstractQuantity totalSalary =
                                    MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);

                            // Same period rule as the other two methods.
                            AbsoluteTimeSelection periodValue = null;
                            if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
                                    || measureUnitForAggregation == MeasureUnit.YEAR
                                    || measureUnitForAggregation == MeasureUnit.QUARTER
                                    || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                                periodValue = (AbsoluteTimeSelection) timeSelection[0];
                            } else {
                                periodValue =
                                        new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                            }

                            // Key order matches the other methods, with a job group and a pay type
                            // code in slots 2 and 3.
                            dimensionInterfaces.add(entity);
                            dimensionInterfaces.add((DimensionInterface) departmentCode);
                            dimensionInterfaces.add((DimensionInterface) jobCodeGroup);
                            dimensionInterfaces.add((DimensionInterface) payType);
                            dimensionInterfaces.add(persistentBudget);
                            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                            dimensionInterfaces.add(periodValue);

                            AggregateStaffingSalaryDataItem item =
                                    new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode,
                                            jobCodeGroup, payType, totalSalary);
                            aggregateMap.put(dimensionInterfaces, item);
                        }


                        return aggregateMap;
                    }
                });
    }


    /**
     * Sums salary per entity, department, root job code group, root pay type group, data type and
     * time column. Expects timeSelection[0] to be the requested AbsoluteTimeSelection, [1] the
     * FinancialSet and [2] the AbsoluteTimeSelection whose increment sets the aggregation level.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByPayGroupJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
            @SuppressWarnings("unchecked")
            public Object doInHibernate(Session session) throws HibernateException, SQLException{
                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,"
                        +"rptv.data_type_id, sum(nvl(total_salary,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_expense_data_item_value rptv, "
                                +" temp_job_code_group_codes jg, "
                                +" temp_pay_type_group_codes pg ");
                // The joins to the temp group tables map each job code and pay type to its root
                // group. A code with no row in those tables drops out of the result.
                sb.append(" where rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");

                // Generate filter for Entity Instance IN (...) OR  Entity Interface IN )
                generateInClause(" rptv.entity_Id IN (:entityIds) ",
                        dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                // Department ids are not bound as a parameter here. They must already be staged in
                // objectid_holder under the DEPARTMENT row_type before this query runs, or no rows
                // match.
                sb.append(" and rptv.department_id IN ( " +
                        "SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",
                        dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ",
                        dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.entity_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id"
                                +", rptv.data_type_id ");

                generateTimeIncrementQry(measureUnitForAggregation, sb);

                // The generateTimeIncrementQry call before "from" and the one after "group by"
                // take the same unit, so the time column selected and the time column grouped stay
                // in step. Row index 6 below is read as that column.
                SQLQuery query = session.createSQLQuery(sb.toString());
                // Set parameters in DIM Result Param Map
                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        // Only the lists that generateInClause recorded are bound. The
                        // placeholders appended as fixed text are bound one by one below, and
                        // every one of them needs a value before list() runs.
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                // Highest Level Value to get Aggregation Set by
                query.setLong("timeIncrement", measureUnit.getId());

                // Set the PayType Enum Codes that the query will filter by
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // The budget proxy is the same for every row because it comes from
                    // timeSelection[1], not from the result row.
                    PersistentBudget persistentBudget =
                             (PersistentBudget) session.load(PersistentBudget.class,
                                    ((PersistentBudget)timeSelection[1]).getObjectId());
                    // The casts assume the driver returns the numeric columns as BigDecimal. Any
                    // other type throws ClassCastException.
                    Entity entity =
                        (Entity) session.load(Entity.class, ((BigDecimal) objArray[0])
                                .longValue());
                    DepartmentCode departmentCode =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[1])
                                .longValue(), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = 
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[2])
                                .longValue(), JobCodeGroup.class);

                    PayTypeCodeGroup payTypeCodeGroup = 
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[3])
                                .longValue(), PayTypeCodeGroup.class);

                    

                    DataType dataType =
                             (DataType) session.load(DataType.class,
                                    ((BigDecimal)objArray[4]).longValue());

                    // The sum goes through double before the money quantity is built, so very
                    // large totals can lose precision.
                    AbstractQuantity totalSalary = MoneyQuantity.create
                            ((((BigDecimal)objArray[5]).doubleValue()),2);

                    // If aggregated value is a quarter or year set value to
                    // request Time Increment, else build it from the row's period date
                    AbsoluteTimeSelection periodValue = null;
                    // For year and quarter aggregation every row gets the same period value, the
                    // requested selection. The key is then told apart only by the other
                    // dimensions.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
                            measureUnitForAggregation == MeasureUnit.YEAR || 
                            measureUnitForAggregation == MeasureUnit.QUARTER || 
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        // A one-day selection is built from the row's time column, using the
                        // requested increment as its unit.
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],
                                    (Date)objArray[6]);
                    }

                    // The key order is entity, department, job group, pay group, budget,
                    // aggregation selection, period. Lookups must build their key in this same
                    // order because List equality is positional.
                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    AggregateStaffingSalaryDataItem item =
                            new AggregateStaffingSalaryDataItem(
                                persistentBudget, entity, departmentCode, 
                                  jobCodeGroup, payTypeCodeGroup, totalSalary);

                    // A row whose key equals an earlier key replaces that earlier item.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Same as the pay group and job group variant, but grouped by individual job code and pay
     * type. Needs the same three timeSelection slots.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByNoGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
            @SuppressWarnings("unchecked")
            public Object doInHibernate(Session session) throws HibernateException, SQLException{
                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id,"
                         +" rptv.data_type_id, sum(nvl(total_salary,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_expense_data_item_value rptv ");
                // The "1 = 1" lets every following filter start with "and", whether or not
                // generateInClause adds it.
                sb.append(" where 1 = 1 ");
                // Generate filter for Entity Instance IN (...) OR  Entity Interface IN )
                generateInClause(" rptv.entity_Id IN (:entityIds) ",
                        dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( " +
                        "SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
                // Job code ids come from objectid_holder under the JOB_CODE row_type, like the
                // departments, so both sets must be staged beforehand.
                sb.append(" and rptv.job_code_id IN ( " +
                        "SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",
                        dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id"
                                         +", rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                    // Set parameters in DIM Result Param Map
                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                // Highest Level Value to get Aggregation Set by
                query.setLong("timeIncrement", measureUnit.getId());

                // Set the PayType Enum Codes that the query will filter by
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget =
                             (PersistentBudget) session.load(PersistentBudget.class,
                                    ((PersistentBudget)timeSelection[1]).getObjectId());
                    Entity entity =
                        (Entity) session.load(Entity.class, ((BigDecimal) objArray[0])
                                .longValue());
                    DepartmentCode departmentCode =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[1])
                                .longValue(), DepartmentCode.class);
                    JobCode jobCode =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[2])
                                .longValue(), JobCode.class);
                    PayType payType =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[3])
                                .longValue(), PayType.class);

                    

                    DataType dataType =
                             (DataType) session.load(DataType.class,
                                    ((BigDecimal)objArray[4]).longValue());

                    // The double conversion can lose precision on very large sums.
                    AbstractQuantity totalSalary = MoneyQuantity.create
                                ((((BigDecimal)objArray[5]).doubleValue()),2);

                    // If aggregated value is a quarter or year set value to
                    // request Time Increment, else build it from the row's period date
                    AbsoluteTimeSelection periodValue = null;
                    // Year and quarter units give every row the requested selection as its period,
                    // so only the other dimensions separate the keys.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
                            measureUnitForAggregation == MeasureUnit.YEAR || 
                            measureUnitForAggregation == MeasureUnit.QUARTER || 
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],
                                    (Date)objArray[6]);
                    }

                    // The key order is entity, department, job code, pay type, budget, aggregation
                    // selection, period. A reader of the map must build keys in this same order.
                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    AggregateStaffingSalaryDataItem item =
                            new AggregateStaffingSalaryDataItem(
                                persistentBudget, entity, departmentCode, jobCode,
                                                    payType, totalSalary);

                    // An equal key overwrites the earlier item.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Sums salary per root entity group, root department group, job code, pay type, data type and
     * time column. Uses the same timeSelection layout as the other queries.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>
        getERSStaffExpenseAggDataByEntityGroupDepartmentGroup(final Map<DimensionsEnum,
                List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)
                        getHibernateTemplate().execute(new HibernateCallback() {
            @SuppressWarnings("unchecked")
            public Object doInHibernate(Session session) throws HibernateException, SQLException{
                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group,"+
                        " rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_expense_data_item_value rptv, "+
                                " temp_department_group_codes gv, temp_entity_group_codes eg ");
                // An inner join to the group temp tables, so an entity or department with no group
                // row is excluded.
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                // Generate filter for Entity Group IN (...) and Department Group IN (...)
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",
                        dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",
                        dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                // Job code ids must already be staged in objectid_holder under JOB_CODE.
                sb.append(" and rptv.job_code_id IN ( " +
                        "SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",
                        dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id,"+
                        " rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());
                // Set parameters in DIM Result Param Map
                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                // Highest Level Value to get Aggregation Set by
                query.setLong("timeIncrement", measureUnit.getId());
                // Set the PayType Enum Codes that the query will filter by
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget =
                             (PersistentBudget) session.load(PersistentBudget.class,
                                    ((PersistentBudget)timeSelection[1]).getObjectId());
                    // Unlike the department group, the entity group is loaded through the session
                    // as a lazy proxy rather than through GlobalDimensionManager.
                    EntityCodeGroup entityGroup =
                        (EntityCodeGroup) session.load(EntityCodeGroup.class,
                                ((BigDecimal) objArray[0]).longValue());
                    DepartmentCodeGroup departmentGroup =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
                    JobCode jobCode =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
                    PayType payType =
                            GlobalDimensionManager.
                                loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);

                    

                    DataType dataType =
                             (DataType) session.load(DataType.class,
                                    ((BigDecimal)objArray[4]).longValue());

                    AbstractQuantity totalSalary = MoneyQuantity.create
                            ((((BigDecimal)objArray[5]).doubleValue()),2);

                    // If aggregated value is a quarter or year set value to
                    // request Time Increment, else build it from the row's period date
                    AbsoluteTimeSelection periodValue = null;
                    // For year and quarter aggregation the shared requested selection is used as
                    // the period for every row.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
                            measureUnitForAggregation == MeasureUnit.YEAR || 
                            measureUnitForAggregation == MeasureUnit.QUARTER || 
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],
                                    (Date)objArray[6]);
                    }

                    // The key order is entity group, department group, job code, pay type, budget,
                    // aggregation selection, period. Keys built to read this map must follow it.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    AggregateStaffingSalaryDataItem item =
                            new AggregateStaffingSalaryDataItem(
                                persistentBudget, entityGroup, departmentGroup, 
                                  jobCode, payType, totalSalary);

                    // A duplicate key keeps only the last row's item.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }


    /**
     * Get report values as a map of aggregate data items
     *
     * Aggregated staffing data totals for Entity Group, Department Group, Pay Type Group, Job Code
     * It will return a map of AggregateStaffingSalaryDataItem for totals entity group, dept group, paytype group, job code
     *
     * @param dimMap - map with user selected dimensions
     * @param timeSelection - array where
     *                  timeSelection[0] - selected time horizon
     *                  timeSelection[1] - budget
     *                  timeSelection[2] - increment
     *
     * timeIncrement is measureUnit for timeSelection[0]
     * @return aggregate data
     */
    private Map<List<DimensionInterface> , AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        // Created outside the callback so the anonymous class can fill it. If no rows match, the
        // map is returned empty, not null.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem> ();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                // Two different increments are used. The horizon's increment filters stored rows
                // through :timeIncrement. The increment in timeSelection[2] decides how those rows
                // are grouped and what period goes into each key.
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();    //time increment of time horizon in timeSelection
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // Null salaries count as zero in the sum. A group with only null salaries still
                // yields a row with total 0.
                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                // The same call is made again after the GROUP BY. Whatever it adds for the
                // aggregation increment therefore appears in both the select list and the
                // grouping. Any extra column it selects comes after the sum, at index 6.
                generateTimeIncrementQry(measureUnitForAggregation , sb);
                sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap,DimensionsEnum.ENTITY,sb,resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap,DimensionsEnum.DEPARTMENT,sb,resultParamMap);
                // The job code filter is not a bind parameter. It reads the ids stored in
                // objectid_holder under the JOB_CODE row type, so that table must be filled for
                // this query before it runs.
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " +DimensionsEnum.JOB_CODE.getId()+ ") ");
                generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ",dimMap,DimensionsEnum.PAY_TYPE,sb,resultParamMap);
                // :dataTypeId, :startPeriod and :endPeriod are not bound in this method. They must
                // all be set by setTimeDataSetparameter, or the query fails on an unbound
                // parameter.
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                // Only pay types whose pay type type code is in the list from typeOfHourEnum are
                // counted.
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id ,rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                // Only the lists collected by generateInClause are bound here. The names must
                // match the placeholders passed with each clause.
                if ( ! resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums",typeOfHourEnum.getPayTypeTypeCodes() );
                // Each row is, in order: entity group, department group, job code, pay type group,
                // data type and summed salary, with an optional period value after them.
                List<Object[]> qryList = query.list();
                AggregateStaffingSalaryDataItem item = null;
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // The budget is the same for every row. Each key and item refers to the budget
                    // in timeSelection[1].
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    // The casts assume numeric ids come back as BigDecimal. Any other type throws
                    // ClassCastException.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
                    JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
                    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
                    // The sum passes through a double, so the precision of very large or very fine
                    // totals is limited by double.
                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);
                    AbsoluteTimeSelection periodValue = null;
                    // For year and quarter aggregation the key holds the whole selected horizon.
                    // Index 6 is then not read.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ){
                        periodValue =  (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        // For other increments, each row's date becomes a one-period selection in
                        // the horizon's increment. That value must be a Date, or the cast fails.
                        periodValue =  new AbsoluteTimeSelection(measureUnit,(Date)objArray[6],(Date)objArray[6]);
                    }
                    // Key order: entity group, department group, job code, pay type group, budget,
                    // aggregation increment, period. If a later row gives an equal key, it
                    // replaces the earlier item.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payTypeCodeGroup, totalSalary);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Get report values as a map of aggregate data items
     *
     * Aggregated staffing data totals for Entity Group, Department Group, Pay Type, Job Code Group
     * It will return a map of AggregateStaffingSalaryDataItem for totals entity group, dept group, job code group, paytype
     *
     * @param dimMap - map with user selected dimensions
     * @param timeSelection - array where
     *                  timeSelection[0] - selected time horizon
     *                  timeSelection[1] - budget
     *                  timeSelection[2] - increment
     *
     * timeIncrement is measureUnit for timeSelection[0]
     * @return aggregate data
     */
    private Map<List<DimensionInterface> , AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        // Same as the previous method, but grouped by job code group and single pay type instead
        // of job code and pay type group.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem> ();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                // The horizon's increment filters stored rows. timeSelection[2] sets grouping and
                // the period in each key.
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();    //time increment of time horizon in timeSelection
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // Null salaries are summed as zero.
                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                // This is repeated after the GROUP BY so that the selected and grouped time
                // expressions stay the same. An extra column would land at index 6.
                generateTimeIncrementQry(measureUnitForAggregation , sb);
                sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap,DimensionsEnum.ENTITY,sb,resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap,DimensionsEnum.DEPARTMENT,sb,resultParamMap);
                // Unlike the previous method, job codes are filtered by group through the temp
                // group table, not through objectid_holder.
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap,DimensionsEnum.JOB_CODE,sb,resultParamMap);
                // Pay types are filtered by their own ids here, not by group.
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap,DimensionsEnum.PAY_TYPE,sb,resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                if ( ! resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                // Must bind :dataTypeId, :startPeriod and :endPeriod, because this method does not
                // bind them.
                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                // Row order: entity group, department group, job code group, pay type, data type,
                // sum, then an optional period value.
                List<Object[]> qryList = query.list();
                AggregateStaffingSalaryDataItem item = null;
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    // The casts assume id columns are returned as BigDecimal.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
                    PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;
                    // Year and quarter aggregation use the full horizon as the period. Other
                    // increments use the row's date at index 6.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ){
                        periodValue =  (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        periodValue =  new AbsoluteTimeSelection(measureUnit,(Date)objArray[6],(Date)objArray[6]);
                    }
                    // Key order: entity group, department group, job code group, pay type, budget,
                    // aggregation increment, period. Equal keys overwrite earlier items.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payType,  totalSalary);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Get report values as a map of aggregate data items
     *
     * Aggregated staffing data totals for Entity Group, Department Group, Pay Type Group, Job Code Group
     * It will return a map of AggregateStaffingSalaryDataItem for totals entity group, dept group, job code group, paytype group
     *
     * @param dimMap - map with user selected dimensions
     * @param timeSelection - array where
     *                  timeSelection[0] - selected time horizon
     *                  timeSelection[1] - budget
     *                  timeSelection[2] - increment
     *
     * timeIncrement is measureUnit for timeSelection[0]
     * @return aggregate data
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        // Same as the previous methods, grouped by all four groups: entity, department, job code
        // and pay type.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem> ();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                // The horizon's increment binds :timeIncrement. The increment in timeSelection[2]
                // controls grouping.
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();    //time increment of time horizon in timeSelection
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                // Paired with the call after the GROUP BY so that select and grouping share the
                // same time expression.
                generateTimeIncrementQry(measureUnitForAggregation , sb);
                // All four dimensions are joined through temp group tables. Rows whose codes are
                // missing from any of them are dropped by the inner joins.
                sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap,DimensionsEnum.ENTITY,sb,resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap,DimensionsEnum.DEPARTMENT,sb,resultParamMap);
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap,DimensionsEnum.JOB_CODE,sb,resultParamMap);
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                // Rows are limited to pay types whose type code comes from typeOfHourEnum.
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                if ( ! resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                // Must bind :dataTypeId, :startPeriod and :endPeriod.
                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                List<Object[]> qryList = query.list();
                AggregateStaffingSalaryDataItem item = null;

                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    // Numeric ids are cast from BigDecimal. Another returned type throws
                    // ClassCastException.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
                    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;
                    // Year and quarter aggregation key on the full horizon. Finer increments build
                    // a one-period selection from index 6.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ){
                        periodValue =  (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        periodValue =  new AbsoluteTimeSelection(measureUnit,(Date)objArray[6],(Date)objArray[6]);
                    }
                    // Key order: entity, department, job code and pay type groups, then budget,
                    // aggregation increment and period. A later row with an equal key replaces the
                    // earlier one.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalSalary);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }


	/**
	 * Function for getting the actual and budget staffing data aggregated on group rollup for entity, pay type.
	 * Department and job are returned as a leaf level item to identify the data in ERS data mart 
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupPayGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = 
			new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)
				getHibernateTemplate().execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)	throws HibernateException, SQLException {
						// timeSelection must hold an AbsoluteTimeSelection at index 0 (the stored
						// increment and range), a FinancialSet at index 1 (the budget) and an
						// AbsoluteTimeSelection at index 2 (the aggregation increment); any other
						// layout fails with a ClassCastException here or below.
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, sum(nvl(total_salary,0)) ") ;
						// generateTimeIncrementQry is called twice with the same unit, once after
						// the select list and once after the group by, so the extra period column
						// it adds is both selected and grouped; changing one call without the
						// other breaks the SQL.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_expense_data_item_value rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						// Each generateInClause call may or may not add its named parameter to
						// resultParamMap, so only the filters it actually added are bound in the
						// loop below.
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);		
						// Departments and job codes are not bound as parameters; they are read
						// from objectid_holder rows whose row_type matches the dimension id, so
						// those rows must be filled in the same database session before this query
						// runs.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ") ;
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ") ;
						generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ") ;
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ") ;						
						// Limits the rows to pay types whose pay type type code is one of the
						// codes carried by typeOfHourEnum, which separates the kinds of hours.
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ") ;
						sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						// The query is native SQL, so every value comes back as a JDBC type; the
						// casts below assume numeric columns arrive as BigDecimal and the period
						// column as Date.
						SQLQuery query= session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param:resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						// Binds the parameters named in the SQL that are not bound here, such as
						// dataTypeId, startPeriod and endPeriod, from timeSelection.
						setTimeDataSetparameter(timeSelection, query);
						// Rows are read at the storage increment of timeSelection[0], while
						// grouping uses the increment of timeSelection[2].
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes()) ;		
						
						List<Object[]> qryList = query.list();
						for(Object[] objArray:qryList){
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							// The budget is the same for every row; session.load can return a
							// proxy, so a wrong id only fails when the budget is first used.
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1])).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(),DepartmentCode.class);
							JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),JobCode.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),PayTypeCodeGroup.class);
							DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
							// The summed salary is converted to double and stored with 2 decimals;
							// nvl in the SQL makes empty salaries count as 0, so the sum is never
							// null.
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue = null;
						   // For year and quarter aggregation every row is tied to the whole
						   // requested range; for any other unit, column 6 holds the period start
						   // and becomes a one-period selection, for example a row dated in March
						   // yields a selection from that date to the same date.
						   if(! (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR 
								   || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER)) {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],(Date)objArray[6]);
							} else {
								periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}
							// The key order is entity group, department, job, pay group, budget,
							// aggregation selection, period; callers that look up entries must
							// build their keys in this order, because List equality depends on
							// position.
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);																					
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);							
							dimensionInterfaces.add(periodValue);
							
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentCode, 
									jobCode, payTypeCodeGroup, totalSalary);
							// Two rows with equal keys overwrite each other; the group by makes
							// such keys unique as long as the period column matches the grouping.
							aggregateMap.put(dimensionInterfaces, item);
						}																
						// An empty result set returns an empty map, not null.
						return aggregateMap;
					}
				});
	}
	
	/**
	 * Function for getting the actual and budget staffing data aggregated on group rollup for entity, job.
	 * Department and pay type are returned as a leaf level item to identify the data in ERS data mart 
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupJobGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)
		    getHibernateTemplate().execute(new HibernateCallback(){
				@Override
				public Object doInHibernate(Session session)throws HibernateException, SQLException {
					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
					Map<String, List> resultParamMap = new HashMap<String, List>();
					StringBuffer sb = new StringBuffer();
					// Same query shape as the entity and pay group method, except that the job
					// code is rolled up to its root group and the pay type is kept at leaf level.
					sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, sum(nvl(total_salary,0)) ") ;
					generateTimeIncrementQry(measureUnitForAggregation, sb);
					sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
					sb.append(" where rptv.job_code_id = gv.job_code_id ");
					sb.append(" and rptv.entity_id = eg.entity_id ");
					generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);		
					sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ") ;
					generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
					// The pay type filter here works on leaf pay type ids, so the PAY_TYPE list in
					// dimMap must hold pay types, not pay type groups.
					generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
					sb.append(" and rptv.time_increment IN (:timeIncrement) ") ;
					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ") ;	
					sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ") ;			
					// The group by must list the same columns as the select, with the period
					// column added by the call below.
					sb.append(" group by eg.root_Group_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
					generateTimeIncrementQry(measureUnitForAggregation, sb);
					SQLQuery query= session.createSQLQuery(sb.toString());
					if(!resultParamMap.isEmpty()){
						for(String param:resultParamMap.keySet()){
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					setTimeDataSetparameter(timeSelection, query);
					query.setLong("timeIncrement", measureUnit.getId());
					query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes()) ;
					
					List<Object[]> qryList = query.list();
					for(Object[] objArray:qryList){
						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
						PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1])).getObjectId());
						EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
						DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(),DepartmentCode.class);
						JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),JobCodeGroup.class);
						// Column 3 is a leaf pay type id here, while the other two methods read a
						// pay type group from the same position.
						PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),PayType.class);
						DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
						AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
						AbsoluteTimeSelection periodValue = null;
					   if(! (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR 
							   || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER)) {
							periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],(Date)objArray[6]);
						} else {
							periodValue = (AbsoluteTimeSelection)timeSelection[0];
						}
						dimensionInterfaces.add(entityGroup);
						dimensionInterfaces.add(departmentCode);
						// The key holds job group and leaf pay type in the same positions where
						// the other methods put job code or job group and pay group, so keys from
						// different methods are built from different dimension types.
						dimensionInterfaces.add(jobCodeGroup);
						dimensionInterfaces.add(payType);
						dimensionInterfaces.add(persistentBudget);
						dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
						dimensionInterfaces.add(periodValue);
						
						AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, 
								departmentCode, jobCodeGroup, payType, totalSalary);
						aggregateMap.put(dimensionInterfaces, item);
					}		
					return aggregateMap ; 
				}			
			});
	}
	
	/**
	 * Function for getting the actual and budget staffing data aggregated on group rollup for entity, pay type, job.
	 * Department is returned as a leaf level item to identify the data in ERS data mart
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupPayGroupJobGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)
		    getHibernateTemplate().execute(new HibernateCallback(){
				@Override
				public Object doInHibernate(Session session)throws HibernateException, SQLException {
					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
					Map<String, List> resultParamMap = new HashMap<String, List>();
					StringBuffer sb = new StringBuffer();
					// Both job code and pay type are rolled up to root groups, so department is
					// the only leaf-level dimension in the result.
					sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, sum(nvl(total_salary,0)) ") ;
					generateTimeIncrementQry(measureUnitForAggregation, sb);
					// Joining both group tables means a job code or pay type that has no row in
					// its temp group table drops the data row entirely.
					sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
					sb.append(" where rptv.job_code_id = jg.job_code_id ");
					sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
					sb.append(" and rptv.entity_id = eg.entity_id ");
					generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);		
					sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ") ;
					// The job group filter must be added before the pay group filter so that the
					// clause order in the SQL matches the joins; both are named parameters, so the
					// binding loop does not depend on that order.
					generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
					generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
					sb.append(" and rptv.time_increment IN (:timeIncrement) ") ;
					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ") ;	
					sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ") ;	
					sb.append(" group by eg.root_Group_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
					generateTimeIncrementQry(measureUnitForAggregation, sb);
					SQLQuery query= session.createSQLQuery(sb.toString());
					if(!resultParamMap.isEmpty()){
						for(String param:resultParamMap.keySet()){
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					setTimeDataSetparameter(timeSelection, query);
					query.setLong("timeIncrement", measureUnit.getId());
					query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes()) ;

					List<Object[]> qryList = query.list();
					for(Object[] objArray:qryList){
						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
						// The budget id comes from timeSelection[1] on every row; the rows
						// themselves are not filtered by budget in this SQL.
						PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1])).getObjectId());
						EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
						DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(),DepartmentCode.class);
						JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),JobCodeGroup.class);
						PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),PayTypeCodeGroup.class);
						DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
						AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
						AbsoluteTimeSelection periodValue = null;
						   if(! (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR 
								   || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER)) {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],(Date)objArray[6]);
							} else {
								periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}
						
						dimensionInterfaces.add(entityGroup);
						dimensionInterfaces.add(departmentCode);
						dimensionInterfaces.add(jobCodeGroup);
						dimensionInterfaces.add(payTypeCodeGroup);
						dimensionInterfaces.add(persistentBudget);
						dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
						dimensionInterfaces.add(periodValue);
						
						AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, 
								departmentCode, jobCodeGroup, payTypeCodeGroup, totalSalary);
						// Each entry pairs the key list with an item built from the same budget,
						// groups, department and summed salary.
						aggregateMap.put(dimensionInterfaces, item);
					}			
					return aggregateMap;
				}							 
			});
	}


	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
			final TypeOfHourEnum typeOfHourEnum) {


		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();

						sb.append(" select eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_salary,0)) ");
						// The same helper is appended to both the select and the group by, so the
						// time column it adds is grouped on as well as returned.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_expense_data_item_value rptv, temp_entity_group_codes eg ");


						// Entity Id and Entity Group Id
						sb.append(" where rptv.entity_id = eg.entity_id ");
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb,resultParamMap);

						// Department and job code filters read ids from objectid_holder rows of
						// the matching dimension type, which must be filled before this query
						// runs.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId()
								+ ") ");

						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId()
								+ ") ");
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE,sb,resultParamMap);

						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
						// Must be given the same unit as the select-list call above, or the time
						// column would be selected without being grouped.
						generateTimeIncrementQry(measureUnitForAggregation, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());

						// Only dimensions that generateInClause added to resultParamMap get a list
						// bound, so their names match the placeholders written into sb.
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						setTimeDataSetparameter(timeSelection, query);
						// The stored increment comes from timeSelection[0], while the grouping
						// unit comes from timeSelection[2].
						query.setLong("timeIncrement", measureUnit.getId());
						// Limits pay types to those whose pay type type code belongs to the
						// requested type of hour.
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							// timeSelection[1] is the financial set whose id is loaded as the
							// budget. It is the same for every row, and session.load may return an
							// uninitialised proxy.
							PersistentBudget persistentBudget = (PersistentBudget) session.load(
									PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());

							EntityCodeGroup entityCodeGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class,
									((BigDecimal) objArray[0]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(),DepartmentCode.class);
							JobCode jobCode = GlobalDimensionManager.<JobCode>loadById(((BigDecimal) objArray[2]).longValue(),JobCode.class);
							PayType payType = GlobalDimensionManager.<PayType>loadById(((BigDecimal) objArray[3]).longValue(),PayType.class);
							DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());
							// Summed salary becomes a money quantity with two decimal places; nvl
							// in the query turns null salaries into zero.
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(),
									2);
							AbsoluteTimeSelection periodValue = null;
							if ((measureUnitForAggregation != MeasureUnit.FISCAL_YEAR) && (measureUnitForAggregation != MeasureUnit.YEAR)
                                    && (measureUnitForAggregation != MeasureUnit.QUARTER) && (measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER)) {
								// The row's seventh column, a date, is read only when aggregating
								// finer than a quarter; for year and quarter aggregation every row
								// shares the period of timeSelection[0].
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
							} else {
								periodValue = ((AbsoluteTimeSelection) timeSelection[0]);
							}


							// Key order is entity group, department, job code, pay type, budget,
							// aggregation selection, period; callers read keys by position. Rows
							// with equal keys overwrite each other in the map.
							dimensionInterfaces.add(entityCodeGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(((AbsoluteTimeSelection) timeSelection[2]));
							dimensionInterfaces.add( periodValue);

							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget,
									entityCodeGroup, departmentCode, jobCode, payType, totalSalary);


							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;

					}
				});
	}

	/**
	 * Builds one OR'd clause per time selection, with parameter names suffixed by the selection's
	 * index; with two selections the names are dataTypeId0 and dataTypeId1. setTimeSelections must
	 * bind names with the same indexes in the same order.
	 */
	private StringBuffer getTimeSelectionDataSetHql(List<Object[]> timeSelection) {
		int x = 0;
		int y = timeSelection.size();
		StringBuffer sqlDataType = new StringBuffer();

		sqlDataType.append(" and ( ");

		for (Object[] array : timeSelection) {
			if (x < y) {
				if (x != 0) {
					sqlDataType.append(" OR ");
				}
				sqlDataType.append(" ( rptv.data_Type_Id IN (:dataTypeId").append(x).append(") ").append(
								" and rptv.time_increment IN (:timeIncrement").append(x).append(") ").append(
								" and rptv.period_value between :startPeriod")
						.append(x).append(" and :endPeriod").append(x).append(" ) ");
			}
			x++;
		}
		sqlDataType.append(" ) ");
		return sqlDataType;
	}

	/**
	 * Each entry holds the AbsoluteTimeSelection at index 0 and the FinancialSet at index 1. The
	 * x-th entry binds the parameters with suffix x written by getTimeSelectionDataSetHql.
	 */
	private void setTimeSelections(List<Object[]> timeSelections, SQLQuery query) {
		int x = 0;

		for (Object[] obj : timeSelections) {
			AbsoluteTimeSelection time = (AbsoluteTimeSelection) obj[0];
			FinancialSet financialSet = (FinancialSet) obj[1];
			Long dataTypeId = financialSet.getType().getObjectId();
			Date[] date = new Date[2];

			date[0] = time.getStartDate();
			date[1] = time.getEndDate();

			String dataTypeParam = "dataTypeId" + x;
			String startDateParam = "startPeriod" + x;
			String endDateParam = "endPeriod" + x;
			String timeIncrementParam = "timeIncrement" + x;

			query.setParameter(dataTypeParam, dataTypeId);
			query.setDate(startDateParam, date[0]);
			query.setDate(endDateParam, date[1]);
			//for a yearly increment, query by month to catch the pay periods in the months
			if (MeasureUnit.YEAR == time.getIncrement()) {
				// Yearly data is stored at month level, so a YEAR selection is queried with the
				// MONTH increment.
				query.setParameter(timeIncrementParam, MeasureUnit.MONTH.getId());
			} else {
				query.setParameter(timeIncrementParam, time.getIncrement().getId());
			}
			x++;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCalendarYearStaffingHoursAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections,
			TypeOfHourEnum typeOfHourEnum) {
		// Thresholds are not assembled by default.
		return getERSCalendarYearStaffingHoursAggregateData(dimMap, timeSelections, typeOfHourEnum, false);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCalendarYearStaffingHoursAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections,
			TypeOfHourEnum typeOfHourEnum, boolean assembleThresholds) {

		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

		// A null type of hour means all pay type types.
		if (typeOfHourEnum == null) {
			typeOfHourEnum = TypeOfHourEnum.ALL;
		}

		// The temporary tables must be filled before dispatch, because the aggregation queries
		// join or filter against them.
		setStaffingTempTable();
		setObjectIdHolder(dimMap);

		// Entities
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();

		// Departments
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();

		// Job Codes
		boolean isJobGroup = dimMap.get(DimensionsEnum.JOB_CODE).get(0).isGroup();

		// Pay Types
		boolean isPayGroup = dimMap.get(DimensionsEnum.PAY_TYPE).get(0).isGroup();

		// timeSelections must be non-empty; index 0 gives the stored increment and index 2 the
		// aggregation increment.
		LOG.info(" ## Get Staffing Aggregation Data [Calendar year] by [ " + MeasureUnit.getById(
				((AbsoluteTimeSelection) timeSelections.get(0)[0]).getIncrement().getId()) + " ] by [ " + MeasureUnit.getById(
				((AbsoluteTimeSelection) timeSelections.get(0)[2]).getIncrement().getId()) + " ]");

		// Each of the sixteen group combinations of entity, department, job and pay type picks its
		// own query; aMap stays empty only if none matches.
		if ((!isEntityGroup) && (isDepartmentGroup) &&  (!isJobGroup) && (!isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByDepartmentGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((!isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (!isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByDepartmentGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((!isEntityGroup) && (isDepartmentGroup) && (!isJobGroup) && (isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByDepartmentGroupPayGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((!isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByDepartmentGroupPayGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((!isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (!isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByNoGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((!isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (!isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByJobGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((!isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByPayGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((!isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByPayGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		}  else if ((isEntityGroup) && (isDepartmentGroup) && (!isJobGroup) && (!isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByEntityGroupDepartmentGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (!isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByEntityGroupDepartmentGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((isEntityGroup) && (isDepartmentGroup) && (!isJobGroup) && (isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByEntityGroupDepartmentGroupPayGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (!isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByEntityGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (!isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByEntityGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByEntityGroupPayGroup(dimMap, timeSelections, typeOfHourEnum);
		} else if ((isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (isPayGroup)) {
			aMap = getERSCYStaffHoursAggDataByEntityGroupPayGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		}

		LOG.info(" ## Staffing Aggregation Data Size = " + aMap.size());

		Iterator<List<DimensionInterface>> iterator = aMap.keySet().iterator();
		while (iterator.hasNext()) {
			List<DimensionInterface> key = iterator.next();
			AggregateStaffingHoursDataItem value = aMap.get(key);

			// Thresholds are assembled only for items whose pay type is the group object that is
			// the budget process's pay type hierarchy, compared by identity.
			if (assembleThresholds
					&& value.getPayType().isGroup()
					&&  (value.getPayType() == ((BudgetProcess)dimMap.get(DimensionsEnum.BUDGET_PROCESS).get(0)).getPayTypeHierarchy()) ) {
				//Aggregate Data
				addStaffingThreshold(key, value, MeasureUnit.getById(((AbsoluteTimeSelection) timeSelections.get(0)[2]).getIncrement().getId()));

				//Add the data thresholds
				getStaffingHoursDataItemDAO().lookupThresholdBaselineDataByDataSet(
						(FinancialSet) key.get(3),
						key.get(0),
						key.get(1),
						key.get(2),
						ThresholdMeasureEnum.BUD_HOURS_TOTAL,
						MeasureUnit.getById(((AbsoluteTimeSelection) timeSelections.get(0)[2]).getIncrement().getId())
				);
			}

			returnedMap.put(key, value);
		}

		return returnedMap;
	}

	@Override
	public Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCalendarYearStaffingSalaryAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections,
			TypeOfHourEnum typeOfHourEnum) {
		// Thresholds are not assembled by default.
		return getERSCalendarYearStaffingSalaryAggregateData(dimMap, timeSelections,typeOfHourEnum,false);
	}

/******************************************************
 *** CALENDAR YEAR REPORT AGGREGATION QUERIES		***
 ******************************************************/
	
	/**
	 * Selects the aggregation query matching which of entity, department, job code and pay type
	 * are groups, then attaches staffing thresholds where requested.
	 */
	@Override
	public Map<List<DimensionInterface>,AggregateStaffingSalaryDataItem> getERSCalendarYearStaffingSalaryAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections,
			TypeOfHourEnum typeOfHourEnum, boolean assembleThresholds) {
		
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		
		if (typeOfHourEnum==null)
			typeOfHourEnum = TypeOfHourEnum.ALL;
		
		// Only the first member of each dimension list decides whether that dimension is a group,
		// so the lists are assumed to be all groups or all plain codes. A missing key or an empty
		// list throws before any query runs.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isJobGroup = dimMap.get(DimensionsEnum.JOB_CODE).get(0).isGroup();
		boolean isPayGroup =dimMap.get(DimensionsEnum.PAY_TYPE).get(0).isGroup();
		
		// Both holders must be filled before the queries run. The aggregate SQL reads
		// temp_department_group_codes, temp_pay_type_group_codes and objectid_holder, which these
		// calls populate.
		setStaffingTempTable();
		setObjectIdHolder(dimMap);
		
		// Every time selection row is read by position: [0] and [2] are AbsoluteTimeSelection, and
		// [1] is the PersistentBudget. Only the first row is used here and by the aggregate
		// queries when they build keys.
		LOG.info(" ## Get Staffing Aggregation Data [Calendar year] by [ "+MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[0]).getIncrement().getId())+  " ] by [ "+MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[2]).getIncrement().getId())+" ]"); 
		
		// The sixteen branches cover every true/false combination of the four group flags, so
		// exactly one aggregation method is chosen.
		if(!isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup){ // Dept
			aMap = getERSCYStaffExpenseAggDataByDepartmentGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(!isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup){ // Dept Job
			aMap = getERSCYStaffExpenseAggDataByDepartmentGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(!isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup){ // Dept Pay
			aMap = getERSCYStaffExpenseAggDataByDepartmentGroupPayGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(!isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup){ // D J P
			aMap = getERSCYStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
			
		}else if (!isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup){ // No group
			aMap = getERSCYStaffExpenseAggDataByNoGroup(dimMap, timeSelections, typeOfHourEnum);
			
		}else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup){ // Job
			aMap = getERSCYStaffExpenseAggDataByJobGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(!isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup){ // Pay only
			aMap = getERSCYStaffExpenseAggDataByPayGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup){ // Job Pay
			aMap = getERSCYStaffExpenseAggDataByPayGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
			
			// with entity group ___________________________________________________________
		}else if(isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup){ // Ent Dept
			aMap = getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup){ // Ent Dept Job
			aMap = getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup(dimMap, timeSelections,
					typeOfHourEnum);
		}else if(isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup){ // Ent Dept Pay
			aMap = getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup(dimMap, timeSelections,
					typeOfHourEnum);
		}else if(isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup){ // Ent Dept J P 
			aMap = getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(dimMap, timeSelections,
					typeOfHourEnum);
		}else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup){ // Ent only
			aMap = getERSCYStaffExpenseAggDataByEntityGroup(dimMap, timeSelections, typeOfHourEnum);
			
		}else if(isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup){ // Ent Job
			aMap = getERSCYStaffExpenseAggDataByEntityGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup){ // Ent Pay
			aMap = getERSCYStaffExpenseAggDataByEntityGroupPayGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup){ // Ent Job Pay
			aMap = getERSCYStaffExpenseAggDataByEntityGroupPayGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		}
		
	/*************************THRESHOLDS*********************************/	
		LOG.info(" ## Staffing Aggregation Data Size = "+aMap.size());
		
		Iterator iterator = aMap.keySet().iterator();
		
		while (iterator.hasNext()){
			Object key = iterator.next();
			Object value = aMap.get(key);
		 
			if (assembleThresholds){
				// Thresholds are attached only when the row's pay type is a group and is the very
				// same instance as the budget process's pay type hierarchy (reference equality,
				// not equals). Rows for other pay groups pass through without thresholds.
				if (((AggregateStaffingSalaryDataItem)value).getPayType().isGroup() && 
						((AggregateStaffingSalaryDataItem)value).getPayType()==((BudgetProcess)dimMap.get(DimensionsEnum.BUDGET_PROCESS).get(0)).getPayTypeHierarchy()){
					
					addStaffingThreshold((List<DimensionInterface>)key, (AggregateStaffingSalaryDataItem)value,
							MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[2]).getIncrement().getId()));
					
					// The key is read by position: elements 0 to 2 are passed as dimensions and
					// element 3 is cast to FinancialSet. The key layout built by the aggregation
					// methods must keep that order.
					getSalaryDataItemDAO().lookupThresholdBaselineDataByDataSet((FinancialSet)((List<DimensionInterface>)key).get(3), 
								((List<DimensionInterface>)key).get(0),
								((List<DimensionInterface>)key).get(1),
								((List<DimensionInterface>)key).get(2),
								ThresholdMeasureEnum.BUD_SALARIES_TOTAL,
								MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[2]).getIncrement().getId())
					);
				}
			}			
			
			// Every aggregated row is copied to the result whether or not thresholds were
			// requested or applied.
			returnedMap.put((List<DimensionInterface>)key, (AggregateStaffingSalaryDataItem)value);
		}
		/*************************THRESHOLDS*********************************/
		
		return returnedMap;
	}
	
		
/**
 * Aggregate by Department Group
	 * No entity
	 * No job
	 * No pay type
	 */

	/**
	 * Hours
	 * Department	
	 **/		
		private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByDepartmentGroup(
				final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
				final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum)
		{
			final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = 
					new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
			// The callback runs inside the template's session, so proxies from session.load belong
			// to that session. The map is declared final so the anonymous callback can fill it and
			// return it.
			return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>)getHibernateTemplate().execute(new HibernateCallback(){
				
				@Override
				public Object doInHibernate(Session session)	throws HibernateException, SQLException {
					

					StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
					Map<String, List> resultParamMap = new HashMap<String,List>();
					
					StringBuffer sb = new StringBuffer();
						// Hours are summed per entity, department root group, job code and pay
						// type. nvl turns null hours into 0, so a combination with only null
						// values still yields a row with 0 rather than null.
						sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_hours,0)) ");
						sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
											
						// generateInClause appends the filter and records its named parameter in
						// resultParamMap. Every name it records must also appear in the SQL,
						// because each one is bound below.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", 
								dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", 
								dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						// Job codes are not bound as a parameter. They are read from
						// objectid_holder rows whose row_type equals the JOB_CODE id, which were
						// written by setObjectIdHolder.
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() +") ");					
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", 
								dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						
						sb.append(sqlDataType);
						// The :payTypeEnums placeholder is always present, so it is always bound
						// after the other parameters.
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
							
						sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						
						// The named lists gathered by generateInClause are bound here. Time
						// selection parameters are bound separately by setTimeSelections.
						if (!resultParamMap.isEmpty()){
							for (String param : resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
					
						setTimeSelections(timeSelections ,query);

						// Limits the rows to pay types whose pay type type code belongs to the
						// requested TypeOfHourEnum. A null enum is replaced with ALL by the public
						// entry point.
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						
						List<Object[]> qryList = query.list();

						for(Object[] objArray:qryList)
						{
							List<DimensionInterface> dimensionInterfaces = new ArrayList();
							PersistentBudget persistentBudget = new PersistentBudget();
							
							// Native SQL returns numeric ids as BigDecimal, so each column is
							// converted with longValue(). session.load may return an uninitialised
							// proxy for the entity.
							Entity entity = (Entity)session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);			
							PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
							AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[4], 8);	

							Date[] date = new Date[2];
							date[0] = (((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate());
							date[1] = (((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate());
							
							// The period always spans the start and end dates of time selection
							// [2] and is labelled YEAR, whatever increment that selection uses.
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,  date[0], date[1]);

							// The key order is entity, department group, job code, pay type,
							// budget, time selection [0], period. Consumers read the key by index,
							// so this order must not change.
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							persistentBudget = (PersistentBudget)timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);
							
							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup,
									jobCode, payType, totalHours);

							// The group by makes each row's first four columns unique, and the
							// remaining key parts are the same for every row, so no entry is
							// overwritten.
							aggregateMap.put(dimensionInterfaces, item);
						}

					return aggregateMap;
				}});
		}
/**
 * 
 * Department / Pay 
 *
 */
	
/**
 * Hours	
 */	
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByDepartmentGroupPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum)
	{
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = 
				new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>)getHibernateTemplate().execute(new HibernateCallback(){
			
			@Override
			public Object doInHibernate(Session session)	throws HibernateException, SQLException {
				
				
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				Map<String, List> resultParamMap = new HashMap<String,List>();
				StringBuffer sb = new StringBuffer();
					// Department and pay type are both rolled up to their root groups through the
					// temp tables. Each of those tables is joined on the code id.
					sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, sum(nvl(total_hours,0)) ");
					sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv ");
					sb.append(" where rptv.department_Id = gv.department_Id " );
					sb.append(" and rptv.pay_type_Id = pv.pay_type_Id " );
						
					
					generateInClause(" rptv.entity_Id IN (:entityIds) ", 
							dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
					
					generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", 
							dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
					sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() +") ");					
					generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", 
							dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
					
					sb.append(sqlDataType);
					// Pay types that accumulate hours
					sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
					// Pay types that are contained by PayTypeTypeEnums
					sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
					
					// The grouping is by the pay root group rather than the individual pay type.
					// That lets hours from several pay types collapse into one row per group.
					sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id ");


					SQLQuery query = session.createSQLQuery(sb.toString());
					
					if (!resultParamMap.isEmpty()){
						for (String param : resultParamMap.keySet()){
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					
					setTimeSelections(timeSelections ,query);
					
					query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
					
					List<Object[]> qryList = query.list();

					for(Object[] objArray:qryList)
					{
						List<DimensionInterface> dimensionInterfaces = new ArrayList();
						PersistentBudget persistentBudget = new PersistentBudget();
						
						Entity entity = (Entity)session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
						DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
						JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);			
						// Column 3 holds a pay type root group id here, so it is loaded as
						// PayTypeCodeGroup rather than PayType.
						PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
						AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[4], 8);	

						Date[] date = new Date[2];
						date[0] = (((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate());
						date[1] = (((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate());
						
						AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,  date[0], date[1]);

						dimensionInterfaces.add(entity);
						dimensionInterfaces.add(departmentGroup);
						dimensionInterfaces.add(jobCode);
						dimensionInterfaces.add(payTypeCodeGroup);
						persistentBudget = (PersistentBudget)timeSelections.get(0)[1];
						dimensionInterfaces.add(persistentBudget);
						dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
						dimensionInterfaces.add(periodValue);
						
						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup,
								jobCode, payTypeCodeGroup, totalHours);

						aggregateMap.put(dimensionInterfaces, item);
					}
				return aggregateMap;
			}});
	}	


	/**
	 * Aggregates staffing hours by entity, department group, job code group and pay type.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByDepartmentGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		// The returned map is keyed by a seven-element list in a fixed order: four report
		// dimensions, then the budget, the first time selection and a YEAR period. Lookups must
		// build keys in exactly this order, since List equality is positional.
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session) throws HibernateException, SQLException {
						final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						final Map<String, List> resultParamMap = new HashMap<String, List>();
						final StringBuffer sb = new StringBuffer();

						// The nvl makes null hours count as zero, so a group whose rows all lack
						// hours yields 0 rather than null. That keeps the BigDecimal cast below
						// from receiving null.
						sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, sum(nvl(total_hours,0))  ");

						sb.append(" from staffing_hours_data_item_value rptv, ");
						sb.append(" temp_department_group_codes gv , temp_job_code_group_codes jg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.job_code_id = jg.job_code_id ");

						// Each generateInClause call can add a named-parameter list to
						// resultParamMap. Every name placed in the SQL must be bound below, or the
						// query will not execute.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
								DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb,
								resultParamMap);
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);

						// The time-selection SQL is appended after the dimension filters and
						// starts its own conditions. setTimeSelections must bind whatever
						// parameters it introduces.
						sb.append(sqlDataType);
						sb
								.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						// Parameter binding runs only after the full SQL text is built, since
						// named parameters are resolved against the finished query.
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);

						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						final List<Object[]> qryList = query.list();

						List<DimensionInterface> dimensionInterfaces = null;
						Entity entity = null;
						DepartmentCodeGroup departmentGroup = null;
						JobCodeGroup jobCodeGroup = null;
						PayType payType = null;
						PersistentBudget board = null;
						AbstractQuantity totalHours = null;

						for (Object[] objArray : qryList) {

							dimensionInterfaces = new ArrayList<DimensionInterface>();
							board = new PersistentBudget();
							// Column positions 0 to 4 follow the select list above. The numeric
							// columns are cast to BigDecimal, so reordering the select or changing
							// a column type breaks these casts at run time.
							entity = (Entity) session.load(Entity.class, (((BigDecimal) objArray[0]).longValue()));
							departmentGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							jobCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCodeGroup.class);
							payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3])
									.longValue()), PayType.class);
							// The summed hours are wrapped with 8 as the second argument to
							// StatisticQuantity.create. Every aggregate method here uses the same
							// value, so results stay comparable across groupings.
							totalHours = StatisticQuantity.create(((BigDecimal) objArray[4]),
									8);

							Date[] date = new Date[2];
							// Only the first time selection is read for the period, budget and
							// key. Each entry is expected to hold the selection at index 0, a
							// PersistentBudget at 1 and an AbsoluteTimeSelection at 2. An empty
							// list fails here, but only once the query returns rows.
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,
									date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);

							// This overwrites the PersistentBudget created at the top of the loop,
							// so the item and key carry the budget from the time selection.
							board = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(board);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(board, entity,
									departmentGroup, jobCodeGroup, payType, totalHours);
							// Rows sharing all four grouped ids produce equal keys. The GROUP BY
							// makes such rows unique, but a later put would replace an earlier
							// one.
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}

	/**
	 * Aggregates staffing hours by entity, department group, job code group and pay type group.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByDepartmentGroupPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session) throws HibernateException, SQLException {
						final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						final Map<String, List> resultParamMap = new HashMap<String, List>();
						final StringBuffer sb = new StringBuffer();

						// Here the pay type dimension is a pay type group. The join to
						// temp_pay_type_group_codes means a pay type in no group is dropped from
						// the totals.
						sb
								.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_hours,0)) ");

						sb.append(" from staffing_hours_data_item_value rptv, ");
						sb
								.append(" temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");

						sb.append(" where rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
						sb.append(" and rptv.department_Id = gv.department_Id ");

						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
								DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb,
								resultParamMap);
						generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);

						sb.append(sqlDataType);
						// Unlike the pay-type grouping, the group-based variants also require
						// accumulate_hours = 1. Only those pay types contribute to group totals.
						sb
								.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
						sb
								.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb
								.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);

						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						final List<Object[]> qryList = query.list();

						List<DimensionInterface> dimensionInterfaces = null;
						Entity entity = null;
						DepartmentCodeGroup departmentGroup = null;
						JobCodeGroup jobCodeGroup = null;
						PayTypeCodeGroup payTypeCodeGroup = null;
						PersistentBudget board = null;
						AbstractQuantity totalHours = null;

						for (Object[] objArray : qryList) {

							dimensionInterfaces = new ArrayList<DimensionInterface>();
							board = new PersistentBudget();
							// Column 3 is a pay type group id here, so it is loaded as
							// PayTypeCodeGroup rather than PayType. The key order is unchanged.
							entity = (Entity) session.load(Entity.class, (((BigDecimal) objArray[0]).longValue()));
							departmentGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							jobCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCodeGroup.class);
							payTypeCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[3]).longValue()), PayTypeCodeGroup.class);
							totalHours = StatisticQuantity.create(((BigDecimal) objArray[4]),
									8);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,
									date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payTypeCodeGroup);

							board = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(board);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(board, entity,
									departmentGroup, jobCodeGroup, payTypeCodeGroup, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}

	/**
	 * Aggregates staffing hours by entity, department, job code and pay type group.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session) throws HibernateException, SQLException {
						final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						final Map<String, List> resultParamMap = new HashMap<String, List>();
						final StringBuffer sb = new StringBuffer();

						sb
								.append(" select rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, sum(nvl(total_hours,0)) ");

						sb.append(" from staffing_hours_data_item_value rptv, ");
						// The alias gv here is the pay type group table, not the department group
						// table used in the other methods.
						sb.append(" temp_pay_type_group_codes gv ");

						sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						// Departments are limited by ids already written to objectid_holder under
						// the DEPARTMENT row type, not by a bound parameter. Those rows must be in
						// place in the same database session before this runs.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");
						// Job codes are limited through objectid_holder under the JOB_CODE row
						// type, the same way as departments.
						sb
								.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
										+ DimensionsEnum.JOB_CODE.getId() + ") ");
						generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE,
								sb, resultParamMap);

						sb.append(sqlDataType);
						sb
								.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
						sb
								.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb
								.append(" group by rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);

						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						final List<Object[]> qryList = query.list();

						List<DimensionInterface> dimensionInterfaces = null;
						Entity entity = null;
						DepartmentCode departmentCode = null;
						JobCode jobCode = null;
						PayTypeCodeGroup payTypeCodeGroup = null;
						PersistentBudget board = null;
						AbstractQuantity totalHours = null;

						for (Object[] objArray : qryList) {

							dimensionInterfaces = new ArrayList<DimensionInterface>();
							board = new PersistentBudget();
							// Department and job code are individual codes in this grouping.
							// Columns 1 and 2 are loaded as DepartmentCode and JobCode.
							entity = (Entity) session.load(Entity.class, (((BigDecimal) objArray[0]).longValue()));
							departmentCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCode.class);
							jobCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
							payTypeCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[3]).longValue()), PayTypeCodeGroup.class);
							totalHours = StatisticQuantity.create(((BigDecimal) objArray[4]),
									8);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,
									date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);

							board = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(board);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(board, entity,
									departmentCode, jobCode, payTypeCodeGroup, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}

	/**
	 * Aggregates staffing hours by entity, department, job code group and pay type.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session) throws HibernateException, SQLException {
						final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						final Map<String, List> resultParamMap = new HashMap<String, List>();
						final StringBuffer sb = new StringBuffer();

						sb.append(" select rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, sum(nvl(total_hours,0))  ");

						sb.append(" from staffing_hours_data_item_value rptv, ");
						// The alias gv refers to the job code group table in this method. The
						// department filter relies on objectid_holder rather than a department
						// group.
						sb.append(" temp_job_code_group_codes gv ");
						sb.append(" where rptv.job_code_id = gv.job_code_id ");
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");
						generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE,
								sb, resultParamMap);
						// Pay types are filtered and grouped by their own id, so they load as
						// PayType. No accumulate_hours filter applies here.
						generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);

						sb.append(sqlDataType);
						sb
								.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						final List<Object[]> qryList = query.list();

						List<DimensionInterface> dimensionInterfaces = null;
						Entity entity = null;
						DepartmentCode departmentCode = null;
						JobCodeGroup jobCodeGroup = null;
						PayType payType = null;
						PersistentBudget board = null;
						AbstractQuantity totalHours = null;

						for (Object[] objArray : qryList) {

							dimensionInterfaces = new ArrayList<DimensionInterface>();
							board = new PersistentBudget();
							// Column 1 is a raw department id and column 2 a job code group id,
							// matching the select order in this method.
							entity = (Entity) session.load(Entity.class, (((BigDecimal) objArray[0]).longValue()));
							departmentCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCode.class);
							jobCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCodeGroup.class);
							payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3])
									.longValue()), PayType.class);
							totalHours = StatisticQuantity.create(((BigDecimal) objArray[4]),
									8);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,
									date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);

							board = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(board);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(board, entity,
									departmentCode, jobCodeGroup, payType, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}


    /**
     * Sums staffing hours per entity, department, root job-code group and root pay-type group. Job
     * codes and pay types are joined to the temp group-code tables, so those tables must be
     * populated for the current session before the call. Returns a map keyed by the dimension list
     * of each row.
     */
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
    final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				Map<String,List> resultParamMap = new HashMap<String,List>();
				StringBuffer sb = new StringBuffer();

				// Select order is fixed: entity, department, job group, pay group, hours. The loop
				// below reads these by position.
				sb.append(" select rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,sum(nvl(total_hours,0)) ");
				sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg " );
				sb.append(" where rptv.job_code_id = jg.job_code_id "); 
				sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap, DimensionsEnum.ENTITY,sb, resultParamMap);
				// Departments are restricted through objectid_holder rows of the department row
				// type, not through a bound list, so those rows must already be filled in before
				// this query runs.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap, DimensionsEnum.JOB_CODE,sb, resultParamMap);
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb, resultParamMap);
				sb.append(sqlDataType);
				// Only pay types flagged to accumulate hours are counted in this pay-group query.
				// The ungrouped pay-type query below applies no such filter.
				sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				// :payTypeEnums is always bound after the query is built. An empty code list from
				// typeOfHourEnum would produce an empty IN list.
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by rptv.entity_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id ");

				SQLQuery query = session.createSQLQuery(sb.toString());
                                // Only the clauses that generateInClause actually added have a
                                // parameter in resultParamMap, so only those names are bound here.
                                if (!resultParamMap.isEmpty()) {
						for (String param:resultParamMap.keySet()) {
                                   query.setParameterList(param, resultParamMap.get(param));
                            }
				}
				// Binds the named parameters used by the time-selection fragment appended above;
				// it must use the same timeSelections list, or the names will not match.
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                                List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();

					// Columns 0 to 3 are expected as BigDecimal, which is how the native query
					// returns numeric ids here; a different numeric column type would fail these
					// casts.
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(
									((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);

					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(
									((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);

					PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(
								((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);

					// The summed hours come back as a BigDecimal and are wrapped with a scale
					// argument of 8. A sum over no non-null hours is 0 rather than null, because
					// of the nvl in the select.
					AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[4],8);
					Date[] date = new Date[2];
					// Every row takes its period bounds from the first time selection only;
					// element 2 of timeSelections.get(0) must be an AbsoluteTimeSelection, and an
					// empty list throws here once the query has returned any row.
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,date[0],date[1]);
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					// Element 1 of the first time selection must be a PersistentBudget. The
					// instance created at the top of the loop is always replaced here, so each
					// row's item is tied to this budget.
					persistentBudget = (PersistentBudget)timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);

					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,
					entity, departmentCode, jobCodeGroup, payTypeCodeGroup, totalHours);
					// The key is the seven-element list built above, compared by list equality.
					// Rows that yield an equal key replace the earlier item, so the map keeps one
					// item per combination of the four grouped ids under the first time selection.
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

	/**
	 * Sums staffing hours per entity, department, job code and pay type with no grouping.
	 * Department and job code are limited by objectid_holder rows, while entity and pay type are
	 * limited by bound lists when dimMap supplies them.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByNoGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
	final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				Map<String,List> resultParamMap = new HashMap<String,List>();
				StringBuffer sb = new StringBuffer();

				sb.append(" select rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_hours,0)) " );
				sb.append(" from staffing_hours_data_item_value rptv " );
				// The always-true condition lets every following filter begin with "and", whether
				// or not an optional clause is generated.
				sb.append(" where 1 = 1 ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap, DimensionsEnum.ENTITY,sb, resultParamMap);
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb, resultParamMap);
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id ");

				SQLQuery query = session.createSQLQuery(sb.toString());
				if (!resultParamMap.isEmpty()) {
					for (String param:resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));                                   
					}
				}
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();

					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1])
                                                        .longValue(), DepartmentCode.class);
					JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2])
                                                        .longValue(), JobCode.class);
					PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3])
							.longValue(), PayType.class);
					AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[4],8);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					// mDate is never read.
					Date[] mDate = new Date[2];
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,date[0],date[1]);
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payType);
					persistentBudget = (PersistentBudget)timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,entity, 
							departmentCode, jobCode, payType, totalHours);
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

	/**
	 * Sums hours per root entity group, root department group, job code and pay type, joining
	 * entities and departments to their temp group-code tables. A code that belongs to several
	 * root groups is counted once for each of those groups.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupDepartmentGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
	final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				Map<String,List> resultParamMap = new HashMap<String,List>();
				StringBuffer sb = new StringBuffer();

				sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_hours,0)) " );
				sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv, temp_entity_group_codes eg " );
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.entity_id = eg.entity_id "); 
				// For this shape the ENTITY and DEPARTMENT entries in dimMap are bound as root
				// group ids, not as code ids.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap, DimensionsEnum.ENTITY,sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT,sb, resultParamMap);
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb, resultParamMap);
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id ");

				SQLQuery query = session.createSQLQuery(sb.toString());
				if (!resultParamMap.isEmpty()) {
					for (String param:resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}                                
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                                List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();

					// The entity group is fetched through session.load, while the other dimensions
					// go through GlobalDimensionManager.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, 
									((BigDecimal) objArray[0]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
					PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
					AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[4],8);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,date[0],date[1]);
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payType);
					persistentBudget = (PersistentBudget)timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, 
					entityGroup, departmentGroup, jobCode, payType, totalHours);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}

	/**
	 * Sums hours per root entity group, root department group, job code and root pay-type group.
	 * This needs the temp entity, department and pay-type group-code tables, plus objectid_holder
	 * rows for the job codes.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupDepartmentGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
	final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				Map<String,List> resultParamMap = new HashMap<String,List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, sum(nvl(total_hours,0)) " );
				sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv, temp_entity_group_codes eg " );
				sb.append(" where rptv.department_Id = gv.department_Id " );
				sb.append(" and rptv.pay_type_Id = pv.pay_type_Id " );
				sb.append(" and rptv.entity_id = eg.entity_id " );
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap, DimensionsEnum.ENTITY,sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT,sb, resultParamMap);
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
				generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb, resultParamMap);
				sb.append(sqlDataType);
				// Like the other pay-group query, this counts only pay types that accumulate
				// hours, in addition to the type-code filter.
				sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				// The grouping must match the four non-aggregate select columns, and in the same
				// positions that the result loop reads.
				sb.append(" group by eg.root_Group_Id, gv.root_Group_Id ,rptv.job_code_id, pv.root_Group_Id ");

				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param:resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                                List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();

					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, 
									((BigDecimal) objArray[0]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
					PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
					AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[4],8);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,date[0],date[1]);
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					persistentBudget = (PersistentBudget)timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup,
					departmentGroup, jobCode, payTypeCodeGroup, totalHours);
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}


    //Method is for - EntityGroup   DepartmentGroup  JobCodeGroup  PayType
    @SuppressWarnings("unchecked")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupDepartmentGroupJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
            final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

        // Filled inside the callback and returned through execute(). One instance per call, so
        // concurrent calls do not share it.
        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                // The four grouped columns must match the GROUP BY on the same columns, and their
                // order fixes the objArray indexes read below. nvl sits inside the sum, so null
                // hours count as 0 and a group never sums to null.
                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, sum(nvl(total_hours,0)) ");
                // Rows are joined to the temp group tables, which map each code to its root group.
                // A code that appears under several roots is counted once per root.
                sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                // Each call adds its IN clause only for a dimension present in dimMap and records
                // the named parameter in resultParamMap. Those lists are bound later from that
                // map, so the text and the map must stay paired.
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap,
                        DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
                        DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap,
                        DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap,
                        DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                // Appended after the dimension filters. Its placeholders are bound by
                // setTimeSelections from the same timeSelections list, so the two must agree on
                // parameter names.
                sb.append(sqlDataType);

                // Restricts rows to pay types whose type code is in the requested TypeOfHourEnum.
                // payTypeEnums is always bound, so getPayTypeTypeCodes() must return a non-empty
                // list, since an empty IN list is not valid SQL.
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id ");

                SQLQuery query = session.createSQLQuery(sb.toString());

                // Binds only the dimension lists that generateInClause registered. Named
                // parameters left out of the SQL are never bound here.
                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeSelections(timeSelections, query);

                // This parameter is bound unconditionally because its clause is always present in
                // the SQL.
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();

                for (Object[] objArray : qryList) {

                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = new PersistentBudget();

                    // Columns come back in SELECT order as BigDecimal numerics. Indexes 0 to 3
                    // must follow the select list, and index 4 is the hours sum. The entity group
                    // goes through session.load, so it may be a lazy proxy that reaches the
                    // database only when first used.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(
                            EntityCodeGroup.class, ((java.math.BigDecimal) objArray[0]).longValue());

                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[1]).longValue(),
                                    DepartmentCodeGroup.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[2]).longValue(),
                                    JobCodeGroup.class);

                    PayType payType = GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[3]).longValue(),
                                    PayType.class);

                    AbstractQuantity totalHours = StatisticQuantity.create(
                            (BigDecimal) objArray[4], 8);

                    // The year-granular period spans the start and end dates of the selection at
                    // [2]. It is rebuilt for each row with identical values.
                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
                            MeasureUnit.YEAR, date[0], date[1]);

                    // The key order is entity, department, job, pay, budget, selection, period.
                    // Callers look items up with a list built in this same order, because List
                    // equality is positional. Reordering these adds makes every lookup miss.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payType);
                    // Every timeSelections row is expected to hold the time selection at [0], the
                    // PersistentBudget at [1] and an AbsoluteTimeSelection at [2]. Only the first
                    // row is read, so all rows get the same budget and period in their key. An
                    // empty timeSelections list fails here with an IndexOutOfBoundsException, and
                    // only when the query returned at least one row.
                    persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(
                            persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payType,
                            totalHours);

                    // GROUP BY makes the four leading ids unique per row, and the last three
                    // elements are the same for every row. Keys therefore do not collide, and put
                    // never overwrites an earlier item. An empty query result gives an empty map.
                    aggregateMap.put(dimensionInterfaces, item);

                }

                return aggregateMap;

            }
        });

    }

    //Method is for - EntityGroup   DepartmentGroup  JobCodeGroup PayGroup
    @SuppressWarnings("unchecked")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
            final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_hours,0)) ");
                // Adds a pay type group join, so hours roll up by pay group instead of by
                // individual pay type id.
                sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap,
                        DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
                        DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap,
                        DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap,
                        DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                sb.append(sqlDataType);

                // This variant alone keeps only pay types flagged accumulate_hours = 1, on top of
                // the type-code filter below.
                sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");

                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                // Must list the same four columns as the SELECT, or the query fails at execution.
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id ");

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeSelections(timeSelections, query);

                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();

                for (Object[] objArray : qryList) {

                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = new PersistentBudget();

                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(
                            EntityCodeGroup.class, ((java.math.BigDecimal) objArray[0]).longValue());

                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[1]).longValue(),
                                    DepartmentCodeGroup.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[2]).longValue(), JobCodeGroup.class);

                    // Column 3 here is a pay group root id, not a pay type id, so it loads
                    // PayTypeCodeGroup.
                    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[3]).longValue(),
                                    PayTypeCodeGroup.class);

                    AbstractQuantity totalHours = StatisticQuantity.create(
                            (BigDecimal) objArray[4], 8);

                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
                            MeasureUnit.YEAR, date[0], date[1]);

                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCodeGroup);
                    // The fourth key element is the pay type group. Callers of this variant must
                    // build keys with a PayTypeCodeGroup in that position.
                    dimensionInterfaces.add(payTypeCodeGroup);
                    persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(
                            persistentBudget, entityGroup, departmentGroup, jobCodeGroup,
                            payTypeCodeGroup, totalHours);

                    aggregateMap.put(dimensionInterfaces, item);

                }

                return aggregateMap;

            }
        });

    }

    //Method is for - EntityGroup   DepartmentCode  JobCode  PayTypeGroup
    @SuppressWarnings("unchecked")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupPayGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
            final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                // Department and job stay at code level here, so those ids come straight from the
                // data table. Only entity and pay type are rolled up to groups.
                sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, sum(nvl(total_hours,0)) ");
                sb.append(" from staffing_hours_data_item_value rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap,
                        DimensionsEnum.ENTITY, sb, resultParamMap);

                // Department and job codes are restricted through objectid_holder rows whose
                // row_type is the dimension id. Those rows must already exist in the same session
                // or transaction, or nothing matches. The id is concatenated as a literal rather
                // than bound.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                        + DimensionsEnum.DEPARTMENT.getId() + ") ");
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                        + DimensionsEnum.JOB_CODE.getId() + ") ");

                // Registered after the objectid_holder filters. The order of appended clauses does
                // not matter as long as each starts with "and".
                generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap,
                        DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(sqlDataType);

                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                // Must match the four selected columns in the same order.
                sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id ");

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeSelections(timeSelections, query);

                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();

                for (Object[] objArray : qryList) {

                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = new PersistentBudget();

                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(
                            EntityCodeGroup.class, ((java.math.BigDecimal) objArray[0]).longValue());

                    // Column 1 is a raw department id and column 2 a raw job code id, so
                    // code-level classes are loaded rather than groups.
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
                    JobCode jobCode = GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[2]).longValue(), JobCode.class);

                    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[3]).longValue(),
                                    PayTypeCodeGroup.class);

                    AbstractQuantity totalHours = StatisticQuantity.create(
                            (BigDecimal) objArray[4], 8);

                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
                            MeasureUnit.YEAR, date[0], date[1]);

                    dimensionInterfaces.add(entityGroup);
                    // Code-level objects occupy the department and job positions of the key in
                    // this variant.
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(
                            persistentBudget, entityGroup, departmentCode, jobCode,
                            payTypeCodeGroup, totalHours);

                    aggregateMap.put(dimensionInterfaces, item);

                }

                return aggregateMap;

            }
        });

    }

    //Method is for - EntityGroup   DepartmentCode  JobCodeGroup  PayType
    @SuppressWarnings("unchecked")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
            final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                // Department stays at code level, job code is rolled up to its group, and the pay
                // type id is kept raw. The alias gv here refers to the job group table.
                sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, sum(nvl(total_hours,0)) ");
                sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.job_code_id = gv.job_code_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap,
                        DimensionsEnum.ENTITY, sb, resultParamMap);

                // Department codes come only from objectid_holder rows of the department row type.
                // The job filter uses the group IN clause instead.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                        + DimensionsEnum.DEPARTMENT.getId() + ") ");

                generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap,
                        DimensionsEnum.JOB_CODE, sb, resultParamMap);

                // Filters the raw pay type id, so the PAY_TYPE list in dimMap must hold pay type
                // ids for this variant.
                generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap,
                        DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                sb.append(sqlDataType);

                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                // Must mirror the SELECT columns and their order.
                sb.append(" group by eg.root_Group_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id ");

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeSelections(timeSelections, query);

                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();

                for (Object[] objArray : qryList) {

                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = new PersistentBudget();

                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(
                            EntityCodeGroup.class, ((java.math.BigDecimal) objArray[0]).longValue());

                    // Column 1 is a raw department id and column 2 a job group root id, so the
                    // loaded classes must follow that order.
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[2]).longValue(), JobCodeGroup.class);

                    PayType payType = GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[3]).longValue(), PayType.class);

                    AbstractQuantity totalHours = StatisticQuantity.create(
                            (BigDecimal) objArray[4], 8);

                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
                            MeasureUnit.YEAR, date[0], date[1]);

                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payType);
                    persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(
                            persistentBudget, entityGroup, departmentCode, jobCodeGroup, payType,
                            totalHours);

                    aggregateMap.put(dimensionInterfaces, item);

                }

                return aggregateMap;

            }
        });

    }


	/**
	 * Sums hours per entity group, department, job code group and pay type group for the given
	 * dimension filters and hour type, keyed by dimension list; timeSelections must hold at least
	 * one entry whose first three elements are a selection, the budget and the absolute period.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_hours,0)) ");
						sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
						sb.append(" where rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						// entity dimension
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						// Departments are filtered through rows already staged in objectid_holder
						// under the department row type; if nothing is staged for that type the
						// query returns no rows.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");

						// jobcode dimension
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						// paytype dimension
						generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						sb.append(sqlDataType);
						// Only pay types flagged to accumulate hours count here; this filter is
						// not applied in the entity-group-only variant below.
						sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
						// The payTypeEnums parameter is always bound below, so this clause must
						// stay in the query or setParameterList will fail on an unknown name.
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by eg.root_Group_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id ");
						SQLQuery query = session.createSQLQuery(sb.toString());

						// Each optional in clause registered its own named list in resultParamMap;
						// binding must follow, never precede, createSQLQuery, and a name added to
						// the text without an entry here leaves an unbound parameter.
						if (!resultParamMap.isEmpty()) {
							Set<String> resultParamSet = resultParamMap.keySet();
							for (String param : resultParamSet) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						// The time clause appended from sqlDataType uses parameters that only
						// setTimeSelections binds, so both must come from the same timeSelections
						// list.
						setTimeSelections(timeSelections, query);
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						List qryList = query.list();

						Iterator iterator = qryList.iterator();
						while (iterator.hasNext()) {
							Object[] objArray = (Object[]) iterator.next();
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = new PersistentBudget();
							// Ids come back from the native query as BigDecimal, so they are
							// narrowed to long before loading; a null group id in any column would
							// throw here.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0])
									.longValue());

							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[1])
									.longValue(), DepartmentCode.class);
							JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
									JobCodeGroup.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
									PayTypeCodeGroup.class);
							// Hours keep eight decimal places of the summed value, unlike salary,
							// which is rounded to two.
							AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[4], 8);
							Date date[] = new Date[2];
							// Only the first time selection is read for the period, budget and
							// scenario columns, so every row of the result carries the same time
							// keys even when more selections were bound into the query.
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payTypeCodeGroup);
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode,
									jobCodeGroup, payTypeCodeGroup, totalHours);
							// The key list is positional: entity group, department, job group, pay
							// group, budget, the first selection element, then the yearly period.
							// A second row with an equal key replaces the first rather than adding
							// to it, so the group by clause must stay in step with these seven
							// elements.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	}

	/**
	 * Same as the grouped variant but keeps individual job codes and pay types; job codes are
	 * limited to those staged in objectid_holder, and pay types may be filtered by id through
	 * payTypeIds.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_hours,0)) ");
						sb.append(" from staffing_hours_data_item_value rptv, temp_entity_group_codes eg ");
						sb.append(" where rptv.entity_id = eg.entity_id ");
						// entity dimension
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");

						// paytype dimension
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						sb.append(sqlDataType);
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id ");
						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							Set<String> resultParamSet = resultParamMap.keySet();
							for (String param : resultParamSet) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						List qryList = query.list();

						Iterator iterator = qryList.iterator();
						while (iterator.hasNext()) {
							Object[] objArray = (Object[]) iterator.next();
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = new PersistentBudget();
							// session.load may return a proxy without hitting the database, so a
							// missing entity group surfaces only when the proxy is first used.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0])
									.longValue());

							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[1])
									.longValue(), DepartmentCode.class);
							JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
									JobCode.class);
							PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
									PayType.class);
							// Eight decimal places, matching the hours variant above.
							AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[4], 8);
							Date date[] = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							// Map keys here are entity group, department, job code, pay type,
							// budget, selection and period, in that order.
							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode,
									jobCode, payType, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	}



	/**
	 * Sums salary per entity, department group, job code and pay type; departments are matched
	 * through their root group rather than the department id.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_salary,0)) ");
						sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv ");
						sb.append(" where rptv.department_Id = gv.department_Id ");

						// entity dimension
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						// department dimension
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						// Job codes come only from the staged objectid_holder rows, not from
						// dimMap.
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");

						// paytype dimension
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						sb.append(sqlDataType);
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id ");
						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							Set<String> resultParamSet = resultParamMap.keySet();
							for (String param : resultParamSet) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						List qryList = query.list();

						Iterator iterator = qryList.iterator();
						while (iterator.hasNext()) {
							Object[] objArray = (Object[]) iterator.next();
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = new PersistentBudget();
							// Entity ids here are plain entity ids, not group ids, and are loaded
							// lazily from the session.
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());

							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1])
									.longValue(), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
									JobCode.class);
							PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
									PayType.class);
							// Salary passes through doubleValue before being rounded to two
							// places, so very large or finely fractioned sums can lose precision
							// relative to the BigDecimal from the query.
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);
							Date date[] = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup,
									jobCode, payType, totalSalary);
							// A repeated key overwrites the earlier item instead of summing, so
							// the group by columns must uniquely fix the first four key entries.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	}

	/**
	 * Like the department group variant, but pay types are rolled up to their root pay type group,
	 * giving one row per entity, department group, job code and pay type group.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByDepartmentGroupPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, sum(nvl(total_salary,0)) ");
						sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");

						// entity dimension
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						// department group dimension
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						// jobcode dimension
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");
						// pay type group dimension
						generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						sb.append(sqlDataType);
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						// Grouping columns must match the select list order, since rows are read
						// positionally: entity, department group, job code, pay type group, then
						// the sum.
						sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id ");
						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							Set<String> resultParamSet = resultParamMap.keySet();
							for (String param : resultParamSet) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						List qryList = query.list();

						Iterator iterator = qryList.iterator();
						while (iterator.hasNext()) {
							Object[] objArray = (Object[]) iterator.next();
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = new PersistentBudget();
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());

							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1])
									.longValue(), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
									JobCode.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
									PayTypeCodeGroup.class);
							// Two decimal places for money, as in the department group variant.
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);
							Date date[] = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup,
									jobCode, payTypeCodeGroup, totalSalary);
							// Key order: entity, department group, job code, pay type group,
							// budget, selection, period.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	}


	/**
	 * Sums staff expense salary per entity, root department group, root job code group and single
	 * pay type for the first budget and time selection given. The group ids come from the temp
	 * group code tables, which must already be filled for this session's query to return rows.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByDepartmentGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum){
		// sets up the data structure to be returned
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		// The whole query and the row mapping run inside one Hibernate session, so session.load
		// can return lazy entities that stay bound to that session.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				//generate the sql data type clause
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				
				//this map will contain the list of values that need to set as parameters in the query.
				Map<String,List> resultParamMap = new HashMap<String,List>();
				
				//this sql string will contain the final query that needs to get executed
				StringBuffer sb = new StringBuffer();

				// part 1. create the select section of the sql for this data structure
				sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, sum(nvl(total_salary,0))  "); 

				// part 2. create the tables involved in this sql for this data structure
				sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg ");

				// part 4. create the join clauses for this data structure
				sb.append(" where rptv.department_Id = gv.department_Id ");
				// A department or job code with no row in the temp group tables is dropped by
				// these inner joins, so its salary is left out of every total.
				sb.append(" and rptv.job_code_id = jg.job_code_id ");
				
				// part 5. create any required where clause for this data structure
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// Each clause is added only when dimMap holds that dimension; its named parameter
				// list is gathered in resultParamMap, so the named parameters and the list entries
				// always match.
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
				// part 6. append the required data type, budget and time range
				sb.append(sqlDataType);
				// Only rows whose pay type belongs to a pay type type whose code is in the hour
				// type's code list are summed; this filter is added even when no pay type
				// dimension was given, so it still narrows the result.
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

				// part 7. add group by clause for the dimensions used
				sb.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id ");
				
				// part 9. create the sql query
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				// part 10. set any required parameter
				if(!resultParamMap.isEmpty()) {
					// Every collected list is bound by its parameter name; an empty list yields an
					// empty IN clause, which many databases reject.
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				// The time selection parameters must be bound after the query text holds the
				// clause made by getTimeSelectionDataSetHql from the same list.
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				// part 11. load all the data into domain objects
				List<Object[]> qryList = query.list();
				for(Object [] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					Entity entity = null;
					PersistentBudget persistentBudget = new PersistentBudget();
					DepartmentCodeGroup departmentGroup = null;
					JobCodeGroup jobCodeGroup = null;
					PayType payType = null;
					AbstractQuantity totalSalary = null;
					Date[] date = new Date[2];
					
					// Native SQL returns numeric ids as BigDecimal; each column is cast and
					// narrowed to long, so a null id would throw here. The entity is a lazy
					// session proxy, while the other dimensions come from GlobalDimensionManager.
					entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
					departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
					jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
					payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
					// The summed salary is converted through double and kept to 2 decimal places;
					// nvl in the select turns null salaries into 0, so a group whose salaries are
					// all null gives 0.00 instead of null.
					totalSalary = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
					
					// Only the first time selection is used to label every row; entry [2] must be
					// an AbsoluteTimeSelection and supplies the start and end of the yearly
					// period, so an empty timeSelections list fails here with an index error once
					// any row comes back.
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					//change filtered time and time period in object to new time selection.
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
					
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					// Entry [1] of the first time selection must be the PersistentBudget; the new
					// PersistentBudget made at the top of the loop is never used, it is simply
					// replaced here.
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					// Entry [0] of the first time selection must be an AbsoluteTimeSelection; it
					// is added to the key as is, before the yearly period built from entry [2].
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payType, totalSalary);
					// The key is the ordered list of entity, department group, job group, pay
					// type, budget, filtered time and period, so list equality decides which rows
					// collide. The group by makes the first four columns unique per row, so no row
					// overwrites another.
					aggregateMap.put(dimensionInterfaces,item);
				}
				
				return aggregateMap;
			}				
		});
	}

	/**
	 * Same as the department group and job group query, but pay types are rolled up to their root
	 * pay type group, so the fourth key element is a PayTypeCodeGroup instead of a PayType.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum){
		// sets up the data structure to be returned
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				//generate the sql data type clause
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				
				//this map will contain the list of values that need to set as parameters in the query.
				Map<String,List> resultParamMap = new HashMap<String,List>();
				
				//this sql string will contain the final query that needs to get executed
				StringBuffer sb = new StringBuffer();

				// part 1. create the select section of the sql for this data structure
				sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_salary,0)) "); 

				// part 2. create the tables involved in this sql for this data structure
				sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");

				// part 4. create the join clauses for this data structure
				sb.append(" where rptv.job_code_id = jg.job_code_id ");
				// The third join means a pay type with no row in temp_pay_type_group_codes is left
				// out of the totals.
				sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				sb.append(" and rptv.department_Id = gv.department_Id ");
				
				// part 5. create any required where clause for this data structure
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				// Here the pay type filter applies to root pay type group ids, not to single pay
				// type ids as in the other queries.
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
				// part 6. append the required data type, budget and time range
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

				// part 7. add group by clause for the dimensions used
				sb.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id ");
				
				// part 9. create the sql query
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				// part 10. set any required parameter
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				// part 11. load all the data into domain objects
				List<Object[]> qryList = query.list();
				for(Object [] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					Entity entity = null;
					PersistentBudget persistentBudget = new PersistentBudget();
					DepartmentCodeGroup departmentGroup = null;
					JobCodeGroup jobCodeGroup = null;
					PayTypeCodeGroup payTypeCodeGroup = null;
					AbstractQuantity totalSalary = null;
					Date[] date = new Date[2];
					
					entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
					departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
					jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
					// Column 3 is a pay type group root id and is loaded as a PayTypeCodeGroup to
					// match the group by.
					payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
					totalSalary = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
					
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					//change filtered time and time period in object to new time selection.
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
					
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalSalary);
					aggregateMap.put(dimensionInterfaces,item);
				}
				
				return aggregateMap;
			}				
		});
	}

	/**
	 * Keeps single department and job codes but rolls pay types up to root pay type groups;
	 * department and job code limits come from objectid_holder, not from dimMap.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum){
		// sets up the data structure to be returned
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				//generate the sql data type clause
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				
				//this map will contain the list of values that need to set as parameters in the query.
				Map<String,List> resultParamMap = new HashMap<String,List>();
				
				//this sql string will contain the final query that needs to get executed
				StringBuffer sb = new StringBuffer();

				// part 1. create the select section of the sql for this data structure
				sb.append(" select rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, sum(nvl(total_salary,0)) "); 

				// part 2. create the tables involved in this sql for this data structure
				sb.append(" from staff_expense_data_item_value rptv,  temp_pay_type_group_codes gv ");

				// part 3. no tables to be joined
				
				// part 4. create the join clauses for this data structure
				sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
				
				// part 5. create any required where clause for this data structure
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// These filters are always added; departments and job codes are read from
				// objectid_holder rows tagged with the dimension id, so that table must already
				// hold them or nothing is returned.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
				// The table alias gv here is the pay type group table, not the department group
				// table used elsewhere.
				generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
				// part 6. append the required data type, budget and time range
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

				// part 7. add group by clause for the dimensions used
				sb.append(" group by rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id ");
				
				// part 9. create the sql query
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				// part 10. set any required parameter
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				// part 11. load all the data into domain objects
				List<Object[]> qryList = query.list();
				for(Object [] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					Entity entity = null;
					PersistentBudget persistentBudget = new PersistentBudget();
					DepartmentCode departmentCode = null;
					JobCode jobCode = null;
					PayTypeCodeGroup payTypeCodeGroup = null;
					AbstractQuantity totalSalary = null;
					Date[] date = new Date[2];
					
					entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
					// Columns 1 and 2 are plain department and job code ids, so they load as
					// DepartmentCode and JobCode instead of groups.
					departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
					jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
					payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
					totalSalary = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
					
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					//change filtered time and time period in object to new time selection.
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCode, payTypeCodeGroup, totalSalary);
					aggregateMap.put(dimensionInterfaces,item);
				}
				
				return aggregateMap;
			}				
		});
	}

	/**
	 * Keeps single departments and pay types but rolls job codes up to root job code groups;
	 * departments come only from objectid_holder, so any department entry in dimMap is not used.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum){
		// sets up the data structure to be returned
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				//generate the sql data type clause
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				
				//this map will contain the list of values that need to set as parameters in the query.
				Map<String,List> resultParamMap = new HashMap<String,List>();
				
				//this sql string will contain the final query that needs to get executed
				StringBuffer sb = new StringBuffer();

				// part 1. create the select section of the sql for this data structure
				sb.append(" select rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, sum(nvl(total_salary,0))  "); 

				// part 2. create the tables involved in this sql for this data structure
				sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes gv ");

				// part 3. no tables to be joined
				
				// part 4. create the join clauses for this data structure
				sb.append(" where rptv.job_code_id = gv.job_code_id ");
				
				// part 5. create any required where clause for this data structure
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// This department filter is always added and reads objectid_holder rows tagged
				// with the department dimension id.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE,sb, resultParamMap);
				// Pay types stay single ids here, so a PAY_TYPE entry in dimMap must hold pay type
				// ids, not group ids.
				generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE,sb, resultParamMap);
				
				// part 6. append the required data type, budget and time range
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

				// part 7. add group by clause for the dimensions used
				sb.append(" group by rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id ");
				
				// part 9. create the sql query
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				// part 10. set any required parameter
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				// part 11. load all the data into domain objects
				List<Object[]> qryList = query.list();
				for(Object [] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					Entity entity = null;
					PersistentBudget persistentBudget = new PersistentBudget();
					DepartmentCode departmentCode = null;
					JobCodeGroup jobCodeGroup = null;
					PayType payType = null;
					AbstractQuantity totalSalary = null;
					Date[] date = new Date[2];
					
					entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
					departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
					// Column 2 is the root job code group id from the group by, so it loads as a
					// JobCodeGroup.
					jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
					payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
					totalSalary = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(),2);
					
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					//change filtered time and time period in object to new time selection.
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
					
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);

					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCodeGroup, payType, totalSalary);
					
					aggregateMap.put(dimensionInterfaces,item);
				}
				
				return aggregateMap;
			}				
		});
	}


	/**
	 * Retrieve aggregate staffing expense by Pay Group x Job Group
	 * 
	 * Method for Aggregate Dimension Group
	 * 
	 * @param dimMap
	 *            - The list of ObjectIds to include in the query.
	 * @param timeSelections
	 * @param typeOfHourEnum
	 *            - the pay type types to include
	 * @return the aggregate items keyed by their dimension list
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		// Filled inside the callback and returned through execute(). A fresh map is built per
		// call, so nothing is shared between calls.
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		// The query, the parameter binding and the row conversion all run inside one Hibernate
		// session. The lazy session.load proxies below belong to that session.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						// Built before the main SQL, but appended only after the dimension
						// filters. setTimeSelections must bind the parameters this fragment names,
						// so both must take the same timeSelections list.
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						// nvl turns null salaries into zero, so a group whose salaries are all
						// null sums to 0 rather than null. That keeps the BigDecimal read of
						// column 4 from failing. The five selected columns are read back by
						// position, so their order must match the objArray indexes below.
						sb.append(" select rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_salary,0)) ");
						// These are inner joins to the temp group tables. A job code or pay type
						// missing from its table drops the row. A code listed under several root
						// groups is counted once per group.
						sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
						sb.append(" where rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.pay_type_id = pg.pay_type_id ");

						// Build Entity hql
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);

						// Adding the Department restriction in the query using ObjectIdHolder Table
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");

						// Build Job in clause
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE,
								sb, resultParamMap);
						// Build PayType in clause
						generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE,
								sb, resultParamMap);

						// Adding the time selection to the SQL
						sb.append(sqlDataType);

						// Restrict to pay types of the requested pay type types
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

						// -- Grouping criteria
						sb.append(" group by rptv.entity_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id ");

						// Native SQL, so the table and column names are database names, not mapped
						// entity names. nvl is Oracle syntax.
						SQLQuery query = session.createSQLQuery(sb.toString());

						// The map holds only the parameters generateInClause actually wrote into
						// the SQL. Binding a name that is absent from the query string would fail.
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						// The time selection parameters must be bound after the query is created
						// and before list() runs.
						setTimeSelections(timeSelections, query);

						// Setting the Pay Type Enums
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						// Each row is one distinct group-by tuple. The keys built from these rows
						// are therefore unique, and put() never overwrites an earlier row.
						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = new PersistentBudget();
							// Numeric columns from a native query come back as BigDecimal here,
							// hence the casts. session.load may return an uninitialised proxy, so
							// a missing entity id may only surface when the proxy is first used.
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCode.class);
							JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCodeGroup.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[3]).longValue()), PayTypeCodeGroup.class);
							// The summed BigDecimal passes through double before becoming a money
							// quantity. Very large totals can lose low-order digits in that step.
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4])
									.doubleValue(), 2);

							// Get the dates from the timeSelections list
							Date[] date = new Date[2];
							// Only the first time selection is read, and only its element at index
							// 2 supplies the start and end dates. Other entries in the list do not
							// affect the row keys. An empty list with any result row throws
							// IndexOutOfBoundsException.
							date[0] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getStartDate();
							date[1] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getEndDate();
							// The key gets a YEAR-unit period spanning those same two dates.
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
									date[1]);

							// The key order is fixed: first-level dimension, second-level, job
							// dimension, pay dimension, budget, timeSelections[0][0], then the
							// derived period. ArrayList equality depends on order, so anyone
							// looking up this map must build the list in exactly this order.
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payTypeCodeGroup);
							// This replaces the PersistentBudget created at the top of the loop.
							// Every row gets the budget from timeSelections[0][1].
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							final AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(
									persistentBudget, entity, departmentCode, jobCodeGroup, payTypeCodeGroup,
									totalSalary);
							// The ArrayList key uses value-based equals and hashCode over its
							// elements. Changing the list after the put would make this entry
							// unreachable.
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

	/**
	 * Retrieve aggregate staffing expense by Entity x Department x Job Code x Pay Type
	 * 
	 * Method for leaf data
	 * 
	 * @param dimMap
	 *            - The list of ObjectIds to include in the query.
	 * @param timeSelections
	 * @param typeOfHourEnum
	 *            - the pay type types to include
	 * @return the aggregate items keyed by their dimension list
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByNoGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		// Leaf-level variant. Entity, department, job code and pay type are kept as individual
		// ids, with no group tables joined.
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						// No join condition follows, so "where 1 = 1" lets every filter below
						// begin with "and".
						sb.append(" select rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_salary,0)) ");
						sb.append(" from staff_expense_data_item_value rptv ");
						// The department and job code filters below read objectid_holder rows by
						// row_type. The caller must populate those rows in the same transaction
						// before this query runs, or nothing matches.
						sb.append(" where 1 = 1 ");

						// Build Entity hql
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);

						// Adding the Department restriction using ObjectIdHolder Table
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");

						// Adding the Job Code restriction using ObjectIdHolder Table
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");

						// Build PayType in clause
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);

						// Adding the time selection to the SQL
						sb.append(sqlDataType);

						// Restrict to pay types of the requested pay type types
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

						// -- Grouping criteria
						sb.append(" group by rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);

						// Setting the Pay Type Enums
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = new PersistentBudget();
							// Columns 2 and 3 are raw job code and pay type ids here, not group
							// ids, so they load JobCode and PayType.
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCode.class);
							JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
							PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), PayType.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4])
									.doubleValue(), 2);

							// Get the dates from the timeSelections list
							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getStartDate();
							date[1] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
									date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							final AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(
									persistentBudget, entity, departmentCode, jobCode, payType, totalSalary);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

	/**
	 * Retrieve aggregate staffing expense by Entity Group x Department Group x Job Code x Pay Type
	 * 
	 * Method for Aggregate Dimension Group
	 * 
	 * @param dimMap
	 *            - The list of ObjectIds to include in the query.
	 * @param timeSelections
	 * @param typeOfHourEnum
	 *            - the pay type types to include
	 * @return the aggregate items keyed by their dimension list
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						// Entity and department are rolled up to their root groups, while job code
						// and pay type stay at leaf level. Column 0 is therefore an
						// EntityCodeGroup id and column 1 a DepartmentCodeGroup id.
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_salary,0)) ");
						// The inner joins to the department and entity group tables drop any data
						// row whose department or entity has no group entry.
						sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						// Build Entity Group hql
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);

						// Build Department Group in clause
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
								DimensionsEnum.DEPARTMENT, sb, resultParamMap);

						// Adding the Job Code restriction using ObjectIdHolder Table
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");

						// Build PayType in clause
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);

						// Adding the time selection to the SQL
						sb.append(sqlDataType);

						// Restrict to pay types of the requested pay type types
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

						// -- Grouping criteria
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						setTimeSelections(timeSelections, query);

						// Setting the Pay Type Enums
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = new PersistentBudget();
							// The first key element here is an EntityCodeGroup. It takes the
							// position that holds an Entity in the other variants.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class,
									((BigDecimal) objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(
									Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
							PayType payType = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[3]).longValue()), PayType.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4])
									.doubleValue(), 2);

							// Get the dates from the timeSelections list
							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getStartDate();
							date[1] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
									date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							final AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(
									persistentBudget, entityGroup, departmentGroup, jobCode, payType, totalSalary);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

	/**
	 * Retrieve aggregate staffing expense by Entity Group x Department Group x Job Code x Pay Group
	 * 
	 * Method for Aggregate Dimension Group
	 * 
	 * @param dimMap
	 *            - The list of ObjectIds to include in the query.
	 * @param timeSelections
	 * @param typeOfHourEnum
	 *            - the pay type types to include
	 * @return the aggregate items keyed by their dimension list
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						// Entity, department and pay type are all rolled up to root groups, and
						// only job code stays at leaf level. Column 3 is therefore a
						// PayTypeCodeGroup id.
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, sum(nvl(total_salary,0)) ");
						// This variant joins three group tables. A row needs a matching entry in
						// each one, and a code listed in several groups multiplies its
						// contribution across those groups.
						sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						// Build Entity Group hql
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);

						// Build Department Group in clause
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
								DimensionsEnum.DEPARTMENT, sb, resultParamMap);

						// Adding the Job Code restriction using ObjectIdHolder Table
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");

						// Build PayGroup in clause
						generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE,
								sb, resultParamMap);

						// Adding the time selection to the SQL
						sb.append(sqlDataType);

						// Restrict to pay types of the requested pay type types
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

						// -- Grouping criteria
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id ,rptv.job_code_id, pv.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						setTimeSelections(timeSelections, query);

						// Setting the Pay Type Enums
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = new PersistentBudget();
							// The key order matches the other variants, with the pay group in the
							// fourth position.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class,
									((BigDecimal) objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(
									Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(
									Long.valueOf(((BigDecimal) objArray[3]).longValue()), PayTypeCodeGroup.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4])
									.doubleValue(), 2);

							// Get the dates from the timeSelections list
							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getStartDate();
							date[1] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
									date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							final AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(
									persistentBudget, entityGroup, departmentGroup, jobCode, payTypeCodeGroup,
									totalSalary);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}


	//Multiple Dimension Code Group Staff Expense
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		// Filled inside the callback and returned from it, so the caller gets the same map the
		// loop wrote into.
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(final Session session) throws HibernateException, SQLException {

				// generate data type, budget and date range hql
				final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();

				// Column order is a contract with the row loop below: indexes 0 to 3 are ids read
				// as BigDecimal, index 4 is the salary sum. nvl turns null salaries into 0, so a
				// group whose salaries are all null still sums to 0 rather than null.
				sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, sum(nvl(total_salary,0)) ");
				sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.job_code_id = jg.job_code_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				// Each call appends its filter and named parameter only when dimMap holds values
				// for that dimension, which is why the parameters are bound from resultParamMap
				// rather than by fixed names.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY,
					sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT,
					sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb,
					resultParamMap);
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
					resultParamMap);
				// Appended after the dimension filters, so it must start with its own connective;
				// its named parameters are bound by setTimeSelections.
				sb.append(sqlDataType);
				// Keeps only pay types whose pay type type code is one of those for the requested
				// hour type. The payTypeEnums parameter is always bound, so this clause must stay
				// in the SQL.
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				// Must list the same non-aggregate columns as the select, or the database rejects
				// the query.
				sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id ");

				final SQLQuery query = session.createSQLQuery(sb.toString());

				// add parameters of code groups and time periods
				if (!resultParamMap.isEmpty()) {
					// Binds every list collected by generateInClause. A list that ends up empty
					// would produce "in ()" once expanded.
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections, query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();
					// Entity groups are loaded through the session, which can return an
					// uninitialised proxy; the other dimensions go through GlobalDimensionManager.
					// Each id cast assumes the driver returns numeric columns as BigDecimal.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), JobCodeGroup.class);
					PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), PayType.class);
					// The sum is converted to double before MoneyQuantity.create, so very large
					// totals can lose precision; the second argument is passed as 2.
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(),
						2);
					Date[] date = new Date[2];
					// Only the first time selection is used for every row. Element 2 must be an
					// AbsoluteTimeSelection, element 1 the budget and element 0 the key's time
					// dimension; an empty list throws here once any row comes back.
					date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
					// Rebuilt with MeasureUnit.YEAR from the first selection's start and end
					// dates, whatever unit that selection had.
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
							date[1]);
					// Key order is entity, department, job, pay, budget, time selection, period.
					// Lookups must use the same order, since List equality depends on position.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					// Overwrites the empty PersistentBudget created above, so that instance is
					// never used.
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget,
							entityGroup, departmentGroup, jobCodeGroup, payType, totalSalary);
					// Rows are already unique per group-by tuple, and the last four key entries
					// are the same for every row, so no entry is overwritten here.
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;

			}
		});

	}

	/**
	 * Same as the single-pay-type method, but pay types are also rolled up to their root pay type
	 * group through temp_pay_type_group_codes, and the PAY_TYPE filter applies to group ids, not
	 * pay type ids.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(final Session session) throws HibernateException, SQLException {

				// generate data type, budget and date range hql
				final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();

				// Index 3 is now a pay type group id, loaded as PayTypeCodeGroup below.
				sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_salary,0)) ");
				sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.job_code_id = jg.job_code_id ");
				sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY,
					sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT,
					sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb,
					resultParamMap);
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
					resultParamMap);
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id ");

				final SQLQuery query = session.createSQLQuery(sb.toString());

				// add parameters of code groups and time periods
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections, query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), JobCodeGroup.class);
					PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), PayTypeCodeGroup.class);
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(),
						2);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
							date[1]);
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget,
							entityGroup, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalSalary);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}

	/**
	 * Groups entity and pay type by root group, but department and job code stay individual codes.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(final Session session) throws HibernateException, SQLException {

				// generate data type, budget and date range hql
				final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();

				// Order here is entity group, department, job code, pay group, sum, which the loop
				// reads positionally.
				sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, sum(nvl(total_salary,0)) ");
				sb.append(" from staff_expense_data_item_value rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY,
					sb, resultParamMap);
				// Department and job code filters come from rows in objectid_holder tagged with
				// the dimension id, not from dimMap. If no rows with that row_type are present,
				// the query returns nothing.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.DEPARTMENT.getId() + ") ");
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.JOB_CODE.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
					resultParamMap);
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id ");

				final SQLQuery query = session.createSQLQuery(sb.toString());

				// add parameters of code groups and time periods
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections, query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
					// Indexes 1 and 2 hold plain codes here, so they load as DepartmentCode and
					// JobCode rather than groups.
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
					JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), JobCode.class);
					PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), PayTypeCodeGroup.class);
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(),
						2);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
							date[1]);
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget,
							entityGroup, departmentCode, jobCode, payTypeCodeGroup, totalSalary);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}

	/**
	 * Groups entity and job code by root group. Department stays a single code filtered through
	 * objectid_holder, and pay type stays a single pay type.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(final Session session) throws HibernateException, SQLException {

				// generate data type, budget and date range hql
				final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();

				// Order is entity group, department, job group, pay type, sum, matching the loads
				// in the loop.
				sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, sum(nvl(total_salary,0)) ");
				sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.job_code_id = gv.job_code_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY,
					sb, resultParamMap);
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.DEPARTMENT.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb,
					resultParamMap);
				// Filters on individual pay type ids, so dimMap's PAY_TYPE list must hold pay type
				// ids here, not group ids.
				generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
					resultParamMap);
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by eg.root_Group_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id ");

				final SQLQuery query = session.createSQLQuery(sb.toString());

				// add parameters of code groups and time periods
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections, query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
					// Index 1 is a department code and index 2 a job code group, mirroring the
					// select order.
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), JobCodeGroup.class);
					PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), PayType.class);
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(),
						2);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
							date[1]);
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget,
							entityGroup, departmentCode, jobCodeGroup, payType, totalSalary);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}


	/* Get Staff Expense Data Aggregate By Entity Group, Department, Job Group and Pay Group */

	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupPayGroupJobGroup(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		// Each result row becomes one entry keyed by a seven-element list: entity group,
		// department, job group, pay group, budget, the first time selection and a yearly period.
		// List keys compare by their elements, so two rows with equal keys keep only the last one.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new org.springframework.orm.hibernate3.HibernateCallback() {
					public Object doInHibernate(org.hibernate.Session session)
							throws HibernateException, SQLException {

						// The time-selection SQL is built before the main query, but it is only
						// appended after the group filters so that it lands inside the WHERE
						// clause. Its parameters are bound later by setTimeSelections.
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						// Null salaries are counted as zero, so a group that has only null
						// salaries still reports 0 rather than null.
						sb
								.append(" select eg.root_Group_Id as entity_group, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_salary,0)) ");
						sb
								.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
						sb.append(" where rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						// The parameter names used in these IN clauses must match the keys in
						// resultParamMap, because every key in that map is bound as a list
						// parameter further down.
						generateInClause(
								" eg.root_Group_Id in (:entityGroupIds) ",
								dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

						// Departments are not passed as bind parameters. They are matched against
						// objectid_holder rows whose row_type is the department dimension id, so a
						// department that has no row there returns nothing.
						sb
								.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
										+ DimensionsEnum.DEPARTMENT.getId()
										+ ") ");

						generateInClause(
								" jg.root_Group_Id in (:jobCodeGroupIds) ",
								dimMap, DimensionsEnum.JOB_CODE, sb,
								resultParamMap);

						generateInClause(
								" pg.root_Group_Id in (:payTypeGroupIds) ",
								dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);

						sb.append(sqlDataType);

						// This restricts rows to pay types whose pay type type code is one of the
						// codes carried by typeOfHourEnum. The payTypeEnums parameter is always
						// bound, even when resultParamMap is empty.
						sb
								.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

						// group by
						sb
								.append(" group by eg.root_Group_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						// Binds every list collected by generateInClause under its own name.
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										.get(param));
							}
						}

						setTimeSelections(timeSelections, query);

						query.setParameterList("payTypeEnums", typeOfHourEnum
								.getPayTypeTypeCodes());
						List<Object[]> qryList = query.list();

						EntityCodeGroup entityGroup;
						DepartmentCode departmentCode;
						JobCodeGroup jobCodeGroup;
						PayTypeCodeGroup payTypeCodeGroup;

						AbstractQuantity totalSalary;

						Date[] date = new Date[2];
						AbsoluteTimeSelection periodValue;

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							// objArray[0] = entity group code
							// objArray[1] = department code
							// objArray[2] = job code group
							// objArray[3] = pay type group
							// objArray[4] = total salary

							PersistentBudget persistentBudget = new PersistentBudget();
							// The casts assume that numeric columns come back as BigDecimal. Any
							// other numeric type throws ClassCastException. Hibernate's
							// session.load can return an uninitialised proxy, so an id that does
							// not exist may only fail when the proxy is first used.
							entityGroup = (EntityCodeGroup) session.load(
									EntityCodeGroup.class,
									((BigDecimal) objArray[0]).longValue());
							departmentCode = GlobalDimensionManager
									.loadById(((BigDecimal) objArray[1])
											.longValue(), DepartmentCode.class);
							jobCodeGroup = GlobalDimensionManager
									.loadById(((BigDecimal) objArray[2])
											.longValue(), JobCodeGroup.class);
							payTypeCodeGroup = GlobalDimensionManager
									.loadById(((BigDecimal) objArray[3])
											.longValue(), PayTypeCodeGroup.class);
							// The salary passes through double and is then created with 2 as its
							// second argument. Very large sums can lose precision at the double
							// step.
							totalSalary = MoneyQuantity
									.create(((BigDecimal) objArray[4])
											.doubleValue(), 2);

							// Only the first time selection is read. Element 2 supplies the start
							// and end dates for the yearly period, element 1 is the budget, and
							// element 0 is an AbsoluteTimeSelection. If rows come back while
							// timeSelections is empty, get(0) throws IndexOutOfBoundsException.
							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[2]).getEndDate();
							periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							// The order in which elements are added defines the map key, so
							// lookups must build their lists in this exact order.
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payTypeCodeGroup);
							persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces
									.add(((AbsoluteTimeSelection) timeSelections
											.get(0)[0]));
							dimensionInterfaces.add(periodValue);

							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(
									persistentBudget, entityGroup,
									departmentCode, jobCodeGroup,
									payTypeCodeGroup, totalSalary);

							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}

				});

	}

	/* Get Staff Expense Data Aggregate By Entity Group, Department, Job Code and Pay Type */

	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroup(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum) {
		// This follows the same layout as the group version, except that job code and pay type are
		// individual ids rather than root group ids. The key order is entity group, department,
		// job code, pay type, budget, time selection, period.
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb
								.append(" select eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_salary,0)) ");
						sb
								.append(" from staff_expense_data_item_value rptv, temp_entity_group_codes eg ");
						sb.append(" where rptv.entity_id = eg.entity_id ");

						generateInClause(
								" eg.root_Group_Id in (:entityGroupIds) ",
								dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

						sb
								.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
										+ DimensionsEnum.DEPARTMENT.getId()
										+ ") ");
						// Job codes are filtered through objectid_holder rows with the job code
						// row type, in the same way as departments.
						sb
								.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
										+ DimensionsEnum.JOB_CODE.getId()
										+ ") ");

						// Pay types are filtered by their own id here, not by group.
						generateInClause(
								" rptv.pay_type_id IN (:payTypeIds) ", dimMap,
								DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						sb.append(sqlDataType);

						// pay type type filter
						sb
								.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

						// group by
						sb
								.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										.get(param));
							}
						}

						setTimeSelections(timeSelections, query);

						query.setParameterList("payTypeEnums", typeOfHourEnum
								.getPayTypeTypeCodes());
						List<Object[]> qryList = query.list();

						EntityCodeGroup entityGroup;
						DepartmentCode departmentCode;
						JobCode jobCode;
						PayType payType;
						AbstractQuantity totalSalary;

						Date[] date = new Date[2];
						AbsoluteTimeSelection periodValue;

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							// objArray[0] = entity group code
							// objArray[1] = department code
							// objArray[2] = job code
							// objArray[3] = pay type
							// objArray[4] = total salary
							PersistentBudget persistentBudget = new PersistentBudget();

							// The same BigDecimal cast rule applies here, along with the same rule
							// of reading only the first time selection.
							entityGroup = (EntityCodeGroup) session.load(
									EntityCodeGroup.class,
									((BigDecimal) objArray[0]).longValue());
							departmentCode = GlobalDimensionManager
									.loadById(((BigDecimal) objArray[1])
											.longValue(), DepartmentCode.class);
							jobCode = GlobalDimensionManager.loadById(
									((BigDecimal) objArray[2]).longValue(),
									JobCode.class);
							payType = GlobalDimensionManager.loadById(
									((BigDecimal) objArray[3]).longValue(),
									PayType.class);
							totalSalary = MoneyQuantity
									.create(((BigDecimal) objArray[4])
											.doubleValue(), 2);

							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[2]).getEndDate();
							periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces
									.add(((AbsoluteTimeSelection) timeSelections
											.get(0)[0]));
							dimensionInterfaces.add(periodValue);

							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(
									persistentBudget, entityGroup,
									departmentCode, jobCode, payType,
									totalSalary);

							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}

				});

	}

	/**
	 * The timeIncrement argument is not passed on; thresholds are always looked up with MONTH.
	 */
	private void addStaffingThreshold(List<DimensionInterface> dimInterfaces,
			AggregateStaffingDataItem aggregateItem, MeasureUnit timeIncrement) {
		assembleThresholdsIntoStaffingAggregate(dimInterfaces, aggregateItem,
				MeasureUnit.MONTH);
	}

	private void assembleThresholdsIntoStaffingAggregate(
			List<DimensionInterface> dimInterfaces,
			AggregateStaffingDataItem aggregateItem, MeasureUnit timeIncrement) {
		// Each dimension is narrowed to the single value held by the aggregate item, so the
		// threshold lookup only covers that item's entity, department and job code.
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.ENTITY, Collections
				.singletonList(aggregateItem.getEntity()));
		dimsMap.put(DimensionsEnum.DEPARTMENT, Collections
				.singletonList(aggregateItem.getDepartment()));
		dimsMap.put(DimensionsEnum.JOB_CODE, Collections
				.singletonList(aggregateItem.getJobCode()));

		List<FinancialSet> dataSets = Collections.singletonList(aggregateItem
				.getFinancialSet());

		List<JobCodeThresholdItem> thresholdItems = (List<JobCodeThresholdItem>) getBudgetThresholdItemDAO()
				.getThresholdItems(dataSets, dimsMap, timeIncrement);
		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> thresholdMap = generateThresholdItemMap(
				thresholdItems, JobCodeThresholdItem.class);

		List<JobCodeThresholdItem> assembledThresholds = new ArrayList<JobCodeThresholdItem>();
		// Only items in the current writable data set receive a thresholds map.
		populateThresholdsItems(Collections.singletonList(aggregateItem),
				thresholdMap, assembledThresholds);
	}

	// Index threshold items by entity, department, job code, data set and measure
	private <T extends AbstractBudgetThresholdItem> Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> generateThresholdItemMap(
			List<T> thresholdItems, Class<T> tClass) {
		// The result is nested as entity, then department, then job code, then data set, then
		// measure. When two items share all five keys, the later item replaces the earlier one.
		// Every item is cast to JobCodeThresholdItem, so any other subtype throws
		// ClassCastException. An empty input list returns an empty map.
		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> staffMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>>();
		for (T threshItem : thresholdItems) {
			DimensionInterface entity = threshItem
					.getEnt();
			DimensionInterface dep = threshItem.getDept();
			DimensionInterface jc = ((JobCodeThresholdItem) threshItem)
					.getJob();
			FinancialSet fs = threshItem.getDataSet();
			ThresholdMeasureEnum tenum = threshItem.getThresholdMeasureEnum();
			// Each nesting level is created on first use, so every level below it exists before
			// the put at the end.
			if (staffMap.get(entity) == null) {
				Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>> depMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>();
				staffMap.put(entity, depMap);
			}
			if (staffMap.get(entity).get(dep) == null) {
				Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>> acMap = new HashMap<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>();
				staffMap.get(entity).put(dep, acMap);
			}
			if (staffMap.get(entity).get(dep).get(jc) == null) {
				Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>> fsMap = new HashMap<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>();
				staffMap.get(entity).get(dep).put(jc, fsMap);
			}
			if (staffMap.get(entity).get(dep).get(jc).get(fs) == null) {
				Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> tsMap = new HashMap<ThresholdMeasureEnum, AbstractBudgetThresholdItem>();
				staffMap.get(entity).get(dep).get(jc).put(fs, tsMap);
			}
			staffMap.get(entity).get(dep).get(jc).get(fs).put(tenum,
					threshItem);
		}
		return staffMap;
	}

	/**
	 * Items whose financial set does not equal the current writable data set are skipped and keep
	 * their existing thresholds map. Matching items receive the lookup result, which may be null,
	 * and each threshold found is appended to assembledThresholds. The cast to K is unchecked.
	 */
	private <T extends AggregateStaffingDataItem, K extends AbstractBudgetThresholdItem> void populateThresholdsItems(
			List<T> aggregateStaffingDataItems,
			Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> thresholdMap,
			List<K> assembledThresholds) {
		for (T aggregateStaffingDataItem : aggregateStaffingDataItems) {
			if (!aggregateStaffingDataItem.getFinancialSet().equals(
					(DimensionInterfaceUtil.getCurrentWritableDataSet()))) {
				continue;
			} else {
				Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map = this
						.getMap(thresholdMap, aggregateStaffingDataItem);
				aggregateStaffingDataItem.setThresholdsMap(map);
				if (map != null) {
					for (ThresholdMeasureEnum tenum : map.keySet()) {
						assembledThresholds.add((K) map.get(tenum));
					}
				}
			}

		}
	}

	/**
	 * This walks the nested map using the item's entity, department, job code and financial set,
	 * in that order. If any level is missing, the lookup hits a null and the method returns null
	 * instead of throwing. A null dataMap also gives null.
	 */
	private Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> getMap(
			Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> dataMap,
			AggregateStaffingDataItem aggregateStaffingDataItem) {
		if (dataMap == null) {
			return null;
		}
		try {
			return dataMap.get(aggregateStaffingDataItem.getEntity()).get(
					aggregateStaffingDataItem.getDepartment()).get(
					aggregateStaffingDataItem.getJobCode()).get(
					aggregateStaffingDataItem.getFinancialSet());

		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * The bean names must match the Spring configuration; SpringBeanLocator resolves them at each
	 * call.
	 */
	private BudgetThresholdItemDAO getBudgetThresholdItemDAO() {
		return (BudgetThresholdItemDAO) SpringBeanLocator
				.getBean("staffThresholdDAO");
	}

	private SalaryDataItemDAO getSalaryDataItemDAO() {
		return (SalaryDataItemDAO) SpringBeanLocator
				.getBean("staffingSalaryDAO");
	}

	private StaffingHoursDataItemDAO getStaffingHoursDataItemDAO() {
		return (StaffingHoursDataItemDAO) SpringBeanLocator
				.getBean("staffingDataItemDAO");
	}

}
