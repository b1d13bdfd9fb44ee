/*
 * Two allocation rule kinds, each with a numeric id, a display description and a message key.
 * getEnumById scans the values in order, compares the long argument with each int id, and returns
 * null when none matches, for example for id 2.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.EnumDisplayable;

public enum AllocationRuleEnum implements EnumDisplayable {
	OH(0,"Overhead Allocation Rule","enum.allocationrule.oh"),
	CORP(1,"Corporate Allocation Rule","enum.allocationrule.corp");
    
    private int id;
    private String description;
    private String sdlKey;
    
    private AllocationRuleEnum(int id, String description, String sdlKey)
    {
        this.id=id;
        this.description=description;
        this.sdlKey=sdlKey;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public int getId()
    {
        return id;
    }
    public static AllocationRuleEnum getEnumById(long id)
    {
    	AllocationRuleEnum[] all = AllocationRuleEnum.values();
    	for ( AllocationRuleEnum element : all)
    	{
    	    if (element.getId() == id)
    	    {
    	        return element;
    	    }
    	}
    	return null;
    } 
    
    public String getSDLKey() {
    	return sdlKey;
    }    
}
