/*
 * A job join that records when a calculation's job run started and shows it as a selectable log
 * entry. Its key and label extend the parent join's with the start time, and display values are
 * read as bean properties by name, falling back to the key.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.jobprocessing.domain.Job;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.selector.domain.SelectableAssociation;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.selector.utils.SelectorUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DataPreparationScenarioCalculationJobJoin extends DataPreparationScenarioCalculationJoinable<Job> implements Selectable
{
	/**
	 * Defaults to the moment this join object is created, until setStartTime replaces it.
	 */
	private Date startTime = new GregorianCalendar().getTime();
	
	/** key, make span the dpc and date ranges */
	@Override
	public String getKey()
	{
		// Appends the start time to the calculation:job key, so two runs of the same job for the
		// same calculation get different keys when their start times differ by at least a second,
		// since Date.toString shows whole seconds.
		return super.getKey() + ":" + getStartTime().toString();
	}
	
	/** the composite of the dpc desc and the start time */
	public String getLabel()
	{
		// With a calculation set, the label is its description followed by a space and the start
		// time when one is set; otherwise it falls back to the full key.
		if (this.getDataPreparationScenarioCalculation() != null) {
			String label = "";
			label = this.getDataPreparationScenarioCalculation().getDescription();
			if (this.getStartTime() != null) {
				label = label + " " + getStartTime().toString();
			}
			return label;
		} else {
			return getKey();
		}
	}
	
	// Getters and Setters =====================================================
	public Date getStartTime()
	{
		return startTime;
	}

	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}

	// Overrides from Selectable ===============================================
	public void addAssociationParent(SelectableAssociation parent)
	{
		
	}
	
	public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap()
	{
		return null;
	}

	public List<String> getDisplayAttributes()
	{
		return SelectorUtils.getDisplayAttributes(getEnumSelectable());
	}

	public String getDisplayAttributeSDL(String attribute)
	{
		return SelectorUtils.getDisplayAttributeSDL(attribute, getEnumSelectable());
	}

	public String getDisplayValue(String attribute)
	{
		try {
			// Reads the named bean property through commons-beanutils; on any of the three
			// reflection failures the key is returned instead of an error.
			return BeanUtils.getProperty(this, attribute);	
		} catch(IllegalAccessException e){
			return this.getKey();
		} catch(InvocationTargetException e){
			return this.getKey();
		} catch(NoSuchMethodException e){
			return this.getKey();
		}
	}
	
	public EnumSelectable getEnumSelectable()
	{
		// Registers these joins with the selector as calculation log items, a different selector
		// type from the calculation's own.
		return SelectorEnum.DATA_PREPARATION_CALCULATION_LOG;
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

	public Selectable getParentInHierarchy(Hierarchy h)
	{
		return null;
	}

	public boolean isGroup()	
	{
		return false;
	}

	// toString() ==============================================================
	public String toString()
	{
		// Builds the string by reflection over the fields of this class and its superclasses,
		// which include the parent calculation and the joined job.
		return ToStringBuilder.reflectionToString(this);
	}
}
