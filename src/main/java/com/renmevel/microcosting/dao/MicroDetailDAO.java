package com.renmevel.microcosting.dao;

import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.FactItem;
import com.renmevel.microcosting.domain.MicroDetailDataItem;
import com.renmevel.selector.domain.Selectable;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Context-centric DAO for Micro-Detail facts: most lookups take a map of dimension lists plus the
 * coordinate combinations to resolve against the server.
 */
public interface MicroDetailDAO extends FactDataDAO <FactItem, FactItem> {
	
    /** Go to the server, find and return all existing FactItems matching the given coordinates */
    public List<FactItem> getDataToDeleteFromParameters(
            Map<DimensionsEnum, List<DimensionInterface>> daoDimMap,
            List<DimensionInterface[]> dimensionCombinations);

    /** Go to the server, find and return all existing FactItems matching the given coordinates */
    public List<FactItem> getDataToCalculateFromParameters(
            Map<DimensionsEnum, List<DimensionInterface>> daoDimMap,
            List<DimensionInterface[]> dimensionCombinations);

    /** Go to the server, find and return the assigned selectables grouped by dimension */
    public Map<DimensionsEnum, List<Selectable>> getAssignedSelectables(boolean isRevenueEntity);

	/** Go to the server, find and return all existing FactItems matching the given coordinates */
    public List<FactItem> getDataToAddFromParameters(
    									 Map<DimensionsEnum, List<DimensionInterface>> daoDimMap,
									     List<DimensionInterface[]> dimensionCombinations, boolean isRVUVersionPrimary);

    /**
     * Returns the Micro-Detail records matching the given dimensions
     */
    public List<MicroDetailDataItem> getDataForSpreadsheetFromParameters(
            List<DimensionInterface> costModels, 
            List<DimensionInterface> entities, 
            List<DimensionInterface> time, 
            List<DimensionInterface> departments, 
            List<DimensionInterface> costComponents, 
            List<DimensionInterface> chargeCodes, 
            List<DimensionInterface> jobCodes);

    /**
     * Saves a persisted Micro-Detail record
     */
    public void updateAssignedRVU(
            Long entityId,
            Long costModelId,
            Long departmentId,
            Long costComponentId,
            Date effectiveBeginDate,
            Long chargeableActivityId,
            Character originatingSourceTypeChar,
            String rvuCode,
            String rvuDescription,
            Long rvuVersionId,
            String mu,
            String modifierCode,
            String modifierDescription,
            String notes,
            String userId,
            boolean persistZeroRVU);
}
