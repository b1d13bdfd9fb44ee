package com.renmevel.budget.forecast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmevel.budget.BudgetCalcTestSupport;
import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.dao.StatisticDataItemDAO;
import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.budget.dao.hibernate.StaffingHoursDataItemHibernateDAOImpl;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.budget.spread.AnotherPayType;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.domain.SimpleDimensionMap;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * One case per forecast method: the method computes the months of a line item from its
 * parameters and, where it references other data, from the items saved before.
 */
public class ForecastMethodsTest extends BudgetCalcTestSupport {

	private static final double[] HISTORY = { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120 };

	private PersistentBudget budget;
	private Entity entity;
	private DepartmentCode dept;
	private AccountCode acct;

	@Before
	public void setUp() {
		budget = save(budget(2024, DataCategoryEnum.BudgetScenario));
		useProcess(budget);
		entity = support.save(entity());
		dept = saveCode(department());
		acct = saveCode(account());
	}

	private static AbstractPercentage pct(double p) {
		return Percentage.create(p, 2);
	}

	private static AbstractPercentage[] pcts(double p) {
		AbstractPercentage[] all = new AbstractPercentage[12];
		Arrays.fill(all, pct(p));
		return all;
	}

	private static double[] times(double[] vals, double factor) {
		double[] out = new double[vals.length];
		for (int i = 0; i < vals.length; i++) {
			out[i] = vals[i] * factor;
		}
		return out;
	}

	private GLDataItem saveGL(PersistentBudget bud, AccountCode account, double... monthly) {
		GLDataItem item = glItem(bud, entity, dept, account, monthly);
		GLDataItemDAO dao = bean("glDataItemDAO");
		dao.saveOrUpdateWithUserId(Arrays.asList(item), 1L);
		dao.longSessionCommit();
		return item;
	}

	/**
	 * Saves a new line item of the budget with the given forecast method, reads it back through
	 * the GL DAO (which readies the method and its source helper) and recalculates it.
	 */
	private GLDataItem saveAndRecalculate(ForecastMethod method) {
		GLDataItem item = glItem(budget, entity, dept, acct);
		((AbstractForecastMethod) method).initForCurrency(item.getDateTimestamps());
		item.setForecastMethod(method);
		return saveAndRecalculate(item);
	}

	private GLDataItem saveAndRecalculate(GLDataItem item) {
		GLDataItemDAO dao = bean("glDataItemDAO");
		dao.saveOrUpdateWithUserId(Arrays.asList(item), 1L);
		dao.longSessionCommit();
		support.session().clear();
		List<GLDataItem> loaded = dao.getData(Arrays.<FinancialSet> asList(budget), Arrays.asList(entity), Arrays.asList(dept),
				Arrays.asList(acct));
		assertEquals(1, loaded.size());
		GLDataItem reloaded = loaded.get(0);
		reloaded.reapplyForecast();
		return reloaded;
	}

	@Test
	public void directEntrySpreadsTheYearlyTotal() {
		GLDataItem item = glItem(budget, entity, dept, acct);
		new DirectEntry(1200d, MONTH).apply(item);
		assertTrue(item.getSpreadMethod() instanceof Evenly);
		assertMonths(new double[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 }, item, 0.001);
	}

	@Test
	public void anotherYearRaisesTheSavedItemOfTheOtherYear() {
		PersistentBudget actuals = save(budget(2023, DataCategoryEnum.DataSet));
		saveGL(actuals, acct, HISTORY);
		GLDataItem item = saveAndRecalculate(new AnotherYear(actuals, MONTH, pct(10)));
		assertMonths(times(HISTORY, 1.1), item, 0.001);
	}

	@Test
	public void monthlyAverageRepeatsTheRaisedAverageOfTheChosenMonths() {
		PersistentBudget actuals = save(budget(2023, DataCategoryEnum.DataSet));
		saveGL(actuals, acct, HISTORY);
		// months 0..2 average 20, raised by 10%
		GLDataItem item = saveAndRecalculate(new MonthlyAverage(actuals, pct(10), MONTH, 0, 2));
		double[] expected = new double[12];
		Arrays.fill(expected, 22);
		assertMonths(expected, item, 0.001);
	}

	@Test
	public void budgetComparisonTakesTheHigherOfTwoBudgets() {
		PersistentBudget low = save(budget(2022, DataCategoryEnum.DataSet));
		PersistentBudget high = save(budget(2023, DataCategoryEnum.DataSet));
		saveGL(low, acct, times(HISTORY, 0.5));
		saveGL(high, acct, HISTORY);
		GLDataItem item = saveAndRecalculate(new BudgetComparison(MONTH, BudgetComparison.CalcOption.UseHighest, low, high));
		assertMonths(HISTORY, item, 0.001);
		assertTrue(item.getSpreadMethod() instanceof UserDefined);
	}

	@Test
	public void anotherGLAccountAppliesTheMonthlyPercentagesToTheSavedAccount() {
		AccountCode other = saveCode(account());
		saveGL(budget, other, HISTORY);
		ForecastHelper helper = bean("forecastHelper");
		SimpleDimensionMap source = new SimpleDimensionMap(glItem(budget, entity, dept, other));
		AbstractDataItem reference = (AbstractDataItem) helper.lookupSource(source);
		GLDataItem item = glItem(budget, entity, dept, acct);
		new AnotherGLAccount(reference, dept, other, pcts(50)).apply(item);
		assertMonths(times(HISTORY, 0.5), item, 0.001);
	}

	@Test
	public void statisticVolumeMultipliesTheSavedVolumesByTheEnteredRate() {
		Statistic visits = new Statistic();
		visits.setCode(code("S"));
		saveCode(visits);
		StatisticDataItem volumes = StatisticDataItem.create(budget, entity, dept, visits);
		for (int i = 0; i < 12; i++) {
			volumes.getEntryByTime(MONTH).setEntry(i, StatisticQuantity.create(HISTORY[i], 0));
		}
		StatisticDataItemDAO dao = bean("statisticDataItemDAO");
		dao.saveOrUpdateWithUserId(Arrays.asList(volumes), 1L);
		dao.longSessionCommit();

		ForecastHelper helper = bean("forecastHelper");
		AbstractDataItem source = (AbstractDataItem) helper.lookupSource(new SimpleDimensionMap(volumes));
		GLDataItem item = glItem(budget, entity, dept, acct);
		new StatisticVolume(source, new EnterRates(MONTH, MoneyPerStatistic.create(2.5, 2)), false).apply(item);
		assertMonths(times(HISTORY, 2.5), item, 0.001);
		item = saveAndRecalculate(item);
		assertMonths(times(HISTORY, 2.5), item, 0.001);
	}

	@Test
	public void percentHoursTakesTheMonthlyPercentagesOfTheSavedPayTypeHours() {
		PersistentBudget staffing = save(budget(2061, DataCategoryEnum.BudgetScenario));
		useProcess(staffing);
		JobCode nurse = saveCode(jobCode());
		PayType regular = saveCode(payType());
		PayType overtime = saveCode(payType());
		FTEDivisorItemValueDAO fteDAO = bean("fteDivisorItemValueDAO");
		List<AbsoluteTimeSelection> months = new ArrayList<AbsoluteTimeSelection>();
		for (int i = 0; i < 12; i++) {
			months.add(new AbsoluteTimeSelection(MONTH, month(2061, i)));
		}
		for (FTEDivisorItemValue divisor : fteDAO.getAndCreateFTEDivisors(months)) {
			divisor.setFteDivRaw(160f);
			fteDAO.store(divisor);
		}
		((AbstractHibernateDao) fteDAO).longSessionCommit();
		List<FTEDivisorItemValue> divisors = fteDAO.getFTEDivisors(staffing, MONTH);
		StaffingPayTypeHoursDataItem regularHours = StaffingPayTypeHoursDataItem.create(staffing, entity, dept, nurse, regular, divisors);
		for (int i = 0; i < 12; i++) {
			regularHours.getEntryByTime(MONTH).setEntry(i, StatisticQuantity.create(HISTORY[i] * 10, 2));
		}
		StaffingHoursDataItemHibernateDAOImpl dao = bean("staffingDataItemDAO");
		dao.saveOrUpdateWithUserId(Arrays.<AbstractStaffingHoursDataItem> asList(regularHours), 1L);
		dao.longSessionCommit();

		StaffingPayTypeHoursDataItem overtimeHours = StaffingPayTypeHoursDataItem.create(staffing, entity, dept, nurse, overtime, divisors);
		ForecastHelper helper = bean("forecastHelper");
		AbstractDataItem reference = (AbstractDataItem) helper.lookupSource(new SimpleDimensionMap(
				StaffingPayTypeHoursDataItem.create(staffing, entity, dept, nurse, regular, divisors)));
		float[] percents = new float[12];
		Arrays.fill(percents, 15f);
		new PercentHours(reference, percents).apply(overtimeHours);
		assertMonths(times(HISTORY, 1.5), overtimeHours, 0.001);
		assertTrue(overtimeHours.getSpreadMethod() instanceof AnotherPayType);
	}

	@Test
	public void calculateRatesDividesTheRaisedTotalByTheVolume() {
		GLDataItem expense = glItem(budget, entity, dept, acct, times(HISTORY, 3));
		GLDataItem volume = glItem(budget, entity, dept, acct, HISTORY);
		AbstractRate[] rates = new CalculateRates(MONTH, pct(10), MoneyPerStatistic.create(0d, 4), 6, expense.getEntryByTime(MONTH),
				volume.getEntryByTime(MONTH), 0, 11).getRates();
		for (int i = 0; i < 6; i++) {
			assertTrue(rates[i].isNull());
		}
		for (int i = 6; i < 12; i++) {
			assertEquals(3.3, rates[i].doubleValue(), 0.0001);
		}
	}

	@Test
	public void adjustForecastRaisesTheChosenMonths() {
		GLDataItem item = glItem(budget, entity, dept, acct, HISTORY);
		new AdjustForecast(pct(10), 3, 5).apply(item);
		double[] expected = HISTORY.clone();
		for (int i = 3; i <= 5; i++) {
			expected[i] = HISTORY[i] * 1.1;
		}
		assertMonths(expected, item, 0.001);
	}

	@Test
	public void adjustBudgetingForecastRaisesTheMonthsOfItsDateRange() {
		GLDataItem item = glItem(budget, entity, dept, acct, HISTORY);
		new AdjustBudgetingForecast(pct(20), month(2024, 6), month(2024, 11)).apply(item);
		double[] expected = HISTORY.clone();
		for (int i = 6; i < 12; i++) {
			expected[i] = HISTORY[i] * 1.2;
		}
		assertMonths(expected, item, 0.001);
		assertArrayEquals(expected, values(item, MONTH), 0.001);
	}
}
