/*
 * A calculation of the Standard kind that holds a cost scenario, an overhead recalculation flag
 * and three join sets. The sets link it to entities, department codes and department code groups.
 * setDepartments splits a mixed list into codes and groups and keeps only department code groups.
 * getDepartments merges the children of both sets back into one list. Each setter hands a template
 * join and this calculation to a StandardsCalculationJoinable helper, which updates the set
 * returned by the getter in place. The display and selectable methods always throw
 * UnsupportedOperationException.
 */
package com.renmevel.costing.standards;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.domain.AbstractCalculation;
import com.renmevel.common.domain.CalculationEnum;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StandardsCalculation extends AbstractCalculation {
	/**
     * Cost scenario that is used by this Standards Calculation
     */
    private CostScenario costScenario;
    /** 
     * Whether Indirect cost (e.g department level overhead) is also re-calculated for this calculation.
     */
    private boolean reCalculateOH;
    
    /**
     * The join sets start empty, not null, so the helpers can iterate them before any setter runs.
     */
    private Set<StandardsCalculationEntityJn> standardsCalculationEntityJns = new HashSet<StandardsCalculationEntityJn>();
    private Set<StandardsCalculationDepartmentJn> standardsCalculationDepartmentJns = new HashSet<StandardsCalculationDepartmentJn>();
    private Set<StandardsCalculationCodeGroupJn> standardsCalculationCodeGroupJns = new HashSet<StandardsCalculationCodeGroupJn>();

    public CostScenario getCostScenario() {
        return costScenario;
    }

    public void setCostScenario(CostScenario costScenario) {
        this.costScenario = costScenario;
    }

    /**
     * Fixed value: this class always reports the Standard calculation kind.
     */
    public CalculationEnum getCalculationEnum() {
        return CalculationEnum.Standard;
    }

	public boolean isReCalculateOH() {
		return reCalculateOH;
	}

	public void setReCalculateOH(boolean reCalculateOH) {
		this.reCalculateOH = reCalculateOH;
	}

	@SuppressWarnings("unchecked")
	public List<DimensionInterface> getDepartments() {
		// Department codes come first and department groups after them. Order within each part
		// follows hash-set iteration and is not stable.
		List<DimensionInterface> allSet = new ArrayList<DimensionInterface>();
		// Codes are gathered in a HashSet, so duplicate children collapse according to their
		// equals.
		Set<DepartmentCode> subSet = new HashSet<DepartmentCode>();
		StandardsCalculationJoinable.getChildrenSet(getStandardsCalculationDepartmentJns(), subSet);
		if (subSet != null && !subSet.isEmpty())
			allSet.addAll(subSet);
		List<DepartmentCodeGroup> subGroupSet = new ArrayList<DepartmentCodeGroup>(); 
		StandardsCalculationJoinable.getChildrenGroupSet(getStandardsCalculationCodeGroupJns(), subGroupSet);
		allSet.addAll(subGroupSet);
		return allSet;

	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setDepartments(List<DimensionInterface> newValues) {

		List<DepartmentCode> newCodes = new ArrayList<DepartmentCode>();
		List<CodeGroup> newGroups = new ArrayList<CodeGroup>();
		// Both empty lists are given to the utility to fill from newValues. newCodes feeds the
		// department joins and newGroups feeds the group joins.
		ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);

		// This is the template join; the helper sets its parent to this calculation before using
		// it.
		StandardsCalculationDepartmentJn baseCode = new StandardsCalculationDepartmentJn();
		StandardsCalculationJoinable.setValuesByFlag(newCodes, 
				getStandardsCalculationDepartmentJns(), 
				baseCode, this, 
				StandardsCalculationDepartmentJn.class);

		//only department code groups are kept
		StandardsCalculationCodeGroupJn baseGroup = new StandardsCalculationCodeGroupJn();
		List<DepartmentCodeGroup> newDeptGroups = new ArrayList<DepartmentCodeGroup>();
		// Groups that are not DepartmentCodeGroup are dropped. For example, an input with one
		// department code, one DepartmentCodeGroup and one other CodeGroup keeps two values.
		for (CodeGroup member : newGroups) {
			if (member instanceof DepartmentCodeGroup) {
				newDeptGroups.add((DepartmentCodeGroup)member);
			}
		}
		
		// A group dropped above is not in newDeptGroups, so any existing join to it is treated
		// like any other removed value.
		StandardsCalculationJoinable.setValuesForGroup(newDeptGroups, 
				getStandardsCalculationCodeGroupJns(), 
				baseGroup, this, 
				StandardsCalculationCodeGroupJn.class);
		

	}
	
	/**
	 * Builds a new list on each call from the children of the current entity joins.
	 */
	public List<Entity> getEntities() {
		List<Entity> subSet = new ArrayList<Entity>();
		StandardsCalculationJoinable.getChildrenSet(getStandardsCalculationEntityJns(), subSet);
		return subSet;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setEntities(List<Entity> newValues) {
		// Entities are not filtered, unlike departments; the whole list goes to the helper.
		StandardsCalculationEntityJn base = new StandardsCalculationEntityJn();
		StandardsCalculationJoinable.setValuesByFlag(newValues, 
				getStandardsCalculationEntityJns(), 
				base, this, 
				StandardsCalculationEntityJn.class);


	}	
	
	public Set<StandardsCalculationCodeGroupJn> getStandardsCalculationCodeGroupJns() {
		return standardsCalculationCodeGroupJns;
	}

	/**
	 * Replaces the set object itself, so later setDepartments calls update the new set.
	 */
	public void setStandardsCalculationCodeGroupJns(Set<StandardsCalculationCodeGroupJn> overheadCalculationCodeGroupJns) {
		this.standardsCalculationCodeGroupJns = overheadCalculationCodeGroupJns;
	}

	public Set<StandardsCalculationDepartmentJn> getStandardsCalculationDepartmentJns() {
		return standardsCalculationDepartmentJns;
	}

	public void setStandardsCalculationDepartmentJns(Set<StandardsCalculationDepartmentJn> overheadCalculationDepartmentJns) {
		this.standardsCalculationDepartmentJns = overheadCalculationDepartmentJns;
	}


	public Set<StandardsCalculationEntityJn> getStandardsCalculationEntityJns() {
		return standardsCalculationEntityJns;
	}

	public void setStandardsCalculationEntityJns(Set<StandardsCalculationEntityJn> overheadCalculationEntityJns) {
		this.standardsCalculationEntityJns = overheadCalculationEntityJns;
	}
	
	/**
	 * This class takes no part in selectable or display lists, and all four of these methods
	 * throw.
	 */
	public EnumSelectable getEnumSelectable() {
		throw new UnsupportedOperationException();
	}

	public List<String> getDisplayAttributes() {
		throw new UnsupportedOperationException();

	}

	public String getDisplayAttributeSDL(String attrName) {
		throw new UnsupportedOperationException();

	}

	public String getDisplayValue(String attrName) {
		throw new UnsupportedOperationException();

	}


}
