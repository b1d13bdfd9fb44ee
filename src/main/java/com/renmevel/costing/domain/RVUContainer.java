/*
 * Holds the fields that identify an RVU: cost component, cost model, department node, entity code
 * and begin date. It also holds optional links to the department node and CostComponentRVU, and
 * decides whether a MicroContainer describes the same RVU. The five constructor arguments form
 * both the key and the match test; the end date and the linked objects take part in neither.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.microcosting.domain.MicroContainer;

import java.util.Date;

public class RVUContainer extends BaseObject {

	private Long costCompId;
	
	private Long costModelId;
	
	private Long deptNodeId;
	
	private Date effBegDate;
	
	private String entityCode;
	
	private Date effEndDate;
	
	private DepartmentNode deptNode;
	
	private CostComponentRVU costComponentRVU;
	
	/**
	 * The five-argument constructor sets this to true and the no-argument one leaves it false,
	 * unless setCreated changes it.
	 */
	private boolean isCreated;
	
	public RVUContainer(){}
	
	public RVUContainer(Long costCompId, Long costModelId, Long deptNodeId,Date effBegDate, String entityCode) {
		this.costCompId = costCompId;
		this.costModelId = costModelId;
		this.deptNodeId = deptNodeId;
		this.effBegDate = effBegDate;
		this.entityCode = entityCode;
		isCreated = true;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey() {
		
		// Null fields print as null. For example, ids 1, 2 and 3, a begin date D and entity code
		// AB give 1:2:3:D:AB.
		return costCompId + ":" + costModelId + ":" + deptNodeId + ":" + effBegDate + ":" + entityCode ;
	}

	public Long getCostCompId() {
		return costCompId;
	}

	public void setCostCompId(Long costCompId) {
		this.costCompId = costCompId;
	}

	public Long getCostModelId() {
		return costModelId;
	}

	public void setCostModelId(Long costModelId) {
		this.costModelId = costModelId;
	}

	public Long getDeptNodeId() {
		return deptNodeId;
	}

	public void setDeptNodeId(Long deptNodeId) {
		this.deptNodeId = deptNodeId;
	}

	public Date getEffBegDate() {
		return effBegDate;
	}

	public void setEffBegDate(Date effBegDate) {
		this.effBegDate = effBegDate;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public Date getEffEndDate() {
		return effEndDate;
	}

	public void setEffEndDate(Date effEndDate) {
		this.effEndDate = effEndDate;
	}

	public DepartmentNode getDeptNode() {
		return deptNode;
	}

	public void setDeptNode(DepartmentNode deptNode) {
		this.deptNode = deptNode;
	}

	public CostComponentRVU getCostComponentRVU() {
		return costComponentRVU;
	}

	public void setCostComponentRVU(CostComponentRVU costComponentRVU) {
		this.costComponentRVU = costComponentRVU;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getShortLabel() {
		return null;
	}

	public boolean isCreated() {
		return isCreated;
	}

	public void setCreated(boolean isCreated) {
		this.isCreated = isCreated;
	}

	public boolean isMatch(MicroContainer microContainter) {
		if(microContainter == null){
			return false; 
		}
		// Entity codes are compared ignoring case, so ab matches AB; the ids and begin date must
		// be equal. The calls on the MicroContainer's values throw if any of them is null, and a
		// null entity code on this side makes the test false.
		if(microContainter.getEntity().getCode().equalsIgnoreCase(getEntityCode())&&
				microContainter.getCostModelId().equals(costModelId)&&
				microContainter.getCostComponentId().equals(costCompId)&&
				microContainter.getDepartmentNodeId().equals(deptNodeId)&&
				microContainter.getEffectiveBeginDate().equals(getEffBegDate())
				){
			return true;
		}
		return false;
	}
}
