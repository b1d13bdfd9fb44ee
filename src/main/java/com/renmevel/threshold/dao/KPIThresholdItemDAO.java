package com.renmevel.threshold.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.keyindicator.domain.KeyIndicatorDataType;
import com.renmevel.keyindicator.domain.KeyStatistic;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.threshold.KPIThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.List;
import java.util.Map;

/**
 * Data access layer for KeyPerformanceIndicator values.
 */
public interface KPIThresholdItemDAO extends BaseDao {

  /**
   * Return a list of KPIThresholdItem.
   * 
   * @param dimsMap dimensions map
   * @return a list of KPIThresholdItems
   */
  List<KPIThresholdItem> getThresholdItems(Map<DimensionsEnum, List<DimensionInterface>> dimsMap);
  
  
  
  /**
   * Return a map of KPIThresholdItems
   * @param dimsMapList dimsMapList
   * @return a Map
   */
  public Map<KeyStatistic, Map<String, KPIThresholdItem>> 
     getThresholdItems(List<Map<DimensionsEnum, List<DimensionInterface>>> dimsMapList);
  

  /**
   * Return a list of KPIThresholdItem.
   * 
   * @param dimsMap a map of dimension enum and a list of dimension interfaces
   * @param measure a specific Measure
   * @return a list of KPIThresholdItems
   */
  List<KPIThresholdItem> getThresholdItems(Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
      ThresholdMeasureEnum measure);


  /**
   * Return a list of KPIThresholdItems based on input parameters.
   * 
   * @param keyStatistic a specific KeyStatistic
   * @param timeSelection a specific TimeSelection
   * @return a list of KPIThresholdItems
   */
  List<KPIThresholdItem> getThresholdItems(KeyStatistic keyStatistic, TimeSelection timeSelection);


  /**
   * Return a list of KPIThresholdItems based on input parameters with paging.
   * 
   * @param keyStatistic a specific KeyStatistic
   * @param timeSelection a specific TimeSelection
   * @param offset a paging parameter
   * @param limit a paging parameter
   * @return a list of KPIThresholdItems
   */
  List<KPIThresholdItem> getThresholdItems(KeyStatistic keyStatistic, TimeSelection timeSelection,
      long offset, long limit);


  /**
   * Return a list of KPIThresholdItems based on input parameters with paging.
   * 
   * @param timeSelection a specific TimeSelection
   * @param offset a paging parameter
   * @param limit a paging parameter
   * @return a list of KPIThresholdItems
   */
  List<KPIThresholdItem> getThresholdItems(TimeSelection timeSelection, long offset, long limit);


  /**
   * Retrieve items from the database.
   * 
   * @param keyStatistic a specific KeyStatistic
   * @param dimensionCombinations all possible combinations of dimension classes and dimension
   *        objects
   * @param disabledVisibility a key indicator data type
   * @param timeSelection a specific TimeSelection
   * @return a list of threshold items
   */
  List<KPIThresholdItem> getThresholdItems(KeyStatistic keyStatistic,
      List<DimensionInterface[]> dimensionCombinations, KeyIndicatorDataType disabledVisibility,
      TimeSelection timeSelection);


  /**
   * Returns a list of dimension coordinate combinations with a max result size restriction.
   * 
   * @param dimensionCombinations a map of dimension enum and a list of dimension interfaces
   * @param rowOffset offset for number of results
   * @param queryResultLimit limit for number of results in a page
   * @return a list of dimension coordiantes
   */
  List<DimensionInterface[]> getDimensionCoordinates(
      Map<DimensionsEnum, List<DimensionInterface>> dimensionCombinations, long rowOffset,
      long queryResultLimit);


  /**
   * Takes a map of dimension coordinates to filter. It returns the number of records found in
   * the database.
   * 
   * @param dimensionCombinations a map of dimension enum and a list of dimension interfaces
   * @return number of database records found.
   */
  int getDimensionCoordinateCount(Map<DimensionsEnum, List<DimensionInterface>> dimensionCombinations);


  /**
   * Store a list of threshold items to the database.
   * 
   * @param thresholdItems a list of threshold items
   */
  void storeThresholdItems(List<KPIThresholdItem> thresholdItems);


  /**
   * Delete a list of threshold items from the database.
   * 
   * @param thresholdItems a list of threshold items
   */
  void deleteThresholdItems(List<KPIThresholdItem> thresholdItems);
  
}
