/*
 * Resolves the source a forecast refers to, choosing the lookup by the domain type of srcDims:
 * general ledger, statistic, hours or FTE, and service encounters or reimbursement. Group
 * departments or group members are fetched as group data items through the group reference DAO
 * factory, and leaf members as lightweight references or read-only hours items. In every branch
 * except the statistic group path, an empty result is replaced by a ProxyDataItem built from the
 * same dimensions and a warning is logged. Any other type throws UnsupportedOperationException.
 */
package com.renmevel.budget.helper;

import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.ProxyDataItem;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.util.DimensionInterfaceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LightWeightReferenceFetcher extends ForecastHelperImpl{
	private static Logger log = Logger.getLogger(LightWeightReferenceFetcher.class.getName());

	/**
	 * Only some domain types are listed; the remaining ones reach the default branch and throw.
	 */
	@SuppressWarnings("incomplete-switch")
	@Override
	public DimensionMap lookupSource(DimensionMap srcDims,List<DimensionInterface> currentDims) {
		DimensionMap retVal = null;
		Map<DimensionsEnum, DimensionInterface> dimMap = srcDims.getMap();
		// Only the first financial set and first entity are used by every lookup below.
		List<FinancialSet> finSets = getDims(DimensionsEnum.FINANCIAL_SET, dimMap);
		List<Entity> entities = getDims(DimensionsEnum.ENTITY, dimMap);
		List<DimensionInterface> depts = getDims(DimensionsEnum.DEPARTMENT, dimMap);
		List<DimensionInterface> jobCodes = null;
		List<DimensionInterface> accounts = null;
		List<DimensionInterface> stats = null;
		List<DimensionInterface> refDims = null;
		// Starts true and is cleared only in the hours branch, never set back.
		boolean isGroup = true;
		switch(srcDims.getType()){
			case GENERAL_LEDGER:
				accounts = getDims(DimensionsEnum.ACCOUNT, dimMap);
				// Each lookup overwrites retVal, so the last one wins: for leaf department D1 with
				// accounts [A1 group, A2 leaf], the group item for A1 is replaced by the
				// lightweight reference for A2.
				for(DimensionInterface dept : depts){
					if(dept.isGroup()){
						retVal = getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.GENERAL_LEDGER).getGroupDataItem(finSets.get(0), entities.get(0), dept, accounts,currentDims);
					}else{
						for(DimensionInterface acc : accounts){
							if(acc.isGroup() ){
								refDims = new ArrayList<DimensionInterface>();
								refDims.add(acc);
								retVal = getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.GENERAL_LEDGER).getGroupDataItem(finSets.get(0), entities.get(0), dept, refDims,currentDims);
							}else{
								retVal = getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.GENERAL_LEDGER).getLightWeightRefernce(finSets.get(0), entities.get(0), dept, acc,currentDims);
							}
						}
					}
				}
				if(retVal == null){
					ProxyDataItem proxyDataItem =  new ProxyDataItem(DomainType.GENERAL_LEDGER, dimMap);
					log.warn("Missing Source Data for Another GL");
					return proxyDataItem;
				}
				break;
			case STATISTIC:
				stats = getDims(DimensionsEnum.STATISTIC, dimMap);
				// A single group department or group statistic sends the whole lookup down the
				// group path.
				boolean isGroupRef = false;
				for(DimensionInterface dept : depts){
					if(dept.isGroup()){
						isGroupRef = true;
						break;
					}else{
						for(DimensionInterface stat : stats){
							if(stat.isGroup()){
								isGroupRef = true;
								break;
							}
						}
					}
				}
				if(isGroupRef){
					// Uses the first department with the full statistic list, and a null result
					// here is returned as is, without a proxy.
					retVal = getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.STATISTIC).getGroupDataItem(finSets.get(0), entities.get(0), depts.get(0), stats, currentDims);
				}else{
					// The leaf path reads only the first department and first statistic.
					retVal = getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.STATISTIC).getLightWeightRefernce(finSets.get(0), entities.get(0), depts.get(0), stats.get(0), currentDims);
					if(retVal == null){
						ProxyDataItem proxyDataItem =  new ProxyDataItem(DomainType.STATISTIC, dimMap);
						log.warn("Missing Source Data for Another Statistic");
						return proxyDataItem;
					}
				}
				break;
			case HOURS:
			case FTE:
				List<AbstractStaffingHoursDataItem> hourVals = null;
				// The caller's currentDims list is changed in place, gaining each department once.
				for(DimensionInterface dept : depts){
					if(currentDims != null && !currentDims.contains(dept)){
						currentDims.add(dept);
					}
				}
				jobCodes = getDims(DimensionsEnum.JOB_CODE, dimMap);
				List<DimensionInterface> payTypes = getDims(DimensionsEnum.PAY_TYPE, dimMap);
				// Leaf job code with leaf pay type gives a read-only hours item and clears
				// isGroup; since it is never reset, later job codes skip the group lookup. With
				// job codes [J1 leaf] and pay types [P1 group], isGroup stays true and the group
				// lookup runs with J1 and P1.
				for(DimensionInterface jc : jobCodes){
					if(!jc.isGroup()){
						for(DimensionInterface pt : payTypes){
							if(!pt.isGroup()){
								// Each non-group pay type is looked up with the current job code.
								retVal = getHoursDAO().getReferenceReadOnlyDataItem(finSets.get(0), entities.get(0), depts.get(0), jc, pt, MeasureUnit.MONTH, DimensionInterfaceUtil.getCurrentBudgetProcess());
								isGroup = false;
							}
						}
					}
					if(isGroup){
						refDims = new ArrayList<DimensionInterface>();
						refDims.add(jc);
						refDims.add(payTypes.get(0));
						retVal = getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.HOURS).getGroupDataItem(finSets.get(0), entities.get(0), depts.get(0), refDims,currentDims);
					}
				}
				if(hourVals!=null && hourVals.size()==1){
					retVal = getGroupReferenceDAOFactory().getGroupReferenceDAO(DomainType.HOURS).getLightWeightRefernce(finSets.get(0), entities.get(0), depts.get(0), jobCodes.get(0),currentDims);
				}
				if(retVal == null){
					ProxyDataItem proxyDataItem =  new ProxyDataItem(DomainType.HOURS, dimMap);
					log.warn("Missing Source Data for percent hours");
					return proxyDataItem;
				}
				break;
				case SERVICE_ENCOUNTERS:
				case SERVICE_REIMBURSE:
					// Reference dimensions are the insurance plans followed by the practitioners,
					// looked up under the first service line with the DAO for the source's own
					// type.
					List<DimensionInterface> serviceLine = getDims(DimensionsEnum.SERVICE_LINE, dimMap);
					List<DimensionInterface> insurancePlan = getDims(DimensionsEnum.INSURANCE_PLAN_V4, dimMap);
					List<DimensionInterface> practitioner = getDims(DimensionsEnum.PRACTITIONER_V4, dimMap);
					List<DimensionInterface> referenceMainDim = new ArrayList<DimensionInterface>();
					if(insurancePlan!=null && !insurancePlan.isEmpty()){
						referenceMainDim.addAll(insurancePlan);
					}
					if(practitioner!=null && !practitioner .isEmpty()){
						referenceMainDim.addAll(practitioner);
					}
					GroupDataItem grpItem = getGroupReferenceDAOFactory().getGroupReferenceDAO(srcDims.getType()).getGroupDataItem(finSets
							.get(0), entities.get(0), serviceLine.get(0), referenceMainDim , currentDims);
					if(grpItem!=null){
						retVal = grpItem;
					}
					if(retVal == null){
						ProxyDataItem proxyDataItem =  new ProxyDataItem(srcDims.getType(), dimMap);
						log.warn("Missing Source Data for Service Line Encounters/Reimbursement. Creating Proxy Object...");
						return proxyDataItem;
					}
					break;
				
			default:
				throw new UnsupportedOperationException();
		}
		// Holds whichever lookup ran last in the chosen branch.
		return retVal;
	}

}
