/*
 * Employee code group built on BaseCodeGroup. It declares only its owning code set, narrowed to
 * EmployeeCodeSet. It fixes the EMPLOYEE dimension and returns employee-specific joins and links
 * from its two factories.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

public class EmployeeCodeGroup extends BaseCodeGroup {

  private EmployeeCodeSet codeSet;

  public EmployeeCodeGroup() {
    super();
  }

  public EmployeeCodeGroup(String key) {
    super(key);
  }

  @Override
  public DimensionsEnum getDimensionsEnum() {
    return DimensionsEnum.EMPLOYEE;
  }

  @Override
  public CodeGroupCodeableJoin createCodeGroupCodeableJoin() {
    return new CodeGroupEmployeeJoin();
  }

  @Override
  public CodeGroupJn createCodeGroupJn() {
    return new EmployeeCodeGroupJn();
  }

  @Override
  public CodeSet getCodeSet() {
    return codeSet;
  }

  @Override
  public void setCodeSet(CodeSet cs) {
    // Casts to EmployeeCodeSet, so any other CodeSet subclass throws ClassCastException. A null is
    // stored.
    this.codeSet = (EmployeeCodeSet) cs;
  }

}
