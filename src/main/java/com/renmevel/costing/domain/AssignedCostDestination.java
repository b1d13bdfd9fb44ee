package com.renmevel.costing.domain;

import com.renmevel.common.domain.AssignedCostDestinationFull;

/**
 * The assigned cost destination as the costing side refers to it, for example the destination a
 * service line aggregation distributes charge item costs to. It is the same record as
 * {@link AssignedCostDestinationFull} and carries all of it: code, name, user defined name and
 * the cost component master codes.
 */
public class AssignedCostDestination extends AssignedCostDestinationFull {
}
