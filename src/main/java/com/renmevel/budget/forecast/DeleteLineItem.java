/*
 * Forecast method that records which kind of data access object it was built with: a GL one, a
 * statistic one or a staffing-hours one. getType returns null and isReadOnly is false. Every other
 * operation throws UnsupportedOperationException.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.dao.hibernate.StaffingHoursDataItemHibernateDAOImpl;
import com.renmevel.budget.dao.hibernate.StatisticDataItemHibernateDAOImpl;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.spread.SpreadMethod;

public class DeleteLineItem implements ForecastMethod
{

    private GLDataItemDAO glDAO;
    private StatisticDataItemHibernateDAOImpl statDAO;
    private StaffingHoursDataItemHibernateDAOImpl staffingDataItemDAO;
    /**
     * Each constructor sets exactly one of these three flags to true and fills only its matching
     * DAO field, leaving the other two null.
     */
    private boolean isStaffing = false;
    private boolean isGL = false;
    private boolean isVolume = false;

    public DeleteLineItem(GLDataItemDAO dao)
    {
        this.glDAO = dao;
        this.isGL = true;
    }

    public DeleteLineItem(StatisticDataItemHibernateDAOImpl dao)
    {
        this.statDAO = dao;
        isVolume = true;
    }
    
    public DeleteLineItem ( StaffingHoursDataItemHibernateDAOImpl dao )
    {
        this.staffingDataItemDAO = dao;
        isStaffing = true;
    }

    @Override
    public Forecast getType()
    {
        return null;
    }

    @Override
    public boolean isHistorical()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void apply( AbstractDataItem adi )
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reapply( AbstractDataItem adi )
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public SpreadMethod defaultSpread( AbstractDataItem adi )
    {
        // No spread is offered here, unlike ClearForecast; callers get an exception instead of a
        // spread method.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isReadOnly()
    {
        return false;
    }
}
