/*
 * A selectable value object that holds only an id, a ProxyEnum, a code and a description, standing
 * in for a full domain object in selectors. Its key, label and short label all come from the
 * description.
 */
package com.renmevel.proxy;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;

public class SelectableProxy extends SelectableAtomicBaseObject {

    protected ProxyEnum proxyEnum;
    protected String code;
    protected String description;

    /**
     * objectId is inherited from SelectableAtomicBaseObject. The longer constructors chain through
     * this one, so each of them sets objectId and proxyEnum.
     */
    public SelectableProxy(Long objectId, ProxyEnum proxyEnum) {
        this.objectId = objectId;
        this.proxyEnum = proxyEnum;
    }

    public SelectableProxy(Long objectId, ProxyEnum proxyEnum, String code) {
        this(objectId, proxyEnum);
        this.code = code;
    }

    public SelectableProxy(Long objectId, ProxyEnum proxyEnum, String code, String description) {
        this(objectId, proxyEnum, code);
        this.description = description;
    }

    // ---- Getters & setters ----

    public ProxyEnum getProxyEnum() {
        return proxyEnum;
    }

    public void setProxyEnum(ProxyEnum proxyEnum) {
        this.proxyEnum = proxyEnum;
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Key, label and short label all resolve to the description, so they are null whenever
     * description is null.
     */
    @Override
    public String getKey() {
        return getDescription();
    }

    /**
     * Throws NullPointerException if proxyEnum is null. Returns null for any ProxyEnum built with
     * a DimensionsEnum.
     */
    @Override
    public EnumSelectable getEnumSelectable() {
        return proxyEnum.getSelectorEnum();
    }

    @Override
    public String getLabel() {
        return getKey();
    }

    @Override
    public String getShortLabel() {
        return getKey();
    }
}
