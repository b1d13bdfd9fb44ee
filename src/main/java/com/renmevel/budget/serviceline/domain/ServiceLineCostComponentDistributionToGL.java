/*
 * Describes how one cost component, or one cost component group, is split across general-ledger
 * accounts for a given budget, entity and department. The split lives in a list of detail rows,
 * one per account, each holding a percent of the total and a link back to this object. create
 * fills the dimensions but no rows; rows come from one of the createItemValues methods, after
 * which their percents can be cleared or defaulted. merge copies percents in from a detached copy,
 * and clone deep-copies the rows and relinks them to the clone.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.serviceline.dao.ServiceLineCostComponentDistributionToGLDAO;
import com.renmevel.common.domain.CostComponentV4;
import com.renmevel.common.domain.CostComponentV4Group;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.EnumDisplayable;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.TrackingItem;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;
import com.renmevel.util.SpringBeanLocator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ServiceLineCostComponentDistributionToGL extends BaseObject implements FactItem, TrackingItem, Detachable, EnumDisplayable {
	
	private FinancialSet budget;
	private Entity entity;
	private DepartmentCode department;
	
	// only one of these would be non-null, the other null
	private CostComponentV4 costComponent;
	private CostComponentV4Group costComponentGroup;
	
	/**
	 * Null until setGlDetails is called; merge and both percent-reset methods iterate it without a
	 * null check, so they throw NullPointerException before it is set.
	 */
	private List<ServiceLineCostComponentDistributionToGLDetail> glDetails;
	public final static String KEY_LINK = ":";
	
	public FinancialSet getBudget()
	{
		return budget;
	}
	
	public void setBudget(FinancialSet budget)
	{
		this.budget = budget;
	}
	
	private CostComponentV4 getCostComponent() {
		return costComponent;
	}

	private void setCostComponent(CostComponentV4 costComponent) {
		this.costComponent = costComponent;
	}

	private CostComponentV4Group getCostComponentGroup() {
		return costComponentGroup;
	}

	private void setCostComponentGroup(CostComponentV4Group costComponentGroup) {
		this.costComponentGroup = costComponentGroup;
	}

	public DimensionInterface getCostComponentDim() {
		// Returns whichever field is set, the group only when no single component is set, and null
		// when neither is.
		return (getCostComponent() != null) ? getCostComponent() : getCostComponentGroup();
	}
	
	public Long getCostComponentDimId() {
		// Throws NullPointerException when neither the component nor the group is set.
		return (getCostComponent() != null) ? getCostComponent().getObjectId() : getCostComponentGroup().getObjectId();
	}

	public void setCostComponentDim( DimensionInterface costComponentDim) {
		// Routing by isGroup keeps the only-one rule: a group goes into the group field and clears
		// the component, anything else, including null, goes into the component field and clears
		// the group. A null argument therefore leaves both empty, and a non-group that is not a
		// CostComponentV4 throws ClassCastException.
		if( (costComponentDim != null) && costComponentDim.isGroup()) {
			setCostComponentGroup( (CostComponentV4Group) costComponentDim);
			setCostComponent(null);
		} else {
			setCostComponent( (CostComponentV4) costComponentDim);
			setCostComponentGroup(null);
		}
	}

	public DepartmentCode getDepartment()
	{
		return department;
	}
	
	public void setDepartment(DepartmentCode department)
	{
		this.department = department;	
	}
	
	public Entity getEntity()
	{
		return this.entity;
	}
	
	public void setEntity(Entity entity)
	{
		this.entity = entity;
	}
	
	public List<ServiceLineCostComponentDistributionToGLDetail> getGlDetails()
	{
		return glDetails;
	}
	
	public void setGlDetails(
			List<ServiceLineCostComponentDistributionToGLDetail> glDetails)
	{
		this.glDetails = glDetails;
	}
	
	
	public ServiceLineCostComponentDistributionToGL(){}
	
	public static ServiceLineCostComponentDistributionToGL create( FinancialSet bud,
																 Entity entity,
																 DepartmentCode dept,
																 DimensionInterface costComponentDim) {
		// Fills only the four dimensions; glDetails stays null until rows are attached with
		// setGlDetails.
		ServiceLineCostComponentDistributionToGL costCompDistro = new ServiceLineCostComponentDistributionToGL();
		
		costCompDistro.setBudget(bud);
		costCompDistro.setEntity(entity);
		costCompDistro.setDepartment(dept);
		costCompDistro.setCostComponentDim(costComponentDim);
		
		return costCompDistro;
	}
	
	
	/**
	 * populates a list of ServiceLineCostComponentDistributionToGLDetail 'rows'
	 * note, percent values are set to NULL
	 * @deprecated use static createItemValues method with list of GL accounts instead
	 */
	@Deprecated
	public List<ServiceLineCostComponentDistributionToGLDetail> createItemValues( ServiceLineCostComponentDistributionToGL costCompDistro)
		
		{
		// 1) get the list of GL accounts
		ServiceLineCostComponentDistributionToGLDAO costDistroDAO = (ServiceLineCostComponentDistributionToGLDAO) SpringBeanLocator.getBean("serviceLineCostComponentDistributionToGLDAO");
		// Builds the lookup key from entity, department and component ids joined by dashes, e.g.
		// ids 5, 12 and 40 give "5-12-40"; the budget takes no part.
		String key = costCompDistro.getEntity().getObjectId() + "-" + costCompDistro.getDepartment().getObjectId() +  "-" + costCompDistro.getCostComponentDimId();
		
		// The dimension is cast to CostComponentV4, so a distribution holding a group throws
		// ClassCastException here.
		Map<String,List<AccountCode>> glMap = costDistroDAO.mapGLAccountsFromCosting( costCompDistro.getEntity(),
				Collections.singletonList(costCompDistro.getDepartment()),
				Collections.singletonList( (CostComponentV4) costCompDistro.getCostComponentDim()) );
		
		
		List<ServiceLineCostComponentDistributionToGLDetail> retList = new LinkedList<ServiceLineCostComponentDistributionToGLDetail>();
		List<AccountCode> accounts = glMap.get(key);
		
		// If the map has no entry for the key, accounts is null and this loop throws
		// NullPointerException.
		for(AccountCode acct : accounts)
		{
			// The row takes this instance's object id through createNewDataItemValue, while the
			// next line points its parent reference at the argument.
			ServiceLineCostComponentDistributionToGLDetail value = costCompDistro.createNewDataItemValue(costCompDistro, acct);	
			value.setCostComponentDistributionToGL(costCompDistro);
			retList.add(value);
		}
		
		return retList;
	}

	/**
	 * Rows built here carry only an account, with no parent reference or parent id, so the caller
	 * must link them before getKey or getDimensionCoordinate is called on them. Order follows the
	 * account list, and an empty list gives an empty result.
	 */
	public static List<ServiceLineCostComponentDistributionToGLDetail> createItemValues(final List<AccountCode> accounts) {
		
		List<ServiceLineCostComponentDistributionToGLDetail> retList = new LinkedList<ServiceLineCostComponentDistributionToGLDetail>();
		
		for( AccountCode acct : accounts)
		{
			ServiceLineCostComponentDistributionToGLDetail value = new ServiceLineCostComponentDistributionToGLDetail( acct);	
			retList.add(value);
		}
		
		return retList;
	}

	/**
	 * Each row gets the parent reference and a copy of the parent's object id as it stands at the
	 * time of this call.
	 */
	public static List<ServiceLineCostComponentDistributionToGLDetail> createItemValues(final List<AccountCode> accounts,
						final ServiceLineCostComponentDistributionToGL parent) {
		
		List<ServiceLineCostComponentDistributionToGLDetail> retList = new LinkedList<ServiceLineCostComponentDistributionToGLDetail>();
		
		for( AccountCode acct : accounts)
		{
			ServiceLineCostComponentDistributionToGLDetail value = new ServiceLineCostComponentDistributionToGLDetail( parent, acct);	
			retList.add(value);
		}
		
		return retList;
	}

	
	/**
	 * The item argument is not read: the new row is always linked to this instance.
	 */
	public ServiceLineCostComponentDistributionToGLDetail createNewDataItemValue(ServiceLineCostComponentDistributionToGL item, AccountCode acct)
	{

		return new ServiceLineCostComponentDistributionToGLDetail( this, acct);
	}
	
	/**
	 * resets valued percents to zero.
	 * WARNING. !IF THE CURRENT INSTANCE IS ATTACHED, THESE PERCENTS WILL BE LOST WITHOUT ANY PERSISTENCE OPERATION!!!!!
	 */
	public void clearGLDetailPercents() {

		List<ServiceLineCostComponentDistributionToGLDetail> glDetails = getGlDetails();
		
		// One zero value serves every row, which is harmless because setTotal stores a new Double
		// per row instead of the shared object.
		AbstractPercentage zeroPercent = Percentage.create( new BigDecimal(0));
		
		for(ServiceLineCostComponentDistributionToGLDetail  glDetail : glDetails) {
			glDetail.setTotal( zeroPercent);
		}
	}

	/**
	 * sets initial percents to 100 in first 0 in the rest
	 * WARNING. !IF THE CURRENT INSTANCE IS ATTACHED, THESE PERCENTS WILL BE LOST WITHOUT ANY PERSISTENCE OPERATION!!!!!
	 */
	public void setDefaultGLDetailPercents() {

		List<ServiceLineCostComponentDistributionToGLDetail> glDetails = getGlDetails();
		
		AbstractPercentage zeroPercent = Percentage.create( new BigDecimal(0));
		AbstractPercentage hundredPercent = Percentage.create( new BigDecimal(100));
		
		// The first row gets 100 and all later rows 0, e.g. three rows become 100, 0, 0; an empty
		// list is left untouched.
		for( int idx=0; idx < glDetails.size(); idx++) {
			
			if( idx == 0) {
				glDetails.get(idx).setTotal( hundredPercent);
			} else {
				glDetails.get(idx).setTotal( zeroPercent);
			}
		}
	}
	
	
	public String getKey()
	{
		// Joins the keys of entity, budget, department and cost component with colons, e.g.
		// "E1:B2:D3:C4"; the budget is cast to PersistentBudget, so any other FinancialSet throws
		// ClassCastException.
		StringBuffer sb = new StringBuffer();
		
		sb.append(getKeyFromBaseObject(getEntity()));
		sb.append(KEY_LINK);
		sb.append(getKeyFromBaseObject((PersistentBudget) this.getBudget()));	
		sb.append(KEY_LINK);
		sb.append(getKeyFromBaseObject(getDepartment()));
		sb.append(KEY_LINK);
		
		// one or the other
		if( getCostComponent() != null) {
			sb.append(getKeyFromBaseObject( getCostComponent()));
		} else {
			sb.append(getKeyFromBaseObject( getCostComponentGroup()));
		}
		return sb.toString();
	}
	
	public String getLabel()
	{
		return getKey();
	}

	public String getShortLabel()
	{
		return getKey();
	}
	
	
	// arrays
	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		
		// The coordinate has three parts, entity, department and cost component, with the budget
		// left out, unlike getMap and the tracking key.
		return new DimensionInterface[] {getEntity(), getDepartment(), getCostComponentDim()};
	}
	
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// A fresh map replaces the field on each call, so a map returned earlier is not altered by
		// later calls.
		retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
		retMap.put(DimensionsEnum.COST_COMPONENT_V4, getCostComponentDim());
		
		return retMap;
	}

	@Override
	public DomainType getType() {
		return DomainType.SERVICE_COST_DISTRO_TO_GL;
	}
	
	@Override
	public List<DimensionInterface> getTrackingCacheKey() {
		List<DimensionInterface> key = new ArrayList<DimensionInterface>();
		
		// The budget comes first here, ahead of the three dimensions in coordinate order.
		key.add(getBudget());
		
		key.add(getEntity());
		key.add(getDepartment());
		key.add(getCostComponentDim());
		
		return key;
	}    
	
	
	@Override
	public DimensionsEnum[] getTrackingCacheKeySequence() {
		// Where does this go?
		return new DimensionsEnum[] {};
	}
	
	private Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();

	@Override
	public void merge(Detachable copy) {
		
		ServiceLineCostComponentDistributionToGL other = (ServiceLineCostComponentDistributionToGL) copy;
		// Only the detail rows are merged, by passing both lists' iterators to the helper; the
		// dimensions of this object and of the copy are not compared. A copy of another class
		// throws ClassCastException.
		Detachable.Helper.mergeDetachable( getGlDetails().iterator(), other.getGlDetails().iterator());
	}
	
	// deep ;)
	@Override
	public Object clone() {
		
		// super.clone gives a shallow copy whose row list is then replaced with cloned rows.
		ServiceLineCostComponentDistributionToGL retObj = (ServiceLineCostComponentDistributionToGL) super.clone();
		retObj.setGlDetails(Detachable.Helper.cloneDetachable(getGlDetails()));
		
		// and fix parent reference in the detail items
		for( ServiceLineCostComponentDistributionToGLDetail val : retObj.getGlDetails()) {
			
			// Without this step the cloned rows would still point at the original object, and
			// their keys and coordinates would be read from it.
			val.setCostComponentDistributionToGL( retObj);
		}
		return retObj;
	}
	
	@Override
	public String getSDLKey() {
		// Fixed display key for EnumDisplayable, the same for every instance.
		return "enum.forecast.gl.distribution";
	}
	
}
