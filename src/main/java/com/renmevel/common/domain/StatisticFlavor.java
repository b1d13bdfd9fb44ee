/*
 * Enumerates statistic flavors, each with a message key and a database code. Lookup by code and
 * flavor matching both compare those database codes.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.EnumDisplayable;

/**
 * StatisticFlavor aligns to the Statistics
 * for TOTAL, INPATIENT and OUTPATIENT
 */
public enum StatisticFlavor implements EnumDisplayable {

    TOTAL("enum.statistic.total", "TOTAL"),
	IN_PATIENT("enum.statistic.in.patient", "INPATIENT"),
    OUT_PATIENT("enum.statistic.out.patient", "OUTPATIENT"),
    NONE("enum.none", "NONE");
	

    private String sdlKey;
    private String dbCodeName;

    /**
     * This one-argument constructor leaves the database code null, and no constant uses it.
     */
    StatisticFlavor(String key) {
        this.sdlKey = key;
    }

    StatisticFlavor(String key, String code) {
        this.sdlKey = key;
        this.dbCodeName = code;

    }

    /**
     * The id is the declaration position, so reordering the constants changes the ids.
     */
    public int getId() {
        return this.ordinal();
    }

    @Override
    public String getSDLKey() {
        return this.sdlKey;
    }

    public String getDbCodeName() {
        return this.dbCodeName;
    }

    public static StatisticFlavor getFlavorByCode(final String code) {
        
        // Null and unknown codes both fall back to NONE. Matching ignores case, so "inpatient"
        // gives IN_PATIENT.
        if (null == code) {
            return NONE;
        }
        
        StatisticFlavor[] flavors = StatisticFlavor.values();
        
        for (StatisticFlavor flavor: flavors) {
            if (code.equalsIgnoreCase(flavor.getDbCodeName())) {
                 return flavor;
            }
        }
        return NONE;
    }

    public boolean matches(StatisticFlavor other) {
        // TOTAL matches every flavor, and the others match only an equal database code. For
        // example, IN_PATIENT matches IN_PATIENT but not TOTAL. A null other throws unless this is
        // TOTAL.
        return this.getDbCodeName().equals(TOTAL.getDbCodeName()) ? true : this.getDbCodeName().equals(other.getDbCodeName());
    }
}
