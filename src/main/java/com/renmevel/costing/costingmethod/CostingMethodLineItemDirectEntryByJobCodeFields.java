/*
 * Holds the values one job code carries on a direct-entry costing line: payroll expenses, studied
 * dollars, studied and indirect percent allocations, and default dollars and percent. It has no
 * logic of its own. Callers build it with a job code, fill each amount through its setter and read
 * it back through the matching getter.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.common.domain.JobCode;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.MoneyQuantity;

public class CostingMethodLineItemDirectEntryByJobCodeFields {

    /**
     * Only the job code argument is stored. Every money and percentage field starts null and must
     * be filled through its setter before use.
     */
    public CostingMethodLineItemDirectEntryByJobCodeFields(JobCode jobCode, Entity entity, CostComponent costComponent, 
                                                           DepartmentCode departmentCode) {
        super();
        this.jobCode = jobCode;
    }

    /**
     * The job code these amounts belong to. It is set by the constructor but can be replaced later
     * through setJobCode.
     */
    private JobCode jobCode;
    
    // payroll expenses
    private MoneyQuantity payrollExpenses;
    
    // allocated dollars
    private MoneyQuantity studiedDollarAllocation;
    
    // studied percent allocation
    private StudiedPercentAllocation studiedPercentAllocation;
        
    // indirect percent allocation
    private IndirectPercentAllocation indirectPercentAllocation;
    
    // default dollars
    private MoneyQuantity defaultDollars;
    
    // default percent
    private AbstractPercentage defaultPercent;

    public MoneyQuantity getDefaultDollars() {
        return defaultDollars;
    }

    public AbstractPercentage getDefaultPercent() {
        return defaultPercent;
    }

    public IndirectPercentAllocation getIndirectPercentAllocation() {
        return indirectPercentAllocation;
    }

    public JobCode getJobCode() {
        return jobCode;
    }

    public MoneyQuantity getPayrollExpenses() {
        return payrollExpenses;
    }

    public MoneyQuantity getStudiedDollarAllocation() {
        return studiedDollarAllocation;
    }

    public StudiedPercentAllocation getStudiedPercentAllocation() {
        return studiedPercentAllocation;
    }

    public void setDefaultDollars(MoneyQuantity defaultDollars) {
        this.defaultDollars = defaultDollars;
    }

    public void setDefaultPercent(AbstractPercentage defaultPercent) {
        this.defaultPercent = defaultPercent;
    }

    /**
     * Accepts any IndirectPercentAllocation subclass. Its getType value, such as USE_DEFAULT or
     * DIRECT_ENTRY_BY_JOB_CODE, tells readers how the percentage was chosen.
     */
    public void setIndirectPercentAllocation(IndirectPercentAllocation indirectPercentAllocation) {
        this.indirectPercentAllocation = indirectPercentAllocation;
    }

    public void setJobCode(JobCode jobCode) {
        this.jobCode = jobCode;
    }

    public void setPayrollExpenses(MoneyQuantity payrollExpenses) {
        this.payrollExpenses = payrollExpenses;
    }

    public void setStudiedDollarAllocation(MoneyQuantity studiedDollarAllocation) {
        this.studiedDollarAllocation = studiedDollarAllocation;
    }

    public void setStudiedPercentAllocation(StudiedPercentAllocation studiedPercentAllocation) {
        this.studiedPercentAllocation = studiedPercentAllocation;
    }
}
