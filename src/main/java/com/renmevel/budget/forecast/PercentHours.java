/*
 * Builds a staffing-hours forecast as a percentage of a reference item found by job code (or job
 * group), pay type (or pay group), department and budget. loadSource builds a dimension map from a
 * destination item with those dimensions swapped in and asks the item lookup for the reference.
 * calcForecastImpl then scales the reference's base and fixed entries by one percentage per
 * period, from the editable start on. When base or fixed values are edited directly, the recalc
 * methods work the other way and derive each percentage as edited value divided by reference value
 * times 100. Percentages live both in percentChgs and in the forecast method values, which
 * setPercents and setPercent keep in step. reloadSource and the parent decide when the reference
 * is looked up again.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.helper.ForecastHelperImpl;
import com.renmevel.budget.spread.AnotherPayType;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.SimpleDimensionMap;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.error.AllianceValidationException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Map;

/**
 * The base for percent hours forecast.
 */
public class PercentHours extends AbstractAnother
{

	/** transient fields */
	protected transient Map<DimensionInterface, DimensionInterface> statisticMap;
	protected transient boolean prepareMethodCalled = false;
	/**
	 * Start and end months come from the four-argument constructor or their setters; being
	 * transient, Java serialization skips them.
	 */
	protected transient int startMonth;
	protected transient int endMonth;
	// to indicate if this forecast method "calc" has been called.
	private transient boolean calc;

	/** persistent fields */
	protected AbstractPercentage percentChg;
	/**
	 * One percentage per period, indexed like the reference's entries; getPercentChgs rebuilds it
	 * from the forecast method values when it is null or empty.
	 */
	protected AbstractPercentage[] percentChgs;

	// the flag is to indicate if need to lazily load the src reference.
	private boolean reloadSource = true;

	// we persist the info needed to retrieve reference.
	private JobCode job;
	/**
	 * initializeJobCodeForPersistence keeps job/jobId and jobGroup/jobGroupId exclusive: setting
	 * one pair nulls the other, so getJobCode can prefer the group whenever it is present.
	 */
	private JobCodeGroup jobGroup;
	private PayType pay;
	private PayTypeCodeGroup payGroup;
	/**
	 * The same exclusivity holds for pay/payTypeId against payGroup/payTypeGroupId, set through
	 * initializePayTypeForPersistence.
	 */
	private Long payTypeId;
	private Long payTypeGroupId;
	private DimensionInterface department;
	private Long departmentId;
	private Long jobId;

	private Long jobGroupId;

	
	/**
	 * default constructor.
	 */
	protected PercentHours()
	{
		super();
	}

	public PercentHours(DimensionInterface jobCode, DimensionInterface payType,
			AbstractPercentage[] percents, MeasureUnit freq, DimensionInterface finStmt)
	{
		super(freq);
		// The array is stored without being written to the forecast method values, unlike
		// setPercentChgs; it reaches them when calcForecastImpl ends with setPercents.
		this.percentChgs = percents;
		this.calc = false;
		this.initializeJobCodeForPersistence(jobCode);
		this.initializePayTypeForPersistence(payType);
		// finStmt is cast to Budget, so any other dimension type throws ClassCastException here.
		this.setAnotherBudget((Budget) finStmt);
	}

	public PercentHours(AbstractDataItem refDataItem, float[] percentages)
	{
		super(MeasureUnit.MONTH);
		this.setSrcItem(refDataItem);
		this.setDepartment(refDataItem.getDepartment());
		this.setJobCode(refDataItem.getMap().get(DimensionsEnum.JOB_CODE));
		this.setPayType(refDataItem.getMap().get(DimensionsEnum.PAY_TYPE));
		this.setAnotherBudget((Budget) refDataItem.getMap().get(DimensionsEnum.FINANCIAL_SET));

		// turn floats into percents first
		percentChgs = new AbstractPercentage[percentages.length];
		for (int i = 0; i < percentages.length; i++) {
			// Each float becomes a Percentage created with precision argument 1, one per period in
			// the same order.
			percentChgs[i] = Percentage.create(new Float(percentages[i]), 1);
		}
		
		// The reference was given directly, so clearing the flag keeps loadSource from replacing
		// it with a lookup while a source is present.
		this.reloadSource = false;
	}

	/**
	 * the Measure Unit is always MONTH.
	 */
	public PercentHours(AbstractDataItem refDataItem, AbstractPercentage[] percentChgs, int start,
			int end)
	{
		super(MeasureUnit.MONTH);
		setSrcItem(refDataItem);
		this.setJobCode(refDataItem.getMap().get(DimensionsEnum.JOB_CODE));
		this.setPayType(refDataItem.getMap().get(DimensionsEnum.PAY_TYPE));
		this.setAnotherBudget((Budget) refDataItem.getMap().get(DimensionsEnum.FINANCIAL_SET));
		this.setDepartment(refDataItem.getDepartment());
		this.percentChgs = percentChgs;
		setStartMonth(start);
		setEndMonth(end);
		
		this.reloadSource = false;
	}

	private JobCode getJob()
	{
		// The object loaded by id is returned but not stored, so each call made while job is null
		// goes to GlobalDimensionManager again.
		if (this.job == null) {
			return GlobalDimensionManager.loadById(getJobId(), JobCode.class);
		}
		return this.job;
	}

	private void setJob(JobCode j)
	{
		this.job = j;
		if (j != null) {
			this.jobId = j.getObjectId();
		}
	}

	private JobCodeGroup getJobGroup()
	{
		if (this.jobGroup == null) {
			return GlobalDimensionManager.loadById(getJobGroupId(), JobCodeGroup.class);
		}
		return this.jobGroup;
	}

	private void setJobGroup(JobCodeGroup j)
	{
		this.jobGroup = j;
		if (j != null) {
			this.jobGroupId = j.getObjectId();
		}
	}

	private PayType getPay()
	{
		// A load happens only when an id exists; with neither object nor id this returns null, and
		// getPayType then yields null too.
		if ((this.pay == null) && (this.payTypeId != null)) {
			return GlobalDimensionManager.loadById(getPayTypeId(), PayType.class);
		}
		return this.pay;
	}

	private void setPay(PayType p)
	{
		this.pay = p;
		if (p != null) {
			this.payTypeId = ((BaseObject) p).getObjectId();
		}
	}

	private PayTypeCodeGroup getPayGroup()
	{
		if (this.payGroup == null && this.payTypeGroupId != null) {
			return GlobalDimensionManager.loadById(getPayTypeGroupId(),
					PayTypeCodeGroup.class);
		}
		return this.payGroup;
	}

	private void setPayGroup(PayTypeCodeGroup p)
	{
		this.payGroup = p;
		if (p != null) {
			this.payTypeGroupId = ((BaseObject) p).getObjectId();
		}
	}

	public DimensionInterface getDepartment()
	{
		if (department == null && this.departmentId != null) {
			// Like the other lazy getters, the loaded DepartmentCode is not cached in the field.
			return GlobalDimensionManager.loadById(getDepartmentId(), DepartmentCode.class);
		}
		return department;
	}

	public void setDepartment(DimensionInterface department)
	{
		this.department = department;
		if (department != null) {
			// The department must be a BaseObject to supply its id; any other implementation
			// throws ClassCastException.
			this.departmentId = ((BaseObject) department).getObjectId();
		}
	}


	public int getEndMonth()
	{
		return endMonth;
	}

	public void setEndMonth(int endMonth)
	{
		this.endMonth = endMonth;
	}

	public AbstractPercentage getPercentChg()
	{
		return percentChg;
	}

	public void setPercentChg(Percentage percentChg)
	{
		this.percentChg = percentChg;
	}

	public int getStartMonth()
	{
		return startMonth;
	}

	public void setStartMonth(int startMonth)
	{
		this.startMonth = startMonth;
	}

	@Override
	public Forecast getType()
	{
		return Forecast.PERCENT_HOURS;
	}

	@Override
	protected void recalcForecastMethodValues(AbstractDataItem adi)
	{
		// The lookup runs first so calcForecastImpl works from the current reference; loadSource
		// only looks up again when reloadSource is set or no source exists.
		this.loadSource(adi);
		this.calcForecastImpl();

	}

	@Override
	public SpreadMethod defaultSpread(AbstractDataItem adi)
	{
		// calcForecastMethodValues passes the source item here, so the spread is built from the
		// reference rather than the destination.
		return new AnotherPayType(adi, this.getGranualarity());
	}

	/** Jobcode is set directly during forecast creation. */
	public DimensionInterface getJobCode()
	{
		// The group wins when present; getJobGroup may run twice, and each call can load by id
		// when the object field is empty.
		return (null != getJobGroup()) ? getJobGroup() : getJob();
	}

	public void setJobCode(DimensionInterface jobCode)
	{
		this.initializeJobCodeForPersistence(jobCode);
	}

	/** PayType is set directly during forecast creation. */
	public DimensionInterface getPayType()
	{
		return (null != this.getPayGroup()) ? this.getPayGroup() : this.getPay();
	}

	public void setPayType(DimensionInterface payType)
	{
		this.initializePayTypeForPersistence(payType);
	}

	/**
	 * get the percentages, rebuilding them from the forecast method values when none are set.
	 * 
	 * @return percentChgs - the percentages.
	 */
	public AbstractPercentage[] getPercentChgs()
	{
		// When nothing is set, the array is sized to the forecast method values and filled in list
		// order; an empty list throws, and the rebuilt array is kept in the field for later calls.
		if (percentChgs == null || percentChgs.length == 0) {
			percentChgs = new AbstractPercentage[this.getForecastMethodValues().size()];
			if (percentChgs.length == 0) {
				throw new IllegalStateException(
						"Must have percentages with Percent Hours Forecast Method");
			}
			int idx = 0;
			for (ForecastMethodValue forecastMethodValue : this.getForecastMethodValues()) {
				percentChgs[idx++] = forecastMethodValue.getValueAsPercentage();
			}
		}
		return percentChgs;
	}

	/**
	 * set the percentages in each month in PercentHours and store them in the forecast method
	 * values. No recalculation is done here.
	 */
	public void setPercentChgs(AbstractPercentage[] percentages)
	{
		// setPercents reads percentages by list position, so the array must be at least as long as
		// the forecast method values or it throws ArrayIndexOutOfBoundsException.
		this.percentChgs = percentages;
		this.setPercents(percentages);
	}

	/**
	 * get the reference item for this Percent Hours Forecast. The source is reloaded when the
	 * destination item differs from the current parent.
	 * 
	 * @return the reference item, if any. null if there's none.
	 */
	public AbstractDataItem getSourceDataItem(AbstractDataItem destItem)
	{
		if (destItem != null) {
			if (destItem instanceof AbstractStaffingHoursDataItem) {

				// A new lookup is forced only when the staffing-hours destination differs from the
				// current parent; loadSource runs before setParent, so the circle check tests
				// destItem itself.
				if (getParent() == null || !getParent().equals(destItem)) {
					this.reloadSource = true;
					// we will try to get our parent reference, if there's one.
					this.loadSource(destItem);
					this.setParent(destItem);
				}
			}
		}
		// getSrcItem calls loadSource again with the new parent, but reloadSource is now false, so
		// only the circle check runs unless no source was found.
		return this.getSrcItem();
	}

	@Override
	public AbstractDataItem getSrcItem()
	{
		// Every read of the source runs loadSource with the parent, so each access repeats the
		// circular-reference check and may trigger a lookup.
		this.loadSource(getParent());
		return super.getSrcItem();
	}


	@Override
	protected void loadSource(AbstractDataItem adi)
	{
		// If adi carries this forecast's own department, job code, pay type and budget, its
		// reference would be itself, so the lookup is refused; adi's department and map entries
		// must be non-null for these equals calls.
		if (adi != null && adi.getDepartment().equals(this.getDepartment())
				&& adi.getMap().get(DimensionsEnum.JOB_CODE).equals(this.getJobCode())
				&& adi.getMap().get(DimensionsEnum.PAY_TYPE).equals(this.getPayType())
				&& adi.getBudget().equals(this.getAnotherBudget())) {
			throw new AllianceValidationException("Found circle reference: " + this.getKey());
		}
		
		if ((this.reloadSource || !this.hasSource()) && adi != null) {
			// The lookup keys start from adi's dimensions with job code, pay type and budget
			// replaced; department and any other dimension stay adi's, and the budget falls back
			// to adi's own when none is set here.
			SimpleDimensionMap srcDims = new SimpleDimensionMap(adi);
			srcDims.setDimension(this.getJobCode());
			srcDims.setDimension(this.getPayType());
			srcDims.setDimension(this.getAnotherBudget() != null ? this.getAnotherBudget() : adi
					.getBudget());

			// The helper is told the forecast's granularity before the lookup, but only when it is
			// a ForecastHelperImpl.
			if (getItemLookerUpper() instanceof ForecastHelperImpl) {
				((ForecastHelperImpl) getItemLookerUpper())
						.setGranularity(this.getGranualarity());
			}
			this.setSrcItem((AbstractDataItem) this.getItemLookerUpper().lookupSource(srcDims,
					null));
			// The flag is cleared even when the lookup returns null; later calls retry only while
			// hasSource reports no source.
			this.reloadSource = false;
		}
	}

	private void initializeJobCodeForPersistence(DimensionInterface jobCode)
	{
		if (jobCode != null) {
			// isGroup picks the cast; a null argument leaves both pairs as they were.
			if (!jobCode.isGroup()) {
				this.job = (JobCode) jobCode;
				this.jobId = ((JobCode) jobCode).getObjectId();
				this.jobGroup = null;
				this.jobGroupId = null;
			} else {
				this.job = null;
				this.jobId = null;
				this.jobGroup = (JobCodeGroup) jobCode;
				this.jobGroupId = ((JobCodeGroup) jobCode).getObjectId();
			}
		}
	}

	private void initializePayTypeForPersistence(DimensionInterface payType)
	{
		if (payType != null) {
			// Same rule as for job codes: a null pay type changes nothing, and a non-group must be
			// a PayType.
			if (!payType.isGroup()) {
				this.pay = (PayType) payType;
				this.payTypeId = ((PayType) payType).getObjectId();
				this.payGroup = null;
				this.payTypeGroupId = null;
			} else {
				this.pay = null;
				this.payTypeId = null;
				this.payGroup = (PayTypeCodeGroup) payType;
				this.payTypeGroupId = ((PayTypeCodeGroup) payType).getObjectId();
			}
		}
	}

	/**
	 * to calculate the dataItem at current granularity and store the base, and fix info in
	 * AbstractDataItem.
	 */
	@Override
	protected void calcForecastMethodValues(AbstractDataItem destItem)
	{
		// Values are computed before the spread and forecast method are installed on destItem, so
		// the spread sees the new base amounts.
		this.calcForecastImpl();
		destItem.setSpreadMethod(this.defaultSpread(this.getSrcItem()));
		destItem.setForecastMethod(this);
	}

	/**
	 * applies the percentages to the source's base and fixed values from the editable start on.
	 */
	private void calcForecastImpl()
	{
		// Without a source item the base and fixed values are left unchanged.
		if (this.getSrcItem() == null)
			return;

		// Reference entries are read at the forecast's granularity; percentChgs must be at least
		// as long as srcVals.
		ForecastEntryView referenceView = this.getSrcItem().getEntryByTime(this.getGranualarity());

		AbstractQuantity[] srcFixedVals = this.getSrcItem().getFixedEntryByTime(
				this.getGranualarity()).getEntries();
		AbstractQuantity[] srcVals = referenceView.getEntries();
		// set the initial value
		AbstractQuantity[] destVals = new AbstractQuantity[srcVals.length];
		AbstractQuantity[] destFixedVals = new AbstractQuantity[srcVals.length];

		// Periods before the editable start are left untouched; processReserveBaseValue and
		// processReserveFixedValue fill those.
		for (int idx = this.getEditableStart(); idx < srcVals.length; idx++) {

			// a missing or zero percentage yields a zero value
			destVals[idx] = (srcVals[idx] == null
					|| getPercentChgs()[idx] == null || getPercentChgs()[idx].isZero() || getPercentChgs()[idx]
					.isNull()) ? (StatisticQuantity.create(Double.valueOf(0.0), 8)) : srcVals[idx]
					.percentApplied(getPercentChgs()[idx], 8);

			// Fixed entries use the same percentage as base entries, and a missing or zero
			// percentage zeroes both.
			destFixedVals[idx] = (srcFixedVals[idx] == null || getPercentChgs()[idx] == null
					|| getPercentChgs()[idx].isZero() || getPercentChgs()[idx].isNull()) ? (StatisticQuantity
					.create(Double.valueOf(0.0), 8)) : srcFixedVals[idx].percentApplied(getPercentChgs()[idx], 8);

			/** set base and fixed values */
			super.setBaseAmount(idx, destVals[idx]);
			super.setFixed(idx, destFixedVals[idx]);
		}
		// Writes the percentages back into the forecast method values after the pass.
		this.setPercents(percentChgs);
	}

	/**
	 * recalculate the percents when base or hours changed
	 */
	private void recalcSubTotals(AbstractDataItem adi)
	{
		// The array form has no parent to fall back on, so a missing destination is an error
		// rather than a silent skip.
		if (adi == null) {
			throw new IllegalStateException("No destination dataItem");
		}

		AbstractDataItem refDataItem = this.getSourceDataItem(adi);
		if (refDataItem == null) {
			return;
		}

		AbstractQuantity[] referenceTotal = refDataItem.getEntryByTime(this.getGranualarity())
				.getEntries();

		// A reference with no number at all leaves the percentages unchanged.
		if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) {
			return;
		}

		// The destination's base entries bound the loop, so the reference entries must be at least
		// as long.
		AbstractQuantity[] subTotals = adi.getBaseEntryByTime(this.getGranualarity()).getEntries();

		for (int index = this.getEditableStart(); index < subTotals.length; index++) {

			// Each percentage is edited value over reference value times 100; an edited 50 hours
			// against a reference of 200 gives 50 / 200 * 100 = 25.
			if (!EntryViewUtil.isNullorZeroNumber(referenceTotal[index])) {
				this
						.getPercentChgs()[index] = Percentage
						.create(
								(Float.valueOf(subTotals[index].floatValue()
										/ referenceTotal[index].floatValue())) * 100f,
								SpreadPrecision.instance().getPercentagePrecision());
			} else if (this.getPercentChgs()[index] == null) {
				// A null or zero reference gives no ratio, so an existing percentage is kept and
				// only a missing one becomes 0.
				this.getPercentChgs()[index] = Percentage.create(0f, 2);
			}
		}
		this.setPercents(percentChgs);
	}

	/**
	 * recalculate the percents when base or hours changed
	 */
	private void recalcSubTotals(int index, AbstractQuantity newVal)
	{

		// The single-period form prefers the current source and only falls back to a lookup
		// through the parent.
		AbstractDataItem refDataItem = this.getSrcItem();
		if (refDataItem == null) {
			refDataItem = this.getSourceDataItem(getParent());
		}

		if (refDataItem == null) {
			return;
		}

		AbstractQuantity[] referenceTotal = refDataItem.getEntryByTime(this.getGranualarity())
				.getEntries();

		if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) {
			return;
		}

		if (!EntryViewUtil.isNullorZeroNumber(referenceTotal[index])) {
			this
					.getPercentChgs()[index] = Percentage
					.create(
							(Float.valueOf(newVal.floatValue()
									/ referenceTotal[index].floatValue())) * 100f,
							SpreadPrecision.instance().getPercentagePrecision());
		} else if (this.getPercentChgs()[index] == null) {
			this.getPercentChgs()[index] = Percentage.create(0f, 2);
		}

		// Only this period's forecast method value is rewritten, not the whole list.
		this.setPercent(index, this.getPercentChgs()[index]);

	}


	/** recalculate the percents when base or hours changed */
	private void recalcSubFixedTotals(AbstractDataItem adi)
	{
		// Mirrors recalcSubTotals but divides the destination's fixed entries by the reference's
		// fixed entries.
		if (adi == null) {
			throw new IllegalStateException("No destination dataItem");
		}
		AbstractDataItem refDataItem = this.getSourceDataItem(adi);
		if (refDataItem == null) {
			return;
		}

		AbstractQuantity[] referenceTotal = refDataItem.getFixedEntryByTime(
				this.getGranualarity()).getEntries();
		if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) {
			return;
		}

		AbstractQuantity[] subTotals = adi.getFixedEntryByTime(this.getGranualarity())
				.getEntries();

		for (int index = this.getEditableStart(); index < subTotals.length; index++) {
			if (!EntryViewUtil.isNullorZeroNumber(referenceTotal[index])) {
				this
						.getPercentChgs()[index] = Percentage
						.create(
								(Float.valueOf(subTotals[index].floatValue()
										/ referenceTotal[index].floatValue())) * 100f,
								SpreadPrecision.instance().getPercentagePrecision());
			} else if (this.getPercentChgs()[index] == null) {
				this.getPercentChgs()[index] = Percentage.create(0f, 2);
			}
		}
		this.setPercents(percentChgs);
	}


	/** recalculate the percents when base or hours changed */
	private void recalcSubFixedTotals(int index, AbstractQuantity newVal)
	{

		AbstractDataItem refDataItem = this.getSrcItem();
		if (refDataItem == null) {
			refDataItem = this.getSourceDataItem(getParent());
		}
		if (refDataItem == null) {
			return;
		}

		AbstractQuantity[] referenceTotal = refDataItem.getFixedEntryByTime(
				this.getGranualarity()).getEntries();

		if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) {
			return;
		}

		// This path rounds with precision 2 instead of the SpreadPrecision percentage precision
		// used by the other recalc methods.
		if (!EntryViewUtil.isNullorZeroNumber(referenceTotal[index])) {
			this
					.getPercentChgs()[index] = Percentage
					.create(
							(Float.valueOf(newVal.floatValue()
									/ referenceTotal[index].floatValue())) * 100f,
							2);
		} else if (this.getPercentChgs()[index] == null) {
			this.getPercentChgs()[index] = Percentage.create(0f, 2);
		}

		// once we get the percents, just set
		this.setPercent(index, this.getPercentChgs()[index]);

	}

	@Override
	public void setFixed(AbstractQuantity[] newVals)
	{
		// Values are stored first so the percentage recalculation reads them; the array setters
		// use the parent as destination and throw IllegalStateException when there is none.
		super.setFixed(newVals);
		this.recalcSubFixedTotals(this.getParent());
	}

	@Override
	public void setFixed(int index, AbstractQuantity newVal)
	{
		super.setFixed(index, newVal);
		this.recalcSubFixedTotals(index, newVal);
	}

	@Override
	public void setBaseAmount(int index, AbstractQuantity newVal)
	{
		super.setBaseAmount(index, newVal);
		this.recalcSubTotals(index, newVal);
	}

	@Override
	public void setBaseAmount(AbstractQuantity[] newVals)
	{
		super.setBaseAmount(newVals);
		this.recalcSubTotals(this.getParent());
	}

	/**
	 * stores the percents in the forecast method values, initializing them to full length first
	 * when there are none.
	 */
	public void setPercents(AbstractPercentage[] percents)
	{
		// With no forecast method values yet, computeNumItemValues entries are created from the
		// starting month before the percentages are written in list order.
		if ((this.getForecastMethodValues() == null)|| (this.getForecastMethodValues().isEmpty())) {
			// Now initialize to its full length
			this.initializeForecastMethodValues(this.computeNumItemValues(), this.getStartingMonth());
		}

		int idx = 0;
		for (ForecastMethodValue fmv : this.getForecastMethodValues()){
			fmv.setValueAsPercentage(percents[idx++]);
		}
	}

	private void setPercent(int index, AbstractPercentage percentage)
	{
		if ((this.getForecastMethodValues() == null)|| (this.getForecastMethodValues().isEmpty())) {
			// Now initialize to its full length
			this.initializeForecastMethodValues(this.computeNumItemValues(), this.getStartingMonth());
		}
		// The index must be below the list size or List.get throws.
		ForecastMethodValue fmv = this.getForecastMethodValues().get(index);
		fmv.setValueAsPercentage(percentage);
	}

	public boolean isReloadSource()
	{
		return reloadSource;
	}

	public void setReloadSource(boolean reloadSource)
	{
		this.reloadSource = reloadSource;
	}

	@Override
	public void merge(Detachable copy)
	{

		super.merge(copy);

		// copy must be a PercentHours, and its single percentage must be a Percentage for the
		// cast; null dimensions in copy leave this object's dimensions unchanged.
		PercentHours other = (PercentHours) copy;
		this.setPercentChg((Percentage) other.getPercentChg());
		this.setPercentChgs(other.getPercentChgs());
		this.setPayType(other.getPayType());
		this.setDepartment(other.getDepartment());
		this.setJobCode(other.getJobCode());

	}

	@Override
	protected void processReserveFixedValue(AbstractQuantity[] fixValuesFromAdi)
	{
		// Only periods before the editable start are copied from adi, through the superclass
		// setter so no percentage is derived, and each keeps its existing percentage; an array
		// with no number is ignored.
		if (fixValuesFromAdi != null
				&& EntryViewUtil.findNotNullNumber(fixValuesFromAdi) != null) {
			for (int index = 0; index < this.getEditableStart(); index++) {
				super.setFixed(index, fixValuesFromAdi[index]);
				this.setPercent(index, this.getPercentChgs()[index]);
			}
		}
	}

	@Override
	protected void processReserveBaseValue(AbstractQuantity[] fixValuesFromAdi)
	{
		if (fixValuesFromAdi != null
				&& EntryViewUtil.findNotNullNumber(fixValuesFromAdi) != null) {
			// Same as the fixed variant, but the percentages are not rewritten.
			for (int index = 0; index < this.getEditableStart(); index++) {
				super.setBaseAmount(index, fixValuesFromAdi[index]);
			}
		}
	}

	@Override
	public String getSDLKey()
	{
		return this.getType().getSDLKey();
	}

	private Long getDepartmentId()
	{
		return departmentId;
	}

	private void setDepartmentId(Long departmentId)
	{
		this.departmentId = departmentId;
	}

	private Long getJobGroupId()
	{
		return jobGroupId;
	}

	private void setJobGroupId(Long jobGroupId)
	{
		this.jobGroupId = jobGroupId;
	}

	private Long getJobId()
	{
		return jobId;
	}

	private void setJobId(Long jobId)
	{
		this.jobId = jobId;
	}

	@Override
	public void setSrcItem(AbstractDataItem refDataItem)
	{
		// Clearing the source leaves the stored dimensions as they were; a new source replaces
		// them with its own, so later lookups and the circle check use the reference's dimensions.
		if (refDataItem == null) {
			this.srcItem = null;
			return;
		}
		this.srcItem = refDataItem;
		this.setJobCode(refDataItem.getMap().get(DimensionsEnum.JOB_CODE));
		this.setPayType(refDataItem.getMap().get(DimensionsEnum.PAY_TYPE));
		this.setAnotherBudget((Budget) refDataItem.getMap().get(DimensionsEnum.FINANCIAL_SET));
		this.setDepartment(refDataItem.getDepartment());
	}

	private Long getPayTypeId()
	{
		return payTypeId;
	}

	private void setPayTypeId(Long payTypeId)
	{
		this.payTypeId = payTypeId;
	}

	private Long getPayTypeGroupId()
	{
		return payTypeGroupId;
	}

	private void setPayTypeGroupId(Long payTypeGroupId)
	{
		this.payTypeGroupId = payTypeGroupId;
	}

}
