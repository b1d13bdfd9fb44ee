package com.renmevel.bcpp.domain;

import com.renmevel.domain.Dimension;

/**
 * Used to join Panel and Dimension
 */
public class PanelDimensionJoin extends BppPersistentDomainJoinObject {
    /**
     * Link entity between a panel and a dimension; both ends are plain references set by the
     * caller.
     */
    private Dimension dimension;
	private Panel panel;


	/**
	 * Get the associated dimension
	 * @return the dimension
	 */
	public Dimension getDimension() {
		return this.dimension;
	}

	/**
	 * Get the associated panel
	 * @return the panel
	 */
	public Panel getPanel() {
		return this.panel;
	}

	/**
	 * Set the associated dimension
	 * @param dimension object
	 */
	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}
	/**
	 * Set the associated panel
	 * @param panel object
	 */
	public void setPanel(Panel panel) {
		this.panel = panel;
	}
}
