/*
 * Holds one row of employee report data: a set of dimension ids, a data type, a time increment
 * with its period date, and hour and salary amounts. Each amount is stored as a raw Double through
 * its *HBM setter, which turns null into 0. The matching quantity getter builds a fresh
 * StatisticQuantity or MoneyQuantity from that raw value on every call. getKey and getNumericKey
 * build an identity from the same eight parts in the same order, and getMap loads the employee,
 * job code and pay type dimension objects through GlobalDimensionManager.
 */
package com.renmevel.employee.reports.domain;

import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.codesets.domain.EmployeeCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.util.GlobalDimensionManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmployeeFact extends BaseObject implements DimensionMap {

	private static final long	serialVersionUID			= 1L;

	/**
	 * When timeIncrement equals this value, the period date is left out of both keys: getKey puts
	 * an empty string in its place and getNumericKey puts -1. The date is then never read, so
	 * periodValue may be null for such rows.
	 */
	private static final int	TIME_INCREMENT_FISCAL_YEAR	= 9;

	/**
	 * Each dimension has a member id here and a paired code-group id below. The key methods and
	 * getMap use the member id when it is non-null and fall back to the group id otherwise. getKey
	 * calls toString on the fallback, so at least one id of each pair must be set.
	 */
	private Long				entity;
	private Long				department;
	private Long				jobCode;
	private Long				payType;
	private Long				employee;

	private Long				entityCodeGroup;
	private Long				departmentCodeGroup;
	private Long				jobCodeCodeGroup;
	private Long				payTypeCodeGroup;
	private Long				employeeCodeGroup;

	private Long				dataType;

	private Integer				timeIncrement;
	private Date				periodValue;
	/**
	 * The Double fields with the HBM suffix are the values the getters read. Quantity getters are
	 * built from these, not from the AbstractQuantity fields beside them.
	 */
	private Double				totalHoursHBM;
	private AbstractQuantity	totalHours;
	private Double				totalSalaryHBM;
	private AbstractQuantity	totalSalary;
	private Double				fteDivisorHBM;
	private AbstractQuantity	fteDivisor;

	private String				justification;
	private Double				otherHoursHBM;
	private AbstractQuantity	otherHours;
	private Double				prodNonProdHoursHBM;
	private AbstractQuantity	prodNonProdHours;
	private Double				baseSalaryHBM;
	private AbstractQuantity	baseSalary;
	private Double				differentialSalaryHBM;
	private AbstractQuantity	differentialSalary;
	private Double				raiseSalaryHBM;
	private Double				raiseSalary;

	public Double getFteDivisorHBM() {
		return this.fteDivisorHBM;
	}

	public void setFteDivisorHBM(final Double fteDivisorHBM) {
		// Storing 0 for null lets getFteDivisor and getFTEsTotal unbox the value after this setter
		// has run. Before any call the field is still null, and unboxing it would throw.
		this.fteDivisorHBM = fteDivisorHBM == null ? 0 : fteDivisorHBM;
	}

	public void setFteDivisor(final AbstractQuantity fteDivisor) {
		this.fteDivisor = fteDivisor;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public Long getEntity() {
		return this.entity;
	}

	public Long getDepartment() {
		return this.department;
	}

	public Long getJobCode() {
		return this.jobCode;
	}

	public Long getPayType() {
		return this.payType;
	}

	public Long getEmployee() {
		return this.employee;
	}

	public Long getEntityCodeGroup() {
		return this.entityCodeGroup;
	}

	public Long getDepartmentCodeGroup() {
		return this.departmentCodeGroup;
	}

	public Long getJobCodeCodeGroup() {
		return this.jobCodeCodeGroup;
	}

	public Long getPayTypeCodeGroup() {
		return this.payTypeCodeGroup;
	}

	public Long getEmployeeCodeGroup() {
		return this.employeeCodeGroup;
	}

	public Long getDataType() {
		return this.dataType;
	}

	public Integer getTimeIncrement() {
		return this.timeIncrement;
	}

	public Date getPeriodValue() {
		return this.periodValue;
	}

	public Double getTotalHoursHBM() {
		return this.totalHoursHBM;
	}

	public AbstractQuantity getTotalHours() {
		// A new quantity is built from totalHoursHBM on each call, so a later setTotalHoursHBM
		// shows up at once. What setTotalHours stored is not consulted here.
		return StatisticQuantity.create(this.totalHoursHBM, 0);
	}

	public Double getTotalSalaryHBM() {
		return this.totalSalaryHBM;
	}

	public AbstractQuantity getTotalSalary() {
		return MoneyQuantity.create(this.totalSalaryHBM, 2);
	}

	public AbstractQuantity getFteDivisor() {
		return StatisticQuantity.create(this.fteDivisorHBM, 0);
	}

	// Total FTEs: total hours divided by the FTE divisor
	public AbstractQuantity getFTEsTotal() {
		// The division is done in double arithmetic, so it never throws. For example, 1040 hours
		// over a divisor of 2080 gives 0.5. A divisor of 0, which a null passed to
		// setFteDivisorHBM produces, gives Infinity, or NaN when the hours are also 0.
		return StatisticQuantity.create(this.getTotalHoursHBM() / this.getFteDivisorHBM(), 8);
	}

	public String getJustification() {
		return this.justification;
	}

	public Double getOtherHoursHBM() {
		return this.otherHoursHBM;
	}

	public AbstractQuantity getOtherHours() {
		return StatisticQuantity.create(this.otherHoursHBM, 0);
	}

	public Double getProdNonProdHoursHBM() {
		return this.prodNonProdHoursHBM;
	}

	public AbstractQuantity getProdNonProdHours() {
		return StatisticQuantity.create(this.prodNonProdHoursHBM, 0);
	}

	public Double getBaseSalaryHBM() {
		return this.baseSalaryHBM;
	}

	public AbstractQuantity getBaseSalary() {
		return MoneyQuantity.create(this.baseSalaryHBM, 2);
	}

	public Double getDifferentialSalaryHBM() {
		return this.differentialSalaryHBM;
	}

	public AbstractQuantity getDifferentialSalary() {
		return MoneyQuantity.create(this.differentialSalaryHBM, 2);
	}

	public Double getRaiseSalaryHBM() {
		return this.raiseSalaryHBM;
	}

	/**
	 * Built from raiseSalaryHBM; the separate raiseSalary Double set by setRaiseSalary is not read
	 * here.
	 */
	public AbstractQuantity getRaiseSalary() {
		return MoneyQuantity.create(this.raiseSalaryHBM, 2);
	}

	public void setJustification(final String justification) {
		this.justification = justification;
	}

	public void setOtherHoursHBM(final Double otherHoursHBM) {
		this.otherHoursHBM = otherHoursHBM == null ? 0 : otherHoursHBM;
	}

	public void setOtherHours(final AbstractQuantity otherHours) {
		this.otherHours = otherHours;
	}

	public void setProdNonProdHoursHBM(final Double prodNonProdHoursHBM) {
		this.prodNonProdHoursHBM = prodNonProdHoursHBM == null ? 0 : prodNonProdHoursHBM;
	}

	public void setProdNonProdHours(final AbstractQuantity prodNonProdHours) {
		this.prodNonProdHours = prodNonProdHours;
	}

	public void setBaseSalaryHBM(final Double baseSalaryHBM) {
		this.baseSalaryHBM = baseSalaryHBM == null ? 0 : baseSalaryHBM;
	}

	public void setBaseSalary(final AbstractQuantity baseSalary) {
		this.baseSalary = baseSalary;
	}

	public void setDifferentialSalaryHBM(final Double differentialSalaryHBM) {
		this.differentialSalaryHBM = differentialSalaryHBM == null ? 0 : differentialSalaryHBM;
	}

	public void setDifferentialSalary(final AbstractQuantity differentialSalary) {
		this.differentialSalary = differentialSalary;
	}

	public void setRaiseSalaryHBM(final Double raiseSalaryHBM) {
		this.raiseSalaryHBM = raiseSalaryHBM == null ? 0 : raiseSalaryHBM;
	}

	/**
	 * Unlike the other plain setters, this takes a raw Double and writes the raiseSalary field,
	 * not raiseSalaryHBM, so getRaiseSalary does not see it.
	 */
	public void setRaiseSalary(final Double raiseSalary) {
		this.raiseSalary = raiseSalary;
	}

	public void setEntity(final Long entity) {
		this.entity = entity;
	}

	public void setDepartment(final Long department) {
		this.department = department;
	}

	public void setJobCode(final Long jobCode) {
		this.jobCode = jobCode;
	}

	public void setPayType(final Long payType) {
		this.payType = payType;
	}

	public void setEmployee(final Long employee) {
		this.employee = employee;
	}

	public void setEntityCodeGroup(final Long entityCodeGroup) {
		this.entityCodeGroup = entityCodeGroup;
	}

	public void setDepartmentCodeGroup(final Long departmentCodeGroup) {
		this.departmentCodeGroup = departmentCodeGroup;
	}

	public void setJobCodeCodeGroup(final Long jobCodeCodeGroup) {
		this.jobCodeCodeGroup = jobCodeCodeGroup;
	}

	public void setPayTypeCodeGroup(final Long payTypeCodeGroup) {
		this.payTypeCodeGroup = payTypeCodeGroup;
	}

	public void setEmployeeCodeGroup(final Long employeeCodeGroup) {
		this.employeeCodeGroup = employeeCodeGroup;
	}

	public void setDataType(final Long dataType) {
		this.dataType = dataType;
	}

	public void setTimeIncrement(final Integer timeIncrement) {
		this.timeIncrement = timeIncrement;
	}

	public void setPeriodValue(final Date periodValue) {
		this.periodValue = periodValue;
	}

	public void setTotalHoursHBM(final Double totalHoursHBM) {
		this.totalHoursHBM = totalHoursHBM == null ? 0 : totalHoursHBM;
	}

	public void setTotalHours(final AbstractQuantity totalHours) {
		this.totalHours = totalHours;
	}

	public void setTotalSalaryHBM(final Double totalSalaryHBM) {
		this.totalSalaryHBM = totalSalaryHBM == null ? 0 : totalSalaryHBM;
	}

	public void setTotalSalary(final AbstractQuantity totalSalary) {
		this.totalSalary = totalSalary;
	}

	@Override
	public String getKey() {
		String key = null;
		// Colon-joined key. Example: entity 10, no department but department group 5, job 7, pay
		// type 3, employee 42, data type 1 and increment 9 give "10:5:7:3:42:1:9:". Member and
		// group ids share a slot, so the string alone does not tell which was used. Non-fiscal
		// dates go through DateFormat.getInstance(), whose output follows the default locale.
		key = (this.getEntity() == null ? this.getEntityCodeGroup().toString() : this.getEntity().toString()) + ":"
				+ (this.getDepartment() == null ? this.getDepartmentCodeGroup().toString() : this.getDepartment().toString()) + ":"
				+ (this.getJobCode() == null ? this.getJobCodeCodeGroup().toString() : this.getJobCode().toString()) + ":"
				+ (this.getPayType() == null ? this.getPayTypeCodeGroup().toString() : this.getPayType().toString()) + ":"
				+ (this.getEmployee() == null ? this.getEmployeeCodeGroup().toString() : this.getEmployee().toString()) + ":" + this.getDataType().toString() + ":"
				+ this.getTimeIncrement().toString() + ":" + this.getDateAsString(this.getPeriodValue());
		return key;
	}

	public List<Long> getNumericKey() {
		// Holds the same eight parts, in the same order, as getKey. Here a pair with both ids null
		// adds a null element instead of throwing.
		final List<Long> numericKey = new ArrayList<Long>(8);
		numericKey.add(this.getEntity() == null ? this.getEntityCodeGroup() : this.getEntity());
		numericKey.add(this.getDepartment() == null ? this.getDepartmentCodeGroup() : this.getDepartment());
		numericKey.add(this.getJobCode() == null ? this.getJobCodeCodeGroup() : this.getJobCode());
		numericKey.add(this.getPayType() == null ? this.getPayTypeCodeGroup() : this.getPayType());
		numericKey.add(this.getEmployee() == null ? this.getEmployeeCodeGroup() : this.getEmployee());
		numericKey.add(this.getDataType());
		// The Integer is unboxed and widened to long, so a null timeIncrement throws here.
		numericKey.add(Long.valueOf(this.getTimeIncrement()));
		// The period is kept as epoch milliseconds, or -1 for the fiscal-year increment.
		numericKey.add(this.getDateAsLong(this.getPeriodValue()));
		return numericKey;
	}

	@Override
	public DomainType getType() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getShortLabel() {
		return null;
	}

	private String getDateAsString(final Date date) {
		// Comparing the Integer to an int constant unboxes it, so timeIncrement must be non-null.
		// For any other increment the date must be non-null before it is formatted.
		return this.getTimeIncrement() == TIME_INCREMENT_FISCAL_YEAR ? "" : DateFormat.getInstance().format(date);
		// TIME INCREMENT FOR FISCAL YEAR IS NINE
	}

	private Long getDateAsLong(final Date date) {
		// Same rule as getDateAsString: the date is only read when the increment is not the
		// fiscal-year one.
		return this.getTimeIncrement() == TIME_INCREMENT_FISCAL_YEAR ? -1L : date.getTime();
		// TIME INCREMENT FOR FISCAL YEAR IS NINE
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// Only employee, job code and pay type can get entries, and each only when its member or
		// group id is set. Entity, department and data type never appear, and an empty map results
		// when all three pairs are null.
		final Map<DimensionsEnum, DimensionInterface> map = new HashMap<DimensionsEnum, DimensionInterface>();

		if (this.getEmployee() != null || this.getEmployeeCodeGroup() != null) {
			// A specific employee is loaded as Employee. Otherwise the group id is loaded as
			// EmployeeCodeGroup, so the entry's concrete class shows which kind the row carries.
			final DimensionInterface employee = this.getEmployee() == null ? GlobalDimensionManager.loadById(this.getEmployeeCodeGroup(), EmployeeCodeGroup.class) : GlobalDimensionManager
					.loadById(this.getEmployee(), Employee.class);
			map.put(DimensionsEnum.EMPLOYEE, employee);
		}

		if (this.getJobCode() != null || this.getJobCodeCodeGroup() != null) {
			// Same rule as the employee entry: a set job code is loaded as JobCode, and otherwise
			// the group id is loaded as JobCodeGroup.
			final DimensionInterface jobCode = this.getJobCode() == null ? GlobalDimensionManager.loadById(this.getJobCodeCodeGroup(), JobCodeGroup.class) : GlobalDimensionManager
					.loadById(this.getJobCode(), JobCode.class);
			map.put(DimensionsEnum.JOB_CODE, jobCode);
		}

		if (this.getPayType() != null || this.getPayTypeCodeGroup() != null) {
			// The test is written the other way round from the two blocks above but gives the same
			// result: a set pay type wins over its code group.
			final DimensionInterface payType = this.getPayType() != null ? GlobalDimensionManager.loadById(this.getPayType(), PayType.class) : GlobalDimensionManager.loadById(
					this.getPayTypeCodeGroup(), PayTypeCodeGroup.class);
			map.put(DimensionsEnum.PAY_TYPE, payType);
		}

		return map;
	}

}
