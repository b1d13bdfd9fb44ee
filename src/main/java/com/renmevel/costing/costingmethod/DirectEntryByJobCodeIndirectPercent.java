/*
 * An indirect allocation that keeps a set of job-code joins, each able to hold its own indirect
 * percentage. It is tagged DIRECT_ENTRY_BY_JOB_CODE.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.common.domain.JobCode;
import com.renmevel.costing.domain.LaborCostComponent;

import java.util.HashSet;
import java.util.Set;

/**
 * This class holds the indirect percentage defined by job code association rates. 
 * An optional set of indirect percentages can be defined for a selected job codes.
 */

public class DirectEntryByJobCodeIndirectPercent extends IndirectPercentAllocation {

    /**
     * Leaves the join set null, so a caller must supply one through the setter before iterating
     * it.
     */
    public DirectEntryByJobCodeIndirectPercent() {
        super();
    }

    /**
     * Creates one join per job code of the labor component, each pointing back to this allocation.
     * For example, a component with three job codes yields three joins, each with no percentage
     * yet, to be filled in later.
     */
    public DirectEntryByJobCodeIndirectPercent(LaborCostComponent lc) {
        super();
        this.indirectPercentJobCodeJns = new HashSet<IndirectPercentJobCodeJn>();
        for (JobCode jc : lc.getJobCodes()) {
            IndirectPercentJobCodeJn ipjcj = new IndirectPercentJobCodeJn();
            ipjcj.setJobCode(jc);
            ipjcj.setIndirectPercentAllocation(this);
            indirectPercentJobCodeJns.add(ipjcj);
        }
    }

    /**
     * The joins refer back to this object, so a replacement set should hold joins whose allocation
     * is this instance.
     */
    private Set<IndirectPercentJobCodeJn> indirectPercentJobCodeJns;

    public Set<IndirectPercentJobCodeJn> getIndirectPercentJobCodeJns() {
        return indirectPercentJobCodeJns;
    }

    public void setIndirectPercentJobCodeJns(Set<IndirectPercentJobCodeJn> indirectPercentJobCodeJns) {
        this.indirectPercentJobCodeJns = indirectPercentJobCodeJns;
    }
    
    @Override
    public IndirectPercentAllocationType getType() { 
        return IndirectPercentAllocationType.DIRECT_ENTRY_BY_JOB_CODE;
    }
}
