package com.renmevel.costing.standards;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.UUIDGenerator;

import java.util.Date;

/**
 * Holds the direct and indirect, fixed and variable cost figures for one charge code, component,
 * scenario, entity and department. Each cost may be null when it has not been computed.
 */
public abstract class AbstractStandardCostResult extends BaseObject
{
	/** The result of applying the charge code to the department charge master to get the list of direct costs. */
	private Double dirFixedCost;
	/** The result of applying the charge code to the department charge master to get the list of direct costs. */
	private Double dirVariableCost;
	/** The result of applying the charge code to the department indirect charge groups where the related department is in the department cost input list. */
	private Double indirFixedCost;
	/** The result of applying the charge code to the department indirect charge groups where the related department is in the department cost input list. */
	private Double indirVariableCost;
	/** The date of charge code price result change. */
	private Date calcEndDate;
	//generated when the object is created
	private String businessKey = UUIDGenerator.getUniqueKey();

	
	public Double getDirFixedCost() {
		return dirFixedCost;
	}
	
	public Double getDirVariableCost() {
		return dirVariableCost;
	}
	
	public Double getIndirFixedCost() {
		return indirFixedCost;
	}
	
	public Double getIndirVariableCost() {
		return indirVariableCost;
	}
	
	public ChargeCode getChargeCode() {
		return chargeCode;
	}
	
	public CostComponent getCostComponent() {
		return costComponent;
	}
	
	public CostScenario getCostScenario() {
		return costScenario;
	}
	
	public Entity getEntity() {
		return entity;
	}
	
	public DepartmentCode getDepartmentCode() {
		return departmentCode;
	}
	
	/** The result of applying the charge code to the department charge master to get the list of direct costs. */
	public void setDirFixedCost(Double dirFixedCost) {
		this.dirFixedCost = dirFixedCost;
	}
	
	/** The result of applying the charge code to the department charge master to get the list of direct costs. */
	public void setDirVariableCost(Double dirVariableCost) {
		this.dirVariableCost = dirVariableCost;
	}
	
	/** The result of applying the charge code to the department indirect charge groups where the related department is in the department cost input list. */
	public void setIndirFixedCost(Double indirFixedCost) {
		this.indirFixedCost = indirFixedCost;
	}
	
	/** The result of applying the charge code to the department indirect charge groups where the related department is in the department cost input list. */
	public void setIndirVariableCost(Double indirVariableCost) {
		this.indirVariableCost = indirVariableCost;
	}
	
	public void setChargeCode(ChargeCode chargeCode) {
		this.chargeCode = chargeCode;
	}
	
	public void setCostComponent(CostComponent costComponent) {
		this.costComponent = costComponent;
	}
	
	public void setCostScenario(CostScenario costScenario) {
		this.costScenario = costScenario;
	}
	
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	
	public void setDepartmentCode(DepartmentCode dc) {
		this.departmentCode = dc;
	}
	
	public Date getCalcEndDate() {
		return calcEndDate;
	}
	
	public void setCalcEndDate(Date calcEndDate) {
		this.calcEndDate = calcEndDate;
	}
	/**
	 * The charge code of this result.
	 */
	private ChargeCode chargeCode;
	/**
	 * The cost component of this result.
	 */
	private CostComponent costComponent;
	/**
	 * The cost scenario of this result.
	 */
	private CostScenario costScenario;
	/**
	 * The entity - e.g. a hospital, practice or hospital system which the charge code results are associated.
	 */
	private Entity entity;
	/**
	 * The department corresponding to this cost.
	 */
	private DepartmentCode departmentCode;
	
	/**
	 * Because getKey returns null, getLabel and getShortLabel return null too, and nothing keyed
	 * on getKey can tell two results apart.
	 */
	@Override
	public String getKey() {
		// This class has no key of its own.
		return null;
	}
	
	@Override
	public String getLabel() {
		return this.getKey();
	}
	
	@Override
	public String getShortLabel() {
		return this.getKey();
	}

	/**
	 * The AbstractQuantity setters keep null as null rather than zero, so "not computed" stays
	 * distinct from a zero cost.
	 */
	public void setDirectFixedCost(AbstractQuantity directFixedCost) {
		dirFixedCost = directFixedCost == null ? null : Double.valueOf(directFixedCost.doubleValue());
	}

	public void setDirectVariableCost(AbstractQuantity directVariableCost) {
		dirVariableCost = directVariableCost == null ? null : Double.valueOf(directVariableCost.doubleValue());
	}

	public void setIndirectFixedCost(AbstractQuantity indirectFixedCost) {
		indirFixedCost = indirectFixedCost == null ? null : Double.valueOf(indirectFixedCost.doubleValue());
	}

	public void setIndirectVariableCost(AbstractQuantity indirectVariableCost) {
		indirVariableCost = indirectVariableCost == null ? null : Double.valueOf(indirectVariableCost.doubleValue());
	}
}
