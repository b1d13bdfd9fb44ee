/*
 * Holds one flattened row of staffing differential data as a plain persistable bean: row
 * identifiers, a session id and class name, eight dimension ids, and twelve numbered period slots,
 * each with a Double value and a Date. Every field is a boxed type left null until set. Each
 * accessor reads or writes its own field directly, with no checks, copying or derived values, so
 * whatever a caller stores is exactly what a later read or save sees.
 */
package com.renmevel.budget.differential;

import com.renmevel.domain.Persistable;

import java.util.Date;

// Used for the saving of flattened out staffing differentials.
public class StaffingDifferentialFlatDataItem implements Persistable {
    /**
     * Row identity, kept apart from existingObjectId; no accessor here copies one into the other
     * or derives either from the dimension ids.
     */
    private Long objectId;
    private Long existingObjectId;
    /**
     * Class-type id is held as an Integer, unlike the Long ids around it, so a caller holding a
     * Long must convert it; dataItemClassName is stored separately and neither is checked against
     * the other.
     */
    private Integer dataItemClassTypeId;
    /**
     * Any String is accepted as is, including null or empty.
     */
    private String sessionId;
    private String dataItemClassName;

    /* Dimension id's */
    private Long dimEntityId;
    /**
     * Dimension ids down to dimDataSetId are plain Long references that this class never resolves
     * to objects or checks, so a null or unknown id passes through unchanged.
     */
    private Long dimDepartmentId;
    /**
     * Department and department-group ids sit side by side; both, one or neither may be set, since
     * nothing here makes them exclusive, and the same holds for the two job ids below.
     */
    private Long dimDepartmentGroupId;
    private Long dimJobCodeId;
    private Long dimJobCodeGroupId;
    private Long dimPayTypeId;
    /**
     * The differential type is held as a Long id like the other dimensions, not as an enum value.
     */
    private Long dimDifferentialType;
    private Long dimDataSetId;

    /* Period differential values */
    private Double period001DiffValue;
    /**
     * Period values run from 001 to 012 as twelve separate fields rather than an array, so code
     * that fills them has to call each numbered setter; an unset period reads back as null, not
     * zero.
     */
    private Double period002DiffValue;
    private Double period003DiffValue;
    private Double period004DiffValue;
    private Double period005DiffValue;
    private Double period006DiffValue;
    private Double period007DiffValue;
    private Double period008DiffValue;
    private Double period009DiffValue;
    private Double period010DiffValue;
    private Double period011DiffValue;
    private Double period012DiffValue;

    /* Period values */
    private Date period001;
    /**
     * Period dates are a second run of twelve fields, and nothing links periodNNN to
     * periodNNNDiffValue beyond the matching number, so callers must keep each date and its value
     * in step.
     */
    private Date period002;
    private Date period003;
    private Date period004;
    private Date period005;
    private Date period006;
    private Date period007;
    private Date period008;
    private Date period009;
    private Date period010;
    private Date period011;
    private Date period012;

    /**
     * Returns the field as stored, or null if it was never set.
     */
    public Long getExistingObjectId() {
        return existingObjectId;
    }

    public void setExistingObjectId(Long existingObjectId) {
        this.existingObjectId = existingObjectId;
    }

    public Integer getDataItemClassTypeId() {
        return dataItemClassTypeId;
    }

    public void setDataItemClassTypeId(Integer dataItemClassTypeId) {
        this.dataItemClassTypeId = dataItemClassTypeId;
    }

    public String getDataItemClassName() {
        return dataItemClassName;
    }

    public void setDataItemClassName(String dataItemClassName) {
        this.dataItemClassName = dataItemClassName;
    }

    public Long getObjectId() {
        return objectId;
    }

    /**
     * Replacing objectId leaves existingObjectId untouched.
     */
    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getDimEntityId() {
        return dimEntityId;
    }

    public void setDimEntityId(Long dimEntityId) {
        this.dimEntityId = dimEntityId;
    }

    public Long getDimDepartmentId() {
        return dimDepartmentId;
    }

    public void setDimDepartmentId(Long dimDepartmentId) {
        this.dimDepartmentId = dimDepartmentId;
    }

    public Long getDimDepartmentGroupId() {
        return dimDepartmentGroupId;
    }

    public void setDimDepartmentGroupId(Long dimDepartmentGroupId) {
        this.dimDepartmentGroupId = dimDepartmentGroupId;
    }

    public Long getDimJobCodeId() {
        return dimJobCodeId;
    }

    public void setDimJobCodeId(Long dimJobCodeId) {
        this.dimJobCodeId = dimJobCodeId;
    }

    public Long getDimJobCodeGroupId() {
        return dimJobCodeGroupId;
    }

    public void setDimJobCodeGroupId(Long dimJobCodeGroupId) {
        this.dimJobCodeGroupId = dimJobCodeGroupId;
    }

    public Long getDimPayTypeId() {
        return dimPayTypeId;
    }

    public void setDimPayTypeId(Long dimPayTypeId) {
        this.dimPayTypeId = dimPayTypeId;
    }

    public Long getDimDifferentialType() {
        return dimDifferentialType;
    }

    public void setDimDifferentialType(Long dimDifferentialType) {
        this.dimDifferentialType = dimDifferentialType;
    }

    public Long getDimDataSetId() {
        return dimDataSetId;
    }

    public void setDimDataSetId(Long dimDataSetId) {
        this.dimDataSetId = dimDataSetId;
    }

    /**
     * Each period value accessor touches only its own field; writing period 001 leaves the other
     * eleven values as they were.
     */
    public Double getPeriod001DiffValue() {
        return period001DiffValue;
    }

    public void setPeriod001DiffValue(Double period001DiffValue) {
        this.period001DiffValue = period001DiffValue;
    }

    public Double getPeriod002DiffValue() {
        return period002DiffValue;
    }

    public void setPeriod002DiffValue(Double period002DiffValue) {
        this.period002DiffValue = period002DiffValue;
    }

    public Double getPeriod003DiffValue() {
        return period003DiffValue;
    }

    public void setPeriod003DiffValue(Double period003DiffValue) {
        this.period003DiffValue = period003DiffValue;
    }

    public Double getPeriod004DiffValue() {
        return period004DiffValue;
    }

    public void setPeriod004DiffValue(Double period004DiffValue) {
        this.period004DiffValue = period004DiffValue;
    }

    public Double getPeriod005DiffValue() {
        return period005DiffValue;
    }

    public void setPeriod005DiffValue(Double period005DiffValue) {
        this.period005DiffValue = period005DiffValue;
    }

    public Double getPeriod006DiffValue() {
        return period006DiffValue;
    }

    public void setPeriod006DiffValue(Double period006DiffValue) {
        this.period006DiffValue = period006DiffValue;
    }

    public Double getPeriod007DiffValue() {
        return period007DiffValue;
    }

    public void setPeriod007DiffValue(Double period007DiffValue) {
        this.period007DiffValue = period007DiffValue;
    }

    public Double getPeriod008DiffValue() {
        return period008DiffValue;
    }

    public void setPeriod008DiffValue(Double period008DiffValue) {
        this.period008DiffValue = period008DiffValue;
    }

    public Double getPeriod009DiffValue() {
        return period009DiffValue;
    }

    public void setPeriod009DiffValue(Double period009DiffValue) {
        this.period009DiffValue = period009DiffValue;
    }

    public Double getPeriod010DiffValue() {
        return period010DiffValue;
    }

    public void setPeriod010DiffValue(Double period010DiffValue) {
        this.period010DiffValue = period010DiffValue;
    }

    public Double getPeriod011DiffValue() {
        return period011DiffValue;
    }

    public void setPeriod011DiffValue(Double period011DiffValue) {
        this.period011DiffValue = period011DiffValue;
    }

    public Double getPeriod012DiffValue() {
        return period012DiffValue;
    }

    public void setPeriod012DiffValue(Double period012DiffValue) {
        this.period012DiffValue = period012DiffValue;
    }

    /**
     * Returns the stored Date reference itself, so changing the returned Date also changes this
     * row's period.
     */
    public Date getPeriod001() {
        return period001;
    }

    /**
     * Keeps the caller's Date instance as it is, so later changes the caller makes to it show up
     * in this row.
     */
    public void setPeriod001(Date period001) {
        this.period001 = period001;
    }

    public Date getPeriod002() {
        return period002;
    }

    public void setPeriod002(Date period002) {
        this.period002 = period002;
    }

    public Date getPeriod003() {
        return period003;
    }

    public void setPeriod003(Date period003) {
        this.period003 = period003;
    }

    public Date getPeriod004() {
        return period004;
    }

    public void setPeriod004(Date period004) {
        this.period004 = period004;
    }

    public Date getPeriod005() {
        return period005;
    }

    public void setPeriod005(Date period005) {
        this.period005 = period005;
    }

    public Date getPeriod006() {
        return period006;
    }

    public void setPeriod006(Date period006) {
        this.period006 = period006;
    }

    public Date getPeriod007() {
        return period007;
    }

    public void setPeriod007(Date period007) {
        this.period007 = period007;
    }

    public Date getPeriod008() {
        return period008;
    }

    public void setPeriod008(Date period008) {
        this.period008 = period008;
    }

    public Date getPeriod009() {
        return period009;
    }

    public void setPeriod009(Date period009) {
        this.period009 = period009;
    }

    public Date getPeriod010() {
        return period010;
    }

    public void setPeriod010(Date period010) {
        this.period010 = period010;
    }

    public Date getPeriod011() {
        return period011;
    }

    public void setPeriod011(Date period011) {
        this.period011 = period011;
    }

    public Date getPeriod012() {
        return period012;
    }

    /**
     * period012 is the last slot; there is no thirteenth field, so data for more than twelve
     * periods has nowhere to go in one row.
     */
    public void setPeriod012(Date period012) {
        this.period012 = period012;
    }

}
