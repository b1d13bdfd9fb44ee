/*
 * A non-group dimension identified only by its description: key, label, short label and code all
 * return that text. Every hierarchy navigation method throws UnsupportedOperationException, so
 * callers must not walk this dimension as a hierarchy. getDataTypeEnum maps the description onto
 * the fixed enum of data types.
 */
package com.renmevel.keyindicator.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;

/**
 * Dimension for tracking data type (e.g., actual, budget, benchmark, target) of the key indicator.
 */
public class KeyIndicatorDataType extends BaseObject implements DimensionInterface {

  /**
   * The identity of the data type. getKey, getCode and the matching in getDataTypeEnum all read
   * it, so it must be set before any of them is used.
   */
  private String description;

  @Override
  public DimensionsEnum getDimensionsEnum() {
    return DimensionsEnum.KEY_INDICATOR_DATA_TYPE;
  }

  @Override
  public String getKey() {
    return getDescription();
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public void setDescription(String newDescription) {
    description = newDescription;
  }

  @Override
  public String getLabel() {
    return this.getKey();
  }

  @Override
  public String getShortLabel() {
    return this.getKey();
  }

  @Override
  public List<DimensionInterface> getAllChildren() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<DimensionInterface> getAllDescendents() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<DimensionInterface> getImmediateChildren() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<DimensionInterface> getLastDescendents() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<DimensionInterface> getMembers() {
    throw new UnsupportedOperationException();
  }

  @Override
  public DimensionInterface getParentInHierarchy(Hierarchy h) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isGroup() {
    return false;
  }

  @Override
  public String getCode() {
    return this.getDescription();
  }

  public KeyIndicatorDataTypeEnum getDataTypeEnum() {
    // Matching ignores case, so a description of "actual" or "Actual" maps to ACTUAL. The four
    // enum descriptions differ, so the order of the checks does not change the result.
    if (this.description.equalsIgnoreCase(KeyIndicatorDataTypeEnum.ACTUAL.getDescription())) {
      return KeyIndicatorDataTypeEnum.ACTUAL;
    }
    if (this.description.equalsIgnoreCase(KeyIndicatorDataTypeEnum.BENCHMARK.getDescription())) {
      return KeyIndicatorDataTypeEnum.BENCHMARK;
    }
    if (this.description.equalsIgnoreCase(KeyIndicatorDataTypeEnum.BUDGET.getDescription())) {
      return KeyIndicatorDataTypeEnum.BUDGET;
    }
    if (this.description.equalsIgnoreCase(KeyIndicatorDataTypeEnum.TARGET.getDescription())) {
      return KeyIndicatorDataTypeEnum.TARGET;
    }
    // Reached for any description other than the four enum descriptions.
    throw new UnsupportedOperationException("EnumType isn't defined for this data type");
  }

}
