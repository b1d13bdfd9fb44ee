package com.renmevel.microcosting.dao;

import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.FactItem;
import com.renmevel.microcosting.domain.AssignedMicroDetailDataItem;

import java.util.List;
import java.util.Map;

/**
 * This DAO is data-centric - i.e. it is designed to "look up" assigned records 
 * based on a given dimensional context. This is different to the API of MicroDetailDAO, which 
 * is more context-centric.
 */
public interface AssignedMicroDetailDAO extends FactDataDAO <FactItem, FactItem> {

    /**
     * Returns the assigned records matching the given dimensions.
     * The DAO implementation is responsible for synch'ing the result
     * to the parameters. 
     */
    public List<AssignedMicroDetailDataItem> getDataFromParameters(
            List<DimensionInterface> costModels, 
            List<DimensionInterface> entities, 
            List<DimensionInterface> time, 
            List<DimensionInterface> departments, 
            List<DimensionInterface> costComponents, 
            List<DimensionInterface> chargeCodes
    );

    /**
     * Returns the assigned records matching the given dimension map and combinations.
     */
    public List<FactItem> getDataFromParametersSet(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap,
            List<DimensionInterface[]> dimensionCombinations);

}
