/*
 * Holds one account dimension value and ties it to an account type, an account category and a
 * client code set. The type and category can be given together through the four-argument
 * constructor, or set one by one through the setters. The category is kept twice: as the
 * accountCategory object and as the accountCat code string. Only that constructor fills both;
 * setAccountCategory and setAccountCat each change one of them. The key, flavor and criteria map
 * are all built from the category and the inherited state.
 */
package com.renmevel.domain;

import com.renmevel.codesets.domain.ClientCodeSet;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.security.acl.AclAware;

import java.util.HashMap;
import java.util.Map;

/**
 * Account dimension value, tied to an account type and an account category.
 */
public class AccountCode extends DimensionBaseObject implements Codeable, DimensionMap, AclAware
{
  private String code;
  
  private String description;
  
  private String columnLabel;
  private String accountMasterCode;
  private String accountTypeCode;
  private boolean isGroup=false;
  private String summable="N";

  private static final String SUMMABLE_TRUE = "Y";
  private static final String SUMMABLE_FALSE = "N";

  private AccountType accountType;
  
  private ClientCodeSet codeSet;
  
  private AccountCategory accountCategory;
  
  private String accountCat; 

  private boolean deletable=false;
  
  /**
   * Needs a code set that is a ClientCodeSet, or the cast throws ClassCastException. Needs a
   * non-null type with a non-null category, or this throws NullPointerException. It copies the
   * codes of the code set, type and category into their string fields and marks the value as a
   * group.
   */
  public AccountCode(CodeSet codeSet,String code,String description,AccountType at){
    super();
    this.codeSet = (ClientCodeSet)codeSet;
    this.accountMasterCode=codeSet.getCode();
    this.code=code;
    this.description=description;
    this.accountType=at;
    this.accountTypeCode=accountType.getCode();       
    this.accountCategory=at.getAccountCategory();
    this.accountCat=at.getAccountCategory().getCode();
    this.isGroup=true;
  }
  
  /**
   * Leaves the defaults in place: summable "N", not a group, not deletable, and no type, category
   * or code set.
   */
  public AccountCode(){
    super();
  }
  /**
   * Creates an account code with the given code and the expense category.
   */
  public AccountCode(String key)
  {
    // The category gets only the code "E", so its description stays unset. The type, code set and
    // accountCat stay null.
    super();
    this.code=key;
    AccountCategory accCat = new AccountCategory();
    accCat.setCode("E");
    this.accountCategory = accCat;
  }
  /**
   * Returns the AccountCategory from the account code
   * @return the account category
   */
  public AccountCategory getAccountCategory()
  {
    return this.accountCategory;
  }
  
  /**
   * @param accountCategory the accountCategory to set
   */
  public void setAccountCategory(AccountCategory accountCategory)
  {
    this.accountCategory = accountCategory;
  }
  /**
   * Returns the account code
   * @return the the account code
   */
  @Override
  public String getCode()
  {
    return code;
  }
  /**
   * Sets the code
   */
  @Override
  public void setCode(String code)
  {
    this.code = code;
  }
  /**
   * Returns the description
   * @return the description
   */
  @Override
  public String getDescription()
  {
    return description;
  }
  /**
   * Sets the description
   */
  @Override
  public void setDescription(String description)
  {
    this.description = description;
  }
  /**
   * Returns the base key with the account category code appended.
   */
  @Override
  public String getKey()
  {
    // A null category still leaves the trailing underscore. For example, base key K with category
    // R gives "K_R", and with no category gives "K_".
    return super.getKey()+"_"+(this.getAccountCategory()==null ? "" : this.getAccountCategory().getCode());
  }
  /**
   * Returns the account category code, or "NONE" when there is no category.
   */
  public String getFlavor()
  {
    // Gives the same code that getKey appends, but uses "NONE" instead of an empty string when
    // there is no category.
    return accountCategory != null ? accountCategory.getCode() : "NONE";
  }
  public boolean isSampling()
  {
    // True only for exactly "Y". "y", "N" and null all read as false.
    return SUMMABLE_TRUE.equals(this.getSummable());
  }
  public void setSampling(boolean sampling)
  {
    this.setSummable(sampling ? SUMMABLE_TRUE : SUMMABLE_FALSE);
  }
  public String getSummable()
  {
    return summable;
  }
  public void setSummable(String summable)
  {
    // Stored as given, with no check; any value other than "Y" reads as not sampling.
    this.summable = summable;
  }
  @Override
  public Map<String, String> getCritAttributesMap()
  {
    // Stores the inherited map in the inherited criteriaAttributeMap field and then adds three
    // entries. Any of these keys already in it are overwritten, and "account" maps to an empty
    // string.
    criteriaAttributeMap = super.getCritAttributesMap();
    criteriaAttributeMap.put("type", "accountType");
    criteriaAttributeMap.put("accountCategory","accountCategory");
    criteriaAttributeMap.put("account", "");
    return criteriaAttributeMap;
   
  }
  /**
   * @see com.renmevel.domain.DimensionInterface#getColumnLabel()
   */
  @Override
  public String getColumnLabel()
  {
    return this.columnLabel;
  }
  /**
   * @see com.renmevel.domain.DimensionInterface#setColumnLabel()
   */
  @Override
  public void setColumnLabel(String columnLabel)
  {
    this.columnLabel = columnLabel;
  }
  /**
  * @see com.renmevel.domain.DimensionInterface#getCodeSet()
  */
 @Override
  public ClientCodeSet getCodeSet()
  {
    return this.codeSet;
  }
 /**
  * @see com.renmevel.domain.DimensionInterface#setCodeSet()
  */
 @Override
  public void setCodeSet(CodeSet codeSet)
  {
    // The code set is assigned before setAccountMasterCode is called, so that method's null
    // fallback reads the new code set.
    this.codeSet = (ClientCodeSet)codeSet;
    this.setAccountMasterCode(codeSet.getCode());
  }
  /**
   * @see com.renmevel.domain.DimensionInterface#getDimensionsEnum()
   */
  @Override
  public DimensionsEnum getDimensionsEnum()
  {
    return DimensionsEnum.ACCOUNT;
  }

  /**
   * @return the accountType
   */
  public AccountType getAccountType()
  {
    return this.accountType;
  }
  /**
   * 
   * @return the account type name
   */
  public String getAccountTypeAsString(){
    // Throws NullPointerException when no type is set.
    return this.accountType.getName(); 
  }

  public void setAccountType(AccountType accountType)
  {
    this.accountType = accountType;
    // The type is assigned first, so the null fallback in setAccountTypeCode reads the new type's
    // code.
    this.setAccountTypeCode(accountType.getCode());
  }
  @Override
  public boolean isDeletable()
  {
    return deletable;
  }
  @Override
  public boolean isRecursive()
  {
    return false;
  }
  @Override
  public void setForDeletion(boolean flag)
  {
    this.deletable=flag;    
  }
  public String getAccountCat()
  {
    return this.accountCat;
  }
  public void setAccountCat(String accountCat)
  {
    this.accountCat = accountCat;
  }
  /**
  * @see com.renmevel.domain.DimensionMap#getMap()
  */
  @Override
  public Map<DimensionsEnum, DimensionInterface> getMap()
  {
    // Builds a new one-entry map on each call, with this value under ACCOUNT.
    Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
    retMap.put(DimensionsEnum.ACCOUNT, this);
    return retMap;
  }
  /**
  * @see com.renmevel.domain.DimensionMap#getType()
  */
  @Override
  public DomainType getType()
  {
    return DomainType.ACCOUNT;
  }
  public String getAccountMasterCode()
  {
    return accountMasterCode;
  }
  public void setAccountMasterCode(String accountMasterCode)
  {
    // Null falls back to the code of the current code set. That throws NullPointerException when
    // no code set is set.
    if (accountMasterCode == null)
    {
      this.accountMasterCode=codeSet.getCode();
    }
    else 
    {
      this.accountMasterCode=accountMasterCode;
    }
  }
  public boolean getIsGroup()
  {
    return isGroup;
  }
  @Override
  public boolean isGroup()
  {
    return isGroup;
  }
  public void setIsGroup(boolean isGroup)
  {
    this.isGroup=isGroup;
  }
  public String getAccountTypeCode()
  {
    return accountTypeCode;
  }
  public void setAccountTypeCode(String accountTypeCode)
  {
    // Null falls back to the current type's code. That throws NullPointerException when no type is
    // set.
    if (accountTypeCode == null)
    {
      this.accountTypeCode=accountType.getCode();
    }
    else 
    {
      this.accountTypeCode=accountTypeCode;
    }
  }
}
