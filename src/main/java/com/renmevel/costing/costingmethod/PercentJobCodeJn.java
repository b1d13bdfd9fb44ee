/*
 * Shared base for the job-code join records. It holds the one job code that subclasses pair with
 * their allocation to form a key.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.BaseObject;

public abstract class PercentJobCodeJn extends BaseObject {
    private JobCode jobCode;

    public JobCode getJobCode() {
        return jobCode;
    }

    public void setJobCode(JobCode jobCode) {
        this.jobCode = jobCode;
    }

}
