/*
 * Models a data-preparation calculation run by tying entities, an ordered list of data preparation
 * scenarios and the jobs that ran it to one parent through three join sets. Each setter hands
 * ParentChildJoinUtil the new list, the current list rebuilt from the joins, the join class, this
 * parent and the live join set. The getters rebuild plain lists by reading the joined object from
 * each join. It also serves as a selector item with two display attributes, key and mLabel, mapped
 * to SDL keys by position, while the active flag and initiating user members throw instead of
 * working.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.common.domain.AbstractCalculation;
import com.renmevel.common.domain.CalculationEnum;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.Entity;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.jobprocessing.domain.Job;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.selector.domain.SelectableAssociation;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class DataPreparationScenarioCalculation extends AbstractCalculation
{
	/**
	 * Display attributes and their SDL keys are parallel lists: the entry at index i of
	 * displayAttrSDLList belongs to the attribute at index i here, so both must be extended
	 * together.
	 */
	private static List<String> displayAttrList = new ArrayList<String>();
	private static List<String> displayAttrSDLList = null;

	/**
	 * Fills both lists once at class load; key maps to common.key and mLabel to common.job.
	 */
	static
	{
		displayAttrList.add("key");
		displayAttrList.add("mLabel");

		displayAttrSDLList = new ArrayList<String>();
		displayAttrSDLList.add("common.key");
		displayAttrSDLList.add("common.job");
	}

	/**
	 * Entity, data preparation scenario and job joins.
	 */
	private Set<DataPreparationScenarioCalculationEntityJoin> dataPrepScenarioCalcEntityJoins = new LinkedHashSet<DataPreparationScenarioCalculationEntityJoin>();
	private Set<DataPreparationScenarioCalculationDataPrepScenarioJoin> dataPrepScenarioCalcDataPrepScenarioJoins = new LinkedHashSet<DataPreparationScenarioCalculationDataPrepScenarioJoin>();
	private Set<DataPreparationScenarioCalculationJobJoin> dataPrepScenarioCalcJobJoins = new LinkedHashSet<DataPreparationScenarioCalculationJobJoin>();

	// ================= Overrides from AbstractCalculation =====================
	public int getActiveFlag()
	{
		// Unsupported for this type: any call throws, as do the other active flag and initiating
		// user members below.
		throw new UnsupportedOperationException();
	}

	public ApplicationUser getInitiatedBy()
	{
		throw new UnsupportedOperationException();
	}

	public CalculationEnum getCalculationEnum()
	{
			return CalculationEnum.PrepareData;
	}

	public List<Entity> getEntities()
	{
		List<Entity> entList = new ArrayList<Entity>();
		for (DataPreparationScenarioCalculationEntityJoin glaj : dataPrepScenarioCalcEntityJoins) 
		{
			entList.add(glaj.getCalculationJoinObject());
		}
		return entList;
	}

	public List<Job> getJobs()
	{
		List<Job> jobsList = new ArrayList<Job>();
		for (DataPreparationScenarioCalculationJobJoin glaj : dataPrepScenarioCalcJobJoins) 
		{
			jobsList.add(glaj.getCalculationJoinObject());
		}
		return jobsList;
	}

	/**
	 * Orders scenarios by each join's order index: the TreeMap sorts keys ascending, so joins with
	 * indexes 2, 0 and 1 come back in the order 0, 1, 2. Two joins with the same index keep only
	 * the one iterated last, since put replaces the earlier value.
	 */
	public List<DataPreparationScenario> getDataPreparationScenarios()
	{
		SortedMap<Long, DataPreparationScenario> scenariosMap = new TreeMap<Long, DataPreparationScenario>();
		List<DataPreparationScenario> scenarios = new ArrayList<DataPreparationScenario>();
		for (DataPreparationScenarioCalculationDataPrepScenarioJoin glaj : dataPrepScenarioCalcDataPrepScenarioJoins)
		{
			scenariosMap.put(glaj.getOrderIndex(), glaj.getCalculationJoinObject());
		}
		for (Long orderIndex : scenariosMap.keySet()) 
		{
			scenarios.add(scenariosMap.get(orderIndex));
		}
		return scenarios;
	}

	/**
	 * Unlike the entity and scenario getters, this returns the job join set itself, so changes
	 * made by the caller change this calculation's joins.
	 */
	public Set<DataPreparationScenarioCalculationJobJoin> getDataPreparationScenarioCalculationJobJoins()
	{
		return dataPrepScenarioCalcJobJoins;
	}
	
	// ====================== Overrides from Selectable ==========================
	public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap()
	{
		// Returns null rather than an empty map, as do the child, descendant, member and hierarchy
		// lookups in this class; callers must check for null.
		return null;
	}

	public List<String> getDisplayAttributes()
	{
		return displayAttrList;
	}

	public EnumSelectable getEnumSelectable() 
	{
		return SelectorEnum.DATA_PREPARATION_CALCULATION;
	}

	public List<Selectable> getAllChildren()
	{
		return null;
	}

	public List<Selectable> getAllDescendents()
	{
		return null;
	}

	public List<Selectable> getImmediateChildren()
	{
		return null;
	}

	public List<Selectable> getLastDescendents()
	{
		return null;
	}

	public List<Selectable> getMembers()
	{
		return null;
	}

	public void setActiveFlag(int state)
	{
		throw new UnsupportedOperationException();
	}

	public void setInitiatedBy(ApplicationUser initiatedBy)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Passes the current entity list, rebuilt from the joins, alongside the new one so
	 * ParentChildJoinUtil can compare them; the live join set is the one handed over to change.
	 */
	public void setEntities(List<Entity> newEntities)
	{
		ParentChildJoinUtil.setValues(newEntities, 
								 	  getEntities(), 
								      DataPreparationScenarioCalculationEntityJoin.class, 
								      this, 
								      dataPrepScenarioCalcEntityJoins);
	}

	public void setJobs(List<Job> newJobs)
	{
		ParentChildJoinUtil.setValues(newJobs, 
									  getJobs(), 
									  DataPreparationScenarioCalculationJobJoin.class, 
									  this, 
									  dataPrepScenarioCalcJobJoins);
	}

	/**
	 * These joins carry an order index that getDataPreparationScenarios sorts on, so the ordered
	 * variant of the join utility is used, with the current list passed in its sorted order.
	 */
	public void setDataPreparationScenarios(List<DataPreparationScenario> newDataPreparationScenarios)
	{
		ParentChildJoinUtil.setValuesWithOrder(newDataPreparationScenarios, 
											   getDataPreparationScenarios(),
											   DataPreparationScenarioCalculationDataPrepScenarioJoin.class, 
											   this, 
											   dataPrepScenarioCalcDataPrepScenarioJoins);
	}
	
	/**
	 * Replaces the whole job join set with the given set, which is stored as given rather than
	 * copied.
	 */
	public void setDataPreparationScenarioCalculationJobJoins(Set<DataPreparationScenarioCalculationJobJoin> dataPreparationScenarioCalculationJobJoins)
	{
		this.dataPrepScenarioCalcJobJoins = dataPreparationScenarioCalculationJobJoins;
	}

	// SelectableUtils Access Methods
	public String getDisplayAttributeSDL(String s)
	{
		// Linear search by exact, case-sensitive match that returns the SDL key at the same index;
		// for example mLabel gives common.job, and an unknown name gives null.
		for (int i = 0; i < displayAttrList.size(); i++)
		{
			if (displayAttrList.get(i).equals(s))
				return displayAttrSDLList.get(i);
		}
		return null;
	}

	public String getDisplayValue(String s)
	{
		// Only key is matched ignoring case; mShortLabel and mLabel must match exactly and both
		// return the description, and any other name gives null.
		if ("key".equalsIgnoreCase(s))
			return this.getKey();
		if (s.equals("mShortLabel"))
			return this.getDescription();
		if (s.equals("mLabel"))
			return this.getDescription();
		return null;
	}

	public Selectable getParentInHierarchy(Hierarchy h)
	{
		return null;
	}

	// Private Methods =========================================================
	private Set<DataPreparationScenarioCalculationDataPrepScenarioJoin> getDataPreparationScenarioCalculationDataPrepScenarioJoins()
	{
		return dataPrepScenarioCalcDataPrepScenarioJoins;
	}

	private Set<DataPreparationScenarioCalculationEntityJoin> getDataPreparationScenarioCalculationEntityJoins()
	{
		return dataPrepScenarioCalcEntityJoins;
	}

	private void setDataPreparationScenarioCalculationDataPrepScenarioJoins(
			Set<DataPreparationScenarioCalculationDataPrepScenarioJoin> dataPreparationScenarioCalculationDataPrepScenarioJoins)
	{
		this.dataPrepScenarioCalcDataPrepScenarioJoins = dataPreparationScenarioCalculationDataPrepScenarioJoins;
	}

	private void setDataPreparationScenarioCalculationEntityJoins(
			Set<DataPreparationScenarioCalculationEntityJoin> dataPreparationScenarioCalculationEntityJoins)
	{
		this.dataPrepScenarioCalcEntityJoins = dataPreparationScenarioCalculationEntityJoins;
	}
}
