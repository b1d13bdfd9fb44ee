package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.dao.hibernate.StatisticDataItemHibernateDAOImpl;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.domain.StatisticDataItemValue;
import com.renmevel.budget.domain.StatisticSessionView;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ForecastMethodValue;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.spread.SpreadMethodValue;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StatisticDataItemRWHibernateDAOImpl extends StatisticDataItemHibernateDAOImpl {

    private Set<StatisticDataItemValue> getStatDataItemValuesUsingSuffix(List<FinancialSet> financialSets, MeasureUnit timeIncrement, 
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String suffix, String sessionId, Session session) {
        Set<StatisticDataItemValue> statdivs = new LinkedHashSet<>();
        for (FinancialSet fs : financialSets) {
            DataType dt = fs.getType();
            AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement, fs.getStartPeriodValue(), fs.getEndPeriodValue());
            
            List<DataType> dataTypes = new ArrayList<>();
            dataTypes.add(dt);
            List<StatisticDataItemValue> statValues = getStatDataItemValueByParams(dataTypes, dimsMap, ats, suffix, sessionId, session);
            statdivs.addAll(statValues);
        }
        return statdivs; 
    }
    
    private List<StatisticDataItemValue> getStatDataItemValueByParams(List<DataType> dataTypes, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            AbsoluteTimeSelection timeSelection, String tableSuffix, String sessionId, Session session) {
        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);       
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> statisticsList = dimsMap.get(DimensionsEnum.STATISTIC);
        
        Date startDate = timeSelection.getStartDate();
        Date endDate = timeSelection.getEndDate();

        Map<String, List> resultParamMap = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        sb.append(" from StatisticDataItemValue");
        sb.append(tableSuffix); //StatisticDataItemValue"TempOrPerm"gliv
        sb.append("  gliv ");
        sb.append(" join fetch gliv.dataType dt ");
        sb.append(" join fetch gliv.statistic ac ");
        sb.append(" join fetch gliv.departmentCode d ");
        sb.append(" join fetch gliv.entity e ");
        sb.append(" where 1=1 ");
        String inStatement = null;
        String resultHql = null;
        if (isFilterable(entitiesList)) {
            sb.append(" and  ");
            inStatement = " e IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        
        if (isFilterable(statisticsList)) {
            sb.append(" and  ");
            inStatement = " ac IN  (:stats) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(statisticsList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        
        if (isFilterable(departmentsList)) {
            sb.append(" and  ");
            inStatement = " d IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        
        if (isFilterable(dataTypes)) {
            sb.append(" and  ");
            inStatement = " dt IN  (:dataTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        
        sb.append(" and   gliv.periodValue >= :startingDate and gliv.periodValue <= :endingDate ");
        if (tableSuffix.equalsIgnoreCase("Temp")) {
            sb.append(" and   gliv.sessionId = :sessionId ");
        }
        sb.append(" order by e, d, ac, dt, gliv.periodValue ");

        Query query = session.createQuery(sb.toString());
        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet())
                query.setParameterList(param, resultParamMap.get(param));
        }
        query.setDate("startingDate", startDate);
        query.setDate("endingDate", endDate);

        if (tableSuffix.equalsIgnoreCase("Temp")) {
            query.setString("sessionId", sessionId);
        }
        
        List<StatisticDataItemValue> statdivs = query.list();    
        return new ArrayList<>(new LinkedHashSet<>(statdivs));
    }
    
    private List<StatisticDataItem> getTempAndPermItemsFromSVAndAddValues(final List<StatisticSessionView> svList,
            final List<FinancialSet> finSetList, final MeasureUnit timeincrement, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String sessionId) {
        
        return (List<StatisticDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                List<StatisticDataItem> returnList = new ArrayList<StatisticDataItem>();          
                List<StatisticDataItem> permList = new ArrayList<StatisticDataItem>();
                List<StatisticDataItem> tempList = new ArrayList<StatisticDataItem>();
                StatisticDataItem statdiTemp = null;
                StatisticDataItem statdiPerm = null;
                for (StatisticSessionView statSessionView : svList) {
                    statdiTemp = (StatisticDataItem) statSessionView.getTempDataItem();
                    statdiPerm = (StatisticDataItem) statSessionView.getPermDataItem();
                    if (statdiTemp != null) {
                        tempList.add(statdiTemp);
                    } else if (statdiPerm != null) {
                        permList.add(statdiPerm);
                    }
                }
                //we now have lists of all perm and temp StatisticDataItems
                return returnList = addValuesToStatDataItems(permList, finSetList, timeincrement, dimsMap, sessionId, returnList, tempList, session);
            }
        });
    }
    
    private List<StatisticDataItem> orderStatDataItemsAccordingToDimCombos(List<DimensionInterface[]> dimensionCombinations, List<StatisticDataItem> statDataItems, List<StatisticDataItem> retList) {       
        StatisticDataItem found;
        int position = 0;
        StatisticDataItem theDup = null;
        for (DimensionInterface[] aDimCombo : dimensionCombinations) {
            found = getDimCoordFromStatDataItemList(aDimCombo, statDataItems);
            if (theDup != null && found != null) {
                if (found.equals(theDup)) {
                    //ignore
                    continue;
                } else {
                    theDup = found;
                    retList.add(position, found);
                    position = position + 1;
                }
            } else {
                theDup = found;
                if (found != null) {
                    retList.add(position, found);
                    position = position + 1;
                }
            }
        }
        return retList;
    }
    
    private StatisticDataItem getDimCoordFromStatDataItemList(DimensionInterface[] aDimCombo, List<StatisticDataItem> statDataItems) {
        StatisticDataItem found = null;
        Entity ein = (Entity) aDimCombo[0];
        DepartmentCode din = (DepartmentCode) aDimCombo[1];
        Statistic ain = (Statistic) aDimCombo[2];
        for (StatisticDataItem statDataItem : statDataItems) {
            Entity eout = statDataItem.getEntity();
            DepartmentCode dout = statDataItem.getDepartmentCode();
            Statistic aout = statDataItem.getStatistic();
            if (ein.equals(eout) && din.equals(dout) && ain.equals(aout)) {
                found = statDataItem;
                break;
            }
        }
        return found;
    }
    
    private DimensionInterface[] extractCoordinateFromSessionView(StatisticSessionView aSessionView) {
        DimensionInterface[] coordinate = new DimensionInterface[3];  
        coordinate[0] = aSessionView.getEntity();
        coordinate[1] = aSessionView.getDepartmentCode();
        coordinate[2] = aSessionView.getStatistic();
        return coordinate;
    }
    
    private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMapFromStatDataItem(StatisticDataItem obj) {
        List<DimensionInterface> entityList = new ArrayList<>();
        List<DimensionInterface> deptList = new ArrayList<>();
        List<DimensionInterface> statList = new ArrayList<>();
        entityList.add(obj.getEntity());
        deptList.add(obj.getDepartmentCode());
        statList.add(obj.getStatistic());
        return buildDimsMap(entityList, deptList, statList);
    }
    
    private List<Object[]> getSessionViewObjByParamsUsingShortSession(List<FinancialSet> financialSets, 
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String ascDescFlag, final FactDataDAO.SortOrder orderDescriptor, 
            long startIndex, long batchSize, final String sessionId, Session shortSession) {
        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);        
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.STATISTIC);
        
        final StringBuffer sb = new StringBuffer();
        sb.append(" from StatisticSessionView g ");
        sb.append(" left join fetch g.permDataItem p ");
        sb.append(" left join p.forecastMethod fm ");
        sb.append(" left join p.spreadMethod sm ");
        sb.append(" left join fetch p.statistic ac ");
        sb.append(" left join fetch p.departmentCode d ");
        sb.append(" left join fetch p.entity e ");
        sb.append(" left join fetch g.tempDataItem t ");
        sb.append(" left join t.forecastMethod fmt ");
        sb.append(" left join t.spreadMethod smt ");
        sb.append(" left join fetch t.statistic act ");
        sb.append(" left join fetch t.departmentCode dt ");
        sb.append(" left join fetch t.entity et ");
        sb.append(" where 1=1 and "); 
        sb.append(" g.sessionId =  :sessionid  and ");
        sb.append(" g.isDeleted = false ");
        
        Map<String, List> resultParamMap = new HashMap<>();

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
            inStatement = " g.statistic IN  (:stats) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(accountsList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        
        if (isFilterable(departmentsList)) {
            sb.append(" and  ");
            inStatement = " g.departmentCode IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(financialSets)) {
            sb.append(" and  ");
            inStatement = " g.budget IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (orderDescriptor != null) {
            sb.append(" order by g.");
            sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
            sb.append(" ");
            sb.append(ascDescFlag.toLowerCase());
        }
        logger.info("QRY STR =" + sb.toString());
        
        Query qry = shortSession.createQuery(sb.toString());
        if (!resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet())
                qry.setParameterList(param, resultParamMap.get(param));
        }
        qry.setParameter("sessionid", sessionId);
        if (startIndex > -1 && batchSize > -1) {
            qry.setFirstResult((int) startIndex);
            qry.setMaxResults((int) batchSize);
        }
        
        List<Object[]> statSessionViewList = qry.list();
        return statSessionViewList;
    } 
    
    private void insertNewStatItemIntoTemp(StatisticDataItem obj, String sessionId, Session hSession) {
        StatisticSessionView newStatSV = new StatisticSessionView();
        newStatSV.setEntity(obj.getEntity());
        newStatSV.setDepartmentCode(obj.getDepartmentCode());
        newStatSV.setStatistic(obj.getStatistic());
        newStatSV.setBudget(obj.getBudget());
        newStatSV.setTempDataItem(obj);
        newStatSV.setPermDataItem(null);
        newStatSV.setSessionId(sessionId);
        newStatSV.setIsDeleted(false);

        addSessionIdToParentStatDataItem(sessionId, obj);

        updateStatSessionViewTotal(obj, newStatSV);//fills in the total

        hSession.save(newStatSV);
        hSession.save("StatisticDataItemTemp", obj);
        if (obj.getStatisticDataItemValues() != null) {
            for (StatisticDataItemValue statDataItemValue : obj.getStatisticDataItemValues()) {
                hSession.save("StatisticDataItemValueTemp", statDataItemValue);
                getSession().lock("StatisticDataItemValueTemp", statDataItemValue, LockMode.NONE);
            }
        }
    }
    
    private void addLockVersionIfNotExists(BaseObject baseObject) {
        Long lckVersion = baseObject.getLockVersion();
        if (baseObject instanceof StatisticDataItem) {
            if (lckVersion != null) {
                ((StatisticDataItem) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((StatisticDataItem) baseObject).setTempLockVersion(0L);
            }
        } else if (baseObject instanceof StatisticDataItemValue) {
            if (lckVersion != null) {
                ((StatisticDataItemValue) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((StatisticDataItemValue) baseObject).setTempLockVersion(0L);
            }
        } else if (baseObject instanceof AbstractForecastMethod) {
            if (lckVersion != null) {
                ((AbstractForecastMethod) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((AbstractForecastMethod) baseObject).setTempLockVersion(0L);
            }
        } else if (baseObject instanceof ForecastMethodValue) {
            if (lckVersion != null) {
                ((ForecastMethodValue) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((ForecastMethodValue) baseObject).setTempLockVersion(0L);
            }
        } else if (baseObject instanceof AbstractSpreadMethod) {
            if (lckVersion != null) {
                ((AbstractSpreadMethod) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((AbstractSpreadMethod) baseObject).setTempLockVersion(0L);
            }
        } else if (baseObject instanceof SpreadMethodValue) {
            if (lckVersion != null) {
                ((SpreadMethodValue) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((SpreadMethodValue) baseObject).setTempLockVersion(0L);
            }
        }
    }
    
    private void addSessionIdToParentStatDataItem(String sessionId, StatisticDataItem statdi) {
        statdi.setSessionId(sessionId);
        addLockVersionIfNotExists(statdi);

        //and now we update the sessionId in all child members:
        addSIDToChildStatValues(statdi, sessionId);
        addSIDToChildForecastMethod(statdi, sessionId);
        addSIDToChildSpreadMethod(statdi, sessionId);
    }
    
    private void addSIDToChildSpreadMethod(StatisticDataItem statisticDataItem, String sessionId) {
        AbstractSpreadMethod asm = (AbstractSpreadMethod) statisticDataItem.getSpreadMethod();
        asm.setSessionId(sessionId);
        addLockVersionIfNotExists(asm);
        if (asm instanceof UserDefined) {
            UserDefined ud = (UserDefined) asm;
            ud.setSessionId(sessionId);
            Set<SpreadMethodValue> smvList = ud.getUserDefinedParameters();
            for (SpreadMethodValue spreadMethodValue : smvList) {
                spreadMethodValue.setSessionId(sessionId);
                addLockVersionIfNotExists(spreadMethodValue);
            }
        }
    }
    
    private void addSIDToChildForecastMethod(StatisticDataItem dataItem, String sessionId) {
        AbstractForecastMethod afm = (AbstractForecastMethod) dataItem.getForecastMethod();
        afm.setSessionId(sessionId);
        addLockVersionIfNotExists(afm);
        List<ForecastMethodValue> fmvList = afm.getForecastMethodValues();
        for (ForecastMethodValue forecastMethodValue : fmvList) {
            forecastMethodValue.setSessionId(sessionId);
            addLockVersionIfNotExists(forecastMethodValue);
        }
    }
    
    private void addSIDToChildStatValues(StatisticDataItem dataItem, String sessionId) {
        List<StatisticDataItemValue> statdiv = dataItem.getStatisticDataItemValues();
        for (StatisticDataItemValue dataItemValue : statdiv) {
            dataItemValue.setSessionId(sessionId);
            addLockVersionIfNotExists(dataItemValue);
        }
    }
    
    private void insertExistingPermStatDataItemIntoTemp(StatisticDataItem obj, String sessionId, Session hSession, StatisticSessionView statsv) {
        addSessionIdToParentStatDataItem(sessionId, obj);
        
        AbstractSpreadMethod asm = (AbstractSpreadMethod) obj.getSpreadMethod();
        addLockVersionIfNotExists(asm);

        //detach the spread method before saving it under the temp entity name
        getSession().evict(asm);

        boolean shouldExplicitySaveSMVals = false;
        if (asm instanceof UserDefined) {
            UserDefined ud = (UserDefined) asm;
            Set<SpreadMethodValue> udvalTempList = new LinkedHashSet<>(ud.getUserDefinedParameters());
            for (SpreadMethodValue spreadMethodValue : udvalTempList) {
                if (spreadMethodValue.getObjectId() == null) {
                    shouldExplicitySaveSMVals = false;
                } else {
                    shouldExplicitySaveSMVals = true;
                }
            }
            udvalTempList = null;
            if (shouldExplicitySaveSMVals) {
                hSession.save("AbstractSpreadMethodTemp", asm);
                Set<SpreadMethodValue> smvList = ud.getUserDefinedParameters();

                for (SpreadMethodValue spreadMethodValue : smvList) { //connect SpreadMethod to SpreadMethodValue
                    if (spreadMethodValue.getObjectId() != null) {
                        addLockVersionIfNotExists(spreadMethodValue);
                        hSession.evict(spreadMethodValue);
                        //connects the ud value with the corresponding SpreadMethod
                        spreadMethodValue.setSpreadMethod(asm);
                        hSession.save("SpreadMethodValueTemp", spreadMethodValue);
                        getSession().evict(spreadMethodValue);
                    }
                }
            } else { //no explicit values
                hSession.save("AbstractSpreadMethodTemp", asm);
            }
        } else { //this is not a userDefined so there are no values
            hSession.save("AbstractSpreadMethodTemp", asm);
        }

        boolean shouldExplicitySaveFMVals = false;
        AbstractForecastMethod afm = (AbstractForecastMethod) obj.getForecastMethod();
        List<ForecastMethodValue> afmvList2 = new ArrayList<>(afm.getForecastMethodValues());
        for (ForecastMethodValue forecastMethodValue : afmvList2) {
            if (forecastMethodValue.getObjectId() == null) {
                shouldExplicitySaveFMVals = false;
            } else {
                shouldExplicitySaveFMVals = true;
            }
        }
        afmvList2 = null;

        //detach the forecast method before saving it under the temp entity name
        getSession().evict(afm);
        addLockVersionIfNotExists(afm);
        if (shouldExplicitySaveFMVals) {
            hSession.save("AbstractForecastMethodTemp", afm);
            List<ForecastMethodValue> afmvList = afm.getForecastMethodValues();

            for (ForecastMethodValue fmv : afmvList) { //connect ForecastMethod to ForecastMethodValue
                if (fmv != null) {
                    addLockVersionIfNotExists(fmv);
                    hSession.evict(fmv);
                    //connects the fmv with the corresponding ForecastMethod
                    fmv.setForecastMethod(afm);
                    hSession.save("ForecastMethodValueTemp", fmv);
                    getSession().evict(fmv);
                }
            }
        } else { //no explicit values so only the forecast method is saved
            hSession.save("AbstractForecastMethodTemp", afm);
        }

        //connect the data item to its child components
        obj.setSpreadMethod(asm);
        obj.setForecastMethod(afm);
        getSession().evict(obj);

        hSession.evict(obj);
        hSession.save("StatisticDataItemTemp", obj);

        //connect the session view to the new temp data item
        statsv.setTempDataItem(obj);
        updateStatSessionViewTotal(obj, statsv);//fills in the total
        hSession.update(statsv);
        if (obj.getStatisticDataItemValues() != null) {
            for (StatisticDataItemValue statDataItemValue : obj.getStatisticDataItemValues()) {
                getSession().evict(statDataItemValue);
                hSession.save("StatisticDataItemValueTemp", statDataItemValue);
                getSession().lock("StatisticDataItemValueTemp", statDataItemValue, LockMode.NONE);
            }
        }
    }
}
