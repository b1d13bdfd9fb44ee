package com.renmevel.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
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

import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.budget.dao.StaffingWageRateDAO;
import com.renmevel.budget.dao.hibernate.StaffingHoursDataItemHibernateDAOImpl;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.MissingDataException;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.rules.domain.AbsoluteTimeSelection;

/**
 * Job B1d: FTE divisors of a year, staffing hours by department, job code, pay type and month, and wage rates.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class StaffingHoursDAOTest {

	@Autowired
	private ApplicationContext context;

	@Autowired
	private SessionFactory sessionFactory;

	private BudgetTestSupport support;

	@Before
	public void setUp() {
		support = new BudgetTestSupport(sessionFactory);
		support.open(AbstractStaffingHoursDataItem.class, StaffingWageRateDataItem.class);
	}

	@After
	public void tearDown() {
		support.close();
	}

	@Test
	public void hoursAreSavedAgainstTheYearsFteDivisorsAndReadBack() {
		PersistentBudget budget = support.budget("SHA budget", 2040, DataCategoryEnum.BudgetScenario);
		Entity entity = new Entity("SHAE");
		entity.setCode("SHAE");
		support.save(entity);
		DepartmentCode surgery = support.save(new DepartmentCode("SHASURG"));
		DepartmentCode radiology = support.save(new DepartmentCode("SHARAD"));
		JobCode nurse = new JobCode();
		nurse.setCode("SHARN");
		support.save(nurse);
		PayType regular = new PayType();
		regular.setCode("SHAREG");
		support.save(regular);

		FTEDivisorItemValueDAO fteDAO = (FTEDivisorItemValueDAO) context.getBean("fteDivisorItemValueDAO");
		List<AbsoluteTimeSelection> months = new ArrayList<AbsoluteTimeSelection>();
		for (int month = 0; month < 12; month++) {
			months.add(new AbsoluteTimeSelection(MeasureUnit.MONTH, BudgetTestSupport.month(2040, month)));
		}
		List<FTEDivisorItemValue> divisors = fteDAO.getAndCreateFTEDivisors(months);
		assertEquals(12, divisors.size());
		for (FTEDivisorItemValue divisor : divisors) {
			divisor.setFteDivRaw(160f);
			fteDAO.store(divisor);
		}
		((AbstractHibernateDao) fteDAO).longSessionCommit();
		assertEquals(12, fteDAO.getFTEDivisors(budget, MeasureUnit.MONTH).size());

		StaffingHoursDataItemHibernateDAOImpl dao = (StaffingHoursDataItemHibernateDAOImpl) context.getBean("staffingDataItemDAO");
		List<AbstractStaffingHoursDataItem> items = new ArrayList<AbstractStaffingHoursDataItem>();
		for (DepartmentCode dept : Arrays.asList(surgery, radiology)) {
			StaffingPayTypeHoursDataItem item = StaffingPayTypeHoursDataItem.create(budget, entity, dept, nurse, regular,
					fteDAO.getFTEDivisors(budget, MeasureUnit.MONTH));
			int month = 0;
			for (StaffingHoursItemValue value : item.getHourValues()) {
				((StaffingPayTypeHoursItemValue) value).setTotalHoursValue(dept == surgery ? 320.0 + month++ : 160.0);
			}
			items.add(item);
		}
		dao.saveOrUpdateWithUserId(items, 1L);
		dao.longSessionCommit();

		List<StaffingPayTypeHoursItemValue> values = dao.getDataForReports(Arrays.<DataType> asList(budget.getType()),
				Arrays.asList(entity), Arrays.<DimensionInterface> asList(surgery), Arrays.<DimensionInterface> asList(nurse),
				Arrays.<DimensionInterface> asList(regular),
				new AbsoluteTimeSelection(MeasureUnit.MONTH, BudgetTestSupport.month(2040, 0), BudgetTestSupport.month(2040, 2)),
				MeasureUnit.MONTH);
		assertEquals(3, values.size());
		double hours = 0;
		for (StaffingPayTypeHoursItemValue value : values) {
			hours += value.getTotalHoursValue();
		}
		assertEquals(963.0, hours, 0.001);

		// the wage rates of the job code in one department, one per month
		AbstractRate[] rates = new AbstractRate[12];
		for (int month = 0; month < 12; month++) {
			rates[month] = MoneyPerStatistic.create(30 + (month < 6 ? 0 : 1.5), 2);
		}
		StaffingWageRateDAO wageDAO = (StaffingWageRateDAO) context.getBean("staffingWageRateDAO");
		wageDAO.saveOrUpdate(StaffingWageRateDataItem.create(budget, entity, surgery, nurse, rates));
		((AbstractHibernateDao) wageDAO).longSessionCommit();
		support.session().clear();
		// the fetch join of the values repeats the item once per value
		List<StaffingWageRateDataItem> wages = new ArrayList<StaffingWageRateDataItem>(new LinkedHashSet<StaffingWageRateDataItem>(wageDAO.getShortSessionStaffingWageRateData(Arrays.asList(entity),
				Arrays.<DimensionInterface> asList(surgery, radiology), Arrays.<DimensionInterface> asList(nurse),
				Arrays.<FinancialSet> asList(budget))));
		assertEquals(1, wages.size());
		assertEquals(12, wages.get(0).getStaffingWageRateDataItemValue().size());
		assertEquals(31.5, wages.get(0).getStaffingWageRateDataItemValue().get(11).getRate().doubleValue(), 0.001);

		// a year without FTE divisors cannot take staffing hours
		PersistentBudget nextYear = support.budget("SHA next", 2041, DataCategoryEnum.BudgetScenario);
		try {
			StaffingPayTypeHoursDataItem.create(nextYear, entity, surgery, nurse, regular,
					fteDAO.getFTEDivisors(nextYear, MeasureUnit.MONTH));
			fail("hours were set up without FTE divisors");
		} catch (MissingDataException expected) {
			// the maintain data page must set them up first
		}
	}
}
