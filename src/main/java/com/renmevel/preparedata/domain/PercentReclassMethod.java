package com.renmevel.preparedata.domain;

import com.renmevel.common.domain.FinancialSetType;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Percent reclass method that owns separate GL and payroll target percentage sets. Linked sets
 * keep the targets in the order they were inserted.
 */
public class PercentReclassMethod extends ReclassAdjustmentMethod
{
  // The following boolean flags cause percent reclass to calculate amounts
  // for these types of target data.
  Boolean calulateForPayrollDollars;
  Boolean calulateForPayrollHours;
  private Set<GLPercentReclassTargetPercentage>      glPercentReclassTargetPercentages      = new LinkedHashSet<GLPercentReclassTargetPercentage>();
  private Set<PayrollPercentReclassTargetPercentage> payrollPercentReclassTargetPercentages = new LinkedHashSet<PayrollPercentReclassTargetPercentage>();

  public PercentReclassMethod(FinancialSetType dataSetType)
  {
    // set the data type and call the constructor
    super(dataSetType);
  }

  /**
   * No arg constructor
   */
  PercentReclassMethod()
  {
  }

  /**
   * Gives the clone its own target copies whose parent is the clone. Without this the clone would
   * share the sets with the original and write into its targets.
   */
  @SuppressWarnings("unchecked")
  @Override
  public Object clone()
  {
    // Call clone method on base class, then clone the target percentages
    // and set their parent to the clone.
    PercentReclassMethod ram = (PercentReclassMethod) super.clone();
    Set<GLPercentReclassTargetPercentage> clonedGlTargets = cloneJoinablesAndSetParent(
        glPercentReclassTargetPercentages, ram);
    ram.setGlPercentReclassTargetPercentages(clonedGlTargets);
    Set<PayrollPercentReclassTargetPercentage> clonedPayrollTargets = cloneJoinablesAndSetParent(
        payrollPercentReclassTargetPercentages, ram);
    ram.setPayrollPercentReclassTargetPercentages(clonedPayrollTargets);
    return ram;
  }

  @Override
  public ReclassAdjustmentMethodType getReclassAdjustmentMethodType()
  {
    return ReclassAdjustmentMethodType.PERCENT_RECLASS;
  }

  public Set<GLPercentReclassTargetPercentage> getGlPercentReclassTargetPercentages()
  {
    return glPercentReclassTargetPercentages;
  }

  public Set<PayrollPercentReclassTargetPercentage> getPayrollPercentReclassTargetPercentages()
  {
    return payrollPercentReclassTargetPercentages;
  }

  public Boolean getCalulateForPayrollDollars()
  {
    return calulateForPayrollDollars;
  }

  public Boolean getCalulateForPayrollHours()
  {
    return calulateForPayrollHours;
  }

  public void setGlPercentReclassTargetPercentages(
      Set<GLPercentReclassTargetPercentage> percentReclassTargetPercentages)
  {
    this.glPercentReclassTargetPercentages = percentReclassTargetPercentages;
  }

  public void setPayrollPercentReclassTargetPercentages(
      Set<PayrollPercentReclassTargetPercentage> payrollPercentReclassTargetPercentages)
  {
    this.payrollPercentReclassTargetPercentages = payrollPercentReclassTargetPercentages;
  }

  public void setCalulateForPayrollDollars(Boolean calulateForPayrollDollars)
  {
    this.calulateForPayrollDollars = calulateForPayrollDollars;
  }

  public void setCalulateForPayrollHours(Boolean calulateForPayrollHours)
  {
    this.calulateForPayrollHours = calulateForPayrollHours;
  }

  /**
   * Clone children and set parent.
   * 
   * @param oldValues
   *          Code set to clone
   * @param ram
   *          set parent to this
   * @return clone of the Set param passed in
   */
  protected <T extends PercentReclassTargetPercentage> Set<T> cloneJoinablesAndSetParent(
      Set<T> oldValues, PercentReclassMethod ram)
  {
    // Clone all the collections, and set the parent on
    // all the cloned objects to the clone we created.
    Set<T> clonedValues = new LinkedHashSet<T>();
    // Each target clone starts with its method cleared, so this step is what attaches it to ram.
    for (T jnValue : oldValues)
    {
      @SuppressWarnings("unchecked")
      T jnValueClone = (T) jnValue.clone();
      jnValueClone.setPercentReclassMethod(ram);
      clonedValues.add(jnValueClone);
    }
    return clonedValues;
  }
}
