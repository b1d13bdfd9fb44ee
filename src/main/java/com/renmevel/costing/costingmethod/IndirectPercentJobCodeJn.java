/*
 * Ties one job code to a job-code indirect allocation and records a per-code indirect percentage
 * and method type. The key combines both ends of the link.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.numerics.AbstractPercentage;

public class IndirectPercentJobCodeJn extends PercentJobCodeJn {
    
    
    /**
     * Joins the job code key with the allocation's generated business key; for example, job code
     * JC5 gives JC5: followed by that key. Both the job code and the allocation must be set first.
     */
    public String getKey() {
        return this.getJobCode().getKey() + ":" + this.getIndirectPercentAllocation().getKey();
    }

    public String getLabel() {
        return this.getKey();
    }

    public String getShortLabel() {
        return this.getKey();
    }

    
    private DirectEntryByJobCodeIndirectPercent indirectPercentAllocation;
    /**
     * The allocation type chosen for this one job code, kept apart from the type of the owning
     * allocation.
     */
    private IndirectPercentAllocationType methodByJobCode;
    /**
     * This job code's own indirect percentage, separate from the percentage held on the owning
     * allocation.
     */
    private AbstractPercentage indirectPercentage;
    
    public AbstractPercentage getIndirectPercentage() {
        return indirectPercentage;
    }

    public void setIndirectPercentage(AbstractPercentage indirectPercentage) {
        this.indirectPercentage = indirectPercentage;
    }

    public DirectEntryByJobCodeIndirectPercent getIndirectPercentAllocation() {
        return indirectPercentAllocation;
    }

    public void setIndirectPercentAllocation(DirectEntryByJobCodeIndirectPercent indirectPercentAllocation) {
        this.indirectPercentAllocation = indirectPercentAllocation;
    }

    public IndirectPercentAllocationType getMethodByJobCode() {
        return methodByJobCode;
    }

    public void setMethodByJobCode(IndirectPercentAllocationType methodByJobCode) {
        this.methodByJobCode = methodByJobCode;
    }

}
