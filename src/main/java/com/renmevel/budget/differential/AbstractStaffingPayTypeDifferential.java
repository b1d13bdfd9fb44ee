package com.renmevel.budget.differential;

import com.renmevel.budget.domain.BaseDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.budget.spread.DifferentialUserDefinedSpreadMethod;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.Persistable;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This is the base class for all AbstractStaffingPayTypeDifferential objects.
 * The AbstractStaffingPayTypeDifferential is in fact more of an interface that
 * is specialized based on the dimension coordinates in this object.  The
 * Abstract classe pattern in this class allows for the class itself
 * to "change" in order to have more specialized behavior.  This class will
 * morph into StaffingDeptGroupJobCodeGroupDifferential,
 * StaffingDeptGroupJobCodeDifferential, StaffingDeptJobCodeGroupDifferential, or
 * StaffingDeptJobCodeDifferential depending on the department and job dimensions
 * used to construct it.  In this way it is possible to have collections of
 * AbstractStaffingObjects that contain objects at different levels of the
 * dimension hierarchy.
 */

public abstract class AbstractStaffingPayTypeDifferential extends BaseDataItem implements DimensionMap, Comparable<AbstractStaffingPayTypeDifferential>, FactItem,Detachable {
    
    /**
     * Ordered time series, one value per min-granularity period starting at the creation start
     * date; index i is the i-th period.
     */
    protected List<StaffingPayTypeDifferentialsValue> payTypeDifferentialValues = new LinkedList<StaffingPayTypeDifferentialsValue>();
    private PayType payType;
    protected FinancialSet financialSet;
    private Long diffType;
    protected Long payTypeId;
    protected Long financialSetId;
    protected Long jobCodeId;
    protected Long departmentId;
    /**
     * Caches one entry view per measure unit so repeated calls return the same view object for a
     * unit.
     */
    private Map<MeasureUnit,ForecastEntryView> baseValueViewMap = new HashMap<MeasureUnit, ForecastEntryView>();
    
    protected AbstractStaffingPayTypeDifferential(){
    }
    
    /**
     * This factory constructor is used to create a StaffingPayTTypeDifferential
     * object.  The type of the object returned is based on the dept and job 
     * parameters.  If either dept or job is a dimension aggregation then the 
     * object returned is the corresponding object.. i.e.
     * 
     * if dept is an aggregation and job is not -> 
     *          StaffingDeptGroupJobCodeDifferential
     * if job code is an aggregation and dept is not -> 
     *          StaffingDeptJobCodeGroupDifferential
     * if both are aggregations ->
     *          StaffingDeptGroupJobCodeGroupDifferential
     * if neither are aggregations ->
     *          StaffingDeptJobCodeDifferential
     * 
     * @param financialSet the fincial set this dimension object applies to
     * @param entity the entity associated with the object
     * @param dept the department associated with the object
     * @param jobCode the job associated with the object
     * @param payType the pay type associated with the object
     * @param differentialType the differentialType
     * @param quantities the dentials
     * @param granularity the minimum measure unit granularity of the Budget times
     * 
     * @return a StaffingPayTypeDifferential specialized object
     */
    public static AbstractStaffingPayTypeDifferential create(
            FinancialSet financialSet,
            Entity entity, 
            DimensionInterface dept, 
            DimensionInterface jobCode, 
            PayType payType,
            DifferentialType differentialType,
            AbstractQuantity [] quantities,
            MeasureUnit granularity){
        
        return create (
                financialSet,
                entity, 
                dept, 
                jobCode, 
                payType,
                differentialType,
                quantities,
                financialSet.getStartPeriodValue(),
                granularity);
        
    }
    
    /**
     * This factory constructor is used to create a StaffingPayTTypeDifferential
     * object.  The type of the object returned is based on the dept and job 
     * parameters.  If either dept or job is a dimension aggregation then the 
     * object returned is the corresponding object.. i.e.
     * 
     * if dept is an aggregation and job is not -> 
     *          StaffingDeptGroupJobCodeDifferential
     * if job code is an aggregation and dept is not -> 
     *          StaffingDeptJobCodeGroupDifferential
     * if both are aggregations ->
     *          StaffingDeptGroupJobCodeGroupDifferential
     * if neither are aggregations ->
     *          StaffingDeptJobCodeDifferential
     * 
     * @param financialSet the fincial set this dimension object applies to
     * @param entity the entity associated with the object
     * @param dept the department associated with the object
     * @param jobCode the job associated with the object
     * @param payType the pay type associated with the object
     * @param differentialType the differentialType
     * @param granularity the minimum measure unit granularity of the Budget 
     * times
     * 
     * @return a StaffingPayTypeDifferential specialized object
     */
    public static AbstractStaffingPayTypeDifferential create(
            FinancialSet financialSet,Entity entity, 
            DimensionInterface dept, 
            DimensionInterface jobCode, 
            PayType payType,
            DifferentialType differentialType,
            MeasureUnit granularity){
        
        return create (
                financialSet,
                entity,
                dept,
                jobCode,
                payType,
                differentialType,
                null,
                financialSet.getStartPeriodValue(),
                granularity);
        
    }
    
    /**
     * Dispatches on isGroup() of dept and jobCode to pick the concrete subclass; both must be
     * non-null. The financial set is set before the values list is built, and the min granularity
     * must be set before it, since the list length and dates depend on it.
     */
    public static AbstractStaffingPayTypeDifferential create(
            FinancialSet financialSet,
            Entity entity,
            DimensionInterface dept, 
            DimensionInterface jobCode, 
            PayType payType,
            DifferentialType differentialType,
            AbstractQuantity [] quantities,
            Date startMonthDate,
            MeasureUnit granularity){
        
        AbstractStaffingPayTypeDifferential item = null;
        
        // If either dept or jobCode are group dimensions then we
        // need to create one of the AbstracStaffingObjects that
        // supports aggregation dimension objects..
        //
        if (dept.isGroup()){
            if (jobCode.isGroup()){
                // Okay, both dept and jodcode are group dimensions
                item = new StaffingDeptGroupJobCodeGroupDifferential();
            } else {
                // Okay, the jobcode is not a group dimension but
                // the department is
                item = new StaffingDeptGroupJobCodeDifferential();
            }
        } else {
            if (jobCode.isGroup()){
                // Okay, the job code is a group dimension but
                // the department is not
                item = new StaffingDeptJobCodeGroupDifferential();
            } else {
                // Okay, neither dept nor jobCode are group dimensions
                item = new StaffingDeptJobCodeDifferential();
            }
        }
        
        item.setEntity(entity);
        item.setFinancialSet(financialSet);
        item.setDepartment(dept);
        item.setJob(jobCode);
        item.setPayType(payType);
        item.setDifferentialType(differentialType);
        item.setMinGranularity(granularity);
        
        // Runs last because it reads getMinGranularity(), which must already be set, and links
        // every value back to the item.
        createDifferentialValueList(item, quantities, startMonthDate);
        
        return item;
    }
    
    /**
     * With null quantities, builds unitToSize(granularity) null money quantities of scale 8;
     * otherwise one value per supplied quantity. Dates start at startMonthDate and advance by one
     * granularity step per entry, e.g. three entries from a month start give that month and the
     * next two.
     */
    private static void createDifferentialValueList(AbstractStaffingPayTypeDifferential item, AbstractQuantity [] quantities, Date startMonthDate){
        
        AbstractQuantity[]initialQuantities = quantities;
        if(initialQuantities == null){
            initialQuantities = new AbstractQuantity[EntryViewUtil.unitToSize(item.getMinGranularity())];
            for(int i=0;i<initialQuantities.length; i++){
                initialQuantities[i] = MoneyQuantity.create(null,8);
            }
        }
        
        List<StaffingPayTypeDifferentialsValue> retList = new LinkedList<StaffingPayTypeDifferentialsValue>();
        int irSize = initialQuantities.length;
        Date currentMonthDate = startMonthDate;
        
        for (int idx = 0; idx < irSize ; idx++){
            StaffingPayTypeDifferentialsValue wageValue =
                    StaffingPayTypeDifferentialsValue.create(currentMonthDate, initialQuantities[idx]);
            wageValue.setStaffingPayTypeDifferential(item);
            retList.add(wageValue);
            currentMonthDate = item.getMinGranularity().next(currentMonthDate);
        }
        
        item.setPayTypeDifferentialValues(retList);
    }
    
    public PayType getPayType() {
        // Lazy load by stored id; when both object and id are null the lookup result is returned
        // as is.
        if (payType == null){
            payType = (PayType)getSessMgr().getDimensionObjectByIdAndType(getPayTypeId(), DimensionsEnum.PAY_TYPE);
            return payType;
        }
        return payType;
    }

    /**
     * Keeps payTypeId in step with the object; a null payType makes getPayType() look up by the
     * old id.
     */
    public void setPayType(PayType payType) {
        this.payType = payType;
        payTypeId = getPayType().getObjectId();
    }

    public List<StaffingPayTypeDifferentialsValue> getPayTypeDifferentialValues() {
        return payTypeDifferentialValues;
    }

    public void setPayTypeDifferentialValues(List<StaffingPayTypeDifferentialsValue> payTypeDifferentialValues) {
        this.payTypeDifferentialValues = payTypeDifferentialValues;
    }

    
    /**
     * Key is entity:dept:job:payType; returns a fixed text when there is no entity, before dept or
     * job are dereferenced.
     */
    public String getKey() {
        BaseObject dept = (BaseObject) getDepartment();
        BaseObject job = (BaseObject) getJob();
        
        if (this.getEntity() == null){
            return "No Key Defined";
        }
        
        return this.getEntity().getKey()+ ":" + dept.getKey() +
                    ":" + job.getKey() + ":" + getPayType().getKey();
    }

    public String getLabel() {
        return getKey();
    }
    public String getShortLabel() {
        return getKey();
    }
    
    public abstract DimensionInterface getJob();
       
    public abstract void setJob(DimensionInterface job);
    
    public abstract DimensionInterface getDepartment();
    
    public abstract void setDepartment(DimensionInterface department);
    
    public abstract void setDepartmentId(Long departmentId);

    public abstract void setJobCodeId(Long jobCodeId );
    
    public abstract Long getJobCodeId();

    public abstract Long getDepartmentId();
    
    public Entity getEntity() {
        if (entity == null){
            entity = (Entity)getSessMgr().getDimensionObjectByIdAndType(getEntityId(), DimensionsEnum.ENTITY);
            return entity;
        }
        return entity;
    }

    /**
     * Entity and entityId are kept in step; a null argument falls back to a lookup by the current
     * entityId.
     */
    public void setEntity(Entity entity) {
        this.entity = entity;
        entityId = getEntity().getObjectId();
    }
    
    /**
     * @return the financialSet
     */
    public FinancialSet getFinancialSet() {
        if (financialSet == null){
            financialSet = (FinancialSet)getSessMgr().getDimensionObjectByIdAndType(getFinancialSetId(), DimensionsEnum.FINANCIAL_SET);
            return financialSet;
        }
        return financialSet;
    }

    /**
     * @param financialSet the financialSet to set
     */
    public void setFinancialSet(FinancialSet financialSet) {
        this.financialSet = financialSet;
        financialSetId = ((Persistable)getFinancialSet()).getObjectId();
    }

    protected Long getDiffType() {
        return diffType;
    }

    protected void setDiffType(Long diffType) {
        this.diffType = diffType;
    }
    
    /**
     * A null diffType stands for NO_DIFFERENTIAL, so that type is never stored as an id.
     */
    public DifferentialType getDifferentialType(){
        
        if (diffType == null){
            return DifferentialType.NO_DIFFERENTIAL;
        }
        int type = diffType.intValue();
        
        return DifferentialType.getDifferentialTypeById(type);
        
    }
    
    /**
     * Null and NO_DIFFERENTIAL both clear the stored id, so the two read back the same way.
     */
    public void setDifferentialType(DifferentialType differentialType){
        
        if (differentialType == null || DifferentialType.NO_DIFFERENTIAL ==
                differentialType){
            setDiffType(null);
            return;
        }
        
        Integer intVal = differentialType.getId();
        Long longVal = Long.valueOf(intVal.longValue());
        
        setDiffType(longVal);
    }
    
    public DimensionInterface [] getDimensionCoordinate(){
        DimensionInterface []retArray = 
        {this.getEntity(),this.getDepartment(),this.getJob(),this.getPayType()};
        return retArray;
    }

    /**
     * Returns a new array each call in list order; writes go through setDifferentials, not through
     * this array.
     */
    public AbstractQuantity [] getDifferentials(){
        AbstractQuantity[] retVals = new AbstractQuantity[payTypeDifferentialValues.size()];
        int idx = 0;
        for (StaffingPayTypeDifferentialsValue staffVal:payTypeDifferentialValues){
            retVals[idx++] = staffVal.getDifferential();
        }
        return retVals;
    }
    
    /**
     * Index is a position in the values list; out of range throws from the list.
     */
    public void setDifferentials(int index, AbstractQuantity diff){
        
        payTypeDifferentialValues.get(index).setDifferential(diff);
        
    }
    
    /**
     * Orders first by the index of the first non-null value, so series that start earlier sort
     * first, then by differential type order.
     */
    public int compareTo(AbstractStaffingPayTypeDifferential other) {
        int retCompareVal = getStartIndex().compareTo(other.getStartIndex());
        if (retCompareVal != 0){
            return retCompareVal;
        }
        return getDifferentialType().compareTo(other.getDifferentialType());
    }
    
    public Map<DimensionsEnum, DimensionInterface> getMap(){
        
        Map<DimensionsEnum,DimensionInterface>dimMap = new HashMap<DimensionsEnum,DimensionInterface>();
        dimMap.put(DimensionsEnum.FINANCIAL_SET, getFinancialSet());
        dimMap.put(DimensionsEnum.ENTITY, getEntity());
        dimMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
        dimMap.put(DimensionsEnum.JOB_CODE, getJob());
        // Pay type is optional in the map, unlike the other dimensions.
        if (getPayType() != null) {
            dimMap.put(DimensionsEnum.PAY_TYPE, getPayType());
        }
        return dimMap;
    }
    

    
    public DomainType getType(){
        return DomainType.PAY_TYPE_DIFFERENTIAL;
    }

    /**
     * Only DIRECT_ENTRY has a spread method; all other types return null.
     */
    public SpreadMethod getSpreadMethod() {
        
        SpreadMethod spreadMethod = null;
        if(DifferentialType.DIRECT_ENTRY == getDifferentialType()){
            spreadMethod = new DifferentialUserDefinedSpreadMethod(this);
        }
        return spreadMethod;
    }
    
    /**
     * Merges values pairwise by list position, then relinks each value to this object because
     * merged values may point elsewhere.
     */
    public void merge(Detachable copy){
        
        AbstractStaffingPayTypeDifferential other = 
            (AbstractStaffingPayTypeDifferential)copy;
        
        //
        // Merge the PayTypeDifferentialValues list
        //
            
        Detachable.Helper.mergeDetachable(payTypeDifferentialValues.iterator(), 
                other.getPayTypeDifferentialValues().iterator());
        
        setParentReferenceForValue(this, this.payTypeDifferentialValues);
    }

    /**
     * Count of leading null values; equals the list size when all are null.
     */
    private Integer getStartIndex(){
        
        int retIndex = 0;
        
        for (AbstractQuantity val:getDifferentials()){
            
            if (!val.isNull()){
                break;
            }
            
            retIndex++;
        }
        
        return retIndex;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(Long payTypeId) {
        this.payTypeId = payTypeId;
    }

    public Long getFinancialSetId() {
        return financialSetId;
    }

    public void setFinancialSetId(Long financialSetId) {
        this.financialSetId = financialSetId;
    }

    @Override
    public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
        ForecastEntryView baseValueView = baseValueViewMap.get(unit);
        if(baseValueView==null){
            // Entries before projectedStart are read-only. It is the min-unit projection index for
            // the min granularity, the year projection index for YEAR, and 0 for other units.
            baseValueView = new ForecastEntryView(){
                
                private int projectedStart = AbstractStaffingPayTypeDifferential.this.getMinGranularity() == unit?
                        AbstractStaffingPayTypeDifferential.this.getProjectionMinUnitStartIdx() :
                            MeasureUnit.YEAR == unit? AbstractStaffingPayTypeDifferential.this.getProjectionYearStartIdx() : 0;
                        
                public AbstractQuantity[] getEntries() {
                    AbstractQuantity[] retEntries = AbstractStaffingPayTypeDifferential.this.getDifferentials();
                    // When the stored length already matches the unit, values are returned
                    // unchanged; otherwise they are rolled up, averaged unless the type is
                    // DIRECT_ENTRY, where they are summed.
                    if(retEntries.length == EntryViewUtil.unitToSize(unit))return retEntries;
                    boolean isAverage = true;
                    if(DifferentialType.DIRECT_ENTRY == AbstractStaffingPayTypeDifferential.this.getDifferentialType()) isAverage = false;
                    int rollupRatio = MeasureUnit.getRatio(MeasureUnit.YEAR, AbstractStaffingPayTypeDifferential.this.getMinGranularity());
                    return EntryViewUtil.rollUp(retEntries, rollupRatio, isAverage);
                }
                
                public void setEntry(int index, AbstractQuantity value) {
                    if(index<projectedStart) throw new ReadOnlyException();
                    if(AbstractStaffingPayTypeDifferential.this.getMinGranularity() == unit){
                        AbstractStaffingPayTypeDifferential.this.setDifferentials(index, value);
                    } else if (MeasureUnit.YEAR == unit){
                        int rollupRatio = MeasureUnit.getRatio(MeasureUnit.YEAR, AbstractStaffingPayTypeDifferential.this.getMinGranularity());
                        // Subtracts actuals already held before the projection start so only the
                        // remainder is spread; with projection start 0 nothing is subtracted.
                        AbstractQuantity negActuals = 
                            AbstractStaffingPayTypeDifferential.this.getProjectionMinUnitStartIdx() == 0?value.valueOf((BigDecimal)null):
                                value.aggregate(AbstractStaffingPayTypeDifferential.this.getDifferentials(), 0, AbstractStaffingPayTypeDifferential.this.getProjectionMinUnitStartIdx()-1).negate();
                        // Min-unit slot where spreading begins; e.g. ratio 12, index 0, projection
                        // start 3 gives slot 3 and 9 weights (12 - 3).
                        int startIdx = index * rollupRatio + AbstractStaffingPayTypeDifferential.this.getProjectionMinUnitStartIdx();
                        // getSpreadMethod() is only non-null for DIRECT_ENTRY, so year edits need
                        // that type.
                        double[] weights = AbstractStaffingPayTypeDifferential.this.getSpreadMethod().getWeights(startIdx, rollupRatio - startIdx);
                        AbstractNumber[] results = value.add(negActuals).spread(weights);
                        
                        // Uses the first stored value as a template so the results keep the stored
                        // quantity kind.
                        AbstractQuantity[] monthlyValues =  EntryViewUtil.convertFromAbstractNumber(AbstractStaffingPayTypeDifferential.this.getDifferentials()[0], results);
                        
                        for (int i = startIdx; i < monthlyValues.length+startIdx; i++) {
                            AbstractStaffingPayTypeDifferential.this.setDifferentials(i, monthlyValues[i - startIdx]);
                        }
                    } else {
                        // Only the min granularity and YEAR units can be written.
                        throw new UnsupportedOperationException();
                    }
                    
                }
            };
            baseValueViewMap.put(unit, baseValueView);    
        }
        return baseValueView;
    }
    protected void setParentReferenceForValue(AbstractStaffingPayTypeDifferential parent, List<StaffingPayTypeDifferentialsValue> vals){
        
        for (StaffingPayTypeDifferentialsValue val:vals){
            val.setStaffingPayTypeDifferential(parent);
        }
        
    }
    
    @Override
    public ForecastEntryView getEntryByTime(MeasureUnit unit) {
        return getBaseEntryByTime(unit);
    }
    @Override
    public Budget getBudget() {
       // The financial set is cast to Budget, so this works only when it is a Budget.
       return (Budget) getFinancialSet();
    }
    @Override
    public void setBudget(Budget budget) {
       setFinancialSet(budget);
    }
}
