/*
 * Documentation text for a staffing line identified by budget data set, entity, department and job
 * code. create fills the four dimensions and the text, and stamps the updating user and the
 * current time. Each dimension keeps an object and an id: setters copy the objectId only for a
 * non-null object, and getters reload by id while the object is null. Department codes come from
 * GlobalDimensionManager and the others from LongSessionUtil. Three keys are offered: getKey,
 * getDocIdKey from the ids, and getTrackingCacheKey as a list of the dimension objects.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores documentation for a complete budget line item.  Keyed by data set, Entity, DepartmentCode and JobCode dimensions
 */
public class StaffingJobCodeDataItemDocumenation extends AbstractDataItemDocumentation 
{
	public static final String KEY_LINK = ":";
	/**
	 * Same dimension order that getKey, getDocIdKey and getTrackingCacheKey use.
	 */
	public static final DimensionsEnum[] DIM_ENUM_SEQ_ARRAY = 
		new DimensionsEnum[] { DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY,
									DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE };

	private Entity entity;
	private DepartmentCode departmentCode;
	private Budget dataSet;
	private JobCode jobCode;
	private Long entityId, departmentCodeId, dataSetId, jobCodeId;
	
	/** static factory with the dimensions, documentation text and updating user as parameters */
	public static StaffingJobCodeDataItemDocumenation create(FinancialSet dataSet, Entity ent, DepartmentCode dept, JobCode job, String text, ApplicationUser user) {
		StaffingJobCodeDataItemDocumenation newObj = new StaffingJobCodeDataItemDocumenation();
		
		newObj.setEntity(ent);
		// The data set is cast to Budget, so a FinancialSet of another kind throws
		// ClassCastException here.
		newObj.setDataSet((Budget)dataSet);
		newObj.setJobCode(job);
		newObj.setDepartmentCode(dept);
		newObj.setDocumentationText(text);				// extra documentation text

		// set documentation updater
		newObj.setJustificationUpdatedBy(user);
		// The timestamp comes from the system clock at creation time.
		newObj.setJustificationLastUpdatedDate(new Timestamp(System.currentTimeMillis()));
		
		return newObj;
	}
	
	/** getter/setter */
	public Entity getEntity() {
		if (entity == null)
			entity = (Entity)LongSessionUtil.getDimensionObjectByIdAndType(getEntityId(), DimensionsEnum.ENTITY);
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
		// A null entity leaves the previous entityId in place, so getEntity then reloads the old
		// entity by that id.
		if (this.entity != null)
			this.entityId = getEntity().getObjectId();
	}

	public DepartmentCode getDepartmentCode() {
		if (departmentCode == null)
			departmentCode = GlobalDimensionManager.loadById(getDepartmentCodeId(), DepartmentCode.class);
		return departmentCode;
	}

	public void setDepartmentCode(DepartmentCode departmentCode) {
		this.departmentCode = departmentCode;
		if (this.departmentCode != null)
			this.departmentCodeId = getDepartmentCode().getObjectId();
	}
	
	public JobCode getJobCode() {
		if (jobCode == null)
			jobCode = (JobCode)LongSessionUtil.getDimensionObjectByIdAndType(getJobCodeId(), DimensionsEnum.JOB_CODE);
		return jobCode;
	}

	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
		if (this.jobCode != null)
			this.jobCodeId = this.jobCode.getObjectId();
	}

	public Budget getDataSet() {
		if (dataSet == null)
			dataSet = (Budget)LongSessionUtil.getDimensionObjectByIdAndType(getDataSetId(), DimensionsEnum.FINANCIAL_SET);
		return dataSet;
	}

	public void setDataSet(Budget dataSet) {
		this.dataSet = dataSet;
		if (this.dataSet != null)
			this.dataSetId = ((PersistentBudget)this.dataSet).getObjectId();
	}
	
	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Long getDepartmentCodeId() {
		return departmentCodeId;
	}

	public void setDepartmentCodeId(Long departmentCodeId) {
		this.departmentCodeId = departmentCodeId;
	}
	
	public Long getJobCodeId() {
		return jobCodeId;
	}

	public void setJobCodeId(Long jobCodeId) {
		this.jobCodeId = jobCodeId;
	}
	
	public Long getDataSetId() {
		return dataSetId;
	}

	public void setDataSetId(Long dataSetId) {
		this.dataSetId = dataSetId;
	}

	/**
	 * Once persisted the key is just the objectId. Before that, the four dimension keys are joined
	 * with ":", and the getters load any dimension not yet set.
	 */
	@Override
	public String getKey() {
		// if persisted, return objectId
		return (getObjectId() != null ? String.valueOf(getObjectId()) :
			// otherwise, return key based on dimension values
			getDataSet().getKey() + KEY_LINK + getEntity().getKey() + KEY_LINK + getDepartmentCode().getKey() + KEY_LINK + getJobCode().getKey());
	}
	
	// unique key for justification documentation
	public String getDocIdKey() {
		// A null id is appended as the text "null", so with no department the result is e.g.
		// "3:4:null:8".
		StringBuffer sb = new StringBuffer();
		sb.append(getDataSetId());
		sb.append(KEY_LINK);
		sb.append(getEntityId());
		sb.append(KEY_LINK);
		sb.append(getDepartmentCodeId());
		sb.append(KEY_LINK);
		sb.append(getJobCodeId());
		return sb.toString();
	}

	public List<DimensionInterface> getTrackingCacheKey() {
        // Getters are used, so any missing dimension object is loaded by id before being added.
        List<DimensionInterface> key = new ArrayList<DimensionInterface>();
        key.add(getDataSet());
        key.add(getEntity());
        key.add(getDepartmentCode());
        key.add(getJobCode());
        return key;
	}
}
