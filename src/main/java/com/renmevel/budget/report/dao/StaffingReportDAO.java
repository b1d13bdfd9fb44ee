/*
 * Declares the staffing-report data access contract, extending BaseDao. Hours and salary queries
 * return aggregates keyed by a List of DimensionInterface values. They take the same dimension map
 * and extra-parameter list as the budget report queries, plus a TypeOfHourEnum. These queries come
 * in plain, ERS and ERS calendar-year families, and each has an overload that adds a
 * groupByPostingDate flag. A separate lookup returns FTE divisors keyed by AbsoluteTimeSelection
 * instead of by dimensions.
 */
package com.renmevel.budget.report.dao;

import com.renmevel.budget.report.AggregateFTEDivisor;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.domain.AbsoluteTimeSelection;

import java.util.List;
import java.util.Map;

public interface StaffingReportDAO extends BaseDao
{
	/**
	 * Every hours and salary query requires a typeOfHour, so results are always requested for one
	 * chosen type of hour.
	 */
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffingHoursAggregateData(
			Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters, TypeOfHourEnum typeOfHour);
	/**
	 * The boolean form lets the caller decide whether posting date takes part in grouping.
	 */
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffingHoursAggregateData (
			Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters, TypeOfHourEnum typeOfHour, boolean groupByPostingDate);

	/**
	 * Salary results use the same key shape as hours results, so one dimension list can look up
	 * both maps.
	 */
	public Map<List<DimensionInterface>,AggregateStaffingSalaryDataItem> getStaffingSalaryAggregateData(Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters,TypeOfHourEnum typeOfHour);
	public Map<List<DimensionInterface>,AggregateStaffingSalaryDataItem> getStaffingSalaryAggregateData(Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters,TypeOfHourEnum typeOfHour, boolean groupByPostingDate);

	/**
	 * Takes no dimension map, only the extra parameters. Because the map key is an
	 * AbsoluteTimeSelection, the result holds at most one AggregateFTEDivisor per time selection.
	 */
	public Map<AbsoluteTimeSelection, AggregateFTEDivisor> getFTEDivisors(List<Object[]> additionalParameters);
	
	/**
	 * The ERS hours query mirrors getStaffingHoursAggregateData in parameters and result type.
	 */
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffingHoursAggregateData(
			Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters, TypeOfHourEnum typeOfHour);
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffingHoursAggregateData (
			Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters, TypeOfHourEnum typeOfHour, boolean groupByPostingDate);
	
	/**
	 * The ERS salary query mirrors getStaffingSalaryAggregateData, including its grouping-flag
	 * overload.
	 */
	public Map<List<DimensionInterface>,AggregateStaffingSalaryDataItem> getERSStaffingSalaryAggregateData(Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters,TypeOfHourEnum typeOfHour);
	public Map<List<DimensionInterface>,AggregateStaffingSalaryDataItem> getERSStaffingSalaryAggregateData(Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters,TypeOfHourEnum typeOfHour, boolean groupByPostingDate);

	/**
	 * The calendar-year hours queries repeat the ERS signatures, so a caller can switch families
	 * without changing its inputs.
	 */
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCalendarYearStaffingHoursAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimensions,List<Object[]> additionalParameters, TypeOfHourEnum typeOfHour);
	
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCalendarYearStaffingHoursAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimensions,List<Object[]> additionalParameters, TypeOfHourEnum typeOfHour, boolean groupByPostingDate);
	
	/**
	 * The calendar-year salary queries complete the same pattern, each with and without
	 * groupByPostingDate.
	 */
	public Map<List<DimensionInterface>,AggregateStaffingSalaryDataItem> getERSCalendarYearStaffingSalaryAggregateData(Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters,TypeOfHourEnum typeOfHour);
	public Map<List<DimensionInterface>,AggregateStaffingSalaryDataItem> getERSCalendarYearStaffingSalaryAggregateData(Map<DimensionsEnum,List<DimensionInterface>> dimensions,List<Object[]> additionalParameters,TypeOfHourEnum typeOfHour, boolean groupByPostingDate);

}
