package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.util.DimensionInterfaceUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class StaffingHoursDataItemHibernateDAOImpl extends
BudgetDataItemHibernateDAOImpl implements
StaffingHoursDataItemRWDAO, DataItemDocumantationDAO,
StaffingValidationDAO, GroupReferenceDAO, SQLStrategyDAO {
	private static final Logger LOG = Logger
	.getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());
	
	

	@Override
	public List<LightWeightDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> allDimensionCombinations,
			MeasureUnit timeIncrement) {
		// The combinations are processed in batches of 400, so each query carries at most 400 × 4
		// × 2 = 3200 id parameters. Batches that return nothing are skipped, and results keep
		// batch order.
		List<List<DimensionInterface[]>> splitList = splitLargeList(allDimensionCombinations, 400);
		List<LightWeightDataItem>  resultList = new ArrayList<LightWeightDataItem>();
		for(List<DimensionInterface[]> dimensionCombinations:splitList){
			List<LightWeightDataItem> subList = getLightWeightDataItems(finSetList, dimensionCombinations,
					timeIncrement);
			if( subList == null || subList.isEmpty()){ continue;
			}
			resultList.addAll(subList);
			subList=null;
		}
		return resultList;
	}
	
	private List<LightWeightDataItem> getLightWeightDataItems(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
		List<LightWeightDataItem> retItems = new ArrayList<LightWeightDataItem>();
		
		StringBuffer dimStr = new StringBuffer();

		// Large IN lists are split into OR-ed chunks of at most 1000 tuples
		if (dimensionCombinations.size() <= 1000) {
			dimStr.append(" where (entity_id, department_id, job_code_id, pay_type_id) IN  ");
			dimStr.append(" ( ");
			for (int x = 0; x < dimensionCombinations.size(); x++) {
				if (x != 0) {
					dimStr.append(" , ");
				}
				dimStr.append(" (?,?,?,?) ");
			}
			dimStr.append(" ) ");
		} else {
			// This is a ceiling division, so 2500 combinations give 3 chunks. The last chunk holds
			// the remainder: 2500 - 2 × 1000 = 500.
			int numberOfChunks = 1;
			if ((dimensionCombinations.size() % 1000) == 0) {
				numberOfChunks = dimensionCombinations.size() / 1000;
			} else {
				numberOfChunks = (dimensionCombinations.size() / 1000) + 1;
			}

			dimStr.append(" where (");

			for (int k = 1; k <= numberOfChunks; k++) {
				int numCount = 1000;
				if ((k * numCount) > dimensionCombinations.size()) {
					numCount = dimensionCombinations.size() - (k - 1)
					* numCount;
				}

				if (k != 1) {
					dimStr.append(" OR ");
				}

				dimStr
				.append(" (entity_id, department_id, job_code_id, pay_type_id) IN  ( ");

				for (int x = 0; x < numCount; x++) {
					if (x != 0) {
						dimStr.append(" , ");
					}
					dimStr.append(" (?,?,?,?) ");
				}
				dimStr.append(" ) ");
			}
			dimStr.append(")");
		}

		// Each financial set runs its own query, and every set reuses the same WHERE text. The
		// dimension placeholders are bound twice per query, once for each half of the UNION.
		for (FinancialSet fs : finSetList) {
			List<AbstractQuantity> ftesList = lookupFTEDivisors(fs,
					timeIncrement);
			DataType dt = fs.getType();
			StringBuffer sb = new StringBuffer();
			// Row type 2 marks the per-period detail rows and row type 1 the group total across
			// the whole period range. The reader below compares row_type with MeasureUnit.MONTH's
			// id, so the two literals only work while they match those ids.
			sb.append(" select entity_id, department_id, job_code_id, pay_type_id, data_type_id, total_hours, period_value, 2 as row_type from staffing_hours_data_item_value shdiv ");
			sb.append(dimStr);
			sb.append(" and data_type_id = ? ");
			sb.append(" and period_value between ? and ? ");
			sb.append(" and time_increment =  ? ");
			sb.append(" UNION ALL ");
			sb
			.append(" ( select entity_id, department_id, job_code_id, pay_type_id, data_type_id, sum(total_hours), null as period_value, 1 as row_type from staffing_hours_data_item_value shdiv ");
			sb.append(dimStr);
			sb.append(" and data_type_id = ? ");
			sb.append(" and period_value between ? and ? ");
			sb.append(" and time_increment =  ? ");
			sb
			.append(" group by entity_id, department_id, job_code_id, pay_type_id, data_type_id ) ");
			// The sort keeps each tuple's rows together, with its total (row_type 1) ahead of its
			// period rows in period order. The monthly list depends on this order to be in time
			// sequence.
			sb
			.append(" order by entity_id, department_id, job_code_id, pay_type_id, data_type_id,  row_type, period_value ");

			PreparedStatement ps = null;

			ResultSet rs = null;
			try {
				Connection conn = getSession().connection();

				ps = conn.prepareStatement(sb.toString());

				// Parameters are bound in the order they appear in the SQL. That is four ids per
				// tuple, then data type, start date, end date and time increment, then the same
				// again for the UNION half. With 400 tuples that comes to 2 × (1600 + 4) = 3208
				// parameters.
				int x = 1;
				for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
					ps.setLong(x++, ((BaseObject) dimensionCombination[0]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[1]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[2]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[3]).getObjectId());
				}
				ps.setLong(x++, dt.getObjectId());
				ps
				.setDate(x++, new java.sql.Date(fs
						.getStartPeriodValue().getTime()));
				ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue()
						.getTime()));
				ps.setLong(x++, timeIncrement.getId());

				for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
					ps.setLong(x++, ((BaseObject) dimensionCombination[0]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[1]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[2]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombination[3]).getObjectId());
				}
				ps.setLong(x++, dt.getObjectId());
				ps
				.setDate(x++, new java.sql.Date(fs
						.getStartPeriodValue().getTime()));
				ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue()
						.getTime()));
				ps.setLong(x++, timeIncrement.getId());

				LOG.info(sb.toString());

				rs = ps.executeQuery();
				Map<String,List<AbstractQuantity>> monthQtyMap = new HashMap<String,List<AbstractQuantity>>();
				Map<String,List<AbstractQuantity>> yearQtyMap = new HashMap<String,List<AbstractQuantity>>();
				while (rs.next()) {
					Long entityId = rs.getLong("entity_id");
					Long depId = rs.getLong("department_id");
					Long jobCodeId = rs.getLong("job_code_id");
					Long payTypeId = rs.getLong("pay_type_id");
					Double totalHours = rs.getDouble("total_hours");
					Long rowType = rs.getLong("row_type");
					List<Long> dimensionIds = new ArrayList<Long>();
					dimensionIds.add(entityId);
					dimensionIds.add(depId);
					dimensionIds.add(jobCodeId);
					dimensionIds.add(payTypeId);
					String keyStr = DimensionInterfaceUtil.convertDimensionIdsToKeyString(dimensionIds);
					// A key's first period row creates its list, and later rows append to it in
					// query order.
					if(rowType.longValue() == MeasureUnit.MONTH.getId()){
						if(monthQtyMap.get(keyStr)==null){
							List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
							aqs.add(createAbstractQuantity(totalHours));
							monthQtyMap.put(keyStr, aqs);
						}else{
							monthQtyMap.get(keyStr).add(createAbstractQuantity(totalHours));
						}
						
					}else{
						List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
						aqs.add(createAbstractQuantity(totalHours));
						yearQtyMap.put(keyStr,aqs);
					}
				}
				// The result set and statement are closed here so they are freed before the items
				// are built. The finally block closes them again, and any exception from that is
				// ignored.
				rs.close();
				ps.close();
				// Items are built only for keys that have a total row. Building an item also needs
				// a monthly list for the same key, because monthQtyMap.get would return null
				// otherwise.
				for(String keyStr: yearQtyMap.keySet()){
					List<DimensionsEnum> denumList = new ArrayList<DimensionsEnum>();
					denumList.add(DimensionsEnum.ENTITY);
					denumList.add(DimensionsEnum.DEPARTMENT);
					denumList.add(DimensionsEnum.JOB_CODE);
					denumList.add(DimensionsEnum.PAY_TYPE);
					List<DimensionInterface> dis = DimensionInterfaceUtil.convertKeyStringToAtomicDimensions(keyStr, denumList);
					Entity e = (Entity)dis.get(0);
					DepartmentCode dc = (DepartmentCode)dis.get(1);
					JobCode jc = (JobCode)dis.get(2);
					PayType pt = (PayType)dis.get(3);
					List<DimensionInterface> payTypesList = new ArrayList<DimensionInterface>();
					payTypesList.add(pt);
					LightWeightDataItem lwdi = new LightWeightDataItem(e, dc, fs, jc, payTypesList);
					lwdi.setEntryByTime(MeasureUnit.YEAR, yearQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					lwdi.setEntryByTime(MeasureUnit.MONTH, monthQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					lwdi.setFTEDivisors(ftesList.toArray(new AbstractQuantity[0]));
					retItems.add(lwdi);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				LOG
				.info(" Error in DB Aggregation Query For Budget Comparison FM ");
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (ps != null) {
						ps.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return retItems;
	}
	
	/**
	 * Hours read by the batch query get scale 8. The single-item lookup below uses scale 2.
	 */
	private AbstractQuantity createAbstractQuantity(Double totalHours){
		return StatisticQuantity.create(totalHours, 8);
	}

	/**
	 * This returns monthly and yearly hour totals for a single entity, department and job code. A
	 * pay type group is widened to its leaf pay types, but the item records the pay type as passed
	 * in. It returns null when no rows match.
	 */
	@SuppressWarnings("unchecked")
	public LightWeightDataItem lookupHistoricalDataByDataSet(
			FinancialSet fs, Entity e, DepartmentCode d, JobCode jc,
			DimensionInterface pt, MeasureUnit timeIncrement) {
		List<AbstractQuantity> ftesList = lookupFTEDivisors(fs, timeIncrement);
		List<DimensionInterface> pts = new ArrayList<DimensionInterface>();
		pts.add(pt);
		Session session = this.getSession();
		DataType dt = fs.getType();
		StringBuffer sb = new StringBuffer();
		List<DimensionInterface> payTypes = null;
		// If pt is a group, the query sums over its leaf pay types.
		if( pt.isGroup()){
			payTypes = pt.getLastDescendents();
		}else{
			payTypes = new ArrayList<DimensionInterface>(pts);
		}
		final Map<String, List> resultParamMap = 
			new HashMap<String, List>();
		String inStatement = " pay_type_id IN (:pay_type_ids) ";
		// splitBigInStatement fills resultParamMap with the list parameters its returned clause
		// refers to. Both halves of the UNION reuse that clause and its parameter names.
		String payTypeHql = HibernateQueryUtil
		.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
				inStatement, resultParamMap);

		// Period rows get row_type 2 and the total gets row_type 0. Rows are kept only when
		// row_type equals the MONTH or YEAR id, so any change to these literals has to follow
		// those ids.
		sb
				.append(" select entity_id, department_id, job_code_id, sum(total_hours), period_value, 2 as row_type from staffing_hours_data_item_value shdiv ");
		sb.append(" where entity_id = :entity_id ");
		sb.append(" and department_id = :department_id ");
		sb.append(" and job_code_id = :job_code_id ");
		sb.append(" and ");
		sb.append( payTypeHql );
		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");
		sb.append(" and time_increment = :time_increment ");
		sb
		.append(" group by job_code_id,department_id, entity_id,  period_value ");
		sb.append(" UNION ALL ");
		sb
		.append(" ( select entity_id, department_id, job_code_id, sum(total_hours), null as period_value, 0 as row_type from staffing_hours_data_item_value shdiv ");
		sb.append(" where entity_id = :entity_id ");
		sb.append(" and department_id = :department_id ");
		sb.append(" and job_code_id = :job_code_id ");
		sb.append(" and ");
		sb.append( payTypeHql );
		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");
		sb.append(" and time_increment = :time_increment ");
		sb.append(" group by  job_code_id,department_id, entity_id ) ");
		sb.append(" order by row_type, period_value ");
		SQLQuery query = session.createSQLQuery(sb.toString()); 
		query.setLong("entity_id", e.getObjectId());
		query.setLong("department_id", d.getObjectId());
		query.setLong("job_code_id", jc.getObjectId());
		query.setLong("data_type_id", dt.getObjectId());
		query.setDate("start_period_value", fs.getStartPeriodValue());
		query.setDate("end_period_value", fs.getEndPeriodValue());
		query.setLong("time_increment", timeIncrement.getId());
		if( resultParamMap != null && !resultParamMap.isEmpty() ){
			for( String param:resultParamMap.keySet()){
				query.setParameterList(param, resultParamMap.get(param));
			}			
		}
		List<Object[]> retList = query.list();
		
		if (retList.size() == 0) {
			return null;
		} 
		LightWeightDataItem lwdi = new LightWeightDataItem(e, d, fs, jc,
				pts);
		List<AbstractQuantity> monthlyQuantities = new ArrayList<AbstractQuantity>();
		List<AbstractQuantity> yearlyQuantities = new ArrayList<AbstractQuantity>();
		
		for(Object[] retRow: retList){
			// The native query returns numbers as BigDecimal. The row_type and hours columns are
			// cast directly, so a driver returning another numeric type would fail at this point.
			BigDecimal rowType = (BigDecimal)retRow[5];
			BigDecimal hoursQty = (BigDecimal)retRow[3];
			
			if (MeasureUnit.MONTH.getId() == rowType.intValue()) {
				monthlyQuantities.add(StatisticQuantity.create(
						hoursQty.doubleValue(), 2));
			} else if (MeasureUnit.YEAR.getId() ==rowType.intValue()) {
				yearlyQuantities.add(StatisticQuantity.create(
						hoursQty.doubleValue(), 2));
			}
		}

		lwdi.setEntryByTime(MeasureUnit.MONTH, monthlyQuantities
				.toArray(new AbstractQuantity[0]));

		lwdi.setEntryByTime(MeasureUnit.YEAR, yearlyQuantities
				.toArray(new AbstractQuantity[0]));
		lwdi.setFTEDivisors(ftesList.toArray(new AbstractQuantity[0]));
		return lwdi;
	}

	/**
	 * This takes the FTE divisor quantity from each divisor row for the set and time increment,
	 * keeping the DAO's order.
	 */
	private List<AbstractQuantity> lookupFTEDivisors(FinancialSet fs,
			MeasureUnit timeIncrement) {
		List<FTEDivisorItemValue> fteDivs = getFteDivisorItemValueDAO()
		.getFTEDivisors(fs, timeIncrement);
		List<AbstractQuantity> ftesList = (List<AbstractQuantity>) CollectionUtils
		.collect(fteDivs, new Transformer() {
			public Object transform(Object arg0) {
				FTEDivisorItemValue fdiv = (FTEDivisorItemValue) arg0;
				return fdiv.getFTEDiv();
			}
		});
		return ftesList;
	}
	
	@Override
	public List<AbstractStaffingHoursDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds) {
		
		// The four-argument overload is called with null as its last argument.
		List<AbstractStaffingHoursDataItem> retList =getDataByDataSet(finSetList,dimensionCombinations,timeIncrement,null);
		
		if( assembleThresholds ){
			assembleJobCodeThresholdsIntoDataItemsForGlobal(dimensionCombinations,
					timeIncrement,retList,DomainType.HOURS,getThresholdItemDAO());
		}
		
		return retList;

	}
	
	
	
	
	/**
	 * This returns null, with a warning, when any level of the nested map has no entry for the
	 * given keys.
	 */
	private Set<AbstractStaffingHoursDataItem> lookupItem(Entity e, DepartmentCode dc,
			DimensionInterface jc, FinancialSet fs,
			Map<Entity,Map<DepartmentCode,Map<JobCode,Map<FinancialSet,Set<AbstractStaffingHoursDataItem>>>>> detailMap) {
		try{
			Set<AbstractStaffingHoursDataItem> shdi = detailMap.get(e).get(dc).get(jc).get(fs);
			return shdi;
		}catch (NullPointerException e1){
			LOG.warn("Can't find item: "+(jc != null?jc.getKey():"null jobCode"));
			return null;
		}
	}

	/**
	 * Only BUD_HOURS_TOTAL is looked up, and always by month. The month argument is not used.
	 */
	@Override
	protected Map<ThresholdMeasureEnum, AbstractQuantity> lookupBaselineDataByDataSet(
			FinancialSet baseLineDataSet, Entity entity,
			DepartmentCode departmentCode, DimensionInterface jobCode,
			MeasureUnit month) {
		Map<ThresholdMeasureEnum,AbstractQuantity> retMap = new HashMap<ThresholdMeasureEnum,AbstractQuantity>();
		AbstractQuantity aq = lookupThresholdBaselineDataByDataSet(baseLineDataSet,
				entity, departmentCode, jobCode,
				ThresholdMeasureEnum.BUD_HOURS_TOTAL,MeasureUnit.MONTH);
		retMap.put(ThresholdMeasureEnum.BUD_HOURS_TOTAL,aq);
		return retMap;
	}

	/**
	 * This sums hours across the leaf codes of any grouped entity, department or job code. Only
	 * pay types whose accumulate_hours is 1 are counted.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public AbstractQuantity lookupThresholdBaselineDataByDataSet(FinancialSet fs,
			DimensionInterface entity, DimensionInterface department,
			DimensionInterface jobCode, ThresholdMeasureEnum tenum,
			MeasureUnit timeIncrement) {
		
		List<DimensionInterface> es = new ArrayList<DimensionInterface>();
		es.add(entity);
		List<DimensionInterface> dcs = new ArrayList<DimensionInterface>();
		dcs.add(department);
		List<DimensionInterface> jcs = new ArrayList<DimensionInterface>();
		jcs.add(jobCode);
		
		Session session = this.getSession();
		DataType dt = fs.getType();
		StringBuffer sb = new StringBuffer();
		
		List<DimensionInterface> entityLeaves = null;
		List<DimensionInterface> deptLeaves = null;
		List<DimensionInterface> jobCodeLeaves= null;
		
		if( entity.isGroup()){
			entityLeaves = ((CodeGroup)entity).getUnSecuredLastDescendents();
		}else{
			entityLeaves = new ArrayList<DimensionInterface>(es);
		}
		
		if( department.isGroup()){
			deptLeaves = ((CodeGroup)department).getUnSecuredLastDescendents();
		}else{
			deptLeaves = new ArrayList<DimensionInterface>(dcs);
		}
		
		if( jobCode.isGroup()){
			jobCodeLeaves = ((CodeGroup)jobCode).getUnSecuredLastDescendents();
		}else{
			jobCodeLeaves = new ArrayList<DimensionInterface>(jcs);
		}
		
		final Map<String, List> resultParamMap = 
			new HashMap<String, List>();
		String entitiesInStatement = " entity_id IN (:entity_ids) ";
		String entitiesHQL = HibernateQueryUtil
		.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) entityLeaves),
				entitiesInStatement, resultParamMap);
		String deptsInStatement = " department_id IN (:dept_ids) ";
		String deptsHQL = HibernateQueryUtil
		.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) deptLeaves),
				deptsInStatement, resultParamMap);
		String jobCodesInStatement = " job_code_id IN (:job_code_ids) ";
		String jobCodesHQL = HibernateQueryUtil
		.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) jobCodeLeaves),
				jobCodesInStatement, resultParamMap);

		sb.append(" select sum(total_hours) from staffing_hours_data_item_value shdiv, pay_type pt ");
		sb.append(" where  ");
		sb.append( entitiesHQL );
		sb.append(" and ");
		sb.append( deptsHQL );
		sb.append(" and ");
		sb.append( jobCodesHQL );
		sb.append(" and shdiv.pay_type_id = pt.objectId ");
		sb.append(" and pt.accumulate_hours = :accumulate ");
		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and time_increment = :time_increment ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");
		SQLQuery query = session.createSQLQuery(sb.toString()); 

		query.setLong("data_type_id", dt.getObjectId());
		query.setLong("accumulate", 1L);
		query.setLong("time_increment", timeIncrement.getId());
		query.setDate("start_period_value", fs.getStartPeriodValue());
		query.setDate("end_period_value", fs.getEndPeriodValue());
		if( !resultParamMap.isEmpty() ){
			for( String param:resultParamMap.keySet()){
				query.setParameterList(param, resultParamMap.get(param));
			}			
		}
		
		BigDecimal retVal = (BigDecimal)query.uniqueResult();
		
		// When no rows match, the SQL sum is null, and that null is passed on to
		// StatisticQuantity.create.
		if( retVal == null ){
			return
			StatisticQuantity.create(retVal, 8);
		}
		
		return StatisticQuantity.create(retVal.doubleValue(), 8);
	}
}
