/*
 * Defines a criterion domain that owns a set of CriterionAttribute objects and offers lookups over
 * them by logical name. Each attribute gets a back-reference to the domain when it is added. The
 * domain also acts as a Selectable of the fixed CODE_TYPE kind with no hierarchy, children or
 * associations. Its code is turned into a DimensionsEnum by stripping group suffixes, falling back
 * to the enum's own constant names.
 */
package com.renmevel.rules.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.selector.domain.SelectableAssociation;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.selector.utils.SelectorUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * This class represents the criterion domain definition class.
 * 
 */
public class CriterionDomainDef extends BaseObject implements Selectable
{
	private static final Logger LOG = Logger.getLogger(CriterionDomainDef.class);

	/**
	 * Stays null until setCritAttrs or the first addCritAttr call; the lookups below treat null as
	 * empty.
	 */
	private Set<CriterionAttribute> critAttrs;
	private final static String SURFIX_CODEGROUP="CODEGROUP";
	private final static String SURFIX_GROUP="GROUP";
	
	private String domainName;

	private String daoName;

	private String displayName;

	private String code;

	private String codeSetName;
	
	private String codeGroupName;
	
	private String codeGroupJnName;
	
	private String codeGroupCodeableJnName;
	
	private boolean isMain = false;

	public CriterionDomainDef()
	{
	}

	/**
	 * Return the dao name (possibly null).
	 *
	 * @return the dao name
	 */
	public String getDaoName()
	{
		return daoName;
	}

	
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * Return the domain name (possibly null).
	 *
	 * @return the domainName
	 */
	public String getDomainName()
	{
		return domainName;
	}
	
	
	@Override
	public String getCode()
	{
		return code;
	}

	public Set<CriterionAttribute> getCritAttrs()
	{
		return critAttrs;
	}

	@Override
	public String getKey()
	{
		return getDomainName();
	}

	@Override
	public List<String> getDisplayAttributes() {
		return SelectorUtils.getDisplayAttributes(getEnumSelectable());
	}



	@Override
	public String getDisplayAttributeSDL(String attrName)
	{
		return SelectorUtils.getDisplayAttributeSDL(attrName, getEnumSelectable());
	}

	@Override
	public String getDisplayValue(String attrName)
	{
		// Only "key", "code" and "name" are recognized, and the match is case-sensitive. Any other
		// name yields "NONE", and attrName must be non-null.
		if(attrName.equals("key"))
		{
			return getKey();
		}
		else if(attrName.equals("code"))
		{
			return getCode();
		}
		else if(attrName.equals("name"))
		{
			return getDisplayName();
		}
		
		
		return "NONE";
	}

	@Override
	public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap() {
		// No associations are kept: this map is always null and addAssociationParent discards its
		// argument.
		return null;
	}

	@Override
	public void addAssociationParent(SelectableAssociation parent) {
		
	}
	@Override
	public String getLabel()
    {
	   return getDisplayName();
    }

	@Override
   public String getShortLabel()
    {
	   // The short label is the DAO name, unlike the label, which is the display name.
	   return getDaoName();
    }
	
	public void setDisplayName(String displayName)
   {
	   this.displayName = displayName;
   }
	
	public void setDomainName(String critName)
	{
		this.domainName = critName;
	}
	
	public void setDaoName(String shortName)
	{
		this.daoName = shortName;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code)
	{
		this.code = code;
	}

	public void setCritAttrs(Set<CriterionAttribute> critAttrs)
	{
		this.critAttrs = critAttrs;
	}

	public void addCritAttr(CriterionAttribute critAttr)
	{
		// The set is created lazily so a domain built with the no-arg constructor can still take
		// attributes.
		if(critAttrs == null)
		{
			critAttrs = new HashSet<CriterionAttribute>();
		}
		
		// The back-reference is set before adding so the attribute's data type lookup can reach
		// this domain.
		critAttr.setCritDomainDef(this);
		critAttrs.add(critAttr);
	}
	
	public boolean isMain()
	{
		return isMain;
	}

	public void setMain(boolean isMain)
	{
		this.isMain = isMain;
	}


	public DimensionsEnum getDimensionsEnum() {
		 
		String enumCode = getCode();
		DimensionsEnum dimEnum=null;
		// The code must be non-null. A code ending in CODEGROUP, ignoring case and trailing
		// spaces, loses that suffix unless it contains JOBCODE. Such codes fall to the GROUP test
		// instead, so "JOBCODEGROUP" becomes "JOBCODE" while "ABCCODEGROUP" becomes "ABC". The cut
		// is made at the first occurrence of the suffix.
		if (getCode().toUpperCase().trim().endsWith(SURFIX_CODEGROUP) && !getCode().toUpperCase().contains("JOBCODE")) { 
			int index = getCode().toUpperCase().indexOf(SURFIX_CODEGROUP);
			enumCode = getCode().substring(0, index);	
		}
		else if (getCode().toUpperCase().trim().endsWith(SURFIX_GROUP)){
			int index = getCode().toUpperCase().indexOf(SURFIX_GROUP);
			enumCode = getCode().substring(0, index);
		}
		else if (getCode().equals("CODESET")) {
			dimEnum = DimensionsEnum.CODE_SET;
		}
		if (dimEnum == null) {
			dimEnum =  DimensionsEnum.getByCode(enumCode);
		}
		
		// When the code lookup fails, the full code is tried as an enum constant name. If that
		// also fails, the result is null rather than UNKNOWN.
		if (dimEnum == DimensionsEnum.UNKNOWN)
		{
			LOG.error("Error to get DimensionsEnum for code:"+ getCode());
			try {
				dimEnum = DimensionsEnum.valueOf(getCode());
			}
			catch (IllegalArgumentException e) {
				dimEnum = null;
			}
			
		}
		return dimEnum;
	}

	public SelectorEnum getSelectableEnum() {
		// Throws if no SelectorEnum constant has exactly this name, and also throws on a null
		// code.
		return SelectorEnum.valueOf(code);
	}

	@Override
	public EnumSelectable getEnumSelectable() {
		// Fixed whatever the code is; the display attribute methods above rely on it.
		return SelectorEnum.CODE_TYPE;
	}

	public String getCodeGroupJnName() {
		return codeGroupJnName;
	}

	public void setCodeGroupJnName(String codeGroupJnName) {
		this.codeGroupJnName = codeGroupJnName;
	}

	public String getCodeGroupName() {
		return codeGroupName;
	}

	public void setCodeGroupName(String codeGroupName) {
		this.codeGroupName = codeGroupName;
	}

	public String getCodeGroupCodeableJnName() {
		return codeGroupCodeableJnName;
	}

	public void setCodeGroupCodeableJnName(String codeGroupCodeableJnName) {
		this.codeGroupCodeableJnName = codeGroupCodeableJnName;
	}
	
	public String getCodeSetName() {
		return codeSetName;
	}

	public void setCodeSetName(String codeSetName) {
		this.codeSetName = codeSetName;
	}

	@Override
	public boolean isGroup() {
		// A domain is a leaf: it is not a group, and every hierarchy query returns null rather
		// than an empty list.
		return false;
	}

	@Override
	public List<Selectable> getAllChildren() {
		return null;
	}

	@Override
	public List<Selectable> getAllDescendents() {
		return null;
	}

	@Override
	public List<Selectable> getLastDescendents() {
		return null;
	}

	@Override
	public List<Selectable> getImmediateChildren() {
		return null;
	}

	@Override
	public List<Selectable> getMembers() {
		return null;
	}

	@Override
	public Selectable getParentInHierarchy(Hierarchy h) {
		return null;
	}

	


	public String toString()
	{
		// Reflects over the key string rather than over this object's fields.
		return ToStringBuilder.reflectionToString(getKey());
	}


	public Map<String, CriterionAttribute> getCriterionAttributeMap(){
		Map<String, CriterionAttribute> attrMap = new HashMap<String, CriterionAttribute>();

		if (getCritAttrs() != null)
		{
			for (CriterionAttribute element : getCritAttrs()) {
		      // Attributes that share a logical name keep only one entry, and which one wins
		      // depends on set iteration order. A new map is built on each call.
		      attrMap.put(element.getLogicAttrName(), element);
	      }

		}
		return attrMap;  
	}
	
	public Map<String, CriterionAttribute> getVisibleCriterionAttributeMap(){
		Map<String, CriterionAttribute> attrMap = new HashMap<String, CriterionAttribute>();

		if (getCritAttrs() != null)
		{
			for (CriterionAttribute element : getCritAttrs()) {
				// A null visibility flag counts as visible.
				if (element.isInvisible() !=null && element.isInvisible())
					continue;
		      attrMap.put(element.getLogicAttrName(), element);
	      }

		}
		return attrMap;  
	}
	
	public CriterionAttribute getCriterionAttributeByName(String logicAttribute){
		if (getCritAttrs() != null && logicAttribute != null)
		{
			for (CriterionAttribute element : getCritAttrs()) {
		      // The match ignores case and returns the first hit in set iteration order; a null
		      // name gives null.
		      if (logicAttribute.equalsIgnoreCase(element.getLogicAttrName()))
		      	return element;
	      }

		}
		return null;  
	}
}
