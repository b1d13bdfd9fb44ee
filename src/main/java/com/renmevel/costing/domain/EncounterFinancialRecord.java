/*
 * Dimension value for an encounter's financial record, identified only by its
 * financialRecordNumber: key, labels, code, column label and description all return that number,
 * and the dimension type is ENCOUNTER_FINANCIAL_RECORD. It also stores an
 * entityCostAccountingCode. The code set getter and the setters for code, code set, column label
 * and description throw NotImplementedException, so the record changes only through
 * setFinancialRecordNumber and setEntityCostAccountingCode.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import org.apache.commons.lang.NotImplementedException;

public class EncounterFinancialRecord extends DimensionBaseObject {
	private String financialRecordNumber;
	private String entityCostAccountingCode;

	@Override
	public String getKey() {
		return this.getFinancialRecordNumber();
	}

	@Override
	public String getLabel() {
		return this.getKey();
	}

	@Override
	public String getShortLabel() {
		return this.getKey();
	}

	public String getFinancialRecordNumber() {
		return financialRecordNumber;
	}

	public void setFinancialRecordNumber(String financialRecordNumber) {
		this.financialRecordNumber = financialRecordNumber;
	}

	public String getEntityCostAccountingCode() {
		return entityCostAccountingCode;
	}

	public void setEntityCostAccountingCode(String entityCostAccountingCode) {
		this.entityCostAccountingCode = entityCostAccountingCode;
	}

	@Override
	public String getCode() {
		return this.getFinancialRecordNumber();
	}

	@Override
	public CodeSet getCodeSet() {
		// Any code that reads code sets from dimensions generally fails here with
		// NotImplementedException.
		throw new  NotImplementedException();
	}

	@Override
	public String getColumnLabel() {
		return this.getFinancialRecordNumber();
	}

	@Override
	public String getDescription() {
		return this.getFinancialRecordNumber();
	}

	@Override
	public void setCode(String code) {
		// The code is the record number, which changes only through setFinancialRecordNumber.
		throw new  NotImplementedException();
	}

	@Override
	public void setCodeSet(CodeSet cs) {
		throw new  NotImplementedException();
	}

	@Override
	public void setColumnLabel(String columnLabel) {
		throw new  NotImplementedException();
	}

	@Override
	public void setDescription(String description) {
		throw new  NotImplementedException();
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.ENCOUNTER_FINANCIAL_RECORD;
	}

}
