/*
 * Represents a department group node in a costing hierarchy as a selectable group, keyed by its
 * object id. There are two factories that fill the same seven fields through the setters. One
 * returns the group itself; the other returns it inside a CostingDepartmentGroupWrapper so it can
 * serve as a department dimension. The group's leaf departments are fetched on demand from a DAO
 * bean, using the parent id and the hierarchy id.
 */
package com.renmevel.microcosting.domain;

import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.microcosting.dao.CostingDepartmentGroupDAO;
import com.renmevel.selector.domain.GenericSelectable;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.util.SpringBeanLocator;

import java.util.ArrayList;
import java.util.List;

public class CostingDepartmentGroup extends SelectableAtomicBaseObject {

	private String code;	
	private String masterCode;
	private String description;
	private Long hierId;
	private Long parentId;
	private String hierName;

	/**
	 * Instances are only built through the two static factories.
	 */
	private CostingDepartmentGroup() {

	}


	/**
	 * The wrapper constructor reads the description as its label and tags the group as a
	 * DEPARTMENT dimension.
	 */
	public static CostingDepartmentGroupWrapper  createWrapper(Long objectId, String code, String masterCode, String description, Long hierId, String hierName, Long parentId) {

		CostingDepartmentGroup costingDepartmentGroup = new CostingDepartmentGroup();
		costingDepartmentGroup.setObjectId(objectId);
		costingDepartmentGroup.setCode(code);
		costingDepartmentGroup.setMasterCode(masterCode);
		costingDepartmentGroup.setDescription(description);
		costingDepartmentGroup.setHierId(hierId);
		costingDepartmentGroup.setHierName(hierName);
		costingDepartmentGroup.setParentId(parentId);

		return new CostingDepartmentGroupWrapper(costingDepartmentGroup);

	}

	public static CostingDepartmentGroup  create(Long objectId, String code, String masterCode, String description, Long hierId, String hierName, Long parentId) {

		CostingDepartmentGroup costingDepartmentGroup = new CostingDepartmentGroup();
		costingDepartmentGroup.setObjectId(objectId);
		costingDepartmentGroup.setCode(code);
		costingDepartmentGroup.setMasterCode(masterCode);
		costingDepartmentGroup.setDescription(description);
		costingDepartmentGroup.setHierId(hierId);
		costingDepartmentGroup.setHierName(hierName);
		costingDepartmentGroup.setParentId(parentId);

		return costingDepartmentGroup;

	}


	@Override
	public String getKey(){		
		// The key is only the object id as text: 42 gives "42", and a null id gives "null".
		return "" + objectId; 
	}

	@Override
	public EnumSelectable getEnumSelectable() {
		return  SelectorEnum.COSTING_DEPARTMENT_GROUP;
	}

	@Override
	public String getLabel() {
		// The code and description are joined by two spaces, so code "A1" with description "Lab"
		// gives "A1  Lab". A null field prints as "null".
		return code + "  " + description;
	}


	@Override
	public String getShortLabel() {
		return code ;
	}


	@Override
	public boolean isGroup(){
		return true;
	}


	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}

	public String getMasterCode() {
		return masterCode;
	}


	public void setMasterCode(String masterCode) {
		this.masterCode = masterCode;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public Long getHierId() {
		return hierId;
	}


	public void setHierId(Long hierId) {
		this.hierId = hierId;
	}


	public Long getParentId() {
		return parentId;
	}


	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}


	public String getHierName() {
		return hierName;
	}


	public void setHierName(String hierName) {
		this.hierName = hierName;
	}
	
	@Override
	public List<Selectable> getLastDescendents(){
		// The DAO bean is looked up by name on every call and queried with parentId and hierId. If
		// it returns null, an empty list is returned. Otherwise the leaves are copied into a
		// DimensionInterface list, because a List<DepartmentCode> cannot be passed where
		// List<DimensionInterface> is expected.
		List<DepartmentCode> leaves = ((CostingDepartmentGroupDAO)SpringBeanLocator.getBean("costingDepartmentGroupDAO")).getCostingDepartmentLastDescendants(parentId, hierId);
		List<Selectable>sels=new ArrayList<>();
		if(leaves == null)return sels;
		List<DimensionInterface> dims = new ArrayList<>();
		dims.addAll(leaves);
		return GenericSelectable.convertToSelectableList(dims);		
	}

}
