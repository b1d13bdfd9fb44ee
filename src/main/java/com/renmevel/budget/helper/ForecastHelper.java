package com.renmevel.budget.helper;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;

import java.util.List;

/**
 * Interface methods that will be called by a forecasting method in order to
 * retrieve a data item. Forecasting methods include those which
 * involve external references to another departments reimbursement and
 * statistics. These items cannot be retrieved by the Forecasting engine so they
 * must be retrieved with a little help by the calling party.
 * 
 *
 */
public interface ForecastHelper {

    /**
     * This method will be called when a departmental or an internally
     * referenced forecasting method needs to retrieve values <b>from the
     * immediate DAOs</b>.This may be a Department Referenced Forecasting
     * Method. The <code>DimensionMap</code> should contain only a single item
     * in each of the dimensions. If the DimensionMap returned represents an
     * aggregate value, this will a {@link AggregateGroupDataItem}.
     * 
     * @param dims
     *            DimensionMap to search. If this particularly DimensionMap
     *            represents the value of the group reference department, then
     *            this method will branch to
     *            {@link ForecastHelper#lookupSource(DimensionMap, List)}
     * @return The <code>DimensionMap</code> for the item represented by the
     *         <code>DimensionMap dims</code> above or null if it could not be
     *         located.
     */
    public abstract DimensionMap lookupSource(final DimensionMap dims);

    /**
     * <p>
     * This method will be called when a department and internally referenced
     * forecasting method needs to retrieve values <b>from the immediate
     * DAOs</b>.
     * 
     * These individual values may be based upon a Group Reference Department
     * Code in which case we want to pass our list of current departments of
     * interest into the algorithm. That will inform it not to include any
     * department that we are already searching which will ultimately generate a
     * proxy item.
     * </p>
     * 
     * <p>
     * <table>
     * <tr>
     * <th align="left">dims</th>
     * <td>- DimensionMap to search. If this particularly DimensionMap represents
     * the value of the group reference department, then this method will branch
     * to <code>lookupSource(DimensionMap, List)</code></td>
     * </tr>
     * <tr>
     * <th align="left">currentDims</th>
     * <td>- List<DimensionInterface> of departments currently be searched by
     * the parent forecasting method.</td>
     * </tr>
     * </table>
     * </p>
     * 
     * @return The <code>DimensionMap</code> for the item represented by the
     *         <code>DimensionMap dims</code> above or null if it could not be
     *         located.
     */
    public abstract DimensionMap lookupSource(final DimensionMap dims, final List<DimensionInterface> currentDims);
}
