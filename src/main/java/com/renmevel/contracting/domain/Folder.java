/*
 * Folder node in a contract tree that acts both as a selector object and as a Hierarchy group.
 * Each folder holds a set of subfolders and a set of folder items. The children and member lists
 * are rebuilt from those two sets on every call, and items without a contract are left out. Code,
 * description, key, label and short label all return the folder name, and the selector type is
 * SelectorEnum.CONTRACT. getContainedGroups and getRootGroup throw UnsupportedOperationException.
 */
package com.renmevel.contracting.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.proxy.GroupEditable;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.selector.domain.SelectableAssociation;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Folder extends SelectableAtomicBaseObject implements Hierarchy<GroupEditable>
{
	private long			objectid		;
	/**
	 * Parent folder; the link is held both here and in the parent's folders set, and nothing in
	 * this class keeps the two in step.
	 */
	private Folder			folder			;
	private String			name			;
	/**
	 * Stored as given; no method here derives it from the parent chain.
	 */
	private Integer			depth			;
	private Long			lockversion		;
	/**
	 * Both sets start empty so the list builders can iterate at once; passing null to a setter
	 * makes those builders throw NullPointerException.
	 */
	private Set<Folder>		folders			= new HashSet<Folder>(0)	;
	private Set<FolderItem>	folderitems		= new HashSet<FolderItem>(0)	;

	public long getObjectid() {
		return objectid;
	}
	public void setObjectid(long aObjectid) {
		objectid = aObjectid;
	}
	public Folder getFolder() {
		return folder;
	}
	public void setFolder(Folder aFolder) {
		folder = aFolder;
	}
	@Override
	public String getName() {
		return name;
	}
	public void setName(String aName) {
		name = aName;
	}
	public Integer getDepth() {
		return depth;
	}
	public void setDepth(Integer aDepth) {
		depth = aDepth;
	}
	public Long getLockversion() {
		return lockversion;
	}
	public void setLockversion(Long aLockversion) {
		lockversion = aLockversion;
	}
	public Set<Folder> getFolders() {
		return folders;
	}
	public void setFolders(Set<Folder> aFolders) {
		folders = aFolders;
	}
	public Set<FolderItem> getFolderitems() {
		return folderitems;
	}
	public void setFolderitems(Set<FolderItem> aFolderitems) {
		folderitems = aFolderitems;
	}
	
	@Override
	public String getKey()
	{
		return name;
	}
	
	@Override
	public EnumSelectable getEnumSelectable()
	{
		return SelectorEnum.CONTRACT;
	}
	
	@Override
	public String getLabel()
	{
		return name;
	}
	
	@Override
	public String getShortLabel()
	{
		return name;
	}
	
	@Override
	public void addAssociationParent(SelectableAssociation parent)
	{
		super.addAssociationParent(parent);
	}
	
	/**
	 * Subfolders come first, then items that have a contract; with 2 subfolders and 3 items of
	 * which one has a null contract, the list has 4 entries.
	 */
	@Override
	public List<Selectable> getAllChildren()
	{
		List<Selectable> list = new ArrayList<Selectable>();

		for(Folder f:folders) list.add(f);

		// Items without a contract are skipped, since FolderItem returns a null key and labels for
		// them.
		for(FolderItem fi:folderitems)
			if(fi.getContract()!=null)
				list.add(fi);

		return list;
	}
	
	@Override
	public List<Selectable> getAllDescendents()
	{
		//TODO: doesn't recurse
		return getAllChildren();
	}
	
	@Override
	public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap()
	{
		return super.getAssociationParentMap();
	}
	
	/**
	 * Returns subfolders only; folder items come from getMembers.
	 */
	@Override
	public List<Selectable> getImmediateChildren()
	{
		List<Selectable> list = new ArrayList<Selectable>();

		for(Folder f:folders) list.add(f);

		return list;
	}
	
	@Override
	public List<Selectable> getLastDescendents()
	{
		//TODO: doesn't recurse
		return getAllChildren();
	}
	
	/**
	 * Uses the same item filter as getAllChildren, without the subfolders.
	 */
	@Override
	public List<Selectable> getMembers()
	{
		List<Selectable> list = new ArrayList<Selectable>();

		for(FolderItem fi:folderitems)
			if(fi.getContract()!=null)
				list.add(fi);
		return list;
	}
	
	@Override
	public Selectable getParentInHierarchy(Hierarchy h) {
        return super.getParentInHierarchy(h);
	}
	
	// Hierarchy methods
	@Override
	public boolean isGroup() 
	{ return true; }
	
	@Override
	public String getCode()
	{ return name; }
	
	@Override
	public String getColumnLabel()
	{ return "(Folder): Not sure where this is used"; }
	
	/**
	 * A call to getContainedGroups or getRootGroup always throws UnsupportedOperationException, so
	 * generic Hierarchy code must not call them on a folder.
	 */
	@Override
	public List<GroupEditable> getContainedGroups()
	{ throw new UnsupportedOperationException(); }
	
	@Override
	public String getDescription()
	{ return name; }
	
	@Override
	public GroupEditable getRootGroup()
	{ throw new UnsupportedOperationException(); }

}
