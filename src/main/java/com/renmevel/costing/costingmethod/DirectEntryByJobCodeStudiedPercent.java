/*
 * A studied allocation tagged DIRECT_ENTRY_BY_JOB_CODE, holding one join per job code so each code
 * can carry its own studied value.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.common.domain.JobCode;
import com.renmevel.costing.domain.LaborCostComponent;

import java.util.HashSet;
import java.util.Set;

public class DirectEntryByJobCodeStudiedPercent extends StudiedPercentAllocation {

    /**
     * Leaves the join set null; it must be set before the getter's result is iterated.
     */
    public DirectEntryByJobCodeStudiedPercent() {
        super();
    }

    /**
     * Seeds one join for each job code of the labor component and links each back to this
     * allocation. For example, two job codes give two joins that share this object.
     */
    public DirectEntryByJobCodeStudiedPercent(LaborCostComponent lc) {
        super();
        this.studiedPercentJobCodeJns = new HashSet<StudiedPercentJobCodeJn>();
        for (JobCode jc : lc.getJobCodes()) {
            StudiedPercentJobCodeJn spjcj = new StudiedPercentJobCodeJn();
            spjcj.setJobCode(jc);
            spjcj.setStudiedPercentAllocation(this);
            studiedPercentJobCodeJns.add(spjcj);
        }
    }

    private Set<StudiedPercentJobCodeJn> studiedPercentJobCodeJns;

    public Set<StudiedPercentJobCodeJn> getStudiedPercentJobCodeJns() {
        return studiedPercentJobCodeJns;
    }

    public void setStudiedPercentJobCodeJns(Set<StudiedPercentJobCodeJn> studiedPercentJobCodeJns) {
        this.studiedPercentJobCodeJns = studiedPercentJobCodeJns;
    }
    
    @Override
    public StudiedPercentAllocationType getType() {
        return StudiedPercentAllocationType.DIRECT_ENTRY_BY_JOB_CODE;
    }
}
