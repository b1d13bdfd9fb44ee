package com.renmevel.codesets.domain;

import com.renmevel.domain.Displayable;
import com.renmevel.domain.Persistable;

/**
 * A persistable, displayable node addressed by its name.
 */
public interface NamedNode extends Persistable,Displayable
{
	String getName();

	/**
	 * The parameter is the new name, despite being called description.
	 */
	void setName(String description);
}
