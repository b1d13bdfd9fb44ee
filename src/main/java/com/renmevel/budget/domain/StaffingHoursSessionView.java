/*
 * Holds one staffing hours row for a session. The row carries denormalized budget, job code and
 * pay type or pay type group references, each paired with its id field, along with editable hour
 * and percentage figures and an optional link to the group data item. Each reference getter looks
 * its object up through LongSessionUtil by id while the object field is null, then caches it. Each
 * setter stores the object and then copies its objectId into the id field, so a row built from ids
 * alone still resolves its objects on first access. getKey joins the ids with colons and also
 * serves as label, short label and toString.
 */
package com.renmevel.budget.domain;

import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.AbstractSessionView;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;
import com.renmevel.util.LongSessionUtil;

import java.util.Map;

/**
 * Session view for a staffing hours row, keyed by budget, entity,
 * department, job code and pay type or pay type group.
 */
public class StaffingHoursSessionView extends AbstractSessionView{
	private Budget budget;  //these relationships are denormalized
	private JobCode jobCode;
	private PayTypeCodeGroup payTypeGroup;
	private PayType payType;  //only one of the payType or payTypeGroup relationships should be set
	
	private StaffingPayGroupHoursDataItem permGroupDataItem;
	
	private Double totalHours;
	
	private Double fixedHours;
	
	private Double distributionPercent;
	private Double percentChange;

	private Double change;

	private Double variable;
	
	/**
	 * Ids backing the lazy lookups in the matching getters, kept in step by the object setters.
	 */
	private Long budgetId;
	private Long jobCodeId;
	private Long payTypeGroupId;
	private Long payTypeId;
	private Boolean isPayTypeGroup;
	private Map<DimensionsEnum,DimensionInterface> dimensions;
	
	public StaffingHoursSessionView(){}

	public StaffingHoursSessionView(Map<DimensionsEnum,DimensionInterface> dimMap) {
		this.dimensions = dimMap;
	}
	
	@Override
	public String getKey() {
		// Example: object 5, entity 2, department 7, job code 9 and pay type 14 give "5:2:7:9:14".
		// A pay type id takes precedence over a pay type group id, and with neither the key ends
		// at "5:2:7:9". The first four ids must be non-null or toString throws
		// NullPointerException.
		String key = "";
		key = getObjectId().toString();
		key += ":" + getEntityId().toString();
		key += ":" + getDepartmentCodeId().toString();
		key += ":" + getJobCodeId().toString();
		if(getPayTypeId() != null) {
			key += ":"+getPayTypeId().toString();
		} else if(getPayTypeGroupId() != null) {
			key += ":"+getPayTypeGroupId().toString();
		}
		return key;
	}
	@Override
	public String getLabel() {
		return getKey();
	}
	@Override
	public String getShortLabel() {
		return getKey();
	}
	@Override
	public Map<DimensionsEnum, DimensionInterface> getDimensions() {
		return dimensions;
	}
	@Override
	public void setDimensions(Map<DimensionsEnum, DimensionInterface> dimensions) {
		// The first call adopts the caller's map object itself, as the map constructor does. Later
		// calls copy entries into that map, overwriting entries with the same dimension key.
		if (this.dimensions == null) {
			this.dimensions = dimensions;
		} else {
			this.dimensions.putAll(dimensions);
		}
	}
	@Override
	public String toString() {
		return getKey();
	}
	
	public JobCode getJobCode() {
		if(jobCode==null) {
			// Only fetched while the field is null, so a lookup that returns null is repeated on
			// the next call.
			this.jobCode = (JobCode)LongSessionUtil.getDimensionObjectByIdAndType(getJobCodeId(), DimensionsEnum.JOB_CODE);			
			return this.jobCode;
		} else {
			return jobCode;
		}
	}
	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
		// The id is read back through the getter, so passing null makes the getter look the object
		// up by the current id and keep that id.
		this.jobCodeId = this.getJobCode().getObjectId();
	}

	public PayTypeCodeGroup getPayTypeGroup() {
		if(payTypeGroup==null) {
			// The group is resolved with the PAY_TYPE dimension type, the same type used for a
			// single pay type.
			this.payTypeGroup = (PayTypeCodeGroup)LongSessionUtil.getDimensionObjectByIdAndType(getPayTypeGroupId(), DimensionsEnum.PAY_TYPE);			
			return this.payTypeGroup;
		} else {
			return payTypeGroup;
		}
	}
	public void setPayTypeGroup(PayTypeCodeGroup payTypeGroup) {
		this.payTypeGroup = payTypeGroup;
		this.payTypeGroupId = this.getPayTypeGroup().getObjectId();
	}

	public PayType getPayType() {
		if(payType==null) {
			this.payType = (PayType)LongSessionUtil.getDimensionObjectByIdAndType(getPayTypeId(), DimensionsEnum.PAY_TYPE);			
			return this.payType;
		} else {
			return payType;
		}
	}
	public void setPayType(PayType payType) {
		this.payType = payType;
		this.payTypeId = this.getPayType().getObjectId();
	}

	public StaffingPayGroupHoursDataItem getPermGroupDataItem() {
		return permGroupDataItem;
	}

	public void setPermGroupDataItem(StaffingPayGroupHoursDataItem permGroupDataItem) {
		this.permGroupDataItem = permGroupDataItem;
	}
	public Double getTotalHours() {
		return totalHours;
	}

	public void setTotalHours(Double totalHours) {
		this.totalHours = totalHours;
	}
	public Double getFixedHours() {
		return fixedHours;
	}

	public void setFixedHours(Double fixedHours) {
		this.fixedHours = fixedHours;
	}

	public Double getDistributionPercent() {
		return distributionPercent;
	}

	public void setDistributionPercent(Double distributionPercent) {
		this.distributionPercent = distributionPercent;
	}

	public Double getPercentChange() {
		return percentChange;
	}

	public void setPercentChange(Double percentChange) {
		this.percentChange = percentChange;
	}
	public Double getChange() {
		return change;
	}
	public void setChange(Double change) {
		this.change = change;
	}

	public Double getVariable() {
		return variable;
	}

	public void setVariable(Double variable) {
		this.variable = variable;
	}

	/**
	 * @return the isPayTypeGroup
	 */
	public Boolean getIsPayTypeGroup() {
		return isPayTypeGroup;
	}

	/**
	 * @param group the isPayTypeGroup to set
	 */
	public void setIsPayTypeGroup(Boolean group) {
		isPayTypeGroup = group;
	}

	public Budget getBudget() {
		if(budget==null) {
			this.budget = (Budget)LongSessionUtil.getDimensionObjectByIdAndType(getBudgetId(), DimensionsEnum.FINANCIAL_SET);			
			return this.budget;
		} else {
			return budget;
		}
	}
	public void setBudget(Budget budget) {
		this.budget = budget;
		// The budget is read as Persistable to obtain its objectId.
		this.budgetId = ((Persistable)this.getBudget()).getObjectId();
	}
	public Long getBudgetId() {
		return budgetId;
	}
	public void setBudgetId(Long budgetId) {
		this.budgetId = budgetId;
	}

	public Long getJobCodeId() {
		return jobCodeId;
	}
	public void setJobCodeId(Long jobCodeId) {
		this.jobCodeId = jobCodeId;
	}

	public Long getPayTypeGroupId() {
		return payTypeGroupId;
	}

	public void setPayTypeGroupId(Long payTypeGroupId) {
		this.payTypeGroupId = payTypeGroupId;
	}

	public Long getPayTypeId() {
		return payTypeId;
	}

	public void setPayTypeId(Long payTypeId) {
		this.payTypeId = payTypeId;
	}
}
