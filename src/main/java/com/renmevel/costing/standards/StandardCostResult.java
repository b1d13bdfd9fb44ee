/*
 * Concrete standard cost result using only inherited cost fields.
 */
package com.renmevel.costing.standards;

public class StandardCostResult extends AbstractStandardCostResult
{
}
