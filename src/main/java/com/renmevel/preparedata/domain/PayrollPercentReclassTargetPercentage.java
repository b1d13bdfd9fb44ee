/*
 * Target percentage row for payroll data. It adds a job code to the entity, department and owning
 * method held by the base class.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.common.domain.JobCode;

public class PayrollPercentReclassTargetPercentage extends PercentReclassTargetPercentage
{
  private JobCode jobCode;
  public PayrollPercentReclassTargetPercentage()
  {
  }
  public JobCode getJobCode()
  {
    return jobCode;
  }

  @Override
  public Object clone()
  {
    PayrollPercentReclassTargetPercentage clonedObject = (PayrollPercentReclassTargetPercentage) super
        .clone();
    // The clone shares the job code, department and entity. Its owning method is cleared so that
    // the cloning method can attach it to its own copy.
    clonedObject.setJobCode(this.getJobCode());
    clonedObject.setDepartmentCode(this.getDepartmentCode());
    clonedObject.setEntity(this.getEntity());
    clonedObject.setPercentReclassMethod(null);
    return clonedObject;
  }

  @Override
  public String getKey()
  {
    // The job code key is appended last, so method M, entity E, department D and job J give
    // M:E:D:J.
    return super.getKey() + ":" + getJobCode().getKey();
  }

  public void setJobCode(JobCode jobCode)
  {
    this.jobCode = jobCode;
  }
}
