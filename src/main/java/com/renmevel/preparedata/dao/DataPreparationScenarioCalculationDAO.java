/*
 * Contract for reading, saving and deleting data-preparation scenario calculations; the Hibernate
 * implementation fetches each calculation with its scenario, entity and job joins, and deletes a
 * calculation together with its jobs' log rows.
 */
package com.renmevel.preparedata.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.preparedata.domain.DataPreparationScenarioCalculation;
import com.renmevel.preparedata.domain.DataPreparationScenarioCalculationJobJoin;

import java.util.List;

public interface DataPreparationScenarioCalculationDAO extends BaseDao {

    public List<DataPreparationScenarioCalculation> getAllDataPreparationScenarioCalculations();
    
    public DataPreparationScenarioCalculation getDataPreparationScenarioCalculation(Long calculationObjectId);

    public void storeShortSession(DataPreparationScenarioCalculationJobJoin dpscjj);

    public void deleteDataPreparationScenarioCalculation(DataPreparationScenarioCalculation dpsCalc);
}
