/*
 * Binds a differential to a department group and a single job code, the variant the abstract
 * create method builds when only the department reports isGroup. Each dimension is kept as a
 * cached object plus its id. The setters record both, and the getters reload from
 * GlobalDimensionManager by id when the object is null, so an instance restored with ids alone
 * resolves its dimensions on first access. clone gives the copy its own value list whose entries
 * point back at the copy.
 */
package com.renmevel.budget.differential;

import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Persistable;
import com.renmevel.util.GlobalDimensionManager;

/**
 * This is a derived implementation of the AbstractStaffingPayTypeDifferential
 * class which supports aggregations of the department dimension.
 */
public class StaffingDeptGroupJobCodeDifferential extends AbstractStaffingPayTypeDifferential {

    private DepartmentCodeGroup department;
    private JobCode jobCode;
    
    @Override
    public DimensionInterface getDepartment() {
        // Lazy load, for example after setDepartmentId(5) with no object set, the first call loads
        // DepartmentCodeGroup 5 and later calls return the cached one; setDepartmentId does not
        // clear an already cached object.
        if (department == null){
            department = GlobalDimensionManager.loadById(getDepartmentId(), DepartmentCodeGroup.class);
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
    public void setDepartment(DimensionInterface  department) {
        // The cast accepts only a DepartmentCodeGroup and throws ClassCastException otherwise; the
        // id is then read back through getDepartment, which returns the object just stored.
        this.department = (DepartmentCodeGroup) department;
        departmentId = ((Persistable)getDepartment()).getObjectId();
    }

    @Override
    public void setJob(DimensionInterface jobCode) {
        this.jobCode = (JobCode)jobCode;
        jobCodeId = ((Persistable)getJob()).getObjectId();
    }
   
    public Object clone(){
     
        // The copy's values are replaced by a list from cloneDetachable, and each value is
        // re-pointed at the copy rather than this object, so later edits on the copy go through
        // its own entries.
        StaffingDeptGroupJobCodeDifferential retObj = (StaffingDeptGroupJobCodeDifferential)super.clone();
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
