/*
 * Base class for the costing DAOs, built on AbstractHibernateDao. It supplies placeholder bodies
 * for the bulk fact-data operations: list lookups return null, counts return 0, and initialize,
 * delete, save and session-cleanup do nothing. getDomainClass throws
 * UnsupportedOperationException, so a subclass that needs a domain class must override it, as
 * AbstractCostingDAO does with MicroContainer.
 */
package com.renmevel.microcosting.dao.impl;

import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.FactItem;
import com.renmevel.rules.domain.AbsoluteTimeSelection;

import java.util.List;
import java.util.Map;

public class BaseCostingDAO extends AbstractHibernateDao {

	/**
	 * Any call that reaches this body throws instead of returning a class.
	 */
	@Override
	public Class getDomainClass() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns null rather than an empty list, so a caller that iterates the result without a null
	 * check gets a NullPointerException.
	 */
	public List<FactItem> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
			String sessionId) {
		return null;
	}

	public List<FactItem> getData(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
			MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		return null;
	}

	/**
	 * All three getDataByDataSet overloads and getDataByDataType ignore their arguments and return
	 * null.
	 */
	public List<FactItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionId) {
		return null;
	}

	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList,
        List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
		return null;
	}

	public List<FactItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds) {
		return null;
	}
	
	public List<FactItem> getDataByDataType(FinancialSet finSet, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionid) {
		return null;
	}

	/**
	 * Both count overloads report 0 coordinates for any input.
	 */
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement,
			String sessionId) {
		return 0;
	}

	public int getDimensionCoordinateCount(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId) {
		return 0;
	}

	/**
	 * Both coordinate lookups return null whatever financial sets, data types or paging values are
	 * passed.
	 */
	public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, long startIndex,
			long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId, boolean onlyExtractGroup) {
		return null;
	}

	public List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dataTypes,
			AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex,
			long batchSize,	MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		return null;
	}
	
	/**
	 * initialize, delete, saveOrUpdateWithUserId and cleanSessionView have empty bodies, so
	 * calling them changes nothing in storage.
	 */
	public void initialize(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
	}

	public void delete(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, boolean shouldDeleteFromTemp) {
	}
	
	public void saveOrUpdateWithUserId(List<FactItem> list, Long applicationUserId) {
	}
	
    public void cleanSessionView(String sessionId) {
	}
    
    /**
     * Returns null for every domain class and recipient list.
     */
    @Override
    public <T> List<T> findAllSecured(Class<T> domainClass, List<String> recipients)  {
        return null;
        
    }
}
