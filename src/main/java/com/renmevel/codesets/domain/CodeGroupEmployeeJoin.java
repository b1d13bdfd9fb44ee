package com.renmevel.codesets.domain;

import com.renmevel.budget.employee.domain.Employee;

/**
 * Join object defining the many-to-many relationship between code groups and codeable objects (many-to-many). 
 * See documentation for {@link CodeGroupCodeableJoin}
 * 
 * 
 * @see CodeGroupCodeableJoin
 * @see CodeGroup
 * @see Employee
 * @see Codeable
 */
public class CodeGroupEmployeeJoin extends GenericCodeGroupCodeableJoin<Employee, EmployeeCodeGroup> {

}
