package com.renmevel.preparedata.domain;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.costing.domain.Scenario;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.i18n.I18n;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.selector.utils.SelectorUtils;
import com.renmevel.util.ParentChildJoinUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * A data preparation scenario, joined to entities, departments and
 * source and destination data sets.
 */

public abstract class DataPreparationScenario extends Scenario
{
	/**
	 * Linked sets keep insertion order, so the entity, department and data set lists come back in
	 * the order the joins were added.
	 */
	private Set<DataPreparationScenarioEntityJoin> dataPreparationScenarioEntityJoins = 
												new LinkedHashSet<DataPreparationScenarioEntityJoin>();
	private Set<DataPreparationScenarioDataSetJoin> dataPreparationScenarioDataSetJoins = 
								 new LinkedHashSet<DataPreparationScenarioDataSetJoin>();
	
	private Set<DataPreparationScenarioDeptJoin> dataPreparationScenarioDeptJoins = 
		 new LinkedHashSet<DataPreparationScenarioDeptJoin>();
	
	/** extra comments that don't fit in with single line descriptions. */
	private String comments;

	// ======================= Abstract Methods ===================================================
	/**
	 * return the {@link DataPreparationScenarioTypeEnum}
	 * 
	 * @return the DataPreparationScenarioTypeEnum
	 */
	public abstract DataPreparationScenarioTypeEnum getDataPreparationScenarioTypeEnum();

	// ======================= Overrides from BaseObject ==========================================
	/**
	 * Clones the scenario with its data set, entity and department joins,
	 * re-parented to the copy. The description of the copy is cleared.
	 */
	public Object clone()
	{
		// super.clone is shallow, so the join sets below are replaced with copies; otherwise copy
		// and original would share and mutate the same joins.
		DataPreparationScenario dps = (DataPreparationScenario) super.clone();
		dps.setDescription(null);
		
		Set<DataPreparationScenarioDataSetJoin> clonedDataSetJoins = cloneJoinables(getDataPreparationScenarioDataSetJoins()); 
		// Each cloned join still points at the original scenario until it is re-parented here.
		setParentOnJoinables(dps, clonedDataSetJoins);
		dps.setDataPreparationScenarioDataSetJoins(clonedDataSetJoins);
		
		Set<DataPreparationScenarioEntityJoin> clonedEntityJoins = cloneJoinables(getDataPreparationScenarioEntityJoins()); 
		setParentOnJoinables(dps, clonedEntityJoins);
		dps.setDataPreparationScenarioEntityJoins(clonedEntityJoins);
		
		Set<DataPreparationScenarioDeptJoin> clonedDeptJoins = cloneJoinables(getDataPreparationScenarioDeptJoins()); 
		setParentOnJoinables(dps, clonedDeptJoins);
		dps.setDataPreparationScenarioDeptJoins(clonedDeptJoins);
		return dps;
	}

	// ======================== Action Methods  ===================================================
	public String getComments()
	{
		return comments;
	}

	public List<Entity> getEntities()
	{
		List<Entity> entList = new ArrayList<Entity>();
		// Builds a new list on every call, so changes to it do not alter the joins; use
		// setEntities for that.
		for (DataPreparationScenarioEntityJoin glaj : dataPreparationScenarioEntityJoins)
		{
			entList.add(glaj.getEntity());
		}
		return entList;
	}

	public List<DepartmentCode> getDepartments()
	{
		List<DepartmentCode> deptList = new ArrayList<DepartmentCode>();
		for (DataPreparationScenarioDeptJoin dpsdj : dataPreparationScenarioDeptJoins)
		{
			deptList.add(dpsdj.getDept());
		}
		return deptList;
	}

	public EnumSelectable getEnumSelectable()
	{
		return SelectorEnum.DATA_PREPARATION_SCENARIO;
	}

	public List<String> getDisplayAttributes() {
		return SelectorUtils.getDisplayAttributes(SelectorEnum.DATA_PREPARATION_SCENARIO);
	}
	
	public DimensionsEnum getDimensionsEnum(){
		return DimensionsEnum.DATA_PREPARATION_SCENARIO;
	}
	
	/** 
	 * Returns the i18n name of the start month, or an empty string if there is none.
	 */
	public String getStartMonthAsStringI18nFormatted()
	{
		return getStartMonth() == null ? "" : I18n.getMonthInYear(getStartMonth());  
	}

	// ======================== Mutator Methods  ==================================================
	public void setComments(String comments)
	{
		this.comments = comments;
	}

	/**
	 * For each Entity in the original list check to see if it was added or
	 * deleted and add or delete it accordingly.
	 */
	public void setEntities(List<Entity> newEntities) 
	{
	    // The current list is passed as the old values so joins are added or removed by the
	    // difference against newEntities.
	    ParentChildJoinUtil.setValues(newEntities, getEntities(), DataPreparationScenarioEntityJoin.class, this, dataPreparationScenarioEntityJoins);
	}

	public void setDepartments(List<DepartmentCode> newDepts)
	{
		// Same add/remove by difference as setEntities, over the department joins.
		ParentChildJoinUtil.setValues(newDepts, getDepartments(), DataPreparationScenarioDeptJoin.class, this, dataPreparationScenarioDeptJoins);
	}
	
	public String getDisplayAttributeSDL(String attrName){
		return SelectorUtils.getDisplayAttributeSDL(attrName, SelectorEnum.DATA_PREPARATION_SCENARIO);
	}

	public String getDisplayValue(String attrName) {
		// Any reflective failure, including an unknown attribute name, yields the literal "NONE"
		// instead of an exception.
		try {
			return BeanUtils.getProperty(this, attrName);	
		} catch(IllegalAccessException e){
			return "NONE";
		} catch(InvocationTargetException e){
			return "NONE";
		} catch(NoSuchMethodException e){
			return "NONE";
		}
	}

	/**
	 * For a given DataSetType pull the appropriate dataSets out 
	 * of the joins. 
	 *  
	 * @param dataSetType The dataSetType to be retrieved
	 * @param sourceFlag The source/destination flag of the join
	 * 
	 * @return A list of the appropriate DataSets. Note if no joins matched then
	 * an empty list will be returned. 
	 */
	public List<FinancialSet> getDataSets(FinancialSetType dataSetType, Boolean sourceFlag)
	{
		List<FinancialSet> dataSetList = new ArrayList<FinancialSet>();
		for (DataPreparationScenarioDataSetJoin glaj : dataPreparationScenarioDataSetJoins)
		{
			// sourceFlag goes first, so a null sourceFlag throws while a join with a null source
			// simply does not match.
			if (sourceFlag.equals(glaj.getSource())
				&& dataSetType == FinancialSetType.getEnumById(glaj.getDataSetTypeId()))
			{
				dataSetList.add(glaj.getDataSet());
			}
		}
		return dataSetList;
	}

	/**
	 * From a given List of DataSets that are of a given DataSetType, set them for
	 * the appropriate DataPreparationScenario, using setValuesByFlag.
	 * 
	 * @param newDataSets those DataSets to be added
	 * @param dataSetType The FinancialSetType of the elements
	 * @param sourceFlag indicates what sort of DataSet list it is, Source or Destination.
	 */
	public void setDataSets(List<FinancialSet> newDataSets, 
							FinancialSetType dataSetType,
							Boolean sourceFlag)
	{
		/* A base join carrying the source flag and the DataSet type, used to
		 * filter the existing joins. */
		DataPreparationScenarioDataSetJoin base = new DataPreparationScenarioDataSetJoin();
		// The template join limits the update to joins with this type and source flag, leaving the
		// others untouched.
		base.setDataSetTypeId(new Long(dataSetType.getId()));
		base.setSource(sourceFlag);
		
		/* Keep only the PersistentBudget data sets */
		List<PersistentBudget> subSet = new ArrayList<PersistentBudget>();
		// Data sets that are not PersistentBudget are dropped silently before the joins are
		// updated.
		for (FinancialSet element : newDataSets)
		{
			if (element instanceof PersistentBudget)
			{
				subSet.add((PersistentBudget)element);
			}
		}
		
		DataPreparationScenarioDataSetJoin.setValuesByFlag(subSet, 
								  		  				   sourceFlag, 
								  		  				   dataSetType, 
								  		  				   getDataPreparationScenarioDataSetJoins(), 
								  		  				   base, 
								  		  				   this, 
								  		  				   DataPreparationScenarioDataSetJoin.class);
	}	

	/**
	 * Clone each of the given joinables.
	 * 
	 * @param oldValues oldValues
	 * @return Set<T>
	 * @param <T> type
	 */
	@SuppressWarnings("static-access")
	protected <T extends DataPreparationScenarioJoinable> Set<T> cloneJoinables(Set<T> oldValues)
	{
		// A linked set keeps the clones in the same order as the originals.
		Set<T> clonedValues = new LinkedHashSet<T>();
		for (T jnValue : oldValues)
		{
			// Unchecked cast; relies on each joinable's clone returning its own type.
			clonedValues.add((T) jnValue.clone());
		}
		return clonedValues;
	}

	/**
	 * Set the parent on all of the clonedValues.
	 * 
	 * @param clonedObject see name
	 * @param clonedValues see name
	 * @param <T> type
	 */
	protected <T extends DataPreparationScenarioJoinable> void setParentOnJoinables(DataPreparationScenario clonedObject, Set<T> clonedValues)
	{
		for (T jnValue : clonedValues)
		{
			jnValue.setParent(clonedObject);
		}
	}

	// ======================== Private Methods  =====================================================
	private Set<DataPreparationScenarioDataSetJoin> getDataPreparationScenarioDataSetJoins()
	{
		return dataPreparationScenarioDataSetJoins;
	}

	private Set<DataPreparationScenarioEntityJoin> getDataPreparationScenarioEntityJoins()
	{
		return dataPreparationScenarioEntityJoins;
	}

	private void setDataPreparationScenarioDataSetJoins(Set<DataPreparationScenarioDataSetJoin> dataPreparationScenarioDataSetJoins)
	{
		this.dataPreparationScenarioDataSetJoins = dataPreparationScenarioDataSetJoins;
	}

	private void setDataPreparationScenarioEntityJoins(Set<DataPreparationScenarioEntityJoin> dataPreparationScenarioEntityJoins)
	{
		this.dataPreparationScenarioEntityJoins = dataPreparationScenarioEntityJoins;
	}

	private Set<DataPreparationScenarioDeptJoin> getDataPreparationScenarioDeptJoins()
	{
		return dataPreparationScenarioDeptJoins;
	}

	private void setDataPreparationScenarioDeptJoins(
			Set<DataPreparationScenarioDeptJoin> dataPreparationScenarioDeptJoins)
	{
		this.dataPreparationScenarioDeptJoins = dataPreparationScenarioDeptJoins;
	}
}
