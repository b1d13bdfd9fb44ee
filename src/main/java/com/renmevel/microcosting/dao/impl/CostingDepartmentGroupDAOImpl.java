/*
 * Reads department groups and their leaf departments for costing from the department hierarchy
 * tables, using native SQL through short-lived Hibernate sessions. Each query method opens its own
 * session with getNewSession. It binds named parameters and reads all rows with list(). It closes
 * the session in a finally block before mapping any rows, so the rows are mapped after the session
 * is closed. getCostingDepartments and getCostingDepartmentSelectables run the same SQL; they
 * differ only in whether each row becomes a wrapper or a CostingDepartmentGroup.
 * getCostingDepartmentLastDescendants walks the node tree with an Oracle-style hierarchical query,
 * then loads each department found through LongSessionUtil.
 */
package com.renmevel.microcosting.dao.impl;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.microcosting.dao.CostingDepartmentGroupDAO;
import com.renmevel.microcosting.domain.CostingDepartmentGroup;
import com.renmevel.microcosting.domain.CostingDepartmentGroupWrapper;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * CostingDepartmentGroupDAO implementation
 * 
 */
public class CostingDepartmentGroupDAOImpl extends AbstractHibernateDao implements CostingDepartmentGroupDAO {

    /**
     * Reports CostingDepartmentGroup as the entity type handled by this DAO.
     */
    @Override
    public Class getDomainClass() {
	return CostingDepartmentGroup.class;
    }

    @Override
    public List<CostingDepartmentGroupWrapper> getCostingDepartments(Long costModelId) {
	// The session lives only for this call; the finally block below closes it even when list()
	// throws.
	Session shortHSession = getNewSession();
	List<CostingDepartmentGroupWrapper> deptCodes = new ArrayList<CostingDepartmentGroupWrapper>();

	StringBuffer sb = new StringBuffer();
	sb.append(" SELECT  d.objectid, d.deptcode, d.deptmastcode, d.description, ");
	sb.append(" dh.objectid hier_id, dh.NAME, dn.objectid dn_obj_id ");
	// The joins link the cost model to its cost component master, then to that master's department
	// hierarchy, then to the nodes in that hierarchy. Nodes match departments on both deptcode and
	// deptmastcode, and only group departments (isgroup 'T') are kept. A group that sits in
	// several nodes of the hierarchy yields one row per node.
	sb.append(" FROM department2 d, departmentnode dn, departmenthierarchy dh, COSTCOMPONENTMASTER2 ccm,COSTMODEL2 cm ");
	sb.append(" WHERE d.isgroup = 'T' ");
	sb.append(" AND d.deptcode = dn.deptcode ");
	sb.append(" AND d.deptmastcode = dn.deptmastcode ");
	sb.append(" AND dn.hierarchyid = dh.objectid ");
	sb.append(" AND dh.objectid = ccm.depthierid ");
	sb.append(" AND ccm.objectid = cm.cstcompmastid ");
	sb.append(" AND cm.objectid = :costModelId ");
	sb.append(" ORDER BY d.deptcode ");

	// Because this is native SQL, numeric columns arrive as BigDecimal, which is why the mapping
	// below casts and calls longValue().
	Query qry = shortHSession.createSQLQuery(sb.toString());
	qry.setParameter("costModelId", costModelId);

	List<Object[]> groupList;
	try {
	    groupList = qry.list();
	} finally {
	    shortHSession.close();
	}

	// An empty result gives an empty list, never null.
	if (groupList != null) {
	    for (Object[] object : groupList) {
		// The array indexes follow the SELECT order: 0 department id, 1 code, 2 master code, 3
		// description, 4 hierarchy id, 5 hierarchy name, 6 node id. Changing the SELECT means
		// changing these indexes too.
		deptCodes.add(CostingDepartmentGroup.createWrapper(((BigDecimal) object[0]).longValue(), (String) object[1], (String) object[2],
			(String) object[3], ((BigDecimal) object[4]).longValue(), (String) object[5], ((BigDecimal) object[6]).longValue()));
	    }
	}

	return deptCodes;
    }

    @Override
    public List<DepartmentCode> getCostingDepartmentLastDescendants(Long parentId, Long departmentHierarchyId) {
	Session shortHSession = getNewSession();

	StringBuffer sb = new StringBuffer();
	sb.append(" SELECT d.objectid ");
	sb.append(" FROM departmentnode dn, department d ");
	sb.append(" WHERE dn.deptcode = d.deptcode ");
	sb.append(" AND dn.deptmastcode = d.deptmastcode ");
	// The tree walk starts at node parentId and follows children whose parentid equals the
	// previous node's objectid. Join conditions apply before the walk, and the other filters apply
	// to the walked rows. Group nodes are therefore traversed but dropped by isgroup 'F'. For
	// example, group G holding subgroup S with leaves A and B returns A and B, ordered by
	// deptcode.
	sb.append(" AND dn.hierarchyid = :departmentHierarchyId");
	sb.append(" AND d.isgroup = 'F' ");
	sb.append(" START WITH dn.objectid = :parentId ");
	sb.append(" CONNECT BY PRIOR dn.objectid = dn.parentid ");
	sb.append(" ORDER BY d.deptcode ");

	Query qry = shortHSession.createSQLQuery(sb.toString());
	qry.setParameter("parentId", parentId);
	qry.setParameter("departmentHierarchyId", departmentHierarchyId);

	List<BigDecimal> departmentIds;
	try {
	    departmentIds = qry.list();
	} finally {
	    shortHSession.close();
	}
	// Each id found is loaded one at a time through LongSessionUtil.findById as a DEPARTMENT
	// dimension, after the short session has been closed.
	List deptCodes = new ArrayList();

	for (BigDecimal departmentId : departmentIds) {
	    deptCodes.add((DepartmentCode) LongSessionUtil.findById(departmentId.longValue(), DimensionsEnum.DEPARTMENT));
	}

	return deptCodes;
    }

    @Override
    public List<CostingDepartmentGroup> getCostingDepartmentSelectables(Long costModelId) {
	Session shortHSession = getNewSession();
	// This runs the same SQL as getCostingDepartments, but each row becomes a
	// CostingDepartmentGroup via create instead of a wrapper.
	List<CostingDepartmentGroup> deptCodes = new ArrayList<CostingDepartmentGroup>();

	StringBuffer sb = new StringBuffer();
	sb.append(" SELECT  d.objectid, d.deptcode, d.deptmastcode, d.description, ");
	sb.append(" dh.objectid hier_id, dh.NAME, dn.objectid dn_obj_id ");
	sb.append(" FROM department2 d, departmentnode dn, departmenthierarchy dh, COSTCOMPONENTMASTER2 ccm,COSTMODEL2 cm ");
	sb.append(" WHERE d.isgroup = 'T' ");
	sb.append(" AND d.deptcode = dn.deptcode ");
	sb.append(" AND d.deptmastcode = dn.deptmastcode ");
	sb.append(" AND dn.hierarchyid = dh.objectid ");
	sb.append(" AND dh.objectid = ccm.depthierid ");
	sb.append(" AND ccm.objectid = cm.cstcompmastid ");
	sb.append(" AND cm.objectid = :costModelId ");
	sb.append(" ORDER BY d.deptcode ");

	Query qry = shortHSession.createSQLQuery(sb.toString());
	qry.setParameter("costModelId", costModelId);

	List<Object[]> groupList;
	try {
	    groupList = qry.list();
	} finally {
	    shortHSession.close();
	}

	if (groupList != null) {
	    for (Object[] object : groupList) {
		deptCodes.add(CostingDepartmentGroup.create(((BigDecimal) object[0]).longValue(), (String) object[1], (String) object[2], (String) object[3],
			((BigDecimal) object[4]).longValue(), (String) object[5], ((BigDecimal) object[6]).longValue()));
	    }
	}

	return deptCodes;
    }

    @Override
    public <T> List<T> findAllSecured(Class<T> clazz, List<String> recipients) {
	return null;
    }

}
