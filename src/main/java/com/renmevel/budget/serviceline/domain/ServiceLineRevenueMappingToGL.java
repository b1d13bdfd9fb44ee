/*
 * Holds one revenue-to-GL mapping: a budget, entity, department, GL account and optional
 * chargeable activity, plus a service line (single or group), a practitioner group, an insurance
 * plan group and an optional override entity. Callers build it through the create factories. They
 * read it back as a dimension map, two coordinate arrays, a colon-joined string key and a tracking
 * cache key. Two values use sentinels that are stored as null: the for-all chargeable activity and
 * the none entity. Their public getters turn null back into the sentinel.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.TrackingItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceLineRevenueMappingToGL extends BaseObject implements FactItem, TrackingItem{
	/**
	 * Separator between the five parts of getKey, giving keys shaped like "b:e:d:a:c".
	 */
	public static final String KEY_LINK = ":";
	
	/**
	 * Declared as FinancialSet, but getKey casts it to PersistentBudget, so a non-null budget of
	 * another FinancialSet type makes getKey throw ClassCastException.
	 */
	private FinancialSet budget;
	private Entity entity;
	private DepartmentCode department; //dept dim value
	private AccountCode glAccount; //glAccount dim value
	private ServiceLine serviceLine; //serviceline dim value
	/**
	 * setServiceLineDim keeps at most one of this field and serviceLine non-null.
	 */
	private ServiceLineCodeGroup serviceLineCodeGroup; // serviceline group dim value
	/**
	 * Practitioner and insurance groups are not in getMap, getKey or the tracking key. Neither is
	 * the service line, so mappings that differ only in these share the same key.
	 */
	private PractitionerCodeGroup practitionerCodeGroup; // practitioner group dim value
	private InsurancePlanCodeGroup insurancePlanCodeGroup; //insurance group dim value
	/**
	 * Null means no override; getOverrideEntity reports null as the none entity.
	 */
	private Entity overrideEnt;
	/**
	 * Null stands for all chargeable activities. setChargeableActivity stores the for-all sentinel
	 * as null, and getChargeableActivity returns the sentinel for null.
	 */
	private ChargeableActivity chargeAct;
	
	

	public DepartmentCode getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentCode department) {
		this.department = department;
	}

	@Override
	public Entity getEntity() {
		return entity;
	}

	@Override
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public FinancialSet getBudget() {
		return budget;
	}

	public void setBudget(FinancialSet budget2) {
		this.budget = budget2;
	}

	public AccountCode getGlAccount() {
		return glAccount;
	}

	public void setGlAccount(AccountCode glAccount) {
		this.glAccount = glAccount;
	}

	public InsurancePlanCodeGroup getInsurancePlanCodeGroup() {
		return insurancePlanCodeGroup;
	}

	public void setInsurancePlanCodeGroup(
			InsurancePlanCodeGroup insurancePlanCodeGroup) {
		this.insurancePlanCodeGroup = insurancePlanCodeGroup;
	}

	public PractitionerCodeGroup getPractitionerCodeGroup() {
		return practitionerCodeGroup;
	}

	public void setPractitionerCodeGroup(
			PractitionerCodeGroup practitionerCodeGroup) {
		this.practitionerCodeGroup = practitionerCodeGroup;
	}

	private ServiceLine getServiceLine() {
		return serviceLine;
	}

	private void setServiceLine(ServiceLine serviceLine) {
		this.serviceLine = serviceLine;
	}

	private ServiceLineCodeGroup getServiceLineCodeGroup() {
		return serviceLineCodeGroup;
	}

	private void setServiceLineCodeGroup(ServiceLineCodeGroup serviceLineCodeGroup) {
		this.serviceLineCodeGroup = serviceLineCodeGroup;
	}
	
	/**
	 * Prefers the single service line; when none is set it returns the group, which may also be
	 * null.
	 */
	public DimensionInterface getServiceLineDim(){
		if(getServiceLine() !=null){
			return getServiceLine();
		}
		else{
			return getServiceLineCodeGroup();
		}
	}
	
	/**
	 * isGroup decides which field is filled. A null argument takes the else branch and clears both
	 * fields. A non-group value must be a ServiceLine, or the cast throws ClassCastException.
	 */
	public void setServiceLineDim(DimensionInterface serviceLineDim){
		if(serviceLineDim!=null && serviceLineDim.isGroup() ){
			setServiceLineCodeGroup((ServiceLineCodeGroup)serviceLineDim);
			setServiceLine(null);
		}
		else{
			setServiceLine((ServiceLine)serviceLineDim);
			setServiceLineCodeGroup(null);
		}
	}

	@Override
	public DomainType getType() {
		return DomainType.MAP_REV_TO_GL;
	}
	
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// Holds five entries keyed by dimension. Budget, entity, department or account may be
		// null, since HashMap accepts null values.
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
		retMap.put(DimensionsEnum.ACCOUNT, getGlAccount());
		if(getChargeableActivity()==null){
			retMap.put(DimensionsEnum.CHARGE_CODE, ChargeableActivity.getChargeableActivityForAll());
		}else{
			retMap.put(DimensionsEnum.CHARGE_CODE, getChargeableActivity());
		}
		return retMap;
	}
	
	/**
	 * Should always be the coordinate:   Entity to Department to Account to Chargeable Activity dims
	 */
	@Override
	public DimensionInterface[] getDimensionCoordinate(){
		// Order is fixed as entity, department, account, activity. The last slot goes through
		// getChargeableActivity, so it holds the for-all sentinel instead of null.
		DimensionInterface[] coordinate = new DimensionInterface[4];
		coordinate[0] = getEntity();
		coordinate[1] = getDepartment();
		coordinate[2] = getGlAccount();
		coordinate[3] = getChargeableActivity();
		return coordinate;
	}

	@Override
	public String getShortLabel() {
		// Both labels are the same string as getKey.
		return getKey();
	}

	@Override
	public String getLabel() {
		return getKey();
	}
	
	@Override
	public String getKey(){
		// With budget key B, entity E, department D, account A and no specific activity, the
		// result is "B:E:D:A:" followed by the for-all activity key. A stored sentinel and an
		// unset activity give identical keys because both are null in the field.
		StringBuffer sb = new StringBuffer();
		sb.append(getKeyFromBaseObject((PersistentBudget) getBudget()));
		sb.append(KEY_LINK);
		sb.append(getKeyFromBaseObject(getEntity()));
		sb.append(KEY_LINK);
		sb.append(getKeyFromBaseObject(getDepartment()));
		sb.append(KEY_LINK);
		sb.append(getKeyFromBaseObject(getGlAccount()));
		sb.append(KEY_LINK);
		if(getChargeAct()==null){
			sb.append(ChargeableActivity.getChargeableActivityForAll().getKey());
		}else{
			sb.append(getKeyFromBaseObject(getChargeAct()));
		}
		return sb.toString();
	}
	
	@Override
	public List<DimensionInterface> getTrackingCacheKey(){
		// Entries follow the order of DIM_ENUM_SEQ_ARRAY, which getTrackingCacheKeySequence
		// returns. Reordering one without the other pairs entries with the wrong dimensions.
		List<DimensionInterface> key = new ArrayList<DimensionInterface>();
		key.add(getBudget());
		key.add(getEntity());
		key.add(getDepartment());
		key.add(getGlAccount());
		key.add(getChargeableActivity());
		return key;
	}
	
	/**
	 * always returns:  
	 * <p>coordinate[0] = getEntity();
	 * <p>coordinate[1] = getDepartment();
	 * <p>coordinate[2] = getGlAccount();
	 * <p>coordinate[3] = getChargeAct();
	 * 
	 * return DimensionInterface[]
	 */
	public DimensionInterface[] getCoordinateKey(){
		// Unlike getDimensionCoordinate, the fourth entry is the raw field, so it is null when no
		// specific activity is set.
		List<DimensionInterface> key = new ArrayList<DimensionInterface>(); 
		key.add(getEntity());
		key.add(getDepartment());
		key.add(getGlAccount());
		key.add(getChargeAct());
		return key.toArray(new DimensionInterface[0]);
	}
	
	
	/**
	 * Must stay aligned entry by entry with getTrackingCacheKey.
	 */
	public static final DimensionsEnum[] DIM_ENUM_SEQ_ARRAY = new DimensionsEnum[]{DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.ACCOUNT,DimensionsEnum.CHARGE_CODE};
	
	@Override
	public DimensionsEnum[] getTrackingCacheKeySequence(){
		return DIM_ENUM_SEQ_ARRAY;
	}
	
	
	/**
	 * Charge activity and override entity stay unset, so they read back as the for-all activity
	 * and the none entity.
	 */
	public static ServiceLineRevenueMappingToGL create(FinancialSet bud, Entity entity, DepartmentCode dept, 
			AccountCode acct, DimensionInterface serviceDim, InsurancePlanCodeGroup insurancePlan, PractitionerCodeGroup practitioner){
		ServiceLineRevenueMappingToGL retItem = new ServiceLineRevenueMappingToGL();
		retItem.setBudget(bud);
		retItem.setEntity(entity);
		retItem.setDepartment(dept);
		retItem.setGlAccount(acct);
		retItem.setServiceLineDim(serviceDim);
		retItem.setInsurancePlanCodeGroup(insurancePlan);
		retItem.setPractitionerCodeGroup(practitioner);
		return retItem;
	}
	
	public static ServiceLineRevenueMappingToGL create(FinancialSet bud, Entity entity, DepartmentCode dept, 
			AccountCode acct, DimensionInterface serviceDim, InsurancePlanCodeGroup insurancePlan, PractitionerCodeGroup practitioner,
			ChargeableActivity chg,Entity overrideEnt){
		ServiceLineRevenueMappingToGL retItem = new ServiceLineRevenueMappingToGL();
		retItem.setBudget(bud);
		retItem.setEntity(entity);
		retItem.setDepartment(dept);
		retItem.setGlAccount(acct);
		retItem.setServiceLineDim(serviceDim);
		retItem.setInsurancePlanCodeGroup(insurancePlan);
		retItem.setPractitionerCodeGroup(practitioner);
		retItem.setChargeableActivity(chg);
		// entity must be non-null or this throws NullPointerException. An override equal to the
		// entity is not stored, so getOverrideEntity then reports the none entity.
		if(!entity.equals(overrideEnt)){
			retItem.setOverrideEntity(overrideEnt);
		}
		return retItem;
	}
	
	/**
	 * Raw accessor: returns null where getOverrideEntity would return the none entity.
	 */
	private Entity getOverrideEnt() {
		return overrideEnt;
	}


	private void setOverrideEnt(Entity overrideEnt) {
		this.overrideEnt = overrideEnt;
	}


	public Entity getOverrideEntity() {
		if(overrideEnt==null){
			return Entity.getNoneEntity();
		}
		return overrideEnt;
	}


	public void setOverrideEntity(Entity overrideEnt) {
		// Normalizes the none-entity sentinel to null, so the field never holds the sentinel
		// itself.
		if(overrideEnt!=null && overrideEnt instanceof Entity.NoneEntity){
			this.overrideEnt = null;
		}else{
			this.overrideEnt = overrideEnt;
		}
	}


	/**
	 * Raw accessor used by getKey and getCoordinateKey; null means the for-all activity.
	 */
	private ChargeableActivity getChargeAct() {
		return chargeAct;
	}


	private void setChargeAct(ChargeableActivity chargeAct) {
		this.chargeAct = chargeAct;
	}


	public ChargeableActivity getChargeableActivity() {
		if(chargeAct==null){
			return ChargeableActivity.getChargeableActivityForAll();
		}
		return chargeAct;
	}


	public void setChargeableActivity(ChargeableActivity chargeableActivity) {
		// A ChargeableActivityForAll instance is stored as null. Any other value, including null,
		// is stored as given.
		if(chargeableActivity!=null && chargeableActivity instanceof ChargeableActivity.ChargeableActivityForAll){
			this.chargeAct = null;	
		}else{
			this.chargeAct = chargeableActivity;
		}
	}

}
