/*
 * Wraps a Date as a Selectable leaf for the selector, showing key, month, day and year values
 * chosen by its display format. Attribute lists and labels come from a shared static config per
 * format, while values are read from the date's local fields. Hierarchy and association methods
 * report no group, children or parents.
 */
package com.renmevel.time;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.selector.domain.SelectableAssociation;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.selector.utils.SelectorDisplayConfig;
import com.renmevel.util.DateFormat;
import com.renmevel.util.MonthEnum;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectableTime implements Selectable  {
    private Date date;
    private DateFormat format;

    /**
     * Only MONTH_DAY_YEAR, MONTH_YEAR and YEAR are configured; for any other format, or the null
     * left by the one-argument constructor, the lookups below return null and the
     * display-attribute getters throw NullPointerException.
     */
    private static final Map<DateFormat, SelectorDisplayConfig> DISPLAY_MAP = new HashMap<DateFormat, SelectorDisplayConfig>(5);

    static {
        // The first argument of each mapping is an attribute name that getDisplayValue recognises.
        SelectorDisplayConfig monthDayYearConfig = new SelectorDisplayConfig();
        monthDayYearConfig.addAttributeMapping("key", "KEY");
        monthDayYearConfig.addAttributeMapping("month", "Month");
        monthDayYearConfig.addAttributeMapping("day", "Day");
        monthDayYearConfig.addAttributeMapping("year", "Year");
        DISPLAY_MAP.put(DateFormat.MONTH_DAY_YEAR, monthDayYearConfig);

        SelectorDisplayConfig monthYearConfig = new SelectorDisplayConfig();
        monthYearConfig.addAttributeMapping("key", "KEY");
        monthYearConfig.addAttributeMapping("month", "Month");
        monthYearConfig.addAttributeMapping("year", "Year");
        DISPLAY_MAP.put(DateFormat.MONTH_YEAR, monthYearConfig);

        SelectorDisplayConfig yearConfig = new SelectorDisplayConfig();
        yearConfig.addAttributeMapping("key", "KEY");
        yearConfig.addAttributeMapping("year", "Year");
        DISPLAY_MAP.put(DateFormat.YEAR, yearConfig);
    }

    public SelectableTime(Date date){
       this.date = date;
    }

    public SelectableTime(Date date, DateFormat format){
       this.date = date;
       this.format = format;
    }

    @Override
    public EnumSelectable getEnumSelectable() {
        return SelectorEnum.DATE;
    }

    @Override
    public String getKey() {
        // Date.toString renders in the default time zone, so one instant can yield different keys
        // under different zones.
        return date.toString();
    }

    public List<String> getDisplayAttributes() {
        return DISPLAY_MAP.get(format).getDispAttrList();
    }

    public String getDisplayAttributeSDL(String attrName) {
        return DISPLAY_MAP.get(format).getDispAttrSDL(attrName);
    }

    @Override
    public String getDisplayValue(String attrName) {
        // Unknown names return null; this first test calls equals on attrName itself, so a null
        // name throws NullPointerException.
        if(attrName.equals("key")) {
            return getKey();
        } else if("month".equals(attrName)){
           return getMonth();
        } else if("day".equals(attrName)){
           return getDay();
        } else  if("year".equals(attrName)){
           return getYear();
        }
        return null;
    }

    /**
     * A date in 2024 has getYear() 124, returned as "2024".
     */
    private String getYear() {
        // Date.getYear() is relative to 1900
        return String.valueOf(date.getYear() + 1900);
    }

    private String getDay() {
        return String.valueOf(date.getDate());
    }

    /**
     * Date.getMonth() is zero-based, January being 0, and goes unchanged to MonthEnum.getById.
     */
    private String getMonth() {
        return MonthEnum.getById(date.getMonth()).getSdl();
    }

    /**
     * Returns null rather than an empty map; the hierarchy methods below likewise return null
     * lists, and adding a parent does nothing.
     */
    @Override
    public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap() {
        return null;
    }

    @Override
    public void addAssociationParent(SelectableAssociation parent) {
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public List<Selectable> getAllChildren() {
        return null;
    }

    @Override
    public List<Selectable> getAllDescendents() {
        return null;
    }

    @Override
    public List<Selectable> getLastDescendents() {
        return null;
    }

    @Override
    public List<Selectable> getImmediateChildren() {
        return null;
    }
    
    @Override
    public List<Selectable> getMembers() {
        return null;
    }

    @Override
    public Selectable getParentInHierarchy(Hierarchy h) {
        return null;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public DateFormat getFormat() {
        return format;
    }

    public void setFormat(DateFormat format) {
        this.format = format;
    }
}
