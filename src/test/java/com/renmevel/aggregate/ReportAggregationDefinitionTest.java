package com.renmevel.aggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renmevel.aggregate.dao.ReportAggregationDefinitionDAO;
import com.renmevel.aggregate.domain.ReportAggregationDefinition;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * R5: a report aggregation definition with its account hierarchies and entities saved, found again by its
 * description, changed and read back through the aggregation definition DAO.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class ReportAggregationDefinitionTest {

	@Autowired
	private ApplicationContext context;

	@Test
	public void definitionWithHierarchiesIsSavedFoundByNameAndChanged() {
		ReportAggregationDefinitionDAO dao = (ReportAggregationDefinitionDAO) context.getBean("reportAggregationDefinitionDAO");
		HibernateTemplate template = new HibernateTemplate((SessionFactory) context.getBean("sessionFactory"));
		CodeGroup revenue = accountGroup(template, "R5REV");
		CodeGroup expense = accountGroup(template, "R5EXP");
		Entity north = new Entity();
		north.setCode("R5NORTH");
		north.setDescription("North region");
		template.save(north);

		ReportAggregationDefinition definition = new ReportAggregationDefinition();
		definition.setDescription("R5 monthly GL");
		definition.setAggregate(true);
		definition.setAggregateGL(true);
		definition.setAggregateMonthlyStaffing(true);
		definition.setAccountHierarchies(Arrays.<DimensionInterface>asList(revenue, expense));
		definition.setEntities(Arrays.<DimensionInterface>asList(north));
		dao.saveOrUpdate(definition);

		assertFalse(dao.isNameUnique("r5 MONTHLY gl"));
		assertTrue(dao.isNameUnique("R5 quarterly GL"));
		ReportAggregationDefinition found = dao.getByName("R5 monthly GL");
		assertTrue(found.isAggregateGL());
		assertTrue(found.isAggregateMonthlyStaffing());
		assertFalse(found.isAggregatePayPeriodStaffing());
		assertEquals(codes(revenue, expense), codes(found.getAccountHierarchies().toArray(new DimensionInterface[0])));
		assertEquals(codes(north), codes(found.getEntities().toArray(new DimensionInterface[0])));

		found.setAccountHierarchies(Arrays.<DimensionInterface>asList(expense));
		found.setAggregateGL(false);
		dao.saveOrUpdate(found);
		ReportAggregationDefinition changed = dao.getByName("R5 monthly GL");
		assertFalse(changed.isAggregateGL());
		assertEquals(codes(expense), codes(changed.getAccountHierarchies().toArray(new DimensionInterface[0])));
	}

	private static CodeGroup accountGroup(HibernateTemplate template, String code) {
		AccountCodeGroup group = new AccountCodeGroup();
		group.setCode(code);
		group.setDescription(code + " hierarchy");
		template.save(group);
		return group;
	}

	private static Set<String> codes(DimensionInterface... dimensions) {
		Set<String> codes = new HashSet<String>();
		for (DimensionInterface dimension : dimensions) {
			codes.add((String) dimension.getCode());
		}
		return codes;
	}
}
