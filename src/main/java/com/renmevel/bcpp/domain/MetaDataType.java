/*
 * Persistent record holding a metadata type string, plus an enum that maps each numeric meta type
 * id to the attribute class it builds. Callers look up a MetaType by id or by case-insensitive
 * name, then call getNewInstance to get a blank attribute already stamped with that type's id.
 */
package com.renmevel.bcpp.domain;

import com.renmevel.domain.PersistentDomainObject;

import org.apache.log4j.Logger;

public class MetaDataType extends PersistentDomainObject  {
	public static final String META_DELIMITER = "$_$";
	private static final Logger LOG = Logger.getLogger(MetaDataType.class);

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public enum MetaType {
		SIMPLE (1, SimpleMetaDataAttribute.class),
		SEQUENCE (2, OrderedMetaDataAttribute.class),
		CHARTPARAMETER(3, ChartMetaDataAttribute.class),
		LINKED (4, null), 
		DIMENSION (5, DimensionMetaDataAttribute.class), 
		SELECTOR (6, DimSelectionMetaDataAttribute.class),
		DIMSELECTION (7, null);

		private Long id;
		private Class subClass;

		MetaType(long id, Class subClass) {
			this.id = id;
			this.subClass = subClass;
		}

		public Long getId() {
			return id;
		}

		/**
		 * Linear scan that unboxes each Long id for the comparison; an unknown id returns null.
		 */
		public static MetaType getMetaTypeById(long id) {
			MetaType[] all = MetaType.values();
			for (MetaType element : all)
				if (element.getId() == id)
					return element;
			return null;
		}

		/**
		 * A null or unknown name matches nothing and returns null.
		 */
		public static MetaType getMetaTypeByName(String name) {
			MetaType[] all = MetaType.values();
			for (MetaType element : all)
				if (element.name().equalsIgnoreCase(name))
					return element;
			return null;
		}

		public Class getSubClass() {
			return subClass;
		}

		/**
		 * Creates the subclass reflectively through its no-argument constructor and sets its type
		 * id, so a SEQUENCE instance carries id 2.
		 */
		public MetaDataAttribute getNewInstance() {
			// LINKED and DIMSELECTION have no subclass to instantiate
			if (this.getSubClass() == null)
				return null;
			try {
				MetaDataAttribute meta = (MetaDataAttribute) this.getSubClass().newInstance();
				meta.setMetadataTypeId(this.id);
				return meta;
			} catch (InstantiationException e) {
				// Creation failures are logged and fall through to a null return.
				LOG.error(e.getMessage(), e);
			} catch (IllegalAccessException e) {
				LOG.error(e.getMessage(), e);
			}
			return null;// should not get here
		}

	}

}
