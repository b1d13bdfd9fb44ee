/*
 * A stack groups panels through a set of StackPanelJoin objects and also holds a links style, a
 * type and a size. Joins can be looked up by object id. clone carries over only the type.
 */
package com.renmevel.bcpp.domain;

import com.renmevel.domain.PersistentDomainObject;

import java.util.Iterator;
import java.util.Set;

public class Stack extends PersistentDomainObject
{
	private Set<StackPanelJoin> stackPanelJoins;
	private StackLinksType linksStyle;
	private StackType type;
	/**
	 * Height and width start at 0 until they are set.
	 */
	private int height=0;
	private int width=0;
	
	public Stack() 
	{
	}

	public StackType getType() {
		return type;
	}

	public Set<StackPanelJoin> getStackPanelJoins() {
		return stackPanelJoins;
	}
	public StackLinksType getLinksStyle() {
		return linksStyle;
	}
	public void setType(StackType type) {
		this.type = type;
	}
	public void setStackPanelJoins(Set<StackPanelJoin> stackPanelJoins) {
		this.stackPanelJoins = stackPanelJoins;
	}
	
	/**
	 * Walks the join set linearly and returns the first join whose object id equals the given id,
	 * or null when none match. The set must already be assigned, because a null set makes
	 * iterator() throw.
	 */
	public StackPanelJoin getStackPanelJoin(Long id)
	{
		Iterator<StackPanelJoin> iter = getStackPanelJoins().iterator();
		while (iter.hasNext())
		{
			StackPanelJoin wfpj =  iter.next();
			if (wfpj.getObjectId().equals(id))
			{
				return wfpj;
			}
		}
		
		return null;
	}
	
	public void setLinksStyle(StackLinksType linksStyle) {
		this.linksStyle = linksStyle;
	}

	public int getHeight() 
	{
		return height;
	}

	public void setHeight(int height) 
	{
		this.height = height;
	}
	
	public int getWidth() 
	{
		return width;
	}

	public void setWidth(int width) 
	{
		this.width = width;
	}
	
	/**
	 * The copy gets only the type; its joins, links style, height and width keep their defaults.
	 */
	public Object clone()
	{
		Stack s = new Stack();
		s.setType(getType());

		return s;
	}
}
