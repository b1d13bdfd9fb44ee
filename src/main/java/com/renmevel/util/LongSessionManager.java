/*
 * Gives session services to the rest of the program. Calculation-config calls are forwarded to
 * whatever context the CalcConfigContextHolder returns at the moment of each call. Releasing,
 * evicting, security filtering and the user name go to static LongSessionUtil helpers. Dimension
 * objects are fetched by id through DAO beans looked up by name from SpringBeanLocator on every
 * call, and most code-set dimensions fall back to the code group DAO when no leaf has that id.
 */
package com.renmevel.util;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.context.CalcConfigContextHolder;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;

import java.util.List;

public class LongSessionManager implements SessionManager {

	/**
	 * Each manager builds its own holder and caches no context, since every calc method asks the
	 * holder for the context when it runs.
	 */
	CalcConfigContextHolder ccch = new CalcConfigContextHolder();

	@Override
	public int getProjectedIndex(MeasureUnit granualarity) {
		return ccch.getCalcConfigContext().getProjectedIndex(granualarity);
	}

	@Override
	public FinancialSet getWriteable() {
		return ccch.getCalcConfigContext().getWriteable();
	}

	@Override
	public boolean isCalcDirty() {
		return ccch.getCalcConfigContext().isCalcDirty();
	}

	@Override
	public void markCalcDirty() {
		ccch.getCalcConfigContext().markCalcDirty();
	}

	@Override
	public void clearCalcDirty() {
		ccch.getCalcConfigContext().clearCalcDirty();
	}

	@Override
	public void release(Persistable noLongerNeeded) {
		// Deletion is tried first, and only when deleteFromDB returns false is the object evicted
		// from the long session instead, so one call never both deletes and evicts.
		if (!LongSessionUtil.deleteFromDB(noLongerNeeded))
			LongSessionUtil.evictFromLongSession(noLongerNeeded);
	}

	@Override
	public void evict(Persistable noLongerNeeded) {
		LongSessionUtil.evictFromLongSession(noLongerNeeded);
	}

	@Override
	public Persistable getDimensionObjectByIdAndType(Long id, DimensionsEnum domainType) {
		// A missing id or a missing type gives null without touching any DAO.
		if ((id == null) || (domainType == null)) {
			return null;
		}
		// ENTITY, FINANCIAL_SET and DATA_TYPE use one DAO with no fallback, while the other listed
		// types retry codeGroupDAO with the same id, so a leaf wins when both tables hold that id;
		// any type not listed returns null.
		switch (domainType) {
		case ENTITY:
			// Beans are fetched by name on each call and cast to BaseDao, so a bean of another
			// type fails this cast at runtime.
			BaseDao entityDAO = (BaseDao) SpringBeanLocator.getBean("entityDAO");
			return entityDAO.loadById(id);
		/*
		 * For dimensions having Group and Leaf classes, the id is looked up
		 * as a leaf first and then as a code group.
		 */
		case DEPARTMENT:
			BaseDao departmentCodeDAO = (BaseDao) SpringBeanLocator.getBean("departmentCodeDAO");
			Persistable dleaf = departmentCodeDAO.loadById(id);
			if (dleaf == null) {
				dleaf = ((BaseDao) SpringBeanLocator.getBean("codeGroupDAO")).loadById(id);
			}
			return dleaf;
		case ACCOUNT:
			BaseDao accountCodeDAO = (BaseDao) SpringBeanLocator.getBean("accountCodeDAO");
			Persistable aleaf = accountCodeDAO.loadById(id);
			if (aleaf == null) {
				aleaf = ((BaseDao) SpringBeanLocator.getBean("codeGroupDAO")).loadById(id);
			}
			return aleaf;
		case JOB_CODE:
			BaseDao jobCodeDAO = (BaseDao) SpringBeanLocator.getBean("jobCodeDAO");
			Persistable jcleaf = jobCodeDAO.loadById(id);
			if (jcleaf == null) {
				jcleaf = ((BaseDao) SpringBeanLocator.getBean("codeGroupDAO")).loadById(id);
			}
			return jcleaf;
		case PAY_TYPE:
			BaseDao payTypeDAO = (BaseDao) SpringBeanLocator.getBean("payTypeDAO");
			Persistable ptleaf = payTypeDAO.loadById(id);
			if (ptleaf == null) {
				ptleaf = ((BaseDao) SpringBeanLocator.getBean("codeGroupDAO")).loadById(id);
			}
			return ptleaf;
		case FINANCIAL_SET:
			BaseDao budgetDAO = (BaseDao) SpringBeanLocator.getBean("budgetDAO");
			return budgetDAO.loadById(id);
		case DATA_TYPE:
			BaseDao dataTypeDAO = (BaseDao) SpringBeanLocator.getBean("dataTypeDAO");
			return dataTypeDAO.loadById(id);
		case STATISTIC:
			BaseDao statisticDAO = (BaseDao) SpringBeanLocator.getBean("statisticDAO");
			Persistable stleaf = statisticDAO.loadById(id);
			if (stleaf == null) {
				stleaf = ((BaseDao) SpringBeanLocator.getBean("codeGroupDAO")).loadById(id);
			}
			return stleaf;
		case EMPLOYEE:
			BaseDao employeeDAO = (BaseDao) SpringBeanLocator.getBean("employeeDAO");
			Persistable empleaf = employeeDAO.loadById(id);
			if (empleaf == null) {
				empleaf = ((BaseDao) SpringBeanLocator.getBean("codeGroupDAO")).loadById(id);
			}
			return empleaf;
		case CHARGE_CODE:
			BaseDao chargeableActivityDAO = (BaseDao) SpringBeanLocator.getBean("chargeableActivityDAO");
			Persistable baseObj = chargeableActivityDAO.loadById(id);
			if (baseObj == null) {
				baseObj = ((BaseDao) SpringBeanLocator.getBean("codeGroupDAO")).loadById(id);
			}
			return baseObj;
		case COST_COMPONENT:
			// COST_COMPONENT leaves are read through rvuContainerDAO before the code group
			// fallback.
			BaseDao rvuContainerDAO = (BaseDao) SpringBeanLocator.getBean("rvuContainerDAO");
			Persistable costComp = rvuContainerDAO.loadById(id);
			if (costComp == null) {
				costComp = ((BaseDao) SpringBeanLocator.getBean("codeGroupDAO")).loadById(id);
			}
			return costComp;
		default:
			return null;
		}
	}

	@Override
	public <T extends BaseObject> List<T> getGroupObjectsFilteredBySecurity(DimensionsEnum denum,
			List<T> unsecuredValues) {
		// The filtering is done entirely by LongSessionUtil, and this manager adds no rule of its
		// own.
		return LongSessionUtil.getGroupObjectsFilteredBySecurity(denum, unsecuredValues);
	}

	@Override
	public <T extends BaseObject> List<T> getLeafObjectsFilteredBySecurity(DimensionsEnum denum, List<T> unsecuredValues,
			CodeSet codeSet) {
		return LongSessionUtil.getLeafObjectsFilteredBySecurity(denum, unsecuredValues, codeSet);
	}

	@Override
	public String getUserName() {
		return LongSessionUtil.getUserName();
	}

}
