/*
 * Declares the GL data item reads and batch writes that GLDataItemDAO inherits: selection by data
 * sets and dimension lists, items tied to inflation records, and a single baseline quantity for
 * threshold checks.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.inflation.AbstractInflation;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.List;

public interface GLDataItemMapperDAO {

	/**
	 * The two getGLData forms differ in the type of the entity list, Entity here and
	 * DimensionInterface below, and in the isDetail flag; calls resolve by argument types.
	 */
	List<GLDataItem> getGLData(List<FinancialSet> selectedDataSets, List<Entity> selectedEntities,
			List<DimensionInterface> selectedDepartments, List<DimensionInterface> selectedAccounts);

	List<GLDataItem> getData(FinancialSet dataSet,
			List<AbstractInflation> inflationDataItems);
	
  /**
   * @param glDataItems the list of glDataItems that you want to persist
   */
  void saveOrUpdate(List<GLDataItem> glDataItems);
  
  /**
   * 
   * @param selectedDataSets
   * @param selectedEntities
   * @param selectedDepartments
   * @param accounts
   * @param isDetail
   * @return
   */
  List<GLDataItem> getGLData(List<FinancialSet> selectedDataSets,
		 List<DimensionInterface> selectedEntities,
		 List<DimensionInterface> selectedDepartments,
		 List<DimensionInterface> accounts,
		 boolean isDetail
		);
  
  /**
   * Resolves one entity, department and account combination in a data set to a quantity for the
   * given threshold measure and measure unit.
   */
  AbstractQuantity lookupThresholdBaselineDataByDataSet(
		FinancialSet dataSet,
		DimensionInterface entity,
		DimensionInterface departmentCode,
		DimensionInterface accountCode, 
		ThresholdMeasureEnum thresholdMeasure, 
		MeasureUnit measureUnit
		);
    
}
