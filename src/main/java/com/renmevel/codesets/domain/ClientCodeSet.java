package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

/**
 * Abstract code set whose subclasses declare the dimension they belong to.
 * 
 * @see ChargeCodeSet
 */
public abstract class ClientCodeSet extends CodeSet {

	/**
	 * Redeclared abstract so every client code set must name its own dimension.
	 */
	@Override
	public abstract DimensionsEnum getDimensionsEnum();
}
