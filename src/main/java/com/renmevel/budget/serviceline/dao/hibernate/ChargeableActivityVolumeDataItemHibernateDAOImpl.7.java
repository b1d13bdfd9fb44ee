package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.dao.ServiceLineEncounterDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.budget.serviceline.domain.ServiceLineEncounterDataItem;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.dao.ChargeableActivityDAO;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.SpringBeanLocator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem, ChargeableActivityVolumeDataItemValue>
	implements ChargeableActivityVolumeDataItemDAO {


	/**
	 * Builds native SQL summing quantity by entity, service, activity and practitioner group, or
	 * with a null practitioner group when byServiceOnly is true. The IN clauses add their
	 * parameter lists to resultParamMap; the caller must bind those plus data_type_id,
	 * start_period_value and end_period_value.
	 */
	private StringBuffer getRetrieveSumQueryByServicenPra(FinancialSet budget, List<Entity> entities, List<ServiceLine> serviceLines, 
			List<DepartmentCode> depts, List<ChargeableActivity> charges, List<InsurancePlanCodeGroup> ipGroups, List<PractitionerCodeGroup> praGroups, 
			Map<String, List> resultParamMap, FactDataDAO.SortOrder sort, boolean byServiceOnly) {
		StringBuffer sb = new StringBuffer();
		// The select list and the group by further down must change together; with byServiceOnly
		// the practitioner column is a null literal, so it stays out of the group by.
		if (byServiceOnly == false) sb.append(" select g.entity_id, g.service_id, g.chargeableactivity_id, g.practitioner_group_id, "
				+ "sum(g.quantity) ");
		else sb.append(" select g.entity_id, g.service_id, g.chargeableactivity_id, null as practitioner_group_id, sum(g.quantity) ");
		sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch ");
		sb.append(" where g.CHARGEABLEACTIVITY_ID = ch.objectId ");
		
		String inStatement = "";
		String resultHql = "";

		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entity_id in  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) entities),
					inStatement, resultParamMap);
			sb.append(resultHql);
		}
        if (isFilterable(serviceLines)) {
            sb.append(" and  ");
        	inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) serviceLines),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        // The department filter is used only when there are no activity filters, because activity
        // ids already fix the department through CHARGEABLEACTIVITY_V.
        if (isFilterable(charges) == false && isFilterable(depts) == true) {
            sb.append(" and  ");
        	inStatement = " ch.DEPARTMENT_ID in  (:depts) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) depts),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        if (isFilterable(charges)) {
            sb.append(" and  ");
        	inStatement = " g.CHARGEABLEACTIVITY_ID IN  (:charges) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) charges),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        if (isFilterable(ipGroups)) {
            sb.append(" and  ");
        	inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) ipGroups),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        if (isFilterable(praGroups)) {
            sb.append(" and  ");
        	inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) praGroups),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        sb.append(" and g.data_type_id = :data_type_id ");
		sb.append(" and g.period_value between :start_period_value  and :end_period_value ");
		if (byServiceOnly == false) sb.append(" group by g.entity_id, g.service_id, g.chargeableactivity_id, "
				+ "g.practitioner_group_id " );
		else sb.append(" group by g.entity_id, g.service_id, g.chargeableactivity_id" );

        // A null sort leaves the rows in database order.
        if (sort != null) {
			String sortString = FactDataDAO.SortOrder.getStringColumnName(sort, "g");
			sb.append(" order by ");
			sb.append(sortString);
		}

		return sb;
	}
	
	/**
	 * Like the query above but grouped by insurance plan group as well. Activity ids, or
	 * department ids when useDept is true, are not bound parameters; they are read from the
	 * objectid_1 column of objectid_holder, so that table must be filled in the same session
	 * before the query runs.
	 */
	private StringBuffer getRetrieveSumQueryByAll(FinancialSet budget, List<Entity> entities, List<ServiceLine> serviceLines, 
			List<DepartmentCode> depts, List<ChargeableActivity> charges, List<InsurancePlanCodeGroup> ipGroups, List<PractitionerCodeGroup> praGroups, 
			Map<String, List> resultParamMap, boolean useDept) {
		StringBuffer sb = new StringBuffer();
        sb.append(" select g.entity_id, g.service_id, g.chargeableactivity_id, g.practitioner_group_id,g.INSURANCE_PLAN_GROUP_ID, sum(g.quantity) ");
        // Without departments the activity filter uses objectid_holder directly, so the
        // CHARGEABLEACTIVITY_V join is left out.
        if (useDept) sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch where g.CHARGEABLEACTIVITY_ID = ch.objectid ");
		else sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g where  g.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
		
		String inStatement = "";
		String resultHql = "";

		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entity_id in  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) entities),
					inStatement, resultParamMap);
			sb.append(resultHql);
		}
        if (isFilterable(serviceLines)) {
            sb.append(" and  ");
        	inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) serviceLines),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        if (useDept) {
        	sb.append(" and  ");
            inStatement = " ch.DEPARTMENT_ID in  (select objectid_1 from objectid_holder) ";
            sb.append(inStatement);
        }
        if (isFilterable(ipGroups)) {
            sb.append(" and  ");
        	inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) ipGroups),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        if (isFilterable(praGroups)) {
            sb.append(" and  ");
        	inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) praGroups),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        sb.append(" and g.data_type_id = :data_type_id ");
    	sb.append(" and g.period_value between :start_period_value  and :end_period_value ");
        sb.append(" group by g.entity_id, g.service_id, g.chargeableactivity_id, g.practitioner_group_id, g.INSURANCE_PLAN_GROUP_ID ");

		return sb;
	}
	

    /**
     * Returns the dimension sets in the order financial set, entity, service line, activities if
     * any, practitioner groups, insurance plan groups; with no activities every later set shifts
     * down one place.
     */
    private List<Set<DimensionInterface>> getDimsForSync(List<FinancialSet> financialSets, List<Entity> entities, 
			List<ServiceLine> serviceLines, List<DepartmentCode> depts, List<ChargeableActivity> charges, List<InsurancePlanCodeGroup> ipGroups, 
			List<PractitionerCodeGroup> praGroups) {

    	List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();

		Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
		dims.add(fSet);

		Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
		dims.add(eSet);

		Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(serviceLines);
		dims.add(dSet);
		
        if (charges != null && charges.isEmpty() == false) {
    		Set<DimensionInterface> cSet = new HashSet<DimensionInterface>(charges);
    		dims.add(cSet);
        }
		Set<DimensionInterface> pSet = new HashSet<DimensionInterface>(praGroups);
		dims.add(pSet);

		Set<DimensionInterface> aSet = new HashSet<DimensionInterface>(ipGroups);
		dims.add(aSet);

		return dims;
    }


	/**
	 * Same order as above without practitioner and plan groups; activities are appended only when
	 * present.
	 */
	private List<Set<DimensionInterface>> getDimsForSyncDoc(List<FinancialSet> financialSets, List<Entity> entities, 
			List<ServiceLine> serviceLines, List<ChargeableActivity> charges) {

    	List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();

		Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
		dims.add(fSet);

		Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
		dims.add(eSet);

		Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(serviceLines);
		dims.add(dSet);
		
        if (charges != null && charges.isEmpty() == false) {
    		Set<DimensionInterface> cSet = new HashSet<DimensionInterface>(charges);
    		dims.add(cSet);
        }

		return dims;
    }

	/**
	 * Builds one LightWeightDataItem from stored values for a single entity and financial set,
	 * with the per-period quantities and the summed quantity; returns null when nothing matches.
	 */
	private LightWeightDataItem lookupHistoricalDataByDataSet(FinancialSet fs,
			Entity entity, DimensionInterface service, DimensionInterface charge,
			DimensionInterface dept, DimensionInterface ip,
			DimensionInterface pra) {

		List<DimensionInterface> serviceLines = DimensionInterfaceUtil.extractAllLeaves(service);	
		List<DimensionInterface> depts =  DimensionInterfaceUtil.extractAllLeaves(dept);
		List<DimensionInterface> charges = DimensionInterfaceUtil.extractAllLeaves(charge);
		List<DimensionInterface> ipList = DimensionInterfaceUtil.extractLastGroups(DimensionUtil.getList(ip));
		List<DimensionInterface> praList = DimensionInterfaceUtil.extractLastGroups(DimensionUtil.getList(pra));
				
		Map<String, List> resultParamMap = new HashMap<String, List>();			

		// Each splitBigInStatement call adds its named parameter lists to resultParamMap; the same
		// map is bound in one loop after the query is built, so every placeholder used in either
		// UNION branch must come from it.
		String serviceStatement = " SERVICE_ID IN  (:serviceIds) ";
		String serviceResultHql = HibernateQueryUtil.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) serviceLines),
				serviceStatement, resultParamMap);
		
		String chgResultHql = "";
		// With departments but no chargeable activities, the activities are looked up for the
		// entity and those departments, so the filter below is on activity ids either way.
		if (depts != null && (charges == null || charges.isEmpty() ) ) {
			charges = getChargeableActivity(DimensionUtil.getList(entity), depts);
		}
		// An empty or null activity list adds no activity clause, so every activity for the
		// entity, services, plan groups and practitioner groups is read.
		if (charges != null && charges.isEmpty() == false) {
			String chgStatement = "  CHARGEABLEACTIVITY_ID IN  (:chgIds) ";
			chgResultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) charges),
					chgStatement, resultParamMap);
		}
			
		// The insurance plan group and practitioner group clauses are always added, unlike the
		// activity clause, so an empty ipList or praList still becomes an IN list bound to
		// whatever splitBigInStatement leaves in resultParamMap.
		String ipStatement = " INSURANCE_PLAN_GROUP_ID IN  (:ipIds) ";
		String ipResultHql = HibernateQueryUtil.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) ipList),
				ipStatement, resultParamMap);
			
		String praGrpStatement = " PRACTITIONER_GROUP_ID IN  (:praIds) ";
		String praResultHql = HibernateQueryUtil.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) praList),
				praGrpStatement, resultParamMap);
		
		Session session = this.getSession();	
		
		DataType dt = fs.getType();
		StringBuffer sb = new StringBuffer();
		sb.append(" select entity_id, service_id, CHARGEABLEACTIVITY_ID, practitioner_group_id, INSURANCE_PLAN_GROUP_ID,"
				+ "data_type_id, NVL(QUANTITY, 0), period_value, 2 as row_type from SVC_LINE_CHGACT_ITEM_VALUE gldiv ");
		sb.append(" where entity_id = :entity_id ");
		sb.append(" and  ");
		sb.append(serviceResultHql);
		if (charges != null && charges.isEmpty() == false) {
			sb.append(" and  ");
			sb.append(chgResultHql);
		}
		
		sb.append(" and  ");
		sb.append(ipResultHql);
		sb.append(" and  ");
		sb.append(praResultHql);
		
		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");
 	 	// The second branch sums the same filter over the whole period range into one row with a
 	 	// null period; "order by row_type, period_value" puts it before the detail rows.
 	 	sb.append(" UNION ALL ");
 	 	sb.append(" ( select entity_id, service_id, CHARGEABLEACTIVITY_ID,practitioner_group_id,INSURANCE_PLAN_GROUP_ID,"
 	 			+ "data_type_id, NVL(sum(QUANTITY),0), null as period_value, 0 as row_type from SVC_LINE_CHGACT_ITEM_VALUE gldiv ");
 	 	sb.append(" where entity_id = :entity_id and ");
 	 	sb.append(serviceResultHql);
		if (charges != null && charges.isEmpty() == false) {
			sb.append(" and  ");
			sb.append(chgResultHql);
		}
		sb.append(" and  ");
 	 	sb.append(ipResultHql);
 	 	sb.append(" and  ");
 	    sb.append(praResultHql);
 	 	sb.append(" and data_type_id = :data_type_id ");
 	 	sb.append(" and period_value between :start_period_value  and :end_period_value ");
 	 	sb.append(" group by entity_id, service_id, CHARGEABLEACTIVITY_ID, practitioner_group_id,INSURANCE_PLAN_GROUP_ID, data_type_id ) ");
 	 	sb.append(" order by row_type, period_value ");
	

		SQLQuery query = session.createSQLQuery(sb.toString());
		query.setLong("entity_id", entity.getObjectId());
		query.setLong("data_type_id", dt.getObjectId());
		query.setDate("start_period_value",
				fs.getStartPeriodValue());
		query.setDate("end_period_value", fs.getEndPeriodValue());
		
   	 	// The IN-list parameters are bound by name from resultParamMap; the scalar ones (entity,
   	 	// data type, period bounds) are set separately above.
   	 	if(resultParamMap!=null&&!resultParamMap.isEmpty()){
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}			

		List<Object[]> retList = query.list();

		//return if no rows have been found
		if (retList.size() == 0) return null;
		
		// The practitioner, insurance plan and activity dimensions are passed as the item's extra
		// dimensions, in that order.
		List<DimensionInterface> dims = DimensionUtil.getList(pra);
		dims.add(ip);
		dims.add(charge);
		LightWeightDataItem lwdi = new LightWeightDataItem(entity, service, fs, charge, dims);
		List<AbstractQuantity> monthlyQuantities = new ArrayList<AbstractQuantity>();
		List<AbstractQuantity> yearlyQuantities = new ArrayList<AbstractQuantity>();

		for (Object[] retRow : retList) {
			
			// Column 8 is row_type from the query: 2 on each per-period detail row, 0 on the
			// summed row, compared against MeasureUnit.MONTH and YEAR ids; a row whose type
			// matches neither is dropped.
			BigDecimal rowType = (BigDecimal) retRow[8];

			//for the row containing the sum, we dont have a month,we are setting the month for the sum as null

			BigDecimal moneyQty = (BigDecimal) retRow[6];

			if (MeasureUnit.MONTH.getId() == rowType.intValue()) {
				monthlyQuantities.add(StatisticQuantity.create(moneyQty.doubleValue(), 2));
				continue;
			}
			if (MeasureUnit.YEAR.getId() == rowType.intValue()) {
				yearlyQuantities.add(StatisticQuantity.create(moneyQty.doubleValue(), 2));
				continue;
			}

		}

		// The same arrays fill both the current and the base entries, so both start equal to the
		// historical values.
		lwdi.setEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
		lwdi.setEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));

		lwdi.setBaseEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
		lwdi.setBaseEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));

		 return lwdi;	

	}

	/**
	 * True when at least one element is a group; false for null or empty.
	 */
	private boolean hasGroup(List<DimensionInterface> inList) {
		if (inList == null || inList.isEmpty()) return false;
		//check if any of them is a group
		for (DimensionInterface di : inList) {
			if (di.isGroup()) return true;
		}
		return false;
	}
	
	private ServiceLineEncounterDataItemDAO getEncounterDAO () {
		return (ServiceLineEncounterDataItemDAO)SpringBeanLocator.getBean("serviceLineEncounterDataItemDAO");
	}
	
	/**
	 * Loads encounter items without values and indexes them five levels deep by the dimensions in
	 * DIM_ENUM_ARRAY_DS, so lookups have to use that same key order.
	 */
	private Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, ServiceLineEncounterDataItem>>>>> 
		getServiceLineEncounterDataItemMap
		(List<FinancialSet> budgets,
			List< Entity> entities,
			List< DimensionInterface> services,
			List< DimensionInterface> ipGroups, //insurance plan groups
			List< DimensionInterface> praGroups, //used for the practitioner or practitioner group
			MeasureUnit timeIncrement) {

		Map<DimensionsEnum, List<DimensionInterface>> otherDims = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		otherDims.put(DimensionsEnum.INSURANCE_PLAN_V4, ipGroups);
		otherDims.put(DimensionsEnum.PRACTITIONER_V4, praGroups);
		
		
		List<ServiceLineEncounterDataItem> encList = getEncounterDAO().getLineItemsWithoutValues
				(budgets, entities, services, otherDims, timeIncrement);

		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, ServiceLineEncounterDataItem>>>>> map = 
				DimensionUtil.generate5DimLevelDataItemMap(encList, ServiceLineEncounterDataItemDAO.DIM_ENUM_ARRAY_DS);
		return map;
	}



	/**
	 * One aggregated encounter lookup per entity over all services and the root plan and
	 * practitioner groups, keyed by entity and then financial set.
	 */
	private Map<Entity, Map<FinancialSet, LightWeightDataItem>> getAggregatedEncounterMap
		(List<FinancialSet> budgets,
			List<Entity> entities,
			DimensionInterface allService, //for getting data for all services	
			DimensionInterface rootIp, //root insurance plan group
			DimensionInterface rootPra, //used for the practitioner or practitioner group
			MeasureUnit timeIncrement) {
	
			Map<Entity, Map<FinancialSet, LightWeightDataItem>> resultMap = 
					new HashMap<Entity, Map<FinancialSet, LightWeightDataItem>>();
			Map<FinancialSet, LightWeightDataItem> subMap = null;
			for (Entity ent : entities) {
				subMap = getEncounterDAO().getAggregatedDataItem(
						budgets, ent, null, (ServiceLine)allService, rootIp, rootPra, timeIncrement);
				resultMap.put(ent, subMap);	
			}
			return resultMap;
		}

	private void assembleEncounterDataItem
		(List<ChargeableActivityVolumeDataItem> lineItems, 
				Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, ServiceLineEncounterDataItem>>>>> encounterMap) {
		if (lineItems != null && lineItems.isEmpty() == false) {
			for (ChargeableActivityVolumeDataItem lineItem : lineItems) {
				// The keys come from DIM_ENUM_ARRAY_DS, the same order used to build the map; a
				// line with no matching encounter gets whatever navigateFrom5LevelMap returns for
				// a missing key.
				DimensionInterface[] dimKeys = DimensionUtil.collectKeyArray(lineItem,  ServiceLineEncounterDataItemDAO.DIM_ENUM_ARRAY_DS);
				ServiceLineEncounterDataItem enc = 
						DimensionUtil.navigateFrom5LevelMap(encounterMap, dimKeys);
				lineItem.setEncounterDataItem(enc);
			}
		}
	}


	private void assembleAggregatedEncounterDataItem(List<ChargeableActivityVolumeDataItem> lineItems,
			Map<Entity, Map<FinancialSet, LightWeightDataItem>> encounterMap) {
		// Every line's entity must be a key of encounterMap, or the second get is called on null.
		for (ChargeableActivityVolumeDataItem lineItem : lineItems) {
			LightWeightDataItem enc =
				encounterMap.get(lineItem.getEntity())
				.get(lineItem.getMap().get(DimensionsEnum.FINANCIAL_SET));
			lineItem.setEncLightWeightDataItem(enc);
		}
	}
	
	private ChargeableActivityDAO getChargeableActivityDAO(){
		return (ChargeableActivityDAO)((com.renmevel.util.SpringBeanLocator.getBean("chargeableActivityDAO")));
	}

}
