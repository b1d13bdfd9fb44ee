/*
 * Joins a budget calculation (parent) to a department (child) through the ParentChildJoinable
 * contract. Only the department's id is held; getDepartment reloads the DepartmentCode from
 * GlobalDimensionManager on each call, so getKey, getChild and both labels go through that lookup.
 * Key, label and short label are the same string.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.ParentChildJoinable;

/**
 * A simple parent child joiner, linking a BudgetCalculation to a Department code
 */
public class BudgetCalculationDepartmentJoin extends BaseObject implements ParentChildJoinable {

    private AbstractBudgetCalculation budgetCalculation;
    /**
     * Package-private id of the department, the only department state stored here.
     */
    Long departmentId;

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    /* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
    @Override
    public String getKey() {
        // Needs both a loadable department and a calculation; department key D10 with description
        // Payroll gives D10:Payroll.
        return getDepartment().getKey() + ":" + budgetCalculation.getDescription();
    }

    /* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
    @Override
    public String getLabel() {
        return getKey();
    }

    /* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
    @Override
    public String getShortLabel() {
        return getKey();
    }
    @Override
    public BaseObject getChild() {
        return getDepartment();
    }

    @Override
    public BaseObject getParent() {
        return getBudgetCalculation();
    }

    @Override
    public void setChild(BaseObject child) {
        // The child must be a DepartmentCode, else the cast throws ClassCastException.
        setDepartment((DepartmentCode) child);
    }

    @Override
    public void setParent(BaseObject parent) {
        setBudgetCalculation((AbstractBudgetCalculation)parent);
    }

    public AbstractBudgetCalculation getBudgetCalculation() {
        return budgetCalculation;
    }

    public void setBudgetCalculation(AbstractBudgetCalculation budgetCalculation) {
        this.budgetCalculation = budgetCalculation;
    }

    public DepartmentCode getDepartment() {
        return GlobalDimensionManager.loadById(departmentId, DepartmentCode.class);
    }

    public void setDepartment(DepartmentCode department) {
        // Keeps only the id; a null department throws NullPointerException here.
        departmentId = department.getObjectId();
    }

}
