/*
 * Persistence contract for overhead allocation calculations scoped to an overhead scenario. It
 * reads calculations as a list or as a map keyed by string, reads overhead and corporate
 * allocation results, and saves results and calculations. A calculation can be removed directly or
 * by scenario and name. The summary-report queries take a SumReportInput, which
 * composeSumAllocationResultInput can build from a scenario, result class, calculation name, root
 * folder id and description, and they return result holders for overhead or corporate results.
 */
package com.renmevel.costing.dao;

import com.renmevel.costing.domain.OverHeadScenario;
import com.renmevel.costing.overhead.domain.AllocationCalculation;
import com.renmevel.costing.overhead.domain.AllocationResult;
import com.renmevel.costing.overhead.domain.CorporateAllocationResult;
import com.renmevel.costing.overhead.domain.OverHeadAllocationResult;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.SumReportInput;
import com.renmevel.domain.SumReportResultHolder;

import java.util.List;
import java.util.Map;

public interface AllocationCalculationDAO extends BaseDao{
	List<AllocationCalculation> getAllAllocationCalculations(
			OverHeadScenario scenario);
	Map<String, AllocationCalculation> getAllAllocationCalculationMap(
			OverHeadScenario scenario);
	List<OverHeadAllocationResult> getOverHeadAllocationResults(
			OverHeadScenario overHeadScenario);
	List<CorporateAllocationResult> getCorporateAllocationResults(
			OverHeadScenario overHeadScenario);
	void saveAllocationResults(List<AllocationResult> results);
	void saveAllocationCalculation(AllocationCalculation calculation);
	void createCalculation(AllocationCalculation calculation,
			boolean fastDeleteMode);
	AllocationCalculation getAvailableAllocationCalculation(OverHeadScenario overHeadScenario);
	boolean removeAllocationCalculationByCalculation(AllocationCalculation allocationCalculation);
	
	/**
	 * Remove an allocation calculation base on scenario id and calculation name
	 * @param scenario
	 * @param validationName
	 * @return true if success otherwise false. 
	 */
	boolean removeAllocationCalculationByCalcName(OverHeadScenario scenario, String validationName);
	List<SumReportResultHolder> getOverHeadSumAllocationResults(OverHeadScenario scenario, SumReportInput input);
	List<SumReportResultHolder> getCorporateSumAllocationResults(OverHeadScenario scenario, SumReportInput input);
	/**
	 * Generic over the result class, so one method composes input for either overhead or corporate
	 * results. Its return type matches the input parameter of the two sum-result queries above.
	 */
	public <T extends AllocationResult> SumReportInput composeSumAllocationResultInput(
			OverHeadScenario scenario, Class<T> cls, String calulationName, String sumRootFolderId, String description);
}
