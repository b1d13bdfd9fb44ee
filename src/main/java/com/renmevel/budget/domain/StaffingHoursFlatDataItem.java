/*
 * Holds one flattened row of values as plain private fields, each reached only through its own
 * getter and setter pair. The fields fall into prefixed groups: fmpv, fmp, smpv, smp, shgp and
 * shpi, plus a session id and three twelve-slot shpv groups of monthly hours, salary and dates. No
 * method reads or changes more than one field, so the groups share no state and the accessors may
 * be called in any order. Every field is a reference type and starts as null until its setter
 * runs. Nothing in the class derives one field from another or checks values against each other.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.Persistable;

import java.util.Date;

/**
 * Implementing Persistable links the item to the domain through getObjectId, the only method here
 * marked as an override; every other accessor belongs to this class alone. No constructor is
 * declared, so the implicit no-argument one builds an empty item and callers fill it field by
 * field.
 */
public class StaffingHoursFlatDataItem implements Persistable {
	
	/**
	 * Identity exposed through the Persistable contract. It is separate from the per-group ids
	 * such as fmpvObjectid, smpObjectid or shpiObjectid: setting one never touches the others, so
	 * code that needs them to agree must set each one itself.
	 */
	private Long objectId;

	// Forecast Method Parameter View
	private Long fmpvFixedValue;
	private Long fmpvForecastMethodParamId;
	/**
	 * Each group carries its own lockversion and objectid pair. The class treats them as plain
	 * values and never compares, increments or copies them between groups.
	 */
	private Long fmpvLockversion;
	private Long fmpvObjectid;
	/**
	 * A single Date for the whole fmpv group, apart from the twelve monthly values below. The
	 * setter stores the given object and the getter returns that same object, so a caller that
	 * calls setTime on it changes what this item holds.
	 */
	private Date fmpvPeriodValue;
	/**
	 * One Double stored beside the twelve monthly values; no code here sums the months into it or
	 * splits it across them, so it may disagree with them.
	 */
	private Double fmpvValue;
	/**
	 * Start of twelve slots in calendar order, January to December. Each is a Double wrapper, so
	 * any month may be null while others hold numbers, and unboxing a null one into a double
	 * throws NullPointerException.
	 */
	private Double fmpvJanValue;
	private Double fmpvFebValue;
	private Double fmpvMarValue;
	private Double fmpvAprValue;
	private Double fmpvMayValue;
	private Double fmpvJunValue;
	private Double fmpvJulValue;
	private Double fmpvAugValue;
	private Double fmpvSepValue;
	private Double fmpvOctValue;
	private Double fmpvNovValue;
	private Double fmpvDecValue;
	/**
	 * Twelve monthly fixed values typed Double, while the single fmpvFixedValue above is a Long.
	 * Moving a number between the two needs an explicit conversion, and a monthly value such as
	 * 12.5 loses its fraction if narrowed to Long.
	 */
	private Double fmpvJanFixedValue;
	private Double fmpvFebFixedValue;
	private Double fmpvMarFixedValue;
	private Double fmpvAprFixedValue;
	private Double fmpvMayFixedValue;
	private Double fmpvJunFixedValue;
	private Double fmpvJulFixedValue;
	private Double fmpvAugFixedValue;
	private Double fmpvSepFixedValue;
	private Double fmpvOctFixedValue;
	private Double fmpvNovFixedValue;
	private Double fmpvDecFixedValue;

	// Forecast Method Parameters
	private Long fmpAccountCodeGroupId;
	private Long fmpAccountCodeId;
	private Long fmpDepartmentId;
	/**
	 * EndMonthId, StartMonthId, SrcDataSetId and Weight each come in three numbered slots, 1 to 3.
	 * The class keeps all slots independent, so slot 2 of one list may be filled while slot 2 of
	 * another is null.
	 */
	private Long fmpEndMonthId1;
	private Long fmpEndMonthId2;
	private Long fmpEndMonthId3;
	/**
	 * Single end and start indexes held beside the three numbered month id slots; no code here
	 * links an index to any slot.
	 */
	private Long fmpEndMonthIndex;
	private Long fmpForecastMethod;
	private Long fmpJobCodeGroupId;
	private Long fmpJobCodeId;
	private Long fmpLockversion;
	/**
	 * Typed Long rather than Boolean, so callers read it by numeric comparison, and null is a
	 * third possible state besides any numbers stored.
	 */
	private Long fmpMultiYearAverageFlag;
	private Long fmpObjectid;
	private Long fmpPayTypeGroupId;
	private Long fmpPayTypeId;
	/**
	 * Percent change and rate are whole-number Longs, so a value like 2.5 cannot be held here and
	 * callers must round or scale before calling the setter.
	 */
	private Long fmpPercentChange;
	private Long fmpRate;
	private Long fmpSrcDataSetId1;
	private Long fmpSrcDataSetId2;
	private Long fmpSrcDataSetId3;
	private Long fmpStartMonthId1;
	private Long fmpStartMonthId2;
	private Long fmpStartMonthId3;
	private Long fmpStartMonthIndex;
	private Long fmpStatisticGroupId;
	private Long fmpStatisticId;
	/**
	 * The three weights are Longs that match the numbered slots by suffix only; nothing checks
	 * their sum or sign.
	 */
	private Long fmpWeight1;
	private Long fmpWeight2;
	private Long fmpWeight3;
	
	// Spread Method Parameter View
	private Long smpvLockversion;
	private Long smpvObjectid;
	private Date smpvPeriodValue;
	private Long smpvSpreadMethodParamId;
	/**
	 * smpvValue is a Long, unlike fmpvValue, which is a Double, so the two single values cannot be
	 * assigned to each other without conversion.
	 */
	private Long smpvValue;
	/**
	 * Twelve monthly Double slots for the smpv group, January to December; unlike fmpv there is no
	 * matching set of fixed monthly values.
	 */
	private Double smpvJanValue;
	private Double smpvFebValue;
	private Double smpvMarValue;
	private Double smpvAprValue;
	private Double smpvMayValue;
	private Double smpvJunValue;
	private Double smpvJulValue;
	private Double smpvAugValue;
	private Double smpvSepValue;
	private Double smpvOctValue;
	private Double smpvNovValue;
	private Double smpvDecValue;
	
	// Spread Method Parameters
	private Long smpDepartmentId;
	/**
	 * The smp group repeats the numbered month, data set and weight slots of the fmp group but has
	 * no account code, job code, pay type, rate, percent change or month index fields.
	 */
	private Long smpEndMonthId1;
	private Long smpEndMonthId2;
	private Long smpEndMonthId3;
	private Long smpLockversion;
	/**
	 * Long flag, like its fmp counterpart; the two flags are separate fields and setting one
	 * leaves the other unchanged.
	 */
	private Long smpMultiYearAverageFlag;
	private Long smpObjectid;
	private Long smpSpreadMethod;
	private Long smpSrcDataSetId1;
	private Long smpSrcDataSetId2;
	private Long smpSrcDataSetId3;
	private Long smpStartMonthId1;
	private Long smpStartMonthId2;
	private Long smpStartMonthId3;
	private Long smpStatisticGroupId;
	private Long smpStatisticId;
	private Long smpWeight1;
	private Long smpWeight2;
	private Long smpWeight3;
	
	// Staffing Hours Grid Parms
	private Long shgpDataSetId;
	private Long shgpDepartmentId;
	private Long shgpEntityId;
	private Long shgpForecastMethodId;
	private Long shgpJobCodeId;
	private Long shgpLockversion;
	private Long shgpObjectid;
	/**
	 * The shgp group keeps a pay type group id where the shpi group below keeps a pay type id;
	 * otherwise the two groups have the same field names and types, yet no code copies values
	 * between them.
	 */
	private Long shgpPayTypeGroupId;
	private Long shgpSpreadMethodId;
	/**
	 * Time increment is a Long; nothing here limits its range or ties it to the twelve monthly
	 * slots.
	 */
	private Long shgpTimeIncrement;
	
	//  Staffing Hours Parms
	private Long shpiDataSetId;
	private Long shpiDepartmentId;
	private Long shpiEntityId;
	private Long shpiForecastMethodId;
	private Long shpiJobCodeId;
	private Long shpiLockversion;
	private Long shpiObjectid;
	/**
	 * Pay type id for the shpi group, the one field whose name differs from its shgp counterpart.
	 */
	private Long shpiPayTypeId;
	private Long shpiSpreadMethodId;
	private Long shpiTimeIncrement;
	
	// User session Id
	private String sessionId;
	
	// Staffing Hours Predictions Hours
	private Double shpvJanTotHrs; // totalHours
	/**
	 * Remaining monthly total hours, February to December, each a Double that may be null
	 * independently of the matching salary and date slots.
	 */
	private Double shpvFebTotHrs;
	private Double shpvMarTotHrs;
	private Double shpvAprTotHrs;
	private Double shpvMayTotHrs;
	private Double shpvJunTotHrs;
	private Double shpvJulTotHrs;
	private Double shpvAugTotHrs;
	private Double shpvSepTotHrs;
	private Double shpvOctTotHrs;
	private Double shpvNovTotHrs;
	private Double shpvDecTotHrs;

	// Staffing Hours Predictions Salary
	private Double shpvJanTotSal; // total Salary
	/**
	 * Remaining monthly total salary slots. The class never multiplies hours by any rate to fill
	 * these; whatever a setter receives is what the getter returns.
	 */
	private Double shpvFebTotSal;
	private Double shpvMarTotSal;
	private Double shpvAprTotSal;
	private Double shpvMayTotSal;
	private Double shpvJunTotSal;
	private Double shpvJulTotSal;
	private Double shpvAugTotSal;
	private Double shpvSepTotSal;
	private Double shpvOctTotSal;
	private Double shpvNovTotSal;
	private Double shpvDecTotSal;
	
	// Staffing Hours Predictions Period Value
	private Date shpvJanPeriodVal; 
	/**
	 * Remaining monthly period dates. Each Date is kept by reference, so one Date object passed to
	 * two setters is shared by both slots and a change to it shows in both.
	 */
	private Date shpvFebPeriodVal;
	private Date shpvMarPeriodVal;
	private Date shpvAprPeriodVal;
	private Date shpvMayPeriodVal;
	private Date shpvJunPeriodVal;
	private Date shpvJulPeriodVal;
	private Date shpvAugPeriodVal;
	private Date shpvSepPeriodVal;
	private Date shpvOctPeriodVal;
	private Date shpvNovPeriodVal;
	private Date shpvDecPeriodVal;
	
	/**
	 * Satisfies Persistable by returning the stored id unchanged; an item whose setObjectId was
	 * never called reports null.
	 */
	@Override
	public Long getObjectId() {
		return objectId;
	}

	/**
	 * Replaces the id with the given value, null included, and leaves all the per-group objectid
	 * fields as they were.
	 */
	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	/**
	 * Returns the Long as stored; assigning the result to a primitive long throws
	 * NullPointerException if it was never set.
	 */
	public Long getFmpvFixedValue() {
		return fmpvFixedValue;
	}

	public void setFmpvFixedValue(Long fmpvFixedValue) {
		this.fmpvFixedValue = fmpvFixedValue;
	}

	public Long getFmpvForecastMethodParamId() {
		return fmpvForecastMethodParamId;
	}

	public void setFmpvForecastMethodParamId(Long fmpvForecastMethodParamId) {
		this.fmpvForecastMethodParamId = fmpvForecastMethodParamId;
	}

	public Long getFmpvLockversion() {
		return fmpvLockversion;
	}

	public void setFmpvLockversion(Long fmpvLockversion) {
		this.fmpvLockversion = fmpvLockversion;
	}

	public Long getFmpvObjectid() {
		return fmpvObjectid;
	}

	public void setFmpvObjectid(Long fmpvObjectid) {
		this.fmpvObjectid = fmpvObjectid;
	}

	/**
	 * Returns the stored Date itself, not a fresh one, so changes made to the returned object show
	 * up in this item.
	 */
	public Date getFmpvPeriodValue() {
		return fmpvPeriodValue;
	}

	/**
	 * Keeps the caller's Date object rather than making a new one; later changes by the caller to
	 * that object are seen by this item.
	 */
	public void setFmpvPeriodValue(Date fmpvPeriodValue) {
		this.fmpvPeriodValue = fmpvPeriodValue;
	}

	/**
	 * Returns the single Double value, which may be null, independent of the monthly values.
	 */
	public Double getFmpvValue() {
		return fmpvValue;
	}

	public void setFmpvValue(Double fmpvValue) {
		this.fmpvValue = fmpvValue;
	}

	/**
	 * Monthly accessors from here to getFmpvDecValue follow one pattern: each pair reads or writes
	 * exactly one month and never touches another.
	 */
	public Double getFmpvJanValue() {
		return fmpvJanValue;
	}

	public void setFmpvJanValue(Double fmpvJanValue) {
		this.fmpvJanValue = fmpvJanValue;
	}

	public Double getFmpvFebValue() {
		return fmpvFebValue;
	}

	public void setFmpvFebValue(Double fmpvFebValue) {
		this.fmpvFebValue = fmpvFebValue;
	}

	public Double getFmpvMarValue() {
		return fmpvMarValue;
	}

	public void setFmpvMarValue(Double fmpvMarValue) {
		this.fmpvMarValue = fmpvMarValue;
	}

	public Double getFmpvAprValue() {
		return fmpvAprValue;
	}

	public void setFmpvAprValue(Double fmpvAprValue) {
		this.fmpvAprValue = fmpvAprValue;
	}

	public Double getFmpvMayValue() {
		return fmpvMayValue;
	}

	public void setFmpvMayValue(Double fmpvMayValue) {
		this.fmpvMayValue = fmpvMayValue;
	}

	public Double getFmpvJunValue() {
		return fmpvJunValue;
	}

	public void setFmpvJunValue(Double fmpvJunValue) {
		this.fmpvJunValue = fmpvJunValue;
	}

	public Double getFmpvJulValue() {
		return fmpvJulValue;
	}

	public void setFmpvJulValue(Double fmpvJulValue) {
		this.fmpvJulValue = fmpvJulValue;
	}

	public Double getFmpvAugValue() {
		return fmpvAugValue;
	}

	public void setFmpvAugValue(Double fmpvAugValue) {
		this.fmpvAugValue = fmpvAugValue;
	}

	public Double getFmpvSepValue() {
		return fmpvSepValue;
	}

	public void setFmpvSepValue(Double fmpvSepValue) {
		this.fmpvSepValue = fmpvSepValue;
	}

	public Double getFmpvOctValue() {
		return fmpvOctValue;
	}

	public void setFmpvOctValue(Double fmpvOctValue) {
		this.fmpvOctValue = fmpvOctValue;
	}

	public Double getFmpvNovValue() {
		return fmpvNovValue;
	}

	public void setFmpvNovValue(Double fmpvNovValue) {
		this.fmpvNovValue = fmpvNovValue;
	}

	public Double getFmpvDecValue() {
		return fmpvDecValue;
	}

	public void setFmpvDecValue(Double fmpvDecValue) {
		this.fmpvDecValue = fmpvDecValue;
	}

	/**
	 * Fixed-value month accessors return Doubles, while getFmpvFixedValue returns a Long; a caller
	 * comparing them must convert one side.
	 */
	public Double getFmpvJanFixedValue() {
		return fmpvJanFixedValue;
	}

	public void setFmpvJanFixedValue(Double fmpvJanFixedValue) {
		this.fmpvJanFixedValue = fmpvJanFixedValue;
	}

	public Double getFmpvFebFixedValue() {
		return fmpvFebFixedValue;
	}

	public void setFmpvFebFixedValue(Double fmpvFebFixedValue) {
		this.fmpvFebFixedValue = fmpvFebFixedValue;
	}

	public Double getFmpvMarFixedValue() {
		return fmpvMarFixedValue;
	}

	public void setFmpvMarFixedValue(Double fmpvMarFixedValue) {
		this.fmpvMarFixedValue = fmpvMarFixedValue;
	}

	public Double getFmpvAprFixedValue() {
		return fmpvAprFixedValue;
	}

	public void setFmpvAprFixedValue(Double fmpvAprFixedValue) {
		this.fmpvAprFixedValue = fmpvAprFixedValue;
	}

	public Double getFmpvMayFixedValue() {
		return fmpvMayFixedValue;
	}

	public void setFmpvMayFixedValue(Double fmpvMayFixedValue) {
		this.fmpvMayFixedValue = fmpvMayFixedValue;
	}

	public Double getFmpvJunFixedValue() {
		return fmpvJunFixedValue;
	}

	public void setFmpvJunFixedValue(Double fmpvJunFixedValue) {
		this.fmpvJunFixedValue = fmpvJunFixedValue;
	}

	public Double getFmpvJulFixedValue() {
		return fmpvJulFixedValue;
	}

	public void setFmpvJulFixedValue(Double fmpvJulFixedValue) {
		this.fmpvJulFixedValue = fmpvJulFixedValue;
	}

	public Double getFmpvAugFixedValue() {
		return fmpvAugFixedValue;
	}

	public void setFmpvAugFixedValue(Double fmpvAugFixedValue) {
		this.fmpvAugFixedValue = fmpvAugFixedValue;
	}

	public Double getFmpvSepFixedValue() {
		return fmpvSepFixedValue;
	}

	public void setFmpvSepFixedValue(Double fmpvSepFixedValue) {
		this.fmpvSepFixedValue = fmpvSepFixedValue;
	}

	public Double getFmpvOctFixedValue() {
		return fmpvOctFixedValue;
	}

	public void setFmpvOctFixedValue(Double fmpvOctFixedValue) {
		this.fmpvOctFixedValue = fmpvOctFixedValue;
	}

	public Double getFmpvNovFixedValue() {
		return fmpvNovFixedValue;
	}

	public void setFmpvNovFixedValue(Double fmpvNovFixedValue) {
		this.fmpvNovFixedValue = fmpvNovFixedValue;
	}

	public Double getFmpvDecFixedValue() {
		return fmpvDecFixedValue;
	}

	public void setFmpvDecFixedValue(Double fmpvDecFixedValue) {
		this.fmpvDecFixedValue = fmpvDecFixedValue;
	}

	/**
	 * The fmp accessors from here on store and return identifiers and settings as Longs without
	 * checking that any id refers to an existing record.
	 */
	public Long getFmpAccountCodeGroupId() {
		return fmpAccountCodeGroupId;
	}

	public void setFmpAccountCodeGroupId(Long fmpAccountCodeGroupId) {
		this.fmpAccountCodeGroupId = fmpAccountCodeGroupId;
	}

	public Long getFmpAccountCodeId() {
		return fmpAccountCodeId;
	}

	public void setFmpAccountCodeId(Long fmpAccountCodeId) {
		this.fmpAccountCodeId = fmpAccountCodeId;
	}

	public Long getFmpDepartmentId() {
		return fmpDepartmentId;
	}

	public void setFmpDepartmentId(Long fmpDepartmentId) {
		this.fmpDepartmentId = fmpDepartmentId;
	}

	/**
	 * First of three end month slots; getFmpEndMonthId2 and getFmpEndMonthId3 behave the same,
	 * each reading only its own field.
	 */
	public Long getFmpEndMonthId1() {
		return fmpEndMonthId1;
	}

	public void setFmpEndMonthId1(Long fmpEndMonthId1) {
		this.fmpEndMonthId1 = fmpEndMonthId1;
	}

	public Long getFmpEndMonthId2() {
		return fmpEndMonthId2;
	}

	public void setFmpEndMonthId2(Long fmpEndMonthId2) {
		this.fmpEndMonthId2 = fmpEndMonthId2;
	}

	public Long getFmpEndMonthId3() {
		return fmpEndMonthId3;
	}

	public void setFmpEndMonthId3(Long fmpEndMonthId3) {
		this.fmpEndMonthId3 = fmpEndMonthId3;
	}

	/**
	 * Returns the separate end month index, which is not computed from the three end month id
	 * slots.
	 */
	public Long getFmpEndMonthIndex() {
		return fmpEndMonthIndex;
	}

	public void setFmpEndMonthIndex(Long fmpEndMonthIndex) {
		this.fmpEndMonthIndex = fmpEndMonthIndex;
	}

	public Long getFmpForecastMethod() {
		return fmpForecastMethod;
	}

	public void setFmpForecastMethod(Long fmpForecastMethod) {
		this.fmpForecastMethod = fmpForecastMethod;
	}

	public Long getFmpJobCodeGroupId() {
		return fmpJobCodeGroupId;
	}

	public void setFmpJobCodeGroupId(Long fmpJobCodeGroupId) {
		this.fmpJobCodeGroupId = fmpJobCodeGroupId;
	}

	public Long getFmpJobCodeId() {
		return fmpJobCodeId;
	}

	public void setFmpJobCodeId(Long fmpJobCodeId) {
		this.fmpJobCodeId = fmpJobCodeId;
	}

	public Long getFmpLockversion() {
		return fmpLockversion;
	}

	public void setFmpLockversion(Long fmpLockversion) {
		this.fmpLockversion = fmpLockversion;
	}

	/**
	 * Returns the flag as a Long; code testing it with equals against an Integer gets false even
	 * for the same number, since Long and Integer are different types.
	 */
	public Long getFmpMultiYearAverageFlag() {
		return fmpMultiYearAverageFlag;
	}

	public void setFmpMultiYearAverageFlag(Long fmpMultiYearAverageFlag) {
		this.fmpMultiYearAverageFlag = fmpMultiYearAverageFlag;
	}

	public Long getFmpObjectid() {
		return fmpObjectid;
	}

	public void setFmpObjectid(Long fmpObjectid) {
		this.fmpObjectid = fmpObjectid;
	}

	public Long getFmpPayTypeGroupId() {
		return fmpPayTypeGroupId;
	}

	public void setFmpPayTypeGroupId(Long fmpPayTypeGroupId) {
		this.fmpPayTypeGroupId = fmpPayTypeGroupId;
	}

	public Long getFmpPayTypeId() {
		return fmpPayTypeId;
	}

	public void setFmpPayTypeId(Long fmpPayTypeId) {
		this.fmpPayTypeId = fmpPayTypeId;
	}

	/**
	 * Returns a whole-number Long, so any fraction was already dropped before the setter was
	 * called.
	 */
	public Long getFmpPercentChange() {
		return fmpPercentChange;
	}

	public void setFmpPercentChange(Long fmpPercentChange) {
		this.fmpPercentChange = fmpPercentChange;
	}

	/**
	 * Rate comes back as a Long exactly as stored; null means it was never set.
	 */
	public Long getFmpRate() {
		return fmpRate;
	}

	public void setFmpRate(Long fmpRate) {
		this.fmpRate = fmpRate;
	}

	public Long getFmpSrcDataSetId1() {
		return fmpSrcDataSetId1;
	}

	public void setFmpSrcDataSetId1(Long fmpSrcDataSetId1) {
		this.fmpSrcDataSetId1 = fmpSrcDataSetId1;
	}

	public Long getFmpSrcDataSetId2() {
		return fmpSrcDataSetId2;
	}

	public void setFmpSrcDataSetId2(Long fmpSrcDataSetId2) {
		this.fmpSrcDataSetId2 = fmpSrcDataSetId2;
	}

	public Long getFmpSrcDataSetId3() {
		return fmpSrcDataSetId3;
	}

	public void setFmpSrcDataSetId3(Long fmpSrcDataSetId3) {
		this.fmpSrcDataSetId3 = fmpSrcDataSetId3;
	}

	public Long getFmpStartMonthId1() {
		return fmpStartMonthId1;
	}

	public void setFmpStartMonthId1(Long fmpStartMonthId1) {
		this.fmpStartMonthId1 = fmpStartMonthId1;
	}

	public Long getFmpStartMonthId2() {
		return fmpStartMonthId2;
	}

	public void setFmpStartMonthId2(Long fmpStartMonthId2) {
		this.fmpStartMonthId2 = fmpStartMonthId2;
	}

	public Long getFmpStartMonthId3() {
		return fmpStartMonthId3;
	}

	public void setFmpStartMonthId3(Long fmpStartMonthId3) {
		this.fmpStartMonthId3 = fmpStartMonthId3;
	}

	public Long getFmpStartMonthIndex() {
		return fmpStartMonthIndex;
	}

	public void setFmpStartMonthIndex(Long fmpStartMonthIndex) {
		this.fmpStartMonthIndex = fmpStartMonthIndex;
	}

	public Long getFmpStatisticGroupId() {
		return fmpStatisticGroupId;
	}

	public void setFmpStatisticGroupId(Long fmpStatisticGroupId) {
		this.fmpStatisticGroupId = fmpStatisticGroupId;
	}

	public Long getFmpStatisticId() {
		return fmpStatisticId;
	}

	public void setFmpStatisticId(Long fmpStatisticId) {
		this.fmpStatisticId = fmpStatisticId;
	}

	/**
	 * Weight slots are read one at a time; summing all three needs null checks, because unboxing
	 * any unset weight throws NullPointerException.
	 */
	public Long getFmpWeight1() {
		return fmpWeight1;
	}

	public void setFmpWeight1(Long fmpWeight1) {
		this.fmpWeight1 = fmpWeight1;
	}

	public Long getFmpWeight2() {
		return fmpWeight2;
	}

	public void setFmpWeight2(Long fmpWeight2) {
		this.fmpWeight2 = fmpWeight2;
	}

	public Long getFmpWeight3() {
		return fmpWeight3;
	}

	public void setFmpWeight3(Long fmpWeight3) {
		this.fmpWeight3 = fmpWeight3;
	}

	/**
	 * The smpv accessors start here and follow the same pattern as the fmpv ones, each pair
	 * reading and writing one field.
	 */
	public Long getSmpvLockversion() {
		return smpvLockversion;
	}

	public void setSmpvLockversion(Long smpvLockversion) {
		this.smpvLockversion = smpvLockversion;
	}

	public Long getSmpvObjectid() {
		return smpvObjectid;
	}

	public void setSmpvObjectid(Long smpvObjectid) {
		this.smpvObjectid = smpvObjectid;
	}

	/**
	 * Returns the stored Date object itself, so a caller that changes it also changes this item.
	 */
	public Date getSmpvPeriodValue() {
		return smpvPeriodValue;
	}

	public void setSmpvPeriodValue(Date smpvPeriodValue) {
		this.smpvPeriodValue = smpvPeriodValue;
	}

	public Long getSmpvSpreadMethodParamId() {
		return smpvSpreadMethodParamId;
	}

	public void setSmpvSpreadMethodParamId(Long smpvSpreadMethodParamId) {
		this.smpvSpreadMethodParamId = smpvSpreadMethodParamId;
	}

	/**
	 * Returns a Long, unlike getFmpvValue which returns a Double.
	 */
	public Long getSmpvValue() {
		return smpvValue;
	}

	public void setSmpvValue(Long smpvValue) {
		this.smpvValue = smpvValue;
	}

	/**
	 * Monthly smpv accessors, January to December, each independent; none writes into the fmpv
	 * monthly slots.
	 */
	public Double getSmpvJanValue() {
		return smpvJanValue;
	}

	public void setSmpvJanValue(Double smpvJanValue) {
		this.smpvJanValue = smpvJanValue;
	}

	public Double getSmpvFebValue() {
		return smpvFebValue;
	}

	public void setSmpvFebValue(Double smpvFebValue) {
		this.smpvFebValue = smpvFebValue;
	}

	public Double getSmpvMarValue() {
		return smpvMarValue;
	}

	public void setSmpvMarValue(Double smpvMarValue) {
		this.smpvMarValue = smpvMarValue;
	}

	public Double getSmpvAprValue() {
		return smpvAprValue;
	}

	public void setSmpvAprValue(Double smpvAprValue) {
		this.smpvAprValue = smpvAprValue;
	}

	public Double getSmpvMayValue() {
		return smpvMayValue;
	}

	public void setSmpvMayValue(Double smpvMayValue) {
		this.smpvMayValue = smpvMayValue;
	}

	public Double getSmpvJunValue() {
		return smpvJunValue;
	}

	public void setSmpvJunValue(Double smpvJunValue) {
		this.smpvJunValue = smpvJunValue;
	}

	public Double getSmpvJulValue() {
		return smpvJulValue;
	}

	public void setSmpvJulValue(Double smpvJulValue) {
		this.smpvJulValue = smpvJulValue;
	}

	public Double getSmpvAugValue() {
		return smpvAugValue;
	}

	public void setSmpvAugValue(Double smpvAugValue) {
		this.smpvAugValue = smpvAugValue;
	}

	public Double getSmpvSepValue() {
		return smpvSepValue;
	}

	public void setSmpvSepValue(Double smpvSepValue) {
		this.smpvSepValue = smpvSepValue;
	}

	public Double getSmpvOctValue() {
		return smpvOctValue;
	}

	public void setSmpvOctValue(Double smpvOctValue) {
		this.smpvOctValue = smpvOctValue;
	}

	public Double getSmpvNovValue() {
		return smpvNovValue;
	}

	public void setSmpvNovValue(Double smpvNovValue) {
		this.smpvNovValue = smpvNovValue;
	}

	public Double getSmpvDecValue() {
		return smpvDecValue;
	}

	public void setSmpvDecValue(Double smpvDecValue) {
		this.smpvDecValue = smpvDecValue;
	}

	/**
	 * The smp accessors begin here; none of them reads or writes the matching fmp fields, even
	 * where the names repeat.
	 */
	public Long getSmpDepartmentId() {
		return smpDepartmentId;
	}

	public void setSmpDepartmentId(Long smpDepartmentId) {
		this.smpDepartmentId = smpDepartmentId;
	}

	public Long getSmpEndMonthId1() {
		return smpEndMonthId1;
	}

	public void setSmpEndMonthId1(Long smpEndMonthId1) {
		this.smpEndMonthId1 = smpEndMonthId1;
	}

	public Long getSmpEndMonthId2() {
		return smpEndMonthId2;
	}

	public void setSmpEndMonthId2(Long smpEndMonthId2) {
		this.smpEndMonthId2 = smpEndMonthId2;
	}

	public Long getSmpEndMonthId3() {
		return smpEndMonthId3;
	}

	public void setSmpEndMonthId3(Long smpEndMonthId3) {
		this.smpEndMonthId3 = smpEndMonthId3;
	}

	public Long getSmpLockversion() {
		return smpLockversion;
	}

	public void setSmpLockversion(Long smpLockversion) {
		this.smpLockversion = smpLockversion;
	}

	/**
	 * Returns the smp flag, a Long independent of getFmpMultiYearAverageFlag.
	 */
	public Long getSmpMultiYearAverageFlag() {
		return smpMultiYearAverageFlag;
	}

	public void setSmpMultiYearAverageFlag(Long smpMultiYearAverageFlag) {
		this.smpMultiYearAverageFlag = smpMultiYearAverageFlag;
	}

	public Long getSmpObjectid() {
		return smpObjectid;
	}

	public void setSmpObjectid(Long smpObjectid) {
		this.smpObjectid = smpObjectid;
	}

	/**
	 * Returns the spread method stored in the smp group; the shgp and shpi groups keep their own
	 * spread method ids, set by separate setters.
	 */
	public Long getSmpSpreadMethod() {
		return smpSpreadMethod;
	}

	public void setSmpSpreadMethod(Long smpSpreadMethod) {
		this.smpSpreadMethod = smpSpreadMethod;
	}

	public Long getSmpSrcDataSetId1() {
		return smpSrcDataSetId1;
	}

	public void setSmpSrcDataSetId1(Long smpSrcDataSetId1) {
		this.smpSrcDataSetId1 = smpSrcDataSetId1;
	}

	public Long getSmpSrcDataSetId2() {
		return smpSrcDataSetId2;
	}

	public void setSmpSrcDataSetId2(Long smpSrcDataSetId2) {
		this.smpSrcDataSetId2 = smpSrcDataSetId2;
	}

	public Long getSmpSrcDataSetId3() {
		return smpSrcDataSetId3;
	}

	public void setSmpSrcDataSetId3(Long smpSrcDataSetId3) {
		this.smpSrcDataSetId3 = smpSrcDataSetId3;
	}

	public Long getSmpStartMonthId1() {
		return smpStartMonthId1;
	}

	public void setSmpStartMonthId1(Long smpStartMonthId1) {
		this.smpStartMonthId1 = smpStartMonthId1;
	}

	public Long getSmpStartMonthId2() {
		return smpStartMonthId2;
	}

	public void setSmpStartMonthId2(Long smpStartMonthId2) {
		this.smpStartMonthId2 = smpStartMonthId2;
	}

	public Long getSmpStartMonthId3() {
		return smpStartMonthId3;
	}

	public void setSmpStartMonthId3(Long smpStartMonthId3) {
		this.smpStartMonthId3 = smpStartMonthId3;
	}

	public Long getSmpStatisticGroupId() {
		return smpStatisticGroupId;
	}

	public void setSmpStatisticGroupId(Long smpStatisticGroupId) {
		this.smpStatisticGroupId = smpStatisticGroupId;
	}

	public Long getSmpStatisticId() {
		return smpStatisticId;
	}

	public void setSmpStatisticId(Long smpStatisticId) {
		this.smpStatisticId = smpStatisticId;
	}

	public Long getSmpWeight1() {
		return smpWeight1;
	}

	public void setSmpWeight1(Long smpWeight1) {
		this.smpWeight1 = smpWeight1;
	}

	public Long getSmpWeight2() {
		return smpWeight2;
	}

	public void setSmpWeight2(Long smpWeight2) {
		this.smpWeight2 = smpWeight2;
	}

	public Long getSmpWeight3() {
		return smpWeight3;
	}

	public void setSmpWeight3(Long smpWeight3) {
		this.smpWeight3 = smpWeight3;
	}

	/**
	 * The shgp accessors begin here; each returns its Long as stored and may return null.
	 */
	public Long getShgpDataSetId() {
		return shgpDataSetId;
	}

	public void setShgpDataSetId(Long shgpDataSetId) {
		this.shgpDataSetId = shgpDataSetId;
	}

	public Long getShgpDepartmentId() {
		return shgpDepartmentId;
	}

	public void setShgpDepartmentId(Long shgpDepartmentId) {
		this.shgpDepartmentId = shgpDepartmentId;
	}

	public Long getShgpEntityId() {
		return shgpEntityId;
	}

	public void setShgpEntityId(Long shgpEntityId) {
		this.shgpEntityId = shgpEntityId;
	}

	public Long getShgpForecastMethodId() {
		return shgpForecastMethodId;
	}

	public void setShgpForecastMethodId(Long shgpForecastMethodId) {
		this.shgpForecastMethodId = shgpForecastMethodId;
	}

	public Long getShgpJobCodeId() {
		return shgpJobCodeId;
	}

	public void setShgpJobCodeId(Long shgpJobCodeId) {
		this.shgpJobCodeId = shgpJobCodeId;
	}

	public Long getShgpLockversion() {
		return shgpLockversion;
	}

	public void setShgpLockversion(Long shgpLockversion) {
		this.shgpLockversion = shgpLockversion;
	}

	public Long getShgpObjectid() {
		return shgpObjectid;
	}

	public void setShgpObjectid(Long shgpObjectid) {
		this.shgpObjectid = shgpObjectid;
	}

	/**
	 * Returns the pay type group id, the field that sets the shgp group apart from the shpi group.
	 */
	public Long getShgpPayTypeGroupId() {
		return shgpPayTypeGroupId;
	}

	public void setShgpPayTypeGroupId(Long shgpPayTypeGroupId) {
		this.shgpPayTypeGroupId = shgpPayTypeGroupId;
	}

	public Long getShgpSpreadMethodId() {
		return shgpSpreadMethodId;
	}

	public void setShgpSpreadMethodId(Long shgpSpreadMethodId) {
		this.shgpSpreadMethodId = shgpSpreadMethodId;
	}

	/**
	 * Returns the grid time increment as a Long with no range check applied by this class.
	 */
	public Long getShgpTimeIncrement() {
		return shgpTimeIncrement;
	}

	public void setShgpTimeIncrement(Long shgpTimeIncrement) {
		this.shgpTimeIncrement = shgpTimeIncrement;
	}

	/**
	 * The shpi accessors begin here, a parallel set to the shgp ones with separate fields.
	 */
	public Long getShpiDataSetId() {
		return shpiDataSetId;
	}

	public void setShpiDataSetId(Long shpiDataSetId) {
		this.shpiDataSetId = shpiDataSetId;
	}

	public Long getShpiDepartmentId() {
		return shpiDepartmentId;
	}

	public void setShpiDepartmentId(Long shpiDepartmentId) {
		this.shpiDepartmentId = shpiDepartmentId;
	}

	public Long getShpiEntityId() {
		return shpiEntityId;
	}

	public void setShpiEntityId(Long shpiEntityId) {
		this.shpiEntityId = shpiEntityId;
	}

	public Long getShpiForecastMethodId() {
		return shpiForecastMethodId;
	}

	public void setShpiForecastMethodId(Long shpiForecastMethodId) {
		this.shpiForecastMethodId = shpiForecastMethodId;
	}

	public Long getShpiJobCodeId() {
		return shpiJobCodeId;
	}

	public void setShpiJobCodeId(Long shpiJobCodeId) {
		this.shpiJobCodeId = shpiJobCodeId;
	}

	public Long getShpiLockversion() {
		return shpiLockversion;
	}

	public void setShpiLockversion(Long shpiLockversion) {
		this.shpiLockversion = shpiLockversion;
	}

	public Long getShpiObjectid() {
		return shpiObjectid;
	}

	public void setShpiObjectid(Long shpiObjectid) {
		this.shpiObjectid = shpiObjectid;
	}

	/**
	 * Returns the shpi pay type id; nothing keeps it consistent with the shgp pay type group id.
	 */
	public Long getShpiPayTypeId() {
		return shpiPayTypeId;
	}

	public void setShpiPayTypeId(Long shpiPayTypeId) {
		this.shpiPayTypeId = shpiPayTypeId;
	}

	public Long getShpiSpreadMethodId() {
		return shpiSpreadMethodId;
	}

	public void setShpiSpreadMethodId(Long shpiSpreadMethodId) {
		this.shpiSpreadMethodId = shpiSpreadMethodId;
	}

	public Long getShpiTimeIncrement() {
		return shpiTimeIncrement;
	}

	public void setShpiTimeIncrement(Long shpiTimeIncrement) {
		this.shpiTimeIncrement = shpiTimeIncrement;
	}

	/**
	 * Returns the session string as stored, the only String field in the item; no format or
	 * emptiness check is applied.
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Stores the given string unchanged, including null or an empty value.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Monthly hours accessors, January to December, each reading or writing only its own month.
	 */
	public Double getShpvJanTotHrs() {
		return shpvJanTotHrs;
	}

	public void setShpvJanTotHrs(Double shpvJanTotHrs) {
		this.shpvJanTotHrs = shpvJanTotHrs;
	}

	public Double getShpvFebTotHrs() {
		return shpvFebTotHrs;
	}

	public void setShpvFebTotHrs(Double shpvFebTotHrs) {
		this.shpvFebTotHrs = shpvFebTotHrs;
	}

	public Double getShpvMarTotHrs() {
		return shpvMarTotHrs;
	}

	public void setShpvMarTotHrs(Double shpvMarTotHrs) {
		this.shpvMarTotHrs = shpvMarTotHrs;
	}

	public Double getShpvAprTotHrs() {
		return shpvAprTotHrs;
	}

	public void setShpvAprTotHrs(Double shpvAprTotHrs) {
		this.shpvAprTotHrs = shpvAprTotHrs;
	}

	public Double getShpvMayTotHrs() {
		return shpvMayTotHrs;
	}

	public void setShpvMayTotHrs(Double shpvMayTotHrs) {
		this.shpvMayTotHrs = shpvMayTotHrs;
	}

	public Double getShpvJunTotHrs() {
		return shpvJunTotHrs;
	}

	public void setShpvJunTotHrs(Double shpvJunTotHrs) {
		this.shpvJunTotHrs = shpvJunTotHrs;
	}

	public Double getShpvJulTotHrs() {
		return shpvJulTotHrs;
	}

	public void setShpvJulTotHrs(Double shpvJulTotHrs) {
		this.shpvJulTotHrs = shpvJulTotHrs;
	}

	public Double getShpvAugTotHrs() {
		return shpvAugTotHrs;
	}

	public void setShpvAugTotHrs(Double shpvAugTotHrs) {
		this.shpvAugTotHrs = shpvAugTotHrs;
	}

	public Double getShpvSepTotHrs() {
		return shpvSepTotHrs;
	}

	public void setShpvSepTotHrs(Double shpvSepTotHrs) {
		this.shpvSepTotHrs = shpvSepTotHrs;
	}

	public Double getShpvOctTotHrs() {
		return shpvOctTotHrs;
	}

	public void setShpvOctTotHrs(Double shpvOctTotHrs) {
		this.shpvOctTotHrs = shpvOctTotHrs;
	}

	public Double getShpvNovTotHrs() {
		return shpvNovTotHrs;
	}

	public void setShpvNovTotHrs(Double shpvNovTotHrs) {
		this.shpvNovTotHrs = shpvNovTotHrs;
	}

	public Double getShpvDecTotHrs() {
		return shpvDecTotHrs;
	}

	public void setShpvDecTotHrs(Double shpvDecTotHrs) {
		this.shpvDecTotHrs = shpvDecTotHrs;
	}

	/**
	 * Monthly salary accessors, independent of the hours accessors above; setting hours does not
	 * change salary.
	 */
	public Double getShpvJanTotSal() {
		return shpvJanTotSal;
	}

	public void setShpvJanTotSal(Double shpvJanTotSal) {
		this.shpvJanTotSal = shpvJanTotSal;
	}

	public Double getShpvFebTotSal() {
		return shpvFebTotSal;
	}

	public void setShpvFebTotSal(Double shpvFebTotSal) {
		this.shpvFebTotSal = shpvFebTotSal;
	}

	public Double getShpvMarTotSal() {
		return shpvMarTotSal;
	}

	public void setShpvMarTotSal(Double shpvMarTotSal) {
		this.shpvMarTotSal = shpvMarTotSal;
	}

	public Double getShpvAprTotSal() {
		return shpvAprTotSal;
	}

	public void setShpvAprTotSal(Double shpvAprTotSal) {
		this.shpvAprTotSal = shpvAprTotSal;
	}

	public Double getShpvMayTotSal() {
		return shpvMayTotSal;
	}

	public void setShpvMayTotSal(Double shpvMayTotSal) {
		this.shpvMayTotSal = shpvMayTotSal;
	}

	public Double getShpvJunTotSal() {
		return shpvJunTotSal;
	}

	public void setShpvJunTotSal(Double shpvJunTotSal) {
		this.shpvJunTotSal = shpvJunTotSal;
	}

	public Double getShpvJulTotSal() {
		return shpvJulTotSal;
	}

	public void setShpvJulTotSal(Double shpvJulTotSal) {
		this.shpvJulTotSal = shpvJulTotSal;
	}

	public Double getShpvAugTotSal() {
		return shpvAugTotSal;
	}

	public void setShpvAugTotSal(Double shpvAugTotSal) {
		this.shpvAugTotSal = shpvAugTotSal;
	}

	public Double getShpvSepTotSal() {
		return shpvSepTotSal;
	}

	public void setShpvSepTotSal(Double shpvSepTotSal) {
		this.shpvSepTotSal = shpvSepTotSal;
	}

	public Double getShpvOctTotSal() {
		return shpvOctTotSal;
	}

	public void setShpvOctTotSal(Double shpvOctTotSal) {
		this.shpvOctTotSal = shpvOctTotSal;
	}

	public Double getShpvNovTotSal() {
		return shpvNovTotSal;
	}

	public void setShpvNovTotSal(Double shpvNovTotSal) {
		this.shpvNovTotSal = shpvNovTotSal;
	}

	public Double getShpvDecTotSal() {
		return shpvDecTotSal;
	}

	public void setShpvDecTotSal(Double shpvDecTotSal) {
		this.shpvDecTotSal = shpvDecTotSal;
	}

	/**
	 * Monthly period accessors store and return Date objects by reference, like the other Date
	 * fields here.
	 */
	public Date getShpvJanPeriodVal() {
		return shpvJanPeriodVal;
	}

	public void setShpvJanPeriodVal(Date shpvJanPeriodVal) {
		this.shpvJanPeriodVal = shpvJanPeriodVal;
	}

	public Date getShpvFebPeriodVal() {
		return shpvFebPeriodVal;
	}

	public void setShpvFebPeriodVal(Date shpvFebPeriodVal) {
		this.shpvFebPeriodVal = shpvFebPeriodVal;
	}

	public Date getShpvMarPeriodVal() {
		return shpvMarPeriodVal;
	}

	public void setShpvMarPeriodVal(Date shpvMarPeriodVal) {
		this.shpvMarPeriodVal = shpvMarPeriodVal;
	}

	public Date getShpvAprPeriodVal() {
		return shpvAprPeriodVal;
	}

	public void setShpvAprPeriodVal(Date shpvAprPeriodVal) {
		this.shpvAprPeriodVal = shpvAprPeriodVal;
	}

	public Date getShpvMayPeriodVal() {
		return shpvMayPeriodVal;
	}

	public void setShpvMayPeriodVal(Date shpvMayPeriodVal) {
		this.shpvMayPeriodVal = shpvMayPeriodVal;
	}

	public Date getShpvJunPeriodVal() {
		return shpvJunPeriodVal;
	}

	public void setShpvJunPeriodVal(Date shpvJunPeriodVal) {
		this.shpvJunPeriodVal = shpvJunPeriodVal;
	}

	public Date getShpvJulPeriodVal() {
		return shpvJulPeriodVal;
	}

	public void setShpvJulPeriodVal(Date shpvJulPeriodVal) {
		this.shpvJulPeriodVal = shpvJulPeriodVal;
	}

	public Date getShpvAugPeriodVal() {
		return shpvAugPeriodVal;
	}

	public void setShpvAugPeriodVal(Date shpvAugPeriodVal) {
		this.shpvAugPeriodVal = shpvAugPeriodVal;
	}

	public Date getShpvSepPeriodVal() {
		return shpvSepPeriodVal;
	}

	public void setShpvSepPeriodVal(Date shpvSepPeriodVal) {
		this.shpvSepPeriodVal = shpvSepPeriodVal;
	}

	public Date getShpvOctPeriodVal() {
		return shpvOctPeriodVal;
	}

	public void setShpvOctPeriodVal(Date shpvOctPeriodVal) {
		this.shpvOctPeriodVal = shpvOctPeriodVal;
	}

	public Date getShpvNovPeriodVal() {
		return shpvNovPeriodVal;
	}

	public void setShpvNovPeriodVal(Date shpvNovPeriodVal) {
		this.shpvNovPeriodVal = shpvNovPeriodVal;
	}

	/**
	 * Last monthly period getter; like the others, it returns null until setShpvDecPeriodVal has
	 * been called.
	 */
	public Date getShpvDecPeriodVal() {
		return shpvDecPeriodVal;
	}

	/**
	 * Last setter of the class; it overwrites the December period date and leaves every other
	 * field unchanged.
	 */
	public void setShpvDecPeriodVal(Date shpvDecPeriodVal) {
		this.shpvDecPeriodVal = shpvDecPeriodVal;
	}
	
}
