/*
 * Abstract raw-typed subclass of the standard-cost input that adds no members.
 */
package com.renmevel.costing.domain;

public abstract class StandardCostLeafInput extends StandardCostInput {

}
