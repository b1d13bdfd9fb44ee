/*
 * Tests the budget and budget-process DAOs, taken from the Spring context by bean name, against
 * the database. Each test gets a long session bound to the thread in setUp and released in
 * tearDown. Fixture rows such as budgets, entities, dimension codes and users are committed in
 * sessions of their own through BudgetTestSupport. Writes made through a DAO go into the long
 * session and reach the database with longSessionCommit. Before reading back, tests clear the long
 * session or open a fresh one, so the assertions see stored rows rather than instances the session
 * already holds. Each test uses its own description prefix and year so its rows stay apart from
 * other tests' rows in the shared database.
 */
package com.renmevel.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.TestingAuthenticationToken;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.renmevel.budget.dao.BudgetDAO;
import com.renmevel.budget.dao.BudgetProcessDAO;
import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.process.DefaultPayTypeDistribution;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.PayType;
import com.renmevel.numerics.Percentage;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DomainType;
import com.renmevel.threshold.GLThresholdItem;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

/**
 * Budgets (data sets) and budget processes with their entities and user permissions.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class BudgetDAOTest {

	@Autowired
	private ApplicationContext context;

	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * Built anew in each setUp, so no session or cache is carried from one test to the next.
	 */
	private BudgetTestSupport support;

	@Before
	public void setUp() {
		support = new BudgetTestSupport(sessionFactory);
		// GLDataItem is the one class given a create/delete tracking cache; the GL DAO calls in
		// saveMonths run against it.
		support.open(GLDataItem.class);
	}

	@After
	public void tearDown() {
		// Unbinds and closes the long session and removes the thread's caches; without this the
		// next setUp on the same thread would find the session factory already bound.
		support.close();
	}

	private Entity entity(String code) {
		// Committed in a separate session, so the entity row exists before any DAO in the test
		// refers to it.
		return support.save(new Entity(code));
	}

	/** Saves a GL item of the set with 100, 200, ... 1200 in its months. */
	private GLDataItemDAO saveMonths(PersistentBudget set, Entity entity, DepartmentCode dept, AccountCode account) {
		// Month index m gets 100 × (m + 1), so the year adds up to 100 × 78 = 7800, the total both
		// threshold tests expect.
		GLDataItemDAO glDAO = (GLDataItemDAO) context.getBean("glDataItemDAO");
		GLDataItem item = GLDataItem.create(set, entity, dept, account);
		for (int month = 0; month < 12; month++) {
			// Relies on create giving the item one value per month of the set, in month order from
			// index 0.
			item.getGlDataItemValues().get(month).setTotalValue(100.0 * (month + 1));
		}
		// The item is saved with user id 1, and the long session is then committed so that later
		// reads find the months.
		glDAO.saveOrUpdateWithUserId(Arrays.asList(item), 1L);
		glDAO.longSessionCommit();
		return glDAO;
	}

	@Test
	public void budgetsAreFoundByCategoryDescriptionAndPeriod() {
		// The scenario covers 2031 and the actuals cover 2030, with different categories, so each
		// list assertion below can tell the two apart.
		PersistentBudget scenario = support.budget("BDA scenario", 2031, DataCategoryEnum.BudgetScenario);
		PersistentBudget actuals = support.budget("BDA actuals", 2030, DataCategoryEnum.DataSet);
		BudgetDAO dao = (BudgetDAO) context.getBean("budgetDAO");

		// getAllBudgets must hold both categories, while getAllBudgetScenarios holds only the
		// scenario.
		List<Budget> all = dao.getAllBudgets();
		assertTrue(all.contains(scenario) && all.contains(actuals));
		List<FinancialSet> scenarios = dao.getAllBudgetScenarios();
		assertTrue(scenarios.contains(scenario));
		assertFalse(scenarios.contains(actuals));
		assertTrue(dao.hasDataSetDescription("BDA actuals"));
		assertFalse(dao.hasDataSetDescription("BDA none"));
		// a new set of the same data type may not cover months the existing one covers
		assertTrue(dao.hasOverlappingPeriodValue(BudgetTestSupport.month(2030, 6), BudgetTestSupport.month(2031, 5),
				actuals.getType()));
		// Calendar months are zero-based, so month(2030, 6) to month(2031, 5) is July 2030 to June
		// 2031 and overlaps the 2030 actuals; January to December 2031 begins after they end.
		assertFalse(dao.hasOverlappingPeriodValue(BudgetTestSupport.month(2031, 0), BudgetTestSupport.month(2031, 11),
				actuals.getType()));
	}

	@Test
	public void budgetProcessesKeepTheirEntitiesAndWriteableBudget() {
		PersistentBudget budget = support.budget("BDB budget", 2032, DataCategoryEnum.BudgetScenario);
		Entity north = entity("BDBN");
		Entity south = entity("BDBS");
		Entity west = entity("BDBW");
		BudgetProcessDAO dao = (BudgetProcessDAO) context.getBean("budgetProcessDAO");

		// The process is given two of the three entities, and west is left out so that the count
		// queries below can test an entity in no process.
		BudgetProcess process = new BudgetProcess();
		process.setDescription("BDB process");
		process.setWriteableDataSet(budget);
		process.setEntities(Arrays.asList(north, south));
		ApplicationUser planner = new ApplicationUser();
		planner.setUserName("bdb.planner");
		// The planner is committed before the process refers to it in its edit-salary users.
		support.save(planner);
		process.setEditSalaryUsers(Arrays.asList(planner));
		dao.store(process);
		((AbstractHibernateDao) dao).longSessionCommit();
		// Cleared so that loadById reads the process and its collections from the database, not
		// the instance just stored.
		support.session().clear();

		BudgetProcess loaded = (BudgetProcess) dao.loadById(process.getObjectId());
		assertEquals(budget, loaded.getWriteableDataSet());
		// Compared as sets because the test makes no claim about the order getAllEntities returns.
		assertEquals(new HashSet<Entity>(Arrays.asList(north, south)), new HashSet<Entity>(dao.getAllEntities(loaded)));
		// South is in the stored process but west is in none, so asking for south or west with no
		// excluded id counts one process.
		assertEquals(Long.valueOf(1), dao.getCountOfBudgetProcessesForEntitiesAndDataSet(budget,
				Arrays.<DimensionInterface> asList(south, west), null));
		// the process being edited is not counted against itself
		assertEquals(Long.valueOf(0), dao.getCountOfBudgetProcessesForEntitiesAndDataSet(budget,
				Arrays.<DimensionInterface> asList(south), process.getObjectId()));
		assertTrue(dao.getAllBudgetProcesses().contains(loaded));
		assertEquals(Arrays.asList(planner), loaded.getEditSalaryUsers());
		// The forecast-change users were never set, and they load as an empty collection.
		assertTrue(loaded.getForecastChangeUsers().isEmpty());
	}

	@Test
	public void aProcessWithADefaultPayTypeDistributionLoads() {
		BudgetProcessDAO dao = (BudgetProcessDAO) context.getBean("budgetProcessDAO");
		BudgetProcess process = new BudgetProcess();
		process.setDescription("BDC process");
		// Only the description and the writeable budget are set; the process is committed before
		// the distributions refer to it.
		process.setWriteableDataSet(support.budget("BDC budget", 2033, DataCategoryEnum.BudgetScenario));
		dao.store(process);
		((AbstractHibernateDao) dao).longSessionCommit();
		PayTypeCodeGroup group = support.save(new PayTypeCodeGroup("BDCPG"));
		AbstractHibernateDao distributions = (AbstractHibernateDao) context.getBean("defaultPayTypeDistributionDAO");
		// The 90% and 10% distributions to two pay types of one group are the rows the loaded
		// process must show.
		distributions.store(new DefaultPayTypeDistribution(process, group, support.save(new PayType("BDCREG")), Percentage.create(90)));
		distributions.store(new DefaultPayTypeDistribution(process, group, support.save(new PayType("BDCOT")), Percentage.create(10)));
		distributions.longSessionCommit();
		support.session().clear();

		BudgetProcess loaded = (BudgetProcess) dao.loadById(process.getObjectId());
		// Both distributions come back on the loaded process, and no account distributions exist.
		assertEquals(2, loaded.getDefaultPayTypeDistributions().size());
		assertTrue(loaded.getDefaultAccountDistributions().isEmpty());
	}

	@Test
	public void aRollingProcessCopiesTheActualMonthsIntoItsBudget() {
		PersistentBudget actuals = support.budget("BDE actuals", 2031, DataCategoryEnum.DataSet);
		PersistentBudget budget = support.budget("BDE budget", 2031, DataCategoryEnum.BudgetScenario);
		Entity entity = entity("BDEE");
		DepartmentCode dept = support.dimension(new DepartmentCode("BDENURS"));
		AccountCode supplies = support.dimension(new AccountCode("BDESUPP"));
		// The actuals get 100 to 1200 in their months, and they are the copy source of the process
		// below.
		GLDataItemDAO glDAO = saveMonths(actuals, entity, dept, supplies);

		BudgetProcess process = new BudgetProcess();
		process.setDescription("BDE process");
		process.setWriteableDataSet(budget);
		process.setCopyFromDataSet(actuals);
		process.setEntities(Arrays.asList(entity));
		// The process runs from month 6 to month 11, that is July to December 2031, leaving
		// January to June as the months before its start.
		process.setStartMonth(BudgetTestSupport.month(2031, 6));
		process.setEndMonth(BudgetTestSupport.month(2031, 11));
		// An authenticated user is in the security context for the call and is cleared in the
		// finally block, so it does not carry over to later tests on the thread.
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("bde.planner", "pw", new GrantedAuthority[0]));
		try {
			((BudgetDAO) context.getBean("budgetDAO")).updateDataSetForBudgetProcess(process);
		} finally {
			SecurityContextHolder.clearContext();
		}

		// Reads back the budget's items for the same entity, department and account.
		List<GLDataItem> copied = glDAO.getDataForReports(Arrays.<FinancialSet> asList(budget), Arrays.asList(entity),
				Arrays.asList(dept), Arrays.asList(supplies));
		assertEquals(1, copied.size());
		// January to June, before the process start, and no later month
		assertEquals(6, copied.get(0).getGlDataItemValues().size());
		// Index 5 is June, and 600 is the actuals' June value of 100 × 6.
		assertEquals(600.0, copied.get(0).getGlDataItemValues().get(5).getTotalValue(), 0.001);
	}

	@Test
	public void aBudgetIsDeletedWhileTheLongSessionIsBound() {
		// The budget is deleted while the long session is still bound, as in the other tests of
		// this class.
		PersistentBudget budget = support.budget("BDF budget", 2035, DataCategoryEnum.BudgetScenario);
		BudgetDAO dao = (BudgetDAO) context.getBean("budgetDAO");
		dao.deleteDataSet(budget);
		// Deleted through the DAO, the budget is no longer found by its description.
		assertFalse(dao.hasDataSetDescription("BDF budget"));
	}

	@Test
	public void aThresholdGetsTheYearTotalOfItsBaseline() {
		PersistentBudget baseline = support.budget("BDG budget", 2036, DataCategoryEnum.BudgetScenario);
		Entity entity = entity("BDGE");
		DepartmentCode dept = support.dimension(new DepartmentCode("BDGNURS"));
		AccountCode supplies = support.dimension(new AccountCode("BDGSUPP"));
		saveMonths(baseline, entity, dept, supplies);
		// A threshold whose baseline is the budget just filled, saved in its own session.
		GLThresholdItem threshold = support.save(new GLThresholdItem.Builder(entity, dept, baseline, supplies, "BUD_GL_TOTAL")
				.baseLineDataSet(baseline).build());

		((BudgetDAO) context.getBean("budgetDAO")).reCalculateBaseLineTotalsForThresholdLineItems(baseline,
				Arrays.asList(DomainType.GENERAL_LEDGER));
		// A fresh session reads the stored baseline value, not a copy held by the long session.
		Session s = sessionFactory.openSession();
		try {
			// 7800 is 100 + 200 + … + 1200, the year total written by saveMonths.
			assertEquals(7800.0, ((GLThresholdItem) s.get(GLThresholdItem.class, threshold.getObjectId())).getBaseLineValue());
		} finally {
			s.close();
		}
	}

	/** The one-argument form runs the procedure of every domain type; the GL item still gets its year. */
	@Test
	public void aThresholdRecalculatedForEveryDomainTypeGetsTheYearTotalOfItsBaseline() {
		// The same set-up as the test above, with its own description, entity and codes.
		PersistentBudget baseline = support.budget("BDA budget", 2036, DataCategoryEnum.BudgetScenario);
		Entity entity = entity("BDAE");
		DepartmentCode dept = support.dimension(new DepartmentCode("BDANURS"));
		AccountCode supplies = support.dimension(new AccountCode("BDASUPP"));
		saveMonths(baseline, entity, dept, supplies);
		GLThresholdItem threshold = support.save(new GLThresholdItem.Builder(entity, dept, baseline, supplies, "BUD_GL_TOTAL")
				.baseLineDataSet(baseline).build());

		((BudgetDAO) context.getBean("budgetDAO")).reCalculateBaseLineTotalsForThresholdLineItems(baseline);
		// As above, read in a fresh session so the stored value is checked.
		Session s = sessionFactory.openSession();
		try {
			assertEquals(7800.0, ((GLThresholdItem) s.get(GLThresholdItem.class, threshold.getObjectId())).getBaseLineValue());
		} finally {
			s.close();
		}
	}

	/**
	 * The year 2090 has no saved sets here, so none is expected for PAYROLL_HRS data.
	 */
	@Test
	public void noSetIsFoundWithPayPeriodDataInMonthsThatHaveNone() {
		BudgetDAO dao = (BudgetDAO) context.getBean("budgetDAO");
		assertTrue(dao.getDataSetsInTimePeriodWithPayPeriodData(BudgetTestSupport.month(2090, 0), BudgetTestSupport.month(2090, 11),
				FinancialSetType.PAYROLL_HRS).isEmpty());
	}
}
