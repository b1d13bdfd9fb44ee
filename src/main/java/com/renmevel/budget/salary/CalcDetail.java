/*
 * Call-out kinds for a salary calculation row. Each constant carries a numeric id, a display
 * message key, whether the row opens a popup, and, for the wage-rate kinds only, the linked
 * forecast type. The three-argument constructor leaves the forecast type null.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.forecast.Forecast;
import com.renmevel.domain.EnumDisplayable;

/**
 *
 *     The enum is used by the Salary Calculation to determine the call out 
 *     for a row.
 */
public enum CalcDetail implements EnumDisplayable {

    WAGE_RATE(1,"enum.calc.detail.wage.rate", true, Forecast.WAGE_RATE), 
    CALCULATION_DETAIL(2,"enum.calc.detail.calculation.detail",true, Forecast.WAGE_RATE),
    JOB_CODE_PAYTYPE_GRP(3,"enum.calc.detail.job.paytype.grp",false),
    JOB_CODE_GRP_PAYTYPE_GRP(4,"enum.calc.detail.job.grp.paytype.grp",false),
    NONE(99,"enum.domain.type.none",false);

    private int id; 
    private String sdlKey;
    /**
     * The default of true is always replaced, because both constructors assign the flag
     * explicitly.
     */
    private boolean hasPopup = true;
    private Forecast forecastType = null;   
    
    private CalcDetail(int id,  String sdlKey, boolean hasPopup) { 
        this.id = id; 
        this.sdlKey = sdlKey;
        this.hasPopup = hasPopup;
        this.forecastType = null;
    } 
    
    private CalcDetail(int id,  String sdlKey, boolean hasPopup, Forecast forecastType) { 
        this.id = id; 
        this.sdlKey = sdlKey;
        this.hasPopup = hasPopup;
        this.forecastType = forecastType;
    } 
 
    public boolean isPopup() {
        return hasPopup;
    }

    public int getId() {
        return id;
    }
    
    @Override
    public String getSDLKey() {
        return sdlKey;
    }
    
    /**
     * Returns null for JOB_CODE_PAYTYPE_GRP, JOB_CODE_GRP_PAYTYPE_GRP and NONE.
     */
    public Forecast getForecastType() {
        return forecastType;
    }
    
    
 
}
