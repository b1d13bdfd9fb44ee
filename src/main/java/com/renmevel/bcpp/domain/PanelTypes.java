/*
 * Fixed catalogue of panel kinds, each with a display name and a numeric id, looked up by id.
 * Panel.getType and getTypeEnum convert the panel's stored type id through getById.
 */
package com.renmevel.bcpp.domain;

public enum PanelTypes {
	REPORT ("Report Panel", 1),
	DOC ("Document Panel",2),
	IMAGE ("Image Panel",3),
	TEXT ("Text Panel", 4),
	WORKSHEET ("Worksheet Panel",5),
	FORM_WORKSHEET_HYBRID ("HTML Form and Worksheet Hybrid Panel", 6),
	HTML_FORM ("HTML Form Panel", 7),
	MAINTAINCODE("Maintain Code panel", 1234567901),
	MAINTAINCODESELECTOR("Maintain Code Selector Panel", 1234567902),
	MAINTAINGROUP ("Maintain Group Panel", 1018399),
	MAINTAINGROUPSELECTOR ("Maintain Group Selector Panel", 1652336),
	MAINTAINMASTER ("Maintain Master Panel", 1031444),
	MAINTAINMASTERSELECTOR ("Maintain Master Selector Panel", 1650855),
	WIREFRAME ("Wireframe Panel", 1011341),
	DOCGUIDELINES ("Documentation Guidelines Panel", 1724298),
	DOCCOMMENTS ("Documentation Comments Panel", 1877683),
	REPORTLIBRARY ("Report Library", 3297726),
	SECURITYSELECTOR("Security List Selector", 5185290),
	SECURITYVIEWS("Security Views", 5185291),
	ADSREPORTTEMPLATE("ADS Report Template", 6718788),
	ADSREPORTINSTANCE("ADS Report Instance", 6718789),
	SELECTORTEST("Selector Test Panel", 6951100),
	EXTFILEPANEL("External File Panel", 10115626),
	CRYSTALENTERPRISEREPORT("Crystal Enterprise Report", 51405777),
	COMMENT("Comment Panel", 132234956),
	OLAPREPORT("OLAP Report Panel", 132234957);

	private String name;
	private int id;
	/**
	 * Ids are not checked for uniqueness; getById returns the first constant whose id matches.
	 */
	PanelTypes(String name, int id) { this.name = name; this.id = id; }
	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		// Enum constants are single shared instances, so this setter changes the name that every
		// caller in the JVM sees.
		this.name = name;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return this.id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		// Changing an id also changes which constant getById finds for it from then on.
		this.id = id;
	}

	/**
	 * Returns the enum for this id.
	 *
	 * @param id
	 * @return
	 */
	public static PanelTypes getById(int id) {
		// An id such as 8 matches nothing and gives TEXT, so a result of TEXT cannot tell an
		// unknown id from id 4.
		PanelTypes[] all = PanelTypes.values();
		for (PanelTypes panelType : all)
			if (panelType.getId() == id)
				return panelType;

		// unknown id falls back to TEXT
		return PanelTypes.TEXT;
	}

}
