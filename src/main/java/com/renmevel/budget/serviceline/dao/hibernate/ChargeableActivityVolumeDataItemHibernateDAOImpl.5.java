package com.renmevel.budget.serviceline.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeJustification;
import com.renmevel.budget.serviceline.domain.ServiceLineEncounterDataItem;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * DAO for chargeable activity volume data items, addressed by entity, service line, department,
 * chargeable activity, insurance plan group and practitioner group. Parameter rows and value rows
 * are fetched separately and then merged into the same item objects.
 */
public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem, ChargeableActivityVolumeDataItemValue>
		implements ChargeableActivityVolumeDataItemDAO {

	/**
	 * Retrieves data item for a set of filtering parameters.
	 */
	private List<ChargeableActivityVolumeDataItem> getParameterData(
			final List<FinancialSet> financialSets,
			final List<Entity> entities,
			final List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges,
			final List<InsurancePlanCodeGroup> ipGroups,
			final List<PractitionerCodeGroup> praGroups, 
			final MeasureUnit timeIncrement) {
		// When isNullable reports the required filters as absent, an empty list comes back without
		// touching the database.
		if (isNullable(financialSets, entities, serviceLines, ipGroups, praGroups)) {
			return new ArrayList<ChargeableActivityVolumeDataItem>();
		}		
		
		return (List<ChargeableActivityVolumeDataItem>) getHibernateTemplate().executeFind(
				new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				// get the list of data item parameter
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = getRetrieveDataItemHQL(
						financialSets, entities, serviceLines, depts, charges, ipGroups, praGroups, resultParamMap);
				
				// The fixed sort keeps rows with the same coordinates next to each other and gives
				// the result a stable order. The LinkedHashSet below keeps that order while it
				// drops duplicate rows.
				sb.append(" order by g.entityId, g.serviceLineId, ch.departmentCodeId, ch.objectId, g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId ");
				Query query = session.createQuery(sb.toString());
				log.info(" QUERY LOG: chargeAct vol Parameter Query is "+sb.toString());
				// populate the parameters from the parameter map
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				// execute the parameter query
				List<ChargeableActivityVolumeDataItem> list = query.list();
				
				// do the sync
				if (list != null && !list.isEmpty()) {
					// unique down the list
					List<ChargeableActivityVolumeDataItem> glList = new ArrayList<ChargeableActivityVolumeDataItem>(new LinkedHashSet<ChargeableActivityVolumeDataItem>(list));
					log.info("=================Size of results is "+glList.size());
					
					// With charges given, sync runs against the full dimension sets in
					// DIM_ENUM_SEQ_ARRAY order. Without charges, no chargeable activity axis is
					// available to sync on, so the charge-free variant is used.
					if(charges != null && !charges.isEmpty()) {
						List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, 
								serviceLines, depts, charges, ipGroups, praGroups);
						
						synchronizeResultSet(ChargeableActivityVolumeDataItem.class, 
								glList, dims, ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY);
					}else{
						synchronizeResultSetWithoutCharge(financialSets, entities, 
								serviceLines, depts, 
								ipGroups, praGroups, glList);
					}
					log.info("=================Size of results after sync is "+glList.size());
					
					// post process the parameters for the forecast spread
					preInitializeForecastSpreadParameters(glList, timeIncrement);
					
					// The deduplicated, synced list is returned, and it may hold items that were
					// not in the query result. An empty query result is returned as it is, with no
					// sync and no forecast-spread setup.
					return glList;
				} else {
					return list;
				}
			}
		});
	}
	
	/**
	 * Get data from the parameters with full dimension filters
	 */
	private List<ChargeableActivityVolumeDataItem> getDataFromParameters(
			final List<FinancialSet> financialSets,
			final List<Entity> entities,
			List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges,
			List<DimensionInterface> orgIpGroups,
			List<DimensionInterface> orgPraGroups,
			final MeasureUnit timeIncrement,
			boolean fetchValue, boolean assembleEnc) {
    	// This exits early only if isNullable holds and no departments and no charges are given
    	// either. A request with only a department or charge filter still runs the queries.
    	if (isNullable(financialSets, entities, serviceLines, orgIpGroups, orgPraGroups) && 
    			(depts == null || depts.isEmpty()) && (charges == null || charges.isEmpty())) {
    		return new ArrayList<ChargeableActivityVolumeDataItem>();
    	}
    	
    	// Only the last groups of each group hierarchy take part in the filters. Parent groups are
    	// dropped before any query is built.
    	List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgIpGroups), InsurancePlanCodeGroup.class);
    	List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgPraGroups), PractitionerCodeGroup.class);
    	
    	// 1. retrieve parameter data
    	List<ChargeableActivityVolumeDataItem> itemList = getParameterData(
    			financialSets, entities, serviceLines, depts,
    			charges, ipGroups, praGroups, timeIncrement);
    	
    	log.info("param results  Size is "+itemList.size());
    	if(fetchValue){
            // Values from every financial set are collected into one insertion-ordered set. A
            // value returned for two sets with the same data type is therefore kept once.
            Set<ChargeableActivityVolumeDataItemValue> gldivs = new LinkedHashSet<ChargeableActivityVolumeDataItemValue>();
            for (FinancialSet fs : financialSets) {
    			// A null financial set is skipped, so it contributes no values.
    			if (fs == null) { continue; }
    			
    	    	List<DataType> dataTypes = new ArrayList<DataType>();
    	    	DataType dt = fs.getType();
            	// Each set is read over its own start to end period, at the caller's time
            	// increment.
            	AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement
            			, fs.getStartPeriodValue(), fs.getEndPeriodValue());

            	dataTypes.add(dt);
            	List<ChargeableActivityVolumeDataItemValue> glValues = getDataForReports(
            			dataTypes,
            			entities,
            			serviceLines,
            			depts,
            			charges,
            			ipGroups,
            			praGroups,
            			ats);
            	
            	gldivs.addAll(glValues);
            }
            
            log.info("Value results  Size is "+gldivs.size());
            
            // 3. generate a map
        	    Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<ChargeableActivityVolumeDataItemValue>>>>>>> glMap =
                    generate5DimLevelDataItemValueMap(new ArrayList<ChargeableActivityVolumeDataItemValue>(gldivs), DIM_ENUM_ARRAY);
            
            // 4. assemble values into parameters
    	    assembleValuesIntoParamsFor5Dims(itemList, glMap, DIM_ENUM_ARRAY, financialSets);
    	}
        
    	// Encounter data is merged only on request. It is keyed by the same five dimensions as the
    	// value map, so it attaches to the items built above.
    	if(assembleEnc){
    		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, ServiceLineEncounterDataItem>>>>> encMap =
				getServiceLineEncounterDataItemMap(
					financialSets, entities, (List<DimensionInterface>)(List)serviceLines, 
					(List<DimensionInterface>)(List)ipGroups, (List<DimensionInterface>)(List)praGroups, 
					timeIncrement);
    		assembleEncounterDataItem(itemList, encMap);
    	}

    	log.info("param results  Size After Actual Merge is "+itemList.size());
        // get the justifications
        for (FinancialSet dataSet : financialSets) {
        	// Justifications are fetched per financial set, and each set's map is assembled into
        	// the same item list.
        	List<ChargeableActivityVolumeJustification> retrievedList =
    			retrieveJustifications(dataSet, entities, serviceLines, depts, charges);
                	
            Map<String, ChargeableActivityVolumeJustification> justiMap =
                    convertJustificationsMapFromCollection(retrievedList);
            
            // assemble justification
            assembleJustification(justiMap, itemList);
        }
            
    	return itemList;
	}

	/**
	 * Get paged data from parameters.
	 */
	private List<ChargeableActivityVolumeDataItem> getPagedDataFromParameters(
			final List<FinancialSet> financialSets, 
			final List<Entity> entities, 
			final List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts,
			final List<ChargeableActivity> chargeableActs,
			List<InsurancePlanCodeGroup> orgIpGroups,
			List<PractitionerCodeGroup> orgPraGroups, 
			long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, 
			final MeasureUnit timeIncrement, boolean assembleEnc) {
		// Unlike the unpaged variant, this always returns empty when isNullable holds, whatever
		// departments or charges are given.
		if (isNullable(financialSets, entities, serviceLines, orgIpGroups, orgPraGroups)) {
			return new ArrayList<ChargeableActivityVolumeDataItem>();
		}
		
    	List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>)(Collection)orgIpGroups), InsurancePlanCodeGroup.class);
    	List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>)(Collection)orgPraGroups), PractitionerCodeGroup.class);
    	
    	// 1. retrieve parameter data
    	List<ChargeableActivityVolumeDataItem> itemList = getPagedParameterData(
    			financialSets, entities, serviceLines, depts, chargeableActs, 
    			ipGroups, praGroups, startIndex, batchSize, orderDescriptor, ascDescFlag, timeIncrement);
    	
    	log.info("param results  Size is "+itemList.size());
        Set<ChargeableActivityVolumeDataItemValue> gldivs = new LinkedHashSet<ChargeableActivityVolumeDataItemValue>();
        // The value query has no financial set column to sort on. Data type ordering is used
        // instead, so the value pages line up with the parameter pages.
        FactDataDAO.SortOrder valueOrder = orderDescriptor;
        // values are ordered by data type instead of financial set
        if(orderDescriptor == FactDataDAO.SortOrder.BY_FINANCIAL_SET){
        	valueOrder = FactDataDAO.SortOrder.BY_DATA_TYPE;
        }

        for (FinancialSet fs : financialSets) {
			if (fs == null) { continue; }
			
	    	List<DataType> dataTypes = new ArrayList<DataType>();
	    	DataType dt = fs.getType();
        	// Here the value selection period is always expressed in months. The caller's time
        	// increment is passed separately to the paged value query.
        	AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH,
        			fs.getStartPeriodValue(), fs.getEndPeriodValue());

        	dataTypes.add(dt);
        	// The same startIndex and batchSize page both the parameter query and every per-set
        	// value query. Their sort orders must match for values to land on the items of the
        	// current page.
        	List<ChargeableActivityVolumeDataItemValue> glValues = getPagedDataForReports(dataTypes, 
        			entities, serviceLines, depts, chargeableActs, 
        			ipGroups, praGroups, ats, startIndex, batchSize, valueOrder, ascDescFlag, 
        			timeIncrement);
        			
        	gldivs.addAll(glValues);
        }
        
        log.info("Value results  Size is "+gldivs.size());
        
        // 3. generate a map
        Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<ChargeableActivityVolumeDataItemValue>>>>>>> glMap =
                generate5DimLevelDataItemValueMap(new ArrayList<ChargeableActivityVolumeDataItemValue>(gldivs), DIM_ENUM_ARRAY);
        
        // 4. assemble values into parameters
	    assembleValuesIntoParamsFor5Dims(itemList, glMap, DIM_ENUM_ARRAY, financialSets);
	    

    	if(assembleEnc){
    		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, ServiceLineEncounterDataItem>>>>> encMap =
				getServiceLineEncounterDataItemMap(
					financialSets, entities, (List<DimensionInterface>)(List)serviceLines, 
					(List<DimensionInterface>)(List)ipGroups, (List<DimensionInterface>)(List)praGroups, 
					timeIncrement);
    		assembleEncounterDataItem(itemList, encMap);
    	}

    	log.info("param results  Size After Actual Merge is "+itemList.size());
        // get the justifications
        for (FinancialSet dataSet : financialSets) {
        	List<ChargeableActivityVolumeJustification> retrievedList =
    			retrieveJustifications(dataSet, entities, serviceLines, depts, chargeableActs);
                	
            Map<String, ChargeableActivityVolumeJustification> justiMap =
                    convertJustificationsMapFromCollection(retrievedList);
            
            // assemble justification
            assembleJustification(justiMap, itemList);
        }
            
    	return itemList;
	}
	
	/**
	 * Get list of dimension coordinates from params for paging.
	 */
	private List<DimensionInterface[]> getDimensionCoordsFromParams(
			final List<FinancialSet> financialSets, final List<DimensionInterface> entities,
			List<DimensionInterface> orgServiceLines, final List<DimensionInterface> depts,
			final List<DimensionInterface> charges, final List<DimensionInterface> orgIpGroups,
			List<DimensionInterface> orgPraGroups, final MeasureUnit timeIncrement, 
			long startIndex, long batchSize) {
		final Session shortSession = getNewSession();
		
		// Service lines, charges and departments are expanded to all leaves. Insurance plan and
		// practitioner groups keep only their last groups.
		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgServiceLines), ServiceLine.class);
		List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgIpGroups), InsurancePlanCodeGroup.class);
    	List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgPraGroups), PractitionerCodeGroup.class);
		List<ChargeableActivity> chargeList = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(charges), ChargeableActivity.class);
		List<DepartmentCode> deptList = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(depts), DepartmentCode.class);
		
		// get the list of data item parameter
		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = getRetrieveDataItemDimIdsHQL(
				financialSets, (List)entities, serviceLines, deptList, chargeList, ipGroups, praGroups, resultParamMap);
		
		// ->> Start executing the query retrieving result
		Query query = shortSession.createQuery(sb.toString());
		
		// Paging applies only when both startIndex and batchSize are non-negative; a -1 in either
		// fetches everything. Both are narrowed to int, so values above Integer.MAX_VALUE do not
		// keep their long value.
		if(startIndex > -1L && batchSize > -1L){
			query.setFirstResult((int)startIndex);
			query.setMaxResults((int)batchSize);
		}

		// populate the parameters from the parameter map
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		
		// execute the parameter query
		List<Object[]> objectIdList = query.list();

		List<Object[]> objectList = new ArrayList<Object[]>();
		for(Object[] objIdArr : objectIdList) {
			// The slot order is entity, service line, insurance plan group, practitioner group,
			// chargeable activity. convertToCoords reads the coordinates from these positions. The
			// first four slots come back as ids and are loaded here; the fifth is already a
			// ChargeableActivity object.
			Object[] objArr = new Object[5];
			objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long)objIdArr[0], DimensionsEnum.ENTITY);
			objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], ServiceLine.class);
			objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], InsurancePlanCodeGroup.class);
			objArr[3] = GlobalDimensionManager.loadById((Long)objIdArr[3], PractitionerCodeGroup.class);
			objArr[4] = (ChargeableActivity)objIdArr[4];
			objectList.add(objArr);
		}
		// <<-- closing the query process
		
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		
		// get the full list of tracking caches
		List<ChargeableActivityVolumeDataItem> trackingCacheList = trackingCaches.get().get(ChargeableActivityVolumeDataItem.class).getAllCreated();

		// merge the coordinates with the items created in the tracking cache
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
	}

	/**
	 * Builds the query counting the records in the value or parameter table within the search condition.
	 */
	private final StringBuffer getRetrieveValueCountHQL(
			final List<FinancialSet> financialSets,
			final List<DataType> dataTypes, final List<Entity> entities,
			final List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges,
			final List<InsurancePlanCodeGroup> ipGroups,
			final List<PractitionerCodeGroup> praGroups,
			Map<String, List> resultParamMap,
			boolean isActual) {
		// building upon a dynamic query
		StringBuffer sb = new StringBuffer();
				
		// This builds a count query over the value table or the parameter table. Which table is
		// used depends on isActual.
		sb.append("  ");

		sb.append(" select ");
		sb.append(" count(*) ");
		sb.append(" from ");
		// check whether need to do without more link
		if (!isFilterable(charges) && isFilterable(depts)) {
			// if it is actual than use value
			if (isActual) {
				// Department is reached only through the chargeable activity view. The join is
				// added only when departments filter and charges do not. When charges filter, the
				// charge ids already pin down the department.
				sb.append(" SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch ");
			} else {
				sb.append(" SVC_LINE_CHGACT_PARAM_ITEM g, CHARGEABLEACTIVITY_V ch ");
			}
			
			// This join is what lets the department IN clause below refer to ch.
			sb.append(" where g.CHARGEABLEACTIVITY_ID = ch.OBJECTID ");
		} else {
			// if it is actual than use value
			if (isActual) {
				sb.append(" SVC_LINE_CHGACT_ITEM_VALUE g ");
			} else {
				sb.append(" SVC_LINE_CHGACT_PARAM_ITEM g ");
			}
			// 1=1 lets every optional filter below start with "and", whichever filters are
			// present.
			sb.append(" where 1=1 ");
		}
		
		String inStatement = null;
		String resultHql = null;
		
		if (isFilterable(entities) ) {
			sb.append(" and  ");
			// splitBigInStatement may rewrite a long id list into several IN clauses. It records
			// each parameter name and its sublist in resultParamMap, and the caller binds every
			// entry.
			inStatement = " g.entity_id in  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(serviceLines) ) {
			sb.append(" and  ");
			inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)serviceLines), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// whether include the department
		if (!isFilterable(charges) && isFilterable(depts) ) {
			sb.append(" and  ");
			inStatement = " ch.DEPARTMENT_ID in  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)depts), inStatement, resultParamMap);
			sb.append(resultHql);
		}
	
		// include the charge
		if (isFilterable(charges) ) {
			sb.append(" and  ");
			inStatement = " g.CHARGEABLEACTIVITY_ID IN  (:charges) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)charges), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// include the insurance plan group
		if (isFilterable(ipGroups) ) {
			sb.append(" and  ");
			inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)ipGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		// include the practitioner group
		if (isFilterable(praGroups) ) {
			sb.append(" and  ");
			inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)praGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// actual values are filtered by data type, parameters by financial set
		if (isActual) {
			sb.append(" and  ");
			inStatement = " g.data_type_id in  (:dataTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)dataTypes), inStatement, resultParamMap);
			sb.append(resultHql);
		}else {
			sb.append(" and  ");
			inStatement = " g.data_set_id in  (:finsets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)financialSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		return sb;
	}
	

}
