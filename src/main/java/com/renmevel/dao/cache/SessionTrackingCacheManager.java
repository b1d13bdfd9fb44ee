/*
 * Keeps one set of create/delete tracking caches per string id in a static Hashtable, so each set
 * lasts for the life of the class until it is removed. getSessionCaches returns the set for an id
 * and builds it on first use; removeSessionCaches discards it. Each set is a HashMap from a domain
 * class to its own CreateDeleteTrackingCacheImpl, where items are recorded with addCreated and
 * addDeleted and later merged into loaded data by synchronizeCollection. A cache must be looked up
 * by the exact class it was registered under, because the map key is the Class object itself.
 */
package com.renmevel.dao.cache;

import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.inflation.AbstractInflation;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.raise.EmployeeRaiseDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActUnitCostDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityStatisticFactor;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeJustification;
import com.renmevel.budget.serviceline.domain.ReimbursementDataItem;
import com.renmevel.budget.serviceline.domain.ServiceLineCostComponentDistributionToGL;
import com.renmevel.budget.serviceline.domain.ServiceLineEncounterDataItem;
import com.renmevel.budget.serviceline.domain.ServiceLinePriceItem;
import com.renmevel.budget.serviceline.domain.ServiceLineRevenueMappingToGL;
import com.renmevel.budget.wagerate.EmployeeWageRateDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.costing.domain.RVUInput;
import com.renmevel.keyindicator.domain.KeyIndicatorDataItem;
import com.renmevel.microcosting.domain.AssignedMicroDetailDataItem;
import com.renmevel.microcosting.domain.MicroContainer;
import com.renmevel.microcosting.domain.MicroDetailByJobDataItem;
import com.renmevel.microcosting.domain.MicroDetailBySupplyDataItem;
import com.renmevel.microcosting.domain.WageRateByJobCode;
import com.renmevel.threshold.GLThresholdItem;
import com.renmevel.threshold.JobCodeThresholdItem;
import com.renmevel.threshold.KPIThresholdItem;
import com.renmevel.threshold.StatisticThresholdItem;
import com.renmevel.workflow.domain.DepartmentResponsibility;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * contains all session create delete tracking caches.
 * DAO objects can look up the session cache and add create/deletes objects as they pass through.
 * 
 * A session will look up this by view token
 */
public class SessionTrackingCacheManager {

// ------------------------------ FIELDS ------------------------------

	private static Hashtable<String, Map<Class, CreateDeleteTrackingCache>> cachePool = new Hashtable<String, Map<Class, CreateDeleteTrackingCache>>();
	
	 /**
	  * Lazily creates the set for an id: the first call stores fresh empty caches, and later calls
	  * with the same id return that same map, so creates and deletes recorded by one caller are
	  * seen by the next. A null id throws NullPointerException because Hashtable rejects null
	  * keys.
	  */
	 public static Map<Class,CreateDeleteTrackingCache> getSessionCaches(String id) {
		 Map<Class,CreateDeleteTrackingCache> s =cachePool.get(id);
		 // A null result means this id has no caches yet, or its caches were dropped by
		 // removeSessionCaches.
		 if (s==null) {
			 s = createSessionCaches();
			 cachePool.put(id,s);
		 }
		 return s;
	 }
	 
	 /**
	  * Drops the whole set for an id without calling cleanUp on its caches; a later
	  * getSessionCaches with the same id starts again from empty caches, and removing an unknown
	  * id changes nothing.
	  */
	 public static synchronized void removeSessionCaches(String id) {
		 cachePool.remove(id);
	 }
	 
	 /**
	  * Builds a set of empty caches, with new instances on every call, so no two ids share
	  * tracking state. Abstract types such as AbstractStaffingHoursDataItem and AbstractInflation
	  * are registered under their own Class, so a lookup with a subclass's Class returns null.
	  */
	 private static Map<Class, CreateDeleteTrackingCache> createSessionCaches() {

		 // Plain HashMap: the returned map has no locking of its own, unlike the Hashtable that
		 // holds it.
		 Map<Class, CreateDeleteTrackingCache > mCaches = new HashMap<Class, CreateDeleteTrackingCache >();
		 // The type argument only names the element type; c and the map values are raw
		 // CreateDeleteTrackingCache, so the compiler does not check what is later added to each
		 // cache.
		 CreateDeleteTrackingCache c = new CreateDeleteTrackingCacheImpl<GLDataItem>();
		 mCaches.put(GLDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<StatisticDataItem>();
		 mCaches.put(StatisticDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<StaffingWageRateDataItem>();
		 mCaches.put(StaffingWageRateDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<AbstractStaffingHoursDataItem>();
		 mCaches.put(AbstractStaffingHoursDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<AbstractInflation>();
		 mCaches.put(AbstractInflation.class, c);
		 c = new CreateDeleteTrackingCacheImpl<RVUInput>();
		 mCaches.put(RVUInput.class, c);
		
		 c = new CreateDeleteTrackingCacheImpl<AbstractStaffingRaiseDataItem>();
		 mCaches.put(AbstractStaffingRaiseDataItem.class, c);
		
		 c = new CreateDeleteTrackingCacheImpl<AbstractStaffingPayTypeDifferential>();
		 mCaches.put(AbstractStaffingPayTypeDifferential.class, c);		
		
		 c = new CreateDeleteTrackingCacheImpl<SalaryDetailDataItem>();
		 mCaches.put(SalaryDetailDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<KeyIndicatorDataItem>();
		 mCaches.put(KeyIndicatorDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<DepartmentResponsibility>();
		 mCaches.put(DepartmentResponsibility.class, c);
		 c = new CreateDeleteTrackingCacheImpl<GLThresholdItem>();
		 mCaches.put(GLThresholdItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<StaffingJobCodeDataItemDocumenation>();
		 mCaches.put(StaffingJobCodeDataItemDocumenation.class, c);
		 c = new CreateDeleteTrackingCacheImpl<KPIThresholdItem>();
		 mCaches.put(KPIThresholdItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<StatisticThresholdItem>();
		 mCaches.put(StatisticThresholdItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<JobCodeThresholdItem>();
		 mCaches.put(JobCodeThresholdItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<ServiceLineEncounterDataItem>();
		 mCaches.put(ServiceLineEncounterDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<EmployeeHoursDataItem>();
		 mCaches.put(EmployeeHoursDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<EmployeeSalaryDataItem>();
		 mCaches.put(EmployeeSalaryDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<EmployeeWageRateDataItem>();
		 mCaches.put(EmployeeWageRateDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<ChargeableActivityVolumeDataItem>();
		 mCaches.put(ChargeableActivityVolumeDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<ReimbursementDataItem>();
		 mCaches.put(ReimbursementDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<ChargeableActivityStatisticFactor>();
		 mCaches.put(ChargeableActivityStatisticFactor.class, c);
		 c = new CreateDeleteTrackingCacheImpl<ChargeableActUnitCostDataItem>();
		 mCaches.put(ChargeableActUnitCostDataItem.class, c);
		 c = new CreateDeleteTrackingCacheImpl<ChargeableActivityVolumeJustification>();
		 mCaches.put(ChargeableActivityVolumeJustification.class, c);
		 c = new CreateDeleteTrackingCacheImpl<ServiceLinePriceItem>();
		 mCaches.put(ServiceLinePriceItem.class, c);
		 
		 c = new CreateDeleteTrackingCacheImpl<EmployeeRaiseDataItem>();
		 mCaches.put(EmployeeRaiseDataItem.class, c);
		 
		 c = new CreateDeleteTrackingCacheImpl<WageRateByJobCode>();
		 mCaches.put(WageRateByJobCode.class, c);
		 
		 c = new CreateDeleteTrackingCacheImpl<MicroContainer>();
		 mCaches.put(MicroContainer.class, c);
		 
		 c = new CreateDeleteTrackingCacheImpl<AssignedMicroDetailDataItem>();
		 mCaches.put(AssignedMicroDetailDataItem.class, c);
		 
		 c = new CreateDeleteTrackingCacheImpl<MicroDetailByJobDataItem>();
		 mCaches.put(MicroDetailByJobDataItem.class, c);
		 
		 c = new CreateDeleteTrackingCacheImpl<MicroDetailBySupplyDataItem>();
		 mCaches.put(MicroDetailBySupplyDataItem.class, c);
		 
		 c = new CreateDeleteTrackingCacheImpl<ServiceLineRevenueMappingToGL>();
		 mCaches.put(ServiceLineRevenueMappingToGL.class, c);
		 
		 c = new CreateDeleteTrackingCacheImpl<ServiceLineCostComponentDistributionToGL>();
		 mCaches.put(ServiceLineCostComponentDistributionToGL.class, c);
		 // The map goes back to getSessionCaches, which stores it in the pool under the id.
		 return mCaches;
	 }
	 
}
