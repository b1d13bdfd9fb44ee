package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractDataItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Interface ServiceLineItemDAO.
 * @param <T> the generic type
 * @param <V> the value type
 */
public interface ServiceLineItemDAO<T extends AbstractDataItem, V extends AbstractDataItemValue> extends FactDataDAO<T, V>, GroupReferenceDAO {

	/**
	 * Gets the line item class.
	 * 
	 * @return the line item class
	 */
	public Class<T> getLineItemClass();

	/**
	 * Gets the value class.
	 * 
	 * @return the value class
	 */
	public Class<V> getValueClass();
	
	/**
	 * Gets the line items.
	 * 
	 * @param financialSets
	 * @param entity
	 *            the entity
	 * @param dimensions
	 * @param dimensionMap
	 * @param measureUnit
	 *            the measure unit
	 * @return the line items
	 */
	public List<T> getLineItems(List<FinancialSet> financialSets, List<Entity> entity, List<DimensionInterface> dimensions, Map<DimensionsEnum, List<DimensionInterface>> dimensionMap,
			MeasureUnit measureUnit);

	/**
	 * Gets the line items without values.
	 * 
	 * @param financialSets
	 * @param entity
	 *            the entity
	 * @param dimensions
	 * @param dimensionMap
	 * @param measureUnit
	 *            the measure unit
	 * @return the line items
	 */
	public List<T> getLineItemsWithoutValues(List<FinancialSet> financialSets, List<Entity> entity, List<DimensionInterface> dimensions, Map<DimensionsEnum, List<DimensionInterface>> dimensionMap,
			MeasureUnit measureUnit);

	/**
	 * Gets paged line items.
	 * 
	 * @param financialSets
	 * @param dimensionMap
	 * @param startRow the first row to return.
	 * @param rowCount the number of rows to return.
	 * @param measureUnit
	 * @param sortOrder
	 * @param orderBy
	 * @return the paged line items
	 */
	public List<T> getPagedLineItems(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimensionMap, long startRow, long rowCount, MeasureUnit measureUnit, SortOrder sortOrder,
	        OrderBy orderBy);

	/**
	 * Summarize aggregated data item.
	 * 
	 * @param financialSet
	 * @param dimensions
	 * @param measureUnit
	 *            the measure unit
	 * @param startDate
	 * @param endDate
	 * @return the quantity
	 */
	public AbstractQuantity summarizeAggregatedDataItem(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, MeasureUnit measureUnit, final Date startDate,
			final Date endDate);

	/**
	 * Delete data.
	 * 
	 * @param financialSet
	 * @param dimensions
	 * @param startDate
	 * @param endDate
	 * @param selectedOnly
	 */
	public void deleteDataByDataSet(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimensions, final Date startDate,
			final Date endDate, boolean selectedOnly);

}
