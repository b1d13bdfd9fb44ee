/*
 * Tests how budget inflation rates are saved and read back by entity, department and account, both
 * directly and through a read-write session view. The view is keyed by a session id string and
 * goes through initialize, getData, saveOrUpdate or delete, commitChanges and cleanSessionView.
 * The same class also tests budget calculation records and the calculation log kept per job id.
 * setUp binds a long session with a tracking cache for AbstractInflation, and tearDown releases
 * it. The session-view tests share the dims field, which sessionViewOfTwoRates fills; each of
 * those tests calls that helper before rw().getData reads dims. Every test uses its own code
 * prefix, year and session id, so its rows and views stay apart from the others'.
 */
package com.renmevel.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.renmevel.budget.dao.BudgetCalculationDAO;
import com.renmevel.budget.dao.BudgetProcessDAO;
import com.renmevel.budget.dao.InflationDAO;
import com.renmevel.budget.domain.BudgetCalculation;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.inflation.AbstractInflation;
import com.renmevel.budget.inflation.DepartmentAccountInflation;
import com.renmevel.budget.inflation.DepartmentGroupAccountInflation;
import com.renmevel.budget.inflation.InflationDataItemValue;
import com.renmevel.budget.log.dao.BudgetCalculationLogItemDAO;
import com.renmevel.budget.log.domain.BudgetCalculationLogItem;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.logging.LoggableEvent;
import com.renmevel.numerics.Percentage;

/**
 * Inflation rates of a budget (saved, and edited in a session view), budget calculation records and the
 * calculation log.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class InflationAndCalculationDAOTest {

	@Autowired
	private ApplicationContext context;

	@Autowired
	private SessionFactory sessionFactory;

	private BudgetTestSupport support;

	@Before
	public void setUp() {
		support = new BudgetTestSupport(sessionFactory);
		// AbstractInflation is the tracked class, because every test here writes inflation rows
		// through the long session.
		support.open(AbstractInflation.class);
	}

	@After
	public void tearDown() {
		support.close();
	}

	@Test
	public void inflationRatesAreSavedByDepartmentAndAccount() {
		PersistentBudget budget = support.budget("INA budget", 2033, DataCategoryEnum.BudgetScenario);
		Entity entity = support.save(new Entity("INAE"));
		DepartmentCode dietary = support.dimension(new DepartmentCode("INADIET"));
		DepartmentCode laundry = support.dimension(new DepartmentCode("INALAUN"));
		AccountCode food = new AccountCode("INAFOOD");
		food.setCode("INAFOOD");
		support.dimension(food);

		InflationDAO dao = (InflationDAO) context.getBean("inflationDAO");
		List<AbstractInflation> rates = new ArrayList<AbstractInflation>();
		// The last two arguments give the month range: dietary has 3% over months 0 to 12, and
		// laundry 5% from 6 to 12, which leaves laundry's months 0 to 5 at zero, as asserted
		// below.
		rates.add(new DepartmentAccountInflation(budget, entity, dietary, food, Percentage.create(3), 0, 12));
		rates.add(new DepartmentAccountInflation(budget, entity, laundry, food, Percentage.create(5), 6, 12));
		dao.saveOrUpdate(rates);
		// The commit makes both rates stored rows, and clearing the long session makes the reads
		// below come from the database.
		dao.longSessionCommit();
		support.session().clear();

		// With no department or account filter, both rates of the budget and entity come back.
		assertEquals(2, dao.getInflationData(Arrays.<FinancialSet> asList(budget), Arrays.asList(entity)).size());
		List<AbstractInflation> laundryRates = dao.getInflationData(Arrays.<FinancialSet> asList(budget), Arrays.asList(entity),
				Arrays.<DimensionInterface> asList(laundry), Arrays.<DimensionInterface> asList(food));
		assertEquals(1, laundryRates.size());
		// Copied into a list so months can be read by index; the assertions expect the values in
		// month order.
		List<InflationDataItemValue> months = new ArrayList<InflationDataItemValue>(laundryRates.get(0).getInflationDataItemValues());
		assertEquals(12, months.size());
		// Month 5 (June) comes before laundry's range and reads 0, while month 6 (July) is the
		// first month at 5%.
		assertEquals(0.0, months.get(5).getInflationValue().doubleValue(), 0.0001);
		assertEquals(5.0, months.get(6).getInflationValue().doubleValue(), 0.0001);

		// an edit in a session view is committed to the permanent rate
		@SuppressWarnings("unchecked")
		FactDataDAO<AbstractInflation, AbstractInflation> rw = (FactDataDAO<AbstractInflation, AbstractInflation>) context.getBean("inflationRWDAO");
		// The view covers both departments, so its getData returns both rates and the dietary one
		// is picked out by department.
		Map<DimensionsEnum, List<DimensionInterface>> dims = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dims.put(DimensionsEnum.ENTITY, Arrays.<DimensionInterface> asList(entity));
		dims.put(DimensionsEnum.DEPARTMENT, Arrays.<DimensionInterface> asList(dietary, laundry));
		dims.put(DimensionsEnum.ACCOUNT, Arrays.<DimensionInterface> asList(food));
		List<FinancialSet> sets = Arrays.<FinancialSet> asList(budget);
		// Puts the budget's rates for these dimensions into the session view named "infl-1".
		rw.initialize(sets, dims, MeasureUnit.MONTH, "infl-1");
		AbstractInflation dietaryRate = null;
		// Paging is -1, -1 wherever the whole view is wanted; the paging test below passes 0, 1
		// and gets one row.
		for (AbstractInflation rate : rw.getData(sets, dims, -1, -1, MeasureUnit.MONTH, null, null, "infl-1")) {
			if (rate.getDepartment().equals(dietary)) {
				dietaryRate = rate;
			}
		}
		// Only month 0 of the dietary rate changes, from 3% to 7%.
		dietaryRate.setPercentage(0, Percentage.create(7));
		rw.saveOrUpdate(dietaryRate, "infl-1");
		// commitChanges writes the view's edits to the stored rates, and cleanSessionView then
		// discards the view.
		rw.commitChanges("infl-1");
		rw.cleanSessionView("infl-1");
		support.session().clear();
		List<InflationDataItemValue> dietaryMonths = new ArrayList<InflationDataItemValue>(dao.getInflationData(sets,
				Arrays.asList(entity), Arrays.<DimensionInterface> asList(dietary), Arrays.<DimensionInterface> asList(food)).get(0)
				.getInflationDataItemValues());
		assertEquals(12, dietaryMonths.size());
		// Month 0 holds the committed 7%, and month 1 keeps the 3% saved at first.
		assertEquals(7.0, dietaryMonths.get(0).getInflationValue().doubleValue(), 0.0001);
		assertEquals(3.0, dietaryMonths.get(1).getInflationValue().doubleValue(), 0.0001);
	}

	@Test
	public void calculationRecordsAndTheirLogAreKeptPerJob() {
		PersistentBudget budget = support.budget("INB budget", 2034, DataCategoryEnum.BudgetScenario);
		BudgetProcessDAO processDAO = (BudgetProcessDAO) context.getBean("budgetProcessDAO");
		BudgetProcess process = new BudgetProcess();
		process.setDescription("INB process");
		process.setWriteableDataSet(budget);
		// No commit follows this store; the one longSessionCommit after the calculation is stored
		// is what the read-back below relies on.
		processDAO.store(process);
		BudgetCalculationDAO dao = (BudgetCalculationDAO) context.getBean("budgetCalculationDAO");
		BudgetCalculation calculation = new BudgetCalculation();
		calculation.setDescription("INB salaries");
		calculation.setBudgetProcess(process);
		calculation.setSalaries(true);
		dao.store(calculation);
		((AbstractHibernateDao) dao).longSessionCommit();
		support.session().clear();

		BudgetCalculation read = null;
		// The calculation is found among all stored ones by its object id, and read stays null if
		// no id matches.
		for (BudgetCalculation c : dao.getAllBudgetCalculations()) {
			if (c.getObjectId().equals(calculation.getObjectId())) {
				read = c;
			}
		}
		assertEquals("INB process", read.getBudgetProcess().getDescription());
		assertTrue(read.isSalaries());

		BudgetCalculationLogItemDAO logDAO = (BudgetCalculationLogItemDAO) context.getBean("budgetCalculationLogItemDAO");
		// The log is keyed by a job id, and here that is the calculation's object id.
		long jobId = calculation.getObjectId();
		// Two items for the same job and entity 7 are written, for departments 11 and 12.
		for (long department : new long[] { 11L, 12L }) {
			BudgetCalculationLogItem item = new BudgetCalculationLogItem();
			item.setJobId(jobId);
			item.setDepartmentId(department);
			item.setEntityId(7L);
			item.setMessage("department " + department + " calculated");
			item.setTimeStamp(new Timestamp(System.currentTimeMillis()));
			logDAO.save((LoggableEvent) item);
		}
		List<LoggableEvent> log = logDAO.getItemsForLookupId(jobId);
		assertEquals(2, log.size());
		// The item for department 12, saved last, is expected first in the list.
		assertEquals("department 12 calculated", log.get(0).getMessage());
		// An id 100000 above the job's finds no items.
		assertTrue(logDAO.getItemsForLookupId(jobId + 100000).isEmpty());
	}

	@Test
	public void aLeafDepartmentRequestReturnsNoDepartmentGroupRates() {
		PersistentBudget budget = support.budget("INC budget", 2035, DataCategoryEnum.BudgetScenario);
		Entity entity = support.save(new Entity("INCE"));
		DepartmentCode dietary = support.dimension(new DepartmentCode("INCDIET"));
		DepartmentCodeGroup services = new DepartmentCodeGroup();
		services.setCode("INCSUP");
		// The department group is given the list group type before it is saved and cached.
		services.setGroupType(Long.valueOf(CodeGroup.GROUP_TYPE_LIST));
		support.dimension(services);
		AccountCode food = new AccountCode("INCFOOD");
		food.setCode("INCFOOD");
		support.dimension(food);

		InflationDAO dao = (InflationDAO) context.getBean("inflationDAO");
		List<AbstractInflation> rates = new ArrayList<AbstractInflation>();
		rates.add(new DepartmentAccountInflation(budget, entity, dietary, food, Percentage.create(3), 0, 12));
		// The group rate is stored next to the leaf rate for the same entity, account and months.
		rates.add(new DepartmentGroupAccountInflation(budget, entity, services, food, Percentage.create(5), 0, 12));
		dao.saveOrUpdate(rates);
		dao.longSessionCommit();
		support.session().clear();

		List<AbstractInflation> read = dao.getInflationData(Arrays.<FinancialSet> asList(budget), Arrays.asList(entity),
				Arrays.<DimensionInterface> asList(dietary), Arrays.<DimensionInterface> asList(food));
		// Asking for the leaf department returns only the leaf rate, not the 5% rate of the group.
		assertEquals(1, read.size());
		assertEquals(dietary, read.get(0).getDepartment());
	}

	@Test
	public void theFirstPageOfASessionViewHoldsOnlyTheBatch() {
		List<FinancialSet> sets = sessionViewOfTwoRates("IND", 2036, "infl-d");
		// Page start 0 and size 1 over a view of two rates gives one row.
		assertEquals(1, rw().getData(sets, dims, 0, 1, MeasureUnit.MONTH, null, null, "infl-d").size());
	}

	@Test
	public void aRateDeletedInTheSessionViewIsNotReadAgain() {
		List<FinancialSet> sets = sessionViewOfTwoRates("INE", 2037, "infl-e");
		// The rate is removed from the "infl-e" view only; no commitChanges follows.
		AbstractInflation first = rw().getData(sets, dims, -1, -1, MeasureUnit.MONTH, null, null, "infl-e").get(0);
		rw().delete(first, "infl-e");
		List<AbstractInflation> left = rw().getData(sets, dims, -1, -1, MeasureUnit.MONTH, null, null, "infl-e");
		assertEquals(1, left.size());
		// The rate left is the other department's, so the deleted one is not returned by the view.
		assertTrue(!left.get(0).getDepartment().equals(first.getDepartment()));
	}

	@Test
	public void aRateAddedInTheSessionViewKeepsALaterListSave() {
		List<FinancialSet> sets = sessionViewOfTwoRates("INF", 2038, "infl-f");
		DepartmentCode pharmacy = support.dimension(new DepartmentCode("INFPHAR"));
		AbstractInflation added = new DepartmentAccountInflation((PersistentBudget) sets.get(0), (Entity) dims.get(DimensionsEnum.ENTITY).get(0),
				pharmacy, (AccountCode) dims.get(DimensionsEnum.ACCOUNT).get(0), Percentage.create(2), 0, 12);
		rw().saveOrUpdate(added, "infl-f");
		// The rate added to the view is changed to 9% in month 0 and saved again through the list
		// form of saveOrUpdate.
		added.setPercentage(0, Percentage.create(9));
		rw().saveOrUpdate(Arrays.asList(added), "infl-f");
		// Clearing the long session makes the value below come from the view, not from the
		// instance in hand.
		support.session().clear();
		AbstractInflation read = null;
		for (AbstractInflation rate : rw().getData(sets, dims, -1, -1, MeasureUnit.MONTH, null, null, "infl-f")) {
			if (rate.getDepartment().equals(pharmacy)) {
				read = rate;
			}
		}
		List<InflationDataItemValue> months = new ArrayList<InflationDataItemValue>(read.getInflationDataItemValues());
		// Month 0 shows the 9% of the later list save, not the 2% the rate was added with.
		assertEquals(9.0, months.get(0).getInflationValue().doubleValue(), 0.0001);
	}

	/**
	 * Filled by sessionViewOfTwoRates; it holds the entity, the helper's two departments and the
	 * account, and each session-view test uses it after calling that helper.
	 */
	private Map<DimensionsEnum, List<DimensionInterface>> dims;

	@SuppressWarnings("unchecked")
	private FactDataDAO<AbstractInflation, AbstractInflation> rw() {
		// Looked up by bean name on each call.
		return (FactDataDAO<AbstractInflation, AbstractInflation>) context.getBean("inflationRWDAO");
	}

	/** Two saved rates (two departments, one account) put into a session view. */
	private List<FinancialSet> sessionViewOfTwoRates(String prefix, int year, String sessionId) {
		// Stores a budget with two rates, dietary at 3% and laundry at 5% over months 0 to 12,
		// then opens a view of them under the given session id.
		PersistentBudget budget = support.budget(prefix + " budget", year, DataCategoryEnum.BudgetScenario);
		Entity entity = support.save(new Entity(prefix + "E"));
		DepartmentCode dietary = support.dimension(new DepartmentCode(prefix + "DIET"));
		DepartmentCode laundry = support.dimension(new DepartmentCode(prefix + "LAUN"));
		AccountCode food = new AccountCode(prefix + "FOOD");
		food.setCode(prefix + "FOOD");
		support.dimension(food);
		InflationDAO dao = (InflationDAO) context.getBean("inflationDAO");
		List<AbstractInflation> rates = new ArrayList<AbstractInflation>();
		rates.add(new DepartmentAccountInflation(budget, entity, dietary, food, Percentage.create(3), 0, 12));
		rates.add(new DepartmentAccountInflation(budget, entity, laundry, food, Percentage.create(5), 0, 12));
		dao.saveOrUpdate(rates);
		// The rates are committed and the long session cleared before the view is initialized, so
		// the view is built from stored rows.
		dao.longSessionCommit();
		support.session().clear();
		dims = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dims.put(DimensionsEnum.ENTITY, Arrays.<DimensionInterface> asList(entity));
		dims.put(DimensionsEnum.DEPARTMENT, Arrays.<DimensionInterface> asList(dietary, laundry));
		dims.put(DimensionsEnum.ACCOUNT, Arrays.<DimensionInterface> asList(food));
		List<FinancialSet> sets = Arrays.<FinancialSet> asList(budget);
		// Initialized with the same sets and dims that the calling test later passes to getData.
		rw().initialize(sets, dims, MeasureUnit.MONTH, sessionId);
		return sets;
	}
}
