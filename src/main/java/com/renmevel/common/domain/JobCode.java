package com.renmevel.common.domain;

import com.renmevel.codesets.domain.ClientCodeSet;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.security.acl.AclAware;
import com.renmevel.util.GlobalDimensionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Type safe specification for the dimension JobCode. Job codes are hierarchies of job types used to define the
 * organizational matrixes within an organization. These hierarchies may be defined for a given entity, across a given
 * portfolio, or across corporate.
 */
public class JobCode extends DimensionBaseObject implements Codeable, DimensionMap, AclAware {

  /* Foreign key to the account code. */
  private Long    accountCodeId;
  /**
   * Kept only for the deprecated accessors; account codes are the current link.
   */
  @Deprecated
  private JobCodeType jobCodeType;
  private AccountCode accountCode;
  /* Identifies a unique job code. */
  private String     code;
  /* Identifies a description of job code. */
  private String     description;
  /* used by spreadsheets and UI */
  private String     columnLabel;
  /* Code set */
  private ClientCodeSet     codeSet;
  /* Marks this job code for deletion. */
  private boolean deletable = false;

  /**
   * <p>
   * Constructs an <code>JobCode</code> object. Never use this in application code. It is present to allow
   * outside frameworks to create type safe objects when necessary.
   * </p>
   */
  public JobCode() {

  }

  /**
   * <p>
   * Constructs an <code>JobCode</code> object. Never use this in application code. It is present to allow
   * outside frameworks to create type safe objects when necessary.
   * </p>
   * 
   * @param key
   *            a <code>String</code> representing the code of this object.
   */
  public JobCode(String key) {
    this.code = key;
  }


  /**
   * Retrieve an object of type JobCodeType, representing the jobCodeType for this data element
   * 
   * @return the jobCodeType
   */
  @Deprecated
  public JobCodeType getJobCodeType() {
    return jobCodeType;
  }
  
  /**
   * When no account code is attached, each call loads it by id again and does not cache the
   * result.
   */
  public AccountCode getAccountCode() {
    if (accountCode == null){
      // load lazily from the stored account code id
      return GlobalDimensionManager.loadById(getAccountCodeId(), AccountCode.class);
    }
    return accountCode;
  }

  public String getColumnLabel() {
    return columnLabel;
  }

  public String getKey() {
    return super.getKey();
  }

  @Override
  public String getCode() {
    return code;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public CodeSet getCodeSet() {
    return codeSet;
  }

  /**
   * Writes into the inherited criteria map field and returns that same map, so callers share one
   * instance.
   */
  @Override
  public Map<String, String> getCritAttributesMap() {
    criteriaAttributeMap = super.getCritAttributesMap();
    // Adds a "jobCode" entry with an empty value next to the inherited attributes.
    criteriaAttributeMap.put("jobCode", "");
    return criteriaAttributeMap;
  }

  @Override
  public DimensionsEnum getDimensionsEnum() {
    return DimensionsEnum.JOB_CODE;
  }

  public boolean isDeletable() {
    return this.deletable;
  }

  /**
   * Determines if the entity has a parent key at it's instantiation.
   * 
   * @return <code>boolean</code> indicating if there is a parent key for this entity.
   */
  public boolean isRecursive() {
    return false;
  }

  /**
   * Set for JobCodeType.
   */
  @Deprecated
  public void setJobCodeType(JobCodeType jobCodeType) {
    this.jobCodeType = jobCodeType;
  }
  
  /**
   * Keeps the id in step with the object; a null account code throws NullPointerException here.
   */
  public void setAccountCode(AccountCode accountCode) {
    this.accountCode = accountCode;
    this.accountCodeId = accountCode.getObjectId();
  }

  @Override
  public void setColumnLabel(String columnLabel) {
    this.columnLabel = columnLabel;
  }

  @Override
  public void setCode(String code) {
    this.code = code;
  }

  @Override
  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public void setCodeSet(CodeSet cs) {
    // Accepts only a ClientCodeSet; any other CodeSet throws ClassCastException.
    this.codeSet = (ClientCodeSet) cs;
  }

  public void setForDeletion(boolean flag) {
    this.deletable = flag;
  }

  /**
   * A new single-entry map on each call, mapping JOB_CODE to this object.
   */
  public Map<DimensionsEnum, DimensionInterface> getMap() {
    Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
    retMap.put(DimensionsEnum.JOB_CODE, this);
    return retMap;
  }

  @Override
  public DomainType getType() {
    return DomainType.JOB_CODE;
  }


  /**
   * Private accessors for the id, so it changes only through setAccountCode.
   */
  private Long getAccountCodeId() {
    return accountCodeId;
  }

  private void setAccountCodeId(Long accountCodeId) {
    this.accountCodeId = accountCodeId;
  }

}
