/*
 * An abstract StandardCostInput fixed to CodeGroup that adds no members of its own.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeGroup;

public abstract class StandardCostGroupInput extends
		StandardCostInput<CodeGroup> {

}
