/*
 * Declares lookups for cost processes and for the settings tied to one process: price lists,
 * financial sets keyed by type, cost scenarios, its overhead scenario, hierarchies keyed by
 * dimension, pay types, costing methods and entities. Each per-process lookup takes a CostProcess,
 * so a caller first gets one from the full list, by name, or by scenario.
 */
package com.renmevel.costing.dao;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.common.domain.PayType;
import com.renmevel.costing.costingmethod.CostingMethod;
import com.renmevel.costing.domain.CostProcess;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.costing.domain.OverHeadScenario;
import com.renmevel.costing.price.PriceList;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface CostProcessDAO extends BaseDao {
	List<CostProcess> getAllCostProcesses();
	
	/**
	 * The SS variants mirror the plain lookups, and only the SS form offers lookup by id.
	 */
	List<CostProcess> getSSAllCostProcesses();

	CostProcess getCostProcessByName(String costProcessDesc);

	CostProcess getSSCostProcessByName(String costProcessDesc);
	
	CostProcess getSSCostProcessById(Long costProcessId);

	List<CostProcess> getCostProcessByScenario(CostScenario costScenario);

	List<PriceList> getPriceListByCostProcess(CostProcess costProcess);
	
	/**
	 * The result is a map keyed by FinancialSetType, so each type holds at most one FinancialSet
	 * for the process.
	 */
	HashMap<FinancialSetType, FinancialSet> getFinancialSetByCostProcess(CostProcess costProcess);
	
	List<CostScenario> getCostScenarioByCostProcess(CostProcess costProcess);
	
	OverHeadScenario getOverHeadScenarioByCostProcess(CostProcess costProcess);
	
	Map<DimensionsEnum, Hierarchy> getHierarchyByCostProcess(CostProcess costProcess);
	
	List<PayType> getPayTypeByCostProcess(CostProcess costProcess);

	List<CostingMethod> getCostingMethedByCostProcess(CostProcess costProcess);
	
	List<Entity> getEntityByCostProcess(CostProcess costProcess);
	
	/**
	 * Returns the single FinancialSet of the requested type instead of the whole map.
	 */
	FinancialSet getFinancialSetByTypeForCostProcess(CostProcess costProcess, FinancialSetType filteredFSType);
	
}
