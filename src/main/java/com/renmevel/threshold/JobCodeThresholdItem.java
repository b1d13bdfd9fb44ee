/*
 * Describes a staffing threshold keyed by an entity, a department and a job dimension, each either
 * a single code or a code group. The nested Builder sorts the incoming dimensions into code or
 * group slots. The public constructor copies them together with the shared threshold settings,
 * keeping a job code in preference to a job group. When the item holds only job ids, the job
 * getters resolve the objects through LongSessionUtil and store them in the fields. getJob, getMap
 * and getDimensionCoordinate expose the resolved job beside the inherited entity and department.
 */
package com.renmevel.threshold;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.util.LongSessionUtil;

import java.util.Map;

public class JobCodeThresholdItem extends AbstractBudgetThresholdItem {

	/**
	 * The builder path sets at most one of jobCode and jobCodeGroup, and jobCodeId and
	 * jobCodeGroupId keep the object ids for reloading once both references are null.
	 */
	private JobCode jobCode;
	private JobCodeGroup jobCodeGroup;

	private Long jobCodeId;
	private Long jobCodeGroupId;

	/**
	 * Leaves the job references null, so the first job getter call resolves them from the id
	 * fields.
	 */
	protected JobCodeThresholdItem() {

	}

	public JobCodeThresholdItem(Builder builder) {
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
		// A job code takes priority: when present, the builder's group is ignored and
		// jobCodeGroupId stays null.
		this.jobCode = builder.jobCode;
		if (this.jobCode != null) {
			this.jobCodeId = this.jobCode.getObjectId();
		} else {
			this.jobCodeGroup = builder.jobCodeGroup;
			if (this.jobCodeGroup != null) {
				this.jobCodeGroupId = this.jobCodeGroup.getObjectId();
			}
		}
	}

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
		private JobCode jobCode;
		private JobCodeGroup jobCodeGroup;
		private Budget baseLineDataSet;
		private Budget dataSet;
		private String measureCode;
		private String baseLineMeasure;


		/**
		 * Null or isGroup() arguments go to the group slot and the rest go to the code slot, so a
		 * null job leaves both jobCode and jobCodeGroup null because casting null succeeds.
		 * baseLineMeasure starts equal to measureCode.
		 */
		public Builder(DimensionInterface entity, DimensionInterface department, Budget dataSet, DimensionInterface jobCode, String measureCode) {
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
			if (jobCode == null || jobCode.isGroup()) {
				this.jobCodeGroup = (JobCodeGroup) jobCode;
			} else {
				this.jobCode = (JobCode) jobCode;
			}
			this.measureCode = measureCode;
			this.baseLineMeasure = measureCode;
		}

		/**
		 * Accepts any data item and copies its entity, department and budget, while the job is
		 * read from the item's generic dimension map rather than from a typed getter.
		 */
		public Builder(AbstractDataItem dataItem) {
			this.entity = dataItem.getEntity();

			this.departmentCode = dataItem.getDepartmentCode();
			if (this.departmentCode == null) {
				this.departmentCodeGroup = (DepartmentCodeGroup) dataItem.getDepartmentCodeGroup();
			}

			// Both the code and the group are read from the same JOB_CODE map entry: the code
			// is taken only when the entry is a JobCode, and the group cast runs only when the
			// code is null.
			Object job = dataItem.getMap().get(DimensionsEnum.JOB_CODE);
			this.jobCode = job instanceof JobCode ? (JobCode) job : null;
			if (this.jobCode == null) {
				this.jobCodeGroup = (JobCodeGroup) job;
			}
			this.dataSet = dataItem.getBudget();

		}

		public JobCodeThresholdItem build() {
			return new JobCodeThresholdItem(this);
		}

		/**
		 * Sets exactly one department slot from a non-null argument and clears the other; null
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
		 * Entity counterpart of department, with the same clearing rules.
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
	 * With both references null, the code is loaded by jobCodeId under JOB_CODE and stored, so
	 * later calls skip the lookup once it is found. A null result keeps both fields null, and the
	 * next call repeats the lookup.
	 */
	public JobCode getJobCode() {
		if (this.jobCode == null && this.jobCodeGroup == null) {
			this.jobCode = (JobCode) LongSessionUtil.getDimensionObjectByIdAndType(getJobCodeId(), DimensionsEnum.JOB_CODE);
		}
		return jobCode;
	}

	/**
	 * Passing null clears the reference but keeps jobCodeId, so the getters can reload the
	 * previous job from that id.
	 */
	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
		if (this.jobCode != null) {
			this.jobCodeId = this.jobCode.getObjectId();
		}
	}

	/**
	 * Like getJobCode but loads by jobCodeGroupId; once a job code is held, this returns the group
	 * field as it is without loading.
	 */
	public JobCodeGroup getJobCodeGroup() {
		if (this.jobCode == null && this.jobCodeGroup == null) {
			this.jobCodeGroup = (JobCodeGroup) LongSessionUtil.getDimensionObjectByIdAndType(getJobCodeGroupId(), DimensionsEnum.JOB_CODE);
		}
		return jobCodeGroup;
	}

	public void setJobCodeGroup(JobCodeGroup jobCodeGroup) {
		this.jobCodeGroup = jobCodeGroup;
		if (this.jobCodeGroup != null) {
			this.jobCodeGroupId = this.jobCodeGroup.getObjectId();
		}
	}

	public Long getJobCodeId() {
		return jobCodeId;
	}

	public void setJobCodeId(Long jobCodeId) {
		this.jobCodeId = jobCodeId;
	}

	public Long getJobCodeGroupId() {
		return jobCodeGroupId;
	}

	public void setJobCodeGroupId(Long jobCodeGroupId) {
		this.jobCodeGroupId = jobCodeGroupId;
	}

	/**
	 * Order matters: getJobCode runs first and, when its lookup succeeds, stores the code, so
	 * getJobCodeGroup is never reached. The group is loaded only when no code resolves.
	 */
	public DimensionInterface getJob() {
		return getJobCode() != null ? getJobCode() : getJobCodeGroup();
	}

	@Override
	public String getKey() {
		// Saved items are keyed by object id, while unsaved items append a job part built from the
		// code and the group to the inherited key.
		return this.getObjectId() != null ? String.valueOf(this.getObjectId()) : super.getKey() + getStringKey(getJobCode(), getJobCodeGroup());
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();
		// Puts the resolved job, or null, under JOB_CODE in the inherited map.
		retMap.put(DimensionsEnum.JOB_CODE, getJob());
		return retMap;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// Fixed order: entity, then department, then job, and the job slot may be null.
		DimensionInterface[] coordinate = new DimensionInterface[3];
		coordinate[0] = getEnt();
		coordinate[1] = getDept();
		coordinate[2] = getJob();
		return coordinate;
	}

	@Override
	public DomainType getType() {
		return DomainType.STAFFING_THRESHOLD;
	}

}
