/*
 * Links a ServiceLineForecastCalculation to one code group of any of four kinds. It stores the
 * group's id and a short type code so that the group can be loaded when it is needed. When no
 * group object is held, getCodeGroup maps codeType to a code-group class and asks
 * GlobalDimensionManager to load codeGroupId as that class. The key, label and short label all
 * join the parent calculation's key and the code group's key.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.ParentChildJoinable;

public class ServiceLineForecastCalculationCodeGroupJoin extends BaseObject implements
        ParentChildJoinable {

  private CodeGroup codeGroup;
  private Long codeGroupId;
  private ServiceLineForecastCalculation serviceLineCalculation;
  /**
   * getCodeGroup reads this as BNP, PRA, SVC or DEP; any other value, including the null default,
   * leaves the lookup class null.
   */
  private String codeType = null;
  
  /**
   * getKey: Returns the parent and child joined together with the colon(':') delimiter 
   *
   * @return Returns both parent and child in String delimited by a colon(':')
   */
  @Override
  public String getKey() {
      // The result is the parent's key, a colon, then the code group's key. A null parent throws
      // NullPointerException here.
      return getServiceLineCalculation().getKey() + ":" + getCodeGroup().getKey();
  }

  public String getCodeType(){
      return codeType;
  }
  
  public void setCodeType(String codeType){
      this.codeType = codeType;
  }
  
  private CodeGroup getCodeGroup() {
      if (codeGroup!=null){
          return codeGroup;
      }
      // The raw Class stays null when codeType matches none of the four codes, and is passed to
      // the lookup as it is.
      Class groupClass = null; 
      if ("BNP".equals(codeType)){
          groupClass =  InsurancePlanCodeGroup.class;
      }else if ("PRA".equals(codeType)){
          groupClass =  PractitionerCodeGroup.class;                                      
      }else if ("SVC".equals(codeType)){
          groupClass =  ServiceLineCodeGroup.class;                                      
      }else if ("DEP".equals(codeType)){
          groupClass =  DepartmentCodeGroup.class;                                      
      }  
      // The loaded group is not stored in codeGroup, so every call made while no group is held
      // repeats the lookup.
      return (CodeGroup)GlobalDimensionManager.loadById(codeGroupId, groupClass);
  }

  private void setCodeGroup(CodeGroup codeGroup) {
      this.codeGroup = codeGroup;
      // Keeps the id in step with the held object. A null child throws NullPointerException here,
      // and codeType is left as it was.
      codeGroupId = codeGroup.getObjectId();
  }

  private ServiceLineForecastCalculation getServiceLineCalculation() {
      return serviceLineCalculation;
  }

  private void setServiceLineCalculation(ServiceLineForecastCalculation serviceCalc) {
      this.serviceLineCalculation = serviceCalc;
  }

  @Override
  public BaseObject getChild() {
      return getCodeGroup();
  }

  @Override
  public BaseObject getParent() {
      return getServiceLineCalculation();

  }

  @Override
  public void setChild(BaseObject child) {
      // The cast means a child that is not a CodeGroup fails with ClassCastException.
      setCodeGroup((CodeGroup)child);
  }

  @Override
  public void setParent(BaseObject parent) {
      // The cast means a parent that is not a ServiceLineForecastCalculation fails with
      // ClassCastException.
      setServiceLineCalculation((ServiceLineForecastCalculation)parent);

  }

  @Override
  public String getLabel() {
      return getKey();
  }

  @Override
  public String getShortLabel() {
      return getKey();
  }

public Long getCodeGroupId() {
    return codeGroupId;
}

/**
 * Changing only the id does not affect a group that is already held, which getCodeGroup still
 * returns first.
 */
public void setCodeGroupId(Long codeGroupId ) {
    this.codeGroupId = codeGroupId ;
}
      
}
