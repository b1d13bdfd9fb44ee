/*
 * Holds the wage rates of one employee under an entity, department, job code and financial set,
 * with one value object per minimum time unit. Callers read and write the rates through views
 * picked by time unit: one view maps directly onto the raw values, and one rolls them up into
 * yearly buckets. Both views reject writes before the projection start with ReadOnlyException.
 * Clone and merge rebuild the views and point each value back at its owning item. The item also
 * exposes its dimensions as a map, as a coordinate array and as a tracking-cache key list.
 */
package com.renmevel.budget.wagerate;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.TrackingItem;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.NumericsFactory;
import com.renmevel.util.GlobalDimensionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EmployeeWageRateDataItem extends AbstractWageRateDataItem
		implements DimensionMap, FactItem, TrackingItem {
  
	private Long tempLockVersion;
	

	/**
	 * These indexes match the order of getDimensionCoordinate: entity, department, job code,
	 * employee.
	 */
	public static final int ENTITY_POSITION        = 0;
	public static final int DEPARTMENT_POSITION    = 1;
	public static final int JOB_CODE_POSITION      = 2;
	public static final int EMPLOYEE_POSITION      = 3;
	
	/**
	 * Same order as the list built by getTrackingCacheKey.
	 */
	public static final DimensionsEnum[] DIM_ENUM_SEQ_ARRAY
		= new DimensionsEnum[]{
			DimensionsEnum.FINANCIAL_SET, 
			DimensionsEnum.ENTITY,
			DimensionsEnum.DEPARTMENT, 
			DimensionsEnum.JOB_CODE, 
			DimensionsEnum.EMPLOYEE};

	   
	
    /**
     * The object may be absent while only its id is set; getJobCode then loads the object by that
     * id.
     */
    private JobCode jobCode;
    private Long jobCodeId;
    private Long employeeId;
    private Employee employee;
    private PersistentBudget dataSet;
    private List<EmployeeWageRateDataItemValue> employeeWageRateDataItemValues;

    private String sessionId;

    /**
     * Rate views keyed by the time unit they present.
     */
    private Map<MeasureUnit, VariableExpenseView> rateConverters;

    public EmployeeWageRateDataItem() {
      // Passes the inherited minUnit field as it stands once the superclass constructor has run.
      initConverters(minUnit);
    }
    
  @Override
  protected void initConverters(MeasureUnit minUnit){
    this.minUnit = minUnit;
  	// Number of minimum units in a year; for example, a ratio of 12 makes each yearly bucket cover
  	// twelve raw entries.
  	int ratio   = MeasureUnit.getRatio(MeasureUnit.YEAR, minUnit);
    rateConverters = new HashMap<MeasureUnit, VariableExpenseView>();
    rateConverters.put(
        minUnit, 
        new BaseRateView());
    rateConverters.put(
        MeasureUnit.YEAR,
        new SummaryRateView(ratio));
  }
    
    public static EmployeeWageRateDataItem create(
    FinancialSet finSet, 
    Entity ent,
    DepartmentCode dept,
    JobCode job,
    Employee employee,
    AbstractRate[] initialRates,
    Date startMonth){

      // Dimensions are set before the value list is built, because createItemValueList reads the
      // item's minimum granularity.
      EmployeeWageRateDataItem retItem = new EmployeeWageRateDataItem();
      retItem.setEntity(ent);
      retItem.setDepartment(dept);
      retItem.setJobCode(job);
      retItem.setEmployee(employee);
      retItem.setBudget((Budget) finSet);
      createItemValueList(retItem, initialRates, startMonth);
      return retItem;
    }


    public static EmployeeWageRateDataItem create(
    FinancialSet finSet, 
    Entity ent,
    DepartmentCode dept,
    JobCode job,
    Employee employee){
      // With no initial rates, createItemValueList makes twelve empty money-per-statistic rates.
      return create(finSet, ent, dept, job, employee, null);
    }


    public static EmployeeWageRateDataItem create(
    FinancialSet finSet, 
    Entity ent,
    DepartmentCode dept,
    JobCode job,
    Employee employee,
    AbstractRate[] initialRates){
      // Values start at the financial set's starting month.
      return create(finSet, ent, dept, job, employee, initialRates,
                    finSet.getStartingMonth());
    }
 

    
  /**
   * Replaces the item's value list with one value per rate, dated from startMonth and advancing
   * one minimum-granularity step per value. For example, three rates from a start month S are
   * dated S, next(S) and next(next(S)).
   */
  public static void createItemValueList(
  EmployeeWageRateDataItem item,
  AbstractRate[] initialRates,
  Date startMonth) {
    List<EmployeeWageRateDataItemValue> retList =
        new LinkedList<EmployeeWageRateDataItemValue>();
      if (initialRates == null) {
        initialRates = new AbstractRate[12];
        for (int idx = 0; idx <= 11; ++idx) {
          initialRates[idx] =
              NumericsFactory.instance().getMoneyPerStatisticNull(
              SpreadPrecision.instance().getRatePrecision());
        }
      }
      
     Date currentMonthDate = startMonth;
     int irSize = initialRates.length;
     for (int idx = 0; idx < irSize; ++idx) {
       EmployeeWageRateDataItemValue wageValue =
           new EmployeeWageRateDataItemValue();
       wageValue.setEmployeeWageRateDataItem(item);
       wageValue.setRate(initialRates[idx]);
       wageValue.setPeriodValue(currentMonthDate);
       retList.add(wageValue);
       currentMonthDate = item.getMinGranularity().next(currentMonthDate);
     }
     item.setEmployeeWageRateDataItemValues(retList);
  }


    
    public DomainType getType() {
      return DomainType.EMPLOYEE_WAGE_RATE;
    }

    public Map<DimensionsEnum, DimensionInterface> getMap() {
      Map<DimensionsEnum, DimensionInterface> retMap  =
          new HashMap<DimensionsEnum, DimensionInterface>();
      retMap.put(DimensionsEnum.ENTITY, getEntity());
      retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
      retMap.put(DimensionsEnum.JOB_CODE, getJobCode());
      retMap.put(DimensionsEnum.EMPLOYEE, getEmployee());
      retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
      return retMap;
    }

  /**
   * The views are rebuilt on the clone because inner-class instances stay bound to the object that
   * created them. Without this step the clone's views would read and write the original's values.
   */
  public Object clone() {
    EmployeeWageRateDataItem retObj = 
      (EmployeeWageRateDataItem) super.clone();
    retObj.initConverters(minUnit);
    retObj.setEmployeeWageRateDataItemValues(Detachable.Helper.cloneDetachable(
        getEmployeeWageRateDataItemValues()));
    for (EmployeeWageRateDataItemValue val : retObj.getEmployeeWageRateDataItemValues()){
      val.setEmployeeWageRateDataItem(retObj);
    }
    return retObj;
  }

  /**
   * Values are merged pairwise in list order, so both lists must hold the same periods in the same
   * order. Back-references are then reset so that every value points at this item.
   */
  public void merge(Detachable copy) {
    EmployeeWageRateDataItem other = (EmployeeWageRateDataItem) copy;
    Detachable.Helper.mergeDataValues(
      Detachable.Helper.toDetachable(getEmployeeWageRateDataItemValues()).iterator(), 
      Detachable.Helper.toDetachable(other.getEmployeeWageRateDataItemValues()).iterator());
    for (EmployeeWageRateDataItemValue val : getEmployeeWageRateDataItemValues()){
      val.setEmployeeWageRateDataItem(this);
    } 
  }

  private List<EmployeeWageRateDataItemValue> toWageRateValue(List from){
    return (List<EmployeeWageRateDataItemValue>) from;
  }

  /**
   * Return the VE associated with this time bucket
   */
  public VariableExpenseView getRateByTime(MeasureUnit unit) {
    VariableExpenseView retView = rateConverters.get(unit);
    if (retView != null && ourSelector.hasUnit(unit)) {
      return retView;
    } else {
      throw new UnsupportedOperationException(
        "Units of " + unit + " are not supported");
    }
  }

    /** @return The DepartmentCode Identifier */
    public DepartmentCode getDepartment() {
      return getDepartmentCode();
    }

    /** @param newDepartment The DepartmentCode to set */
    public void setDepartment(DepartmentCode newDepartment) {
      setDepartmentCode(newDepartment);
    }

    /** @return the JobCode */
    public JobCode getJobCode() {
      // Unlike getEmployee, the loaded job code is not stored, so each call with a null field
      // loads it again.
      if (jobCode == null) {
        return GlobalDimensionManager.loadById(getJobCodeId(), JobCode.class);
      } else {
        return jobCode;
      }
    }

    /** @param newValue the JobCode to set */
    public void setJobCode(JobCode newValue) {
      jobCode = newValue;
      // Passing null leaves jobCodeId unchanged, so getJobCode still loads the previous job code
      // by that id.
      if (newValue != null) {
        jobCodeId = newValue.getObjectId();
      }
    }

    /** @return The list of values held by this WageRateDataItem. */
    public List<EmployeeWageRateDataItemValue> getEmployeeWageRateDataItemValues() {
        return employeeWageRateDataItemValues;
    }

    /** @param employeeWageRateDataItemValues The list of values for this item. */
    public void setEmployeeWageRateDataItemValues(List<EmployeeWageRateDataItemValue> employeeWageRateDataItemValues) {
        this.employeeWageRateDataItemValues = employeeWageRateDataItemValues;
    }

    public String getKey() {
      // Keys are joined with colons in the order entity, department, job code, employee, budget.
      return getBaseObjectKey(getEntity()) + ":" + 
             getBaseObjectKey(getDepartment()) + ":" + 
             getBaseObjectKey(getJobCode()) + ":" + 
             getBaseObjectKey(getEmployee()) + ":" + 
             getBaseObjectKey((BaseObject) getBudget());
    }

    /**
     * Returns a snapshot rate array, detached from the actual rates.
     */
    private AbstractRate[] getRawRates(){
      // A fresh array is built on each call, and each element comes from the value's getRate, so
      // changing the array has no effect on the stored values.
      List<EmployeeWageRateDataItemValue> values = getEmployeeWageRateDataItemValues();
      AbstractRate[] retRates = new AbstractRate[values.size()];
      int idx = 0;
      for (EmployeeWageRateDataItemValue val : values){
        retRates[idx++] = val.getRate();
      }
      return retRates;
    }

    /**
     * Sets the rate directly on the value object.
     */
    private void setRawRate(int index, AbstractRate newRate){
      getEmployeeWageRateDataItemValues().get(index).setRate(newRate);
    }

    /**
     * A yearly view over the raw values: each entry stands for rollupRatio consecutive raw
     * entries.
     */
    private class SummaryRateView implements VariableExpenseView{
      /**
       * Number of minimum units per time bucket
       */
      private int rollupRatio;
      SummaryRateView(int rollUp){
        rollupRatio = rollUp;
      }

      public void setEntry(int index, AbstractQuantity value) {
      throw new UnsupportedOperationException();

      }

      public AbstractRate[] getRates() {
        AbstractRate[] rawRates = getRawRates();
          // The integer division drops any partial bucket; for example, 24 raw entries with a
          // ratio of 12 give 2 yearly rates.
          AbstractRate[] retRates = new AbstractRate[rawRates.length / rollupRatio];
          int retIndex = 0;
          // The first bucket starts at the projection start rather than at zero. With a ratio of
          // 12 and a start of 3, bucket 0 covers 3..11 and bucket 1 covers 12..23.
          int startIdx = getProjectionMinUnitStartIdx();
          int endIdx = rollupRatio - 1;
          for(int idx = 0; idx < rawRates.length && retIndex < retRates.length; ++idx){
            // if the rate is the same for all the selected months just return the rate
            retRates[retIndex++] = 
                rawRates[0].areTheSame(rawRates, startIdx, endIdx) ?
                    rawRates[startIdx] :
                    rawRates[0].average(rawRates, startIdx, endIdx);
            startIdx = endIdx + 1;
            endIdx = startIdx + rollupRatio - 1;
          }
          return retRates;
      }

      public AbstractQuantity[] getVolume() {
      throw new UnsupportedOperationException();
      }

      public void setRate(int index, AbstractRate rawRate) {
        if (index < getProjectionYearStartIdx()){
          throw new ReadOnlyException();
        }
        // We need to figure out where in the array this thing is
        int startIdx = Math.max(index*rollupRatio, getProjectionMinUnitStartIdx());
        int endIdx = (index + 1) * rollupRatio - 1;

        // set all elements of the array that this represents
        for (int idx = startIdx; idx <= endIdx; idx++){
          setRawRate(idx, rawRate);
      }
      }
    

      public AbstractQuantity[] getEntries() {
      throw new UnsupportedOperationException();
      }
    }

  /**
   * A one-to-one view over the raw values at the minimum unit.
   */
  private class BaseRateView implements VariableExpenseView{

    public void setEntry(int index, AbstractQuantity value) {
    throw new UnsupportedOperationException();
    }

    public AbstractRate[] getRates() {
    return getRawRates();
    }

    public AbstractQuantity[] getVolume() {
        throw new UnsupportedOperationException();
    }

    public void setRate(int index, AbstractRate newRate) {
        if (index < getProjectionMinUnitStartIdx()){
          throw new ReadOnlyException();
        }

        setRawRate(index, newRate);
    }

    public AbstractQuantity[] getEntries() {
    throw new UnsupportedOperationException();
    }
  }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


  public DimensionInterface[] getDimensionCoordinate() {
    return new DimensionInterface[] {getEntity(), getDepartment(), getJobCode(), getEmployee()};
  }

      public Long getTempLockVersion() {
        return tempLockVersion;
    }

    public void setTempLockVersion(Long tempLockVersion) {
        this.tempLockVersion = tempLockVersion;
    }


  public ForecastMethod getForecastMethod() {
    return null;
  }

  /**
   * Unlike getRateByTime, this skips the selector check and returns null for a unit that has no
   * view.
   */
  public ForecastEntryView getEntryByTime(MeasureUnit unit) {
    return rateConverters.get(unit);
  }

    public Budget getBudget() {
        return getDataSet();
    }


    public void setBudget(Budget budget) {
        // The budget must be a PersistentBudget; any other Budget type fails the cast.
        setDataSet((PersistentBudget) budget);
    }

    private Long getJobCodeId() {
        return jobCodeId;
    }

    private void setJobCodeId(Long jobCodeId) {
        this.jobCodeId = jobCodeId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Employee getEmployee() {
        if (employee == null) {
            // The loaded employee is cached in the field, so later calls skip the lookup.
            employee = GlobalDimensionManager.loadById(getEmployeeId(), Employee.class);
            return employee;
        } else {
            return employee;
        }

    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
        // The id is read back through getEmployee; when null is passed, that call loads by the
        // current id instead.
        employeeId = getEmployee().getObjectId();
    }

    public PersistentBudget getDataSet() {
        return dataSet;
    }

    public void setDataSet(PersistentBudget dataSet) {
        this.dataSet = dataSet;
    }   

    public List<DimensionInterface> getTrackingCacheKey() {
        // A new list is built on each call, in DIM_ENUM_SEQ_ARRAY order. Lists compare element by
        // element, so it can be matched against keys held in hash maps such as the one in
        // DependencyTracker.
        List<DimensionInterface> key = new ArrayList<DimensionInterface>();
        key.add(getBudget());
        key.add(getEntity());
        key.add(getDepartment());
        key.add(getJobCode());
        key.add(getEmployee());
        return key;
    }

  
    public DimensionsEnum[] getTrackingCacheKeySequence() {
      return DIM_ENUM_SEQ_ARRAY;
    }
}
