/*
 * Wraps a MicroContainer so it can serve as a generic dimension, passing the container's key to
 * the superclass. Key, hash code and equality all come from the wrapped container, so the wrapper
 * stands in for it in hashed collections.
 */
package com.renmevel.microcosting.domain;

import com.renmevel.bcpp.domain.GenericDimensionWrapper;
import com.renmevel.domain.DimensionsEnum;

public class MicroContainerWrapper extends GenericDimensionWrapper {
	
	private MicroContainer microContainer;
	
	public MicroContainerWrapper(MicroContainer mc, DimensionsEnum dimEnum) {
		super(mc.getKey(), dimEnum);
		microContainer = mc;
	}
	
	public MicroContainer getMicroContainer() {
		return microContainer;
	}

	@Override
	public String getKey() {
		return microContainer.getKey();
	}

	@Override
	public int hashCode() {
		return microContainer.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// A wrapper counts as equal to another wrapper, or to a bare MicroContainer, when the
		// wrapped containers are equal.
		if (obj instanceof MicroContainerWrapper) {
			return microContainer.equals(((MicroContainerWrapper) obj).getMicroContainer());
		} else if (obj instanceof MicroContainer) {
			return microContainer.equals((MicroContainer) obj);
		} else {
			return false;
		}
	}
}
