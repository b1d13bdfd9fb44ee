package com.renmevel.codesets.domain;

import com.renmevel.common.domain.ServiceLine;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see ServiceLine
 * @see Codeable
 */
public class CodeGroupServiceLineJoin extends GenericCodeGroupCodeableJoin<ServiceLine, ServiceLineCodeGroup> {

	@Override
	public String getKey() {
		ServiceLine sl = (ServiceLine) getCodeable();
		return sl.getCode()+":"+getCodeGroup().getKey();
	}

}
