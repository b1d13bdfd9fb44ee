/*
 * A historical spread that picks its reference data by dimensions: a service line or a service
 * line code group, a practitioner code group, an insurance plan code group and a financial-set
 * budget. Each dimension is kept both as an id and as a cached object. Setting an id drops the
 * cached object, and the getter then reloads it through GlobalDimensionManager.loadById. The data
 * item itself is resolved through the spread helper using the parent item, and a mock item counts
 * as unresolved. Without a resolvable item, the weights fall back to even values over a full
 * period sized by the granularity.
 */
package com.renmevel.budget.spread;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.mock.MockDataItem;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.error.AllianceValidationException;
import com.renmevel.util.GlobalDimensionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OtherEncountersSpread extends Historical
{
	/**
	 * Cached dimension objects; a null here means the next getter loads the object from the
	 * matching id.
	 */
	protected ServiceLine serviceLine;
	protected ServiceLineCodeGroup serviceLineCodeGroup;
	protected PractitionerCodeGroup practitionerCodeGroup;
	protected InsurancePlanCodeGroup insurancePlanCodeGroup;

	/**
	 * The ids identify the dimensions; the object fields above are filled from them on demand.
	 */
	protected Long serviceLineId;
	protected Long serviceLineCodeGroupId;
	protected Long practitionerCodeGroupId;
	protected Long insurancePlanCodeGroupId;

	/**
	 * Implicitly runs Historical's no-arg constructor, so the instance starts with monthly
	 * granularity and a MockDataItem, which getDataItem treats as unresolved.
	 */
	public OtherEncountersSpread()
	{

	}

	public OtherEncountersSpread(DimensionInterface serviceLine, DimensionInterface practitioner,
			DimensionInterface insurancePlan, MeasureUnit granualarity, DimensionInterface budget)
	{
		// The budget argument must be a Budget or the cast fails; it is also handed to
		// initDimensions, which sets it again as the financial set.
		super((Budget) budget, granualarity);
		// Every argument must be non-null because initDimensions calls getDimensionsEnum on each;
		// dispatch is by dimension type, not list position.
		List<DimensionInterface> dims = new ArrayList<>();
		dims.add(serviceLine);
		dims.add(practitioner);
		dims.add(insurancePlan);
		dims.add(budget);
		initDimensions(dims);

	}

	public OtherEncountersSpread(AbstractDataItem referenceItem, MeasureUnit gran)
	{
		super(referenceItem, gran);
		// setServiceLineDimension calls isGroup on the value, so the reference item's map must
		// hold a service line entry; null practitioner or plan entries just clear those fields.
		setServiceLineDimension(referenceItem.getMap().get(DimensionsEnum.SERVICE_LINE));
		setPractitionerCodeGroup((PractitionerCodeGroup) referenceItem.getMap().get(DimensionsEnum.PRACTITIONER_V4));
		setInsurancePlanCodeGroup((InsurancePlanCodeGroup) referenceItem.getMap().get(DimensionsEnum.INSURANCE_PLAN_V4));
		// This replaces the budget Historical took from referenceItem.getBudget() with the item's
		// financial-set dimension.
		setAnother((Budget) referenceItem.getMap().get(DimensionsEnum.FINANCIAL_SET));
	}

	public Long getServiceLineId()
	{
		return serviceLineId;
	}

	public void setServiceLineId(Long serviceLineId)
	{
		this.serviceLineId = serviceLineId;
		// Dropping the cached object makes getServiceLine load the line for the new id.
		this.serviceLine = null;
	}

	public ServiceLine getServiceLine()
	{
		if (serviceLine == null)
		{
			// A null load result is not kept as a value, so each later call tries the load again.
			this.serviceLine = GlobalDimensionManager.loadById(getServiceLineId(), ServiceLine.class);
		}
		return serviceLine;
	}

	public void setServiceLine(ServiceLine serviceLine)
	{
		// setServiceLineId clears serviceLine, so the object must be assigned after it, not
		// before.
		this.setServiceLineId(serviceLine == null ? null : serviceLine.getObjectId());
		this.serviceLine = serviceLine;
		if (this.serviceLine != null)
		{
			// A service line and a code group exclude each other, so choosing a line discards the
			// cached code group object.
			this.serviceLineCodeGroup = null;
		}
	}

	public ServiceLineCodeGroup getServiceLineCodeGroup()
	{
		if (serviceLineCodeGroup == null)
		{
			this.serviceLineCodeGroup = GlobalDimensionManager.loadById(getServiceLineCodeGroupId(),
					ServiceLineCodeGroup.class);
		}
		return serviceLineCodeGroup;
	}

	public void setServiceLineCodeGroup(ServiceLineCodeGroup serviceLineCodeGroup)
	{
		this.serviceLineCodeGroupId = serviceLineCodeGroup == null ? null : serviceLineCodeGroup.getObjectId();
		this.serviceLineCodeGroup = serviceLineCodeGroup;
		if (serviceLineCodeGroup != null)
		{
			// Setting a code group clears any service line, its id included.
			this.setServiceLineId(null);
		}

	}

	public Long getServiceLineCodeGroupId()
	{
		return serviceLineCodeGroupId;
	}

	public void setServiceLineCodeGroupId(Long serviceLineCodeGroupId)
	{
		this.serviceLineCodeGroupId = serviceLineCodeGroupId;
		this.serviceLineCodeGroup = null;
	}

	public DimensionInterface getServiceLineDimension()
	{
		// A service line takes precedence; the code group is consulted only when no line loads.
		if (getServiceLine() == null) return getServiceLineCodeGroup();
		return getServiceLine();
	}

	public void setServiceLineDimension(DimensionInterface serviceLine)
	{
		// The argument must be non-null, and its isGroup answer decides which cast and setter
		// apply.
		if (serviceLine.isGroup())
		{
			this.setServiceLineCodeGroup((ServiceLineCodeGroup) serviceLine);
		}
		else
		{
			this.setServiceLine((ServiceLine) serviceLine);

		}
	}

	public Long getPractitionerCodeGroupId()
	{
		return practitionerCodeGroupId;
	}

	public void setPractitionerCodeGroupId(Long practitionerCodeGroupId)
	{
		this.practitionerCodeGroupId = practitionerCodeGroupId;
		this.practitionerCodeGroup = null;
	}

	public Long getInsurancePlanCodeGroupId()
	{
		return insurancePlanCodeGroupId;
	}

	public void setInsurancePlanCodeGroupId(Long insurancePlanCodeGroupId)
	{
		this.insurancePlanCodeGroupId = insurancePlanCodeGroupId;
		this.insurancePlanCodeGroup = null;
	}

	public PractitionerCodeGroup getPractitionerCodeGroup()
	{
		if (practitionerCodeGroup == null)
		{
			this.practitionerCodeGroup = GlobalDimensionManager.loadById(getPractitionerCodeGroupId(),
					PractitionerCodeGroup.class);
		}

		return practitionerCodeGroup;
	}

	public void setPractitionerCodeGroup(PractitionerCodeGroup practitionerCodeGroup)
	{
		// The id setter clears the cached object, so the object is assigned after it, the same as
		// for the service line.
		this.setPractitionerCodeGroupId(practitionerCodeGroup == null ? null : practitionerCodeGroup.getObjectId());
		this.practitionerCodeGroup = practitionerCodeGroup;
	}

	public InsurancePlanCodeGroup getInsurancePlanCodeGroup()
	{
		if (insurancePlanCodeGroup == null)
		{
			this.insurancePlanCodeGroup = GlobalDimensionManager.loadById(getInsurancePlanCodeGroupId(),
					InsurancePlanCodeGroup.class);
		}

		return insurancePlanCodeGroup;
	}

	public void setInsurancePlanCodeGroup(InsurancePlanCodeGroup insurancePlanCodeGroup)
	{
		this.setInsurancePlanCodeGroupId(insurancePlanCodeGroup == null ? null : insurancePlanCodeGroup.getObjectId());
		this.insurancePlanCodeGroup = insurancePlanCodeGroup;
	}

	public Spread getType()
	{
		return Spread.OTHER_ENCOUNTERS;
	}

	@Override
	public String getSDLKey()
	{
		// The label key prefers the service line's short label, then the code group's, then the
		// budget's short name or description from Historical.
		if (getServiceLine() != null)
		{
			return getServiceLine().getShortLabel();
		}
		else if (getServiceLineCodeGroup() != null)
		{
			return getServiceLineCodeGroup().getShortLabel();
		}
		else
		{
			return super.getSDLKey();
		}

	}

	public void initDimensions(Collection<DimensionInterface> dimensions)
	{
		for (DimensionInterface dim : dimensions)
		{
			if (dim.getDimensionsEnum() == DimensionsEnum.SERVICE_LINE)
			{
				setServiceLineDimension(dim);
			}
			if (dim.getDimensionsEnum() == DimensionsEnum.PRACTITIONER_V4)
			{
				// Practitioners and benefit plans are accepted only as groups; an atomic one
				// raises AllianceValidationException, and dimensions of any other type are
				// ignored.
				if (!dim.isGroup()) throw new AllianceValidationException("Not support atomic PRACTITIONER.");
				setPractitionerCodeGroup((PractitionerCodeGroup) dim);
			}
			if (dim.getDimensionsEnum() == DimensionsEnum.INSURANCE_PLAN_V4)
			{
				if (!dim.isGroup()) throw new AllianceValidationException("Not support atomic Benefit plan.");
				setInsurancePlanCodeGroup((InsurancePlanCodeGroup) dim);
			}
			if (dim.getDimensionsEnum() == DimensionsEnum.FINANCIAL_SET)
			{
				// The financial-set dimension becomes the referenced budget used for the label
				// fallback.
				this.setAnother((Budget) dim);
			}
		}
	}

	@Override
	public AbstractDataItem getDataItem()
	{
		// Unlike Historical, resolution uses the parent item rather than the containing line item,
		// and it also runs when only the mock item from the no-arg constructor is present.
		if (dataItem == null || dataItem instanceof MockDataItem)
		{
			getSpreadHelper().prepareForSpread(getParent(), this);
		}
		return dataItem;
	}

	@Override
	public double[] getWeights(int offset, int numberOfBuckets)
	{
		// With no resolvable item, it returns even weights for the requested buckets of a full
		// period sized by granularity.
		int size = EntryViewUtil.unitToSize(this.getGranularity());
		double[] weights = new double[size];
		if (this.getDataItem() == null)
		{
			for (int idx = 0; idx < size; idx++)
				weights[idx] = 1.0D;

			return Distro.getDistroSubset(weights, offset, numberOfBuckets);
		}
		else
		{
			// Historical.getWeights calls this getDataItem again; once a non-mock item is stored
			// it is returned without another helper call.
			return super.getWeights(offset, numberOfBuckets);
		}

	}
}
