/*
 * Assigns a user responsibility for either one department code or one department group within an
 * entity and budget process, and holds the workflow statuses tied to it. getDeptDimInterface and
 * setDeptCodeOrGroup let callers treat the department-or-group as a single DimensionInterface.
 * getKey and toString build strings from the same parts.
 */
package com.renmevel.workflow.domain;

import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;

import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Represents a row in the DepartmentResponsibility table.
 *
 */

public class DepartmentResponsibility extends BaseObject implements DimensionMap {

	/**
	 * The fields have package access, so other classes in this package can read and write them
	 * directly.
	 */
	BudgetProcess budgetProcess;

	DepartmentCode dept;
	
	DepartmentCodeGroup group;
	
	Entity entity;
	
	ApplicationUser user;
	
	Set<WorkflowStatus> workflowStatus;
	
	
	public BudgetProcess getBudgetProcess() {
		return budgetProcess;
	}

	public void setBudgetProcess(BudgetProcess budgetProcess) {
		this.budgetProcess = budgetProcess;
	}

	/**
	 * Returns the department dimension interface,
	 * Returns the group if one has been assigned , else the department.
	 */
	public DimensionInterface getDeptDimInterface() {
		// The group wins when both are set; the result is null when neither is set.
		return getGroup()!=null ? getGroup() : getDept();
	}


	
	public DepartmentCode getDept() {
		return dept;
	}

	public void setDept(DepartmentCode dept) {
		this.dept = dept;
	}

	public DepartmentCodeGroup getGroup() {
		return group;
	}

	public void setGroup(DepartmentCodeGroup group) {
		this.group = group;
	}

	/**
	 * Chooses the field by isGroup, and a null argument changes nothing. The other field is not
	 * cleared, so setting a department after a group leaves both set, and getDeptDimInterface
	 * still returns the group.
	 */
	public void setDeptCodeOrGroup( DimensionInterface di) {
		if ( di != null && di.isGroup() )
			setGroup( (DepartmentCodeGroup)di );
		else if ( di != null )
			setDept( (DepartmentCode)di );
	}
	
	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public ApplicationUser getUser() {
		return user;
	}

	public void setUser(ApplicationUser user) {
		this.user = user;
	}

	@Override
	public String getKey() {
		// The key is entity:process:group when no department is set, and entity:process:department
		// otherwise. For example, toString values E1, P and D7 give "E1:P:D7".
		if ( getDept() == null ) {
			return getEntity().toString() + ":" + getBudgetProcess().toString() + ":" + getGroup().toString();
		} else {
			return getEntity().toString() + ":" + getBudgetProcess().toString() + ":" + getDept().toString();
		}
	}

	@Override
	public String getLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getShortLabel() {
		throw new UnsupportedOperationException();
	}

	public Set<WorkflowStatus> getWorkflowStatus() {
		return workflowStatus;
	}

	public void setWorkflowStatus(Set<WorkflowStatus> workflowStatus) {
		this.workflowStatus = workflowStatus;
	}
	
	@Override
	public String toString() {
		// Joins the process description, the entity code and the department-or-group code with no
		// separator and skips null parts, so an empty object gives an empty string.
		String dr = "";
		if (budgetProcess!=null){
			dr = dr + budgetProcess.getDescription();
		}
		if ( entity!=null ){
			dr = dr + entity.getCode();
		}
		if( getDeptDimInterface()!=null){
			dr = dr + getDeptDimInterface().getCode();
		}
		return dr;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public DomainType getType() {
		return DomainType.DEPARTMENT_RESPONSIBILITY;
	}
}
