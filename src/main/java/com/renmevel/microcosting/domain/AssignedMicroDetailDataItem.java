/*
 * Represents one charge code inside a micro container, which fixes the cost model, entity, month,
 * department and cost component. The charge code is held as an object, as an id, or both; when
 * only the id is known, the object is loaded lazily through the item's own LongSessionManager. The
 * dimension coordinate, the dimension map and the tracking cache key all take the container's five
 * dimensions and add the charge code as a sixth, in the order given by
 * getTrackingCacheKeySequence. Child detail items are kept in a set, and setTotalrvu() with no
 * argument sums their unit costs into totalrvu.
 */
package com.renmevel.microcosting.domain;

import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.costing.domain.CostComponentRVU;
import com.renmevel.costing.domain.CostModel;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.TrackingItem;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.LongSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssignedMicroDetailDataItem extends BaseObject implements FactItem,TrackingItem, Detailable{
	/**
	 * setChargeableActivity keeps this id in step with chargeCode. setChargeableActiviyId changes
	 * only the id and leaves any cached chargeCode in place.
	 */
	private Long  chargeableActiviyId; 
	
	private ChargeableActivity chargeCode;
	
	/**
	 * Each item creates its own manager, and getChargeableActivity uses it for the lazy lookup by
	 * id.
	 */
	private LongSessionManager longSessionManager = new LongSessionManager();
	
	private MicroContainer microContainer ;	
	
	private MicroContainerWrapper microContainerWrapper;
	
	/**
	 * Starts as an empty set. setChildItems may replace it with null, and setTotalrvu() accepts
	 * that.
	 */
	private Set<MicroDetailDataItem>childItems = new HashSet<>();
	
	/**
	 * Stays null until one of the setTotalrvu overloads assigns it.
	 */
	private Double totalrvu;

	
	/**
	 * Only chargeCode is checked here. The department comes from the charge code, and
	 * MicroContainer.create throws IllegalArgumentException if it, or any other argument, is null.
	 * Both the object and its id are stored, so later getChargeableActivity calls need no lookup.
	 */
	public  static  AssignedMicroDetailDataItem create(CostModel costM,  Entity ent, AbsoluteTimeSelection beginDate,CostComponentRVU component,ChargeableActivity chargeCode,Boolean flag) {
		if(chargeCode == null) throw new IllegalArgumentException("no param can be null");
		DepartmentCode dept = chargeCode.getDepartmentCode();
		AssignedMicroDetailDataItem assignedMicroDetailDataItem = new AssignedMicroDetailDataItem();
		
		assignedMicroDetailDataItem.microContainer = MicroContainer.create(ent, dept, costM,component,beginDate,flag);
		assignedMicroDetailDataItem.chargeCode = chargeCode;
		assignedMicroDetailDataItem.chargeableActiviyId = chargeCode.getObjectId();
		return assignedMicroDetailDataItem;		
	}
	
	static AssignedMicroDetailDataItem create(MicroContainer microContainer, ChargeableActivity chargeCode) {
		if(microContainer == null || chargeCode == null) throw new IllegalArgumentException("no param can be null");
		// Only the id is passed on and the object is not kept, so the first getChargeableActivity
		// call loads it again by id.
		return create(microContainer,chargeCode.getObjectId());		
	}
	
	static AssignedMicroDetailDataItem create(MicroContainer microContainer, Long chargeCode) {
		if(microContainer == null || chargeCode == null) throw new IllegalArgumentException("no param can be null");
		AssignedMicroDetailDataItem assignedMicroDetailDataItem = new AssignedMicroDetailDataItem();
		// The given container is stored as is, so items built from the same container share it.
		// microContainerWrapper stays null until it is first requested.
		assignedMicroDetailDataItem.microContainer = microContainer;
		assignedMicroDetailDataItem.chargeableActiviyId = chargeCode;
		return assignedMicroDetailDataItem;		
	}
	
	/**
	 * Use with care dont ever set									
	 * 
	 */
	public Long getChargeableActiviyId() {
		return chargeableActiviyId;
	}
	/**
	 * Use with care dont ever set									
	 * 
	 */

	public ChargeableActivity getChargeableActivity(){
		if(chargeCode == null) {			
			// The lookup uses the stored id and the CHARGE_CODE dimension type, and the result is
			// cached. If the lookup gives null, the next call tries again.
			chargeCode = (ChargeableActivity)longSessionManager.getDimensionObjectByIdAndType(chargeableActiviyId,DimensionsEnum.CHARGE_CODE);			
		}
		return chargeCode;
	}	
	

	
	@Override
	public DimensionInterface [] getDimensionCoordinate(){
	    
		// Every call builds a new array. Its order matches getTrackingCacheKeySequence: cost model
		// wrapper (UNKNOWN), entity, time, department, cost component, then charge code. The
		// container getters may load values on first use.
		DimensionInterface dimCoord[] = new DimensionInterface[6];
		dimCoord[0] = getMicroContainer().getCostModelDimensionWrapper();
		dimCoord[1] = getMicroContainer().getEntity();
	    dimCoord[2] = getMicroContainer().getTimeDimension();
	    dimCoord[3] = getMicroContainer().getDepartment();
	    dimCoord[4] = getMicroContainer().getCostComponent();
	    dimCoord[5] = getChargeableActivity();	  	   	    
	    return dimCoord;
	}
	
	public Entity getEntity(){
		return microContainer.getEntity();
	}
	

	public String getKey(){  //this key shold also or instead contain a budgetmodifier id/version
		// The container key is joined to the charge id by ':'. For example, container key
		// "7:3:<date>:12:34" with id 55 gives "7:3:<date>:12:34:55". A null id adds the text
		// "null".
		return getMicroContainer().getKey() + ":" + getChargeableActiviyId();
	}
	
	public String getLabel(){
		return null;
		
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface>getMap() {
		Map<DimensionsEnum, DimensionInterface> dimMap = new HashMap<>(); 		
		dimMap.put(DimensionsEnum.ENTITY, getEntity());
		dimMap.put(DimensionsEnum.DEPARTMENT, getMicroContainer().getDepartment());
		dimMap.put(DimensionsEnum.COST_COMPONENT, getMicroContainer().getCostComponent());
		dimMap.put(DimensionsEnum.TIME,getMicroContainer().getTimeDimension());
		// The cost model wrapper goes under UNKNOWN, which is the same slot it holds in the
		// tracking key sequence.
		dimMap.put(DimensionsEnum.UNKNOWN,getMicroContainer().getCostModelDimensionWrapper());
		dimMap.put(DimensionsEnum.CHARGE_CODE,getChargeableActivity());

		return dimMap;		
	}

	public MicroContainer getMicroContainer() {
		return microContainer;
	}
	
	public MicroContainerWrapper getMicroContainerWrapper() {
		// The wrapper is built once from the current container. Calling setMicroContainer later
		// does not rebuild it.
		if(microContainerWrapper != null) return microContainerWrapper;
		microContainerWrapper = new MicroContainerWrapper(microContainer, DimensionsEnum.UNKNOWN);
		return microContainerWrapper;
	}


	public String getShortLabel(){
		return null;		
	}

	public List<DimensionInterface> getTrackingCacheKey() {
		List<DimensionInterface>key = new ArrayList<>();
		key.add(getMicroContainer().getCostModelDimensionWrapper());
		key.add(getEntity());
		key.add(getMicroContainer().getTimeDimension());
		key.add(getMicroContainer().getDepartment());
		key.add(getMicroContainer().getCostComponent());
		key.add(getChargeableActivity());
		return key;
	}	


	public List<DimensionInterface> getDetailTrackingCacheKey(DimensionInterface detail) {
		List<DimensionInterface> detailKey = new ArrayList<DimensionInterface>();
		// The result is the six-entry tracking key with the detail added as a seventh element.
		detailKey.addAll(getTrackingCacheKey());
		detailKey.add(detail);
		return detailKey;
	}

	@Override
	public DimensionsEnum[] getTrackingCacheKeySequence() {
		DimensionsEnum seq[] = {DimensionsEnum.UNKNOWN, DimensionsEnum.ENTITY,DimensionsEnum.TIME, DimensionsEnum.DEPARTMENT, DimensionsEnum.COST_COMPONENT, DimensionsEnum.CHARGE_CODE };
		return seq;
	}

	@Override
	public DomainType getType() {
		return DomainType.ASSIGNED_MICRO_DETAIL;
	}
	
	/**
	 * @return the childItems
	 */
	public Set<MicroDetailDataItem> getChildItems() {
		// Returns the field itself, not a copy, so changes made by callers show up in this item
		// and in setTotalrvu().
		return childItems;
	}

	public void setChargeableActivity(ChargeableActivity chargeCode) {
		this.chargeCode=chargeCode;
		// A null argument clears both the object and the id.
		if(this.chargeCode != null)chargeableActiviyId = this.chargeCode.getObjectId();
		else chargeableActiviyId = null;

		
	}

	/**
	 * use with care , dont ever set, only get.
	 */

	public void setChargeableActiviyId(Long chargeableActiviyId) {
		this.chargeableActiviyId = chargeableActiviyId;
	}

	

	
	
	
	@Override
	public void setEntity(Entity entity) {
		// The entity always comes from the micro container, so every call throws.
		throw new UnsupportedOperationException();

		
	}



	public void setMicroContainer(MicroContainer microContainer) {
		this.microContainer = microContainer;
	}

	/**
	 * @param childItems the childItems to set
	 */
	public void setChildItems(Set<MicroDetailDataItem> childItems) {
		this.childItems = childItems;
	}

	@Override
	public boolean isLabor() {
		// The container's Boolean flag is unboxed here, so a null flag set later through
		// setLaborSupplyFlag throws NullPointerException.
		return getMicroContainer().getLaborSupplyFlag();
	}
	
	
	public Double getTotalrvu() {
		return totalrvu;
	}
	
	public void setTotalrvu(Double totalrvu) {
		this.totalrvu = totalrvu;
	}
	
	public void setTotalrvu() {
		// With no children, totalrvu keeps its earlier value. Null children and null unit costs
		// are skipped. For example, unit costs 2.5, null and 1.0 give 3.5. If every unit cost is
		// null, the total is 0.0, not null.
		if(childItems == null || childItems.isEmpty())return;
		Double total = 0D;
		for(MicroDetailDataItem microDetailDataItem : childItems) {
			if(microDetailDataItem == null || microDetailDataItem.getUnitCost() == null)continue;
			total += microDetailDataItem.getUnitCost();
		}
		this.totalrvu = total;
		
	}

	
	
}
