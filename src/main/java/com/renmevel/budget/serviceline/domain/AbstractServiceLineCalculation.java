package com.renmevel.budget.serviceline.domain;

import com.renmevel.domain.DescriptionInterface;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;

/**
 * Base of the saved service line calculations. A calculation is named by its description, which
 * is also its key and both labels; subclasses say which selector kind they are.
 */
public abstract class AbstractServiceLineCalculation extends SelectableAtomicBaseObject implements DescriptionInterface
{
	private String description;

	@Override
	public abstract EnumSelectable getEnumSelectable();

	@Override
	public String getKey()
	{
		// The description is the only part of the key, so the key is null until one is set, and
		// two calculations with equal descriptions share a key.
		return getDescription();
	}

	@Override
	public String getLabel()
	{
		return getKey();
	}

	@Override
	public String getShortLabel()
	{
		return getKey();
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}
}
