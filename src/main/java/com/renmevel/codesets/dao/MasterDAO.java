package com.renmevel.codesets.dao;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.CodeSetProxy;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.CriterionDomainDef;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.selector.domain.SelectorEnum;

import java.util.Collection;
import java.util.List;

/**
 * The <code>MasterDAO</code> interfaces provides the required methods to access
 * the master list. It also has access to the methods that create
 * <code>Selectable</code>s from <code>Codeable</code>s.
 */
public interface MasterDAO extends BaseDao
{
    /**
     * Returns every code set, regardless of type.
     */
    public List<CodeSet> getAllCodeSets();

    /**
     * Returns only the rule domains that can be selected, a subset of getAllRuleDomains.
     */
    public List<CriterionDomainDef> getSelectableRuleDomains();

    public Collection<CriterionDomainDef> getAllRuleDomains();

    public List<CodeSetProxy> getCodeSetProxies();

    /**
     * Counts the proxies without loading them, for use where getCodeSetProxies would be too
     * costly.
     */
    public Long getCountOfCodeSetProxies();

    /**
     * get list of codesets of a specific type
     * @param codeSetType
     * @return
     */
    public List<CodeSet> getCodeSetsOfType(DimensionsEnum codeSetType);

    /**
     * returns selectables from the master (selects either codes or groups which
     * ever is the master preference..
     *
     * @param selectType
     * @return
     */
    public List<Selectable> getV3MasterOfType(SelectorEnum selectType);

    /**
     * Deletes a whole code set.
     */
    public void delete(CodeSet object);

    /**
     * Loads the lazy associations of the given groups so they can be used after the session
     * closes.
     */
    public void initializeGroups(List<CodeGroup> groups);

    /**
     * Same purpose as initializeGroups, but done inside a short-lived session.
     */
    public void initializeGroupsShortSession(List<CodeGroup> codeGroups);

    // **************************************************
    // Codeables of Type methods
    // **************************************************
    /**
     * @param codeSets
     * @param codeableType
     * @return list of Codeables from master list
     */
    public List<Codeable> getCodesOfType(List<CodeSet> codeSets, DimensionsEnum codeableType);

    /**
     * @param codeSets
     * @param codeableType
     * @return list of Codeables from master list
     */
    public List<Codeable> getCodesOfTypeWithoutSecurity(List<CodeSet> codeSets, DimensionsEnum codeableType);

    /**
     * Returns groups of the given dimension that belong to any of the given code sets.
     */
    public List<CodeGroup> getGroupsOfType(List<CodeSet> codeSets, DimensionsEnum groupType);

    /**
     * Count form of getCodesOfType, so callers can size results without loading them.
     */
    public Long getCountOfCodesOfType(List<CodeSet> codeSets, DimensionsEnum codeableType);

    public Long getCountOfGroupsOfType(List<CodeSet> codeSets, DimensionsEnum groupType);

    /**
     * Returns charge codes for one entity and department, using a short-lived session.
     */
    public List<Codeable> getChargeCodesForShortSession(Entity entity, DepartmentCode department);

    /**
     * get a codeSet of a specific type
     * @param codeSetType
     * @return
     */
    public CodeSet getCodeSetOfType(CodeSet codeSetType, DimensionsEnum codeSetTypeEnum, DimensionsEnum userAdminHospType);

	/**
	 * Narrows charge codes to the given departments as well as the given code sets.
	 */
	public List<Codeable> getChargeCodesOfType(List<CodeSet> codeSets, List<DepartmentCode> departmentCodes,
			DimensionsEnum dimEnum);

	public Long getCountOfChargeCodesOfType(List<CodeSet> codeSets, List<DepartmentCode> departmentCodes,
			DimensionsEnum dimEnum);

	/**
	 * Applies security to the result; the type T is chosen by the caller, not checked here.
	 */
	public abstract <T extends DimensionBaseObject> List<T> getSelectedSecuredList(List<CodeSet> activeCodableSets, DimensionsEnum dimensionType, String codeString);




    public List<DimensionInterface> getDimensionsByCodeSet(CodeSet codeSet);

    /**
     * Same selection as getCodesOfType, but for callers that go on to modify the results.
     */
    public List<Codeable> getCodesOfTypeForUpdate(List<CodeSet> codeSets, DimensionsEnum codeableType);

    public List<CodeGroup> getGroupsOfTypeForUpdate(List<CodeSet> codeSets, DimensionsEnum groupType);

    public List<CodeSet> getAllInsurancePlanCodeSets();


}
