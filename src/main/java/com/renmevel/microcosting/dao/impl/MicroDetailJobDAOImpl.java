package com.renmevel.microcosting.dao.impl;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.JobCode;
import com.renmevel.costing.dao.RVUContainerDAO;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.costing.domain.RVUContainer;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.Persistable;
import com.renmevel.microcosting.dao.MicroDetailDAO;
import com.renmevel.microcosting.domain.AssignedMicroDetailDataItem;
import com.renmevel.microcosting.domain.CostModelDimensionWrapper;
import com.renmevel.microcosting.domain.MicroDetailByJobDataItem;
import com.renmevel.microcosting.domain.MicroDetailDataItem;
import com.renmevel.microcosting.domain.WageRateByJobCode;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.selector.domain.GenericSelectable;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.util.LongSessionUtil;
import com.renmevel.util.SpringBeanLocator;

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
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Micro detail DAO working on micro detail items broken down by job code (MicroDetailByJobDataItem).
 */
@SuppressWarnings("unchecked")
public class MicroDetailJobDAOImpl extends AssignedMicroDetailDAOImpl implements MicroDetailDAO {

	@Override
	public List<MicroDetailDataItem> getDataForSpreadsheetFromParameters(final List<DimensionInterface> costModels, final List<DimensionInterface> entities, final List<DimensionInterface> time, final List<DimensionInterface> departments, final List<DimensionInterface> costComponents, final List<DimensionInterface> chargeCodes,
			final List<DimensionInterface> details){
		
		validateDimensions(costModels, entities, departments, costComponents, chargeCodes, time, details);

		final List<WageRateByJobCode> wageRates = super.getDataFromParameters(costModels, entities, time, departments, details);
		final List<MicroDetailDataItem> items = getExisting(costModels, entities, time, departments, costComponents, chargeCodes, details);
		specialSauce2(wageRates, items);
		return items;
	}

	@Override
	public List<FactItem> getDataToAddFromParameters(final Map<DimensionsEnum, List<DimensionInterface>> daoDimMap, final List<DimensionInterface[]> dimensionCombinations, final boolean getWageRate) {
		
		List<DimensionInterface> time = daoDimMap.get(DimensionsEnum.TIME);
		List<DimensionInterface> costModel = daoDimMap.get(DimensionsEnum.UNKNOWN);
		List<DimensionInterface> entity = daoDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
		List<DimensionInterface> comps = new ArrayList<DimensionInterface>();
		List<DimensionInterface> charges = new ArrayList<DimensionInterface>();
		List<DimensionInterface> details = new ArrayList<DimensionInterface>();
		
		for(DimensionInterface[] dimArray : dimensionCombinations) {
			// Each combination is read by position: index 3 is the cost component, index 4 the
			// chargeable activity, whose department code supplies the department, and index 5 the
			// detail (job code).
			depts.add(((ChargeableActivity)dimArray[4]).getDepartmentCode());
			comps.add(dimArray[3]);
			charges.add(dimArray[4]);
			details.add(dimArray[5]);
		} //end for each combination...
		
		//Validate Dims
		validateDimensions(costModel, entity, depts, comps, charges, time, details);
		
		//Make these items unique...
		//create a set from the collection to remove duplicates
		depts = new ArrayList(new HashSet(depts));
		comps = new ArrayList(new HashSet(comps));
		charges = new ArrayList(new HashSet(charges));
		details = new ArrayList(new HashSet(details));

		List<FactItem> facts = new ArrayList<FactItem>();

		List<WageRateByJobCode> wageRates = super.getDataFromParameters(costModel, entity, time, depts, details);
		
		List<MicroDetailDataItem> assigned = getExisting(costModel, entity, time, depts, comps, charges, details);
		List<AssignedMicroDetailDataItem> existingAssigned = super.getExistingAssigned(costModel, entity, time, depts, comps, charges);
		// This adds new items to the assigned list in place for every detail and assigned pair not
		// yet stored, and sets wage rates on both new and existing items.
		specialSauce(wageRates, assigned, existingAssigned, details);
		
		if (assigned != null) {
			facts.addAll(assigned);
		}
		
		return facts;
	}
	
	@Override
	public final void delete(Persistable obj) {
		// Order matters: the item is deleted and flushed first so that the child counts queried by
		// deleteAssigned and deleteMicroContainer no longer include it; a count of zero then means
		// the parent has no other children left.
		getHibernateTemplate().delete(obj);
		super.flush();
		// The cast means only MicroDetailDataItem instances can be passed here; any other
		// Persistable fails with a ClassCastException after the first delete has already been
		// flushed.
		if (deleteAssigned((MicroDetailDataItem)obj)) {
			getHibernateTemplate().delete(((MicroDetailDataItem)obj).getAssignedMicroDetailDataItem());
			super.flush();
			
		}
		// This runs after the assigned item may already be deleted; the container is reached
		// through the in-memory reference and is removed only when no detail row still joins to
		// it.
		if (deleteMicroContainer((MicroDetailDataItem)obj)) {
			getHibernateTemplate().delete(((MicroDetailDataItem)obj).getAssignedMicroDetailDataItem().getMicroContainer());	
			super.flush();
		}
	}
	
	@Override
	public final Map<DimensionsEnum, List<Selectable>> getAssignedSelectables(boolean isLabor) {
		Session session = getNewSession();
		StringBuffer sb = new StringBuffer();
		sb.append(" from AssignedMicroDetailDataItem amd ");	
		sb.append(" inner join fetch amd.microContainer mc");
		sb.append(" where mc.laborSupplyFlag = :flag ");
		Query query = session.createQuery(sb.toString());
		// isLabor chooses between labor and supply containers through the container's labor-supply
		// flag.
		query.setParameter("flag", isLabor);
		List<AssignedMicroDetailDataItem> assMicroList;
		try {
			assMicroList = query.list();
		} finally {
			session.close();
		}
		
		List<Selectable> entities = new ArrayList<Selectable>();
		List<Selectable> departments = new ArrayList<Selectable>();
		List<Selectable> comps = new ArrayList<Selectable>();
		List<Selectable> charges = new ArrayList<Selectable>();
		List<Selectable> costs = new ArrayList<Selectable>();
		List<Selectable> times = new ArrayList<Selectable>();
		
		Map<DimensionsEnum, List<Selectable>> selDimMap = new HashMap<DimensionsEnum, List<Selectable>>();
		selDimMap.put(DimensionsEnum.ENTITY, entities);
		selDimMap.put(DimensionsEnum.DEPARTMENT, departments);
		selDimMap.put(DimensionsEnum.COST_COMPONENT, comps);
		selDimMap.put(DimensionsEnum.CHARGE_CODE, charges);
		selDimMap.put(DimensionsEnum.UNKNOWN, costs);
		selDimMap.put(DimensionsEnum.TIME, times);
		
		
		// With no assigned items, each dimension still maps to an empty list, so callers never get
		// a missing key.
		if(assMicroList == null || assMicroList.isEmpty()) {
			return selDimMap;
		} //end if...
		
		Set<Long> lEntities = new HashSet<Long>();
		Set<Long> lDepartments = new HashSet<Long>();
		Set<Long> lComps = new HashSet<Long>();
		Set<Long> lCharges = new HashSet<Long>();
		Set<Long> lCosts = new HashSet<Long>();
		Set<Date> lTimes = new HashSet<Date>();
		
		for(AssignedMicroDetailDataItem assMicro : assMicroList) {
			if(assMicro != null) {
				lEntities.add(assMicro.getMicroContainer().getEntityId());
				lDepartments.add(assMicro.getMicroContainer().getDepartmentId());
				lComps.add(assMicro.getMicroContainer().getCostComponentId());
				// Ids go into sets first, so each dimension is looked up only once no matter how
				// many assigned items share it.
				lCharges.add(assMicro.getChargeableActiviyId());
				lCosts.add(assMicro.getMicroContainer().getCostModelId());
				lTimes.add(assMicro.getMicroContainer().getEffectiveBeginDate());
			} //end if not null...
		} //end for each assigned...
		
		if(lEntities != null) {
			for(Long id : lEntities) {
				entities.add(GenericSelectable.convertToSelectable(
						(DimensionInterface) LongSessionUtil.findById(id, DimensionsEnum.ENTITY)));
			} //end for each entity
		} //end if not null...

		if(lDepartments != null) {
			for(Long id : lDepartments) {
				departments.add(GenericSelectable.convertToSelectable(
						(DimensionInterface) LongSessionUtil.findById(id, DimensionsEnum.DEPARTMENT)));
			} //end for each department
		} //end if not null...

		if(lComps != null) {
			for(Long id : lComps) {
				comps.add(GenericSelectable.convertToSelectable(
						(DimensionInterface) LongSessionUtil.findById(id, DimensionsEnum.COST_COMPONENT)));
			} //end for each comp
		} //end if not null...

		if(lCharges != null) {
			for(Long id : lCharges) {
				charges.add(GenericSelectable.convertToSelectable(
						(DimensionInterface) LongSessionUtil.findById(id, DimensionsEnum.CHARGE_CODE)));
			} //end for each charge
		} //end if not null...
		
		if(lTimes != null) {
			for(Date date : lTimes) {
				// Times are rebuilt as month selections from the container's effective begin
				// dates.
				times.add(GenericSelectable.convertToSelectable(
						new AbsoluteTimeSelection(MeasureUnit.MONTH, date)));
			} //end for each time...
		} //end if not null...
		
		if(lCosts != null) {
			// Cost models are loaded in one batch by id instead of one lookup per id.
			costs.addAll(((AbstractHibernateDao) SpringBeanLocator.getBean("costModelDAO")).loadByIds(new ArrayList<Long>(lCosts)));
		} //end if not null...
		
		return selDimMap;
	} //end method getAssignedSelectables
	
	@Override
	public List<FactItem> getDataToCalculateFromParameters(final Map<DimensionsEnum, List<DimensionInterface>> daoDimMap, final List<DimensionInterface[]> dimensionCombinations) {
		
		List<DimensionInterface> time = daoDimMap.get(DimensionsEnum.TIME);
		List<DimensionInterface> costModel = daoDimMap.get(DimensionsEnum.UNKNOWN);
		List<DimensionInterface> entity = daoDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
		List<DimensionInterface> comps = new ArrayList<DimensionInterface>();
		List<DimensionInterface> charges = new ArrayList<DimensionInterface>();
		List<DimensionInterface> details = new ArrayList<DimensionInterface>();
		
		for(DimensionInterface[] dimArray : dimensionCombinations) {
			// Details are not collected here, so the six-argument validation is used and no
			// job-code filter is applied to the query.
			depts.add(((ChargeableActivity)dimArray[4]).getDepartmentCode());
			comps.add(dimArray[3]);
			charges.add(dimArray[4]);
		} //end for each combination...
		
		//Validate Dims
		validateDimensions(costModel, entity, depts, comps, charges, time);
		
		//Make these items unique...
		//create a set from the collection to remove duplicates
		depts = new ArrayList(new HashSet(depts));
		comps = new ArrayList(new HashSet(comps));
		charges = new ArrayList(new HashSet(charges));

		List<FactItem> facts = new ArrayList<FactItem>();
		
		// The job codes used for syncing are taken from the loaded items themselves, because no
		// job-code filter was applied to this query.
		List<MicroDetailDataItem> assigned = getExistingNoDetail(costModel, entity, time, depts, comps, charges, details);
		// The details list passed here is always empty in this method.
		List<WageRateByJobCode> wageRates = super.getDataFromParameters(costModel, entity, time, depts, details);
		specialSauce2(wageRates, assigned);
		if (assigned != null) {
			facts.addAll(assigned);
		}
		return facts;
	}
	
	@Override
	public final List<FactItem> getDataToDeleteFromParameters(final Map<DimensionsEnum, List<DimensionInterface>> daoDimMap, final List<DimensionInterface[]> dimensionCombinations) {
		
		List<DimensionInterface> time = daoDimMap.get(DimensionsEnum.TIME);
		List<DimensionInterface> costModel = daoDimMap.get(DimensionsEnum.UNKNOWN);
		List<DimensionInterface> entity = daoDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
		List<DimensionInterface> comps = new ArrayList<DimensionInterface>();
		List<DimensionInterface> charges = new ArrayList<DimensionInterface>();
		List<DimensionInterface> details = new ArrayList<DimensionInterface>();
		
		for(DimensionInterface[] dimArray : dimensionCombinations) {
			// In this layout the positions differ from the add and calculate paths: index 4 is the
			// detail and index 5 the chargeable activity.
			depts.add(((ChargeableActivity)dimArray[5]).getDepartmentCode());
			comps.add(dimArray[3]);
			details.add(dimArray[4]);
			charges.add(dimArray[5]);
		} //end for each combination...
		
		//Validate Dims
		validateDimensions(costModel, entity, depts, comps, charges, time, details);
		
		//Make these items unique...
		//create a set from the collection to remove duplicates
		depts = new ArrayList(new HashSet(depts));
		comps = new ArrayList(new HashSet(comps));
		charges = new ArrayList(new HashSet(charges));
		details = new ArrayList(new HashSet(details));

		List<FactItem> facts = new ArrayList<FactItem>();
		
		List<MicroDetailDataItem> assigned = getExisting(costModel, entity, time, depts, comps, charges, details);
		if (assigned != null) {
			facts.addAll(assigned);
		}
		
		return facts;
	}
	
	@Override
	public Class getDomainClass() {
		return MicroDetailByJobDataItem.class;
	}
	
	@Override
	public void updateAssignedRVU(
			Long microContainerId, 
			Long costModelId, 
			Long entityId, 
			Long costComponentId, 
			Date effectiveBeginDate, 
			Long chargeId, 
			Character laborSupplyFlag,

			String deptCode, 
			String deptMaster, 
			Long deptHierId, 
			String entityCode, 
			String actdscrcode, 
			String actdscrmastcode, 
			String actdscrmdfcode,
			String actdscrtype, 

			boolean deleteAssignedRVU) {
		
		/*CRITERIA
		  1st we find out how many MicroDetails relate to the current (deleted) assignedRVU by looking at the RVUContainer and the AssignedRVU tables
		  2nd if we still have some MicroDetails that relate to this RVUContainer, then we update the assignedrvu.rvu value
		  3rd if we no longer have any MicroDetails that relate to this RVUContainer, then and ONLY IF deleteAssignedRVU = true, we delete the assignedrvu
		  4th if we no longer have any AssignedRVUs that relate to this RVUContainer, then and ONLY IF deleteAssignedRVU = true,  we also delete the rvucontainer
		 */
		
		if(microContainerId == null || 
				costModelId == null || 
				entityId == null || 
				costComponentId == null || 
				effectiveBeginDate == null || 
				chargeId == null || 
				laborSupplyFlag == null || 
				deptCode == null || 
				deptMaster == null || 
				entityCode == null || 
				actdscrcode == null || 
				actdscrmastcode == null || 
				actdscrmdfcode == null || 
				actdscrtype == null) {
			// All identifying values must be present; a single missing one aborts the rollup
			// before any lookup or write.
			throw new IllegalArgumentException("bad params passed in to update assigned rvu delete rollup method");
		} //end if bad parameters
		
		//first we look up the AssignedRVU associated with this RVUContainer
		
		Object[] assignedRVU = isThereAnExistingAssignedRVU(costModelId, 
				costComponentId, 
				effectiveBeginDate, 
				chargeId,
				deptCode,
				deptMaster,
				deptHierId,
				entityCode,
				actdscrcode, 
				actdscrmastcode, 
				actdscrmdfcode, 
				actdscrtype
				);

		//no AssignedRVU exists, so there is no assignedRVU.rvu value to update
		if(assignedRVU == null) {
			// With no matching assigned rvu there is neither a value to update nor a row to
			// delete, so the container is left as it is.
			return;
		} //end if no assigned rvu is found...
		
		// The native query returns numeric columns as BigDecimal; index 1 is the container id and
		// index 2 the assigned rvu object id, matching the select order "ar.rvu, ar.containerid,
		// ar.objectid".
		Long rvuContainerId = ((BigDecimal)assignedRVU[1]).longValue();
		Long assignedRVUId = ((BigDecimal)assignedRVU[2]).longValue();
		
		//get all the OTHER Micro Detail by Job records associated with this RVU Container
		Object[] remainingDetailRecords = getRemainingDetailCount(microContainerId, 
				costModelId, 
				entityId, 
				costComponentId, 
				effectiveBeginDate, 
				chargeId, 
				laborSupplyFlag);
		// Index 0 is the row count and index 1 the summed unit cost; when no rows match, the total
		// is null while the count is zero, so the unboxed total below is only reached when the
		// count is above zero.
		int remainingDetailRecordCount = ((BigDecimal)remainingDetailRecords[0]).intValue();
		Double totalRVU = remainingDetailRecords[1] == null ? null : ((BigDecimal)remainingDetailRecords[1]).doubleValue();
				
		//if there are remaining Micro Detail records, just update the assigned rvu with the new totalRVU
		if(remainingDetailRecords != null && remainingDetailRecordCount > 0) {
			updateAssignedRVUValue(rvuContainerId, actdscrcode, actdscrmastcode, actdscrmdfcode, actdscrtype, totalRVU);
		}//end if detail records exist...
		
		//second, we may also need to delete records
		//if there are no more micro detail records for this assigned rVU, we need to see if we need to delete them
		//as well as the RVU Container holding the assigned rvus
		if(deleteAssignedRVU) {
			//if there are no remaining micro detail records, we need to delete the assigned rvu
			if(remainingDetailRecordCount == 0) {
				// Removal runs in its own short session and commits at once, so the container
				// check that follows sees the assigned rvu already gone.
				deleteExistingAssignedRVU(assignedRVUId);
			} //end if 
			
			//if there are no MORE assigned rvus associated with this RVUContainer, delete the rvucontainer
			if(!areThereOtherAssignedToThisRVUContainer(rvuContainerId)) {
				deleteRVUContainer(rvuContainerId);
			} //end if...
		}//end if deleteAssignedRVU...
		
	} //end method updateAssignedRVU
	
	protected boolean deleteAssigned(MicroDetailDataItem dataItem) {
		if(dataItem == null) {
			return false;
		} //end if null...
		
		Long assignedId = dataItem.getAssignedMicroDetailDataItem().getObjectId();
		if(assignedId == null) {
			return false;
		} //end if assigned id is null...
		
		Session shortHSession = getNewSession();
		
		//create the check query if other details still depend on the assigned item
		StringBuffer sb = new StringBuffer();
		sb.append(" select count(mj.objectid) ");
		sb.append(" from micro_detail_by_job mj, assigned_micro_detail ad, micro_container mc ");
		sb.append(" where ad.objectid = mj.ass_micro_container_id  ");
		sb.append(" and mc.objectid = ad.micro_container_id ");
		sb.append(" and ad.objectid = :assignedId");
		Query qry = shortHSession.createSQLQuery(sb.toString());
		qry.setParameter("assignedId", assignedId);

		List<BigDecimal> otherChildren;
		try {
			otherChildren = qry.list();
		} finally {
			shortHSession.close();
		}
		//if there are other children, the assigned item must be kept
		if(otherChildren != null && !otherChildren.isEmpty() && otherChildren.get(0).doubleValue() != 0) {
			return false;
		} //end if we have other children
		return true;
	} //end method deleteAssigned
	
	protected boolean deleteMicroContainer(MicroDetailDataItem dataItem) {
		if(dataItem == null) {
			return false;
		} //end if null...
		
		Long assignedId = dataItem.getAssignedMicroDetailDataItem().getObjectId();
		if(assignedId == null) {
			return false;
		} //end if assigned id is null...
		
		Long microId = dataItem.getAssignedMicroDetailDataItem().getMicroContainer().getObjectId();
		if(microId == null) {
			return false;
		} //end if microId is null...
		
		Session shortHSession = getNewSession();
		
		//create the check query if other costs depend on the microcontainer
		StringBuffer sb = new StringBuffer();
		sb.append(" select count(ad.objectid) ");
		sb.append(" from micro_detail_by_job mj, assigned_micro_detail ad, micro_container mc ");
		sb.append(" where ad.objectid = mj.ass_micro_container_id  ");
		sb.append(" and mc.objectid = ad.micro_container_id ");
		sb.append(" and mc.objectid = :microId ");
		Query qry = shortHSession.createSQLQuery(sb.toString());
		qry.setParameter("microId", microId);

		List<BigDecimal> otherChildren;
		try {
			otherChildren = qry.list();
		} finally {
			shortHSession.close();
		}
		//if there are other children, the microcontainer must be kept
		if(otherChildren != null && !otherChildren.isEmpty() && otherChildren.get(0).doubleValue() != 0) {
			return false;
		} //end if we have other children
		return true;
	} //end method deleteMicroContainer
	
	/**
	 * Retrieves the existing micro detail by job items for the given dimensions.
	 * 
	 * @param costModel
	 * @param entity
	 * @param time
	 * @param depts
	 * @param comps
	 * @param charges
	 * @param details
	 * @return
	 */
	protected List<MicroDetailDataItem> getExisting(final List<DimensionInterface> costModel, final List<DimensionInterface> entity,
			final List<DimensionInterface> time, final List<DimensionInterface> depts, final List<DimensionInterface> comps, final List<DimensionInterface> charges,
			final List<DimensionInterface> details) {
		
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				StringBuffer sb = new StringBuffer();
				
				//Create a map to store parameters
				//in case of big in collection
				Map<String, List> resultParamMap = new HashMap<String, List>();
				initCommonHql(costModel, entity, time, depts, charges, comps, details, sb, resultParamMap);
				
				Query query = session.createQuery(sb.toString());
				
				// Only the first cost model, entity and time are bound; any further entries in
				// those lists do not narrow the query.
				Long costModelId = ((CostModelDimensionWrapper)costModel.get(0)).getCostModel().getObjectId();
				Long entityId = ((Entity)entity.get(0)).getObjectId();
				Date startTime = ((AbsoluteTimeSelection)time.get(0)).getStartDate();
				
				query.setParameter("costModelId", costModelId);
				query.setParameter("entityId", entityId);
				query.setParameter("effectiveBeginDate", startTime);

				// Each key in the map is a parameter name created while splitting a large IN list
				// in initCommonHql, and must be bound here or the query fails on an unbound
				// parameter.
				if(resultParamMap != null && !resultParamMap.isEmpty()) {
					//after map built, set the actual parameters
					for(String param: resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					} //end for each parameter otherCollectionList
				} //end if big where in clauses
				
				List<MicroDetailByJobDataItem> list = new ArrayList<MicroDetailByJobDataItem>();
				
				//Remove duplicates
				list = new ArrayList<MicroDetailByJobDataItem>(new HashSet(query.list()));
				
				List<Set<DimensionInterface>> dims = getDimsForSync(costModel, entity, time, depts, comps, charges, details);
				synchronizeResultSet(MicroDetailByJobDataItem.class, list, dims);
				
				//after joins set the child items on the parents
				for (MicroDetailByJobDataItem dataItem : list) {
					if (dataItem != null) {
						Set<MicroDetailDataItem> parentChildren = dataItem.getAssignedMicroDetailDataItem().getChildItems();
						parentChildren.add(dataItem);
					}
				}
				return list;
			}
		});
	}
	
	protected List<MicroDetailDataItem> getExistingNoDetail(final List<DimensionInterface> costModel, final List<DimensionInterface> entity,
			final List<DimensionInterface> time, final List<DimensionInterface> depts, final List<DimensionInterface> comps, final List<DimensionInterface> charges,
			final List<DimensionInterface> details) {
		
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				StringBuffer sb = new StringBuffer();
				
				//Create a map to store parameters
				//in case of big in collection
				Map<String, List> resultParamMap = new HashMap<String, List>();
				initCommonHql(costModel, entity, time, depts, charges, comps, null, sb, resultParamMap);
				
				Query query = session.createQuery(sb.toString());
				
				Long costModelId = ((CostModelDimensionWrapper)costModel.get(0)).getCostModel().getObjectId();
				Long entityId = ((Entity)entity.get(0)).getObjectId();
				Date startTime = ((AbsoluteTimeSelection)time.get(0)).getStartDate();
				
				query.setParameter("costModelId", costModelId);
				query.setParameter("entityId", entityId);
				query.setParameter("effectiveBeginDate", startTime);

				if(resultParamMap != null && !resultParamMap.isEmpty()) {
					//after map built, set the actual parameters
					for(String param: resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					} //end for each parameter otherCollectionList
				} //end if big where in clauses
				
				List<MicroDetailByJobDataItem> list = new ArrayList<MicroDetailByJobDataItem>();
				
				//Remove duplicates
				list = new ArrayList<MicroDetailByJobDataItem>(new HashSet(query.list()));
				
				List<Set<DimensionInterface>> dims = getDimsForSync(costModel, entity, time, depts, comps, charges, getDetails(list));
				synchronizeResultSet(MicroDetailByJobDataItem.class, list, dims);
				
				//after joins set the child items on the parents
				for (MicroDetailByJobDataItem dataItem : list) {
					if (dataItem != null) {
						Set<MicroDetailDataItem> parentChildren = dataItem.getAssignedMicroDetailDataItem().getChildItems();
						parentChildren.add(dataItem);
					}
				}
				return list;
			}
		});
	}
	
	protected void initCommonHql(
			List<DimensionInterface> costModelList, 
			List<DimensionInterface> entityList,
			List<DimensionInterface> timeList,
			List<DimensionInterface> depts,
			List<DimensionInterface> charges,
			List<DimensionInterface> comps,
			List<DimensionInterface> jobs,
			StringBuffer hql,
			Map<String, List> resultParamMap) {
		
		hql.append(" from MicroDetailByJobDataItem ji ");
		hql.append(" inner join fetch ji.assignedMicroDetailDataItem amc");
		hql.append(" inner join fetch ji.jobCode jc");
		hql.append(" where amc.microContainer.entityId = :entityId ");
		hql.append(" and amc.microContainer.costModelId = :costModelId ");
		hql.append(" and amc.microContainer.effectiveBeginDate = :effectiveBeginDate ");
				
		//add the in conditions; big collections are split up and their parameters stored in the map
		String inStatement = null;
		String resultHql = null;
		
		//Depts
		//if filterable, add the big in where clause to query
		if(isFilterable(depts)) {
			hql.append(" and ");
			inStatement = " amc.microContainer.departmentId in (:depts) ";
			//figure out how to split the big list
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) depts), inStatement, resultParamMap);
			hql.append(resultHql);
		} //end if depts are filterable
		
		//Comps
		if(isFilterable(comps)) {
			hql.append(" and ");
			 inStatement = " amc.microContainer.costComponentId in (:comps) ";
				//figure out how to split the big list
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) comps), inStatement, resultParamMap);
			hql.append(resultHql);
		} //end if comps are filterable
		
		//Charges
		if(isFilterable(charges)) {
			hql.append(" and ");
			inStatement = " amc.chargeableActiviyId in (:charges) ";
			//figure out how to split the big list
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) charges), inStatement, resultParamMap);
			hql.append(resultHql);
		} //end if charges are filterable
		
		//Jobs
		if(isFilterable(jobs)) {
			hql.append(" and ");
			inStatement = " jc.objectId in (:jobs) ";
			//figure out how to split the big list
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobs), inStatement, resultParamMap);
			hql.append(resultHql);
		} //end if jobs are filterable...
		
	} //end method initCommonHql
	
	
	/**
	 * Every listed dimension must pass isFilterable; if any fails, the call is rejected before a
	 * query is built.
	 */
	protected final void validateDimensions(List<DimensionInterface> costModel, List<DimensionInterface> entity, List<DimensionInterface> depts, List<DimensionInterface> comps, List<DimensionInterface> charges, List<DimensionInterface> time) {
		if((!isFilterable(costModel)) ||
			(!isFilterable(entity)) ||
			(!isFilterable(depts)) ||
			(!isFilterable(comps)) ||
			(!isFilterable(charges)) ||
			(!isFilterable(time))) {
			throw new IllegalArgumentException("All Dimensions are required!");
		}
	}

	protected final void validateDimensions(List<DimensionInterface> costModel, List<DimensionInterface> entity, List<DimensionInterface> depts, List<DimensionInterface> comps, List<DimensionInterface> charges, List<DimensionInterface> time, List<DimensionInterface> details) {
		if((!isFilterable(costModel)) ||
			(!isFilterable(entity)) ||
			(!isFilterable(depts)) ||
			(!isFilterable(comps)) ||
			(!isFilterable(charges)) ||
			(!isFilterable(time)) || 
			(!isFilterable(details))) {
			throw new IllegalArgumentException("All Dimensions are required!");
		}
	}
	
	/**
	 * Does not include WageRateByJobCode list.
	 * 
	 * @param costModelList
	 * @param entityList
	 * @param timeList
	 * @param deptList
	 * @param comps
	 * @param charges
	 * @param details job codes at the moment
	 * @return
	 */
	protected final  List<Set<DimensionInterface>> getDimsForSync(
			final List<DimensionInterface> costModelList, 
			final List<DimensionInterface> entityList,
			final List<DimensionInterface> timeList,
			final List<DimensionInterface> deptList,
			final List<DimensionInterface> comps,
			final List<DimensionInterface> charges,
			final List<DimensionInterface> details) {
		// The order of the sets must be cost model, entity, time, department, component, charge,
		// then detail, because synchronizeResultSet receives them by position.
		List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();

		Set<DimensionInterface> cSet = new HashSet<DimensionInterface>(costModelList);
		dims.add(cSet);
		
		Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entityList);
		dims.add(eSet);
		
		Set<DimensionInterface> tSet = new HashSet<DimensionInterface>(timeList);
		dims.add(tSet);
		
		Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(deptList);
		dims.add(dSet);

		Set<DimensionInterface> coSet = new HashSet<DimensionInterface>(comps);
		dims.add(coSet);

		Set<DimensionInterface> chSet = new HashSet<DimensionInterface>(charges);
		dims.add(chSet);

		Set<DimensionInterface> detailsSet = new HashSet<DimensionInterface>(details);
		dims.add(detailsSet);
		
		return dims;
		
	}
	
	
	
	/**
	 * Collects the job codes of the given items.
	 * 
	 * @param items
	 * @return
	 */
	private List<DimensionInterface> getDetails(List<MicroDetailByJobDataItem> items) {
		List<DimensionInterface> details = new ArrayList<DimensionInterface>();
		if(items != null && !items.isEmpty()) {
			for(MicroDetailByJobDataItem microDetailByJobDataItem : items) {
				if(microDetailByJobDataItem != null) {
					details.add(microDetailByJobDataItem.getJobCode());
				} //end if...
			} //end for each microDetailByJobDataItem...
			return details;
		} //end if...
		return details;
	} //end method getDetails
	
	//Helper (SUPER HACK)
	private void specialSauce(List<WageRateByJobCode> wageRates, List<MicroDetailDataItem> assigned, List<AssignedMicroDetailDataItem> existingAssigned, List<DimensionInterface> details) {
		Map<List<DimensionInterface>, MicroDetailDataItem> itemMap = new HashMap<List<DimensionInterface>, MicroDetailDataItem>();
		Map<List<DimensionInterface>, WageRateByJobCode> wageMap = new HashMap<List<DimensionInterface>, WageRateByJobCode>();

		//first we want to loop through all the existing items and map the trackingcachekeys to them
		if(assigned != null) {
			for(MicroDetailDataItem item : assigned) {
				itemMap.put(item.getTrackingCacheKey(), item);
			} //end for each item in existing
		} //end if assigned not null...
		
		//second, we want to store all the wageratebyjobcodes into a map where each tracking cache key is the key
		if(wageRates != null) {
			for(WageRateByJobCode wageRate : wageRates) {
				wageMap.put(wageRate.getTrackingCacheKey(), wageRate);
			} //end for each wagerate...
		} //end if wagerates not null....
		
		//lastly, items that don't exist yet need to be added based off of a combination of AssignedMicroDetailDataItem and DimensionInterface (JobCode)...
		//get their wage rate from the wageRateByJobCode list.
		for(DimensionInterface detail : details) {
			for(AssignedMicroDetailDataItem existingAss : existingAssigned) {
				//create a new item when the assigned microdetail and detail are set but no item exists for them yet
				if(existingAss != null && detail != null && itemMap.get(existingAss.getDetailTrackingCacheKey(detail)) == null) {
					MicroDetailByJobDataItem newItem = MicroDetailByJobDataItem.create(existingAss, (JobCode)detail);
					WageRateByJobCode wageByJobCode = wageMap.get(newItem.getWageRateKey());
					if(wageByJobCode != null) {
						newItem.setWageRate(wageByJobCode.getWageRate());
					} //end if...
					assigned.add(newItem);
				} else {
					MicroDetailByJobDataItem existingItem = (MicroDetailByJobDataItem)itemMap.get(existingAss.getDetailTrackingCacheKey(detail));
					WageRateByJobCode wageByJobCode = wageMap.get(existingItem.getWageRateKey());
					if(wageByJobCode != null) {
						existingItem.setWageRate(wageByJobCode.getWageRate());
					} //end if...
				}//end else 
			} //end for each existing assigned
		} //end for each detail (jobcode)
		
		return;
	}
	
	//Helper (SUPER HACK)
	private void specialSauce2(List<WageRateByJobCode> wageRates, List<MicroDetailDataItem> assigned) {
		Map<List<DimensionInterface>, WageRateByJobCode> wageMap = new HashMap<List<DimensionInterface>, WageRateByJobCode>();
		
		//first, we want to store all the wagerates into a map where the tracking cache key is the key of the map and the value is the wageratebyjob code
		if(wageRates != null) {
			for(WageRateByJobCode wageRate : wageRates) {
				wageMap.put(wageRate.getTrackingCacheKey(), wageRate);
			} //end for each wagerate...
		} //end if wagerates not null....
		
		//lastly, run through the assigned items and get their wage rates
		for(MicroDetailDataItem ass : assigned) {
			// Every item is cast to MicroDetailByJobDataItem, so this helper only works with
			// job-level items; items with no matching wage rate keep their current rate.
			WageRateByJobCode wageByJobCode = wageMap.get(((MicroDetailByJobDataItem)ass).getWageRateKey());
			if(wageByJobCode != null) {
				((MicroDetailByJobDataItem)ass).setWageRate(wageByJobCode.getWageRate());
			} //end if...
		} //end for each assigned
		
		return;
	}
		
	/**
	 * Used to count and total the number of remaining detail records associated with the assigned rvu
	 * 
	 * @param microContainerId
	 * @param costModelId
	 * @param entityId
	 * @param costComponentId
	 * @param effectiveBeginDate
	 * @param chargeId
	 * @param laborSupplyFlag
	 * @return
	 */
	protected Object[] getRemainingDetailCount(
			Long microContainerId, 
			Long costModelId, 
			Long entityId, 
			Long costComponentId, 
			Date effectiveBeginDate, 
			Long chargeId, 
			Character laborSupplyFlag) {
		
		if(microContainerId == null || 
				costModelId == null || 
				entityId == null || 
				costComponentId == null || 
				effectiveBeginDate == null || 
				chargeId == null || 
				laborSupplyFlag == null ) {
			throw new IllegalArgumentException("bad params passed in to update assigned rvu delete rollup method");
		} //end if bad parameters
		
		Session shortHSession = getNewSession();
		
		//count and sum the detail records that share this micro container id and charge id
		StringBuffer sb = new StringBuffer();
		// count(*) and sum() always return exactly one row, even when no detail row matches, so
		// the fallback below is only reached when the driver returns an empty list.
		sb.append(" select count(*), sum(mj.unit_cost_by_job)  from assigned_micro_detail amd, micro_container mc, micro_detail_by_job mj ");
		sb.append(" where mc.objectid = amd.micro_container_id ");
		sb.append(" and mj.ass_micro_container_id = amd.objectid ");
		sb.append(" and amd.micro_container_id = :microContainerId ");
		sb.append(" and mc.costmodel_id = :costModelId ");
		sb.append(" and mc.entity_id = :entityId ");
		sb.append(" and mc.cost_component_id = :costComponentId ");
		sb.append(" and mc.effective_begin_date = :effectiveBeginDate ");
		sb.append(" and amd.activity_descriptor_id = :chargeId ");
		sb.append(" and mc.labor_supply_flag = :laborSupplyFlag ");
		Query qry = shortHSession.createSQLQuery(sb.toString());
		qry.setParameter("microContainerId", microContainerId);
		qry.setParameter("costModelId", costModelId);
		qry.setParameter("entityId", entityId);
		qry.setParameter("costComponentId", costComponentId);
		qry.setParameter("effectiveBeginDate", effectiveBeginDate);
		qry.setParameter("chargeId", chargeId);
		qry.setParameter("laborSupplyFlag", laborSupplyFlag);

		List<Object[]> results;
		try {
			results = qry.list();
		} finally {
			shortHSession.close();
		}
		//if result set not empty
		if(results != null && !results.isEmpty()) {
			//get the first object array in the list
			return results.get(0); 
		} //end if results not empty...
		
		//no results, so report a zero count and no total
		return new Object[]{BigDecimal.valueOf(0L), null};
	} //end method getRemainingDetailCount

	/**
	 * Retrieves the AssignedRVU if it exists, otherwise returns null
	 * 
	 * @param costModelId
	 * @param costComponentId
	 * @param effectiveBeginDate
	 * @param chargeId
	 * @param deptCode
	 * @param deptMaster
	 * @param deptHierId
	 * @param entityCode
	 * @param actdscrcode
	 * @param actdscrmastcode
	 * @param actdscrmdfcode
	 * @param actdscrtype
	 * @return the rvu, container id and object id of the assigned rvu, or null
	 */
	private Object[] isThereAnExistingAssignedRVU(
			Long costModelId, 
			Long costComponentId, 
			Date effectiveBeginDate, 
			Long chargeId,
			String deptCode,
			String deptMaster,
			Long deptHierId,
			String entityCode,
			String actdscrcode,
			String actdscrmastcode,
			String actdscrmdfcode,
			String actdscrtype) {
		
		if(costModelId == null || 
			costComponentId == null || 
			effectiveBeginDate == null || 
			chargeId == null || 
			deptCode == null ||
			deptMaster == null ||
			deptHierId == null ||
			entityCode == null) {
			throw new IllegalArgumentException("bad params passed in");
		} //end if bad parameters
		
		Session shortHSession = getNewSession();
		
		//get the rvucontainer and the assignedrvu objectids so that we can say it is ok to delete the rvucontainer if the only assignedrvu that has this containerId is the deleted one
		StringBuffer sb = new StringBuffer();
				sb.append(" select ar.rvu, ar.containerid, ar.objectid  from rvucontainer2 r, assignedrvu2 ar ");
				sb.append(" where ar.containerid = r.objectid ");
				sb.append(" and r.costcompid = :costComponentId ");
				sb.append(" and r.costmodelid = :costModelId ");
				sb.append(" and r.entitycode = :entityCode ");
				sb.append(" and r.effbegdate = :effectiveBeginDate ");
				sb.append(" and ar.actdscrcode = :actdscrcode ");
				sb.append(" and ar.actdscrmastcode = :actdscrmastcode ");
				sb.append(" and ar.actdscrmdfcode = :actdscrmdfcode ");
				sb.append(" and ar.actdscrtype = :actdscrtype ");
				// The department node must resolve to at most one row for the given code, master
				// code and hierarchy, or the scalar subquery fails.
				sb.append(" and r.deptnodeid = ( ");
				sb.append(" select dn.objectid from departmentnode2 dn ");
				sb.append(" where dn.deptcode = :deptCode ");
				sb.append(" and dn.deptmastcode = :deptMaster ");
				sb.append(" and dn.hierarchyid = :deptHierId) ");

		Query qry = shortHSession.createSQLQuery(sb.toString());
		qry.setParameter("costComponentId", costComponentId);
		qry.setParameter("costModelId", costModelId);
		qry.setParameter("entityCode", entityCode);
		qry.setParameter("effectiveBeginDate", effectiveBeginDate);
		qry.setParameter("actdscrcode", actdscrcode);
		qry.setParameter("actdscrmastcode", actdscrmastcode);
		qry.setParameter("actdscrmdfcode", actdscrmdfcode);
		qry.setParameter("actdscrtype", actdscrtype);
		qry.setParameter("deptCode",deptCode);
		qry.setParameter("deptMaster",deptMaster);
		qry.setParameter("deptHierId",deptHierId);
		
		List<Object[]> results;
		try {
			results = qry.list();
		} finally {
			shortHSession.close();
		}
		//if result set not empty
		if(results != null && !results.isEmpty()) {
			//get the first object array in the list
			return results.get(0); 
		} //end if results not empty...
		return null;
	} //end method isThereAnExistingAssignedRVU
	
	/**
	 * Deletes the existing assignedrvu
	 * 
	 * @param objectid
	 */
	private void deleteExistingAssignedRVU(Long objectid) {
		if(objectid == null) {
			throw new IllegalArgumentException("bad params passed in");
		} //end if bad parameters
		
		Session shortHSession = getNewSession();
		try {

		//this must be a separate transaction...
		Transaction tx = shortHSession.beginTransaction();

		//delete the assignedrvu by its objectid
		StringBuffer sb = new StringBuffer(); 
		sb.append(" delete from assignedrvu2 ar ");
		sb.append(" where ar.objectid = :objectid ");

		Query qry = shortHSession.createSQLQuery(sb.toString());
		qry.setParameter("objectid", objectid);
		qry.executeUpdate();
		tx.commit(); //commit it now...
		} finally {
			shortHSession.close();
		}
		
	} //end method deleteExistingAssignedRVU
	
	/**
	 * @param containerId
	 * @param actdscrcode
	 * @param actdscrmastcode
	 * @param actdscrmdfcode
	 * @param actdscrtype
	 * @param rvu
	 */
	private void updateAssignedRVUValue(
			Long containerId,
			String actdscrcode, 
			String actdscrmastcode,
			String actdscrmdfcode,
			String actdscrtype,
			double rvu) {
		
		if(containerId == null || 
			actdscrcode == null || 
			actdscrmastcode == null || 
			actdscrmdfcode == null || actdscrtype
			== null) {
			throw new IllegalArgumentException("bad params passed in to update the assigned rvu value");
		} //end if bad parameters

		Session shortHSession = getNewSession();
		try {
		Transaction tx = shortHSession.beginTransaction();

		//set the new rvu value on the matching assignedrvu
		StringBuffer sb = new StringBuffer();
		
		sb.append(" update assignedrvu2 ar ");
		sb.append(" set ar.rvu = :rvu ");
		sb.append(" where ar.containerid = :containerId ");
		sb.append(" and ar.actdscrcode = :actdscrcode ");
		sb.append(" and ar.actdscrmastcode = :actdscrmastcode ");
		sb.append(" and ar.actdscrmdfcode = :actdscrmdfcode ");
		sb.append(" and ar.actdscrtype = :actdscrtype ");
	
		Query qry = shortHSession.createSQLQuery(sb.toString());
		// Binding a primitive double means a null total cannot reach this method without a
		// NullPointerException at the call site.
		qry.setParameter("rvu", rvu);
		qry.setParameter("containerId", containerId);
		qry.setParameter("actdscrcode", actdscrcode);
		qry.setParameter("actdscrmastcode", actdscrmastcode);
		qry.setParameter("actdscrmdfcode", actdscrmdfcode);
		qry.setParameter("actdscrtype", actdscrtype);

		qry.executeUpdate();

		tx.commit(); //commit it now...
		} finally {
			shortHSession.close();
		}
		
	} //end method updateAssignedRVUValue

	/**
	 * @param containerId
	 * @return
	 */
	private boolean areThereOtherAssignedToThisRVUContainer(Long containerId) {
		if(containerId == null) {
			throw new IllegalArgumentException("bad params passed in");
		} //end if bad parameters

		Session shortHSession = getNewSession();

		//in English the following SQL means "are there AssignedRVU's still related to this RVUContainer?"
		//If there are things related to it, then we do not want to delete the RVUContainer because it is still being used by other objects
		StringBuffer sb = new StringBuffer();
		sb.append(" select count(*) from assignedrvu2 ar ");
		sb.append(" where ar.containerid = :containerId ");
		
		Query qry = shortHSession.createSQLQuery(sb.toString());
		qry.setParameter("containerId", containerId);

		//get a list of big decimals
		List<BigDecimal> otherChildren;
		try {
			otherChildren = qry.list();
		} finally {
			shortHSession.close();
		}
		//a non-zero count means the RVUContainer is still in use
		if(otherChildren != null && !otherChildren.isEmpty() && otherChildren.get(0).doubleValue() != 0) {
			return true;
		} //end if we have other children
		return false;
	} //end method areThereOtherAssignedToThisRVUContainer
	
	/**
	 * If there aren't any remaining assigned rvu's associated with a rvu container then we need to delete the RVUContainer
	 * @param containerId the id of the RVUContainer to delete
	 */
	private void deleteRVUContainer(Long containerId) {
		RVUContainerDAO rvuContainerDao = (RVUContainerDAO)SpringBeanLocator.getBean("rvuContainerDAO");
		RVUContainer rc = rvuContainerDao.loadRVUById(containerId);
		// End dates are adjusted before the delete so the container's own end date is still
		// readable when it is copied to the predecessor.
		adjustEndDatesDelete(rc);
		rvuContainerDao.delete(rc);
		
		//make the changes to the db right now...
		commitChanges(null);
		
	} //end method deleteRVUContainer
	
	private RVUContainer adjustEndDatesDelete(RVUContainer rc) {
		RVUContainerDAO rvuContainerDao = (RVUContainerDAO)SpringBeanLocator.getBean("rvuContainerDAO");
		List<RVUContainer> list = rvuContainerDao.findContainerExcludeBegDate(rc.getCostCompId(),
				rc.getCostModelId(),
				rc.getDeptNodeId(),
				rc.getEntityCode());
		RVUContainer rcPrev = null;
		for (RVUContainer rcLoop:list) {
			// Containers are walked in the order the finder returns them; each one with a
			// different begin date becomes the candidate predecessor, so the row just before the
			// deleted container inherits its end date and the timeline keeps no gap.
			if (!rcLoop.getEffBegDate().equals(rc.getEffBegDate())) {
				rcPrev = rcLoop;
			}
			else {
				// When the deleted container comes first there is no predecessor, nothing is
				// changed, and null is returned.
				if (rcPrev!=null) {
					rcPrev.setEffEndDate(rc.getEffEndDate());
				}
				break;
			}
		}
		return rcPrev;
	}
	
}
