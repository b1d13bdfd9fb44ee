package com.renmevel.budget.differential;

import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DomainType;
import com.renmevel.util.GlobalDimensionManager;

/**
 * Provides concrete implementation of Staffing Differentials against a
 * DepartmentCode and a JobCodeGroup.
 * 
 */
public class StaffingDeptJobCodeGroupDifferential extends AbstractStaffingPayTypeDifferential {

	private JobCodeGroup jobCodeGroup;
	private DepartmentCode department;

	// --------------------------------------------------------------------
	/** @return get the DepartmentCode object that the differentials are about */
	public DimensionInterface getDepartment() {
		// The department is loaded once from departmentId and then cached. Changing departmentId
		// afterwards through setDepartmentId does not reload it, so the object and the id can
		// differ.
		if (department == null) {
			department = GlobalDimensionManager.loadById(getDepartmentId(), DepartmentCode.class);
			return department;
		}
		return department;
	}

	// --------------------------------------------------------------------
	/** @return get Job Code Group object that the differentials are about */
	public DimensionInterface getJob() {
		// The job code group is loaded once from jobCodeId and then cached. Later changes through
		// setJobCodeId are not reflected in the cached object.
		if (jobCodeGroup == null) {
			jobCodeGroup = GlobalDimensionManager.loadById(getJobCodeId(), JobCodeGroup.class);
			return jobCodeGroup;
		}
		return jobCodeGroup;
	}

	// --------------------------------------------------------------------
	/**
	 * set the client view DepartmentCode object that the differentials are about
	 * WARNING: may get out of sync with the ID value, only one or the other should be set before writing UNLESS both are set
	 **/
	public void setDepartment(DimensionInterface department) {
		// Any DimensionInterface that is not a DepartmentCode fails here with ClassCastException.
		// A null argument fails on the next line with NullPointerException.
		this.department = (DepartmentCode) department;
		this.departmentId = ((DepartmentCode) department).getObjectId();
	}

	// --------------------------------------------------------------------
	/**
	 *  set the client view object that the differentials are about
	 *  WARNING: may get out of sync with the ID value, only one or the other should be set before writing UNLESS both are set
	 **/
	public void setJob(DimensionInterface job) {
		// Only a JobCodeGroup is accepted, so a plain JobCode fails with ClassCastException. A
		// null argument fails with NullPointerException when the id is read.
		this.jobCodeGroup = (JobCodeGroup) job;
		this.jobCodeId = ((JobCodeGroup) job).getObjectId();
	}

	// --------------------------------------------------------------------
	/** @return get type for DomainType enumeration  */
	public DomainType getType() {
		// This differential has no DomainType of its own, so any caller that asks for one gets an
		// exception.
		throw new UnsupportedOperationException();
	}

	// --------------------------------------------------------------------
	public Object clone() {
		StaffingDeptJobCodeGroupDifferential retObj = (StaffingDeptJobCodeGroupDifferential) super.clone();
		// The copy gets its own detached value list, so edits to the clone's values do not reach
		// this instance's list.
		retObj.setPayTypeDifferentialValues(Detachable.Helper.cloneDetachable(getPayTypeDifferentialValues()));
		// The copied values must point back to the clone rather than to this instance, so the
		// parent reference is reset after the list is replaced.
		setParentReferenceForValue(retObj, retObj.getPayTypeDifferentialValues());
		return retObj;
	}

	// --------------------------------------------------------------------
	@Override
	public Long getJobCodeId() {
		return jobCodeId;
	}

	// --------------------------------------------------------------------
	@Override
	public void setJobCodeId(Long jobCodeId) {
		this.jobCodeId = jobCodeId;
	}

	// --------------------------------------------------------------------
	@Override
	public Long getDepartmentId() {
		return departmentId;
	}

	// --------------------------------------------------------------------
	@Override
	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}
}
