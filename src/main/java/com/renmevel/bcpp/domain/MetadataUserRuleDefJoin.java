/*
 * Join between a metadata attribute and a user rule definition that also carries display flags, an
 * order index, a hierarchy name and a panel level. Before an object id exists, its key comes from
 * a business key drawn from RunIdGenerator when the object is constructed. The copy methods make a
 * new join with no object id, no attribute and a copied rule definition. The caller must then
 * attach the new attribute; Panel.clone does this after calling copy("cpPanel-").
 */
package com.renmevel.bcpp.domain;

import com.renmevel.bcpp.service.PanelLevel;
import com.renmevel.domain.BaseObject;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.workflow.toolkit.RunIdGenerator;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

public class MetadataUserRuleDefJoin extends BaseObject {
	private static final Logger LOG = Logger.getLogger(MetadataUserRuleDefJoin.class);
	private Long override;
	private Long orderIndex = 0L;
	private Character selectNone;
	private Character selectGroup;
	private Character multi;
	private Character hideSort;
	private Character atomic;
	private Character initNone;
	private String hierarchy;
	private MetaDataAttribute metaDataAttribute;
	private UserRuleDef ruleDef;
	/**
	 * Filled in at construction, so every instance, copies included, gets its own run id.
	 */
	private Long businessKey = RunIdGenerator.getInstance().getRunId();
	private PanelLevel panelLevel;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey() {
		// A persisted join keys on its object id; an unsaved one, such as a fresh copy, keys on
		// its business key.
		return this.getObjectId() != null ? this.getObjectId().toString() : this.getBusinessKey().toString();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
	@Override
	public String getLabel() {
		return this.getKey();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
	@Override
	public String getShortLabel() {
		return this.getKey();
	}

	public MetaDataAttribute getMetaDataAttribute() {
		return metaDataAttribute;
	}

	public void setMetaDataAttribute(MetaDataAttribute metaDataAttribute) {
		this.metaDataAttribute = metaDataAttribute;
	}

	public UserRuleDef getRuleDef() {
		return ruleDef;
	}

	public void setRuleDef(UserRuleDef ruleDef) {
		this.ruleDef = ruleDef;
	}

	public Long getOverride() {
		return override;
	}

	public void setOverride(Long override) {
		this.override = override;
	}

	public Long getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Long orderIndex) {
		// A null argument is ignored, so the order index stays at its previous value, 0 by
		// default.
		if (orderIndex != null)
			this.orderIndex = orderIndex;
	}

	public Character getHideSort() {
		return hideSort;
	}

	public void setHideSort(Character hideSort) {
		this.hideSort = hideSort;
	}

	public Character getMulti() {
		return multi;
	}

	public void setMulti(Character multi) {
		this.multi = multi;
	}

	public Character getSelectGroup() {
		return selectGroup;
	}

	public void setSelectGroup(Character selectGroup) {
		this.selectGroup = selectGroup;
	}

	public Character getSelectNone() {
		return selectNone;
	}

	public void setSelectNone(Character selectNone) {
		this.selectNone = selectNone;
	}

	public Character getAtomic() {
		return atomic;
	}

	public void setAtomic(Character atomic) {
		this.atomic = atomic;
	}

	public String getHierarchy() {
		// truncate to at most 30 characters
		if ((this.hierarchy != null) && (this.hierarchy.length() > 30)) {
			// The cut is written back to the field, so after the first read a 35-character
			// hierarchy keeps only its first 30 characters for good.
			this.hierarchy = this.hierarchy.substring(0, 30);
		}
		return this.hierarchy;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

	public Character getInitNone() {
		return initNone;
	}

	public void setInitNone(Character initNone) {
		this.initNone = initNone;
	}

	@SuppressWarnings("boxing")
	public MetadataUserRuleDefJoin copy() {
		try {
			MetadataUserRuleDefJoin newObj = new MetadataUserRuleDefJoin();
			// BeanUtils copies only properties with public getters and setters; the private
			// businessKey getter keeps it out, so the copy keeps its own run id.
			BeanUtils.copyProperties(newObj, this); // shallow copy other fields

			if (this.getMetaDataAttribute() != null) {
				// Cleared so the copy does not share the original's attribute; the caller attaches
				// the new one.
				newObj.setMetaDataAttribute(null);
			}

			if (this.getRuleDef() != null) {
				String newRuleName = this.getRuleDef().getRuleName();
				newObj.setRuleDef(this.getRuleDef().copy(newRuleName));
			}
			// With no object id, the copy's getKey falls back to its business key.
			newObj.setObjectId(null);
			return newObj;
		} catch (Exception e) {
			// Any failure during copying is logged and the method returns null.
			LOG.error(e.getMessage(), e);
		}
		return null;
	}

	@SuppressWarnings("boxing")
	public MetadataUserRuleDefJoin copy(String ruleNamePrefix) {
		if (ruleNamePrefix == null) {
			// Treating a null prefix as empty keeps the rule name unchanged instead of starting it
			// with "null".
			ruleNamePrefix = "";// sanity check
		}
		try {
			MetadataUserRuleDefJoin newObj = new MetadataUserRuleDefJoin();
			BeanUtils.copyProperties(newObj, this); // shallow copy other fields

			if (this.getMetaDataAttribute() != null) {
				newObj.setMetaDataAttribute(null);
			}

			if (this.getRuleDef() != null) {
				String newRuleName = ruleNamePrefix + this.getRuleDef().getRuleName();
				// Names over 50 characters fall back to the plain rule name; prefix "cpPanel-" (8)
				// plus a 45-character name gives 53, so the original name is used.
				if (newRuleName.length() > 50) {
					newRuleName = this.getRuleDef().getRuleName();// back off the prefix and reset name
				}
				newObj.setRuleDef(this.getRuleDef().copy(newRuleName));
			}
			newObj.setObjectId(null);
			return newObj;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		return null;

	}

	public PanelLevel getPanelLevel() {
		return panelLevel;
	}

	public void setPanelLevel(PanelLevel panelLevel) {
		this.panelLevel = panelLevel;
	}

	/**
	 * Private, so bean copying and outside callers cannot read this value.
	 */
	private Long getBusinessKey() {
		return this.businessKey;
	}

}
