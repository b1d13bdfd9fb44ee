/*
 * Describes a miscellaneous costing code scoped to an entity and a department, with a unit of
 * measure and a cost per unit. The cost is held as a Float and converted to and from a money
 * quantity at the currency precision that SpreadPrecision supplies. Its key chains the entity,
 * department and base keys, and its labels reuse that key.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;

import java.util.Map;

import org.apache.log4j.Logger;

public class MiscCostingCode extends DimensionBaseObject {
  private static final Logger LOG = Logger.getLogger(MiscCostingCode.class);

  private Entity entity;
  private DepartmentCode department;
  private String code;
  private String description;
  private String columnLabel;
  private Float costPerUnit;
  private String unitOfMeasure;
  
  public MiscCostingCode() {
  }
  
  public AbstractQuantity getUnitCost(){
    // Unboxing the Float means costPerUnit must be set; the value is widened to double and wrapped
    // as a MoneyQuantity at the configured currency precision.
    return MoneyQuantity.create((double)getCostPerUnit(), SpreadPrecision.instance().getCurrencyPrecision());
  }
  
  /**Sets the cost per unit from the given quantity; a null quantity clears it.
   * @param unitCost
   */
  public void setUnitCost(AbstractQuantity unitCost){
    // A non-null quantity is narrowed to float, so digits beyond float precision are dropped.
    costPerUnit = unitCost.isNull()?null:unitCost.floatValue();
  }

  public String getUnitOfMeasure() {
    return unitOfMeasure;
  }

  public void setUnitOfMeasure(String unitOfMeasure) {
    this.unitOfMeasure = unitOfMeasure;
  }

  @Override
  public String getCode() {
    return code;
  }

  @Override
  public void setCode(String code) {
    this.code = code;
  }

  public String getColumnLabel() {
    return columnLabel;
  }

  public void setColumnLabel(String columnLabel) {
    this.columnLabel = columnLabel;
  }

  public DepartmentCode getDepartment() {
    return department;
  }

  public void setDepartment(DepartmentCode department) {
    this.department = department;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public void setDescription(String description) {
    this.description = description;
  }

  public Entity getEntity() {
    return entity;
  }

  public void setEntity(Entity entity) {
    this.entity = entity;
  }

  @Override
  public String getKey() {
    // The entity part defaults to empty, so a missing entity, or one whose getKey throws (the
    // error is logged), gives a key like :D2:X instead of E1:D2:X; the department must be set.
    String k = "";
    if (getEntity() != null) {
      try {
        k = getEntity().getKey();
      } catch (Exception e) {
        LOG.error(e.getMessage(), e);
      }
    }
    return k + ":" + getDepartment().getKey() + ":" + super.getKey();
  }

  @Override
  public String getLabel() {
    return getKey();
  }

  @Override
  public String getShortLabel() {
    return getKey();
  }

  public Float getCostPerUnit() {
    return costPerUnit;
  }

  public void setCostPerUnit(Float costPerUnit) {
    this.costPerUnit = costPerUnit;
  }

  @Override
  public CodeSet getCodeSet() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setCodeSet(CodeSet cs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public DimensionsEnum getDimensionsEnum() {
    return DimensionsEnum.MISCELLANEOUS_COSTING_CODE;
  }

  @Override
  public Map<String, String> getCritAttributesMap() {
    // Returns null instead of a criteria map.
    return null;
  }

  @Override
  public String toString() {
    // Prints the dimension enum's code, so every instance prints the same text whatever its own
    // code.
    return getDimensionsEnum().getCode();
  }
}
