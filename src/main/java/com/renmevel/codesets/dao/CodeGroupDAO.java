package com.renmevel.codesets.dao;

import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.CodeGroupCodeableJoin;
import com.renmevel.codesets.domain.CodeGroupJn;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.domain.CriterionDomainDef;
import com.renmevel.rules.domain.UserRuleDef;

import java.util.List;

/**
 * This is the interface for accessing CodeGroup data.
 * 
 * This Code Groups store all; trees and lists.
 *
 */
public interface CodeGroupDAO extends BaseDao
{
    
    /**
     * Persists the group itself; the overload below also takes the dimension objects to save with
     * it.
     */
    public void saveOrUpdateCodeGroup(CodeGroup codeGroup);
    
    /**
     * Saves the group together with the given dimension objects as members.
     */
    public void saveOrUpdateCodeGroup(CodeGroup codeGroup, List<DimensionInterface> dimensionObjects);
    
    public List<DepartmentCodeGroup> getCodeGroupFromDepartment(DepartmentCode departmentCode);
    
    /**
     * Returns groups of the given dimension whose master reference is null.
     */
    public List<CodeGroup> getCodeGroupNullMaster(DimensionsEnum dimensionType);
    
    /**
     * Returns groups of the given dimension that have no master.
     */
    public List<CodeGroup> getCodeGroupNoMaster(DimensionsEnum dimensionType);
    
    /**
     * Same selection as getCodeGroupNoMaster, but for callers that go on to modify the results.
     */
    public List<CodeGroup> getCodeGroupNoMasterForUpdate(DimensionsEnum dimensionType);
    
    /**
     * Removes a single parent-child link between two groups, not the groups themselves.
     */
    public void deleteCodeGroupJoin(CodeGroupJn codeGroupJn);
    
    /**
     * Removes a single membership link between a group and a code, not the code itself.
     */
    public void deleteCodeGroupCodeableJoin(CodeGroupCodeableJoin codeGroupCodeableJoin);
    
    public CriterionDomainDef getCriterionDomainDefByEnum(DimensionsEnum type);
    /**
     * Differs from getCriterionDomainDefByEnum by returning the domain definition for groups of
     * the dimension rather than its codes.
     */
    public CriterionDomainDef getCriterionDomainDefByEnumGroup(DimensionsEnum type);
    
    /**
     * The groupClass argument fixes the concrete group type returned, so callers get typed results
     * without casting.
     */
    public <T extends CodeSet, V extends CodeGroup> List<V>   getCodeGroups(List<T> codeSets, Class<V> groupClass);
    /**
     * Looks up one group by id within the given code set, typed by groupClass.
     */
    public <T extends CodeSet, V extends CodeGroup> V         getCodeGroup(T codeSet,                Class<V> groupClass, Long id);
    
    public void deleteCodeGroup(CodeGroup codeGroup);
    
    /**
     * The overloads check a code string against a dimension, optionally within a user-defined code
     * set or with a description as well.
     */
    public Boolean isValidCode(String codeString, DimensionsEnum codeType, CodeSet userDefined);
    
    public Boolean isValidCode(String codeString, DimensionsEnum codeType);

    public Boolean isValidCode(String codeString, String description, DimensionsEnum type, CodeSet userDefined);

    /**
     * saves both master code groups and normal code groups..
     * @param master
     * @param rules
     */
    public void saveOrUpdateCriteriaCodeGroup(CodeGroup master, UserRuleDef[] rules);

    /**
     * Returns the groups that contain the given dimension object.
     */
    public List<DimensionInterface> getCodeGroupObjectBelongsTo(DimensionInterface dimInter);
    

    /**
     * Returns the groups that make up hierarchies for the dimension.
     */
    public List<CodeGroup> getHierarchies(DimensionsEnum dim);

    public List<CodeGroup> getCodeGroupByCodeSet(CodeSet codeSet);

    public List<CodeGroup> getCodeGroupHierarchiesByCodeSet(CodeSet codeSet);
    
    /**
     * This fetches all the code groups up the chain that are parents to all the dimension objects passed in.
     * @param dimensionType
     * @param dimensionObjects
     * @return
     */
    public <T extends DimensionBaseObject> List<CodeGroup> getAllParentCodeGroups(DimensionsEnum dimensionType, List<T> dimensionObjects);
    
    /**
     * This fetches all the code groups up the chain that are parents to all the dimension objects passed in.
     * but limits the list to groups that haven't been secured
     * @param dimensionType
     * @param dimensionObjects
     * @return
     */
    public <T extends DimensionBaseObject> List<CodeGroup> getAllUnsecuredParentCodeGroups(DimensionsEnum dimensionType, List<T> dimensionObjects);
    
    /**
     * This will load all the given code groups and fetch all joins
     * @param <V>
     * @param <T>
     * 
     * @param clazz
     * @param baseObjects
     */
    public <V extends CodeGroup, T extends BaseObject> List<V> loadAll(Class<V> clazz, List<T> baseObjects);

    /**
     * Loads a single group of the given class by id, fetching only part of its associations.
     */
    public <V extends CodeGroup> V loadSelective(Class<V> clazz, Long id);

    /**
     * Returns ids only, not loaded groups.
     */
    public List<Long> getEntityGroupsForServiceLineProcess(ServiceLineProcess serviceLineProcess);

    /**
     * Returns ids only, not loaded groups.
     */
    public List<Long> getEntityGroupsForBudgetProcess(BudgetProcess budgetProcess);

    public <V extends CodeGroup> V   loadById(Class<V> groupClass, Long id);
    
    /**
     * Looks up a hierarchy by its code within one dimension.
     */
    public Hierarchy getHierarchy(String code, DimensionsEnum dim);

}
