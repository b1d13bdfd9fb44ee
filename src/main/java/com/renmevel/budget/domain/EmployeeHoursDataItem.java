/*
 * Keeps one employee's budgeted hours, one value per time period, along the entity, department,
 * job, pay type and employee dimensions. The static factories set the dimensions, then build or
 * attach the period values, and only then attach a forecast method and a spread method. Employee
 * and pay type are held both as an object and as an id, and each getter reloads its object by id
 * through GlobalDimensionManager when it is null. Totals leave through getRawTotals and return
 * through writeTotals, and checkSync writes the forecast entries back when they differ from the
 * stored totals.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ActualsForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.MaintainForecastMethod;
import com.renmevel.budget.spread.FTEDivisor;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.MissingDataException;
import com.renmevel.domain.TrackingItem;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.util.DateUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An employee-level hours item: it reports no parent and never filters accumulated hours.
 */
public class EmployeeHoursDataItem extends AbstractStaffingHoursDataItem implements TrackingItem, EmployeeLevelItem {

	/**
	 * Cached employee; setEmployee also copies its object id into employeeId so the object can be
	 * reloaded later.
	 */
	private Employee employee;
	private Long employeeId;
	private PayType pay;
	private Long payId;

	@Override
	public DomainType getType() {
		return DomainType.EMPLOYEE_HOURS;
	}
	/**
	 * Keep a list of the hours for the time units over the budget planning period.
	 */
	private List<EmployeeHoursDataItemValue> employeeHoursDataItemValues = new LinkedList<EmployeeHoursDataItemValue>();

	/**
	 * Holds at most the single document that assembleJustification matched, and only once a match
	 * has been found.
	 */
	private Set<StaffingJobCodeDataItemDocumenation> dataItemJustifications = new HashSet<StaffingJobCodeDataItemDocumenation>();

	/* ========================================================
	 * Factory Methods
	 */

	public static EmployeeHoursDataItem create(FinancialSet bud,
			Entity ent, DepartmentCode dept, JobCode job,
			DimensionInterface pay, Employee employee,
			List<FTEDivisorItemValue> fteDivs) {
		// create item
		EmployeeHoursDataItem retItem = new EmployeeHoursDataItem();
		// Delegation methods
		retItem.setBudget((Budget) bud);
		retItem.setEntity(ent);
		retItem.setDepartmentCode(dept);
		retItem.setJob(job);
		retItem.setPay((PayType) pay);
		retItem.setEmployee(employee);
		// The time increment comes from the first divisor, so fteDivs must not be empty, or get(0)
		// throws IndexOutOfBoundsException.
		retItem.setTimeIncrement(fteDivs.get(0).getTimeIncrement());
		// Add the values
		retItem.setFteDivisors(fteDivs);
		// Must follow setFteDivisors, because initHourValues builds one value for each divisor
		// already stored on the item.
		retItem.initHourValues(retItem);
		// Forecast and spread for computing
		AbstractForecastMethod afm = new DirectEntry(retItem
				.getTimeIncrement());
		// The direct-entry forecast is created and initialised only after the values exist, and is
		// then attached together with a divisor-based spread.
		afm.initForHours(retItem.getDateTimestamps());
		retItem.setForecastMethod(afm);
		retItem.setSpreadMethod(new FTEDivisor(retItem));
		return retItem;
	}

	public static EmployeeHoursDataItem create(FinancialSet bud,
			Entity ent, DepartmentCode dept, JobCode job,
			DimensionInterface pay, Employee employee,
			MeasureUnit granularity, Date startDate) {
		// create item
		EmployeeHoursDataItem retItem = new EmployeeHoursDataItem();
		// Delegation methods
		retItem.setBudget((Budget) bud);
		retItem.setEntity(ent);
		retItem.setDepartmentCode(dept);
		retItem.setJob(job);
		retItem.setPay((PayType) pay);
		retItem.setEmployee(employee);
		// Unlike the divisor factory, the granularity comes from the caller, and the values are
		// generated from startDate by stepping through the budget period.
		retItem.setTimeIncrement(granularity);
		// Add the values
		retItem.initHourValues(retItem, startDate);
		// Forecast and spread for computing
		AbstractForecastMethod afm = new DirectEntry(retItem
				.getTimeIncrement());
		afm.initForHours(retItem.getDateTimestamps());
		retItem.setForecastMethod(afm);
		retItem.setSpreadMethod(new FTEDivisor(retItem, granularity));
		return retItem;
	}

	/**
	 * Creates an item over the given existing values, forecasting from actuals
	 * and spreading by the FTE divisors.
	 */
	public static EmployeeHoursDataItem createForDataSets(FinancialSet bud,
			Entity ent, DepartmentCode dept, JobCode job,
			DimensionInterface pay, Employee employee,
			List<FTEDivisorItemValue> fteDivs,
			List<EmployeeHoursDataItemValue> actualVals) {
		// create item
		EmployeeHoursDataItem retItem = new EmployeeHoursDataItem();
		// Delegation methods
		retItem.setBudget((Budget) bud);
		retItem.setEntity(ent);
		retItem.setDepartmentCode(dept);
		retItem.setJob(job);
		retItem.setPay((PayType) pay);
		retItem.setEmployee(employee);
		// Same non-empty requirement on fteDivs as the first factory; the given actual values are
		// stored as the same list object, not copied.
		retItem.setTimeIncrement(fteDivs.get(0).getTimeIncrement());
		// Add the values
		retItem.setFteDivisors(fteDivs);
		retItem.setEmployeeHoursDataItemValues(actualVals);
		// Forecast and spread for computing
		retItem.setForecastMethod(new ActualsForecastMethod(retItem, retItem
				.getTimeIncrement()));
		retItem.setSpreadMethod(new FTEDivisor(retItem));
		return retItem;
	}

	public static EmployeeHoursDataItem createForDataSets(FinancialSet fs,
			Entity ent, DepartmentCode dept, JobCode job, PayType pay, Employee employee,
			List<EmployeeHoursDataItemValue> slivs, MeasureUnit timeIncrement) {
		// create item
		EmployeeHoursDataItem retItem = new EmployeeHoursDataItem();
		// Delegation methods
		retItem.setBudget((Budget) fs);
		retItem.setEntity(ent);
		retItem.setDepartmentCode(dept);
		retItem.setJob(job);
		retItem.setPay(pay);
		retItem.setEmployee(employee);
		retItem.setTimeIncrement(timeIncrement);
		// Add the values
		retItem.setEmployeeHoursDataItemValues(slivs);
		// Forecast and spread for computing
		retItem.setForecastMethod(new ActualsForecastMethod(retItem,
				timeIncrement));
		// The spread is chosen from the raw totals of the values set just above, so those values
		// must be attached before this call.
		retItem.setSpreadMethod(retItem.defineSpreadBasedOn(timeIncrement,
				retItem.getRawTotals()));
		return retItem;
	}

	@Override
	public String getKey() {
		// Extends the inherited key with the employee's key after a colon; this may trigger a load
		// of the employee by id.
		return super.getKey() + ":" + this.getEmployee().getKey();
	}

	@Override
	public DimensionInterface getPayCode() {
		return this.getPay();
	}

	public PayType getPay() {
		// Lazy load: when only the id is known, as after setPayId alone, the pay type is fetched
		// by id and cached.
		if (pay == null) {
			pay = GlobalDimensionManager.loadById(getPayId(), PayType.class);
			return pay;
		}
		return pay;
	}

	public void setPay(PayType pay) {
		this.pay = pay;
		// The id is read back from the stored object so that pay and payId stay aligned.
		this.payId = getPay().getObjectId();
	}

	public Long getPayId() {
		return payId;
	}

	public void setPayId(Long payId) {
		this.payId = payId;
	}

	public Long getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(Long employeeId) {
		this.employeeId = employeeId;
	}

	@Override
	public Employee getEmployee() {
		if (employee == null) {
			employee = GlobalDimensionManager.loadById(getEmployeeId(), Employee.class);
			return employee;
		}
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
		// Same pairing as setPay: the employee id always follows the object just set.
		this.employeeId = getEmployee().getObjectId();
	}

	/* =======================================================
	 * Utility functions for statistic pay type
	 */
	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit,
			List<PayTypeFlavor> payFlavors) {
		// Pay flavors not in the list yield a view of null hours at hours precision, whose entry
		// count matches the real view, so callers still get one entry per period.
		if (payFlavors.contains(this.getPay().getFlavor())) {
			return getEntryByTime(unit);
		}else {
			int numEntries = getEntryByTime(unit).getEntries().length;
			AbstractQuantity nullHours = StatisticQuantity
					.create((Double) null, SpreadPrecision.instance()
							.getHoursPrecision());
			return new NullExpenseView(nullHours, numEntries);
		}
	}

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit,
			List<PayTypeFlavor> payFlavors, boolean isAccumulateHourOnly) {
		if (payFlavors.contains(this.getPay().getFlavor())) {
			return getEntryByTime(unit, isAccumulateHourOnly);
		} else {
			// The entry count is taken from the one-argument view even though the flag is ignored
			// in this branch.
			int numEntries = getEntryByTime(unit).getEntries().length;
			AbstractQuantity nullHours = StatisticQuantity
					.create((Double) null, SpreadPrecision.instance()
							.getHoursPrecision());
			return new NullExpenseView(nullHours, numEntries);
		}
	}

	@Override
	public AbstractQuantity[] getRawTotals() {
		List<EmployeeHoursDataItemValue> itemVals = this
				.getEmployeeHoursDataItemValues();
		// One total per stored value, in list order; an empty value list gives an empty array.
		AbstractQuantity[] retQuantity = new AbstractQuantity[itemVals.size()];
		int idx = 0;
		for (EmployeeHoursDataItemValue item : itemVals) {
			retQuantity[idx++] = item.getTotalHours();
		}
		return retQuantity;
	}

	@Override
	public void setRawTotal(int index, AbstractQuantity value) {
		// The index is a position in the value list, so it must lie within its size or get throws.
		this.getEmployeeHoursDataItemValues().get(index)
				.setTotalCount(value);
	}

	@Override
	public void clearTotals() {
		((MaintainForecastMethod) this.getForecastMethod()).clear();
		// The null value is made from the first total's own type, so at least one value must
		// exist; the same null instance is then set on every value.
		AbstractQuantity nullVal = this.getRawTotals()[0].valueOf((BigDecimal) null);
		for (EmployeeHoursDataItemValue staffVal : this.getEmployeeHoursDataItemValues()) {
			staffVal.setTotalHours(nullVal);
		}
	}

	@Override
	public void writeTotals(AbstractQuantity[] totVals) {
		// An item with no stored values cannot take totals and reports the data as missing,
		// quoting its key and object id.
		if (this.getEmployeeHoursDataItemValues().size() == 0) {
			throw new MissingDataException("Bad Data: EmployeeHoursDataItem ["
					+ this.getKey() + "-" + this.getObjectId()
					+ "] missing EmployeeHoursDataItemValue in DB,\n "
					+ "please check to make sure the DataItemValue period "
					+ "value should be the same range as DataSet.");
		}
		// Totals are assigned by position, so the counts must match: for 12 stored values, totVals
		// must hold 12 entries, and totVals[0] goes to the first value.
		if (totVals.length != this.getEmployeeHoursDataItemValues().size()) {
			throw new IllegalArgumentException(
					"The target values has different size from the origin.");
		}
		// Use iterators to avoid iterating both list of values in the inner
		// loop.
		Iterator<EmployeeHoursDataItemValue> statVals = this
				.getEmployeeHoursDataItemValues().iterator();
		// since these are derived (forecast) values, we retain the date
		// alignment and just assign the values
		for (AbstractQuantity val : totVals) {
			if (statVals.hasNext()) {
				statVals.next().setTotalHours(val);
			}
		}
	}

	/**
	 * Generate the items that correspond to each FTE Divisor's time increments.
	 *
	 * @param retItem the item whose dimensions are copied onto each value
	 */
	private void initHourValues(EmployeeHoursDataItem retItem) {
		// The factory passes the item itself as retItem, so every value copies this item's
		// dimensions, its budget's data type and a null hours total.
		List<StaffingHoursItemValue> valList = new LinkedList<StaffingHoursItemValue>();
		for (FTEDivisorItemValue fteVal : this.getFteDivisors()) {
			EmployeeHoursDataItemValue value = new EmployeeHoursDataItemValue(
					this, fteVal);
			value.setEntity(retItem.getEntity());
			value.setDepartmentCode(retItem.getDepartmentCode());
			value.setJob(retItem.getJob());
			value.setPay(retItem.getPay());
			value.setEmployee(retItem.getEmployee());
			value.setDataType(retItem.getBudget().getType());
			value.setTotalHours(StatisticQuantity
					.create((Double) null, SpreadPrecision.instance()
							.getHoursPrecision()));
			valList.add(value);
		}
		this.setHourValues(valList);
	}

	private void initHourValues(EmployeeHoursDataItem retItem, Date startDate) {
		List<StaffingHoursItemValue> valList = new LinkedList<StaffingHoursItemValue>();
		Date currentPeriodDate = startDate;
		// Steps from startDate by the time increment while the date stays within the budget's
		// period, for example month by month for a monthly increment; a startDate outside the
		// period gives an empty list.
		while(DateUtil.isDateBetweenDates(currentPeriodDate
				, retItem.getBudget().getStartPeriodValue()
				, retItem.getBudget().getEndPeriodValue())) {
			EmployeeHoursDataItemValue employeeHoursDataItemValue =
				new EmployeeHoursDataItemValue(this,
					currentPeriodDate);
			// These values are given only a date and null hours; unlike the divisor-based values,
			// no dimensions are copied onto them.
			employeeHoursDataItemValue.setTotalHours(StatisticQuantity.create((Double) null,
					SpreadPrecision.instance().getHoursPrecision()));
			valList.add(employeeHoursDataItemValue);
			currentPeriodDate = retItem.getTimeIncrement().next(
					currentPeriodDate);
		}
		retItem.setHourValues(valList);
	}

	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		// Raw casts expose the same list under its supertypes without copying, so any change made
		// through these views changes this item's values.
		List retValues = this.getEmployeeHoursDataItemValues();
		return retValues;
	}

	@Override
	public List<StaffingHoursItemValue> getHourValues() {
		List retHours = this
				.getEmployeeHoursDataItemValues();
		return retHours;
	}

	@Override
	public void setHourValues(List<StaffingHoursItemValue> hourValues) {
		// Stores the given list itself as the employee value list, so its elements must be
		// EmployeeHoursDataItemValue instances.
		this.setEmployeeHoursDataItemValues((List) hourValues);
	}

	/**
	 * Allows the filtering of participation hours. Employee items never filter.
	 */
	@Override
	public boolean isFilterAccumulateHour() {
		return false;
	}

	@Override
	public void checkSync() {
		// Runs at most once until isChecked is cleared again.
		if (this.isChecked) {
			return;
		}
		isChecked = true;
		AbstractQuantity[] oldTotal = this.getRawTotals();
		AbstractQuantity[] newTotal = this.getEntryByTime(minUnit).getEntries();
		// Only entries from projectionStartIdx onward are compared; on a difference the session is
		// marked dirty, the forecast entries overwrite the totals and the threshold status is
		// reset.
		if(!AbstractQuantity.compareArray(newTotal, oldTotal, projectionStartIdx)) {
			this.getSessMgr().markCalcDirty();
			this.writeTotals(newTotal);
			this.resetThresholdStatus();
		}
	}

	public List<EmployeeHoursDataItemValue> getEmployeeHoursDataItemValues() {
		return employeeHoursDataItemValues;
	}

	public void setEmployeeHoursDataItemValues(
			List<EmployeeHoursDataItemValue> employeeHoursDataItemValues) {
		this.employeeHoursDataItemValues = employeeHoursDataItemValues;
	}

	@Override
	public StaffingPayGroupHoursDataItem getParent() {
		// Employee items sit at the top with no parent; setParent accordingly ignores its
		// argument.
		return null;
	}

	@Override
	public void setParent(StaffingPayGroupHoursDataItem parent) {
		// employee items have no parent
	}


	@Override
	public List<DimensionInterface> getTrackingCacheKey() {
		// Keep this order in step with getTrackingCacheKeySequence: entity, department, job, pay,
		// employee, then budget.
		List<DimensionInterface> key = new ArrayList<DimensionInterface>();
		key.add(this.getEntity());
		key.add(this.getDepartmentCode());
		key.add(this.getJob());
		key.add(this.getPay());
		key.add(this.getEmployee());
		key.add(this.getBudget());
		return key;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();
		retMap.put(DimensionsEnum.EMPLOYEE, this.getEmployee());
		return retMap;
	}

	@Override
	public DimensionsEnum[] getTrackingCacheKeySequence() {
		DimensionsEnum[] seq = { DimensionsEnum.ENTITY,
				DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE,
				DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE,
				DimensionsEnum.FINANCIAL_SET };
		return seq;
	}


	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// Five slots without the budget: entity, department, job, pay code, employee; job goes to
		// slot 2 and pay code to slot 3, whatever order the lines are written in.
		DimensionInterface[] coordinate = new DimensionInterface[5];
		coordinate[0] = this.getEntity();
		coordinate[1] = this.getDepartmentCode();
		coordinate[3] = this.getPayCode();
		coordinate[2] = this.getJob();
		coordinate[4] = this.getEmployee();
		return coordinate;
	}

	public Set<StaffingJobCodeDataItemDocumenation> getDataItemJustifications() {
		return dataItemJustifications;
	}

	public void setDataItemJustifications(
			Set<StaffingJobCodeDataItemDocumenation> dataItemJustifications) {
		this.dataItemJustifications = dataItemJustifications;
	}

	/**
	 * Built from ids only, with no pay or employee part, for example "7:3:12:40", so every
	 * employee item of one budget, entity, department and job resolves to the same document.
	 */
	public String getDocIdKey() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getBudgetId());
		sb.append(":");
		sb.append(this.getEntityId());
		sb.append(":");
		sb.append(this.getDepartmentCodeId());
		sb.append(":");
		sb.append(this.getJobId());
		return sb.toString();
	}

	public void assembleJustification(
			Map<String, StaffingJobCodeDataItemDocumenation> docMap) {
		StaffingJobCodeDataItemDocumenation doc = docMap.get(getDocIdKey());
		// With no match the current justifications are left as they are; with a match the set is
		// replaced by that single document.
		if (doc != null) {
			dataItemJustifications.clear();
			dataItemJustifications.add(doc);
		}
	}
}
