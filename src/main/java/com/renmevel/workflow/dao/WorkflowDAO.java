package com.renmevel.workflow.dao;

import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.workflow.domain.DepartmentResponsibility;
import com.renmevel.workflow.domain.Module;
import com.renmevel.workflow.domain.WorkflowStatus;

import java.util.List;
import java.util.Map;

public interface WorkflowDAO extends BaseDao
{
	/**
	 * From a budget process / entity , return a list of workflow status domain objects.
	 * 
	 * @param bp - the budget process
	 * @param entity - the entity
	 * @param module - the module.
	 * @return the list of workflow status objects found.
	 */
	List<WorkflowStatus> getListOfWorkFlowStatus( BudgetProcess bp , Entity entity, Module module );
	
	/**
	 * Load up the specific workflow status by budgetProcess, Ent, department and module
	 * @param bp
	 * @param entity
	 * @param department
	 * @param module
	 */
	WorkflowStatus getWorkFlowStatus( BudgetProcess bp , Entity entity, DepartmentCode department, Module module );

	/**
	 * Returns a List of DepartmentResponsibility for a budget process and entity.
	 * @param bp
	 * @param entity
	 */
	public List<DepartmentResponsibility> getDepartmentResponsibilities( BudgetProcess bp, Entity entity );
		
	/**
	 * Checks whether the user takes part in the workflow for this process, entity, department and
	 * module.
	 */
	public Boolean isCurrentUserInProcess(
			ApplicationUser user,
			BudgetProcess bp,
			Entity entity,
			DepartmentCode department,
			Module module);
	
	/**
	 * Collects departments and groups from the responsibilities for this user, process, entity and
	 * module.
	 */
	public List<DimensionInterface> getAllDepartmentsFromDepartmentResponsibility(
			ApplicationUser user, 
			BudgetProcess bp,
			Entity ent,
			Module module);

	public List<DimensionInterface> getDepartmentByDepartmentResponsibleUser(
			ApplicationUser user, 
			BudgetProcess bp,
			Entity ent,
			Module module);
	
	public List<DepartmentResponsibility> getDepartmentResponsibilityByDepartment( DepartmentCode dept );
	
	/**
	 * Returns a list of department responsibility objects in a department group ...
	 * @param group - the department group
	 * @return - list of responsibilities
	 */
	public List<DepartmentResponsibility> getDepartmentResponsibilityByDepartmentGroup( DepartmentCodeGroup group );
	
	
	/**
	 * load responsibilities up for all departments !
	 * @param bp
	 * @param entity
	 * @param m
	 */
	List<DepartmentResponsibility> getDepartmentResponsibilities(
			BudgetProcess bp, Entity entity, Module m);
	
	/**
	 * fetch by department, budget process, entity
	 * @param bp
	 * @param entity
	 * @param dept
	 */
	public DepartmentResponsibility getDepartmentResponsibilities(
			BudgetProcess bp, Entity entity, DepartmentCode dept);
	
	/**
	 * fetch by group, budget process, entity
	 * @param bp
	 * @param entity
	 * @param group
	 */
	public DepartmentResponsibility getDepartmentResponsibilities(
			BudgetProcess bp, Entity entity, DepartmentCodeGroup group);
	
	/**
	 * Resets workflow state for the given process across the listed modules.
	 */
	void resetWorkflow(
			BudgetProcess bp, 
			List<Module> list);
	
	/**
	 * Persist this workflow DO
	 * @param ws
	 */
	public void saveOrUpdateWorkflow(WorkflowStatus ws);

	/**
	 * Builds the department responsibilities and workflow statuses for a budget process.
	 */
	public void processDeptResponsibilityAndWorkflowStatus(
			BudgetProcess budgetProcess);
	
	public void deleteWorkflow(BudgetProcess bp);
		
	/**
	 * Maps each entity to its responsibilities, keyed by department or department group.
	 */
	public Map<Entity,Map<DimensionInterface,DepartmentResponsibility>> loadWorkflowMap(
			BudgetProcess bp, List<Entity> entityList );

	public void insertWorkflowStatuses( BudgetProcess newBP );
	

	/**
	 * Creates and stores a responsibility; dn may be a department or a group.
	 */
	public DepartmentResponsibility storeNewResponsibility(
			BudgetProcess bp,
			Entity ent, 
			DimensionInterface dn );

	/**
	 * Tells whether the stored workflow for this process, entity and module is in step with its
	 * responsibilities; synchronizeWorkflow brings it in step.
	 */
	public boolean isWorkflowSynchronized(
			BudgetProcess cbp,
			Entity e,
			Module mt);

	public void synchronizeWorkflow(
			BudgetProcess cbp,
			Entity e, 
			Module mt );

	
	/**
	 * Returns statuses for the given departments, restricted to the user's responsibilities.
	 */
	public List<WorkflowStatus> getAllWorkflowStatusesFromDepartmentResponsibility(
		ApplicationUser user, 
		BudgetProcess bp,
		Entity ent, 
		List<DimensionInterface> pdeps, 
		Module md);

}
