/*
 * Reads cost models and the department codes and groups that belong to a cost model. Cost-model
 * lookups run HQL inside HibernateTemplate callbacks, matching either one entity code or every
 * entity code the current user may see. That visibility comes from an ACL subquery string bound to
 * the user name and its granted authorities. The department lookups instead run native SQL on a
 * separate session from getNewSession and load each returned id through GlobalDimensionManager or
 * LongSessionUtil. They then pass the loaded objects to a LongSessionUtil security filter and
 * close the session in a finally block.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.costing.dao.CostModelDAO;
import com.renmevel.costing.domain.CostModel;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.acegisecurity.GrantedAuthority;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * CostModel data access object impl
 *
 */
public class CostModelHibernateDAOImpl extends
        AbstractHibernateDao implements CostModelDAO {

    /**
     * Return all cost models.
     */
    public List<CostModel> getAllCostModels() {
        // With no join or select clause, each row is a CostModel, so the list is returned as is.
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from CostModel cm ");

                Query query = session.createQuery(sb.toString());
                return query.list();
            }

        });
    }

    /**
     * Get the cost models based on the entity.
     */
    public List<CostModel> getCostModelsByEntity(Entity entity) {
        // A null entity is rejected before its code is read.
        if (entity == null) {
            throw new IllegalArgumentException("The Entity Code must not be null");
        }

        String eCode = entity.getCode();
        // "".equalsIgnoreCase is false for a null code, so only an empty code is rejected here; a
        // null code goes on to be bound as the parameter.
        if ("".equalsIgnoreCase(eCode)) {
            throw new IllegalArgumentException("The Entity Code must not be an empty string");
        }

        // The anonymous callback can only capture a final local, hence this copy of eCode.
        final String entityCode = eCode;

        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                List<CostModel> costModels = new ArrayList<CostModel>();
                StringBuffer sb = new StringBuffer();
                sb.append(" from CostModel cm ");
                // An inner join with no select clause makes each row an Object[] of the CostModel
                // and the joined entity, which is why result[0] is taken below.
                sb.append(" inner join cm.entities cmj");
                sb.append(" where cmj.entityCode = :ec ");

                Query query = session.createQuery(sb.toString());
                query.setParameter("ec", entityCode);
                List<Object[]> results = query.list();
                // A model appears once per matching join row, since nothing removes duplicates.
                for (Object[] result : results) {
                    costModels.add((CostModel) result[0]);
                }
                return costModels;
            }

        });
    }

    /**
     * Get all cost models this user has been assigned to view.
     */
    public List<CostModel> getFilteredCostModelsByEntitySecurity() {
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                List<CostModel> costModels = new ArrayList<CostModel>();
                StringBuffer sb = new StringBuffer();
                sb.append(" from CostModel cm ");
                sb.append(" inner join cm.entities cmj");
                sb.append(" where cmj.entityCode IN ");
                // The subquery brings in the named parameters :user and :className, and both are
                // bound below before the query can run.
                sb.append(" (" + getCoreEntityQueryWithSecurity() + ")");

                Query query = session.createQuery(sb.toString());
                // An ACL permission row counts when its recipient equals the user name or any of
                // the user's authority names.
                query.setParameterList("user", getListOfRecipients());
                query.setString("className", Entity.class.getName());

                List<Object[]> results = query.list();
                // A cost model linked to several visible entities is added once for each such
                // link.
                for (Object[] result : results) {
                    costModels.add((CostModel) result[0]);
                }
                return costModels;
            }

        });
    }

    /**
     * get a list of recipients.
     */
    @Override
    protected List<String> getListOfRecipients() {
        // Builds the recipient list with the current user name first, followed by each granted
        // authority string in array order, for the :user parameter.
        List<String> recipients = new ArrayList<String>();

        GrantedAuthority[] authorities = com.renmevel.security.SecurityManager.getInstance().getUser().
                getAuthorities();

        // Adding recipient to query by individual user
        recipients.add(com.renmevel.security.SecurityManager.getInstance().getUsername());

        // An empty authority array leaves only the user name, so visibility then rests on ACL rows
        // granted to the user directly.
        for (int i = 0; i < authorities.length; i++) {
            GrantedAuthority authority = authorities[i];

            // Adding recipients to query by authorized role
            recipients.add(authority.getAuthority());
        }


        return recipients;
    }

    /**
     * Get the core entity query.
     */
    private String getCoreEntityQuery() {
        StringBuffer sb = new StringBuffer();
        // This base select yields entity codes, which is the column the outer IN list on
        // cmj.entityCode compares against.
        sb.append(" select e.code from Entity e ");

        return sb.toString();
    }

    /**
     * the secure query.
     */
    private String getCoreEntityQueryWithSecurity() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCoreEntityQuery());
        // Limits the codes to entities that have an ACL object identity of the Entity class,
        // joined to permissions held by one of the recipients.
        sb.append(" where e.objectId IN ( ");

        sb.append(" select innerdim.objectId from ");
        sb.append(" Entity innerdim, ");
        sb.append(" AclObjectIdentityDetails aid, AclPermission ac ");
        sb.append(" where innerdim.objectId = aid.objectIdentityObjectId ");
        sb.append(" and aid.objectId = ac.aclObjectIdentityDetailsId");
        sb.append(" and aid.objectIdentityClass = :className ");
        sb.append(" and ac.recipient IN (:user) ");
        // Any permission row whose mask has at least one bit set makes the entity visible.
        sb.append(" and ac.mask != 0 )");


        return sb.toString();
    }

    /**
     * get the department codes by the active cost model
     */
    public List<DepartmentCode> getCostModelDepartments(Entity entity) {
    	
    	// The entity must be non-null, and the cost model used is the entity's active one rather
    	// than a caller-supplied one.
    	CostModel cm = entity.getActiveCostModel();
    	
    	if (cm == null) {
    		throw new IllegalArgumentException("The Active Cost Model must be available from the entity");
    	}
    	
    	// Runs on a separate session from getNewSession rather than the template's, and this
    	// method closes it when done.
    	Session shortHSession = getNewSession();
    	// The try begins after the session is opened, so the finally block closes it whether the
    	// query, the loading or the filtering throws.
    	try {
    	List<DepartmentCode> deptCodes = new ArrayList<DepartmentCode>();
    	
    	// get a list of departments
    	StringBuffer sb = new StringBuffer();
    	// Native SQL that walks from the cost model through its component master to the department
    	// hierarchy, its nodes and the departments they name.
    	sb.append(" SELECT D.OBJECTID ");
    	sb.append(" FROM DEPARTMENTNODE2      DN, ");
    	sb.append(" DEPARTMENT2               D, ");
    	sb.append(" DEPARTMENTHIERARCHY2      DH, ");
    	sb.append(" COSTCOMPONENTMASTER2      CCM, ");
    	sb.append(" COSTMODEL2                CM ");
    	sb.append(" WHERE DN.HIERARCHYID = DH.OBJECTID ");
    	sb.append(" AND DN.DEPTCODE = D.DEPTCODE ");
    	sb.append(" AND DN.DEPTMASTCODE = D.DEPTMASTCODE ");
    	sb.append(" AND DH.OBJECTID = CCM.DEPTHIERID ");
    	sb.append(" AND CCM.OBJECTID = CM.CSTCOMPMASTID ");
    	sb.append(" AND CM.OBJECTID =  :cm_objid ");
    	sb.append(" AND D.ISGROUP = :is_group ");
    	sb.append(" ORDER BY d.deptcode ");

    	Query qry = shortHSession.createSQLQuery(sb.toString());
	    qry.setParameter("cm_objid", cm.getObjectId());
	    // Binding "F" to D.ISGROUP keeps only departments whose group flag is "F", with the ids
	    // ordered by department code.
	    qry.setString("is_group", "F");
	    
	    // Each id is treated as a BigDecimal and turned into a long for loading.
	    List<BigDecimal> departmentIds = qry.list();
	    
	    //Load the departments, then filter them by the Entity departments
	    for (BigDecimal departmentId : departmentIds) {
	    	// Every id is loaded one at a time through GlobalDimensionManager, so a list of n ids
	    	// makes n load calls.
	    	deptCodes.add(GlobalDimensionManager.loadById(departmentId.longValue(), DepartmentCode.class));
	    }
	    	    
	    // The loaded departments and the entity's department code set are passed to
	    // LongSessionUtil, and the list it gives back is the result.
	    return LongSessionUtil.getLeafObjectsFilteredBySecurity(DimensionsEnum.DEPARTMENT, deptCodes, entity.getDepartmentCodeSet());
    	} finally {
    		shortHSession.close();
    	}
    }
    
    /**
     * Get department codes by specified cost model.
     */
    public List<DepartmentCode> getDepartmentsBySpecifiedCostModel (Entity entity, CostModel cm) {
    	
    	// No active-model check is made here; the cost model comes from the caller and must be
    	// non-null.
    	Session shortHSession = getNewSession();
    	List<DepartmentCode> deptCodes = new ArrayList<DepartmentCode>();
    	
    	// get a list of departments
    	StringBuffer sb = new StringBuffer();
    	// The query is the same as in getCostModelDepartments, with the caller's cost model bound
    	// in place of the entity's active one.
    	sb.append(" SELECT D.OBJECTID ");
    	sb.append(" FROM DEPARTMENTNODE2      DN, ");
    	sb.append(" DEPARTMENT2               D, ");
    	sb.append(" DEPARTMENTHIERARCHY2      DH, ");
    	sb.append(" COSTCOMPONENTMASTER2      CCM, ");
    	sb.append(" COSTMODEL2                CM ");
    	sb.append(" WHERE DN.HIERARCHYID = DH.OBJECTID ");
    	sb.append(" AND DN.DEPTCODE = D.DEPTCODE ");
    	sb.append(" AND DN.DEPTMASTCODE = D.DEPTMASTCODE ");
    	sb.append(" AND DH.OBJECTID = CCM.DEPTHIERID ");
    	sb.append(" AND CCM.OBJECTID = CM.CSTCOMPMASTID ");
    	sb.append(" AND CM.OBJECTID =  :cm_objid ");
    	sb.append(" AND D.ISGROUP = :is_group ");
    	sb.append(" ORDER BY d.deptcode ");

    	// The session was opened before the query text was built, and this try covers all work
    	// that can throw, so the finally always closes it.
    	try {
    	Query qry = shortHSession.createSQLQuery(sb.toString());
	    qry.setParameter("cm_objid", cm.getObjectId());
	    qry.setString("is_group", "F");
	    
	    List<BigDecimal> departmentIds = qry.list();
	    
	    //Load the departments, then filter them by the Entity departments
	    for (BigDecimal departmentId : departmentIds) {
	    	deptCodes.add(GlobalDimensionManager.loadById(departmentId.longValue(), DepartmentCode.class));
	    }
	    	    
	    return LongSessionUtil.getLeafObjectsFilteredBySecurity(DimensionsEnum.DEPARTMENT, deptCodes, entity.getDepartmentCodeSet());
    	} finally {
    		shortHSession.close();
    	}
    }
    
    /**
     * Get department groups by specified cost model.
     */
    public List<CodeGroup> getDepartmentGroupsBySpecifiedCostModel(Entity entity, CostModel cm) {
    	
    	Session shortHSession = getNewSession();
    	List<CodeGroup> deptCodes = new ArrayList<CodeGroup>();
    	
    	// get a list of department groups
    	StringBuffer sb = new StringBuffer();
    	// Native SQL selecting code group ids from the department code set behind the cost model's
    	// department hierarchy.
    	sb.append(" select cg.objectid from ");
    	sb.append(" DEPARTMENTHIERARCHY2 dh, ");
    	sb.append(" COSTCOMPONENTMASTER2 ccm, ");
    	sb.append(" COSTMODEL2 cm,  ");
    	sb.append(" CODE_SET cs, ");
    	sb.append(" code_group cg ");
    	sb.append(" where  ");
    	sb.append(" dh.objectid = ccm.depthierid ");
    	sb.append(" and ccm.objectid = cm.cstcompmastid ");
    	// The code set is matched by its code equalling the hierarchy's master department code,
    	// and further below by having the same code set type.
    	sb.append(" and cs.code = dh.deptmastcode ");
    	sb.append(" and cs.objectid = cg.code_set_id ");
    	sb.append(" and dh.code_set_type = cs.code_set_type ");
    	sb.append(" and cm.objectid = :cm_objid  ");
    	// Only groups with is_hierarchy equal to 0 are kept, and the ids come back in ascending
    	// order.
    	sb.append(" and cg.is_hierarchy = 0 ");
    	sb.append(" ORDER BY cg.objectid ");
    	try {

    	Query qry = shortHSession.createSQLQuery(sb.toString());
	    qry.setParameter("cm_objid", cm.getObjectId());
	    
	    List<BigDecimal> departmentIds = qry.list();
	    
	    // A null list is skipped and ends in an empty group list.
	    if (departmentIds != null) {
	    	for (BigDecimal departmentId : departmentIds) {
	    		// Each id is looked up as a DEPARTMENT dimension and cast to CodeGroup; a result
	    		// of another type throws ClassCastException.
	    		deptCodes.add((CodeGroup)LongSessionUtil.findById(departmentId.longValue(), 
	    				DimensionsEnum.DEPARTMENT));
	    	}
	    }
	    	    
	    // The group list, and not the entity's department code set, goes to the LongSessionUtil
	    // group filter, whose output is returned.
	    return LongSessionUtil.getGroupObjectsFilteredBySecurity(DimensionsEnum.DEPARTMENT, deptCodes);
    	} finally {
    		shortHSession.close();
    	}
    }
    
    /**
     * The domain class.
     */
    public Class getDomainClass() {
        return CostModel.class;
    }
}
