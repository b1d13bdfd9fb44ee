/*
 * Holds one costing process's setup: its entities, financial sets grouped by type, price lists,
 * overhead scenarios, pay types, hierarchies and per-user permissions. Most of these are kept as
 * sets of join objects that point back to this process. Collection setters take a replacement list
 * and reconcile it with the current joins: they add a join for each new value and drop joins whose
 * value is no longer listed, so unchanged joins stay as they are. Two lazily built indexes sit
 * over the join sets. finMap groups financial-set joins by type and is nulled by setFinancialSet,
 * addFins and removeFins. priceScenariosByEntity maps each entity to its scenario, and adding or
 * removing an entity also adds or removes that scenario.
 */
package com.renmevel.costing.domain;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.common.domain.ApplicationProcess;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.ProcessUserPermission;
import com.renmevel.costing.price.PriceList;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.ApplicationUserPermission;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceValidationException;
import com.renmevel.util.HashSizeSeeds;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class CostProcess extends ApplicationProcess  
{
    
    private boolean     activeFlag;
    
    //Entity Scenarios
    private Set<CostProcessScenario> priceScenarios      = new HashSet<CostProcessScenario>();   
    /**
     * Lazy index from entity to scenario, built from priceScenarios on first use by
     * getPriceScenariosByEntity; addScenario and deleteScenario change it together with the set.
     */
    private Map<Entity, CostProcessScenario> priceScenariosByEntity;
    
    /**
     * Each join set links this process to one kind of child, and every join built here is given
     * this process as its owner.
     */
    private Set<CostProcessEntityJn> costProcessEntityJns = new HashSet<CostProcessEntityJn>();
    private Set<CostProcessFinancialSetJoin> costProcessFinancialSetJoins = new HashSet<CostProcessFinancialSetJoin>();
    /**
     * Financial-set joins grouped by FinancialSetType; null means not built yet or stale, and
     * getFinMap rebuilds it on the next read.
     */
    private Map<FinancialSetType, List<CostProcessFinancialSetJoin>> finMap;
    private Set<CostProcessPriceListJoin> costProcessPriceListJoins = new HashSet<CostProcessPriceListJoin>();
    private Set<CostProcessOverHeadScenarioJn> costProcessOverHeadScenarioJns = new HashSet<CostProcessOverHeadScenarioJn>();
    private Set<CostProcessCostingMethodJn> costProcessCostingMethodJns = new HashSet<CostProcessCostingMethodJn>();
    private Set<CostProcessPayTypeJn> costProcessPayTypeJns = new HashSet<CostProcessPayTypeJn>();

    //Actually Hierarchies
    private DimensionInterface departmentHierarchy;
    private DimensionInterface glAccountHierarchy;
    private DimensionInterface jobCodeHierarchy;
    private DimensionInterface statisticHierarchy;
    private CostScenario     costScenario;
    
    /**
     * Per-user permission rows for this process, handed to ApplicationProcess as this same set
     * object through getProcessUserPermissions.
     */
    private Set<CostProcessUserPermission> perms = new HashSet<CostProcessUserPermission>();

	public void setCode(String code) {
		//do nothing
	}

	public String getColumnLabel() {
		throw new UnsupportedOperationException();
	}

	public void setColumnLabel(String columnLabel) {
	}

	public CodeSet getCodeSet() {
		throw new UnsupportedOperationException(); 
	}

	public void setCodeSet(CodeSet cs) {
		//do nothing
	}  


    /**
     * Returns a fresh list of the GL financial sets. initFinMap gives every type a list, so a type
     * with no joins yields an empty list, not null.
     */
    public List<FinancialSet> getGLFinancialSet()
    {
        return convertFromFSJoin(getFinMap().get(FinancialSetType.GENERAL_LEDGER));
    }

    public List<FinancialSet> getChargeCodeDataFinancialSet()
    {
        return convertFromFSJoin(getFinMap().get(FinancialSetType.CHARGE_CODE_DATA));
    }
    
    public List<FinancialSet> getPayrollDollarsFinancialSet() {
    	return convertFromFSJoin(getFinMap().get(FinancialSetType.PAYROLL_DOLLARS));
    }
    
    public List<FinancialSet> getPayrollHoursFinancialSet() {
    	return convertFromFSJoin(getFinMap().get(FinancialSetType.PAYROLL_HRS));
    }

    /**
     * Reconciles only the GL joins with newItems and leaves joins of other types alone. newItems
     * must not be null, because updateFins iterates it and calls contains on it.
     */
    public void setGLFinancialSet(List<FinancialSet> newItems)
    {
        updateFins(FinancialSetType.GENERAL_LEDGER, newItems);
    }

    public void setChargeCodeDataFinancialSet(List<FinancialSet> newItems)
    {
        updateFins(FinancialSetType.CHARGE_CODE_DATA, newItems);
    }

    public void setPayrollDollarsFinancialSet(List<FinancialSet> newItems) {
    	updateFins(FinancialSetType.PAYROLL_DOLLARS, newItems);
    }
    
    public void setPayrollHoursFinancialSet(List<FinancialSet> newItems) {
    	updateFins(FinancialSetType.PAYROLL_HRS, newItems);
    }
    
    public CostScenario getCostScenario() {
        return costScenario;
    }

    public void setCostScenario(CostScenario costScenario) {
        this.costScenario = costScenario;
    }

    /**
     * Returns the first entry of getPriceLists, or null when no price-list join exists.
     */
    public PriceList getPriceList()
    {
        if (getCostProcessPriceListJoins().size() > 0)
            return getPriceLists().get(0);
        return null;
    }

    public List<PriceList> getPriceLists()
    {
        List<PriceList> subSet = new ArrayList<PriceList>();
        ParentChildJoinUtil.getChildrenSet(getCostProcessPriceListJoins(), subSet);
        return subSet;
    }

    /**
     * Hands the current join set, a new CostProcessPriceListJoin and this process to
     * ParentChildJoinUtil, which does the reconciliation.
     */
    public void setPriceLists(List<PriceList> priceLists)
    {
        CostProcessPriceListJoin base = new CostProcessPriceListJoin();
        ParentChildJoinUtil.setValuesForSimpleCase(priceLists, getCostProcessPriceListJoins(), base, this, CostProcessPriceListJoin.class);
    }

    public List<OverHeadScenario> getOverHeadScenarios()
    {
        List<OverHeadScenario> subSet = new ArrayList<OverHeadScenario>();
        ParentChildJoinUtil.getChildrenSet(getCostProcessOverHeadScenarioJns(), subSet);
        return subSet;
    }

    public void setOverHeadScenario(List<OverHeadScenario> overHeadScenarios)
    {
        CostProcessOverHeadScenarioJn base = new CostProcessOverHeadScenarioJn();
        ParentChildJoinUtil.setValuesForSimpleCase(overHeadScenarios, getCostProcessOverHeadScenarioJns(), base, this, CostProcessOverHeadScenarioJn.class);
    }

    public Budget getWriteableDataSet()
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Builds a join whose indicator is the type's id and casts every supplied set to
     * PersistentBudget; any other FinancialSet implementation fails with ClassCastException.
     * CostProcessJoinable.setValuesByFlag then works on the joins that carry that indicator. A
     * null list is passed on as an empty list.
     */
    public void setFinancialSet(List<FinancialSet> financialSet, FinancialSetType type)
    {
        CostProcessFinancialSetJoin base = new CostProcessFinancialSetJoin();
        base.setFinancialSetType(type);
        
        List<PersistentBudget> newValues = new ArrayList<PersistentBudget>();
        if (financialSet != null)  {
            for (FinancialSet fs : financialSet) {
                newValues.add((PersistentBudget) fs);
            }
        }
        CostProcessJoinable.setValuesByFlag(newValues, new Long(type.getId()), getCostProcessFinancialSetJoins(), base, this, CostProcessFinancialSetJoin.class);
        // The join set may have changed, so the cached grouping is dropped and getFinMap rebuilds
        // it on the next read.
        finMap = null;
    }

	
    /**
     * Adds first, then deletes. deletePayTypes keeps every join whose pay type is in newValues, so
     * the joins just added survive. Each new value must be a PayType, or the cast in addPayTypes
     * throws.
     */
    public void setPayTypes(List<DimensionInterface> newValues) {
    	addPayTypes(newValues);
    	deletePayTypes(newValues);
	}
    
    private void addPayTypes(List<DimensionInterface> replacements) {
    	// current is read once, so a pay type listed twice in replacements is only compared with
    	// the joins that existed before the loop.
    	List<DimensionInterface> current = getPayTypes();
    	for (DimensionInterface payType : replacements) {
    		if (current.contains(payType)) {
    			continue;
    		}
    		CostProcessPayTypeJn cpptj = new CostProcessPayTypeJn(this, (PayType) payType);
    		costProcessPayTypeJns.add(cpptj);
    	}
    }
    
    private void deletePayTypes(List<DimensionInterface> replacements) {
    	// iterate over a copy, the set is modified inside the loop
    	for (CostProcessPayTypeJn prev : new ArrayList<CostProcessPayTypeJn>(getCostProcessPayTypeJns())) {
    		if (replacements.contains(prev.getPayType())) {
    			continue;
    		}
    		costProcessPayTypeJns.remove(prev);
    	}
    }
    
	/**
	 * Builds a new LinkedList of the pay types in the join set's iteration order.
	 */
	public List<DimensionInterface> getPayTypes() {
		return convertFromPayJoin(getCostProcessPayTypeJns());
	}
	
	
	private List<DimensionInterface> convertFromPayJoin(Collection<CostProcessPayTypeJn> rawValues) {
		List<DimensionInterface> retList = new LinkedList<DimensionInterface>();
		for (CostProcessPayTypeJn payTypeHolder : rawValues) {
			retList.add(payTypeHolder.getPayType());
		}
		return retList;
	}

    
    /**
     * The description serves as key, label, short label and code, so two processes with the same
     * description share a key.
     */
    public String getKey()
    {
        return getDescription();
    }

    public String getLabel()
    {
        return getKey();
    }
    public String getShortLabel()
    {
        return getKey();
    }
    
    public boolean isActive()
    {
        return activeFlag;
    }
    
    public void setActive(boolean isActive)
    {
        this.activeFlag = isActive;
    }

    private Set<CostProcessFinancialSetJoin> getCostProcessFinancialSetJoins() {
        return costProcessFinancialSetJoins;
    }

    private void setCostProcessFinancialSetJoins(
            Set<CostProcessFinancialSetJoin> costProcessFinancialSetJoins) {
        this.costProcessFinancialSetJoins = costProcessFinancialSetJoins;
    }
    
    
    /**
     * Lazily builds the type index. Code in this class that edits costProcessFinancialSetJoins
     * sets finMap to null, so this rebuild sees the change.
     */
    private Map<FinancialSetType, List<CostProcessFinancialSetJoin>> getFinMap() {
        if (finMap == null) {
            initFinMap();
        }
        return finMap;
    }
    
    

    private void initFinMap()
    {
        finMap = new HashMap<FinancialSetType, List<CostProcessFinancialSetJoin>>();
        // Every type gets an empty list up front, so a lookup by type returns a list and the
        // getters can iterate it directly.
        for (FinancialSetType finSetType : FinancialSetType.values()) {
            finMap.put(finSetType, new LinkedList<CostProcessFinancialSetJoin>());
        }
        for (CostProcessFinancialSetJoin cpFs : getCostProcessFinancialSetJoins()) {
            finMap.get(cpFs.getFinancialSetType()).add(cpFs);
        }
    }

    private List<FinancialSet> convertFromFSJoin(List<CostProcessFinancialSetJoin> rawValues) {
        List<FinancialSet> retList = new LinkedList<FinancialSet>();
        for (CostProcessFinancialSetJoin cpfsj : rawValues) {
            retList.add(cpfsj.getFinancialSet());
        }
        return retList;
    }
    
    
    /**
     * Reconciles one type's joins with replacementFins. For example, with joins A and B and the
     * replacement [A, C], addFins creates a join for C. removeFins then reads the rebuilt index A,
     * B, C and removes only B.
     */
    private void updateFins(FinancialSetType finType, List<FinancialSet> replacementFins) {
        addFins(finType, replacementFins);
        removeFins(finType, replacementFins);
    }

    private void addFins(FinancialSetType finType, List<FinancialSet> replacementFins) {
        // current is computed before the loop. finMap is nulled after each add, but this list
        // stays usable for the remaining comparisons.
        List<FinancialSet> current = convertFromFSJoin(getFinMap().get(finType));
        for (FinancialSet finSet : replacementFins) {
            if (current.contains(finSet)) {
                continue;
            }
            CostProcessFinancialSetJoin cpfsj = new CostProcessFinancialSetJoin(this, finType, finSet);
            costProcessFinancialSetJoins.add(cpfsj);
            finMap = null;
        }
    }
    
    private void removeFins(FinancialSetType finType,
            List<FinancialSet> replacementFins) {
        // current is a list inside finMap, not the join set, so removing joins from
        // costProcessFinancialSetJoins in the loop does not disturb this iteration. Nulling finMap
        // only drops the cache reference.
        List<CostProcessFinancialSetJoin> current = getFinMap().get(finType);
        for (CostProcessFinancialSetJoin cpfsj : current) {
            if (replacementFins.contains(cpfsj.getFinancialSet())) {
                continue;
            }
            costProcessFinancialSetJoins.remove(cpfsj);
            finMap = null;
        }
    }
    
    
    private Set<CostProcessOverHeadScenarioJn> getCostProcessOverHeadScenarioJns()
    {
        return costProcessOverHeadScenarioJns;
    }

    private void setCostProcessOverHeadScenarioJns(Set<CostProcessOverHeadScenarioJn> costProcessOverHeadScenarioJns)
    {
        this.costProcessOverHeadScenarioJns = costProcessOverHeadScenarioJns;
    }

    private Set<CostProcessPriceListJoin> getCostProcessPriceListJoins()
    {
        return costProcessPriceListJoins;
    }

    private void setCostProcessPriceListJoins(Set<CostProcessPriceListJoin> costProcessPriceListJoins)
    {
        this.costProcessPriceListJoins = costProcessPriceListJoins;
    }
    
    private Set<CostProcessEntityJn> getCostProcessEntityJns()
    {
            return costProcessEntityJns;
    }
    private void setCostProcessEntityJns(                                 //NOPMD
                            Set<CostProcessEntityJn> costProcessEntityJns)
    {
            this.costProcessEntityJns = costProcessEntityJns;
    }
    
    private Set<CostProcessCostingMethodJn> getCostProcessCostingMethodJns()
    {
        return costProcessCostingMethodJns;
    }
    private void setCostProcessCostingMethodJns(                                 //NOPMD
                            Set<CostProcessCostingMethodJn> costProcessCostingMethodJns)
    {
        this.costProcessCostingMethodJns = costProcessCostingMethodJns;
    }
    
    private Set<CostProcessPayTypeJn> getCostProcessPayTypeJns()
	{
		return costProcessPayTypeJns;
	}
	private void setCostProcessPayTypeJns(                                 //NOPMD
							Set<CostProcessPayTypeJn> costProcessPayTypeJns)
	{
		this.costProcessPayTypeJns = costProcessPayTypeJns;
	}
    
    public String getCode() {
        return getDescription();
    }

    public DimensionsEnum getDimensionsEnum()
    {
        return DimensionsEnum.COSTING_PROCESS;
    }
    
    
    //entity methods    
    public List<Entity> getEntities() 
    {
        List<Entity> subSet = new ArrayList<Entity>();
        // Both CostProcessEntityJn constructors set indicator 0, so entity joins are selected by
        // that value.
        CostProcessJoinable.getChildrenSet(getCostProcessEntityJns(), new Long(0), subSet);
        return subSet;
    }
    /**
     * Sets the entities for this, taking care of adding and removing entities.
     */
	public void setEntities(List<Entity> newValues) 
	{
            // Adds before deleting, so entities that are new in newValues are in place when
            // deleteExistingEntities keeps everything listed. Each addition goes through
            // addEntity's checks, and each removal also drops the entity's scenario.
            addMissingEntities(newValues);
            deleteExistingEntities(newValues);
	}
	private void addMissingEntities(List<Entity> newValues) 
	{
            // curEntities is read once, so an entity listed twice in newValues is not skipped the
            // second time. addEntity then rejects it as already present with
            // AllianceValidationException.
            List<Entity> curEntities = getEntities();
            for(Entity ent : newValues) 
            {
                if(curEntities.contains(ent)) 
                {
                    continue;
                }
                addEntity(ent);
            }
	}

	private void deleteExistingEntities(List<Entity> newValues) 
	{
            // curEntities is a fresh list from getEntities, so removing joins while iterating it
            // does not touch the list being walked.
            List<Entity> curEntities = getEntities();
            for(Entity doomed : curEntities) 
            {
                if (newValues.contains(doomed)) 
                {
                    continue;
                }
                deleteEntity(doomed);
            }
	}
	
	private void deleteEntity(Entity doomed)
	{
            // The scenario goes first. deleteScenario throws IllegalStateException when the entity
            // has no scenario, and that happens before the join is touched.
            deleteScenario(doomed);
            deleteEntityFromJoin(doomed);
	}

	private void deleteEntityFromJoin(Entity doomed) 
	{
            for(CostProcessEntityJn entJn : costProcessEntityJns) 
            {
                if(entJn.getEntity().equals(doomed)) 
                {
                    costProcessEntityJns.remove(entJn);
                    // Returning right after the removal stops the iteration over the set that was
                    // just changed. It also means only the first matching join is removed.
                    return;
                }
            }
	}
	
	public void addEntity(Entity entityToAdd) 
	{
		// Rejects null, an entity that fails isCompatibleEntity and one that is already joined.
		// Otherwise it creates the join and the entity's scenario together.
		if ((entityToAdd == null) || !(isCompatibleEntity(entityToAdd) && !getEntities().contains(entityToAdd))) 
		{
			throw new AllianceValidationException();
		}
		CostProcessEntityJn newEntHolder = new CostProcessEntityJn(this, entityToAdd);
		costProcessEntityJns.add(newEntHolder);
		addScenario(entityToAdd);
	}
	
	private boolean isCompatibleEntity(Entity entityToAdd) 
	{
		List<Entity> curEnts = getEntities();
		// The first entity is accepted without comparison. Later ones are checked with
		// areMastersSame against the first entry of getEntities.
		if (curEnts.isEmpty()) 
		{
			return true;
		}
		return areMastersSame(entityToAdd, curEnts.get(0));	
	}
	
	public boolean areMastersSame(Entity entityToAdd, Entity referenceEntity) 
	{
		throw new UnsupportedOperationException();
	}
	
	@SuppressWarnings("unchecked")
	private FinancialSet findFinancialSetOfType(final FinancialSetType finSetType)
	{
        CostProcessFinancialSetJoin cpfj = (CostProcessFinancialSetJoin) CollectionUtils.find(getCostProcessFinancialSetJoins(), new Predicate()
        {
            public boolean evaluate(Object candidate)
            {
                CostProcessFinancialSetJoin cpfsj = (CostProcessFinancialSetJoin) candidate;
                if (cpfsj.getFinancialSetType() == finSetType)
                    return true;
                return false;
            }
        });
        return cpfj == null ? null : cpfj.getFinancialSet(); 
	}
	
	private void addScenario(Entity party)
	{
		// The map and the set are updated together, so getScenario finds the new scenario by
		// entity and the set also holds it.
		Map<Entity, CostProcessScenario> scenarioMap = getPriceScenariosByEntity();
		CostProcessScenario cps = new CostProcessScenario(this, party);
		scenarioMap.put(party, cps);
		getPriceScenarios().add(cps);
	}
	
	public CostProcessScenario getScenario(Entity party)
	{
		return getPriceScenariosByEntity().get(party);
	}
	
	private void deleteScenario(Entity doomed)
	{
		Map<Entity, CostProcessScenario> scenarioMap = getPriceScenariosByEntity();
		// Fails before changing anything when the entity has no scenario.
		if (!scenarioMap.containsKey(doomed)) 
		{
			throw new IllegalStateException("Does not contain: "+doomed.getLabel());
		}
		CostProcessScenario cps = scenarioMap.remove(doomed);
		getPriceScenarios().remove(cps);
	}

	Set<CostProcessScenario> getPriceScenarios()
	{
		return priceScenarios;
	}

	void setPriceScenarios(Set<CostProcessScenario> priceScenarios)
	{
		this.priceScenarios = priceScenarios;
	}

	private Map<Entity, CostProcessScenario> getPriceScenariosByEntity()
	{
		// Built on first use from priceScenarios and keyed by each scenario's entity. If two
		// scenarios share an entity, the one iterated later wins.
		if (priceScenariosByEntity == null) 
		{
			initEntityPriceMap();
		}
		return priceScenariosByEntity;
	}

	private void initEntityPriceMap()
	{
		Set<CostProcessScenario> scens = getPriceScenarios();
		// The initial capacity comes from HashSizeSeeds, based on the scenario count.
		priceScenariosByEntity = new HashMap<Entity, CostProcessScenario>(HashSizeSeeds.initialSize(scens.size()));
		for (CostProcessScenario cps : scens) 
		{
			priceScenariosByEntity.put(cps.getEntity(), cps);
		}
	}
	
	public DimensionInterface getDepartmentHierarchy() {
		return departmentHierarchy;
	}

	public void setDepartmentHierarchy(DimensionInterface departmentHierarchy) {
		this.departmentHierarchy = departmentHierarchy;
	}

	public DimensionInterface getGlAccountHierarchy() {
		return glAccountHierarchy;
	}



	public void setGlAccountHierarchy(DimensionInterface glAccountHiearchy) {
		this.glAccountHierarchy = glAccountHiearchy;
	}



	public DimensionInterface getJobCodeHierarchy() {
		return jobCodeHierarchy;
	}

	public void setJobCodeHierarchy(DimensionInterface jobCodeHierarchy) {
		this.jobCodeHierarchy = jobCodeHierarchy;
	}

	public DimensionInterface getStatisticHierarchy() {
		return statisticHierarchy;
	}
	public void setStatisticHierarchy(DimensionInterface statisticHierarchy) {
		this.statisticHierarchy = statisticHierarchy;
	}

	
    /**
     * Each pair of user accessors reads or writes, through ApplicationProcess, the users holding
     * one ApplicationUserPermission on this process.
     */
    public List<ApplicationUser> getStudiedChargeCodeUsers()
    {
        return getApplicationUsers(ApplicationUserPermission.COST_STUDIED_CHARGE_CODES);
    }
    public void setStudiedChargeCodeUsers(List<ApplicationUser> changedList)
    {
        setApplicationUsers(ApplicationUserPermission.COST_STUDIED_CHARGE_CODES, changedList);
    }
    public List<ApplicationUser> getChangeMethodUsers()
    {
        return getApplicationUsers(ApplicationUserPermission.COST_CHANGE_METHOD);
    }
    public void setChangeMethodUsers(List<ApplicationUser> changedList)
    {
        setApplicationUsers(ApplicationUserPermission.COST_CHANGE_METHOD, changedList);
    }
    /**
     * @return Returns the perms.
     */
    public Set<CostProcessUserPermission> getPerms()
    {
        return perms;
    }
    
    /**
     * @param perms The perms to set.
     */
    public void setPerms(Set<CostProcessUserPermission> perms)
    {
        this.perms = perms;
    }


	/**
	 * New permission entries are CostProcessUserPermission rows bound to this process.
	 */
	@Override
	protected ProcessUserPermission createNewUserEntry(ApplicationUser user,
			ApplicationUserPermission perm) {
		return new CostProcessUserPermission(this, user, perm);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected Collection<ProcessUserPermission> getProcessUserPermissions() {
		// The raw cast returns the Set<CostProcessUserPermission> as
		// Collection<ProcessUserPermission>. It is the same object, so changes made through it
		// reach perms.
		return (Collection) getPerms();
	}
    
}
