package com.renmevel.rules.application;

import java.util.Map;

/**
 * A domain object that exposes its criterion attributes.
 *
 */

public interface CriterionDomainObject {
	/**
	 * Attribute name to value pairs that rule criteria are evaluated against.
	 */
	Map<String, String> getCritAttributesMap();
}
