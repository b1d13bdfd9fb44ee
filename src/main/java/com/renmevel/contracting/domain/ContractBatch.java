/*
 * Contract batch record for the selector framework. Its key, label and short label are all the
 * batch name, and its selector type is SelectorEnum.CONTRACT_BATCH. The other members are stored
 * fields with get/set pairs: the calculation parameter id, a lock version and the batch's
 * calculation job joins.
 */
package com.renmevel.contracting.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

import java.util.Set;

public class ContractBatch extends SelectableAtomicBaseObject {

  private long objectid;
  private String name;
  /**
   * Boxed, so null means no calculation parameter id has been set.
   */
  private Long ContractCalcParmId;
  private Long lockversion;

  /**
   * Null until assigned; each element ties this batch to one job and a start time, as
   * ContractingCalculationBatchJobJoin shows.
   */
  private Set<ContractingCalculationBatchJobJoin> contractingCalculationBatchJobJoin;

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
  public EnumSelectable getEnumSelectable() {
    return SelectorEnum.CONTRACT_BATCH;
  }

  /**
   * Same value as getLabel and getShortLabel, so two batches with the same name give the same key.
   */
  @Override
  public String getKey() {
    return name;
  }

  @Override
  public String getLabel() {
    return name;
  }

  public Long getContractCalcParmId() {
    return ContractCalcParmId;
  }

  public void setContractCalcParmId(Long aContractCalcParmId) {
    ContractCalcParmId = aContractCalcParmId;
  }

  @Override
  public String getShortLabel() {
    return name;
  }

  public Long getLockversion() {
    return lockversion;
  }

  public void setLockversion(Long aLockversion) {
    lockversion = aLockversion;
  }

  public Set<ContractingCalculationBatchJobJoin> getContractingCalculationBatchJobJoin() {
    return contractingCalculationBatchJobJoin;
  }

  public void setContractingCalculationBatchJobJoin(Set<ContractingCalculationBatchJobJoin> contractingCalculationBatchJobJoin) {
    this.contractingCalculationBatchJobJoin = contractingCalculationBatchJobJoin;
  }
}
