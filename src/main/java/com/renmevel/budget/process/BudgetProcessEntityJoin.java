/*
 * Links one budget process to one entity as a parent-child pair, exposing the process as parent
 * and the entity as child through the generic ParentChildJoinable accessors. The key, label and
 * short label are all the process key and the entity key joined by a colon.
 */
package com.renmevel.budget.process;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;
import com.renmevel.util.ParentChildJoinable;

public class BudgetProcessEntityJoin extends BaseObject implements
		ParentChildJoinable {
	private BudgetProcess budgetProcess;
	private Entity entity;

	public BudgetProcessEntityJoin() {
	}

	public BudgetProcess getBudgetProcess() {
		return this.budgetProcess;
	}

	public Entity getEntity() {
		return this.entity;
	}

	/**
	 * For process key "P1" and entity key "E7" this returns "P1:E7"; a null process or entity
	 * throws NullPointerException.
	 */
	@Override
	public String getKey() {
		return getBudgetProcess().getKey() + ":" + getEntity().getKey();
	}

	@Override
	public String getLabel() {
		return this.getKey();
	}

	@Override
	public String getShortLabel() {
		return this.getKey();
	}

	public BaseObject getChild() {
		return this.getEntity();
	}

	public BaseObject getParent() {
		return this.getBudgetProcess();
	}

	public void setBudgetProcess(BudgetProcess budgetProcess) {
		this.budgetProcess = budgetProcess;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	/**
	 * Casts the generic child, so anything other than an Entity throws ClassCastException;
	 * setParent likewise requires a BudgetProcess.
	 */
	public void setChild(BaseObject child) {
		setEntity((Entity) child);
	}

	public void setParent(BaseObject parent) {
		setBudgetProcess((BudgetProcess) parent);
	}
}
