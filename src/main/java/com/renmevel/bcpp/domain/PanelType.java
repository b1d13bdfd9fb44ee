/*
 * BaseObject whose key, label and short label accessors all return null, so callers that rely on
 * these values get nothing usable from it.
 */
package com.renmevel.bcpp.domain;

import com.renmevel.domain.BaseObject;

public class PanelType extends BaseObject {

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey() {
		return null;
	}


	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
	@Override
	public String getLabel() {
		return null;
	}


	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
	@Override
	public String getShortLabel() {
		return null;
	}

}
