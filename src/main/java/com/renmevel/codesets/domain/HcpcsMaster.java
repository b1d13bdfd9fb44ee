/*
 * Selectable master record with a code and a description, where the code doubles as key, label and
 * short label.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

import java.util.ArrayList;
import java.util.List;

public class HcpcsMaster extends SelectableAtomicBaseObject {
   private String code;
   private String description;


   private static List<String> displayAttrList = new ArrayList<String>();


    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public EnumSelectable getEnumSelectable() {
        return SelectorEnum.HCPCS_MASTER;
    }

    /**
     * The code is the identity; getLabel and getShortLabel both delegate here, so all three return
     * null until the code is set.
     */
    public String getKey() {

        return code;
    }

    public String getLabel() {
        return getKey();
    }

    public String getShortLabel() {
        return getKey();
    }
}
