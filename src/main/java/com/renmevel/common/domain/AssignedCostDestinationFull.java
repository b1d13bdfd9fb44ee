/*
 * Dimension member for an assigned cost destination, holding a code, a name, and master codes for
 * its cost component and cost component group. Its description is stored as the name, it has no
 * code set, and column labels are not supported.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

public class AssignedCostDestinationFull extends DimensionBaseObject {

  private String code;
  private String costCompMasterCode;
  private String costCompGroupMasterCode;
  private String userDefinedName;
  private String name;

  public String getUserDefinedName() {
    return userDefinedName;
  }

  public void setUserDefinedName(String aUserdefinedname) {
    this.userDefinedName = aUserdefinedname;
  }

  public String getCostCompMasterCode() {
    return costCompMasterCode;
  }

  public void setCostCompMasterCode(String costCompMasterCode) {
    this.costCompMasterCode = costCompMasterCode;
  }

  public String getCostCompGroupMasterCode() {
    return costCompGroupMasterCode;
  }

  public void setCostCompGroupMasterCode(String costCompGroupMasterCode) {
    this.costCompGroupMasterCode = costCompGroupMasterCode;
  }

@Override
public String getName() {
	return (name);
}

@Override
public void setName(String aName) {
	this.name = aName;
	
}

@Override
public void setCode(String code) {
	this.code = code;
	
}

@Override
public String getCode() {
	return(code);
}

/**
 * Description and name share one field, so setting either one changes both.
 */
@Override
public String getDescription() {
	return(this.getName());
}

@Override
public void setDescription(String description) {
	this.setName(description);
	
}

/**
 * Column labels are not held, so both accessors throw UnsupportedOperationException.
 */
@Override
public String getColumnLabel() {
	throw ( new UnsupportedOperationException() );
}

@Override
public void setColumnLabel(String columnLabel) {
	throw ( new UnsupportedOperationException() );
	
}

/**
 * Always returns null, while setting a code set throws instead of being ignored.
 */
@Override
public CodeSet getCodeSet() {
	return(null);
}

@Override
public void setCodeSet(CodeSet cs) {
	throw ( new UnsupportedOperationException() );
	
}

@Override
public DimensionsEnum getDimensionsEnum() {
	return ( DimensionsEnum.ASSIGNED_COST_DESTINATION );
}

/**
 * Returns the name, which stays null until setName or setDescription is called.
 */
@Override
public String toString() {
	return ( this.name );
	
}

}
