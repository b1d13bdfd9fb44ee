package com.renmevel.proxy.dao.hibernate;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCategory;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.proxy.AccountCodeProxy;
import com.renmevel.proxy.BookProxy;
import com.renmevel.proxy.DomainGroupProxy;
import com.renmevel.proxy.DomainProxy;
import com.renmevel.proxy.KeyStatisticProxy;
import com.renmevel.proxy.ProxyEnum;
import com.renmevel.proxy.dao.DomainProxyDAO;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * DomainProxyDAO Hibernate implementation 
 * 
 */
public class DomainProxyHibernateDAOImpl extends AbstractHibernateDao implements DomainProxyDAO {

	//static initialize logger
	private static Logger log = Logger.getLogger(DomainProxyHibernateDAOImpl.class.getName());

	public DomainProxyHibernateDAOImpl() {
	}

	public Class getDomainClass() {
		return null;
	}
	
	/**
	 * Method to get DomainGroupProxy for given groupId
	 */ 
	public DomainGroupProxy getHierarchy(ProxyEnum proxyEnum, Long hierarchyId, CodeSet codeSet) { 
		
		return retrieveHierarchy(proxyEnum,hierarchyId,codeSet, needSecurityFilter(proxyEnum));
	}
	
	/**
	 * Method to get DomainGroupProxy for given groupName
	 */ 
	public DomainGroupProxy getHierarchy(ProxyEnum proxyEnum, String hierarchyName, CodeSet codeSet) { 
		
		//create session 
		Session session=null;
		//only the id is looked up here; the hierarchy itself is built by the id based method
		Long hierarchyId = null;
		
		try{
			//create new session
			session = getNewSession();
			//create statement
			StringBuffer sb = new StringBuffer();
			sb.append( " select cg.objectId " );
			//add table
			sb.append( " from code_group cg");
			//add where clause start
			sb.append( " where 1=1 ");
			
			//add object set restriction
			if(codeSet!=null){
				// Insurance plans are keyed by classic_master_Id instead of code_Set_Id; the same
				// codeSet object id is bound either way.
				if(DimensionsEnum.INSURANCE_PLAN_V4==proxyEnum.getDimensionsEnum())
					sb.append( " and cg.classic_master_Id = :codeSetId ");
				else
					sb.append( " and cg.code_Set_Id = :codeSetId ");
			}	

			sb.append( " and cg.code = :code " );
			sb.append( " and cg.code_type = :code_type ");
		
			//create sql query
			SQLQuery query = session.createSQLQuery( sb.toString() );
			
			//set data into query
			//set object set id
			if(codeSet!=null)
				query.setLong( "codeSetId", codeSet.getObjectId() );
			
			query.setString("code", hierarchyName);
			query.setString("code_type", proxyEnum.getGroupCodeType());

			// uniqueResult throws when more than one row matches. When no row matches, the cast
			// result is null and longValue throws. Either way the catch block leaves hierarchyId
			// null and the method returns null.
			hierarchyId = ((BigDecimal)query.uniqueResult()).longValue();
		}
		catch(final Exception ex){
			log.info( ex.getMessage() );
		}
		finally{ 
			if(session!=null) 
				session.close();
		}

		if (hierarchyId != null) {
			return getHierarchy(proxyEnum,hierarchyId,codeSet);
		}
		else
			return null;
	}
	
	/**
	 * Method to get the list of DomainProxy objects of the given type and list of codesets. 
	 */ 
	public List<DomainProxy> getCodesOfType(List<CodeSet> codeSetList, ProxyEnum denum) {
		
		//Get all DomainProxy with type specified in the denum from the list of codesets provided
		//consider values only if there is an acl permission for them
		return getCodesOfTypeExtraColumns(codeSetList, denum);
	}
	
	/**
	 * Method to get the list of DomainProxy objects of the given type and list of codesets,
	 * including the extra columns of accounts, books, panels and key statistics.
	 * The result is filtered by security.
	 */ 
	private List<DomainProxy> getCodesOfTypeExtraColumns(List<CodeSet> codeSetList, ProxyEnum denum) {

		//set boolean flag
		boolean hasCodeSet=true;
		//validate parameters
		if(codeSetList== null || codeSetList.size()==0)
			hasCodeSet=false;
		
		//create session 
		Session session=null;
		//variable to hold returned lists
		List<DomainProxy> acpList = new ArrayList<>();
		
		try{
			//create new session
			session = getNewSession();
			
			//create statement
			StringBuffer sb = new StringBuffer();
			sb.append( " select glac.objectId, glac.code, glac.description " );
			
			//add return fields
			if(DimensionsEnum.ACCOUNT==denum.getDimensionsEnum())
				//add account_category field
				sb.append(" , glac.account_category ");
			else if(DimensionsEnum.BOOK==denum.getDimensionsEnum()){
				//for these tables we will get owner_key and creation_date
				sb.append(" , glac.owner_key, glac.creation_date ");
			}
			else if(DimensionsEnum.PANEL==denum.getDimensionsEnum()){
				//for these tables we will get owner_key and creation_date
				sb.append(" , glac.owner_key, glac.creation_date ");
			}
			else if(DimensionsEnum.KEY_STATISTIC==denum.getDimensionsEnum()){
				//for these type we will get is_standard field
				sb.append(" , glac.is_standard ");
			}
			
			//add table
			sb.append( " from " );
			sb.append(denum.getTableName() );
			sb.append(" glac ");
			//add where clause start
			sb.append( " where 1=1 ");
			
			//add codeset restriction
			if(hasCodeSet){
				// Insurance plans are matched on the code set codes rather than on their object
				// ids; the bound list below must match this branch.
				if(DimensionsEnum.INSURANCE_PLAN_V4==denum.getDimensionsEnum())
					sb.append( " and glac.masterCode IN  (:masterCodes) ");
				else
					sb.append( " and glac.code_Set_Id IN  (:codeSets) ");
			}
			
			//add special handling for entity
			if(DimensionsEnum.ENTITY==denum.getDimensionsEnum() || DimensionsEnum.DEPARTMENT==denum.getDimensionsEnum())
				sb.append( " and glac.code !=:allCode ");
			
			//create sql query
			SQLQuery query = session.createSQLQuery( sb.toString() );
			
			//set data into query
			//set object set id
			if(hasCodeSet){
				if(DimensionsEnum.INSURANCE_PLAN_V4==denum.getDimensionsEnum())
					query.setParameterList( "masterCodes", extractObjectCodes(codeSetList) );
				else
					query.setParameterList( "codeSets", extractObjectIds(codeSetList) );
			}	
			
			//special handling for entity
			if(DimensionsEnum.ENTITY==denum.getDimensionsEnum() || DimensionsEnum.DEPARTMENT==denum.getDimensionsEnum())
				query.setString("allCode", "ALL");
			
			
			//run query
			List<Object[]> retList = query.list();
			
			//iterate over list
			for (Object[] element : retList) {
				BigDecimal objectId = (BigDecimal) element[0];
				String code = (String) element[1];
				String description = (String) element[2];
				
				// check for code type to instantiate correct dimension
				if (DimensionsEnum.ACCOUNT == denum.getDimensionsEnum()) {
					// account_category is read as a single Character. A null category leaves the
					// proxy without a category.
					Character category = (Character) element[3];
					
					AccountCodeProxy acp = new AccountCodeProxy(objectId.longValue(), code, description );
					acp.setAccountCategory(category == null ? null : new AccountCategory(category.toString()));
					acpList.add(acp);
				}
				else if (DimensionsEnum.BOOK == denum.getDimensionsEnum()) {
					String ownerKey = (String) element[3];
					Date creationDate = (Date) element[4];
					
					BookProxy acp = new BookProxy(objectId.longValue(), denum, code, description, ownerKey, creationDate );
					acpList.add(acp);
				}
				else if (DimensionsEnum.PANEL == denum.getDimensionsEnum()) {
					String ownerKey = (String) element[3];
					Date creationDate = (Date) element[4];
					
					BookProxy acp = new BookProxy(objectId.longValue(), denum, code, description, ownerKey, creationDate );
					acpList.add(acp);
				}
				else if (DimensionsEnum.KEY_STATISTIC == denum.getDimensionsEnum()) {
					//get is_standard field
					String standard = String.valueOf(element[3]);
					//decode boolean flag
					boolean isStandard = ("T".equals(standard));
					
					//create object
					KeyStatisticProxy acp = new KeyStatisticProxy(objectId.longValue(), ProxyEnum.KEY_STATISTIC, code, description, isStandard );
					
					//add to return list
					acpList.add(acp);
				}
				else if (DimensionsEnum.SERVICE_LINE == denum.getDimensionsEnum()) {
					DomainProxy acp = new DomainProxy(objectId.longValue(), denum, code, description );
					
					//add to return list
					acpList.add(acp);
				}
				else {
					DomainProxy acp = new DomainProxy(objectId.longValue(), denum, code, description );
					
					//add to return list
					acpList.add(acp);
				}
					
			} // end of for each loop
		}
		catch(final Exception ex){
			log.info( ex.getMessage() );
		}
		finally{ 
			if(session!=null) 
				session.close();
		}
		
		if ( (DimensionsEnum.ENTITY == denum.getDimensionsEnum() || DimensionsEnum.DEPARTMENT == denum.getDimensionsEnum()
				|| DimensionsEnum.ACCOUNT == denum.getDimensionsEnum() || DimensionsEnum.JOB_CODE == denum.getDimensionsEnum()) ) {
			// For the rigid types only the first code set in the list scopes the security filter,
			// and null is passed when there are no code sets.
			if (hasCodeSet)
				return LongSessionUtil.getLeafObjectsFilteredBySecurity(denum.getDimensionsEnum(),acpList, codeSetList.get(0));
			else
				return LongSessionUtil.getLeafObjectsFilteredBySecurity(denum.getDimensionsEnum(),acpList, null);
		}
		else {
			return LongSessionUtil.getLeafObjectsFilteredBySecurity(denum, acpList);
		}
	}
	
	/**
	 * Method to get the list of DomainGroupProxy objects of the given type. 
	 */ 
	public List<DomainGroupProxy> getGroupsOfType(List<CodeSet> codeSetList, ProxyEnum denum) {

		return getGroupsOfType(codeSetList, denum, false);
		
	}
	
	private List<DomainGroupProxy> getGroupsOfType(List<CodeSet> codeSetList, ProxyEnum denum, boolean isHier) {
		
		//in the case of types that are not secured, get results without any security clauses included in query
		if (!needSecurityFilter(denum)) {
			return getGroupsOfTypeWithoutSecurity(codeSetList,denum,isHier);
		}
		else {
			return getGroupsOfTypeWithSecurity(codeSetList,denum,isHier);
		}
	}
	
	private List<DomainGroupProxy> getGroupsOfTypeWithSecurity(List<CodeSet> codeSetList, ProxyEnum denum, boolean isHier) {
		
		//set boolean flag
		boolean hasCodeSet=true;
		//validate parameters
		if(codeSetList== null || codeSetList.size()==0)
			hasCodeSet=false;
		
		//create session 
		Session session=null;
		//variable to hold returned lists
		List<DomainGroupProxy> groupList = new ArrayList<>();
		
		try{
			//create new session
			session = getNewSession();
			
			//create statement
			StringBuffer sb = new StringBuffer();
			// The acl join can match one group through several roles, so distinct keeps each group
			// only once.
			sb.append( " select distinct cg.objectId,  cg.code, cg.description, cg.is_hierarchy "); 
			//add table
			sb.append( " from code_group cg, " );
			//add security tables
			sb.append( " Acl_Object_Identity_Details aid, Acl_Permission ac " );
			//add where clause start
			sb.append( " where 1=1 ");
			
			//add codeset restriction
			if(hasCodeSet){
				sb.append( " and cg.code_Set_id IN  (:codeSets) ");
			}
			
			//add group hierarchy type restriction
			if (isHier)
				sb.append( " and cg.is_hierarchy = :is_hierarchy "); 
			
			//add primary table join restrictions
			sb.append( " and cg.code_type = :code_type " );
			//add acl join restriction
			sb.append( " and cg.objectId = aid.object_Identity_ObjectId " );
			sb.append( " and aid.objectId = ac.acl_Object_Identity_Details_Id" );
			sb.append( " and aid.object_Identity_Class = :className " );
			sb.append( " and ac.recipient IN (:userRoles) " );
			// A mask of 0 means that a permission row grants nothing, so it does not count as
			// access.
			sb.append( " and ac.mask != 0 " );
			
			//create sql query
			SQLQuery query = session.createSQLQuery( sb.toString() );
			
			//set data into query
			//set object set id
			if(hasCodeSet){
				query.setParameterList( "codeSets", extractObjectIds(codeSetList) );
			}	
			//set user roles
			query.setParameterList( "userRoles", getListOfRecipients() );
			//set class
			query.setString("className",LongSessionUtil.getGroupClassName(denum.getDimensionsEnum()));
			//set code type
			query.setString("code_type", denum.getGroupCodeType() );
			//set group hierarchy type
			if (isHier)
				query.setLong("is_hierarchy", 1);
			
			//run query
			List<Object[]> retList = query.list();
			
			//iterate over list
			for (Object[] element : retList) {
				BigDecimal objectId = (BigDecimal) element[0];
				String code = (String) element[1];
				String description = (String) element[2];
				BigDecimal isHierarchy = (BigDecimal)element[3];
				
				DomainGroupProxy dgp = new DomainGroupProxy(objectId.longValue(), denum, code, description);
				boolean hierarchyFlag = (isHierarchy.longValue()==1); 
				dgp.setHerarchy(hierarchyFlag);
				
				groupList.add(dgp);
			}
		}
		catch(final Exception ex){
			log.info( ex.getMessage() );
		}
		finally{ 
			if(session!=null) 
				session.close();
		}
		
		return groupList;
	}
	
	private List<DomainGroupProxy> getGroupsOfTypeWithoutSecurity(List<CodeSet> codeSetList, ProxyEnum denum, boolean isHier) {
		
		//set boolean flag
		boolean hasCodeSet=true;
		//validate parameters
		if(codeSetList== null || codeSetList.size()==0)
			hasCodeSet=false;
		
		//create session 
		Session session=null;
		//variable to hold returned lists
		List<DomainGroupProxy> groupList = new ArrayList<>();
		
		try{
			//create new session
			session = getNewSession();
			
			//create statement
			StringBuffer sb = new StringBuffer();
			sb.append( " select cg.objectId,  cg.code, cg.description, cg.is_hierarchy " ); 
			//add table
			sb.append( " from code_group cg " );
			//add where clause start
			sb.append( " where 1=1 ");
			
			//add codeset restriction
			if(hasCodeSet){
				
				//insurance plans are restricted by classic master id
				if(DimensionsEnum.INSURANCE_PLAN_V4==denum.getDimensionsEnum()){
					// Insurance plans bind the code set object ids against classic_master_id here,
					// which differs from getCodesOfTypeExtraColumns, where codes are used.
					sb.append( " and cg.classic_master_id IN  (:codeSets) ");
				}
				else{
					sb.append( " and cg.code_Set_id IN  (:codeSets) ");
				}
				
			}
				
			//add primary table join restrictions
			sb.append( " and cg.code_type = :code_type " );
			
			//add group hierarchy type restriction
			if (isHier)
				sb.append( " and cg.is_hierarchy = :is_hierarchy "); 
			
			//create sql query
			SQLQuery query = session.createSQLQuery( sb.toString() );
			
			//set data into query
			//set object set id
			if(hasCodeSet){
				query.setParameterList( "codeSets", extractObjectIds(codeSetList) );
			}	
			//set code type
			query.setString("code_type", denum.getGroupCodeType() );
			//set group hierarchy type
			if (isHier)
				query.setLong("is_hierarchy", 1);
			
			//run query
			List<Object[]> retList = query.list();
			
			//iterate over list
			for (Object[] element : retList) {
				BigDecimal objectId = (BigDecimal) element[0];
				String code = (String) element[1];
				String description = (String) element[2];
				BigDecimal isHierarchy = (BigDecimal)element[3];
				
				DomainGroupProxy dgp = new DomainGroupProxy(objectId.longValue(), denum, code, description);
				boolean hierarchyFlag = (isHierarchy.longValue()==1); 
				dgp.setHerarchy(hierarchyFlag);
				
				groupList.add(dgp);
			}
		}
		catch(final Exception ex){
			log.info(ex.getMessage());
		}
		finally{ 
			if(session!=null) 
				session.close();
		}
		
		return groupList;
	}
	
	/**
	 * Extract list of ids from a BaseObject list
	 */ 
	private <T extends BaseObject> List<Long> extractObjectIds( List<T> baseObjects ) {
		// No null check is made, so callers must pass a non-null list.
		List<Long> objectIds = new ArrayList<>();
		for ( BaseObject baseObj : baseObjects ) {
			objectIds.add( baseObj.getObjectId() );
		}
		return objectIds;
	}
	
	/**
	 * Extract list of codes from a CodeSet list
	 */ 
	private <T extends CodeSet> List<String> extractObjectCodes( List<T> baseObjects ) {
		List<String> codes = new ArrayList<>();
		for ( T baseObj : baseObjects ) {
			codes.add( baseObj.getCode() );
		}
		return codes;
	}
	
	/**
	 * Method to get the list of top level DomainGroupProxy hierarchies of the given type. 
	 */ 
	public List<DomainGroupProxy> getAllHierarchies(List<CodeSet> codeSetList, ProxyEnum penum) {

		return getGroupsOfType(codeSetList, penum, true);
	}
	
	/**
	 * Recursive method used to add child levels to grandparents
	 */
	private void addGroupToGrandParent(DomainGroupProxy grp, DomainGroupProxy currentParent) {
		// Walks up to the root and adds grp to every ancestor above currentParent. The direct
		// parent is handled by the caller.
		DomainGroupProxy grandPa =  currentParent.getParent();
		if (grandPa == null)
			return;
		else {
			grandPa.addGroupChild(grp);
			addGroupToGrandParent(grp, grandPa);
		}
	}
	
	/**
	 * Recursive method used to add leaf items to grandparents
	 */
	private void addAtomicToGrandParent(DomainProxy atomic, DomainGroupProxy currentParent) {
		// Same upward walk as addGroupToGrandParent, but for leaves; repeated adds to the same
		// group depend on addAtomicChild being keyed.
		DomainGroupProxy grandPa =  currentParent.getParent();
		if (grandPa == null)
			return;
		else {
			grandPa.addAtomicChild(atomic);
			addAtomicToGrandParent(atomic, grandPa);
		}
	}
	
	/**
	 * Method to get the count of DomainProxy objects of the given type and list of codesets. 
	 */ 
	public Long getCountOfCodesOfType(List<CodeSet> codeSetList, ProxyEnum denum) {
		
		//count is based on the security filtered list returned by getCodesOfType()
		List<DomainProxy> dpxList = getCodesOfType(codeSetList, denum);
		// Counts after security filtering, so it can be smaller than the stored row count, and it
		// is 0 when the query fails.
		return new Long(dpxList.size());
	}
	
	/**
	 * Method to get the count of DomainGroupProxy objects of the given type. 
	 */ 
	public Long getCountOfGroupsOfType(List<CodeSet> codeSetList, ProxyEnum denum) {
		return getCountOfGroupsOfType(codeSetList, denum, needSecurityFilter(denum));
	}
	
	/**
	 * Method to get the count of DomainGroupProxy objects of the given type. 
	 */ 
	private Long getCountOfGroupsOfType(List<CodeSet> codeSetList, ProxyEnum denum, boolean isSecure) {
		//set boolean flag
		boolean hasCodeSet=true;
		//validate parameters
		if(codeSetList== null || codeSetList.size()==0)
			hasCodeSet=false;
		
		//create session 
		Session session=null;
		//variable to hold returned lists
		BigDecimal retCount = null;
		
		try{
			//create new session
			session = getNewSession();
			
			//create statement
			StringBuffer sb = new StringBuffer();
			// count distinct offsets duplicate rows from the acl join when a group matches several
			// roles.
			sb.append( " select count(distinct cg.objectId) " ); 
			//add table
			sb.append( " from code_group cg " );
			//add acl security tables, if applicable
			if (isSecure)
				sb.append( " , Acl_Object_Identity_Details aid, Acl_Permission ac " );
			//add where clause start
			sb.append( " where 1=1 ");
			
			//add codeset restriction
			if(hasCodeSet){
				//insurance plans are restricted by classic master id
				if(DimensionsEnum.INSURANCE_PLAN_V4==denum.getDimensionsEnum()){
					sb.append( " and cg.classic_master_id IN  (:codeSets) ");
				}
				else{
					sb.append( " and cg.code_Set_id IN  (:codeSets) ");
				}
			}
				
			//add primary table join restrictions
			sb.append( " and cg.code_type = :code_type " );
			
			//add acl join restriction if applicable
			if (isSecure) {
				sb.append( " and cg.objectId = aid.object_Identity_ObjectId " );
				sb.append( " and aid.objectId = ac.acl_Object_Identity_Details_Id" );
				sb.append( " and aid.object_Identity_Class = :className " );
				sb.append( " and ac.recipient IN (:userRoles) " );
				sb.append( " and ac.mask != 0 " );
			}
			
			//create sql query
			SQLQuery query = session.createSQLQuery( sb.toString() );
			
			//set data into query
			//set object set id
			if(hasCodeSet){
				query.setParameterList( "codeSets", extractObjectIds(codeSetList) );
			}	
			//set user roles, if needed for security
			if (isSecure) {
				query.setParameterList( "userRoles", getListOfRecipients() );
				//set class
				query.setString("className",LongSessionUtil.getGroupClassName(denum.getDimensionsEnum()));
			}
			//set code type
			query.setString("code_type", denum.getGroupCodeType() );
			
			//run query
			retCount = (BigDecimal)query.uniqueResult();
		}
		catch(final Exception ex){
			log.info( ex.getMessage() );
		}
		finally{ 
			if(session!=null) 
				session.close();
		}
		
		if (retCount != null) {
			return retCount.longValue();
		}
		else {
			// A failed query is reported as 0 rather than as an error.
			return 0L;
		}
	}

	/**
	 * Retrieves a hierarchy based on the top-level hierarchy id we were passed in.  If filterBySercurity is true, then the 
	 * user's security parameters will be considered when the record is retrieved.
	 * @return the top-level group of the hierarchy, or null if none was found
	 */
	private DomainGroupProxy retrieveHierarchy(ProxyEnum proxyEnum, Long hierarchyId, CodeSet codeSet,
			boolean filterBySercurity) {
		List<DomainGroupProxy> groupProxyList = new ArrayList<>();
		DomainGroupProxy dgProxy;
		DomainGroupProxy parent;
		DomainGroupProxy dgpx;
		DomainProxy aProxy;

		Map<Long,DomainGroupProxy> dgMap = new HashMap<>();
		Map<Long,DomainProxy> atomicMap = new HashMap<>();
		
		StringBuffer groupsQuery = new StringBuffer();
        // Pull in the proper sql statement depending on whether security filtering is applied
		groupsQuery.append(" select  child_group_id, code, description, TO_NUMBER(parent_group_id), is_hierarchy, level as level1 from ");
		groupsQuery.append(" ( ");
		if (filterBySercurity) {
			// The decode blanks the parent of the starting group so the top of the hierarchy
			// behaves as a root for connect by, even when that group is itself linked under
			// another parent in the join table.
			groupsQuery.append(" select distinct cg.objectid as child_group_id, cg.code, description, is_hierarchy, decode(cg.objectid, :hierarchyId, NULL, cgcgj.parent_code_group_id) as parent_group_id, order_index ");
			groupsQuery.append(" from code_group cg, code_group_code_group_jn cgcgj, Acl_object_Identity_Details aid, Acl_Permission ap ");
			groupsQuery.append(" where cg.objectid = cgcgj.child_code_group_id (+) ");
			groupsQuery.append(" and cg.code_type = :code_type and cg.group_type = 1 ");
			groupsQuery.append(" and cg.objectid = aid.object_identity_objectid ");
			groupsQuery.append(" and aid.objectid = ap.acl_object_identity_details_id ");
			groupsQuery.append(" and aid.object_identity_class = :className ");
			groupsQuery.append(" and ap.recipient IN (:userRoles) ");
			groupsQuery.append(" and ap.mask != 0 ");
		}
		else {
			groupsQuery.append(" select distinct cg.objectid as child_group_id, cg.code, description, is_hierarchy, decode(cg.objectid, :hierarchyId, NULL, cgcgj.parent_code_group_id) as parent_group_id, order_index ");
			groupsQuery.append(" from code_group cg, code_group_code_group_jn cgcgj ");
			groupsQuery.append(" where cg.objectid = cgcgj.child_code_group_id (+) ");
			groupsQuery.append(" and cg.code_type = :code_type and cg.group_type = 1 ");
		}
		groupsQuery.append(" ) ");
		// The walk starts at the requested group and follows parent_group_id downwards; order
		// siblings by keeps children in order_index order within each parent.
		groupsQuery.append(" start with child_group_id = :hierarchyId ");
		groupsQuery.append(" connect by prior child_group_id = parent_group_id ");
		// Because connect by returns a parent before its descendants, each row's parent is already
		// in dgMap when the row is read, and the first row is always the requested top-level
		// group.
		groupsQuery.append(" order siblings by order_index ");
		
		StringBuffer atomicQuery = new StringBuffer();
		atomicQuery.append(" select cga.child_group_id, glac.objectid, glac.code, glac.description ");
		if (DimensionsEnum.ACCOUNT == proxyEnum.getDimensionsEnum()) {
			// For accounts, we want the category as well
			atomicQuery.append(" , glac.account_category ");
		}
		else if (DimensionsEnum.BOOK == proxyEnum.getDimensionsEnum()) {
			// For books, we want the owner key and creation date
			atomicQuery.append(" , glac.owner_key, glac.creation_date ");
		}
		else if (DimensionsEnum.PANEL == proxyEnum.getDimensionsEnum()) {
			// For panels, we want the owner key and creation date
			atomicQuery.append(" , glac.owner_key, glac.creation_date ");
		}
		atomicQuery.append(" from ");
		atomicQuery.append(" ( ");
		atomicQuery.append(" select  child_group_id from ");
		// The inner tree is rebuilt here because the group tree is a separate Hibernate query
		// whose rows cannot be joined on; these :1, :2 and :3 markers are plain JDBC positional
		// placeholders, bound by index below, not named parameters. :1 and :3 both take the
		// hierarchy id.
		atomicQuery.append(" ( ");
		atomicQuery.append(" select distinct cg.objectid as child_group_id,  decode(cg.objectid, :1, NULL, cgcgj.parent_code_group_id) as parent_group_id ");
		atomicQuery.append(" from code_group cg, code_group_code_group_jn cgcgj ");
		atomicQuery.append(" where cg.objectid = cgcgj.child_code_group_id (+) ");
		atomicQuery.append(" and cg.code_type = :2 and cg.group_type = 1 ");
		atomicQuery.append(" ) ");
		atomicQuery.append(" start with child_group_id = :3 ");
		atomicQuery.append(" connect by prior child_group_id = parent_group_id ");
		atomicQuery.append(" ) cga, ");
		atomicQuery.append(proxyEnum.getGroupJoinTable() + " cgaj, " + proxyEnum.getTableName() + " glac ");
		atomicQuery.append(" where cgaj.code_group_id = cga.child_group_id ");
		atomicQuery.append(" and cgaj." + proxyEnum.getGroupJnColId() + " = glac.objectid ");
		
		/*
		 * Now build the child list
		 */
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Session session = getNewSession();
		try {
			Connection conn = session.connection();
			//add security if we are to filter records by user role
			SQLQuery query = session.createSQLQuery(groupsQuery.toString());
			query.setLong("hierarchyId", hierarchyId);
			if(filterBySercurity){
				// This binds the persistent group class name, whereas getGroupsOfTypeWithSecurity
				// uses LongSessionUtil.getGroupClassName; both must name the class stored in the
				// acl tables.
				query.setString("className",proxyEnum.getPersistentGroupClass().getName());
				query.setParameterList("userRoles", getListOfRecipients());
			}
			query.setString("code_type", proxyEnum.getGroupCodeType());
			List<Object[]> retList = query.list();
			
			//iterate over list
			for (Object[] element : retList) {
				BigDecimal objectId = (BigDecimal) element[0];
				String code = (String) element[1];
				String description = (String) element[2];
				BigDecimal parentGroupId = (BigDecimal) element[3];
				BigDecimal isHierarchy = (BigDecimal)element[4];
				
				dgProxy = new DomainGroupProxy(objectId.longValue(), proxyEnum, code, description);
				boolean hierarchyFlag = (isHierarchy.longValue()==1); 
				dgProxy.setHerarchy(hierarchyFlag);
				
				//add into map
				dgMap.put(objectId.longValue(), dgProxy);
				
				parent = null;
				if (parentGroupId != null) {
					parent = dgMap.get(parentGroupId.longValue());
				}
				if (parent != null) {
					dgProxy.setParent(parent);
					parent.addGroupChild(dgProxy);
					parent.getAllChildren().add(dgProxy);
					// The new group is also registered with every ancestor, so a top-level group
					// sees all nested groups, not only its direct children.
					addGroupToGrandParent(dgProxy, parent);
					
				}
				groupProxyList.add(dgProxy);
			}
			
			/*
			 * Now build the atomic list
			 */
			preparedStatement = conn.prepareStatement(atomicQuery.toString());
			preparedStatement.setLong(1, hierarchyId);
			preparedStatement.setString(2, proxyEnum.getGroupCodeType());
			preparedStatement.setLong(3, hierarchyId);
			log.info(atomicQuery.toString());
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				aProxy = null;
				Long groupId = rs.getLong(1);
				Long atomicId = rs.getLong(2);
				String code = rs.getString(3);
				String description = rs.getString(4);
				
				// Reuse the leaf proxy object if it was already created for another group
				aProxy = atomicMap.get(atomicId);
				
				if (DimensionsEnum.ACCOUNT == proxyEnum.getDimensionsEnum()) {
					String category = rs.getString(5);
					// Only create if it isn't in the map
					if (aProxy == null) {
						aProxy = new AccountCodeProxy(atomicId, code, description);
						((AccountCodeProxy)aProxy).setAccountCategory(category == null ? null : new AccountCategory(category));
						
						atomicMap.put(atomicId, aProxy);
					}
				}
				else if (DimensionsEnum.BOOK == proxyEnum.getDimensionsEnum()) {
					String ownerKey = rs.getString(5);
					Date creationDate = rs.getDate(6);
					
					// Only create if it isn't in the map
					if (aProxy == null) {
						aProxy = new BookProxy(atomicId, proxyEnum, code, description, ownerKey, creationDate);
						
						atomicMap.put(atomicId, aProxy);
					}
				}
				else if (DimensionsEnum.PANEL == proxyEnum.getDimensionsEnum()) {
					String ownerKey = rs.getString(5);
					Date creationDate = rs.getDate(6);
					
					// Only create if it isn't in the map
					if (aProxy == null) {
						aProxy = new BookProxy(atomicId, proxyEnum, code, description, ownerKey, creationDate);
						
						atomicMap.put(atomicId, aProxy);
					}
				}
				else {
					if (aProxy == null) {
						aProxy = new DomainProxy(atomicId, proxyEnum, code, description);
						atomicMap.put(atomicId, aProxy);
					}
				}
				
				// Rows for groups missing from dgMap, such as groups dropped by the security
				// filter, are read but attached to no group.
				dgpx = dgMap.get(groupId);
				if (dgpx != null) {
					dgpx.addAtomicChild(aProxy);
				}
			}
			rs.close();
			preparedStatement.close();
			
			//at this point all the records for the hierarchy have been retrieved from the database as unsecured data
			//we now need to properly subset the data to include only elements that this user has permission to view
			for (DomainGroupProxy dgpx2 : dgMap.values()) {
				List<DomainProxy> unSecuredAtomicChildren = new ArrayList<DomainProxy>(
						dgpx2.atomicChildren.values());
				
				//reset structure to overwrite it with the secured values that we create
				dgpx2.atomicChildren.clear();
				
				//apply rigid security permissions
				// Use the rigid filter for entity, dept, account, jobcode
				List<DomainProxy> securedAtomicChildren = null;
				// These four types are filtered even when filterBySercurity is false, and the
				// filter is also scoped to the given code set.
				if (DimensionsEnum.ENTITY == proxyEnum.getDimensionsEnum()
						|| DimensionsEnum.DEPARTMENT == proxyEnum.getDimensionsEnum()
						|| DimensionsEnum.ACCOUNT == proxyEnum.getDimensionsEnum()
						|| DimensionsEnum.JOB_CODE == proxyEnum.getDimensionsEnum()) {
					//need to use this call to ensure that additional filtering based on code set is also applied
					securedAtomicChildren = LongSessionUtil.getLeafObjectsFilteredBySecurity(proxyEnum.getDimensionsEnum(),new ArrayList<>(unSecuredAtomicChildren), codeSet);
				}
				else {
					if (filterBySercurity) {
						securedAtomicChildren = LongSessionUtil.getLeafObjectsFilteredBySecurity(proxyEnum,
								new ArrayList<>(unSecuredAtomicChildren));
					}
					else {
						//no filtering to be applied for non-secured data
						securedAtomicChildren = unSecuredAtomicChildren;
					}
				}
				
				//now use secured data to populate encapsulating object
				for (DomainProxy atomicChild : securedAtomicChildren) {
					dgpx2.addAtomicChild(atomicChild);
					dgpx2.getAllChildren().add(atomicChild);
				}
			}
			
			// Make each grandparent know about the leaf objects beneath its child groups
			for (DomainGroupProxy dgpx2 : dgMap.values()) {
				List<DimensionInterface> immediateChildren = dgpx2.getAllChildren();
				for (DimensionInterface child : immediateChildren) {
					if (!child.isGroup()) {
						// Leaf item.  Run recursive method to add to grandparents if there is more than 1 group depth in this hierarchy
						addAtomicToGrandParent((DomainProxy)child, dgpx2);
					}
				}
			}
		} catch (SQLException e) {
			log.info(e.getMessage());
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (preparedStatement != null)
					preparedStatement.close();
			}
			catch(Exception ex) {
			}
			try {
				session.close();
			}
			catch(Exception ex2) {}
		}
		
		// The first row is the starting group because of the connect by order. The result is null
		// when the start group was not returned or the query failed.
		if (groupProxyList.size() > 0)
			return groupProxyList.get(0);
		else
			return null;
	}
	
	/**
	 * Supply codes, vendors, insurance plans, service lines, practitioners and employees are
	 * unsecured; every other type is acl filtered.
	 */
	private boolean needSecurityFilter(ProxyEnum proxyEnum) {
		
		//if no security is to be applied because this is a non-secure data type, then return false
		if (DimensionsEnum.SUPPLY_CODE != proxyEnum.getDimensionsEnum()
				&& DimensionsEnum.VENDOR != proxyEnum.getDimensionsEnum()
				&& DimensionsEnum.INSURANCE_PLAN_V4 != proxyEnum.getDimensionsEnum()
				&& DimensionsEnum.SERVICE_LINE != proxyEnum.getDimensionsEnum()
				&& DimensionsEnum.PRACTITIONER_V4 != proxyEnum.getDimensionsEnum()
				&& DimensionsEnum.EMPLOYEE != proxyEnum.getDimensionsEnum())
		{
			//otherwise need to apply security manager filtering by default
			return true;
		}
		else {
			return false;
		}
			
	}
}
