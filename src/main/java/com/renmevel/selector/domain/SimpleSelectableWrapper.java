/*
 * Adapts any Displayable to the Selectable interface as a flat leaf, and takes almost every value
 * it reports from the wrapped object's label. The anonymous EnumSelectable held in which answers
 * its code and every SDL key with that same label and id 0. getDisplayAttributes hands that
 * EnumSelectable to SelectorUtils. Hierarchy, membership and association methods throw
 * UnsupportedOperationException, so only code that never navigates a tree may use this wrapper.
 * The "code" attribute of an ApplicationUser instead comes from a user profile, fetched through a
 * DAO obtained from SpringBeanLocator.
 */
package com.renmevel.selector.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.Displayable;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.utils.SelectorUtils;
import com.renmevel.user.dao.UserProfileDAO;
import com.renmevel.user.domain.UserProfile;
import com.renmevel.util.SpringBeanLocator;

import java.util.List;
import java.util.Map;

public class SimpleSelectableWrapper  implements Selectable {

	
	private final Displayable domainObject;
	
	public SimpleSelectableWrapper (Displayable domainObject) {
		
		this.domainObject = domainObject;
	}

	/**
	 * Field initializers run before the constructor body, but this object reads domainObject only
	 * when one of its methods is called, so by then the field is already set. Each call rereads
	 * the label, and the id is 0, the same id SelectorEnum.UNKNOWN has.
	 */
	private final EnumSelectable which = new EnumSelectable() {

		@Override
		public String getCode() {
			return domainObject.getLabel();
		}

		@Override
		public int getId() {
			return 0;
		}

		@Override
		public String getSdlPlural() {
			return getCode();
		}

		@Override
		public String getSdlSingular() {
			return getCode();
		}

		@Override
		public String getSDLKey() {
			return getCode();
		}
		
	};
	
	/**
	 * @return the domainObject
	 */
	public Displayable getDomainObject() {
		return domainObject;
	}
	
	@Override
	public void addAssociationParent(SelectableAssociation parent) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<String> getDisplayAttributes() {
		return SelectorUtils.getDisplayAttributes (getEnumSelectable());
	}

	@Override
	public String getDisplayAttributeSDL(String attrName) {
		return domainObject.getLabel();
	}

	/**
	 * "description" and any unrecognised attribute give the label. "code" also gives the label,
	 * except for an ApplicationUser, where it gives the first and last names from that user's
	 * profile joined by one space.
	 */
	@Override
	public String getDisplayValue(String attrName) {
		if ("description".equals(attrName))
			return domainObject.getLabel();
		if ("code".equals(attrName)) {
			String description = domainObject.getLabel();
			if (domainObject instanceof ApplicationUser) {

				UserProfileDAO userProfileDAO = (UserProfileDAO) SpringBeanLocator.getBean("userProfileDAO");
				// The profile is looked up by user name, so each call for an ApplicationUser makes
				// a DAO lookup.
				UserProfile userProfile = userProfileDAO.getUserProfileForName(((ApplicationUser) domainObject).getUserName());
				description = userProfile.getFirstName() + " " + userProfile.getLastName();
			
			}
			return description;
		}
		return domainObject.getLabel();
	}

	@Override
	public EnumSelectable getEnumSelectable() {
		return which;
	}

	@Override
	public String getKey() {
		return getDomainObject().getLabel();
	}

	@Override
	public List<Selectable> getAllChildren() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Selectable> getAllDescendents() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Selectable> getImmediateChildren() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Selectable> getLastDescendents() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Selectable> getMembers() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Selectable getParentInHierarchy(Hierarchy h) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isGroup() {
		return false;
	}

}
