package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateFTEDivisor;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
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

	/**
	 * Define the Logger
	 */
	private static final Logger LOG = Logger.getLogger(StaffingReportHibernateDAOImpl.class.getName());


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
					PayType payType = (PayType) GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()),PayType.class);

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
}
