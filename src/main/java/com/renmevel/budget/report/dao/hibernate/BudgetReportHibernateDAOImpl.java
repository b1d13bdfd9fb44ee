package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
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

public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO {

	private static final Logger LOG = Logger.getLogger(BudgetReportHibernateDAOImpl.class.getName());
	/**
	 * Column order matters. Positions 5 to 8 of every result row are read as total, fixed, base
	 * and inflation, in that order. nvl keeps each sum non-null, so the BigDecimal casts below do
	 * not meet null amounts.
	 */
	private static String glAggregationValues = " sum(nvl(rptv.total_amount,0)), sum(nvl(rptv.fixed_amount,0)), sum(nvl(rptv.base_amount,0)),  sum(nvl(rptv.inflation_amount,0)) ";
	private static String statisticAggregationValues = " sum(nvl(rptv.total_volume,0)) ";



	@Override
	public Class getDomainClass() {
		return AggregateGLDataItem.class;
	}

	@Override
	public Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateData(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {

		return getGLAggregateData(dimMap, timeSelections, false);
	}

	@Override
	public Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateData(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			boolean assembleThresholds) {

		Map<List<DimensionInterface>, AggregateGLDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		Map<List<DimensionInterface>, AggregateGLDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		// Only the first element of each dimension list decides whether that dimension is treated
		// as a group, so a list mixing groups and codes follows its first entry. An empty or
		// missing list for ENTITY, DEPARTMENT or ACCOUNT throws here.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isAccountGroup = dimMap.get(DimensionsEnum.ACCOUNT).get(0).isGroup();

		// Both temp tables must be filled before any query runs. The per-shape queries join the
		// group temp tables and read plain code ids from objectid_holder through subqueries.
		setGLTempTable();
		setObjectIdHolder(dimMap);

		// Results from all time selections are merged into one map. An equal key from a later
		// selection replaces the earlier entry.
		for (Object[] timeSelection : timeSelections) {

			LOG.info(" ## Get GL Aggregation Data by [ " + MeasureUnit.getById(((AbsoluteTimeSelection) timeSelection[0]).getIncrement().getId()) + " ]");

			// The eight branches cover every combination of the three group flags, so aMap is
			// always reassigned for each time selection.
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

			LOG.info(" ## Gl Aggregation Data Size = " + aMap.size());

			Iterator iterator = aMap.keySet().iterator();

			while (iterator.hasNext()) {
				Object key = iterator.next();
				Object value = aMap.get(key);

				// Thresholds are attached to the item before it is stored, so the stored object
				// already carries them.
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

		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id,rptv.account_Id, rptv.data_type_id, ");
				sb.append(BudgetReportHibernateDAOImpl.glAggregationValues);
				// The time-increment fragment is appended twice: once here into the select list,
				// and again after the group by. The two calls must stay paired and use the same
				// unit, or the selected period column will not match the grouping.
				generateTimeIncrementQry(measureUnit, sb);
				sb.append(" from gl_data_item_report_v rptv,  temp_department_group_codes gv ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				// The enum id is concatenated into the SQL, while caller values go in as bound
				// lists. The row_type value must match the one used when objectid_holder was
				// filled.
				sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, rptv.account_Id, rptv.data_type_id ");
				// This closes the group by with the same period expression that was selected. For
				// finer units that expression becomes column 9, which is read below.
				generateTimeIncrementQry(measureUnit, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				// Only the IN lists registered by generateInClause are bound here. dataTypeId,
				// startPeriod and endPeriod are bound by setTimeDataSetparameter.
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				setTimeDataSetparameter(timeSelection, query);

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					// timeSelection[1] is the same for every row, so this loads the same budget on
					// each iteration.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());

					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()),
							DepartmentCodeGroup.class);
					AccountCode accountCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), AccountCode.class);

					// Sums are converted from BigDecimal to double with scale 2, so precision
					// beyond double can be lost on very large totals.
					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);
					AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);
					AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
					AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);
					AbsoluteTimeSelection periodValue = null;

					// For year and quarter units the requested selection itself becomes the period
					// key, and column 9 is not read. Every other unit builds a single-date
					// selection from the row's period column.
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER
							|| measureUnit == MeasureUnit.FISCAL_QUARTER) {

						periodValue = (AbsoluteTimeSelection) timeSelection[0];

					} else {

						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[9], (Date) objArray[9]);
					}

					// The key order is entity, department, account, budget, period. Rows with
					// equal keys overwrite earlier ones in the map.
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(accountCode);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);

					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentGroup, accountCode, totalAmount, fixedAmount, baseAmount,
							inflationAmount);

					aggregateMap.put(dimensionInterfaces, item);

				}

				return aggregateMap;
			}

		});

	}

	/**
	 * Grouped Account: aggregates GL data with the account dimension given as groups.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByAccountGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection) {

		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id, ");
				sb.append(BudgetReportHibernateDAOImpl.glAggregationValues);
				// Must stay paired with the second call after the group by, which supplies column
				// 9 for finer units.
				generateTimeIncrementQry(measureUnit, sb);
				sb.append(" from gl_data_item_report_v rptv,  temp_account_group_codes gv ");
				sb.append(" where rptv.account_Id = gv.account_code_Id ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// Same rule as the department-group query with the roles swapped: departments are
				// plain codes taken from objectid_holder, and accounts are resolved to root groups
				// through temp_account_group_codes.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				setTimeDataSetparameter(timeSelection, query);

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					// The budget id comes from timeSelection[1] and is the same for every row.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());

					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCode.class);
					AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()),
							AccountCodeGroup.class);

					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);
					AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);
					AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
					AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);
					AbsoluteTimeSelection periodValue = null;

					// Year and quarter units reuse the requested selection as the period key.
					// Other units read the period date from column 9.
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER
							|| measureUnit == MeasureUnit.FISCAL_QUARTER) {

						periodValue = (AbsoluteTimeSelection) timeSelection[0];

					} else {

						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[9], (Date) objArray[9]);
					}

					// The key order entity, department, account, budget, period matches the
					// department-group variant, so keys from different query shapes keep the same
					// layout.
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(accountCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);

					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCodeGroup, totalAmount, fixedAmount, baseAmount,
							inflationAmount);

					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});

	}

}
