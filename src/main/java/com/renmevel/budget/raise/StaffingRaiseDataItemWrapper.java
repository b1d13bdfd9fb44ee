/*
 * Presents a department and job view of an existing staffing raise item without copying its raise
 * values. create builds a child item that takes the parent's financial set, entity, raise code and
 * raise amount type, gets its own department, job and an empty value list, and is then wrapped.
 * Most calls are answered by that child. While the child's value list is empty, raise reads go to
 * the parent, so a new wrapper shows the parent's raises until its own values are added. Dimension
 * setters and clone throw, so a wrapper's identity cannot change after create.
 */
package com.renmevel.budget.raise;

import com.renmevel.budget.markup.MarkupPrecendence;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractNumber;

import java.util.LinkedList;
import java.util.List;

public class StaffingRaiseDataItemWrapper extends AbstractStaffingRaiseDataItem {
	/**
	 * Supplies raises and value entries while the child has none; the wrapper only calls getters
	 * on it.
	 */
	private AbstractStaffingRaiseDataItem referenceParent;

	/**
	 * Holds this wrapper's own department, job and values; nearly every override delegates to it.
	 */
	private AbstractStaffingRaiseDataItem childRaise;

	/**
	 * Private, so instances come only from create, which always gives the child a non-null value
	 * list for the isEmpty checks below.
	 */
	private StaffingRaiseDataItemWrapper(AbstractStaffingRaiseDataItem referenceParent,
			AbstractStaffingRaiseDataItem childDifferential) {
		this.referenceParent = referenceParent;
		this.childRaise = childDifferential;
	}

	public static StaffingRaiseDataItemWrapper create(AbstractStaffingRaiseDataItem referenceParent, DimensionInterface dept, DimensionInterface jobCode) {
		AbstractStaffingRaiseDataItem obj = AbstractStaffingRaiseDataItem.create(referenceParent.getFinancialSet(), referenceParent.getEntity(),
				dept, jobCode, referenceParent.getRaiseCode());
		obj.setRaiseAmountType(referenceParent.getRaiseAmountType());
		// An empty list instead of null lets getRaises and getStaffingRaiseDataItemValue call
		// isEmpty and fall back to the parent.
		obj.staffingRaiseDataItemValue = new LinkedList<StaffingRaiseDataItemValue>();
		return new StaffingRaiseDataItemWrapper(referenceParent, obj);
	}

	public AbstractStaffingRaiseDataItem getChildRaise() {
		return childRaise;
	}

	@Override
	public String getClassType() {
		return StaffingRaiseDataItemWrapper.class.getSimpleName();
	}

	@Override
	public DimensionInterface getJob() {
		return childRaise.getJob();
	}

	@Override
	public void setJob(DimensionInterface job) {
		// create fixes department, job, entity, financial set and raise code, so each of their
		// setters throws UnsupportedOperationException instead of changing the child.
		throw new UnsupportedOperationException();
	}

	@Override
	public MarkupPrecendence getPrecedence() {
		return childRaise.getPrecedence();
	}

	@Override
	public DimensionInterface getDepartment() {
		return childRaise.getDepartment();
	}

	@Override
	public void setDepartment(DimensionInterface department) {
		throw new UnsupportedOperationException();
	}

	@Override
	public RaiseNumeric getRaiseAmountType() {
		return childRaise.getRaiseAmountType();
	}

	@Override
	public void setRaiseAmountType(RaiseNumeric raiseAmountType) {
		// The amount type, single raises, value list and session id can be written, and each write
		// goes to the child, not to the parent.
		childRaise.setRaiseAmountType(raiseAmountType);
	}

	@Override
	public Entity getEntity() {
		return childRaise.getEntity();
	}

	@Override
	public void setEntity(Entity entity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public FinancialSet getFinancialSet() {
		return childRaise.getFinancialSet();
	}

	@Override
	public void setFinancialSet(FinancialSet financialSet) {
		throw new UnsupportedOperationException();
	}

	@Override
	public RaiseCode getRaiseCode() {
		return childRaise.getRaiseCode();
	}

	@Override
	public void setRaiseCode(RaiseCode raiseCode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public AbstractNumber[] getRaises() {
		// An empty child list means nothing has been entered for this department and job, so the
		// parent's raises are returned; once the child has any entry, only the child's raises are
		// used.
		if (childRaise.getStaffingRaiseDataItemValue().isEmpty()) {
			return referenceParent.getRaises();
		}
		return childRaise.getRaises();
	}

	@Override
	public void setRaise(int index, AbstractNumber raise) {
		childRaise.setRaise(index, raise);
	}

	@Override
	public DimensionInterface getSubCode() {
		return childRaise.getSubCode();
	}

	@Override
	public List<StaffingRaiseDataItemValue> getStaffingRaiseDataItemValue() {
		// Uses the same test as getRaises, so both methods read from the same source: both from
		// the parent or both from the child.
		if (childRaise.getStaffingRaiseDataItemValue().isEmpty()) {
			return referenceParent.getStaffingRaiseDataItemValue();
		}
		return childRaise.getStaffingRaiseDataItemValue();
	}

	@Override
	public void setStaffingRaiseDataItemValue(List<StaffingRaiseDataItemValue> staffingRaiseDataItemValue) {
		childRaise.setStaffingRaiseDataItemValue(staffingRaiseDataItemValue);
	}

	@Override
	public String getKey() {
		return childRaise.getKey();
	}

	@Override
	public String getLabel() {
		return childRaise.getLabel();
	}

	@Override
	public String getShortLabel() {
		return childRaise.getShortLabel();
	}

	/**
	 * Ordering comes from the child's compareTo, not from the parent.
	 */
	@Override
	public int compareTo(AbstractStaffingRaiseDataItem other) {
		return childRaise.compareTo(other);
	}

	@Override
	public String getSessionId() {
		return childRaise.getSessionId();
	}

	@Override
	public void setSessionId(String sessionId) {
		childRaise.setSessionId(sessionId);
	}

	@Override
	public Object clone() {
		// Cloning is refused; call create again to get another wrapper.
		throw new UnsupportedOperationException();
	}
}
