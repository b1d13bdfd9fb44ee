/*
 * Loads acquisition costs for an encounter financial record and saves a cost against a resolved
 * charge item. getAcquisitionCosts asks the injected ChargeItemDAO for the record's charge items.
 * It then queries the AcquisitionCost rows whose charge item is among them, and runs one
 * ChargeableActivity lookup per row to set the item's activity name for display.
 * saveOrUpdateAcquisitionCost resolves a single charge item through the same DAO and stores the
 * cost linked to it. chargeItemDAO must be set before either method is called.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.costing.dao.AcquisitionCostDAO;
import com.renmevel.costing.dao.ChargeItemDAO;
import com.renmevel.costing.domain.AcquisitionCost;
import com.renmevel.costing.domain.ChargeItem;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.costing.domain.EncounterFinancialRecord;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AcquisitionCostHibernateDAOImpl extends AbstractHibernateDao implements AcquisitionCostDAO {
	/**
	 * Set through the setter and read through getChargeItemDAO() by both public query paths.
	 */
	private ChargeItemDAO chargeItemDAO;
	
	
	public ChargeItemDAO getChargeItemDAO() {
		return chargeItemDAO;
	}


	public void setChargeItemDAO(ChargeItemDAO chargeItemDAO) {
		this.chargeItemDAO = chargeItemDAO;
	}


	public Class getDomainClass() {
		return AcquisitionCost.class;
	}

	public List<AcquisitionCost> getAcquisitionCosts(final EncounterFinancialRecord efr) {
		return (List<AcquisitionCost>) getHibernateTemplate().executeFind(new HibernateCallback() {

	          public Object doInHibernate(Session session)
	                      throws HibernateException, SQLException {
	        	  
	        	  List <AcquisitionCost> acqCosts;
	        	  Query query; 
	        	  Map <String, List> resultParamMap = new HashMap <String, List> ();
	        	  
	        	  // The record's charge items are the values of the "in" restriction built below.
	        	  List<ChargeItem> chargeItems = getChargeItemDAO().getChargeItems(efr);
	        	  StringBuffer sb = new StringBuffer();
	        	  sb.append(" from AcquisitionCost ac ");
	        	  sb.append(" where ");
	        	  
	         	  String inStatement = " ac.chargeItem in (:chargeItems) ";
	        	  
	        	  // The returned HQL fragment is appended after "where". The parameter lists it
	        	  // puts into resultParamMap are bound by name in the loop that follows.
	        	  String resultHql = HibernateQueryUtil.splitBigInStatement(chargeItems, inStatement, resultParamMap);
	        	  sb.append(resultHql);
	        	  
	        	  query  = session.createQuery(sb.toString()); 
	        	  
	        	  for (String param : resultParamMap.keySet ()) {
	        	        query.setParameterList (param, resultParamMap.get (param));
	        	    }
	        	  
	        	  acqCosts = query.list();
	        	  // Clears the buffer so each per-row lookup builds its HQL from scratch; without
	        	  // the reset, every later query would start with the previous HQL text.
	        	  sb.delete(0, sb.length());
	        	  // Populate the name for display onscreen
	        	  for (AcquisitionCost eachAC : acqCosts) {
	        		  ChargeItem item = eachAC.getChargeItem();
	        		  sb.append(" from ChargeableActivity ca ");
	        		  sb.append(" where ca.actdscrcode = :activityDescriptionCode ");
	        		  sb.append(" and ca.actdscrmastcode = :activityDescriptionMasterCode ");
	        		  sb.append(" and ca.actdscrmdfcode = :activityDescriptionModifierCode ");
	        		  sb.append(" and ca.actdscrtype = :activityDescriptionType ");
	        		  sb.append(" and ca.chgmastcode = :chargeMasterCode ");
	        		  sb.append(" and ca.deptcode = :deptCode");
	        		  sb.append(" and ca.deptmastcode = :deptMasterCode ");
	        		  // One query per acquisition cost; an activity matches only when all seven
	        		  // code fields equal the charge item's.
	        		  query  = session.createQuery(sb.toString());
	        		  query.setString("activityDescriptionCode", item.getActivityDescriptionCode()); 
	        		  query.setString("activityDescriptionMasterCode", item.getActivityDescriptionMasterCode());
	        		  query.setString("activityDescriptionModifierCode", item.getActivityDescriptionMdfCode());
	        		  // The activity type is turned into a String with String.valueOf because
	        		  // every parameter here is bound with setString.
	        		  query.setString("activityDescriptionType", String.valueOf(item.getActivityDescriptionType()));
	        		  query.setString("chargeMasterCode", item.getChargeMasterCode());
	        		  query.setString("deptCode", item.getDepartmentCode());
	        		  query.setString("deptMasterCode", item.getDepartmentMasterCode());
	        		  // uniqueResult yields null when no activity matches, which leaves the item's
	        		  // name unchanged, and throws if more than one row matches.
	        		  ChargeableActivity activity = (ChargeableActivity)query.uniqueResult();
	        		  if (activity != null) {
	        			  item.setActivityName(activity.getName());
	        		  }
	        		  // Reset again so the next iteration's query does not carry this one's text.
	        		  sb.delete(0, sb.length());
	        	  }
	        	  
	        	  return acqCosts;
	          }
	    });
	  
	}
	
	public void saveOrUpdateAcquisitionCost(EncounterFinancialRecord efr, DepartmentCode department, 
			ChargeCode chargeCode, Date serviceDate, AcquisitionCost acquisitionCost) {
		ChargeItem chargeItem = getChargeItemDAO().getChargeItem(department, chargeCode, efr, serviceDate);
		// When no charge item matches the department, charge code, record and service date,
		// nothing is stored and DataSetProcessException is thrown.
		if (chargeItem == null) {
			throw new DataSetProcessException("Patient Accounting Charge Item is not valid!");
		}
		// The charge item is attached before store so the persisted cost is linked to it.
		acquisitionCost.setChargeItem(chargeItem);
		store(acquisitionCost);		  
	}

}
