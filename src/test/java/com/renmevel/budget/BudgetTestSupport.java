package com.renmevel.budget;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.DataType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.cache.CreateDeleteTrackingCache;
import com.renmevel.dao.cache.CreateDeleteTrackingCacheImpl;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.GlobalDimensionManager;

/**
 * What the host of the budget data jobs sets up before calling them: the long session bound to the thread, the
 * per-thread create/delete tracking caches, and the dimension rows and data sets the jobs read.
 */
public class BudgetTestSupport {

	private final SessionFactory sessionFactory;

	private Session longSession;

	public BudgetTestSupport(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/** Binds a long session to the thread and gives it empty tracking caches for the tracked classes. */
	@SuppressWarnings({ "rawtypes" })
	public void open(Class... trackedClasses) {
		longSession = sessionFactory.openSession();
		// Spring refuses a second binding for the same factory, so each open needs a close before
		// the next open.
		TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(longSession));
		Map<Class, CreateDeleteTrackingCache> caches = new HashMap<Class, CreateDeleteTrackingCache>();
		for (Class c : trackedClasses) {
			caches.put(c, new CreateDeleteTrackingCacheImpl());
		}
		// The caches are per thread; code on another thread sees none.
		AbstractHibernateDao.trackingCaches.set(caches);
	}

	public void close() {
		// Does not throw when nothing is bound, so close may follow an open that failed part way.
		TransactionSynchronizationManager.unbindResourceIfPossible(sessionFactory);
		SessionFactoryUtils.closeSession(longSession);
		// Removes this thread's caches so the next test on the thread starts without them.
		AbstractHibernateDao.trackingCaches.remove();
	}

	public Session session() {
		return longSession;
	}

	/** Saves and commits objects in a session of their own. */
	public <T extends BaseObject> T save(T object) {
		// A session apart from the long one; nothing rolls the commit back, so saved rows outlive
		// the test.
		Session s = sessionFactory.openSession();
		try {
			s.beginTransaction();
			s.save(object);
			s.getTransaction().commit();
		} finally {
			s.close();
		}
		return object;
	}

	/** Saves a dimension member and puts it in the dimension cache, as the application's start loads them. */
	public <T extends BaseObject> T dimension(T member) {
		// Saved first so the member goes into the cache with its id.
		save(member);
		GlobalDimensionManager.updateCodeInCache(member);
		return member;
	}

	public DataType dataType(String description, DataCategoryEnum category) {
		DataType type = new DataType();
		type.setDescription(description);
		type.setDataCategoryEnum(category);
		return save(type);
	}

	/** A twelve month budget of the given category starting in the given year's January. */
	public PersistentBudget budget(String description, int year, DataCategoryEnum category) {
		PersistentBudget budget = new PersistentBudget();
		// Each budget gets a data type of its own, so two budgets share a type only when one is
		// set by hand.
		budget.setType(dataType(description + " type", category));
		budget.setDescription(description);
		budget.setShortName(description);
		budget.setStartPeriodValue(month(year, 0));
		// The end is the first day of December, the start of the last month.
		budget.setEndPeriodValue(month(year, 11));
		return save(budget);
	}

	public static Date month(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Clears the time fields so equal arguments give equal dates; month(2031, 6) is 1 July
		// 2031 at midnight in the default zone, months counting from 0.
		cal.clear();
		cal.set(year, month, 1);
		return cal.getTime();
	}
}
