/*
 * Links one employee to a data set, entity, department and job code, together with wage, scheduled
 * FTE and date values, and reports itself as the EMPLOYEE_PROFILE dimension. Its identity is
 * getKey, a colon-joined string of the entity, department, job and employee codes, which also
 * serves as both labels. The code, code set, column label and description accessors all throw
 * UnsupportedOperationException, so callers must identify a profile by its key.
 */
package com.renmevel.budget.employee.domain;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;

import java.math.BigDecimal;
import java.util.Date;

public class EmployeeProfile extends DimensionBaseObject {
	
	private PersistentBudget dataSet;
	private Entity entity;
	private DepartmentCode department;
	private JobCode jobCode;
	private Employee employee;
	
	private BigDecimal baseWageRate;
	private BigDecimal scheduledFtes;
	private Date startDate;
	private Date endDate;
	private Date reviewDate;
	
	public BigDecimal getBaseWageRate() {
		return baseWageRate;
	}
	public void setBaseWageRate(BigDecimal baseWageRate) {
		this.baseWageRate = baseWageRate;
	}
	public PersistentBudget getDataSet() {
		return dataSet;
	}
	public void setDataSet(PersistentBudget dataSet) {
		this.dataSet = dataSet;
	}
	public DepartmentCode getDepartment() {
		return department;
	}
	public void setDepartment(DepartmentCode department) {
		this.department = department;
	}
	public Employee getEmployee() {
		return employee;
	}
	public void setEmployee(Employee employee) {
		this.employee = employee;
	}
	public Entity getEntity() {
		return entity;
	}
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	public JobCode getJobCode() {
		return jobCode;
	}
	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
	}
	public Date getReviewDate() {
		return reviewDate;
	}
	public void setReviewDate(Date reviewDate) {
		this.reviewDate = reviewDate;
	}
	public BigDecimal getScheduledFtes() {
		return scheduledFtes;
	}
	public void setScheduledFtes(BigDecimal scheduledFtes) {
		this.scheduledFtes = scheduledFtes;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	/**
	 * Entity, department, job code and employee must all be set, or this throws
	 * NullPointerException. For example, entity code E1, department code D2, job key J3 and
	 * employee code 42 give E1:D2:J3:42. The job code contributes its getKey value rather than a
	 * code.
	 */
	public String getKey() {
		return getEntity().getCode() + ":" + getDepartment().getCode() + ":" + getJobCode().getKey() + ":" + getEmployee().getCode();
	}
	
	/**
	 * Both labels return the full key, so the display text is the same as the identity string.
	 */
	public String getLabel() {
		return getKey();
	}
	public String getShortLabel() {
		return getKey();
	}
	/**
	 * A profile has no code of its own, so this accessor and the seven after it throw instead of
	 * reading or storing a value.
	 */
	public String getCode() {
		throw new UnsupportedOperationException();
	}

	public CodeSet getCodeSet() {
		throw new UnsupportedOperationException();
	}

	public String getColumnLabel() {
		throw new UnsupportedOperationException();
	}

	public String getDescription() {
		throw new UnsupportedOperationException();
	}

	public void setCode(String code) {
		throw new UnsupportedOperationException();
	}

	public void setCodeSet(CodeSet cs) {
		throw new UnsupportedOperationException();
	}

	public void setColumnLabel(String columnLabel) {
		throw new UnsupportedOperationException();
	}

	public void setDescription(String description) {
		throw new UnsupportedOperationException();
	}
	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.EMPLOYEE_PROFILE;
	}


}
