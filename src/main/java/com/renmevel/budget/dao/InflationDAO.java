/*
 * Declares storage and lookup of inflation records, which serve as both the item and the value
 * type for FactDataDAO. Records can be fetched per financial set or across data sets and entities,
 * optionally narrowed by departments and accounts. They are saved or deleted in batches, and the
 * long session can be committed, rolled back or flushed.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.inflation.AbstractInflation;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.BaseDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

import java.util.List;

public interface InflationDAO extends BaseDao, FactDataDAO<AbstractInflation, AbstractInflation> {

	List<AbstractInflation> findByFinancialSet(FinancialSet dataSet);

	void saveOrUpdate(List<AbstractInflation> items);
	
	void delete(List<AbstractInflation> items);

	List<AbstractInflation> getInflationData(List<FinancialSet> selectedDataSets,
			List<Entity> selectedEntities, List<DimensionInterface> selectedDepartments,
			List<DimensionInterface> selectedAccounts);

	List<AbstractInflation> getInflationData(List<FinancialSet> selectedDataSets, List<Entity> selectedEntities);

	void longSessionCommit();

	void longSessionRollBack();

	void longSessionFlush();


}
