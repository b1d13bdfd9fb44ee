/*
 * Reads budget report totals from the database with native SQL and returns them in maps keyed by
 * dimension combination. There are GL amounts and statistic volumes, each in a standard form, an
 * ERS form and an ERS calendar-year form. Each public entry point checks whether the entity,
 * department and account (or statistic) selections are groups, refreshes the temp_*_group_codes
 * tables and the objectid_holder rows that the queries read, then calls one of eight private query
 * builders, one per group combination. A builder appends SQL text, binds its parameters and turns
 * each result row into a key of entity, department, account or statistic, budget and period,
 * mapped to an aggregate item. The standard and ERS forms run one query per time selection and
 * merge the results, while the calendar-year form runs one query over all selections; thresholds
 * from DAOs looked up by bean name are attached on request.
 */
package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.dao.StatisticDataItemMapperDAO;
import com.renmevel.budget.domain.GLDataItemDocumenation;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.AggregateStatisticDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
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
import com.renmevel.threshold.GLThresholdItem;
import com.renmevel.threshold.StatisticThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.GLThresholdItemDAO;
import com.renmevel.threshold.dao.StatisticThresholdItemDAO;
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

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Every query here runs inside a HibernateCallback passed to getHibernateTemplate().execute, so
 * each builder works on the Session the template supplies and hands its map back through execute.
 * The fields hold no per-call state. The state the methods share lives in the database: the
 * temp_*_group_codes tables and the objectid_holder rows, which each public entry point refreshes
 * before its builders read them.
 */
public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO {

	private static final Logger LOG = Logger.getLogger(BudgetReportHibernateDAOImpl.class.getName());
	/**
	 * Four summed money columns that the standard GL selects place right after their five leading
	 * key columns, so rows read them at positions 5 to 8; the no-group query selects five more
	 * columns first and reads them at 10 to 13. nvl turns a null amount into 0 before it is
	 * summed, so a group whose amounts are all missing sums to 0.
	 */
	private static String glAggregationValues = " sum(nvl(rptv.total_amount,0)), sum(nvl(rptv.fixed_amount,0)), sum(nvl(rptv.base_amount,0)),  sum(nvl(rptv.inflation_amount,0)) ";
	/**
	 * Single summed volume column for the standard statistic selects. It follows five key columns,
	 * so rows read it at position 5, or at position 7 in the no-group query, which puts the
	 * forecast and spread methods ahead of it.
	 */
	private static String statisticAggregationValues = " sum(nvl(rptv.total_volume,0)) ";



	/**
	 * Names AggregateGLDataItem as the domain class this DAO reports through the base type.
	 */
	@Override
	public Class getDomainClass() {
		return AggregateGLDataItem.class;
	}

	/**
	 * Delegates with assembleThresholds set to false, so no item gets any threshold lookup.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateData(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {

		return getGLAggregateData(dimMap, timeSelections, false);
	}

	/**
	 * Runs the standard GL aggregation once for each time selection and merges every row into one
	 * map. Each element of timeSelections holds an AbsoluteTimeSelection at index 0 and the
	 * budget, a FinancialSet that is also a BaseObject, at index 1. dimMap must hold non-empty
	 * ENTITY, DEPARTMENT and ACCOUNT lists: a missing key gives null and an empty list fails on
	 * get(0).
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateData(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			boolean assembleThresholds) {

		// aMap is replaced on every pass by the builder's result, while returnedMap collects the
		// entries of all passes.
		Map<List<DimensionInterface>, AggregateGLDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		Map<List<DimensionInterface>, AggregateGLDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		// Only the first member of each list decides whether that dimension is queried as groups.
		// All ids of the list are then used the same way, as group ids or as plain code ids.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isAccountGroup = dimMap.get(DimensionsEnum.ACCOUNT).get(0).isGroup();

		// Both steps must come before the loop. The group queries join temp_entity, temp_account
		// and temp_department group code tables, which setGLTempTable reloads from their views.
		// The plain department and account filters read objectid_holder rows by row_type, which
		// setObjectIdHolder writes from dimMap.
		setGLTempTable();
		setObjectIdHolder(dimMap);

		// One query per selection. If a later selection returns a key equal to an earlier one, its
		// item replaces the earlier item in returnedMap.
		for (Object[] timeSelection : timeSelections) {

			// The log text looks the increment up again by its id so that the registered
			// MeasureUnit is printed.
			LOG.info(" ## Get GL Aggregation Data by [ " + MeasureUnit.getById(((AbsoluteTimeSelection) timeSelection[0]).getIncrement().getId()) + " ]");

			// The eight branches cover every true/false combination of the three flags, so exactly
			// one builder runs and aMap is always reassigned. For example, an individual entity
			// with a department group and individual accounts takes this first branch.
			if (!isEntityGroup && isDepartmentGroup && !isAccountGroup) {

				aMap = getGLAggregateDataByDepartmentGroup(dimMap, timeSelection);
			} else if (!isEntityGroup && !isDepartmentGroup && isAccountGroup) {

				aMap = getGLAggregateDataByAccountGroup(dimMap, timeSelection);
			} else if (!isEntityGroup && !isDepartmentGroup && !isAccountGroup) {

				aMap = getGLAggregateDataByNoGroup(dimMap, timeSelection);

			} else if (!isEntityGroup && isDepartmentGroup && isAccountGroup) {

				aMap = getGLAggregateDataByDepartmentGroupAccountGroup(dimMap, timeSelection);

			} else if (isEntityGroup && isDepartmentGroup && isAccountGroup) {

				aMap = getGLAggregateDataByEntityGroupDepartmentGroupAccountGroup(dimMap, timeSelection);

			} else if (isEntityGroup && isDepartmentGroup && !isAccountGroup) {

				aMap = getGLAggregateDataByEntityGroupDepartmentGroup(dimMap, timeSelection);

			} else if (isEntityGroup && !isDepartmentGroup && isAccountGroup) {

				aMap = getGLAggregateDataByEntityGroupAccountGroup(dimMap, timeSelection);

			} else if (isEntityGroup && !isDepartmentGroup && !isAccountGroup) {

				aMap = getGLAggregateDataByEntityGroup(dimMap, timeSelection);

			}

			// Logs the size of this selection's result only, not the running total in returnedMap.
			LOG.info(" ## Gl Aggregation Data Size = " + aMap.size());

			// Each item is offered to addGLThreshold, which does work only when assembleThresholds
			// is true, and is then copied into returnedMap under the same key list object.
			Iterator iterator = aMap.keySet().iterator();

			while (iterator.hasNext()) {
				Object key = iterator.next();
				Object value = aMap.get(key);

				addGLThreshold((List) key, (AggregateGLDataItem) value, assembleThresholds);

				returnedMap.put((List) key, (AggregateGLDataItem) value);
			}
		}

		return returnedMap;

	}

	/**
	 * Group Department: aggregates GL data with the department dimension given as groups.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByDepartmentGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection) {

		// Department-group GL query for a single time selection. It joins gl_data_item_report_v to
		// temp_department_group_codes so that each department is replaced by its root group, and
		// sums the four amounts per data set, entity, root department group, account and data
		// type, plus period for month-like increments. The result map is created outside the
		// callback and filled inside it.
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		// execute runs the callback with a Session and returns the callback's return value, which
		// is cast back to the map type here.
		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// The selection's own increment decides two things: whether a period column is
				// selected, and how the period part of each key is built below.
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				// generateInClause fills this map with named id lists, which are bound once the
				// query object exists.
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				// Column order matters because rows are read by position. Positions 0 to 4 are
				// data set, entity, root department group, account and data type; the four sums
				// follow at 5 to 8; for month-like increments period_value comes at 9.
				sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id,rptv.account_Id, rptv.data_type_id, ");
				sb.append(BudgetReportHibernateDAOImpl.glAggregationValues);
				// Adds ", rptv.period_value" to the select list only for CALENDAR_MONTH, MONTH and
				// BI_WEEKLY. The matching call after the group by list keeps the selection and the
				// grouping in step.
				generateTimeIncrementQry(measureUnit, sb);
				// Comma join of the report view and the temp table; the where clause below
				// supplies the join condition.
				sb.append(" from gl_data_item_report_v rptv,  temp_department_group_codes gv ");
				// Being an inner join, this keeps only departments that appear in the temp table,
				// and a department listed under several root groups yields one joined row per
				// group.
				sb.append(" where rptv.department_Id = gv.department_Id ");
				// Entity ids and department group ids become bound parameter lists, named
				// entityIds and departmentGroupIds in the clause text.
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				// Account ids are read from objectid_holder rows whose row_type equals the ACCOUNT
				// enum id; setObjectIdHolder writes those rows before this runs.
				sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
				// Only one data type is passed: the type of the selection's financial set, bound
				// as dataTypeId by setTimeDataSetparameter.
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				// between includes both ends, so rows dated exactly on the start or the end date
				// are counted.
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// Every selected column that is not summed must be grouped; the
				// generateTimeIncrementQry call right after adds period_value to match the select
				// list.
				sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, rptv.account_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);

				// A native query returns each row as an Object array in select-list order, which
				// the loop below reads by position.
				SQLQuery query = session.createSQLQuery(sb.toString());

				// Binds each list that generateInClause recorded, under the name it recorded.
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				// Binds dataTypeId, startPeriod and endPeriod from this selection. Hibernate
				// refuses to run a query whose named parameters are still unbound, so this must
				// happen before list.
				setTimeDataSetparameter(timeSelection, query);

				// An empty result leaves aggregateMap empty, and the caller then merges nothing
				// for this selection.
				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					// The budget is the same for every row of a selection. session.load may hand
					// back a proxy without reading the row, so the repeated lookup per row stays
					// cheap.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());

					// Numeric ids come back as BigDecimal and are narrowed with longValue.
					// Entities come from the session, while department groups and account codes
					// come through GlobalDimensionManager.
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()),
							DepartmentCodeGroup.class);
					AccountCode accountCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), AccountCode.class);

					// Positions 5 to 8 follow the order of glAggregationValues: total, fixed,
					// base, inflation.
					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);
					AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);
					AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
					AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);
					AbsoluteTimeSelection periodValue = null;

					// Year and quarter increments select no period column, so the requested
					// selection itself becomes the key's period. Any other increment builds a
					// single-date selection from period_value at position 9; a row whose
					// period_value is date D gives a selection from D to D with the selection's
					// own increment.
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER
							|| measureUnit == MeasureUnit.FISCAL_QUARTER) {

						periodValue = (AbsoluteTimeSelection) timeSelection[0];

					} else {

						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[9], (Date) objArray[9]);
					}

					// The key order is entity side, department side, account side, budget, period
					// in every GL builder, so keys from different builders line up position by
					// position.
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(accountCode);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);

					// The item receives the same dimension objects as the key, plus the four
					// amounts.
					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentGroup, accountCode, totalAmount, fixedAmount, baseAmount,
							inflationAmount);

					aggregateMap.put(dimensionInterfaces, item);

				}

				// The map goes back through execute to the cast at the top of the method.
				return aggregateMap;
			}

		});

	}

	/**
	 * Grouped Account: aggregates GL data with the account dimension given as groups.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByAccountGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection) {

		// Account-group GL query for one time selection. It joins gl_data_item_report_v to
		// temp_account_group_codes on account_code_Id and sums per data set, entity, individual
		// department, root account group and data type. Entities and account groups are bound
		// lists; departments are filtered through objectid_holder.
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				// Positions here are 0 data set, 1 entity, 2 individual department, 3 root account
				// group, 4 data type; the sums follow at 5 to 8 and, for month-like increments,
				// the period at 9.
				sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id, ");
				sb.append(BudgetReportHibernateDAOImpl.glAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				// temp_account_group_codes links account_code_Id to root_Group_Id; setGLTempTable
				// reloads it before any builder runs.
				sb.append(" from gl_data_item_report_v rptv,  temp_account_group_codes gv ");
				sb.append(" where rptv.account_Id = gv.account_code_Id ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// Department ids come from objectid_holder rows whose row_type equals the
				// DEPARTMENT enum id.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
				// Account group ids are matched against gv.root_Group_Id, so an account
				// contributes to every selected root group whose temp table rows list it.
				generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// Grouping by the root account group sums all member accounts of a group into one
				// row per department.
				sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				// Binds the data type and the date range of this selection.
				setTimeDataSetparameter(timeSelection, query);

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());

					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
					// Position 2 holds a plain department id and position 3 a root account group
					// id, the reverse kinds from the department-group query.
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCode.class);
					AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()),
							AccountCodeGroup.class);

					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);
					AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);
					AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
					AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);
					AbsoluteTimeSelection periodValue = null;

					// Year and quarter increments keep the requested selection as the period;
					// other increments build a one-date selection from position 9.
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER
							|| measureUnit == MeasureUnit.FISCAL_QUARTER) {

						periodValue = (AbsoluteTimeSelection) timeSelection[0];

					} else {

						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[9], (Date) objArray[9]);
					}

					// Key order stays entity, department, account side, budget, period, with the
					// account group in the account slot.
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(accountCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);

					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCodeGroup, totalAmount, fixedAmount, baseAmount,
							inflationAmount);

					// Rows that share every key element replace one another, and the last one read
					// stays.
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});

	}



	/**
	 * Gets the GL aggregate data by no group.
	 * 
	 * @param dimMap the dim map
	 * @param timeSelection the time selection
	 * 
	 * @return the GL aggregate data by no group
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByNoGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection) {
		
		// GL query with no grouping dimension: entities, departments and accounts all stay
		// individual. Five descriptive columns (rate per unit, forecast method, spread method,
		// statistic id, statistic group id) are selected and grouped as well, then copied onto
		// each item. Two nearly identical SQL texts are built, differing only in whether
		// rate_per_unit is read.
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		
		// The raw Map cast works because execute returns the aggregateMap created above.
		return (Map) getHibernateTemplate().execute(new HibernateCallback(){

			
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// The increment picks the SQL variant, the presence of a period column, and the
				// period rule for keys.
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String,List> resultParamMap = new HashMap();
				
				StringBuffer sb = new StringBuffer();

				// Calendar-month and month increments read nvl(rate_per_unit,0). Any other
				// increment selects a literal 0 in its place, so ratePerUnit is zero for quarterly
				// or yearly rows. BI_WEEKLY takes the second branch but still gets a period column
				// from generateTimeIncrementQry.
				if(measureUnit == MeasureUnit.CALENDAR_MONTH || measureUnit == MeasureUnit.MONTH ){
					// Positions: 0 data set, 1 entity, 2 department, 3 account, 4 data type, 5
					// rate, 6 forecast method, 7 spread method, 8 statistic id, 9 statistic group
					// id, then the four sums at 10 to 13 and, when selected, period_value at 14.
					sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_Id, rptv.account_Id, rptv.data_type_id, ");
					// nvl maps nulls to 0, so the later intValue checks can treat 0 as absent
					// instead of failing on null.
					sb.append(" nvl(rptv.rate_per_unit,0), nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0), ");
					sb.append(glAggregationValues);
					generateTimeIncrementQry(measureUnit, sb);
					
					sb.append(" from gl_data_item_report_v rptv ");
					// where 1 = 1 lets every later condition start with a conjunction, including
					// the one generateInClause adds after " AND".
					sb.append(" where 1 = 1 ");
					generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap); 
					// Departments and accounts are both read from objectid_holder, each with its
					// own row_type; only entities are a bound list here.
					sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ") ;
					sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_Id, rptv.account_Id , rptv.data_type_id, ");
					// The same nvl expressions are grouped, so rows that differ in any of these
					// five values stay separate rows with separate items.
					sb.append(" nvl(rptv.rate_per_unit,0), nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0) ");
					generateTimeIncrementQry(measureUnit, sb);
				}
				else{ 
					// A literal 0 takes the rate column's place, so every later position matches
					// the monthly branch and one reading loop serves both.
					sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_Id, rptv.account_Id, rptv.data_type_id, ");
					sb.append(" 0, nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0), ");
					sb.append(glAggregationValues);
					generateTimeIncrementQry(measureUnit, sb);
					
					sb.append(" from gl_data_item_report_v rptv ");
					sb.append(" where 1 = 1 ");
					generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap); 
					sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ") ;
					sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_Id, rptv.account_Id , rptv.data_type_id, ");
					// Grouping by the constant 0 keeps the group by list parallel to the select
					// list without splitting any rows.
					sb.append(" 0, nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0) ");
					generateTimeIncrementQry(measureUnit, sb);

				}
				
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				if(!resultParamMap.isEmpty()){
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				// Binds the single data type and the date range of this selection.
				setTimeDataSetparameter(timeSelection, query);

				List<Object[]> qryList = query.list();

				for(Object[] objArray : qryList){
					 
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					// The budget comes from the selection rather than from the row's data_set_id
					// column.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					Entity entity = (Entity) session.load(Entity.class,((BigDecimal)objArray[1]).longValue());
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCode.class);
					AccountCode accountCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), AccountCode.class);
					
					// The rate per unit is built with the same MoneyQuantity factory as the
					// totals.
					AbstractQuantity ratePerUnit = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
					// Forecast and spread method ids become Integers; because of nvl they are 0,
					// never null, when the source column is empty.
					Integer forecastMethodId = ((BigDecimal)objArray[6]).intValue();
					Integer spreadMethodId = ((BigDecimal)objArray[7]).intValue();
					Statistic statistic = null;
					
					// nvl turned a missing statistic id into 0, so 0 means none and statistic
					// stays null.
					if(((BigDecimal)objArray[8]).intValue() != 0){
						statistic = GlobalDimensionManager.loadById(((BigDecimal)objArray[8]).longValue(), Statistic.class);
					}
					StatisticCodeGroup statisticGroup = null;
					// The same test on position 9 decides whether a statistic group is loaded.
					if(((BigDecimal)objArray[9]).intValue() != 0){
						statisticGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[9]).longValue(), StatisticCodeGroup.class);
					}
					
					// The four sums sit at 10 to 13 here, because the five descriptive columns
					// come first.
					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);
					AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[11]).doubleValue(), 2);
					AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[12]).doubleValue(), 2);
					AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[13]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					
					// Year and quarter increments use the requested selection as the period;
					// anything else uses the row's period_value.
					if(measureUnit == MeasureUnit.FISCAL_YEAR
							|| measureUnit == MeasureUnit.YEAR
							|| measureUnit == MeasureUnit.QUARTER
							|| measureUnit == MeasureUnit.FISCAL_QUARTER){
						
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					else{
						// period_value is at position 14 in this query because of the extra
						// columns.
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[14],(Date)objArray[14]);
					}

					// Key order entity, department, account, budget, period, matching every other
					// GL builder.
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(accountCode);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					
					
					// The eight-argument constructor takes the amounts; the descriptive values are
					// set afterwards through setters.
					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCode, totalAmount,fixedAmount, baseAmount, inflationAmount);
					item.setRatePerUnit(ratePerUnit);
					item.setForecastMethodId(forecastMethodId);
					item.setSpreadMethodId(spreadMethodId);
					// A specific statistic wins over a statistic group when both are present; with
					// neither, setStatistic is not called at all.
					if(statistic != null){
						item.setStatistic(statistic);
					}
					else if(statisticGroup != null){
						item.setStatistic(statisticGroup);
					}
					
					aggregateMap.put(dimensionInterfaces, item);
					
				}
				
				
				return aggregateMap;
			}
			
		});
		
		
	}

	/**
	 * Gets the GL aggregate data by entity group.
	 * 
	 * @param dimMap the dim map
	 * @param timeSelection the time selection
	 * 
	 * @return the GL aggregate data by entity group
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByEntityGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection) {
		
		// Entity-group GL query. temp_entity_group_codes is joined on entity_id so entities roll
		// up to their root entity group. Departments and accounts stay individual and are filtered
		// through objectid_holder.
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		
		return (Map) getHibernateTemplate().execute(new HibernateCallback(){

			
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String,List> resultParamMap = new HashMap();
				
				StringBuffer sb = new StringBuffer();

				// Positions: 0 data set, 1 root entity group, 2 department, 3 account, 4 data
				// type, sums at 5 to 8, period at 9 when selected.
				sb.append(" select rptv.data_set_id, eg.root_Group_Id, rptv.department_id,rptv.account_Id, rptv.data_type_id, ");
				sb.append(glAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);

				// The entity group temp table is reloaded by setGLTempTable before the builders
				// run.
				sb.append(" from gl_data_item_report_v rptv, temp_entity_group_codes eg ");
				sb.append(" where rptv.entity_id = eg.entity_id ");
				// The ENTITY list is bound as entityGroupIds against eg.root_Group_Id, so its ids
				// are group ids, not entity ids.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.DEPARTMENT.getId() + ") ");
				sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// Grouping by the root entity group sums all member entities of a group into one
				// row.
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id , rptv.department_id, rptv.account_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);


				
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				if(!resultParamMap.isEmpty()){
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				// Binds the data type and the date range of this selection.
				setTimeDataSetparameter(timeSelection, query);

				List<Object[]> qryList = query.list();
				
				for(Object[] objArray : qryList){
					 
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					
					// The entity group is loaded through the session, while department and account
					// codes come from GlobalDimensionManager.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class,((BigDecimal)objArray[1]).longValue());
					
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCode.class);
					AccountCode accountCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), AccountCode.class);

					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
					AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					
					// Year and quarter keep the requested selection; finer increments build a
					// one-date selection from position 9.
					if(measureUnit == MeasureUnit.FISCAL_YEAR
							|| measureUnit == MeasureUnit.YEAR
							|| measureUnit == MeasureUnit.QUARTER
							|| measureUnit == MeasureUnit.FISCAL_QUARTER){
						
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9],(Date)objArray[9]);
					}
					
					// The entity group fills the entity slot of both the key and the item.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(accountCode);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					
					
					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode, accountCode, totalAmount,fixedAmount, baseAmount, inflationAmount);
					
					aggregateMap.put(dimensionInterfaces, item);
					
				}
				
				
				return aggregateMap;
			}
			
		});
		
		
	}
	
	/**
	 * Gets the GL aggregate data by entity group department group.
	 * 
	 * @param dimMap the dim map
	 * @param timeSelection the time selection
	 * 
	 * @return the GL aggregate data by entity group department group
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByEntityGroupDepartmentGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection) {
		// GL query with entity groups and department groups. Two temp group tables are joined,
		// each on its own member id, and only accounts stay individual.
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		
		return (Map) getHibernateTemplate().execute(new HibernateCallback(){

			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String,List> resultParamMap = new HashMap();
				
				StringBuffer sb = new StringBuffer();

				// The aliases entity_group and dept_group only name the columns; rows are still
				// read by position: 1 entity group, 2 department group, 3 account.
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group ,rptv.account_Id, rptv.data_type_id, ");
				sb.append(glAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);


				// Three-way comma join: the report view plus the department and entity temp group
				// tables.
				sb.append(" from gl_data_item_report_v rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				// Entity group ids and department group ids are both bound lists, each matched
				// against the root group column of its temp table.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				// Only accounts come from objectid_holder in this combination.
				sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// Rows are summed per data set, root entity group, root department group, account
				// and data type, plus period when selected.
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, rptv.account_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);
				
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				if(!resultParamMap.isEmpty()){
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				// Binds the data type and date range of this selection.
				setTimeDataSetparameter(timeSelection, query);

				List<Object[]> qryList = query.list();
				
				for(Object[] objArray : qryList){
					 
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					// Position 1 is loaded as an EntityCodeGroup and position 2 as a
					// DepartmentCodeGroup.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class,((BigDecimal)objArray[1]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					AccountCode accountCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), AccountCode.class);

					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
					AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					
					// Year and quarter keep the requested selection; others build a one-date
					// selection from the period at position 9.
					if(measureUnit == MeasureUnit.FISCAL_YEAR
							|| measureUnit == MeasureUnit.YEAR
							|| measureUnit == MeasureUnit.QUARTER
							|| measureUnit == MeasureUnit.FISCAL_QUARTER){
						
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9],(Date)objArray[9]);
					}
					
					// Both group objects sit in their usual key slots, ahead of the account, the
					// budget and the period.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(accountCode);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentGroup, accountCode, totalAmount,fixedAmount, baseAmount, inflationAmount);
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

   /**
    * GL query with entity groups and account groups. Entities roll up through
    * temp_entity_group_codes and accounts through temp_account_group_codes, while departments stay
    * individual and are filtered through objectid_holder.
    */
   private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByEntityGroupAccountGroup(
      final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
      final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
      return (Map<List<DimensionInterface>, AggregateGLDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
         @Override
         public Object doInHibernate(Session session) throws HibernateException, SQLException {
            final MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
            final Map<String, List> resultParamMap = new HashMap<String, List>();
            StringBuffer sb = new StringBuffer();
            // Positions: 0 data set, 1 root entity group, 2 department, 3 root account group, 4
            // data type, sums at 5 to 8, period at 9 when selected.
            sb.append(" select rptv.data_set_id, eg.root_Group_Id , rptv.department_Id, gv.root_Group_Id as account_group, rptv.data_type_id, ");
            sb.append(glAggregationValues);
            generateTimeIncrementQry(measureUnit, sb);
            sb.append(" from gl_data_item_report_v rptv,  temp_account_group_codes gv , temp_entity_group_codes eg ");
            // Account rows join on account_code_Id and entity rows on entity_id, one temp table
            // each.
            sb.append(" where rptv.account_Id = gv.account_code_Id ");
            sb.append(" and rptv.entity_id = eg.entity_id ");
            // Entity group ids bind as entityGroupIds; account group ids bind a little further
            // down as accountGroupIds.
            generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
            sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
            generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
            // Grouping by both root group ids sums all member entities and accounts into one row
            // per department.
            sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id ");
            generateTimeIncrementQry(measureUnit, sb);
            SQLQuery query = session.createSQLQuery(sb.toString());
            if (!resultParamMap.isEmpty()) {
               for (String param : resultParamMap.keySet()) {
                  query.setParameterList(param, resultParamMap.get(param));
               }
            }
            // Binds the data type and date range of this selection.
            setTimeDataSetparameter(timeSelection, query);
            List<Object[]> qryList = query.list();

            for (Object[] objArray : qryList) {
               List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
               // The same budget is loaded for every row of the selection.
               PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
               EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
               DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCode.class);
               AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), AccountCodeGroup.class);
               AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
               AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
               AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
               AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);

               AbsoluteTimeSelection periodValue = null;
               // Year and quarter keep the requested selection; other increments use the period at
               // position 9.
               if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER
                  || measureUnit == MeasureUnit.FISCAL_QUARTER)
                  periodValue = (AbsoluteTimeSelection)timeSelection[0];
               else
                  periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9], (Date)objArray[9]);

               // The account group fills the account slot of the key.
               dimensionInterfaces.add(entityGroup);
               dimensionInterfaces.add(departmentCode);
               dimensionInterfaces.add(accountCodeGroup);
               dimensionInterfaces.add(persistentBudget);
               dimensionInterfaces.add(periodValue);

               AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode, accountCodeGroup, totalAmount,
                  fixedAmount, baseAmount, inflationAmount);
               aggregateMap.put(dimensionInterfaces, item);
            }
            return aggregateMap;
         }
      });
   }

   /**
    * GL query where all three dimensions are groups. The view is joined to three temp group
    * tables, and sums are kept per data set, root entity group, root department group, root
    * account group and data type. No objectid_holder filter appears, because every dimension is
    * matched by a bound list of group ids.
    */
   private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByEntityGroupDepartmentGroupAccountGroup(
      final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
      final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
      return (Map<List<DimensionInterface>, AggregateGLDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
         @Override
         public Object doInHibernate(Session session) throws HibernateException, SQLException {
            final MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
            final Map<String, List> resultParamMap = new HashMap<String, List>();
            StringBuffer sb = new StringBuffer();
            // Positions: 0 data set, 1 entity group, 2 department group, 3 account group, 4 data
            // type, sums at 5 to 8, period at 9 when selected.
            sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, rptv.data_type_id, ");
            sb.append(glAggregationValues);
            generateTimeIncrementQry(measureUnit, sb);
            // Four tables: the report view and one temp group table per dimension.
            sb.append(" from gl_data_item_report_v rptv, temp_department_group_codes dg, temp_account_group_codes ag, temp_entity_group_codes eg ");
            sb.append(" where rptv.department_Id = dg.department_Id ");
            sb.append(" and rptv.account_Id = ag.account_code_Id ");
            sb.append(" and rptv.entity_id = eg.entity_id ");
            // Three bound IN clauses, so resultParamMap ends up holding three named lists, bound
            // in the loop below.
            generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
            generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
            generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
            // Every grouping column is a root group id apart from the data set, the data type and
            // the optional period.
            sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, dg.root_Group_Id , ag.root_Group_Id, rptv.data_type_id ");
            generateTimeIncrementQry(measureUnit, sb);
            SQLQuery query = session.createSQLQuery(sb.toString());
            if (!resultParamMap.isEmpty()) {
               for (String param : resultParamMap.keySet()) {
                  query.setParameterList(param, resultParamMap.get(param));
               }
            }
            // Binds the data type and date range of this selection.
            setTimeDataSetparameter(timeSelection, query);
            List<Object[]> qryList = query.list();

            for (Object[] objArray : qryList) {
               List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
               PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
               // Position 1 goes through the session; positions 2 and 3 go through
               // GlobalDimensionManager as group classes.
               EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
               DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),
                  DepartmentCodeGroup.class);
               AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),
                  AccountCodeGroup.class);
               AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
               AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
               AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
               AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);

               AbsoluteTimeSelection periodValue = null;
               // Year and quarter keep the requested selection; others use the period at position
               // 9.
               if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER
                  || measureUnit == MeasureUnit.FISCAL_QUARTER)
                  periodValue = (AbsoluteTimeSelection)timeSelection[0];
               else
                  periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9], (Date)objArray[9]);

               // All three code slots of the key hold group objects.
               dimensionInterfaces.add(entityGroup);
               dimensionInterfaces.add(departmentCodeGroup);
               dimensionInterfaces.add(accountCodeGroup);
               dimensionInterfaces.add(persistentBudget);
               dimensionInterfaces.add(periodValue);

               AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCodeGroup, accountCodeGroup, totalAmount,
                  fixedAmount, baseAmount, inflationAmount);
               aggregateMap.put(dimensionInterfaces, item);
            }
            return aggregateMap;
         }
      });
   }

   /**
    * GL query with department groups and account groups but individual entities. Both code
    * dimensions are matched through temp tables and bound lists of group ids.
    */
   private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByDepartmentGroupAccountGroup(
      final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
      final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
      return (Map<List<DimensionInterface>, AggregateGLDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
         @Override
         public Object doInHibernate(Session session) throws HibernateException, SQLException {
            final MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
            final Map<String, List> resultParamMap = new HashMap<String, List>();
            StringBuffer sb = new StringBuffer();
            // Positions: 0 data set, 1 entity, 2 department group, 3 account group, 4 data type,
            // sums at 5 to 8, period at 9 when selected.
            sb.append(" select rptv.data_set_id, rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, rptv.data_type_id, ");
            sb.append(glAggregationValues);
            generateTimeIncrementQry(measureUnit, sb);
            // Two temp group tables are joined; entities need none because they stay individual.
            sb.append(" from gl_data_item_report_v rptv, temp_department_group_codes dg, temp_account_group_codes ag ");
            sb.append(" where rptv.department_Id = dg.department_Id ");
            sb.append(" and rptv.account_Id = ag.account_code_Id ");
            // Entity ids bind as entityIds; department and account group ids bind as their own
            // lists.
            generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
            generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
            generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
            // Rows are summed per data set, entity, root department group, root account group and
            // data type.
            sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, dg.root_Group_Id , ag.root_Group_Id, rptv.data_type_id ");
            generateTimeIncrementQry(measureUnit, sb);
            SQLQuery query = session.createSQLQuery(sb.toString());
            if (!resultParamMap.isEmpty()) {
               for (String param : resultParamMap.keySet()) {
                  query.setParameterList(param, resultParamMap.get(param));
               }
            }
            // Binds the data type and date range of this selection.
            setTimeDataSetparameter(timeSelection, query);
            List<Object[]> qryList = query.list();
            for (Object[] objArray : qryList) {
               List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
               PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
               // The entity is loaded through the session; both group objects come from
               // GlobalDimensionManager.
               Entity entity = (Entity)session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
               DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),
                  DepartmentCodeGroup.class);
               AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),
                  AccountCodeGroup.class);
               AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
               AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
               AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
               AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);

               AbsoluteTimeSelection periodValue = null;
               // Year and quarter keep the requested selection; finer increments use the period at
               // position 9.
               if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER
                  || measureUnit == MeasureUnit.FISCAL_QUARTER)
                  periodValue = (AbsoluteTimeSelection)timeSelection[0];
               else
                  periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9], (Date)objArray[9]);

               // The key keeps the usual order, with groups in the department and account slots.
               dimensionInterfaces.add(entity);
               dimensionInterfaces.add(departmentCodeGroup);
               dimensionInterfaces.add(accountCodeGroup);
               dimensionInterfaces.add(persistentBudget);
               dimensionInterfaces.add(periodValue);

               AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCodeGroup, accountCodeGroup, totalAmount,
                  fixedAmount, baseAmount, inflationAmount);
               aggregateMap.put(dimensionInterfaces, item);
            }
            return aggregateMap;
         }
      });
   }

   // Documentation is only looked up when none of the entity, department and account selections is a group
   @Override
   public Map<List<DimensionInterface>, GLDataItemDocumenation> getGLDataItemDocumentation(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
      // Documentation entries are keyed by entity, department, account and budget only, with no
      // period slot, unlike the aggregate maps.
      final Map<List<DimensionInterface>, GLDataItemDocumenation> aggregateMap = new HashMap<List<DimensionInterface>, GLDataItemDocumenation>();
      final List<Long> dataSetIds = new ArrayList<Long>();
      // Collects the object id of each selection's budget into one IN list; here index 1 of every
      // selection must be a PersistentBudget.
      for (Object object[] : timeSelections) {
         dataSetIds.add(((PersistentBudget)object[1]).getObjectId());
      }
      boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
      boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
      boolean isAccountGroup = dimMap.get(DimensionsEnum.ACCOUNT).get(0).isGroup();

      // With any other combination of group flags the empty map is returned untouched.
      if (!isEntityGroup && !isDepartmentGroup && !isAccountGroup) {
         return (Map<List<DimensionInterface>, GLDataItemDocumenation>)getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
               final Map<String, List> resultParamMap = new HashMap<String, List>();
               StringBuffer sb = new StringBuffer();
               // Positions: 0 entity, 1 department, 2 account, 3 data set id, 4 documentation
               // object id.
               sb.append("SELECT param.entity_id, param.department_id, param.account_id, param.data_set_id, doc.objectId ");
               sb.append(" FROM Gl_Param_Item param , gl_param_item_documentation doc ");
               sb.append(" WHERE param.objectId = doc.gl_param_item_id ");
               sb.append(" AND param.data_set_id IN (:dataSetIds) ");
               generateInClause(" param.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
               // Department and account filters read objectid_holder. This method does not write
               // those rows, so they must already hold the current selection, as setObjectIdHolder
               // leaves them.
               sb.append(" and param.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
               sb.append(" and param.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
               SQLQuery query = session.createSQLQuery(sb.toString());

               if (!resultParamMap.isEmpty()) {
                  for (String param : resultParamMap.keySet()) {
                     query.setParameterList(param, resultParamMap.get(param));
                  }
               }
               // dataSetIds is bound on its own because it never passes through resultParamMap.
               query.setParameterList("dataSetIds", dataSetIds);

               List<Object[]> qryList = query.list();
               for (Object[] objArray : qryList) {
                  List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                  Entity entity = (Entity)session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
                  DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
                  AccountCode accountCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
                  // Unlike the aggregate builders, the budget comes from the row's own
                  // data_set_id, so entries for several budgets can share one map.
                  PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BigDecimal)objArray[3]).longValue());

                  // Each row starts a further query through getGlDocumentation to load the
                  // documentation object.
                  GLDataItemDocumenation documentation = getGlDocumentation(((BigDecimal)objArray[4]).longValue());

                  dimensionInterfaces.add(entity);
                  dimensionInterfaces.add(departmentCode);
                  dimensionInterfaces.add(accountCode);
                  dimensionInterfaces.add(persistentBudget);
                  aggregateMap.put(dimensionInterfaces, documentation);
               }
               return aggregateMap;
            }
         });
      }
      return aggregateMap;
   }

   /**
    * Loads one GLDataItemDocumenationPerm by object id with HQL. uniqueResult returns null when
    * nothing matches and throws when more than one row matches.
    */
   public GLDataItemDocumenation getGlDocumentation(final Long objectId) {

      return (GLDataItemDocumenation)getHibernateTemplate().execute(new HibernateCallback() {
         @Override
         public Object doInHibernate(Session session) throws HibernateException, SQLException {
            StringBuffer sb = new StringBuffer();
            sb.append(" from GLDataItemDocumenationPerm doc ");
            sb.append(" where doc.objectId = :objectId ");
            Query query = session.createQuery(sb.toString());
            query.setLong("objectId", objectId);
            return query.uniqueResult();
         }
      });
   }

   /**
    * Standard statistic aggregation that filters on the MONTH time increment and assembles no
    * thresholds.
    */
   @Override
   public Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateData(
      final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
      return getStatisticAggregateData(dimMap, timeSelections, MeasureUnit.MONTH, false);
   }
	
	/** 
	 * Gets Aggregate Statistic Data based on Department Groups.
	 * @param dimMap map with the dimensionsEnum and parameters (Currently Supports Entity, Statistic, and Department)
	 * @param timeSelection Must support the ObjectId if PersistentBudget and the Time Selection. Will be the first two positions in the array
	 * @return Map key self explanatory, value AggregateStatisticItem
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByDepartmentGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement )
	{
		// Statistic version of the department-group query, over statistic_data_item_report_v.
		// Besides data type and dates, it filters time_increment to the timeIncrement argument.
		// That argument is separate from the selection's own increment, which only decides the
		// period column and the period key.
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute( new HibernateCallback<Object>(){

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
	            StringBuffer sb = new StringBuffer();
	            
	            // Positions: 0 data set, 1 entity, 2 root department group, 3 statistic, 4 data
	            // type, the summed volume at 5, period_value at 6 when selected.
	            sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id,rptv.statistic_id, rptv.data_type_id, ");
				sb.append(BudgetReportHibernateDAOImpl.statisticAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				// The temp department table is filled by setStatisticTempTable before this runs.
				sb.append(" from statistic_data_item_report_v rptv,  temp_department_group_codes gv ");
	            sb.append( " where rptv.department_Id = gv.department_Id ");
	            
	            // Entity ids and department group ids are bound lists; statistics come from
	            // objectid_holder.
	            generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap ); 
	            generateInClause( " gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap );

	            // Statistic ids are read from objectid_holder rows whose row_type equals the
	            // STATISTIC enum id.
	            sb.append( " and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.STATISTIC.getId() + ") " );
	            
	            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
	            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
	            // The named parameter timeIncrement is bound below from the method argument, not
	            // from the selection.
	            sb.append(" and rptv.time_increment = :timeIncrement ");
	            
	            // Rows are summed per data set, entity, root department group, statistic and data
	            // type, plus period when selected.
	            sb.append(" group by rptv.data_Set_Id, rptv.entity_Id,  gv.root_Group_Id, rptv.statistic_id, rptv.data_type_id ");
	            
	            generateTimeIncrementQry(measureUnit, sb);
	            
	            SQLQuery query = session.createSQLQuery(sb.toString());
	            
	            if (!resultParamMap.isEmpty())
				{
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
	            
				// The time increment is bound as an integer through its id.
				query.setInteger("timeIncrement", timeIncrement.getId() );
				
				// Binds the data type and date range of this selection.
				setTimeDataSetparameter(timeSelection, query);
	            
				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList)
				{
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
					
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					
					// The statistic at position 3 is loaded through GlobalDimensionManager.
					Statistic statistic = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), Statistic.class);
					
					// The volume is wrapped straight from the BigDecimal, while the money builders
					// convert through double.
					AbstractQuantity totalVolume = StatisticQuantity.create( (BigDecimal)objArray[5] );
					
					AbsoluteTimeSelection periodValue = null;
					
					// The same period rule as the GL builders, with the test inverted: anything
					// other than year or quarter takes the row's period_value at position 6.
					if ( measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER && measureUnit != MeasureUnit.FISCAL_QUARTER )
					{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]) ;	
					}
					else
					{
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}
					
					// Key order for statistics is entity side, department side, statistic side,
					// budget, period.
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(statistic);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					// The five-argument constructor takes the volume in place of the four GL
					// amounts.
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentGroup, statistic,totalVolume);
					
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;		
			}
		});
	}
	
	/** 
	 * Gets Aggregate Statistic Data based on Statistic Groups.
	 * @param dimMap map with the dimensionsEnum and parameters (Currently Supports Entity, Statistic, and Department)
	 * @param timeSelection Must support the ObjectId if PersistentBudget and the Time Selection. Will be the first two positions in the array
	 * @return Map key self explanatory, value AggregateStatisticItem
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByAccountGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement )
	{
		// Rolls statistics up to their root statistic group through temp_stat_group_codes.
		// Departments stay individual and are filtered through objectid_holder, while entities and
		// statistic group ids are bound lists.
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute( new HibernateCallback<Object>(){

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
	            StringBuffer sb = new StringBuffer();
	            
	            // Positions: 0 data set, 1 entity, 2 department, 3 root statistic group, 4 data
	            // type, volume at 5, period at 6 when selected.
	            sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id, ");
				sb.append(BudgetReportHibernateDAOImpl.statisticAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				// Joined on statistic_id; the temp table is reloaded by setStatisticTempTable.
				sb.append(" from statistic_data_item_report_v rptv,  temp_stat_group_codes gv ");
	            sb.append( " where rptv.statistic_id = gv.statistic_id ");
	            
	            generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap ); 
	            
	            // Department ids come from objectid_holder rows whose row_type equals the
	            // DEPARTMENT enum id.
	            sb.append( " and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") " );
	            
	            // The STATISTIC list is bound as statisticGroupIds, so its ids are matched as root
	            // group ids.
	            generateInClause( " gv.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap );

	            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
	            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
	            // The time increment filter uses the argument, bound just before the dates.
	            sb.append(" and rptv.time_increment = :timeIncrement ");
	            
	            sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_Id, gv.root_Group_Id, rptv.data_type_id ");
	            
	            generateTimeIncrementQry(measureUnit, sb);
	            
	            SQLQuery query = session.createSQLQuery(sb.toString());
	            
	            if (!resultParamMap.isEmpty())
				{
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
	            
				// Binds the time increment id for the :timeIncrement placeholder.
				query.setInteger("timeIncrement", timeIncrement.getId() );
				
				setTimeDataSetparameter(timeSelection, query);
				
				List<Object[]> qryList = query.list();
				
				for (Object[] objArray : qryList)
				{
					
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
					
					DepartmentCode departmentCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), DepartmentCode.class);
	
					// Position 3 is loaded as a StatisticCodeGroup, not as a single statistic.
					StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), StatisticCodeGroup.class);
					
					// The volume at position 5 is summed over all member statistics of the group.
					AbstractQuantity totalVolume = StatisticQuantity.create( (BigDecimal)objArray[5] );
					
					AbsoluteTimeSelection periodValue = null;
					
					// Anything finer than a quarter uses period_value at position 6; year and
					// quarter keep the requested selection.
					if ( measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER && measureUnit != MeasureUnit.FISCAL_QUARTER )
					{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]) ;	
					}
					else
					{
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}
					
					// The statistic group fills the statistic slot of the key.
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(statisticCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode, statisticCodeGroup,totalVolume);
					
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;	
			}
		});
	}
	
	/** 
	 * Gets Aggregate Statistic Data without grouping, including forecast and spread methods.
	 * @param dimMap map with the dimensionsEnum and parameters (Currently Supports Entity, Statistic, and Department)
	 * @param timeSelection Must support the ObjectId if PersistentBudget and the Time Selection. Will be the first two positions in the array
	 * @return Map key self explanatory, value AggregateStatisticItem
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByNoGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement )
	{
		// Statistic query with no grouping dimension. Entities, departments and statistics stay
		// individual, and forecast and spread methods are selected, grouped and copied onto each
		// item.
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute( new HibernateCallback<Object>(){

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
	            StringBuffer sb = new StringBuffer();
	            
	            // Positions: 0 data set, 1 entity, 2 department, 3 statistic, 4 data type, 5
	            // forecast method, 6 spread method, 7 volume, 8 period when selected.
	            sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_Id, rptv.statistic_id, rptv.data_type_id, ");
	            
	            // nvl makes the method columns 0 instead of null, so intValue below never meets a
	            // null.
	            sb.append(" nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), ");
	            
				sb.append(BudgetReportHibernateDAOImpl.statisticAggregationValues);
	            
				generateTimeIncrementQry(measureUnit, sb);
				
				sb.append(" from statistic_data_item_report_v rptv ");
		        // where 1 = 1 lets every following condition begin with a conjunction.
		        sb.append(" where 1 = 1 ");
		        
	            generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap ); 
	            
	            // Departments and statistics both come from objectid_holder, each under its own
	            // row_type.
	            sb.append( " and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") " );
	            sb.append( " and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.STATISTIC.getId() + ") " );

	            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
	            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
	            // Only rows stored at the requested time increment are summed.
	            sb.append(" and rptv.time_increment = :timeIncrement ");

	            // The nvl method expressions are grouped, so rows with different methods stay
	            // apart.
	            sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_Id, rptv.statistic_id, rptv.data_type_id, ");
	            sb.append(" nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0) ");
	            generateTimeIncrementQry(measureUnit, sb);
	            
	            SQLQuery query = session.createSQLQuery(sb.toString());
	            
	            if (!resultParamMap.isEmpty())
				{
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
	            
				// Binds the time increment argument by id.
				query.setInteger("timeIncrement", timeIncrement.getId() );
				
				setTimeDataSetparameter(timeSelection, query);
	            
				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList)
				{
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
					
					DepartmentCode departmentCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), DepartmentCode.class);
					
					Statistic statistic = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), Statistic.class);
					
					// Forecast and spread method ids are taken from positions 5 and 6.
					Integer forecastMethodId = ((BigDecimal)objArray[5]).intValue();
					Integer spreadMethodId = ((BigDecimal)objArray[6]).intValue();
					
					// The volume moves to position 7 because of the two method columns.
					AbstractQuantity totalVolume = StatisticQuantity.create( (BigDecimal)objArray[7] );
					
					AbsoluteTimeSelection periodValue = null;
					
					// Finer increments use period_value at position 8; year and quarter keep the
					// requested selection.
					if ( measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER && measureUnit != MeasureUnit.FISCAL_QUARTER )
					{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[8], (Date)objArray[8]) ;	
					}
					else
					{
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}
					
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(statistic);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					
					// The method ids are set on the item after construction, as in the GL no-group
					// builder.
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode, statistic,totalVolume);
					item.setForecastMethodId(forecastMethodId);
					item.setSpreadMethodId(spreadMethodId);
					
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;		
			}
		});
	}
	
	/** 
	 * Gets Aggregate Statistic Data based on both Department Groups and Statistic Groups.
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByDepartmentGroupStatisticGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement )
	{
		// Statistic query with department groups and statistic groups but individual entities.
		// Both temp tables are joined and matched by bound lists of group ids.
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute( new HibernateCallback<Object>(){

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
	            StringBuffer sb = new StringBuffer();
	            
	            // Positions: 0 data set, 1 entity, 2 department group, 3 statistic group, 4 data
	            // type, volume at 5, period at 6 when selected.
	            sb.append(" select rptv.data_set_id, rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group  , rptv.data_type_id, ");
				sb.append(BudgetReportHibernateDAOImpl.statisticAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				// Joins the report view to the temp department and temp statistic group tables.
				sb.append(" from statistic_data_item_report_v rptv, temp_department_group_codes dg, temp_stat_group_codes ag ");
	            sb.append( " where rptv.department_Id = dg.department_Id ");
	            sb.append( " and rptv.statistic_id = ag.statistic_id ");            
	            
	            // Three bound lists, for entities, department groups and statistic groups;
	            // objectid_holder is not used.
	            generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap ); 
	            generateInClause( " dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap );
	            generateInClause( " ag.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap );

	            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
	            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
	            sb.append(" and rptv.time_increment = :timeIncrement ");
	            
	            // Rows are summed per data set, entity, both root groups and data type.
	            sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, dg.root_Group_Id , ag.root_Group_Id, rptv.data_type_id ");
	            
	            generateTimeIncrementQry(measureUnit, sb);
	            
	            SQLQuery query = session.createSQLQuery(sb.toString());
	            
	            if (!resultParamMap.isEmpty())
				{
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
	            
				// Binds the time increment argument by id.
				query.setInteger("timeIncrement", timeIncrement.getId() );
				
				setTimeDataSetparameter(timeSelection, query);
	            
				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList)
				{
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
					
					// Both group objects are loaded through GlobalDimensionManager.
					DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					
					StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), StatisticCodeGroup.class);
					
					// The volume at position 5 covers every member department and statistic of the
					// two groups.
					AbstractQuantity totalVolume = StatisticQuantity.create( (BigDecimal)objArray[5] );
					
					AbsoluteTimeSelection periodValue = null;
					
					// Finer increments use the period at position 6; year and quarter keep the
					// requested selection.
					if ( measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER && measureUnit != MeasureUnit.FISCAL_QUARTER )
					{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]) ;	
					}
					else
					{
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}
					
					// Groups fill the department and statistic slots of the key.
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCodeGroup);
					dimensionInterfaces.add(statisticCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCodeGroup, statisticCodeGroup,totalVolume);
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;		
			}
		});
	}

	/**
	 * Statistic query with entity groups and department groups; statistics stay individual and
	 * come from objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByEntityGroupDepartmentGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final MeasureUnit timeIncrement) {
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				// Positions: 0 data set, 1 entity group, 2 department group, 3 statistic, 4 data
				// type, volume at 5, period at 6 when selected.
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group,rptv.statistic_id, rptv.data_type_id, ");
				sb.append(statisticAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				// Three-way join: the report view plus the temp department and temp entity group
				// tables.
				sb.append(" from statistic_data_item_report_v rptv,  temp_department_group_codes gv , temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				// Entity group ids and department group ids are bound lists, each matched against
				// its root group column.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				// Statistic ids are read from objectid_holder rows whose row_type equals the
				// STATISTIC enum id.
				sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.STATISTIC.getId() + ") ");
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// The :timeIncrement placeholder is bound below from the method argument.
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id,  gv.root_Group_Id, rptv.statistic_id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				// Binds the time increment by id.
				query.setInteger("timeIncrement", timeIncrement.getId());

				setTimeDataSetparameter(timeSelection, query);
				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
							((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					// The entity group is loaded through the session; the other codes come from
					// GlobalDimensionManager.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
					DepartmentCodeGroup departmentGroup =
							GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCodeGroup.class);
					Statistic statistic = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), Statistic.class);
					// The volume is summed across every member entity and department of the two
					// groups.
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[5]);

					// Year and quarter increments keep the requested selection; finer ones use each row's period
					AbsoluteTimeSelection periodValue = null;
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR ||
							measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
					}

					// The entity group fills the entity slot of the key.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(statistic);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue); //Add the time selection
					AggregateStatisticDataItem item =
							new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentGroup, statistic, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});

	}

	/**
	 * Statistic query with entity groups and statistic groups; departments stay individual and are
	 * filtered through objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByEntityGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				// Positions: 0 data set, 1 entity group, 2 department, 3 statistic group, 4 data
				// type, volume at 5, period at 6 when selected.
				sb.append(" select rptv.data_set_id, eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id as statistic_group, rptv.data_type_id, ");
				sb.append(statisticAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				// Joins the temp statistic and temp entity group tables, each on its own member
				// id.
				sb.append(" from statistic_data_item_report_v rptv,  temp_stat_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.statistic_id = gv.statistic_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// Department ids come from objectid_holder rows whose row_type equals the
				// DEPARTMENT enum id.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.DEPARTMENT.getId() + ") ");
				// The STATISTIC list is bound as group ids.
				generateInClause(" gv.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// Only rows stored at the requested time increment are summed.
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				// Binds the time increment argument.
				query.setInteger("timeIncrement", timeIncrement.getId());

				setTimeDataSetparameter(timeSelection, query);

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
							((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					// The entity group is loaded through the session, the department and statistic
					// group through GlobalDimensionManager.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCode.class);
					StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), StatisticCodeGroup.class);
					// The volume is at position 5, as in the other grouped statistic builders.
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[5]);

					AbsoluteTimeSelection periodValue = null;
					// Year and quarter keep the requested selection; finer increments use the
					// period at position 6.
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR ||
							measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
					}

					// Group objects sit in the entity and statistic slots of the key.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(statisticCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue); //Add the time selection
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCode, statisticCodeGroup, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}

	/**
	 * Statistic query with only entities grouped; departments and statistics are individual and
	 * both come from objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByEntityGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				// Positions: 0 data set, 1 entity group, 2 department, 3 statistic, 4 data type,
				// volume at 5, period at 6 when selected.
				sb.append(" select rptv.data_set_id, eg.root_Group_Id, rptv.department_Id, rptv.statistic_id  , rptv.data_type_id, ");
				sb.append(statisticAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				// Only the temp entity group table is joined.
				sb.append(" from statistic_data_item_report_v rptv, temp_entity_group_codes eg ");
				sb.append(" where rptv.entity_id = eg.entity_id ");
				// The ENTITY list is bound as entityGroupIds, so its ids must be entity group ids.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// Departments are read from objectid_holder under the DEPARTMENT row_type.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.DEPARTMENT.getId() + ") ");
				// Statistics are read from objectid_holder under the STATISTIC row_type.
				sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.STATISTIC.getId() + ") ");
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// The time increment filter is bound from the argument.
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_Id, rptv.statistic_id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				// Binds the time increment by id.
				query.setInteger("timeIncrement", timeIncrement.getId());

				setTimeDataSetparameter(timeSelection, query);
				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
							((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					// The entity group is loaded through the session.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCode.class);
					Statistic statistic = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), Statistic.class);
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[5]);

					AbsoluteTimeSelection periodValue = null;
					// Year and quarter keep the requested selection; finer increments use the
					// period at position 6.
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR ||
							measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
					}


					// Key order entity group, department, statistic, budget, period.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(statistic);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue); //Add the time selection
					AggregateStatisticDataItem item =
							new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCode, statistic, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}

	/**
	 * Statistic query where entities, departments and statistics are all groups. Three temp tables
	 * are joined and matched by three bound lists of group ids, and objectid_holder is not used.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				// Positions: 0 data set, 1 entity group, 2 department group, 3 statistic group, 4
				// data type, volume at 5, period at 6 when selected.
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group  , rptv.data_type_id, ");
				sb.append(statisticAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				// Four tables: the report view and one temp group table per dimension.
				sb.append(" from statistic_data_item_report_v rptv, temp_department_group_codes dg, temp_stat_group_codes ag, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = dg.department_Id ");
				sb.append(" and rptv.statistic_id = ag.statistic_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				// Three bound lists, named entityGroupIds, departmentGroupIds and
				// statisticGroupIds.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" ag.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// Only rows stored at the requested time increment are summed.
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, dg.root_Group_Id , ag.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				// Binds the time increment by id.
				query.setInteger("timeIncrement", timeIncrement.getId());

				setTimeDataSetparameter(timeSelection, query);
				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
							((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					// All three code objects are groups; the entity group comes through the
					// session, the others through GlobalDimensionManager.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
					DepartmentCodeGroup departmentCodeGroup =
							GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCodeGroup.class);
					StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), StatisticCodeGroup.class);
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[5]);

					AbsoluteTimeSelection periodValue = null;
					// Year and quarter keep the requested selection; finer increments use the
					// period at position 6.
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR ||
							measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
					}

					// Every code slot of the key holds a group.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCodeGroup);
					dimensionInterfaces.add(statisticCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue); //Add the time selection
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCodeGroup, statisticCodeGroup, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}


	/**
	 * Turns dimension objects into their object ids, in list order. Null entries are skipped, and
	 * every non-null entry must be a BaseObject or the cast fails; an empty list gives an empty
	 * list.
	 */
	private List<Long> extractObjectIds(List<DimensionInterface> dimensionInterfaces) {
		List<Long> objectIds = new ArrayList<Long>();
		for (DimensionInterface di : dimensionInterfaces) {
			if (di != null)
				objectIds.add(((BaseObject) di).getObjectId());
		}
		return objectIds;
	}

	/**
	 * Binds the three placeholders shared by the standard and ERS queries from one selection:
	 * dataTypeId from the financial set's type, and startPeriod and endPeriod from the selection's
	 * start and end dates.
	 */
	private void setTimeDataSetparameter(Object[] timeSelection, SQLQuery query) {
		AbsoluteTimeSelection time = (AbsoluteTimeSelection) timeSelection[0];
		FinancialSet financialSet = (FinancialSet)timeSelection[1];
		// The data type is the object id of the financial set's type, so one selection always
		// filters to exactly one data type.
		Long dataTypeId = financialSet.getType().getObjectId();

		Date[] date = new Date[2];
		date[0] = time.getStartDate();
		date[1] = time.getEndDate();

		// setParameter with a single value is used even though the SQL writes IN (:dataTypeId),
		// which also accepts a single value.
		query.setParameter("dataTypeId", dataTypeId);
		query.setDate("startPeriod", date[0]);
		query.setDate("endPeriod", date[1]);
	}

    /**
     * Appends one filter on a dimension's ids to sb and records its named parameter lists in
     * resultParamMap, which the caller binds by name after building the query. dimMap must contain
     * the requested dimension, because its list is read without a null check.
     */
    private void generateInClause(String inClause, Map<DimensionsEnum, List<DimensionInterface>> dimMap, DimensionsEnum dimEnum, StringBuffer sb, Map<String, List> resultParamMap) {

        String resultHql = null;
        // Every case does the same thing for its own dimension: extract the object ids, then let
        // HibernateQueryUtil turn them into clause text and parameter lists.
        switch (dimEnum) {
            case ACCOUNT: {
                // The account list of dimMap becomes plain object ids for the helper.
                List<Long> accountIds = extractObjectIds(dimMap.get(dimEnum));
                resultHql = HibernateQueryUtil.splitBigInStatement(accountIds, inClause, resultParamMap);
                break;
            }
            case DEPARTMENT: {
                List<Long> departmentIds = extractObjectIds(dimMap.get(dimEnum));
                resultHql = HibernateQueryUtil.splitBigInStatement(departmentIds, inClause, resultParamMap);
                break;
            }
            case ENTITY: {
                List<Long> entityIds = extractObjectIds(dimMap.get(dimEnum));
                resultHql = HibernateQueryUtil.splitBigInStatement(entityIds, inClause, resultParamMap);
                break;
            }
            case STATISTIC: {
                List<Long> statisticIds = extractObjectIds(dimMap.get(dimEnum));
                resultHql = HibernateQueryUtil.splitBigInStatement(statisticIds, inClause, resultParamMap);
                break;
            }
        }
        // The helper's text is placed after " AND", so each call adds one more condition to the
        // where clause; the clause strings passed in start with a space.
        sb.append(" AND" + resultHql);
    }


    /**
     * Maps each selection's budget data type id to that budget's object id. If two budgets share a
     * data type, the later selection's id replaces the earlier one.
     */
    private Map<Long, Long> generateDataSetMap(List<Object[]> timeSelection) {
        Map<Long, Long> aMap = new HashMap<Long, Long>();

        for (Object[] obj : timeSelection) {
            PersistentBudget financialSet = (PersistentBudget) obj[1];
            // Index 1 must be a PersistentBudget for this cast to succeed.
            aMap.put(financialSet.getDataTypeId(), financialSet.getObjectId());
        }
        return aMap;
    }

    /**
     * Appends the period column only for month-like increments. Because the same method is called
     * once after the select list and once after the group by list, the selected and grouped
     * columns stay in step. For QUARTER it adds nothing, so rows then have no period column.
     */
    private void generateTimeIncrementQry(MeasureUnit measureUnit, StringBuffer sb) {
        // CALENDAR_MONTH, MONTH and BI_WEEKLY are the only increments that get a period column,
        // and the row readers look for it at the position right after the aggregates.
        if (measureUnit == MeasureUnit.CALENDAR_MONTH || measureUnit == MeasureUnit.MONTH || measureUnit == MeasureUnit.BI_WEEKLY) {
            sb.append(", rptv.period_value ");
        }
    }

    /**
     * Empties four temp group tables and reloads each from its view in one JDBC batch on the
     * session's connection. The batch runs its statements in the order added, so all truncates
     * happen before the inserts. GL builders join three of these tables to map member ids to root
     * group ids.
     */
    private void setGLTempTable() {
        //use temp tables
        getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Uses the session's own JDBC connection, so the batch runs on the same connection
                // the later native queries use.
                Connection conn = session.connection();

                Statement stmt = conn.createStatement();
                // truncate clears the whole table, so anything left from an earlier call is
                // removed before the reload.
                stmt.addBatch(" truncate table temp_entity_group_codes ");
                stmt.addBatch(" truncate table temp_account_group_codes ");
                stmt.addBatch(" truncate table temp_department_group_codes ");
                stmt.addBatch(" truncate table temp_pay_type_group_codes ");

                // SELECT * requires the view's columns to match the temp table's columns in number
                // and order.
                stmt.addBatch(" insert INTO temp_entity_group_codes SELECT * FROM entity_group_codes_v");
                stmt.addBatch(" insert INTO temp_account_group_codes SELECT * FROM account_group_codes_v ");
                stmt.addBatch(" insert INTO temp_department_group_codes SELECT * FROM department_group_codes_v ");
                stmt.addBatch(" insert INTO temp_pay_type_group_codes SELECT * FROM pay_type_group_codes_v ");

                // executeBatch sends all eight statements together; a failing statement raises
                // SQLException, which the template handles.
                stmt.executeBatch();

                return null;
            }
        });
        return;
    }

    /**
     * The statistic counterpart of setGLTempTable: it reloads the entity, statistic and department
     * temp group tables used by the statistic queries, with all truncates before the inserts.
     */
    private void setStatisticTempTable() {
        //use temp tables
        getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();

                Statement stmt = conn.createStatement();
                // The same truncate-then-insert order as the GL reload, over three tables instead
                // of four.
                stmt.addBatch(" truncate table temp_entity_group_codes ");
                stmt.addBatch(" truncate table temp_stat_group_codes ");
                stmt.addBatch(" truncate table temp_department_group_codes ");

                // SELECT * again relies on each view matching its temp table column for column.
                stmt.addBatch(" insert INTO temp_entity_group_codes SELECT * FROM entity_group_codes_v");
                stmt.addBatch(" insert INTO temp_department_group_codes SELECT * FROM department_group_codes_v ");
                stmt.addBatch(" insert INTO temp_stat_group_codes SELECT * FROM stat_group_codes_v ");

                // Runs the six statements as one batch on the session's connection.
                stmt.executeBatch();

                return null;
            }
        });
        return;
    }


    @Override
    public Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        return getERSGLAggregateData(dimMap, timeSelections, false);
    }

    /**
     * ERS form of the GL aggregation. It has the same precondition on non-empty ENTITY, DEPARTMENT
     * and ACCOUNT lists, the same temp table and objectid_holder refresh, one query per selection,
     * and the same merge into one map. The ERS builders read gl_data_item_report_ers_v and sum
     * total_amount only.
     */
    @Override
    public Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections, boolean assembleThresholds) {


        Map<List<DimensionInterface>, AggregateGLDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
        Map<List<DimensionInterface>, AggregateGLDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

        // As in the standard form, the first member of each list decides whether the dimension is
        // queried as groups.
        boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
        boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
        boolean isAccountGroup = dimMap.get(DimensionsEnum.ACCOUNT).get(0).isGroup();

        // The ERS builders join the same temp group tables and read the same objectid_holder rows,
        // so the same refresh must come first.
        setGLTempTable();
        setObjectIdHolder(dimMap);


        // One query per selection; equal keys from a later selection replace earlier entries in
        // returnedMap.
        for (Object[] timeSelection : timeSelections) {

            LOG.info(" ## Get GL Aggregation Data by [ " + MeasureUnit.getById(((AbsoluteTimeSelection) timeSelection[0]).getIncrement().getId()) + " ]");

            // The eight branches cover all combinations of the three flags, so exactly one ERS
            // builder runs per selection.
            if (!isEntityGroup && isDepartmentGroup && !isAccountGroup) {
                aMap = getERSGLAggregateDataByDepartmentGroup(dimMap, timeSelection);
            } else if (!isEntityGroup && !isDepartmentGroup && isAccountGroup) {
                aMap = getERSGLAggregateDataByAccountGroup(dimMap, timeSelection);
            } else if (!isEntityGroup && !isDepartmentGroup && !isAccountGroup) {
                aMap = getERSGLAggregateDataByNoGroup(dimMap, timeSelection);
            } else if (!isEntityGroup && isDepartmentGroup && isAccountGroup) {
                aMap = getERSGLAggregateDataByDepartmentGroupAccountGroup(dimMap, timeSelection);
            } else if (isEntityGroup && isDepartmentGroup && isAccountGroup) {
                aMap = getERSGLAggregateDataByEntityGroupDepartmentGroupAccountGroup(dimMap, timeSelection);
            } else if (isEntityGroup && isDepartmentGroup && !isAccountGroup) {
                aMap = getERSGLAggregateDataByEntityGroupDepartmentGroup(dimMap, timeSelection);
            } else if (isEntityGroup && !isDepartmentGroup && isAccountGroup) {
                aMap = getERSGLAggregateDataByEntityGroupAccountGroup(dimMap, timeSelection);
            } else if (isEntityGroup && !isDepartmentGroup && !isAccountGroup) {
                aMap = getERSGLAggregateDataByEntityGroup(dimMap, timeSelection);
            }

            LOG.info(" ## Gl Aggregation Data Size = " + aMap.size());

            // Items are offered to addGLThreshold and then stored under their key.
            Iterator iterator = aMap.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object value = aMap.get(key);
                addGLThreshold((List<DimensionInterface>) key, (AggregateGLDataItem) value, assembleThresholds);

                returnedMap.put((List<DimensionInterface>) key, (AggregateGLDataItem) value);
            }
        } //end outter for

        // Contains the entries of every selection merged together.
        return returnedMap;
    }

    /**
     * ERS department-group query over gl_data_item_report_ers_v. Only total_amount is summed, and
     * no data set column is selected, so every position shifts down by one compared with the
     * standard query.
     */
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByDepartmentGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
        Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

        return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

                Map<String, List> resultParamMap = new HashMap<String, List>();

                StringBuffer sb = new StringBuffer();
                // Positions: 0 entity, 1 root department group, 2 account, 3 data type, 4 summed
                // total, then period_value at 5 for month-like increments.
                sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.account_Id, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
                generateTimeIncrementQry(measureUnit, sb);
                // Joined to temp_department_group_codes exactly as in the standard
                // department-group query.
                sb.append(" from gl_data_item_report_ers_v rptv,  temp_department_group_codes gv ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                // Entity ids and department group ids are bound lists; accounts come from
                // objectid_holder.
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                // Account ids are read from objectid_holder under the ACCOUNT row_type.
                sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                // With no data set column, rows are summed per entity, department group, account
                // and data type.
                sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.account_Id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnit, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                // Binds the data type and date range of this selection.
                setTimeDataSetparameter(timeSelection, query);

                List<Object[]> qryList = query.list();
                // The three dimension variables are declared once and reassigned on each row.
                Entity entity;
                DepartmentCodeGroup departmentGroup;
                AccountCode accountCode;

                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    // The budget still comes from the selection, since the ERS view supplies no
                    // data set column.
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
                            ((BaseObject) (FinancialSet) (timeSelection[1])).getObjectId());
                    // The entity id is at position 0 here, not 1 as in the standard query.
                    entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                    departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()),
                                                                                            DepartmentCodeGroup.class);
                    accountCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()),
                                                                                AccountCode.class);
                    // Position 3 carries the row's data type id, which is loaded through the
                    // session.
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
                    // The only amount is the summed total at position 4.
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;

                    // Anything finer than a quarter builds a one-date selection from period_value
                    // at position 5; year and quarter keep the requested selection.
                    if (measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER &&
                            measureUnit != MeasureUnit.FISCAL_QUARTER) {
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
                    } else {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    }


                    // Key order entity, department group, account, budget, period, the same as the
                    // standard builders.
                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(accountCode);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add(periodValue);

                    // The five-argument constructor carries only the total amount.
                    AggregateGLDataItem item =
                        new AggregateGLDataItem(persistentBudget, entity, departmentGroup, accountCode, totalAmount);

                    aggregateMap.put(dimensionInterfaces, item);
                }

                return aggregateMap;
            }
        });
    }


    /**
     * ERS account-group query: it joins temp_account_group_codes on account_code_Id, keeps
     * departments individual through objectid_holder, and sums total_amount only.
     */
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByAccountGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {

        Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

        return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // Positions: 0 entity, 1 department, 2 root account group, 3 data type, 4 total, 5
                // period when selected.
                sb.append(" select rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
                generateTimeIncrementQry(measureUnit, sb);
                // The join rolls each account up to its root group before summing.
                sb.append(" from gl_data_item_report_ers_v rptv,  temp_account_group_codes gv ");
                sb.append(" where rptv.account_Id = gv.account_code_Id ");
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                // Department ids are read from objectid_holder under the DEPARTMENT row_type.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
                generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                // Rows are summed per entity, department, root account group and data type.
                sb.append(" group by rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id ");
                generateTimeIncrementQry(measureUnit, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);

                List<Object[]> qryList = query.list();
                Entity entity;
                DepartmentCode departmentCode;
                AccountCodeGroup accountCodeGroup;

                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
                            ((BaseObject) (FinancialSet) (timeSelection[1])).getObjectId());
                    entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                    // new Long boxes the id for loadById, the same value as the Long.valueOf calls
                    // elsewhere.
                    departmentCode =
                            GlobalDimensionManager.loadById(new Long(((BigDecimal) objArray[1]).longValue()),
                                                                             DepartmentCode.class);
                    accountCodeGroup =
                            GlobalDimensionManager.loadById(new Long(((BigDecimal) objArray[2]).longValue()),
                                                                               AccountCodeGroup.class);
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
                    // The summed total is at position 4.
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;

                    // Finer increments use the period at position 5; year and quarter keep the
                    // requested selection.
                    if (measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER &&
                            measureUnit != MeasureUnit.FISCAL_QUARTER) {
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
                    } else {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    }

                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(accountCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add(periodValue);

                    AggregateGLDataItem item =
                        new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCodeGroup, totalAmount);

                    aggregateMap.put(dimensionInterfaces, item);
                }

                return aggregateMap;
            }
        });

    }

    /**
     * ERS query with no grouping dimension. Entities, departments and accounts stay individual;
     * only total_amount is summed, and none of the descriptive columns of the standard no-group
     * query are read.
     */
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByNoGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
        Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

        return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // Positions: 0 entity, 1 department, 2 account, 3 data type, 4 total, 5 period
                // when selected.
                sb.append(" select rptv.entity_Id, rptv.department_Id, rptv.account_Id, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
                generateTimeIncrementQry(measureUnit, sb);
                sb.append(" from gl_data_item_report_ers_v rptv ");
                // where 1 = 1 lets every later condition start with a conjunction.
                sb.append(" where 1 = 1 ");

                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                // Departments and accounts are both filtered through objectid_holder rows written
                // by setObjectIdHolder.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
                sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");

                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                // Rows are summed per entity, department, account and data type.
                sb.append(" group by rptv.entity_Id, rptv.department_Id, rptv.account_Id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnit, sb);


                SQLQuery query = session.createSQLQuery(sb.toString());
                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);

                List<Object[]> qryList = query.list();
                Entity entity;
                DepartmentCode departmentCode;
                AccountCode accountCode;

                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
                            ((BaseObject) (FinancialSet) (timeSelection[1])).getObjectId());
                    // The entity id is at position 0 in the ERS layout.
                    entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                    departmentCode =
                            GlobalDimensionManager.loadById(new Long(((BigDecimal) objArray[1]).longValue()),
                                                                             DepartmentCode.class);
                    accountCode =
                            GlobalDimensionManager.loadById(new Long(((BigDecimal) objArray[2]).longValue()),
                                                                          AccountCode.class);
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
                    // The total at position 4 becomes the item's only amount.
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;

                    // Finer increments use the period at position 5; year and quarter keep the
                    // requested selection.
                    if (measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER &&
                            measureUnit != MeasureUnit.FISCAL_QUARTER) {
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
                    } else {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    }

                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(accountCode);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add(periodValue);

                    // No rate, method or statistic fields are set on ERS items.
                    AggregateGLDataItem item =
                        new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCode, totalAmount);

                    aggregateMap.put(dimensionInterfaces, item);
                }

                return aggregateMap;
            }
        });


    }


	/**
	 * ERS entity-group query: entities roll up through temp_entity_group_codes; departments and
	 * accounts stay individual and come from objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByEntityGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
		Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						
						StringBuffer sb = new StringBuffer();
						// Positions: 0 root entity group, 1 department, 2 account, 3 data type, 4
						// total, 5 period when selected.
						sb.append(" select eg.root_Group_Id, rptv.department_id ,rptv.account_Id, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
				        generateTimeIncrementQry(measureUnit, sb);
				        // Only the temp entity group table is joined.
				        sb.append(" from gl_data_item_report_ers_v rptv, temp_entity_group_codes eg ");
				        sb.append(" where rptv.entity_id = eg.entity_id ");
					
				        // The ENTITY list is bound as entityGroupIds, so its ids are entity group
				        // ids.
				        generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " +  DimensionsEnum.DEPARTMENT.getId() + ") ");
				        sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " +  DimensionsEnum.ACCOUNT.getId() + ") ");
				        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					
				        // Rows are summed per root entity group, department, account and data
				        // type.
				        sb.append(" group by eg.root_Group_Id, rptv.department_id ,rptv.account_Id, rptv.data_type_id ");
				        generateTimeIncrementQry(measureUnit, sb);
				        
				        SQLQuery query = session.createSQLQuery(sb.toString());
			        	if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
				        setTimeDataSetparameter(timeSelection,query) ;
				        
				        List<Object[]> qryList = query.list();
				        for(Object[] objArray: qryList){
				        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
				        	// The entity group is at position 0 and is loaded through the session.
				        	EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());							
				        	DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
				        	AccountCode accountCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
				        	DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[3]).longValue());	
				        	// The total is at position 4.
				        	AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
				        	AbsoluteTimeSelection periodValue = null ;
				        	// year and quarter totals use the requested selection, finer increments the period column of the row
				        	if(measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER){
				        		periodValue = (AbsoluteTimeSelection) timeSelection[0];
				        	}else{
				        		periodValue = new AbsoluteTimeSelection(measureUnit,((Date) objArray[5]), (Date) objArray[5]);
				        	}				        	
				        	// The entity group fills the entity slot of the key.
				        	dimensionInterfaces.add(entityGroup);
				        	dimensionInterfaces.add(departmentCode);
				        	dimensionInterfaces.add(accountCode);
				        	dimensionInterfaces.add(persistentBudget);
				        	dimensionInterfaces.add(periodValue);
				        	
				        	AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode, accountCode, totalAmount);
							aggregateMap.put(dimensionInterfaces, item);
				        }							
						return aggregateMap;						
					}
				});    		
	}
	
	/**
	 * ERS query with entity groups and department groups; accounts stay individual and come from
	 * objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByEntityGroupDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
		Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						
						StringBuffer sb = new StringBuffer();
						// Positions: 0 entity group, 1 department group, 2 account, 3 data type, 4
						// total, 5 period when selected.
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group ,rptv.account_Id, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
				        generateTimeIncrementQry(measureUnit, sb);
				        // Joins the temp department and temp entity group tables, each on its own
				        // member id.
				        sb.append(" from gl_data_item_report_ers_v rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
				        sb.append(" where rptv.department_Id = gv.department_Id ");
					
				        sb.append(" and rptv.entity_id = eg.entity_id ");
					
				        // Entity group ids and department group ids are bound lists.
				        generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				        generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				        sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " +  DimensionsEnum.ACCOUNT.getId() + ") ");
				        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					
				        // Rows are summed per entity group, department group, account and data
				        // type.
				        sb.append(" group by eg.root_Group_Id, gv.root_Group_Id,rptv.account_Id, rptv.data_type_id ");
				        generateTimeIncrementQry(measureUnit, sb);
				        
				        SQLQuery query = session.createSQLQuery(sb.toString());
			        	if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
				        setTimeDataSetparameter(timeSelection,query) ;
				        
				        List<Object[]> qryList = query.list();
				        for(Object[] objArray: qryList){
				        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
				        	// Positions 0 and 1 are loaded as group classes.
				        	EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
				        	DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
				        	AccountCode accountCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
				        	DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[3]).longValue());	
				        	AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
				        	AbsoluteTimeSelection periodValue = null ;
				        	// year and quarter totals use the requested selection, finer increments the period column of the row
				        	if(measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER){
				        		periodValue = (AbsoluteTimeSelection) timeSelection[0];
				        	}else{
				        		periodValue = new AbsoluteTimeSelection(measureUnit,((Date) objArray[5]), (Date) objArray[5]);
				        	}				        	
				        	// Groups fill the entity and department slots of the key.
				        	dimensionInterfaces.add(entityGroup);
				        	dimensionInterfaces.add(departmentGroup);
				        	dimensionInterfaces.add(accountCode);
				        	dimensionInterfaces.add(persistentBudget);
				        	dimensionInterfaces.add(periodValue);
				        	
				        	AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentGroup, accountCode, totalAmount);
							aggregateMap.put(dimensionInterfaces, item);
				        }							
						return aggregateMap;						
					}
				});    		
	}
	
	/**
	 * ERS query with entity groups and account groups; departments stay individual and come from
	 * objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByEntityGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
		Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						
						StringBuffer sb = new StringBuffer();
						// Positions: 0 entity group, 1 department, 2 account group, 3 data type, 4
						// total, 5 period when selected.
						sb.append(" select eg.root_Group_Id , rptv.department_Id, gv.root_Group_Id as account_group, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
				        generateTimeIncrementQry(measureUnit, sb);
				        // Joins the temp account and temp entity group tables.
				        sb.append(" from gl_data_item_report_ers_v rptv,  temp_account_group_codes gv , temp_entity_group_codes eg ");
				        sb.append(" where rptv.account_Id = gv.account_code_Id ");
					
				        sb.append(" and rptv.entity_id = eg.entity_id ");
					
				        // Entity group ids bind as entityGroupIds; account group ids bind as
				        // accountGroupIds further down.
				        generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " +  DimensionsEnum.DEPARTMENT.getId() + ") ");
				        generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
				        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					
				        // Rows are summed per entity group, department, account group and data
				        // type.
				        sb.append(" group by eg.root_Group_Id , rptv.department_Id, gv.root_Group_Id, rptv.data_type_id ");
				        generateTimeIncrementQry(measureUnit, sb);
				        
				        SQLQuery query = session.createSQLQuery(sb.toString());
			        	if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
				        setTimeDataSetparameter(timeSelection,query) ;
				        
				        List<Object[]> qryList = query.list();
				        for(Object[] objArray: qryList){
				        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
				        	// Position 0 goes through the session; positions 1 and 2 go through
				        	// GlobalDimensionManager.
				        	EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
				        	DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
				        	AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCodeGroup.class);
				        	DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[3]).longValue());	
				        	AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
				        	AbsoluteTimeSelection periodValue = null ;
				        	// year and quarter totals use the requested selection, finer increments the period column of the row
				        	if(measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER){
				        		periodValue = (AbsoluteTimeSelection) timeSelection[0];
				        	}else{
				        		periodValue = new AbsoluteTimeSelection(measureUnit,((Date) objArray[5]), (Date) objArray[5]);
				        	}				        	
				        	// Groups fill the entity and account slots of the key.
				        	dimensionInterfaces.add(entityGroup);
				        	dimensionInterfaces.add(departmentCode);
				        	dimensionInterfaces.add(accountCodeGroup);
				        	dimensionInterfaces.add(persistentBudget);
				        	dimensionInterfaces.add(periodValue);
				        	
				        	AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode, accountCodeGroup, totalAmount);
							aggregateMap.put(dimensionInterfaces, item);
				        }							
						return aggregateMap;						
					}
				});    		
	}
	
	/**
	 * ERS query where all three dimensions are groups. Three temp tables are joined and three
	 * bound lists of group ids filter them; objectid_holder is not used.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByEntityGroupDepartmentGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
		Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						
						StringBuffer sb = new StringBuffer();
						// Positions: 0 entity group, 1 department group, 2 account group, 3 data
						// type, 4 total, 5 period when selected.
						sb.append(" select eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
				        generateTimeIncrementQry(measureUnit, sb);
				        // Four tables: the ERS view and one temp group table per dimension.
				        sb.append(" from gl_data_item_report_ers_v rptv, temp_department_group_codes dg, temp_account_group_codes ag, temp_entity_group_codes eg ");
				        sb.append(" where rptv.department_Id = dg.department_Id ");
				        sb.append(" and rptv.account_Id = ag.account_code_Id ");
					
				        sb.append(" and rptv.entity_id = eg.entity_id ");
					
					
				        // Three bound IN clauses, so resultParamMap ends up holding three named
				        // lists.
				        generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				        generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				        generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
				        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					
				        // Rows are summed per entity group, department group, account group and
				        // data type.
				        sb.append(" group by eg.root_Group_Id, dg.root_Group_Id, ag.root_Group_Id, rptv.data_type_id ");
				        generateTimeIncrementQry(measureUnit, sb);
				        
				        SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
				        setTimeDataSetparameter(timeSelection,query) ;
				        
				        List<Object[]> qryList = query.list();
				        for(Object[] objArray: qryList){
				        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
				        	// All three code objects are loaded as groups.
				        	EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
				        	DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
				        	AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCodeGroup.class);
				        	DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[3]).longValue());	
				        	AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
				        	AbsoluteTimeSelection periodValue = null ;
				        	// year and quarter totals use the requested selection, finer increments the period column of the row
				        	if(measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER){
				        		periodValue = (AbsoluteTimeSelection) timeSelection[0];
				        	}else{
				        		periodValue = new AbsoluteTimeSelection(measureUnit,((Date) objArray[5]), (Date) objArray[5]);
				        	}				        	
				        	// Every code slot of the key holds a group.
				        	dimensionInterfaces.add(entityGroup);
				        	dimensionInterfaces.add(departmentCodeGroup);
				        	dimensionInterfaces.add(accountCodeGroup);
				        	dimensionInterfaces.add(persistentBudget);
				        	dimensionInterfaces.add(periodValue);
				        	
				        	AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCodeGroup, accountCodeGroup, totalAmount);
							aggregateMap.put(dimensionInterfaces, item);
				        }							
						return aggregateMap;						
					}
				});    		
	}
	
	/**
	 * ERS query with department groups and account groups but individual entities, summing
	 * total_amount only.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByDepartmentGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection) {

		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		return (Map<List<DimensionInterface>, AggregateGLDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						// The selection's increment decides the period column and the period key.
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement(); 
						
						// Build SQL statement
						Map<String, List> resultParamMap = new HashMap();
						StringBuffer sb = new StringBuffer();
						// Positions: 0 entity, 1 department group, 2 account group, 3 data type, 4
						// total, 5 period when selected.
						sb.append(" select rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
						generateTimeIncrementQry(measureUnit, sb);
						//from GL view
						sb.append(" from gl_data_item_report_ers_v rptv, temp_department_group_codes dg, temp_account_group_codes ag ");
						sb.append(" where rptv.department_Id = dg.department_Id ");
						sb.append(" and rptv.account_Id = ag.account_code_Id ");
						// Entity ids, department group ids and account group ids are all bound
						// lists.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);						
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						
						// Rows are summed per entity, department group, account group and data
						// type.
						sb.append(" group by rptv.entity_Id, dg.root_Group_Id, ag.root_Group_Id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param: resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));	
							}
						}
						
						setTimeDataSetparameter(timeSelection, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							// The budget comes from the selection for every row.
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							Entity entity = (Entity)session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), AccountCodeGroup.class);
							DataType dataType = (DataType)session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue = null;
							// Year and quarter keep the requested selection; others use the period
							// at position 5.
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
							} else {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
							}
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCodeGroup);
							dimensionInterfaces.add(accountCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);
							
							// Only the total amount is carried on the item.
							AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCodeGroup, accountCodeGroup, totalAmount);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

	/**
	 * Returns null for any class and any recipient list.
	 */
	@Override
	public <T> List<T> findAllSecured(Class<T> tClass, List<String> recipients) {
		return null;
	}

	/**
	 * Requires at least one selection, because the increment is read from the first one; no
	 * thresholds are assembled.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
		
		// Use the time increment in the selections as the time increment to use for grouping
		MeasureUnit m = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getIncrement();
		
		return getERSStatisticAggregateData(dimMap, timeSelections, m, false);
	}
	
	/**
	 * ERS form of the statistic aggregation. ENTITY, DEPARTMENT and STATISTIC must each map to a
	 * non-empty list. Statistic temp tables and objectid_holder are refreshed, one query runs per
	 * selection, and all rows are merged into one map.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections, MeasureUnit timeIncrement, boolean assembleThresholds) {
		Map<List<DimensionInterface>, AggregateStatisticDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		Map<List<DimensionInterface>, AggregateStatisticDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		// The first member of each list decides whether that dimension is queried as groups.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isStatisticGroup = dimMap.get(DimensionsEnum.STATISTIC).get(0).isGroup();
		
		MeasureUnit m = timeIncrement;
		// The first selection can carry a MeasureUnit at index 3. When that array has exactly four
		// elements and the entry is non-null, it replaces timeIncrement as the filter for every
		// selection; for example a first selection [ats, budget, x, MONTH] makes MONTH the filter
		// even if timeIncrement was something else.
		if (timeSelections.get(0).length == 4) {	// existence of time increment in time selections
			if (timeSelections.get(0)[3] != null) {
				m = (MeasureUnit) timeSelections.get(0)[3];
			}
		}
		
		// increment is the value handed to the builders for their time_increment filter.
		MeasureUnit increment = m;
		
		// Set objectId holders that will be used to filter statistic data
		this.setStatisticTempTable();
		// Writes objectid_holder rows for department, account and statistic ids that the builders
		// read.
		this.setObjectIdHolder(dimMap);
		
		// Start for-loop for time selection
		for (Object[] timeSelection : timeSelections) {
			// ats and mu only feed the log line; each builder reads the selection's increment
			// again itself.
			AbsoluteTimeSelection ats = (AbsoluteTimeSelection) timeSelection[0];	// absolute time selection
			MeasureUnit mu = ats.getIncrement();									// measure unit wrapped in the selection (could differ from timeIncrement)
			LOG.info(" ## Get Statistics Aggregation Data by [ " + MeasureUnit.getById(mu.getId()) + " ] using time increment [" + timeIncrement + "]");
			
			// All eight combinations of the three flags are covered, so exactly one builder runs
			// per selection. Each builder receives increment, possibly overridden, while
			// addStatisticThreshold below receives the original timeIncrement.
			if (!isEntityGroup & isDepartmentGroup && !isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByDepartmentGroup(dimMap, timeSelection, increment);
	
			} else if (!isEntityGroup & !isDepartmentGroup && isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByAccountGroup(dimMap, timeSelection, increment);
	
			} else if (!isEntityGroup & !isDepartmentGroup && !isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByNoGroup(dimMap, timeSelection, increment);
	
			} else if (!isEntityGroup & isDepartmentGroup && isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByDepartmentGroupStatisticGroup(dimMap, timeSelection, increment);

			} else if (isEntityGroup & isDepartmentGroup && !isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByEntityGroupDepartmentGroup(dimMap, timeSelection, increment);

			} else if (isEntityGroup & !isDepartmentGroup && isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByEntityGroupAccountGroup(dimMap, timeSelection, increment);

			} else if (isEntityGroup & !isDepartmentGroup && !isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByEntityGroup(dimMap, timeSelection, increment);

			} else if (isEntityGroup & isDepartmentGroup && isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(dimMap, timeSelection, increment);

			}

			// Logs the size of this selection's result only.
			LOG.info(" ## Statistic Aggregation Data Size = " + aMap.size());
			
			
			//add thresholds to the aggregate statistic map
			Iterator iterator = aMap.keySet().iterator();
			while ( iterator.hasNext()) {
				Object key = iterator.next();
				Object value = aMap.get(key);
				
				//get thresholds for the aggregate statistic
				addStatisticThreshold((List<DimensionInterface>) key, (AggregateStatisticDataItem)value, timeIncrement, assembleThresholds);
				
				// Later selections replace earlier entries under equal keys.
				returnedMap.put((List<DimensionInterface>) key, (AggregateStatisticDataItem)value);
			}
		}
		
		// Holds the merged entries of every selection.
		return returnedMap;
	}
	
	/**
	 * ERS statistic query with department groups, reading the statistic_data_item_value table.
	 * Sums total_volume per entity, root department group, statistic and data type, with no data
	 * set column.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						// The selection's increment decides the period column; the time_increment
						// filter uses the timeIncrement argument.
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement(); 
						
						// Build SQL statement
						Map<String, List> resultParamMap = new HashMap();
						StringBuffer sb = new StringBuffer();
						// Positions: 0 entity, 1 department group, 2 statistic, 3 data type, 4
						// volume, 5 period when selected.
						sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.statistic_id, rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						generateTimeIncrementQry(measureUnit, sb);
						//from statistic data item value table
						sb.append(" from statistic_data_item_value rptv,  temp_department_group_codes gv ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						// Entity ids and department group ids are bound lists.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						// Statistic ids are read from objectid_holder under the STATISTIC
						// row_type.
						sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.STATISTIC.getId() + ") ");
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						// Only values stored at the requested increment are summed.
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						
						// Rows are summed per entity, department group, statistic and data type.
						sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.statistic_id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param: resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));	
							}
						}
						
						// Binds the time increment argument by id.
						query.setInteger("timeIncrement", timeIncrement.getId());
						
						setTimeDataSetparameter(timeSelection, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							// The entity id is at position 0 in this layout.
							Entity entity = (Entity)session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							Statistic statistic = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), Statistic.class);
							DataType dataType = (DataType)session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							// The volume at position 4 is wrapped as a StatisticQuantity.
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							
							AbsoluteTimeSelection periodValue = null;
							// Year and quarter keep the requested selection; finer increments use
							// period_value at position 5.
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
							} else {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
							}

							// Key order entity, department group, statistic, budget, period.
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(statistic);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);
							
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentGroup, statistic, totalVolume);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

	/**
	 * ERS statistic query that rolls statistics up to their root group through
	 * temp_stat_group_codes; departments stay individual and come from objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement(); 
						
						// Build SQL statement
						Map<String, List> resultParamMap = new HashMap();
						StringBuffer sb = new StringBuffer();
						// Positions: 0 entity, 1 department, 2 statistic group, 3 data type, 4
						// volume, 5 period when selected.
						sb.append(" select rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						generateTimeIncrementQry(measureUnit, sb);
						//from statistic data item value table
						sb.append(" from statistic_data_item_value rptv,  temp_stat_group_codes gv ");
						// Joined on statistic_id, so the volume of every member statistic is
						// counted under its root group.
						sb.append(" where rptv.statistic_id = gv.statistic_id ");
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						// Department ids are read from objectid_holder under the DEPARTMENT
						// row_type.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						generateInClause(" gv.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);						
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						// Only values at the requested increment are summed.
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						
						sb.append(" group by rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id ");
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param: resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));	
							}
						}
						
						// Binds the time increment argument.
						query.setInteger("timeIncrement", timeIncrement.getId());
						
						setTimeDataSetparameter(timeSelection, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							Entity entity = (Entity)session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							// The department is at position 1 and the statistic group at 2.
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCode.class);
							StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), StatisticCodeGroup.class);
							DataType dataType = (DataType)session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							
							AbsoluteTimeSelection periodValue = null;
							// Year and quarter keep the requested selection; others use the period
							// at position 5.
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
							} else {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
							}
							
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(statisticCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);
							
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode, statisticCodeGroup, totalVolume);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}


	/**
	 * ERS statistic query with no grouping dimension: entities, departments and statistics stay
	 * individual, and only the volume is summed.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByNoGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					@SuppressWarnings("unchecked")
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						// The selection's increment decides the period column and the period key.
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

						Map<String, List> resultParamMap = new HashMap();
													
						
						StringBuffer sb = new StringBuffer();

						// Positions: 0 entity, 1 department, 2 statistic, 3 data type, 4 volume, 5
						// period when selected.
						sb.append(" select rptv.entity_Id, rptv.department_Id, rptv.statistic_id  , rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						generateTimeIncrementQry(measureUnit, sb);
						
						
						// Reads the value table directly, with no temp group table joined.
						sb.append(" from statistic_data_item_value rptv ");
						sb.append(" where 1 = 1 ");
						
						// Only entities are a bound list in this query.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						
						// Department and statistic ids are read from the objectid_holder table
						sb.append( " and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.DEPARTMENT.getId()+") ");
						sb.append( " and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.STATISTIC.getId()+") ");

						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");						
						// The filter value is the timeIncrement argument, bound below.
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Rows are summed per entity, department, statistic and data type.
						sb.append(" group by rptv.entity_Id, rptv.department_Id, rptv.statistic_id  , rptv.data_type_id ");
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						// Binds the time increment by id before the data type and dates.
						query.setInteger("timeIncrement", timeIncrement.getId());
						setTimeDataSetparameter(timeSelection, query);
						

						// The cast only restores the row type; list returns Object arrays.
						List<Object[]> qryList = (List<Object[]>) query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							// Dimension ids start at position 0 in this layout.
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
							Statistic statistic = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), Statistic.class);
							DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							// The volume is at position 4.
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							AbsoluteTimeSelection periodValue = null;
							// Yearly and quarterly increments use the whole selected period; others use the row's period column
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER ) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
								
							}
							else {
							 periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5] );
							}
							
							// Key order entity, department, statistic, budget, period.
							dimensionInterfaces.add(entity);							
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(statistic);
							dimensionInterfaces.add(persistentBudget);
													
							dimensionInterfaces.add(periodValue);
							
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode, statistic,
										totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}

						return aggregateMap;
					}
				});
	};

	/**
	 * ERS statistic query with department groups and statistic groups but individual entities;
	 * both temp tables are joined and matched by bound lists of group ids.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByDepartmentGroupStatisticGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					@SuppressWarnings("unchecked")
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

						Map<String, List> resultParamMap = new HashMap();
													
						
						StringBuffer sb = new StringBuffer();

						// Positions: 0 entity, 1 department group, 2 statistic group, 3 data type,
						// 4 volume, 5 period when selected.
						sb.append(" select rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group,rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						generateTimeIncrementQry(measureUnit, sb);
						
						
						// Joins the temp department and temp statistic group tables on their
						// member ids.
						sb.append(" from statistic_data_item_value rptv, temp_department_group_codes dg, temp_stat_group_codes ag ");
						sb.append(" where rptv.department_Id = dg.department_Id ");
						sb.append(" and rptv.statistic_id = ag.statistic_id ");
						
						// Entity ids, department group ids and statistic group ids are all bound
						// lists.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						
						generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						generateInClause(" ag.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");						
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Rows are summed per entity, department group, statistic group and data
						// type.
						sb.append(" group by rptv.entity_Id, dg.root_Group_Id, ag.root_Group_Id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						// Binds the time increment argument.
						query.setInteger("timeIncrement", timeIncrement.getId());
						setTimeDataSetparameter(timeSelection, query);
						

						List<Object[]> qryList = (List<Object[]>) query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							// The entity is loaded through the session, both groups through
							// GlobalDimensionManager.
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
							StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),	StatisticCodeGroup.class);
							DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							AbsoluteTimeSelection periodValue = null;
							// Year and quarter keep the requested selection; finer increments use
							// the period at position 5.
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER ) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
								
							}
							else {
							 periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5] );
							}
							
							// Groups fill the department and statistic slots of the key.
							dimensionInterfaces.add(entity);							
							dimensionInterfaces.add(departmentCodeGroup);
							dimensionInterfaces.add(statisticCodeGroup);
							dimensionInterfaces.add(persistentBudget);
													
							dimensionInterfaces.add(periodValue);
							
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCodeGroup, statisticCodeGroup,
										totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}

						return aggregateMap;
					}
				});
	};



	/**
	 * ERS statistic query with entity groups and department groups; statistics stay individual and
	 * come from objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByEntityGroupDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
			final Object[] timeSelection,
			final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					@SuppressWarnings("unchecked")
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

						Map<String, List> resultParamMap = new HashMap();
													
						
						StringBuffer sb = new StringBuffer();

						// Positions: 0 entity group, 1 department group, 2 statistic, 3 data type,
						// 4 volume, 5 period when selected.
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group,rptv.statistic_id, rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						generateTimeIncrementQry(measureUnit, sb);

						// Joins the temp department and temp entity group tables.
						sb.append(" from statistic_data_item_value rptv,  temp_department_group_codes gv , temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						
						// Entity group ids and department group ids are bound lists.
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);

						// Statistic ids are read from objectid_holder under the STATISTIC
						// row_type.
						sb.append( " and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.STATISTIC.getId()+") ");

						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");						
						
						// Only values stored at the requested increment are summed.
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Rows are summed per entity group, department group, statistic and data
						// type.
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id,rptv.statistic_id, rptv.data_type_id ");
						
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						// Binds the time increment by id.
						query.setInteger("timeIncrement", timeIncrement.getId());
						setTimeDataSetparameter(timeSelection, query);
						

						List<Object[]> qryList = (List<Object[]>) query.list();
						
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							// The entity group at position 0 is loaded through the session.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
							Statistic statistic = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), Statistic.class);
							DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							AbsoluteTimeSelection periodValue = null;
							// Year and quarter keep the requested selection; others use the period
							// at position 5.
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER ) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
								
							}
							else {
							 periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5] );
							}
							
							// Groups fill the entity and department slots of the key.
							dimensionInterfaces.add(entityGroup);							
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(statistic);
							dimensionInterfaces.add(persistentBudget);
													
							dimensionInterfaces.add(periodValue);
							
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentGroup, statistic,
										totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}

						return aggregateMap;
					}
				});
	};
	
	
	/**
	 * ERS statistic query with entity groups and statistic groups; departments stay individual and
	 * come from objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByEntityGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			
			final Object[] timeSelection,
			final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					@SuppressWarnings("unchecked")
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

						Map<String, List> resultParamMap = new HashMap();
													
						
						StringBuffer sb = new StringBuffer();

						// Positions: 0 entity group, 1 department, 2 statistic group, 3 data type,
						// 4 volume, 5 period when selected.
						sb.append(" select eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id as statistic_group, rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						generateTimeIncrementQry(measureUnit, sb);
						
						
						// Joins the temp statistic and temp entity group tables.
						sb.append(" from statistic_data_item_value rptv,  temp_stat_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.statistic_id = gv.statistic_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						
						// Entity group ids are bound as entityGroupIds.
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						// Department ids are read from objectid_holder under the DEPARTMENT
						// row_type.
						sb.append( " and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.DEPARTMENT.getId()+") ");
						

						// Statistic group ids are bound as statisticGroupIds.
						generateInClause(" gv.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);
												
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");						
						
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Rows are summed per entity group, department, statistic group and data
						// type.
						sb.append(" group by eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id, rptv.data_type_id ");
						
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						// Binds the time increment argument.
						query.setInteger("timeIncrement", timeIncrement.getId());
						setTimeDataSetparameter(timeSelection, query);
						

						List<Object[]> qryList = (List<Object[]>) query.list();
						
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							// Position 0 is an entity group, position 2 a statistic group.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
							StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),	StatisticCodeGroup.class);
							DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							AbsoluteTimeSelection periodValue = null;					
							// Year and quarter keep the requested selection; finer increments use
							// the period at position 5.
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER ) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
								
							}
							else {
							 periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5] );
							}
							
							// Groups fill the entity and statistic slots of the key.
							dimensionInterfaces.add(entityGroup);							
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(statisticCodeGroup);
							dimensionInterfaces.add(persistentBudget);
													
							dimensionInterfaces.add(periodValue);
							
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCode, statisticCodeGroup,
										totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}

						return aggregateMap;
					}
				});
	};

	/**
	 * ERS statistic query with only entities grouped; departments and statistics come from
	 * objectid_holder.
	 */
	private Map<List<DimensionInterface>,AggregateStatisticDataItem> getERSStatisticAggregateDataByEntityGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {
		final Map<List<DimensionInterface>,AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateStatisticDataItem>();
		return  (Map<List<DimensionInterface>, AggregateStatisticDataItem>)this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				final MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				final Map<String,List> resultParamMap = new HashMap<String,List>();
				final StringBuffer sb = new StringBuffer();
				// Positions: 0 entity group, 1 department, 2 statistic, 3 data type, 4 volume, 5
				// period when selected.
				sb.append(" select eg.root_Group_Id, rptv.department_Id, rptv.statistic_id  , rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
				generateTimeIncrementQry(measureUnit, sb);
				// Only the temp entity group table is joined.
				sb.append(" from statistic_data_item_value rptv, temp_entity_group_codes eg ");
				sb.append(" where rptv.entity_id = eg.entity_id ");

				// The ENTITY list is bound as entityGroupIds, so its ids must be entity group ids.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

				// Departments and statistics are each read from objectid_holder under their own
				// row_type.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.STATISTIC.getId()+") ");
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// Rows are summed per entity group, department, statistic and data type.
				sb.append(" group by eg.root_Group_Id, rptv.department_Id, rptv.statistic_id  , rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);				
				final SQLQuery query = session.createSQLQuery(sb.toString());
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param,resultParamMap.get(param));
					}
				}
				// Binds the time increment by id.
				query.setInteger("timeIncrement", timeIncrement.getId());
				setTimeDataSetparameter(timeSelection, query);
				List<Object[]> qryList = query.list();
				// An explicit iterator walks the rows; the effect is the same as the for-each
				// loops elsewhere.
				Iterator<Object[]> itr = qryList.iterator();
				while(itr.hasNext()) {
					Object[] objArray = itr.next();
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					// Index 1 of the selection is cast straight to PersistentBudget here.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((PersistentBudget)timeSelection[1]).getObjectId());
					EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class,((BigDecimal) objArray[0]).longValue());
					final DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
					// The statistic at position 2 comes through GlobalDimensionManager.
					final Statistic statistic =  GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), Statistic.class);
					final DataType dataType =(DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
					AbsoluteTimeSelection periodValue = null;
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						// keep the date range passed in
						periodValue = (AbsoluteTimeSelection)timeSelection[0];						
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
					}
					
					// Key order entity group, department, statistic, budget, period.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(statistic);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);

					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCode, statistic, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);

				}
				return aggregateMap;
			}
		});

	}

	/**
	 * ERS statistic query where all three dimensions are groups: three temp tables are joined and
	 * matched by three bound lists of group ids.
	 */
	private Map<List<DimensionInterface>,AggregateStatisticDataItem> getERSStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {
		final Map<List<DimensionInterface>,AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateStatisticDataItem>();
		return  (Map<List<DimensionInterface>, AggregateStatisticDataItem>)this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				final MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				final Map<String,List> resultParamMap = new HashMap<String,List>();
				final StringBuffer sb = new StringBuffer();
				// Positions: 0 entity group, 1 department group, 2 statistic group, 3 data type, 4
				// volume, 5 period when selected.
				sb.append(" select eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group  , rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
				generateTimeIncrementQry(measureUnit, sb);
				// Four tables: the value table and one temp group table per dimension.
				sb.append(" from statistic_data_item_value rptv, temp_department_group_codes dg, temp_stat_group_codes ag, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = dg.department_Id ");
				sb.append(" and rptv.statistic_id = ag.statistic_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");

				// Three bound IN clauses; objectid_holder is not read here.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" ag.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);

				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// Rows are summed per entity, department and statistic group and data type.
				sb.append(" group by eg.root_Group_Id, dg.root_Group_Id, ag.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);				
				final SQLQuery query = session.createSQLQuery(sb.toString());
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param,resultParamMap.get(param));
					}
				}
				// Binds the time increment argument.
				query.setInteger("timeIncrement", timeIncrement.getId());
				setTimeDataSetparameter(timeSelection, query);
				List<Object[]> qryList = query.list();
				// Walks the rows with an explicit iterator.
				Iterator<Object[]> itr = qryList.iterator();
				while(itr.hasNext()) {
					Object[] objArray = itr.next();
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					// The budget is loaded by the id of the PersistentBudget at index 1.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((PersistentBudget)timeSelection[1]).getObjectId());
					EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class,((BigDecimal) objArray[0]).longValue());
					final DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					final StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), StatisticCodeGroup.class);
					final DataType dataType =(DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
					AbsoluteTimeSelection periodValue = null;
					// Year and quarter keep the requested selection; finer increments use the
					// period at position 5.
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						// keep the date range passed in
						periodValue = (AbsoluteTimeSelection)timeSelection[0];						
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
					}
					
					// Every code slot of the key holds a group.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCodeGroup);
					dimensionInterfaces.add(statisticCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);

					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCodeGroup, statisticCodeGroup, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);

				}
				return aggregateMap;
			}
		});

	}


	/**
	 * Calendar-year GL aggregation without thresholds.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateGLDataItem> getERSCalendarYearGLAggregateData(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
		return getERSCalendarYearGLAggregateData(dimMap, timeSelections,false);
	}

	/**
	 * ERS calendar-year GL aggregation. Unlike the other forms, it runs a single query covering
	 * all selections at once, so totals are summed across every selection's data type and date
	 * range into one row per dimension combination. The same non-empty list precondition and the
	 * same temp table refresh apply.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateGLDataItem> getERSCalendarYearGLAggregateData(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, boolean assembleThresholds) {
		Map<List<DimensionInterface>,AggregateGLDataItem> aMap = new HashMap<List<DimensionInterface>,AggregateGLDataItem>();
		Map<List<DimensionInterface>,AggregateGLDataItem> returnedMap = new HashMap<List<DimensionInterface>,AggregateGLDataItem>();
		// The first member of each list decides whether that dimension is queried as groups.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isAccountGroup = dimMap.get(DimensionsEnum.ACCOUNT).get(0).isGroup();
		// The calendar-year builders join the same temp tables and read the same objectid_holder
		// rows as the other GL builders.
		setGLTempTable();
		setObjectIdHolder(dimMap);
		// The log line names the calendar year instead of a selection's increment, since there is
		// one query for all selections.
		LOG.info(" ## Get GL Aggregation Data by [Calendar Year]");
		// The eight branches cover every flag combination, and each builder receives the whole
		// selection list.
		if(!isEntityGroup && isDepartmentGroup && !isAccountGroup) {
			aMap = getERSCYGLAggregateDataByDepartmentGroup(dimMap, timeSelections);
		} else if(!isEntityGroup && !isDepartmentGroup && isAccountGroup) {
			aMap = getERSCYGLAggregateDataByAccountGroup(dimMap, timeSelections);
		} else if(!isEntityGroup  && !isDepartmentGroup && !isAccountGroup) {
			aMap = getERSCYGLAggregateDataByNoGroup(dimMap, timeSelections);
		} else if(!isEntityGroup && isDepartmentGroup && isAccountGroup) {
			aMap = getERSCYGLAggregateDataByDepartmentGroupAccountGroup(dimMap, timeSelections);
		} else if(isEntityGroup && isDepartmentGroup && isAccountGroup) {
			aMap = getERSCYGLAggregateDataByEntityGroupDepartmentGroupAccountGroup(dimMap, timeSelections);
		} else if(isEntityGroup && isDepartmentGroup && !isAccountGroup) {
			aMap = getERSCYGLAggregateDataByEntityGroupDepartmentGroup(dimMap, timeSelections);
		} else if(isEntityGroup && !isDepartmentGroup && isAccountGroup) {
			aMap = getERSCYGLAggregateDataByEntityGroupAccountGroup(dimMap, timeSelections);
		} else if(isEntityGroup && !isDepartmentGroup && !isAccountGroup) {
			aMap = getERSCYGLAggregateDataByEntityGroup(dimMap, timeSelections);
		}
		LOG.info(" ## Gl Aggregation Data Size = " + aMap.size());
		// Each item is offered to addGLThreshold before being stored.
		Iterator<List<DimensionInterface>> iterator = aMap.keySet().iterator();
		while(iterator.hasNext()) {
			Object key = iterator.next();
			Object value = aMap.get(key);
			// Threshold work happens only when assembleThresholds is true.
			addGLThreshold((List<DimensionInterface>) key, (AggregateGLDataItem) value,assembleThresholds);
			returnedMap.put((List<DimensionInterface>) key, (AggregateGLDataItem) value);
		}
		// There is no merge across passes here, since there is only one query.
		return returnedMap;
	}

	/**
	 * Calendar-year statistic aggregation with MONTH as the time increment filter and no
	 * thresholds.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCalendarYearStatisticAggregateData(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
		return getERSCalendarYearStatisticAggregateData(dimMap, timeSelections, MeasureUnit.MONTH, false);
	}
	
	/**
	 * Calendar-year department-group query: sums total_amount from gl_data_item_report_ers_v over
	 * every selection at once, per entity, root department group and account. Neither data type
	 * nor period is selected or grouped, so different selections add into the same row.
	 */
	private Map<List<DimensionInterface>,AggregateGLDataItem> getERSCYGLAggregateDataByDepartmentGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
		// The OR block is built before the callback and captured by it; setTimeSelections must
		// later bind the same indexed names for the same list in the same order.
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>,AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateGLDataItem>();
		return  (Map<List<DimensionInterface>, AggregateGLDataItem>)this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				final Map<String,List> resultParamMap = new HashMap<String,List>();
				final StringBuffer sb = new StringBuffer();
				// Positions: 0 entity, 1 root department group, 2 account, 3 summed total; there
				// is no data type or period column.
				sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.account_Id, sum(nvl(rptv.total_amount,0)) ");
				// Joined to temp_department_group_codes as in the other department-group queries.
				sb.append(" from gl_data_item_report_ers_v rptv,  temp_department_group_codes gv ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				// Entity ids and department group ids are bound lists.
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				// Account ids are read from objectid_holder under the ACCOUNT row_type.
				sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.ACCOUNT.getId()+") ");						
				// Appends one bracketed condition per selection, joined by OR, each pairing a data
				// type with a date range.
				sb.append(sqlDataType);
				// Grouping leaves out the data type, so totals of different data types are added
				// together.
				sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.account_Id ");
				final SQLQuery query = session.createSQLQuery(sb.toString());
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param,resultParamMap.get(param));
					}
				}
				// Binds dataTypeIdN, startPeriodN and endPeriodN for each selection N.
				setTimeSelections(timeSelections, query);
				List<Object[]> qryList = query.list();
				Iterator<Object[]> itr = qryList.iterator();
				while(itr.hasNext()) {
					Object[] objArray = itr.next();
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					// The budget is the first selection's object itself, not a session proxy, and
					// every row uses it.
					PersistentBudget persistentBudget =  (PersistentBudget) timeSelections.get(0)[1];
					Entity entity = (Entity)session.load(Entity.class,((BigDecimal) objArray[0]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					AccountCode accountCode =  GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),AccountCode.class);
					// The summed total is at position 3.
					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[3]).doubleValue(), 2);
					// The dates are taken from the first selection only.
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
					date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
					// The period key spans the first selection's start and end with YEAR as its
					// increment, whatever the other selections cover.
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
					// Key order entity, department group, account, budget, period.
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(accountCode);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);

					// Carries the single summed total.
					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentGroup, accountCode, totalAmount);
					aggregateMap.put(dimensionInterfaces, item);

				}
				return aggregateMap;
			}
		});

	}

	/**
	 * Builds the OR condition used by the calendar-year queries, one bracketed pair per selection
	 * with indexed parameter names. For two selections it yields " and ( ( rptv.data_Type_Id IN
	 * (:dataTypeId0) and rptv.period_value between :startPeriod0 and :endPeriod0 ) OR (
	 * ...:dataTypeId1 ... :endPeriod1 ) ) ".
	 */
	private StringBuffer getTimeSelectionDataSetHql(final List<Object[]> timeSelection) {
		// x numbers the selections from 0 and becomes the suffix of each parameter name.
		int x =0 , y =timeSelection.size();
		final StringBuffer sqlDataType = new StringBuffer();
		// The opening bracket keeps the OR alternatives together, so the conditions already in the
		// where clause still apply to every alternative.
		sqlDataType.append(" and ( ");
		for (Object[] array : timeSelection) {
			if( x < y) {
				// " OR " is written before every pair except the first.
				if(x != 0) {
					sqlDataType.append(" OR ");
				}
				// The index x in the names here must match the index setTimeSelections uses when
				// it binds values.
				sqlDataType.append(" ( rptv.data_Type_Id IN (:dataTypeId"+x+") ");
				// between includes both ends of each selection's range.
				sqlDataType.append(" and rptv.period_value between :startPeriod"+x+" and :endPeriod"+x+" ) ");
			}
			x++;
		}
		// Closes the bracket opened at the start.
		sqlDataType.append(" ) ");
		return sqlDataType;
	}

	/**
	 * Binds the indexed parameters written by getTimeSelectionDataSetHql. It walks the same list
	 * in the same order, so selection N gets dataTypeIdN, startPeriodN and endPeriodN; a list of a
	 * different length or order would leave names unbound or mismatched.
	 */
	private void setTimeSelections(final List<Object[]> timeSelections, final SQLQuery query) {
		int x =0;
		// x counts selections from 0, matching the builder of the SQL.
		for (Object[] obj : timeSelections) {
			final AbsoluteTimeSelection time = (AbsoluteTimeSelection)obj[0];
			FinancialSet financialSet = (FinancialSet)obj[1];
			// Each selection binds the object id of its own financial set's type.
			Long dataTypeId = financialSet.getType().getObjectId();
			Date[] date = new Date[2];
			date[0] = time.getStartDate();
			date[1] = time.getEndDate();
			// Parameter names are the base names with the index appended, e.g. startPeriod1 for
			// the second selection.
			String dataTypeParam = "dataTypeId"+x;
			String startDateParam = "startPeriod"+x;
			String endDateParam = "endPeriod"+x;
			// A single value is bound for each dataTypeIdN.
			query.setParameter(dataTypeParam, dataTypeId);
			query.setDate(startDateParam,date[0]);
			query.setDate(endDateParam, date[1]);
			// The index advances once per selection, exactly as in the SQL builder.
			x++;
		}
	}

        
    /**
     * Calendar-year account-group query: accounts roll up through temp_account_group_codes,
     * departments come from objectid_holder, and totals from every selection are summed together.
     */
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByAccountGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        
        // Built before the callback; it must match the bindings that setTimeSelections makes
        // below.
        StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
        final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
        
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();                
                final StringBuffer sb = new StringBuffer();
                
                // Positions: 0 entity, 1 department, 2 root account group, 3 summed total.
                sb.append(" select rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , sum(nvl(rptv.total_amount,0)) ");
                sb.append(" from gl_data_item_report_ers_v rptv,  temp_account_group_codes gv ");
                sb.append(" where rptv.account_Id = gv.account_code_Id ");
                
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                
                // Department ids are read from objectid_holder under the DEPARTMENT row_type.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

                generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
                
                // Appends the OR block of data type and date pairs, one per selection.
                sb.append(sqlDataType);
                // There is no data type or period in the grouping, so all selections add into one
                // row per entity, department and account group.
                sb.append(" group by rptv.entity_Id, rptv.department_Id, gv.root_Group_Id  ");
                
                final SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                // Binds the indexed data type and date parameters.
                setTimeSelections(timeSelections, query);
                List<Object[]> qryList = query.list();
                
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // Every row uses the first selection's budget object.
                    PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);          
                    AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCodeGroup.class);
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[3]).doubleValue(), 2);
                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
                    // A YEAR period covering the first selection's dates.
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
                    
                    // The casts to DimensionInterface only restate the element type of the list.
                    dimensionInterfaces.add((DimensionInterface)entity);
                    dimensionInterfaces.add((DimensionInterface)departmentCode);
                    dimensionInterfaces.add((DimensionInterface)accountCodeGroup);
                    dimensionInterfaces.add((DimensionInterface)persistentBudget);
                    dimensionInterfaces.add((DimensionInterface)periodValue);
                    
                    AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCodeGroup, totalAmount);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
        
    }
    
    /**
     * Calendar-year query with no grouping dimension: entities, departments and accounts stay
     * individual, and totals of all selections are summed together.
     */
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByNoGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        
        StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
        final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
      
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();                
                final StringBuffer sb = new StringBuffer();
                
                // Positions: 0 entity, 1 department, 2 account, 3 summed total.
                sb.append(" select rptv.entity_Id, rptv.department_Id, rptv.account_Id, sum(nvl(rptv.total_amount,0)) ");
                sb.append(" from gl_data_item_report_ers_v rptv ");
                // where 1 = 1 lets the following conditions begin with a conjunction.
                sb.append(" where 1 = 1 ");
                
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
                sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
                // Appends the OR block, one pair per selection.
                sb.append(sqlDataType);
                sb.append(" group by rptv.entity_Id, rptv.department_Id, rptv.account_Id ");
                
                final SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                
                // Binds the indexed parameters for every selection.
                setTimeSelections(timeSelections, query);
                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // The budget is the first selection's object.
                    PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);          
                    AccountCode accountCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[3]).doubleValue(), 2);
                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
                    // The period key is a YEAR selection over the first selection's dates.
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
                    
                    dimensionInterfaces.add((DimensionInterface)entity);
                    dimensionInterfaces.add((DimensionInterface)departmentCode);
                    dimensionInterfaces.add((DimensionInterface)accountCode);
                    dimensionInterfaces.add((DimensionInterface)persistentBudget);
                    dimensionInterfaces.add((DimensionInterface)periodValue);

                    AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCode, totalAmount);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Calendar-year entity-group query: entities roll up through temp_entity_group_codes;
     * departments and accounts come from objectid_holder.
     */
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByEntityGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        
        StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
        final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
        
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();                
                final StringBuffer sb = new StringBuffer();
                
                // Positions: 0 root entity group, 1 department, 2 account, 3 summed total.
                sb.append(" select eg.root_Group_Id, rptv.department_id ,rptv.account_Id, sum(nvl(rptv.total_amount,0)) ");
                sb.append(" from gl_data_item_report_ers_v rptv, temp_entity_group_codes eg ");
                sb.append(" where rptv.entity_id = eg.entity_id ");

                // The ENTITY list is bound as entityGroupIds.
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
                sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
                // Appends the OR block covering all selections.
                sb.append(sqlDataType);
                sb.append(" group by eg.root_Group_Id, rptv.department_id ,rptv.account_Id ");
                
                final SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                
                setTimeSelections(timeSelections, query);
                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // The first selection's budget is used for every row.
                    PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);          
                    AccountCode accountCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[3]).doubleValue(), 2);
                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
                    // YEAR period over the first selection's dates.
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
                    
                    dimensionInterfaces.add((DimensionInterface)entityGroup);
                    dimensionInterfaces.add((DimensionInterface)departmentCode);
                    dimensionInterfaces.add((DimensionInterface)accountCode);
                    dimensionInterfaces.add((DimensionInterface)persistentBudget);
                    dimensionInterfaces.add((DimensionInterface)periodValue);
                    
                    AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode,
                            accountCode, totalAmount);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
       
    }
    
    /**
     * Calendar-year query with entity groups and department groups; accounts come from
     * objectid_holder.
     */
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByEntityGroupDepartmentGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        
        StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
        final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
        
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();                
                final StringBuffer sb = new StringBuffer();

                // Positions: 0 entity group, 1 department group, 2 account, 3 summed total.
                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group ,rptv.account_Id, sum(nvl(rptv.total_amount,0)) ");
                sb.append(" from gl_data_item_report_ers_v rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                // Entity group ids and department group ids are bound lists.
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);

                sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
                // Appends the OR block covering all selections.
                sb.append(sqlDataType);
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id,rptv.account_Id ");
                
                final SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                
                setTimeSelections(timeSelections, query);
                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    // Position 0 is an entity group, loaded through the session.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);          
                    AccountCode accountCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[3]).doubleValue(), 2);
                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
                    // YEAR period over the first selection's dates.
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

                    dimensionInterfaces.add((DimensionInterface)entityGroup);
                    dimensionInterfaces.add((DimensionInterface)departmentGroup);
                    dimensionInterfaces.add((DimensionInterface)accountCode);
                    dimensionInterfaces.add((DimensionInterface)persistentBudget);
                    dimensionInterfaces.add((DimensionInterface)periodValue);
                    
                    AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentGroup,
                            accountCode, totalAmount);
                    
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
       
    }
        
    /**
     * Calendar-year query with entity groups and account groups; departments come from
     * objectid_holder.
     */
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByEntityGroupAccountGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        
        StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
        final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
        
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();                
                final StringBuffer sb = new StringBuffer();
                
                // Positions: 0 entity group, 1 department, 2 account group, 3 summed total.
                sb.append(" select eg.root_Group_Id , rptv.department_Id, gv.root_Group_Id as account_group, sum(nvl(rptv.total_amount,0)) ");
                sb.append(" from gl_data_item_report_ers_v rptv,  temp_account_group_codes gv , temp_entity_group_codes eg ");
                sb.append(" where rptv.account_Id = gv.account_code_Id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                // Entity group ids are bound; department ids come from objectid_holder.
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

                generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
                // Appends the OR block covering all selections.
                sb.append(sqlDataType);
                sb.append(" group by eg.root_Group_Id , rptv.department_Id, gv.root_Group_Id ");

                final SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                
                setTimeSelections(timeSelections, query);
                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // The first selection's budget is used for every row.
                    PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);          
                    AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCodeGroup.class);
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[3]).doubleValue(), 2);
                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
                    // YEAR period over the first selection's dates.
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

                    dimensionInterfaces.add((DimensionInterface)entityGroup);
                    dimensionInterfaces.add((DimensionInterface)departmentCode);
                    dimensionInterfaces.add((DimensionInterface)accountCodeGroup);
                    dimensionInterfaces.add((DimensionInterface)persistentBudget);
                    dimensionInterfaces.add((DimensionInterface)periodValue);
                    
                    AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode,
                            accountCodeGroup, totalAmount);
                    
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
      
    }


	/**
	 * Calendar-year query where all three GL dimensions are groups; three temp tables are joined
	 * and matched by bound lists of group ids.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByEntityGroupDepartmentGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
		// Built once from all selections; setTimeSelections binds the matching names below.
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(

		new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException {

			final Map<String, List> resultParamMap = new HashMap<String, List>();
		    final StringBuffer sb = new StringBuffer();
		    // Positions: 0 entity group, 1 department group, 2 account group, 3 summed total.
		    sb.append(" select eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, sum(nvl(rptv.total_amount,0)) ");
		    sb.append(" from gl_data_item_report_ers_v rptv, temp_department_group_codes dg, temp_account_group_codes ag, temp_entity_group_codes eg ");
		    sb.append(" where rptv.department_Id = dg.department_Id ");
		    sb.append(" and rptv.account_Id = ag.account_code_Id ");
		    sb.append(" and rptv.entity_id = eg.entity_id ");

			// Three bound IN clauses; objectid_holder is not read.
			generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
			generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
			generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
			sb.append(sqlDataType);

			// Rows are summed per entity group, department group and account group, across every
			// selection.
			sb.append(" group by eg.root_Group_Id, dg.root_Group_Id, ag.root_Group_Id ");

			final SQLQuery query = session.createSQLQuery(sb.toString());
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			// Binds the indexed data type and date parameters.
			setTimeSelections(timeSelections, query);

			final List<Object[]> qryList = query.list();
			for (Object[] objArray : qryList) {
			    final List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				// The first selection's budget object is used directly.
				final PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
				final EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((java.math.BigDecimal) objArray[0]).longValue());
				final DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);

				final AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[2]).longValue(), AccountCodeGroup.class);
				final AbstractQuantity totalAmount = MoneyQuantity.create(((java.math.BigDecimal) objArray[3]).doubleValue(), 2);
				final Date[] date = new Date[2];
				date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
			    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
			    // YEAR period over the first selection's dates.
			    final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
			    dimensionInterfaces.add(entityGroup);
				dimensionInterfaces.add(departmentCodeGroup);
				dimensionInterfaces.add(accountCodeGroup);
				dimensionInterfaces.add(persistentBudget);
				dimensionInterfaces.add(periodValue);
			    final AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCodeGroup,
					accountCodeGroup, totalAmount);
				aggregateMap.put(dimensionInterfaces, item);
			}
			return aggregateMap;

		    }
		 }  );
	}
	
	/**
	 * Calendar-year query with department groups and account groups but individual entities.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByDepartmentGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(

		new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException {

			final Map<String, List> resultParamMap = new HashMap<String, List>();
		    final StringBuffer sb = new StringBuffer();
		    // Positions: 0 entity, 1 department group, 2 account group, 3 summed total.
		    sb.append(" select rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, sum(nvl(rptv.total_amount,0)) ");
		    sb.append(" from gl_data_item_report_ers_v rptv, temp_department_group_codes dg, temp_account_group_codes ag ");
		    sb.append(" where rptv.department_Id = dg.department_Id ");
		    sb.append(" and rptv.account_Id = ag.account_code_Id ");

			// The two concatenated strings form the same entity clause used elsewhere.
			generateInClause(" rptv.entity_Id"+ " IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
			generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
			generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
			sb.append(sqlDataType);

			// Rows are summed per entity, department group and account group, across all
			// selections.
			sb.append(" group by rptv.entity_Id, dg.root_Group_Id, ag.root_Group_Id ");
			
			final SQLQuery query = session.createSQLQuery(sb.toString());
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			// Binds the indexed parameters for every selection.
			setTimeSelections(timeSelections, query);
			
			final List<Object[]> qryList = query.list();
			for (Object[] objArray : qryList) {
			    final List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				// The first selection's budget is used for every row.
				final PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
				final Entity entity = (Entity) session.load(Entity.class, ((java.math.BigDecimal) objArray[0]).longValue());
				final DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);

				final AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[2]).longValue(), AccountCodeGroup.class);
				final AbstractQuantity totalAmount = MoneyQuantity.create(((java.math.BigDecimal) objArray[3]).doubleValue(), 2);
				final Date[] date = new Date[2];
				date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
			    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
			    // YEAR period over the first selection's dates.
			    final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
			    dimensionInterfaces.add(entity);
				dimensionInterfaces.add(departmentCodeGroup);
				dimensionInterfaces.add(accountCodeGroup);
				dimensionInterfaces.add(persistentBudget);
				dimensionInterfaces.add(periodValue);
			    final AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCodeGroup,
					accountCodeGroup, totalAmount);
				aggregateMap.put(dimensionInterfaces, item);
			}
			return aggregateMap;

		    }
		 }  );
	}

	/**
	 * Calendar-year statistic query with department groups over statistic_data_item_value. The
	 * time increment filter and the OR block of every selection both apply, and volumes are summed
	 * per entity, root department group and statistic.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final MeasureUnit timeIncrement) {
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(

		new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException {
		
			final Map<String, List> resultParamMap = new HashMap<String, List>();
		    final StringBuffer sb = new StringBuffer();
			// Positions: 0 entity, 1 department group, 2 statistic, 3 summed volume.
			sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.statistic_id, sum(nvl(rptv.total_volume,0)) ");
		    sb.append(" from statistic_data_item_value rptv,  temp_department_group_codes gv ");
		    sb.append(" where rptv.department_Id = gv.department_Id ");
		    // The time_increment condition sits right after the join; its value is bound below
		    // from the argument.
		    sb.append(" and rptv.time_increment = :timeIncrement ");
			generateInClause(" rptv.entity_Id"+ " IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
			generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
			// Statistic ids are read from objectid_holder under the STATISTIC row_type.
			sb.append(" and rptv.statistic_id IN (" +
						" SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.STATISTIC.getId() + ")" +
					" ");
			// Appends the OR block of data type and date pairs, one per selection.
			sb.append(sqlDataType);

			sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.statistic_id ");

			final SQLQuery query = session.createSQLQuery(sb.toString());
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			// Binds the time increment by id; named parameters can be bound in any order.
			query.setInteger("timeIncrement", timeIncrement.getId());

			// Binds the indexed data type and date parameters.
			setTimeSelections(timeSelections, query);

			final List<Object[]> qryList = query.list();
			for (Object[] objArray : qryList) {
			    final List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				// The first selection's budget is used for every row.
				final PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
				final Entity entity = (Entity) session.load(Entity.class, ((java.math.BigDecimal) objArray[0]).longValue());
				final DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
				final Statistic statistic = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[2]).longValue(), Statistic.class);
				
				// The volume at position 3 is summed over all selections.
				final AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[3]);
				final Date[] date = new Date[2];
				date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
			    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
			    // YEAR period over the first selection's dates.
			    final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
			    dimensionInterfaces.add(entity);
				dimensionInterfaces.add(departmentGroup);
				dimensionInterfaces.add(statistic);
				dimensionInterfaces.add(persistentBudget);
				dimensionInterfaces.add(periodValue);
			    final AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentGroup,
					statistic, totalVolume);
				aggregateMap.put(dimensionInterfaces, item);
			}
			return aggregateMap;
		}
		 }  );
	}
	
	/**
	 * Calendar-year statistic query that rolls statistics up to their root group through
	 * temp_stat_group_codes; departments come from objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final MeasureUnit timeIncrement) {
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(

		new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException {
		
			final Map<String, List> resultParamMap = new HashMap<String, List>();
		    final StringBuffer sb = new StringBuffer();
			// Positions: 0 entity, 1 department, 2 statistic group, 3 summed volume.
			sb.append(" select rptv.entity_Id, rptv.department_Id, gv.root_Group_Id, sum(nvl(rptv.total_volume,0))");
		    sb.append(" from statistic_data_item_value rptv,  temp_stat_group_codes gv ");
		    sb.append(" where rptv.statistic_id = gv.statistic_id ");
		    // Only values stored at the requested increment are summed.
		    sb.append(" and rptv.time_increment = :timeIncrement ");
			generateInClause(" rptv.entity_Id"+ " IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
			// Department ids are read from objectid_holder under the DEPARTMENT row_type.
			sb.append(" and rptv.department_id IN (" +
					" SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.DEPARTMENT.getId() + ")" +
				" ");
			// Statistic group ids are bound as statisticGroupIds.
			generateInClause(" gv.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);
			sb.append(sqlDataType);

			// Rows are summed per entity, department and statistic group.
			sb.append(" group by rptv.entity_Id, rptv.department_Id, gv.root_Group_Id  ");

			final SQLQuery query = session.createSQLQuery(sb.toString());
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			// Binds the time increment argument.
			query.setInteger("timeIncrement", timeIncrement.getId());

			setTimeSelections(timeSelections, query);

			final List<Object[]> qryList = query.list();
			for (Object[] objArray : qryList) {
			    final List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				final PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
				final Entity entity = (Entity) session.load(Entity.class, ((java.math.BigDecimal) objArray[0]).longValue());
				final DepartmentCode departmentCode = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
				// Position 2 is loaded as a StatisticCodeGroup.
				final StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[2]).longValue(), StatisticCodeGroup.class);
				
				final AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[3]);
				final Date[] date = new Date[2];
				date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
			    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
			    // YEAR period over the first selection's dates.
			    final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
			    dimensionInterfaces.add(entity);
				dimensionInterfaces.add(departmentCode);
				dimensionInterfaces.add(statisticCodeGroup);
				dimensionInterfaces.add(persistentBudget);
				dimensionInterfaces.add(periodValue);
			    final AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode,
					statisticCodeGroup, totalVolume);
				aggregateMap.put(dimensionInterfaces, item);
			}
			return aggregateMap;
		}
		 }  );
	}

	/**
	 * Calendar-year statistic query with no grouping dimension; departments and statistics both
	 * come from objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByNoGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final MeasureUnit timeIncrement) {
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(

		new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException {
			final Map<String, List> resultParamMap = new HashMap<String, List>();
		    final StringBuffer sb = new StringBuffer();

			// Positions: 0 entity, 1 department, 2 statistic, 3 summed volume.
			sb.append(" select rptv.entity_Id, rptv.department_Id, rptv.statistic_id  , sum(nvl(rptv.total_volume,0)) ");
			sb.append(" from statistic_data_item_value rptv ");
		    // where 1 = 1 lets the next conditions start with a conjunction.
		    sb.append(" where 1 = 1 ");
		    // Only values at the requested increment are summed.
		    sb.append(" and rptv.time_increment = :timeIncrement ");
			generateInClause(" rptv.entity_Id"+ " IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
			sb.append(" and rptv.department_id IN (" +
					" SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.DEPARTMENT.getId() + ")" +
				" ");

			sb.append(" and rptv.statistic_id IN (" +
					" SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.STATISTIC.getId() + ")" +
				" ");

			// Appends the OR block, one pair per selection.
			sb.append(sqlDataType);

			// Rows are summed per entity, department and statistic, across every selection.
			sb.append(" group by rptv.entity_Id, rptv.department_Id, rptv.statistic_id   ");

			final SQLQuery query = session.createSQLQuery(sb.toString());
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			// Binds the time increment by id.
			query.setInteger("timeIncrement", timeIncrement.getId());

			setTimeSelections(timeSelections, query);

			final List<Object[]> qryList = query.list();
			for (Object[] objArray : qryList) {
			    final List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				// The first selection's budget object is used directly.
				final PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
				final Entity entity = (Entity) session.load(Entity.class, ((java.math.BigDecimal) objArray[0]).longValue());
				final DepartmentCode departmentCode = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
				final Statistic statistic = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[2]).longValue(), Statistic.class);
				// The summed volume is at position 3.
				final AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[3]);
				final Date[] date = new Date[2];
				date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
			    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
			    // YEAR period over the first selection's dates.
			    final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
			    dimensionInterfaces.add(entity);
				dimensionInterfaces.add(departmentCode);
				dimensionInterfaces.add(statistic);
				dimensionInterfaces.add(persistentBudget);
				dimensionInterfaces.add(periodValue);
			    final AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode, statistic, totalVolume);
				aggregateMap.put(dimensionInterfaces, item);
			}
			return aggregateMap;
		}
		 }  );
	}


	/**
	 * Calendar-year statistic query with department groups and statistic groups but individual
	 * entities.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByDepartmentGroupStatisticGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement) {

		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						// sb is assigned right below; the separate null start has no effect on the
						// result.
						StringBuffer sb = null;
						Map<String, List> resultParamMap = new HashMap<String, List>();

						sb = new StringBuffer();
						// Positions: 0 entity, 1 department group, 2 statistic group, 3 summed
						// volume.
						sb.append(" select rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group  , sum(nvl(rptv.total_volume,0)) ");
						sb.append(" from statistic_data_item_value rptv, temp_department_group_codes dg, temp_stat_group_codes ag ");
						sb.append(" where rptv.department_Id = dg.department_Id ");
						sb.append(" and rptv.statistic_id = ag.statistic_id ");
						// Only values at the requested increment are summed.
						sb.append(" and rptv.time_increment = :timeIncrement ");

						generateInClause(" rptv.entity_Id IN (:entityIds) ",
								dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						generateInClause(
								" dg.root_Group_Id in (:departmentGroupIds) ",
								dimMap, DimensionsEnum.DEPARTMENT, sb,
								resultParamMap);
						generateInClause(
								" ag.root_Group_Id in (:statisticGroupIds) ",
								dimMap, DimensionsEnum.STATISTIC, sb,
								resultParamMap);

						// Appends the OR block covering all selections.
						sb.append(sqlDataType);

						// Rows are summed per entity, department group and statistic group.
						sb.append(" group by rptv.entity_Id, dg.root_Group_Id, ag.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}

						// Binds the time increment argument.
						query.setInteger("timeIncrement", timeIncrement.getId());

						// Binds the indexed data type and date parameters.
						setTimeSelections(timeSelections, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							// The first selection's budget is used for every row.
							PersistentBudget persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];
							Entity entity = (Entity) session.load(
									Entity.class,
									((BigDecimal) objArray[0]).longValue());

							DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[1])
													.longValue()),
											DepartmentCodeGroup.class);

							StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[2])
													.longValue()),
											StatisticCodeGroup.class);

							AbstractQuantity totalVolume = StatisticQuantity
									.create((BigDecimal) objArray[3]);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getEndDate();

							// A YEAR selection over the first selection's dates.
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCodeGroup);
							dimensionInterfaces.add(statisticCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);

							AggregateStatisticDataItem item = new AggregateStatisticDataItem(
									persistentBudget, entity,
									departmentCodeGroup, statisticCodeGroup,
									totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}
						return aggregateMap;
					}
				});

	}

	/**
	 * Calendar-year statistic query with entity groups and department groups; statistics come from
	 * objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByEntityGroupDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement) {

		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sb = null;
						Map<String, List> resultParamMap = new HashMap<String, List>();

						sb = new StringBuffer();
						// Positions: 0 entity group, 1 department group, 2 statistic, 3 summed
						// volume.
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group,rptv.statistic_id, sum(nvl(rptv.total_volume,0)) ");
						sb.append(" from statistic_data_item_value rptv,  temp_department_group_codes gv , temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						// Only values at the requested increment are summed.
						sb.append(" and rptv.time_increment = :timeIncrement ");

						generateInClause(
								" eg.root_Group_Id in (:entityGroupIds) ",
								dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						generateInClause(
								" gv.root_Group_Id in (:departmentGroupIds) ",
								dimMap, DimensionsEnum.DEPARTMENT, sb,
								resultParamMap);

						// Statistic ids are read from objectid_holder under the STATISTIC
						// row_type.
						sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.STATISTIC.getId() + ") ");

						// Appends the OR block covering all selections.
						sb.append(sqlDataType);
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id,rptv.statistic_id ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}

						// Binds the time increment by id.
						query.setInteger("timeIncrement", timeIncrement.getId());

						setTimeSelections(timeSelections, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];

							// The entity group at position 0 is loaded through the session.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session
									.load(EntityCodeGroup.class,
											((BigDecimal) objArray[0])
													.longValue());

							DepartmentCodeGroup departmentGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[1])
													.longValue()),
											DepartmentCodeGroup.class);

							Statistic statistic = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[2])
													.longValue()),
											Statistic.class);

							AbstractQuantity totalVolume = StatisticQuantity
									.create((BigDecimal) objArray[3]);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getEndDate();

							// YEAR period over the first selection's dates.
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(statistic);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);

							AggregateStatisticDataItem item = new AggregateStatisticDataItem(
									persistentBudget, entityGroup,
									departmentGroup, statistic, totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}
						return aggregateMap;
					}
				});

	}

	/**
	 * Calendar-year statistic query with entity groups and statistic groups. Unlike its siblings,
	 * it filters departments with a bound list built from dimMap (departmentIds) instead of
	 * objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByEntityGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement) {

		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sb = null;
						Map<String, List> resultParamMap = new HashMap<String, List>();

						sb = new StringBuffer();
						// Positions: 0 entity group, 1 department, 2 statistic group, 3 summed
						// volume.
						sb.append(" select eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id as statistic_group, sum(nvl(rptv.total_volume,0)) ");
						sb.append(" from statistic_data_item_value rptv,  temp_stat_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.statistic_id = gv.statistic_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						// Only values at the requested increment are summed.
						sb.append(" and rptv.time_increment = :timeIncrement ");

						generateInClause(
								" eg.root_Group_Id in (:entityGroupIds) ",
								dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						// The DEPARTMENT list becomes a bound parameter list through
						// generateInClause.
						generateInClause(
								" rptv.department_Id IN (:departmentIds) ",
								dimMap, DimensionsEnum.DEPARTMENT, sb,
								resultParamMap);
						// Statistic group ids are bound as statisticGroupIds.
						generateInClause(
								" gv.root_Group_Id in (:statisticGroupIds) ",
								dimMap, DimensionsEnum.STATISTIC, sb,
								resultParamMap);

						// Appends the OR block covering all selections.
						sb.append(sqlDataType);
						sb.append(" group by eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}

						// Binds the time increment argument.
						query.setInteger("timeIncrement", timeIncrement.getId());

						setTimeSelections(timeSelections, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];

							// Position 0 is an entity group.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session
									.load(EntityCodeGroup.class,
											((BigDecimal) objArray[0])
													.longValue());

							DepartmentCode departmentCode = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[1])
													.longValue()),
											DepartmentCode.class);

							StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[2])
													.longValue()),
											StatisticCodeGroup.class);

							AbstractQuantity totalVolume = StatisticQuantity
									.create((BigDecimal) objArray[3]);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getEndDate();

							// YEAR period over the first selection's dates.
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(statisticCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);

							AggregateStatisticDataItem item = new AggregateStatisticDataItem(
									persistentBudget, entityGroup,
									departmentCode, statisticCodeGroup,
									totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}
						return aggregateMap;
					}
				});

	}

	/**
	 * Calendar-year statistic query with only entities grouped; departments and statistics come
	 * from objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByEntityGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement) {

		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sb = null;
						Map<String, List> resultParamMap = new HashMap<String, List>();

						sb = new StringBuffer();
						// Positions: 0 entity group, 1 department, 2 statistic, 3 summed volume.
						sb.append(" select eg.root_Group_Id, rptv.department_Id, rptv.statistic_id  , sum(nvl(rptv.total_volume,0)) ");
						sb.append(" from statistic_data_item_value rptv, temp_entity_group_codes eg ");
						sb.append(" where rptv.entity_id = eg.entity_id ");
						// Only values at the requested increment are summed.
						sb.append(" and rptv.time_increment = :timeIncrement ");

						generateInClause(
								" eg.root_Group_Id in (:entityGroupIds) ",
								dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						// Departments and statistics are each read from objectid_holder under
						// their own row_type.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");
						sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.STATISTIC.getId() + ") ");
						// Appends the OR block covering all selections.
						sb.append(sqlDataType);
						sb.append(" group by eg.root_Group_Id, rptv.department_Id, rptv.statistic_id   ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}
						// Binds the time increment argument.
						query.setInteger("timeIncrement", timeIncrement.getId());

						setTimeSelections(timeSelections, query);

						List<Object[]> qryList = query.list();
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							// The first selection's budget is used for every row.
							PersistentBudget persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];

							EntityCodeGroup entityGroup = (EntityCodeGroup) session
									.load(EntityCodeGroup.class,
											((BigDecimal) objArray[0])
													.longValue());

							DepartmentCode departmentCode = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[1])
													.longValue()),
											DepartmentCode.class);

							Statistic statistic = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[2])
													.longValue()),
											Statistic.class);

							AbstractQuantity totalVolume = StatisticQuantity
									.create((BigDecimal) objArray[3]);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getEndDate();

							// YEAR period over the first selection's dates.
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(statistic);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);

							AggregateStatisticDataItem item = new AggregateStatisticDataItem(
									persistentBudget, entityGroup,
									departmentCode, statistic, totalVolume);
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	}

	/**
	 * Calendar-year statistic query where all three dimensions are groups; three temp tables are
	 * joined and matched by bound lists.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement) {

		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sb = null;
						Map<String, List> resultParamMap = new HashMap<String, List>();

						sb = new StringBuffer();
						// Positions: 0 entity group, 1 department group, 2 statistic group, 3
						// summed volume.
						sb.append(" select eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group  , sum(nvl(rptv.total_volume,0)) ");
						sb.append(" from statistic_data_item_value rptv, temp_department_group_codes dg, temp_stat_group_codes ag, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = dg.department_Id ");
						sb.append(" and rptv.statistic_id = ag.statistic_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						// Only values at the requested increment are summed.
						sb.append(" and rptv.time_increment = :timeIncrement ");

						// Three bound IN clauses; objectid_holder is not read.
						generateInClause(
								" eg.root_Group_Id in (:entityGroupIds) ",
								dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						generateInClause(
								" dg.root_Group_Id in (:departmentGroupIds) ",
								dimMap, DimensionsEnum.DEPARTMENT, sb,
								resultParamMap);
						generateInClause(
								" ag.root_Group_Id in (:statisticGroupIds) ",
								dimMap, DimensionsEnum.STATISTIC, sb,
								resultParamMap);

						sb.append(sqlDataType);

						// Rows are summed per entity, department and statistic group across every
						// selection.
						sb.append(" group by eg.root_Group_Id, dg.root_Group_Id, ag.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}

						// Binds the time increment argument.
						query.setInteger("timeIncrement", timeIncrement.getId());

						setTimeSelections(timeSelections, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							// The first selection's budget object is used directly.
							PersistentBudget persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];
							EntityCodeGroup entityGroup = (EntityCodeGroup) session
									.load(EntityCodeGroup.class,
											((BigDecimal) objArray[0])
													.longValue());

							DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[1])
													.longValue()),
											DepartmentCodeGroup.class);

							StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[2])
													.longValue()),
											StatisticCodeGroup.class);

							AbstractQuantity totalVolume = StatisticQuantity
									.create((BigDecimal) objArray[3]);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getEndDate();

							// YEAR period over the first selection's dates.
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCodeGroup);
							dimensionInterfaces.add(statisticCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);

							AggregateStatisticDataItem item = new AggregateStatisticDataItem(
									persistentBudget, entityGroup,
									departmentCodeGroup, statisticCodeGroup,
									totalVolume);

							aggregateMap.put(dimensionInterfaces, item);

						}
						return aggregateMap;
					}
				});

	}

	/**
	 * ERS calendar-year statistic aggregation: one query over all selections. ENTITY, DEPARTMENT
	 * and STATISTIC lists must be non-empty, and the time increment filter follows the same
	 * index-3 override as the per-selection ERS form.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCalendarYearStatisticAggregateData(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement, final boolean assembleThresholds) {

		Map<List<DimensionInterface>, AggregateStatisticDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		Map<List<DimensionInterface>, AggregateStatisticDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		// The first member of each list decides whether that dimension is queried as groups.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isStatisticGroup = dimMap.get(DimensionsEnum.STATISTIC).get(0).isGroup();

		// increment starts as the argument.
		MeasureUnit increment = timeIncrement;
		// A non-null MeasureUnit at index 3 of a four-element first selection replaces it, as in
		// getERSStatisticAggregateData.
		if (timeSelections.get(0).length == 4 && timeSelections.get(0)[3] != null) {
			increment = (MeasureUnit) timeSelections.get(0)[3];
		}
		
		// The statistic temp tables and objectid_holder rows must be in place before the builder
		// runs.
		setStatisticTempTable();
		setObjectIdHolder(dimMap);

		// The log shows the timeIncrement argument, not a possibly overridden increment.
		LOG.info(" ## Get Statistics Aggregation Data by [Calendar Year] using time increment [" + timeIncrement + "]");

		// All eight combinations of the three flags are covered, so exactly one builder runs and
		// receives the full selection list.
		if (!isEntityGroup & isDepartmentGroup & !isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByDepartmentGroup(dimMap, timeSelections, increment);
		} else if (!isEntityGroup & !isDepartmentGroup & isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByAccountGroup(dimMap, timeSelections, increment);
		} else if (!isEntityGroup & !isDepartmentGroup & !isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByNoGroup(dimMap, timeSelections, increment);
		} else if (!isEntityGroup & isDepartmentGroup & isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByDepartmentGroupStatisticGroup(dimMap, timeSelections, increment);
		} else if (isEntityGroup & isDepartmentGroup & !isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByEntityGroupDepartmentGroup(dimMap, timeSelections, increment);
		} else if (isEntityGroup & !isDepartmentGroup & isStatisticGroup) {				
			aMap = getERSCYStatisticAggregateDataByEntityGroupAccountGroup(dimMap, timeSelections, increment);
		} else if (isEntityGroup & !isDepartmentGroup & !isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByEntityGroup(dimMap, timeSelections, increment);
		} else if (isEntityGroup & isDepartmentGroup & isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(dimMap, timeSelections, increment);
		}
		
		LOG.info(" ## Statistic Aggregation Data Size = " + aMap.size());

		// Each entry is offered to addStatisticThreshold and then copied into returnedMap.
		for (Iterator dataRows = aMap.keySet().iterator(); dataRows.hasNext();) {
			final Object key = dataRows.next();
			final Object value = aMap.get(key);
			// addStatisticThreshold receives timeIncrement, but its lookup passes MONTH on to
			// assembleThresholdsIntoStatisticAggregate.
			addStatisticThreshold((List<DimensionInterface>) key, (AggregateStatisticDataItem) value, timeIncrement, assembleThresholds);
			returnedMap.put((List<DimensionInterface>) key, (AggregateStatisticDataItem) value);
		}

		// The result of the single query, keyed per dimension combination.
		return returnedMap; 
	}

	/**
	 * Standard statistic aggregation: one query per selection against
	 * statistic_data_item_report_v, merged into one map. The timeIncrement argument is passed
	 * straight to every builder as the time_increment filter, with no index-3 override as in the
	 * ERS forms.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateData(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement, final boolean assembleThresholds) {

		Map<List<DimensionInterface>, AggregateStatisticDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		Map<List<DimensionInterface>, AggregateStatisticDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		// The first member of each list decides whether that dimension is queried as groups.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isStatisticGroup = dimMap.get(DimensionsEnum.STATISTIC).get(0).isGroup();
		
		// The builders join temp statistic, department and entity group tables and read
		// objectid_holder rows, so both refreshes come first.
		setStatisticTempTable();
		setObjectIdHolder(dimMap);

		// One query per selection; equal keys from a later selection replace earlier entries.
		for (final Object[] timeSelection : timeSelections) {
			LOG.info(" ## Get Statistics Aggregation Data by [ " + MeasureUnit.getById(((AbsoluteTimeSelection) timeSelection[0]).getIncrement().getId()) +
					" ] using time increment [" + timeIncrement + "]");

			// All eight flag combinations are covered, so each pass reassigns aMap.
			if (!isEntityGroup & isDepartmentGroup & !isStatisticGroup) {
				aMap = getStatisticAggregateDataByDepartmentGroup(dimMap, timeSelection, timeIncrement);
			} else if (!isEntityGroup & !isDepartmentGroup & isStatisticGroup) {
				aMap = getStatisticAggregateDataByAccountGroup(dimMap, timeSelection, timeIncrement);
			} else if (!isEntityGroup & !isDepartmentGroup & !isStatisticGroup) {
				aMap = getStatisticAggregateDataByNoGroup(dimMap, timeSelection, timeIncrement);
			} else if (!isEntityGroup & isDepartmentGroup & isStatisticGroup) {
				aMap = getStatisticAggregateDataByDepartmentGroupStatisticGroup(dimMap, timeSelection, timeIncrement);
			} else if (isEntityGroup & isDepartmentGroup & !isStatisticGroup) {
				aMap = getStatisticAggregateDataByEntityGroupDepartmentGroup(dimMap, timeSelection, timeIncrement);
			} else if (isEntityGroup & !isDepartmentGroup & isStatisticGroup) {				
				aMap = getStatisticAggregateDataByEntityGroupAccountGroup(dimMap, timeSelection, timeIncrement);
			} else if (isEntityGroup & !isDepartmentGroup & !isStatisticGroup) {
				aMap = getStatisticAggregateDataByEntityGroup(dimMap, timeSelection, timeIncrement);
			} else if (isEntityGroup & isDepartmentGroup & isStatisticGroup) {
				aMap = getStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(dimMap, timeSelection, timeIncrement);
			}

			LOG.info(" ## Statistic Aggregation Data Size = " + aMap.size());

			// Each item is offered to addStatisticThreshold before being stored.
			for (Iterator dataRows = aMap.keySet().iterator(); dataRows.hasNext();) {
				final Object key = dataRows.next();
				final Object value = aMap.get(key);
				// Threshold work runs only when assembleThresholds is true.
				addStatisticThreshold((List<DimensionInterface>) key, (AggregateStatisticDataItem) value, timeIncrement, assembleThresholds);
				returnedMap.put((List<DimensionInterface>) key, (AggregateStatisticDataItem) value); 
			}
		}
		// Holds the merged entries of every selection.
		return returnedMap;
	}

	/**
	 * Fetches the GL threshold DAO by bean name from the Spring context on each call.
	 */
	private GLThresholdItemDAO getGlThresholdItemDAO() {
		return (GLThresholdItemDAO) SpringBeanLocator.getBean("glThresholdDAO");
	}

	/**
	 * Fetches the statistic threshold DAO by bean name on each call.
	 */
	private StatisticThresholdItemDAO getStatisticThresholdItemDAO() {
		return (StatisticThresholdItemDAO) SpringBeanLocator.getBean("volThresholdDAO");
	}

	/**
	 * Fetches the GL data item DAO, used for the baseline lookup after thresholds are attached.
	 */
	private GLDataItemDAO getGLDataItemDAO() {
		return (GLDataItemDAO) SpringBeanLocator.getBean("glDataItemDAO");
	}

	/**
	 * Fetches the statistic data item DAO, used for the statistic baseline lookup.
	 */
	private StatisticDataItemMapperDAO getStatisticDataItemMapperDAO() {
		return (StatisticDataItemMapperDAO) SpringBeanLocator.getBean("statisticDataItemDAO");
	}

	/**
	 * Attaches thresholds to one GL aggregate item. It queries threshold items for the item's own
	 * entity, department, account and financial set at MONTH granularity, nests them into a lookup
	 * map, lets populateGLThresholdsItems set the matching threshold map on the item, and finally
	 * asks the GL data item DAO for baseline data of the same combination with BUD_GL_TOTAL.
	 */
	private void assembleThresholdsIntoGLAggregate(final List<DimensionInterface> dimInterfaces,
			final AggregateGLDataItem aggregateItem) {
		// A one-member dimension map built from the item, so the lookup is limited to this item's
		// combination.
		final Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.ENTITY, Collections.singletonList(aggregateItem.getEntity()));
		dimsMap.put(DimensionsEnum.DEPARTMENT, Collections.singletonList(aggregateItem.getDepartment()));
		dimsMap.put(DimensionsEnum.ACCOUNT, Collections.singletonList(aggregateItem.getAccount()));
		// The data set list holds just the item's financial set.
		final List<FinancialSet> dataSets = Collections.singletonList(aggregateItem.getFinancialSet());
		// Thresholds are requested at MONTH granularity.
		final List<GLThresholdItem> glts = getGlThresholdItemDAO().getThresholdItems(dataSets, dimsMap,
				MeasureUnit.MONTH);
		// Nests the items as entity, then department, then account, then data set, then measure.
		final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> glThresholdMap = generateGLThresholdItemMap(glts,
			GLThresholdItem.class);
		// Collects every threshold attached by the populate step.
		final List<GLThresholdItem> assembledThresholds = new ArrayList<GLThresholdItem>();
		// The single item is wrapped in a list so the shared populate routine can process it.
		populateGLThresholdsItems(
			Collections.singletonList(aggregateItem),
			glThresholdMap, assembledThresholds);
		// Called with the same four values plus BUD_GL_TOTAL and MONTH.
		getGLDataItemDAO().lookupThresholdBaselineDataByDataSet(aggregateItem.getFinancialSet(),
			aggregateItem.getEntity(), aggregateItem.getDepartment(), aggregateItem.getAccount(),
			ThresholdMeasureEnum.BUD_GL_TOTAL, MeasureUnit.MONTH);
	}

	/**
	 * Does nothing unless assembleThresholds is true; the caller's key list is passed through as
	 * given.
	 */
	private void addGLThreshold(final List<DimensionInterface> dimInterfaces, final AggregateGLDataItem aggregateItem,
			final boolean assembleThresholds) {
		if (assembleThresholds) {
			assembleThresholdsIntoGLAggregate(dimInterfaces, aggregateItem);
		}
	}

	/**
	 * Builds a nested lookup of entity, department, account, data set and threshold measure
	 * leading to the threshold item. Each missing level is created on first use, and a later item
	 * with the same path and measure replaces an earlier one. Every item must be a GLThresholdItem
	 * for the account cast.
	 */
	private <T extends AbstractBudgetThresholdItem> Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> generateGLThresholdItemMap(
			final List<T> thresholdItems, Class<T> tClass) {
		final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> glsMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>>();
		// Each threshold contributes exactly one leaf entry.
		for (final T threshItem : thresholdItems) {
			final DimensionInterface entity = threshItem.getEnt();
			final DimensionInterface dep = threshItem.getDept();
			// The account is read through the GLThresholdItem subtype; other items would fail this
			// cast.
			final DimensionInterface ac = ((GLThresholdItem) threshItem).getAccount();
			final FinancialSet fs = threshItem.getDataSet();
			final ThresholdMeasureEnum tenum = threshItem.getThresholdMeasureEnum();
			// Creates the department level for an entity seen for the first time.
			if (glsMap.get(entity) == null) {
				final Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>> depMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>();
				glsMap.put(entity, depMap);
			}
			if (glsMap.get(entity).get(dep) == null) {
				final Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>> acMap = new HashMap<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>();
				glsMap.get(entity).put(dep, acMap);
			}
			if (glsMap.get(entity).get(dep).get(ac) == null) {
				final Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>> fsMap = new HashMap<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>();
				glsMap.get(entity).get(dep).put(ac, fsMap);
			}
			if (glsMap.get(entity).get(dep).get(ac).get(fs) == null) {
				final Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> tsMap = new HashMap<ThresholdMeasureEnum, AbstractBudgetThresholdItem>();
				glsMap.get(entity).get(dep).get(ac).put(fs, tsMap);
			}
			// The measure is the innermost key, so one path can hold one item per measure.
			glsMap.get(entity).get(dep).get(ac).get(fs).put(tenum, threshItem);
		}
		// An empty input gives an empty outer map.
		return glsMap;
	}

	/**
	 * Sets each item's thresholds map from the nested lookup, but only for items whose financial
	 * set equals the current writable data set; other items are skipped and keep whatever map they
	 * had. Every threshold placed on an item is also added to assembledThresholds.
	 */
	private <T extends AggregateGLDataItem, K extends AbstractBudgetThresholdItem> void populateGLThresholdsItems(
			final List<T> glAggregateDatas,
			final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> glThresholdMap,
			final List<K> assembledThresholds) {
		// Handles each item independently.
		for (final T glAggregateData : glAggregateDatas) {
			// equals compares the item's financial set with the one DimensionInterfaceUtil reports
			// as currently writable.
			if (!glAggregateData.getFinancialSet().equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {
				continue;
			}
			// A null result means the lookup has no thresholds for this item's combination.
			final Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map = getMap(glThresholdMap, glAggregateData);
			// The map is set even when null, so a matching item with no thresholds gets a null
			// map.
			glAggregateData.setThresholdsMap(map);
			// Copies each measure's item into the collected list.
			if (map != null) {
				for (final ThresholdMeasureEnum tenum : map.keySet()) {
					assembledThresholds.add((K) map.get(tenum));
				}
			}
		}
	}

	/**
	 * Walks the nested threshold map by the item's entity, department, account and financial set,
	 * returning the per-measure map. If any level is missing, get returns null and the next call
	 * throws NullPointerException, which is caught and turned into null.
	 */
	private Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> getMap(
			final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> dataMap,
			final AggregateGLDataItem glAggregateData) {
		// A null outer map yields null straight away.
		if (dataMap == null) {
			return null;
		}
		// Relies on the dimension objects' equals and hashCode matching those of the threshold
		// items' dimensions.
		try {
			return dataMap.get(glAggregateData.getEntity()).get(glAggregateData.getDepartment())
			.get(glAggregateData.getAccount()).get(glAggregateData.getFinancialSet());
		}
		catch (final NullPointerException e) {
			// Any missing level ends up here and returns null.
			return null;
		}
	}

	/**
	 * Does nothing unless assembleThresholds is true. When it is, the lookup is made at MONTH
	 * granularity whatever timeIncrement the caller passed.
	 */
	private void addStatisticThreshold(final List<DimensionInterface> dimInterfaces,
			final AggregateStatisticDataItem aggregateItem, final MeasureUnit timeIncrement, final boolean assembleThresholds) {
		// MONTH is passed in place of the timeIncrement argument.
		if (assembleThresholds) {
			assembleThresholdsIntoStatisticAggregate(dimInterfaces, aggregateItem, MeasureUnit.MONTH);
		}
	}

	/**
	 * Statistic counterpart of the GL threshold assembly. It queries threshold items for the
	 * item's entity, department, statistic and financial set at the given increment, nests them,
	 * sets the matching map on the item, then asks the statistic data item DAO for baseline data
	 * with BUD_STAT_TOTAL at the same increment.
	 */
	private void assembleThresholdsIntoStatisticAggregate(final List<DimensionInterface> dimInterfaces,
			final AggregateStatisticDataItem aggregateItem, final MeasureUnit timeIncrement) {
		// A one-member dimension map built from the item, so the lookup covers this combination
		// only.
		final Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.ENTITY, Collections.singletonList(aggregateItem.getEntity()));
		dimsMap.put(DimensionsEnum.DEPARTMENT, Collections.singletonList(aggregateItem.getDepartment()));
		// The statistic slot may hold a statistic or a statistic group, whichever the builder
		// placed on the item.
		dimsMap.put(DimensionsEnum.STATISTIC, Collections.singletonList(aggregateItem.getStatistic()));
		final List<FinancialSet> dataSets = Collections.singletonList(aggregateItem.getFinancialSet());
		// The increment here is whatever addStatisticThreshold passed, MONTH as written.
		final List<StatisticThresholdItem> statts = getStatisticThresholdItemDAO().getThresholdItems(dataSets, dimsMap,
				timeIncrement);
		// Nests the items as entity, department, statistic, data set, measure.
		final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> statisticThresholdMap = generateStatisticThresholdItemMap(statts,
			StatisticThresholdItem.class);
		final List<StatisticThresholdItem> assembledThresholds = new ArrayList<StatisticThresholdItem>();
		// The single item is wrapped in a list for the shared populate routine.
		populateStatisticThresholdsItems(Collections.singletonList(aggregateItem),
			statisticThresholdMap, assembledThresholds);
		// Uses the same four values plus BUD_STAT_TOTAL and the increment.
		getStatisticDataItemMapperDAO().lookupThresholdBaselineDataByDataSet(aggregateItem.getFinancialSet(),
			aggregateItem.getEntity(), aggregateItem.getDepartment(), aggregateItem.getStatistic(),
			ThresholdMeasureEnum.BUD_STAT_TOTAL, timeIncrement);
	}

	/**
	 * Same nesting as the GL version with the statistic in the third level. Items must be
	 * StatisticThresholdItem instances, and later items with the same path and measure replace
	 * earlier ones.
	 */
	private <T extends AbstractBudgetThresholdItem> Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> generateStatisticThresholdItemMap(
			final List<T> thresholdItems, Class<T> tClass) {
		final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> statisticsMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>>();
		for (final T threshItem : thresholdItems) {
			final DimensionInterface entity = threshItem.getEnt();
			final DimensionInterface dep = threshItem.getDept();
			// The statistic is read through the StatisticThresholdItem subtype; other items fail
			// this cast.
			final DimensionInterface st = ((StatisticThresholdItem) threshItem).getStat();
			final FinancialSet fs = threshItem.getDataSet();
			final ThresholdMeasureEnum tenum = threshItem.getThresholdMeasureEnum();
			if (statisticsMap.get(entity) == null) {
				final Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>> depMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>();
				statisticsMap.put(entity, depMap);
			}
			if (statisticsMap.get(entity).get(dep) == null) {
				final Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>> acMap = new HashMap<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>();
				statisticsMap.get(entity).put(dep, acMap);
			}
			if (statisticsMap.get(entity).get(dep).get(st) == null) {
				final Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>> fsMap = new HashMap<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>();
				statisticsMap.get(entity).get(dep).put(st, fsMap);
			}
			if (statisticsMap.get(entity).get(dep).get(st).get(fs) == null) {
				final Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> tsMap = new HashMap<ThresholdMeasureEnum, AbstractBudgetThresholdItem>();
				statisticsMap.get(entity).get(dep).get(st).put(fs, tsMap);
			}
			// The innermost level holds one item per threshold measure.
			statisticsMap.get(entity).get(dep).get(st).get(fs).put(tenum, threshItem);
		}
		return statisticsMap;
	}

	/**
	 * Sets the thresholds map only on items whose financial set equals the current writable data
	 * set, and collects each attached threshold; the parameter holds the statistic lookup built
	 * above.
	 */
	private <T extends AggregateStatisticDataItem, K extends AbstractBudgetThresholdItem> void populateStatisticThresholdsItems(
			final List<T> statisticAggregateDatas,
			final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> glThresholdMap,
			final List<K> assembledThresholds) {
		for (final T statAggregateData : statisticAggregateDatas) {
			// Items of any other data set are skipped and keep their existing map.
			if (!statAggregateData.getFinancialSet().equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {
				continue;
			}
			final Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map = getMap(glThresholdMap, statAggregateData);
			// A null map is stored when no thresholds match the item's combination.
			statAggregateData.setThresholdsMap(map);
			if (map != null) {
				for (final ThresholdMeasureEnum tenum : map.keySet()) {
					assembledThresholds.add((K) map.get(tenum));
				}
			}
		}
	}

	/**
	 * Statistic overload of the lookup walk: entity, department, statistic, then financial set. A
	 * missing level causes a NullPointerException, which is turned into null.
	 */
	private Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> getMap(
			final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> dataMap,
			final AggregateStatisticDataItem statisticAggregateData) {
		if (dataMap == null) {
			return null;
		}
		try {
			// Each get may return null, and the next call then throws inside the try.
			return dataMap.get(statisticAggregateData.getEntity()).get(statisticAggregateData.getDepartment())
					.get(statisticAggregateData.getStatistic()).get(statisticAggregateData.getFinancialSet());
		}
		catch (final NullPointerException e) {
			// A missing entry anywhere along the path gives null.
			return null;
		}
	}
	
	/**
	 * Writes the object ids of one dimension list into objectid_holder through HibernateQueryUtil,
	 * using the JDBC connection of this DAO's session. A SQLException is logged and rethrown as
	 * DataSetProcessException, so a failed write stops the report instead of leaving the queries
	 * to run on stale rows.
	 */
	private void processTemp(final List<DimensionInterface> dimInterfaces,final DimensionsEnum dimEnum) {
        CallableStatement callableStatement = null;
        // getSession supplies the session whose connection the populate call uses.
        final Session session = this.getSession();
        try {
            // The ids go through the session's own connection, so they are written on the same
            // connection the later native queries use.
            final Connection conn = session.connection();
            // Null entries are skipped by extractObjectIds before the ids are written with the
            // dimension's row type.
            HibernateQueryUtil.populateObjectIdHolder(this.extractObjectIds(dimInterfaces), conn,dimEnum);                        
        }
        catch (SQLException e) {
            // The log and exception texts name the operation that failed.
            BudgetReportHibernateDAOImpl.LOG.error("processDeleteDataProcedure failed : processTemp", e);
            throw new DataSetProcessException("processDeleteDataProcedure failed: processTemp");
        }
        finally {
            try {
                callableStatement.close();
            }
            catch (final Exception ex) {}
        }
    }
	
	//Initialize Temp Tables
	private void setObjectIdHolder(Map<DimensionsEnum, List<DimensionInterface>> dimMap) {
		// Writes objectid_holder rows for department, account and statistic, each only when its
		// key is present with a non-empty list. Dimensions absent from dimMap are skipped, so a GL
		// map without STATISTIC writes only department and account rows. Entity ids are never
		// written here, because every query binds them as a parameter list instead.
		if (dimMap.containsKey(DimensionsEnum.DEPARTMENT) && dimMap.get(DimensionsEnum.DEPARTMENT).size() >0) {
			processTemp(dimMap.get(DimensionsEnum.DEPARTMENT),DimensionsEnum.DEPARTMENT);		
		}
		
		// Account ids go in under the ACCOUNT row type, which the GL account filters select.
		if (dimMap.containsKey(DimensionsEnum.ACCOUNT) && dimMap.get(DimensionsEnum.ACCOUNT).size() >0) {
			processTemp(dimMap.get(DimensionsEnum.ACCOUNT),DimensionsEnum.ACCOUNT);		
		}
		
		// Statistic ids go in under the STATISTIC row type, which the statistic filters select.
		if (dimMap.containsKey(DimensionsEnum.STATISTIC) && dimMap.get(DimensionsEnum.STATISTIC).size() >0) {
			processTemp(dimMap.get(DimensionsEnum.STATISTIC),DimensionsEnum.STATISTIC);		
		}
	}

}
