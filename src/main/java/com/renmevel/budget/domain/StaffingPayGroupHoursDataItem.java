/*
 * Hours row for a pay type group that owns child hours items and pushes edits down to them. create
 * attaches the dimensions and children, a monthly DirectEntry forecast sized to the budget's
 * periods, and an Evenly spread. Writing a fixed or base amount at or after projectionStartIdx
 * splits the value across the children whose forecast is an AbstractDistribution, using each
 * child's percentage for that period. writeTotals and merge instead rerun each
 * pay-type-distribution child's own distribute. Reads filtered by pay flavor return the group's
 * own values or zeros when no child matches, delegate when one matches, and use a read-only
 * combined view when several match.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.forecast.AbstractDistribution;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.MaintainForecastMethod;
import com.renmevel.budget.forecast.PayTypeDistribution;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.DateUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class StaffingPayGroupHoursDataItem extends AbstractStaffingHoursDataItem {
	
	private PayTypeCodeGroup payGroup;
	
	/**
	 * Starts empty and is replaced wholesale by setChildren, which create always calls.
	 */
	private List<AbstractStaffingHoursDataItem> children = new LinkedList<>();
	
	private Long payGroupId;

	public static StaffingPayGroupHoursDataItem create(Budget bud,
			Entity ent, DepartmentCode dept, JobCode job,
			DimensionInterface payGroup, List<AbstractStaffingHoursDataItem> kids) {
		// Without FTE divisors the time increment is left unset.
		return create(bud, ent, dept, job, payGroup, kids, null);
	}

	public static StaffingPayGroupHoursDataItem create(Budget bud, Entity ent, DepartmentCode dept, JobCode job,
			DimensionInterface payGroup, List<AbstractStaffingHoursDataItem> kids, List<FTEDivisorItemValue> fteDivs) {
	
		StaffingPayGroupHoursDataItem retItem = new StaffingPayGroupHoursDataItem();
		
		retItem.setBudget(bud);
		retItem.setEntity(ent);
		retItem.setDepartmentCode(dept);
		retItem.setJob(job);
		retItem.setPayGroup((PayTypeCodeGroup)payGroup);
		if (fteDivs != null && !fteDivs.isEmpty())
			retItem.setTimeIncrement(fteDivs.get(0).getTimeIncrement());
		retItem.setChildren(kids);
		retItem.setFteDivisors(fteDivs);
		AbstractForecastMethod afm  =new DirectEntry(MeasureUnit.MONTH);
		
		// The forecast gets one slot per period returned by getPeriodsFromBudget.
		afm.initForHours(getPeriodsFromBudget(bud));
		retItem.setForecastMethod(afm);
		retItem.setSpreadMethod(new Evenly());

		return retItem;
	}
	
	@Override
	public List<Date> getDateTimestamps(){
		return getPeriodsFromBudget(getBudget());
	}
	
	// up to twelve monthly periods starting at the budget start, limited to the budget range
	private static List<Date> getPeriodsFromBudget(Budget bud){
		// The start date is always included. Each of eleven next-month steps is kept only if it
		// falls within start and end, so if only the first five steps are in range, six dates come
		// back, and a longer budget still yields at most twelve.
		List<Date> periods = new ArrayList<Date>();
		Date currentMonthDate = bud.getStartPeriodValue();
		periods.add(currentMonthDate);
		for(int idx = 0; idx < 11; idx++){
			currentMonthDate = DateUtil.nextMonth(currentMonthDate);
			if (DateUtil.isDateBetweenDates(currentMonthDate, bud.getStartPeriodValue(), bud.getEndPeriodValue()))
				periods.add(currentMonthDate);
		}
		
		return periods;
	}
	  
	@Override
	public DimensionInterface getPayCode(){
		return getPayGroup();
	}
	
	@Override
	protected void setFixed(int index, AbstractQuantity value){
		// The group stores the value first, then its children receive their shares.
		super.setFixed(index, value);
		distributeDown(index, value, false);
	}

	@Override
	protected void setBaseAmount(int index, AbstractQuantity value){
		super.setBaseAmount(index, value);
		distributeDown(index, value, true);
	}

	// spreads the value over the distribution children by their percentages, evenly if all are zero
	private void distributeDown(int index, AbstractQuantity value, boolean isBase) {
		// Periods before the projection start stay on the group and are not pushed to children.
		if (index < projectionStartIdx)
			return;
		// The array is sized for all children, but slots are filled in order for distribution
		// children only, and the loop below reads just the first distKids.size() spread results.
		double[] weights =  new double[children.size()];
		int idx = 0;
		List<AbstractStaffingHoursDataItem> distKids = new ArrayList<AbstractStaffingHoursDataItem>();
		boolean allZero = true;
		 for(AbstractStaffingHoursDataItem kid: children){
			 if(kid.getForecastMethod() instanceof  AbstractDistribution){
				// Each child's percentage for this same period index becomes its weight.
				double val =  ((AbstractDistribution)kid.getForecastMethod()).getPercentages()[index].doubleValue();
				weights[idx++] = val;
				if (val != 0.0)
					allZero = false;
				distKids.add(kid);
			 }
		 }
		 
		if (distKids.isEmpty())
			return;
		AbstractNumber spreadValues[] = null;
		 if (allZero )
			Arrays.fill(weights, 0, distKids.size(), 1.0);
		 spreadValues =  value.spread(weights);
		 idx = 0;
		 for (AbstractStaffingHoursDataItem kid : distKids) {
			 // The child receives the same kind of write, base or fixed, that triggered the
			 // spread.
			 if (isBase)
				 kid.setBaseAmount(index, (AbstractQuantity)spreadValues[idx++]);
			 else
				 kid.setFixed(index, (AbstractQuantity)spreadValues[idx++]);
		 }
	}

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit,List<PayTypeFlavor> payFlavor){
		List<AbstractStaffingHoursDataItem> kids = extractKids(payFlavor);
		if(kids.size() == 0){
			// The first total serves only as a template for a zero of the right quantity type, and
			// the array length gives the period count.
			AbstractQuantity sampleData =  this.getRawTotals()[0];
			// The group's flavor is taken from the first of its pay code's last descendants.
			if(payFlavor.contains(((PayType)this.getPayCode().getLastDescendents().get(0)).getFlavor() ))
				return getEntryByTime(unit);  //get the fixed values
			else
				return new NullExpenseView(sampleData.valueOf(new BigDecimal(0d)), this.getRawTotals().length);
		} else if (kids.size() == 1){
			return kids.get(0).getEntryByTime(unit,payFlavor);
		} else {
			return new GroupSubsetView(unit, kids);
		}
	}
	
	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit,List<PayTypeFlavor> payFlavor,boolean isAccumulateHourOnly){
		List<AbstractStaffingHoursDataItem> kids = extractKids(payFlavor);
		if(kids.size() == 0){
			// In accumulate-hours-only mode a group with no matching children always yields zeros.
			if(!isAccumulateHourOnly
					&& payFlavor.contains(((PayType)this.getPayCode().getLastDescendents().get(0)).getFlavor() ))
				return getEntryByTime(unit);  //get the fixed values
			else {
				AbstractQuantity sampleData =  this.getRawTotals()[0];
				return new NullExpenseView(sampleData.valueOf(new BigDecimal(0d)), this.getRawTotals().length);
			}
		} else if (kids.size() == 1){
			return kids.get(0).getEntryByTime(unit,payFlavor,isAccumulateHourOnly);
		} else {
			return new GroupSubsetView(unit, kids,payFlavor,isAccumulateHourOnly);
		}
	}
	
	private List<AbstractStaffingHoursDataItem> extractKids(List<PayTypeFlavor> flavors){
		List<AbstractStaffingHoursDataItem> retList = new LinkedList<AbstractStaffingHoursDataItem>();
		// A null children list yields an empty result.
		if(children!=null){
			for(AbstractStaffingHoursDataItem hoursDataItem:children){
				// Each child's pay code is read as a PayType and kept when its flavor is in the
				// requested list.
				if(flavors.contains(((PayType)hoursDataItem.getPayCode()).getFlavor()))
					retList.add(hoursDataItem);
			}
		}
		return retList;
	}
	
	public PayTypeCodeGroup getPayGroup() {
		if(payGroup==null) {
			this.payGroup = GlobalDimensionManager.loadById(getPayGroupId(), PayTypeCodeGroup.class);
			return payGroup;
		}else {
			
			return payGroup;
		}	
	}

	public void setPayGroup(PayTypeCodeGroup payGroup) {
		this.payGroup = payGroup;
		this.payGroupId = getPayGroup().getObjectId();
	}
	
	public Long getPayGroupId() {
		return payGroupId;
	}

	public void setPayGroupId(Long payGroupId) {
		this.payGroupId = payGroupId;
	}

	@Deprecated
	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		// The group holds no per-period item values of its own.
		throw new UnsupportedOperationException("Group Values are not supported");
	}

	@Deprecated
	@Override
	public List<StaffingHoursItemValue> getHourValues() {
		// Reads return null here, while writes throw.
		return null;
	}

	@Deprecated
	@Override
	public void setHourValues(List<StaffingHoursItemValue> hourValues) {
		throw new UnsupportedOperationException("Group Values are not supported");
	}

	@Override
	public void clearTotals() {
	}
	
	@Override
	public AbstractQuantity[] getRawTotals() {
		// Totals are the forecast method's fixed array, so the group's forecast method must be a
		// MaintainForecastMethod.
		return ((MaintainForecastMethod)getForecastMethod()).getFixed();
	}
	
	@Override
	public void writeTotals(AbstractQuantity[] totVals) {
		// A group whose own forecast is a pay type distribution is rejected. Otherwise the
		// children are redistributed from their own forecast methods.
		if (Forecast.PAY_TYPE_DISTRIBUTION == getForecastMethod().getType())
			throw new UnsupportedOperationException("Group PAY_TYPE_DISTRIBUTION is not supported");
		distributeDown();
	}

	@Override
	public Object clone() {
		StaffingPayGroupHoursDataItem retObj = null;
		retObj = (StaffingPayGroupHoursDataItem) super.clone();
		
		// new list for the children of the clone
		List<AbstractStaffingHoursDataItem> clonedDistChildren = new ArrayList<AbstractStaffingHoursDataItem>();
	
		// copy the non-null children references
		  for (AbstractStaffingHoursDataItem item : children) {
			  if (item != null) {
				  clonedDistChildren.add(item);
			  }
		  }
			
		retObj.setChildren(clonedDistChildren);
		return retObj;
	}
	
	@Override
	protected void cloneHourValues(AbstractStaffingHoursDataItem retObj) {
		// no op, no hour values
	}
	
	@Override
	public void merge(Detachable copy) {
		super.merge(copy);
		distributeDown();
	}

	@Override
	public List<AbstractStaffingHoursDataItem> getChildren() {
		return children;
	}

	@Override
	public void setChildren(
			List<AbstractStaffingHoursDataItem> children) {
		this.children = children;
		// Only pay type children using a pay type distribution, and only those with no parent yet,
		// get this group as parent. A null list throws in this loop.
		for (AbstractStaffingHoursDataItem item : children) {
			if (item != null 
					&& StaffingPayTypeHoursDataItem.class.isAssignableFrom(item.getClass())
					&& item.getForecastMethod() != null
					&& (Forecast.PAY_TYPE_DISTRIBUTION == item.getForecastMethod().getType())) {
				if (item.getParent() == null)
					item.setParent(this);
			}
		}
	}

	/**
	 * Read-only view whose entries are recomputed on every getEntries call, by building a
	 * SyntheticGroupHoursDataItem over the matched children.
	 */
	private class GroupSubsetView implements ForecastEntryView {
		
		MeasureUnit unit;
		private List<AbstractStaffingHoursDataItem> kids;
		/**
		 * The shorter constructor keeps these defaults: all flavors, and not
		 * accumulate-hours-only.
		 */
		private List<PayTypeFlavor> payFlavor = PayTypeFlavor.getAll();
		private boolean isAccumulateHourOnly = false;
		
		GroupSubsetView(MeasureUnit unit, List<AbstractStaffingHoursDataItem> kids){
			this.unit = unit;
			this.kids = kids;
		}
		
		private GroupSubsetView(MeasureUnit unit, List<AbstractStaffingHoursDataItem> kids,
				List<PayTypeFlavor> payFlavor,boolean accumulateHourOnly){
			this.unit = unit;
			this.kids = kids;
			this.payFlavor = payFlavor;
			this.isAccumulateHourOnly = accumulateHourOnly;
		}
		
		@Override
		 public AbstractQuantity[] getEntries(){
			 return  new SyntheticGroupHoursDataItem(StaffingPayGroupHoursDataItem.this.getPayGroup(),kids).getEntryByTime(unit,payFlavor,isAccumulateHourOnly).getEntries();
		 }

		 @Override
		 public void setEntry(int index, AbstractQuantity value){
			 // Writes through the combined view are refused.
			 throw new ReadOnlyException();
		 }
	}
	@Override
	public void checkSync(){
		
	}
	@Override
	public boolean isFilterAccumulateHour(){
		return false;
	}
	/**
	 * For each pay-type-distribution child, the method's parent is pointed at that child before
	 * distribute runs on it.
	 */
	public void distributeDown(){
		for (AbstractStaffingHoursDataItem item : children) {
			if (item != null 
					&& StaffingPayTypeHoursDataItem.class.isAssignableFrom(item.getClass())
					&& item.getForecastMethod() != null
					&& (Forecast.PAY_TYPE_DISTRIBUTION == item.getForecastMethod().getType())) {
				((PayTypeDistribution)item.getForecastMethod()).setParent(item);
				((PayTypeDistribution)item.getForecastMethod()).distribute(item);
			}
		}
	}
	
	
}
