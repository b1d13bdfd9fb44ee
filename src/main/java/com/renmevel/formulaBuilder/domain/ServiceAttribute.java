/*
 * Defines a tree node that has a label, an alias, a class type and a udf type. Its children can be
 * read as a list, a plain array or a sorted array, and addChild returns a node so calls can be
 * chained.
 */
package com.renmevel.formulaBuilder.domain;

import java.util.List;

public interface ServiceAttribute {

    public String getLabel();

    public void setLabel(String label);

    public String getAlias();

    public void setAlias(String alias);

    public List<ServiceAttribute> getChildren();

    /**
     * For sorted results.
     */
    Object[] getSortedChildren();
    
    public ServiceAttribute[] getChildrenArray();

    public boolean hasChildren();
    
    public void setChildren(List<ServiceAttribute> children);

    public ServiceAttribute addChild(ServiceAttribute... nodes);

    public String getClassType();

    public void setClassType(String classType);

    public String getUdfType();

    public void setUdfType(String udfType);
}
