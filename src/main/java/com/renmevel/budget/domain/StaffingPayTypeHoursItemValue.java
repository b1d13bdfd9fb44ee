/*
 * Holds one period's staffing hours and salary totals for an entity, department, job code and pay
 * type, along with the data type. Each dimension is kept both as an object and as its id. The
 * object setters copy the id whenever the object is non-null, and the getters resolve a null
 * object from its id on first use, through GlobalDimensionManager or the session manager. Totals
 * are stored as plain Doubles and wrapped in quantities when read. The quantity setters for hours
 * and salary also mark the value dirty, while the Double setters do not. getKey and getMap read
 * through the resolving getters, so either can trigger lookups.
 */
package com.renmevel.budget.domain;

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
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.DateUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StaffingPayTypeHoursItemValue
extends StaffingHoursItemValue
implements DimensionMap, PeriodItemValue, FactItem, Auditable {
	
	protected DataType dataType;
	protected DepartmentCode departmentCode;
	protected Entity entity;
	
	/**
	 * Rebuilt by every getMap call, so this field holds only the most recently built map.
	 */
	protected Map<DimensionsEnum,DimensionInterface> retMap=null;
	StaffingPayTypeHoursDataItem staffHoursDataItem;
	private Double totalHoursValue;
	private Double totalSalaryValue;
	
	/**
	 * Id of the MeasureUnit for the time increment. It stays Integer.MIN_VALUE until
	 * setTimeIncrement runs.
	 */
	private Integer timeGranularity = Integer.MIN_VALUE;
	private JobCode job;
	private PayType pay;
	private String sessionId;
	
	/**
	 * These ids let the dimension objects be reloaded when only ids are present. Each is written
	 * by its object setter or directly by its id setter.
	 */
	protected Long dataTypeId;
	protected Long departmentCodeId;
	protected Long entityId;
	protected Long jobId;
	protected Long payId;
	
	private Long lastUpdatedBy;
	private Date lastUpdateDate;
	
	@Override
	public Long getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	@Override
	public void setLastUpdatedBy(Long lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	@Override
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	@Override
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public StaffingPayTypeHoursItemValue() {
	}
	
	/**
	 * Takes the dimensions from the parent data item, but the period and time increment from the
	 * divisor value. Unlike the Date constructor it sets no data type, so getDataType later
	 * resolves through dataTypeId.
	 */
	public StaffingPayTypeHoursItemValue(StaffingPayTypeHoursDataItem parent,
			FTEDivisorItemValue divValue) {
		setStaffHoursDataItem(parent);
		setEntity(parent.getEntity());
		setDepartmentCode(parent.getDepartmentCode());
		setJob(parent.getJob());
		setPay(parent.getPay());
		setPeriodValue(divValue.getPeriodValue());
		setTimeIncrement(divValue.getTimeIncrement());
	}

	/**
	 * Copies the dimensions and time increment from the parent and the data type from the parent's
	 * budget type, for the given period date.
	 */
	public StaffingPayTypeHoursItemValue(StaffingPayTypeHoursDataItem parent, Date currentPeriodDate) {
		setStaffHoursDataItem(parent);
		setEntity(parent.getEntity());
		setDepartmentCode(parent.getDepartmentCode());
		setJob(parent.getJob());
		setPay(parent.getPay());
		setPeriodValue(currentPeriodDate);
		setDataType(parent.getBudget().getType());
		setTimeIncrement(parent.getTimeIncrement());
	}

	/**
	 * Loads the job from jobId on the first call and caches it in the field for later calls.
	 */
	public JobCode getJob() {
		if (job == null){
			job = GlobalDimensionManager.loadById(getJobId(),JobCode.class);
			return job;
		}
		return job;
	}

	public AbstractQuantity getTotalHours() {
		return StatisticQuantity.create(totalHoursValue,8);
	}

	public AbstractQuantity getTotalSalary() {
		Double val = totalSalaryValue==null?null:totalSalaryValue.doubleValue();
		// Salary uses the currency precision from SpreadPrecision, and a null stored value is
		// passed on as null.
		return MoneyQuantity.create(val,SpreadPrecision.instance().getCurrencyPrecision());
	}

	public Double getTotalHoursValue() {
		return totalHoursValue;
	}

	public Double getTotalSalaryValue() {
		return totalSalaryValue;
	}

	@Override
	public Entity getEntity() {
		if (entity == null){
			// Entity and data type resolve through the session manager by id and dimension type;
			// job, department and pay resolve through GlobalDimensionManager.
			entity = (Entity) AbstractDataItem.getSessMgr().getDimensionObjectByIdAndType(getEntityId(), DimensionsEnum.ENTITY);
			return entity;
		}
		return entity;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// No coordinate array is provided for this value; every call throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	public DepartmentCode getDepartmentCode() {
		if (departmentCode == null){
			departmentCode = GlobalDimensionManager.loadById(getDepartmentCodeId(),DepartmentCode.class);
			return departmentCode;
		}
		return departmentCode;
	}

	public DataType getDataType() {
		if (dataType == null){
			dataType = (DataType) AbstractDataItem.getSessMgr().getDimensionObjectByIdAndType(getDataTypeId(), DimensionsEnum.DATA_TYPE);
			return dataType;
		}
		return dataType;
	}

	public PayType getPay() {
		if (pay == null){
			pay = GlobalDimensionManager.loadById(getPayId(),PayType.class);
			return pay;
		}
		return pay;
	}

	@Override
	public AbstractStaffingHoursDataItem getStaffHoursDataItem() {
		return staffHoursDataItem;
	}

	@Override
	public String getKey() {
		// Joins the entity, department, job and pay keys with colons and appends the period's
		// toString, for example E1:D2:J3:P4:<period>. Each part goes through its resolving getter.
		return 	getEntity().getKey()+":"+getDepartmentCode().getKey()+":"+
				getJob().getKey()+":"+getPay().getKey()+":"+getPeriodValue().toString();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.ENTITY,getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT,getDepartmentCode());
		retMap.put(DimensionsEnum.DATASET_DATA_TYPE,getDataType());
		retMap.put(DimensionsEnum.JOB_CODE,getJob());
		retMap.put(DimensionsEnum.PAY_TYPE,getPay());
		// The TIME entry is a MONTH selection between the two dates that
		// DateUtil.convertMonthPeriod returns for the period, whatever the stored time increment
		// is.
		Date[] monthPeriod = DateUtil.convertMonthPeriod(getPeriodValue());
		AbsoluteTimeSelection timeSelection = new AbsoluteTimeSelection(MeasureUnit.MONTH, monthPeriod[0], monthPeriod[1]);
		retMap.put(DimensionsEnum.TIME,timeSelection);
		return retMap;
	}

	@Override
	public AbstractQuantity getHourCount() {
		// Reads the same stored hours as getTotalHours, with the same fixed second argument 8.
		return StatisticQuantity.create(totalHoursValue,8);
	}

	public MeasureUnit getTimeIncrement() {
		// Maps the stored granularity id back to a MeasureUnit.
		return MeasureUnit.getById(getTimeGranularity());
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setJob(JobCode job) {
		this.job = job;
		if (job != null) jobId = job.getObjectId();
	}

	public void setTotalHours(AbstractQuantity val){
		// A null quantity is stored as null rather than zero. This setter and setTotalSalary mark
		// the value dirty.
		totalHoursValue = val.isNull()?null:val.doubleValue();
		setDirty(true);
	}

	public void setTotalSalary(AbstractQuantity val) {
		totalSalaryValue = val.isNull()?null:val.doubleValue();
		setDirty(true);
	}
	
	/**
	 * Raw setter: unlike setTotalHours, it does not mark the value dirty.
	 */
	public void setTotalHoursValue(Double totalHours) {
		this.totalHoursValue = totalHours;
	}

	public void setTotalSalaryValue(Double totalSalaryValue) {
		this.totalSalaryValue = totalSalaryValue;
	}

	@Override
	public void setEntity(Entity entity) {
		this.entity = entity;
		if (entity != null) entityId = entity.getObjectId();
	}

	public void setDepartmentCode(DepartmentCode departmentCode) {
		this.departmentCode = departmentCode;
		if (departmentCode != null) departmentCodeId = departmentCode.getObjectId();
	}

	public void setDataType(DataType type) {
		this.dataType = type;
		if (type != null) dataTypeId = type.getObjectId();
	}

	public void setPay(PayType pay) {
		this.pay = pay;
		if (pay != null) payId = pay.getObjectId();
	}

	@Override
	public void setStaffHoursDataItem(AbstractStaffingHoursDataItem staffHoursDataItem) {
		// Casts to the pay-type subtype, so any other AbstractStaffingHoursDataItem throws
		// ClassCastException.
		this.staffHoursDataItem = (StaffingPayTypeHoursDataItem) staffHoursDataItem;
	}

	public void setTotalCount(AbstractQuantity val) {
		// Converts a quantity into the hours total without marking the value dirty.
		setTotalHoursValue( val.isNull()?null:val.doubleValue());
	}

	@Override
	public void setHourCount(AbstractQuantity hourCount) {
		// Writes the hours directly, again without setting dirty.
		totalHoursValue = hourCount.isNull()?null:hourCount.doubleValue();
	}

	public void setTimeIncrement(MeasureUnit measureUnit) {
		// measureUnit must be non-null; only its id is kept.
		setTimeGranularity(measureUnit.getId());
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Merges only the hours total. When the two totals are equivalent by Detachable.Helper nothing
	 * changes; otherwise the other value's hours replace ours, and salary is left as it is. The
	 * other value must be a StaffingPayTypeHoursItemValue or the cast throws.
	 */
	@Override
	protected void mergeTotal(StaffingHoursItemValue otherValue) {
		Double ourTotal = getTotalHoursValue();
		Double otherTotal = ((StaffingPayTypeHoursItemValue) otherValue).getTotalHoursValue();
		if (Detachable.Helper.checkForEquivalence(ourTotal, otherTotal))
			return;
		setTotalHoursValue(otherTotal);
	}

	private Integer getTimeGranularity() {
		return timeGranularity;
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
	
}
