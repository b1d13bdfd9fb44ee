/*
 * Holds one chart data point: a value, a drilldown link and an optional stoplight color, which the
 * constructor derives from a Boolean outcome and a threshold id resolved through StoplightEnum.
 */
package com.renmevel.popchart;

import com.renmevel.bcpp.domain.StoplightEnum;
import com.renmevel.util.javax.Objects;

import java.io.Serializable;

public class PopchartData implements Serializable {
    
    public Object value;

    public String drilldownURL;

    public String stoplightColor;

    /**
     * Resolved afresh by getStoplightThreshold on each call.
     */
    private int stoplightThreshold;
    
    public PopchartData(Object value, String drilldownURL, Boolean stoplight, int stoplightThreshold) {
        this.value = value;
        this.drilldownURL = drilldownURL;
        this.stoplightColor = stoplightColor;
        this.stoplightThreshold = stoplightThreshold;
        initStopLightColor(stoplight);
    }

    public void initStopLightColor(Boolean stoplight) {
        // A null outcome leaves the color null; false yields Red and true yields Green, each only
        // when the resolved threshold allows showing that kind of result.
        if (stoplight == null)
            return;
        if ((stoplight == Boolean.FALSE) && getStoplightThreshold().showBad())
            stoplightColor = "Red";
        else if ((stoplight == Boolean.TRUE) && getStoplightThreshold().showGood()) 
            stoplightColor = "Green";
    }
    
    public Object getValue() {
        return value;
    }
    
    public String toString() {
        return Objects.toString(value)+"/"+drilldownURL;
    }

    public void setValue(Object newValue) {
        value = newValue;
    }
    
    public String getStoplightColor() {
        return stoplightColor;
    }
    
    public StoplightEnum getStoplightThreshold() {
        return StoplightEnum.getById(stoplightThreshold);
    }
}
