/*
 * Target percentage row for general ledger data. It adds an account code to the entity, department
 * and owning method held by the base class.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.AccountCode;

public class GLPercentReclassTargetPercentage extends PercentReclassTargetPercentage
{
  private AccountCode accountCode;

  public GLPercentReclassTargetPercentage()
  {
  }

  @Override
  public Object clone()
  {
    // Call clone method on base class, then copy the references
    // and detach the clone from its parent method.
    GLPercentReclassTargetPercentage clonedObject = (GLPercentReclassTargetPercentage) super
        .clone();
    // The clone keeps the same account, department and entity objects but drops its owning method;
    // PercentReclassMethod.cloneJoinablesAndSetParent then attaches it to the cloned method.
    clonedObject.setAccountCode(this.getAccountCode());
    clonedObject.setDepartmentCode(this.getDepartmentCode());
    clonedObject.setEntity(this.getEntity());
    clonedObject.setPercentReclassMethod(null);
    return clonedObject;
  }

  @Override
  public String getKey()
  {
    // Adds the account key to the base key: method M, entity E, department D and account A give
    // M:E:D:A.
    return super.getKey() + ":" + getAccountCode().getKey();
  }

  public AccountCode getAccountCode()
  {
    return accountCode;
  }

  public void setAccountCode(AccountCode accountCode)
  {
    this.accountCode = accountCode;
  }
}
