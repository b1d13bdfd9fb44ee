/*
 * Top-level menu areas, each holding one SDL key string that is set when the constant is created.
 */
package com.renmevel.menu.domain;

/**
 * enum for the top level menu items 
 *
 */
public enum MenuAreaEnum {
	KPI("mainmenu.kpi"), 
	DEPT_PERFORMANCE("mainmenu.performance"),
	BUDGETING("mainmenu.budgeting"),
	COSTING("mainmenu.cost"),
	SERVICE_LINE("mainmenu.serviceline"),
	CONTRACTING("mainmenu.contracts"), 
	CLINICAL("mainmenu.analytics"),
	REPORTING("mainmenu.reporting"),	
	DOCUMENTATION("mainmenu.system.documentation"),
	MAINTAIN_DATA("mainmenu.data"),
	MAINTAIN_SYSTEM("mainmenu.system"),
	RENMEVEL("mainmenu.renmevel");
	
	
	private MenuAreaEnum(String sdl){
		this.sdlKey = sdl;
	}
	private String sdlKey;

	public String getSdlKey() {
		return sdlKey;
	}

	/**
	 * Each constant exists once per run, so changing its key here changes it for every caller that
	 * reads this constant afterwards.
	 */
	public void setSdlKey(String sdl) {
		this.sdlKey = sdl;
	}
	

}
