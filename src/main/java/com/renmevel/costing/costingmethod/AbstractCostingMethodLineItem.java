/*
 * Abstract costing line item keyed by cost component, cost scenario, department code and entity.
 * It carries four optional costing methods (studied or non-studied, direct or indirect) and
 * studied and indirect percent allocations. Subclasses supply the key and the studied and
 * non-studied cost-component adapters, and the labels reuse that key. merge compares an incoming
 * copy's allocations and takes them over only when they differ. itsAWrap turns raw cell values
 * into EntryWrapper objects, and getDimension and getMap expose the key dimensions.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.LineItem;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostComponentType;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.EntryType;
import com.renmevel.domain.EntryWrapper;
import com.renmevel.domain.EntryWrapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * IMPORTANT NOTE: Keep in mind that these line items are still issued against direct entry, i.e. you can think of these
 * line items as non-rollup line items. So for example: Work order line items are still children of these line items via the
 * Study job codes that the user chooses. In the case of costing method line items, work order line items roll
 * up to cost component on the direct grid, but NOT rolling up works orders on the indirect grid.
 */
abstract public class AbstractCostingMethodLineItem extends BaseObject implements LineItem, Cloneable, Detachable,
        DimensionMap {

    /**
     * Java serialization compares this value to decide whether a stored form is compatible with
     * this class.
     */
    protected static final long serialVersionUID = 912453268760843288L;

    /** Note: part of the PK... **/
    protected CostComponent costComponent;
    
    /**
     * Any of the four may be null; getCostingMethods skips the null ones.
     */
    protected CostingMethod studiedDirectCostingMethod;
    protected CostingMethod studiedInDirectCostingMethod;
    protected CostingMethod nonStudiedDirectCostingMethod;
    protected CostingMethod nonStudiedInDirectCostingMethod;

    protected StudiedPercentAllocation directEntryByCostComponentStudiedPercent;    
    
    /** could be null **/
    protected StudiedPercentAllocation defaultStudiedPercentAllocation;
    
    protected StudiedPercentAllocation directEntryByJobCodeStudiedPercent;    
    
    /** Note: part of the PK... **/
    protected CostScenario costScenario;
    
    /** Note: part of the PK... **/
    protected DepartmentCode departmentCode;
    
    /** Note: part of the PK... **/
    protected Entity entity;
    
    /**
     * clone and checkForEquivalence call methods on both allocations without null checks, so they
     * need both of them set.
     */
    protected IndirectPercentAllocation indirectPercentAllocation;
    protected StudiedPercentAllocation studiedPercentAllocation;

    /**
     * Starts empty; setCostingMethodLineItems stores the caller's list itself, and later adds go
     * into that list.
     */
    protected List<AbstractCostingMethodLineItem> costingMethodLineItems = new LinkedList<AbstractCostingMethodLineItem>();
    
    /**
     * Starts empty, and the getter returns this same map, so callers change it in place.
     */
    protected Map<JobCode, CostingMethodLineItemDirectEntryByJobCodeFields> directEntryByJobCodeMap = new HashMap<JobCode, CostingMethodLineItemDirectEntryByJobCodeFields>();
    
    /**
     * Implementations may build a new adapter on each call; CostingMethodLineItem wraps itself in
     * a fresh adapter every time.
     */
    abstract public CostComponentsForDirectCostSumAdapter getStudiedCostComponentsDetail(); 
    abstract public CostComponentsForDirectCostSumAdapter getNonStudiedCostComponentsDetail(); 
    
    private void adjustCostingMethods()
	{
	}

	public CostScenario getCostScenario() {
        return this.costScenario;
    }
	
    /**
     * Used as both label and short label; CostingMethodLineItem joins the entity, department, cost
     * component and scenario keys with colons, for example E1:D2:C3:S4.
     */
    abstract public String getKey();
    
    public void updateDirectEntryByJobCodeMap()	{
    	if(this.costComponent.getCostComponentType() == CostComponentType.LABOR) {
    	}
    }

	public StudiedPercentAllocation getDefaultStudiedPercentAllocation()
	{
		return defaultStudiedPercentAllocation;
	}

	public void setDefaultStudiedPercentAllocation(
			StudiedPercentAllocation defaultStudiedPercentAllocation)
	{
		this.defaultStudiedPercentAllocation = defaultStudiedPercentAllocation;
	}

	public StudiedPercentAllocation getDirectEntryByCostComponentStudiedPercent()
	{
		return directEntryByCostComponentStudiedPercent;
	}

	public void setDirectEntryByCostComponentStudiedPercent(
			StudiedPercentAllocation directEntryByCostComponentStudiedPercent)
	{
		this.directEntryByCostComponentStudiedPercent = directEntryByCostComponentStudiedPercent;
	}

	public StudiedPercentAllocation getDirectEntryByJobCodeStudiedPercent()
	{
		return directEntryByJobCodeStudiedPercent;
	}
	
	public void setDirectEntryByJobCodeStudiedPercent(
			StudiedPercentAllocation directEntryByJobCodeStudiedPercent)
	{
		this.directEntryByJobCodeStudiedPercent = directEntryByJobCodeStudiedPercent;
	}

    public DepartmentCode getDepartmentCode() {
        return this.departmentCode;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public IndirectPercentAllocation getIndirectPercentAllocation() {
        return this.indirectPercentAllocation;
    }

    public CostingMethod getNonStudiedDirectCostingMethod() {
        return this.nonStudiedDirectCostingMethod;
    }

    public CostingMethod getNonStudiedInDirectCostingMethod() {
        return this.nonStudiedInDirectCostingMethod;
    }

    public CostingMethod getStudiedDirectCostingMethod() {
        return this.studiedDirectCostingMethod;
    }

    public CostingMethod getStudiedInDirectCostingMethod() {
        return this.studiedInDirectCostingMethod;
    }

    public StudiedPercentAllocation getStudiedPercentAllocation() {
        return this.studiedPercentAllocation;
    }
    public CostComponent getCostComponent() {
        return this.costComponent;
    }

    public String getLabel() {
        return this.getKey();
    }

    public String getShortLabel() {
        return this.getKey();
    }

    /**
     * The two allocations are replaced with clones, so edits to the copy's allocations do not
     * reach this item; no other field is re-cloned here. A null allocation throws
     * NullPointerException.
     */
    public Object clone() {
        AbstractCostingMethodLineItem clonedItem = null;
        clonedItem = (AbstractCostingMethodLineItem) super.clone();
        clonedItem.setStudiedPercentAllocation((StudiedPercentAllocation) this.getStudiedPercentAllocation().clone());
        clonedItem.setIndirectPercentAllocation((IndirectPercentAllocation) this.getIndirectPercentAllocation().clone());
        return clonedItem;
    }

    public void setCostScenario(CostScenario costScenario) {
        this.costScenario = costScenario;
    }

    public void setDepartmentCode(DepartmentCode departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void setIndirectPercentAllocation(IndirectPercentAllocation indirectPercentAllocation) {
        this.indirectPercentAllocation = indirectPercentAllocation;
    }

    public void setNonStudiedDirectCostingMethod(CostingMethod nonStudiedDirectCostingMethod) {
        this.nonStudiedDirectCostingMethod = nonStudiedDirectCostingMethod;
    }

    public void setNonStudiedInDirectCostingMethod(CostingMethod nonStudiedInDirectCostingMethod) {
        this.nonStudiedInDirectCostingMethod = nonStudiedInDirectCostingMethod;
    }

    public void setStudiedDirectCostingMethod(CostingMethod studiedDirectCostingMethod) {
        this.studiedDirectCostingMethod = studiedDirectCostingMethod;
    }

    public void setStudiedInDirectCostingMethod(CostingMethod studiedInDirectCostingMethod) {
        this.studiedInDirectCostingMethod = studiedInDirectCostingMethod;
    }

    public void setStudiedPercentAllocation(StudiedPercentAllocation studiedPercentAllocation) {
        this.studiedPercentAllocation = studiedPercentAllocation;
    }
    
    public void setCostComponent(CostComponent costComponent) {
        this.costComponent = costComponent;
    }

	public List<AbstractCostingMethodLineItem> getCostingMethodLineItems() {
		return costingMethodLineItems;
	}

	public void setCostingMethodLineItems(
			List<AbstractCostingMethodLineItem> costingMethodLineItems) {
		this.costingMethodLineItems = costingMethodLineItems;
	}

	/**
	 * Returns List.add's result and appends to whichever list is currently held.
	 */
	public boolean addCostingMethodLineItem(
			AbstractCostingMethodLineItem costingMethodLineItem) {
		return this.costingMethodLineItems.add(costingMethodLineItem);
	}

	/**
	 * Collects the non-null methods in a fixed order into a new list; with only studied direct and
	 * non-studied indirect set, the result is [studiedDirect, nonStudiedInDirect].
	 */
	public List<CostingMethod> getCostingMethods() {
		List<CostingMethod> costingMethods = new ArrayList<CostingMethod>();
	    if(this.studiedDirectCostingMethod != null ) costingMethods.add(studiedDirectCostingMethod);
	    if(this.studiedInDirectCostingMethod != null ) costingMethods.add(studiedInDirectCostingMethod);
	    if(this.nonStudiedDirectCostingMethod != null ) costingMethods.add(nonStudiedDirectCostingMethod);
	    if(this.nonStudiedInDirectCostingMethod != null ) costingMethods.add(nonStudiedInDirectCostingMethod);
		return costingMethods;
	}

	/**
	 * Only ENTITY and DEPARTMENT resolve; COST_COMPONENT gives null here even though getMap
	 * includes it.
	 */
	public DimensionInterface getDimension( DimensionsEnum dim)
	{
		if (dim == DimensionsEnum.ENTITY )
			return this.getEntity();
		if (dim == DimensionsEnum.DEPARTMENT )
			return this.getDepartmentCode();

		return null;
	}

    /**
     * The cast means a Detachable of another type throws ClassCastException. When both allocations
     * already match, nothing changes; otherwise setValues stores the copy's allocation objects
     * themselves, not clones of them.
     */
    public void merge(Detachable copy) {
        AbstractCostingMethodLineItem otherValue = (AbstractCostingMethodLineItem) copy;
        
        if (checkForEquivalence(otherValue)) return;

        setValues(otherValue);
    }
	
	/**
	 * Returns one wrapper per value, in the same order. Float and Long values keep their numeric
	 * type and ignore typeToUse; any other value is cast to String, so another type throws
	 * ClassCastException. For example, {1.5f, 7L, "abc"} with a null typeToUse gives FLOAT, LONG
	 * and TEXT wrappers.
	 */
	public EntryWrapper[] itsAWrap( Object[] vals, EntryType typeToUse, boolean requestWrite )
	{
		EntryWrapper[] retWraps = new EntryWrapper[vals.length];

		for (int idx = 0; idx < vals.length; idx++)
		{
			EntryType et = null;
			if (vals[idx] instanceof Float)
			{
				et = EntryType.FLOAT;
				retWraps[idx] = new EntryWrapperImpl(et, vals[idx], requestWrite);
			} else if (vals[idx] instanceof Long) {
				et = EntryType.LONG;
				retWraps[idx] = new EntryWrapperImpl(et, vals[idx], requestWrite);
			} else {
				et = typeToUse;
				// LINK values get an enum displayable, built with the constant 4 as its second
				// argument.
				if (et == EntryType.LINK)
				{
					CostingMethodLineItemEnumDisplayable displayable =
						new CostingMethodLineItemEnumDisplayable( (String)vals[idx], 4 );
					retWraps[idx] = new EntryWrapperImpl(et, displayable, requestWrite );					
				} else {
					// A null typeToUse falls back to TEXT for non-numeric values.
					if (et == null)
					{
						et = EntryType.TEXT;
					}
					CostingMethodLineItemDisplayable displayable = new CostingMethodLineItemDisplayable( (String)vals[idx] ); 
					retWraps[idx] = new EntryWrapperImpl(et, displayable, requestWrite);
				}
			}
		}
		return retWraps;
	}


	/**
	 * The MeasureUnit overload is rejected here with UnsupportedOperationException.
	 */
	public EntryWrapper[] itsAWrap( Object[] vals, MeasureUnit unit, boolean requestWrite )
	{
		throw new UnsupportedOperationException();
	}

	
	/**
	 * An allocation matches when its type is identical (==) and its percentage is equal by equals,
	 * and the method returns true only when both allocations match. With the same studied
	 * allocation but a different indirect percentage, good ends at 1, so merge copies both. A null
	 * allocation or percentage on this item or the other throws NullPointerException.
	 */
	private boolean checkForEquivalence(AbstractCostingMethodLineItem otherItem) {

        int good = 0;
        
        AbstractCostingMethodLineItem clonedItem= null;
        clonedItem = (AbstractCostingMethodLineItem) super.clone();

        if (otherItem.getStudiedPercentAllocation().getType() == this.getStudiedPercentAllocation().getType()){
            if (otherItem.getStudiedPercentAllocation().getPercentage().equals(this.getStudiedPercentAllocation().getPercentage())){
                good++;
            }
        }

        if (otherItem.getIndirectPercentAllocation().getType() == this.getIndirectPercentAllocation().getType()){
            if (otherItem.getIndirectPercentAllocation().getPercentage().equals(this.getIndirectPercentAllocation().getPercentage())){
                good++;
            }
        }

        if (good == 2) return true;

        return false;
    }

    /**
     * Both allocations are replaced together, even when only one differed.
     */
    private void setValues(AbstractCostingMethodLineItem otherItem) {
        setStudiedPercentAllocation(otherItem.getStudiedPercentAllocation());
        setIndirectPercentAllocation(otherItem.getIndirectPercentAllocation());
        
    }

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// Builds a new three-entry map on each call; any value may be null if its field is unset.
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>(); 
		retMap.put(DimensionsEnum.COST_COMPONENT, this.getCostComponent());
		retMap.put(DimensionsEnum.ENTITY, this.getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, this.getDepartmentCode());
		return retMap;
	}

	public DomainType getType() {
		return DomainType.COSTING;
	}
	
	public boolean isGroup() {
		return false;
	}

	public Map<JobCode, CostingMethodLineItemDirectEntryByJobCodeFields> getDirectEntryByJobCodeMap()
	{
		return directEntryByJobCodeMap;
	}



}
