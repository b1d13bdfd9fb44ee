/*
 * Declares the query operations for key indicator values and data items, each filtered by
 * dimension maps that pair a DimensionsEnum with one DimensionInterface or with a list of them.
 * Single-object maps drive the list-view and threshold lookups. List-valued maps drive the
 * hierarchy and data-item lookups. Several queries come in overloads that add a
 * KeyIndicatorDataType, a rangeQuery flag or per-statistic threshold items.
 */
package com.renmevel.keyindicator.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.keyindicator.domain.KeyIndicatorDataItem;
import com.renmevel.keyindicator.domain.KeyIndicatorDataType;
import com.renmevel.keyindicator.domain.KeyIndicatorValue;
import com.renmevel.keyindicator.domain.KeyStatistic;
import com.renmevel.keyindicator.domain.KeyStatisticDimensions;
import com.renmevel.threshold.KPIThresholdItem;

import java.util.List;
import java.util.Map;

public interface KeyIndicatorDAO extends BaseDao {
	
	/**
	 * hierarchyList gives the dimensions that make up the hierarchy, while the map supplies the
	 * candidate objects for each dimension.
	 */
	public List<KeyIndicatorValue> getHierarchyViewData(
			Map<DimensionsEnum, List<DimensionInterface>> mapDimensionObjectList,
			List<DimensionsEnum> hierarchyList);
	
	/**
	 * Declared void, unlike the overloads below that return value lists.
	 */
	public void getDataForThresholds(KPIThresholdItem kpiThresholdItem);
	
	public KeyIndicatorValue getListViewData(
			Map<DimensionsEnum, DimensionInterface> map);
	
	/**
	 * Same lookup as the one-argument form, narrowed by an explicit data type.
	 */
	public KeyIndicatorValue getListViewData(
			Map<DimensionsEnum, DimensionInterface> map, KeyIndicatorDataType dataType);
	
	public List<KeyStatisticDimensions> getKeyStatisticDimensions();
	
	public List<KeyIndicatorDataItem> getKeyIndicatorDataItems( 
			Map<DimensionsEnum, List<DimensionInterface>> dimensionObjectListMap);
	
	public List<KeyIndicatorDataItem> getKeyIndicatorDataItems( 
			Map<DimensionsEnum, List<DimensionInterface>> dimensionObjectListMap, KeyIndicatorDataType dataType);
	
	/**
	 * Takes several dimension-list maps at once rather than the single map used by
	 * getKeyIndicatorDataItems.
	 */
	public List<KeyIndicatorDataItem> getKeyIndicatorDataActualItems(
			List<Map<DimensionsEnum, List<DimensionInterface>>> dimensionObjectListMapList);
	
	public List<KeyIndicatorValue> getDataForThresholds(
			KeyStatistic keyStatistic, 
			Map<DimensionsEnum, DimensionInterface> mapDimensionObject,
			KeyIndicatorDataType dataType,
			boolean rangeQuery);
	
	public List<KeyIndicatorValue> getDataForAlerts();
	
	/**
	 * Batch form of the threshold query, taking one dimension map per list element plus threshold
	 * items grouped first by KeyStatistic and then by String key.
	 */
	public List<KeyIndicatorValue> getDataForThresholds(
			List<Map<DimensionsEnum, DimensionInterface>> listDimensionObjectListMap, 
			KeyIndicatorDataType dataType,
			Map<KeyStatistic, Map<String, KPIThresholdItem>> mapStatThresholdItems,
			boolean rangeQuery
			);	
}
