package com.renmevel.codesets.domain;

import com.renmevel.bcpp.domain.Book;
import com.renmevel.domain.Codeable;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see Book
 * @see Codeable
 */
public class CodeGroupBookJoin extends CodeGroupCodeableJoin {
	/**
	 * Only a Book and a BookCodeGroup can be stored; the setters cast and throw ClassCastException
	 * on other subtypes.
	 */
	private Book code;
	private BookCodeGroup codeGroup;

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
		// Null passes the cast, but getKey then fails until a group is set.
		this.codeGroup = (BookCodeGroup)codeGroup;
	}

	@Override
	public void setCodeable(Codeable code) {
		this.code = (Book)code;
	}
	
}
