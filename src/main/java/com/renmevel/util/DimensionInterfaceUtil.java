package com.renmevel.util;

import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.process.DefaultPayTypeDistribution;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.dao.EntityDAO;
import com.renmevel.common.dao.PayTypeDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.common.domain.Statistic;
import com.renmevel.context.CalcConfigContext;
import com.renmevel.context.CalcConfigContextHolder;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;
import com.renmevel.numerics.AbstractPercentage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Utility class mainly for dealing with dimension identifiers or codes.
 */
public class DimensionInterfaceUtil {
    private static Logger log =Logger.getLogger(DimensionInterfaceUtil.class);
    private static final String DELIMITER = "-";

	/**
	 * Generates a new list containing all LEAF elements under the parren't
	 * code group.
	 * 
	 * @param codesAndGroups a list of dimension values which may not be only leaf
	 *            elements.
	 * @return a list all of the leaf elements.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> extractAllLeaves(final Collection<DimensionInterface> codesAndGroups) {
		if (codesAndGroups == null) {
			return null;
		}
		// A linked set drops a leaf reached through several groups while keeping first-seen order.
		final Set<DimensionInterface> dimensionLeaves = new LinkedHashSet<DimensionInterface>();
		for (final DimensionInterface di : codesAndGroups) {
			// Null entries are skipped rather than failing the whole extraction.
			if (di == null) {
				continue;
			}
			if (!di.isGroup()) {
				dimensionLeaves.add(di);
			}
			else {
				dimensionLeaves.addAll(di.getLastDescendents());
			}
		}
		return new ArrayList<DimensionInterface>(dimensionLeaves);
	}

	/**
	 * Generates a new list containing all last code group elements under given
	 * list node.
	 * 
	 * @param codesAndGroups a list of dimension values which may not be only
	 *            group types.
	 * @return a list of lowest group nodes under within target group hiearchy.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> extractLastGroups(final Collection<DimensionInterface> codesAndGroups) {
		if (codesAndGroups == null) { return null; }
		final Set<DimensionInterface> lastGroups = new LinkedHashSet<DimensionInterface>();
		final List<DimensionInterface> groups = extractAllGroupNodes(codesAndGroups);
		for (final DimensionInterface di : groups) {
			// Only groups without immediate children count as lowest groups.
			if ((di != null) && di.isGroup()) {
				final List<DimensionInterface> directGrpChildren = di.getImmediateChildren();
				if ((directGrpChildren != null) && !directGrpChildren.isEmpty()) {
					continue;
				}
				lastGroups.add(di);
			}
		}
		return new ArrayList<DimensionInterface>(lastGroups);
	}

	/**
	 * Generates a new list containing all unsecured LEAF elements under the
	 * parent code group.
	 * 
	 * @param codesAndGroups a list of dimension values which may not be only leaf
	 *            elements.
	 * @return a list all of the leaf elements.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> extractAllUnsecuredLeaves(final Collection<DimensionInterface> codesAndGroups) {
		if (codesAndGroups == null) {
			return null;
		}
		final Set<DimensionInterface> dimensionLeaves = new LinkedHashSet<DimensionInterface>();
		for (final DimensionInterface di : codesAndGroups) {
			if (di == null) { 
				continue; 
			}
			if (!di.isGroup()) {
				dimensionLeaves.add(di);
			}
			else {
				// Every group value is assumed to be a CodeGroup; any other group implementation
				// throws ClassCastException.
				final List<DimensionInterface> unsecureds = ((CodeGroup)di).getUnSecuredAllDescendents();
				if ((unsecureds != null) && !unsecureds.isEmpty()) {
					for (final DimensionInterface element : unsecureds) {
						// Unsecured descendants include subgroups, which are filtered out so only
						// leaves remain.
						if (!element.isGroup()) {
							dimensionLeaves.add(element);
						}
					}
				}
			}
		}
		return new ArrayList<DimensionInterface>(dimensionLeaves);
	}

	/**
	 * Returns the leaf elements for the given leaf or group value.
	 * 
	 * @param codesOrGroups a object that could be CodeIdentifier instance
	 *            or Dimension class instance.
	 * @return a list containing all LEAF elements under the given parent group
	 *         or the given leaf itself.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> extractAllLeaves(final DimensionInterface codesOrGroups) {
		if (codesOrGroups == null) {
			return null;
		}
		final Set<DimensionInterface> dimensionLeaves = new LinkedHashSet<DimensionInterface>();
		if (!codesOrGroups.isGroup()) {
			dimensionLeaves.add(codesOrGroups);
		}
		else {
			dimensionLeaves.addAll(codesOrGroups.getLastDescendents());
		}
		return new ArrayList<DimensionInterface>(dimensionLeaves);
	}

	/**
	 * Returns the unsecured leaf elements for the given leaf or group value.
	 * 
	 * @param codesOrGroups a object that could be CodeIdentifier instance or
	 *            Dimension class instance.
	 * @return a list containing all unsecured LEAF elements under the given
	 *         parent group or the given leaf itself; null if the group has no
	 *         unsecured descendents.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> extractAllUnsecuredLeaves(final DimensionInterface codesOrGroups) {
		if (codesOrGroups == null) {
			return null;
		}
		final Set<DimensionInterface> dimensionLeaves = new LinkedHashSet<DimensionInterface>();
		if (!codesOrGroups.isGroup()) {
			dimensionLeaves.add(codesOrGroups);
		}
		else {
			final List<DimensionInterface> unsecureds = ((CodeGroup)codesOrGroups).getUnSecuredAllDescendents();
			// A group with no unsecured descendants yields null, not an empty list, unlike the
			// collection variant.
			if ((unsecureds == null) || unsecureds.isEmpty()) {
				return null;
			}
			for (final DimensionInterface element : unsecureds) {
				if (!element.isGroup()) {
					dimensionLeaves.add(element);
				}
			}
		}
		return new ArrayList<DimensionInterface>(dimensionLeaves);
	}

	/**
	 * Generates a new list containing all group elements under the parent code
	 * group.
	 * 
	 * @param codesAndGroups a list of dimension values which may not be all group
	 *            types.
	 * @return a list of group nodes under each member group.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> extractAllGroupNodes(final Collection<DimensionInterface> codesAndGroups) {
		if (codesAndGroups == null) {
			return null;
		}
		final Set<DimensionInterface> dimNodes = new LinkedHashSet<DimensionInterface>();
		for (final DimensionInterface di : codesAndGroups) {
			// Leaves passed in are ignored; only the descendants of group inputs feed the result.
			if ((di == null) || !di.isGroup()) {
				continue;
			}
			dimNodes.addAll(di.getAllDescendents());
		}
		return new ArrayList<DimensionInterface>(getGroups(dimNodes));
	}

	/**
	 * Generates a new list containing all group elements under the parent code
	 * group excluding any security restricted nodes.
	 * 
	 * @param codesAndGroups a list of dimension values which may not be all group
	 *            types.
	 * @return a list of group nodes under each member group.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> extractAllUnsecuredGroupNodes(final Collection<DimensionInterface> codesAndGroups) {
		if (codesAndGroups == null) {
			return null;
		}
		final Set<DimensionInterface> dimNodes = new LinkedHashSet<DimensionInterface>();
		for (final DimensionInterface di : codesAndGroups) {
			if ((di == null) || !di.isGroup()) {
				continue;
			}
			final CodeGroup cg = (CodeGroup)di;
			dimNodes.addAll(cg.getUnSecuredAllDescendents());
		}
		return new ArrayList<DimensionInterface>(getGroups(dimNodes));
	}

	/**
	 * Returns a sub-list containing only the leaf elements of the group.
	 * 
	 * @param codesAndGroups a list of leaf members.
	 * @return a list containing leaf elements from the given list.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> getLeaves(final Collection<DimensionInterface> codesAndGroups) {
		if (codesAndGroups == null) { return null; }
		final List<DimensionInterface> leaves = new ArrayList<DimensionInterface>();
		for (final DimensionInterface di : codesAndGroups) {
			// Unlike the extract methods, a null element throws here.
			if (!di.isGroup()) {
				leaves.add(di);
			}
		}
		// The linked set removes duplicates while keeping the input order.
		return new ArrayList<DimensionInterface>(new LinkedHashSet<DimensionInterface>(leaves));
	}

	/**
	 * Returns a sub-list containing only the group elements of the group.
	 * 
	 * @param codesAndGroups a list of leaf members.
	 * @return a list containing group elements from the given list.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> getGroups(final Collection<DimensionInterface> codesAndGroups) {
		if (codesAndGroups == null) { return null; }
		final Set<DimensionInterface> groups = new LinkedHashSet<DimensionInterface>();
		for (final DimensionInterface di : codesAndGroups) {
			// A null element throws here.
			if (di.isGroup()) {
				groups.add(di);
			}
		}
		return new ArrayList<DimensionInterface>(groups);
	}

	/**
	 * Returns a sub-list of dimensions for the given budget process and
	 * dimension type.
	 * 
	 * @param bp a budget process.
	 * @param dimEnum a dimension eunm type.
	 * @return a list of all elements for that dimension and process.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> getAllFromBP(final BudgetProcess bp,
			final DimensionsEnum dimEnum) {
		if ((bp == null) || (dimEnum == null)) { return null; }
		// The process is refreshed first so the hierarchies read below reflect the long session's
		// current state.
		LongSessionUtil.refresh(bp);
		final Set<DimensionInterface> result = new LinkedHashSet<DimensionInterface>();
		// Dimensions with no case here yield an empty list rather than null.
		switch (dimEnum) {
		case ACCOUNT:
			if ((bp.getGlAccountHierarchy() != null) &&
					(bp.getGlAccountHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getGlAccountHierarchy().getAllDescendents());
			}
			break;
		case DEPARTMENT:
			if ((bp.getDepartmentHierarchy() != null) &&
					(bp.getDepartmentHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getDepartmentHierarchy().getAllDescendents());
			}
			break;
		case ENTITY:
			// Entities are the only dimension filtered here by security through LongSessionUtil
			// rather than read from a hierarchy.
			if ((bp.getEntities() != null) && (bp.getEntities() != null)) {
				result.addAll(LongSessionUtil.getObjectsFilteredBySecurity("com.renmevel.domain.Entity", bp.getEntities()));
			}
			break;
		case JOB_CODE:
			if ((bp.getJobCodeHierarchy() != null) &&
					(bp.getJobCodeHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getJobCodeHierarchy().getAllDescendents());
			}
			break;
		case PAY_TYPE:
			if ((bp.getPayTypeHierarchy() != null) &&
					(bp.getPayTypeHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getPayTypeHierarchy().getAllDescendents());
			}
			break;
		case STATISTIC:
			if ((bp.getStatisticHierarchy() != null) &&
					(bp.getStatisticHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getStatisticHierarchy().getAllDescendents());
				// The statistic root group itself is excluded and only its descendants are
				// returned.
				result.remove(bp.getStatisticHierarchy());
			}
			break;
		case SERVICE_LINE:
			if ((bp.getServiceLineHierarchy() != null) &&
					(bp.getServiceLineHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getServiceLineHierarchy().getAllDescendents());
			}
			break;
		case INSURANCE_PLAN_V4:
			if ((bp.getInsurancePlanHierarchy() != null) &&
					(bp.getInsurancePlanHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getInsurancePlanHierarchy().getAllDescendents());
			}
			break;
		case PRACTITIONER_V4:
			if ((bp.getPractitionerHierarchy() != null) &&
					(bp.getPractitionerHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getPractitionerHierarchy().getAllDescendents());
			}
			break;
		case EMPLOYEE:
			if ((bp.getEmployeeHierarchy() != null)
					&& (bp.getEmployeeHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getEmployeeHierarchy().getAllDescendents());
			}
			break;
		default:
			break;
		}
		return new ArrayList<DimensionInterface>(result);
	}

	/**
	 * Returns a sub-list of dimensions for the given budget process and
	 * dimension type without accounting for security limitations.
	 * 
	 * @param bp a budget process.
	 * @param dimEnum a dimension enum type.
	 * @return a list of all elements for that dimension and process.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> getAllUnsecuredFromBP(final BudgetProcess bp,
			final DimensionsEnum dimEnum) {
		if ((bp == null) || (dimEnum == null)) { return null; }
		LongSessionUtil.refresh(bp);
		final Set<DimensionInterface> result = new LinkedHashSet<DimensionInterface>();
		switch (dimEnum) {
		case ACCOUNT:
			if ((bp.getGlAccountHierarchy() != null) &&
					(bp.getGlAccountHierarchy().getUnSecuredAllDescendents() != null)) {
				result.addAll(bp.getGlAccountHierarchy().getUnSecuredAllDescendents());
			}
			break;
		case DEPARTMENT:
			if ((bp.getDepartmentHierarchy() != null) &&
					(bp.getDepartmentHierarchy().getUnSecuredAllDescendents() != null)) {
				result.addAll(bp.getDepartmentHierarchy().getUnSecuredAllDescendents());
			}
			break;
		case ENTITY:
			if ((bp.getEntities() != null) && (bp.getEntities() != null)) {
				// Entities are filtered by security even in this unsecured variant.
				result.addAll(LongSessionUtil.getObjectsFilteredBySecurity("com.renmevel.domain.Entity", bp.getEntities()));
			}
			break;
		case JOB_CODE:
			if ((bp.getJobCodeHierarchy() != null) &&
					(bp.getJobCodeHierarchy().getUnSecuredAllDescendents() != null)) {
				result.addAll(bp.getJobCodeHierarchy().getUnSecuredAllDescendents());
			}
			break;
		case PAY_TYPE:
			if ((bp.getPayTypeHierarchy() != null) &&
					(bp.getPayTypeHierarchy().getUnSecuredAllDescendents() != null)) {
				// Pay type, service line, insurance plan, practitioner and employee read all
				// descendants here, secured or not; only the null check for pay type uses the
				// unsecured list.
				result.addAll(bp.getPayTypeHierarchy().getAllDescendents());
			}
			break;
		case STATISTIC:
			if ((bp.getStatisticHierarchy() != null) &&
					(bp.getStatisticHierarchy().getUnSecuredAllDescendents() != null)) {
				result.addAll(bp.getStatisticHierarchy().getUnSecuredAllDescendents());
				// The statistic root group itself is excluded and only its descendants are
				// returned.
				result.remove(bp.getStatisticHierarchy());
			}
			break;
		case SERVICE_LINE:
			if ((bp.getServiceLineHierarchy() != null) &&
					(bp.getServiceLineHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getServiceLineHierarchy().getAllDescendents());
			}
			break;
		case INSURANCE_PLAN_V4:
			if ((bp.getInsurancePlanHierarchy() != null) &&
					(bp.getInsurancePlanHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getInsurancePlanHierarchy().getAllDescendents());
			}
			break;
		case PRACTITIONER_V4:
			if ((bp.getPractitionerHierarchy() != null) &&
					(bp.getPractitionerHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getPractitionerHierarchy().getAllDescendents());
			}
			break;
		case EMPLOYEE:
			if ((bp.getEmployeeHierarchy() != null)
					&& (bp.getEmployeeHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getEmployeeHierarchy().getAllDescendents());
			}
			break;
		default:
			break;
		}
		return new ArrayList<DimensionInterface>(result);
	}

	/**
	 * Returns a sub-list of dimensions for the given ServiceLine process
	 * and dimension type.
	 * 
	 * @param bp a service line process.
	 * @param dimEnum a dimension eunm type.
	 * @return a list of all elements for that dimension and process.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> getAllFromSP(final ServiceLineProcess bp,
			final DimensionsEnum dimEnum) {
		if ((bp == null) || (dimEnum == null)) { return null; }
		LongSessionUtil.refresh(bp);
		final Set<DimensionInterface> result = new LinkedHashSet<DimensionInterface>();
		// A service line process offers only these five dimensions; any other yields an empty
		// list.
		switch (dimEnum) {
		case DEPARTMENT:
			if ((bp.getDepartmentHierarchy() != null) &&
					(bp.getDepartmentHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getDepartmentHierarchy().getAllDescendents());
			}
			break;
		case ENTITY:
			if ((bp.getEntities() != null) && (bp.getEntities() != null)) {
				result.addAll(LongSessionUtil.getObjectsFilteredBySecurity("com.renmevel.domain.Entity", bp.getEntities()));
			}
			break;
		case SERVICE_LINE:
			if ((bp.getServiceLineHierarchy() != null) &&
					(bp.getServiceLineHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getServiceLineHierarchy().getAllDescendents());
			}
			break;
		case INSURANCE_PLAN_V4:
			if ((bp.getInsurancePlanHierarchy() != null) &&
					(bp.getInsurancePlanHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getInsurancePlanHierarchy().getAllDescendents());
			}
			break;
		case PRACTITIONER_V4:
			if ((bp.getPractitionerHierarchy() != null) &&
					(bp.getPractitionerHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getPractitionerHierarchy().getAllDescendents());
			}
			break;
		default:
			break;
		}
		return new ArrayList<DimensionInterface>(result);
	}

	/**
	 * Returns a sub-list of dimensions for the given ServiceLine process
	 * and dimension type without accounting for security.
	 * 
	 * @param bp a service line process.
	 * @param dimEnum a dimension eunm type.
	 * @return a list of all elements for that dimension and process.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> getAllUnsecuredFromSP(final ServiceLineProcess bp,
			final DimensionsEnum dimEnum) {
		if ((bp == null) || (dimEnum == null)) { return null; }
		LongSessionUtil.refresh(bp);
		final Set<DimensionInterface> result = new LinkedHashSet<DimensionInterface>();
		// A service line process offers only these five dimensions; any other yields an empty
		// list.
		switch (dimEnum) {
		case DEPARTMENT:
			if ((bp.getDepartmentHierarchy() != null) &&
					(bp.getDepartmentHierarchy().getUnSecuredAllDescendents() != null)) {
				result.addAll(bp.getDepartmentHierarchy().getUnSecuredAllDescendents());
			}
			break;
		case ENTITY:
			if ((bp.getEntities() != null) && (bp.getEntities() != null)) {
				result.addAll(LongSessionUtil.getObjectsFilteredBySecurity("com.renmevel.domain.Entity", bp.getEntities()));
			}
			break;
		case SERVICE_LINE:
			if ((bp.getServiceLineHierarchy() != null) &&
					(bp.getServiceLineHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getServiceLineHierarchy().getAllDescendents());
			}
			break;
		case INSURANCE_PLAN_V4:
			if ((bp.getInsurancePlanHierarchy() != null) &&
					(bp.getInsurancePlanHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getInsurancePlanHierarchy().getAllDescendents());
			}
			break;
		case PRACTITIONER_V4:
			if ((bp.getPractitionerHierarchy() != null) &&
					(bp.getPractitionerHierarchy().getAllDescendents() != null)) {
				result.addAll(bp.getPractitionerHierarchy().getAllDescendents());
			}
			break;
		default:
			break;
		}
		return new ArrayList<DimensionInterface>(result);
	}

	/**
	 * Returns a sublist of groups and child groups in the given list of groups.
	 * 
	 * @param codesAndGroups a list of group nodes and leaves.
	 * @return a list of the group items within the given tree list.
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> getGroupsInSubTree(
			final Collection<DimensionInterface> codesAndGroups) {
		if (codesAndGroups == null) { return null; }
		final Set<DimensionInterface> groupsInSubTree = new LinkedHashSet<DimensionInterface>();
		for (final DimensionInterface di : codesAndGroups) {
			if ((di == null) || !di.isGroup()) {
				continue;
			}
			// The top-level groups themselves are included only if they also appear among their
			// own descendants.
			final List<DimensionInterface> children = di.getAllDescendents();
			for (final DimensionInterface dis : children) {
				if (dis.isGroup()) {
					groupsInSubTree.add(dis);
				}
			}
		}
		return new ArrayList<DimensionInterface>(groupsInSubTree);
	}

	/**
	 * Converts a flat list of child values and a hierarchy to a list of the
	 * group parents of each child value.
	 * 
	 * @param hierarchy a target hiearchy containing child values and group nodes.
	 * @param child a child of the hiearchy.
	 * @param sortByDepth returns the paretnt values in group-depth order.
	 * @return a list of direct parent group in the given hierarchy
	 */
	@SuppressWarnings("unchecked")
    public static List<DimensionInterface> getParentGroupsInHierarchy(
			final Hierarchy<CodeGroup> hierarchy, final DimensionInterface child,
			final boolean sortByDepth) {
		// Every one of these missing pieces yields null rather than an empty list.
		if ((child == null) || (hierarchy == null) || (hierarchy.getRootGroup() == null) ||
				(hierarchy.getRootGroup().getAllDescendents() == null)) {
			return null;
		}
		final List<DimensionInterface> groupsInSubTree =
				getGroupsInSubTree(hierarchy.getRootGroup().getAllDescendents());
		// A hierarchy with no subgroups below its root has no parents to report.
		if ((groupsInSubTree == null) || groupsInSubTree.isEmpty()) { return null; }
		final List<CodeGroup> groups = convert(groupsInSubTree, CodeGroup.class);
		final List<DimensionInterface> parentGroup = new ArrayList<DimensionInterface>();
		DimensionInterface target = child;
		// Each parent found is removed from the candidates, so a cycle in the group graph cannot
		// loop forever; the walk ends when no remaining group directly holds the current target.
		while (!groups.isEmpty()) {
			final DimensionInterface di = getDirectParentGroups(groups, target);
			if (di == null) {
				break;
			}
			parentGroup.add(di);
			target = di;
			groups.remove(di);
		}
		// The walk collects nearest parent first; without depth sorting the list is reversed so
		// the outermost group comes first.
		if (!sortByDepth) {
        	Collections.reverse(parentGroup);
		}
		return parentGroup;
	}
	
	/**
	 * Converts a flat list of child values and a list of groups to a list of
	 * the group parents of each child value.
	 * 
	 * @param groups a list of available group values.
	 * @param child a child value or group which needs to have a default parent
	 *            found.
	 * @param sortByDepth returns the parent values in group-depth order.
	 * @return a list of direct parent groups of the child in groups.
	 */
	public static List<DimensionInterface> getParentGroupsInGroups(final List<CodeGroup> groups,
			final DimensionInterface child, final boolean sortByDepth) {
		if ((child == null) || (groups == null) || groups.isEmpty()) { return null; }
		// With a single group it is returned as is, without checking whether that group contains
		// the child at all.
		if (groups.size() == 1) { return (List) groups; }
		final List<DimensionInterface> parentGroup = new LinkedList<DimensionInterface>();
		// keyed by depth and then insertion order
		TreeMap<String, CodeGroup> resultTree = new TreeMap<String, CodeGroup>();
		int count = 0;
		for (final CodeGroup cg: groups) {
			// The seed "-1" tells getDepthFromGroup that no depth has been counted yet; a group
			// that does not contain the child returns -1 and is skipped.
			final int order = getDepthFromGroup(cg, child, String.valueOf(-1));
			if (order >= 0) {
				// The key is the depth, a dash and the insertion count, so two groups at the same
				// depth never overwrite each other. The keys compare as strings, so "10-0" sorts
				// before "2-1" and depths of ten or more fall out of numeric order.
				resultTree.put(order + DELIMITER + count++,  cg);
			}
		}
		parentGroup.addAll(resultTree.values());
		if (!sortByDepth) {
			Collections.reverse(parentGroup);
		}
		resultTree = null;
		return parentGroup;
	}
	
	/**
	 * For the given list of group nodes, removes any group value from the
	 * group list with the filtered child.
	 * 
	 * @param groups a list of available nodes within a hiearchy.
	 * @param filteredChild the child which should be avoided in the groups.
	 * @return a list of the given group nodes which do not contain the given child.
	 */
	public static List<DimensionInterface> filterChildInGroups(final List<DimensionInterface> groups,
			DimensionInterface filteredChild) {
		if ((filteredChild == null) ||
			(groups == null) || groups.isEmpty()) { return null; }
		List<DimensionInterface> result = new LinkedList<DimensionInterface>();
		for (final DimensionInterface cg: groups) {
			// Groups of another dimension are always kept; a same-dimension group is dropped only
			// if the child is one of its leaves.
			if ((cg != null) && ((cg.getDimensionsEnum() != filteredChild.getDimensionsEnum()) ||
					!DimensionInterfaceUtil.extractAllLeaves(cg).contains(filteredChild))) {
				result.add(cg);
			}
		}
		return result;
	}

	/**
	 * For the given list of group nodes, returns the direct parent of the
	 * given value, if a parent exists.
	 * 
	 * @param groups a list of available nodes within a hiearchy.
	 * @param child the child which should be explored for it's direct parent.
	 * @return the first group node which directly contains the child value, else null.
	 */
	public static CodeGroup getDirectParentGroups(final List<CodeGroup> groups,
			final DimensionInterface child) {
		if ((groups == null) || groups.isEmpty()) { return null; }
		for (final CodeGroup di : groups) {
			// A group is never treated as its own parent.
			if ((di != null) && !di.equals(child)) {
				// getAllChildren covers only the immediate members, so a group that holds the
				// child deeper down is not returned here.
				if (new LinkedHashSet<DimensionInterface>(
						di.getAllChildren()).contains(child)) {
					return di;
				}
			}
		}
		return null;
	}

	/**
	 * For the given list of group nodes, returns the direct parent of the
	 * given value which is strictly apart of the given hierarchy.
	 * 
	 * @param groups a list of available nodes within a hiearchy.
	 * @param child the child which should be explored for it's direct parent.
	 * @param hierarchy a hiearchy that the group nodes are likely apart of.
	 * @return the plain parent node if found for the given hiearchy, else null.
	 */
	public static CodeGroup getDirectParentGroupInHerarchy(final List<CodeGroup> groups,
			final DimensionInterface child, final Hierarchy hierarchy) {
		if (groups == null || groups.isEmpty()) { return null; }
		for (final CodeGroup di : groups) {
			if ((di != null) && !di.equals(child)) {
				// The child's parent in the hierarchy is the same on every pass; the loop only
				// checks whether that parent is one of the listed groups.
				DimensionInterface parent = child.getParentInHierarchy(hierarchy);
				if (parent != null && parent.equals(di))
					return di;
			}
		}
		return null;
	}

	/**
	 * Finds the smallest depth at which the target child is found under the
	 * given group node.
	 * 
	 * @param cg a group node within a hiearchy.
	 * @param targetChild the child which should be searched for under the group.
	 * @param depthString a count of depth of given cg node compared to the target.
	 * @return the depth of the group node, relative to the target child, or -1.
	 */
	public static int getDepthFromGroup(final CodeGroup cg,
			final DimensionInterface targetChild, final String depthString) {
		if ((targetChild == null) || (cg == null) ) { return -1; }
		final boolean isGroup = targetChild.isGroup();
		// check whether the depth child is in group decendents.
		List<DimensionInterface> decendants = (isGroup)?
				cg.getAllDescendents() : cg.getLastDescendents();
		if ((decendants == null) || decendants.isEmpty()) { return -1; }
		// if not contain, then skip.
		LinkedHashSet<DimensionInterface> decendantSet =
				new LinkedHashSet<DimensionInterface>(decendants);
		// This prunes the recursion early: groups whose subtree lacks the target are rejected
		// before their children are walked.
		if (!decendantSet.contains(targetChild)) { return -1; }
		decendantSet = null;
		decendants = null;
		int depth =  Integer.valueOf(depthString);
		// check if child is direct child of current cg node.
		LinkedHashSet<DimensionInterface> directChildren =
				new LinkedHashSet<DimensionInterface>(cg.getAllChildren());
		if (directChildren.contains(targetChild)) {
			// A negative incoming depth means this is the top-level call, so counting starts from
			// zero; a direct child found here gives depth 1.
			if (depth < 0) {
				depth = 0;
			}
			depth++;
			return depth;
		}
		// otherwise search the child groups one level deeper
		final List<DimensionInterface> childGrp = getGroups(directChildren);
		if ((childGrp != null) && !childGrp.isEmpty()) {
			if (depth < 0) {
				depth = 0;
			}
			depth++;
			final String depthStr = String.valueOf(depth);
			int smallest = 0;
			directChildren = null;
			for (final DimensionInterface grp : childGrp) {
				final int oneDepth = getDepthFromGroup((CodeGroup) grp, targetChild, depthStr);
				// A value of 0 in smallest means nothing has been found yet. A nested group
				// returns at least 2, so it is either recorded or replaced by a shallower hit.
				if ((oneDepth > 0) && ((smallest > oneDepth) || (smallest == 0))) {
					smallest = oneDepth;
				}
			}
			// Every child group returned -1, so the target was not reached through any of them.
			if (smallest == 0) {
				return -1;
			}
			return smallest;
		}
		return -1;
	}

	/**
	 * Finds the parent group for the given leaf or group value.
	 * 
	 * @param groups group values.
	 * @param child an item that may or may not be a leaf or sub-group value;
	 * @param result a list of result fields.
	 */
	public static void getParentGroupList(final LinkedHashSet<CodeGroup> groups,
			final DimensionInterface child, final LinkedHashSet<CodeGroup> result) {
		if ((groups == null) || groups.isEmpty() || (child == null)) { return; }
		Set<CodeGroup> removedChildrenSet = new LinkedHashSet<CodeGroup>();
		Set<CodeGroup> localParentSet = new LinkedHashSet<CodeGroup>();
		// groupSet collects the subgroups of the incoming groups, to be searched at the next level.
		final LinkedHashSet<CodeGroup> groupSet = new LinkedHashSet<CodeGroup>();
		if (child.isGroup()) {
			removedChildrenSet.add((CodeGroup) child);
		}
		for (final CodeGroup di : groups) {
			if ((di != null) && !di.equals(child)) {
				final List children = di.getAllChildren();
				if ((children == null) || children.isEmpty()) {
					removedChildrenSet.add(di);
					continue;
				}
				Set childrenSet = new LinkedHashSet(DimensionInterfaceUtil.getLeaves(children));
				if (childrenSet.contains(child)) {
					localParentSet.add(di);
				}
				groupSet.addAll((Collection<? extends CodeGroup>)
						DimensionInterfaceUtil.getGroups(children));
				childrenSet = null;
			}
		}
		if (!removedChildrenSet.isEmpty()) {
			groupSet.removeAll(removedChildrenSet);
			removedChildrenSet = null;
		}
		if (!localParentSet.isEmpty()) {
			groupSet.removeAll(localParentSet);
			result.addAll(localParentSet);
		}
		if (!groupSet.isEmpty()) {
			// The recursion only continues while groups remain after the parents and empty groups
			// are removed, so it works through one level of subgroups per call.
			getParentGroupList(groupSet, child, result);
		}
		localParentSet = null;
	}

	/** 
	 * Finds the default pay type distributions of the given pay type in the
	 * parent groups of its pay type hierarchy.
	 * 
	 * @param target pay type to be analyzed for pay distribution.
	 * @param bp budget process currently being processed.
	 * @return list of all pay distribution hierarchies containing the pay type.
	 */
	public static List<DefaultPayTypeDistribution> getDefaultPayTypeDistributionParentsForChild(
			final PayType target, final BudgetProcess bp) {
		if ((target == null) || (bp == null)) { return null; }
		LongSessionUtil.refresh(bp);
		List<DefaultPayTypeDistribution> defaultPayDists = null;
		final List<DimensionInterface> grps = getParentGroupsInHierarchy(
				bp.getPayTypeHierarchy(), target, false);
		if ((grps == null) || grps.isEmpty()) { return null; }
		final List<DefaultPayTypeDistribution> result = new ArrayList<DefaultPayTypeDistribution>();
		for (final DimensionInterface di : grps) {
			defaultPayDists = bp.getPayDistributionsByGroup((PayTypeCodeGroup) di);
			if ((defaultPayDists == null) || defaultPayDists.isEmpty()) {
				continue;
			}
			for (final DefaultPayTypeDistribution dist: defaultPayDists) {
				// Only distributions whose pay type equals the target are kept, even though each
				// group may hold distributions for many pay types.
				if (dist.getPayType().equals(target)) {
					result.add(dist);
				}
			}
		}
		return result;
	}
	
    /** 
	 * Finds the first default pay type distribution of the given pay type in
	 * the parent groups of its pay type hierarchy.
	 * 
	 * @param target pay type to be analyzed for pay distribution.
	 * @param bp budget process currently being processed.
	 * @return first pay distribution hierarchy for the pay type in any pay type group.
	 */
	public static DefaultPayTypeDistribution getDefaultPayTypeDistributionForChild(
			final PayType target, final BudgetProcess bp) {
		if ((target == null) || (bp == null)) { return null; }
		LongSessionUtil.refresh(bp);
		List<DefaultPayTypeDistribution> defaultPayDists = null;
		final List<DimensionInterface> grps = getParentGroupsInHierarchy(
				bp.getPayTypeHierarchy(), target, false);
		if ((grps == null) || grps.isEmpty()) { return null; }
		for (final DimensionInterface di : grps) {
			defaultPayDists = bp.getPayDistributionsByGroup((PayTypeCodeGroup) di);
			if ((defaultPayDists == null) || defaultPayDists.isEmpty()) {
				continue;
			}
			for (final DefaultPayTypeDistribution dist: defaultPayDists) {
				if (dist.getPayType().equals(target)) { return dist; }
			}
		}
		return null;
	}
	
    /**
     * Returns the default pay type distributions of the given pay type group.
     * 
     * @param target
     *            pay type group to be analyzed for pay distribution.
     * @param bp
     *            budget process currently being processed.
     * @return the pay distributions of the given pay type group.
     */
	public static List<DefaultPayTypeDistribution> getDefaultPayTypeDistributionsForParent(
			final PayTypeCodeGroup target, final BudgetProcess bp) {
		if ((target == null) || (bp == null)) { return null; }
		LongSessionUtil.refresh(bp);
		return bp.getPayDistributionsByGroup(target);
	}
	
	/**
	 * Gets all pay type distributions for the given budget process, for all
	 * pay type groups.
	 * 
	 * @param bp budget process to be parsed.
	 * @return list of all pay type distribution contained in all groups.
	 */
	public static List<DefaultPayTypeDistribution> getAllDefaultPayTypeDistributions(final BudgetProcess bp) {
		if (bp == null) { return null; }
		LongSessionUtil.refresh(bp);
		if (bp.getPayTypeGroups() == null || bp.getPayTypeGroups().isEmpty()) { return null; }
		Set<DefaultPayTypeDistribution> ptDefaults = new LinkedHashSet<DefaultPayTypeDistribution>();
		for (PayTypeCodeGroup grp : bp.getPayTypeGroups()) {
			// Distributions shared by several groups appear only once in the result.
			ptDefaults.addAll(bp.getPayDistributionsByGroup(grp));
		}
		return new ArrayList<DefaultPayTypeDistribution>(ptDefaults);	}
      
	/**
	 * Converts a list of paytype distribution objects to a set of linked paytypes
	 * which have non-null default values.
	 * 
	 * @param ptDistList list of distribution objects to be decomposed.
	 * @return list of paytypes with distributions.
	 */
    public static List<DimensionInterface> extractPayTypesWithDistribution(
			final List<DefaultPayTypeDistribution> ptDistList) {
		final Set<DimensionInterface> leavesWithDist =
				new LinkedHashSet<DimensionInterface>();
		for (final DefaultPayTypeDistribution payTypeDistribution : ptDistList) {
			// A null list or a distribution with a null default value throws.
			if (!payTypeDistribution.getDefaultValue().isNull()) {
				leavesWithDist.add(payTypeDistribution.getPayType());
			}
		}
		return new ArrayList<DimensionInterface>(leavesWithDist);
	}

    /**
     * Creates an array of the given size filled with the default value of the
     * given pay type distribution.
     * 
     * @param payTypeDists
     *            distribution whose default value is used.
     * @param numBuckets
     *            number of allocation buckets that we should convert to.
     * @return array of percentage weights for the new distribution.
     */
	public static AbstractPercentage[] extractWeightsFromCreatedDistributions(final
	        DefaultPayTypeDistribution payTypeDists, final int numBuckets) {
	    AbstractPercentage[] percents = new AbstractPercentage[numBuckets];
	    // Every bucket holds the same percentage instance, so numBuckets 3 gives three references
	    // to one value. A negative count throws.
	    Arrays.fill(percents, 0, percents.length, payTypeDists.getDefaultValue());
	    return percents;
	}

	/**
     * Extracts the pay type distribution objects which have a non-null default
     * value.
     * 
     * @param ptDistList
     *            list of distribution objects.
     * @return list of pay distributions whose default value is not null.
     */
	public static List<DefaultPayTypeDistribution> extractCreatedPayTypeDistribution(
			final List<DefaultPayTypeDistribution> ptDistList) {
		final List<DefaultPayTypeDistribution> leavesWithDist =
				new ArrayList<DefaultPayTypeDistribution>();
		for (final DefaultPayTypeDistribution payTypeDistribution : ptDistList) {
			// A null list or a distribution with a null default value throws.
			if (!payTypeDistribution.getDefaultValue().isNull()) {
				leavesWithDist.add(payTypeDistribution);
			}
		}
		return leavesWithDist;
	}

	/**
	 * @param dimValues original dimension values.
	 * @param toClass the target class type.
	 * @return a new list of all values converted into the new class type.
	 */
	@SuppressWarnings("unchecked")
    public static <T, S> List<T>
            convert(final List<S> dimValues, final Class<T> toClass) {
		// A null input gives an empty list, never null.
		if (dimValues == null) { return new ArrayList<T>(); }
		final List<T> dims = (List) CollectionUtils.collect(dimValues.iterator(),
				new Transformer() {
                    public Object transform(final Object input) {
						// An element not of toClass throws ClassCastException as the collection is
						// built.
						return toClass.cast(input);
					}
				});
		return dims;
	}

	/**
	 * @param dimValues original dimension values.
	 * @param toClass the target class type.
	 * @return a new collection of all values converted into the new class type.
	 */
	@SuppressWarnings("unchecked")
    public static <T, S> Set<T>
            convert(final Set<S> dimValues, final Class<T> toClass) {
		if (dimValues == null) { return new LinkedHashSet<T>(); }
		// The values are collected into a linked set, which keeps the input order.
		final Set<T> dims = (Set) CollectionUtils.collect(dimValues.iterator(),
				new Transformer() {
                    public Object transform(final Object input) {
						return toClass.cast(input);
					}
				}, new LinkedHashSet<T>());
		return dims;
	}
	
	/**
	 * Filters a list of items to remove a given object.
	 * 
	 * @param targetObject the target object to be finagled.
	 * @param existingList the existing list to be filtered down.
	 * @return a list of existing items with just the target object removed.
	 */
	public static <T> List<T> filterSingleTarget(final T targetObject, final List<T> existingList) {
		List<T> current = new ArrayList<T>();
		current.add(targetObject);
		// A null or empty existing list returns null rather than an empty list. ListUtils.subtract
		// removes only one occurrence of the target, so duplicates of it remain.
		if ((existingList == null) || existingList.isEmpty()) { return null; }
		return ListUtils.subtract(existingList, current);
	}
	
	/**
	 * Returns the current financial data set that we should be modifying.
	 * 
	 * @return a financial data set belonging to the current context.
	 */
	public static FinancialSet getCurrentWritableDataSet()	 {
		CalcConfigContextHolder calcConfigContextHolder = new CalcConfigContextHolder();
		CalcConfigContext calcContext = calcConfigContextHolder.getCalcConfigContext();
		// Any other kind of context, including none, yields no writable set.
		if (!(calcContext instanceof BudgetProcess) && !(calcContext instanceof ServiceLineProcess)) { return null; }
		return calcContext.getWriteable();
	}
	
	/**
	 * Retrieves the current budget process that is associated with this
	 * particular session.
	 * 
	 * @return a budget process from the session context or null.
	 */
	public static BudgetProcess getCurrentBudgetProcess() {
		final CalcConfigContext context =
				(new CalcConfigContextHolder()).getCalcConfigContext();
		if ((context != null) && (context instanceof BudgetProcess)) {
			return (BudgetProcess) context;
		}
		return null;
	}

	/**
	 * Retrieves the current Service Line process that is associated with this
	 * particular session.
	 * 
	 * @return a Service Line process from the session context or null.
	 */
	public static ServiceLineProcess getCurrentServiceLineProcess() {
		final CalcConfigContext context =
				(new CalcConfigContextHolder()).getCalcConfigContext();
		if ((context != null) && (context instanceof ServiceLineProcess)) {
			return (ServiceLineProcess) context;
		}
		return null;
	}

    public static void refreshCurrentServiceLineProcess() {
        final CalcConfigContext context = (new CalcConfigContextHolder()).getCalcConfigContext();
        if ((context != null) && (context instanceof ServiceLineProcess)) {
            LongSessionUtil.refresh((Persistable) context);
        }
    }

    public static void refreshCurrentBudgetProcess() {
        final CalcConfigContext context = (new CalcConfigContextHolder()).getCalcConfigContext();
        if ((context != null) && (context instanceof BudgetProcess)) {
            LongSessionUtil.refresh((Persistable) context);
        }
    }

	/**
	 * Checks whether the current user has rights to edit the fte salary
	 * of an employee in a currently active budget process.
	 * 
	 * @return true if the user has rights to the budget process. 
	 */
	public static boolean hasRightToEditSalary() {
		// Budget managers skip the per-process user list.
		if (isBudgetManager()) { return true; }
		final BudgetProcess bp = getCurrentBudgetProcess();
		if (bp != null) {
			LongSessionUtil.refresh(bp);
			List<ApplicationUser> permitUsers = bp.getEditSalaryUsers();
			if (permitUsers != null) {
				for (ApplicationUser p : permitUsers) {
					// The user name is compared ignoring case, so "JSmith" and "jsmith" match.
					if (p.getUserName().equalsIgnoreCase(
							com.renmevel.security.SecurityManager.getInstance().getUsername())) { return true; }
				}
			}
			return false;
		}
		// With no budget process in the current context the user is allowed by default; only an
		// active process restricts edits to its listed users.
		return true;
	}
	
    /**
     * Tells whether custom forecast by employee is true.
     * @return true if the current budget process forecasts by employee.
     */
    public static boolean isForecastByEmployee() {
        final BudgetProcess bp = getCurrentBudgetProcess();
        if (bp != null) {
            return bp.isForecastByEmployee();
        }
        return false;
    }
    
	/**
	 * Checks whether the current user has rights to edit the distribution
	 * of an employee in a currently active budget process.
	 * 
	 * @return true if the user has rights to the budget process. 
	 */
	public static boolean hasRightToEditDistribution() {
		if (isBudgetManager()) { return true; }
		final BudgetProcess bp = getCurrentBudgetProcess();
		if (bp != null) {
			LongSessionUtil.refresh(bp);
			List<ApplicationUser> permitUsers = bp.getChangeDistributionPctUsers();
			if (permitUsers != null) {
				for (ApplicationUser p : permitUsers) {
					if (p.getUserName().equalsIgnoreCase(
							com.renmevel.security.SecurityManager.getInstance().getUsername())) { return true; }
				}
			}
			return false;
		}
		// As with salary edits, the right is granted when no budget process is active.
		return true;
	}
	
	/**
	 * Checks whether the current user has rights to edit the forecast settings
	 * of an employee in a currently active budget process.
	 * 
	 * @return true if the user has rights to the budget process. 
	 */
	public static boolean hasRightToEditForecastMethod() {
		if (isBudgetManager()) { return true; }
		final BudgetProcess bp = getCurrentBudgetProcess();
		if (bp != null) {
			LongSessionUtil.refresh(bp);
			List<ApplicationUser> permitUsers = bp.getForecastChangeUsers();
			if (permitUsers != null) {
				for (ApplicationUser p : permitUsers) {
					if (p.getUserName().equalsIgnoreCase(
							com.renmevel.security.SecurityManager.getInstance().getUsername())) { return true; }
				}
			}
			return false;
		}
		// As with salary edits, the right is granted when no budget process is active.
		return true;
	}
	
	/**
	 * @return returns true if the user has super rights the budget tool.
	 */
	public static boolean isBudgetManager() {
		return com.renmevel.security.SecurityManager.getInstance().hasGrantedAuthority("ROLE_BUDGET_MANAGER");
	}
	
	/**
	 * Checks the sourceList to see whether it contains the checkList's leaves.
	 * 
	 * @param sourceList candidate to be tested.
	 * @param checkList list who's leaves may be in source.
	 * @return true IF any of the leaves in check list are found in the source list.
	 */
	public static boolean groupContains(final List<DimensionInterface> sourceList, final List<DimensionInterface> checkList) {
		if (sourceList == null || checkList == null) { return false; }
		// Both sides are expanded to leaves, so groups overlap whenever they share any leaf.
		List<DimensionInterface> sources = DimensionInterfaceUtil.extractAllLeaves(sourceList);
		Set<DimensionInterface> leaves = new LinkedHashSet<DimensionInterface>(DimensionInterfaceUtil.extractAllLeaves(checkList));
		if (sources != null && leaves != null) {
			for (DimensionInterface di : sources) {
				if (leaves.contains(di)) { return true; }
			}
		}
		return false;
	}
	
	public static String generateObjectIdKey(DimensionInterface[] coordinate) {
		StringBuilder idKey = new StringBuilder();
		for (DimensionInterface di: coordinate) {
			if (idKey.length() > 0) {
			    idKey.append(DELIMITER);
			}
			// Every coordinate must be a BaseObject with a non-null id; otherwise the cast or the
			// unboxing throws.
			idKey.append(((BaseObject)di).getObjectId().longValue());
		}
		return idKey.toString();
	}
	
	public static String getObjectIdString(List<DimensionInterface> baseObjects, String delimiter) {
		// Without values the result is "-1", an id that still fits the usual id-list format.
		if (baseObjects == null || baseObjects.isEmpty()) { return "-1"; }
		Set<Long> idSet = new LinkedHashSet<Long>();
		for (DimensionInterface element: baseObjects) {
			// Values that are not BaseObjects are skipped, and repeated ids appear only once.
			if (element instanceof BaseObject) {
				idSet.add(((BaseObject) element).getObjectId());
			}
		}
		return StringUtils.join(idSet.iterator(), delimiter);
	}
	
    /**
     * Returns the dimension list in a map.
     * @param dimMap target dimension map.
     * @return an array of dimension values and their dimensions.
     */
    public static Map<DimensionsEnum, List<DimensionInterface>> converDimMap(DimensionMap dimMap) {
        // A null map, or one with no entries, yields null.
        if (dimMap == null || dimMap.getMap().isEmpty()) { return null; }
        final Map<DimensionsEnum, List<DimensionInterface>> resultMap =
                new HashMap<DimensionsEnum, List<DimensionInterface>>();
        final Map<DimensionsEnum, DimensionInterface> inMap = dimMap.getMap();
        for (final DimensionsEnum key : inMap.keySet()) {
            resultMap.put(key, DimensionUtil.getList(inMap.get(key)));
        }
        return resultMap;
    }
    
    /**
     * Tells whether the given hierarchy contains the given value.
     * @param group target group hierarchy.
     * @param target target value.
     * @return true if the group's leaf values contains child.
     */
    public static boolean isChild(final CodeGroup group, final DimensionInterface target) {
        if ((group != null) && (target != null)) {
            // Only leaves are checked, so a subgroup of the group is never reported as a child.
            final Set<DimensionInterface> childrenSet =
                    new HashSet<DimensionInterface>(group.getLastDescendents());
            if (childrenSet.contains(target)) { return true; }
        }
        return false;
    }
    
    /**
     * Gets the relationship between two code groups.
     * @param group1 base group to be compared.
     * @param target target group to be compared.
     * @return true if group1 has any value also in target.
     */
    public static boolean isOverLapGroup(final CodeGroup group1, final CodeGroup target) {
        if ((group1 != null) && (target != null)) {
            List<DimensionInterface> targetLeaves = target.getLastDescendents();
            List<DimensionInterface> group1Leaves = group1.getLastDescendents();
            return groupContains(group1Leaves, targetLeaves);
        }
        return false;
    }
    
    /**
     * From an index of amount map values, converts to a ordered amountmap dimension key.
     * @param dimensionIds object ids of the report dimension map.
     * @return a dash delimitted string containing the ids for a value.
     */
    public static String convertDimensionIdsToKeyString(List<Long> dimensionIds) {
        // This is the inverse of the convertKeyString methods: ids [12, 34] become "12-34". A null
        // list throws.
        return StringUtils.join(dimensionIds.iterator(), DELIMITER);
    }
    
    /**
     * Converts a String AmountMap key to a sequential list of DimensionsInterface objects.
     * @param keyStr ordered dimension string identifier.
     * @param dimEnums list of dimension enums, which denote the type of each identifier.
     * @return ordered dimension list.
     */
    public static List<DimensionInterface> convertKeyStringToAtomicDimensions(String keyStr, List<DimensionsEnum> dimEnums) {
        List<DimensionInterface> diList = new ArrayList<DimensionInterface>();
        // StringUtils.split drops empty tokens, so a negative id such as "-1" loses its sign and
        // adjacent dashes merge. For "12-34" with [ACCOUNT, DEPARTMENT], 12 is loaded as an
        // AccountCode and 34 as a DepartmentCode.
        String[] strArray = StringUtils.split(keyStr, DELIMITER);
        int i=0;
        for (String idStr: strArray) {
            // A token that is not a number throws NumberFormatException.
            Long dimensionId = new Long(idStr);
            // dimEnums must hold at least as many entries as the key has ids, in the same order. A
            // type this switch does not handle makes the whole result null.
            switch (dimEnums.get(i)) {
                case ACCOUNT:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, AccountCode.class));
                    break;
                case DEPARTMENT:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, DepartmentCode.class));
                    break;
                case ENTITY:
                    EntityDAO edao = (EntityDAO)SpringBeanLocator.getBean("entityDAO");
                    diList.add((DimensionInterface)edao.loadById(dimensionId));
                    break;
                case JOB_CODE:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, JobCode.class));
                    break;
                case PAY_TYPE:
                    PayTypeDAO ptdao = (PayTypeDAO)SpringBeanLocator.getBean("payTypeDAO");
                    diList.add((DimensionInterface)ptdao.loadById(dimensionId));
                    break;
                case STATISTIC:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, Statistic.class));
                    break;
                case EMPLOYEE:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, Employee.class));
                    break;
                default:
                    return null;
            }
            i++;
        }
        return diList;
    }
    
    /**
     * Converts a String AmountMap key to a sequential list of DimensionsInterface objects.
     * @param keyStr ordered dimension string identifier.
     * @param dimEnums list of dimension enums, which denote the type of each identifier.
     * @return ordered dimension list.
     */
    public static List<DimensionInterface> convertKeyStringToDimensions(String keyStr, DimensionsEnum[] dimEnums) {
        List<DimensionInterface> diList = new ArrayList<DimensionInterface>();
        String[] strArray = StringUtils.split(keyStr, DELIMITER);
        int i=0;
        for (String idStr: strArray) {
            Long dimensionId = new Long(idStr);
            // This variant also handles service line, insurance plan and practitioner ids; any
            // other type makes the whole result null.
            switch (dimEnums[i]) {
                case ACCOUNT:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, AccountCode.class));
                    break;
                case DEPARTMENT:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, DepartmentCode.class));
                    break;
                case ENTITY:
                    EntityDAO edao = (EntityDAO)SpringBeanLocator.getBean("entityDAO");
                    diList.add((DimensionInterface)edao.loadById(dimensionId));
                    break;
                case JOB_CODE:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, JobCode.class));
                    break;
                case PAY_TYPE:
                    PayTypeDAO ptdao = (PayTypeDAO)SpringBeanLocator.getBean("payTypeDAO");
                    diList.add((DimensionInterface)ptdao.loadById(dimensionId));
                    break;
                case STATISTIC:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, Statistic.class));
                    break;
                case SERVICE_LINE:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, ServiceLine.class));
                    break;
                case INSURANCE_PLAN_V4:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, InsurancePlanCodeGroup.class));
                    break;
                case PRACTITIONER_V4:
                    diList.add(GlobalDimensionManager.loadById(dimensionId, PractitionerCodeGroup.class));
                    break;
                default:
                    return null;
            }
            i++;
        }
        return diList;
    }

    /**
     * Returns the leaves of the budget process's pay type hierarchy, or an
     * empty list if it has none.
     */
	@SuppressWarnings("unchecked")
	public static List<DimensionInterface> getLastDescendentsForPayTypeGroup(final BudgetProcess bp)
    {
		// A null process throws here.
		if(bp.getPayTypeHierarchy() == null)
		{
			return new ArrayList();
		}
    	return bp.getPayTypeHierarchy().getLastDescendents();
    }

    public static List<DimensionInterface> getLastDescendentsForPayTypeGroup(
            final PayTypeCodeGroup payTypeGroup) {
        CodeGroupDAO cgdao = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO");
        // The group is reloaded by its code set and id, so its descendants come from the stored
        // copy rather than the passed instance.
        CodeGroup cg = cgdao.getCodeGroup(payTypeGroup.getCodeSet(), PayTypeCodeGroup.class, payTypeGroup.getObjectId());
        return cg.getLastDescendents();
    }

    /**
     * Converts a list of paytypegroup dimensions to leaf dimensions whose
     * distributions have non-null default values.
     */
	public static List<DimensionInterface> extractPayTypesWithDistributions(List<DimensionInterface> payTypeGroups) {
		BudgetProcess budgetProcess = DimensionInterfaceUtil.getCurrentBudgetProcess();
		List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>();
		for (DimensionInterface payTypeGroup : payTypeGroups) {
			List<DefaultPayTypeDistribution> ptDistList = 
					getDefaultPayTypeDistributionsForParent((PayTypeCodeGroup)payTypeGroup, budgetProcess);
			if (ptDistList == null) {
				continue;
			}
			for (final DefaultPayTypeDistribution payTypeDistribution : ptDistList) {
				if (!payTypeDistribution.getDefaultValue().isNull()) {
					// Duplicates are kept when a pay type has distributions in several groups.
					payTypeLeaves.add(payTypeDistribution.getPayType());
				}
			}
		}
		return payTypeLeaves;
	}
    
	
	/**
	 * Batch size for getSplitList: a list of 2000 combinations becomes sub-lists of 900, 900 and
	 * 200 elements.
	 */
	private final static int FT_LIMIT = 900; 
	
	/**
	 * Splits the given list into consecutive sub-lists of at most 900 elements.
	 */
	public static List<List<DimensionInterface[]>> getSplitList(List<DimensionInterface[]> dimensionCombinations)
	{
		int startIdx = 0;
		int endIdx = FT_LIMIT;
		int originSize = dimensionCombinations.size();
		
		List<List<DimensionInterface[]>> splitList = new ArrayList<List<DimensionInterface[]>>();
		// An empty input list yields an empty result, and a null input throws before this loop.
		while(startIdx < originSize)
		{
			List<DimensionInterface[]> list;
			if (endIdx >= originSize) {
				// The sub-lists are views backed by the caller's list, so structural changes to
				// that list afterwards invalidate every returned chunk.
				list = dimensionCombinations.subList(startIdx, originSize);
				startIdx = originSize;
			}
			else {
				list = dimensionCombinations.subList(startIdx, endIdx);
				startIdx = endIdx;
				endIdx = startIdx + FT_LIMIT;
			}
			splitList.add(list);
			list = null;
		}
		return splitList;
	}
	
    /**
     * Converts a list of base objects to ids for the objects.
     * @param baseObjects target list of objects.
     * @return list of ids for the object type.
     */
    public static <T> List<Long> extractObjectIds(List<T> baseObjects) {
        List<Long> objectIds = new ArrayList<Long>();
        if (baseObjects != null) {
            for (Persistable baseObj : (List<? extends Persistable>) baseObjects) {
                objectIds.add(baseObj.getObjectId());
            }
        }
        return objectIds;
    }
    
}
