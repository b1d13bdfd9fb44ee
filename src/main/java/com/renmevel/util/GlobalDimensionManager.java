/*
 * Keeps an in-memory copy of the codes and code groups of nine dimensions, using 18 caches keyed
 * by full class name. A static initializer registers each cache, empty, with CacheManager when the
 * class loads. initializeDimensionCaches then fills them from DAOs found through
 * SpringBeanLocator, loading a dimension's codes before its groups because the group query takes
 * the loaded code list. loadById reads from these caches and returns null until they are filled.
 * updateCodeGroupInCache and updateCodeInCache patch single entries, and flushDimensionCaches and
 * refreshDimensionCache clear caches, with refresh reloading one dimension and the dimension it
 * pulls in.
 */
package com.renmevel.util;

import com.renmevel.budget.employee.dao.EmployeeDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.CodeGroupCodeableJoin;
import com.renmevel.codesets.domain.CodeGroupJn;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EmployeeCodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.dao.AccountCodeDAO;
import com.renmevel.common.dao.DepartmentCodeDAO;
import com.renmevel.common.dao.InsurancePlanV4DAO;
import com.renmevel.common.dao.JobCodeDAO;
import com.renmevel.common.dao.PayTypeDAO;
import com.renmevel.common.dao.PractitionerV4DAO;
import com.renmevel.common.dao.ServiceLineDAO;
import com.renmevel.common.dao.StatisticDAO;
import com.renmevel.common.domain.InsurancePlanV4;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PractitionerV4;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.cache.CacheManager;
import com.renmevel.util.cache.SimpleCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps a cache of codes and code groups for each dimension, keyed by class name.
 */
public class GlobalDimensionManager {

  private static Logger log = Logger.getLogger(GlobalDimensionManager.class.getName());

  static {
    // AccountCodeCache
    initCache(AccountCode.class.getName());

    // AccountCodeGroupCache
    initCache(AccountCodeGroup.class.getName());

    // StatisticCodeCache
    initCache(Statistic.class.getName());

    // StatisticCodeGroupCache
    initCache(StatisticCodeGroup.class.getName());

    // DepartmentCodeCache
    initCache(DepartmentCode.class.getName());

    // DepartmentCodeGroupCache
    initCache(DepartmentCodeGroup.class.getName());

    // JobCodeCache
    initCache(JobCode.class.getName());

    // JobCodeGroupCache
    initCache(JobCodeGroup.class.getName());

    // PayTypeCodeCache
    initCache(PayType.class.getName());

    // PayTypeCodeGroupCache
    initCache(PayTypeCodeGroup.class.getName());

    // ServiceLineCache
    initCache(ServiceLine.class.getName());

    // ServiceLineCodeGroupCache
    initCache(ServiceLineCodeGroup.class.getName());

    // PractitionerV4Cache
    initCache(PractitionerV4.class.getName());

    // PractitionerCodeGroupCache
    initCache(PractitionerCodeGroup.class.getName());

    // InsurancePlanV4Cache
    initCache(InsurancePlanV4.class.getName());

    // InsurancePlanCodeGroupCache
    initCache(InsurancePlanCodeGroup.class.getName());

    // EmployeeCache
    initCache(Employee.class.getName());

    // EmployeeCodeGroupCache
    initCache(EmployeeCodeGroup.class.getName());
  }

  /**
   * Registers a new cache under the given class name with CacheManager. Every later getCache call
   * in this class looks caches up by these names, so a class must be registered here before its
   * cache can be filled or read.
   */
  private static void initCache(String mainCacheKey) {
    SimpleCache<Long, BaseObject> cache = new SimpleCache<Long, BaseObject>(mainCacheKey, false);
    CacheManager.getInstance().addCache(cache);
  }

  /**
   * Fills all 18 caches, one dimension at a time, each as a code load followed by a group load.
   * populateCache only adds entries and never clears, so objects already deleted from the store
   * stay cached unless flushDimensionCaches runs first.
   */
  public static void initializeDimensionCaches() {
    log.info("------------Initialize Dimension Caches ----------------");

    AccountCodeDAO accountCodeDAO = (AccountCodeDAO) SpringBeanLocator.getBean("accountCodeDAO");
    List<AccountCode> accounts = accountCodeDAO.loadAll();
    populateCache(AccountCode.class.getName(), accounts);

    CodeGroupDAO codeGroupDAO = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO");
    // The group query receives the account list loaded just above, so reordering these steps would
    // hand it codes that are not yet loaded.
    List<AccountCodeGroup> accountGroups = codeGroupDAO.loadAll(AccountCodeGroup.class, accounts);
    populateCache(AccountCodeGroup.class.getName(), accountGroups);

    StatisticDAO statisticDAO = (StatisticDAO) SpringBeanLocator.getBean("statisticDAO");
    List<Statistic> statistics = statisticDAO.loadAll();
    populateCache(Statistic.class.getName(), statistics);

    // codeGroupDAO is looked up once and reused for every group type; only the group class and the
    // matching code list change.
    List<StatisticCodeGroup> statisticGroups = codeGroupDAO.loadAll(StatisticCodeGroup.class, statistics);
    populateCache(StatisticCodeGroup.class.getName(), statisticGroups);

    DepartmentCodeDAO departmentCodeDAO = (DepartmentCodeDAO) SpringBeanLocator.getBean("departmentCodeDAO");
    List<DepartmentCode> departments = departmentCodeDAO.loadAll();
    populateCache(DepartmentCode.class.getName(), departments);

    List<DepartmentCodeGroup> departmentGroups = codeGroupDAO.loadAll(DepartmentCodeGroup.class, departments);
    populateCache(DepartmentCodeGroup.class.getName(), departmentGroups);

    JobCodeDAO jobCodeDAO = (JobCodeDAO) SpringBeanLocator.getBean("jobCodeDAO");
    List<JobCode> jobCodes = jobCodeDAO.loadAll();
    populateCache(JobCode.class.getName(), jobCodes);

    List<JobCodeGroup> jobCodeGroups = codeGroupDAO.loadAll(JobCodeGroup.class, jobCodes);
    populateCache(JobCodeGroup.class.getName(), jobCodeGroups);

    PayTypeDAO payTypeDAO = (PayTypeDAO) SpringBeanLocator.getBean("payTypeDAO");
    List<PayType> payTypes = payTypeDAO.loadAll();
    populateCache(PayType.class.getName(), payTypes);

    List<PayTypeCodeGroup> payTypeGroups = codeGroupDAO.loadAll(PayTypeCodeGroup.class, payTypes);
    populateCache(PayTypeCodeGroup.class.getName(), payTypeGroups);

    PractitionerV4DAO practitionerV4DAO = (PractitionerV4DAO) SpringBeanLocator.getBean("practitionerV4DAO");
    List<PractitionerV4> practitionerCodes = practitionerV4DAO.loadAll();
    populateCache(PractitionerV4.class.getName(), practitionerCodes);

    List<PractitionerCodeGroup> practitionerCodeGroups = codeGroupDAO.loadAll(PractitionerCodeGroup.class, practitionerCodes);
    populateCache(PractitionerCodeGroup.class.getName(), practitionerCodeGroups);

    InsurancePlanV4DAO insurancePlanV4DAO = (InsurancePlanV4DAO) SpringBeanLocator.getBean("insurancePlanV4DAO");
    List<InsurancePlanV4> insurancePlanV4Codes = insurancePlanV4DAO.loadAll();
    populateCache(InsurancePlanV4.class.getName(), insurancePlanV4Codes);

    List<InsurancePlanCodeGroup> insurancePlanCodeGroups = codeGroupDAO.loadAll(InsurancePlanCodeGroup.class, insurancePlanV4Codes);
    populateCache(InsurancePlanCodeGroup.class.getName(), insurancePlanCodeGroups);

    ServiceLineDAO serviceLineDAO = (ServiceLineDAO) SpringBeanLocator.getBean("serviceLineDAO");
    List<ServiceLine> serviceLineCodes = serviceLineDAO.loadAll();
    populateCache(ServiceLine.class.getName(), serviceLineCodes);

    List<ServiceLineCodeGroup> serviceLineCodeGroups = codeGroupDAO.loadAll(ServiceLineCodeGroup.class, serviceLineCodes);
    populateCache(ServiceLineCodeGroup.class.getName(), serviceLineCodeGroups);

    EmployeeDAO employeeDAO = (EmployeeDAO) SpringBeanLocator.getBean("employeeDAO");
    // Employees come from findAll, whereas every other dimension here uses loadAll.
    List<Employee> employees = employeeDAO.findAll();
    populateCache(Employee.class.getName(), employees);

    List<EmployeeCodeGroup> employeeCodeGroups = codeGroupDAO.loadAll(EmployeeCodeGroup.class, employees);
    populateCache(EmployeeCodeGroup.class.getName(), employeeCodeGroups);
  }

  /**
   * Similar to {@link #initializeDimensionCaches()} but refreshes the data only for a particular dimension and the
   * dimensions it depends on.
   */
  public static void initializeDimensionCaches(DimensionsEnum dim) {
    log.info("------------Initialize Dimension Caches ----------------");

    // Looked up once before the switch because every case needs it for its group load.
    CodeGroupDAO codeGroupDAO = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO");
    // Hoisted above the switch because all case labels share one block scope; declaring
    // accountCodeDAO, accounts or the statistic variables in more than one case would be a
    // duplicate declaration.
    AccountCodeDAO accountCodeDAO;
    List<AccountCode> accounts;
    List<AccountCodeGroup> accountGroups;
    StatisticDAO statisticDAO;
    List<Statistic> statistics;
    List<StatisticCodeGroup> statisticGroups;

    // Each case reloads the dimension's codes and then its groups. Department first reloads
    // statistics, and job code and pay type first reload accounts, matching the extra caches that
    // refreshDimensionCache clears for those same three values.
    switch (dim) {
    case ACCOUNT:
      accountCodeDAO = (AccountCodeDAO) SpringBeanLocator.getBean("accountCodeDAO");
      accounts = accountCodeDAO.loadAll();
      populateCache(AccountCode.class.getName(), accounts);

      accountGroups = codeGroupDAO.loadAll(AccountCodeGroup.class, accounts);
      populateCache(AccountCodeGroup.class.getName(), accountGroups);
      break;

    case STATISTIC:
      statisticDAO = (StatisticDAO) SpringBeanLocator.getBean("statisticDAO");
      statistics = statisticDAO.loadAll();
      populateCache(Statistic.class.getName(), statistics);

      statisticGroups = codeGroupDAO.loadAll(StatisticCodeGroup.class, statistics);
      populateCache(StatisticCodeGroup.class.getName(), statisticGroups);
      break;

    // Statistics are reloaded ahead of departments, so a department refresh refills the statistic
    // caches that refreshDimensionCache cleared.
    case DEPARTMENT:
      statisticDAO = (StatisticDAO) SpringBeanLocator.getBean("statisticDAO");
      statistics = statisticDAO.loadAll();
      populateCache(Statistic.class.getName(), statistics);

      statisticGroups = codeGroupDAO.loadAll(StatisticCodeGroup.class, statistics);
      populateCache(StatisticCodeGroup.class.getName(), statisticGroups);

      DepartmentCodeDAO departmentCodeDAO = (DepartmentCodeDAO) SpringBeanLocator.getBean("departmentCodeDAO");
      List<DepartmentCode> departments = departmentCodeDAO.loadAll();
      populateCache(DepartmentCode.class.getName(), departments);

      List<DepartmentCodeGroup> departmentGroups = codeGroupDAO.loadAll(DepartmentCodeGroup.class, departments);
      populateCache(DepartmentCodeGroup.class.getName(), departmentGroups);
      break;

    // Accounts are reloaded ahead of job codes, because refreshDimensionCache also clears the
    // account caches for this dimension.
    case JOB_CODE:
      accountCodeDAO = (AccountCodeDAO) SpringBeanLocator.getBean("accountCodeDAO");
      accounts = accountCodeDAO.loadAll();
      populateCache(AccountCode.class.getName(), accounts);

      accountGroups = codeGroupDAO.loadAll(AccountCodeGroup.class, accounts);
      populateCache(AccountCodeGroup.class.getName(), accountGroups);

      JobCodeDAO jobCodeDAO = (JobCodeDAO) SpringBeanLocator.getBean("jobCodeDAO");
      List<JobCode> jobCodes = jobCodeDAO.loadAll();
      populateCache(JobCode.class.getName(), jobCodes);

      List<JobCodeGroup> jobCodeGroups = codeGroupDAO.loadAll(JobCodeGroup.class, jobCodes);
      populateCache(JobCodeGroup.class.getName(), jobCodeGroups);
      break;

    // Pay type repeats the account reload of the job code case for the same reason.
    case PAY_TYPE:
      accountCodeDAO = (AccountCodeDAO) SpringBeanLocator.getBean("accountCodeDAO");
      accounts = accountCodeDAO.loadAll();
      populateCache(AccountCode.class.getName(), accounts);

      accountGroups = codeGroupDAO.loadAll(AccountCodeGroup.class, accounts);
      populateCache(AccountCodeGroup.class.getName(), accountGroups);

      PayTypeDAO payTypeDAO = (PayTypeDAO) SpringBeanLocator.getBean("payTypeDAO");
      List<PayType> payTypes = payTypeDAO.loadAll();
      populateCache(PayType.class.getName(), payTypes);

      List<PayTypeCodeGroup> payTypeGroups = codeGroupDAO.loadAll(PayTypeCodeGroup.class, payTypes);
      populateCache(PayTypeCodeGroup.class.getName(), payTypeGroups);
      break;

    case PRACTITIONER_V4:
      PractitionerV4DAO practitionerV4DAO = (PractitionerV4DAO) SpringBeanLocator.getBean("practitionerV4DAO");
      List<PractitionerV4> practitionerCodes = practitionerV4DAO.loadAll();
      populateCache(PractitionerV4.class.getName(), practitionerCodes);

      List<PractitionerCodeGroup> practitionerCodeGroups = codeGroupDAO.loadAll(PractitionerCodeGroup.class, practitionerCodes);
      populateCache(PractitionerCodeGroup.class.getName(), practitionerCodeGroups);
      break;

    case INSURANCE_PLAN_V4:
      InsurancePlanV4DAO insurancePlanV4DAO = (InsurancePlanV4DAO) SpringBeanLocator.getBean("insurancePlanV4DAO");
      List<InsurancePlanV4> insurancePlanV4Codes = insurancePlanV4DAO.loadAll();
      populateCache(InsurancePlanV4.class.getName(), insurancePlanV4Codes);

      List<InsurancePlanCodeGroup> insurancePlanCodeGroups = codeGroupDAO.loadAll(InsurancePlanCodeGroup.class, insurancePlanV4Codes);
      populateCache(InsurancePlanCodeGroup.class.getName(), insurancePlanCodeGroups);
      break;

    case SERVICE_LINE:
      ServiceLineDAO serviceLineDAO = (ServiceLineDAO) SpringBeanLocator.getBean("serviceLineDAO");
      List<ServiceLine> serviceLineCodes = serviceLineDAO.loadAll();
      populateCache(ServiceLine.class.getName(), serviceLineCodes);

      List<ServiceLineCodeGroup> serviceLineCodeGroups = codeGroupDAO.loadAll(ServiceLineCodeGroup.class, serviceLineCodes);
      populateCache(ServiceLineCodeGroup.class.getName(), serviceLineCodeGroups);
      break;

    case EMPLOYEE:
      EmployeeDAO employeeDAO = (EmployeeDAO) SpringBeanLocator.getBean("employeeDAO");
      List<Employee> employees = employeeDAO.findAll();
      populateCache(Employee.class.getName(), employees);

      List<EmployeeCodeGroup> employeeCodeGroups = codeGroupDAO.loadAll(EmployeeCodeGroup.class, employees);
      populateCache(EmployeeCodeGroup.class.getName(), employeeCodeGroups);
      break;

    // A dimension matched by no case reloads nothing, so its caches stay as they were, empty if
    // just cleared.
    default:
      break;
    }

  }

  /**
   * Puts each value into the cache registered under cacheKey, keyed by its object ID. An empty
   * list leaves the cache unchanged, and the same log line is written whatever the key.
   */
  private static <T extends BaseObject> void populateCache(String cacheKey, List<T> values) {
    SimpleCache<Long, BaseObject> cache = (SimpleCache) CacheManager.getInstance().getCache(cacheKey);
    for (BaseObject baseObject : values) {
      cache.put(baseObject.getObjectId(), baseObject);
    }
    log.info("Finished Populating cache");
  }

  /**
   * Returns null for a null id or class without touching any cache; otherwise it reads the cache
   * registered under the class's full name. The cast to T is unchecked, so passing a class that
   * does not match what is cached shows up as a ClassCastException where the caller assigns the
   * result.
   */
  public static <T extends BaseObject> T loadById(Long id, Class<T> tClass) {
    if (id == null || tClass == null) {
      return null;
    }
    SimpleCache<Long, BaseObject> cache = (SimpleCache) CacheManager.getInstance().getCache(tClass.getName());
    return (T) cache.get(id);
  }

  /**
   * Same lookup as the method above, but the cache key is given directly as a class name string.
   */
  public static <T extends BaseObject> T loadById(Long id, String className) {
    if (id == null || className == null) {
      return null;
    }
    SimpleCache<Long, BaseObject> cache = (SimpleCache) CacheManager.getInstance().getCache(className);
    return (T) cache.get(id);
  }

  /**
   * Updates a modified code group in the cache. The group is reloaded and its relationships to its codes, children
   * and parents are reset to point to the cached objects.
   */
  public static void updateCodeGroupInCache(CodeGroup codeGroup) {
    // atomicClass names the code class whose cache holds this group's codes, and only the final
    // loop uses it. If the dimension matches no case it stays null, and loadById then returns null
    // for every code.
    Class atomicClass = null;
    switch (codeGroup.getDimensionsEnum()) {
    case ACCOUNT:
      atomicClass = AccountCode.class;
      break;
    case STATISTIC:
      atomicClass = Statistic.class;
      break;

    case DEPARTMENT:
      atomicClass = DepartmentCode.class;
      break;

    case JOB_CODE:
      atomicClass = JobCode.class;
      break;

    case PAY_TYPE:
      atomicClass = PayType.class;
      break;

    case PRACTITIONER_V4:
      atomicClass = PractitionerV4.class;
      break;

    case INSURANCE_PLAN_V4:
      atomicClass = InsurancePlanV4.class;
      break;

    case SERVICE_LINE:
      atomicClass = ServiceLine.class;
      break;

    case EMPLOYEE:
      atomicClass = Employee.class;
      break;

    default:
      break;
    }

    // The cache is chosen by the group's runtime class, for example AccountCodeGroup, which
    // matches a name registered in the static block.
    SimpleCache<Long, BaseObject> cache = (SimpleCache) CacheManager.getInstance().getCache(codeGroup.getClass().getName());

    // reload the group to make sure we get everything
    CodeGroupDAO codeGroupDAO = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO");
    // The loops below edit this freshly loaded instance, not the argument, and it is this instance
    // that replaces the cached entry at the end.
    CodeGroup rootCodeGroup = codeGroupDAO.loadSelective(codeGroup.getClass(), codeGroup.getObjectId());

    // The children are collected before the next loop replaces each join's child with its cached
    // instance, so this list keeps the freshly loaded children whose parent joins the later loop
    // reads.
    List<CodeGroup> childCodeGroups = new ArrayList();
    for (CodeGroupJn cgj : rootCodeGroup.getChildren()) {
      childCodeGroups.add(cgj.getChildCodeGroup());
    }
    // reset the children of this group to point to the same object in the cache map
    for (CodeGroupJn cgj : rootCodeGroup.getChildren()) {
      Long childObjectId = cgj.getChildCodeGroup().getObjectId();
      // Child groups share the root's class, so they are found in the same cache as the root.
      CodeGroup cg = loadById(childObjectId, codeGroup.getClass());
      cgj.setChildCodeGroup(cg);
    }
    // reset the parents of the child code groups to point to the same object in
    // the cache map as the
    // rootCodeGroup.
    for (CodeGroup cg : childCodeGroups) {
      // The cached child receives each join from its freshly loaded copy whose parent is this
      // root. For example, with root 7 and child 9, cached group 9 gets every join of fresh group
      // 9 whose parent ID is 7; nothing is removed from its existing parents.
      CodeGroup child = loadById(cg.getObjectId(), codeGroup.getClass());
      for (CodeGroupJn cgj : cg.getParents()) {
        if (cgj.getParentCodeGroup().getObjectId().equals(rootCodeGroup.getObjectId())) {
          child.getParents().add(cgj);
        }
      }
    }

    // reset the code/group to point to the same object in the cache map.
    for (CodeGroupCodeableJoin cgj : rootCodeGroup.getCodeGroupCodeableJoins()) {
      // The codeable is cast to BaseObject only to read its ID, and is then replaced by the
      // instance cached under atomicClass.
      Long childObjectId = ((BaseObject) cgj.getCodeable()).getObjectId();
      BaseObject ac = loadById(childObjectId, atomicClass);
      cgj.setCodeable((Codeable) ac);
    }

    // rebuild the cache with the reconfigured parent child relationship.
    cache.put(rootCodeGroup.getObjectId(), rootCodeGroup);
  }

  /**
   * Updates the code in code cache simply by adding to the cache. If its not already there.
   */
  public static void updateCodeInCache(BaseObject baseObject) {
    // Looks the object up by its runtime class and ID. The object is stored only when nothing is
    // cached under that ID, so edits to an already cached code do not replace the cached instance.
    BaseObject codeObject = loadById(baseObject.getObjectId(), baseObject.getClass());
    if (codeObject == null) {
      SimpleCache<Long, BaseObject> cache = (SimpleCache) CacheManager.getInstance().getCache(baseObject.getClass().getName());
      cache.put(baseObject.getObjectId(), baseObject);
    }
  }

  /**
   * flushes out the dimension cache.
   */
  public static void flushDimensionCaches() {
    // Lists the same 18 classes registered in the static block; a class registered there but left
    // out of this array would never be flushed.
    Class[] classArray = { AccountCode.class, AccountCodeGroup.class, Statistic.class, StatisticCodeGroup.class, DepartmentCode.class,
        DepartmentCodeGroup.class, JobCode.class, JobCodeGroup.class, PayType.class, PayTypeCodeGroup.class, PractitionerV4.class,
        PractitionerCodeGroup.class, InsurancePlanV4.class, InsurancePlanCodeGroup.class, ServiceLine.class, ServiceLineCodeGroup.class,
        Employee.class, EmployeeCodeGroup.class };

    for (Class classObject : classArray) {
      // Clearing empties the caches but keeps them registered, so a later
      // initializeDimensionCaches can fill them again.
      CacheManager.getInstance().getCache(classObject.getName()).clear();
    }
  }

  /**
   * Clears the dimension's group and code caches, plus the statistic caches for department or the
   * account caches for job code and pay type, then refills them through
   * initializeDimensionCaches(denum), whose switch reloads exactly those caches. The names from
   * LongSessionUtil serve as cache keys, so they have to match the class names the static block
   * registers.
   */
  public static void refreshDimensionCache(DimensionsEnum denum) {
    if (DimensionsEnum.DEPARTMENT == denum) {
      // refresh Statistic as well
      CacheManager.getInstance().getCache(LongSessionUtil.getGroupClassName(DimensionsEnum.STATISTIC)).clear();
      CacheManager.getInstance().getCache(LongSessionUtil.getAtomicClassName(DimensionsEnum.STATISTIC)).clear();
    } else if (DimensionsEnum.JOB_CODE == denum) {
      // refresh AccountCode as well
      CacheManager.getInstance().getCache(LongSessionUtil.getGroupClassName(DimensionsEnum.ACCOUNT)).clear();
      CacheManager.getInstance().getCache(LongSessionUtil.getAtomicClassName(DimensionsEnum.ACCOUNT)).clear();
    } else if (DimensionsEnum.PAY_TYPE == denum) {
      // refresh AccountCode as well
      CacheManager.getInstance().getCache(LongSessionUtil.getGroupClassName(DimensionsEnum.ACCOUNT)).clear();
      CacheManager.getInstance().getCache(LongSessionUtil.getAtomicClassName(DimensionsEnum.ACCOUNT)).clear();
    }

    CacheManager.getInstance().getCache(LongSessionUtil.getGroupClassName(denum)).clear();
    CacheManager.getInstance().getCache(LongSessionUtil.getAtomicClassName(denum)).clear();
    // The reload runs after clearing, so entries removed from the store do not survive the
    // refresh.
    initializeDimensionCaches(denum);

  }

  /**
   * Logs, for every cached account code group, its codes, then the codes of its child groups, then
   * the codes of its parent groups; only the account group cache is walked.
   */
  public static void printCache() {
    SimpleCache<Long, BaseObject> cache = (SimpleCache) CacheManager.getInstance().getCache(AccountCodeGroup.class.getName());

    for (BaseObject baseObj : cache.getAll()) {
      AccountCodeGroup acg = (AccountCodeGroup) baseObj;

      for (CodeGroupCodeableJoin dsi : acg.getCodeGroupCodeableJoins()) {
        log.info(" ------------------Code is --------------------- " + dsi.getCodeable().getCode());
      }

      for (CodeGroupJn dsi : acg.getChildren()) {
        log.info(" ==================Code/Group is --------------------- " + dsi.getChildCodeGroup().getCode());
      }

      for (CodeGroupJn dsi : acg.getParents()) {
        log.info(" ++++++++++++++++++Parent Group is --------------------- " + dsi.getParentCodeGroup().getCode());
      }

    }
  }

}
