/*
 * Employee code set that holds codes and code groups. makeNewCode returns an Employee bound to
 * this set, and makeNewCodeGroup returns an EmployeeCodeGroup bound to it. Both the set and the
 * groups it creates report the EMPLOYEE dimension.
 */
package com.renmevel.codesets.domain;

import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashSet;
import java.util.Set;

public class EmployeeCodeSet extends ClientCodeSet {

  /**
   * codes starts null, so setCodes must supply a set before getCodes is used or addCodeableObject
   * is called. codeGroups starts as an empty HashSet.
   */
  private Set<Codeable> codes;
  private Set<CodeGroup> codeGroups = new HashSet<CodeGroup>();

  @Override
  public DimensionsEnum getDimensionsEnum() {
    return DimensionsEnum.EMPLOYEE;
  }
  
  @Override
  public Set<CodeGroup> getCodeGroups() {
    return codeGroups;
  }

  /**
   * @return the codes
   */
  @Override
  public Set<Codeable> getCodes() {
    return codes;
  }

  @Override
  public DimensionBaseObject makeNewCode() {
    Employee e = new Employee();
    e.setCodeSet(this);
    return e;
  }

  @Override
  public CodeGroup makeNewCodeGroup() {
    CodeGroup cg = new EmployeeCodeGroup();
    cg.setCodeSet(this);
    return cg;
  }

  @Override
  public void setCodeGroups(Set<CodeGroup> codeGroups) {
    this.codeGroups = codeGroups;
  }

  /**
   * @param codes
   *          the codes to set
   */
  @Override
  public void setCodes(Set<Codeable> codes) {
    this.codes = codes;
  }


}
