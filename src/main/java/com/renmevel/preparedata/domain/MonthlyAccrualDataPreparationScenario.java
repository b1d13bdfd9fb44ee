/*
 * Scenario subtype for monthly accruals. It stores the data set type to calculate for as an
 * integer id and converts it to and from FinancialSetType in its public accessors. It also holds
 * an accrue data set and a cross-over data set. When no start month is set, the start month shows
 * as a fixed text.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.i18n.I18n;

public class MonthlyAccrualDataPreparationScenario extends
    DataPreparationScenario
{
  /**
   * Shown by getStartMonthAsStringI18nFormatted in place of a month name when the start month is
   * null.
   */
  private static final String CURRENT_MONTH = "Current Month";
  /**
   * The id of a FinancialSetType; getDataSetTypeToCalcFor turns it back into the enum constant.
   */
  private Integer               dataSetTypeMonthlyAccrual;
  private FinancialSet            accrueDataSet;
  private FinancialSet            crossOverDataSet;
  
  @Override
  public DataPreparationScenarioTypeEnum getDataPreparationScenarioTypeEnum()
  {
    return DataPreparationScenarioTypeEnum.MONTHLY_ACCRUAL;
  }

  public FinancialSetType getDataSetTypeToCalcFor()
  {
    // Throws a NullPointerException while the id is unset, because intValue is called on the null
    // Integer.
    return FinancialSetType.getEnumById(getDataSetTypeMonthlyAccrual().intValue()); 
  }
  
  public void setDataSetTypeToCalcFor(FinancialSetType dataSetType)
  {
    // The int id is boxed into the Integer field.
    setDataSetTypeMonthlyAccrual(dataSetType.getId());
  }

  private Integer getDataSetTypeMonthlyAccrual()
  {
    return dataSetTypeMonthlyAccrual;
  }

  private void setDataSetTypeMonthlyAccrual(Integer dataSetTypeMonthlyAccrual)
  {
    this.dataSetTypeMonthlyAccrual = dataSetTypeMonthlyAccrual;
  }

  public FinancialSet getAccrueDataSet()
  {
    return accrueDataSet;
  }

  public void setAccrueDataSet(FinancialSet accrueDataSet)
  {
    this.accrueDataSet = accrueDataSet;
  }

  public FinancialSet getCrossOverDataSet()
  {
    return crossOverDataSet;

  }

  public void setCrossOverDataSet(FinancialSet crossOverDataSet)
  {
    this.crossOverDataSet = crossOverDataSet;
  }

  /**
   * This implementation of clone does not return a deep copy of the data sets.
   * 
   * @return Cloned copy of MonthlyAccrualDataPreparationScenario
   */
  @Override
  public Object clone()
  {
    // The clone is given the same two data set objects as the original, so both scenarios share
    // them.
    MonthlyAccrualDataPreparationScenario object = (MonthlyAccrualDataPreparationScenario) super
        .clone();
    object.accrueDataSet = accrueDataSet;
    object.crossOverDataSet = crossOverDataSet;
    return object;
  }

  @Override
  public String getStartMonthAsStringI18nFormatted()
  {
    // A null start month gives the literal Current Month, which is not localized. Any other month
    // is turned into its month name by I18n.
    return getStartMonth()==null? CURRENT_MONTH: I18n.getMonthInYear(getStartMonth());
  } 
}
