package com.renmevel.rules.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.OrderIndexInterface;

/**
 * Joins an attribute expression node to the criterion attribute it reads.
 */
public class CritAttributeJoin extends BaseObject implements OrderIndexInterface
{
	private CriterionAttribute critAttr;
	private ExpNode expression;
	/**
	 * May be null. The key and labels do not use it.
	 */
	private Long orderIndex;
	private String type;

	public CriterionAttribute getCritAttr()
	{
		return critAttr;
	}

	public void setCritAttr(CriterionAttribute critAttr)
	{
		this.critAttr = critAttr;
	}

	public ExpNode getExpression()
	{
		return expression;
	}

	public void setExpression(ExpNode expression)
	{
		this.expression = expression;
	}

	public Long getOrderIndex()
	{
		return orderIndex;
	}

	public void setOrderIndex(Long orderIndex)
	{
		this.orderIndex = orderIndex;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Clears the object id, so the join is saved as a new row with the node that is being reset.
	 */
	public void reset()
	{
		// Only the id is cleared. The attribute, expression, order index and type are kept, so the
		// new row points at the same attribute.
		this.setObjectId(null);
	}

	/**
	 * "<expression key>_<attribute key>"; expression and attribute must be set first.
	 */
	@Override
	public String getKey()
	{
		// Throws a NullPointerException if either the expression or the attribute is null.
		return getExpression().getKey() + "_" + getCritAttr().getKey();
	}

	@Override
	public String getLabel()
	{
		// Label and short label are the key too, so they need the same two fields set.
		return getKey();
	}

	@Override
	public String getShortLabel()
	{
		return getKey();
	}
}
