/*
 * Presents a panel whose simple metadata lives in a PanelMetaDataAgent instead of the inherited
 * map. init must run first. It installs the agent, makes sure the agent's default-panel level is
 * initialized, copies the origin panel's bean properties onto this object, and then pulls title,
 * name and the other fields back out of the agent. The metadata overrides below read and write
 * through the agent while it reports itself initialized, and fall back to the superclass
 * otherwise.
 */
package com.renmevel.bcpp.domain;

import com.renmevel.bcpp.service.PanelLevel;
import com.renmevel.bcpp.service.PanelMetaDataAgent;
import com.renmevel.bcpp.service.PanelMetaDataAgentImpl;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DimensionsProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;

/**
 * COPY ALL ATTRIBUTES FROM THE ORGINALL PANEL
 * the simple metadata is read from and written to the PanelMetaDataAgent when it is initialized
 *
 */

public class BppPanelValue extends Panel  {
	protected static final Logger LOG = Logger.getLogger(BppPanelValue.class.getName());
	/**
	 * Defaults to a fresh agent; init replaces it only when given a non-null one.
	 */
	protected PanelMetaDataAgent panelMetaDataAgent = new PanelMetaDataAgentImpl();
	protected Panel panel;

	/* I have to be sure that the defautl panel meta iniatilized before the instasnece meta is initilized
	 */
	public void init(Panel originPanel, PanelMetaDataAgent panelMetaDataAgent){
		if (panelMetaDataAgent != null) {
			setPanelMetaDataAgent(panelMetaDataAgent);
		}
		try {
			panel = originPanel;
			// The default-panel level is seeded from the origin panel only once; an agent already
			// past that level keeps its data.
			if (!this.panelMetaDataAgent.isInit(PanelLevel.DEFAULT_PANEL)) {
				this.panelMetaDataAgent.initDefaultPanel(originPanel.getDefaultPanelMeta());
			}
			// Copies all readable properties first and then the object id explicitly; a failed
			// copy is only logged, and init carries on with whatever was already set.
			BeanUtils.copyProperties(this, originPanel);
			setObjectId(originPanel.getObjectId());

		} catch (IllegalAccessException e) {
			LOG.warn("Error copy properties", e);
		} catch (InvocationTargetException e) {
			LOG.warn("Error copy properties", e);
		}
		if (originPanel.getPanelTypeId().longValue() == PanelTypes.REPORT.getId() ||
				originPanel.getPanelTypeId().longValue() == PanelTypes.WORKSHEET.getId()) {
			// Only report and worksheet panel types get the agent's dimension attributes pushed
			// onto the origin panel.
			panel.setDimensionMetaDataAttributes(getPanelMetaDataAgent().getDimensionMetaDataAttributes());
		}
		// Runs last so that the fields take the agent's values, overwriting what the property copy
		// put there.
		setMetaData();
	}

	@Override
	public void setMetaData(){
		final String title = "TITLE";
		final String name = "NAME";
		final String desc = "DESCRIPTION";
		final String lastModKey = "LAST_MODIFIED_BY_KEY";
		final String shortLabel = "SHORT_LABEL";
		final String reportSpreadsheet = "REPORT_SPREADSHEET";
		setTitle(getSimpleMetaDataAttributeValue(title));
		setName(getSimpleMetaDataAttributeValue(name));
		setDescription(getSimpleMetaDataAttributeValue(desc));
		setLastModifiedByKey(getSimpleMetaDataAttributeValue(lastModKey));
		setShortLabel(getSimpleMetaDataAttributeValue(shortLabel));
		String reportStr = "0";
		// The stored value must be an integer string: a non-zero value such as "1" gives true, "0"
		// gives false, and a non-numeric value throws NumberFormatException; a missing value
		// leaves the report flag as it was.
		if ((reportStr = getSimpleMetaDataAttributeValue(reportSpreadsheet)) != null) {
			setReport(BooleanUtils.toBoolean(Integer.parseInt(reportStr)));
		}
	}


	// -------------------------------------- THE METHODS BELOW OVERRIDING THE METHODS EXTENDED FROM BPPPESRISTENTDOAMINEOBJECT---------------------------
	@Override
	public Map<String, SimpleMetaDataAttribute> getSimpleMetaDataAttributes(){
		// Builds a new map from the agent's SIMPLE attributes on each call; every value there must
		// be a SimpleMetaDataAttribute or the cast fails.
		if (getPanelMetaDataAgent() == null) {
			return super.getSimpleMetaDataAttributes();
		}
		Map<String, SimpleMetaDataAttribute> result = new HashMap<String, SimpleMetaDataAttribute>();
		Map<String, MetaDataAttribute> temp;
		temp = getPanelMetaDataAgent().getMetaDataAttributeMap(MetaDataType.MetaType.SIMPLE);
		Iterator<String> iter = temp.keySet().iterator();
		while (iter.hasNext()){
			String key = iter.next();
			result.put(key, (SimpleMetaDataAttribute) temp.get(key));
		}
		return result;
	}

	@Override
	public void updateSimpleMetaDataAttributes(String simpleMetaDataName,
			String value) {
		if (getPanelMetaDataAgent() == null) {
			super.updateSimpleMetaDataAttributes(simpleMetaDataName, value);
		}
		else {
			// get metadata attribute
			MetaDataAttribute newMeta = getPanelMetaDataAgent().getMetaDataAttribute(MetaDataType.MetaType.SIMPLE, simpleMetaDataName);
			// if metadata attribute is null create a new one
			if (newMeta == null) {
				// A missing attribute is created for this panel's object id with adjustable code 1
				// and one string value, then handed to the agent like an existing one.
				newMeta = new SimpleMetaDataAttribute();
				newMeta.setPanelId(getObjectId());
				newMeta.setAdjustableCode(1L);
				newMeta.setMetadataName(this.createMetadataName(simpleMetaDataName));
				Set<SimpleValue> sv = new TreeSet<SimpleValue>();
				sv.add(createStringSimpleValue(value));
				newMeta.setSimpleValues(sv);
			}
			// if metadata attribute exists replace the old value with the new
			else {
				Set<SimpleValue> sv = newMeta.getSimpleValues();
				if (sv == null
						|| sv.isEmpty()) {
					sv = new TreeSet<SimpleValue>();
					sv.add(createStringSimpleValue(value));
					newMeta.setSimpleValues(sv);
				}
				else {
					// Only the first value the set's iterator yields is overwritten; any further
					// values stay as they were.
					SimpleValue val = sv.iterator().next();
					val.setValue(value);
				}
			}
			// update meta data attribute
			getPanelMetaDataAgent().updateMetaData(newMeta);
		}
	}

	@Override
	public String getSimpleMetaDataAttributeValue(String name) {
		if (getPanelMetaDataAgent() == null) {
			return super.getSimpleMetaDataAttributeValue(name);
		}
		else {
			return getPanelMetaDataAgent().getSimpleMetaDataStringValue(name);
		}
	}

	//------------------------------------------ THE METHODS BELOW ARE RELATED TO THE DIMENSION------------------------------

	public DimensionsProvider getDimensionsProvider(){
		if (getPanelMetaDataAgent() == null) {
			return null;
		}
		else {
			return getPanelMetaDataAgent().getDimensionsProvider();
		}

	}

	public List<DimensionInterface> getDimensionValues(DimensionsEnum dim, String selectorId) {
		// Requires an initialized agent, since getDimensionsProvider returns null without one.
		return getDimensionsProvider().getDimensionValues(dim, selectorId);
	}

	/**
	 * Returns null, with a warning, when there is no agent or it reports itself uninitialized;
	 * every override here treats null as the signal to use the superclass behaviour.
	 */
	public PanelMetaDataAgent getPanelMetaDataAgent() {
		if (panelMetaDataAgent == null ||
				!panelMetaDataAgent.isInit() ) {
			String msg = "[ERROR]PanelMetaDataAgent is not initialized";
			LOG.warn(msg);
			return null;
		}
		return panelMetaDataAgent;
	}
	public void setPanelMetaDataAgent(PanelMetaDataAgent panelMetaDataAgent) {
		this.panelMetaDataAgent = panelMetaDataAgent;
	}
	public Panel getPanel() {
		return panel;
	}
	public void setPanel(Panel panel) {
		this.panel = panel;
	}


}
