/*
 * Abstract standard cost result that adds no members of its own.
 */
package com.renmevel.costing.standards;

public abstract class StandardCostLineItemResult extends AbstractStandardCostResult
{
}
