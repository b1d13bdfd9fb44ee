/*
 * Presents a CostingDepartmentGroup as a DEPARTMENT dimension labelled with the group's
 * description. The key, hash and equality come from the wrapped group. The wrapper reports itself
 * as a group, and its last descendents are the group's leaf departments.
 */
package com.renmevel.microcosting.domain;

import com.renmevel.bcpp.domain.GenericDimensionWrapper;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.selector.domain.GenericSelectable;

import java.util.List;

public class CostingDepartmentGroupWrapper extends GenericDimensionWrapper{

	private CostingDepartmentGroup costingDepartmentGroup;
	
	public CostingDepartmentGroupWrapper(CostingDepartmentGroup costingDepartmentGroup) {
		super(costingDepartmentGroup.getDescription(), DimensionsEnum.DEPARTMENT);
		this.costingDepartmentGroup = costingDepartmentGroup;
	}
	
	public CostingDepartmentGroup getCostingDepartmentGroup(){
		return costingDepartmentGroup;
	}
	
	public String getKey(){
		return costingDepartmentGroup.getKey();
	}
	
	public int hashCode(){
		return  costingDepartmentGroup.hashCode();
	}	
	
	/**
	 * Returns true for a wrapper whose group is equal to this one, or for an equal bare
	 * CostingDepartmentGroup.
	 */
	public boolean equals(Object obj){
		if(obj  instanceof CostingDepartmentGroupWrapper){
			return  costingDepartmentGroup.equals(((CostingDepartmentGroupWrapper) obj).getCostingDepartmentGroup());
		}else if(obj instanceof CostingDepartmentGroup){
			return  costingDepartmentGroup.equals((CostingDepartmentGroup)obj);
		}
		return false;
	}
	

	@Override
	public boolean isGroup(){
		return true;
	}
	
	@Override
	public List<DimensionInterface> getLastDescendents(){
		 // Each call goes through the group's DAO query, then converts the selectable results back
		 // into dimension values.
		 return GenericSelectable.convertToDimensionInterfaceList(costingDepartmentGroup.getLastDescendents());
		 }

}
