/*
 * Models an abstract group of codes whose membership comes either from join objects (list type) or
 * from plain member lists (other types), and exposes its members, children and descendants for a
 * dimension hierarchy. Subclasses supply the join sets, the code set and factories for new joins.
 * The add and remove methods edit those joins, and setMembers diffs a new membership against them
 * and renumbers their order indexes. Read methods walk child joins breadth-first and cache what
 * they find. The caches live in plain fields when the thread's securityContextFlag is TRUE, and
 * otherwise under the user name from the shared static SessionManager.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.proxy.GroupEditable;
import com.renmevel.rules.application.CriterionDomainObject;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.LongSessionManager;
import com.renmevel.util.ParentChildJoinUtil;
import com.renmevel.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;

/**
 * Each instance is also the root of its own hierarchy, since getRootGroup returns this. When
 * groupType equals GROUP_TYPE_LIST, reads use the CodeGroupJn and CodeGroupCodeableJoin sets.
 * Every other type reads criterionMembers and groupMembers instead.
 */
public abstract class CodeGroup extends BaseObject implements Hierarchy<CodeGroup>, CriterionDomainObject, GroupEditable {
	
	/**
	 * These are compared with the Long groupType by unboxing, so groupType must be set before any
	 * method that tests it; otherwise a NullPointerException follows.
	 */
	public static final int GROUP_TYPE_CRITERIA = 0;
	public static final int GROUP_TYPE_LIST = 1;
	
	/**
	 * Shared by every CodeGroup. It supplies the user name that keys the secured caches and
	 * filters child groups by security. setSessMgr swaps it for all groups at once.
	 */
	private static SessionManager sessMgr = new LongSessionManager();
	
	private Long groupType;
	private Long visibility;
	private String description;
	private String columnLabel;
	private ApplicationUser createdBy;
    private String code;
    private Long hierarchyFlag;
    /**
     * Member codes of non-list groups, read by getCodesInGroup and both descendant methods. Starts
     * empty and can be replaced only through the protected setter.
     */
    private List<Codeable> criterionMembers = new ArrayList<Codeable>();
    /**
     * Child groups of non-list groups. getContainedGroups, getAllChildren and getAllDescendents
     * use this list in place of the CodeGroupJn set.
     */
    private List<CodeGroup> groupMembers = new ArrayList<CodeGroup>();
	/**
	 * Stays null until setUserRuleDefs runs. While it is null, getUserRuleDefs returns null rather
	 * than an empty list.
	 */
	private Set<CodeGroupRuleDefJoin> ruleDefJns = null; 
	/**
	 * Returned by getCritAttributesMap. Both constructors seed the entries code and description,
	 * each mapped to its own name.
	 */
	protected Map<String, String> criteriaAttributeMap = new HashMap<String, String>();
	
	// SECURITY
	
	protected List<DimensionInterface> unSecuredMembers = null;
	/**
	 * Unsecured caches hold one list per group. Each is filled on first read while the thread flag
	 * is TRUE and reset to null only by clearSecuredCaches.
	 */
	protected List<Codeable> unSecuredAllDescendantCodeables = null;
	protected List<CodeGroup> unSecuredImmediateChildren = null;
	protected List<DimensionInterface> unSecuredAllChildren = null;
	protected List<DimensionInterface> unSecuredAllDescendants = null;
	
	/**
	 * Secured caches are keyed by getUserName(), so each user gets its own list. Writes go through
	 * synchronized blocks on the map being written.
	 */
	protected Map<String, List<DimensionInterface>> securedMembersMap = new HashMap<String, List<DimensionInterface>>();
	protected Map<String, List<Codeable>> securedAllDescendantsMap = new HashMap<String, List<Codeable>>();
	protected Map<String, List<CodeGroup>> securedImmediateChildrenMap = new HashMap<String, List<CodeGroup>>();
	protected Map<String, List<DimensionInterface>> securedAllChildrenMap = new HashMap<String, List<DimensionInterface>>();
	protected Map<String, List<DimensionInterface>> securedAllDescendentsMap = new HashMap<String, List<DimensionInterface>>();
	
	/**
	 * Per-thread switch read by isUnSecured. Only Boolean.TRUE selects the unsecured caches; null
	 * or FALSE selects the per-user secured ones. The value stays set on that thread until the
	 * thread changes it.
	 */
	public static ThreadLocal<Boolean> securityContextFlag = new ThreadLocal<Boolean>();
	
	// END SECURITY
	
	private static final Logger LOG = Logger.getLogger(CodeGroup.class.getName());
	
    public CodeGroup(){
    	criteriaAttributeMap.put("code", "code");
    	criteriaAttributeMap.put("description", "description");
    }
    
    /**
     * Uses the key as both code and description. For example, key K gives getName K and getKey K
     * followed by a colon and the runtime class name.
     */
    public CodeGroup(String key){
    	this.description = key;
    	this.code = key;
    	criteriaAttributeMap.put("code", "code");
    	criteriaAttributeMap.put("description", "description");
    }
	public static SessionManager getSessMgr() {
		return sessMgr;
	}

	/**
	 * Replaces the manager for every group. Secured cache entries already stored stay under the
	 * user names the previous manager returned.
	 */
	public static void setSessMgr(SessionManager sessMgr) {
		CodeGroup.sessMgr = sessMgr;
	}
	
	public Set<CodeGroupRuleDefJoin> getRuleDefJns() {
		return ruleDefJns;
	}

	public void setRuleDefJns(Set<CodeGroupRuleDefJoin> ruleDefJns) {
		this.ruleDefJns = ruleDefJns;
	}

	public Long getHierarchyFlag() {
		return hierarchyFlag;
	}

	public void setHierarchyFlag(Long hierarchyFlag) {
		this.hierarchyFlag = hierarchyFlag;
	}
	
	/**
	 * Treats null as false and any non-zero value as true. setHierarchyFlagAsBoolean only ever
	 * stores 1 or 0.
	 */
	public boolean getHierarchyFlagAsBoolean(){
		return( getHierarchyFlag()!=null && (getHierarchyFlag().intValue()!=0) );
	}
	
	public void setHierarchyFlagAsBoolean(boolean b){
		if(b){
			setHierarchyFlag(1L);
		}
		else{
			setHierarchyFlag(0L);
		}
	}

	
	/**
	 * Passed to the session manager whenever child groups are filtered by security.
	 */
	public abstract DimensionsEnum getDimensionsEnum();
	
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Appends a child with an order index one above the highest existing one. With no children the
	 * child gets 1; with indexes 0, 2 and 5 it gets 6. The join goes into both this group's
	 * children and the child's parents, so both sides stay linked. Caches are not cleared here.
	 */
	@Deprecated
	public void addChildToGroup(CodeGroup child) {
		if (getGroupType()==GROUP_TYPE_CRITERIA){
    		throw new UnsupportedOperationException("Cannot Add a Group Child to a Criteria Group");
		}

		long maxOrderIndex = 0;
		for (CodeGroupJn cgj : getChildren()){
    		if (cgj.getOrderIndex()>=maxOrderIndex){
    			maxOrderIndex = cgj.getOrderIndex();
    		}
    	}
		CodeGroupJn cgj = createCodeGroupJn();
		cgj.setParentCodeGroup(this);
		cgj.setChildCodeGroup(child);
		cgj.setOrderIndex(maxOrderIndex+1);
		getChildren().add(cgj);
		child.getParents().add(cgj);
	}
	
	/**
	 * Links the child the same way as addChildToGroup but always uses order index 1. setMembers,
	 * which calls this, renumbers every child join right after adding.
	 */
	public void addChildToGroupForMaintain(CodeGroup child) {
		if (getGroupType()==GROUP_TYPE_CRITERIA){
    		throw new UnsupportedOperationException("Cannot Add a Group Child to a Criteria Group");
		}
		CodeGroupJn cgj = createCodeGroupJn();
		cgj.setParentCodeGroup(this);
		cgj.setChildCodeGroup(child);
		cgj.setOrderIndex(1L);
		getChildren().add(cgj);
		child.getParents().add(cgj);
	}
	
	/**
	 * Returns null when this group is the hierarchy root. Otherwise it returns the first parent,
	 * in parent-set iteration order, that lies inside the root's contained groups, or null if none
	 * does. When several parents qualify, the set's order decides which one wins.
	 */
	public CodeGroup getParentGroupInHierarchy(Hierarchy<CodeGroup> hierarchy) {
		
		if(hierarchy.getRootGroup() == this){
			return null;
		}
		else{
			CodeGroup theParent = null;
			for (CodeGroupJn cgj : getParents()){
				// getContainedGroups is not cached, so every pass of this loop walks the root's
				// whole subtree again.
				if(hierarchy.getRootGroup().getContainedGroups().contains(cgj.getParentCodeGroup())){
					LOG.info("Into the if " + cgj.getParentCodeGroup().getName());
					theParent = cgj.getParentCodeGroup();
					break;
				}
			}
			return theParent;		
		}
	}
	
	/**
	 * Use addMember instead
	 * @param code
	 */
	@Deprecated
	public void addCodeMemberToGroup(Codeable code) {
		if (getGroupType()==GROUP_TYPE_CRITERIA){
    		throw new UnsupportedOperationException("Cannot Add a Member Child to a Criteria Group");
		}
		// The order index is one above the highest existing code join, or 1 for an empty group;
		// for example, indexes 1 and 3 give 4.
		long maxOrderIndex = 0;
		for (CodeGroupCodeableJoin cgcj : getCodeGroupCodeableJoins()){
    		if (cgcj.getOrderIndex()>=maxOrderIndex){
    			maxOrderIndex = cgcj.getOrderIndex();
    		}
    	}
		// The join is added only to this group's join set; the code side gets no back-reference,
		// unlike child groups.
		CodeGroupCodeableJoin cgcj = createCodeGroupCodeableJoin();
		cgcj.setCodeable(code);
		cgcj.setCodeGroup(this);
		cgcj.setOrderIndex(maxOrderIndex+1);
		getCodeGroupCodeableJoins().add(cgcj);
	}
	
	public void addCodeMemberToGroupForMaintain(Codeable code) {
		if (getGroupType()==GROUP_TYPE_CRITERIA){
    		throw new UnsupportedOperationException("Cannot Add a Member Child to a Criteria Group");
		}
		// Order index 1 is a placeholder that setMembers overwrites when it renumbers all code
		// joins afterwards.
		CodeGroupCodeableJoin cgcj = createCodeGroupCodeableJoin();
		cgcj.setCodeable(code);
		cgcj.setCodeGroup(this);
		cgcj.setOrderIndex(1L);
		getCodeGroupCodeableJoins().add(cgcj);
	}
	
	/**
	 * Collects the distinct leaf codes under this group. List groups are walked breadth-first, and
	 * each visited group's codes go into a HashSet, so duplicates across branches collapse and
	 * order is lost. Other groups copy criterionMembers. The result is cached according to the
	 * thread flag.
	 */
	protected List<Codeable> getAllDescendants(){
		
		if(isUnSecured() == true){
			if(unSecuredAllDescendantCodeables == null){
				if(getGroupType() == GROUP_TYPE_LIST){
					Set<Codeable> dnodes = new HashSet<Codeable>();
					// No visited set is kept. A group reached through two parents is processed
					// once per path, so the walk depends on the child graph having no cycles.
					LinkedList<CodeGroup> queue = new LinkedList<CodeGroup>();
					queue.addLast(this);
					while (queue.size() > 0){
						// get the node from the queue
						CodeGroup cg = queue.removeFirst();
						// fill all eligible codes to the result set
						dnodes.addAll(cg.getCodesInGroup());
						// fill still eligible immediate descendent codegroups to queue
						for (CodeGroupJn cg1 : cg.getChildren()){
							queue.addLast(cg1.getChildCodeGroup());
						}
					}
					
					// The set is copied into a list, and populateUnSecuredAllDescendants copies it
					// again into the cache field.
					List arrayList = new ArrayList(dnodes);
					populateUnSecuredAllDescendants(arrayList);
				}
				else{
					List desc = new ArrayList();
			    	desc.addAll(getCriterionMembers());
			    	populateUnSecuredAllDescendants(desc);
				}
			}
			return unSecuredAllDescendantCodeables;
		}
		else{
			// Builds the same code list as the unsecured branch and stores it under the current
			// user name through populateSecuredAllDescendants.
			if(securedAllDescendantsMap.get(getUserName()) == null){
				if (getGroupType()==GROUP_TYPE_LIST){
					Set<Codeable> dnodes = new HashSet<Codeable>();
					LinkedList<CodeGroup> queue = new LinkedList<CodeGroup>();
					queue.addLast(this);
					while (queue.size()>0){
						// get the node from the queue
						CodeGroup cg = queue.removeFirst();
						// fill all eligible codes to the result set
						dnodes.addAll(cg.getCodesInGroup());
						// fill still eligible immediate descendent codegroups to queue
						for (CodeGroupJn cg1 : cg.getChildren()){
							queue.addLast(cg1.getChildCodeGroup());
						}
					}
					List arrayList = new ArrayList(dnodes);
					populateSecuredAllDescendants(arrayList);
				}
				else{
					List desc = new ArrayList();
			    	desc.addAll(getCriterionMembers());
					populateSecuredAllDescendants(desc);
				}
			}
			return securedAllDescendantsMap.get(getUserName());
		}
	}
    /**
     * Returns the groups contained in this group.
     */
    public List<CodeGroup> getContainedGroups() {
    	// List groups include this group itself. Non-list groups return groupMembers as it is,
    	// without this group. The HashSet drops groups reached along several paths, so the
    	// returned order is undefined. Nothing is cached, so each call walks the whole subtree.
    	if (getGroupType()==GROUP_TYPE_LIST){
			Set<CodeGroup> dnodes = new HashSet<CodeGroup>();
			LinkedList<CodeGroup> queue = new LinkedList<CodeGroup>();
			dnodes.add(this);
			queue.addLast(this);
			while (queue.size()>0){
				// get the node from the queue
				CodeGroup cg = queue.removeFirst();
				// fill still eligible immediate descendent codegroups to queue
				for (CodeGroupJn cg1 : cg.getChildren()){
					dnodes.add(cg1.getChildCodeGroup());
					queue.addLast(cg1.getChildCodeGroup());
				}
			}
			return new ArrayList<CodeGroup>(dnodes);
    	}
    	else 
    		return getGroupMembers();
    }

	/**
	 * Subclasses own these join sets, and the mutators add to and remove from the returned sets
	 * directly, so the sets must be live and modifiable.
	 */
	public abstract Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins();
	public abstract void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins);
	
	public abstract CodeSet getCodeSet();
	public abstract void setCodeSet(CodeSet codeSet);

	public abstract Set<CodeGroupJn> getChildren();
	public abstract void setChildren(Set<CodeGroupJn> children);

	public abstract Set<CodeGroupJn> getParents();
	public abstract void setParents(Set<CodeGroupJn> parents);

	/**
	 * The add methods create joins through these factories, so each subclass produces its own join
	 * type.
	 */
	public abstract CodeGroupCodeableJoin createCodeGroupCodeableJoin();
	public abstract CodeGroupJn createCodeGroupJn();
	
	public Long getGroupType() {
		return groupType;
	}
	public void setGroupType(Long groupType) {
		this.groupType = groupType;
	}

	public Long getVisibility() {
		return visibility;
	}
	public void setVisibility(Long visibility) {
		this.visibility = visibility;
	}
	  
	/**
	 * Joins the code and the fully qualified runtime class name, so code A1 in pkg.X gives
	 * A1:pkg.X. Equal codes in different subclasses therefore yield different keys.
	 */
	public String getKey() {
		return getCode() + ":" + getClass().getName();
	}
	public String getLabel() {
		return getDescription();
	}
	public String getShortLabel() {
		return getDescription();
	}

	/**
	 * List groups build a new list from the code joins in set iteration order, so order indexes
	 * are ignored. Other groups return the live criterionMembers list, and changes to it change
	 * the group.
	 */
	public List<Codeable> getCodesInGroup(){
		if (getGroupType()==GROUP_TYPE_LIST){
			List<Codeable> codes = new ArrayList<Codeable>();
			for (CodeGroupCodeableJoin cgcj : getCodeGroupCodeableJoins()){
				codes.add(cgcj.getCodeable());
			}
			return codes;
		}
		else{
			return getCriterionMembers();
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Security Methods
	/////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns whether consumer has security access to view all last decendents of this codegroup
	 * @return true if has security access, false otherwise
	 */
	public boolean canViewAllLastDecendents(){
		// Compares only the sizes of the security-dependent and unsecured lists; it never checks
		// which items are present in each.
		int securedLastDecendentCount = getLastDescendents().size();
		int unsecuredLastDecendentCount = getUnSecuredLastDescendents().size();
		return securedLastDecendentCount == unsecuredLastDecendentCount;
	}
	
	/**
	 * Returns whether consumer has security access to view all  decendents of this codegroup
	 * @return true if has security access, false otherwise
	 */
	public boolean canViewAllDecendents(){
		// Like canViewAllLastDecendents, this compares list sizes alone.
		int unsecuredLastDecendentCount = getUnSecuredAllDescendents().size();
		int securedLastDecendentCount = getAllDescendents().size();
		return securedLastDecendentCount == unsecuredLastDecendentCount;
	}
	
	/**
	 * Keeps the non-group items of the unsecured descendant list. For list groups, a code
	 * reachable along two paths appears once per path.
	 */
	public List<DimensionInterface> getUnSecuredLastDescendents(){
		List<DimensionInterface> dis = new ArrayList<DimensionInterface>();
		for(DimensionInterface item : getUnSecuredAllDescendents() ){
			if(item.isGroup() == false){
				dis.add(item);
			}
		}
		return dis;
	}
	
	/**
	 * Runs the child groups through the session manager's security filter for this dimension and
	 * caches the filtered list under the current user.
	 */
	protected void populateSecuredImmediateChildren(List<CodeGroup> codeGroups) {
		synchronized (securedImmediateChildrenMap) {
			securedImmediateChildrenMap.put(getUserName(), sessMgr.getGroupObjectsFilteredBySecurity(getDimensionsEnum(), codeGroups));
		}
	}
	
	/**
	 * Stores the list as given under the current user name; no filtering happens here.
	 */
	protected void populateSecuredMembers(List<DimensionInterface> codes) {
		synchronized (securedMembersMap) {
			securedMembersMap.put(getUserName(), codes);
		}
	}

	/**
	 * Stores the code list as given under the current user name.
	 */
	protected void populateSecuredAllDescendants(List<Codeable> codes) {
		synchronized (securedAllDescendantsMap) {
			securedAllDescendantsMap.put(getUserName(), codes);
		}
	}
	
	
	/**
	 * Only group entries pass through the security filter. Leaf codes are appended after them
	 * unchanged, so the result lists visible groups first and then every code.
	 */
	protected void populateSecuredAllChildren(List<DimensionInterface> codesAndGroups) {
		List<DimensionInterface> codeGroups = DimensionInterfaceUtil.getGroups(codesAndGroups);
		List<DimensionInterface> codes = DimensionInterfaceUtil.getLeaves(codesAndGroups);
		
		List<DimensionInterface> disList = new ArrayList<DimensionInterface>();
		disList.addAll(sessMgr.getGroupObjectsFilteredBySecurity(getDimensionsEnum(), (List) codeGroups));
		disList.addAll(codes);
		synchronized (securedAllChildrenMap) {
			securedAllChildrenMap.put(getUserName(), disList);
		}
	}
	
	/**
	 * Splits the list the same way as populateSecuredAllChildren, but puts codes first and the
	 * filtered groups after. The breadth-first interleaving of groups and codes is therefore not
	 * kept in the secured result.
	 */
	protected void populateSecuredAllDescendents(List<DimensionInterface> codesAndGroups) {
		
		List<DimensionInterface> codeGroups = DimensionInterfaceUtil.getGroups(codesAndGroups);
		List<DimensionInterface> codes = DimensionInterfaceUtil.getLeaves(codesAndGroups);
		
		List<DimensionInterface> disList = new ArrayList<DimensionInterface>();
		disList.addAll(codes);
		disList.addAll(sessMgr.getGroupObjectsFilteredBySecurity(getDimensionsEnum(), (List) codeGroups));
		synchronized (securedAllDescendentsMap) {
			securedAllDescendentsMap.put(getUserName(), disList);
		}
	}
	
	
  
	public ApplicationUser getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(ApplicationUser applicationUser) {
		createdBy = applicationUser;
	}
	

	public String getCode() {
		return code;
	}
	
	/**
	 * Returns the child groups and the leaf codes of this group
	 */
	public List<DimensionInterface> getAllChildren() {

		// List groups take child groups from the CodeGroupJn set; other groups take them from
		// groupMembers. The group's codes are appended after the groups, and the combined list is
		// cached according to the thread flag.
		if(isUnSecured() == true){
			
			if(unSecuredAllChildren == null){
				List<DimensionInterface> groups = null;
				
				if(getGroupType() == GROUP_TYPE_LIST){
					groups = (List)CollectionUtils.collect(getChildren().iterator(), new Transformer(){
				
						public Object transform(Object item){
							return ((CodeGroupJn)item).getChildCodeGroup();
						}
					});
					
				}
				else{
					// groupMembers entries pass through unchanged; the transformer only casts
					// them.
					groups = (List)CollectionUtils.collect(getGroupMembers().iterator(), new Transformer(){
						
						public Object transform(Object item){
							return (DimensionInterface) item;
						}
					});
				}
				
				List<DimensionInterface> codes = (List)CollectionUtils.collect(getCodesInGroup().iterator(), new Transformer(){
					
					public Object transform(Object item){
						return (DimensionInterface) item;
					}
				});
				
				groups.addAll(codes);
				populateUnSecuredAllChildren((List)groups);
			}
			return unSecuredAllChildren;
		}
		else{
			if(securedAllChildrenMap.get(getUserName()) == null){
				
				List<DimensionInterface> groups = null;
				if(getGroupType() == GROUP_TYPE_LIST){
				
					groups = (List)CollectionUtils.collect(getChildren().iterator(), new Transformer(){

						public Object transform(Object item){
							return ((CodeGroupJn)item).getChildCodeGroup();
						}
					});
					
				}
				else{
					groups = (List)CollectionUtils.collect(getGroupMembers().iterator(), new Transformer(){
						
						public Object transform(Object item){
							return (DimensionInterface) item;
						}
					});						
				}
				List<DimensionInterface> codes = (List)CollectionUtils.collect(getCodesInGroup().iterator(), new Transformer(){
					
					public Object transform(Object item){
						return (DimensionInterface) item;
					}
				});
				groups.addAll(codes);
				populateSecuredAllChildren((List)groups);
			}
			return securedAllChildrenMap.get(getUserName());
		}		
	}
	
	public List<DimensionInterface> getAllDescendents() {

		// For list groups, the breadth-first walk adds each visited group, starting with this one,
		// followed by that group's codes. For example, root R with code a and child G holding b
		// gives R, a, G, b. Nothing is deduplicated. Non-list groups list criterionMembers, then
		// groupMembers, without this group.
		if(isUnSecured() == true){

			if(unSecuredAllDescendants == null){
				
				if(getGroupType() == GROUP_TYPE_LIST){
					List<DimensionInterface> disList = new ArrayList<DimensionInterface>();
					LinkedList<CodeGroup> queue = new LinkedList<CodeGroup>();
					queue.addLast(this);
					while (queue.size() > 0){
						// get the node from the queue
						CodeGroup cg = queue.removeFirst();
						disList.add(cg);
						// fill all eligible codes to the result set
						List<DimensionInterface> codes = (List)CollectionUtils.collect(cg.getCodesInGroup().iterator(), new Transformer(){

							public Object transform(Object item){
								return (DimensionInterface) item;	
							}
						});
						disList.addAll(codes);
						// fill still eligible immediate descendent codegroups to queue
						for (CodeGroupJn cg1 : cg.getChildren()){
							queue.addLast(cg1.getChildCodeGroup());
						}
					}
					
					List arrayList = new ArrayList(disList);
					populateUnSecuredAllDescendents(arrayList);
				}
				else{
					
					List disList = new ArrayList();
					disList.addAll(getCriterionMembers());
					disList.addAll(getGroupMembers());
					populateUnSecuredAllDescendents(disList);
				}				
			}
			return unSecuredAllDescendants;
		}
		else{
			if(securedAllDescendentsMap.get(getUserName()) == null){
				if(getGroupType() == GROUP_TYPE_LIST){

					List<DimensionInterface> disList = new ArrayList<DimensionInterface>();
					LinkedList<CodeGroup> queue = new LinkedList<CodeGroup>();
					queue.addLast(this);
					while (queue.size() > 0){
						// get the node from the queue
						CodeGroup cg = queue.removeFirst();
						disList.add(cg);
						// fill all eligible codes to the result set
						List<DimensionInterface> codes = (List)CollectionUtils.collect(cg.getCodesInGroup().iterator(), new Transformer(){
	
							public Object transform(Object item){
								return (DimensionInterface) item;	
							}
						});
						disList.addAll(codes);
						// fill still eligible immediate descendent codegroups to queue
						for (CodeGroupJn cg1 : cg.getChildren()){
							queue.addLast(cg1.getChildCodeGroup());
						}
					}
					
					List arrayList = new ArrayList(disList);
					populateSecuredAllDescendents(arrayList);					
				}
				else{
					
					List disList = new ArrayList();
					disList.addAll(getCriterionMembers());
					disList.addAll(getGroupMembers());
					populateSecuredAllDescendents(disList);
				}
			}
			return securedAllDescendentsMap.get(getUserName());
		}	
	}

	/**
	 * Builds the same list as the unsecured branch of getAllDescendents on every call, without
	 * reading the thread flag or touching any cache.
	 */
	@Deprecated
	public List<DimensionInterface> getAllDescendentsWithoutSecurity() {
		
		if(getGroupType() == GROUP_TYPE_LIST){
			List<DimensionInterface> disList = new ArrayList<DimensionInterface>();
			LinkedList<CodeGroup> queue = new LinkedList<CodeGroup>();
			queue.addLast(this);
			while (queue.size() > 0){
				// get the node from the queue
				CodeGroup cg = queue.removeFirst();
				disList.add(cg);
				// fill all eligible codes to the result set
				List<DimensionInterface> codes = (List)CollectionUtils.collect(cg.getCodesInGroup().iterator(), new Transformer(){
					
					public Object transform(Object item){
						return (DimensionInterface) item;	
					}
				});
				disList.addAll(codes);
				// fill still eligible immediate descendent codegroups to queue
				for (CodeGroupJn cg1 : cg.getChildren()){
					queue.addLast(cg1.getChildCodeGroup());
				}
			}
			
			return new ArrayList(disList);
		}
		else{
			
			List disList = new ArrayList();
			disList.addAll(getCriterionMembers());
			disList.addAll(getGroupMembers());
			return disList;
		}					
	
	}
	
	/**
	 * Recasts the codes from getAllDescendants into a new list of DimensionInterface, keeping that
	 * method's deduplication and caching.
	 */
	public List<DimensionInterface> getLastDescendents() {
		List<Codeable> codes = getAllDescendants();
		return (List)CollectionUtils.collect(codes, new Transformer(){
			
			public Object transform(Object item){

				return (DimensionInterface) item;	
			}
		});
	}
	
	public boolean isGroup() {
		return true;
	}

	public List<DimensionInterface> getImmediateChildren() {
		
		// Both branches read child groups only from the CodeGroupJn set, so for non-list groups
		// the result does not reflect groupMembers. The secured branch caches the
		// security-filtered list per user.
		if(isUnSecured() == true){
			
			if(unSecuredImmediateChildren == null){
				List<DimensionInterface> di = getUnSecuredImmediateChildren();
				populateUnSecuredImmediateChildren((List)di);
			}
			return (List<DimensionInterface>) (List) unSecuredImmediateChildren;
		}
		else{
			
			if(securedImmediateChildrenMap.get(getUserName()) == null){
				List<DimensionInterface> di = getUnSecuredImmediateChildren();
				populateSecuredImmediateChildren((List)di);
			}
			return (List<DimensionInterface>) (List) securedImmediateChildrenMap.get(getUserName());
		}			
	}
		
		
	/**
	 * Builds an uncached list of child groups from the join set, in set iteration order. Both
	 * cache branches of getImmediateChildren fill from it.
	 */
	private List<DimensionInterface> getUnSecuredImmediateChildren(){
		List<DimensionInterface> di =(List)CollectionUtils.collect(getChildren().iterator(), new Transformer(){
		
			public Object transform(Object item){
				return ((CodeGroupJn)item).getChildCodeGroup();
			}
		});
		return di;
	}
	
	
	/**
	 * Builds a new uncached list on each call, so the diff in setMembers sees the joins as they
	 * are now.
	 */
	private List<DimensionInterface> getImmediateChildrenUnsecured(){
		return (List<DimensionInterface>) CollectionUtils.collect(getChildren().iterator(), new Transformer(){
			
			public Object transform(Object item){
				return ((CodeGroupJn)item).getChildCodeGroup();
			}
		});
	}
	

	
	/**
	 * Casts the result of getParentGroupInHierarchy; a null result passes through unchanged.
	 */
	public DimensionInterface getParentInHierarchy(Hierarchy h){
		return (DimensionInterface) getParentGroupInHierarchy(h);
	}
	
	/**
	 * Members are codes only, taken from getCodesInGroup; child groups are left out.
	 */
	public List<DimensionInterface> getMembers() {
		
		if(isUnSecured() == true){
			if(unSecuredMembers == null){
				List<DimensionInterface> memberList = getUnSecuredMembers();
				populateUnSecuredMembers(memberList);
			}
			return unSecuredMembers;
		}
		else{
			if(securedMembersMap.get(getUserName()) == null){
				List<DimensionInterface> memberList = getUnSecuredMembers();
				populateSecuredMembers(memberList);
			}
			return securedMembersMap.get(getUserName());
		}			
	}
	
	private List<DimensionInterface> getUnSecuredMembers(){
		List<DimensionInterface> memberList = (List) CollectionUtils.collect(getCodesInGroup().iterator(), new Transformer(){
			
			public Object transform(Object item){
				return (DimensionInterface) item;
			}});
		return memberList;
	}
	

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	  
	/**
	 * Alias for description. setName and setDescription write the same field, which getLabel and
	 * getShortLabel also read.
	 */
	public String getName() {
		return description;
	}
	
	public void setName(String name) {
		this.description = name;
	}
    
	public String getColumnLabel() {
		return columnLabel;
	}
	
	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}
	
	
	/**
	 * Because each group is its own root, getParentGroupInHierarchy(this) returns null.
	 */
	public CodeGroup getRootGroup() {
		return this;
	}	

	public Map<String,String> getCritAttributesMap() {
		return criteriaAttributeMap;
	}

	/**
	 * Returns the live list rather than a copy.
	 */
	public List<Codeable> getCriterionMembers() {
		return criterionMembers;
	}

	protected void setCriterionMembers(List<Codeable> criterionMembers) {
		this.criterionMembers = criterionMembers;
	}

	public List<CodeGroup> getGroupMembers() {
		return groupMembers;
	}

	public void setGroupMembers(List<CodeGroup> groupMembers) {
		this.groupMembers = groupMembers;
	}
	
	/**
	 * Makes the direct membership equal the given list, in the given order. CodeGroups become
	 * child groups, other non-null items are cast to Codeable, and nulls are skipped. Each side is
	 * diffed against the current state, joins are added or removed, and every join is then
	 * renumbered from 0 in list order. For example, [c1, G, c2] gives c1 index 0, c2 index 1 and G
	 * index 0. On a criteria group, any addition throws after the caches are cleared.
	 */
	public void setMembers(List<DimensionInterface> members){
		
		// The secured caches of every user and the unsecured caches are all cleared.
		clearSecuredCaches();
		
		final List<Codeable> itemList = new ArrayList<Codeable>();
		final List<CodeGroup> groupList = new ArrayList<CodeGroup>();
		for (DimensionInterface di : members){
			if (di instanceof CodeGroup){
				groupList.add((CodeGroup)di);
			}else if (di != null){
				itemList.add((Codeable)di);
			}
		}
		
		// All four diffs are taken before any join changes, so adds and removals don't disturb
		// each other. For example, current codes [a, b] and new [b, c] give add [c] and remove
		// [a].
		final List itemAddList = getAddList(getCodesInGroup(), itemList);
		final List itemDelList = getSubList(getCodesInGroup(), itemList);
		final List groupAddList = getAddList(getImmediateChildrenUnsecured(), groupList);
		final List groupDelList = getSubList(getImmediateChildrenUnsecured(), groupList);
		
		for (Codeable c : (List<Codeable>)itemAddList){
			addCodeMemberToGroupForMaintain(c);
		}
		for (Codeable c : (List<Codeable>)itemDelList){
			removeCodeMemberFromGroup(c);
		}
		for (CodeGroup cg : (List<CodeGroup>)groupAddList){
			addChildToGroupForMaintain(cg);
		}
		for (CodeGroup cg : (List<CodeGroup>)groupDelList){
			removeChildFromGroup(cg);
		}
		long leafOrderIndex = 0;
		for (final Codeable ac : itemList){
			// Relies on every code in itemList having a join after the add step; the predicate
			// matches by equals and returns the first matching join.
			CodeGroupCodeableJoin joinObject = (CodeGroupCodeableJoin)CollectionUtils.find(getCodeGroupCodeableJoins(), new Predicate(){
				public boolean evaluate(Object item){
					CodeGroupCodeableJoin pcj = (CodeGroupCodeableJoin)item;
					if(pcj.getCodeable().equals(ac)){ return true; }
					return false;
				}});
			joinObject.setOrderIndex(leafOrderIndex++);
		}
		long groupOrderIndex = 0;
		// Group joins are numbered separately from code joins, so both sequences start at 0.
		for (final CodeGroup gc : groupList){
			CodeGroupJn joinGrpObject = (CodeGroupJn)CollectionUtils.find(getChildren(), new Predicate(){
				public boolean evaluate(Object item){
					CodeGroupJn pcj = (CodeGroupJn)item;
					if(pcj.getChildCodeGroup().equals(gc)){ return true; }
					return false;
				}});
			joinGrpObject.setOrderIndex(groupOrderIndex++);
		}			
		
	}
	
	/**
	 * Clears every user's secured entries and all unsecured fields. It is called only from
	 * setMembers; the other add and remove methods leave the caches as they are.
	 */
	private void clearSecuredCaches() {
		synchronized (securedAllChildrenMap) {
			securedAllChildrenMap.clear();
		}
		synchronized (securedAllDescendantsMap) {
			securedAllDescendantsMap.clear();
		}
		synchronized (securedAllDescendentsMap) {
			securedAllDescendentsMap.clear();
		}
		synchronized (securedImmediateChildrenMap) {
			securedImmediateChildrenMap.clear();
		}
		synchronized (securedMembersMap) {
			securedMembersMap.clear();
		}
		unSecuredMembers = null;
		unSecuredAllDescendantCodeables = null;
		unSecuredImmediateChildren = null;
		unSecuredAllChildren = null;
		unSecuredAllDescendants = null;
	}

	/**
	 * Returns the given members that would overlap with or create a cycle in this group
	 */
	public List<DimensionInterface> getInvalidMembers(final List<DimensionInterface> members) {
		// Starts with this group in the seen set, so a candidate whose subtree leads back here is
		// also reported.
		return checkOverlapAndCycles(this, members, new HashSet<DimensionInterface>());
	}
	
	/**
	 * Checks depth-first with one seen set shared by the whole recursion. A kid already seen is
	 * reported; a group kid is recursed into through getAllChildren, which follows the thread flag
	 * and its caches; a leaf is recorded. For members [x, G] where G holds x, x is recorded first
	 * and then reported inside G. A reported group is not descended into.
	 */
	private List<DimensionInterface> checkOverlapAndCycles(DimensionInterface parent, List<DimensionInterface> kids, Set<DimensionInterface> membership) {
		List<DimensionInterface> invalidKids = new ArrayList<DimensionInterface>();
		membership.add(parent);
		for(DimensionInterface dim : kids) {
			if (membership.contains(dim)) {
				invalidKids.add(dim);
			} else if (dim.isGroup()) {
				invalidKids.addAll(checkOverlapAndCycles(dim, dim.getAllChildren(), membership));
			} else {
				membership.add(dim);
			}
		}
		return invalidKids;
	}
	
	/**
	 * Removes the first child join that points to this exact instance, from both this group's
	 * children and the child's parents; matching is by identity, not equals. The break ends the
	 * loop before its iterator moves on over the changed set. Nothing happens when no join
	 * matches.
	 */
	@Deprecated
	public void removeChildFromGroup(CodeGroup cg) {
		for (CodeGroupJn cgj : getChildren()){
    		if (cgj.getChildCodeGroup()==cg){
    			getChildren().remove(cgj);
    			cgj.getChildCodeGroup().getParents().remove(cgj);
    			break;
    		}
    	}
	}

	/**
	 * Use removeMember instead
	 * @param c
	 */
	@Deprecated
	public void removeCodeMemberFromGroup(Codeable c) {
		// Removes the first code join whose codeable is this exact instance, so equal but distinct
		// objects don't match. The loop stops right after the removal, so the iterator never
		// advances over the changed set.
		for (CodeGroupCodeableJoin cgcj : getCodeGroupCodeableJoins()){
    		if (cgcj.getCodeable()==c){
    			getCodeGroupCodeableJoins().remove(cgcj);
    			break;
    		}
    	}
	}

	/**
	 * Returns items of newList that are not in baseList, compared by equals; subtract removes one
	 * occurrence per common item. For example, base [a, b] and new [b, c] give [c].
	 */
	public static List getAddList(List baseList, List newList){
		List commonItems = ListUtils.intersection(baseList, newList);
		return ListUtils.subtract(newList, commonItems);
	}
	
	/**
	 * Returns items of baseList that are not in newList; base [a, b] and new [b, c] give [a].
	 */
	public static List getSubList(List baseList, List newList){
		List commonItems = ListUtils.intersection(baseList, newList);
		return ListUtils.subtract(baseList, commonItems);
	}
	
	/**
	 * Creates the join set on first use, so ParentChildJoinUtil always receives a non-null set
	 * together with a new join, this group and the join class.
	 */
	public void setUserRuleDefs(List<UserRuleDef> userRuleDefs){
		CodeGroupRuleDefJoin join = new CodeGroupRuleDefJoin();
		if(ruleDefJns == null){
			ruleDefJns = new HashSet<CodeGroupRuleDefJoin>();
	    }
		ParentChildJoinUtil.setValuesForSimpleCase(userRuleDefs, getRuleDefJns(), join, this, CodeGroupRuleDefJoin.class);		
	}
	
	/**
	 * Returns null, not an empty list, when rule definitions were never set.
	 */
	public List<UserRuleDef> getUserRuleDefs(){
		List<UserRuleDef> ruleDefs = new ArrayList<UserRuleDef>();
		if(ruleDefJns == null){
			return null;
		}
		ParentChildJoinUtil.getChildrenSet(getRuleDefJns(), ruleDefs);
		return ruleDefs;
	}
	
	/**
	 * The session manager's current user name keys every secured cache, so one group can hold
	 * different cached lists for different users.
	 */
	protected String getUserName() {
		return sessMgr.getUserName();
	}
	
	/**
	 * Copies into a new list so the cache does not share the caller's list; the size check only
	 * skips an empty addAll.
	 */
	protected void populateUnSecuredImmediateChildren(List<CodeGroup> codeGroups) {
		unSecuredImmediateChildren = new ArrayList<CodeGroup>();
		if(codeGroups.size() > 0){
			unSecuredImmediateChildren.addAll(codeGroups);
		}
	}
	
	protected void populateUnSecuredMembers(List<DimensionInterface> codes) {
		unSecuredMembers = new ArrayList<DimensionInterface>();
		unSecuredMembers.addAll(codes);
	}

	protected void populateUnSecuredAllDescendants(List<Codeable> codes) {
		unSecuredAllDescendantCodeables = new ArrayList<Codeable>();
		unSecuredAllDescendantCodeables.addAll(codes);
	}
	
	protected void populateUnSecuredAllChildren(List<DimensionInterface> codesAndGroups) {
		unSecuredAllChildren = new ArrayList<DimensionInterface>();
		unSecuredAllChildren.addAll(codesAndGroups);
	}
	
	protected void populateUnSecuredAllDescendents(List<DimensionInterface> codesAndGroups) {
		unSecuredAllDescendants = new ArrayList<DimensionInterface>();
		unSecuredAllDescendants.addAll(codesAndGroups);
	}
	
	
	/**
	 * Ignores the thread flag and fills the same unSecuredAllDescendants field that
	 * getAllDescendents uses when unsecured, so whichever runs first builds the cache for both.
	 */
	public List<DimensionInterface> getUnSecuredAllDescendents() {
		if(unSecuredAllDescendants == null){
			
			if(getGroupType() == GROUP_TYPE_LIST){
				List<DimensionInterface> disList = new ArrayList<DimensionInterface>();
				LinkedList<CodeGroup> queue = new LinkedList<CodeGroup>();
				
				queue.addLast(this);
				while (queue.size() > 0){
					// get the node from the queue
					CodeGroup cg = queue.removeFirst();
					disList.add(cg);
					// fill all eligible codes to the result set
					List<DimensionInterface> codes = (List)CollectionUtils.collect(cg.getCodesInGroup().iterator(), new Transformer(){
						
						public Object transform(Object item){

							return (DimensionInterface) item;	
						}
					});
					
					disList.addAll(codes);
					// fill still eligible immediate descendent codegroups to queue
					for (CodeGroupJn cg1 : cg.getChildren()){
						queue.addLast(cg1.getChildCodeGroup());
					}
				}
				
				List arrayList = new ArrayList(disList);
				populateUnSecuredAllDescendents(arrayList);
			}
			else{		
				List disList = new ArrayList();
				disList.addAll(getCriterionMembers());
				disList.addAll(getGroupMembers());
				populateUnSecuredAllDescendents(disList);
			}				
		}
		return unSecuredAllDescendants;
	}
	
	/**
	 * A thread that never set the flag counts as secured.
	 */
	private Boolean isUnSecured(){
		Boolean rVal = securityContextFlag.get();
		if(rVal == null){
			rVal = false;
		}
		return rVal;
	}

	/**
	 * Can be used instead of addCodeMemberToGroup
	 */
	public void addMember(DimensionInterface member) {
		// Delegates to the deprecated method, so the new join gets the next order index and
		// criteria groups throw. The cast requires the member to be a Codeable.
		addCodeMemberToGroup((Codeable)member);
	}

	/**
	 * Can be used instead of removeCodeMemberFromGroup
	 */
	public void removeMember(DimensionInterface member) {
		// Delegates to removeCodeMemberFromGroup, which matches joins by identity.
		removeCodeMemberFromGroup((Codeable)member);
	}
}
