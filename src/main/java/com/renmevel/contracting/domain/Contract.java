/*
 * Contract record for the selector framework. Its key, label and short label all return the
 * contract name, and its selector type is SelectorEnum.CONTRACT. The other members are plain
 * get/set pairs for stored values: a lock version, a published flag, a calculation parameter id
 * and the set of calculation job joins for this contract.
 */
package com.renmevel.contracting.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

import java.util.Set;

public class Contract extends SelectableAtomicBaseObject{
  private long objectid;
  private String name;
  private String description;
  private Long lockversion;
  private Character published;
  /**
   * Boxed Long, so an unset calculation parameter id reads as null rather than zero.
   */
  private Long ContractCalcParmId;

  /**
   * Stays null until a setter assigns it, so callers must check for null before iterating.
   */
  private Set<ContractingCalculationContractJobJoin> contractingCalculationContractJobJoin;

  public long getObjectid() {
    return objectid;
  }

  public void setObjectid(long anObjectid) {
    objectid = anObjectid;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public void setDescription(String aDescription) {
    description = aDescription;
  }

  public Long getLockversion() {
    return lockversion;
  }

  public void setLockversion(Long aLockversion) {
    lockversion = aLockversion;
  }

  public Character getPublished() {
    return published;
  }

  /**
   * Built by string concatenation, so a null flag yields the text "null" and a flag of 'Y' yields
   * "Y".
   */
  public String getPublishedString() {
    return "" + published;
  }

  public void setPublished(Character aPublished) {
    published = aPublished;
  }

  public Long getContractCalcParmId() {
    return ContractCalcParmId;
  }

  public void setContractCalcParmId(Long aContractCalcParmId) {
    ContractCalcParmId = aContractCalcParmId;
  }

  @Override
  public EnumSelectable getEnumSelectable() {
    return SelectorEnum.CONTRACT;
  }

  /**
   * Key, label and short label all come from the name, so two contracts with the same name return
   * the same key.
   */
  @Override
  public String getKey() {
    return name;
  }

  @Override
  public String getLabel() {
    return name;
  }

  @Override
  public String getShortLabel() {
    return name;
  }

  public Set<ContractingCalculationContractJobJoin> getContractingCalculationContractJobJoin() {
    return contractingCalculationContractJobJoin;
  }

  public void setContractingCalculationContractJobJoin(Set<ContractingCalculationContractJobJoin> contractingCalculationContractJobJoin) {
    this.contractingCalculationContractJobJoin = contractingCalculationContractJobJoin;
  }
}
