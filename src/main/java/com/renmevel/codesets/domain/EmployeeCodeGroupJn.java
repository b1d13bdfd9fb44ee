/*
 * Parent-child link between employee code groups, with all of its behaviour inherited from
 * GenericCodeGroupJn typed to EmployeeCodeGroup.
 */
package com.renmevel.codesets.domain;

public class EmployeeCodeGroupJn extends GenericCodeGroupJn<EmployeeCodeGroup> {

}
