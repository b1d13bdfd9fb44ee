package com.renmevel.domain;

import java.util.List;

/**
 * An object that is accumulated for data dimension groups of associated records can implement this insterface.
 * DimensionMap represents a set of dimension combinations where data is accumulated.
 *
 */
public interface Aggregatable
{
  
  /**
   * Get the aggregated object upon which the accumulated measures are attached.
   * @param dimensionValues a list of lists where the outer list represents each dimensionGroup of dimensionsDataAssoc.
   * The inner list represents the position of an enum in a dimensionGroup.
   * @return aggregated record for attaching measures.
   */
  public DimensionMap getAggregate( List<List<Integer>> dimensionValues );

}
