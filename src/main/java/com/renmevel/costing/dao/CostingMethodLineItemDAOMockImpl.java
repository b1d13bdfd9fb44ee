/*
 * Supplies a fixed, in-memory set of costing method line items in place of a database-backed
 * CostingMethodLineItemDAO. getCostingMethodLineItems ignores every filter and builds seven line
 * items, one per cost component. All seven share one entity and one department code, and each
 * carries four costing methods plus a studied and an indirect percent allocation. findAll and
 * findAllSecured route to that same builder, so each call returns newly built objects. Writes do
 * nothing, the id lookups return null, and several methods throw UnsupportedOperationException.
 */
package com.renmevel.costing.dao;

import com.renmevel.costing.costingmethod.CostingMethodLineItem;
import com.renmevel.costing.costingmethod.DefaultIndirectPercentAllocation;
import com.renmevel.costing.costingmethod.DefaultStudiedPercentAllocation;
import com.renmevel.costing.costingmethod.DirectCostSumCostingMethod;
import com.renmevel.costing.costingmethod.DirectEntryByCostComponentIndirectPercent;
import com.renmevel.costing.costingmethod.DirectEntryByCostComponentStudiedPercent;
import com.renmevel.costing.costingmethod.DirectEntryByJobCodeIndirectPercent;
import com.renmevel.costing.costingmethod.DirectEntryByJobCodeStudiedPercent;
import com.renmevel.costing.costingmethod.LaborCostCostingMethod;
import com.renmevel.costing.costingmethod.LaborHoursCostingMethod;
import com.renmevel.costing.costingmethod.MicroCostingMethod;
import com.renmevel.costing.costingmethod.NotApplicableCostingMethod;
import com.renmevel.costing.costingmethod.RCCCostingMethod;
import com.renmevel.costing.costingmethod.RVUCostingMethod;
import com.renmevel.costing.costingmethod.VolumeCostingMethod;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.costing.domain.EquipmentCostComponent;
import com.renmevel.costing.domain.LaborCostComponent;
import com.renmevel.costing.domain.OtherCostComponent;
import com.renmevel.costing.domain.SupplyCostComponent;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DescriptionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.Percentage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so nothing is kept between calls and every read rebuilds the sample.
 */
public class CostingMethodLineItemDAOMockImpl implements CostingMethodLineItemDAO{

	@Override
	public List findAll() {
		
		// Passes null for all four filters; the builder ignores them, so the result is always the
		// seven sample items.
		return getCostingMethodLineItems(null, null, null, null);
		
	}

	@Override
	public void flush() {
		
	}

	@Override
	public Class getDomainClass() {
		
		// Throws instead of naming a domain class, so generic code that asks the DAO for its type
		// cannot run against this mock.
		throw new UnsupportedOperationException();
		
	}
	
	/**
	 * The list is discarded, so later reads still return the unchanged sample rather than what was
	 * saved.
	 */
	@Override
	public void saveOrUpdateCostingMethodLines(List<CostingMethodLineItem> costingMethodLineItems) {
				
	}

	/**
	 * Empty, unlike delete below, which throws.
	 */
	@Override
	public void clearSessionAndDelete(Persistable obj) {
		
	}
	
	@Override
	public void delete(Persistable obj){
		throw new UnsupportedOperationException();
	}

	@Override
	public Persistable loadById(Long id) {
		// Every id resolves to null, so callers get no object back.
		return null;
		
	}

	@Override
	public Persistable loadExistingById(Long id) {
		return null;
		
	}

	@Override
	public void loadLazyReferences(Persistable obj) {
		
	}

	/**
	 * The object is dropped; nothing is stored.
	 */
	@Override
	public void store(Persistable obj) {
		
	}
	
	@Override
	public List loadByIds(List<Long> ids) {
		// Returns null, not an empty list.
		return null;
	}

	@Override
	public void evict(Persistable obj) {
		
	}

	@Override
	public boolean isUniqueDescription(DescriptionInterface described){
		throw new UnsupportedOperationException();
	}
	
	@Override
	public <T> List<T> findAll(Class<T> clazz){
		// Throws, and findAllSecured with a class argument delegates here, so that call throws
		// too.
		throw new UnsupportedOperationException();
	}

	/**
	 * All four parameters are ignored, so nulls, empty lists or any filter values give the same
	 * seven items, ordered c0 through c6.
	 */
	@Override
	public List<CostingMethodLineItem> getCostingMethodLineItems(		
			List<Entity> entities,
			List<DepartmentCode> departments,
			List<CostComponent> costComponents,
			CostScenario costScenario) {
	
		// This one entity and one department code object are shared by every item, so a change
		// made through one item shows up in all seven.
		Entity en1 = new Entity();  en1.setCode("East Medical Center");
		DepartmentCode cd1 = new DepartmentCode();  cd1.setCode("7501 Radiology");
		
		//Create a few CostingMethods
		RVUCostingMethod rvuCostingMethod = new RVUCostingMethod();
		// Each costing method object is created once and reused across items and slots; for
		// example rccCostingMethod fills both non-studied slots of item1 and three of item4's four
		// slots.
		VolumeCostingMethod volumeCostingMethod = new VolumeCostingMethod();
		RCCCostingMethod rccCostingMethod = new RCCCostingMethod();
		MicroCostingMethod microCostingMethod = new MicroCostingMethod();
		DirectCostSumCostingMethod directCostSumCostingMethod = new DirectCostSumCostingMethod();
		LaborCostCostingMethod laborCostCostingMethod = new LaborCostCostingMethod();
		LaborHoursCostingMethod laborHoursCostingMethod = new LaborHoursCostingMethod();
		// Appears only in direct slots (item0, item2, item5, item6) and never in an indirect slot.
		NotApplicableCostingMethod notApplicableCostingMethod = new NotApplicableCostingMethod();
		
		// Seven components: two labor, two supply, one equipment and two other, numbered to match
		// the items they go into.
		CostComponent c0 = new LaborCostComponent();
		CostComponent c1 = new LaborCostComponent();
		CostComponent c2 = new SupplyCostComponent();
		CostComponent c3 = new SupplyCostComponent();
		CostComponent c4 = new EquipmentCostComponent();
		CostComponent c5 = new OtherCostComponent();
		CostComponent c6 = new OtherCostComponent();
		// Only descriptions are set on the components, so the description is the only field here
		// that tells them apart.
		c0.setDescription("Labor-Nursing");
		c1.setDescription("Labor-Non-Nursing");
		c2.setDescription("Med Supplies");
		c3.setDescription("Non-Medical Supplies");
		c4.setDescription("Equipment Expenses");
		c5.setDescription("Other Expenses");
		c6.setDescription("Overhead Costs");
		
		/**
		 * Methods/Percent by Component
		 */
		CostingMethodLineItem item0 = new CostingMethodLineItem();
		//Set the Cost Component
		item0.setCostComponent(c0);
	
		//Set the Entity
		item0.setEntity(en1);
		
		//Set the DepartmentCode
		item0.setDepartmentCode(cd1);

		//Set the CostingMethods
		item0.setStudiedDirectCostingMethod(microCostingMethod);
		item0.setStudiedInDirectCostingMethod(laborHoursCostingMethod);
		item0.setNonStudiedDirectCostingMethod(notApplicableCostingMethod);
		item0.setNonStudiedInDirectCostingMethod(rccCostingMethod);
		
		//Set the percents
		DefaultStudiedPercentAllocation dp0 = new DefaultStudiedPercentAllocation();
		// 100.0f times 82.00f gives 8200.0, which Percentage.create receives with the configured
		// percentage precision; every percentage below uses this same times-100 scaling.
		dp0.setPercentage(Percentage.create(100.0f*82.00f, SpreadPrecision.instance().getPercentagePrecision()));
		// Default indirect allocations (ip0, ip2, ip5, ip6) are never given a percentage here,
		// while each direct-entry indirect allocation is.
		DefaultIndirectPercentAllocation ip0 = new DefaultIndirectPercentAllocation();
		
		item0.setStudiedPercentAllocation(dp0);
		item0.setIndirectPercentAllocation(ip0);
		
		// item1 is the only item whose studied and indirect allocations are both job-code
		// direct-entry types.
		CostingMethodLineItem item1 = new CostingMethodLineItem();
		//Set the Cost Component
		item1.setCostComponent(c1);
	
		//Set the Entity
		item1.setEntity(en1);
		
		//Set the DepartmentCode
		item1.setDepartmentCode(cd1);

		//Set the CostingMethods
		item1.setStudiedDirectCostingMethod(microCostingMethod);
		item1.setStudiedInDirectCostingMethod(laborHoursCostingMethod);
		item1.setNonStudiedDirectCostingMethod(rccCostingMethod);
		item1.setNonStudiedInDirectCostingMethod(rccCostingMethod);
		
		//Set the percents
		DirectEntryByJobCodeStudiedPercent dp1 = new DirectEntryByJobCodeStudiedPercent();
		DirectEntryByJobCodeIndirectPercent ip1 = new DirectEntryByJobCodeIndirectPercent();
		// 82.50 scaled gives 8250.0; the indirect 80.00 below gives 8000.0.
		dp1.setPercentage(Percentage.create(100.00f*82.50f, SpreadPrecision.instance().getPercentagePrecision()));
		ip1.setPercentage(Percentage.create(100.00f*80.00f, SpreadPrecision.instance().getPercentagePrecision()));
		
		item1.setStudiedPercentAllocation(dp1);
		item1.setIndirectPercentAllocation(ip1);
		
		CostingMethodLineItem item2 = new CostingMethodLineItem();
		//Set the Cost Component
		item2.setCostComponent(c2);
	
		//Set the Entity
		item2.setEntity(en1);
		
		//Set the DepartmentCode
		item2.setDepartmentCode(cd1);

		//Set the CostingMethods
		item2.setStudiedDirectCostingMethod(microCostingMethod);
		item2.setStudiedInDirectCostingMethod(rccCostingMethod);
		item2.setNonStudiedDirectCostingMethod(notApplicableCostingMethod);
		item2.setNonStudiedInDirectCostingMethod(rccCostingMethod);
		
		//Set the percents
		DirectEntryByCostComponentStudiedPercent dp2 = new DirectEntryByCostComponentStudiedPercent();
		// item2 pairs a per-component studied percent with a default indirect allocation that has
		// no percentage.
		DefaultIndirectPercentAllocation ip2 = new DefaultIndirectPercentAllocation();
		// The product is computed in float, so the value passed may not be exactly 8330.
		dp2.setPercentage(Percentage.create(100.00f*83.30f, SpreadPrecision.instance().getPercentagePrecision()));
		
		item2.setStudiedPercentAllocation(dp2);
		item2.setIndirectPercentAllocation(ip2);
		
		CostingMethodLineItem item3 = new CostingMethodLineItem();
		//Set the Cost Component
		item3.setCostComponent(c3);
	
		//Set the Entity
		item3.setEntity(en1);
		
		//Set the DepartmentCode
		item3.setDepartmentCode(cd1);

		//Set the CostingMethods
		item3.setStudiedDirectCostingMethod(microCostingMethod);
		item3.setStudiedInDirectCostingMethod(rccCostingMethod);
		// item3 is the only item with the volume method in a direct slot.
		item3.setNonStudiedDirectCostingMethod(volumeCostingMethod);
		item3.setNonStudiedInDirectCostingMethod(rccCostingMethod);
		
		//Set the percents
		DefaultStudiedPercentAllocation dp3 = new DefaultStudiedPercentAllocation();
		DirectEntryByCostComponentIndirectPercent ip3 = new DirectEntryByCostComponentIndirectPercent();
		// The indirect percent is set before the studied one; the order has no effect because each
		// goes to its own allocation object.
		ip3.setPercentage(Percentage.create(100.00f*81.00f, SpreadPrecision.instance().getPercentagePrecision()));
		dp3.setPercentage(Percentage.create(100.00f*82.00f, SpreadPrecision.instance().getPercentagePrecision()));
		
		item3.setStudiedPercentAllocation(dp3);
		item3.setIndirectPercentAllocation(ip3);
		
		
		CostingMethodLineItem item4 = new CostingMethodLineItem();
		//Set the Cost Component
		item4.setCostComponent(c4);
	
		//Set the Entity
		item4.setEntity(en1);
		
		//Set the DepartmentCode
		item4.setDepartmentCode(cd1);

		//Set the CostingMethods
		item4.setStudiedDirectCostingMethod(rvuCostingMethod);
		// item4 is the only item using the RVU method, in its studied direct slot, with the RCC
		// method in the other three slots.
		item4.setStudiedInDirectCostingMethod(rccCostingMethod);
		item4.setNonStudiedDirectCostingMethod(rccCostingMethod);
		item4.setNonStudiedInDirectCostingMethod(rccCostingMethod);
		
		//Set the percents
		DefaultStudiedPercentAllocation dp4 = new DefaultStudiedPercentAllocation();
		DirectEntryByCostComponentIndirectPercent ip4 = new DirectEntryByCostComponentIndirectPercent();
		ip4.setPercentage(Percentage.create(100.00f*81.50f, SpreadPrecision.instance().getPercentagePrecision()));
		dp4.setPercentage(Percentage.create(100.00f*82.00f, SpreadPrecision.instance().getPercentagePrecision()));
		
		item4.setStudiedPercentAllocation(dp4);
		item4.setIndirectPercentAllocation(ip4);	
		
		CostingMethodLineItem item5 = new CostingMethodLineItem();
		//Set the Cost Component
		item5.setCostComponent(c5);
	
		//Set the Entity
		item5.setEntity(en1);
		
		//Set the DepartmentCode
		item5.setDepartmentCode(cd1);

		//Set the CostingMethods
		item5.setStudiedDirectCostingMethod(notApplicableCostingMethod);
		// item5 uses the volume method in both indirect slots and the not-applicable method in
		// both direct slots.
		item5.setStudiedInDirectCostingMethod(volumeCostingMethod);
		item5.setNonStudiedDirectCostingMethod(notApplicableCostingMethod);
		item5.setNonStudiedInDirectCostingMethod(volumeCostingMethod);
		
		//Set the percents
		DefaultStudiedPercentAllocation dp5 = new DefaultStudiedPercentAllocation();
		DefaultIndirectPercentAllocation ip5 = new DefaultIndirectPercentAllocation();
		dp5.setPercentage(Percentage.create(100.00f*82.00f, SpreadPrecision.instance().getPercentagePrecision()));
		
		item5.setStudiedPercentAllocation(dp5);
		item5.setIndirectPercentAllocation(ip5);
		
		

		CostingMethodLineItem item6 = new CostingMethodLineItem();
		//Set the Cost Component
		item6.setCostComponent(c6);
	
		//Set the Entity
		item6.setEntity(en1);
		
		//Set the DepartmentCode
		item6.setDepartmentCode(cd1);

		//Set the CostingMethods
		item6.setStudiedDirectCostingMethod(notApplicableCostingMethod);
		// item6 is the only item using the direct-cost-sum method, placed in both of its indirect
		// slots.
		item6.setStudiedInDirectCostingMethod(directCostSumCostingMethod);
		item6.setNonStudiedDirectCostingMethod(notApplicableCostingMethod);
		item6.setNonStudiedInDirectCostingMethod(directCostSumCostingMethod);
		
		//Set the percents
		DefaultStudiedPercentAllocation dp6 = new DefaultStudiedPercentAllocation();
		DefaultIndirectPercentAllocation ip6 = new DefaultIndirectPercentAllocation();
		dp6.setPercentage(Percentage.create(100.00f*82.00f, SpreadPrecision.instance().getPercentagePrecision()));
		
		item6.setStudiedPercentAllocation(dp6);
		item6.setIndirectPercentAllocation(ip6);
		
	
		
		
		// Items are added in component order, so list index 0 to 6 matches components c0 to c6.
		List<CostingMethodLineItem> result = new ArrayList<CostingMethodLineItem>();
		
		result.add(item0);
		result.add(item1);
		result.add(item2);
		result.add(item3);
		result.add(item4);
		result.add(item5);
		result.add(item6);
		
		return result;
}

	@Override
	public List<CostingMethodLineItem> getShortSessionCostingMethodLineItems(
			List<Entity> entities, List<DepartmentCode> departments,
			List<CostComponent> costComponents, CostScenario costScenario) {
		// Only getCostingMethodLineItems returns data; the short-session variant always throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public List findAllSecured(List<String> securedEntityCodes) {
		// Ignores the entity codes and returns the full, unfiltered sample list.
		return this.findAll();
	}
	
	@Override
	public <T> List<T> findAllSecured( Class<T> clazz, List<String> securedEntityCodes ) {
		// Delegates to findAll(Class), which throws, so this call always throws.
		return this.findAll(clazz);
	}

	

	
}
