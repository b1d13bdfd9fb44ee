/*
 * Parent-child link whose both ends must be care delivery network groups.
 */
package com.renmevel.codesets.domain;

public class CareDeliveryNetworkCodeGroupJn extends CodeGroupJn
{
    private CareDeliveryNetworkCodeGroup parentCodeGroup;
    private CareDeliveryNetworkCodeGroup childCodeGroup;

    @Override
    public CodeGroup getChildCodeGroup() {
        return childCodeGroup;
    }

    @Override
    public CodeGroup getParentCodeGroup() {
        return parentCodeGroup;
    }

    @Override
    public void setChildCodeGroup(CodeGroup childCodeGroup) {
        // The cast throws ClassCastException for any other group type, while null is stored
        // unchanged; setParentCodeGroup follows the same rule.
        this.childCodeGroup = (CareDeliveryNetworkCodeGroup) childCodeGroup;
    }

    @Override
    public void setParentCodeGroup(CodeGroup parentCodeGroup) {
        this.parentCodeGroup = (CareDeliveryNetworkCodeGroup) parentCodeGroup;
    }
}
