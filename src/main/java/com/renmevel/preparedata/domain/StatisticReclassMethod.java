/*
 * Statistic reclass method: it always reports STATISTIC_RECLASS and holds a statistic, several
 * Boolean options and two insertion-ordered sets of exclusion joins, one for entities and one for
 * departments. getExcludedEntities and getExcludedDepartments unwrap those joins into dimension
 * lists. The matching setters split a new list into codes and groups, rebuild the current
 * non-group codes from the getters, and pass both with the live join set to
 * ParentChildJoinUtil.setValues. clone gives the copy new join sets whose joins point back to the
 * copy.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StatisticReclassMethod extends ReclassAdjustmentMethod
{
	/**
	 * The data set type is handed straight to the superclass constructor.
	 */
	public StatisticReclassMethod(FinancialSetType dataSetType)
	{
		super(dataSetType);
	}

	StatisticReclassMethod()
	{

	}

	public Boolean getAllDepartmentsFlag()
	{
		return allDepartmentsFlag;
	}

	public Boolean getAllEntitiesFlag()
	{
		return allEntitiesFlag;
	}
	
    public Statistic getStatistic()
	{
		return statistic;
	}

    /**
     * Fixed for this subclass whatever the data set type; ReclassAdjustmentRule displays it as
     * "Statistic Reclass".
     */
    public ReclassAdjustmentMethodType getReclassAdjustmentMethodType()
	{
		return ReclassAdjustmentMethodType.STATISTIC_RECLASS;
	}

    /**
     * Builds a new list on each call, in join insertion order; editing the list does not change
     * the joins.
     */
    public List<DimensionInterface> getExcludedEntities()
	{
		List<DimensionInterface> entList = new ArrayList<DimensionInterface>();
		for (StatisticReclassMethodEntityJoin glaj : statisticReclassMethodEntityJoins)
		{
			entList.add(glaj.getExcludedDimension());
		}
		return entList;
	}

	public List<DimensionInterface> getExcludedDepartments()
	{
		List<DimensionInterface> depList = new ArrayList<DimensionInterface>();
		for (StatisticReclassMethodDepartmentJoin glaj : statisticReclassMethodDepartmentJoins)
		{
			depList.add(glaj.getExcludedDimension());
		}
		return depList;
	}

	@Override
	public Object clone()
	{
		StatisticReclassMethod ram = (StatisticReclassMethod) super.clone();

		// Each join is cloned and given ram as its parent, so the copy's sets are new objects and
		// none of the cloned joins names this method as its parent.
		Set<StatisticReclassMethodEntityJoin> clonedEntities = cloneJoinablesAndSetParent(statisticReclassMethodEntityJoins, ram);
		ram.setStatisticReclassMethodEntityJoins(clonedEntities);

		Set<StatisticReclassMethodDepartmentJoin> clonedDepartments = cloneJoinablesAndSetParent(statisticReclassMethodDepartmentJoins, ram);
		ram.setStatisticReclassMethodDepartmentJoins(clonedDepartments);

		return ram;
	}

	public Boolean getSameAsSourceAccountsFlag()
	{
		return sameAsSourceAccountsFlag;
	}

	public Boolean getSameAsSourceJobCodesFlag()
	{
		return sameAsSourceJobCodesFlag;
	}

	public Boolean getCalulateForPayrollDollars()
	{
		return calulateForPayrollDollars;
	}

	public Boolean getCalulateForPayrollHours()
	{
		return calulateForPayrollHours;
	}

	
	public void setAllDepartmentsFlag(Boolean allDepartmentsFlag)
	{
		this.allDepartmentsFlag = allDepartmentsFlag;
	}

	public void setAllEntitiesFlag(Boolean allEntitiesFlag)
	{
		this.allEntitiesFlag = allEntitiesFlag;
	}

	
	public void setStatistic(Statistic statistic)
	{
		this.statistic = statistic;
	}

	public void setExcludedDepartments(List<DimensionInterface> newValues)
	{
		// processDimensionInterfaceValues sorts newValues into department codes and code groups.
		List<DepartmentCode> newCodes = new ArrayList<DepartmentCode>();
		List<CodeGroup> newGroups = new ArrayList<CodeGroup>();
		ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);
		List<DepartmentCode> currentCodes = new ArrayList<DepartmentCode>();
		// Current codes come from the existing joins with groups skipped; for example, excluded
		// [D1, G, D2] where G is a group gives [D1, D2].
		for (DimensionInterface di : getExcludedDepartments())
		{
			if (!di.isGroup())
			{
				currentCodes.add((DepartmentCode) di);
			}
		}
		// The live join set is passed in, together with this method as the parent and the join
		// class.
		ParentChildJoinUtil.setValues(newCodes, currentCodes, StatisticReclassMethodDepartmentJoin.class, this, statisticReclassMethodDepartmentJoins);
	}

    /**
     * Entity counterpart of setExcludedDepartments, with the same steps and Entity casts.
     */
    public void setExcludedEntities(List<DimensionInterface> newValues)
    {
        List<Entity> newCodes = new ArrayList<Entity>();
        List<CodeGroup> newGroups = new ArrayList<CodeGroup>();
        ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);
        List<Entity> currentCodes = new ArrayList<Entity>();
        for (DimensionInterface di : getExcludedEntities())
        {
            if (!di.isGroup())
            {
                currentCodes.add((Entity) di);
            }
        }
        ParentChildJoinUtil.setValues(newCodes, currentCodes, StatisticReclassMethodEntityJoin.class, this, statisticReclassMethodEntityJoins);
    }

    public void setSameAsSourceAccountsFlag(Boolean sameAsSourceAccountsFlag)
	{
		this.sameAsSourceAccountsFlag = sameAsSourceAccountsFlag;
	}

	public void setSameAsSourceJobCodesFlag(Boolean sameAsSourceJobCodesFlag)
	{
		this.sameAsSourceJobCodesFlag = sameAsSourceJobCodesFlag;
	}

	public void setCalulateForPayrollDollars(Boolean calulateForPayrollDollars)
	{
		this.calulateForPayrollDollars = calulateForPayrollDollars;
	}

	public void setCalulateForPayrollHours(Boolean calulateForPayrollHours)
	{
		this.calulateForPayrollHours = calulateForPayrollHours;
	}

	/**
	 * These return the live sets, not copies, so subclasses and package code can change the joins
	 * directly.
	 */
	protected Set<StatisticReclassMethodDepartmentJoin> getStatisticReclassMethodDepartmentJoins()
	{
		return statisticReclassMethodDepartmentJoins;
	}

	protected Set<StatisticReclassMethodEntityJoin> getStatisticReclassMethodEntityJoins()
	{
		return statisticReclassMethodEntityJoins;
	}

	protected void setStatisticReclassMethodDepartmentJoins(Set<StatisticReclassMethodDepartmentJoin> statisticReclassMethodDepartmentJoins)
	{
		this.statisticReclassMethodDepartmentJoins = statisticReclassMethodDepartmentJoins;
	}

	protected void setStatisticReclassMethodEntityJoins(Set<StatisticReclassMethodEntityJoin> statisticReclassMethodEntityJoins)
	{
		this.statisticReclassMethodEntityJoins = statisticReclassMethodEntityJoins;
	}

	/**
	 * LinkedHashSet keeps the original order; setStatisticReclassMethod writes each clone's parent
	 * field directly.
	 */
	protected <T extends StatisticReclassMethodJoinable> Set<T> cloneJoinablesAndSetParent(Set<T> oldValues, StatisticReclassMethod ram)
	{
		Set<T> clonedValues = new LinkedHashSet<T>();
		for (T jnValue : oldValues)
		{
			T jnValueClone = (T) jnValue.clone();
			jnValueClone.setStatisticReclassMethod(ram);
			clonedValues.add(jnValueClone);
		}
		return clonedValues;
	}

	/**
	 * Both sets start empty, so the getters and clone can iterate them before any exclusions are
	 * set.
	 */
	Set<StatisticReclassMethodEntityJoin> statisticReclassMethodEntityJoins = new LinkedHashSet<StatisticReclassMethodEntityJoin>();
	Set<StatisticReclassMethodDepartmentJoin> statisticReclassMethodDepartmentJoins = new LinkedHashSet<StatisticReclassMethodDepartmentJoin>();
	/**
	 * The boxed flags stay null until set, so unboxing any of them before then fails.
	 */
	private Boolean allEntitiesFlag;
	private Boolean allDepartmentsFlag;
	private Boolean sameAsSourceAccountsFlag;
	private Boolean sameAsSourceJobCodesFlag;
	private Boolean calulateForPayrollDollars;
	private Boolean calulateForPayrollHours;
	private Statistic statistic;
}
