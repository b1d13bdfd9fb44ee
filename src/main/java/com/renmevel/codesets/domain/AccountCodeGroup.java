package com.renmevel.codesets.domain;

import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.security.acl.AclAware;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An AccountCodeGroup is a CodeGroup that can only include accounts -- not as direct members but indirect.
 * I'll be calling this type of group a "Leaf Group". A 'leaf' group cannot have child CodeGroups, but must always 'end'
 * within a level AccountCode -- which is the fatherhood of the all members. While it is still possible to define a
 * tree in which a CodeGroup that will not have any child CodeGroups but direct AccountCodes, implicity, this wrapper
 * is used to enforce the additional restraint on the selection of the children of this group. A BaseCodeGroup is more general 
 * in that groups can include many things-including direct associations to AccountCodes-while an AccountCodeGroup can
 * only include further group members and AccountCodes that must all belong to a single AcountCodeSet. 
 * 
 * Only AccountCodeGroups and BaseCodeGroups
 * can belong to an AccountCodeSet, where as only BaseCodeGroups can belong to an AccountPlanCodeSet. Why is this 
 * necessary? Well, for the domain, an AccountCodeSet can only have AccountCodeGroups that cannot be indirectly 
 * associated to AccountCodes other than the ones that belong to the same AccountCodeSet. In other words, it is 
 * for the reporting purposes of separating a group of AccountCodes in a single tree hierarchy on Income and 
 * expense purposes for reporting. You might reason that this would also apply to the PlanCodeSet because any 
 * AccountCodes included in them must belong to that plans AccountCodeSet, regardless. However, even though selection 
 * will be restrained on the presentation layer (JSF), at the beginning, I do not want to enforce that restraint at the
 * policy partition layer -- the data layer. Because, in theory, it is possible to have a hierarchical or linked summation of
 * different lines in an Income Statement to yield their own sums. This is usual for any accounting initiative.  
 *
 */
public class AccountCodeGroup extends SecurableLeafCodeGroup implements DimensionMap, AclAware
{
	/** 
	 * When both the revenue and the expense counts exceed this, the group counts as revenue.
	 */
	private final static int NET_INCOME_THRESHOLD = 30;
    /**
     * Insertion-ordered sets keep members and links in the order they were added.
     */
    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
	private AccountCodeSet codeSet;
    private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
    private Set<CodeGroupJn> parents  = new LinkedHashSet<CodeGroupJn>();
    /**
     * Set through setForDeletion; it only flags the group and deletes nothing itself.
     */
    private boolean deletable = false;
	
	public AccountCodeGroup()
	{
        super();
        // Registers this group under the "accountCodeGroup" criteria attribute. Both constructors
        // must do this so rule criteria can find the group.
        criteriaAttributeMap.put("accountCodeGroup","");
    }
	
	/**
	 * @param code
	 */
	public AccountCodeGroup(String code) 
    {
        super(code);
        criteriaAttributeMap.put("accountCodeGroup","");
	}

	/**
	 * @return the codeGroupCodeableJoins
	 */
    @Override
    public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins() {
        return codeGroupCodeableJoins;
    }

    /**
     * @param codeGroupCodeableJoins the codeGroupCodeableJoins to set
     */
    @Override
    public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins) {
        this.codeGroupCodeableJoins = codeGroupCodeableJoins;
    }

	/**
	 * @return the codeSet
	 */
	@Override
	public CodeSet getCodeSet() {
		return codeSet;
	}

	/**
	 * @param cs the codeSet to set
	 */
	@Override
	public void setCodeSet(CodeSet cs) {
		// The cast rejects any code set that is not an AccountCodeSet with a ClassCastException. A
		// null value is stored as is.
		this.codeSet = (AccountCodeSet) cs;
	}

    /**
     * @return the children
     */
    @Override
    public Set<CodeGroupJn> getChildren() {
        return children;
    }

    /**
     * @param children the children to set
     */
    @Override
    public void setChildren(Set<CodeGroupJn> children) {
        this.children = children;
    }

	@Override
	public CodeGroupCodeableJoin createCodeGroupCodeableJoin() {
		// Membership links of this group always link account codes.
		return new CodeGroupAccountCodeJoin();
	}

    /**
     * @return the parents
     */
    @Override
    public Set<CodeGroupJn> getParents() {
        return parents;
    }

    /**
     * @param parents the parents to set
     */
    @Override
    public void setParents(Set<CodeGroupJn> parents) {
        this.parents = parents;
    }

    @Override
    public CodeGroupJn createCodeGroupJn() {
        // Child and parent links are AccountCodeGroupJn, whose setters accept only
        // AccountCodeGroups.
        return new AccountCodeGroupJn();
    }

	@Override
	public DimensionsEnum getDimensionsEnum()
	{
		return DimensionsEnum.ACCOUNT;
	}

	@Override
	public boolean isDeletable() 
    {
		return deletable;
	}

	@Override
	public boolean isRecursive() 
    {
		// Account groups are never recursive.
		return false;
	}

	@Override
    @SuppressWarnings("unused")
	public void setForDeletion(boolean forDeletion) 
    {
		this.deletable = forDeletion;
	}

	/**
	 * this method will return true if account group is classified as a revenue, if not false implies DR.
	 */
	public boolean isRevenue() 
	{
		// Classifies the group by counting the categories of its unsecured last descendants. Every
		// descendant is cast to AccountCode, so any other type throws ClassCastException.
		int ctrR = 0;
		int ctrDR = 0;
		
			for ( DimensionInterface di : getUnSecuredLastDescendents() )
			{
				// Categories "D" and "E" count as debit, and "R" counts as revenue. Any other
				// category is ignored by both counters.
				if ( ((AccountCode) di).getAccountCategory().getCode().equals("D") || ((AccountCode) di).getAccountCategory().getCode().equals("E") )
				{
					ctrDR++;
				}				
				else if ( ((AccountCode) di).getAccountCategory().getCode().equals("R") )
				{
					ctrR++;
				}
			}
		
		//TODO there is sloppiness here, we probably shouldn't have more than couple of account categories in a given level of code set. So this is very very temperory
		if(ctrR > NET_INCOME_THRESHOLD && ctrDR > NET_INCOME_THRESHOLD )
		{
			return true;
		}
		
		// Ties count as revenue, so a group with no classified descendants (0 against 0) reports
		// true.
		return ( ctrR >= ctrDR );
	}

	/**
	* Returns a map of <class>my dimension</class> to the instance of my
	* DimensionInterface object.
	*/
	@Override
	public Map<DimensionsEnum,DimensionInterface> getMap()
	{
		// A new map is built on every call; it holds the single entry ACCOUNT mapped to this
		// group.
		Map<DimensionsEnum,DimensionInterface> retMap = new HashMap<DimensionsEnum,DimensionInterface>();

		retMap.put( DimensionsEnum.ACCOUNT ,this );

		return retMap;
	}

    @Override
    public DomainType getType() {
        return DomainType.ACCOUNT;
    }
}
