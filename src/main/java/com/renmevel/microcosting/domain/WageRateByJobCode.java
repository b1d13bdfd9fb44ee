/*
 * Holds one wage rate for an entity, department, cost model and job code, effective from a begin
 * date. The create methods reduce every input to ids plus the start date, and the related objects
 * are then loaded on first access, either through the "costModelDAO" bean or through a
 * per-instance LongSessionManager, and cached. The time dimension is a monthly selection derived
 * from the begin date. The coordinate array, map and tracking key expose the same five dimensions,
 * and the tracking-key order matches MicroDetailByJobDataItem.getWageRateKey.
 */
package com.renmevel.microcosting.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.JobCode;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WageRateByJobCode extends BaseObject implements FactItem, TrackingItem {

	/**
	 * Checks every argument for null before reading its id, then hands off to the id-based create.
	 * The begin date is taken from the selection's start date.
	 */
	public static WageRateByJobCode create(Entity ent, DepartmentCode dept, CostModel costM, JobCode job, AbsoluteTimeSelection beginDate, Double wageRate) {
		
		if (ent == null || dept == null || costM == null || job == null || beginDate == null || wageRate == null)
			throw new IllegalArgumentException("no param can be null");
		
		return create(ent.getObjectId(), dept.getObjectId(), costM.getObjectId(), job.getObjectId(), beginDate.getStartDate(), wageRate);
	}

	/**
	 * Same as the overload above, but unwraps the CostModel from its dimension wrapper to get the
	 * id.
	 */
	public static WageRateByJobCode create(Entity ent, DepartmentCode dept, CostModelDimensionWrapper costM, JobCode job, AbsoluteTimeSelection beginDate, Double wageRate) {
		
		if (ent == null || dept == null || costM == null || job == null || beginDate == null || wageRate == null)
			throw new IllegalArgumentException("no param can be null");
		
		return create(ent.getObjectId(), dept.getObjectId(), costM.getCostModel().getObjectId(), job.getObjectId(), beginDate.getStartDate(), wageRate);
	}

	/**
	 * Sets only ids, the date and the rate. The entity, department, cost model and job code
	 * objects stay null until their getters resolve them.
	 */
	public static WageRateByJobCode create(Long ent, Long dept, Long costM, Long job, Date beginDate, Double wageRate) {
		
		if (ent == null || dept == null || costM == null || job == null || beginDate == null || wageRate == null)
			throw new IllegalArgumentException("no param can be null");
		
		WageRateByJobCode wageRateByJobCode = new WageRateByJobCode();
		wageRateByJobCode.entityId=ent;
		wageRateByJobCode.departmentId=dept;
		wageRateByJobCode.costModelId=costM;
		wageRateByJobCode.jobCodeId=job;
		wageRateByJobCode.effectiveBeginDate=beginDate;
		wageRateByJobCode.wageRate = wageRate;
		return wageRateByJobCode;
	}
	
	private CostModel costModel;
	private Long costModelId;
	private CostModelDimensionWrapper costModelDimensionWrapper;
	private DepartmentCode department;
	private Date effectiveBeginDate;
	private Entity entity;
	private Long departmentId;
	private Long entityId;
	private JobCode jobCode;

	private Long jobCodeId;
	/**
	 * Each instance has its own session manager, which the lazy getters for entity, department and
	 * job code use.
	 */
	private LongSessionManager longSessionManager = new LongSessionManager();

	/**
	 * Built on first use from effectiveBeginDate. Once built, it is not rebuilt when the date
	 * changes.
	 */
	private AbsoluteTimeSelection time;
	private Double wageRate;

	public CostModel getCostModel() {
		// On first call, loads the cost model by id and builds its UNKNOWN-dimension wrapper in
		// the same step, so the two caches are filled together.
		if (costModel == null) {
			
			costModel = (CostModel) ((BaseDao) SpringBeanLocator.getBean("costModelDAO")).loadById(costModelId);
			costModelDimensionWrapper = new CostModelDimensionWrapper(costModel,DimensionsEnum.UNKNOWN);
		}
		return costModel;
	}

	public CostModelDimensionWrapper getCostModelDimensionWrapper() {
		// Performs the same paired load as getCostModel, so whichever getter runs first fills both
		// fields.
		if (costModelDimensionWrapper == null) {
			
			costModel = (CostModel) ((BaseDao) SpringBeanLocator.getBean("costModelDAO")).loadById(costModelId);
			costModelDimensionWrapper = new CostModelDimensionWrapper(costModel,DimensionsEnum.UNKNOWN);
		}
		return costModelDimensionWrapper;
	}
	

	public Long getCostModelId() {
		return costModelId;
	}

	public DepartmentCode getDepartment() {

		// Looked up once by id and type, then cached. A later setDepartmentId does not clear the
		// cached object.
		if (department == null)
			department = (DepartmentCode) longSessionManager.getDimensionObjectByIdAndType(departmentId,
					DimensionsEnum.DEPARTMENT);

		return department;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// Unlike the micro detail items, this coordinate array uses the same order as the tracking
		// key.
		DimensionInterface[] dimCoord = new DimensionInterface[5];
		dimCoord[0] = getCostModelDimensionWrapper();
		dimCoord[1] = getEntity();
		dimCoord[2] = getTimeDimension();
		dimCoord[3] = getDepartment();	
		dimCoord[4] = getJobCode();
		return dimCoord;
	}

	public Date getEffectiveBeginDate() {
		return effectiveBeginDate;
	}

	@Override
	public Entity getEntity() {
		// Resolved once from entityId and then reused. Changing the id alone does not refresh it.
		if (entity == null) {
			entity = (Entity) longSessionManager.getDimensionObjectByIdAndType(entityId, DimensionsEnum.ENTITY);
		}
		return entity;
	}

	public Long getEntityId() {
		return entityId;
	}

	public JobCode getJobCode() {

		// Resolved once from jobCodeId; setJobCode keeps the object and the id in step.
		if (jobCode == null)
			jobCode = (JobCode) longSessionManager.getDimensionObjectByIdAndType(jobCodeId, DimensionsEnum.JOB_CODE);

		return jobCode;
	}
	public Long getJobCodeId() {
		return jobCodeId;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> dimMap = new HashMap<DimensionsEnum, DimensionInterface>();
		dimMap.put(DimensionsEnum.ENTITY, getEntity());
		dimMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
		dimMap.put(DimensionsEnum.JOB_CODE, getJobCode());	
		dimMap.put(DimensionsEnum.TIME, getTimeDimension());
		// The cost model wrapper sits under UNKNOWN, matching the first entry of the tracking
		// sequence.
		dimMap.put(DimensionsEnum.UNKNOWN, getCostModelDimensionWrapper());
		return dimMap;
	}
	@Override
	public String getShortLabel() {
		return null;
	}

	public DimensionInterface getTimeDimension() {
		if (time == null) {
			// Month granularity, starting at the effective begin date.
			time = new AbsoluteTimeSelection(MeasureUnit.MONTH, effectiveBeginDate);
		}
		return time;
	}
	@Override
	public List<DimensionInterface> getTrackingCacheKey() {
		// This order, cost model wrapper, entity, time, department, job code, must match
		// getTrackingCacheKeySequence and MicroDetailByJobDataItem.getWageRateKey.
		List<DimensionInterface> key = new ArrayList<DimensionInterface>();
		key.add(getCostModelDimensionWrapper());
		key.add(getEntity());
		key.add(getTimeDimension());
		key.add(getDepartment());
		
		key.add(getJobCode());
		return key;
	}

	@Override
	public DimensionsEnum[] getTrackingCacheKeySequence() {
		DimensionsEnum[] seq = {DimensionsEnum.UNKNOWN,DimensionsEnum.ENTITY,DimensionsEnum.TIME,
				DimensionsEnum.DEPARTMENT,
								DimensionsEnum.JOB_CODE};
		return seq;
	}
	@Override
	public DomainType getType() {
		return DomainType.WAGE_RATE_JOB_CODE;
	}

	public Double getWageRate() {
		return wageRate;
	}

	/**
	 * Sets the object, its wrapper and its id together. A null model clears the id, but a wrapper
	 * is still built around null.
	 */
	public void setCostModel(CostModel costModel) {
		this.costModel = costModel;
		this.costModelDimensionWrapper = new CostModelDimensionWrapper(costModel,DimensionsEnum.UNKNOWN);
		if (this.costModel != null) {
			this.costModelId = this.costModel.getObjectId();
		} else {
			this.costModelId = null;
		}
	}

	/**
	 * Changes only the id. Any cost model and wrapper already loaded stay cached and keep being
	 * returned.
	 */
	public void setCostModelId(Long costModelId) {
		this.costModelId = costModelId;
	}

	/**
	 * Keeps departmentId in step with the object; passing null clears both.
	 */
	public void setDepartment(DepartmentCode department) {
		this.department = department;
		if (this.department != null) {
			this.departmentId = this.department.getObjectId();
		} else {
			this.departmentId = null;
		}
	}

	/**
	 * Changes only the id; a department already resolved stays cached.
	 */
	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public void setEffectiveBeginDate(Date effectiveBeginDate) {
		this.effectiveBeginDate = effectiveBeginDate;
	}

	@Override
	public void setEntity(Entity entity) {
		// Keeps entityId in step with the object; passing null clears both.
		this.entity = entity;
		if (this.entity != null) {
			this.entityId = this.entity.getObjectId();
		} else {
			this.entityId = null;
		}
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
		if (this.jobCode != null) {
			this.jobCodeId = this.jobCode.getObjectId();
		} else {
			this.jobCodeId = null;
		}
	}

	/**
	 * Changes only the id; a job code already resolved stays cached.
	 */
	public void setJobCodeId(Long jobCodeId) {
		this.jobCodeId = jobCodeId;
	}

	public void setWageRate(Double wageRate) {
		this.wageRate = wageRate;
	}
}
