package com.renmevel.budget.differential;

import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;

import java.util.LinkedList;
import java.util.List;

/**
 * A wrapper for a parent, with an inherited differential group defined as a differently combined group.
 *
 * The child differential carries its own dimensions; while it has no differential values of its own,
 * the values of the parent are used.
 */
public class StaffingPayTypeDifferentialWrapper extends AbstractStaffingPayTypeDifferential {

	/**
	 * When the child has no values of its own, its values and differentials are read from this
	 * parent. The wrapper never writes to the parent.
	 */
	private AbstractStaffingPayTypeDifferential referenceParent;
	/**
	 * The child owns the dimensions, type and any values the wrapper exposes. All writes that are
	 * allowed go to it.
	 */
	private AbstractStaffingPayTypeDifferential childDifferential;

	/**
	 * Constructor private, use the only public method: create() to build this differential
	 * @param parent	the parent, referred to if the childs' differential has not received any input values
	 * @param childDifferential the child differential
	 */
	private StaffingPayTypeDifferentialWrapper(AbstractStaffingPayTypeDifferential parent,
			AbstractStaffingPayTypeDifferential childDifferential) {
		super();
		this.referenceParent = parent;
		this.childDifferential = childDifferential;
	}

	// -------------------------------------------------------------------------------------------
	/**
	 * Creates a (new role) new differential, based on the referenceParent values
	 * @param referenceParent
	 * @param dept
	 * @param jobCode
	 * @param payType
	 * @return StaffingPayTypeDifferentialWrapper the wrapped position for the new differential object
	 */
	public static StaffingPayTypeDifferentialWrapper create(AbstractStaffingPayTypeDifferential referenceParent, DimensionInterface dept,
			DimensionInterface jobCode, PayType payType) {
		// make sure this is a proper copy, without any of the parents breakout values
		AbstractStaffingPayTypeDifferential obj = AbstractStaffingPayTypeDifferential.create(referenceParent.getFinancialSet(), referenceParent
				.getEntity(), dept, jobCode, payType, referenceParent.getDifferentialType(), referenceParent.getMinGranularity());
		// The type is set again after create, so the child always carries the parent's type
		// whatever create did with it.
		obj.setDifferentialType(referenceParent.getDifferentialType());
		// The child starts with an empty list so that reads fall through to the parent until the
		// child gets values of its own.
		obj.payTypeDifferentialValues = new LinkedList<StaffingPayTypeDifferentialsValue>();
		// The object id is cleared so the child is not taken as the persisted parent record.
		obj.setObjectId(null);
		return new StaffingPayTypeDifferentialWrapper(referenceParent, obj);
	}

	// -------------------------------------------------------------------------------------------
	/** @return PayType for this wrapper */
	public PayType getPayType() {
		return childDifferential.getPayType();
	}

	// -------------------------------------------------------------------------------------------
  /** this is a read only passthru wrapper, no save operation allowed. */
	public void setPayType(PayType payType) {
		// The dimension setters all throw, because the dimensions are fixed when create builds the
		// child.
		throw new UnsupportedOperationException();
	}

	// -------------------------------------------------------------------------------------------
	/** @return key of the referenced differential, may be different than parent */
	public String getKey() {
		return childDifferential.getKey();
	}

	// -------------------------------------------------------------------------------------------
	/** @return label for the child differential, may be different than parent */
	public String getLabel() {
		return childDifferential.getLabel();
	}

	// -------------------------------------------------------------------------------------------
	/** @return shortlabel for the child differential, may be different than parent */
	public String getShortLabel() {
		return childDifferential.getShortLabel();
	}

	// -------------------------------------------------------------------------------------------
	public DimensionInterface getJob() {
		return childDifferential.getJob();
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public void setJob(DimensionInterface job) {
		throw new UnsupportedOperationException();
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public DimensionInterface getDepartment() {
		return childDifferential.getDepartment();
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public void setDepartment(DimensionInterface department) {
		throw new UnsupportedOperationException();
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public void setDepartmentId(Long id) {
		throw new UnsupportedOperationException();
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public void setJobCodeId(Long id) {
		throw new UnsupportedOperationException();
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public Long getJobCodeId() {
		return childDifferential.getJobCodeId();
	}

	// -------------------------------------------------------------------------------------------
	@Override
	public Long getDepartmentId() {
		return childDifferential.getDepartmentId();
	}

	// -------------------------------------------------------------------------------------------
	/** @return returns the entity object for the entity id */
	public Entity getEntity() {
		return childDifferential.getEntity();
	}

	// -------------------------------------------------------------------------------------------
	/** not supported, the entity comes from the child differential */
	public void setEntity(Entity entity) {
		throw new UnsupportedOperationException();
	}

	// -------------------------------------------------------------------------------------------
	/** @return returns the FinancialSet object for the id */
	public FinancialSet getFinancialSet() {
		return childDifferential.getFinancialSet();
	}

	// -------------------------------------------------------------------------------------------
	/** not supported, the FinancialSet comes from the child differential */
	public void setFinancialSet(FinancialSet financialSet) {
		throw new UnsupportedOperationException();
	}

	// -------------------------------------------------------------------------------------------
	/** @return the diff type of the child differential */
	protected Long getDiffType() {
		return childDifferential.getDiffType();
	}

	// -------------------------------------------------------------------------------------------
	/** sets the diff type on the child differential */
	protected void setDiffType(Long diffType) {
		// Unlike the dimension setters, the diff type is passed through to the child instead of
		// being rejected.
		childDifferential.setDiffType(diffType);
	}

	// --------------------------------------------------------------------
	/** @return type id for the differential type enumeration  */
	public DifferentialType getDifferentialType() {
		return childDifferential.getDifferentialType();
	}

	// --------------------------------------------------------------------
	/** sets the differential type */
	public void setDifferentialType(DifferentialType differentialType) {
		childDifferential.setDifferentialType(differentialType);
	}

	// --------------------------------------------------------------------
	@Override
	public SpreadMethod getSpreadMethod() {
		return childDifferential.getSpreadMethod();
	}

	// --------------------------------------------------------------------
	@Override
	public Long getEntityId() {
		return childDifferential.getEntityId();
	}

	// --------------------------------------------------------------------
	@Override
	public void setEntityId(Long entityId) {
		throw new UnsupportedOperationException();
	}

	// --------------------------------------------------------------------
	@Override
	public Long getPayTypeId() {
		return childDifferential.getPayTypeId();
	}

	// --------------------------------------------------------------------
	@Override
	public void setPayTypeId(Long payTypeId) {
		throw new UnsupportedOperationException();

	}

	// --------------------------------------------------------------------
	@Override
	public Long getFinancialSetId() {
		return childDifferential.getFinancialSetId();
	}

	// --------------------------------------------------------------------
	@Override
	public void setFinancialSetId(Long financialSetId) {
		throw new UnsupportedOperationException();
	}

	// --------------------------------------------------------------------
	public AbstractStaffingPayTypeDifferential getChildDifferential() {
		return childDifferential;
	}

	// --------------------------------------------------------------------------------------
	/** @return the differential values for the child differential, or if none, then the parent differentials */
	public List<StaffingPayTypeDifferentialsValue> getPayTypeDifferentialValues() {
		// The fallback happens only when the child's own list is empty. Once the child has at
		// least one value, none of the parent's values are seen, even for periods the child lacks.
		if (childDifferential.payTypeDifferentialValues.isEmpty()) {
			return referenceParent.getPayTypeDifferentialValues();
		}
		return childDifferential.payTypeDifferentialValues;
	}

	// --------------------------------------------------------------------------------------
	/** this is a transient class, the saves do not bubble up to their parents. */
	public void setPayTypeDifferentialValues(List<StaffingPayTypeDifferentialsValue> payTypeDifferentialValues) {
		// This sets only the child's values and leaves the parent untouched. An empty list brings
		// back the fallback to the parent.
		childDifferential.setPayTypeDifferentialValues(payTypeDifferentialValues);
	}

	// --------------------------------------------------------
	/**
	 * @return AbstractQuantity[] the differential values for an individual staffing employee position, or
	 *	if the child has no values, then those of the parent.
	 */
	public AbstractQuantity[] getDifferentials() {
		// This uses the same emptiness test as getPayTypeDifferentialValues, so values and
		// differentials always come from the same source.
		if (childDifferential.payTypeDifferentialValues.isEmpty()) {
			return referenceParent.getDifferentials();
		} else {
			return childDifferential.getDifferentials();
		}
	}

	// --------------------------------------------------------------------
	/**
	 * @param index
	 * @param diff sets the value for a differential in the array
	 *
	 * Note: this will set the value in the child differential
	 */
	public void setDifferentials(int index, AbstractQuantity diff) {
		// This writes into the child even while reads still come from the parent. Whether the
		// write makes the child list non-empty depends on the child's setDifferentials.
		childDifferential.setDifferentials(index, diff);
	}

	// --------------------------------------------------------------------
	/**  @return clones the childDifferential */
	public Object clone() {
		// Only the child is cloned. The clone shares the same referenceParent instance with this
		// wrapper.
		return new StaffingPayTypeDifferentialWrapper(referenceParent,
				(AbstractStaffingPayTypeDifferential) childDifferential.clone());
	}

	// --------------------------------------------------------------------
	/**  merges the child differential only */
	public void merge(Detachable copy) {
		// The argument must be a StaffingPayTypeDifferentialWrapper, otherwise ClassCastException.
		// Only the child state is merged.
		StaffingPayTypeDifferentialWrapper other = (StaffingPayTypeDifferentialWrapper) copy;
		childDifferential.merge(other.getChildDifferential());
	}

	// ----------------------------------------------------------------------------------

	/** @return get type for DomainType enumeration  */
	public DomainType getType() {
		return DomainType.PAY_TYPE_DIFFERENTIAL;
	}

}
