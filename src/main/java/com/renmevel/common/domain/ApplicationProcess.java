package com.renmevel.common.domain;

import com.renmevel.budget.domain.Budget;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.ApplicationUserPermission;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.util.UUIDGenerator;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Common base of an application process: its entities, its writeable data
 * set and the permissions users hold on it.
 */
public abstract class ApplicationProcess extends DimensionBaseObject {
	private String description;

	protected Date endMonth;

	protected Date startMonth;

	/**
	 * @return the data set the process writes to
	 */
	public abstract Budget getWriteableDataSet();

	/**
	 * Entities the application process is running under
	 * 
	 * @return
	 */
	public abstract List<Entity> getEntities();

	/**
	 * Entities the application process is running under
	 * 
	 * @param entities
	 */
	public abstract void setEntities(List<Entity> entities);

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	private transient String key;

	@Override
	public String getKey() {
		// A unique key is created on first use and kept, so the key, label and short label stay
		// the same for this instance.
		if (key == null) {
			key = UUIDGenerator.getUniqueKey();
		}
		return key;
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	@Override
	public Map<String, String> getCritAttributesMap() {
		Map<String , String> hm = new HashMap<String , String> ();

		// Both criteria names map to the description property, since a process has no separate
		// code.
		hm.put ( "code" , "description" );
		hm.put ( "description" , "description" );

		return (hm);

	}

	@Override
	public abstract DimensionsEnum getDimensionsEnum();

	@Override
	public List<DimensionInterface> getAllChildren() {
		throw (new UnsupportedOperationException());

	}

	@Override
	public List<DimensionInterface> getAllDescendents() {
		throw (new UnsupportedOperationException());

	}

	@Override
	public List<DimensionInterface> getImmediateChildren() {
		throw (new UnsupportedOperationException());

	}

	@Override
	public List<DimensionInterface> getLastDescendents() {
		throw (new UnsupportedOperationException());

	}

	@Override
	public List<DimensionInterface> getMembers() {
		throw (new UnsupportedOperationException());

	}

	@Override
	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		throw (new UnsupportedOperationException());

	}

	@Override
	public boolean isGroup() {
		return (false);

	}

	/**
	 * Cached grouping of permission entries by permission; set to null whenever entries change so
	 * the next read rebuilds it.
	 */
	private Map<ApplicationUserPermission , List<ProcessUserPermission>> permUserMap;

	protected List<ApplicationUser> getApplicationUsers(
			ApplicationUserPermission which) {
		return (convertFromApplicationUserPermission(getPermMap().get(which)));
	}

	protected void setApplicationUsers(ApplicationUserPermission which,
			List<ApplicationUser> newUsers) {
		// Adding runs before removing, so after both calls the users holding the permission equal
		// newUsers.
		addUsers(which, newUsers);
		removeUsers(which, newUsers);

		return;

	}

	private void addUsers(ApplicationUserPermission which,
			List<ApplicationUser> newUsers) {
		List<ApplicationUser> current = getApplicationUsers(which);
		// make sure that every new user holds the permission
		for (ApplicationUser appUser : newUsers) {
			if (current.contains(appUser)) {
				continue;
			} else {
				getProcessUserPermissions().add(
						createNewUserEntry(appUser, which));
				permUserMap = null;
			}

		}

		return;

	}

	protected abstract ProcessUserPermission createNewUserEntry(
			ApplicationUser appUser, ApplicationUserPermission which);

	private void removeUsers(ApplicationUserPermission which,
			List<ApplicationUser> newUsers) {
		List<ApplicationUser> current = getApplicationUsers(which);

		// make sure that every user holding the permission is also in the
		// newUsers list
		for (ApplicationUser curUser : current) {
			if (newUsers.contains(curUser)) {
				continue;
			} else {
				// Removal passes a freshly created entry, so it only takes effect if
				// ProcessUserPermission equality matches the stored entry.
				getProcessUserPermissions().remove(
						createNewUserEntry(curUser, which));
				permUserMap = null;
			}

		}
		return;

	}

	private Map<ApplicationUserPermission , List<ProcessUserPermission>> getPermMap() {

		if (permUserMap == null) {
			initPermUserMap();

		}
		return (permUserMap);

	}

	private void initPermUserMap() {
		// Every permission value gets a list, even an empty one, so get(which) never returns null
		// for a known permission.
		permUserMap = new HashMap<ApplicationUserPermission , List<ProcessUserPermission>> ();
		for (ApplicationUserPermission perm : ApplicationUserPermission
				.values()) {
			permUserMap.put(perm , new LinkedList<ProcessUserPermission> ());

		}

		for (ProcessUserPermission procPerm : getProcessUserPermissions()) {

			// An entry whose permission is null or not a known value makes get return null and
			// throws here.
			permUserMap.get(procPerm.getPerm()).add(procPerm);

		}

		return;

	}

	private List<ApplicationUser> convertFromApplicationUserPermission(
			Collection<ProcessUserPermission> retUsers) {

		List<ApplicationUser> retList = new LinkedList<ApplicationUser> ();
		for (ProcessUserPermission pup : retUsers) {
			retList.add(pup.getUser());

		}

		return (retList);

	}

	/**
	 * Returns a collection of all the permissions the the process has for users
	 * 
	 * @return
	 */
	protected abstract Collection<ProcessUserPermission> getProcessUserPermissions();

	public Date getStartMonth() {
		return startMonth;
	}

	public Date getEndMonth() {
		return endMonth;
	}

}
