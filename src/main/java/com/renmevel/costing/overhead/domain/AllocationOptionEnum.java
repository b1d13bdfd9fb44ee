/*
 * Allocation options, each with a numeric id, description, message key and three flags. The
 * isForOverhead flag splits the six constants into two groups of three: getAllOverheadOptions
 * returns those with it set and getAllCorporateOptions the rest. getEnumById maps a stored id back
 * to a constant, and getSDLKey supplies the message key used for display.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.EnumDisplayable;

import java.util.ArrayList;
import java.util.List;

public enum AllocationOptionEnum implements EnumDisplayable {
    /**
     * Trailing booleans are entity, department, overhead in that order; for example
     * ExcludeEntityDept sets all three while AllEntityDept sets only the overhead flag.
     */
    AllEntity(0, "Allocate to all Entities with statictics", "enum.allocationoption.allentity", false, false, false),
    ExcludeEntity(1, "Exclude this subset of Entities", "enum.allocationoption.excludeentity", true, false, false),
    IncludeEntity(2, "Include only this subset of Entities", "enum..allocationoption.includeentity", true, false, false),
    AllEntityDept(3, "Allocate to all Entities/departments with statictics", "enum.allocationoption.allentitydept", false, false, true),
    ExcludeEntityDept(4, "Exclude this subset of", "enum.allocationoption.excludeentitydept", true, true, true),
    IncludeEntityDept(5, "Include only this subset of", "enum.allocationoption.includeentitydept", true, true, true);

    private int id;
    private boolean hasEntityAttribute;
    private boolean hasDepartmentAttribute;
    private String description;
    private boolean isForOverhead;
    private String sdlKey;

    /**
     * Parameter order differs from the field order above, so new constants must follow this
     * signature.
     */
    private AllocationOptionEnum(int id, String description, String sdlKey, boolean hasEntityAttribute, boolean hasDepartmentAttribute, boolean isForOverhead){
        this.id = id;
        this.sdlKey = sdlKey;
        this.hasEntityAttribute = hasEntityAttribute;
        this.description = description;
        this.hasDepartmentAttribute = hasDepartmentAttribute;
        this.isForOverhead = isForOverhead;
    }

    @Override
    public String getSDLKey(){
        return sdlKey;
    }

    public int getId(){
        return id;
    }
    public String getDescription(){
        return description;
    }
    public boolean isHasEntityAttribute(){
        return hasEntityAttribute;
    }
    public boolean hasDepartmentAttribute(){
        return hasDepartmentAttribute;
    }
    public boolean isForOverhead(){
        return isForOverhead;
    }
    /**
     * Builds a new list each call, in declaration order: AllEntityDept, ExcludeEntityDept,
     * IncludeEntityDept.
     */
    public static List<AllocationOptionEnum> getAllOverheadOptions(){
        List<AllocationOptionEnum> oh = new ArrayList<AllocationOptionEnum>();
        AllocationOptionEnum[] all = AllocationOptionEnum.values();
        for (AllocationOptionEnum element : all) {
            if (element.isForOverhead())
                oh.add(element);
        }
        return oh;
    }
    /**
     * Returns AllEntity, ExcludeEntity and IncludeEntity, in declaration order, in a new list.
     */
    public static List<AllocationOptionEnum> getAllCorporateOptions(){
        List<AllocationOptionEnum> corp = new ArrayList<AllocationOptionEnum>();
        AllocationOptionEnum[] all = AllocationOptionEnum.values();
        for (AllocationOptionEnum element : all) {
            if (!element.isForOverhead())
                corp.add(element);
        }
        return corp;
    }
    /**
     * Linear scan over all constants; the int id is widened to long for comparison, and an id
     * matching none, such as 6, returns null.
     */
    public static AllocationOptionEnum getEnumById (long id) {
        AllocationOptionEnum[] all = AllocationOptionEnum.values();
        for (AllocationOptionEnum element : all) {
            if (element.getId() == id)
                return element;
        }
        return null;
    }
}
