package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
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

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

	private static final Logger LOG = Logger.getLogger(StaffingReportHibernateDAOImpl.class.getName());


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
							JobCode jobCode = (JobCode) GlobalDimensionManager.<JobCode>loadById(((BigDecimal) objArray[2]).longValue(),JobCode.class);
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

}
