/*
 * Named reclass adjustment rule that wraps one ReclassAdjustmentMethod and acts as a leaf
 * dimension whose key, code and labels are all its description. create() supplies a default
 * general-ledger AdjustmentMethod; the string getters at the end read the method type, data set
 * type and start and end months from that method for display.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.i18n.I18n;

import java.util.List;

public class ReclassAdjustmentRule extends BaseObject implements DimensionInterface
{
	/**
	 * The package-private constructor leaves the method null, so the getters that read the method
	 * need this factory or a later setReclassAdjustmentRuleMethod call.
	 */
	public static ReclassAdjustmentRule create()
	{
		ReclassAdjustmentRule rar = new ReclassAdjustmentRule();
		rar.initializeReclassAdjustmentMethod();
		return rar;
	}

	ReclassAdjustmentRule()
	{

	}

	@Override
	public Object clone()
	{
		// Setting the description to null leaves the copy with a null key; the method is cloned as
		// well, so the copy gets its own method object rather than this rule's.
		ReclassAdjustmentRule rule = (ReclassAdjustmentRule) super.clone();
		rule.setDescription(null);
		rule.setReclassAdjustmentRuleMethod((ReclassAdjustmentMethod) getReclassAdjustmentRuleMethod().clone());
		return rule;
	}

	public String getComments()
	{
		return comments;
	}

	public String getDescription()
	{
		return description;
	}

	@Override
	public String getKey()
	{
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
	public DimensionsEnum getDimensionsEnum()
	{
		return DimensionsEnum.RECLASS_ADJUST_RULE;
	}

	@Override
	public String getCode()
	{
		return getDescription();
	}

	/**
	 * Hierarchy navigation is not supported for a rule: it is a leaf (isGroup is false), and each
	 * of these navigation calls throws UnsupportedOperationException.
	 */
	public List<DimensionInterface> getAllChildren()
	{
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getAllDescendents()
	{
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getImmediateChildren()
	{
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getLastDescendents()
	{
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getMembers()
	{
		throw new UnsupportedOperationException();
	}

	public boolean isGroup()
	{
		return false;
	}

	public ReclassAdjustmentMethod getReclassAdjustmentRuleMethod()
	{
		return reclassAdjustmentRuleMethod;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public DimensionInterface getParentInHierarchy(Hierarchy h)
	{
		throw new UnsupportedOperationException();
	}

	public void setReclassAdjustmentRuleMethod(ReclassAdjustmentMethod reclassAdjustmentRuleMethod)
	{
		this.reclassAdjustmentRuleMethod = reclassAdjustmentRuleMethod;
	}

	/**
	 * Empty strings until set, not null; clone is what sets the description to null.
	 */
	String description = "";
	String comments = "";
	private ReclassAdjustmentMethod reclassAdjustmentRuleMethod;

	private void initializeReclassAdjustmentMethod()
	{
		AdjustmentMethod am = new AdjustmentMethod(FinancialSetType.GENERAL_LEDGER);
		setReclassAdjustmentRuleMethod(am);
	}

	public String getMethodTypeAsString()
	{
		return getReclassAdjustmentRuleMethod().getReclassAdjustmentMethodType().getSDLKey();
	}

	public String getDataTypeAsString()
	{
		return getReclassAdjustmentRuleMethod().getDataSetType().getSDLKey();
	}

	public String getStartPeriodString()
	{
		// Example: a null start month yields "Open Start"; any other month is turned into text by
		// I18n.getMonthInYear.
		String result = "Open Start";
		if(getReclassAdjustmentRuleMethod().getStartMonth() != null)
		{
			result = I18n.getMonthInYear(getReclassAdjustmentRuleMethod().getStartMonth());  //Already have i18n on this value.
		}
		return result;
	}
	
	public String getEndPeriodString()
	{
		// A null end month means the period has no end bound.
		String result = "Open End";
		if(getReclassAdjustmentRuleMethod().getEndMonth() != null)
		{
			result = I18n.getMonthInYear(getReclassAdjustmentRuleMethod().getEndMonth());   //Already have i18n on this value.
		}
		return result;
	}
}
