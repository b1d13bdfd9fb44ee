package com.renmevel.preparedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.costing.log.domain.PrepareDataCalculationLogItem;
import com.renmevel.datamaintenance.preparedata.log.domain.AccrualCalculationLogItem;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.jobprocessing.domain.Job;
import com.renmevel.logging.LoggableEvent;
import com.renmevel.logging.dao.LoggableDAO;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.preparedata.dao.DataPreparationScenarioCalculationDAO;
import com.renmevel.preparedata.dao.DataPreparationScenarioDAO;
import com.renmevel.preparedata.dao.ReclassAdjustmentRuleDAO;
import com.renmevel.preparedata.domain.AmountReclassMethod;
import com.renmevel.preparedata.domain.DataPreparationScenario;
import com.renmevel.preparedata.domain.DataPreparationScenarioCalculation;
import com.renmevel.preparedata.domain.ReclassAdjustmentDataPreparationScenario;
import com.renmevel.preparedata.domain.ReclassAdjustmentRule;
import com.renmevel.util.SpringBeanLocator;

/**
 * K12: reclass and adjustment rules by data set type, a data preparation scenario running them, the calculation
 * queued for the scenario, and the data preparation and accrual calculation logs of its job.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class DataPreparationTest {

	@Autowired
	private SessionFactory sessionFactory;

	private ReclassAdjustmentRule rule(String description, FinancialSetType type, boolean amountReclass) {
		ReclassAdjustmentRule rule = ReclassAdjustmentRule.create();
		rule.setDescription(description);
		if (amountReclass) {
			AmountReclassMethod method = new AmountReclassMethod(type);
			method.setReclassAmount(MoneyQuantity.create(1250.0, 2));
			rule.setReclassAdjustmentRuleMethod(method);
		} else {
			rule.getReclassAdjustmentRuleMethod().setDataSetType(type);
		}
		((ReclassAdjustmentRuleDAO) SpringBeanLocator.getBean("reclassAdjustmentRuleDAO")).storeShortSession(rule);
		return rule;
	}

	@Test
	public void rulesScenarioAndCalculationOfADataPreparation() {
		ReclassAdjustmentRuleDAO ruleDAO = (ReclassAdjustmentRuleDAO) SpringBeanLocator.getBean("reclassAdjustmentRuleDAO");
		ReclassAdjustmentRule adjust = rule("K12 adjust GL", FinancialSetType.GENERAL_LEDGER, false);
		ReclassAdjustmentRule reclass = rule("K12 reclass GL", FinancialSetType.GENERAL_LEDGER, true);
		rule("K12 adjust hours", FinancialSetType.PAYROLL_HRS, false);

		Set<String> glRules = new HashSet<String>();
		for (ReclassAdjustmentRule r : ruleDAO.getAllReclassAdjustmentRules(FinancialSetType.GENERAL_LEDGER)) {
			glRules.add(r.getDescription());
		}
		assertTrue(glRules.containsAll(Arrays.asList("K12 adjust GL", "K12 reclass GL")));
		assertTrue(!glRules.contains("K12 adjust hours"));
		assertEquals(Long.valueOf(1), ruleDAO.getCountOfReclassAdjustmentRules("K12 reclass GL", null));
		// Without a data set type there are no rules to look for.
		assertEquals(0, ruleDAO.getAllReclassAdjustmentRules(null).size());

		HibernateTemplate template = new HibernateTemplate(sessionFactory);
		Entity entity = new Entity();
		entity.setCode("K12-ENT");
		template.save(entity);
		ReclassAdjustmentDataPreparationScenario scenario = new ReclassAdjustmentDataPreparationScenario();
		scenario.setDescription("K12 year end");
		scenario.setEntities(Arrays.asList(entity));
		scenario.setReclassAdjustmentRules(Arrays.asList(reclass, adjust), FinancialSetType.GENERAL_LEDGER);
		DataPreparationScenarioDAO scenarioDAO = (DataPreparationScenarioDAO) SpringBeanLocator.getBean("dataPreparationScenarioDAO");
		scenarioDAO.storeShortSession(scenario);
		assertEquals(Long.valueOf(0), scenarioDAO.getCountOfDataPreparationScenariosForDescription("K12 year end", scenario.getObjectId()));
		assertEquals(Long.valueOf(1), scenarioDAO.getCountOfDataPreparationScenariosForDescription("K12 year end", null));

		List<DataPreparationScenario> read = scenarioDAO.getDataPreparationScenariosByIdShortSession(Arrays.asList(scenario.getObjectId()));
		assertEquals(1, read.size());
		ReclassAdjustmentDataPreparationScenario readScenario = (ReclassAdjustmentDataPreparationScenario) read.get(0);
		assertEquals(Arrays.asList("K12 reclass GL", "K12 adjust GL"), Arrays.asList(
				readScenario.getReclassAdjustmentRules(FinancialSetType.GENERAL_LEDGER).get(0).getDescription(),
				readScenario.getReclassAdjustmentRules(FinancialSetType.GENERAL_LEDGER).get(1).getDescription()));
		assertEquals(1250.0, ((AmountReclassMethod) readScenario.getReclassAdjustmentRules(FinancialSetType.GENERAL_LEDGER).get(0)
				.getReclassAdjustmentRuleMethod()).getReclassAmount().doubleValue(), 0.001);

		Job job = new Job();
		job.setClaimCheck("K12-CC-1");
		template.save(job);
		DataPreparationScenarioCalculation calc = new DataPreparationScenarioCalculation();
		calc.setDescription("K12 calculation");
		calc.setEntities(Arrays.asList(entity));
		calc.setDataPreparationScenarios(Arrays.<DataPreparationScenario>asList(scenario));
		calc.setJobs(Arrays.asList(job));
		DataPreparationScenarioCalculationDAO calcDAO = (DataPreparationScenarioCalculationDAO) SpringBeanLocator.getBean("dataPreparationScenarioCalculationDAO");
		calcDAO.store(calc);
		DataPreparationScenarioCalculation readCalc = calcDAO.getDataPreparationScenarioCalculation(calc.getObjectId());
		assertEquals(scenario, readCalc.getDataPreparationScenarios().get(0));
		assertEquals("K12-CC-1", readCalc.getJobs().get(0).getClaimCheck());
		assertEquals(entity, readCalc.getEntities().get(0));
	}

	@Test
	public void logsOfADataPreparationJob() {
		LoggableDAO prepareLog = (LoggableDAO) SpringBeanLocator.getBean("prepareDataCalculationLogItemDAO");
		LoggableDAO accrualLog = (LoggableDAO) SpringBeanLocator.getBean("accrualCalculationLogItemDAO");
		for (long scenarioId : new long[] { 2L, 1L }) {
			PrepareDataCalculationLogItem item = new PrepareDataCalculationLogItem();
			item.setJobId(1212L);
			item.setDataPrepScenarioId(scenarioId);
			item.setMessage("K12 scenario " + scenarioId);
			item.setTimeStamp(new Timestamp(System.currentTimeMillis()));
			prepareLog.save(item);
			AccrualCalculationLogItem accrual = new AccrualCalculationLogItem();
			accrual.setJobId(1212L);
			accrual.setDataPrepScenarioId(scenarioId);
			accrual.setMessage("K12 accrual " + scenarioId);
			accrualLog.save(accrual);
		}
		List<LoggableEvent> items = prepareLog.getItemsForLookupId(1212L);
		assertEquals(2, items.size());
		assertEquals("K12 scenario 1", ((PrepareDataCalculationLogItem) items.get(0)).getMessage());
		assertEquals(2, accrualLog.getItemsForLookupId(1212L).size());
	}
}
