package com.renmevel.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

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
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

/**
 * Job B1a: budgets (data sets) and budget processes with their entities and user permissions.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class BudgetDAOTest {

	@Autowired
	private ApplicationContext context;

	@Autowired
	private SessionFactory sessionFactory;

	private BudgetTestSupport support;

	@Before
	public void setUp() {
		support = new BudgetTestSupport(sessionFactory);
		support.open();
	}

	@After
	public void tearDown() {
		support.close();
	}

	private Entity entity(String code) {
		return support.save(new Entity(code));
	}

	@Test
	public void budgetsAreFoundByCategoryDescriptionAndPeriod() {
		PersistentBudget scenario = support.budget("BDA scenario", 2031, DataCategoryEnum.BudgetScenario);
		PersistentBudget actuals = support.budget("BDA actuals", 2030, DataCategoryEnum.DataSet);
		BudgetDAO dao = (BudgetDAO) context.getBean("budgetDAO");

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

		BudgetProcess process = new BudgetProcess();
		process.setDescription("BDB process");
		process.setWriteableDataSet(budget);
		process.setEntities(Arrays.asList(north, south));
		ApplicationUser planner = new ApplicationUser();
		planner.setUserName("bdb.planner");
		support.save(planner);
		process.setEditSalaryUsers(Arrays.asList(planner));
		dao.store(process);
		((AbstractHibernateDao) dao).longSessionCommit();
		support.session().clear();

		BudgetProcess loaded = (BudgetProcess) dao.loadById(process.getObjectId());
		assertEquals(budget, loaded.getWriteableDataSet());
		assertEquals(new HashSet<Entity>(Arrays.asList(north, south)), new HashSet<Entity>(dao.getAllEntities(loaded)));
		assertEquals(Long.valueOf(1), dao.getCountOfBudgetProcessesForEntitiesAndDataSet(budget,
				Arrays.<DimensionInterface> asList(south, west), null));
		// the process being edited is not counted against itself
		assertEquals(Long.valueOf(0), dao.getCountOfBudgetProcessesForEntitiesAndDataSet(budget,
				Arrays.<DimensionInterface> asList(south), process.getObjectId()));
		assertTrue(dao.getAllBudgetProcesses().contains(loaded));
		assertEquals(Arrays.asList(planner), loaded.getEditSalaryUsers());
		assertTrue(loaded.getForecastChangeUsers().isEmpty());
	}
}
