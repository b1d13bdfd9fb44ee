package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeJustification;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.NullDimensionBaseObject;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.ChargesPerStatistic;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem, ChargeableActivityVolumeDataItemValue> implements ChargeableActivityVolumeDataItemDAO {

	@Override
	public AbstractQuantity summarizeAggregatedDataItem(FinancialSet budget, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement,
			java.util.Date startMonth, java.util.Date endMonth) {
		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)),
				ServiceLine.class);
		List<DimensionInterface> entities = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY));
		List<DimensionInterface> orgCharges = getDimensionListFromMap(dimsMap, DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> deptList = getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> ips = getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> pras = getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4);

		// Insurance plans and practitioners filter by their last group, not by their leaves, to
		// match the group id columns on the value table.
		List<DimensionInterface> ipGroups = DimensionInterfaceUtil.extractLastGroups(ips);
		List<DimensionInterface> praGroups = DimensionInterfaceUtil.extractLastGroups(pras);
		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(deptList), DepartmentCode.class);
		List<ChargeableActivity> charges = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgCharges), ChargeableActivity.class);

		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = new StringBuffer();
		sb.append(" select sum(QUANTITY) from SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch ");
		sb.append(" where g.CHARGEABLEACTIVITY_ID = ch.objectId ");
		String inStatement = "";
		String resultHql = "";
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entity_id in  (:entities) ";
			// Large id lists are split into several IN clauses; their parameter lists are
			// collected in resultParamMap and bound after the query is created.
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(serviceLines)) {
			sb.append(" and  ");
			inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) serviceLines), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		// The department filter applies only when no charge filter is given, because charges are
		// more specific than the departments that contain them.
		if (!isFilterable(charges) && isFilterable(depts)) {
			sb.append(" and  ");
			inStatement = " ch.DEPARTMENT_ID in  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) depts), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(charges)) {
			sb.append(" and  ");
			inStatement = " g.CHARGEABLEACTIVITY_ID IN  (:charges) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) charges), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(ipGroups)) {
			sb.append(" and  ");
			inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) ipGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(praGroups)) {
			sb.append(" and  ");
			inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) praGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		Session session = getSession();

		DataType dt = budget.getType();
		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");
		SQLQuery query = session.createSQLQuery(sb.toString());
		query.setLong("data_type_id", dt.getObjectId());
		// The period bounds come from the budget, not from startMonth or endMonth, and both ends
		// are inclusive under BETWEEN.
		query.setDate("start_period_value", budget.getStartPeriodValue());
		query.setDate("end_period_value", budget.getEndPeriodValue());

		if (resultParamMap != null && !resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		// With no matching rows, sum() returns a single null, which is passed straight to
		// createChargeVolumeQuantity.
		BigDecimal sum = (BigDecimal) query.uniqueResult();
		return createChargeVolumeQuantity(sum);
    }

	/**
	 * Older rate calculation keyed by entity, service line, charge and optionally practitioner,
	 * with no insurance plan in the key.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, AbstractRate> calculateRateV1 (FinancialSet budget, Map<DimensionsEnum, List<DimensionInterface>> sourceDimMap,
			MeasureUnit timeIncrement, java.util.Date startMonth, java.util.Date endMonth, FactDataDAO.SortOrder sortBy) {
		Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();
		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(sourceDimMap.get(DimensionsEnum.SERVICE_LINE)),
				ServiceLine.class);
		List<DimensionInterface> entities = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.ENTITY));
		List<DimensionInterface> orgCharges = getDimensionListFromMap(sourceDimMap, DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> deptList = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.DEPARTMENT));
		List<DimensionInterface> ips = getDimensionListFromMap(sourceDimMap, DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> pras = getDimensionListFromMap(sourceDimMap, DimensionsEnum.PRACTITIONER_V4);
		List<DimensionInterface> ipGroups = DimensionInterfaceUtil.extractLastGroups(ips);
		// Practitioner grouping applies only when sorting by service practitioner group and
		// practitioners are supplied. Otherwise rates are keyed without a practitioner, and
		// practitioner-specific encounters are summed together.
		boolean noPra = sortBy != FactDataDAO.SortOrder.BY_SERVICE_PRACTITIONER_GRP || pras == null || pras.isEmpty();
		List<DimensionInterface> praGroups = DimensionInterfaceUtil.extractLastGroups(pras);
		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(deptList), DepartmentCode.class);
		List<ChargeableActivity> charges = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgCharges), ChargeableActivity.class);
		if (budget == null || !isFilterable(entities) || !isFilterable(serviceLines) || !isFilterable(ipGroups)) {
			throw new IllegalArgumentException("All Dimensions are required for calculations!");
		}
		Map<String, AbstractQuantity> encounterSumMap = getEncounterDAO().summaryHistoricalEncountersByIds(budget, sourceDimMap, timeIncrement, startMonth,
				endMonth, noPra);
		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = getRetrieveSumQueryByServicenPra(budget, (List) entities, serviceLines, depts, charges, (List) ipGroups, (List) praGroups, resultParamMap, null, noPra);
		Session shortSession = null;
		try {
			// A separate short-lived session is used for this query and is closed in finally,
			// whatever the outcome.
			shortSession = getNewSession();

			DataType dt = budget.getType();
			SQLQuery query = shortSession.createSQLQuery(sb.toString());
			query.setLong("data_type_id", dt.getObjectId());
			query.setDate("start_period_value", startMonth);
			query.setDate("end_period_value", endMonth);

			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			List<Object[]> objectIdList = query.list();
			for (Object[] objIdArr : objectIdList) {
				// Rows are read positionally: entity, service line, charge, practitioner, then
				// summed quantity.
				Long ent = ((BigDecimal) objIdArr[0]).longValue();
				Long sv = ((BigDecimal) objIdArr[1]).longValue();
				Long chg = ((BigDecimal) objIdArr[2]).longValue();
				// When practitioners are excluded, column 3 is ignored and the null-dimension id
				// is used instead, so the encounter key still has three parts.
				Long pra = !noPra && objIdArr[3] != null ? ((BigDecimal) objIdArr[3]).longValue()
						: (new NullDimensionBaseObject(DimensionsEnum.PRACTITIONER_V4)).getObjectId().longValue();

				// The encounter key leaves out the charge, so all charges under one entity,
				// service line and practitioner share the same divisor.
				String encKey = ent + "-" + sv + "-" + pra;
				String key = noPra ? ent + "-" + sv + "-" + chg : ent + "-" + sv + "-" + chg + "-" + pra;

				BigDecimal total = (BigDecimal) objIdArr[4];
				AbstractQuantity chgActVol = createChargeVolumeQuantity(total);
				AbstractQuantity encounterCount = encounterSumMap.get(encKey);
				// Unlike calculateRate, this stores a rate even when the volume or encounter count
				// is zero or missing, and whatever valueOf returns for that case is kept.
				rateMap.put(key, ChargesPerStatistic.create(1.0d, 6).valueOf(chgActVol, encounterCount));
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not successfully calculate Rate", e));
		} finally {
			if (null != shortSession) {
				shortSession.close();
			}
		}
		return rateMap;
	}

	/**
	 * Computes charge volume per encounter for each entity, service line, charge, practitioner
	 * group and insurance plan group in the month range. The charge ids seen are appended to
	 * chargeIdList.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, AbstractRate> calculateRate (FinancialSet budget, Map<DimensionsEnum, List<DimensionInterface>> sourceDimMap,
			MeasureUnit timeIncrement, java.util.Date startMonth, java.util.Date endMonth, FactDataDAO.SortOrder sortBy, List<Long> chargeIdList) {
		Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();
		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(sourceDimMap.get(DimensionsEnum.SERVICE_LINE)),
				ServiceLine.class);
		List<DimensionInterface> entities = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.ENTITY));
		List<DimensionInterface> orgCharges = getDimensionListFromMap(sourceDimMap, DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> deptList = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.DEPARTMENT));
		List<DimensionInterface> ips = getDimensionListFromMap(sourceDimMap, DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> pras = getDimensionListFromMap(sourceDimMap, DimensionsEnum.PRACTITIONER_V4);

		List<DimensionInterface> ipGroups = DimensionInterfaceUtil.extractLastGroups(ips);

		List<DimensionInterface> praGroups = DimensionInterfaceUtil.extractLastGroups(pras);

		Set<Long> chargeIdSet = new LinkedHashSet<Long>();

		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(deptList), DepartmentCode.class);
		List<ChargeableActivity> charges = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgCharges), ChargeableActivity.class);
		// Entities, service lines and insurance plan groups must all be non-empty, or the
		// calculation is refused before any query runs.
		if (budget == null || !isFilterable(entities) || !isFilterable(serviceLines) || !isFilterable(ipGroups)) {
			throw new IllegalArgumentException("All Dimensions are required for calculations!");
		}
		Map<String, AbstractQuantity> encounterSumMap = getEncounterDAO().summaryHistoricalEncountersByAllIds(budget, sourceDimMap, timeIncrement, startMonth,
				endMonth);
		Set<String> processedEncSumKeys = new HashSet<String>();
		Map<String, List> resultParamMap = new HashMap<String, List>();

		// This is only an estimate of encounter groups times charges. Going over 3000 is logged
		// but does not stop the calculation.
		int calcSize = encounterSumMap.size() * charges.size();
		if (calcSize > 3000) {
			log.fatal("Calculation from history may exceed the limitation.[" + calcSize + "]");
		}

		// Departments narrow the query only when no charges are given; if charges are present they
		// take precedence.
		boolean useDept = !isFilterable(charges) && isFilterable(depts);
		StringBuffer sb = getRetrieveSumQueryByAll(budget, (List) entities, serviceLines, depts, charges, (List) ipGroups, (List) praGroups, resultParamMap, useDept);
		Session shortSession = null;
		try {
			shortSession = getNewSession();
			shortSession.beginTransaction();

			// The temp table has to be filled before the query runs, on the same connection and
			// inside the same transaction. The department branch still passes the charge ids,
			// because useDept is only true when charges are not filterable.
			if (useDept) {
				HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(charges), shortSession.connection(), DimensionsEnum.DEPARTMENT);
			} else if (isFilterable(charges)) {
				HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(charges), shortSession.connection(), DimensionsEnum.CHARGE_CODE);
			}

			DataType dt = budget.getType();
			SQLQuery query = shortSession.createSQLQuery(sb.toString());
			query.setLong("data_type_id", dt.getObjectId());
			query.setDate("start_period_value", startMonth);
			query.setDate("end_period_value", endMonth);

			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			List<Object[]> objectIdList = query.list();
			// Each row is read positionally: entity, service line, charge, practitioner group,
			// insurance plan group, then summed quantity; the BigDecimal casts assume the driver
			// returns numeric columns as BigDecimal.
			for (Object[] objIdArr : objectIdList) {
				Long ent = ((BigDecimal) objIdArr[0]).longValue();
				Long sv = ((BigDecimal) objIdArr[1]).longValue();
				Long chg = ((BigDecimal) objIdArr[2]).longValue();
				// A null practitioner or insurance group is replaced by the null-dimension object
				// id so the keys line up with the ones used in the encounter sum map.
				Long pra = objIdArr[3] == null ? (new NullDimensionBaseObject(DimensionsEnum.PRACTITIONER_V4)).getObjectId().longValue() : ((BigDecimal) objIdArr[3]).longValue();
				Long ip = objIdArr[4] == null ? (new NullDimensionBaseObject(DimensionsEnum.INSURANCE_PLAN_V4)).getObjectId().longValue() : ((BigDecimal) objIdArr[4]).longValue();

				// The encounter key omits the charge, so every charge row for the same entity,
				// service line, practitioner and plan divides by the same encounter count. For
				// example, entity 3, service 7, practitioner 0 and plan 12 give the key
				// "3-7-0-12".
				String encKey = ent + "-" + sv + "-" + pra + "-" + ip;
				String key = ent + "-" + sv + "-" + chg + "-" + pra + "-" + ip;

				BigDecimal total = (BigDecimal) objIdArr[5];
				AbstractQuantity chgActVol = createChargeVolumeQuantity(total);
				AbstractQuantity encounterCount = encounterSumMap.get(encKey);
				processedEncSumKeys.add(encKey);

				chargeIdSet.add(chg);

				// A rate is stored only when both the charge volume and the encounter count are
				// present and non-zero. Any other combination leaves the key absent from the
				// returned map, rather than mapping it to a zero or null rate.
				if (chgActVol != null && !chgActVol.isNull() && !chgActVol.isZero()) {
					if (encounterCount != null && !encounterCount.isNull() && !encounterCount.isZero()) {
                        rateMap.put(key,
                                ChargesPerStatistic.create(1.0d, 6).valueOf(chgActVol, encounterCount));
                    }
				}
			}

			if (!chargeIdSet.isEmpty()) {
				// Charge ids are added to the caller's list in first-seen order with duplicates
				// removed; the caller's list is appended to, never cleared.
				chargeIdList.addAll(chargeIdSet);
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not successfully calculate Rate", e));
		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not successfully calculate Rate", e));
        } finally {
			if (null != shortSession) {
				// The commit runs in finally, so it is attempted even after a failed query or temp
				// table load, and always before the session is closed.
				shortSession.getTransaction().commit();
				shortSession.close();
			}
		}
		return rateMap;
	}

	@Override
	public void saveJustification(ChargeableActivityVolumeJustification volDoc) {
		// Only new justifications, those with no id yet, are tracked and saved; one that already
		// has an id is left untouched.
		if (volDoc.getObjectId() == null) {
			trackingCaches.get().get(ChargeableActivityVolumeJustification.class).addCreated(volDoc, volDoc.getTrackingCacheKey());
			getSession().saveOrUpdate(volDoc);
		}
	}

	@Override
	public void deleteJustification(ChargeableActivityVolumeJustification volDoc) {
		// A justification with no id was never persisted, so there is nothing to track or delete.
		if (volDoc.getObjectId() != null) {
			trackingCaches.get().get(ChargeableActivityVolumeJustification.class).addDeleted(volDoc, volDoc.getTrackingCacheKey());
			getSession().delete(volDoc);
		}
	}
}
