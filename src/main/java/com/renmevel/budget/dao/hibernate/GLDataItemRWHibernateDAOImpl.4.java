package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GLDataItemValue;
import com.renmevel.budget.domain.GLSessionView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ForecastMethodValue;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.spread.SpreadMethodValue;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class GLDataItemRWHibernateDAOImpl extends
		GLDataItemHibernateDAOImpl {
	
	private List<GLDataItem> getTempAndPermItemsFromSVAndAddValues(
			final List<GLSessionView> svList,
			final List<FinancialSet> finSetList,
			final MeasureUnit timeincrement,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			final String sessionId) {
		return (List<GLDataItem>)getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List<GLDataItem> returnList = new ArrayList<GLDataItem>();
				List<GLDataItem> permList = new ArrayList<GLDataItem>();
				List<GLDataItem> tempList = new ArrayList<GLDataItem>();
				for(GLSessionView statSessionView: (List<GLSessionView>)svList){
					GLDataItem statdiTemp = (GLDataItem) statSessionView.getTempDataItem();
					GLDataItem statdiPerm = (GLDataItem) statSessionView.getPermDataItem();
					if(statdiTemp != null) {
						tempList.add(statdiTemp);
					}else if(statdiPerm!=null){
						permList.add(statdiPerm);
					}
				}
				return returnList = addValuesToStatDataItems(permList, finSetList, timeincrement, dimsMap, sessionId, returnList, tempList, session);
			}
		});
	}
	
	private List<GLDataItem> orderStatDataItemsAccordingToDimCombos(
					List<DimensionInterface[]> dimensionCombinations,
					List<GLDataItem> statDataItems,
					List<GLDataItem> retList){
		int position = 0;
		GLDataItem theDup = null;
		for(DimensionInterface[] aDimCombo: dimensionCombinations){
			GLDataItem found = getDimCoordFromStatDataItemList(aDimCombo, statDataItems);
			if(theDup==null||found==null){
				theDup = found;
				if(found!=null){
					retList.add(position, found);
					position++;
				}
			}else{
				if(found.equals(theDup)){
					continue;
				}else{
					theDup = found;
					retList.add(position, found);
					position++;
				}
			}
		}
		return retList;
	}
	
	
	private GLDataItem getDimCoordFromStatDataItemList(DimensionInterface[] aDimCombo, List<GLDataItem> statDataItems) {
		GLDataItem found = null;
		Entity ein = (Entity) aDimCombo[0];
		DepartmentCode din = (DepartmentCode) aDimCombo[1];
		AccountCode ain = (AccountCode) aDimCombo[2];
		for(GLDataItem statDataItem: statDataItems){
			Entity eout = statDataItem.getEntity();
			DepartmentCode dout = statDataItem.getDepartmentCode();
			AccountCode aout = statDataItem.getAccountCode();
			if(ein.equals(eout)&&din.equals(dout)&&ain.equals(aout)){
				found = statDataItem;
				break;
			}
		}
		return found;
	}
	
	
	
	private DimensionInterface[] extractCoordinateFromSessionView(GLSessionView aSessionView) {
		DimensionInterface[] coordinate = new DimensionInterface[3];
		coordinate[0] = aSessionView.getEntity();
		coordinate[1] = aSessionView.getDepartmentCode();
		coordinate[2] = aSessionView.getAccountCode();
		return coordinate;
	}
	
	private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMapFromStatDataItem(GLDataItem obj) {
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> statList = new ArrayList<DimensionInterface>();
		entityList.add(obj.getEntity());
		deptList.add(obj.getDepartmentCode());
		statList.add(obj.getAccountCode());
		return buildDimsMap(entityList, deptList, statList);
	}
	
	private List<GLSessionView> getUpdateList(final List<FinancialSet> financialSets,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String sessionId, final Session shortSession) {
		
		
		List<DimensionInterface> entitiesList = dimsMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountsList = dimsMap
				.get(DimensionsEnum.ACCOUNT);		
		StringBuffer sb = new StringBuffer();
		sb.append(" from " + "GLSessionView" + " g ");	
		sb.append(" left join fetch g.tempDataItem p ");
		sb.append(" left join p.forecastMethod fm ");
		sb.append(" left join p.spreadMethod sm ");
		sb.append(" left join fetch p.accountCode ac ");
		sb.append(" left join fetch p.departmentCode d ");
		sb.append(" left join fetch p.entity e ");
		sb.append(" where ");
		sb.append(" g.permDataItem is not null ");
		sb.append(" and ");
		sb.append(" g.tempDataItem is not null ");	//is updated
		sb.append(" and ");		
		sb.append(" g.sessionId =  :sessionid ");
		sb.append(" and ");
		sb.append(" g.isDeleted = false ");
		
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;
		
		if (isFilterable(entitiesList)) {
			sb.append(" and  ");
			inStatement = " g.entity IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(accountsList)) {
			sb.append(" and  ");
			inStatement = " g.accountCode IN  (:accts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(accountsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departmentsList)) {
			sb.append(" and  ");
			inStatement = " g.departmentCode IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if(isFilterable(financialSets)){
			sb.append(" and  ");
			inStatement = " g.budget IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(financialSets,inStatement,resultParamMap);
			sb.append(resultHql);
		}
		
		Query qry = shortSession.createQuery(sb.toString());
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				qry.setParameterList(param, resultParamMap.get(param));
			}
		}
		qry.setParameter("sessionid", sessionId);

		List<GLSessionView> glsvList = new ArrayList<GLSessionView>();
		List<Object[]> updateList = qry.list();
		for(Object[] objects:updateList){
			glsvList.add((GLSessionView)objects[0]);
		}
		return glsvList;
	}
	private List<GLSessionView> getInsertExsitingList(final List<FinancialSet> financialSets,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String sessionId, final Session shortSession) {
		
		
		List<DimensionInterface> entitiesList = dimsMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountsList = dimsMap
				.get(DimensionsEnum.ACCOUNT);		
		StringBuffer sb = new StringBuffer();
		sb.append(" from " + "GLSessionView" + " g ");	
		sb.append(" left join fetch g.permDataItem p ");
		sb.append(" left join p.forecastMethod fm ");
		sb.append(" left join p.spreadMethod sm ");
		sb.append(" left join fetch p.accountCode ac ");
		sb.append(" left join fetch p.departmentCode d ");
		sb.append(" left join fetch p.entity e ");
		sb.append(" where ");
		sb.append(" g.permDataItem is not null ");
		sb.append(" and ");
		sb.append(" g.tempDataItem is null ");	//not updated yet
		sb.append(" and ");		
		sb.append(" g.sessionId =  :sessionid ");
		sb.append(" and ");
		sb.append(" g.isDeleted = false ");
		
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;
		
		if (isFilterable(entitiesList)) {
			sb.append(" and  ");
			inStatement = " g.entity IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(accountsList)) {
			sb.append(" and  ");
			inStatement = " g.accountCode IN  (:accts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(accountsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departmentsList)) {
			sb.append(" and  ");
			inStatement = " g.departmentCode IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if(isFilterable(financialSets)){
			sb.append(" and  ");
			inStatement = " g.budget IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(financialSets,inStatement,resultParamMap);
			sb.append(resultHql);
		}
		
		Query qry = shortSession.createQuery(sb.toString());
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				qry.setParameterList(param, resultParamMap.get(param));
			}
		}
		qry.setParameter("sessionid", sessionId);

		List<GLSessionView> glsvList = new ArrayList<GLSessionView>();
		List<Object[]> existingList = qry.list();
		for(Object[] objects:existingList){
			glsvList.add((GLSessionView)objects[0]);
		}
		return glsvList;
	}
	
	private List<Object[]> getSessionViewObjByParamsUsingShortSession(final List<FinancialSet> financialSets,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String ascDescFlag,
			final FactDataDAO.SortOrder orderDescriptor, final long startIndex,
			final long batchSize, final String sessionId, final Session shortSession) {
		
		
		List<DimensionInterface> entitiesList = dimsMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountsList = dimsMap
				.get(DimensionsEnum.ACCOUNT);		
		StringBuffer sb = new StringBuffer();
		sb.append(" from " + "GLSessionView" + " g ");		
		sb.append(" left join fetch g.permDataItem p ");
		sb.append(" left join p.forecastMethod fm ");
		sb.append(" left join p.spreadMethod sm ");
		sb.append(" left join fetch p.accountCode ac ");
		sb.append(" left join fetch p.departmentCode d ");
		sb.append(" left join fetch p.entity e ");
		sb.append(" left join fetch g.tempDataItem t ");
		sb.append(" left join t.forecastMethod fmt ");
		sb.append(" left join t.spreadMethod smt ");
		sb.append(" left join fetch t.accountCode act ");
		sb.append(" left join fetch t.departmentCode dt ");
		sb.append(" left join fetch t.entity et ");
		sb.append(" where 1=1 and ");
		sb.append(" g.sessionId =  :sessionid  and ");
		sb.append(" g.isDeleted = false ");
		
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;
		
		if (isFilterable(entitiesList)) {
			sb.append(" and  ");
			inStatement = " g.entity IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(accountsList)) {
			sb.append(" and  ");
			inStatement = " g.accountCode IN  (:accts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(accountsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departmentsList)) {
			sb.append(" and  ");
			inStatement = " g.departmentCode IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if(isFilterable(financialSets)){
			sb.append(" and  ");
			inStatement = " g.budget IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(financialSets,inStatement,resultParamMap);
			sb.append(resultHql);
		}
		if (orderDescriptor != null) {
			// only a known sort direction goes into the query text
			String direction = ascDescFlag.toLowerCase();
			sb.append(" order by g.")
			  .append(FactDataDAO.SortOrder.getStringName(orderDescriptor)).append(" ")
				.append("desc".equals(direction) ? "desc" : "asc");
		}
		logger.info("QRY STR ="+sb.toString());
		Query qry = shortSession.createQuery(sb.toString());
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				qry.setParameterList(param, resultParamMap.get(param));
			}
		}
		qry.setParameter("sessionid", sessionId);
		if (startIndex > -1 && batchSize > -1) {
			qry.setFirstResult((int) startIndex);
			qry.setMaxResults((int) batchSize);
		}

		List<Object[]> statSessionViewList = qry.list();
		return statSessionViewList; 
	}

	private void insertNewStatItemIntoTemp(GLDataItem obj, String sessionId, Session hSession) {
		
		GLSessionView newStatSV = new GLSessionView();
		newStatSV.setEntity(obj.getEntity());
		newStatSV.setDepartmentCode(obj.getDepartmentCode());
		newStatSV.setAccountCode(obj.getAccountCode());
		newStatSV.setBudget(obj.getBudget());
		newStatSV.setTempDataItem(obj);	
		newStatSV.setPermDataItem(null);
		newStatSV.setSessionId(sessionId);
		newStatSV.setIsDeleted(false);
		newStatSV.setForecastMethodName(obj.getForecastMethod().getClass().getName());
		
		// this calls add lock version
		addSessionIdToParentStatDataItem(sessionId, obj);
		
		updateStatSessionViewTotal(obj, newStatSV);
		
		//save all entities into temp db
		hSession.save(newStatSV);	
		hSession.save("GLDataItemTemp", obj);
			
		if(obj.getGlDataItemValues()!=null){
			for(GLDataItemValue statDataItemValue: obj.getGlDataItemValues()){
				hSession.save("GLDataItemValueTemp",statDataItemValue);
				// reattach the saved value without taking a lock
				getSession().lock("GLDataItemValueTemp",statDataItemValue,LockMode.NONE);
			}
		}

	}
	
	
	/**
	 * Copies the object's lock version into its tempLockVersion, or 0 when
	 * it has none.
	 * 
	 * @param baseObject
	 */
	private void addLockVersionIfNotExists(BaseObject baseObject){
		Long lckVersion = baseObject.getLockVersion();
		
		if(baseObject instanceof GLDataItem){
			if(lckVersion!=null){
				((GLDataItem)baseObject).setTempLockVersion(lckVersion);
			}else{
				((GLDataItem)baseObject).setTempLockVersion((long)0);
			}
		}else if(baseObject instanceof GLDataItemValue){
			if(lckVersion!=null){
				((GLDataItemValue)baseObject).setTempLockVersion(lckVersion);
			}else{
				((GLDataItemValue)baseObject).setTempLockVersion((long)0);
			}			
		}else if(baseObject instanceof AbstractForecastMethod){
			if(lckVersion!=null){
				((AbstractForecastMethod)baseObject).setTempLockVersion(lckVersion);
			}else{
				((AbstractForecastMethod)baseObject).setTempLockVersion((long)0);
			}	
		}else if(baseObject instanceof ForecastMethodValue){
			if(lckVersion!=null){
				((ForecastMethodValue)baseObject).setTempLockVersion(lckVersion);
			}else{
				((ForecastMethodValue)baseObject).setTempLockVersion((long)0);
			}	
		}else if(baseObject instanceof AbstractSpreadMethod){
			if(lckVersion!=null){
				((AbstractSpreadMethod)baseObject).setTempLockVersion(lckVersion);
			}else{
				((AbstractSpreadMethod)baseObject).setTempLockVersion((long)0);
			}	
		}else if(baseObject instanceof SpreadMethodValue){
			if(lckVersion!=null){
				((SpreadMethodValue)baseObject).setTempLockVersion(lckVersion);
			}else{
				((SpreadMethodValue)baseObject).setTempLockVersion((long)0);
			}	
		}
	}
	
	private void addSessionIdToParentStatDataItem(String sessionId, GLDataItem statdi) {
		statdi.setSessionId(sessionId);
		addLockVersionIfNotExists(statdi);
		addSIDToChildStatValues(statdi, sessionId);
		addSIDToChildForecastMethod(statdi, sessionId);
		addSIDToChildSpreadMethod(statdi, sessionId);
	}
		
	private void addSIDToChildSpreadMethod(GLDataItem statisticDataItem,
			String sessionId) {
		AbstractSpreadMethod asm = (AbstractSpreadMethod) statisticDataItem
				.getSpreadMethod();
		asm.setSessionId(sessionId);
		addLockVersionIfNotExists(asm);
		if (asm instanceof UserDefined) {
			UserDefined ud = (UserDefined) asm;
			ud.setSessionId(sessionId);
			Set<SpreadMethodValue> smvList = ud.getUserDefinedParameters();
			for(SpreadMethodValue spreadMethodValue:smvList){
				spreadMethodValue.setSessionId(sessionId);
				addLockVersionIfNotExists(spreadMethodValue);
			}
		}
	}
	
	private void addSIDToChildForecastMethod(GLDataItem dataItem, String sessionId) {
		AbstractForecastMethod afm = (AbstractForecastMethod) dataItem.getForecastMethod();
		afm.setSessionId(sessionId);
		addLockVersionIfNotExists(afm);
		List<ForecastMethodValue> fmvList = afm.getForecastMethodValues();
		for(ForecastMethodValue forecastMethodValue:fmvList){
			forecastMethodValue.setSessionId(sessionId);
			addLockVersionIfNotExists(forecastMethodValue);
		}
	}

	private void addSIDToChildStatValues(GLDataItem dataItem,
			String sessionId) {
		List<GLDataItemValue> statdiv = dataItem.getGlDataItemValues();
		for(GLDataItemValue dataItemValue:statdiv){
			dataItemValue.setSessionId(sessionId);
			addLockVersionIfNotExists(dataItemValue);
		}
	}
	
}
