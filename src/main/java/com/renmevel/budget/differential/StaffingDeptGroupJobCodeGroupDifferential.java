/*
 * Binds a differential to a department group and a job code group, the variant the abstract create
 * method builds when both dimensions report isGroup. Each dimension is held as a cached object
 * plus its id, and the getters reload by id through GlobalDimensionManager when the object is
 * null. getType throws instead of returning the domain type the abstract class gives. clone gives
 * the copy its own value list re-parented to the copy.
 */
package com.renmevel.budget.differential;

import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DomainType;
import com.renmevel.util.GlobalDimensionManager;

/**
 * This is a derived implementation of the AbstractStaffingPayTypeDifferential
 * class which supports aggregations of the department and job code dimensions.
 */
public class StaffingDeptGroupJobCodeGroupDifferential extends AbstractStaffingPayTypeDifferential {
    
    private JobCodeGroup jobCodeGroup;
    private DepartmentCodeGroup department;
    
    @Override
    public DimensionInterface getDepartment() {
        if (department == null){
            department = GlobalDimensionManager.loadById(getDepartmentId(), DepartmentCodeGroup.class);
            return department;
        }
        return department;
    }

    @Override
    public DimensionInterface getJob() {
        // Loaded as JobCodeGroup, so jobCodeId must name a job code group for this variant; the
        // result is cached until the field is set again.
        if (jobCodeGroup == null){
            jobCodeGroup = GlobalDimensionManager.loadById(getJobCodeId(), JobCodeGroup.class);
            return jobCodeGroup;
        }
        return jobCodeGroup;
    }

    @Override
    public void setDepartment(DimensionInterface department) {
      // Both casts require a DepartmentCodeGroup, and the id is read from the argument itself, so
      // a null argument throws NullPointerException here.
      this.department = (DepartmentCodeGroup)department;
      this.departmentId = ((DepartmentCodeGroup)department).getObjectId();
    }

    @Override
    public void setJob(DimensionInterface  jobCode) {
        this.jobCodeGroup = (JobCodeGroup)jobCode;
        this.jobCodeId = ((JobCodeGroup)jobCode).getObjectId();
    }

    /**
     * Overrides the abstract class's PAY_TYPE_DIFFERENTIAL result, so any caller asking this
     * variant for its domain type gets UnsupportedOperationException.
     */
    public DomainType getType(){
        
        throw new UnsupportedOperationException();
    }
    public Object clone(){
     
        // The copy receives a list from cloneDetachable, and setParentReferenceForValue then
        // points each of its values at the copy instead of this object.
        StaffingDeptGroupJobCodeGroupDifferential retObj = (StaffingDeptGroupJobCodeGroupDifferential)super.clone();
        retObj.setPayTypeDifferentialValues(Detachable.Helper.cloneDetachable(this.getPayTypeDifferentialValues()));
        setParentReferenceForValue(retObj, retObj.getPayTypeDifferentialValues());
        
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
