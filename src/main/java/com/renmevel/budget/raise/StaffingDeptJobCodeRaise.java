/*
 * A staffing raise item keyed by a single department code and a single job code, both held as
 * object ids. The getters reload each dimension by id through GlobalDimensionManager on every
 * call. The setters cast the argument and store only its id. Precedence is DEPARTMENT_SUBCODE and
 * the class type is "deptcodejobcode".
 */
package com.renmevel.budget.raise;

import com.renmevel.budget.markup.MarkupPrecendence;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.util.GlobalDimensionManager;

/**
 * 
 * Dynamic raises for staffing
 */
public class StaffingDeptJobCodeRaise extends AbstractStaffingRaiseDataItem {

    /**
     * Only ids are stored; getDepartment and getJob load the dimensions again with DepartmentCode
     * and JobCode.
     */
    private Long departmentId;

    private Long jobId;

    /**
     * @return the jobId
     */
    private Long getJobId() {
        return jobId;
    }

    /**
     * @param jobId the jobId to set
     */
    private void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    @Override
    public DimensionInterface getDepartment() {
        return GlobalDimensionManager.loadById(getDepartmentId(), DepartmentCode.class);
    }

    @Override
    public DimensionInterface getJob() {
        return GlobalDimensionManager.loadById(getJobId(), JobCode.class);
    }

    @Override
    public MarkupPrecendence getPrecedence() {
        return MarkupPrecendence.DEPARTMENT_SUBCODE;
    }

    @Override
    public void setDepartment(DimensionInterface department) {
        // Accepts only a DepartmentCode; any other dimension throws ClassCastException.
        this.departmentId = ((DepartmentCode) department).getObjectId();
    }

    @Override
    public void setJob(DimensionInterface job) {
        // Accepts only a JobCode; any other dimension throws ClassCastException.
        this.jobId = ((JobCode) job).getObjectId();
    }

    @Override
    public String getClassType() {
        return "deptcodejobcode";
    }

    private Long getDepartmentId() {
        return departmentId;
    }

    private void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

}
