/*
 * Implements the attribute tree node. Children are kept in a list that addChild creates on first
 * use. Readers get the list as an unmodifiable view, as a copied array, or as an array sorted
 * through compareTo, which orders nodes by label.
 */
package com.renmevel.formulaBuilder.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ServiceAttributeImpl implements ServiceAttribute, Serializable, Cloneable, Comparable {

    private String label;
    private String alias;
    private String classType;
    private String udfType;
    private List<ServiceAttribute> children;

    //<editor-fold desc="Constructors">
    public ServiceAttributeImpl() {

    }

    public ServiceAttributeImpl(String label, String alias) {
        this(label, alias, null);
    }

    public ServiceAttributeImpl(String label, String alias, String classType) {
        this(label, alias, classType, null);
    }

    public ServiceAttributeImpl(String label, String alias, String classType, String udfType) {
        this.label = label;
        this.alias = alias;
        this.classType = classType;
        this.udfType = udfType;
    }
    //</editor-fold>

    //<editor-fold desc="Getter and Setters">
    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * @param alias the alias to set
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public List<ServiceAttribute> getChildren() {
        // Collections.unmodifiableList throws NullPointerException when children is null. Callers
        // should check hasChildren before calling this on a node that has never had children added
        // or set.
        return Collections.unmodifiableList(children);
    }

    /**
     * {@inheritDoc}
     */
    public Object[] getSortedChildren() {
        // Sorting uses compareTo on each element, so every child must be Comparable, as
        // ServiceAttributeImpl is. A null children list throws NullPointerException.
        Object[] arr = children.toArray();
        Arrays.sort(arr);
        return arr;
    }

    public boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    public ServiceAttribute[] getChildrenArray() {
        // Copies the children into a new array, so changes to the array do not affect the list. A
        // null list gives a zero-length array.
        ServiceAttribute[] arr = new ServiceAttribute[children == null ? 0 : children.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = children.get(i);
        }
        return arr;
    }

    public void setChildren(List<ServiceAttribute> children) {
        // The caller's list is stored as is, and a later addChild appends into that same list
        // object.
        this.children = children;
    }

    /**
     * Creates the list lazily and appends the nodes in the order given, then returns this. For
     * example, root.addChild(a).addChild(b, c) leaves the children as [a, b, c].
     */
    public ServiceAttributeImpl addChild(ServiceAttribute... nodes) {
        if (children == null) {
            children = new ArrayList<ServiceAttribute>();
        }
        children.addAll(Arrays.asList(nodes));
        return this;
    }

    /**
     * @return the udfType
     */
    public String getUdfType() {
        return udfType;
    }

    /**
     * @param udfType the udfType to set
     */
    public void setUdfType(String udfType) {
        this.udfType = udfType;
    }
    //</editor-fold>

    @Override
    public String toString() {
        // For label "Age" and alias "age" this gives "Age (age)". A null label or alias prints as
        // "null".
        return getLabel() + " (" + getAlias() + ")";
    }

    /**
     * @return the classType
     */
    public String getClassType() {
        return classType;
    }

    /**
     * @param classType the classType to set
     */
    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * {@inheritDoc}
     */
    public int compareTo(Object obj) {
        // Orders by label. A null argument sorts before this node, and an object that is not a
        // ServiceAttribute sorts after it. A null label on this node sorts first, a null label on
        // the other node sorts after this one, and otherwise the labels are compared as Strings,
        // so "Age" comes before "age".
        if (obj == null) {
            return 1;
        }
        if (!(obj instanceof ServiceAttribute)) {
            return -1;
        }
        ServiceAttribute sa = (ServiceAttribute)obj;
        if (getLabel() == null) {
            return -1;
        }
        if (sa.getLabel() == null) {
            return 1;
        }
        return getLabel().compareTo(sa.getLabel());
    }

}
