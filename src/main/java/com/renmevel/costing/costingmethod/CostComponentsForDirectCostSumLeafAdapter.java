/*
 * Views a single CostingMethodLineItem's cost-component joins filtered by a studied flag from the
 * subclass, so adapters with different flags over the same item see separate parts of one join
 * set. getCostComponents builds a list from the joins whose flag matches. setCostComponents
 * compares the wanted list with that list and adds or removes joins to match it.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.costing.domain.CostComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.collections.Predicate;

public abstract class CostComponentsForDirectCostSumLeafAdapter extends CostComponentsForDirectCostSumAdapter
{
	protected CostingMethodLineItem cmli;
	
	public CostComponentsForDirectCostSumLeafAdapter(CostingMethodLineItem cmli)
	{
		this.cmli = cmli;
	}
	
	public List<CostComponent> getCostComponents()
	{
		// A new list on each call, in the join set's iteration order, so editing it does not
		// change the item.
		List<CostComponent> ccList = new ArrayList<CostComponent>();
		Set<CostingMethodLineItemCostComponentJoin> joins = cmli.getCostingMethodLineItemCostComponentJoins();
		
		for (CostingMethodLineItemCostComponentJoin cmiccj : joins )
		{
			if ( cmiccj.getStudiedFlag() == getStudiedType() )
			{
				ccList.add(cmiccj.getCostComponent());
			}	
		}
		
		return ccList; 
	}
	
	/**
	 * For example, current [A, B] and new [B, C] give newItems [C] and deletableItems [A]: a join
	 * for C with this flag is added and A's join with this flag is removed, while B's join is left
	 * alone.
	 */
	public void setCostComponents(List<CostComponent> newCostComponents)
	{
		List<CostComponent> currentCostComponents = getCostComponents();
		
		List<CostComponent> newItems = ListUtils.subtract(newCostComponents, currentCostComponents);
		List<CostComponent> deletableItems = ListUtils.subtract(currentCostComponents, newCostComponents);
		
		for (final CostComponent ac : newItems)
		{
			CostingMethodLineItemCostComponentJoin ccgj = new CostingMethodLineItemCostComponentJoin();
			ccgj.setCostingMethodLineItem(cmli);
			ccgj.setCostComponent(ac);
			// Tagging the new join with this adapter's flag makes it appear in this adapter's list
			// and not in one with another flag.
			ccgj.setStudiedFlag(getStudiedType());
			
			cmli.getCostingMethodLineItemCostComponentJoins().add(ccgj);
		}
		
		for (final CostComponent ac : deletableItems)
		{
			// The search matches on cost component and on this adapter's studied flag. If nothing is found,
			// removing null leaves the set unchanged.
			CostingMethodLineItemCostComponentJoin ccgacj = (CostingMethodLineItemCostComponentJoin) CollectionUtils.find( cmli.costingMethodLineItemCostComponentJoins , new Predicate()
			{

				@Override
				public boolean evaluate(Object object)
				{
					CostingMethodLineItemCostComponentJoin ccacj = (CostingMethodLineItemCostComponentJoin)object;
					if (ccacj.getCostComponent().equals(ac) && ccacj.getStudiedFlag() == getStudiedType())
						return true;
					return false;
				}} );
			
			cmli.getCostingMethodLineItemCostComponentJoins().remove(ccgacj);
		}
		
	}

	/**
	 * Compared with == against each join's studied flag; joins with any other flag are neither
	 * listed nor changed.
	 */
	abstract public int getStudiedType();

	public AbstractCostingMethodLineItem getLineItem()
	{
		return (AbstractCostingMethodLineItem)cmli;
	}
	
}
