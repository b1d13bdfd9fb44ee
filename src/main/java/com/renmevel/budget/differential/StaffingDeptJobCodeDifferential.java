/*
 * Binds a differential to one department code and one job code, the variant the abstract create
 * method builds when neither dimension reports isGroup. Each dimension is held as a cached object
 * plus its id. The getters load by id through GlobalDimensionManager only while the object is
 * null, and the setters store both the object and its id. getType throws, and clone hands the copy
 * its own value list re-parented to it.
 */
package com.renmevel.budget.differential;

import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DomainType;
import com.renmevel.util.GlobalDimensionManager;

/**
 * This is a derived implementation of the AbstractStaffingPayTypeDifferential
 * class for a single department and a single job code.
 */
public class StaffingDeptJobCodeDifferential extends AbstractStaffingPayTypeDifferential {

    private DepartmentCode department;
    private JobCode jobCode;

    @Override
    public DimensionInterface getDepartment() {
        // Loaded as a plain DepartmentCode, so departmentId must name a single department, not a
        // group, for this variant.
        if (department == null){
            department = GlobalDimensionManager.loadById(getDepartmentId(), DepartmentCode.class);
            return department;
        }
        return department;
    }

    @Override
    public DimensionInterface getJob() {
        if (jobCode == null){
            jobCode = GlobalDimensionManager.loadById(getJobCodeId(), JobCode.class);
            return jobCode;
        }
        return jobCode;
    }

    @Override
    public void setDepartment(DimensionInterface department) {
        // The cast accepts only a DepartmentCode, and the id comes from the argument directly, so
        // a group or null argument fails here.
        this.department = (DepartmentCode) department;
        this.departmentId = ((DepartmentCode)department).getObjectId();
    }

    @Override
    public void setJob(DimensionInterface job) {
        jobCode = (JobCode)job;
        jobCodeId = ((JobCode)job).getObjectId();
        
    }

    /**
     * Unlike the abstract class, which returns PAY_TYPE_DIFFERENTIAL, this variant throws for
     * every call.
     */
    public DomainType getType() {
        throw new UnsupportedOperationException();
    }
    
    public Object clone(){
     
        // Reads the field directly rather than through the getter; the copied list's values are
        // re-pointed at the copy so it does not write through to this object's values.
        StaffingDeptJobCodeDifferential retObj = (StaffingDeptJobCodeDifferential)super.clone();
        retObj.setPayTypeDifferentialValues(Detachable.Helper.cloneDetachable(this.payTypeDifferentialValues));
        setParentReferenceForValue(retObj, retObj.payTypeDifferentialValues);
        
        return retObj;
        
    }

    public Long getJobCodeId() {
        return jobCodeId;
    }

    public void setJobCodeId(Long jobCodeId) {
        this.jobCodeId = jobCodeId;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }
    
}
