/*
 * Records the status of one module for one department within an entity and budget process. It
 * stores those dimensions as raw Long ids and keeps the DepartmentResponsibility it belongs to.
 * Status values convert to and from the Status enum by id, and getMap exposes the department
 * dimension through the responsibility.
 */
package com.renmevel.workflow.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Displayable;
import com.renmevel.domain.DomainType;
import com.renmevel.util.HashSizeSeeds;

import java.util.HashMap;
import java.util.Map;


public class WorkflowStatus extends BaseObject implements DimensionMap, Displayable {
	
	
	private Long entityId;
	private Long budgetProcessId;
	private Long deptId;
	/**
	 * Holds a Module id as a Long, for example 2 for REVENUE; nothing here converts it to the
	 * enum.
	 */
	private Long module;
	/**
	 * Holds a Status id; getStatusAsEnum and getLabel map unknown values to NONE.
	 */
	private Long status;
	private Long userId;
	private DepartmentResponsibility departmentResponsibility;
	
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// The map holds only the DEPARTMENT entry, taken from the responsibility; if no
		// responsibility is set, this throws NullPointerException.
		Map<DimensionsEnum,DimensionInterface> retMap =  new HashMap<DimensionsEnum,DimensionInterface>(HashSizeSeeds.initialSize(3));
		retMap.put(DimensionsEnum.DEPARTMENT,getDepartmentResponsibility().getDeptDimInterface() );
		return retMap;
	}
	
	@Override
	public DomainType getType() {
		return DomainType.WORKFLOW_STATUS;
	}
	
	
	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Long getBudgetProcessId() {
		return budgetProcessId;
	}

	public void setBudgetProcessId(Long budgetProcessId) {
		this.budgetProcessId = budgetProcessId;
	}

	public Long getDeptId() {
		return deptId;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}
	
	public Long getModule() {
		return module;
	}

	public void setModule(Long module) {
		this.module = module;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}
	public Status getStatusAsEnum(){
		// intValue unboxes the status, so a null status throws NullPointerException; for example,
		// 1 gives APPROVED.
		return Status.getById( getStatus().intValue() );
	}
	public void setStatusByEnum(Status status) {
		this.status = Long.valueOf(status.getId()) ;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
	
	public DepartmentResponsibility getDepartmentResponsibility() {
		return departmentResponsibility;
	}

	public void setDepartmentResponsibility(
			DepartmentResponsibility departmentResponsibility) {
		this.departmentResponsibility = departmentResponsibility;
	}

	@Override
	public String getKey() {
		// Joins the ids with colons: process 10, entity 3, dept 42 and module 1 give "10:3:42:1",
		// and a null id appears as "null".
		return getBudgetProcessId() + ":" + getEntityId() + ":" + getDeptId() + ":" + getModule() ;
	}

	@Override
	public String getLabel() {
		// Resolves the status through Status.getById and then I18n, so the label follows the
		// current message bundle.
		return Status.getById(getStatus().intValue()).getSDLValue();
	}

	@Override
	public String getShortLabel() {
		return this.getLabel();
	}

}
