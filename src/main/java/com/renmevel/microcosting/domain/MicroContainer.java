package com.renmevel.microcosting.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.costing.domain.CostComponentRVU;
import com.renmevel.costing.domain.CostModel;
import com.renmevel.dao.BaseDao;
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
import com.renmevel.util.SpringBeanLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fact item identified by cost model, entity, one-month period, department and cost component.
 * Each dimension is held as an id, and the object is loaded lazily; the id setters do not clear an
 * already loaded object.
 */
public class MicroContainer extends BaseObject implements FactItem,TrackingItem {

	private CostComponentRVU costComponent;
	private Long costComponentId;
	private CostModel costModel;
	private CostModelDimensionWrapper costModelDimensionWrapper;
	private Long costModelId;
	private DepartmentCode department;
	private Long departmentId;
	private Date effectiveBeginDate;
	private Date effectiveEndDate;
	private Entity entity;
	private Long entityId;
	private Boolean laborSupplyFlag;
	private AbsoluteTimeSelection time;

	private LongSessionManager longSessionManager = new LongSessionManager();

	private Long departmentNodeId;	

	public static MicroContainer create(Entity ent, DepartmentCode dept, CostModel costM, CostComponentRVU component, AbsoluteTimeSelection beginDate, Boolean flag) {
		if(ent == null || dept == null || costM == null || component == null || beginDate == null || flag == null) throw new IllegalArgumentException("no param can be null");
		// beginDate contributes only its start date; the end date is always derived from it.
		return create(ent.getObjectId(),dept.getObjectId(),costM.getObjectId(),component.getObjectId(),beginDate.getStartDate(),flag.booleanValue());		
	}

	private static MicroContainer create(Long ent, Long dept, Long costM, Long comp, Date beginDate, boolean flag) {
		// flag is a primitive here, so only the public overload can reject a null flag.
		if(ent == null ||  dept == null || costM == null || comp == null ||  beginDate == null ) throw new IllegalArgumentException("no param can be null");

		MicroContainer microContainer = new MicroContainer();
		microContainer.entityId = ent;
		microContainer.departmentId = dept;
		microContainer.costModelId = costM;
		microContainer.costComponentId = comp;
		microContainer.effectiveBeginDate = beginDate;
		// Derived from the begin date, for example a begin of 1 March 00:00 gives an end of 31
		// March 23:59:59.999.
		microContainer.effectiveEndDate = getEffectiveEndDate(beginDate);
		microContainer.laborSupplyFlag = flag;
		return microContainer;
	}


	/**
	 * Use with care, do not ever set!!
	 * 
	 */
	public CostComponentRVU getCostComponent(){
		if(costComponent == null) {			
			costComponent = (CostComponentRVU)longSessionManager.getDimensionObjectByIdAndType(costComponentId,DimensionsEnum.COST_COMPONENT);
		}
		return costComponent;		
	}

	/**
	 * Use with care, do not ever set!!
	 * 
	 */
	public Long getCostComponentId() {
		return costComponentId;
	}
	
	/**
	 * Use with care, do not ever set!!
	 * 
	 */
	public CostModel getCostModel() {
		if(costModel != null) return costModel;
		// Also refreshes costModelDimensionWrapper so the two stay paired.
		costModel = (CostModel) ((BaseDao)SpringBeanLocator.getBean("costModelDAO")).loadById(costModelId);
		// If loadById returns null, the wrapper constructor throws NullPointerException.
		costModelDimensionWrapper = new CostModelDimensionWrapper(costModel, DimensionsEnum.UNKNOWN);
		return costModel;
	}

	/**
	 * Use with care, do not ever set!!
	 * 
	 */
	public CostModelDimensionWrapper getCostModelDimensionWrapper() {
		if(costModelDimensionWrapper != null) return costModelDimensionWrapper;
		// Reloads costModel too, so it and the wrapper refer to the same instance.
		costModel = (CostModel) ((BaseDao)SpringBeanLocator.getBean("costModelDAO")).loadById(costModelId);
		costModelDimensionWrapper = new CostModelDimensionWrapper(costModel, DimensionsEnum.UNKNOWN);
		return costModelDimensionWrapper;
	}

	/**
	 * Use with care, do not ever set!!
	 * 
	 */
	public Long getCostModelId() {
		return costModelId;
	}

	/**
	 * Use with care, do not ever set!!! 
	 * 
	 */
	public DepartmentCode getDepartment(){
		if(department == null) {			
			department = (DepartmentCode)longSessionManager.getDimensionObjectByIdAndType(departmentId,DimensionsEnum.DEPARTMENT);
		}
		return department;		
	}

	/**
	 * Use with care, do not ever set!!
	 * 
	 */
	public Long getDepartmentId() {
		return departmentId;
	}

	@Override
	public DimensionInterface [] getDimensionCoordinate(){ //, we need to find how to get detail dimensions also, budgetGroup, detail
		// Order must match getTrackingCacheKey and getTrackingCacheKeySequence.
		DimensionInterface dimCoord[] = new DimensionInterface[5];
		dimCoord[0] = getCostModelDimensionWrapper();
		dimCoord[1] = getEntity();
		dimCoord[2] = getTimeDimension(); 
		dimCoord[3] = getDepartment();
		dimCoord[4] = getCostComponent();
		return dimCoord;
	}	
	/**
	 * Use with care, do not ever set!!
	 * 
	 */	
	public Date getEffectiveBeginDate() {
		return effectiveBeginDate;
	}

	/**
	 * Use with care, do not ever set!!
	 * 
	 */
	public Date getEffectiveEndDate() {
		return effectiveEndDate;
	}

	public Entity getEntity(){
		if(entity == null) {			
			entity = (Entity)longSessionManager.getDimensionObjectByIdAndType(entityId,DimensionsEnum.ENTITY);
		}
		return entity;
	}


	/**
	 * Use with care, do not ever set!!
	 * 
	 */
	public Long getEntityId() {
		return entityId;
	}

	public String getKey(){  //this key shold also or instead contain a budgetmodifier id/version
		// Each part is separated by ':', so department 12 with component 34 and department 1
		// with component 234 give different keys. The date part uses
		// Date.toString, which depends on the default time zone.
		return "" + costModelId + ":" + entityId+":"+effectiveBeginDate+":"+departmentId+":"+costComponentId;
	}	

	public String getLabel(){
		return null;		
	}

	/**
	 * Use with care, do not ever set!!
	 * 
	 */
	public Boolean getLaborSupplyFlag() {
		return laborSupplyFlag;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface>getMap() {
		Map<DimensionsEnum, DimensionInterface> dimMap = new HashMap<DimensionsEnum, DimensionInterface>(); 		
		dimMap.put(DimensionsEnum.ENTITY, getEntity());
		dimMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
		dimMap.put(DimensionsEnum.COST_COMPONENT, getCostComponent());
		dimMap.put(DimensionsEnum.TIME,getTimeDimension());
		dimMap.put(DimensionsEnum.UNKNOWN,getCostModelDimensionWrapper());
		return dimMap;		
	}	



	public String getShortLabel(){
		return null;		
	}

	public DimensionInterface getTimeDimension(){  

		if(time == null){
			// Built once from the begin date; a later setEffectiveBeginDate does not rebuild it.
			time = new AbsoluteTimeSelection(MeasureUnit.MONTH,  effectiveBeginDate );
		}
		return time;
	}

	public List<DimensionInterface> getTrackingCacheKey() {
		List<DimensionInterface>key = new ArrayList<DimensionInterface>();
		key.add(getCostModelDimensionWrapper());
		key.add(getEntity());
		key.add(getTimeDimension());
		key.add(getDepartment());
		key.add(getCostComponent());
		return key;
	}	



	@Override
	public DimensionsEnum[] getTrackingCacheKeySequence() {
		// The cost model takes the UNKNOWN position, matching getMap.
		DimensionsEnum seq[] = {DimensionsEnum.UNKNOWN, DimensionsEnum.ENTITY,DimensionsEnum.TIME, DimensionsEnum.DEPARTMENT, DimensionsEnum.COST_COMPONENT };
		return seq;
	}

	@Override
	public DomainType getType() {
		return DomainType.MICRO_CONTAINER;
	}


	private static Date getEffectiveEndDate(Date startDate) {
		// Uses the default time zone and calendar.
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		// One month later, minus 1 ms, gives the last instant of the period; this is inclusive
		// only when the start is at midnight.
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.MILLISECOND,-1);
		return cal.getTime();
	}

	public void setCostComponent(CostComponentRVU costComponent) {
		this.costComponent = costComponent;
		if(this.costComponent != null)costComponentId = this.costComponent.getObjectId();
		else costComponentId = null;

	}
	/**
	 * Use with care, do not ever set!!!
	 * costComponent <--> costComponentId 
	 */	

	public void setCostComponentId(Long costComponentId) {
		this.costComponentId = costComponentId;
	}
	
	public void setCostModel(CostModel costModel) {
		this.costModel = costModel;
		// Built before the null check, so a null costModel throws NullPointerException here;
		// costModelId is never cleared to null.
		costModelDimensionWrapper = new CostModelDimensionWrapper(costModel, DimensionsEnum.UNKNOWN);
		if(this.costModel != null)costModelId = this.costModel.getObjectId();
		else costModelId = null;

	}
	/**
	 * Use with care, do not ever set!!!
	 * costModel <--> costModelId 
	 */

	public void setCostModelId(Long costModelId) {
		this.costModelId = costModelId;
	}


	public void setDepartment(DepartmentCode department) {
		this.department = department;
		if(this.department != null)departmentId = this.department.getObjectId();
		else departmentId = null;

	}
	/**
	 * Use with care, do not ever set!!!
	 * department <--> departmentId 
	 */


	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}
	/**
	 * Use with care, do not ever set!!!
	 * setEffectiveBeginDate
	 */


	public void setEffectiveBeginDate(Date effectiveBeginDate) {
		this.effectiveBeginDate = effectiveBeginDate;
		// Keeps the end date derived from the begin date; a null begin date clears both.
		if(effectiveBeginDate == null) effectiveEndDate = null;
		else effectiveEndDate = getEffectiveEndDate(effectiveBeginDate);
	}
	/**
	 * Use with care, do not ever set!!!
	 * setEffectiveEndDate
	 */


	public void setEffectiveEndDate(Date effectiveEndDate) {
		this.effectiveEndDate = effectiveEndDate;
	}
	/**
	 * Use with care, do not ever set!!!
	 * setEntity	
	 */


	public void setEntity(Entity entity) {
		this.entity = entity;
		if(this.entity != null)entityId = this.entity.getObjectId();
		else entityId = null;

	}
	/**
	 * Use with care, do not ever set!!!
	 * entity <--> entityId 
	 */


	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	/**
	 * Use with care, do not ever set!!!
	 * laborSupplyFlag 
	 */

	public void setLaborSupplyFlag(Boolean laborSupplyFlag) {
		this.laborSupplyFlag = laborSupplyFlag;
	}
	public Long getDepartmentNodeId() {
		return departmentNodeId;
	}
	public void setDepartmentNodeId(Long departmentNodeId) {
		this.departmentNodeId = departmentNodeId;
	}



}
