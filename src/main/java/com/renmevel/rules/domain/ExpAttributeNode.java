/*
 * Represents an expression node of type "A" that points at a criterion attribute through
 * CritAttributeJoin objects held in a set. It renders itself either as a "domain.attribute" string
 * or as a display name. It resets its joins along with itself, and copies itself into a new node
 * whose joins reuse the same attributes.
 */
package com.renmevel.rules.domain;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class represents the Expression Node that
 *         indicates a criterion attribute
 * 
 */
public class ExpAttributeNode extends ExpNode
{
	private static final Logger LOG = Logger.getLogger(ExpAttributeNode.class);
	private Set<CritAttributeJoin> critAttributes;

	public ExpAttributeNode()
	{
		setType("A");
	}

	public ExpAttributeNode(CriterionAttribute attr)
	{
		setType("A");
		CritAttributeJoin critAttrJn = new CritAttributeJoin();
		critAttrJn.setCritAttr(attr);
		// The join points back at this node so the link runs both ways.
		critAttrJn.setExpression(this);
		setCritAttrJn(critAttrJn);
	}

	/**
	 * @return the first criterion attribute join (possibly null).
	 */
	public CritAttributeJoin getCritAttrJn()
	{
		// Returns the first join in set iteration order; a null or empty set gives null.
		if (getCritAttributes() == null || getCritAttributes().isEmpty())
			return null;

		if(getCritAttributes().iterator().hasNext())
			return getCritAttributes().iterator().next();

		return null;
	}

	/**
	 * @return the critAttributes
	 */
	public Set<CritAttributeJoin> getCritAttributes()
	{
		return critAttributes;
	}

	/**
	 * @param critAttributes
	 *        the critAttributes to set
	 */
	public void setCritAttributes(Set<CritAttributeJoin> critAttributes)
	{
		this.critAttributes = critAttributes;
	}

	/**
	 * Returns the expression string 'Domain.attribute', or an empty string
	 * when domain or attribute is missing.
	 */
	public String toStringExpression()
	{
		String domain = null;
		String attrName = null;
		if (getCritAttrJn() != null && getCritAttrJn().getCritAttr() != null)
		{
			if (getCritAttrJn().getCritAttr().getCritDomainDef() != null)
				domain = getCritAttrJn().getCritAttr().getCritDomainDef().getDomainName();
			// The logical name must be non-empty whenever an attribute is present, because its
			// first letter is lowercased: domain "Claim" with "Amount" gives "Claim.amount".
			attrName = lowerInitialCase(getCritAttrJn().getCritAttr().getLogicAttrName());
		}

		if (domain == null || attrName == null)
			return "";
		
		// When the attribute's data type is the domain itself, the domain alone is the expression.
		if (domain.equalsIgnoreCase(getCritAttrJn().getCritAttr().getDataType()))
			return domain;
		else
			return domain+ "." + attrName;

	}

	public void setCritAttrJn(CritAttributeJoin critAttrs)
	{
		// A null argument leaves the current set untouched; otherwise the set is replaced by a
		// one-element set, not appended to.
		if (critAttrs == null)
			return;
		this.critAttributes = new HashSet<CritAttributeJoin>();
		critAttributes.add(critAttrs);
	}

	public String toLanguageString()
	{
		// Yields the attribute's display name only when the attribute has a domain, and null
		// otherwise.
		if (getCritAttrJn() != null && getCritAttrJn().getCritAttr() != null && getCritAttrJn().getCritAttr().getCritDomainDef() != null)
			return getCritAttrJn().getCritAttr().getDisplayName();

		return null;
	}
	
	public void reset()
	{
		// Resets the node itself first, then each non-null join.
		super.reset();
		if(getCritAttributes() == null || getCritAttributes().isEmpty())
			return;
		
		for (CritAttributeJoin element : getCritAttributes())
      {
			if(element == null)
				continue;
			
			element.reset();
      }
	}

	public ExpNode copy()
   {
		try
      {
	      ExpAttributeNode newNode = new ExpAttributeNode();
	      // The copy has no object id and gets fresh joins that point at the copy, but it reuses
	      // each CriterionAttribute.
	      newNode.setObjectId(null);
	      newNode.setOrderIndex(getOrderIndex());
	      newNode.setCritAttributes(null);
	      if(getCritAttributes() == null || getCritAttributes().isEmpty())
				return newNode;
			
			for (CritAttributeJoin element : getCritAttributes())
	      {
				if(element == null)
					continue;
				
				CritAttributeJoin newElement = new CritAttributeJoin();
				newElement.setCritAttr(element.getCritAttr());
				newElement.setOrderIndex(element.getOrderIndex());
				newElement.setType(element.getType());
				newElement.setExpression(newNode);
				
				// Each pass replaces the copy's set, so the copy ends with one join, the last one
				// visited.
				newNode.setCritAttrJn(newElement);
	      }
	      
	      
	      return newNode;
      }
      catch (Exception e)
      {
      	// Any failure is logged and null is returned instead of a partial copy.
      	LOG.error(e.getMessage(),e);
      }
		
		return null;
   }
	
	private String lowerInitialCase(String inStr)
	{
		String initial = inStr.substring(0,1);
		return initial.toLowerCase()+ inStr.substring(1);
	}
}
