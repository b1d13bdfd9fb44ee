/*
 * Supplies FTE divisor values by period date and time increment. One path takes a list of period
 * start dates and creates and stores a divisor for each date not found. The other queries an
 * inclusive date range, from a financial set or from resolved time selections, and, when nothing
 * is stored, falls back to unsaved placeholder lists for semi-monthly or bi-weekly increments.
 * Placeholders are cached in instance fields keyed by start date and shared across calls on the
 * same DAO instance.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.util.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class FTEDivisorItemValueHibernateDAOImpl extends AbstractHibernateDao implements FTEDivisorItemValueDAO {
	
	/**
	 * Number of placeholder periods built: twice a month for twelve months gives 24; bi-weekly
	 * uses 26.
	 */
	private static final int SEMI_MONTHLY_COUNT = 24;
	private static final int BI_WEEKLY_COUNT = 26;

	/** Start dates and cached placeholder divisors built when no stored divisors are found. */
	private Date semiMonthlyStart;
	/**
	 * Only the latest list per increment is kept; a call with a different start rebuilds it. These
	 * fields are read and written without synchronisation.
	 */
	private List<FTEDivisorItemValue> semiMonthlyFakeFTEs;
	private Date biWeeklyStart;
	private List<FTEDivisorItemValue> biWeeklyFakeFTEs;

	@Override
	public Class getDomainClass() {
		return FTEDivisorItemValue.class;
	}

	@Override
	public List<FTEDivisorItemValue> getAndCreateFTEDivisors(List<AbsoluteTimeSelection> absTimeList) {
		// Throws IllegalArgumentException when isFilterable rejects the list.
		if (!isFilterable(absTimeList)) {
			throw new IllegalArgumentException("Need to Pass in Some TimeSelections ");
		}
		final List<Date> datesList = (List<Date>) CollectionUtils.collect(absTimeList, new Transformer() {
			@Override
			public Object transform(Object obj) {
				AbsoluteTimeSelection ts = (AbsoluteTimeSelection) obj;
				return ts.getStartDate();
			}
		});
		// The first selection's increment is used for every date in the list.
		final MeasureUnit timeIncrement = absTimeList.get(0).getIncrement();

		return (List<FTEDivisorItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from FTEDivisorItemValue fv ");
				sb.append(" where fv.periodValue IN (:periodValues) ");
				sb.append(" and fv.timeGranularity = :increment ");
				sb.append(" order by fv.periodValue ");

				Query query = session.createQuery(sb.toString());
				query.setParameterList("periodValues", datesList);
				query.setInteger("increment", timeIncrement.getId());
				List<FTEDivisorItemValue> fteList = query.list();

				// First run through the fteList returned from the db to see if
				// each item is found there
				//any one of them not found, should go in and create that item, 
				//and add it to persisted List...then return the list of all items
				for (Date date : datesList) {
					// For each requested date, a linear scan of the loaded rows. For example, with
					// requested dates Jan 1, Feb 1 and Mar 1 and only Feb 1 stored, Jan 1 and Mar
					// 1 are created and appended after Feb 1, so the returned list is not fully in
					// date order.
					boolean createFlag = true;
					for (FTEDivisorItemValue fdiv : fteList) {
						if (date.equals(fdiv.getPeriodValue())) {
							createFlag = false;
							break;
						}
					}
					if (createFlag) {
						FTEDivisorItemValue fv = new FTEDivisorItemValue(Float.valueOf("173.33"), date, timeIncrement);
						store(fv);
						// Adding fv to fteList means a repeated date later in datesList finds it
						// and is not created twice.
						fteList.add(fv);
					}
				}
				return fteList;
			}
		});
	}
	
	@Override
	public List<FTEDivisorItemValue> getFTEDivisors(FinancialSet financialSet, MeasureUnit timeIncrement) {
		// The range runs from the starting month through the eleventh month after it.
		return getFTEDivisors(financialSet.getStartingMonth(), getEndingDateForFinancialSet(financialSet), timeIncrement);
	}

	private Date getEndingDateForFinancialSet(FinancialSet financialSet) {
		Date currentMonth = financialSet.getStartingMonth();
		// Eleven steps cover twelve months inclusive: a January start ends in December.
		for(int i =0; i < 11; i++) {
			currentMonth = DateUtil.nextMonth(currentMonth);
		}
		return currentMonth;
	}
	
	@Override
	public List<FTEDivisorItemValue> getFTEDivisors(TimeSelection bookTimeSelection, TimeSelection panelTimeSelection,
			MeasureUnit timeIncrement) {
		
		// The panel selection is resolved against the book selection into a start and end date;
		// the query then uses the timeIncrement argument, not the panel's increment.
		Date[] dates = panelTimeSelection.getDateRange(bookTimeSelection);
		AbsoluteTimeSelection resolvedTime = new AbsoluteTimeSelection(panelTimeSelection.getIncrement(), dates[0], dates[1]);
                
		return getFTEDivisors(resolvedTime.getStartDate(), resolvedTime.getEndDate(), timeIncrement);
	}

	/** 
	 * The dates are inclusive, so the query matches start date <= date <= end date.
	 * If there are no FTE dates in the range requested, and the increment is semi-monthly
	 * or bi-weekly, placeholder divisors are built forward from the start date,
	 * 24 or 26 of these increments.
	 */
	private List<FTEDivisorItemValue> getFTEDivisors(Date startDate, Date endDate, MeasureUnit timeIncrement) {
		List<FTEDivisorItemValue> queryVals = divisorQuery(startDate, endDate, timeIncrement);
		// The query result is returned when it is non-empty; otherwise fixUpFTEs supplies
		// placeholders or an empty list.
		return fixUpFTEs(queryVals, timeIncrement, startDate);
	}

	private List<FTEDivisorItemValue> divisorQuery(final Date startDate, final Date endDate, final MeasureUnit timeIncrement) {
		return (List<FTEDivisorItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from FTEDivisorItemValue fv ");
				sb.append(" where fv.periodValue >= :startPeriod ");
				sb.append(" and fv.periodValue <= :endPeriod ");
				sb.append(" and fv.timeGranularity = :increment ");
				sb.append(" order by fv.periodValue ");

				Query query = session.createQuery(sb.toString());
				// Both bounds are bound as SQL DATE values and the comparison includes them.
				query.setDate("startPeriod", startDate);
				query.setDate("endPeriod", endDate);
				query.setInteger("increment", timeIncrement.getId());
				return query.list();
			}
		});
	}

	
	@SuppressWarnings("incomplete-switch")
	private List<FTEDivisorItemValue> fixUpFTEs(List<FTEDivisorItemValue> fteDivs, 
			MeasureUnit unit, Date start) {
		if (!fteDivs.isEmpty()) {
			return fteDivs;
		}
		// Any increment other than the two below yields an immutable empty list.
		List<FTEDivisorItemValue> retFTEs = Collections.emptyList();
		switch(unit) {
		case SEMI_MONTHLY:
			retFTEs = getSemiMonthly(start);
			break;
		case BI_WEEKLY:
			retFTEs = getBiWeekly(start);
			break;
		}
		return retFTEs;
	}

	private List<FTEDivisorItemValue> getSemiMonthly(Date start) {
		// The cached list is rebuilt when it is empty or the start differs; with an equal start,
		// every caller receives the same list instance.
		if ((semiMonthlyFakeFTEs == null) || !start.equals(semiMonthlyStart)) {
			semiMonthlyFakeFTEs = buildFakeFTEs(start, SEMI_MONTHLY_COUNT, MeasureUnit.SEMI_MONTHLY);
			semiMonthlyStart = start;
		}
		return semiMonthlyFakeFTEs;
	}

	private List<FTEDivisorItemValue> getBiWeekly(Date start) {
		if ((biWeeklyFakeFTEs == null) || !start.equals(biWeeklyStart)) {
			biWeeklyFakeFTEs = buildFakeFTEs(start, BI_WEEKLY_COUNT, MeasureUnit.BI_WEEKLY);
			biWeeklyStart = start;
		}
		return biWeeklyFakeFTEs;
	}

	private List<FTEDivisorItemValue> buildFakeFTEs(Date start, int count, MeasureUnit gran) {
		List<FTEDivisorItemValue> retList = new ArrayList<FTEDivisorItemValue>(count);
		Date curDate = start;
		for (int idx=0; idx < count; idx++) {
			// Placeholders carry a null value and are never stored.
			retList.add(new FTEDivisorItemValue(null, curDate, gran));
			// The first entry uses start itself; each later date comes from the previous one, so
			// 24 entries take 23 steps.
			curDate = addPeriod(curDate, gran);
		}
		return retList;
	}

	private Date addPeriod(Date current, MeasureUnit gran) {
		Date retDate = null;
		switch(gran) {
		case SEMI_MONTHLY:
			retDate = DateUtil.nextSemiMonthlyPayPeriodEndDate(current);
			break;
		case BI_WEEKLY:
			retDate = DateUtil.nextBiWeeklyPayPeriod(current);
			break;
		default:
			// Only the two builders call this, and each passes its own increment.
			throw new IllegalStateException();
		}
		return retDate;
	}
}
