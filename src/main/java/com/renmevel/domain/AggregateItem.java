/*
 * Collects DimensionMap items into an aggregate and returns its backing items.
 */
package com.renmevel.domain;

import java.util.List;

public interface AggregateItem {

  public void addItemForAggregate(DimensionMap dimensionMap);

  public List<DimensionMap> getBackingItems();
}
