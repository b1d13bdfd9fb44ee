package com.renmevel.budget.bcpp.domain;

import com.renmevel.bcpp.domain.Panel;

/**
 * Panel subclass for direct entry panels; adds no state or behaviour of its own.
 */
public class DirectEntryPanelTypeDO extends Panel {

    /**
     * Creates a new DirectEntryPanelTypeDO object.
     */
    public DirectEntryPanelTypeDO() {
        super();
    }

}
