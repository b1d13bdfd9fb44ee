/*
 * Joins one insurance plan to one insurance plan group and exposes them as child and parent
 * through ParentChildJoinable, so generic join code can walk the group. It also keeps its own
 * master code, stored apart from the plan's.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

public class InsurancePlanGroupMember extends BaseObject implements ParentChildJoinable {
   
  private InsurancePlan insurancePlan;
  private InsurancePlanGroup insurancePlanGroup;
  private String masterCode;
  
  
  public String getMasterCode() {
    return masterCode;
  }

  public void setMasterCode(String masterCode) {
    this.masterCode = masterCode;
  }
  
  public InsurancePlan getInsurancePlan() {
    return insurancePlan;
  }

  public void setInsurancePlan(InsurancePlan insurancePlan) {
    this.insurancePlan = insurancePlan;
  }

  public InsurancePlanGroup getInsurancePlanGroup() {
    return insurancePlanGroup;
  }

  public void setInsurancePlanGroup(InsurancePlanGroup insurancePlanGroup) {
    this.insurancePlanGroup = insurancePlanGroup;
  }

  @Override
  public BaseObject getChild() {
    return getInsurancePlan();
  }

  @Override
  public BaseObject getParent() {
    return getInsurancePlanGroup();
  }

  @Override
  public void setChild(BaseObject child) {
    // The cast accepts only an InsurancePlan, and any other BaseObject throws ClassCastException;
    // setParent does the same for InsurancePlanGroup.
    setInsurancePlan((InsurancePlan)child);    
  }

  @Override
  public void setParent(BaseObject parent) {
    setInsurancePlanGroup((InsurancePlanGroup)parent);    
  }

  @Override
  public String getKey() {
    // Needs both group and plan to be set; for group key G and plan key A1M it gives G:A1M.
    return getInsurancePlanGroup().getKey() + ":" + getInsurancePlan().getKey();
  }

  @Override
  public String getLabel() {
    return getKey();
  }

  @Override
  public String getShortLabel() {
    return getKey();
  }
}
