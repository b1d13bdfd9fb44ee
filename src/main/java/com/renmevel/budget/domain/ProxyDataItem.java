package com.renmevel.budget.domain;

import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class to proxy an GL or other Data Item for Dimension Defaults.
 * 
 * @ebx.genspecial
 */
public class ProxyDataItem extends AbstractDataItem {

	/**
	 *  The Domain Type of this Proxy. 
	 */
	private DomainType domainType;
	/**
	 * The Dimensions of this Proxy Data Item
	 */
	private Map<DimensionsEnum, DimensionInterface> dimensionMap;
	
	/**
	 * Constructor.
	 * @param domainType Domain Type
	 * @param dimensionMap The Dimension Map
	 */
	public ProxyDataItem(final DomainType domainType, final Map<DimensionsEnum, DimensionInterface> dimensionMap){
		super();
		this.domainType = domainType;
		this.dimensionMap = dimensionMap;
		// The map must already be assigned above, since these lookups go through getMap(); the
		// casts fail with a ClassCastException if the map holds another type under these keys.
		this.setBudget((Budget)this.getMap().get(DimensionsEnum.FINANCIAL_SET));
		this.setEntity((Entity)this.getMap().get(DimensionsEnum.ENTITY));
		this.setDepartment(this.getMap().get(DimensionsEnum.DEPARTMENT));
		// Needs domainType set first, because createAbstractQuantities switches on it; a domain
		// type outside the handled cases throws UnsupportedOperationException here, during
		// construction.
		this.setForecastMethod(new DirectEntry(createAbstractQuantities(1)[0],this.getMinUnit()));
		this.setSpreadMethod(new Evenly());
	}
	
	/**
	 * Get the Statistic dimension of this Proxy.
	 * @return The Statistic
	 */
	public Statistic getStatistic(){
		return (Statistic)this.getMap().get(DimensionsEnum.STATISTIC);
	}

	/**
	 * Get the Account Code dimension of this Proxy.
	 * @return The Account Code
	 */
	public AccountCode getAccountCode(){
		return (AccountCode)this.getMap().get(DimensionsEnum.ACCOUNT);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ForecastEntryView getEntryByTime(final MeasureUnit unit) {
		return this.getFixedEntryByTime(unit);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ForecastEntryView getFixedEntryByTime(final MeasureUnit unit) {
		// Every value reads as zero, in money for ledger-like types and as a statistic for
		// count-like types, so a proxy adds nothing when rolled up.
		switch(this.domainType){
		case GENERAL_LEDGER :
		case SERVICE_REIMBURSE :
			return EntryViewUtil.buildMoneyZeroView(unit);
		case HOURS :
		case STATISTIC :
		case SERVICE_ENCOUNTERS :
			return EntryViewUtil.buildStatisticZeroView(unit);
		default : 
			// Any domain type not listed above cannot be proxied.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public VariableExpenseView getVariableEntryByTime(final MeasureUnit unit) {
		return EntryViewUtil.buildRateZeroView(unit);
	}
	
	/**
	 * A Proxy Data Item never has inflation.
	 * @return false
	 */
	public boolean hasInflation() {
		// A proxy always reports no inflation.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasVariable() {
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() {
		// The new proxy shares the same dimension map, and its forecast and spread methods are
		// rebuilt as defaults, so changes made to this instance's methods are not carried over.
		return new ProxyDataItem(this.domainType,this.dimensionMap);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearTotals() {
		//Do Nothing
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractQuantity[] getRawTotals() {
		// A fresh zero array is built on every call, sized to the minimum unit; for example, if
		// that unit maps to a size of 12, this returns 12 zero quantities.
		return this.createAbstractQuantities(this.getMinUnitSize());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setRawTotal(final int index, final AbstractQuantity val) {
		//Do Nothing 
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void writeTotals(final AbstractQuantity[] totVals) {
		//Do Nothing
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		// Always a new empty list: a proxy has no stored period values.
		return new ArrayList<PeriodItemValue>();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public DomainType getType() {
		return this.domainType;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getKey() {
		StringBuffer sb = new StringBuffer();
		// The key lists the domain type followed by each dimension's enum name and key, in the
		// map's iteration order, so two proxies with equal dimensions only get equal keys if their
		// maps iterate in the same order.
		sb.append(this.domainType.name()).append("-");
		for(DimensionInterface di : this.getMap().values()) {
			// A null value in the map throws a NullPointerException here.
			sb.append(di.getDimensionsEnum().name());
			sb.append("-");
			sb.append(di.getKey());
		}
		return sb.toString();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLabel() {
		return getKey();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getShortLabel() {
		return this.getLabel();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		return dimensionMap;
	}
	
	/**
	 * Convert this Proxy into a concrete Data Item of its Domain Type.
	 * @return The concrete Data Item
	 */
	public AbstractDataItem toConcreteDataItem() {
		// Only ledger and statistic proxies can be made concrete; the other types that a proxy
		// supports still throw UnsupportedOperationException here.
		switch (this.domainType) {
		case GENERAL_LEDGER :
			GLDataItem item = GLDataItem.create(
					(FinancialSet)this.getMap().get(DimensionsEnum.FINANCIAL_SET),
					(Entity)this.getMap().get(DimensionsEnum.ENTITY),
					(DepartmentCode)this.getMap().get(DimensionsEnum.DEPARTMENT),
					(AccountCode)this.getMap().get(DimensionsEnum.ACCOUNT));
			// Carries over the forecast and spread methods, so any change made to them on the
			// proxy reaches the concrete item.
			item.setForecastMethod(this.getForecastMethod());
			item.setSpreadMethod(this.getSpreadMethod());
			return item;
			
		case STATISTIC :
			StatisticDataItem statItem = StatisticDataItem.create(
					(FinancialSet)this.getMap().get(DimensionsEnum.FINANCIAL_SET),
					(Entity)this.getMap().get(DimensionsEnum.ENTITY),
					(DepartmentCode)this.getMap().get(DimensionsEnum.DEPARTMENT),
					(Statistic)this.getMap().get(DimensionsEnum.STATISTIC));
			statItem.setForecastMethod(this.getForecastMethod());
			statItem.setSpreadMethod(this.getSpreadMethod());
			return statItem;
		default : 
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Create the Array of Abstract Quantity Values.
	 * @param size The Size of the Array
	 * @return The Array of empty Abstract Quantities
	 */
	private AbstractQuantity[] createAbstractQuantities(final int size) {
		// The quantity class follows the domain type: money for ledger and reimbursement,
		// statistic for hours, statistics and encounters.
		switch (this.domainType) {
		case GENERAL_LEDGER :
		case SERVICE_REIMBURSE :
			return EntryViewUtil.initZeroEntries(size, MoneyQuantity.class);
		case HOURS :
		case STATISTIC :
		case SERVICE_ENCOUNTERS :
			return EntryViewUtil.initZeroEntries(size, StatisticQuantity.class);
		default : 
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * Get the minimum unit size of the Data Item.
	 * @return The Minimum Unit Size
	 */
	private int getMinUnitSize(){
		// The size comes from getMinUnit(), so it follows whatever minimum unit the item currently
		// has.
		return EntryViewUtil.unitToSize(this.getMinUnit());
	}
}
