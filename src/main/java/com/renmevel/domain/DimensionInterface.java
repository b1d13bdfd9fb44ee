/*
 * Declares a dimension member with its dimension type, key and code set.
 */
package com.renmevel.domain;

import com.renmevel.codesets.domain.CodeSet;

public interface DimensionInterface extends Codeable, DescriptionInterface, GroupInterface<DimensionInterface>{
	DimensionsEnum getDimensionsEnum();
	
	String getKey();
	
	CodeSet getCodeSet();
}
