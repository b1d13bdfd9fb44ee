/*
 * Holds one period's salary total for an employee salary data item, together with the dimension
 * members that place it: entity, job code, pay type, employee and data type. The two-argument
 * constructor copies those members from the owning item and its budget. The entity, job code, pay
 * type, employee and data type setters also record the member's object id, so the matching getter
 * can reload a missing object by id through GlobalDimensionManager or the session manager. getKey
 * and getMap extend the superclass key and map with these members; the total is stored as a Double
 * and handed out as a money quantity.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractDataItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Date;
import java.util.Map;

/**
 * Value object holding the salary total of an employee salary data item for one period.
 */
public class EmployeeSalaryDataItemValue extends AbstractDataItemValue {

	private EmployeeSalaryDataItem employeeSalaryDataItem;
	
	private JobCode jobCode;
	
	private PayType payType;
	
	private Employee employee;
	
	private DataType dataType;
	
	private Long entityId;
	
	private Long dataTypeId;

	private Long jobCodeId;

	public EmployeeSalaryDataItemValue() {
		super();
	}

	/**
	 * The owning item is set first because every later step reads from it; it and its job code
	 * must be non-null, since setJobCode calls getObjectId on the job code directly.
	 */
	public EmployeeSalaryDataItemValue(EmployeeSalaryDataItem dataItem, Date periodValue) {
		super();
		setEmployeeSalaryDataItem(dataItem);
		setEntity(getEmployeeSalaryDataItem().getEntity());
		setDepartmentCode(getEmployeeSalaryDataItem().getDepartmentCode());
		setJobCode(getEmployeeSalaryDataItem().getJobCode());
		setPayType(getEmployeeSalaryDataItem().getPayType());
		setEmployee(getEmployeeSalaryDataItem().getEmployee());
		setPeriodValue(periodValue);
		setDataType(getEmployeeSalaryDataItem().getBudget().getType());
		setTimeIncrement(dataItem.getTimeIncrement());
	}

	@Override
	public String getKey() {
		// Appends job code, pay type, employee, period and time increment to the superclass key,
		// colon-separated, so two values of one item differ by period; the period must be non-null
		// because toString is called on it.
		return super.getKey() + ":" + 
		getKeyFromBaseObject(getJobCode()) + ":" +
		getKeyFromBaseObject(getPayType()) + ":" + 
		getKeyFromBaseObject(getEmployee()) + ":" +
		getPeriodValue().toString() + ":" +
		getTimeIncrement().toString();
				
	}
	
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// Fills the inherited retMap from the superclass, then put replaces any existing entries
		// under the three keys with this value's own members.
		retMap = super.getMap();
		// and the singletons need to be added to the map
		retMap.put(DimensionsEnum.JOB_CODE, getJobCode());
		retMap.put(DimensionsEnum.PAY_TYPE, getPayType());
		retMap.put(DimensionsEnum.EMPLOYEE, getEmployee());
		
		return retMap;
	}
	
	public EmployeeSalaryDataItem getEmployeeSalaryDataItem() {
		return employeeSalaryDataItem;
	}

	public void setEmployeeSalaryDataItem(
			EmployeeSalaryDataItem employeeSalaryDataItem) {
		this.employeeSalaryDataItem = employeeSalaryDataItem;
	}
	
	@Override
	public DomainType getType() {
		return DomainType.EMPLOYEE_EXPENSES;
	}

	
	/**
	 * @return the jobCode
	 */
	public JobCode getJobCode() {
		// Lazily reloads the job code from its stored id and caches it, so later calls skip the
		// lookup.
		if (jobCode == null) {
			jobCode = GlobalDimensionManager.loadById(getJobCodeId(), JobCode.class);
			return jobCode;
		}
		return jobCode;
	}

	
	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
		// Keeps the id in step so the object can be reloaded after the reference is lost.
		this.jobCodeId = jobCode.getObjectId();
	}

	/**
	 * @return the payType
	 */
	public PayType getPayType() {
		if (payType == null) {
			payType = GlobalDimensionManager.loadById(getPayTypeId(), PayType.class);
		}
		return payType;
	}

	/**
	 * @param payType the payType to set
	 */
	public void setPayType(PayType payType) {
		this.payType = payType;
		// getPayType returns the field just assigned when it is non-null, so the id comes from the
		// new pay type.
		payTypeId = this.getPayType().getObjectId();
	}

	public Long getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(Long payTypeId) {
		this.payTypeId = payTypeId;
	}

	private Long payTypeId;
	

	public Long getEmployeeId() {
		return employeeId;
	}
	/**
	 * @return the employee
	 */
	public Employee getEmployee() {
		if (employee == null) {
			employee = GlobalDimensionManager.loadById( getEmployeeId(), Employee.class);
			return employee;	
		}
		return employee;
	}

	/**
	 * @param employee the employee to set
	 */
	public void setEmployee(com.renmevel.budget.employee.domain.Employee employee) {
		this.employee = employee;
		employeeId = this.getEmployee().getObjectId();
	}
	private Long employeeId;
	
	private Double totalSalary;
	/**
	 * Defaults to monthly granularity until setTimeIncrement is called.
	 */
	private Integer timeGranularity = MeasureUnit.MONTH.getId();

	private Long getJobCodeId() {
		return jobCodeId;
	}

	private void setJobCodeId(Long jobCodeId) {
		this.jobCodeId = jobCodeId;
	}

	private Double getTotalSalary() {
		return this.totalSalary;
	}

	private void setTotalSalary(Double total) {
		this.totalSalary = total;
	}

	private Integer getTimeGranularity() {
		return this.timeGranularity;
	}

	private void setTimeGranularity(Integer timeGranularity) {
		this.timeGranularity  = timeGranularity;
	}

	public AbstractQuantity getTotal() {
		// Both branches yield totalSalary, so a null total is passed on to MoneyQuantity.create at
		// the default spread precision.
		Double retVal = (this.totalSalary==null) ? null : this.totalSalary;
		return MoneyQuantity.create(retVal, SpreadPrecision.instance().getDefaultPrecision());
	}
	
	public void setTotal(AbstractQuantity val) {
		// A null quantity is stored as a null total rather than zero, and the value is marked
		// dirty either way.
		this.totalSalary = val.isNull() ? null : Double.valueOf(val.doubleValue());
		this.setDirty(true);
	}

	/**
	 * @return the timeGranularity
	 */
	public MeasureUnit getTimeIncrement() {
		// Granularity is kept as a MeasureUnit id and turned back into the unit on each call.
		return MeasureUnit.getById(this.getTimeGranularity());
	}

	/**
	 * @param timeGranularity the timeGranularity to set
	 */
	public void setTimeIncrement(MeasureUnit timeGranularity) {
		this.setTimeGranularity(Integer.valueOf(timeGranularity.getId()));
	}
	
	public void setEmployeeId(Long id) {
		employeeId = id;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// Coordinates are not offered at this level; every call throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public Entity getEntity() {
		if (entity == null) 
		{
			// Lazily loads the entity from the session manager by entityId and caches it.
			entity = (Entity) AbstractDataItem.getSessMgr().getDimensionObjectByIdAndType(this.getEntityId(), DimensionsEnum.ENTITY);
		}
		return entity;
	}
	
	@Override
	public void setEntity(Entity entity) {
		this.entity = entity;
		// A null entity also clears entityId, so getEntity will look up a null id.
		if (this.entity!=null)
			entityId = this.entity.getObjectId();
		else
			entityId = null;
	}

	@Override
	public Long getEntityId() {
		return entityId;
	}


	@Override
	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	@Override
	public DataType getDataType() {
		if (dataType == null) 
		{
			dataType = (DataType) AbstractDataItem.getSessMgr().getDimensionObjectByIdAndType(this.getDataTypeId(), DimensionsEnum.DATA_TYPE);
			return dataType;
		}
		return dataType;
	}

	@Override
	public void setDataType(DataType type) {
		this.dataType = type;
		// Unlike setEntity, a null type leaves dataTypeId as it was, so a later getDataType
		// reloads the member under the previous id.
		if (type!= null) 
			dataTypeId = type.getObjectId();
	}

	@Override
	public Long getDataTypeId() {
		return dataTypeId;
	}

	@Override
	public void setDataTypeId(Long dataTypeId) {
		this.dataTypeId = dataTypeId;
	}
}
