/*
 * Contract for data-preparation scenario access: listing all scenarios or only the monthly-accrual
 * or reclass-adjustment kinds, loading scenarios by a list of ids, saving one scenario, counting
 * scenarios by description and object id, and setting up target data sets.
 */
package com.renmevel.preparedata.dao;

import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;
import com.renmevel.preparedata.domain.DataPreparationScenario;
import com.renmevel.preparedata.domain.MonthlyAccrualDataPreparationScenario;
import com.renmevel.preparedata.domain.ReclassAdjustmentDataPreparationScenario;

import java.util.Date;
import java.util.List;

public interface DataPreparationScenarioDAO extends BaseDao {

    public List<DataPreparationScenario> getAllDataPreparationScenarios();

    public List<MonthlyAccrualDataPreparationScenario> getMonthlyAccrualDataPreparationScenarios();
    
    public List<MonthlyAccrualDataPreparationScenario> getMonthlyAccrualDataPreparationScenariosByIdShortSession(List<Long> idsList);
    
    public List<ReclassAdjustmentDataPreparationScenario> getReclassAdjustmentPreparationScenarios();
    
    public void storeShortSession(DataPreparationScenario dps);

    public List<DataPreparationScenario> getDataPreparationScenariosByIdShortSession(List<Long> idsList);
    
    public Long getCountOfDataPreparationScenariosForDescription(final String newName, final Long objectId);
    
    /**
     * Takes the scenario, a financial set type, the entities to cover, and a prior period given as
     * start and end dates.
     */
    public void initializeTargetDataSets(DataPreparationScenario scenario, FinancialSetType financialSetType, List<Entity>entities, Date priorPeriodStartDate,
			Date priorPeriodEndDate);
}
