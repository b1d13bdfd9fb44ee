package com.renmevel.budget.serviceline.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeJustification;
import com.renmevel.budget.serviceline.domain.ServiceLineEncounterDataItem;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.cache.CreateDeleteTrackingCache;
import com.renmevel.domain.Auditable;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.TrackingItem;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Hibernate DAO for chargeable activity volume data items.
 */
public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends
		AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem, ChargeableActivityVolumeDataItemValue>
		implements ChargeableActivityVolumeDataItemDAO {

	/**
	 * Only CHG_ACT_RUP_FROM_HIST is computed; every other calculation type returns 0. Only the
	 * first reference data set is used, and it stays null when the list is not filterable. The -1L
	 * arguments are passed as they stand.
	 */
	@Override
	public Long calculateBySQLFromHistorical(FinancialSet writeableScenario,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			List<FinancialSet> referenceDataSets,
			Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
			MeasureUnit timeIncrement, Date targetStartDate,
			Date targetEndDate, Date sourceStartDate, Date sourceEndDate,
			String sessionId, SQLStrategyDAO.SQLCalcType sqlCalcType,
			Map<String, Object> valueMap) {
		long ret = 0;
		switch (sqlCalcType) {

		case CHG_ACT_RUP_FROM_HIST:
			FinancialSet srcDataSet = null;
			if (isFilterable(referenceDataSets)) {
				srcDataSet = referenceDataSets.get(0);
			}
			return calculateRUPFromHistory(writeableScenario, srcDataSet,
					targetDimMap, -1L, -1L, timeIncrement, targetStartDate,
					targetEndDate, sourceStartDate, sourceEndDate, sessionId);
		default:
			return ret;
		}
	}

	/**
	 * Items are collected set by set into one result list. Database ids are capped at pageSize per
	 * set. Only the current writable data set is merged with the tracking cache. Justifications
	 * are attached to every item in the list, and encounter items are assembled once after all
	 * sets.
	 */
	private List<ChargeableActivityVolumeDataItem> loadDataItemByIds(
			List<FinancialSet> financialSets, List<DimensionInterface> entities,
			List<DimensionInterface> serviceLines,
			List<DimensionInterface> depts,
			List<DimensionInterface> chargeableActivities,
			List<DimensionInterface> ipGroups,
			List<DimensionInterface> praGroups, MeasureUnit timeIncrement,
			boolean assembleValue, int pageSize, boolean assembleEnc) {

		List<ChargeableActivityVolumeDataItem> resultItemList = new ArrayList<ChargeableActivityVolumeDataItem>();
		List<ChargeableActivityVolumeDataItem> itemList = null;

		List<Set<DimensionInterface>> dims = null;

		boolean syncCache = false;
		List<ChargeableActivityVolumeJustification> list = null;

		for (FinancialSet fs : financialSets) {

			if (fs == null) {
				continue;
			}
			List finSetList = DimensionUtil.getList(fs);

			List<Long> parameterIds = getLineItemIds(entities, depts,
					chargeableActivities, serviceLines, ipGroups, praGroups,
					finSetList, timeIncrement);

			// Example: with 1200 matching ids and pageSize 1000, only the first 1000 are loaded
			// and the rest are dropped after the warning.
			if (parameterIds != null && parameterIds.size() > pageSize) {
				log.warn("Exceed the limitation of charge activity volume line items.");
				parameterIds = parameterIds.subList(0, pageSize);
			}

			// Only the current writable data set has unsaved items in the tracking cache, so only
			// it needs syncing.
			if (fs.equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {

				// without charges all elements are depts, so no sync dimensions
				if (chargeableActivities != null
						&& !chargeableActivities.isEmpty()) {
					dims = getDimsForSync(finSetList, (List<Entity>) (List) entities,
							(List<ServiceLine>) (List) serviceLines,
							(List<DepartmentCode>) (List) depts,
							(List<ChargeableActivity>) (List) chargeableActivities,
							(List<InsurancePlanCodeGroup>) (List) ipGroups,
							(List<PractitionerCodeGroup>) (List) praGroups);
				}
				syncCache = true;
			} else {
				// Resetting here keeps dims built for an earlier writable set from being applied
				// to this set's database load.
				dims = null;
				syncCache = false;
			}

			if (parameterIds != null && !parameterIds.isEmpty()) {
				// from database
				if (!assembleValue) {
					itemList = getDataFromIds(parameterIds, timeIncrement,
							false, dims);
				} else {
					itemList = getAllDataFromIds(parameterIds, fs,
							timeIncrement, dims);
				}

				// The tracking-cache sync runs on resultItemList before this set's database rows
				// are added to it, so that list also holds rows from sets handled earlier.
				if (syncCache) {
					// from tracking cache
					if (chargeableActivities == null
							|| chargeableActivities.isEmpty()) {
						// get dimension from the tracking cache
						synchronizeResultSetWithoutCharge(finSetList, (List) entities,
								(List) serviceLines, (List) depts, (List) ipGroups,
								(List) praGroups, resultItemList);
					} else {

						synchronizeResultSet(
								ChargeableActivityVolumeDataItem.class,
								resultItemList, dims,
								ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY);
					}
					log.info("=================All elements are from tracking cache:"
							+ resultItemList.size());
				}

				if (itemList != null && !itemList.isEmpty()) {
					resultItemList.addAll(itemList);
					itemList = null;
					parameterIds = null;
				}
				// load justifications
				Map<Long, Set<ChargeableActivityVolumeJustification>> justMap = getJustificationFromIds(parameterIds);

				// This walks the whole accumulated list, so items from earlier sets have their
				// justifications looked up again on every later pass.
				for (ChargeableActivityVolumeDataItem item : resultItemList) {
					Long id = item.getObjectId();
					Set<ChargeableActivityVolumeJustification> just = justMap
							.get(id);
					list = new ArrayList<ChargeableActivityVolumeJustification>();
					if (just != null && !just.isEmpty()) {
						// the id is from database
						list.addAll(just);
						item.setDataItemJustifications(just);
					}
					// Justifications in the tracking cache are matched by data set, entity,
					// service line and chargeable activity of the item.
					List<Set<DimensionInterface>> dimsForJust = getDimsForSyncDoc(
							DimensionUtil.getList(fs),
							DimensionUtil.getList(item.getEntity()),
							DimensionUtil.getList(item.getServiceLine()),
							DimensionUtil.getList(item
									.getChargeableActivity()));
					synchronizeResultSet(
							ChargeableActivityVolumeJustification.class, list,
							dimsForJust,
							ChargeableActivityVolumeJustification.DIM_ENUM_SEQ_ARRAY);
					// Items are reassigned here only when the list is not empty, so an item with
					// no justifications keeps what it had before.
					if (list != null && !list.isEmpty()) {
						item.setDataItemJustifications(new HashSet<ChargeableActivityVolumeJustification>(
								list));
					}

				}
			} else {
				if (syncCache) {
					if (chargeableActivities == null
							|| chargeableActivities.isEmpty()) {
						// get dimension from the tracking cache
						synchronizeResultSetWithoutCharge(finSetList, (List) entities,
								(List) serviceLines, (List) depts, (List) ipGroups,
								(List) praGroups, resultItemList);
					} else {

						synchronizeResultSet(
								ChargeableActivityVolumeDataItem.class,
								resultItemList, dims,
								ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY);
					}
					log.info("=================All elements are from tracking cache:"
							+ resultItemList.size());
				}
			}

		}

		// Encounter items are assembled once, over the full result for all financial sets.
		if (assembleEnc) {
			Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, ServiceLineEncounterDataItem>>>>> encMap = getServiceLineEncounterDataItemMap(
					financialSets, (List<Entity>) (List) entities, serviceLines, ipGroups,
					praGroups, timeIncrement);
			assembleEncounterDataItem(resultItemList, encMap);
		}

		log.info("param results  Size After Actual Merge is "
				+ (itemList == null ? 0 : itemList.size()));

		return resultItemList;
	}

	/**
	 * Returns null when entities and financial sets are null or empty and there is no department
	 * or charge filter. Charges take precedence over departments: the department join is used only
	 * when no charges are given but departments are. Either way the filter ids go into the
	 * objectid_holder temp table, which the query then reads.
	 */
	private List<Long> getLineItemIds(List<DimensionInterface> entities,
			List<DimensionInterface> depts,
			List<DimensionInterface> chargeableActivities,
			List<DimensionInterface> serviceLines,
			List<DimensionInterface> ipGroups,
			List<DimensionInterface> praGroups,
			List<FinancialSet> financialSets, MeasureUnit timeIncrement) {
		if (isNullable(entities, financialSets) && !isFilterable(depts)
				&& !isFilterable(chargeableActivities)) {
			// entities and financialSets can't be null or empty
			return null;
		}
		Map<String, List> resultParamMap = new HashMap<String, List>();

		Session session = null;
		session = getNewSession();
		// The temp table is filled on this session's own connection, so the query must run in the
		// same transaction. The finally block commits and closes it on every path.
		session.beginTransaction();

		StringBuffer sb = new StringBuffer();

		boolean useDept = !isFilterable(chargeableActivities)
				&& isFilterable(depts);
		try {
			if (useDept) {
				HibernateQueryUtil.populateIdsInTempTable(
						extractObjectIds(depts), session.connection(),
						DimensionsEnum.DEPARTMENT);
				sb.append(" select slpi.objectId from SVC_LINE_CHGACT_PARAM_ITEM slpi, CHARGEABLEACTIVITY_V ch  where slpi.CHARGEABLEACTIVITY_ID = ch.objectid and ");
			} else if (isFilterable(chargeableActivities)) {
				HibernateQueryUtil.populateIdsInTempTable(
						extractObjectIds(chargeableActivities),
						session.connection(), DimensionsEnum.CHARGE_CODE);
				sb.append(" select objectId from SVC_LINE_CHGACT_PARAM_ITEM slpi where  ");
			}

			// splitBigInStatement may split a long id list into several parameters. Each one is
			// recorded in resultParamMap and bound in the loop below.
			String inStatement = " slpi.ENTITY_ID in (:entities)";
			String resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) entities),
					inStatement, resultParamMap);
			sb.append(resultHql);
			sb.append(" and ");
			if (useDept) {
				sb.append("ch.DEPARTMENT_ID in (select objectid_1 from objectid_holder) ");
			} else {
				sb.append("slpi.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
			}
			sb.append(" and ");

			inStatement = "slpi.DATA_SET_ID in (:financialSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) financialSets),
					inStatement, resultParamMap);
			sb.append(resultHql);

			if (isFilterable(serviceLines)) {
				sb.append(" and  ");
				inStatement = " slpi.SERVICE_ID IN  (:serviceLines) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(
						convertToObjIdList((Collection<Persistable>) (Collection) serviceLines),
						inStatement, resultParamMap);
				sb.append(resultHql);

			}

			if (isFilterable(ipGroups)) {
				sb.append(" and  ");
				inStatement = " slpi.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(
						convertToObjIdList((Collection<Persistable>) (Collection) ipGroups),
						inStatement, resultParamMap);
				sb.append(resultHql);

			}

			if (isFilterable(praGroups)) {
				sb.append(" and  ");
				inStatement = " slpi.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(
						convertToObjIdList((Collection<Persistable>) (Collection) praGroups),
						inStatement, resultParamMap);
				sb.append(resultHql);

			}

			SQLQuery query = session.createSQLQuery(sb.toString());

			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}

			// The native query returns numeric ids as BigDecimal, and each is narrowed to long
			// here.
			List<BigDecimal> ids = query.list();
			List<Long> result = new ArrayList<Long>();
			for (BigDecimal id : ids) {
				result.add(id.longValue());
			}
			return result;
		} catch (HibernateException e) {
			// A HibernateException is wrapped in the paging exception and rethrown through the
			// helper. An SQLException from filling the temp table is only logged, and the method
			// then returns null.
			AllianceExceptionHelper
					.logAndThrowAllianceException(new AllianceServerSidePagingException(
							"Could not get dimension coordinate count for ChargeableActivityVolumeDataItem.",
							e));
		} catch (SQLException e) {
			log.error(
					"getDimensionCoordinateCount for ChargeableActivityVolumeDataItem failed :",
					e);
		} finally {
			if (session != null) {
				session.getTransaction().commit();
				session.close();
			}
		}
		return null;
	}

	@Override
	protected void saveLineItem(ChargeableActivityVolumeDataItem item) {

        // New unsaved items are registered as created in the tracking cache before the save. This
        // lets later loads of the writable set find them through the cache.
        if (item.getObjectId() == null && item instanceof TrackingItem
                && getDomainClass().isInstance(item)) {

            trackingCaches.get().get(getDomainClass()).addCreated(item,
                    ((TrackingItem) item).getTrackingCacheKey());
        }

        // The mapped entity name depends on whether the chargeable activity id is set. Items whose
        // budget is a data set are not written at all.
        if (item.getChargeableActivityId() == null) {
            if (!item.getBudget().isDataSet()) {
                getHibernateTemplate().saveOrUpdate(
                        "ChargeableActivityVolumeDataItem", item);
            }

        } else {
            if (!item.getBudget().isDataSet()) {
                getHibernateTemplate().saveOrUpdate(
                        "ChargeableActivityVolumeDataItemID", item);
            }
        }
    }

    @Override
	protected void saveItemValues(
			List<ChargeableActivityVolumeDataItemValue> itemValues,
			Long applicationUserId) {
		if (itemValues == null || itemValues.isEmpty()) {
			return;
		}

		// Only the first value is checked for Auditable, so the list is expected to hold a single
		// kind of value.
		if (Auditable.class.isInstance(itemValues.get(0))) {

			List<Auditable> aList = DimensionInterfaceUtil.convert(itemValues,
					Auditable.class);

			// explicitly set the application user id
			if (applicationUserId != null) {
				updateAuditable(aList, applicationUserId);
			} else {
				// With no explicit user id, the user id of the long session is used for the audit
				// fields.
				updateAuditable(aList, LongSessionUtil.getApplicationUserId());
			}

			for (ChargeableActivityVolumeDataItemValue itemValue : itemValues) {
				// As with line items, the mapped entity name depends on whether the chargeable
				// activity id is present.
				if (itemValue.getChargeableActivityId() == null) {
					getHibernateTemplate().saveOrUpdate(
							itemValue.getClass().getSimpleName(), itemValue);

				} else {
					getHibernateTemplate().saveOrUpdate(
							"ChargeableActivityVolumeDataItemValueID",
							itemValue);
				}

			}

		}
	}

	/**
	 * Counts line items for one financial set. The actual path counts rows in the item value table
	 * by the set's data type. The other path counts parameter items by the set's own id. The
	 * department or charge ids are loaded into the temp table first, so the caller's session must
	 * stay open for the query.
	 */
	private int countForLineItem(Session session,
			List<DimensionInterface> entities,
			List<DimensionInterface> chargeableActivities,
			List<DimensionInterface> depts,
			List<DimensionInterface> serviceLines,
			List<DimensionInterface> ipGroups,
			List<DimensionInterface> praGroups, FinancialSet finSet,
			boolean isActual, boolean useDept) throws SQLException,
			HibernateException {
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<String, List>();
		if (useDept) {
			HibernateQueryUtil.populateIdsInTempTable(
					extractObjectIds(depts), session.connection(),
					DimensionsEnum.DEPARTMENT);
		} else {
			HibernateQueryUtil.populateIdsInTempTable(
					extractObjectIds(chargeableActivities),
					session.connection(), DimensionsEnum.CHARGE_CODE);
		}

		if (isActual) {
			sb.append(" select count(*)/12 from SVC_LINE_CHGACT_ITEM_VALUE slpi where  ");
		} else {
			sb.append(" select count(*) from SVC_LINE_CHGACT_PARAM_ITEM slpi where  ");
		}
		String inStatement = " slpi.ENTITY_ID in (:entities)";
		String resultHql = HibernateQueryUtil
				.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
						inStatement, resultParamMap);
		sb.append(resultHql);
		sb.append(" and ");
		if (!useDept) {
			sb.append(" slpi.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
		} else {
			sb.append(" slpi.CHARGEABLEACTIVITY_ID in ( select objectid from CHARGEABLEACTIVITY_V ch   ");
			sb.append(" where ch.DEPARTMENT_ID in (select objectid_1 from objectid_holder) )");
		}

		sb.append(" and ");
		if (isActual) {
			sb.append("slpi.DATA_TYPE_ID =:dataType ");
		} else {
			sb.append("slpi.DATA_SET_ID =:financialSet ");
		}
		if (isFilterable(serviceLines)) {
			sb.append(" and  ");
			inStatement = " slpi.SERVICE_ID IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) serviceLines),
					inStatement, resultParamMap);
			sb.append(resultHql);

		}

		if (isFilterable(ipGroups)) {
			sb.append(" and  ");
			inStatement = " slpi.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) ipGroups),
					inStatement, resultParamMap);
			sb.append(resultHql);

		}

		if (isFilterable(praGroups)) {
			sb.append(" and  ");
			inStatement = " slpi.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) praGroups),
					inStatement, resultParamMap);
			sb.append(resultHql);

		}

		SQLQuery query = session.createSQLQuery(sb.toString());
		for (String param : resultParamMap.keySet()) {
			query.setParameterList(param, resultParamMap.get(param));
		}

		if (isActual) {
			query.setLong("dataType", finSet.getType().getObjectId());
		} else {

			query.setLong("financialSet", ((BaseObject) finSet).getObjectId());
		}
		// The count comes back as BigDecimal and is truncated to int.
		int num = ((BigDecimal) query.uniqueResult()).intValue();

		return num;
	}

	/**
	 * Used when no charges are given. The charges are derived from created tracking-cache items
	 * whose activity belongs to one of the departments, and the collection is synchronized on
	 * those dimensions.
	 */
	protected void synchronizeResultSetWithoutCharge(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<ServiceLine> serviceLines, List<DepartmentCode> depts,
			List<InsurancePlanCodeGroup> ipGroups,
			List<PractitionerCodeGroup> praGroups,
			Collection<? extends Persistable> c) {
		Map<Class, CreateDeleteTrackingCache> tc = trackingCaches.get();
		CreateDeleteTrackingCache cdtc = tc
				.get(ChargeableActivityVolumeDataItem.class);
		List created = cdtc.getAllCreated();

		// With nothing created in the cache, the collection is left unchanged.
		if (created == null) {
			return;
		}
		List<DimensionInterface> charges = getChargesFromTrackingCache(
				(List<DimensionInterface>) (List) depts, created);
		List<Set<DimensionInterface>> dims = getDimsForSync(financialSets,
				entities, serviceLines, depts,
				(List<ChargeableActivity>) (List) charges, ipGroups, praGroups);

		cdtc.synchronizeCollection(
				c,
				DimensionUtil.sortForTrackingCacheKey(dims,
						ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY));

	}

	@SuppressWarnings("unchecked")
	protected List<DimensionInterface> getChargesFromTrackingCache(
			List<DimensionInterface> depts, List created) {
		// Collecting into a HashSet keeps a charge shared by several created items only once.
		Set<Long> deptIds = new HashSet<Long>(
				convertToObjIdList((Collection<Persistable>) (Collection) depts));
		Set<DimensionInterface> charges = new HashSet<DimensionInterface>();
		for (ChargeableActivityVolumeDataItem item : ((List<ChargeableActivityVolumeDataItem>) created)) {
			if (deptIds.contains(item.getChargeableActivity()
					.getDepartmentCodeId())) {
				charges.add(item.getChargeableActivity());
			}
		}
		return new ArrayList<DimensionInterface>(charges);
	}
}
