/*
 * Holds sum report output in two string-keyed maps, one for summed numbers and one for other
 * column values. The add methods overwrite any existing value for the same key, and the map
 * getters return the live maps.
 */
package com.renmevel.domain;

import java.util.HashMap;
import java.util.Map;

public class SumReportResultHolder {

    private Map<String, Number> numberSumMap;
    private Map<String, Object> columnAttrMap;

    public SumReportResultHolder() {
        numberSumMap = new HashMap<>();
        columnAttrMap = new HashMap<>();
    }

    public <A> A getAttribute(String attrName, Class<A> attrClass) {
        // Returns null for a missing name. Throws ClassCastException when the stored value is not
        // an attrClass.
        return attrClass.cast(columnAttrMap.get(attrName));
    }

    public Number getTotal(String attrName) {
        return numberSumMap.get(attrName);
    }

    public Map<String, Object> getColumnAttrMap() {
        return columnAttrMap;
    }

    public void addColumnAttr(String key, Object value) {
        columnAttrMap.put(key, value);
    }

    public Map<String, Number> getNumberSumMap() {
        return numberSumMap;
    }

    public void addNumberSumMap(String key, Number value) {
        numberSumMap.put(key, value);
    }
}
