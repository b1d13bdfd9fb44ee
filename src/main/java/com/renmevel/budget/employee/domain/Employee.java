/*
 * Holds an employee record with a code, description, column label, raise date and client code set,
 * and reports itself as the EMPLOYEE dimension. It extends UDFBase and implements Codeable.
 */
package com.renmevel.budget.employee.domain;

import com.renmevel.codesets.domain.ClientCodeSet;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.EmployeeCodeSet;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.UDFBase;

import java.util.Date;

public class Employee extends UDFBase implements Codeable {

	private String code;
	private String description;
	private String columnLabel;
	private ClientCodeSet codeSet;
	private Date raiseDate;

	public Date getRaiseDate() {
		return raiseDate;
	}

	public void setRaiseDate(Date raiseDate) {
		this.raiseDate = raiseDate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ClientCodeSet getCodeSet() {
		return codeSet;
	}

	public void setCodeSet(ClientCodeSet codeSet) {
		this.codeSet = codeSet;
	}

	public String getColumnLabel() {
		return columnLabel;
	}

	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}

 

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * This overload takes the general CodeSet type and casts it to EmployeeCodeSet, so a code set
	 * of any other type throws ClassCastException, while null is stored as is.
	 */
	public void setCodeSet(CodeSet cs) {
		this.codeSet = (EmployeeCodeSet)cs;
		
	}

	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.EMPLOYEE;
	}

 




	
}
