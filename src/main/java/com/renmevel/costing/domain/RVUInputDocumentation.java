/*
 * Documentation attached to an RVUInput. Its key, label and short label all equal that input's
 * key, so rvuInput must be set before any of them is called.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.DocumentationHolder;

public class RVUInputDocumentation extends DocumentationHolder {

	private RVUInput rvuInput;

	public RVUInput getRvuInput() {
		return rvuInput;
	}

	public void setRvuInput(RVUInput rvuInput) {
		this.rvuInput = rvuInput;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey() {
		return getRvuInput().getKey();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
	@Override
	public String getLabel() {
		return getKey();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
	@Override
	public String getShortLabel() {
		return getKey();
	}
}
