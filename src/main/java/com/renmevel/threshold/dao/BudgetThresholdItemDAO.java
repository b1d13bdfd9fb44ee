package com.renmevel.threshold.dao;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.FactItem;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.List;
import java.util.Map;

/**
 * Data access layer for all BudgetThresholdItems (Budget specific).
 *
 * @param <T> extends FactItem
 */
public interface BudgetThresholdItemDAO<T extends FactItem> extends BaseDao {

  /**
   * Return a list of threshold items.
   * 
   * @param dataSetList a list of datasets
   * @param dimsMap a map of dimension enum and a list of dimension interfaces
   * @param timeIncrement a MeasureUnit
   * @return a list of threshold items
   */
  List<T> getThresholdItems(List<FinancialSet> dataSetList,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement);


  /**
   * Return a list of threshold items.
   * 
   * @param dataSetList a list of dataset
   * @param dimensionCoordinates a list of dimension coordinate arrays.
   * @param timeIncrement a MeasureUnit
   * @return a list of threshold items
   */
  List<T> getThresholdItems(List<FinancialSet> dataSetList,
      List<DimensionInterface[]> dimensionCoordinates, MeasureUnit timeIncrement);


  /**
   * Return a list of threshold items.
   * 
   * @param dataSetList a list of dataset
   * @param dimensionCoordinates a list of dimension coordinate arrays.
   * @param timeIncrement a MeasureUnit
   * @param measure a ThresholdMeasureEnum
   * @return a list of threshold items
   */
  List<T> getThresholdItems(List<FinancialSet> dataSetList,
      List<DimensionInterface[]> dimensionCoordinates, MeasureUnit timeIncrement,
      ThresholdMeasureEnum measure);


  /**
   * Return a list of threshold items.
   * 
   * @param dataSetList a list of datasets
   * @param dimsMap a map of dimension enum and a list of dimension interfaces
   * @param timeIncrement a MeasureUnit
   * @param measure the ThresholdMeasureEnum
   * @return a list of threshold items
   */
  List<T> getThresholdItems(List<FinancialSet> dataSetList,
      Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement,
      ThresholdMeasureEnum measure);


  /**
   * Returns a list of dimension coordinate combinations with a max result size restriction.
   * 
   * @param dataSetList a list of dataset
   * @param dimensionCoordinates a map of dimension enum and a list of dimension interfaces
   * @param timeIncrement a MeasureUnit
   * @param measure a threshold measure enum
   * @param rowOffset offset for number of results
   * @param queryResultLimit limit for number of results in a page
   * @return a list of dimension coordiantes
   */
  List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> dataSetList,
      Map<DimensionsEnum, List<DimensionInterface>> dimensionCoordinates, MeasureUnit timeIncrement,
      ThresholdMeasureEnum measure, long rowOffset, long queryResultLimit);


  /**
   * Takes a map of dimension coordinates and a list of data sets to filter. It returns the number
   * of records found in the database.
   * 
   * @param dataSetList a list of data sets
   * @param dimensionCoordinates a map of dimension enum and a list of dimension interfaces
   * @param timeIncrement a MeasureUnit
   * @param measure a threshold measure enum
   * @return number of database records found.
   */
  int getDimensionCoordinateCount(List<FinancialSet> dataSetList,
      Map<DimensionsEnum, List<DimensionInterface>> dimensionCoordinates, MeasureUnit timeIncrement,
      ThresholdMeasureEnum measure);


  /**
   * Store a list of threshold items to the database.
   * 
   * @param thresholdItems a list of threshold items
   */
  void storeThresholdItems(List<T> thresholdItems);


  /**
   * Delete a list of threshold items from the database.
   * 
   * @param thresholdItems a list of threshold items
   */
  void deleteThresholdItems(List<T> thresholdItems);

}
