/*
 * Base for data values identified by three dimensions: an entity, a department code and a data
 * type. Each dimension is held both as an object and as its id. The getters load the object from
 * its id on first use and cache it, while the object setters also copy the object's id. getKey and
 * getMap both go through these getters, so a call to either can trigger up to three lookups.
 * Subclasses supply only the domain type.
 */
package com.renmevel.common.domain;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.util.GlobalDimensionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Common functionality of data item
 */
public abstract class AbstractDataValue extends BaseObject implements DimensionMap {
    /**
     * Separator placed after each of the three key parts.
     */
    public static final String KEY_LINK = ":";

    protected Entity entity;

    protected DepartmentCode departmentCode;

    protected DataType dataType;

    protected Long entityId;

    protected Long departmentCodeId;

    protected Long dataTypeId;

    /**
     * Holds the map built by the latest getMap call; it is replaced on every call rather than
     * reused.
     */
    protected Map<DimensionsEnum, DimensionInterface> retMap = null;

    public Entity getEntity() {

        // Lazy load: the entity is fetched once by entityId through the session manager and then
        // cached, so a later setEntityId does not change what this returns.
        if (entity == null) {
            entity = (Entity) AbstractDataItem.getSessMgr().getDimensionObjectByIdAndType(getEntityId(),
                    DimensionsEnum.ENTITY);
            return entity;
        } else {
            return entity;
        }

    }

    public void setEntity(Entity entity) {
        this.entity = entity;
        this.entityId = getEntity().getObjectId();
    }

    public DepartmentCode getDepartmentCode() {

        if (departmentCode == null) {
            // Unlike entity and data type, the department code is loaded through
            // GlobalDimensionManager rather than the session manager.
            departmentCode = GlobalDimensionManager.loadById(getDepartmentCodeId(), DepartmentCode.class);
            return departmentCode;
        } else {
            return departmentCode;
        }
    }

    public void setDepartmentCode(DepartmentCode departmentCode) {
        this.departmentCode = departmentCode;
        // A null department code also clears the stored id, keeping the id and the object in step.
        this.departmentCodeId = this.departmentCode != null ? getDepartmentCode().getObjectId() : null;
    }

    public DataType getDataType() {

        if (dataType == null) {
            dataType = (DataType) AbstractDataItem.getSessMgr().getDimensionObjectByIdAndType(getDataTypeId(),
                    DimensionsEnum.DATA_TYPE);
            return dataType;
        } else {
            return dataType;
        }
    }

    public void setDataType(DataType type) {
        this.dataType = type;
        this.dataTypeId = getDataType().getObjectId();
    }

    /**
     * @return the key for the data type for this object
     */
    @Override
    public String getKey() {

        StringBuffer sb = new StringBuffer();

        // Parts are joined in entity, department, data type order, and each is followed by
        // KEY_LINK, so parts E1, D2 and T3 give the key "E1:D2:T3:" with a trailing colon.
        sb.append(getKeyFromBaseObject(getEntity()));
        sb.append(KEY_LINK);
        sb.append(getKeyFromBaseObject(getDepartmentCode()));
        sb.append(KEY_LINK);
        sb.append(getKeyFromBaseObject(getDataType()));
        sb.append(KEY_LINK);

        return sb.toString();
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
    public abstract DomainType getType();

    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        // A new map is built on each call, and the data type is filed under DATASET_DATA_TYPE.
        retMap = new HashMap<DimensionsEnum, DimensionInterface>();
        retMap.put(DimensionsEnum.ENTITY, getEntity());
        retMap.put(DimensionsEnum.DEPARTMENT, getDepartmentCode());
        retMap.put(DimensionsEnum.DATASET_DATA_TYPE, getDataType());
        return retMap;
    }

    public Long getEntityId() {
        return entityId;
    }

    /**
     * Sets only the id; an entity already cached stays in place until setEntity is called.
     */
    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getDepartmentCodeId() {
        return departmentCodeId;
    }

    public void setDepartmentCodeId(Long departmentCodeId) {
        this.departmentCodeId = departmentCodeId;
    }

    public Long getDataTypeId() {
        return dataTypeId;
    }

    public void setDataTypeId(Long dataTypeId) {
        this.dataTypeId = dataTypeId;
    }

}
