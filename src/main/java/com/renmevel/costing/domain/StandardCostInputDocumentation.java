/*
 * Documentation entry attached to a standard-cost input. Its key, label and short label all come
 * from that input's business key, so the input must be set before any of them is read.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.DocumentationHolder;

public class StandardCostInputDocumentation extends DocumentationHolder{
	private StandardCostInput standarCostInput;

	public StandardCostInput getStandarCostInput() {
		return standarCostInput;
	}

	public void setStandarCostInput(StandardCostInput standarCostInput) {
		this.standarCostInput = standarCostInput;
	}

	@Override
	public String getKey() {
		return getStandarCostInput().getKey();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}
}
