package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RateType;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DateUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.hibernate.Query;
import org.hibernate.Session;

public class StaffingHoursDataItemHibernateDAOImpl extends BudgetDataItemHibernateDAOImpl implements
        StaffingHoursDataItemRWDAO, DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO,
        SQLStrategyDAO {

	private List<DimensionInterface[]> getLeafDimensionCoords(List<FinancialSet> dataSets,
    		List<DimensionInterface> entities,
    		List<DimensionInterface> departments,
    		List<DimensionInterface> jobCodes,
    		List<DimensionInterface> payTypes,
    		MeasureUnit timeIncrement, 
    		long startIndex, long batchSize){

		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
    	Map<String, List> resultParamMap = new HashMap<String, List>();
		sb.append("select g.entityId, g.departmentCodeId, g.jobId, g.payId from StaffingPayTypeHoursDataItemPermDimId g ");
		sb.append(" where g.timeGranularity = :timeGranularity  ");
		String inStatement = null; 
		String resultHql = null; 
		// Each dimension filter is added only when isFilterable allows it; otherwise that
		// dimension is unrestricted.
		if (isFilterable(entities)) {
			sb.append(" and  ");
	    	inStatement = " g.entityId IN  (:entities) ";
	    	// splitBigInStatement may split one IN list into several clauses with their own
	    	// parameter names; all of them are collected in resultParamMap and bound below.
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
	    	inStatement = " g.jobId IN  (:jobCodes) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(payTypes)) {
			sb.append(" and  ");
	    	inStatement = " g.payId IN  (:payTypes) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departments)) {
			sb.append(" and  ");
	    	inStatement = " g.departmentCodeId IN  (:departments) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataSets)) {
			sb.append(" and  ");
	    	inStatement = " g.budgetId IN  (:dataSets) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		Query query =  shortSession.createQuery(sb.toString());
		query.setInteger("timeGranularity", timeIncrement.getId());
		// Paging applies only when both startIndex and batchSize are zero or more; -1 in either
		// returns every row. Both are narrowed to int, so values above Integer.MAX_VALUE wrap.
		if(startIndex > -1 && batchSize > -1){
			query.setFirstResult((int) startIndex);
			query.setMaxResults((int) batchSize);
		}
		// Every parameter name produced by the split IN clauses must be bound here, or the query
		// fails for an unbound parameter.
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		List<Object[]> objectIdList = query.list();
		List<Object[]> objectList = new ArrayList<Object[]>();
		// Row columns arrive as ids in select order: entity, department, job, pay type. They are
		// resolved to objects in that same order, and the coordinate arrays keep it.
		for(Object[] objIdArr : objectIdList){
			Object[] objArr = new Object[4];
			// Entities are resolved through the long-session lookup, while the other dimensions
			// come from the global dimension manager.
			objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long)objIdArr[0], DimensionsEnum.ENTITY);
			objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCode.class);
			objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], JobCode.class);
			objArr[3] = GlobalDimensionManager.loadById((Long)objIdArr[3], PayType.class);
			objectList.add(objArr);
		}
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		List trackingCacheList = new ArrayList();
		// Items created in this thread but not yet visible to the query are appended from the
		// tracking cache. They are added after paging, so a page can hold more than batchSize
		// coordinates.
		if(trackingCaches.get().get(AbstractStaffingHoursDataItem.class)!=null){
			trackingCacheList = trackingCaches.get().get(AbstractStaffingHoursDataItem.class).getAllCreated();
		}
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
    }

	/**
	 * Same as getLeafDimensionCoords, but against the pay-group table, with the fourth coordinate
	 * a PayTypeCodeGroup.
	 */
	private List<DimensionInterface[]> getPayTypeGroupDimensionCoords(List<FinancialSet> dataSets,
    		List<DimensionInterface> entities,
    		List<DimensionInterface> departments,
    		List<DimensionInterface> jobCodes,
    		List<DimensionInterface> payTypeGroups,
    		MeasureUnit timeIncrement, 
    		long startIndex, long batchSize){

		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
    	Map<String, List> resultParamMap = new HashMap<String, List>();
		sb.append("select g.entityId, g.departmentCodeId, g.jobId, g.payGroupId from StaffingPayGroupHoursDataItemPermDimId g ");
		sb.append(" where g.timeGranularity = :timeGranularity  ");
		String inStatement = null; 
		String resultHql = null; 
		if (isFilterable(entities)) {
			sb.append(" and  ");
	    	inStatement = " g.entityId IN  (:entities) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
	    	inStatement = " g.jobId IN  (:jobCodes) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(payTypeGroups)) {
			sb.append(" and  ");
	    	inStatement = " g.payGroupId IN  (:payTypeGroups) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypeGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departments)) {
			sb.append(" and  ");
	    	inStatement = " g.departmentCodeId IN  (:departments) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataSets)) {
			sb.append(" and  ");
	    	inStatement = " g.budgetId IN  (:dataSets) ";
	    	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		Query query =  shortSession.createQuery(sb.toString());
		query.setInteger("timeGranularity", timeIncrement.getId());
		if(startIndex > -1 && batchSize > -1){
			query.setFirstResult((int) startIndex);
			query.setMaxResults((int) batchSize);
		}
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		List<Object[]> objectIdList = query.list();
		List<Object[]> objectList = new ArrayList<Object[]>();
		for(Object[] objIdArr : objectIdList){
			Object[] objArr = new Object[4];
			objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long)objIdArr[0], DimensionsEnum.ENTITY);
			objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCode.class);
			objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], JobCode.class);
			// The fourth column is a pay-group id, so it is loaded as PayTypeCodeGroup rather than
			// PayType.
			objArr[3] = GlobalDimensionManager.loadById((Long)objIdArr[3], PayTypeCodeGroup.class);
			objectList.add(objArr);
		}
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		List trackingCacheList = new ArrayList();
		// The same AbstractStaffingHoursDataItem cache is merged here as for leaf coordinates, so
		// created leaf and group items can both appear.
		if(trackingCaches.get().get(AbstractStaffingHoursDataItem.class)!=null){
			trackingCacheList = trackingCaches.get().get(AbstractStaffingHoursDataItem.class).getAllCreated();
		}
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
    }

	/**
	 * Appends to and returns the caller's list rather than a copy. Each cached item adds one
	 * coordinate array of entity, department, job, pay code, matching the query column order.
	 */
	private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<AbstractStaffingHoursDataItem> trackingCacheList){
		for(AbstractStaffingHoursDataItem hoursItem : trackingCacheList){
			DimensionInterface dimCoords[] = new DimensionInterface[4];
			dimCoords[0] = hoursItem.getEntity();
			dimCoords[1] = hoursItem.getDepartment();
			dimCoords[2] = hoursItem.getJob();
			dimCoords[3] = hoursItem.getPayCode();
			dimCoordList.add(dimCoords);
		}
		return dimCoordList;
	}

	private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList){
		List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
		for (Object[] objects : objectList) {
			// Each array is as long as its source row; a non-dimension element fails with
			// ClassCastException.
			DimensionInterface di[] = new DimensionInterface[objects.length];
			for (int i = 0; i < objects.length; i++) {
				Object object = objects[i];
				di[i] = (DimensionInterface) object;
			}
			dimCoordList.add(di);
		}
		return dimCoordList;
	}

    @Override
	public List<StaffingPayTypeHoursItemValue> getData(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement, 
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId){
		throw new UnsupportedOperationException();
	}

    @Override
	public List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId){
		throw new UnsupportedOperationException();
	}

	@Override
	protected RateType getRateTypeForStatisticVolumeForecastMethod() {
		return RateType.HOURS_PER_STATISTIC;
	}

	/**
	 * Groups values by entity, department, job, pay type and data type. Lists keep input order; an
	 * empty input yields an empty map.
	 */
	protected Map<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>>> generateStaffingPayTypeHoursItemValueMap(List<StaffingPayTypeHoursItemValue> shlivs) {
		Map<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>>> glMap = new HashMap<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>>>();
		for( StaffingPayTypeHoursItemValue sliv : shlivs ) {
			Entity entity = sliv.getEntity();
			DepartmentCode dep = sliv.getDepartmentCode();
			JobCode jc = sliv.getJob();
			PayType pt = sliv.getPay();
			DataType dt = sliv.getDataType();
			if ( glMap.get(entity)==null) {
				Map<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>> depMap = new HashMap<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>>();
				glMap.put(entity,depMap);
			}
			if ( glMap.get(entity).get(dep)==null ) {
				Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>> acMap = new HashMap<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>();
				glMap.get(entity).put(dep,acMap);
			}
			if ( glMap.get(entity).get(dep).get(jc) == null ) {
				Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>> acMap = new HashMap<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>();
				glMap.get(entity).get(dep).put(jc,acMap);
			}
			if ( glMap.get(entity).get(dep).get(jc).get(pt) == null ) {
				Map<DataType,List<StaffingPayTypeHoursItemValue>> dtMap = new HashMap<DataType,List<StaffingPayTypeHoursItemValue>>();
				glMap.get(entity).get(dep).get(jc).put(pt,dtMap);
			}
			if ( glMap.get(entity).get(dep).get(jc).get(pt).get(dt) == null ) {
				List<StaffingPayTypeHoursItemValue> gvs = new ArrayList<StaffingPayTypeHoursItemValue>();
				glMap.get(entity).get(dep).get(jc).get(pt).put(dt, gvs);
			}
			glMap.get(entity).get(dep).get(jc).get(pt).get(dt).add(sliv);
		}
		return glMap;
	}

	/**
	 * One divisor lookup per financial set; a set listed twice is simply overwritten with the same
	 * query result.
	 */
	protected Map<FinancialSet,List<FTEDivisorItemValue>> getFTEDivisorsMap(List<FinancialSet> financialSets, MeasureUnit timeIncrement) {
		Map<FinancialSet,List<FTEDivisorItemValue>> ftesMap = new HashMap<FinancialSet,List<FTEDivisorItemValue>>();
		FTEDivisorItemValueDAO fteDAO = getFteDivisorItemValueDAO();
		for( FinancialSet fs : financialSets ) {
			ftesMap.put(fs, fteDAO.getFTEDivisors(fs, timeIncrement));
		}

		return ftesMap;
	}

	protected void initializeFTEs(List<AbstractStaffingHoursDataItem> hourItems,
			List<FinancialSet> financialSets, MeasureUnit timeIncrement) {

		Map<FinancialSet,List<FTEDivisorItemValue>> ftesMap = new HashMap<FinancialSet,List<FTEDivisorItemValue>>();
		FTEDivisorItemValueDAO fteDAO = getFteDivisorItemValueDAO();
		for( FinancialSet fs : financialSets ) {
			ftesMap.put(fs, fteDAO.getFTEDivisors(fs, timeIncrement));
		}

		for( AbstractStaffingHoursDataItem item : hourItems ) {
			// An item whose budget is not among financialSets gets null divisors.
			item.setFteDivisors(ftesMap.get(item.getBudget()));
		}
	}

	protected void assembleValuesIntoParams(List<StaffingPayTypeHoursDataItem> gldis, 
			Map<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<DataType,List<StaffingPayTypeHoursItemValue>>>>>> glMap,
			List<FinancialSet> financialSets, Map<FinancialSet,List<FTEDivisorItemValue>> fteDivsMap) {


		for ( StaffingPayTypeHoursDataItem gldi : gldis ) {
			//case where the leaf item has no values yet -
			// where we need to find them in the map and build the values
			if ( gldi.getHourValues().size() == 0 ) {
				Entity ent = gldi.getEntity();
				DepartmentCode dc = gldi.getDepartmentCode();
				JobCode jc = gldi.getJob();
				PayType pt = gldi.getPay();
				DataType dt = gldi.getBudget().getType();
				Date startPeriod = gldi.getBudget().getStartPeriodValue();
				Date endPeriod = gldi.getBudget().getEndPeriodValue();

				List<StaffingPayTypeHoursItemValue> gldivs = null;

				// Every level of the nested map is checked so that a missing entity, department,
				// job, pay type or data type yields no values instead of a NullPointerException.
				if ( glMap.get(ent) != null && glMap.get(ent).get(dc) != null && 
						glMap.get(ent).get(dc).get(jc)!= null && glMap.get(ent).get(dc).get(jc).get(pt) != null && 
						glMap.get(ent).get(dc).get(jc).get(pt).get(dt)!= null ) {
					gldivs = glMap.get(ent).get(dc).get(jc).get(pt).get(dt);
				}
				else gldivs = null;

				//assemble values into the item
				if ( gldivs != null ) {
					for ( StaffingPayTypeHoursItemValue gliv : gldivs ) {
						// Only values whose period falls within the budget's start and end period
						// are attached; the rest stay in the map for other items.
						if ( DateUtil.isDateBetweenDates(gliv.getPeriodValue(), startPeriod, endPeriod) ) {
							gldi.getHourValues().add(gliv);
							// The back-reference is set alongside the add so both sides of the
							// item-value relation agree.
							gliv.setStaffHoursDataItem(gldi);
						}
					}
				}
			}
		}

		//walk the map and, for each data set that has values for an entity, DC, JC, PT combination,
		// add a data item built from those values

		for ( Entity e : glMap.keySet() ) {
			for ( DepartmentCode dc : glMap.get(e).keySet() ) {
				for ( JobCode jc : glMap.get(e).get(dc).keySet() ) {
					for (PayType pt : glMap.get(e).get(dc).get(jc).keySet() ) {
						for ( FinancialSet fs : financialSets ) {
							// Only data sets get items built here; other financial sets are
							// skipped even if the map holds values for their data type.
							if ( fs.isDataSet() ) {
								DataType dt = fs.getType();
								List<StaffingPayTypeHoursItemValue> slivs = glMap.get(e).get(dc).get(jc).get(pt).get(dt);
								if ( slivs != null ) {
									// fteDivs is null when fteDivsMap has no entry for this set,
									// and that null goes straight to the factory.
									List<FTEDivisorItemValue> fteDivs = fteDivsMap.get(fs);
									// The cast to Budget assumes every data-set FinancialSet
									// passed in is a Budget.
									StaffingPayTypeHoursDataItem glact = StaffingPayTypeHoursDataItem.createForDataSets((Budget) fs, e, dc, jc, pt,fteDivs,slivs);
									gldis.add(glact);
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Indexes items by entity, department, job, pay code and budget. A later item with the same
	 * five keys replaces the earlier one. The pay code is cast to PayType, so a group item here
	 * throws ClassCastException.
	 */
	private Map<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>>> 
	generateStaffingPayHoursItemMap(List<AbstractStaffingHoursDataItem> staffingHourItems) {

		Map<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>>> staffHoursMap = 
			new HashMap<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>>>();

		for ( AbstractStaffingHoursDataItem ashdi : staffingHourItems ) {
			Entity entity = ashdi.getEntity();
			DepartmentCode dep = ashdi.getDepartmentCode();
			JobCode jc = ashdi.getJob();
			PayType pt = (PayType) ashdi.getPayCode();
			FinancialSet ds = ashdi.getBudget();

			if ( staffHoursMap.get(entity)== null ) {
				Map<DepartmentCode,Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>> depMap = 
					new HashMap<DepartmentCode,Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>>();
				staffHoursMap.put(entity,depMap);
			}
			if ( staffHoursMap.get(entity).get(dep) == null) {
				Map<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>> acMap = 
					new HashMap<JobCode,Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>>();
				staffHoursMap.get(entity).put(dep,acMap);
			} 
			if ( staffHoursMap.get(entity).get(dep).get(jc) == null ) {
				Map<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>> acMap = 
					new HashMap<PayType,Map<FinancialSet,AbstractStaffingHoursDataItem>>();
				staffHoursMap.get(entity).get(dep).put(jc,acMap);
			}

			if ( staffHoursMap.get(entity).get(dep).get(jc).get(pt) == null ) {
				Map<FinancialSet,AbstractStaffingHoursDataItem> dsMap = 
					new HashMap<FinancialSet,AbstractStaffingHoursDataItem>();
				staffHoursMap.get(entity).get(dep).get(jc).put(pt,dsMap);
			}
			staffHoursMap.get(entity).get(dep).get(jc).get(pt).put(ds,ashdi);
		}
		return staffHoursMap;

	}

	private void storeLineItem(String entityName, AbstractStaffingHoursDataItem staffItem) {
		// Data-set budgets are never stored by this path.
		if(!staffItem.getBudget().isDataSet()) {
			storeByEntity(entityName, staffItem);
		}
	}

	private void storeGroupDataItem(StaffingPayGroupHoursDataItem staffGrpItem) {
		if(!staffGrpItem.getBudget().isDataSet()){
			// The permanent dimension-id mapping is chosen by naming convention: the class's
			// simple name plus "PermDimId", so a renamed subclass needs a mapping of the matching
			// name.
			storeByEntity(staffGrpItem.getClass().getSimpleName() + "PermDimId", staffGrpItem);
			List<AbstractStaffingHoursDataItem> kids = staffGrpItem.getChildren();
			for (AbstractStaffingHoursDataItem kid : kids) {
				if (kid instanceof StaffingPayGroupHoursDataItem) {
					// Nested groups are registered in the tracking cache before their own subtree
					// is stored, so later coordinate lookups in the same thread see them even
					// before a query would return them.
					addToTrackingCache(kid);
					storeGroupDataItem((StaffingPayGroupHoursDataItem) kid);
				} else if (kid instanceof StaffingPayTypeHoursDataItem) {
					// Leaf pay-type children go through saveOrUpdate, unlike the group itself,
					// which goes through storeByEntity.
					saveOrUpdate(kid);
				}
			}
		}
	}

	private void storeGroupDataItem(StaffingPayGroupHoursDataItem staffGrpItem, Long applicationUserId) {
		if(!staffGrpItem.getBudget().isDataSet()){
			storeByEntity(staffGrpItem.getClass().getSimpleName() + "PermDimId", staffGrpItem);
			List<AbstractStaffingHoursDataItem> kids = staffGrpItem.getChildren();
			for (AbstractStaffingHoursDataItem kid : kids) {
				if (kid instanceof StaffingPayGroupHoursDataItem) {
					addToTrackingCache(kid);
					// The recursion into nested groups calls the overload without the user id, so
					// only direct pay-type children of this group are stored with
					// applicationUserId; deeper leaves go through saveOrUpdate.
					storeGroupDataItem((StaffingPayGroupHoursDataItem) kid);
				} else if (kid instanceof StaffingPayTypeHoursDataItem) {
					store(kid, applicationUserId);
				}
			}
		}
	}

	private void deleteGroupDataItem(StaffingPayGroupHoursDataItem staffGrpItem) {
		if(!staffGrpItem.getBudget().isDataSet()){
			// The parent row is deleted before its children are walked, and the children list is
			// read from the in-memory item afterwards.
			super.delete(staffGrpItem);
			List<AbstractStaffingHoursDataItem> kids = staffGrpItem.getChildren();
			for (AbstractStaffingHoursDataItem kid : kids) {
				if (kid instanceof StaffingPayGroupHoursDataItem) {
					// Nested groups are removed from the tracking cache so that merged coordinate
					// lists stop reporting them.
					deleteFromTrackingCache(kid);
					deleteGroupDataItem((StaffingPayGroupHoursDataItem) kid);
				} else if (kid instanceof StaffingPayTypeHoursDataItem) {
					delete(kid);
				}
			}
		}
	}

}
