/*
 * Wraps a DimensionInterface object in a DomainProxy; the constructor only passes it to the
 * superclass and adds no behaviour.
 */
package com.renmevel.proxy;

import com.renmevel.domain.DimensionInterface;

/**
 * Practitioner proxy.
 */
public class PractitionerProxy extends DomainProxy {

	//----------------------------------------------------------------------------------------------------------------------------
	public PractitionerProxy(final DimensionInterface persistentObeject) {
		super(persistentObeject);
	}
}
