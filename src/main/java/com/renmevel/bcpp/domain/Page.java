package com.renmevel.bcpp.domain;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class Page extends BppPersistentDomainObject {

	private Long linkedValue;
	private Long layoutCode;
	private PageStackJoin detachedStackJoin;

	private Set<PageStackJoin> pageStackJoins;

	/**
	 * Get the set of PageStackJoin for this Page
	 * @return the set {@link #pageStackJoins}
	 */
	public Set<PageStackJoin> getPageStackJoins() {
		return pageStackJoins;
	}

	/**
	 * Get the value of layoutCode
	 * @return the layoutCode
	 */
	public Long getLayoutCode() {
		return layoutCode;
	}

	/**
	 * Get value of linkedValue
	 * @return
	 */
	public Long getLinkedValue() {
		return linkedValue;
	}

	/**
	 * Only a linked value equal to 1 counts as linked; null or any other value does not.
	 */
	public boolean isLinked() {
		return linkedValue != null && linkedValue.equals(new Long(1));
	}

	/**
	 * Get value of detachedStackJoin
	 * @return
	 */
	public PageStackJoin getDetachedStackJoin() {
		return this.detachedStackJoin;
	}

	/**
	 * Set the value of pageStackJoins
	 * @param pageStackJoins the pageStackJoins to set
	 */
	public void setPageStackJoins(Set<PageStackJoin> pageStackJoins) {
		this.pageStackJoins = pageStackJoins;
	}

	/**
	 * Set the value of layoutCode
	 * @param layoutCode the layoutCode to set
	 */
	public void setLayoutCode(Long layoutCode) {
		this.layoutCode = layoutCode;
	}

	/**
	 * Set the value of linkedValue
	 * @param linkedValue
	 */
	public void setLinkedValue(Long linkedValue) {
		this.linkedValue = linkedValue;
	}

	/**
	 * Returns the PageStackJoin corresponding to the pageStackJoinId.
	 * @param pageStackJoinId
	 * @return
	 */
	public PageStackJoin getPageStackJoin(Long pageStackJoinId) {
		// Throws if pageStackJoins is null or if a join has no object id yet.
		Iterator<PageStackJoin> iter = this.getPageStackJoins().iterator();
		while (iter.hasNext()) {
			PageStackJoin join = iter.next();
			if (join.getObjectId().equals(pageStackJoinId))
				return join;
		}
		return null;
	}

	/**
	 * Set the value of detachedStackJoin
	 * @param detachedStackJoin
	 */
	public void setDetachedStackJoin(PageStackJoin detachedStackJoin) {
		this.detachedStackJoin = detachedStackJoin;
	}

	@Override
	public Object clone(){
		Page newObj = new Page();
		newObj.setLayoutCode(getLayoutCode());

		String owner = com.renmevel.security.SecurityManager.getInstance().getUsername().toUpperCase();
		Date creationDate = Calendar.getInstance().getTime();
		newObj.setOwnerKey(owner);
		newObj.setCreationDate(creationDate);
		return newObj;
	}
}
