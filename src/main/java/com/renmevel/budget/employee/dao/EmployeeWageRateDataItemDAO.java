/*
 * Declares wage rate reads over FactDataDAO, where EmployeeWageRateDataItem serves as both the
 * item and the value type, combined with SQLStrategyDAO. Rate results come back as AbstractRate
 * values in maps keyed by String, or nested under a Long key per String.
 */
package com.renmevel.budget.employee.dao;

import com.renmevel.budget.wagerate.EmployeeWageRateDataItem;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractRate;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface EmployeeWageRateDataItemDAO extends FactDataDAO<EmployeeWageRateDataItem,EmployeeWageRateDataItem>,SQLStrategyDAO{

	/**
	 * Scopes the history by a FinancialSet; the next overload takes a budget process id instead,
	 * and both are bounded by a start and an end Date.
	 */
	Map<String,AbstractRate> calculateWageRateFromHistory(Map<DimensionsEnum, List<DimensionInterface>> dimensionCoordinates,FinancialSet financialSet,List<PayType> selectedPayTypeList,Date startingDate, Date endingDate);
	
	Map<String,AbstractRate> calculateWageRateFromHistory(Map<DimensionsEnum, List<DimensionInterface>> dimensionCoordinates,Long budgetProcessId,List<PayType> selectedPayTypeList,Date startingDate, Date endingDate);

	/**
	 * Returns the wage rates of the given department code, keyed per job code.
	 */
	Map<String,Map<Long,AbstractRate>> getJobCodeWageRate(Map<DimensionsEnum, List<DimensionInterface>> dimensionCoordinates, Long budgetProcessId, DepartmentCode departmentCode,Date startingDate, Date endingDate);

	/**
	 * Takes starting dates, ending dates, scenarios and financial sets, each as a list.
	 */
	List<EmployeeWageRateDataItem> getEmployeeWageRateData(List<Entity> entityList,List<DimensionInterface> startingDateList,List<DimensionInterface> endingDateList,List<DimensionInterface> scenarioList,List<FinancialSet> financialSetList);
	
	/**
	 * Returns an int count for a DimensionsEnum map over several financial sets.
	 */
	int getCountFromHistorical(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionsMap);

	
}
