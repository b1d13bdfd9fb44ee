/*
 * Holds the top-level menu items in a collection that adding and merging recreate when it is null.
 */
package com.renmevel.menu;

import java.util.ArrayList;
import java.util.Collection;

public class Menu {
    
    private Collection<MenuItem> roots = new ArrayList<>();
    
    public Collection<MenuItem> getRoots() {
        return roots;
    }
    
    public void setRoots(Collection<MenuItem> roots) {
        this.roots = roots;
    }
    
    public void addMenuItem(MenuItem item) {
        if (roots == null)
            roots = new ArrayList<>();
        roots.add(item);
    }
    
    public void mergeMenu(Menu menu) {
        // With no roots yet, the other menu's collection itself is adopted, so both menus then
        // share it and clear empties both.
        if (roots == null)
            roots = menu.getRoots();
        else
            roots.addAll(menu.getRoots());
    }
    
    public void clear() {
        roots.clear();
    }
}
