/*
 * Stands in for a persisted dimension object with a light BaseObject that holds its objectId, kind
 * (ProxyEnum), code, description and code set, and answers the DimensionInterface queries itself.
 * It is built either from a real domain object, whose fields are copied once, or from an id with
 * an optional code and description. valueOf takes the first route unless the object is already a
 * proxy. Identity rests on class, objectId and kind only, so equal proxies can differ in code or
 * description. As a non-group it has no children, and lock-version access is not supported.
 */
package com.renmevel.proxy;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.UUIDGenerator;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class DomainProxy extends BaseObject implements DimensionInterface, Codeable {

	//----------------------------------------------------------------------------------------------------------------------------
	// Attributes

	protected final ProxyEnum proxyEnum;

	/**
	 * Protected so subclasses read the fields directly; DomainGroupProxy.getName returns
	 * description.
	 */
	protected String code;
	protected String description;
	private String key;

	/**
	 * Copied from the persistent object or set through setCodeSet; getKey prefixes its code when
	 * present.
	 */
	private CodeSet codeSet;

    //----------------------------------------------------------------------------------------------------------------------------
    public DomainProxy(DimensionInterface persistentObeject)
    {
        // A null source is rejected with UnsupportedOperationException; subclass constructors
        // inherit this because they call this constructor first.
        if(persistentObeject == null) { throw new UnsupportedOperationException(); }

        // --- set 	private final ProxyEnum proxyEnum;
        this.proxyEnum = ProxyEnum.getByDimensionsEnum(persistentObeject.getDimensionsEnum());
        // The source must be a BaseObject to supply its id; the kind comes from mapping its
        // DimensionsEnum through ProxyEnum.
        this.objectId = ((BaseObject)persistentObeject).getObjectId();
        this.code = persistentObeject.getCode();
        this.description = persistentObeject.getDescription();
        this.codeSet = persistentObeject.getCodeSet();

    }


	//----------------------------------------------------------------------------------------------------------------------------
	public DomainProxy(final ProxyEnum proxyEnum) {
		this.proxyEnum = proxyEnum;
        key = UUIDGenerator.getUniqueKey();
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public DomainProxy(final Long objectId, final ProxyEnum proxyEnum) {
		// Code, description and code set stay null here; the two constructors below chain through
		// this one.
		this.objectId = objectId;
		this.proxyEnum = proxyEnum;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public DomainProxy(final Long objectId, final ProxyEnum proxyEnum, final String code) {
		this(objectId, proxyEnum);
		this.code = code;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public DomainProxy(final Long objectId, final ProxyEnum proxyEnum, final String code, final String description) {
		this(objectId, proxyEnum, code);
		this.description = description;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public String getDescription() {
		return description;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public void setDescription(final String description) {
		this.description = description;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public String getCode() {
		return code;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public void setCode(final String code) {
		this.code = code;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public ProxyEnum getProxyEnum() {
		return this.proxyEnum;
	}


	// ----------------------------------------------v---------------------------------------------------------------------------
	@Override
	public DimensionsEnum getDimensionsEnum() {
		// Derived from the kind rather than stored, so it always matches getProxyEnum.
		return this.proxyEnum.getDimensionsEnum();
	}


	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public Long getObjectId() {
		return this.objectId;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public void setObjectId(final Long objectId) {
		this.objectId = objectId;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public String getKey() {

        // the code (or the description when there is no code), prefixed with the code set's code
        String key = getCode() == null ? getDescription() : getCode();
        try {
            // If the code set's getCode throws UnsupportedOperationException, the unprefixed value
            // is kept. For example, code "4000" in a code set with code "GL" gives "GL_4000", and
            // with no code set just "4000". With no code, the description is used the same way.
            key = (codeSet == null ? "" : codeSet.getCode() + "_") + key;
        }catch (UnsupportedOperationException e) {
            //code set not supported... safely ignoring
        }
        return key;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public List<String> getDisplayAttributes() {
		// The attribute names come from the kind, and getDisplayValue can read each one by name.
		return proxyEnum.getDisplayAttributes();
	}


	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isGroup() {
		// Non-group proxies report no children: every child query below returns null rather than
		// an empty list, so callers must check for null.
		return false;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public List<DimensionInterface> getAllChildren() {
return  null;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	@Override
    public List<DimensionInterface> getAllDescendents() {
		return null;
	}


	//----------------------------------------------------- -----------------------------------------------------------------------
	@Override
	public List<DimensionInterface> getLastDescendents() {
		return null;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public List<DimensionInterface> getImmediateChildren() {
		return null;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public List<DimensionInterface> getMembers() {
		return null;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public DimensionInterface getParentInHierarchy(final Hierarchy h) {
		//the parent is the group under the root group whose immediate children contain this proxy

		if (h.getRootGroup() != null) {
			// Scans the root's getAllDescendents for a group whose getImmediateChildren contains
			// this proxy. The check uses equals, so a different proxy object with the same class,
			// id and kind also matches, and the first match wins.
			final List<DimensionInterface> allInHierarchy = h.getRootGroup().getAllDescendents();
			if (allInHierarchy != null) {
				for (final DimensionInterface di : allInHierarchy) {
					if ((di.isGroup()) && (di.getImmediateChildren().contains(this))) {
						return di;
					}
				}
			}
		}
		return null;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public String getLabel() {
		// getShortLabel goes through this method, so overriding getLabel changes both.
		return this.getDescription();
	}


	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public String getShortLabel() {
		return this.getLabel();
	}



	//----------------------------------------------------------------------------------------------------------------------------
	@Override
    public CodeSet getCodeSet() {
		return codeSet;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	public void setCodeSet(final CodeSet codeSet) {
		this.codeSet = codeSet;
	}


	//----------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		if (this == o) {
			result = true;
		}
		else if (o == null || getClass() != o.getClass()) {
			result = false;
		}
		else {
			final DomainProxy that = (DomainProxy) o;
			// Two null ids count as equal. Because the check uses getClass rather than instanceof,
			// a subclass proxy never equals a plain DomainProxy with the same id and kind. Code,
			// description and code set are not compared.
			if (objectId != null ? !objectId.equals(that.objectId) : that.objectId != null) {
				result = false;
			}
			else if (proxyEnum != that.proxyEnum) {
				result = false;
			}
			else {
				result = true;
			}
		}
		return result;
	}


    //----------------------------------------------------------------------------------------------------------------------------
	@Override
	public int hashCode() {
		// only the fields compared in equals
		int result = (objectId != null ? objectId.hashCode() : 0);
		result = 31 * result + (proxyEnum != null ? proxyEnum.hashCode() : 0);
		return result;
	}


    //----------------------------------------------------------------------------------------------------------------------------
    // Wraps a domain object in a DomainProxy; a DomainProxy is returned as it is.
    public static DomainProxy valueOf( DimensionInterface domainObject )
    {
        // A null input gives null, and an existing proxy is returned as the same object. A
        // CodeGroup throws UnsupportedOperationException, and anything else is copied into a new
        // base-class DomainProxy.
        DomainProxy result = null;

        // --- if the domainObject is null, we cannot do a packaging of it
        if ( domainObject == null )
        {
            result = null;
        }
        else if ( domainObject instanceof DomainProxy )
        {
            // --- obviously, if the domain object is already a DomainProxy, we return it
            result = (DomainProxy)domainObject;
        }
        else if ( domainObject instanceof CodeGroup )// CodeGroup
        {
            throw new UnsupportedOperationException();
        }
        else
        {
            // --- default case
            result = new DomainProxy( domainObject );
        }

        return result;
    }


    //----------------------------------------------------------------------------------------------------------------------------
	@Override
    public Long getLockVersion() {
		// Proxies carry no lock version, so reading or setting it throws.
		throw new UnsupportedOperationException();
	}

    //----------------------------------------------------------------------------------------------------------------------------
	@Override
    protected void setLockVersion(final Long lockVersion) {
		throw new UnsupportedOperationException();
	}

    public String getDisplayValue(final String attrName){
        try{
            // BeanUtils reads the named property through its getter on this object, so names such
            // as "code" or "description" work; reflection failures give the text "NONE".
            return BeanUtils.getProperty(this, attrName);
        }catch (IllegalAccessException e){
            return "NONE";
        }catch(InvocationTargetException e){
            return "NONE";
        }catch(NoSuchMethodException e){
            return "NONE";
        }

    }

}
