/*
 * Groups staffing-hours items that share one employee under a pay-type code group and rolls their
 * entry views into one. The constructor copies entity, department, budget and job from the first
 * child. It takes the employee from that child too, reaching through the hours item when the child
 * is an FTE item. Each entry-view method collects views from qualifying children into a RollUpView
 * and falls back to a statistic zero view when none qualify. toFTEGroup and toEmployeeFTEGroup
 * rebuild the group with every child wrapped as an EmployeeFTEDataItem.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmployeeSyntheticGroupHoursDataItem extends SyntheticGroupHoursDataItem
		implements EmployeeLevelItem
{
	protected DimensionInterface employee;

	@Override
	public DomainType getType()
	{
		return DomainType.EMPLOYEE_HOURS;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap()
	{
		Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();
		retMap.put(DimensionsEnum.EMPLOYEE, getEmployee());
		return retMap;
	}
	public EmployeeSyntheticGroupHoursDataItem( PayTypeCodeGroup payGroup, List<AbstractStaffingHoursDataItem> children )
	{
		super();
		this.payGroup = payGroup;
		this.children = children;
		// With a null or empty child list, no dimension or employee is set, and the group keeps
		// only its pay group.
		if (this.children != null && ! this.children.isEmpty())
		{
			setEntity( this.children.get( 0 ).getEntity() );
			setDepartment( this.children.get( 0 ).getDepartment() );
			setBudget( this.children.get( 0 ).getBudget() );
			setJob( this.children.get( 0 ).getJob() );
			Employee employee;
			// An FTE child wraps an hours item, so the employee is read from the wrapped
			// EmployeeHoursDataItem; any other first child is cast directly.
			if (this.children.get(0).getType() == DomainType.EMPLOYEE_FTE)
			{
				employee = ((EmployeeHoursDataItem)((EmployeeFTEDataItem)this.children.get( 0 )).getHoursDataItem()).getEmployee();
			}
			else
			{
				employee = ((EmployeeHoursDataItem)this.children.get( 0 )).getEmployee();
			}
			setEmployee( employee );
		}
	}

	@Override
	public ForecastEntryView getFixedEntryByTime( MeasureUnit unit )
	{
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>( children.size() );
		for (AbstractStaffingHoursDataItem curItem : children)
		{
			// Only hours children whose pay type accumulates hours count toward the fixed view;
			// FTE children are skipped.
			if (curItem instanceof EmployeeHoursDataItem)
			{
				if( ((EmployeeHoursDataItem)curItem).getPay().getAccumulateHours() == PayType.ACCUMULATE_HOURS )
					viewList.add( curItem.getFixedEntryByTime( unit ) );
			}
		}
		if (viewList.isEmpty())
		{
			return EntryViewUtil.buildStatisticZeroView( unit );
		}
		return new RollUpView( viewList );
	}

	@Override
	public DimensionInterface getEmployee()
	{
		return employee;
	}

	public void setEmployee( DimensionInterface employee )
	{
		this.employee = employee;
	}

	@Override
	public ForecastEntryView getEntryByTime( MeasureUnit unit, boolean isAccumulateHourOnly )
	{
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>( children.size() );
		for (AbstractStaffingHoursDataItem curItem : children)
		{
			if (curItem instanceof EmployeeHoursDataItem)
			{
				viewList.add( curItem.getEntryByTime( unit, isAccumulateHourOnly ) );
			}
		}
		if (viewList.isEmpty())
		{
			return EntryViewUtil.buildStatisticZeroView( unit );
		}
		return new RollUpView( viewList );
	}

	@Override
	public ForecastEntryView getEntryByTime( MeasureUnit unit, List<PayTypeFlavor> payFlavor, boolean isAccumulateHourOnly )
	{
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>( children.size() );
		for (AbstractStaffingHoursDataItem curItem : children)
		{
			// Only this variant also accepts FTE children and drops null and NullExpenseView
			// results, so a group whose children yield nothing gives the zero view.
			if (curItem instanceof EmployeeHoursDataItem || curItem instanceof EmployeeFTEDataItem)
			{
				ForecastEntryView view = curItem.getEntryByTime( unit, payFlavor, isAccumulateHourOnly );
				if (view != null && ! (view instanceof NullExpenseView))
					viewList.add( view );
			}
		}
		if (viewList.isEmpty())
		{
			return EntryViewUtil.buildStatisticZeroView( unit );
		}
		return new RollUpView( viewList );
	}

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit, List<PayTypeFlavor> payFlavor)
	{
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>( children.size() );
		for (AbstractStaffingHoursDataItem curItem : children)
		{
			if (curItem instanceof EmployeeHoursDataItem)
			{
				viewList.add( curItem.getEntryByTime( unit, payFlavor ) );
			}
		}
		if (viewList.isEmpty())
		{
			return EntryViewUtil.buildStatisticZeroView( unit );
		}
		return new RollUpView( viewList );
	}



	@Override
	public String getKey()
	{

		StringBuilder sb = new StringBuilder( 60 );

		sb.append( getEntity().getKey() ).append( ":" );
		// Department is read through getMap, which rebuilds the whole dimension map. A missing
		// job, pay code, employee or budget becomes an empty segment; with job and pay missing,
		// the key is ent:dept:::emp:bud.
		sb.append( getMap().get( DimensionsEnum.DEPARTMENT ).getKey() ).append( ":" );
		sb.append( getJobDim() == null ? "" : getJobDim().getKey() ).append( ":" );
		sb.append( getPayCode() == null ? "" : getPayCode().getKey() ).append( ":" );
		sb.append( getEmployee() == null ? "" : getEmployee().getKey() ).append( ":" );
		sb.append( getBudget() == null ? "" : getBudget().getKey() );

		return sb.toString();
	}


	@Override
	public SyntheticGroupHoursDataItem toFTEGroup()
	{
		List<AbstractStaffingHoursDataItem> newList = new ArrayList<>();
		for (AbstractStaffingHoursDataItem item : children) {
			// The new group takes its employee through the FTE branch of the constructor.
			EmployeeFTEDataItem fteitem = new EmployeeFTEDataItem(item);
			newList.add(fteitem);
		}
		return new EmployeeSyntheticGroupHoursDataItem( payGroup, newList );
	}

	public EmployeeSyntheticGroupHoursDataItem toEmployeeFTEGroup()
	{
		List<AbstractStaffingHoursDataItem> newList = new ArrayList<>();
		for (AbstractStaffingHoursDataItem item : children) {
			EmployeeFTEDataItem fteitem = new EmployeeFTEDataItem(item);
			newList.add(fteitem);
		}
		return new EmployeeSyntheticGroupHoursDataItem( payGroup, newList );
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate()
	{
		// Positions are entity, department, job, pay code and employee; job and pay are written
		// out of order but land at 2 and 3.
		DimensionInterface[] coordinate = new DimensionInterface[5];

		coordinate[0] = getEntity();
		coordinate[1] = getDepartmentCode();
		coordinate[3] = getPayCode();
		coordinate[2] = getJobDim();
		coordinate[4] = getEmployee();

		return coordinate;
	}
}
