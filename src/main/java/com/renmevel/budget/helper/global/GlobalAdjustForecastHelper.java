package com.renmevel.budget.helper.global;

import com.renmevel.budget.forecast.AdjustBudgetingForecast;
import com.renmevel.budget.helper.AdjustForecastHelper;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared state for global adjustments. daoDimMap names the coordinates being calculated, and
 * adjustedCoorindateMap records coordinates already adjusted, keyed by the coordinate array as a
 * list.
 */
public abstract class GlobalAdjustForecastHelper implements AdjustForecastHelper {

    /**
     * Map which handles all of the coordinates explicitly in the daoDimMap
     */
    protected Map<DimensionsEnum, List<DimensionInterface>> daoDimMap;
    
    /**
     * Map which defines all the coordinates that have been adjusted
     */
    protected Map<List<DimensionInterface>, Boolean> adjustedCoorindateMap;

    /**
     * Adjust forecast method dedicated to the global adjustment
     */
    protected AdjustBudgetingForecast adjustFM;
    
    /**
     * Internal flag which captures whether any of the source items have been
     * adjusted.
     */
    private boolean sourceHasBeenAdjusted = false;

    /**
     * Page size for how much data to pull in through the DAO at the same time.
     */
    protected static final long PAGE_SIZE = 1000L;

    /**
     * The number of months in a year.
     */
    protected static final int MONTHS_IN_YEAR = 12;

    /**
     * Expands a group into its last descendents; a non-group value is returned
     * on its own.
     */
    protected List<DimensionInterface> breakDownDimValues(DimensionInterface parent) {
        // The set removes descendents reached more than once. Because it is a HashSet, the order
        // of the returned list is not defined.
        List<DimensionInterface> children = new ArrayList<>();
        Set<DimensionInterface> childrenSet = new HashSet<>();

        // Null yields an empty list, so a DAO query on that dimension matches nothing.
        if (parent == null) {
            return new ArrayList<>();
        }

        if (parent.isGroup()) {
            childrenSet.addAll(parent.getLastDescendents());
        } else {
            childrenSet.add(parent);
        }
        children.addAll(childrenSet);

        return children;
    }

    /**
     * Evaluates if the given coordinate exists in the list of coordinates to
     * aggregate.
     *
     * @param coordinate coordinate represented as an array of dimension
     * interfaces.
     * @return true if the coordinate can be found
     */
    protected boolean coordinateInCalculationList(DimensionInterface[] coordinate) {
        // Every dimension in the coordinate needs a list in daoDimMap. A missing one throws a
        // NullPointerException instead of returning false.
        for (DimensionInterface aCoordinate : coordinate) {
            if (!daoDimMap.get(aCoordinate.getDimensionsEnum()).contains(
                    aCoordinate)) {
                return false;
            }
        }
        return true;
    }

    public void setAdjustedCoorindateMap(Map<List<DimensionInterface>, Boolean> adjustedCoorindateMap) {
        this.adjustedCoorindateMap = adjustedCoorindateMap;
    }

    public void setAdjustFM(AdjustBudgetingForecast adjustFM) {
        this.adjustFM = adjustFM;
    }

    @Override
    public Map<DimensionsEnum, List<DimensionInterface>> getDaoDimMap() {
        return daoDimMap;
    }

    /**
     * Sets the internal data coordinate map for identify the coordinates being
     * adjusted.
     *
     * @param daoDimMap daoDimMap
     */
    public void setDaoDimMap(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap) {
        this.daoDimMap = daoDimMap;
    }

    @Override
    public boolean sourceHasBeenAdjusted() {
        return sourceHasBeenAdjusted;
    }

    @Override
    public void setAdjustedSource(boolean sourceAdjusted) {
        // This is never reset inside lookupSource. Once set to true it stays true until a caller
        // clears it.
        this.sourceHasBeenAdjusted = sourceAdjusted;
    }
}
