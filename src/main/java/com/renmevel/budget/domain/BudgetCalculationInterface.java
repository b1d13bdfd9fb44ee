/*
 * Contract for a budget calculation: its departments, entities, owning budget process, calculation
 * kind, description and comments, plus five flags, each with a getter and setter, selecting which
 * areas (revenue, hours, salaries, benefits, non-wage) it covers.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.domain.CalculationEnum;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DescriptionInterface;
import com.renmevel.domain.Entity;

import java.util.List;

public interface BudgetCalculationInterface extends DescriptionInterface {

    List<DepartmentCode> getDepartments();

    void setDepartments(List<DepartmentCode> departments);

    List<Entity> getEntity();

    void setEntity(List<Entity> entity);

    BudgetProcess getBudgetProcess();

    void setBudgetProcess(BudgetProcess budgetProcess);

    CalculationEnum getCalculationEnum();

    /**
     * Redeclared from DescriptionInterface so description access is part of this contract as well.
     */
    @Override
    String getDescription();

    @Override
    void setDescription(String description);

    String getComments();

    void setComments(String comments);

    boolean isRevenue();

    void setRevenue(boolean revenue);

    boolean isHours();

    void setHours(boolean hours);

    boolean isSalaries();

    void setSalaries(boolean salaries);

    boolean isBenefits();

    void setBenefits(boolean benefits);

    boolean isNonWage();

    void setNonWage(boolean nonWage);

}
