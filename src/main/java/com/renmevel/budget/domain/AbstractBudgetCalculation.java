package com.renmevel.budget.domain;

import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.domain.AbstractCalculation;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract base for budget calculations, holding the affected measures,
 * the budget process and the entity and department joins.
 */
public abstract class AbstractBudgetCalculation extends AbstractCalculation implements BudgetCalculationInterface
{	
	
	/**
	 * Join sets start empty, so the entity and department getters return an empty list rather than
	 * null for a new calculation.
	 */
	private Set<BudgetCalculationDepartmentJoin> budgetCalculationDepartmentJoins = 
			new HashSet<BudgetCalculationDepartmentJoin>();
	
	private Set<BudgetCalculationEntityJoin> budgetCalculationEntityJoins = 
			new HashSet<BudgetCalculationEntityJoin>();

    //Join collection of calculation to jobs
    private Set<BudgetCalculationJobJn> calculationJobJns = new HashSet<BudgetCalculationJobJn>();

    private  BudgetProcess budgetProcess;
    
    private String comments;

    /**
     * Flag indicating if those measures are affected by the calculation.
     */
    private boolean  revenue;
    private boolean  hours;
    private boolean  salaries;
    private boolean  benefits;
    private boolean  nonWage;

	/**
	 * Returns the live set, so changes by the caller alter this calculation's jobs directly.
	 */
	public Set<BudgetCalculationJobJn> getCalculationJobJns() {
		return calculationJobJns;
	}

	public void setCalculationJobJns(Set<BudgetCalculationJobJn> calculationJobJns) {
		this.calculationJobJns = calculationJobJns;
	}

	/**
	 * @return the comments
	 */
	@Override
	public String getComments() {
		return comments;
	}

	/**
	 * @param comments the comments to set
	 */
	@Override
	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * @return the budgetProcess
	 */
	@Override
	public BudgetProcess getBudgetProcess() {
		return budgetProcess;
	}

	/**
	 * @param budgetProcess the budgetProcess to set
	 */
	@Override
	public void setBudgetProcess(BudgetProcess budgetProcess) {
		this.budgetProcess = budgetProcess;
	}

    /**
     * @return the benefits
     */
    @Override
    public boolean isBenefits() {
        return benefits;
    }

    /**
     * @param benefits the benefits to set
     */
    @Override
    public void setBenefits(boolean benefits) {
        this.benefits = benefits;
    }

    /**
     * @return the hours
     */
    @Override
    public boolean isHours() {
        return hours;
    }

    /**
     * @param hours the hours to set
     */
    @Override
    public void setHours(boolean hours) {
        this.hours = hours;
    }

    /**
     * @return the nonWage
     */
    @Override
    public boolean isNonWage() {
        return nonWage;
    }

    /**
     * @param nonWage the nonWage to set
     */
    @Override
    public void setNonWage(boolean nonWage) {
        this.nonWage = nonWage;
    }

    /**
     * @return the revenue
     */
    @Override
    public boolean isRevenue() {
        return revenue;
    }

    /**
     * @param revenue the revenue to set
     */
    @Override
    public void setRevenue(boolean revenue) {
        this.revenue = revenue;
    }

    /**
     * @return the salaries
     */
    @Override
    public boolean isSalaries() {
        return salaries;
    }

    /**
     * @param salaries the salaries to set
     */
    @Override
    public void setSalaries(boolean salaries) {
        this.salaries = salaries;
    }

	public Set<BudgetCalculationDepartmentJoin> getBudgetCalculationDepartmentJoins() {
		return budgetCalculationDepartmentJoins;
	}

	public void setBudgetCalculationDepartmentJoins(
			Set<BudgetCalculationDepartmentJoin> budgetCalculationDepartmentJoins) {
		this.budgetCalculationDepartmentJoins = budgetCalculationDepartmentJoins;
	}

	public Set<BudgetCalculationEntityJoin> getBudgetCalculationEntityJoins() {
		return budgetCalculationEntityJoins;
	}

	public void setBudgetCalculationEntityJoins(
			Set<BudgetCalculationEntityJoin> budgetCalculationEntityJoins) {
		this.budgetCalculationEntityJoins = budgetCalculationEntityJoins;
	}
	
	@Override
	public List<Entity> getEntity(){
        // A new list is built on every call from the join set; adding to it does not change the
        // joins.
        List<Entity> entity = new ArrayList<Entity>();
        ParentChildJoinUtil.getChildrenSet(this.getBudgetCalculationEntityJoins(), entity);
		return entity;
	}
	@Override
	public void setEntity(List<Entity> entity){
		// One prototype join object is handed to the utility together with the join class and this
		// calculation as parent, and the utility updates the existing join set from the given
		// list.
		BudgetCalculationEntityJoin joinObject = new BudgetCalculationEntityJoin();
	    ParentChildJoinUtil.setValuesForSimpleCase(entity, this.getBudgetCalculationEntityJoins(), joinObject, this, BudgetCalculationEntityJoin.class);
	}
	@Override
	public List<DepartmentCode> getDepartments(){
		List<DepartmentCode> department = new ArrayList<DepartmentCode>();
        ParentChildJoinUtil.getChildrenSet(this.getBudgetCalculationDepartmentJoins(), department);
		return department;
	}

	@Override
	public void setDepartments(List<DepartmentCode> departments){
		// Same pattern as setEntity, working on the department joins.
		BudgetCalculationDepartmentJoin joinObject = new BudgetCalculationDepartmentJoin();
	    ParentChildJoinUtil.setValuesForSimpleCase(departments, this.getBudgetCalculationDepartmentJoins(), joinObject, this, BudgetCalculationDepartmentJoin.class);
	}
}
