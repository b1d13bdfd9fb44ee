/*
 * Abstract allocation rule that records the entities, departments, accounts and code groups it
 * allocates from and to, stored as join objects in four sets. Each join carries a source flag, so
 * one set holds both the source and the target members. The typed getters and setters pass a fixed
 * flag to private helpers, which filter or rewrite the matching joins through the static helpers
 * of AllocationRuleJoinable. Department and account lists mix single codes with code groups:
 * setters send codes to the code-specific join set and groups to the shared code group join set.
 * The join sets must be set before these accessors run, because the helpers iterate them directly.
 * The rule also acts as a single leaf dimension member, ordered by orderIndex.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.common.domain.Statistic;
import com.renmevel.costing.domain.OverHeadScenario;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.rules.application.CriterionDomainObject;
import com.renmevel.util.OrderIndexInterface;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AllocationRule extends BaseObject implements Comparable<AllocationRule>, OrderIndexInterface, DimensionInterface, CriterionDomainObject, DimensionMap{
	/**
	 * Static map shared by every rule and filled once in the static block; getCritAttributesMap
	 * hands out this same instance, so a change made through it affects all rules.
	 */
	private static Map<String,String> critDomainAttrMap=new HashMap<String,String>();
	private OverHeadScenario overHeadScenario;
	private String description;
	private String columnLabel;
	private String code;
	/**
	 * Holds both source and target entity joins; the flag on each join decides which side it
	 * belongs to.
	 */
	private Set<AllocationRuleEntityJn> allocationRuleEntityJns;
	/**
	 * Shared by department groups and account groups on both sides; readers select by flag and by
	 * whether the child is a DepartmentCodeGroup or an AccountCodeGroup, so both kinds live here
	 * without overwriting each other.
	 */
	private Set<AllocationRuleCodeGroupJn> allocationRuleCodeGroupJns;
	/**
	 * Account joins always report isSource true, so this set holds only source-side accounts.
	 */
	private Set<AllocationRuleAccountJn> allocationRuleAccountJns;
	
	private Set<AllocationRuleDepartmentJn> allocationRuleDepartmentJns;
	private Statistic allocationStatistic;
	private boolean isEvenly;	
	/**
	 * Raw option id; getAllocationOptionEnum converts it through AllocationOptionEnum.
	 */
	private Integer allocationOption;
	private Long orderIndex;
	
	static
	{
		critDomainAttrMap.put("code", "code");
		critDomainAttrMap.put("description", "description");
	}
	public Integer getAllocationOption() {
		return allocationOption;
	}


	public void setAllocationOption(Integer allocationOption) {
		this.allocationOption = allocationOption;
	}


	public Statistic getAllocationStatistic() {
		return allocationStatistic;
	}


	public void setAllocationStatistic(Statistic allocationStatistic) {
		this.allocationStatistic = allocationStatistic;
	}


	public String getColumnLabel() {
		return columnLabel;
	}


	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public OverHeadScenario getOverHeadScenario() {
		return overHeadScenario;
	}


	public void setOverHeadScenario(OverHeadScenario overHeadScenario) {
		this.overHeadScenario = overHeadScenario;
	}
	
	/**
	 * Accounts exist only as sources, so there is no target pair; the result lists single account
	 * codes first, then account code groups.
	 */
	public List<DimensionInterface> getSourceAccounts()
	{
		return getAccounts();
	}
	
	public void setSourceAccounts(List<DimensionInterface> sourceAccounts)
	{
		setAccounts(sourceAccounts);
	}
	
	/**
	 * Source and target departments share the same two join sets and differ only in the flag
	 * passed down.
	 */
	public List<DimensionInterface> getSourceDepartments()
	{
		return getDepartments(true);
	}
	
	public void setSourceDepartments(List<DimensionInterface> sourceDepartments)
	{
		setDepartments(sourceDepartments, true);
	}	
	
	public List<DimensionInterface> getTargetDepartments()
	{
		return getDepartments(false);
	}
	
	public void setTargetDepartments(List<DimensionInterface> targetDepartments)
	{
		setDepartments(targetDepartments, false);
	}
	
	/**
	 * Entities use a single join set, split by the source flag in the same way as departments.
	 */
	public List<Entity> getSourceEntities()
	{
		return getEntities(true);
	}
	
	public void setSourceEntities(List<Entity> newValues)
	{
		setEntities(newValues, true);
	}
	
	public List<Entity> getTargetEntities()
	{
		return getEntities(false);
	}
	
	public void setTargetEntities(List<Entity> newValues)
	{
		setEntities(newValues, false);
	}
	
	public AllocationOptionEnum getAllocationOptionEnum()
	{
		return AllocationOptionEnum.getEnumById(getAllocationOption());
	}
	/**
	 * Each concrete subclass reports its rule kind here.
	 */
	public abstract AllocationRuleEnum getAllocationRuleEnum();
	
	/**
	 * Dimension under which getMap files this rule.
	 */
	public abstract DimensionsEnum getDimensionsEnum();
	
	public boolean isEvenly() {
		return isEvenly;
	}

	public void setEvenly(boolean isEvenly) {
		this.isEvenly = isEvenly;
	}

	public Set<AllocationRuleAccountJn> getAllocationRuleAccountJns() {
		return allocationRuleAccountJns;
	}

	public void setAllocationRuleAccountJns(
			Set<AllocationRuleAccountJn> allocationRuleAccountJns) {
		this.allocationRuleAccountJns = allocationRuleAccountJns;
	}

	public Set<AllocationRuleCodeGroupJn> getAllocationRuleCodeGroupJns() {
		return allocationRuleCodeGroupJns;
	}

	public void setAllocationRuleCodeGroupJns(
			Set<AllocationRuleCodeGroupJn> allocationRuleCodeGroupJns) {
		this.allocationRuleCodeGroupJns = allocationRuleCodeGroupJns;
	}

	public Set<AllocationRuleDepartmentJn> getAllocationRuleDepartmentJns() {
		return allocationRuleDepartmentJns;
	}

	public void setAllocationRuleDepartmentJns(
			Set<AllocationRuleDepartmentJn> allocationRuleDepartmentJns) {
		this.allocationRuleDepartmentJns = allocationRuleDepartmentJns;
	}

	public Set<AllocationRuleEntityJn> getAllocationRuleEntityJns() {
		return allocationRuleEntityJns;
	}

	public void setAllocationRuleEntityJns(
			Set<AllocationRuleEntityJn> allocationRuleEntityJns) {
		this.allocationRuleEntityJns = allocationRuleEntityJns;
	}

	/**
	 * The description serves as key, label and short label, so two rules with the same description
	 * give equal keys, including inside join keys built from them.
	 */
	public String getKey() {
		return getDescription();
	}


	public String getLabel() {
		return getDescription();
	}
	
	public String getShortLabel() {
		return getKey();
	}
	/**
	 * Orders by ascending orderIndex: indices 3 and 7 give -4, so the first sorts earlier. Both
	 * rules need a non-null orderIndex, because unboxing null throws NullPointerException.
	 */
	public int compareTo(AllocationRule other) {
		return (int)(getOrderIndex() - other.getOrderIndex());
	}
	
	/**
	 * As a leaf dimension member, the rule supports no hierarchy navigation; these methods throw
	 * UnsupportedOperationException and isGroup reports false.
	 */
	public List<DimensionInterface> getImmediateChildren(){
		throw new UnsupportedOperationException();
	}
	
	public List<DimensionInterface> getLastDescendents(){
		throw new UnsupportedOperationException();		
	}
	
	public List<DimensionInterface> getAllDescendents(){
		throw new UnsupportedOperationException();		
	}
	
	public List<DimensionInterface> getAllChildren(){
		throw new UnsupportedOperationException();
	}
	
	public List<DimensionInterface> getMembers(){
		throw new UnsupportedOperationException();
	}
	
	public DimensionInterface getParentInHierarchy(Hierarchy h){
		throw new UnsupportedOperationException();
	}
	public boolean isGroup() {
		return false;
	}

	
	public void setCode(String code) {
		this.code = code;
	}


	public String getCode() {
		return code;
	}
	

	/**
	 * Builds a new one-entry map on every call, keyed by this rule's own dimension.
	 */
	public Map<DimensionsEnum,DimensionInterface> getMap()
	{
		Map<DimensionsEnum, DimensionInterface> retMap=new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(this.getDimensionsEnum(), this);
		
		return retMap;
	}

	public Long getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Long newOrderIndex) {
		this.orderIndex = newOrderIndex;
	}


	public DomainType getType()
	{
		return DomainType.ALLOCATION_RULE;
	}
	
	public Map<String,String> getCritAttributesMap()
	{
		return critDomainAttrMap;
	}
	
	/**
	 * Collects the entities of joins whose flag equals isSource into a fresh list, in the
	 * iteration order of the join set.
	 */
	private List<Entity> getEntities(boolean isSource)
	{
		List<Entity> subSet=new ArrayList<Entity>();
		AllocationRuleJoinable.getChildrenSet(getAllocationRuleEntityJns(), isSource, subSet);
		return subSet;
	}
	
	/**
	 * The template join carries the side; setValuesByFlag uses it with this rule as parent to
	 * create joins for new entities, and leaves joins of the other side untouched.
	 */
	private void setEntities(List<Entity> newValues, boolean isSource)
	{
		AllocationRuleEntityJn base=new AllocationRuleEntityJn();
		base.setSource(isSource);
		AllocationRuleJoinable.setValuesByFlag(newValues, isSource, getAllocationRuleEntityJns(), base, this, AllocationRuleEntityJn.class);
	}

	/**
	 * Splits the mixed input into department codes and code groups, then updates the two join sets
	 * separately, each limited to the given side.
	 */
	private void setDepartments(List<DimensionInterface> newValues, boolean isSource)
	{
		List<DepartmentCode> newCodes=new ArrayList<DepartmentCode>();
		List<CodeGroup> newGroups=new ArrayList<CodeGroup>();
		ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);
		AllocationRuleDepartmentJn baseCode=new AllocationRuleDepartmentJn();
		baseCode.setSource(isSource);
		AllocationRuleJoinable.setValuesByFlag(newCodes, isSource, getAllocationRuleDepartmentJns(), baseCode, this, AllocationRuleDepartmentJn.class);
		AllocationRuleCodeGroupJn baseGroup=new AllocationRuleCodeGroupJn();
		baseGroup.setSource(isSource);
		List<DepartmentCodeGroup> newDeptGroups=new ArrayList<DepartmentCodeGroup>();
		// Keeps only DepartmentCodeGroup members. Because setValuesForGroup compares only against
		// existing DepartmentCodeGroup joins, account group joins in the shared set survive.
		for(CodeGroup member: newGroups)
		{
			if(member instanceof DepartmentCodeGroup)
				newDeptGroups.add((DepartmentCodeGroup)member);
		}
		AllocationRuleJoinable.setValuesForGroup(newDeptGroups, isSource, getAllocationRuleCodeGroupJns(), baseGroup, this, AllocationRuleCodeGroupJn.class, DepartmentCodeGroup.class);
	}

	/**
	 * Returns codes first, then groups. Codes pass through a HashSet, so duplicate codes collapse
	 * to one and their order is not stable.
	 */
	private List<DimensionInterface> getDepartments(boolean isSource)
	{
		List<DimensionInterface> allSet=new ArrayList<DimensionInterface>();
		
		Set<DepartmentCode> subSet=new HashSet<DepartmentCode>();

		AllocationRuleJoinable.getChildrenSet(getAllocationRuleDepartmentJns(), isSource, subSet);
		if(subSet!=null && !subSet.isEmpty())
		  allSet.addAll(subSet);
		
		List<DepartmentCodeGroup> subGroupSet=new ArrayList<DepartmentCodeGroup>();
		AllocationRuleJoinable.getChildrenGroupSet(getAllocationRuleCodeGroupJns(), isSource, subGroupSet, DepartmentCodeGroup.class);
		allSet.addAll(subGroupSet);
		
		return allSet;
	}
	
	/**
	 * Codes use the unfiltered getChildrenSet because every account join is on the source side.
	 * Groups are limited to source-side AccountCodeGroup joins.
	 */
	private List<DimensionInterface> getAccounts()
	{
		List<DimensionInterface> allSet=new ArrayList<DimensionInterface>();
		
		List<AccountCode> subSet=new ArrayList<AccountCode>();

		AllocationRuleJoinable.getChildrenSet(getAllocationRuleAccountJns(), subSet);
		if(subSet!=null && !subSet.isEmpty())
		  allSet.addAll(subSet);
		
		List<AccountCodeGroup> subGroupSet=new ArrayList<AccountCodeGroup>();
		AllocationRuleJoinable.getChildrenGroupSet(getAllocationRuleCodeGroupJns(), true, subGroupSet, AccountCodeGroup.class);
		allSet.addAll(subGroupSet);
		
		return allSet;
	}

	/**
	 * Uses the same split-and-sync steps as setDepartments, fixed to the source side. The group
	 * update sees only AccountCodeGroup joins, so department group joins in the shared set are
	 * left alone.
	 */
	private void setAccounts(List<DimensionInterface> newValues)
	{
		List<AccountCode> newCodes=new ArrayList<AccountCode>();
		List<CodeGroup> newGroups=new ArrayList<CodeGroup>();
		ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);
		AllocationRuleAccountJn baseCode=new AllocationRuleAccountJn();
		baseCode.setSource(true);
		AllocationRuleJoinable.setValuesByFlag(newCodes, true, getAllocationRuleAccountJns(), baseCode, this, AllocationRuleAccountJn.class);
		AllocationRuleCodeGroupJn baseGroup=new AllocationRuleCodeGroupJn();
		baseGroup.setSource(true);
		List<AccountCodeGroup> newAccGroups=new ArrayList<AccountCodeGroup>();
		for(CodeGroup member: newGroups)
		{
			if(member instanceof AccountCodeGroup)
				newAccGroups.add((AccountCodeGroup)member);
		}
		AllocationRuleJoinable.setValuesForGroup(newAccGroups, true, getAllocationRuleCodeGroupJns(), baseGroup, this, AllocationRuleCodeGroupJn.class, AccountCodeGroup.class);
	}
}
