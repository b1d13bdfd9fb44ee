/*
 * Looks up ChargeItem rows that match the identifying codes of a charge code and a department,
 * together with an encounter financial record number. chargeItemHql writes the shared HQL with
 * eight named parameters, and each caller must bind all eight before running it. getChargeItem
 * also filters on the service day and reduces several matches to the one with the lowest object
 * id. getChargeItems(efr) filters on the financial record number alone.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.costing.dao.ChargeItemDAO;
import com.renmevel.costing.domain.ChargeItem;
import com.renmevel.costing.domain.EncounterFinancialRecord;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * This class retrieves ChargeItems from the database that match ChargeCodes, Departments or FinancialRecords.
 *
 */
public class ChargeItemHibernateDAOImpl extends AbstractHibernateDao
	implements ChargeItemDAO {

	@Override
	public Class getDomainClass() {
		return ChargeItem.class;
	}

	@Override
	public ChargeItem getChargeItem(final DepartmentCode department, final ChargeCode chargeCode,
			final EncounterFinancialRecord efr, final Date serviceDate) {
		
		return (ChargeItem) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				StringBuffer sb = new StringBuffer();
				
				chargeItemHql(sb);
				// trunc drops the time of day from the stored service date, so a charge at any
				// time on that day matches; setDate below binds only the date part.
				sb.append(" and trunc(cc.serviceDate) = :serviceDate ");
                
                Query query = session.createQuery(sb.toString());
                
                // In this method the charge master code comes from getChargeMasterCode, whereas
                // getChargeItems binds the code set's code to the same parameter.
                query.setString("chargeMasterCode", chargeCode.getChargeMasterCode());
                query.setString("activityDescriptionCode", chargeCode.getCode());
                query.setString("activityDescriptionMdfCode", chargeCode.getActivityDescriptorModifierCode());
                query.setString("activityDescriptionType", chargeCode.getType());
                query.setString("activityDescriptionMasterCode", chargeCode.getActivityDescriptorMasterCode());
                query.setString("departmentCode", department.getCode());
                query.setString("departmentMasterCode", department.getMasterCode());
                query.setString("financialRecordNumber", efr.getFinancialRecordNumber());
                query.setDate("serviceDate", serviceDate);
                
                //When several items match, pick the one with the lowest object id
                List<ChargeItem> chargeItems = query.list();
                // With two or more rows, the list already read is reduced to a single item.
                // Otherwise uniqueResult runs the query a second time and gives the one match or
                // null.
                if (chargeItems.size() > 1) {
                	return getChargeItemByMinObjectId(chargeItems);
                } else {
                	return query.uniqueResult();
                }
			}


		});
	}
	
	/**
	 * Return one chargeItem from a list of chargeItems. The charge item with the minimum object id
	 * is chosen if more than 1 chargeItem appears in the list
	 */
	private ChargeItem getChargeItemByMinObjectId(List<ChargeItem> chargeItems) {
		
		// Zero marks "not yet set", so the first item's id becomes the starting minimum. For ids
		// 7, 3, 5: it starts at 7, 3 <= 7 sets it to 3, and 5 leaves it at 3.
		Long chargeItemId = 0L;
		for (ChargeItem ci : chargeItems) {
			if (chargeItemId == 0L) {
				chargeItemId = ci.getObjectId();
			} 
			if (ci.getObjectId() <= chargeItemId) {
				chargeItemId = ci.getObjectId();
			}
		}
		// Second pass returns the first item whose id equals the minimum found above.
		for (ChargeItem ci : chargeItems) {
			if (ci.getObjectId() == chargeItemId) {
				return ci; // return chargeitem with min object id
			}
		}
		
		return null;
	}

	@Override
	public List<ChargeItem> getChargeItems(
			final DepartmentCode department, final ChargeCode chargeCode, final EncounterFinancialRecord efr) {

			
			return getHibernateTemplate().executeFind(new HibernateCallback() {
	            @Override
	            public Object doInHibernate(Session session) throws HibernateException, SQLException {
	            	
					StringBuffer sb = new StringBuffer();
					
					chargeItemHql(sb);
	                
	                Query query = session.createQuery(sb.toString());
	                
	                // The charge master code is taken from the charge code's code set here, so
	                // getCodeSet() must not be null.
	                query.setString("chargeMasterCode", chargeCode.getCodeSet().getCode());
	                query.setString("activityDescriptionCode", chargeCode.getCode());
	                query.setString("activityDescriptionMdfCode", chargeCode.getActivityDescriptorModifierCode());
	                query.setString("activityDescriptionType", chargeCode.getType());
	                query.setString("activityDescriptionMasterCode", chargeCode.getActivityDescriptorMasterCode());
	                query.setString("departmentCode", department.getCode());
	                query.setString("departmentMasterCode", department.getMasterCode());
	                query.setString("financialRecordNumber", efr.getFinancialRecordNumber());
	                return query.list();
	            }
	        });

	}

	/**
	 * Every caller must bind all eight named parameters, because Hibernate refuses to run a query
	 * that has an unbound named parameter.
	 */
	private void chargeItemHql(StringBuffer sb) {
		sb.append(" from ChargeItem cc ");
		sb.append(" where cc.chargeMasterCode = :chargeMasterCode ");
		sb.append(" and cc.activityDescriptionCode = :activityDescriptionCode ");
		sb.append(" and cc.activityDescriptionMdfCode = :activityDescriptionMdfCode ");
		sb.append(" and cc.activityDescriptionType = :activityDescriptionType ");
		sb.append(" and cc.activityDescriptionMasterCode = :activityDescriptionMasterCode ");
		sb.append(" and cc.departmentCode = :departmentCode ");
		sb.append(" and cc.departmentMasterCode = :departmentMasterCode ");
		sb.append(" and cc.financialRecordNumber = :financialRecordNumber ");
	}

	@Override
	public List<ChargeItem> getChargeItems(final EncounterFinancialRecord efr) {
		// Returns every ChargeItem for the record, whatever its charge code, department or date.
		return getHibernateTemplate().executeFind(new HibernateCallback() {
	            @Override
	            public Object doInHibernate(Session session) throws HibernateException, SQLException {
	            	
					StringBuffer sb = new StringBuffer();
					
					sb.append(" from ChargeItem cc ");
					
					sb.append(" where cc.financialRecordNumber = :financialRecordNumber ");
	                
	                Query query = session.createQuery(sb.toString());
	                
	                query.setString("financialRecordNumber", efr.getFinancialRecordNumber());
	                
	                return query.list();
	            }
	        });

	}
}
