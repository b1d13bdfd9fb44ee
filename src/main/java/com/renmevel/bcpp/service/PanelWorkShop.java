/*
 * Builds or edits a Panel as an AbstractBcppFactory. All changes go to a target panel, which for
 * EDIT is the given panel itself and for any other operation a clone of it, so only EDIT alters
 * the passed-in panel. Metadata is added to and removed from the target, with removals reported to
 * the base class. validate lists the required simple attributes that the target's default panel
 * meta lacks.
 */
package com.renmevel.bcpp.service;

import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataType;
import com.renmevel.bcpp.domain.Panel;
import com.renmevel.domain.PersistentDomainObject;

import java.util.List;

public class PanelWorkShop extends AbstractBcppFactory<Panel> {

    protected BPPMetaDataWrapper workSourcePanelMeta = null;

    public PanelWorkShop(Panel defPanel, OperationEnum operationEnum) {
        super(defPanel, operationEnum, false);
        if (OperationEnum.EDIT == operationEnum) {
            setTargetObject(defPanel);
        }
        else {
            setTargetObject((Panel) defPanel.clone());
        }
    }

    public Panel getSourcePanel() {
        return this.getSourceObject();
    }

    public Panel getTargetPanel() {
        return this.getTargetObject();
    }

    public MetaDataAttribute getMetaDataAttribute(MetaDataType.MetaType metaType,
            String metaName) {
        return this.getTargetPanel().getDefaultPanelMeta()
                .getMetaDataAttribute(metaType, metaName);
    }

    /**
     * The removal is recorded only if the list actually held the attribute, so removing an absent
     * one leaves no trace.
     */
    public boolean removeMetaData(MetaDataAttribute meta) {
        boolean result = this.getTargetPanel().getMetaDataAttributes()
                .remove(meta);
        if (result) {
            addRemovedMetaDataAttribute(meta);
        }
        return result;
    }

    /**
     * The attribute takes the target's current object id, so it is tied to the target panel rather
     * than the source.
     */
    public void addMetadata(MetaDataAttribute meta) {
        meta.setPanelId(this.getTargetPanel().getObjectId());
        this.getTargetPanel().getMetaDataAttributes().add(meta);
    }

    @Override
    public String validate(boolean releaseCheck) {
        // Returns one line for each name from BookContext.SIMPLE_META_ATTRS_NAME that is missing;
        // an empty string means every required simple attribute was found.
        StringBuffer sb = new StringBuffer();
        for (String name : BookContext.SIMPLE_META_ATTRS_NAME) {
            MetaDataAttribute meta = getMetaDataAttribute(MetaDataType.MetaType.SIMPLE, name);
            if (meta == null) {
                sb.append("Simple metaData: missing ").append(name).append(".\n");
            }
        }
        return sb.toString();
    }

    @Override
    public void postPersistent(Panel persistedTarget) {
        // after persisting, further work continues in EDIT mode
        this.operationEnum = OperationEnum.EDIT;
    }

    /**
     * Callers get null here, not an empty list.
     */
    @Override
    public List<PersistentDomainObject> getRemovedDomainCache() {
        return null;
    }
}
