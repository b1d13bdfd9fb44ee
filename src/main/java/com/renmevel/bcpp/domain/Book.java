/*
 * Models a book as a persistent, ACL-aware domain object holding its chapter joins, menu placement
 * and panel metadata agents. Dimension lookups go through the panel metadata agent, which defaults
 * to a BookMetaDataAgentImpl and is recreated lazily if cleared. Display attributes come from
 * SelectorUtils, keyed by the BOOK dimension. clone builds a fresh book with the same menu area
 * and component but no chapter joins, owned by the current user in upper case and dated now.
 * setForDeletion sets the deletion flag that isDeletable reads.
 */
package com.renmevel.bcpp.domain;

import com.renmevel.bcpp.service.BookMetaDataAgentImpl;
import com.renmevel.bcpp.service.PanelMetaDataAgent;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DimensionsProvider;
import com.renmevel.menu.domain.MenuArea;
import com.renmevel.menu.domain.MenuComponent;
import com.renmevel.security.acl.AclAware;
import com.renmevel.selector.utils.SelectorUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Book extends BppPersistentDomainObject implements AclAware {

	private Set<BookChapterJoin> bookChapterJoins;	
	private MenuArea menuArea;
	private MenuComponent menuComponent;
	/**
	 * Each instance starts with a default agent, and getPanelMetaDataAgent recreates that default
	 * if this field is set to null.
	 */
	protected PanelMetaDataAgent panelMetaDataAgent = new BookMetaDataAgentImpl();
	private boolean deletable = false;
	/**
	 * Held apart from panelMetaDataAgent; nothing in this class copies one into the other.
	 */
	private Map<String,PanelMetaDataAgent> panelMetaDataAgentMap = new HashMap<String,PanelMetaDataAgent>();
    
	public Set<BookChapterJoin> getBookChapterJoins() {
       return bookChapterJoins;
	}   

	public void setBookChapterJoins(Set<BookChapterJoin> bookChapterJoins)
	{
	   this.bookChapterJoins = bookChapterJoins;
	}      

	/**
	 * Walks the chapter joins and returns the first whose object id equals the argument, or null
	 * when none match. getBookChapterJoins() must be non-null and each join must have its object
	 * id set, since equals is called on the join's id.
	 */
	public BookChapterJoin getBookChapterJoin(Long bookChapterJoinId) {
		Iterator<BookChapterJoin> iter = getBookChapterJoins().iterator();
	    while (iter.hasNext()) {
	    	BookChapterJoin join = iter.next();	    	
	    	if (join.getObjectId().equals(bookChapterJoinId)) {
	    		return join;
	    	}
	    }
	    return null;
	}
	
	public MenuArea getMenuArea() {
		return menuArea;
	}

	public void setMenuArea(MenuArea menuArea) {
		this.menuArea = menuArea;
	}

	public MenuComponent getMenuComponent() {
		return menuComponent;
	}

	public void setMenuComponent(MenuComponent menuComponent) {
		this.menuComponent = menuComponent;
	}

	public PanelMetaDataAgent getPanelMetaDataAgent()
	{
		// Restores the default agent lazily, so this getter does not return null even after
		// setPanelMetaDataAgent(null).
		if (panelMetaDataAgent == null) {
			panelMetaDataAgent = new BookMetaDataAgentImpl();
		}
		return panelMetaDataAgent;
	}
	public void setPanelMetaDataAgent(PanelMetaDataAgent panelMetaDataAgent)
	{
		this.panelMetaDataAgent = panelMetaDataAgent;
	}
	
	public DimensionsProvider getDimensionsProvider()
	{
		if (getPanelMetaDataAgent() == null)
			return null;
		
		return getPanelMetaDataAgent().getDimensionsProvider();
	}
	
	// This panelMetaDataAgentMap allows for
	// multiple PanelMetaDataAgent to be assigned to a Book
	public Map<String, PanelMetaDataAgent> getPanelMetaDataAgentMap() {
		return panelMetaDataAgentMap; 
	}
	public void setPanelMetaDataAgentMap(Map<String, PanelMetaDataAgent> panelMetaDataAgentMap) {
		this.panelMetaDataAgentMap = panelMetaDataAgentMap;
	}

	// Cloner that creates a new Book entry that has no chapters
	@Override
	public Object clone() {  
		// Builds a new Book directly instead of calling super.clone, so no chapter joins or
		// deletion flag are copied and the agent fields get fresh defaults. The menu area and
		// component are shared references, the owner is the current username in upper case, and
		// the creation date is the current time.
		Book newObj = new Book();		       

		newObj.setMenuArea(this.getMenuArea());
		newObj.setMenuComponent(this.getMenuComponent());
		String owner = com.renmevel.security.SecurityManager.getInstance().getUsername().toUpperCase();
		Date creationDate =  java.util.Calendar.getInstance().getTime();
		newObj.setOwnerKey(owner);
		newObj.setCreationDate(creationDate);

		return newObj;
	}  

	/**
	 * Both display-attribute lookups delegate to SelectorUtils, passing DimensionsEnum.BOOK from
	 * getDimensionsEnum.
	 */
	public  List<String> getDisplayAttributes() {
		return SelectorUtils.getDisplayAttributes(getDimensionsEnum());
	}

	public  String getDisplayAttributeSDL(String attrName) {
		return SelectorUtils.getDisplayAttributeSDL(attrName, getDimensionsEnum());
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.BOOK;
	}

	@Override
	public boolean isDeletable() {
		// False until setForDeletion(true) is called; a clone starts as false again.
		return deletable;
	}

	@Override
	public boolean isRecursive() {
		return false;
	}

	@Override
	public void setForDeletion(boolean flag) {
		deletable = flag;
	}

}
