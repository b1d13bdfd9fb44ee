/*
 * Links one panel to one stack. copy and clone rebuild the link with the same panel but differ in
 * the stack they set.
 */
package com.renmevel.bcpp.domain;

public class StackPanelJoin extends BppPersistentDomainJoinObject 
{
	private Panel panel;
	private Stack stack;
	
	public Panel getPanel() 
	{
		return panel;
	}

	public Stack getStack() 
	{
		return stack;
	}

	public void setPanel(Panel panel) 
	{
		this.panel = panel;
	}

	public void setStack(Stack stack) 
	{
		this.stack = stack;
	}
	
	/**
	 * The new join points at the given stack while reusing the same panel object.
	 */
	public StackPanelJoin copy(Stack newStack)
	{
		StackPanelJoin jn = new StackPanelJoin();
		jn.setPanel(getPanel());
		jn.setStack(newStack);
		return jn;
	}
	
	/**
	 * Unlike copy, the stack is left unset.
	 */
	public Object clone()
	{
		StackPanelJoin jn = new StackPanelJoin();
		if (getPanel()!=null)
		{
			jn.setPanel(getPanel());
		}
		return jn;
	}
}
