/*
 * Sorts logged events into info, warning and error lists and acts as a selectable entry of the
 * BUDGET_CALCULATION_LOG kind. Callers pass a map of event lists to init, which appends each event
 * to the list matching its log4j level; LogReportWrapper subclasses then read those lists through
 * the getters. For selection it uses the submission time as its key and reads display values by
 * bean property name. Every association and hierarchy method throws UnsupportedOperationException,
 * and isGroup reports false.
 */
package com.renmevel.logging.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.logging.LoggableEvent;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.selector.domain.SelectableAssociation;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.selector.utils.SelectorUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Level;

public class LogReport implements Selectable
{
    /**
     * Keeps the map last passed to init; null until init runs.
     */
    private HashMap allLoggableEventsMap = null;
    /**
     * Each list starts empty, and init only appends to it.
     */
    private List<LoggableEvent> infoList = new ArrayList<LoggableEvent>();

    private List<LoggableEvent> warningList = new ArrayList<LoggableEvent>();
    private List<LoggableEvent> errorList = new ArrayList<LoggableEvent>();
    private String claimCheck;
    private String description;
    /**
     * Must be set before getKey is called, because getKey reads its time.
     */
    private Date submitted;
    private Long logObjectId;

    /**
     * @return the logObjectId
     */
    public Long getLogObjectId()
    {
        return logObjectId;
    }

    /**
     * @param logObjectId the logObjectId to set
     */
    public void setLogObjectId(Long logObjectId)
    {
        this.logObjectId = logObjectId;
    }

    /**
     * @return the submitted
     */
    public Date getSubmitted()
    {
        return submitted;
    }

    /**
     * @param submitted the submitted to set
     */
    public void setSubmitted(Date submitted)
    {
        this.submitted = submitted;
    }

    /**
     * @return the claimCheck
     */
    public String getClaimCheck()
    {
        return claimCheck;
    }

    /**
     * @param claimCheck the claimCheck to set
     */
    public void setClaimCheck(String claimCheck)
    {
        this.claimCheck = claimCheck;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getKey()
     */
    @Override
    public String getKey()
    {
        // A null submitted date throws NullPointerException here. The key is the epoch millisecond
        // count as text: a date 1500 ms after the epoch gives the key "1500", so two reports
        // submitted in the same millisecond share a key.
        long timeSubmitted = getSubmitted().getTime();
        return Long.toString(timeSubmitted);
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getEnumSelectable()
     */
    @Override
    public EnumSelectable getEnumSelectable()
    {
        // Every instance reports the same selector kind, whatever its contents.
        return SelectorEnum.BUDGET_CALCULATION_LOG;
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getDisplayAttributes()
     */
    @Override
    public List<String> getDisplayAttributes()
    {
        // Display attributes and their SDL names are looked up by that fixed kind rather than per
        // instance.
        return SelectorUtils.getDisplayAttributes(SelectorEnum.BUDGET_CALCULATION_LOG);
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getDisplayAttributeSDL(java.lang.String)
     */
    @Override
    public String getDisplayAttributeSDL(String attrName)
    {
        return SelectorUtils.getDisplayAttributeSDL(attrName, SelectorEnum.BUDGET_CALCULATION_LOG);
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getDisplayValue(java.lang.String)
     */
    @Override
    public String getDisplayValue(String attrName)
    {
        try
        {
            // BeanUtils finds a readable bean property with this name and returns its value as a
            // String; for example, "claimCheck" calls getClaimCheck().
            return BeanUtils.getProperty(this, attrName);
        }
        catch (IllegalAccessException e)
        {

            // Each reflection failure becomes the text NONE instead of an exception; an attribute
            // name with no matching getter, for example, raises NoSuchMethodException and ends up
            // here.
            return "NONE";
        }
        catch (InvocationTargetException e)
        {

            return "NONE";
        }
        catch (NoSuchMethodException e)
        {

            return "NONE";
        }
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getAssociationParentMap()
     */
    @Override
    public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap()
    {
        // Log reports take no part in associations; this method and addAssociationParent throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#addAssociationParent(com.renmevel.selector.domain.SelectableAssociation)
     */
    @Override
    public void addAssociationParent(SelectableAssociation parent)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#isGroup()
     */
    @Override
    public boolean isGroup()
    {
        // Reports a single leaf entry, which matches the child and hierarchy methods below, all of
        // which throw UnsupportedOperationException.
        return false;
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getAllChildren()
     */
    @Override
    public List<Selectable> getAllChildren()
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getAllDescendents()
     */
    @Override
    public List<Selectable> getAllDescendents()
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getLastDescendents()
     */
    @Override
    public List<Selectable> getLastDescendents()
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getImmediateChildren()
     */
    @Override
    public List<Selectable> getImmediateChildren()
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getMembers()
     */
    @Override
    public List<Selectable> getMembers()
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getParentInHierarchy(com.renmevel.codesets.domain.Hierarchy)
     */
    @Override
    public Selectable getParentInHierarchy(Hierarchy h)
    {
        throw new UnsupportedOperationException();
    }

    public List<LoggableEvent> getErrorList()
    {
        // Returns the live list, so changes made through it, including through LogReportWrapper,
        // alter this report.
        return errorList;
    }

    public List<LoggableEvent> getInfoList()
    {
        return infoList;
    }

    public List<LoggableEvent> getWarningList()
    {
        return warningList;
    }

    public void init(HashMap logItemMap)
    {
        // The map is kept as given, not copied.
        allLoggableEventsMap = logItemMap;
        // Map keys are ignored. Each value must be a List of LoggableEvent; a value of another
        // type fails with ClassCastException at the cast below. Groups are visited in the map's
        // iteration order, which a HashMap does not fix, so the order of events from different
        // lists can vary.
        Collection logItems = allLoggableEventsMap.values();
        Iterator it = logItems.iterator();
        // Events are appended to the existing lists, so calling init twice with the same map puts
        // every event in twice.
        while (it.hasNext())
        {
            List<LoggableEvent> logItemList = (List<LoggableEvent>) it.next();
            Iterator<LoggableEvent> logItemIterator = logItemList.iterator();
            while (logItemIterator.hasNext())
            {
                LoggableEvent logItem = logItemIterator.next();

                // Only the exact levels INFO_INT, WARN_INT and ERROR_INT are kept; any other level is
                // dropped, and a null level throws NullPointerException on unboxing.
                if (logItem.getLogLevel() == Level.INFO_INT)
                {
                    infoList.add(logItem);
                }
                else if (logItem.getLogLevel() == Level.WARN_INT)
                {
                    warningList.add(logItem);
                }
                else if (logItem.getLogLevel() == Level.ERROR_INT)
                {
                    errorList.add(logItem);
                }
            }
        }
    }

    public void setErrorList(List<LoggableEvent> errorList)
    {
        // Replaces the list object; LogReportWrapper fetches the lists through the getters on each
        // call, so it sees the replacement at once.
        this.errorList = errorList;
    }

    public void setInfoList(List<LoggableEvent> infoList)
    {
        this.infoList = infoList;
    }

    public void setWarningList(List<LoggableEvent> warningList)
    {
        this.warningList = warningList;
    }
}
