/*
 * A scenario object that stores its corporate and source selections of entities, departments,
 * accounts, code groups and financial sets as six sets of join objects, and exposes each selection
 * as a plain list. Every public getter and setter fixes the corporate flag, and for accounts an
 * expense or revenue choice, then delegates to a private helper. The setters build a template join
 * carrying that flag, split mixed dimension lists into codes and code groups, and hand the
 * template, the matching join set and this scenario to the static join helpers. Corporate and
 * source joins of one kind share the same set and are told apart only by the flag on each join.
 */
package com.renmevel.costing.domain;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.rules.application.CriterionDomainObject;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Overhead scenario with corporate and source joins to entities, departments,
 * accounts and financial sets.
 */
@SuppressWarnings("serial")
public class OverHeadScenario extends Scenario implements CriterionDomainObject {

	/**
	 * Static and shared by every scenario; getCritAttributesMap returns this same map, so a caller
	 * that changes it changes it for all instances.
	 */
	private static Map<String, String> critDomainAttrMap = new HashMap<String, String>();

	static {
		critDomainAttrMap.put("code", "description");
	}

	private Integer deptAllocationMethodId;
	private Date changeDate;
	private ApplicationUser changedBy;
	
	/**
	 * Each of these sets mixes corporate and source joins. Account joins are further split by
	 * their account code's category, and account code group joins by their own expense flag.
	 */
	@SuppressWarnings("unchecked")
	private Set<OverHeadScenarioEntityJn> ohSEntityJns = new HashSet<OverHeadScenarioEntityJn>();
	@SuppressWarnings("unchecked")
	private Set<OverHeadScenarioCodeGroupJn> ohSCodeGroupJns = new HashSet<OverHeadScenarioCodeGroupJn>();
	@SuppressWarnings("unchecked")
	private Set<OverHeadScenarioFinancialSetJn> ohSFinancialSetJns = new HashSet<OverHeadScenarioFinancialSetJn>();	
	@SuppressWarnings("unchecked")
	private Set<OverHeadScenarioAccountCodeGroupJn> ohSAccountCodeGroupJns = new HashSet<OverHeadScenarioAccountCodeGroupJn>();
	@SuppressWarnings("unchecked")
	private Set<OverHeadScenarioAccountJn> ohSAccountJns = new HashSet<OverHeadScenarioAccountJn>();
	@SuppressWarnings("unchecked")
	private Set<OverHeadScenarioDepartmentJn> ohSDepartmentJns = new HashSet<OverHeadScenarioDepartmentJn>();
	
	private boolean includeCorporate;

	public List<DimensionInterface> getCorpDepartments() {
		boolean isCorp = true;
		return getDepartments(isCorp);
	}

	public void setCorpDepartments(List<DimensionInterface> corpDepartments) {
		boolean isCorp = true;
		setDepartments(corpDepartments, isCorp);
	}

	public List<Entity> getCorpEntities() {
		boolean isCorp = true;
		return getEntities(isCorp);
	}
	
	public void setCorpEntities(List<Entity> corpEntities) {
		boolean isCorp = true;
		setEntities(corpEntities, isCorp);
	}

	/**
	 * Returns null, not an empty list, when no corporate financial set joins exist.
	 */
	public List<FinancialSet> getCorpFinancialSet() {
		boolean isCorp = true;
		return getFinancialSet(isCorp);
	}
	
	public void setCorpFinancialSet(List<FinancialSet> corpFinancialSet) {
		boolean isCorp = true;
		setFinancialSet(corpFinancialSet, isCorp);
	}

	/**
	 * The result lists matching account codes first, then the account code groups flagged as
	 * expense.
	 */
	public List<DimensionInterface> getCorpGLExpAccounts() {
		boolean isCorp = true;
		boolean isExpense = true;
		return getAccounts(isCorp, isExpense);
	}
	
	public void setCorpGLExpAccounts(List<DimensionInterface> corpGLExpAccounts) {
		boolean isCorp = true;
		boolean isExpense = true;
		setAccounts(corpGLExpAccounts, isCorp, isExpense);
	}

	/**
	 * With isExpense false, account codes are chosen by category "R" and account code groups by a
	 * false expense flag.
	 */
	public List<DimensionInterface> getCorpGLRevAccounts() {
		boolean isCorp = true;
		boolean isExpense = false;
		return getAccounts(isCorp, isExpense);
	}
	
	public void setCorpGLRevAccounts(List<DimensionInterface> corpGLRevAccounts) {
		boolean isCorp = true;
		boolean isExpense = false;
		setAccounts(corpGLRevAccounts, isCorp, isExpense);
	}

	/**
	 * The non-corporate financial set; like getCorpFinancialSet, it returns null when there are
	 * none.
	 */
	public List<FinancialSet> getOHFinancialSet() {
		boolean isCorp = false;
		return getFinancialSet(isCorp);
	}
	
	public void setOHFinancialSet(List<FinancialSet> financialSet) {
		boolean isCorp = false;
		setFinancialSet(financialSet, isCorp);
	}

	public List<DimensionInterface> getSourceDepartments() {
		boolean isCorp = false;
		return getDepartments(isCorp);
	}
	
	/**
	 * Sets the source departments of the scenario
	 * @param sourceDepartments
	 */
	public void setSourceDepartments(List<DimensionInterface> sourceDepartments) {
		boolean isCorp = false;
		setDepartments(sourceDepartments, isCorp);
	}

	public List<Entity> getSourceEntities() {
		boolean isCorp = false;
		return getEntities(isCorp);
	}
	
	public void setSourceEntities(List<Entity> sourceEntities) {
		boolean isCorp = false;
		setEntities(sourceEntities, isCorp);
	}

	public List<DimensionInterface> getSourceGLExpAccounts() {
		boolean isCorp = false;
		boolean isExpense = true;
		return getAccounts(isCorp, isExpense);
	}
	
	public void setSourceGLExpAccounts(List<DimensionInterface> sourceGLExpAccounts) {
		boolean isCorp = false;
		boolean isExpense = true;
		setAccounts(sourceGLExpAccounts, isCorp, isExpense);
	}

	public List<DimensionInterface> getSourceGLRevAccounts() {
		boolean isCorp = false;
		boolean isExpense = false;
		return getAccounts(isCorp, isExpense);
	}

	public void setSourceGLRevAccounts(List<DimensionInterface> sourceGLRevAccounts) {
		boolean isCorp = false;
		boolean isExpense = false;
		setAccounts(sourceGLRevAccounts, isCorp, isExpense);
	}

	public Date getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(Date changeDate) {
		this.changeDate = changeDate;
	}

	public Integer getDeptAllocationMethodId() {
		return deptAllocationMethodId;
	}

	public void setDeptAllocationMethodId(Integer deptAllocationMethodId) {
		this.deptAllocationMethodId = deptAllocationMethodId;
	}

	public boolean isIncludeCorporate() {
		return includeCorporate;
	}

	public void setIncludeCorporate(boolean isIncludeCorporate) {
		this.includeCorporate = isIncludeCorporate;
	}

	public ApplicationUser getChangedBy() {
		return changedBy;
	}

	public void setChangedBy(ApplicationUser changedBy) {
		this.changedBy = changedBy;
	}

	/**
	 * Each getter returns the live set that the list getters and setters above read and pass to
	 * the join helpers, not a copy. A set installed through a setter here is the one those methods
	 * use afterwards.
	 */
	public Set<OverHeadScenarioAccountCodeGroupJn> getOhSAccountCodeGroupJns() {
		return ohSAccountCodeGroupJns;
	}

	public void setOhSAccountCodeGroupJns(Set<OverHeadScenarioAccountCodeGroupJn> accountCodeGroupJns) {
		this.ohSAccountCodeGroupJns = accountCodeGroupJns;
	}

	public Set<OverHeadScenarioAccountJn> getOhSAccountJns() {
		return ohSAccountJns;
	}

	public void setOhSAccountJns(Set<OverHeadScenarioAccountJn> accountJns) {
		this.ohSAccountJns = accountJns;
	}

	public Set<OverHeadScenarioCodeGroupJn> getOhSCodeGroupJns() {
		return ohSCodeGroupJns;
	}

	public void setOhSCodeGroupJns(Set<OverHeadScenarioCodeGroupJn> codeGroupJns) {
		this.ohSCodeGroupJns = codeGroupJns;
	}

	public Set<OverHeadScenarioDepartmentJn> getOhSDepartmentJns() {
		return ohSDepartmentJns;
	}

	public void setOhSDepartmentJns(Set<OverHeadScenarioDepartmentJn> departmentJns) {
		this.ohSDepartmentJns = departmentJns;
	}

	public Set<OverHeadScenarioEntityJn> getOhSEntityJns() {
		return ohSEntityJns;
	}

	public void setOhSEntityJns(Set<OverHeadScenarioEntityJn> entityJns) {
		this.ohSEntityJns = entityJns;
	}

	public Set<OverHeadScenarioFinancialSetJn> getOhSFinancialSetJns() {
		return ohSFinancialSetJns;
	}

	public void setOhSFinancialSetJns(Set<OverHeadScenarioFinancialSetJn> financialSetJns) {
		this.ohSFinancialSetJns = financialSetJns;
	}


	@Override
	public String getDescription() {
		// Returns the description field inherited from Scenario.
		return this.description;
	}

	/**
	 * Builds a new one-entry map on each call, keyed by OVERHEAD_SCENARIO and holding this
	 * scenario.
	 */
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(getDimensionsEnum(), this);
		return retMap;
	}

	public DomainType getType() {
		// Always throws, so no caller may depend on a DomainType from a scenario.
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, String> getCritAttributesMap() {
		return critDomainAttrMap;
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.OVERHEAD_SCENARIO;
	}

	/*** Join Util ***/

	/**
	 * get the entity children. Corporate indicates if the children to be
	 * retrieved are the corporate ones or the source ones. true if they are corporate
	 */
	@SuppressWarnings("unchecked")
	private List<Entity> getEntities(boolean isCorp) {
		List<Entity> subSet = new ArrayList<Entity>();
		// The helper fills the fresh list passed in. Adding to or removing from the returned list
		// does not touch the join set.
		OverHeadScenarioJoinable.getChildrenSet(getOhSEntityJns(), isCorp, subSet);
		return subSet;
	}
	
	/**
	 * utility method create joins to set entity children
	 * 
	 * @param newValues
	 * @param isCorp
	 */
	@SuppressWarnings("unchecked")
	private void setEntities(List<Entity> newValues, boolean isCorp) {
		
		// The template holds only the corporate flag. The join classes' clone methods copy the
		// flag and the parent but never the child, so each join made from a template starts
		// without a child.
		OverHeadScenarioEntityJn base = new OverHeadScenarioEntityJn();
		base.setCorporate(isCorp);
		OverHeadScenarioJoinable.setValuesByFlag(newValues, isCorp, getOhSEntityJns(), base, this,
				OverHeadScenarioEntityJn.class);
	}

	/**
	 * utility method create joins to set departments and code groups. 
	 * corporate indicates if the children to be set
	 * are the corporate ones or the source ones. true if they are corporate
	 * 
	 * @param newValues
	 * @param isCorp
	 */
	@SuppressWarnings("unchecked")
	private void setDepartments(List<DimensionInterface> newValues, boolean isCorp) {

		List<DepartmentCode> newCodes = new ArrayList<DepartmentCode>();
		List<CodeGroup> newGroups = new ArrayList<CodeGroup>();
		// ParentChildJoinUtil fills newCodes and newGroups from the mixed input; the two halves
		// are then stored in separate join sets.
		ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);

		OverHeadScenarioDepartmentJn baseCode = new OverHeadScenarioDepartmentJn();
		baseCode.setCorporate(isCorp);
		// Codes and groups are written with the same flag, one set after the other, so one call
		// updates both halves of that side.
		OverHeadScenarioJoinable.setValuesByFlag(newCodes, isCorp, getOhSDepartmentJns(), baseCode, this,
				OverHeadScenarioDepartmentJn.class);

		OverHeadScenarioCodeGroupJn baseGroup = new OverHeadScenarioCodeGroupJn();
		baseGroup.setCorporate(isCorp);
		OverHeadScenarioJoinable.setValuesByFlag(newGroups, isCorp, getOhSCodeGroupJns(), baseGroup, this,
				OverHeadScenarioCodeGroupJn.class);
	}

	/**
	 * utility method to get the department codes and code groups. corporate indicates
	 * if the children are the corporate ones or the source ones. true if they are corporate
	 * 
	 * @param isCorp
	 */
	@SuppressWarnings("unchecked")
	private List<DimensionInterface> getDepartments(boolean isCorp) {

		List<DimensionInterface> allSet = new ArrayList<DimensionInterface>();

		List<DepartmentCode> subSet = new ArrayList<DepartmentCode>();
		OverHeadScenarioJoinable.getChildrenSet(getOhSDepartmentJns(), isCorp, subSet);

		List<CodeGroup> subGroupSet = new ArrayList<CodeGroup>();
		OverHeadScenarioJoinable.getChildrenSet(getOhSCodeGroupJns(), isCorp, subGroupSet);

		// Department codes come before code groups in the combined list.
		allSet.addAll(subSet);
		allSet.addAll(subGroupSet);
		return allSet;
	}

	/**
	 * utility method to get the account codes and code groups. corporate and
	 * expense select the corporate/source and expense/revenue combination
	 * 
	 * @param isCorp
	 * @param isExpense
	 */
	@SuppressWarnings("unchecked")
	private List<DimensionInterface> getAccounts(boolean isCorp, boolean isExpense) {

		List<DimensionInterface> allSet = new ArrayList<DimensionInterface>();

		List<AccountCode> subSet = new ArrayList<AccountCode>();
		// Expense and revenue are decided by each account code's category, so every account join
		// needs an account code with a category, or this call throws a NullPointerException.
		OverHeadScenarioAccountJn.getChildrenSet(getOhSAccountJns(), isCorp, subSet, isExpense);
		allSet.addAll(subSet);


		// A HashSet, so code groups that are equal collapse to one entry and their order in the
		// result is not fixed, unlike the account codes.
		Set<CodeGroup> subGroupSet = new HashSet<CodeGroup>();
		OverHeadScenarioAccountCodeGroupJn.getChildrenSet(getOhSAccountCodeGroupJns(), isCorp, subGroupSet, isExpense);
		allSet.addAll(subGroupSet);

		return allSet;
	}

	/**
	 * utility method to set the account codes and code groups. corporate and
	 * expense select the corporate/source and expense/revenue combination
	 * 
	 * @param newValues
	 * @param isCorp
	 * @param isExpense
	 */
	@SuppressWarnings("unchecked")
	private void setAccounts(List<DimensionInterface> newValues, boolean isCorp, boolean isExpense) {

		List<AccountCode> newCodes = new ArrayList<AccountCode>();
		List<CodeGroup> newGroups = new ArrayList<CodeGroup>();
		ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);

		OverHeadScenarioAccountJn baseCode = new OverHeadScenarioAccountJn();
		// No expense flag is set on the account template, because account joins take expense or
		// revenue from the account's category.
		baseCode.setCorporate(isCorp);

		OverHeadScenarioAccountJn.setValuesByFlag(newCodes, isCorp, getOhSAccountJns(), baseCode, this,
				OverHeadScenarioAccountJn.class, isExpense);

		OverHeadScenarioAccountCodeGroupJn baseGroup = new OverHeadScenarioAccountCodeGroupJn();
		baseGroup.setCorporate(isCorp);
		// Code group joins have no category to read, so expense or revenue is stored on the join
		// itself.
		baseGroup.setExpense(isExpense);
		OverHeadScenarioAccountCodeGroupJn.setValuesByFlag(newGroups, isCorp, getOhSAccountCodeGroupJns(), baseGroup,
				this, OverHeadScenarioAccountCodeGroupJn.class, isExpense);
	}


	private void setFinancialSet(List<FinancialSet> newFinancialSets, boolean isCorp) {
		OverHeadScenarioFinancialSetJn base = new OverHeadScenarioFinancialSetJn();
		base.setCorporate(isCorp);
		
		List<PersistentBudget> subSet = new ArrayList<PersistentBudget>();
		// Only PersistentBudget elements are kept, and any other FinancialSet is dropped without
		// notice. For example, a list holding budget B and some other set F stores only B. A null
		// list throws here.
		for(FinancialSet element : newFinancialSets){
			if(element instanceof PersistentBudget){
				subSet.add( (PersistentBudget)element);
			}
		}

		OverHeadScenarioJoinable.setValuesByFlag(subSet, isCorp, getOhSFinancialSetJns(), base, this,
				OverHeadScenarioFinancialSetJn.class);
	}
	
	@SuppressWarnings("unchecked")
	private List<FinancialSet> getFinancialSet(boolean isCorp) {

		List<PersistentBudget> subSet = new ArrayList<PersistentBudget>();
		OverHeadScenarioJoinable.getChildrenSet(getOhSFinancialSetJns(), isCorp, subSet);
		// An empty match returns null rather than an empty list, so callers must check for null.
		if(subSet != null && !subSet.isEmpty()){
			List<FinancialSet> result = new ArrayList<FinancialSet>();
			result.addAll(subSet);
			subSet = null;
			return result;
		} else {
			return null;
		}
	}

}
