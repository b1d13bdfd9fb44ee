package com.renmevel.common.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

/**
 * A named scheme that sorts encounters into service lines. Service line aggregations read their
 * encounters under one scheme, and classification assign jobs run one scheme. The name is its
 * key and the description the selectors show.
 */
public class ServiceClassificationScheme extends SelectableAtomicBaseObject {

	private String name;

	public EnumSelectable getEnumSelectable() {
		// The selector kind schemes are offered under.
		return SelectorEnum.SERVICE_CLASSIFICATION_SCHEME;
	}

	public String getKey() {
		// The name is key, label, short label and description at once, so renaming a scheme
		// changes its key too.
		return getName();
	}

	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name serves as the description shown by the selectors.
	 */
	public String getDescription() {
		return getName();
	}
}
