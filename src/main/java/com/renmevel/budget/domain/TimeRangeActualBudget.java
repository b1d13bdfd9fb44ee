/*
 * Represents a budget covering a time range and exposes it through the Budget interface as an
 * actual budget with no code, description, hierarchy, code set or source sets. Name, short name,
 * fiscal year, start and end periods, creation time, data type and the availability flags live in
 * plain fields set by their setters. The code, description, data type, active and source-set
 * setters keep nothing. isActual depends on the stored DataType, so setType must be called before
 * it. The key and label are derived from the code, which is always null here.
 */
package com.renmevel.budget.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.i18n.I18n;
import com.renmevel.time.FiscalYear;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeRangeActualBudget implements Budget{
	private boolean isAvailableInReporting;
	private boolean isAvailableInCosting;
	/**
	 * All four flags start false, since Java defaults booleans to false; only this one says so
	 * explicitly, and each flag changes only through its own setter.
	 */
	private boolean isAvailableInBudgeting = false;
	private boolean isAutoPublish;

	private DataType type;
	private Date startPeriodValue;
	private Date creationTime;
	private Date endPeriodValue;
	private FiscalYear fiscalYear;
	private String name;
	private String shortName;

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public boolean isActual() {
		// Reads the category of the stored DataType, so with no type set the call throws a
		// NullPointerException. The result is true only for the DataSet category and does not
		// depend on getDataType, which always reports ACTUAL.
		return getType().getDataCategoryEnum() == DataCategoryEnum.DataSet;
	}

	@Override
	public String getKey() {
		// The key is the code, and getCode always returns null, so every instance reports a null
		// key.
		return getCode();
	}

	@Override
	public BudgetType getDataType() {
		return BudgetType.ACTUAL;
	}

	@Override
	public Date getStartingMonth() {
		// Starting month and start period share one field; setStartingMonth writes through
		// setStartPeriodValue.
		return getStartPeriodValue();
	}

	@Override
	public FiscalYear getFiscalYear() {
		return fiscalYear;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getShortName() {
		return shortName;
	}

	@Override
	public boolean isPersisted() {
		return false;
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return null;
	}

	@Override
	public List<DimensionInterface> getAllChildren() {
		// Each call builds a new empty list, so callers may add to it without changing this
		// budget; the other child, descendant and member getters behave the same way.
		return new ArrayList<>();
	}

	@Override
	public List<DimensionInterface> getAllDescendents() {
		return new ArrayList<>();
	}

	@Override
	public List<DimensionInterface> getLastDescendents() {
		return new ArrayList<>();
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public List<DimensionInterface> getImmediateChildren() {
		return new ArrayList<>();
	}

	@Override
	public List<DimensionInterface> getMembers() {
		return new ArrayList<>();
	}

	@Override
	public String getLabel() {
		// With a description the label would be the code, two spaces, then the description. Both
		// getters return null here, so this branch is taken and the label itself is null.
		if (getDescription() == null){
			return getCode();
		}
		return getCode() + "  " + getDescription();
	}

	@Override
	public String getShortLabel() {
		return getDescription();
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getCode() {
		return null;
	}

	@Override
	public FinancialSet getSourceActualVol() {
		return null;
	}

	@Override
	public FinancialSet getSourceBudget() {
		return null;
	}

	@Override
	public Date getCreationTime() {
		return creationTime;
	}

	@Override
	public String getComments() {
		// Comments, the staffing-edit check, and the adjacency and overlap comparisons all throw
		// UnsupportedOperationException, so callers must not reach them with this type.
		throw new UnsupportedOperationException();
	}

	@Override
	public Date getEndPeriodValue() {
		return endPeriodValue;
	}

	@Override
	public boolean isAutoPublish() {
		return isAutoPublish;
	}

	@Override
	public boolean isAvailableInCosting() {
		return isAvailableInCosting;
	}

	@Override
	public boolean isAvailableInReporting() {
		return isAvailableInReporting;
	}

	@Override
	public Date getStartPeriodValue() {
		return startPeriodValue;
	}

	@Override
	public DataType getType() {
		return type;
	}

	@Override
	public boolean isAvailableInBudgeting() {
		return isAvailableInBudgeting;
	}

	@Override
	public boolean isEditableInStaffing() {
		throw new UnsupportedOperationException();
	}

	public String getStartPeriodString(){
		// Turns the stored start date into month-in-year text through I18n; the end-period string
		// does the same for the end date. Both pass on whatever date is stored, including null.
		return I18n.getMonthInYear(startPeriodValue);
	}

	public String getEndPeriodString(){
		return I18n.getMonthInYear(endPeriodValue);
	}

	@Override
	public boolean isDataSet() {
		return false;
	}

	/**
	 * The argument is ignored and isActive stays false.
	 */
	@Override
	public void setActive(boolean active) {
		//Nothing to do.
	}

	public void setFiscalYear(FiscalYear fiscalYear) {
		this.fiscalYear = fiscalYear;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	@Override
	public void setStartingMonth(Date startingMonth) {
		setStartPeriodValue(startingMonth);
	}

	/**
	 * The budget type is fixed as ACTUAL, so the argument is ignored.
	 */
	@Override
	public void setDataType(BudgetType budgetType) {
		//Nothing to do.
	}

	@Override
	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		return null;
	}

	@Override
	public void setDescription(String description) {
		//Nothing to do.
	}

	@Override
	public void setCode(String code) {
		//Nothing to do.
	}

	@Override
	public void setSourceActualVol(FinancialSet sourceActualVol) {
		//Nothing to do.
	}

	@Override
	public void setSourceBudget(FinancialSet sourceBudget) {
		//Nothing to do.
	}

	@Override
	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	@Override
	public void setComments(String newComments) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isAdjacent(FinancialSet other) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasOverlap(FinancialSet other) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setEndPeriodValue(Date endPeriodValue) {
		this.endPeriodValue = endPeriodValue;
	}

	@Override
	public void setAutoPublish(boolean isAutoPublish) {
		this.isAutoPublish = isAutoPublish;
	}

	@Override
	public void setAvailableInCosting(boolean isAvailableInCosting) {
		this.isAvailableInCosting = isAvailableInCosting;
	}

	@Override
	public void setAvailableInReporting(boolean isAvailableInReporting) {
		this.isAvailableInReporting = isAvailableInReporting;
	}

	@Override
	public void setStartPeriodValue(Date startPeriodValue) {
		this.startPeriodValue = startPeriodValue;
	}

	@Override
	public void setType(DataType type) {
		this.type = type;
	}

	@Override
	public void setAvailableInBudgeting(boolean isAvailableInBudgeting) {
		this.isAvailableInBudgeting = isAvailableInBudgeting;
	}

	@Override
	public CodeSet getCodeSet() {
		return null;
	}
}
