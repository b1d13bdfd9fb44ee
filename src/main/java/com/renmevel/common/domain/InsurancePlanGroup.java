/*
 * Models a group of insurance plans, linked through InsurancePlanGroupMember join objects kept in
 * a set. Plans are read and written through ParentChildJoinUtil over that set. The hierarchy
 * methods expose the plans as this group's single level of children. It reports the same dimension
 * enum as a single plan and sorts the same way, and it rejects code sets and column-label writes.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InsurancePlanGroup extends DimensionBaseObject implements Comparable {
  private String code;
  private String description;
  /**
   * Starts as an empty set, so a new group reads as having no plans; the setter may replace it,
   * even with null.
   */
  private Set<InsurancePlanGroupMember> insurancePlanGroupMembers = new HashSet<InsurancePlanGroupMember>();

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public CodeSet getCodeSet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getColumnLabel() {
		// The column label is always the code, which is why setColumnLabel throws.
		return getCode();
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void setCodeSet(CodeSet cs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setColumnLabel(String columnLabel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
    return DimensionsEnum.INSURANCE_PLAN;
	}
	
	public Set<InsurancePlanGroupMember> getInsurancePlanGroupMembers() {
    return insurancePlanGroupMembers;
  }

  public void setInsurancePlanGroupMembers(Set<InsurancePlanGroupMember> insurancePlanGroupMembers) {
    this.insurancePlanGroupMembers = insurancePlanGroupMembers;
  }

	public List<InsurancePlan> getInsurancePlans() {
    // A fresh list is passed to ParentChildJoinUtil.getChildrenSet with the member set and then
    // returned; with a null member set it comes back empty.
    List<InsurancePlan> insurancePlan = new ArrayList<InsurancePlan>();
    if (getInsurancePlanGroupMembers() != null) {
      ParentChildJoinUtil.getChildrenSet(getInsurancePlanGroupMembers(), insurancePlan);
    }
    return insurancePlan;
  }
	
	public void setInsurancePlans(List<InsurancePlan> insurancePlan){
		// Works only through ParentChildJoinUtil, which receives the plans, the current member
		// set, a blank InsurancePlanGroupMember, this group and the join class.
		InsurancePlanGroupMember jn = new InsurancePlanGroupMember();
    ParentChildJoinUtil.setValuesForSimpleCase(insurancePlan, getInsurancePlanGroupMembers(), jn, this, InsurancePlanGroupMember.class);
	}

	@Override
	public boolean isGroup() {
		return true;
	}
	

  @Override
  public List<DimensionInterface> getLastDescendents() {
    // Plans are copied one by one because a List<InsurancePlan> cannot be returned as a
    // List<DimensionInterface> under Java generics; the hierarchy has one level, so getAllChildren
    // returns this same list.
    List<DimensionInterface> dimInterfaces = new ArrayList<DimensionInterface>();
    for (InsurancePlan ip : getInsurancePlans()){
      dimInterfaces.add(ip);
    }
    return dimInterfaces;
  }
	
	@Override
  public List<DimensionInterface> getAllChildren() {
    return getLastDescendents();
  }

	@Override
	public int compareTo(Object o) {
		DimensionInterface di = (DimensionInterface)o;

		if(di == null) {
			return -1;
		}
		
		if(getDescription() != null && di.getDescription() != null) {
			return getDescription().compareToIgnoreCase(di.getDescription());
		} else {
			return getCode().compareTo(di.getCode());
		}
	}
}
