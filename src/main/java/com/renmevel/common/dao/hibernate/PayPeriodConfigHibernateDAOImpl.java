/*
 * Saves pay-period configurations and rebuilds the set-1 accrual factors that spread each pay
 * period over calendar months. saveOrUpdate stores the configurations, runs the populate_time_dim
 * stored procedure and deletes their old set-1 factors. It then walks each configuration's entries
 * and generates factors from each entry's end date up to the next entry's start, or for the last
 * entry up to ten years past its month. Bi-weekly periods crossing a month get one row per month,
 * weighted by days. Semi-monthly periods get a single 1.0 row, and delete clears set-1 factors
 * before removing a configuration.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.dao.PayPeriodConfigDAO;
import com.renmevel.common.domain.AccrualFactor;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.PayPeriodConfig;
import com.renmevel.common.domain.PayPeriodConfigEntry;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.util.DateUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class PayPeriodConfigHibernateDAOImpl extends AbstractHibernateDao
        implements PayPeriodConfigDAO {

    /**
     * Years generated past the last entry's month; times 12 it gives the months added to build the
     * end month.
     */
    private static final int NUM_YEARS_FOR_ACCRUAL_FACTOR_GENERATION = 10;
            
    private static final Logger LOG = Logger.getLogger(PayPeriodConfigHibernateDAOImpl.class.getName());

    @Override
    public Class getDomainClass() {
        return PayPeriodConfig.class;
    }

    /**
     * Returns factors of the given configurations whose month lies in the inclusive range
     * startDate..endDate, each fetched with its configuration and ordered by configuration, then
     * pay period.
     */
    @Override
    public List<AccrualFactor> getAccrualFactors(final List<PayPeriodConfig> payPeriodConfigs, final Date startDate, final Date endDate) {
        return (List<AccrualFactor>) getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from AccrualFactor af");
                sb.append(" join fetch af.payPeriodConfig ppc ");
                sb.append(" where ppc IN (:ppcs) ");
                sb.append(" and af.monthOfPayPeriod between :startDate and :endDate ");
                sb.append(" order by ppc, af.payPeriod ");
                Query query = session.createQuery(sb.toString());
                query.setParameterList("ppcs", payPeriodConfigs);
                query.setDate("startDate", startDate);
                query.setDate("endDate", endDate);
                return query.list();
            }
        });

    }

    /**
     * Uses a separately opened session that is closed before returning, so entries are fetched
     * eagerly to stay usable afterwards; the callback's own session is not used.
     */
    @Override
    public List<PayPeriodConfig> getAllPayPeriodConfigs() {
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                
                Session shortSession = getNewSession();
                StringBuffer sb = new StringBuffer();
                sb.append(" from PayPeriodConfig ppc ");
                sb.append(" left join fetch ppc.payPeriodConfigEntries ppces ");
                Query query = shortSession.createQuery(sb.toString());
                List<PayPeriodConfig> ppcgs = query.list();
                shortSession.close();
                // the fetch join repeats a config once per entry; drop the duplicates, keeping order
                return new ArrayList<PayPeriodConfig>(new LinkedHashSet<PayPeriodConfig>(ppcgs));
            }
        });
    }

    /**
     * Configurations are saved before their factors are built, and old set-1 factors are removed
     * before new ones are generated so regeneration does not stack duplicate rows. Each
     * configuration's factors are gathered in memory and saved together after its entries are
     * processed.
     */
    @Override
    public void saveOrUpdate(List<PayPeriodConfig> payPeriodConfigs) {


        getHibernateTemplate().saveOrUpdateAll(payPeriodConfigs);
        refreshTimeDimTable();
        deleteAccrualFactors(payPeriodConfigs);
        for (PayPeriodConfig ppc : payPeriodConfigs) {
            List<AccrualFactor> accrualFactorList = new ArrayList<AccrualFactor>();
            // Indexed copy of the entries, used to read the next entry's start date and the last
            // entry's end date while the loop walks the original collection.
            List<PayPeriodConfigEntry> ppces = new ArrayList<PayPeriodConfigEntry>(ppc.getPayPeriodConfigEntries());
            // countOfRows counts loop steps across all entries of the configuration, so only the
            // very first bi-weekly step skips the prior-month check below; ppceCount is the
            // current entry's index.
            int countOfRows = 0;
            int ppceCount = 0;
            Date endMonth = null;
            // With no entries endMonth stays null and no entry is visited, so an empty factor list
            // is saved.
            if(ppces.size() > 0){
            	// Month of the last entry's end date plus 120 months; a last entry ending in month
            	// M gives an end month of M + 120.
            	endMonth = DateUtil.addMonths(DateUtil.getMonthForDate(ppces.get(ppces.size() - 1).getPayPeriodEndDate()), (NUM_YEARS_FOR_ACCRUAL_FACTOR_GENERATION*12));
            }
            for (PayPeriodConfigEntry ppce : ppc.getPayPeriodConfigEntries()) {
                Date payPeriodDate = ppce.getPayPeriodEndDate();
                Date transitionDate = null;
                // An entry runs until the next entry starts; the last runs until 13 days past the
                // end month, so periods ending early in that month are still visited.
                if (ppceCount < ppc.getPayPeriodConfigEntries().size() - 1) {
                    //get next date
                    transitionDate = ppces.get(ppceCount + 1).getPayPeriodStartDate();
                } else {
                    transitionDate = DateUtil.dateAdd(endMonth, Calendar.DATE, 13);
                }
                // The first entry goes straight to normal rows; each later entry first emits a
                // transition row from its own configured start and end dates.
                boolean transitionRow = false;
                //dont need a row if it is the first
                if (ppceCount != 0) {
                    transitionRow = true;
                } else {
                    transitionRow = false;
                }
                //first row is for the transition period
                if (ppce.getPayPeriodCycle() == MeasureUnit.BI_WEEKLY) {
                    while (payPeriodDate.before(transitionDate)) {
                        if (transitionRow) {
                            // When the entry's own period spans two months, an extra row goes to
                            // the start month, so the period's days are split between both months
                            // by share of days.
                            if (DateUtil.areDatesInDifferentMonths(ppce.getPayPeriodStartDate(), ppce.getPayPeriodEndDate())) {
                                Date priorMonthForBiWeeklyEndDate = DateUtil.getMonthForDate(ppce.getPayPeriodStartDate());
                                AccrualFactor af = generateAccrualFactorForMonth(ppce.getPayPeriodStartDate(), ppce.getPayPeriodEndDate(), priorMonthForBiWeeklyEndDate, ppc);
                                accrualFactorList.add(af);
                            }
                            Date currentMonthForBiWeeklyEndDate = DateUtil.getMonthForDate(payPeriodDate);
                            AccrualFactor af = generateAccrualFactorForMonth(ppce.getPayPeriodStartDate(), ppce.getPayPeriodEndDate(), currentMonthForBiWeeklyEndDate, ppc);
                            accrualFactorList.add(af);
                            transitionRow = false;
                        } else {// normal row based on pay period rules
                            // A normal period whose start DateUtil places in the previous month
                            // also gets a row for that month; unlike the current-month row below,
                            // this one is not limited by endMonth.
                            if( countOfRows != 0 && DateUtil.isBiWeeklyStartDateInPreviousMonth(payPeriodDate)){
                            		Date startPeriodDate = DateUtil.dateAdd(payPeriodDate, Calendar.DATE, -13);
                            		Date priorMonthForBiWeeklyEndDate = DateUtil.getMonthForDate(startPeriodDate);
                            		AccrualFactor af = generateAccrualFactorForMonth(startPeriodDate, payPeriodDate, priorMonthForBiWeeklyEndDate, ppc);
                            		accrualFactorList.add(af);
                            }
                            // A bi-weekly period is taken as the end date and the 13 days before
                            // it, so an end on the 5th starts in the previous month.
                            Date startPeriodDate = DateUtil.dateAdd(payPeriodDate, Calendar.DATE, -13);
                            Date currentMonthForBiWeeklyEndDate = DateUtil.getMonthForDate(payPeriodDate);
                            // Current-month rows stop before endMonth, so bi-weekly generation
                            // ends with the month before it.
                            if (currentMonthForBiWeeklyEndDate.compareTo(endMonth) < 0) {
                                AccrualFactor af = generateAccrualFactorForMonth(startPeriodDate, payPeriodDate, currentMonthForBiWeeklyEndDate, ppc);
                                accrualFactorList.add(af);
                            }
                        }
                        payPeriodDate = DateUtil.nextBiWeeklyPayPeriod(payPeriodDate);
                        countOfRows++;
                    }
                } else {//semimonthly
                    while (payPeriodDate.before(transitionDate)) {
                        if (transitionRow) {
                            if (DateUtil.areDatesInDifferentMonths(ppce.getPayPeriodStartDate(), ppce.getPayPeriodEndDate())) {
                                Date priorMonthForSemiMonthlyEndDate = DateUtil.getMonthForDate(ppce.getPayPeriodStartDate());
                                AccrualFactor currentAf = generateAccrualFactorForMonth(ppce.getPayPeriodStartDate(), ppce.getPayPeriodEndDate(), priorMonthForSemiMonthlyEndDate, ppc);
                                accrualFactorList.add(currentAf);

                            }
                            Date currentMonthForSemiMonthlyEndDate = DateUtil.getMonthForDate(payPeriodDate);
                            AccrualFactor af = generateAccrualFactorForMonth(ppce.getPayPeriodStartDate(), ppce.getPayPeriodEndDate(), currentMonthForSemiMonthlyEndDate, ppc);
                            accrualFactorList.add(af);
                            transitionRow = false;

                        } else {// normal row based on pay period rules
                            // Semi-monthly normal periods are not split: the whole period goes to
                            // the month of its end date with factor 1.0.
                            AccrualFactor af = new AccrualFactor();
                            af.setAccrualFactorSet(1);
                            af.setPayPeriod(payPeriodDate);
                            af.setMonthOfPayPeriod(DateUtil.getMonthForDate(payPeriodDate));
                            af.setAccrualFactor(1.0);
                            af.setPayPeriodConfig(ppc);
                            accrualFactorList.add(af);
                        }
                        payPeriodDate = DateUtil.nextSemiMonthlyPayPeriodEndDate(payPeriodDate);
                        countOfRows++;
                    }
                }
                ppceCount++;
            }
            getHibernateTemplate().saveOrUpdateAll(accrualFactorList);
        }
    }

    /**
     * Bulk HQL delete limited to set-1 factors of the given configurations; factors in other sets
     * are kept.
     */
    private void deleteAccrualFactors(final List<PayPeriodConfig> payPeriodConfigs) {

        getHibernateTemplate().execute(new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {

                        StringBuffer sb = new StringBuffer();
                        sb.append(" delete AccrualFactor af ");
                        sb.append(" where af.payPeriodConfig IN (:ppcs) ");
                        sb.append(" and af.accrualFactorSet = :afset ");
                        Query query = session.createQuery(sb.toString());
                        query.setParameterList("ppcs", payPeriodConfigs);
                        query.setInteger("afset", 1);

                        return query.executeUpdate();
                    }
                });

    }

    /**
     * Builds one set-1 factor for the period ending payPeriodEndDate and credits it to month. The
     * factor is the period's days inside month over one more than diffDayPeriods from start to
     * end. If the helpers count calendar days, a 14-day period with 4 days in the earlier month
     * gives rows of 4/14 ≈ 0.29 and 10/14 ≈ 0.71.
     */
    private AccrualFactor generateAccrualFactorForMonth(final Date payPeriodStartDate, final Date payPeriodEndDate, Date month, PayPeriodConfig ppc) {
        AccrualFactor af = new AccrualFactor();
        af.setAccrualFactorSet(1);
        af.setPayPeriod(payPeriodEndDate);
        af.setMonthOfPayPeriod(month);
        long factorNumerator = DateUtil.getNumberOfDaysInMonthForPayPeriodDateRange(payPeriodEndDate, payPeriodStartDate, month);
        long factorDenom = 1 + DateUtil.diffDayPeriods(payPeriodStartDate, payPeriodEndDate);
        af.setAccrualFactor(((double) factorNumerator / (double) factorDenom));
        af.setPayPeriodConfig(ppc);
        return af;
    }

    /**
     * Accepts only PayPeriodConfig, else throws IllegalArgumentException, and deletes its set-1
     * factors before the configuration itself.
     */
    @Override
    public void delete(Persistable obj) {
        if (!(obj instanceof PayPeriodConfig)) {
            throw new IllegalArgumentException("The passed in object needs to be and instance of PayPeriodConfig ");
        }
        List<PayPeriodConfig> ppcl = new ArrayList<PayPeriodConfig>();
        ppcl.add((PayPeriodConfig) obj);
        deleteAccrualFactors(ppcl);
        super.delete(obj);
    }

    /**
     * Earliest pay-period end date among the entity's configuration factors of any set whose month
     * is on or after the data set's start period; min over no rows gives null.
     */
    @Override
    public Date getFirstPayPeriodForDataSet(final Entity entity, final FinancialSet dataSet) {
        return (java.sql.Date) getHibernateTemplate().execute(new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer();
                        sb.append(" select min(payPeriod) ");
                         sb.append(" from AccrualFactor af ");
                         sb.append(" where af.payPeriodConfig = :ppc ");
                        sb.append(" and af.monthOfPayPeriod >= :startDate ");


                        Query query = session.createQuery(sb.toString());
                        query.setEntity("ppc", entity.getPayPeriodConfig());
                        query.setDate("startDate", dataSet.getStartPeriodValue());
                        return query.uniqueResult();
                    }
                });
    }

    /**
     * Runs populate_time_dim through the JDBC connection of a session from getSession inside its
     * own begin/commit. Any failure, including in commit, is wrapped and passed to
     * AllianceExceptionHelper.logAndThrowAllianceException.
     */
    @Override
    public void refreshTimeDimTable(){
    	  Session longSession = null;
    	  CallableStatement callableStatement = null;
    	    try {
    	    	longSession = getSession();
    	    	longSession.getTransaction().begin();
    	        Connection jdbcConn = longSession.connection();
    	        callableStatement = jdbcConn.prepareCall("{call populate_time_dim}");
    	        callableStatement.executeUpdate();
    	        longSession.getTransaction().commit();
    	    }catch(Exception e){
    	    	AllianceExceptionHelper.logAndThrowAllianceException(new Exception("Could not execute procedure populate_time_dim ",e));
    	    }finally{

    	    	try {
    	    		// Closes the session, then the statement; a close failure is reported the same
    	    		// way.
    	    		if(longSession != null) longSession.close();
    	    		if(callableStatement != null) callableStatement.close();
				} catch (SQLException sqle) {
					AllianceExceptionHelper.logAndThrowAllianceException(new Exception("Could not close callableStatement ",sqle));
				}
    	    }

    }
}
