package com.renmevel.domain;

import com.renmevel.bcpp.domain.MetadataUserRuleDefJoin;
import com.renmevel.bcpp.service.PanelLevel;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.rules.domain.UserRuleDef;

import java.util.List;
import java.util.Map;

/**
 * Holds dimension values per dimension and per selector id. A selector can carry several values.
 */
public interface DimensionsProvider {
  boolean isInitDimensionValue();
  boolean isInitSelectorUserRule();
  /**
   * getAvailableDimension
   * <p>
   * Return one available dimension in the list for the selectorId. Could 
   * be used as a safe guard for incorrect dataviewselector sequence. 
   * @param selectorId  select Id
   * @return first available dimension. 
   */
  DimensionsEnum getAvailableDimension(String selectorId);
  /**
   * getAllDimensions
   * <p>
   * Return all dimensions in the list. Used when browsing all dimensions.
   * @return List of all dimensions. 
   */
  List<DimensionsEnum> getAllDimensions();
 
  boolean hasDimension(DimensionsEnum dims);
  
  /**
   * Returns a single value for the dimension under the given selector.
   */
  DimensionInterface getDimensionValue(DimensionsEnum dims, String selectorId);
  List<DimensionInterface> getDimensionValues(DimensionsEnum dims, String selectorId);
  void setDimensionValue(DimensionsEnum dims, DimensionInterface dimValue, String selectorId);
  void addDimensionValue(DimensionsEnum dims, DimensionInterface dimValue, String selectorId);
  
  /* method to remove single dimension value in a dimension list */
  void removeDimensionValue(DimensionsEnum dims, DimensionInterface dimValue, String selectorId);
  
  /* method to remove entire dimension for a selector */
  void removeDimension(DimensionsEnum dims, String selectorId);
  
  void setDimensionValues(DimensionsEnum dims, List<DimensionInterface> dimValues, String selectorId);
  /**
   * Overload whose third argument identifies a provided object rather than a selector.
   */
  void setDimensionValues(DimensionsEnum dims, List<DimensionInterface> dimValues, DimensionInterface dimInterfaceFromProvider);
  UserRuleDef getUserRuleDef(String selectorId);
  UserRuleDef getUserRuleDef(String selectorId, boolean refresh);
  /**
   * Overload taking an extra Character flag alongside the selector.
   */
  UserRuleDef getUserRuleDef(String selectorId, Character dIred);
  void setOverride(String selectorId, boolean override);
  /**
   * Whether the selector overrides the given default dimension.
   */
  boolean getOverride(DimensionsEnum defaultDim, String currentSelector);
  void init(Map<String, MetadataUserRuleDefJoin> userRuleMap);
  /**
   * Variant of init accepting several joins per key.
   */
  void initMulti(Map<String, List<MetadataUserRuleDefJoin>> joinMap);
  List<String> getAllSelectors();
  List<String> getAllSelectorsSortedByDim();
  /**
   * Selector lists in insertion, dimension or order-index order.
   */
  List<String> getAllSelectorsSortedByOrderIndex();
  Map<String, DimensionInfo> getSelectorMap();
  /**
   * True while the selector still holds its initial, never-set value.
   */
  boolean isInitialValue(DimensionsEnum anEnum, String selector);
  void setInitialValue(String selector, boolean initialValue);
  /**
   * Get a list of DimensionInterface with one element which is the dimensionsEnum. 
   * The query has identifed index which is seleted from this list of dimensionInterface. 
   * The results will have the other Dimension value info  
   * The startYear and endYear is the first and last dimensionInterface in the old List of DimensionInterface, 
   * They will be used to query the results to filter the data in this range 
   *  
   * The list will have multiple periods. TimeAggregationIndicator is used to request the time aggregation. 
   *      
   * @param dimensionsEnum
   * @param startYear
   * @param endYear
   * @param indicator
   * @param timeIndicator
   * @param measureUnit 
   * @return
   */
  List<DimensionInterface> getDimensionValues(DimensionsEnum dimensionsEnum, int startYear, int endYear, RelativeTimeIndicator indicator, 
      TimeAggregationIndicator timeIndicator, MeasureUnit measureUnit);

  
  boolean isEvalRule();

  void setEvalRule(boolean eval);
  
  /**
   * Like the overload above, but with an explicit index selecting which period is used.
   */
  List<DimensionInterface> getDimensionValues(DimensionsEnum dimensionsEnum, int startYear, int endYear, RelativeTimeIndicator indicator, int index, 
      TimeAggregationIndicator aggregationIndicator, MeasureUnit measureUnit);
  
  PanelLevel getPanelLevel();
  
  void setPanelLevel(PanelLevel panelLevel);

  boolean isBook();

  void setBook(boolean book);
}
