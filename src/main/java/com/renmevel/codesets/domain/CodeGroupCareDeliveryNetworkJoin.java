package com.renmevel.codesets.domain;

import com.renmevel.common.domain.CareDeliveryNetwork;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see CareDeliveryNetwork
 * @see Codeable
 */
public class CodeGroupCareDeliveryNetworkJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a CareDeliveryNetwork and a CareDeliveryNetworkCodeGroup can be stored; the setters
	 * cast and throw ClassCastException on other subtypes.
	 */
	private CareDeliveryNetwork code;
	private CareDeliveryNetworkCodeGroup codeGroup;

	@Override
	public CodeGroup getCodeGroup() {
		return codeGroup;
	}

	
	@Override
	public Codeable getCodeable() {
		return code;
	}

	@Override
	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = (CareDeliveryNetworkCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast, leaving the join without a code, so getKey would throw.
		this.code = (CareDeliveryNetwork) code;
		
	}

}
