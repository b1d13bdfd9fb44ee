package com.renmevel.selector.domain;

import com.renmevel.bcpp.domain.Book;
import com.renmevel.bcpp.domain.Panel;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.i18n.I18n;
import com.renmevel.proxy.DomainProxy;
import com.renmevel.selector.utils.SelectorUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The GenericSelectable wraps a DimensionInterface and exposes it as a Selectable.
 * 
 * The GenericSelectable is meant to be constructed with a specific selectableObject. That object
 * should be a concrete implementation of the DimensionInterface. This object carries with it all 
 * of the actual persistent data for the object.
 * 
 * The GenericSelectable instance populates the "enumSelectable" information from the 
 * DimensionEnum.
 */
public class GenericSelectable extends BaseObject implements Selectable {

    private DimensionInterface selectableObject;
    private Map<EnumSelectable, SelectableAssociation> associationMap;

    /**
     * Shared by every instance and filled once by the static block; the two lists are parallel, so
     * entry i of one matches entry i of the other.
     */
    private static List<String> displayAttrList = new ArrayList<String>();
    private static List<String> displayAttrSDLList;
    
    static {
        displayAttrList.add("key");
        displayAttrList.add("code");
        displayAttrList.add("description");

        displayAttrSDLList = new ArrayList<String>();
        displayAttrSDLList.add("common.key");
        displayAttrSDLList.add("selectable.dimensioninterface.code");
        displayAttrSDLList.add("selectable.dimensioninterface.desc");
    }
    /*
     * instance should only be building myKey once.
     */
    private String myKey = null;
    
    /**
     * GenericSelectable instance is meant to be constructed with a specific 
     * DimensionInterface. 
     * 
     * @param selectableObject
     */
    public GenericSelectable(final DimensionInterface selectableObject) {
        this.selectableObject = selectableObject;
    }
    
    /**
     * Construct a GenericSelectable given the selectableObject, which 
     * is assumed to be a subclass of a DimensionInterface.
     * 
     * If null is passed in, a null is returned.
     * 
     * @param inDi - object to wrap
     * @return GenericSelectable instance, null if null is passed in
     */
    public static GenericSelectable convertToSelectable(DimensionInterface inDi) {
        if (inDi == null) {
            return null;
        }

        return new GenericSelectable(inDi);
    }
    
    /**
     * Convert the given Selectable to the underlying DimensionInterface
     */
    public static DimensionInterface convertToDimensionInterface(Selectable selectable) {
    	// Throws ClassCastException for any Selectable that is not a GenericSelectable; use
    	// convertToDimensionInterfaceList to skip such items instead.
    	return ((GenericSelectable)selectable).toDimensionInterface();
    }

    /**
     * Convert the given list of selectableObjects to a list of GenericSelectables
     * 
     * If the input list is null, it will return a new empty list.
     * All items that are null will be ignored and not added to the resulting list.
     * 
     * @param inList - list of or partial list of DimensionInterface obects
     * @return List of GenericSelectables.
     */
    public static List<Selectable> convertToSelectableList(List<DimensionInterface> inList) {
        if (inList == null) {
            return new ArrayList<Selectable>();
        }
        
        List<Selectable> outList = new ArrayList<Selectable>();
        for (DimensionInterface di : inList) {
            if (di == null) {
                continue;
            }
            
            outList.add(new GenericSelectable(di));
        }
        
        return outList;
    }

    /**
     * Convert a list of GenericSelectables to a list of the underlying DimensionInterface objects.
     * If the input list is null, it will return a new empty list.
     * All other items that are null or not instances of GenericSelectable will
     * be ignored and not added to the resulting list.
     * 
     * WARNING: Any items in the input list that are NOT an instance of GenericSelectable 
     * will be DROPPED from the resulting list.  
     * 
     * @param inList
     * @return List of DimensionInterface objects
     */
    public static List<DimensionInterface> convertToDimensionInterfaceList(final List<Selectable> inList) {
        if (inList == null) {
            return new ArrayList<DimensionInterface>();
        }
        
        List<DimensionInterface> outList = new ArrayList<DimensionInterface>();
        for (Selectable di : inList) {
            if (di == null || !(di instanceof GenericSelectable)) {
                continue;
            }
            
            outList.add(((GenericSelectable) di).toDimensionInterface());
        }
        
        return outList;
    }



    /* (non-Javadoc)
	 * @see com.renmevel.selector.domain.Selectable#addAssociationParent(com.renmevel.selector.domain.SelectableAssociation)
	 */
	@Override
	public void addAssociationParent(SelectableAssociation parent) {
		// The map is created lazily, so getAssociationParentMap returns null until a parent has
		// been added.
		if (associationMap == null) {
			associationMap = new HashMap<EnumSelectable, SelectableAssociation>();
		}
		// One parent is kept per enum; a second parent of the same enum replaces the first.
		associationMap.put(parent.getEnumSelectable(), parent);
		List<Selectable> subList = parent.getSubSelectableValues(getEnumSelectable());
		if (subList == null) {
			subList = new ArrayList<Selectable>();
		}
		// This instance is appended, and the parent called back, only when the list does not
		// already hold it; the call back re-registers every list member, which then stops here.
		if (!subList.contains(this)) {
			subList.add(this);
			parent.setSubSelectableValues(getEnumSelectable(), subList);
		}
	}
    
    /* (non-Javadoc)
	 * @see com.renmevel.selector.domain.Selectable#getAssociationParentMap()
	 */
	@Override
	public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap() {
		return associationMap;
	}

	/* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getDisplayAttributeSDL(java.lang.String)
     */
    @Override
    public String getDisplayAttributeSDL(String attrName) {
        return SelectorUtils.getDisplayAttributeSDL(attrName, getEnumSelectable());
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getDisplayAttributes()
     */
    @Override
    public List<String> getDisplayAttributes() {
        // Group entries take their display attributes from the group config of their enum rather
        // than the plain per-enum list.
        if (convertToDimensionInterface(this) != null && convertToDimensionInterface(this).isGroup()) {
            return SelectorUtils.getGroupConfig(getEnumSelectable()).getDispAttrList();
        } else {
	        return SelectorUtils.getDisplayAttributes(getEnumSelectable());
        }

    }
    
    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getDisplayValue(java.lang.String)
     */
    @Override
    public String getDisplayValue(String attrName) {
        String attribute = attrName;
        try {
        	// Panels and books read the owner key directly, show creation date as a day in year,
        	// and show their code for every other attribute.
        	if ((selectableObject instanceof Panel || selectableObject instanceof Book) && "ownerKey".equalsIgnoreCase(attribute)) {
        		// special handling for owner key on panels and books
        		return BeanUtils.getProperty(selectableObject, attribute);
        	} else if ((selectableObject instanceof Panel || selectableObject instanceof Book) && "creationDate".equalsIgnoreCase(attribute)) {
        		// special handling for creation date on panels and books
        		if (selectableObject instanceof Panel) {
        			return I18n.getDayInYear(((Panel) selectableObject).getCreationDate());
        		} else if (selectableObject instanceof  Book) {
        			return I18n.getDayInYear(((Book) selectableObject).getCreationDate());
        		}
        	} else if (selectableObject instanceof Panel || selectableObject instanceof Book) {
        		// panels and books display their code for any other attribute
        		attribute = "code";
        	}
            // Any reflection failure, including a missing property, yields the string "NONE"
            // rather than an exception.
            return BeanUtils.getProperty(selectableObject, attribute);
        } catch (IllegalAccessException e) {
            return "NONE";
        } catch (InvocationTargetException e) {
            return "NONE";
        } catch (NoSuchMethodException e) {
            return "NONE";
        }
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getEnumSelectable()
     */
    @Override
    public EnumSelectable getEnumSelectable() {
        return selectableObject.getDimensionsEnum();
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.Selectable#getKey()
     */
    @Override
    public String getKey() {
	    // Computed once and cached, so later changes to the wrapped object do not change the key,
	    // and hashCode and equals stay stable.
	    if (myKey == null) {
	        String description = selectableObject == null ? null : selectableObject.getDescription();
	        if (description == null) {
	        	description = "";
	        }
	        
	        // For example, a non-group item with key 42 and description "Sales" under enum DEPT
	        // gives "DEPTfalse42 Sales"; a null description adds nothing after the space.
	        myKey = selectableObject == null ? 
	        		"NONE" : 
	        		"" + selectableObject.getDimensionsEnum().name() + selectableObject.isGroup() + selectableObject.getKey() + " " + description;
	    } 

	    return myKey;
	}

    @Override
    public boolean isGroup() {
        return selectableObject.isGroup();
    }
    
    @Override
    public List<Selectable> getAllChildren() {
    	// Non-group items return null rather than an empty list from every hierarchy method.
    	if (isGroup()) {
    		List<DimensionInterface> list = selectableObject.getAllChildren();
            return convertToSelectableList(list);
    	}
		return null;
	}

	@Override
	public List<Selectable> getAllDescendents() {
    	if (isGroup()) {
    		List<DimensionInterface> list = selectableObject.getAllDescendents();
            return convertToSelectableList(list);
    	}
		return null;
	}

	@Override
	public List<Selectable> getImmediateChildren() {
    	if (isGroup()) {
    		List<DimensionInterface> list = selectableObject.getImmediateChildren();
            return convertToSelectableList(list);
    	}
		return null;
	}

	@Override
	public List<Selectable> getLastDescendents() {
    	if (isGroup()) {
    		List<DimensionInterface> list = selectableObject.getLastDescendents();
            return convertToSelectableList(list);
    	}
		return null;
	}

	@Override
	public List<Selectable> getMembers() {
    	if (isGroup()) {
    		List<DimensionInterface> list = selectableObject.getMembers();
            return convertToSelectableList(list);
    	}
		return null;
	}

	@Override
	public Selectable getParentInHierarchy(Hierarchy h) {
    	if (isGroup()) {
            DimensionInterface di = selectableObject.getParentInHierarchy(h);
            return convertToSelectable(di);
    	}
		return null;
	}
    

	/**
     * @return the wrapped DimensionInterface
     */
    public DimensionInterface toDimensionInterface() {
        return selectableObject;
    }

	public GenericSelectableAssociation toGenericSelectableAssociation() {
		// Succeeds only when this instance is actually a GenericSelectableAssociation; otherwise
		// it throws ClassCastException.
		return (GenericSelectableAssociation)this;
	}

	@Override
    public int hashCode() {
        // Hashes only the cached key, so equal keys give equal hashes.
        return new HashCodeBuilder().append(getKey()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (GenericSelectable.class.isAssignableFrom(obj.getClass()) == false) {
            return false;
        }
        
        // A BaseObject compared with a DomainProxy is matched by object id, because the proxy's
        // key may differ from the object's.
        if (this.toDimensionInterface() instanceof BaseObject && obj instanceof GenericSelectable && ((GenericSelectable)obj).toDimensionInterface() instanceof DomainProxy) {
        	DomainProxy domainProxy = (DomainProxy)((GenericSelectable)obj).toDimensionInterface();
        	BaseObject baseObj = (BaseObject)this.toDimensionInterface();
        	return baseObj.getObjectId().equals(domainProxy.getObjectId());
        }
        GenericSelectable rhs = (GenericSelectable) obj;
        // Equality otherwise compares hash codes only, so two distinct keys whose hashes collide
        // are treated as equal.
        return new EqualsBuilder().
            append(hashCode(), rhs.hashCode()).
            isEquals();
    }

    @Override
    public String getLabel() {
        return selectableObject.getLabel();
    }
    
    @Override
    public String getShortLabel() {
        return selectableObject.getShortLabel();
    }
    
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
