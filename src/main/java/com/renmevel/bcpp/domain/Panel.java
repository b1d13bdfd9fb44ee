package com.renmevel.bcpp.domain;

import com.renmevel.bcpp.service.BPPMetaDataWrapper;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.security.acl.AclAware;
import com.renmevel.selector.utils.SelectorUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Representation of a panel.
 * The different panel types inherit from this class.
 */
public class Panel extends BppPersistentDomainObject implements AclAware {
	private static final Logger LOG = Logger.getLogger(Panel.class);

	public static final String HELP = "HELP";
	private List<PanelDimensionJoin> panelDimensionJoins;
	private Set<MetaDataAttribute> metaDataAttributes = new HashSet<MetaDataAttribute>();
	private Long panelTypeId;
	private String helpFile;
	/** metadata wrapper of this panel */
	protected BPPMetaDataWrapper defaultPanelMeta = new BPPMetaDataWrapper();
	private boolean deletable = false ;

	private List<DimensionMetaDataAttribute> dimensionMetaDataAttributes;

	private Set<StackPanelJoin> stackPanelJoins;

	/**
	 * Read from the HELP simple metadata, not from the helpFile field; returns "" when the value
	 * is missing.
	 */
	public String getHelpFile() {
		String helpFile = this.getSimpleMetaDataAttributeValue(HELP);
		if (helpFile == null)
			return "";
		return helpFile;
	}

	/**
	 * Replaces the metadata of this panel with the given simple metadata.
	 *
	 * @param simpleMetaDataAttributes
	 */
	@Override
	public void setSimpleMetaDataAttributes(List<SimpleMetaDataAttribute> simpleMetaDataAttributes) {
		this.defaultPanelMeta.setMetaDataMap(simpleMetaDataAttributes);
	}

	public void addSimpleMetaDataAttributes(List<SimpleMetaDataAttribute> simpleMetaDataAttributes) {
		this.defaultPanelMeta.addMetaDataMap(simpleMetaDataAttributes);
	}

	@Override
	public Map<String, SimpleMetaDataAttribute> getSimpleMetaDataAttributes() {
		// Returns null, not an empty map, when the wrapper has not been initialised.
		if (!this.defaultPanelMeta.isInit()) {
			return null;
		}
		Map<String, SimpleMetaDataAttribute> result = new HashMap<String, SimpleMetaDataAttribute>();
		Map<String, MetaDataAttribute> temp = this.defaultPanelMeta.getMetaDataMapByType(MetaDataType.MetaType.SIMPLE);
		Iterator<String> iter = temp.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			result.put(key, (SimpleMetaDataAttribute) temp.get(key));
		}
		return result;
	}

	@Override
	public void setMetaData() {
		String nsTitle = "TITLE";
		String nsName = "NAME";
		String nsDescription = "DESCRIPTION";
		String nsLastModifiedByKey = "LAST_MODIFIED_BY_KEY";
		String nsShortLabel = "SHORT_LABEL";
		this.setTitle(this.getSimpleMetaDataAttributeValue(nsTitle));
		this.setName(this.getSimpleMetaDataAttributeValue(nsName));
		this.setDescription(this.getSimpleMetaDataAttributeValue(nsDescription));
		this.setLastModifiedByKey(this.getSimpleMetaDataAttributeValue(nsLastModifiedByKey));
		this.setShortLabel(this.getSimpleMetaDataAttributeValue(nsShortLabel));
	}

	@Override
	public String getSimpleMetaDataAttributeValue(String name) {
		if (!this.defaultPanelMeta.isInit()) {
			return null;
		}
		if (this.defaultPanelMeta.getSimpleMetaDataAttribute(name) == null) {
			return null;
		}
		return this.defaultPanelMeta.getSimpleMetaDataAttribute(name).getStringValue();
	}

	@Override
	public void updateSimpleMetaDataAttributes(String simpleMetaDataName, String value) {
		MetaDataAttribute newMeta = this.defaultPanelMeta.getSimpleMetaDataAttribute(simpleMetaDataName);

		if (newMeta == null) {
			newMeta = new SimpleMetaDataAttribute();
			newMeta.setMetadataTypeId(MetaDataType.MetaType.SIMPLE.getId());
			newMeta.setPanelId(this.getObjectId());
			newMeta.setAdjustableCode(1L);
			newMeta.setMetadataName(createMetadataName(simpleMetaDataName));
			Set<SimpleValue> sv = new TreeSet<SimpleValue>();
			sv.add(createStringSimpleValue(value));
			newMeta.setSimpleValues(sv);
		}
		else {
			Set<SimpleValue> sv = newMeta.getSimpleValues();
			if (sv == null || sv.isEmpty()) {
				sv = new LinkedHashSet<SimpleValue>();
				sv.add(createStringSimpleValue(value));
				newMeta.setSimpleValues(sv);
			}
			else {
				// Only the first value is changed; any other values are kept.
				SimpleValue val = sv.iterator().next();
				val.setValue(value);
			}
		}
		this.defaultPanelMeta.updateMetaData(newMeta);

	}

	/**
	 * @param helpFile
	 */
	public void setHelpFile(String helpFile) {
		this.helpFile = helpFile;
	}

	/**
	 * returns the panel type name
	 *
	 * @return
	 */
	public String getType() {
		// Throws if panelTypeId is null; unknown ids map to the TEXT panel type.
		return PanelTypes.getById(this.panelTypeId.intValue()).getName();
	}

	/**
	 * returns the panel type as an Enum type
	 *
	 * @return
	 */
	public PanelTypes getTypeEnum() {
		return PanelTypes.getById(this.panelTypeId.intValue());
	}

	/**
	 * Get the associated PanelType
	 * @return the panelTypeId
	 */
	public Long getPanelTypeId() {
		return this.panelTypeId;
	}

	/**
	 * Get the set of StackPanelJoin for this Panel
	 * @return the set {@link #stackPanelJoins}
	 */
	public Set<StackPanelJoin> getStackPanelJoins() {
		return this.stackPanelJoins;
	}

	/**
	 * Get the list of PanelDimensionJoin for this Panel
	 * @return the list {@link #panelDimensionJoins}
	 */
	public List<PanelDimensionJoin> getPanelDimensionJoins() {
		return this.panelDimensionJoins;
	}

	/**
	 * Set the associated PanelType
	 * @param panelTypeId the panelTypeId to set
	 */
	public void setPanelTypeId(Long panelTypeId) {
		this.panelTypeId = panelTypeId;
	}

	/**
	 * Set the set of StackPanelJoins for this Panel
	 * @param stackPanelJoins the set {@link #stackPanelJoins} to set
	 */
	public void setStackPanelJoins(Set<StackPanelJoin> stackPanelJoins) {
		this.stackPanelJoins = stackPanelJoins;
	}

	/**
	 * Set the list of PanelDimensionJoins for this Panel
	 * @param panelDimensionJoins the list {@link #panelDimensionJoins} to set
	 */
	public void setPanelDimensionJoins(List<PanelDimensionJoin> panelDimensionJoins) {
		this.panelDimensionJoins = panelDimensionJoins;
	}

	/**
	 * Get the metadata associated with this panel.
	 *
	 * @return the defaultPanelMeta
	 */
	public BPPMetaDataWrapper getDefaultPanelMeta() {
		return this.defaultPanelMeta;
	}

	/**
	 * Set the metadata associated with this panel, if the given wrapper
	 * is initialized.
	 *
	 * @param panelMeta
	 *            the defaultPanelMeta to set
	 */
	public void setDefaultPanelMeta(BPPMetaDataWrapper panelMeta) {
		// A null or uninitialised wrapper is ignored, so the existing metadata is kept.
		if (panelMeta != null && panelMeta.isInit()) {
			this.defaultPanelMeta = panelMeta;
			// update convience section
			this.setMetaData();
		}
	}

	// Utility methods
	protected SimpleValue createStringSimpleValue(String value) {
		SimpleValue val = new SimpleValue();
		val.setDataType("STRING");
		val.setValue(value);
		val.setOrderIndex(0L);
		return val;
	}

	protected MetadataName createMetadataName(String name) {
		MetadataName val = new MetadataName();
		val.setName(name);
		return val;
	}

	public void setDimensionMetaDataAttributes(List<DimensionMetaDataAttribute> dimensionMetaDataAttributes) {
		this.dimensionMetaDataAttributes = dimensionMetaDataAttributes;

	}

	public List<DimensionMetaDataAttribute> getDimensionMetaDataAttributes() {
		return this.dimensionMetaDataAttributes;
	}

	public Set<MetaDataAttribute> getMetaDataAttributes() {
		return metaDataAttributes;
	}

	public void setMetaDataAttributes(Set<MetaDataAttribute> metaDataAttributes) {
		this.metaDataAttributes = metaDataAttributes;
	}

	@SuppressWarnings("boxing")
	@Override
	public Object clone() {
		Panel newObj = new Panel();
		newObj.setPanelTypeId(this.getPanelTypeId());

		String owner = com.renmevel.security.SecurityManager.getInstance().getUsername().toUpperCase();
		Date creationDate = Calendar.getInstance().getTime();
		newObj.setOwnerKey(owner);
		newObj.setCreationDate(creationDate);

		// copy the metadata with all ids cleared
		Set<MetaDataAttribute> newMetaSet = new HashSet<MetaDataAttribute>();
		if (this.getMetaDataAttributes() != null && !this.getMetaDataAttributes().isEmpty()) {
			MetaDataAttribute newMeta = null;
			Set<MetaDataAttribute> metaToCopy = new HashSet<MetaDataAttribute>();
			// Takes its copies from the wrapper when there is one, as it may hold edits not yet in
			// the raw set.
			if (this.getDefaultPanelMeta() == null) {
				metaToCopy.addAll(this.getMetaDataAttributes());
			}
			else {
				metaToCopy.addAll(this.getDefaultPanelMeta().getAllMetaDataAttributes());
			}

			for (MetaDataAttribute meta : metaToCopy) {
				newMeta = meta.copy();
				newMeta.resetAllBcppId();
				newMeta.setUserId(null);
				newMeta.setPanelId(null);

				// checking for METATYPE and copying RULE
				if (meta.getMetadataTypeId().longValue() == MetaDataType.MetaType.DIMSELECTION.getId()) {
					// cast it to that type and instantiate the return collection
					DimSelectionMetaDataAttribute dimMeta = (DimSelectionMetaDataAttribute) meta;
					Set<MetadataUserRuleDefJoin> jns = dimMeta.getMetadataUserRuleDefJoin();

					Set<MetadataUserRuleDefJoin> newJns = new HashSet<MetadataUserRuleDefJoin>();
					MetadataUserRuleDefJoin newJn = null;
					if (jns != null)
						for (MetadataUserRuleDefJoin jn : jns) {
							if (jn != null) {
								// create a copy with the prefix
								newJn = jn.copy("cpPanel-");
								// replacing OID with the new object
								newJn.setMetaDataAttribute(newMeta);
								newJns.add(newJn);
							}
						}
					// update to the object
					((DimSelectionMetaDataAttribute) newMeta).setMetadataUserRuleDefJoin(newJns);

				}
				newMetaSet.add(newMeta);
			}
		}
		newObj.setMetaDataAttributes(newMetaSet);
		// Must run after the attributes are set, since it builds the wrapper from them.
		newObj.initDefaultPanelMeta();
		return newObj;
	}

	/**
	 * Fills the wrapper from the raw attribute set, once only; it is skipped if already
	 * initialised or if there are no attributes.
	 */
	private void initDefaultPanelMeta() {
		if (this.metaDataAttributes == null)
			return;
		if (this.defaultPanelMeta.isInit())
			return;

		List<MetaDataAttribute> metas = new ArrayList<MetaDataAttribute>();
		metas.addAll(this.metaDataAttributes);
		// build the selector map from the metadata set
		Map<String, List<MetadataUserRuleDefJoin>> selectorMetaMap = new HashMap<String, List<MetadataUserRuleDefJoin>>();
		// An attribute with a null name or join set throws NullPointerException, which is logged;
		// the selector map is then never set, but the simple metadata is still loaded.
		try {
			for (MetaDataAttribute meta : this.getMetaDataAttributes()) {
				// get selector information
				if (meta.getMetadataTypeId().longValue() == MetaDataType.MetaType.DIMSELECTION.getId()) {
					DimSelectionMetaDataAttribute dimSelMeta = (DimSelectionMetaDataAttribute) meta;
					String selectorId = dimSelMeta.getMetadataName().getName();

					Set<MetadataUserRuleDefJoin> metaRuleJnSet = dimSelMeta.getMetadataUserRuleDefJoin();

					Iterator<MetadataUserRuleDefJoin> iterMetaRuleJn = metaRuleJnSet.iterator();
					List<MetadataUserRuleDefJoin> metaRuleJnList = new ArrayList<MetadataUserRuleDefJoin>();
					while (iterMetaRuleJn.hasNext()) {
						MetadataUserRuleDefJoin metaRuleJn = iterMetaRuleJn.next();
						metaRuleJnList.add(metaRuleJn);
					}
					selectorMetaMap.put(selectorId, metaRuleJnList);
				}
			}
			this.defaultPanelMeta.setSelectorMetaMap(selectorMetaMap);
		} catch (NullPointerException e) {
			LOG.warn(e.getMessage(), e);
		}
		this.defaultPanelMeta.setMetaDataMap(metas);
		metas = null;
		selectorMetaMap = null;
		this.setMetaData();// load convenience section
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.renmevel.security.acl.AclAware#getDimensionsEnum()
	 */
	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.PANEL;
	}

	public List<String> getDisplayAttributes() {
		return SelectorUtils.getDisplayAttributes(this.getDimensionsEnum());
	}

	public String getDisplayAttributeSDL(String attrName) {
		return SelectorUtils.getDisplayAttributeSDL(attrName, this.getDimensionsEnum());
	}

	/* (non-Javadoc)
	 * @see com.renmevel.bcpp.domain.BppPersistentDomainObject#isDeletable()
	 */
	@Override
	public boolean isDeletable(){ return deletable;}

	/* (non-Javadoc)
	 * @see com.renmevel.bcpp.domain.BppPersistentDomainObject#isRecursive()
	 */
	@Override
	public boolean isRecursive() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.bcpp.domain.BppPersistentDomainObject#setForDeletion(boolean)
	 */
	@Override
	public void setForDeletion(boolean flag) {
		// The flag is returned by isDeletable.
		deletable=flag ;
	}

	public String getLibraryDisplayString() {
		return getCode() ;
	}

}
