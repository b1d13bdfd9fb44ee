/*
 * Holds one period's fixed and variable unit cost for a ChargeableActUnitCostDataItem. Its
 * dimension coordinate and dimension map come from that parent item.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.AbstractDataItemValue;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;

import java.util.Date;
import java.util.Map;

public class ChargeableActUnitCostDataItemValue extends AbstractDataItemValue {

  private ChargeableActUnitCostDataItem serviceLineItem;
  /**
   * Both costs start at 0.0, and every setter maps null to 0.0, so callers never see a null cost.
   */
  private Double fixedUnitCost = 0.0;
  private Double variableUnitCost = 0.0;
  
  protected ChargeableActUnitCostDataItemValue() {
  }
  
  /**
   * Copies the entity, the budget type and the department code from the parent item. The parent
   * must already have these set when the value is created.
   */
  protected ChargeableActUnitCostDataItemValue(ChargeableActUnitCostDataItem lineItem, Date currentDate) {
    this.serviceLineItem = lineItem;
    setEntity(lineItem.getEntity());
    setDataType(lineItem.getBudget().getType());
    setDepartmentCode(lineItem.getDepartmentCode());
    setPeriodValue(currentDate);
  }

  public ChargeableActUnitCostDataItem getServiceLineItem() {
    return serviceLineItem;
  }

  public void setServiceLineItem(ChargeableActUnitCostDataItem serviceLineItem) {
    this.serviceLineItem = serviceLineItem;
  }

  /**
   * Delegates to the parent item, so a value must be attached to a parent before this is called.
   */
  @Override
  public DimensionInterface[] getDimensionCoordinate() {
    return serviceLineItem.getDimensionCoordinate();
  }
  
  public Double getFixedUnitCost() {
    return fixedUnitCost;
  }

  /**
   * Wraps the stored double in a new rate on each call, so changing the returned rate does not
   * change this value; use setFixedCostRate to write.
   */
  public AbstractRate getFixedCostRate() {
    return MoneyPerStatistic.create(fixedUnitCost, 6);
  }

  /**
   * A null rate, or a rate that reports isNull, is stored as 0.0.
   */
  public void setFixedCostRate(AbstractRate fixedCost) {
    this.fixedUnitCost = (fixedCost == null) ? 0.0 : (fixedCost.isNull() ? 0.0 : fixedCost.doubleValue());
  }

  public void setFixedUnitCost(Double fixedUnitCost) {
    this.fixedUnitCost = fixedUnitCost == null ? 0.0 : fixedUnitCost;
  }

  public Double getVariableUnitCost() {
    return variableUnitCost;
  }

  public AbstractRate getVariableCostRate() {
    return MoneyPerStatistic.create(variableUnitCost, 6);
  }

  public void setVariableCostRate(AbstractRate variableCost) {
    this.variableUnitCost = (variableCost == null) ? 0.0 : (variableCost.isNull() ? 0.0 : variableCost.doubleValue());
  }

  public void setVariableUnitCost(Double variableUnitCost) {
    this.variableUnitCost = variableUnitCost == null ? 0.0 : variableUnitCost;
  }

  public ServiceLineDataType getServiceLineDataType() {
    return ServiceLineDataType.CHARGE_ITEM_UNIT_COST;
  }
  
  /**
   * Returns null when the value is not attached to a parent item.
   */
  @Override
  public Map<DimensionsEnum, DimensionInterface> getMap() {
    return serviceLineItem == null ? null : serviceLineItem.getMap();
  }

}
