/*
 * Declares the budget-report data access contract, extending BaseDao. Every query takes the same
 * two inputs: a map from each DimensionsEnum to the DimensionInterface values it covers, and a
 * list of extra parameter arrays. Each query returns one result per dimension key, where the key
 * is a List of DimensionInterface values. The GL and statistic queries exist in plain, ERS and ERS
 * calendar-year families with matching signatures. Every query except getGLDataItemDocumentation
 * has a second overload that adds a groupByPostingDate flag.
 */
package com.renmevel.budget.report.dao;

import com.renmevel.budget.domain.GLDataItemDocumenation;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.AggregateStatisticDataItem;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;
import java.util.Map;

public interface BudgetReportDAO extends BaseDao
{
	/**
	 * The result key is a List, so lookups rely on List equality: the same dimension values in the
	 * same order reach the same aggregate.
	 */
	public Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateData (Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters);
	/**
	 * The caller sets here whether posting date takes part in grouping; the shorter overload takes
	 * no flag.
	 */
	public Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateData (Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters, boolean groupByPostingDate);
	
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimensions, List<Object[]> additionalParameters);
	/**
	 * Statistic queries take a MeasureUnit together with the grouping flag; no overload takes only
	 * one of the two.
	 */
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimensions, List<Object[]> additionalParameters, MeasureUnit unit, boolean groupByPostingDate);
	
	/**
	 * Returns a GLDataItemDocumenation per key instead of an aggregate, and has no grouping-flag
	 * overload.
	 */
	public Map<List<DimensionInterface>, GLDataItemDocumenation> getGLDataItemDocumentation(Map<DimensionsEnum,List<DimensionInterface>> dimensions, List<Object[]> additionalParameters);
	
	/**
	 * ERS GL results use the same AggregateGLDataItem type as getGLAggregateData, so callers can
	 * handle both result maps with the same code.
	 */
	public Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimensions, List<Object[]> additionalParameters);
	public Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimensions, List<Object[]> additionalParameters, boolean groupByPostingDate);
	
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimensions, List<Object[]> additionalParameters);
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimensions, List<Object[]> additionalParameters, MeasureUnit unit, boolean groupByPostingDate);
	
	/**
	 * The calendar-year variants repeat the ERS signatures and result types exactly.
	 */
	public Map<List<DimensionInterface>, AggregateGLDataItem> getERSCalendarYearGLAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimensions, List<Object[]> additionalParameters);
	public Map<List<DimensionInterface>, AggregateGLDataItem> getERSCalendarYearGLAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimensions, List<Object[]> additionalParameters, boolean groupByPostingDate);
	
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCalendarYearStatisticAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimensions, List<Object[]> additionalParameters);
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCalendarYearStatisticAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimensions, List<Object[]> additionalParameters, MeasureUnit unit, boolean groupByPostingDate);
	 
}
