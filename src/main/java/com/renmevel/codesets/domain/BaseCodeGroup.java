package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A hierarchical tree of codes that is class member agnostic.........
 * 
 */
public abstract class BaseCodeGroup extends CodeGroup
{
    /**
     * Storage for the joins is kept here, so subclasses only have to supply the dimension.
     */
    private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
    private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();
    private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();

	@Override
	public abstract DimensionsEnum getDimensionsEnum();
	
	protected BaseCodeGroup() {}
	
	/**
	 * @param code
	 */
	protected BaseCodeGroup(String code) 
	{
		super(code);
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
    
    /**
	 * Gets back a map containing this dimension along with its
	 * <classname>DimensionInterface</classname>.
	 *
	 * @return The map
	 */
	public Map<DimensionsEnum,DimensionInterface> getMap()
	{
		// Keyed by the subclass's dimension, so one implementation serves every subclass.
		Map<DimensionsEnum,DimensionInterface> retMap = new HashMap<DimensionsEnum,DimensionInterface>();

		retMap.put( this.getDimensionsEnum() ,this );
		
		return retMap;
	}
}
