package com.renmevel.budget.salary;

import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.EmployeeLevelItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.WageRate;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.wagerate.EmployeeWageRateDataItem;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RaiseCode;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.util.DateUtil;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * This abstract superclass represents a quantity used in association with Employees in the budget domain.
 * An Employee is an entity with a collection of staffing entries that would denote the hours an employee works and the pay type and pay rate.
 * The EmployeeBaseSalaryDataItem then contains the information needed to calculate the salary and raises for the Employee.
 * The EmployeeBaseSalaryDataItem class hierarchy provides for the aggregation and drill down of salary values by pay types, job codes and
 * Employees.
 */
public abstract class EmployeeBaseSalaryDataItem extends SalaryDataItem
{
	/**
	 * Base class for salary items of a single employee; the factories below choose the subclass
	 * and set the forecast method.
	 */
	@Override
	public DomainType getType()
	{
		return DomainType.EMPLOYEE_EXPENSES;
	}
	
	/**
	 * 
	 * Hidden Constructor
	 */
	protected EmployeeBaseSalaryDataItem()
	{
	}
	
	/**
	 * Factory method for the construction of an EmployeeBaseSalaryDataItem.   This factory method accepts an AbstractStaffingHoursDataItem and 
	 * an EmployeeWageRateDataItem as inputs.  From the hours data item the payCode is determined, and based upon it the type of
	 * item that is to be constructed.
	 * 
	 * @param hours the hours data item
	 * @param wages the wages record.
	 * @param topOfPayType if the payCode is null or a group, this value determines if a EmployeeSalaryPayTypeCodeGroupDataItem(false) or
	 * a EmployeeSalaryJobCodeDataItem(true) is constructed
	 * @return EmployeeBaseSalaryDataItem a subclass of EmployeeBaseSalaryDataItem based upon the criteria set above
	 */
    public static EmployeeBaseSalaryDataItem create(AbstractStaffingHoursDataItem hours, EmployeeWageRateDataItem wages, boolean topOfPayType )
    {
    	// The subclass is chosen by pay code. A pay code that is set and not a group gives a plain
    	// salary item. A null or group pay code gives a job code item when topOfPayType is true,
    	// and a pay type group item otherwise.
    	EmployeeBaseSalaryDataItem retSdi = null;
		if(hours.getPayCode() != null && !hours.getPayCode().isGroup())
		{
			retSdi = new EmployeeSalaryDataItem();
		}
		else if (topOfPayType)
		{
			retSdi = new EmployeeSalaryJobCodeDataItem();
		}
		else
		{
			retSdi = new EmployeeSalaryPayTypeCodeGroupDataItem();			
		}
		retSdi.setHours(hours);
		retSdi.setWages(wages);
		
    	return retSdi;
    }
    
    
    /**
	 * Factory method for the construction of an EmployeeSalaryJobCodeDataItem.   This factory method accepts an AbstractStaffingHoursDataItem,
	 * an EmployeeWageRateDataItem and the detail items as inputs, and links the details to the new item.
	 * 
	 * @param hours the hours data item
	 * @param wages the wages record.
	 * @param salaryDetailDataItems collection of employeeSalaryDetails
	 *                                data item details for the employee group level salary item
	 * @return {@link EmployeeSalaryJobCodeDataItem} with the supplied details
	 */
    public static EmployeeSalaryJobCodeDataItem createEmployeeSalaryJobCodeDataItem(AbstractStaffingHoursDataItem hours, EmployeeWageRateDataItem wages, List<EmployeeSalaryDataItem> salaryDetailDataItems)
    {
    	EmployeeSalaryJobCodeDataItem retSdi = new EmployeeSalaryJobCodeDataItem(salaryDetailDataItems);		
		retSdi.setHours(hours);
		retSdi.setWages(wages);

		// Each detail is given a back reference to the new job code item. Without this, a detail
		// cannot reach the job code item that supplies the group's wage rate.
		assignJobCodeItemtoDetail(salaryDetailDataItems, retSdi);
		
		return retSdi;
    }
    
    
	 /**
	 * Factory method for the construction of an EmployeeSalaryPayTypeCodeGroupDataItem item.   This factory method accepts an AbstractStaffingHoursDataItem,
	 * an EmployeeWageRateDataItem and the detail items as inputs.
	 * 
	 * @param hours the hours data item
	 * @param wages the wages data item
	 * @param salaryDetailDataItems collection of employeeSalaryDetails
	 *                                data item details for the employee group level salary item
	 * @return {@link EmployeeSalaryPayTypeCodeGroupDataItem} with the supplied details
	 */
	public static EmployeeSalaryPayTypeCodeGroupDataItem createEmployeeSalaryPayTypeCodeGroupDataItem(AbstractStaffingHoursDataItem hours, EmployeeWageRateDataItem wages, List<EmployeeSalaryDataItem> salaryDetailDataItems)
	{
		// Unlike the job code factory, this does not link the details back to the new item.
		EmployeeSalaryPayTypeCodeGroupDataItem retSdi = new EmployeeSalaryPayTypeCodeGroupDataItem(salaryDetailDataItems);
		retSdi.setHours(hours);
		retSdi.setWages(wages);

		return retSdi;
	}
	 
    /**
     * Factory method for the construction of an EmployeeSalaryDataItem with a wage rate forecast method.
     * The entity, department, job code, pay type, employee, budget and time increment are taken from the hours data item.
     * 
     * @param hours the hours data item
     * @param wages the wages record.
     * @param salaryJobCodeDataItem This can be null.  A valid salary JobCodeDataItem is necessary if this salary item is to belong to a group.
     * 
     */
    public static EmployeeSalaryDataItem createEmployeeSalaryDataItem(AbstractStaffingHoursDataItem hours, EmployeeWageRateDataItem wages, EmployeeSalaryJobCodeDataItem salaryJobCodeDataItem)
    {
    	    // The job code item may be null, in which case the detail belongs to no group.
    	    EmployeeSalaryDataItem retSdi = new EmployeeSalaryDataItem(salaryJobCodeDataItem); 
    	    
    	    retSdi.setHours(hours);
    	    retSdi.setWages(wages);
	    	retSdi.setEntity(hours.getEntity());
	    	retSdi.setDepartment(hours.getDepartment());
	    	retSdi.setJobCode(hours.getJob());
	    	// The casts assume the pay code is a PayType and that the hours item is an
	    	// EmployeeLevelItem; other types fail here with a ClassCastException.
	    	retSdi.setPayType((PayType) hours.getPayCode());
	    	retSdi.setEmployee((Employee) ((EmployeeLevelItem) hours).getEmployee());

	    	
	    	retSdi.setBudget(hours.getBudget());
	    	retSdi.setTimeIncrement(hours.getTimeIncrement());
	    	// The budget and time increment must be set first, because the value list reads them
	    	// to size and date its periods.
	    	createItemValueList(retSdi);

	    	AbstractForecastMethod afm = new WageRate(hours.getTimeIncrement());	    	
	    	// The forecast method is set up from the date timestamps, which exist only once the
	    	// value list has been built.
	    	afm.initForCurrency(retSdi.getDateTimestamps());
			retSdi.setForecastMethod(afm);
	    	
	    	
    	return retSdi;
    }
    
    
    /**
     * This is the same as the three-argument factory with no job code item.
     */
    public static EmployeeSalaryDataItem createEmployeeSalaryDataItem(AbstractStaffingHoursDataItem hours, EmployeeWageRateDataItem wages)
    {
    	    EmployeeSalaryDataItem retSdi = new EmployeeSalaryDataItem(null); 
    	    retSdi.setHours(hours);
    	    retSdi.setWages(wages);
	    	retSdi.setEntity(hours.getEntity());
	    	retSdi.setDepartment(hours.getDepartment());
	    	retSdi.setJobCode(hours.getJob());
	    	retSdi.setPayType((PayType) hours.getPayCode());
	    	retSdi.setEmployee((Employee) ((EmployeeLevelItem) hours).getEmployee());
	    	
	    	retSdi.setBudget(hours.getBudget());
	    	retSdi.setTimeIncrement(hours.getTimeIncrement());
	    	createItemValueList(retSdi);

	    	AbstractForecastMethod afm = new WageRate(hours.getTimeIncrement());	    	
	    	afm.initForCurrency(retSdi.getDateTimestamps());
			retSdi.setForecastMethod(afm);
	    	
	    	
    	return retSdi;
    }
    
    
    /**
     * Creates an EmployeeSalaryDataItem with a direct entry forecast method.
     * 
     * @param bud
     * @param ent
     * @param dept
     * @param jobCode
     * @param payType
     * @param employee
     * @param granularity
     * @return
     */
   public static EmployeeSalaryDataItem createDirectEntryEmployeeSalaryDataItem(FinancialSet bud, Entity ent, DepartmentCode dept, JobCode jobCode, PayType payType, Employee employee, MeasureUnit granularity)
   {
	   EmployeeSalaryDataItem retItem = new EmployeeSalaryDataItem();
	    retItem.setTimeIncrement(granularity);
		retItem.setBudget((Budget) bud);
		retItem.setEntity(ent);
		retItem.setDepartmentCode(dept);
		retItem.setJobCode(jobCode);
		retItem.setPayType(payType);
		retItem.setEmployee(employee);
	   createItemValueList(retItem);
	   AbstractForecastMethod afm = new DirectEntry(granularity);	    	
	   afm.initForCurrency(retItem.getDateTimestamps());
	   retItem.setForecastMethod(afm);
	   
	   return retItem;
  }

   
   public static EmployeeSalaryDataItem createDirectEntryEmployeeSalaryDataItem(FinancialSet bud, Entity ent, DepartmentCode dept, JobCode jobCode, PayType payType, Employee employee)
   {
	   
	   // When no granularity is given, monthly granularity is used.
	   return EmployeeBaseSalaryDataItem.createDirectEntryEmployeeSalaryDataItem(bud,ent,dept,jobCode, payType, employee, MeasureUnit.MONTH);
   }
   


  /**
     * 
     * creates the EmployeeSalaryDetailItemValue records associated with the EmployeeSalaryDataItem,
     * one per period starting at the start of the budget
     * 
     * @param item EmployeeSalaryDataItem
     */
    public static void createItemValueList(EmployeeSalaryDataItem item)
    {
    	List<EmployeeSalaryDataItemValue> retList = new LinkedList<EmployeeSalaryDataItemValue>();     

    	// Periods start at the budget start and advance by the item's minimum granularity. The
    	// number of periods is the size of that unit; for example, a monthly item gets 12 values
    	// if a month-based year has 12 slots.
    	Date currentMonthDate = item.getBudget().getStartPeriodValue();
    	
    	for(int idx = 0; idx < EntryViewUtil.unitToSize(item.getMinGranularity()); idx++)
		{
    		EmployeeSalaryDataItemValue salDetailValue = new EmployeeSalaryDataItemValue();
    		salDetailValue.setTimeIncrement(item.getTimeIncrement());
    		salDetailValue.setDataType(item.getBudget().getType());
    		salDetailValue.setEntity(item.getEntity());
    		salDetailValue.setDepartmentCode(item.getDepartmentCode());
    		salDetailValue.setJobCode(item.getJobCode());
    		salDetailValue.setPayType(item.getPayType());
    		salDetailValue.setEmployee(item.getEmployee());
    		salDetailValue.setEmployeeSalaryDataItem(item);
    		// Each period starts at zero money at currency precision, not null, so later sums need
    		// no null handling.
    		salDetailValue.setTotal(MoneyQuantity.create(0.,SpreadPrecision.instance().getCurrencyPrecision()));
    		
    		
    		salDetailValue.setPeriodValue(currentMonthDate);
    		retList.add(salDetailValue);
    		
    		// The date is advanced after it has been stored, so the first value falls on the start
    		// date itself.
    		currentMonthDate = item.getMinGranularity().next(currentMonthDate);
		}
    	
    	item.setEmployeeSalaryDataItemValues(retList);
			
    }

/**
 * Creates an EmployeeSalaryDataItem with a direct entry forecast method whose values begin at the given date.
 * 
 * @param bud
 * @param ent
 * @param dept
 * @param jobCode
 * @param payType
 * @param employee
 * @param granularity
 * @param startDate
 * @return
 */
   public static EmployeeSalaryDataItem createDirectEntryEmployeeSalaryDataItem(FinancialSet bud, Entity ent, DepartmentCode dept, JobCode jobCode, PayType payType, Employee employee, MeasureUnit granularity, Date startDate)
   {
	   EmployeeSalaryDataItem retItem = new EmployeeSalaryDataItem();
	    retItem.setTimeIncrement(granularity);
		retItem.setBudget((Budget) bud);
		retItem.setEntity(ent);
		retItem.setDepartmentCode(dept);
		retItem.setJobCode(jobCode);
		retItem.setPayType(payType);
		retItem.setEmployee(employee);
	   createItemValueList(retItem, startDate);
	   AbstractForecastMethod afm = new DirectEntry(granularity);	    	
	   afm.initForCurrency(retItem.getDateTimestamps());
	   retItem.setForecastMethod(afm);
	   
	   return retItem;
   }
   
   
   /**
    * 
    * creates the EmployeeSalaryDetailItemValue records associated with the EmployeeSalaryDataItem,
    * one per period from the start date while the date lies within the budget period
    * 
    * @param item EmployeeSalaryDataItem
    * @param startDate date of the first period
    */
   public static void createItemValueList(EmployeeSalaryDataItem item, Date startDate)
   {
   	List<EmployeeSalaryDataItemValue> retList = new LinkedList<EmployeeSalaryDataItemValue>();     

   	Date currentPeriodDate = startDate;
   	
   	// Values are created only while the date lies inside the budget period. A start date outside
   	// it gives an empty list, and a start date late in the budget gives fewer periods than the
   	// full unit size.
   	while(DateUtil.isDateBetweenDates(currentPeriodDate, item.getBudget().getStartPeriodValue(), item.getBudget().getEndPeriodValue()))  
		{
   		EmployeeSalaryDataItemValue salDetailValue = new EmployeeSalaryDataItemValue();
   		salDetailValue.setTimeIncrement(item.getTimeIncrement());
   		salDetailValue.setDataType(item.getBudget().getType());
   		salDetailValue.setEntity(item.getEntity());
   		salDetailValue.setDepartmentCode(item.getDepartmentCode());
   		salDetailValue.setJobCode(item.getJobCode());
   		salDetailValue.setPayType(item.getPayType());
   		salDetailValue.setEmployee(item.getEmployee());
   		salDetailValue.setEmployeeSalaryDataItem(item);
   		salDetailValue.setTotal(MoneyQuantity.create(0.,SpreadPrecision.instance().getCurrencyPrecision()));
   		
   		
   		salDetailValue.setPeriodValue(currentPeriodDate);
   		retList.add(salDetailValue);
   		
   		currentPeriodDate = item.getMinGranularity().next(currentPeriodDate);
		}
   	
   	item.setEmployeeSalaryDataItemValues(retList);
			
   }

   

	/**
	 * Assigns the supplied {@link EmployeeSalaryDataItem} to have a handle to its
	 * {@link EmployeeSalaryJobCodeDataItem}
	 * 
	 * @param detailItems
	 *            details collected for each of the pay code items
	 * @param jobCodeItem
	 *            with each of the items registered as details.
	 */
	public static void assignJobCodeItemtoDetail(List<EmployeeSalaryDataItem> detailItems, EmployeeSalaryJobCodeDataItem jobCodeItem)
	{
		// Make sure that SalaryDetail items has reference to its jobCode item
		if (detailItems == null || detailItems.isEmpty()
				|| jobCodeItem == null)
		{
			return;
		}

		for (EmployeeSalaryDataItem item : detailItems)
		{
			item.setEmployeeSalaryJobCodeDataItem(jobCodeItem);
		}
	}
	
	
	/**
	 * Adds the supplied raise items, replacing any already held under the same RaiseCode.
	 * 
	 * @param raiseValues
	 *            a collection of AbstractStaffingRaiseDataItem.
	 */
	public void addEmployeeRaiseValues(Collection<AbstractStaffingRaiseDataItem> raiseValues)
	{
		if (raiseValues == null || raiseValues.isEmpty())
		{
			return;
		}

		
		
		for(AbstractStaffingRaiseDataItem raiseCand : raiseValues)
		{
			// Raises are keyed by RaiseCode, so a later item with the same code replaces an
			// earlier one, including one added in an earlier call.
			RaiseCode key = raiseCand.getRaiseCode();			
			raises.put(key, raiseCand);
		}
		
		// Calculated values depend on the raises, so the cache is cleared after any change; an
		// empty or null input returns early and leaves the cache alone.
		resetCache(); 
	}

	/**
	 * Returns the copy made by the superclass clone.
	 * 
	 * @return Object a clone of the subject
	 */
	@Override
	public Object clone()
	{
		// This is a shallow copy as far as this class is concerned; it adds nothing to what the
		// superclass clone copies.
		return (EmployeeBaseSalaryDataItem) super.clone();
	}
}
