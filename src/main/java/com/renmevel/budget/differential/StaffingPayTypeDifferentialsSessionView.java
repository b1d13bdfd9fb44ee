/*
 * Holds a staffing pay-type differential session view as ids plus cached dimension objects for
 * data set, job code, pay type, job code group and department code group. Each getter returns the
 * cached object or, on first use, loads it through LongSessionUtil by its stored id and dimension
 * type. Each setter stores the object and then reads its id back through the getter. The key and
 * both labels join the entity, department and data set ids with colons.
 */
package com.renmevel.budget.differential;

import com.renmevel.budget.domain.Budget;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.AbstractSessionView;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;
import com.renmevel.util.LongSessionUtil;

import java.util.Map;

public class StaffingPayTypeDifferentialsSessionView extends AbstractSessionView {
	private FinancialSet			dataSet;							// Data Set
	private JobCode					jobCode;							// Job Code
	private PayType					payType;							// Pay Type
	private JobCodeGroup			jobCodeGroup;							// Job Code Group
	private DepartmentCodeGroup		departmentCodeGroup;							// Department Code Group
	private Long					dataSetId;							// Data Set
	private Long					jobCodeId;							// Job Code
	private Long					payTypeId;							// Pay Type
	private Long					jobCodeGroupId;							// Job Code Group
	private Long					departmentCodeGroupId;							// Department Code Group
	private String dataItemClassName;

	// ****************************************************************************************************************
	/** key is the ID of the dimensions separated by colons */
	public String getKey() {
		// Uses the inherited entity and department code plus the data set, which may be loaded
		// here on the first call; entity 5, department 12 and data set 3 give "5:12:3", and a null
		// id prints as "null".
		return getEntity().getObjectId() + ":" + getDepartmentCode().getObjectId() + ":"
				+ ((Persistable) getDataSet()).getObjectId();
	}

	// ****************************************************************************************************************
	@Override
	public String getLabel() {
		// The label and the short label are both the colon-joined key, so they change whenever any
		// of the three ids changes.
		return getKey();
	}

	// ****************************************************************************************************************
	@Override
	public String getShortLabel() {
		return getKey();
	}

	// ****************************************************************************************************************
	@Override
	public Map<DimensionsEnum, DimensionInterface> getDimensions() {
		// Dimensions are reachable only through the typed getters; the map form is not supported
		// in either direction.
		throw new UnsupportedOperationException();
	}

	// ****************************************************************************************************************
	@Override
	public void setDimensions(Map<DimensionsEnum, DimensionInterface> dimensions) {
		throw new UnsupportedOperationException();
	}

	public Long getDataSetId() {
		return dataSetId;
	}

	public void setDataSetId(Long dataSetId) {
		this.dataSetId = dataSetId;
	}

	public Long getJobCodeId() {
		return jobCodeId;
	}

	public void setJobCodeId(Long jobCodeId) {
		this.jobCodeId = jobCodeId;
	}

	public Long getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(Long payTypeId) {
		this.payTypeId = payTypeId;
	}

	public Long getJobCodeGroupId() {
		return jobCodeGroupId;
	}

	public void setJobCodeGroupId(Long jobCodeGroupId) {
		this.jobCodeGroupId = jobCodeGroupId;
	}

	public Long getDepartmentCodeGroupId() {
		return departmentCodeGroupId;
	}

	public void setDepartmentCodeGroupId(Long departmentCodeGroupId) {
		this.departmentCodeGroupId = departmentCodeGroupId;
	}

	public FinancialSet getDataSet() {
		// Once an object is cached, later changes to dataSetId are not reflected until the cached
		// object is replaced.
		if (dataSet == null) {
			// The loaded financial set is cast to Budget, so any other FinancialSet type fails
			// with ClassCastException.
			dataSet = (Budget) LongSessionUtil.getDimensionObjectByIdAndType(getDataSetId(), DimensionsEnum.FINANCIAL_SET);
			return dataSet;
		}
		return dataSet;
	}

	public void setDataSet(FinancialSet dataSet) {
		this.dataSet = dataSet;
		// The id is read back through getDataSet, so passing null makes it reload by the id
		// already held and keep that id rather than clear it.
		this.dataSetId = ((Persistable) getDataSet()).getObjectId();
	}

	public JobCode getJobCode() {
		if (jobCode == null) {
			jobCode = (JobCode) LongSessionUtil.getDimensionObjectByIdAndType(getJobCodeId(),DimensionsEnum.JOB_CODE);
			return jobCode;
		}
		return jobCode;
	}

	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
		this.jobCodeId = getJobCode().getObjectId();
	}

	public PayType getPayType() {
		if (payType == null) {
			payType = (PayType) LongSessionUtil.getDimensionObjectByIdAndType(getPayTypeId(),DimensionsEnum.PAY_TYPE);
			return payType;
		}
		return payType;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
		this.payTypeId = getPayType().getObjectId();
	}

	public JobCodeGroup getJobCodeGroup() {
		if (jobCodeGroup == null) {
			// Job code groups are looked up under the JOB_CODE dimension type and cast to
			// JobCodeGroup, so the lookup must return a group there.
			jobCodeGroup = (JobCodeGroup) LongSessionUtil.getDimensionObjectByIdAndType(getJobCodeGroupId(),DimensionsEnum.JOB_CODE);
			return jobCodeGroup;
		}
		return jobCodeGroup;
	}

	public void setJobCodeGroup(JobCodeGroup jobCodeGroup) {
		this.jobCodeGroup = jobCodeGroup;
		this.jobCodeGroupId = getJobCodeGroup().getObjectId();
	}

	public DepartmentCodeGroup getDepartmentCodeGroup() {
		if (departmentCodeGroup == null) {
			// The department code group is looked up under DEPARTMENT and cast to
			// DepartmentCodeGroup in the same way.
			departmentCodeGroup = (DepartmentCodeGroup) LongSessionUtil.getDimensionObjectByIdAndType(getDepartmentCodeGroupId(),DimensionsEnum.DEPARTMENT);
			return departmentCodeGroup;
		}
		return departmentCodeGroup;
	}

	public void setDepartmentCodeGroup(DepartmentCodeGroup departmentCodeGroup) {
		this.departmentCodeGroup = departmentCodeGroup;
		this.departmentCodeGroupId = getDepartmentCodeGroup().getObjectId();
	}

	/**
	 * dataItemClassName is only stored; it plays no part in the key or in any lookup.
	 */
	public String getDataItemClassName() {
		return dataItemClassName;
	}

	public void setDataItemClassName(String dataItemClassName) {
		this.dataItemClassName = dataItemClassName;
	}
}
