/*
 * Links one rule base meta to one criterion domain definition and gives the pair an order index,
 * so the link can be keyed and sorted.
 */
package com.renmevel.rules.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.OrderIndexInterface;

public class CritDomainDefJoin extends BaseObject implements OrderIndexInterface, Comparable<CritDomainDefJoin>
{
    private CriterionDomainDef critDomain;
    private RuleBaseMeta ruleMeta;
    private Long orderIndex;

    /**
    * Return the critDomain (possibly null).
    *
    * @return the critDomain
    */
    public CriterionDomainDef getCritDomain() {
        return critDomain;
    }

    /**
     * Return the ruleMeta (possibly null).
     *
     * @return the ruleMeta
     */
    public RuleBaseMeta getRuleMeta()
    {
        return ruleMeta;
    }

    public Long getOrderIndex() {
        return orderIndex;
    }

   @Override
   public String getKey() {
	   // The key is the rule meta key and the domain key joined by an underscore, so "R1" and "D2"
	   // give "R1_D2". Both links must be set before this is called.
	   return getRuleMeta().getKey()+"_"+getCritDomain().getKey();
   }

   @Override
    public String getLabel() {
        // Labels are not supported for this link, and any call throws.
        throw new UnsupportedOperationException();
    }

   @Override
    public String getShortLabel() {
        throw new UnsupportedOperationException();
    }


    /**
    * Set the critDomain.
    *
    * @param critDomain
    */
    public void setCritDomain(CriterionDomainDef critDomain) 
    {
        this.critDomain = critDomain;
    }

    
    /**
    * Set the ruleMeta.
    *
    * @param ruleMeta
    */
    public void setRuleMeta(RuleBaseMeta ruleMeta) 
    {
        this.ruleMeta = ruleMeta;
    }


    public void setOrderIndex(Long newOrderIndex) {
        orderIndex = newOrderIndex;
    }

  @Override
	public int compareTo(CritDomainDefJoin otherCritDomainDefJn) 
   {
    // Sorts by ascending order index using the difference of the two indexes narrowed to int, so 5
    // against 3 gives 2. Both indexes must be non-null, because unboxing a null throws.
    return new Long(getOrderIndex() - otherCritDomainDefJn.getOrderIndex()).intValue();
   }


}
