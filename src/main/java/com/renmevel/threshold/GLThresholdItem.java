/*
 * Describes a budget threshold keyed by an entity, a department and a general-ledger account, each
 * of which may be a single code or a code group. The nested Builder sorts each incoming dimension
 * into its code slot or its group slot. It then hands everything to the private constructor, which
 * copies the shared fields through the inherited setters and keeps an account code in preference
 * to an account group. When an item holds only the account ids, the account getters load the
 * objects by id through GlobalDimensionManager. getAccount, getMap and getDimensionCoordinate
 * expose the resolved account alongside the inherited entity and department.
 */
package com.renmevel.threshold;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Map;

public class GLThresholdItem extends AbstractBudgetThresholdItem {

	/**
	 * The builder path sets at most one of accountCode and accountCodeGroup, and the two id fields
	 * keep the object ids so the objects can be looked up again when both references are null.
	 */
	private AccountCode accountCode;
	private AccountCodeGroup accountCodeGroup;
	private Long accountCodeId;
	private Long accountCodeGroupId;

	/**
	 * Leaves the account references null, which sends the account getters to the id-based lookup.
	 */
	protected GLThresholdItem() {
	}

	private GLThresholdItem(Builder builder) {
		this.setEntity(builder.entity);
		this.setEntityCodeGroup(builder.entityCodeGroup);
		this.setDepartmentCode(builder.departmentCode);
		this.setDepartmentCodeGroup(builder.departmentCodeGroup);
		this.setThresholdCondition(builder.thresholdCondition);
		this.setReqJustification(builder.isReqJustification);
		this.setShowThreshold(builder.showThreshold);
		this.setAdditionalText(builder.additionalText);
		this.setBaseLineConstant(builder.baseLineConstant);
		this.setBaseLineValue(builder.baseLineValue);
		this.setDataSet(builder.dataSet);
		this.setBaseLineDataSet(builder.baseLineDataSet);
		this.setMeasureCode(builder.measureCode);
		this.setBaseLineMeasure(builder.baseLineMeasure);
		// A non-null account code wins: the builder's group is then dropped and accountCodeGroupId
		// stays null, so an item built this way never carries both.
		this.accountCode = builder.accountCode;
		if (this.accountCode != null) {
			this.accountCodeId = this.accountCode.getObjectId();
		} else {
			this.accountCodeGroup = builder.accountCodeGroup;
			if (this.accountCodeGroup != null) {
				this.accountCodeGroupId = this.accountCodeGroup.getObjectId();
			}
		}
	}

	/**
	 * The dimension methods keep each code/group pair exclusive, while the remaining methods just
	 * store their value and return the builder for chaining.
	 */
	public static class Builder {

		private Entity entity;
		private EntityCodeGroup entityCodeGroup;
		private DepartmentCode departmentCode;
		private DepartmentCodeGroup departmentCodeGroup;
		private ThresholdCondition thresholdCondition;
		private String isReqJustification;
		private String showThreshold;
		private String additionalText;
		private Double baseLineConstant;
		private Number baseLineValue;
		private AccountCode accountCode;
		private AccountCodeGroup accountCodeGroup;
		private Budget baseLineDataSet;
		private Budget dataSet;
		private String measureCode;
		private String baseLineMeasure;


		/**
		 * Each dimension goes to its group slot when it is null or reports isGroup(), otherwise to
		 * its single-code slot, and a null leaves both slots empty because casting null succeeds.
		 * For example, an entity group, a department code and an account group set
		 * entityCodeGroup, departmentCode and accountCodeGroup. The baseline measure starts equal
		 * to measureCode until baseLineMeasure is called.
		 */
		public Builder(DimensionInterface entity, DimensionInterface department, Budget dataSet, DimensionInterface account, String measureCode) {
			if (entity == null || entity.isGroup()) {
				this.entityCodeGroup = (EntityCodeGroup) entity;
			} else {
				this.entity = (Entity) entity;
			}
			if (department == null || department.isGroup()) {
				this.departmentCodeGroup = (DepartmentCodeGroup) department;
			} else {
				this.departmentCode = (DepartmentCode) department;
			}
			this.dataSet = dataSet;
			if (account == null || account.isGroup()) {
				this.accountCodeGroup = (AccountCodeGroup) account;
			} else {
				this.accountCode = (AccountCode) account;
			}
			this.measureCode = measureCode;
			this.baseLineMeasure = measureCode;
		}

		/**
		 * Copies the coordinates of an existing GL data item: the department group is read only
		 * when the item has no department code, and the account group is taken from the item's
		 * ACCOUNT map entry only when it has no account code.
		 */
		public Builder(GLDataItem dataItem) {
			this.entity = dataItem.getEntity();

			this.departmentCode = dataItem.getDepartmentCode();
			if (this.departmentCode == null) {
				this.departmentCodeGroup = (DepartmentCodeGroup) dataItem.getDepartmentCodeGroup();
			}

			this.accountCode = dataItem.getAccountCode();
			if (this.accountCode == null) {
				this.accountCodeGroup = (AccountCodeGroup) dataItem.getMap().get(DimensionsEnum.ACCOUNT);
			}
			this.dataSet = dataItem.getBudget();

		}

		public GLThresholdItem build() {
			return new GLThresholdItem(this);
		}

		/**
		 * Replaces the department pair: a group clears the code, a code clears the group, and null
		 * clears both.
		 */
		public Builder department(DimensionInterface itemOrGroup) {
			if (itemOrGroup == null) {
				this.departmentCode = null;
				this.departmentCodeGroup = null;
			} else {
				this.departmentCode = !itemOrGroup.isGroup() ? (DepartmentCode) itemOrGroup : null;
				this.departmentCodeGroup = itemOrGroup.isGroup() ? (DepartmentCodeGroup) itemOrGroup : null;
			}
			return this;
		}

		/**
		 * Same exclusive replacement as department, applied to the entity pair.
		 */
		public Builder entity(DimensionInterface itemOrGroup) {
			if (itemOrGroup == null) {
				this.entity = null;
				this.entityCodeGroup = null;
			} else {
				this.entity = !itemOrGroup.isGroup() ? (Entity) itemOrGroup : null;
				this.entityCodeGroup = itemOrGroup.isGroup() ? (EntityCodeGroup) itemOrGroup : null;
			}
			return this;
		}

		public Builder thresholdCondition(ThresholdCondition rule) {
			this.thresholdCondition = rule;
			return this;
		}

		public Builder isReqJustification(String reqJustification) {
			this.isReqJustification = reqJustification;
			return this;
		}

		public Builder showThreshold(String showThreshold) {
			this.showThreshold = showThreshold;
			return this;
		}

		public Builder additionalText(String textNote) {
			this.additionalText = textNote;
			return this;
		}

		public Builder baseLineConstant(Double baseLineConstant) {
			this.baseLineConstant = baseLineConstant;
			return this;
		}

		public Builder baseLineValue(Number baseLineValue) {
			this.baseLineValue = baseLineValue;
			return this;
		}

		public Builder baseLineMeasure(String baseLineMeasure) {
			this.baseLineMeasure = baseLineMeasure;
			return this;
		}

		public Builder measureCode(String measureCode) {
			this.measureCode = measureCode;
			return this;
		}

		public Builder baseLineDataSet(Budget baseLineDataSet) {
			this.baseLineDataSet = baseLineDataSet;
			return this;
		}

		public Builder dataSet(Budget dataSet) {
			this.dataSet = dataSet;
			return this;
		}
	}

	/**
	 * When both account references are null, the code is loaded by accountCodeId and returned
	 * without being stored in the field, so each such call repeats the lookup. If only a group is
	 * held, this returns null.
	 */
	public AccountCode getAccountCode() {
		if (this.accountCode == null && this.accountCodeGroup == null) {
			return GlobalDimensionManager.loadById(getAccountCodeId(), AccountCode.class);
		}
		return accountCode;
	}

	/**
	 * A null argument clears the reference but leaves accountCodeId as it was, so with both
	 * references null the getters load from the old id.
	 */
	public void setAccountCode(AccountCode accountCode) {
		this.accountCode = accountCode;
		if (this.accountCode != null) {
			this.accountCodeId = this.accountCode.getObjectId();
		}
	}

	/**
	 * Mirrors getAccountCode for the group, loading by accountCodeGroupId, and returns null when
	 * only an account code is held.
	 */
	public AccountCodeGroup getAccountCodeGroup() {
		if (this.accountCode == null && this.accountCodeGroup == null) {
			return GlobalDimensionManager.loadById(getAccountCodeGroupId(), AccountCodeGroup.class);
		}
		return accountCodeGroup;
	}

	public void setAccountCodeGroup(AccountCodeGroup accountCodeGroup) {
		this.accountCodeGroup = accountCodeGroup;
		if (this.accountCodeGroup != null) {
			this.accountCodeGroupId = this.accountCodeGroup.getObjectId();
		}
	}

	/**
	 * Prefers the code; with both references null this runs the code lookup and falls back to the
	 * group lookup only if that yields null.
	 */
	public DimensionInterface getAccount() {
		return getAccountCode() != null ? getAccountCode() : getAccountCodeGroup();
	}

	public Long getAccountCodeId() {
		return accountCodeId;
	}

	public void setAccountCodeId(Long accountCodeId) {
		this.accountCodeId = accountCodeId;
	}

	public Long getAccountCodeGroupId() {
		return accountCodeGroupId;
	}

	public void setAccountCodeGroupId(Long accountCodeGroupId) {
		this.accountCodeGroupId = accountCodeGroupId;
	}

	@Override
	public String getKey() {
		// A persisted item uses its object id as key, so id 42 gives "42". An unsaved item extends
		// the inherited dimension key with an account part built from the code and the group.
		return this.getObjectId() != null ? String.valueOf(this.getObjectId()) : super.getKey() + getStringKey(getAccountCode(), getAccountCodeGroup());
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();
		// Adds the account under ACCOUNT to the inherited dimension map, putting null there when
		// no account resolves.
		retMap.put(DimensionsEnum.ACCOUNT, getAccount());
		return retMap;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// Positions are fixed: entity, then department, then account.
		DimensionInterface[] coordinate = new DimensionInterface[3];
		coordinate[0] = getEnt();
		coordinate[1] = getDept();
		coordinate[2] = getAccount();
		return coordinate;
	}

	@Override
	public DomainType getType() {
		return DomainType.GL_THRESHOLD;
	}

}
