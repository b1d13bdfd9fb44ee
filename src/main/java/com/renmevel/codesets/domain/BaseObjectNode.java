package com.renmevel.codesets.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Displayable;
import com.renmevel.domain.Persistable;

/**
 * Links a BaseObject to any type of GroupNode.
 *
 */
public interface BaseObjectNode extends Persistable, Displayable {

    /**
     * The linked object may be of any BaseObject subtype.
     */
    public BaseObject getBaseObject();
    public void setBaseObject(BaseObject baseObject);
}
