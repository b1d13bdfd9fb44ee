/*
 * A staffing raise item keyed by a department group and a single job code, both held as object
 * ids. The getters reload each dimension by id through GlobalDimensionManager on every call. The
 * setters cast the argument and store its id. Precedence is DEPARTMENT_GROUP_SUBCODE and the class
 * type is "deptgroupjobcode".
 */
package com.renmevel.budget.raise;

import com.renmevel.budget.markup.MarkupPrecendence;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.util.GlobalDimensionManager;

/**
 * 
 * Dynamic raises for staffing
 */
public class StaffingDeptGroupJobCodeRaise extends AbstractStaffingRaiseDataItem {

    /**
     * Only ids are stored; each getter loads the dimension again with the matching class.
     */
    private Long departmentId;

    private Long jobId;

    @Override
    public DimensionInterface getDepartment() {
        return GlobalDimensionManager.loadById(getDepartmentId(), DepartmentCodeGroup.class);
    }

    @Override
    public DimensionInterface getJob() {
        return GlobalDimensionManager.loadById(getJobId(), JobCode.class);
    }

    @Override
    public MarkupPrecendence getPrecedence() {
        return MarkupPrecendence.DEPARTMENT_GROUP_SUBCODE;
    }

    @Override
    public void setDepartment(DimensionInterface department) {
        // Accepts only a DepartmentCodeGroup; any other dimension throws ClassCastException.
        this.departmentId = ((DepartmentCodeGroup) department).getObjectId();
    }

    @Override
    public void setJob(DimensionInterface job) {
        // Accepts only a JobCode; any other dimension throws ClassCastException.
        this.jobId = ((JobCode) job).getObjectId();
    }

    @Override
    public String getClassType() {
        return "deptgroupjobcode";
    }

    private Long getDepartmentId() {
        return departmentId;
    }

    private void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    private Long getJobId() {
        return jobId;
    }

    private void setJobId(Long jobId) {
        this.jobId = jobId;
    }

}
