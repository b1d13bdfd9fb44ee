package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingDataItem;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.JobCodeThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.BudgetThresholdItemDAO;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.SpringBeanLocator;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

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
			DimensionInterface entity = (DimensionInterface) threshItem
					.getEnt();
			DimensionInterface dep = (DimensionInterface) threshItem.getDept();
			DimensionInterface jc = (DimensionInterface) ((JobCodeThresholdItem) threshItem)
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
