/*
 * Holds the common parts of a threshold: an entity scope and a department scope, each either a
 * single code or a code group, plus a condition, a status, an optional baseline constant and a
 * cached baseline value. Every dimension is kept as a stored id and a cached object that the
 * getter loads on demand. Subclasses supply the measures and calcBaselineValue; getBaseLineValue
 * returns the constant when one is set, and otherwise computes the value once and caches it as a
 * Double. The nested builder collects the same scope and baseline settings and resolves each
 * item-or-group argument the same way as the setters.
 */
package com.renmevel.threshold;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.rules.domain.ThresholdUserRuleDef;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

/**
 * Represents a threshold definition
 */
public abstract class AbstractThreshold extends BaseObject {

    public Entity getEntity() {
        // The entity is loaded only while neither the entity nor the group is cached, so once a
        // group is cached this getter keeps returning null.
        if (entity == null && entityCodeGroup == null && entityId != null
                ) {
            entity = (Entity) LongSessionUtil.getDimensionObjectByIdAndType(getEntityId(), DimensionsEnum.ENTITY);
        }
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
        // This does not clear entityCodeGroup, and null leaves entityId in place; setEntityOrGroup
        // is the method that switches between an item and a group.
        if (this.entity != null) {
            entityId = getEntity().getObjectId();
        }
    }

    public EntityCodeGroup getEntityCodeGroup() {
        if (entity == null && entityCodeGroup == null && entityCodeGroupId != null
                ) {
            // Groups are looked up with the ENTITY type, the same type used for single entities.
            entityCodeGroup = (EntityCodeGroup) LongSessionUtil.getDimensionObjectByIdAndType(getEntityCodeGroupId(), DimensionsEnum.ENTITY);
        }
        return entityCodeGroup;
    }

    public void setEntityCodeGroup(EntityCodeGroup entityCodeGroup) {
        this.entityCodeGroup = entityCodeGroup;
        if (this.entityCodeGroup != null) {
            entityCodeGroupId = getEntityCodeGroup().getObjectId();
        }
    }

    /**
     * The cached objects and their stored ids change together, so a clear also clears the ids
     * the getters would reload from.
     */
    public void setEntityOrGroup(DimensionInterface itemOrGroup) {
        if (itemOrGroup == null) {//clear
            entity = null;
            entityCodeGroup = null;
        } else {
            // isGroup chooses the slot and the other slot is nulled. For example, passing a group
            // leaves entity null, entityCodeGroup set, entityId null and entityCodeGroupId holding
            // the group's id.
            entity = itemOrGroup.isGroup() ? null : (Entity) itemOrGroup;
            entityCodeGroup = itemOrGroup.isGroup() ? (EntityCodeGroup) itemOrGroup : null;
        }
        entityId = entity != null ? entity.getObjectId() : null;
        entityCodeGroupId = entityCodeGroup != null ? entityCodeGroup.getObjectId() : null;
    }

    /**
     * As with setEntityOrGroup, the stored ids follow the cached objects.
     */
    public void setDepartmentOrGroup(DimensionInterface itemOrGroup) {
        if (itemOrGroup == null) {//clear
            departmentCode = null;
            departmentCodeGroup = null;
        } else {
            // The department pair follows the same rule, so at most one of code and group stays
            // set.
            departmentCode = itemOrGroup.isGroup() ? null : (DepartmentCode) itemOrGroup;
            departmentCodeGroup = itemOrGroup.isGroup() ? (DepartmentCodeGroup) itemOrGroup : null;
        }
        departmentCodeId = departmentCode != null ? departmentCode.getObjectId() : null;
        departmentCodeGroupId = departmentCodeGroup != null ? departmentCodeGroup.getObjectId() : null;
    }

    public DepartmentCode getDepartmentCode() {
        if (departmentCode == null && departmentCodeGroup == null && departmentCodeId != null
                ) {
            // Single department codes come from GlobalDimensionManager, while department groups
            // below come from LongSessionUtil with the DEPARTMENT type.
            departmentCode = GlobalDimensionManager.loadById(getDepartmentCodeId(), DepartmentCode.class);
        }
        return departmentCode;
    }

    public void setDepartmentCode(DepartmentCode departmentCode) {
        this.departmentCode = departmentCode;
        if (this.departmentCode != null) {
            departmentCodeId = getDepartmentCode().getObjectId();
        }
    }

    public DepartmentCodeGroup getDepartmentCodeGroup() {
        if (departmentCode == null && departmentCodeGroup == null && departmentCodeGroupId != null
                ) {
            departmentCodeGroup = (DepartmentCodeGroup) LongSessionUtil.getDimensionObjectByIdAndType(getDepartmentCodeGroupId(), DimensionsEnum.DEPARTMENT);
        }
        return departmentCodeGroup;
    }

    public void setDepartmentCodeGroup(DepartmentCodeGroup departmentCodeGroup) {
        this.departmentCodeGroup = departmentCodeGroup;
        if (this.departmentCodeGroup != null) {
            departmentCodeGroupId = getDepartmentCodeGroup().getObjectId();
        }
    }

    public ThresholdCondition getThresholdCondition() {
        return thresholdCondition;
    }

    public void setThresholdCondition(ThresholdCondition thresholdCondition) {
        this.thresholdCondition = thresholdCondition;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public DimensionInterface getEnt() {
        // The single entity wins over the group when both resolve; getDept applies the same order.
        return getEntity() != null ? getEntity() : getEntityCodeGroup();
    }

    public DimensionInterface getDept() {
        return getDepartmentCode() != null ? getDepartmentCode() : getDepartmentCodeGroup();
    }

    /**
     * Baseline constant of this threshold.
     *
     * Will be used instead of the calculated baseline if not null.
     */
    public Double getBaseLineConstant() {
        return baseLineConstant;
    }

    public void setBaseLineConstant(Double value) {
        this.baseLineConstant = value;
    }

    /**
     * Returns the baseline constant if set, otherwise the cached calculated baseline value
     */
    public Number getBaseLineValue() {
        if (getBaseLineConstant() != null) {
            return getBaseLineConstant();
        }

        // A null result is not cached, so calcBaselineValue runs again on each later call until it
        // yields a value or setBaseLineValue fills the cache.
        if (baseLineDBValue == null) {
            Number ret = calcBaselineValue();

            baseLineDBValue = ret != null ? ret.doubleValue() : null;
        }

        if (baseLineDBValue == null && getBaseLineConstant() == null) {
            return null;
        }

        return baseLineDBValue;//use the calc result - which might be null
    }

    public void setBaseLineValue(Number baseLineValue) {
        // Null, or an AbstractQuantity that reports isNull, empties the cache so the next
        // getBaseLineValue recomputes; any other number is stored as a double, so Integer 5
        // becomes 5.0.
        if (baseLineValue == null || baseLineValue instanceof AbstractQuantity && ((AbstractQuantity) baseLineValue).isNull()) {
            setBaseLineDBValue(null);
        } else {
            setBaseLineDBValue(baseLineValue.doubleValue());
        }
    }

    protected Double getBaseLineDBValue() {
        return baseLineDBValue;
    }

    protected void setBaseLineDBValue(Double baseLineDBValue) {
        this.baseLineDBValue = baseLineDBValue;
    }

    public abstract ThresholdMeasureEnum getThresholdMeasureEnum();

    public abstract ThresholdMeasureEnum getBaseLineThresholdMeasureEnum();

    protected abstract Number calcBaselineValue();

    /**
     * Returns ":" plus the item's key, else ":" plus the group's key, else "". For example, no
     * item and a group keyed "G1" give ":G1"; the overload below differs only in the group
     * parameter type.
     */
    protected String getStringKey(DimensionInterface dim, CodeGroup grp) {
        return dim != null ? ":" + dim.getKey() : (grp != null ? ":" + grp.getKey() : "");
    }

    protected String getStringKey(DimensionInterface dim, DimensionBaseObject grp) {
        return dim != null ? ":" + dim.getKey() : (grp != null ? ":" + grp.getKey() : "");
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getDepartmentCodeId() {
        return departmentCodeId;
    }

    public void setDepartmentCodeId(Long departmentCodeId) {
        this.departmentCodeId = departmentCodeId;
    }

    public Long getEntityCodeGroupId() {
        return entityCodeGroupId;
    }

    public void setEntityCodeGroupId(Long entityCodeGroupId) {
        this.entityCodeGroupId = entityCodeGroupId;
    }

    public Long getDepartmentCodeGroupId() {
        return departmentCodeGroupId;
    }

    public void setDepartmentCodeGroupId(Long departmentCodeGroupId) {
        this.departmentCodeGroupId = departmentCodeGroupId;
    }
    private Entity entity;
    private EntityCodeGroup entityCodeGroup;
    private DepartmentCode departmentCode;
    private DepartmentCodeGroup departmentCodeGroup;
    private Long entityId;
    private Long departmentCodeId;
    private Long entityCodeGroupId;
    private Long departmentCodeGroupId;
    /**
     * Cached baseline, set from calcBaselineValue or setBaseLineValue; null means no value is
     * known yet.
     */
    private Double baseLineDBValue;
    private ThresholdCondition thresholdCondition;
    private Double baseLineConstant = null;
    /**
     * New thresholds start with status 0.
     */
    private Integer status = 0;

    /**
     * Collects threshold settings through chained calls that each return this; the fields are
     * protected and read directly, and they hold objects only, with no ids.
     */
    static class ThresholdBuilder {

        protected Entity entity;
        protected EntityCodeGroup entityCodeGroup;
        protected DepartmentCode departmentCode;
        protected DepartmentCodeGroup departmentCodeGroup;
        protected ThresholdUserRuleDef rule;
        protected Double baseLineConstant;
        protected Integer status;
        protected Number baseLineValue;

        /**
         * @param itemOrGroup - either dimension or dimensionCodeGroup
         */
        public ThresholdBuilder department(DimensionInterface itemOrGroup) {
            // A null argument clears both the code and the group, and otherwise isGroup decides
            // which of the two is kept.
            if (itemOrGroup == null) {//clear
                departmentCode = null;
                departmentCodeGroup = null;
            } else {
                departmentCode = itemOrGroup.isGroup() ? null : (DepartmentCode) itemOrGroup;
                departmentCodeGroup = itemOrGroup.isGroup() ? (DepartmentCodeGroup) itemOrGroup : null;
            }
            return this;
        }

        public ThresholdBuilder entity(DimensionInterface itemOrGroup) {
            if (itemOrGroup == null) {//clear
                entity = null;
                entityCodeGroup = null;
            } else {
                entity = itemOrGroup.isGroup() ? null : (Entity) itemOrGroup;
                entityCodeGroup = itemOrGroup.isGroup() ? (EntityCodeGroup) itemOrGroup : null;
            }
            return this;
        }
        
        public ThresholdBuilder rule(ThresholdUserRuleDef rule) {
            this.rule = rule;
            return this;
        }

        public ThresholdBuilder baseLineConstant(Double baseLineConstant) {
            this.baseLineConstant = baseLineConstant;
            return this;
        }

        public ThresholdBuilder status(Integer status) {
            this.status = status;
            return this;
        }

        /**
         * This keeps the Number as given; converting it to a Double happens only when the value
         * reaches setBaseLineValue.
         */
        public ThresholdBuilder baseLineValue(Number baseLineValue) {
            this.baseLineValue = baseLineValue;
            return this;
        }
    }
}
