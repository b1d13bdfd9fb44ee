/*
 * Models one node of a menu tree. It links to its parent, keeps a child collection created on the
 * first add, and carries a menu area or component, a destination, an order index, a book list and
 * metadata attributes. It also acts as a dimension member with no hierarchy of its own: each
 * hierarchy query returns a new empty list, its code is the SDL key and its description is the
 * I18n label for that key. The full constructor registers the new item with its parent, and both
 * clone methods copy the child subtree deeply while sharing the other referenced objects.
 */
package com.renmevel.menu;

import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.i18n.I18n;
import com.renmevel.menu.domain.MenuArea;
import com.renmevel.menu.domain.MenuAreaEnum;
import com.renmevel.menu.domain.MenuComponent;
import com.renmevel.menu.domain.MenuComponentEnum;
import com.renmevel.security.acl.AclAware;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class MenuItem extends BaseObject implements Serializable, AclAware, DimensionInterface {
    
    private String sdlKey;
    private String destination;
    private int orderIndex;
    private MenuArea area;
    private MenuComponent component;
    private MenuItem parent;
    private Collection<MenuItem> children;
    private boolean deletable = false;
    private BookList bookList;
    private List<MetaDataAttribute> metaDataAttributes;
    
    public MenuItem() {
    }
    
    /**
     * A non-null parent gets this item appended to its children, so children appear in
     * construction order; both branches store the parent the same way.
     */
    public MenuItem(String sdlKey,String destination,MenuItem parent,MenuArea area,MenuComponent component,int orderIndex) {
        this.sdlKey = sdlKey;
        if (parent==null) {
            this.parent = parent;
        } else {
            this.parent = parent;
            parent.addChild(this);
        }
        this.destination=destination;
        this.area=area;
        this.component=component;
        this.orderIndex=orderIndex;
    }
    
    @Override
    public boolean isDeletable() {return deletable;}
    
    @Override
    public boolean isRecursive() {return true;}

    /**
     * The key and the short label are the translated description, so they change with the I18n
     * label for sdlKey.
     */
    @Override
    public String getKey() {return getDescription();}

    @Override
    public String getShortLabel() {return getKey();}

    public String getSdlKey() {return(sdlKey);}
    @Override
    public String getLabel() {
        if (component != null) {
            return getComponentEnum().getSdlKey();
        } else {
            return getAreaEnum().getSdlKey();
        }
    }
    
    public String getDestination() {
        return(destination);
    }
    public MenuArea getArea() {
        return(area);
    }
    public MenuComponent getComponent() {
        return(component);
    }
    
    public int getOrderIndex() {
        return(orderIndex);
    }
    
    public MenuItem getParent() {
        return(parent);
    }
    
    /**
     * Returns false both when no child was ever added and when the collection is empty.
     */
    public boolean hasChildren() {
        if (children != null) {
            return !children.isEmpty();
        } else {
            return false;
        }
    }
    
    /**
     * Can be null until the first addChild or setChildren.
     */
    public Collection<MenuItem> getChildren() {
        return(children);
    }
    
    public MenuAreaEnum getAreaEnum() {
        return(MenuAreaEnum.valueOf(area.getName()));
    }
    public MenuComponentEnum getComponentEnum() {
        return(MenuComponentEnum.valueOf(component.getName()));
    }
    
    @Override
    public void setForDeletion(boolean flag) {
        deletable = flag;
    }
    
    public void setSdlKey(String sdlKey) {
        this.sdlKey=sdlKey;
    }
    
    public void setChildren(Collection<MenuItem> children) {
        this.children=children;
    }
    
    public void setDestination(String destination) {
        this.destination=destination;
    }
    
    public void setArea(MenuArea area) {
        this.area=area;
    }
    
    public void setComponent(MenuComponent component) {
        this.component=component;
    }
    
    public void setOrderIndex(int orderIndex) {
        this.orderIndex=orderIndex;
    }
    
    /**
     * Sets only the back link; unlike the constructor, this does not add the item to the parent's
     * children.
     */
    public void setParent(MenuItem parent) {
        this.parent=parent;
    }
    
    public void addChild(MenuItem child) {
        if (children == null)
            children = new ArrayList<MenuItem>();
        children.add(child);
    }
    
    public BookList getBookList() {
        return this.bookList;
    }
    
    public void setBookList(BookList bookList) {
        this.bookList = bookList;
    }
    
    public List<MetaDataAttribute> getMetaDataAttributes() {
        return this.metaDataAttributes;
    }
    
    public void setMetaDataAttributes(List<MetaDataAttribute> mdAttributes) {
        this.metaDataAttributes = mdAttributes;
    }

	/**
	 * Each call builds a new LinkedList, so a caller that changes the result affects no other
	 * caller.
	 */
	@Override
	public List<DimensionInterface> getAllChildren() {return(emptyList());}

	@Override
	public List<DimensionInterface> getAllDescendents() {return(emptyList());}

	@Override
	public List<DimensionInterface> getLastDescendents() {return(emptyList());}

	@Override
	public List<DimensionInterface> getImmediateChildren() {return(emptyList());}

	@Override
	public List<DimensionInterface> getMembers() {return(emptyList());}

	@Override
	public DimensionsEnum getDimensionsEnum() {return(DimensionsEnum.MENU_ITEM);}

	@Override
	public String getCode() {return sdlKey;}

	@Override
    public boolean isGroup() {return false;}	

	@Override
	public String getDescription() {return I18n.getLabel(sdlKey);}

	/**
	 * The input is ignored because the description is always derived from sdlKey.
	 */
	@Override
	public void setDescription(String newDescription) {}

	@Override
	public DimensionInterface getParentInHierarchy(Hierarchy h) {return null;}
	
    //
    // PRIVATE
    //
    private List<DimensionInterface> emptyList() {return(new LinkedList<DimensionInterface>());}
    
    /**
     * Children are rebuilt by cloning each non-null child through clone(MenuItem), while the area,
     * component, book list and metadata list are shared with this item. Each cloned child keeps
     * the parent reference of its source, which is the original node, not the new copy.
     */
    @Override
    public Object clone(){
        MenuItem clonedObj = null;
        clonedObj = (MenuItem)super.clone();
        clonedObj.objectId = objectId;
        clonedObj.area = area;
        clonedObj.bookList = bookList;
        // Cleared before the loop so that addChild starts a new list for the copy rather than
        // using any list carried over by super.clone.
        clonedObj.children = null;
        if (children != null) {
            for (MenuItem menuItem : children) {
                if (menuItem != null) {
                    MenuItem clonedMenuItem = menuItem.clone(menuItem);
                    clonedObj.addChild(clonedMenuItem);
                }
            }
        }
        clonedObj.component = component;
        clonedObj.destination = destination;
        clonedObj.metaDataAttributes = metaDataAttributes;
        clonedObj.orderIndex = orderIndex;
        clonedObj.parent = parent;
        clonedObj.sdlKey = sdlKey;
        return clonedObj;
    }
    
    /**
     * Copies from the argument rather than from this. The copy starts from the no-arg constructor,
     * so it is not registered with any parent and its deletable flag stays false.
     */
    public MenuItem clone(MenuItem menuItem){
        MenuItem clonedObj = new MenuItem();
        
        clonedObj.objectId = menuItem.objectId;
        clonedObj.area = menuItem.area;
        clonedObj.bookList = menuItem.bookList;
        clonedObj.children = null;        
        if (menuItem.children != null) {
            for (MenuItem aMenuItem : menuItem.children) {
                if (aMenuItem != null) {
                    MenuItem clonedMenuItem = aMenuItem.clone(aMenuItem);
                    clonedObj.addChild(clonedMenuItem);
                }
            }
        }     
        clonedObj.component = menuItem.component;
        clonedObj.destination = menuItem.destination;
        clonedObj.metaDataAttributes = menuItem.metaDataAttributes;
        clonedObj.orderIndex = menuItem.orderIndex;
        clonedObj.parent = menuItem.parent;
        clonedObj.sdlKey = menuItem.sdlKey;
        return clonedObj;
    }
}
