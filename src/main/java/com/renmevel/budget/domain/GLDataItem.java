/*
 * Represents one general-ledger budget line identified by entity, department, account and budget,
 * holding monthly GLDataItemValue records whose totals feed the inherited forecast and spread
 * machinery. The static factories set the dimensions and budget first, then the value list, then a
 * forecast method and a spread method, because later steps read what earlier ones set. Inflation
 * comes either from one AbstractInflation or from amounts supplied by the forecast method, and is
 * exposed through per-unit InflationEntryView objects in inflationConverters. getEntryByTime
 * combines base and inflation views whenever hasInflation is true. The inner view classes compute
 * from the enclosing item on every call rather than holding copies, which is why clone rebuilds
 * them.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.aggregate.FragmentaryGLDataItem;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ActualsForecastMethod;
import com.renmevel.budget.forecast.AnotherGLAccount;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.InflationSupporter;
import com.renmevel.budget.forecast.JobCodeSalaries;
import com.renmevel.budget.forecast.MaintainForecastMethod;
import com.renmevel.budget.inflation.AbstractInflation;
import com.renmevel.budget.markup.PrecedenceComparable;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.Historical;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.MissingDataException;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.NumericsFactory;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.util.DateUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class GLDataItem extends AbstractDataItem {
     /**
      * The inflation in force for this item; set directly or picked by precedence in
      * addInflationValues, and one of the conditions hasInflation checks.
      */
     private AbstractInflation inflation;
     /**
      * May be null when only accountCodeId is known, in which case getAccountCode looks the
      * account up by id.
      */
     private AccountCode accountCode;
    private Long accountCodeId;
    private static final Logger LOG = Logger.getLogger(GLDataItem.class);
    /**
     * One value per month in period order; getRawTotals, writeTotals and setRawTotal all address
     * it by index.
     */
    private List<GLDataItemValue> glDataItemValues = new LinkedList<GLDataItemValue>();
    
    private Long tempLockVersion;

    
    /**
     * Built in initConverters with YEAR and MONTH entries only, so the lookups below reject every
     * other unit.
     */
    private Map<MeasureUnit, InflationEntryView> inflationConverters;

     
    private Set<GLDataItemDocumenation> glDataItemDocumenation;
    
    private String sessionId;

    public GLDataItem() {
        super();
        // Builds the inflation views at construction so the lookup methods never meet a null map.
        initConverters();
        
    }
    
    /**
     * Creates an item with twelve empty monthly values, a monthly DirectEntry forecast and an even
     * spread; bud must be a Budget or the cast fails.
     */
    public static GLDataItem create(final FinancialSet bud,
            final Entity ent, final DepartmentCode dept, final AccountCode acct) {
        final GLDataItem retItem = new GLDataItem();
        
        // Dimensions and budget must be set before createItemList, which copies them into every
        // value and reads the budget's starting month.
        retItem.setAccountCode(acct);
        retItem.setBudget((Budget)bud);
        retItem.setDepartmentCode(dept);
        retItem.setEntity(ent);
        retItem.setGlDataItemValues(createItemList(retItem));
        AbstractForecastMethod afm = new DirectEntry(MeasureUnit.MONTH);
        afm.initForCurrency(retItem.getDateTimestamps());
        retItem.setForecastMethod(afm);

        
        
        retItem.setSpreadMethod(new Evenly());
        
        return retItem;
    }
    
    
    /**
     * Builds an item around caller-supplied values, such as actuals; the values are not
     * re-parented here.
     */
    public static GLDataItem createForDataSets(final FinancialSet bud,
            final Entity ent, final DepartmentCode dept, final AccountCode acct,
            List<GLDataItemValue> actualVals) {
        final GLDataItem retItem = new GLDataItem();
        
        retItem.setAccountCode(acct);
        retItem.setBudget((Budget)bud);
        retItem.setDepartmentCode(dept);
        retItem.setEntity(ent);
        // The values must be in place before the spread is defined, because defineSpreadBasedOn
        // reads getRawTotals.
        retItem.setGlDataItemValues(actualVals);
        
        retItem.setForecastMethod(new ActualsForecastMethod(retItem, MeasureUnit.MONTH));
 
        retItem.setSpreadMethod(retItem.defineSpreadBasedOn(MeasureUnit.MONTH, retItem.getRawTotals()));
        
        return retItem;
    }
    
 /**
  * Same as createForDataSets but starting from twelve empty monthly values, so the spread is
  * defined from null totals.
  */
 public static GLDataItem createForMaintainData(final FinancialSet bud,
            final Entity ent, final DepartmentCode dept, final AccountCode acct) {
        final GLDataItem retItem = new GLDataItem();
        
        retItem.setAccountCode(acct);
        retItem.setBudget((Budget)bud);
        retItem.setDepartmentCode(dept);
        retItem.setEntity(ent);
        retItem.setGlDataItemValues(createItemList(retItem));
        
        retItem.setForecastMethod(new ActualsForecastMethod(retItem, MeasureUnit.MONTH));
 
        retItem.setSpreadMethod(retItem.defineSpreadBasedOn(MeasureUnit.MONTH, retItem.getRawTotals()));
        
        return retItem;
    }


    public String getSessionId() {
    	return sessionId;
    }

	public Long getTempLockVersion() {
		return tempLockVersion;
	}


    @Override
    public DomainType getType() {
        return DomainType.GENERAL_LEDGER;
    }

    /**
     * Joins the entity, department, account and budget keys with colons, e.g. "E1:D2:A3:B4"; all
     * four must be non-null.
     */
    @Override
    public String getKey() {
        return getEntity().getKey() + ":"  
        		+ getDepartmentCode().getKey() + ":"  
                + getAccountCode().getKey() + ":" 
                + getBudget().getKey();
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
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        // Adds the account dimension to the map built by the superclass.
        Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();
        retMap.put(DimensionsEnum.ACCOUNT, getAccountCode());
        return retMap;
    }


    @Override
    public AbstractQuantity[] getRawTotals() {
        List<GLDataItemValue> glVals = getGlDataItemValues();
        // One total per stored value, in the same order as getGlDataItemValues.
        AbstractQuantity[] retTotals = new AbstractQuantity[glVals.size()];
        for (int idx=0; idx<retTotals.length; idx++) {
            retTotals[idx] = glVals.get(idx).getTotal();
        }
        
        return retTotals;
    }

    
    // Clears all data associated with this Data Item.
    @Override
    public void clearTotals() {
    	((MaintainForecastMethod)getForecastMethod()).clear();
        // The null value is built from the first stored total, so at least one value must exist;
        // the forecast method must be a MaintainForecastMethod or the cast above fails.
        AbstractQuantity nullVal = getRawTotals()[0].valueOf((BigDecimal)null);
        for (GLDataItemValue glVal : getGlDataItemValues()) {
        	glVal.setTotal(nullVal);
        }

    }

 
    @Override
    protected void writeTotals(AbstractQuantity[] totVals) {
        
        List<GLDataItemValue> statVals = getGlDataItemValues();
        // A size mismatch means the stored month rows are incomplete, so nothing is written rather
        // than a partial set.
        if (totVals.length != statVals.size())            
            throw new MissingDataException("Bad Data: GLDataItem [" + getKey() + "-" 
                    + getObjectId() + "] missing GlDataItemValue in DB.");
    
        for (int idx=0; idx<statVals.size(); idx++) {
            statVals.get(idx).setTotal(totVals[idx]);
        }
    }
    
    @Override
    public Object clone() {
        GLDataItem retObj = null;

        retObj = (GLDataItem)super.clone();

        // The inner inflation views are bound to the item they were built in; without rebuilding,
        // the clone's views would keep reading the original.
        retObj.initConverters();

        // Each value is cloned through the Detachable helpers, then re-parented to the clone in
        // the loop below.
        final List<GLDataItemValue> vals = toGLValue(Detachable.Helper.cloneDataValues(Detachable.Helper.toDetachable(this.getGlDataItemValues())));

        retObj.setGlDataItemValues(vals);

        for (GLDataItemValue glVal : vals) {
        	glVal.setGlDataItem(retObj);
        }

        // An AnotherGLAccount forecast and its spread keep a parent reference, so both are
        // repointed at the clone; the spread method must then be a Historical or the cast throws.
        if (Forecast.ANOTHER_GL_ACCOUNT == this.getForecastMethod().getType()) {
        	((AnotherGLAccount)retObj.getForecastMethod()).setParent(retObj);
        	((Historical)retObj.getSpreadMethod()).setParent(retObj);
        }
        

        return retObj;
    }

    
    public AccountCode getAccountCode() {
        // The loaded account is not stored in the field, so each call with only an id repeats the
        // lookup.
        if(accountCode == null){
            return GlobalDimensionManager.loadById(getAccountCodeId(), AccountCode.class);
        }
        return accountCode;
    }

    

    public Long getAccountCodeId() {
        return accountCodeId;
    }


    public void setAccountCodeId(Long accountCodeId) {
        this.accountCodeId = accountCodeId;
    }


    
    public boolean hasInflation() {
        // True when an inflation is set, or when the forecast method is job code salaries or an
        // InflationSupporter, which supply their own inflation amounts; && binds tighter than ||
        // here.
        return (getInflation() != null || (getForecastMethod() != null) 
        		&& ((Forecast.JOB_CODE_SALARIES == getForecastMethod().getType()) ||
        			(getForecastMethod() instanceof InflationSupporter)));
    }

    public AbstractInflation getInflation() {
        return inflation;

    }

    public List<GLDataItemValue> getGlDataItemValues() {
        return glDataItemValues;
    }
    
    
    public Set<GLDataItemDocumenation> getGlDataItemDocumenation() {
		return glDataItemDocumenation;
	}


    @Override
    public DimensionInterface[] getDimensionCoordinate() {
        // Order is entity, department, account.
        DimensionInterface coordinate[] = new DimensionInterface[3];
        coordinate[0] = getEntity();
        coordinate[1] = getDepartmentCode();
        coordinate[2] = getAccountCode();
        
        return coordinate;
    }

    public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

    public void setTempLockVersion(Long tempLockVersion) {
		this.tempLockVersion = tempLockVersion;
	}
    
    public void addInflationValues(Collection<AbstractInflation> infValues) {
    	// With exactly one candidate it is taken unconditionally; otherwise each candidate
    	// replaces the current inflation when PrecedenceComparable ranks it higher. Comparison
    	// starts from whatever inflation is already set, and an empty collection leaves it
    	// unchanged. Unlike setInflation, the forecast method's inflation subtotals are not
    	// refreshed.
    	if (!infValues.isEmpty() && (infValues.size() == 1)) {
    		this.inflation = infValues.iterator().next();
    	}else{
	    	for (AbstractInflation candidate : infValues) {
	    		if(PrecedenceComparable.Helper.isCandidateHigherPrecedence(this.inflation, candidate)) {
	    			this.inflation = candidate;
	    		}
	    	}
    	}
    	
    	
    	
    }


	@Override
    public void merge(final Detachable obj){
        // Inherited state is merged first, then the values pairwise by position, so both lists
        // must hold the same periods in the same order.
        super.merge(obj);
        
        final GLDataItem copy = (GLDataItem) obj;
        Detachable.Helper.mergeDetachable(
                getGlDataItemValues().iterator(),
                copy.getGlDataItemValues().iterator());
        
    }

   

    public void setAccountCode(AccountCode accountCode) {
        this.accountCode = accountCode;
        // Keeps the id in step with the object; a null account throws here.
        this.accountCodeId = accountCode.getObjectId();
    }


    public void setInflation(AbstractInflation inflation) {
        this.inflation = inflation;
        // Pushes refreshed inflation subtotals into the forecast method, which must be a
        // MaintainForecastMethod.
        recalcInflationSubTotals();
    }
    
    
    private void recalcInflationSubTotals() {
        // Update the inflation subtotals held by the forecast method.
        AbstractQuantity[] infSubTotals = hasInflation() ?
                getInflationEntryByTime(getMinUnit()).getEntries() : getNullInflationTotals();
        ((MaintainForecastMethod)getForecastMethod()).setInflationSubtotals(infSubTotals);
    }

    private AbstractQuantity[] getNullInflationTotals() {
        // Twelve slots matching the monthly values, all sharing one null quantity at currency
        // precision.
        AbstractQuantity[] retItems = new AbstractQuantity[12];
        AbstractQuantity val = NumericsFactory.instance().
        		getMoneyQuantityNull(SpreadPrecision.instance().getCurrencyPrecision());
        Arrays.fill(retItems, val);
        return retItems;
    }

    public void setGlDataItemValues(List<GLDataItemValue> glDataItemValues) {
        this.glDataItemValues = glDataItemValues;
    }
    
    
    public void setGlDataItemDocumenation(Set<GLDataItemDocumenation> glDataItemDocumenation) {
    	this.glDataItemDocumenation = glDataItemDocumenation;
    }

    @Override
    public ForecastEntryView getEntryByTime(final MeasureUnit unit) {
        ForecastEntryView result = null;
        // With inflation, base and inflation views are wrapped together in ComboEntryView;
        // otherwise the base view is returned alone.
        if(hasInflation()){
            result = new ComboEntryView(getBaseEntryByTime(unit),getInflationEntryByTime(unit));
        }else{
            result = getBaseEntryByTime(unit);
        }
        return result;
    }
    
   @Override
    public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {


        // Forecasts whose base comes from another source (another GL account, job code salaries,
        // service line cost) use the inherited baseConverters map and reject units that are absent
        // or not selected by getMuSelect.
        if(isBaseFromBase()){
            final ForecastEntryView retView = baseConverters.get(unit);
            if (retView == null || !getMuSelect().hasUnit(unit)){
              throw new UnsupportedOperationException(
                      "Units of " + unit + " are not supported");
            }
            return retView;
        }

       return super.getBaseEntryByTime(unit);
      
    }

    public InflationEntryView getInflationEntryByTime(final MeasureUnit unit) {
        // Any call throws without inflation; with it, only units present in inflationConverters
        // and selected by getMuSelect are allowed.
        if (!hasInflation()){
            throw new IllegalStateException("Inflation views are only allowed when inflation is defined");
        }
        final InflationEntryView retView = inflationConverters.get(unit);
        if (retView == null || !getMuSelect().hasUnit(unit)){
          throw new UnsupportedOperationException(
                  "Units of " + unit + " are not supported");
        }
      return retView;
    }

    @Override
    public DimensionMap getFragmentaryItem(final List<Integer> dataIndicies) {
        return new FragmentaryGLDataItem(dataIndicies, this);
    }

    @Override
    public void setRawTotal(final int index, final AbstractQuantity val) {
        // index is the month position in the value list.
        getGlDataItemValues().get(index).setTotal(val);   
    }
    
    
     @Override
    public ForecastEntryView getTotalFixedEntryByTime(final MeasureUnit unit) {
        // With inflation, the fixed base view and the inflation view are rolled into one by
        // InflationRollUpView, with the same unit checks as getInflationEntryByTime.
        if (hasInflation()) {
             ForecastEntryView fixedView = getFixedEntryByTime(unit);
            final InflationEntryView retView = inflationConverters.get(unit);
            
            if (retView == null || !getMuSelect().hasUnit(unit)){
             throw new UnsupportedOperationException(
                   "Units of " + unit + " are not supported");
            }
            return InflationRollUpView.rollupFixedEntryView(retView, fixedView);
        }
        return getFixedEntryByTime(unit);
        
        
    }

   


    @Override
    protected List<PeriodItemValue> getDataItemValues() {
        // The raw-typed list exposes the GL values as the PeriodItemValue list the superclass
        // expects.
        List retValues = getGlDataItemValues();
        return retValues;
    }

    private static List<GLDataItemValue> createItemList(final GLDataItem gldi) {
        // Twelve consecutive months starting at the budget's starting month, each carrying the
        // item's dimensions, the budget's data type and a null money total at currency precision.
        // For example, a January start yields January through December.
        final List<GLDataItemValue> retList = new LinkedList<GLDataItemValue>();
        Date currentMonthDate = gldi.getBudget().getStartingMonth();
        for (int idx=0; idx<12; idx++) {
            GLDataItemValue glValue = new GLDataItemValue();
            glValue.setGlDataItem(gldi);
           
            glValue.setEntity(gldi.getEntity());
            glValue.setDepartmentCode(gldi.getDepartmentCode());
            glValue.setAccountCode(gldi.getAccountCode());
            glValue.setDataType(gldi.getBudget().getType());
            glValue.setTotal(
            		MoneyQuantity.create(null,
            				SpreadPrecision.instance().getCurrencyPrecision())); // Set getTotal to null first
            glValue.setPeriodValue(currentMonthDate);
            retList.add(glValue);
            currentMonthDate = DateUtil.nextMonth(currentMonthDate);
        }
        
        return retList;
    }

    private void initConverters() {
        // YEAR-to-MONTH ratio from MeasureUnit, used by the yearly view to group monthly inflation
        // figures.
        int ratio = MeasureUnit.getRatio(MeasureUnit.YEAR, MeasureUnit.MONTH);
        
        this.inflationConverters = 
            new HashMap<MeasureUnit, InflationEntryView>();
        
        this.inflationConverters.put(MeasureUnit.YEAR, new InflationSummaryViewImpl(MeasureUnit.YEAR, ratio));

        this.inflationConverters.put(MeasureUnit.MONTH, new InflationBaseViewImpl());
       
    }

    private List<GLDataItemValue> toGLValue(List from) {
    	return (List<GLDataItemValue>)from;
    }
       
    
     
    /**
     * Read-only view that rolls the monthly inflation view up to a coarser unit by rollupRatio.
     */
    private class InflationSummaryViewImpl implements InflationEntryView {
        MeasureUnit unit;
        private int rollupRatio;
        
        InflationSummaryViewImpl(MeasureUnit base, int bottomRation) {
            this.rollupRatio = bottomRation;
            this.unit = base;
        }
        
        @Override
        public AbstractPercentage[] getInflation() {
            AbstractPercentage[] rawRates = 
                GLDataItem.this.getInflationEntryByTime(getMinUnit()).getInflation();

            // Output length is the monthly count divided by the ratio; for example, 12 monthly
            // rates with a ratio of 12 give one rate. Each output is the first raw rate when
            // ratesAreTheSame finds the compared rates equal, otherwise a rate derived by
            // computeRate from rolled-up base and inflation amounts.
            AbstractPercentage[] retRates = new AbstractPercentage[rawRates.length / rollupRatio];
            int startIdx = 0;
            int endIdx = rollupRatio;
            for (int idx=0; idx<retRates.length; idx++) {
                retRates[idx] = 
                    ratesAreTheSame(rawRates, startIdx, endIdx) ?
                        rawRates[startIdx] : computeRate(idx);
            }
            
            return retRates;
        }

        @Override
        public AbstractQuantity[] getEntries() {
            AbstractQuantity[] subtotals = 
                GLDataItem.this.getInflationEntryByTime(getMinUnit()).getEntries();
            // Groups rollupRatio monthly amounts per output period through
            // AbstractDataItem.rollUp.
            return AbstractDataItem.rollUp(subtotals, rollupRatio);
        }
 
        @Override
        public AbstractQuantity[] getFixedEntries() {
        	
        	// For job code salaries at yearly level, fixed inflation is derived from totals rather
        	// than rolled up. The base fixed yearly total is scaled by base.percentOf(inflated
        	// total), and the unscaled fixed total is subtracted, leaving only the inflation part
        	// in a one-element array.
        	if ((Forecast.JOB_CODE_SALARIES == getForecastMethod().getType())
        			&& (unit == MeasureUnit.YEAR)) {
        		AbstractQuantity yearlyTotal = getEntryByTime(MeasureUnit.YEAR).getEntries()[0];
        		AbstractQuantity baseYearlyTotal = getBaseEntryByTime(MeasureUnit.YEAR).getEntries()[0];
        		AbstractQuantity basedFixedYearlyTotal = getFixedEntryByTime(MeasureUnit.YEAR).getEntries()[0];
        			
				AbstractQuantity inflatedFixedYearlyTotal 
                	= basedFixedYearlyTotal.percentApplied(baseYearlyTotal.percentOf(yearlyTotal));
        		
        		AbstractQuantity[] retArray = new AbstractQuantity[1];
        		retArray[0]= (inflatedFixedYearlyTotal.add(basedFixedYearlyTotal.negate()));
        		return retArray;
        		
        	}
        	
            AbstractQuantity[] subtotals = 
                GLDataItem.this.getInflationEntryByTime(getMinUnit()).getFixedEntries();
            return AbstractDataItem.rollUp(subtotals, rollupRatio);
        }

        @Override
        public void setEntry(int index, AbstractQuantity value) {
            throw new ReadOnlyException();
        }

        private AbstractPercentage computeRate(int idx) {
            // Rate for one rolled-up period: the base amount's percentOf the rolled-up inflation
            // amount at the same index.
            AbstractQuantity[] base = getBaseEntryByTime(unit).getEntries();
            AbstractQuantity[] inflateAmount = this.getEntries();
            return base[idx].percentOf(inflateAmount[idx]);
        }

        private boolean ratesAreTheSame(AbstractPercentage[] rawRates, int startIdx, int endIdx) {
            // Compares every rate in [startIdx, endIdx) with the first one.
            AbstractPercentage comp = rawRates[startIdx];
            for (int idx=startIdx; idx<endIdx; idx++) {
                if (!comp.equals(rawRates[idx]))
                    return false;
            }
            return true;
        }
        
    }

    /**
     * Monthly inflation view that reads the forecast method and inflation on every call, so its
     * results follow the item's current state.
     */
    private class InflationBaseViewImpl implements InflationEntryView {
        
        @Override
        public AbstractPercentage[] getInflation() {
        	// Forecasts that supply inflation amounts carry no rates, so one null percentage per
        	// value is returned; otherwise the item's inflation must be set.
        	if((getForecastMethod() != null) && ((Forecast.JOB_CODE_SALARIES == getForecastMethod().getType())
        			|| (getForecastMethod() instanceof InflationSupporter))){
        		return EntryViewUtil.initNullPercentage(getGlDataItemValues().size());
        	}
            return GLDataItem.this.inflation.getPercentages();
        }

        @Override
        public AbstractQuantity[] getEntries() {
        	// Job code salaries and InflationSupporter forecasts provide inflation amounts
        	// directly; in every other case each month's rate is applied to that month's base
        	// amount.
        	if (Forecast.JOB_CODE_SALARIES == getForecastMethod().getType()) {
        		return ((JobCodeSalaries) getForecastMethod()).getInflationValues();
        	}else{
        		if((getForecastMethod() != null) && (getForecastMethod() instanceof InflationSupporter)){
        			return ((InflationSupporter)getForecastMethod()).getInflationValues();
        		}
        	}
	        AbstractQuantity[] base = GLDataItem.this.getBaseEntryByTime(getMinUnit()).getEntries();
	        AbstractPercentage[] pcts = getInflation();
	        AbstractQuantity[] retQuantities = EntryViewUtil.initMoneyEntries(base.length);
	        // With no rates the result stays the freshly initialised money entries; a count
	        // mismatch throws.
	        if (pcts != null && pcts.length > 0) {
	        	if (pcts.length != base.length)
	                throw new MissingDataException("The number of Inflation rates isnot matching the base data size.");
	        	for(int idx = 0; idx < base.length; idx++){
	        		retQuantities[idx] = base[idx].percentApplied(pcts[idx]);
	        	}
	        }
            return retQuantities;
        }
        
        @Override
        public AbstractQuantity[] getFixedEntries() {
        	AbstractQuantity[] baseAmounts = GLDataItem.this.getBaseEntryByTime(getMinUnit()).getEntries();
        	int size = baseAmounts.length;
        	// A rate per month comes either from the supplied inflation amounts against the base
        	// amounts or from the item's inflation; those rates are then applied to the fixed base
        	// amounts below.
        	AbstractPercentage[] pcts  = EntryViewUtil.initNullPercentage(size);
        	if (Forecast.JOB_CODE_SALARIES == getForecastMethod().getType()) {
        		AbstractQuantity[] inflationAmt = ((JobCodeSalaries)getForecastMethod()).getInflationValues();
        		for(int idx = 0; idx < size; idx++){
        			pcts[idx] = baseAmounts[idx].percentOf(inflationAmt[idx]);
        		}
        	}else if((getForecastMethod() != null) && (getForecastMethod() instanceof InflationSupporter)) {
        			AbstractQuantity[] inflationAmt = ((InflationSupporter)getForecastMethod()).getInflationValues();
            		for(int idx = 0; idx < size; idx++){
            			pcts[idx] = baseAmounts[idx].percentOf(inflationAmt[idx]);
            		}
        	}else{
        		pcts = getInflation();
        	}

        	AbstractQuantity[] baseFixedVals = GLDataItem.this.getFixedEntryByTime(getMinUnit()).getEntries();
        	AbstractQuantity[] retQuantities = EntryViewUtil.initMoneyEntries(baseFixedVals.length);
        	if (pcts != null && pcts.length > 0) {
        		if (pcts.length != baseFixedVals.length)
        			throw new MissingDataException("The number of Inflation rates isnot matching the base data size.");
        		for(int idx = 0; idx < baseFixedVals.length; idx++){
	    			retQuantities[idx] = baseFixedVals[idx].percentApplied(pcts[idx]);
        		}
        	}
            return retQuantities;
        	
        }

        @Override
        public void setEntry(int index, AbstractQuantity value) {
            throw new ReadOnlyException();
        }
        
    }

    /*
     * The 2 Variable Expense Modes
     */

  
  
    protected class VarCalculationViewImpl implements VariableExpenseView {
        /**
         * Variable-expense view whose entries are total minus fixed amounts, at base level when
         * isBase is true and including inflation otherwise; rates and volumes are null
         * placeholders, and writes are unsupported.
         */
        private MeasureUnit unit;
        private boolean isBase;
        /**
         * Volume placeholders are created at precision 0.
         */
        private int volumePrecision = 0;
        private int variablePrecision = 0;
        
        public VarCalculationViewImpl(MeasureUnit unit, boolean isBase ) {
            this.unit = unit;
            this.isBase = isBase;     
        }
        
        public VarCalculationViewImpl(MeasureUnit unit, boolean isBase, int variablePrecision ) {
        	this(unit, isBase);
        	this.variablePrecision = variablePrecision;
        	     
        }
        
        @Override
        public AbstractRate[] getRates() {
            return 
                EntryViewUtil.buildRateNullView(unit).getRates();
        }

        @Override
        public AbstractQuantity[] getVolume() {
            return EntryViewUtil.initEntries
                (EntryViewUtil.unitToSize(unit), StatisticQuantity.class,  volumePrecision);
        }

        @Override
        public void setRate(int index, AbstractRate newRate) {
            throw new UnsupportedOperationException();
        }

        @Override
        public AbstractQuantity[] getEntries() {
            // The base branch pairs base totals with base fixed amounts, and the other branch
            // pairs inflated totals with inflated fixed amounts, so both operands of the
            // subtraction are on the same footing.
            if (isBase) {
                AbstractQuantity[] total = GLDataItem.this.getBaseEntryByTime(unit).getEntries();
                AbstractQuantity[] totalFixed = GLDataItem.this.getFixedEntryByTime(unit).getEntries();
                return EntryViewUtil.subStractAbstractQuantityArrays(total, totalFixed);
            } else {
                AbstractQuantity[] total = GLDataItem.this.getEntryByTime(unit).getEntries();
                AbstractQuantity[] totalFixed = GLDataItem.this.getTotalFixedEntryByTime(unit).getEntries();
                return EntryViewUtil.subStractAbstractQuantityArrays(total, totalFixed);
            }
        }

        @Override
        public void setEntry(int index, AbstractQuantity value) {
            throw new UnsupportedOperationException();
        }  
      
    }
    
    public boolean isAnotherGL(){
    	// True only for an ANOTHER_GL_ACCOUNT forecast.
    	return ((getForecastMethod() != null) 
    			&& (Forecast.ANOTHER_GL_ACCOUNT == getForecastMethod().getType()));
    }
    
    public boolean isBaseFromBase(){
    	// Selects the baseConverters path in getBaseEntryByTime.
    	return ((getForecastMethod() != null) 
    			&& ((Forecast.ANOTHER_GL_ACCOUNT == getForecastMethod().getType())
    			|| (Forecast.JOB_CODE_SALARIES == getForecastMethod().getType())
    			|| (Forecast.SERVICE_LINE_COST == getForecastMethod().getType())));
    }
    
}
