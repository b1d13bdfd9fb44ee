package com.renmevel.codesets.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.keyindicator.domain.KeyStatistic;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see KeyStatistic
 * @see Codeable
 */
public class CodeGroupKeyStatisticJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a KeyStatistic and a KeyStatisticCodeGroup can be stored; the setters cast and throw
	 * ClassCastException on other subtypes.
	 */
	private KeyStatistic code;
	private KeyStatisticCodeGroup codeGroup;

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
		this.codeGroup = (KeyStatisticCodeGroup)codeGroup;
	}


	@Override
	public void setCodeable(Codeable code) {
		// Null passes the cast; getKey throws until both ends are set.
		this.code = (KeyStatistic) code;
		
	}

}
