/*
 * Abstract base for one target row of a percent reclass. It holds an entity, a department, a
 * monthly percentage and the owning method. The key is built from the method, entity and
 * department, and subclasses append their own code. The percentage is stored as a nullable Float
 * and converted to and from AbstractPercentage in the public accessors.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.i18n.I18n;
import com.renmevel.i18n.NumericFormatter;
import com.renmevel.i18n.impl.BasicNumberFormatter;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;

public abstract class PercentReclassTargetPercentage extends BaseObject
{
  private DepartmentCode        departmentCode;
  private Entity               entity;
  private Float                 monthlyPct;               // Target Monthly
  private PercentReclassMethod percentReclassMethod;
  /**
   * Used only by getMonthlyPctAsString; getMonthlyPercentage takes its precision from
   * SpreadPrecision.
   */
  public static final int PERCENT_PRECISION = 2; 

  public PercentReclassTargetPercentage()
  {
  }
 
  public String getKey()
  {
    // The method, entity and department must all be set, or building the key throws. For example
    // M1, E1 and D1 give M1:E1:D1.
    return getPercentReclassMethod().getKey() + ":" + getEntity().getKey()
        + ":" + getDepartmentCode().getKey();
  }


  @Override
  public String getLabel()
  {
    return getKey();
  }

  @Override
  public String getShortLabel()
  {
    return getKey();
  }

  public DepartmentCode getDepartmentCode()
  {
    return departmentCode;
  }

  public Entity getEntity()
  {
    return entity;
  }

  public PercentReclassMethod getPercentReclassMethod()
  {
    return percentReclassMethod;
  }

  public AbstractPercentage getMonthlyPercentage()
  {
    // A new Percentage is built from the stored Float on each call, so changing the returned
    // object does not change this row.
    return Percentage.create(monthlyPct, SpreadPrecision.instance()
        .getPercentagePrecision());
  }

  public void setDepartmentCode(DepartmentCode departmentCode)
  {
    this.departmentCode = departmentCode;
  }

  public void setEntity(Entity entity)
  {
    this.entity = entity;
  }

  public void setPercentReclassMethod(
      PercentReclassMethod percentReclassMethod)
  {
    this.percentReclassMethod = percentReclassMethod;
  }

  public void setMonthlyPercentage(AbstractPercentage pct)
  {
    // A null percentage is stored as a null Float; any other value is stored as its float value,
    // so precision beyond float is lost.
    this.monthlyPct = pct.isNull() ? null : Float.valueOf(pct.floatValue());
  }

  private Float getMonthlyPct()
  {
    return monthlyPct;
  }

  private void setMonthlyPct(Float monthlyPercentage)
  {
    this.monthlyPct = monthlyPercentage;
  }

  public String getMonthlyPctAsString()
  {
    // An unset value shows as the fixed text 0.00, which is not locale formatted. Other values use
    // the current locale with a display precision of two.
    if (monthlyPct==null) return "0.00";
    BasicNumberFormatter formatter = new BasicNumberFormatter(I18n.getLocale());
    NumericFormatter numericFormatter = formatter.setDisplayPrecision(PERCENT_PRECISION);
    return numericFormatter.format(monthlyPct);
  }

}
