package com.renmevel.budget.helper;

import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.dao.StatisticDataItemDAO;
import com.renmevel.budget.dao.StatisticDataItemMapperDAO;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;

/**
 * This is a simple DAO facade that helps encapsulate the retrieval of DAOs that
 * will be used by Data Generators.
 * 
 * 
 */
public interface BudgetDAOFacade {

    /**
     * Each getter returns the DAO for one fact domain, so data generators reach the DAOs through
     * one object rather than looking each one up themselves.
     */
    StatisticDataItemMapperDAO getStatisticDataItemMapperDAO();

    GLDataItemDAO getGlDataItemDAO();

    StatisticDataItemDAO getStatisticDataItemDAO();

    StaffingHoursDataItemDAO getHoursDAO();

    EmployeeHoursDataItemDAO getEmployeeHoursDAO();
}
