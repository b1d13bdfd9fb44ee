/*
 * Declares two checks used with forecasting: whether a dimension selection has dependent
 * selections, and which Forecast methods depend on dimensions.
 */
package com.renmevel.dao;

import com.renmevel.budget.forecast.Forecast;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;
import java.util.Map;

public interface ValidationFactDataDAO {
    boolean hasDependantDimSelections(Map<DimensionsEnum, List<DimensionInterface>> selectedDimensions);

    /**
     * Gets the forecast methods that are dependent.
     */
    Forecast[] getForecastMethodsWithDependentDims();

}
