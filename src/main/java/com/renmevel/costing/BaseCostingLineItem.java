/*
 * Abstract costing line item whose domain type is always COSTING and whose labels come from
 * subclasses. Its dimension lookup returns null, and both itsAWrap overloads and getMap throw
 * NotImplementedException, so a subclass that needs dimensions, entry wrapping or a dimension map
 * must override them.
 */
package com.renmevel.costing;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.LineItem;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.EntryType;
import com.renmevel.domain.EntryWrapper;

import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

abstract public class BaseCostingLineItem extends BaseObject
	implements LineItem, Cloneable, Detachable, DimensionMap
{

	protected BaseCostingLineItem() {
		super();
	}

	abstract public String getLabel();
	abstract public String getShortLabel();

	public DimensionInterface getDimension(DimensionsEnum dim)
	{
		// ENTITY, DEPARTMENT and every other value all give null.
		switch (dim)
		{
			case ENTITY:
				return null;
			case DEPARTMENT:
				return null;
			default:
				return null;
		}
	}

	public EntryWrapper[] itsAWrap( Object[] vals, MeasureUnit unit, boolean requestWrite )
	{
		throw new NotImplementedException();
	}

	public EntryWrapper[] itsAWrap( Object[] vals, EntryType typeToUse, boolean requestWrite)
	{
		throw new NotImplementedException();
	}
	
	@Override
	
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		throw new NotImplementedException();
	}

	public DomainType getType() {
		return DomainType.COSTING;
	}

}
