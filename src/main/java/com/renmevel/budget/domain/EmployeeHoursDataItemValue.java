/*
 * Holds one employee's hours total for a single period and time increment under a staffing-hours
 * budget item, and exposes it as a fact keyed by entity, department, job, pay type, employee, data
 * type and time. The two non-default constructors copy the dimension objects from the parent
 * EmployeeHoursDataItem and take the period either from an FTE divisor value or from a date. Each
 * dimension is held both as an object and as its id. Setters keep the id in step, and getters
 * reload a missing object by id through GlobalDimensionManager or the session manager, so an
 * instance that carries only ids can still build its key and dimension map.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.Auditable;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.DateUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EmployeeHoursDataItemValue extends StaffingHoursItemValue
		implements DimensionMap, PeriodItemValue, FactItem, Auditable {

	protected Employee employee;
	protected Long employeeId;
	EmployeeHoursDataItem employeeHoursDataItem;
	protected DataType dataType;

	protected DepartmentCode departmentCode;
	protected Entity entity;
	/**
	 * Rebuilt from scratch by each getMap call; the field only keeps the last map returned.
	 */
	protected Map<DimensionsEnum, DimensionInterface> retMap = null;
	private Double totalHoursValue;

	/**
	 * Id of the MeasureUnit for the time increment; it stays Integer.MIN_VALUE until
	 * setTimeIncrement is called.
	 */
	private Integer timeGranularity = Integer.MIN_VALUE;

	private JobCode job;
	private PayType pay;
	private String sessionId;
	/**
	 * These ids mirror the dimension objects above and are what the lazy getters load from when an
	 * object is absent.
	 */
	protected Long dataTypeId;
	protected Long departmentCodeId;
	protected Long entityId;
	protected Long jobId;
	protected Long payId;

	private Long lastUpdatedBy;

	private Date lastUpdateDate;

	@Override
	public Long getLastUpdatedBy()
	{
		return lastUpdatedBy;
	}

	@Override
	public void setLastUpdatedBy(Long lastUpdatedBy)
	{
		this.lastUpdatedBy = lastUpdatedBy;
	}

	@Override
	public Date getLastUpdateDate()
	{
		return lastUpdateDate;
	}

	@Override
	public void setLastUpdateDate(Date lastUpdateDate)
	{
		this.lastUpdateDate = lastUpdateDate;
	}


	public EmployeeHoursDataItemValue() {
		super();
	}

	/**
	 * Period and increment come from the divisor value, and the parent is stored directly; unlike
	 * the date constructor, this one leaves the data type unset.
	 */
	public EmployeeHoursDataItemValue(EmployeeHoursDataItem parent, FTEDivisorItemValue divValue) {
		setEmployeeHoursDataItem(parent);
		setEntity(parent.getEntity());
		setDepartmentCode(parent.getDepartmentCode());
		setJob(parent.getJob());
		setPay(parent.getPay());
		setEmployee(parent.getEmployee());
		setPeriodValue(divValue.getPeriodValue());
		setTimeIncrement(divValue.getTimeIncrement());
	}


	/**
	 * Takes the period from the given date, and the increment and data type from the parent and
	 * its budget.
	 */
	public EmployeeHoursDataItemValue(EmployeeHoursDataItem parent, Date currentPeriodDate) {
		setStaffHoursDataItem(parent);
		setEntity(parent.getEntity());
		setDepartmentCode(parent.getDepartmentCode());
		setJob(parent.getJob());
		setPay(parent.getPay());
		setEmployee(parent.getEmployee());
		setPeriodValue(currentPeriodDate);
		setDataType(parent.getBudget().getType());
		setTimeIncrement(parent.getTimeIncrement());
	}



	public JobCode getJob() {
		// When no object is cached it is fetched by jobId; a null result is not cached, so the
		// next call tries again.
		if (job == null) {
			job = GlobalDimensionManager.loadById(getJobId(), JobCode.class);
			return job;
		}
		return job;
	}

	/**
	 * Wraps the raw double at the configured hours precision; a null total is passed straight to
	 * StatisticQuantity.create.
	 */
	public AbstractQuantity getTotalHours() {
		return StatisticQuantity.create(totalHoursValue, SpreadPrecision.instance().getHoursPrecision());
	}

	public Double getTotalHoursValue() {
		return totalHoursValue;
	}

	@Override
	public Entity getEntity() {

		if (entity == null) {
			// Entity and data type resolve through the session manager, while job, pay, department
			// and employee resolve through GlobalDimensionManager.
			entity = (Entity) AbstractDataItem.getSessMgr().getDimensionObjectByIdAndType(getEntityId(), DimensionsEnum.ENTITY);
			return entity;
		}
		return entity;
	}
	@Override
	public DimensionInterface[] getDimensionCoordinate()
	{
		// Throws on every call; this value's dimensions are available only through getMap.
		throw new UnsupportedOperationException();
	}
	public DepartmentCode getDepartmentCode() {
		if (departmentCode == null) {
			departmentCode = GlobalDimensionManager.loadById(getDepartmentCodeId(),
					DepartmentCode.class);
			return departmentCode;
		}
		return departmentCode;
	}

	public DataType getDataType() {
		if (dataType == null) {
			dataType = (DataType) AbstractDataItem.getSessMgr().getDimensionObjectByIdAndType(getDataTypeId(),
					DimensionsEnum.DATA_TYPE);
			return dataType;
		}
		return dataType;
	}

	public PayType getPay() {
		if (pay == null) {
			pay = GlobalDimensionManager.loadById(getPayId(), PayType.class);
			return pay;
		}
		return pay;
	}

	@Override
	public AbstractStaffingHoursDataItem getStaffHoursDataItem() {
		return employeeHoursDataItem;
	}


	@Override
	public String getKey() {

		// Joins the six dimension keys, the period date's toString and the increment's toString
		// with colons, as in ent:dept:job:pay:emp:type:date:unit. Each getter may trigger a lazy
		// load, and a dimension that loads as null raises a NullPointerException here.
		StringBuilder sb = new StringBuilder(60);

		sb.append(getEntity().getKey()).append(":");
		sb.append(getDepartmentCode().getKey()).append(":");
		sb.append(getJob().getKey()).append(":");
		sb.append(getPay().getKey()).append(":");
		sb.append(getEmployee().getKey()).append(":");
		sb.append(getDataType().getKey()).append(":");

		sb.append(getPeriodValue().toString());
		sb.append(":");
		sb.append(getTimeIncrement().toString());

		return sb.toString();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// A fresh map is allocated on each call, so a map returned earlier is not altered by later
		// calls.
		retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, getDepartmentCode());
		retMap.put(DimensionsEnum.DATASET_DATA_TYPE, getDataType());
		retMap.put(DimensionsEnum.JOB_CODE, getJob());
		retMap.put(DimensionsEnum.PAY_TYPE, getPay());
		retMap.put(DimensionsEnum.EMPLOYEE, getEmployee());
		// first day to last day of the period value
		final Date[] monthPeriod = DateUtil.convertMonthPeriod(getPeriodValue());
		// Time is always expressed as a month range here, whatever the stored time increment.
		final AbsoluteTimeSelection timeSelection = new AbsoluteTimeSelection(MeasureUnit.MONTH, monthPeriod[0],
				monthPeriod[1]);
		retMap.put(DimensionsEnum.TIME, timeSelection);
		return retMap;
	}

	@Override
	public AbstractQuantity getHourCount() {
		return StatisticQuantity.create(totalHoursValue, SpreadPrecision.instance().getHoursPrecision());
	}

	/**
	 * @return the timeIncrement
	 */
	public MeasureUnit getTimeIncrement() {
		return MeasureUnit.getById(getTimeGranularity());
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setJob(JobCode job) {
		this.job = job;
		// A null job clears the cached object but keeps the old jobId, so getJob reloads the
		// previous job by id; the other dimension setters behave the same way.
		if (job != null) {
			this.jobId = job.getObjectId();
		}
	}

	public void setTotalHours(AbstractQuantity val) {
		// A null quantity is stored as null rather than zero. Only this setter flags the value
		// dirty; setTotalHoursValue, setTotalCount and setHourCount do not.
		this.totalHoursValue = val.isNull() ? null : val.doubleValue();
		setDirty(true);
	}

	public void setTotalHoursValue(Double totalHours) {
		this.totalHoursValue = totalHours;
	}


	@Override
	public void setEntity(Entity entity) {
		this.entity = entity;
		if (entity != null) {
			entityId = entity.getObjectId();
		}
	}

	public void setDepartmentCode(DepartmentCode departmentCode) {
		this.departmentCode = departmentCode;
		if (departmentCode != null) {
			this.departmentCodeId = departmentCode.getObjectId();
		}
	}

	public void setDataType(DataType type) {
		this.dataType = type;
		if (type != null) {
			this.dataTypeId = type.getObjectId();
		}
	}

	public void setPay(PayType pay) {
		this.pay = pay;
		if (pay != null) {
			this.payId = pay.getObjectId();
		}
	}

	@Override
	public void setStaffHoursDataItem(AbstractStaffingHoursDataItem staffHoursDataItem) {
		// Casts to EmployeeHoursDataItem, so any other subtype fails with ClassCastException.
		this.employeeHoursDataItem = (EmployeeHoursDataItem) staffHoursDataItem;
	}

	public void setTotalCount(AbstractQuantity val) {
		setTotalHoursValue(val.isNull()? null : val.doubleValue());
	}

	@Override
	public void setHourCount(AbstractQuantity hourCount) {
		this.totalHoursValue = hourCount.isNull()? null : hourCount.doubleValue();

	}

	/**
	 * @param measureUnit
	 *            the timeIncrement to set
	 */
	public void setTimeIncrement(MeasureUnit measureUnit) {
		setTimeGranularity(measureUnit.getId());
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	protected void mergeTotal(StaffingHoursItemValue otherValue) {
		// The other value wins. When the helper judges the two totals different, ours is replaced
		// by the other's; otherwise ours is left untouched. The cast makes any other
		// StaffingHoursItemValue subtype fail with ClassCastException.
		Double ourTotal = getTotalHoursValue();
		Double otherTotal = ((EmployeeHoursDataItemValue)otherValue).getTotalHoursValue();

		if( Detachable.Helper.checkForEquivalence( ourTotal, otherTotal ))
			return;

		setTotalHoursValue( otherTotal );
	}

	private Integer getTimeGranularity() {
		return this.timeGranularity;
	}

	private void setTimeGranularity(Integer timeGranularity) {
		this.timeGranularity = timeGranularity;
	}

	public Long getDataTypeId() {
		return dataTypeId;
	}

	public void setDataTypeId(Long dataTypeId) {
		this.dataTypeId = dataTypeId;
	}

	public Long getDepartmentCodeId() {
		return departmentCodeId;
	}

	public void setDepartmentCodeId(Long departmentCodeId) {
		this.departmentCodeId = departmentCodeId;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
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

	public Employee getEmployee() {
		if (employee == null) {
			employee = GlobalDimensionManager.loadById(getEmployeeId(), Employee.class);
			return employee;
		}
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
		// The id is read back through getEmployee, so passing null makes it load the employee by
		// the current employeeId and keep that id.
		this.employeeId = getEmployee().getObjectId();
	}

	public EmployeeHoursDataItem getEmployeeHoursDataItem() {
		return employeeHoursDataItem;
	}

	public void setEmployeeHoursDataItem(EmployeeHoursDataItem employeeHoursDataItem) {
		this.employeeHoursDataItem = employeeHoursDataItem;
	}

}
