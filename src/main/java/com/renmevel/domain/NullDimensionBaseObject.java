/*
 * Stands in for an absent value of one DimensionsEnum. It returns a fixed object id of -9999 and
 * null for the code, description, column label and code set. Every setter throws
 * UnsupportedOperationException. Because the id is the same for every instance, two instances are
 * equal exactly when they carry the same enum.
 */
package com.renmevel.domain;

import com.renmevel.codesets.domain.CodeSet;

public class NullDimensionBaseObject extends DimensionBaseObject {

    private final DimensionsEnum dimEnum;

    public NullDimensionBaseObject(DimensionsEnum _dimEnum) {
        this.dimEnum = _dimEnum;
    }

    @Override
    public Long getObjectId() {
        // Every instance returns -9999, so the id never tells instances apart.
        return -9999L;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public void setCode(String code) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void setDescription(String description) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getColumnLabel() {
        return null;
    }

    @Override
    public void setColumnLabel(String columnLabel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DimensionsEnum getDimensionsEnum() {
        return dimEnum;
    }

    @Override
    public CodeSet getCodeSet() {
        return null;
    }

    @Override
    public void setCodeSet(CodeSet cs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a new instance for the same enum, which is equal to this one under equals.
     */
    public NullDimensionBaseObject getNullDimensionBaseObject() {
        return new NullDimensionBaseObject(getDimensionsEnum());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof NullDimensionBaseObject) {
            NullDimensionBaseObject dim = (NullDimensionBaseObject) obj;
            // The objectId comparison always passes because both sides return -9999, so the enum
            // comparison decides the result. Using == on enum constants is valid.
            if (getObjectId().equals(dim.getObjectId()) && getDimensionsEnum() == dim.getDimensionsEnum()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the enum, which matches equals, since equal instances share the same enum.
        return getDimensionsEnum().hashCode();
    }
}
