/*
 * Kinds of calculations, each with a numeric id, a display description and a message key returned
 * by getSDLKey.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.EnumDisplayable;

/**
 * The kinds of calculations.
 */
public enum CalculationEnum implements EnumDisplayable { 

	Overhead(0, "Costing Overhead Calculation", "enum.costcalc.oh"),
	Standard(1, "Costing Standard Calculation", "enum.costcalc.standard"),
    PrepareData(2, "Prepare Data Calculation", "Prepare Data Calculation"),
    BudgetCalculation(3, "Budget Calculation", "calculation.budget"), 
    FlexedBudgetCalculation(4, "Flexed Budget Calculation", "calculation.flexed.budget"),
    ServiceLineForecastCalc(5, "Service Line Forecast Calculation", "calculation.service.line.forecast");
    
    /**
     * Ids run from 0 to 5 in declaration order; if two were equal, getEnumById would return the
     * one declared first.
     */
    private int id;
    private String description;
    private String sdlkey;
    
    CalculationEnum(int id, String description, String sdlKey){
    	
    	
        this.id=id;
        this.description = description;
        this.sdlkey = sdlKey;

    }
    
    public String getDescription() {
        return description;
    }
    public int getId() {
        return id;
    }
    
    /**
     * @param id
     * @return the constant with the given id, or null if there is none
     */
    public static CalculationEnum getEnumById(long id) {
        // Scans every constant and compares its int id with the long argument. For example, 3
        // returns BudgetCalculation and 9 returns null, so callers must check for null.
        CalculationEnum[] all = values();

        for (CalculationEnum element : all) {
            if (element.getId() == id) {
                return element;
            }
        }
        return null;
    }

    @Override
    public String getSDLKey() {
    	return(sdlkey);
    }
}
