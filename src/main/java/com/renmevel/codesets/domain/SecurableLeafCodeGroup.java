/*
 * Base for code groups that cache, per user, which of their codes and subgroups the session
 * allows. Each populate method splits its input into groups and leaves where needed, filters them
 * through the session manager's security methods using this group's dimension and code set, and
 * stores the result under the user name in an inherited cache map.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.DimensionInterfaceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class SecurableLeafCodeGroup extends CodeGroup
{
	public SecurableLeafCodeGroup()
	{
		super();
	}

	public SecurableLeafCodeGroup(String key)
	{
		super(key);
	}

	@Override
	protected void populateSecuredAllDescendants(List<Codeable> codes)
	{
		CodeSet codeSet = getCodeSet();
		// Locking the map serializes writes from concurrent callers; here the security filter call
		// itself also runs while the lock is held.
		synchronized (securedAllDescendantsMap)
		{
			securedAllDescendantsMap.put(getUserName(), getSessMgr().getLeafObjectsFilteredBySecurity(this.getDimensionsEnum(), (List) codes, codeSet));
		}
	}

	@Override
	protected void populateSecuredAllChildren(List<DimensionInterface> codesAndGroups)
	{
		List<DimensionInterface> codeGroups = DimensionInterfaceUtil.getGroups(codesAndGroups);
		List<DimensionInterface> codes = DimensionInterfaceUtil.getLeaves(codesAndGroups);
		// Groups are added before leaves. For the input [g1, c1, c2], the cached list is the
		// filtered groups (from g1) followed by the filtered leaves (from c1 and c2).
		List<DimensionInterface> disList = new ArrayList<DimensionInterface>();
		CodeSet codeSet = getCodeSet();
		disList.addAll(getSessMgr().getGroupObjectsFilteredBySecurity(getDimensionsEnum(), (List) codeGroups));
		disList.addAll(getSessMgr().getLeafObjectsFilteredBySecurity(getDimensionsEnum(), (List) codes, codeSet));
		synchronized (securedAllChildrenMap)
		{
			securedAllChildrenMap.put(getUserName(), disList);
		}
	}

	@Override
	protected void populateSecuredMembers(List<DimensionInterface> codes)
	{
		CodeSet codeSet = getCodeSet();
		synchronized (securedMembersMap)
		{
			securedMembersMap.put(getUserName(), getSessMgr().getLeafObjectsFilteredBySecurity(getDimensionsEnum(), (List) codes, codeSet));
		}
	}

	@Override
	protected void populateSecuredAllDescendents(List<DimensionInterface> codesAndGroups)
	{
		List<DimensionInterface> codeGroups = DimensionInterfaceUtil.getGroups(codesAndGroups);
		List<DimensionInterface> codes = DimensionInterfaceUtil.getLeaves(codesAndGroups);
		List<DimensionInterface> disList = new ArrayList<DimensionInterface>();
		// The ENTITY dimension passes a null code set to the leaf filter, and other dimensions
		// pass getCodeSet(). Unlike populateSecuredAllChildren, this method adds leaves before
		// groups.
		CodeSet codeSet = null;
		if (DimensionsEnum.ENTITY != this.getDimensionsEnum())
		{
			codeSet = getCodeSet();
		}
		disList.addAll(getSessMgr().getLeafObjectsFilteredBySecurity(getDimensionsEnum(), (List) codes, codeSet));
		disList.addAll(getSessMgr().getGroupObjectsFilteredBySecurity(getDimensionsEnum(), (List) codeGroups));
		synchronized (securedAllDescendentsMap)
		{
			securedAllDescendentsMap.put(getUserName(), disList);
		}
	}
}
