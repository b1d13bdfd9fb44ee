/*
 * Contract for the parts of an HQL sum report query. These are an entity class and alias, select
 * and sum attributes, join, where, group by and order by text, and named parameters.
 * getQueryString assembles the parts into one query.
 */
package com.renmevel.domain;

import java.util.Map;

/**
 * class holder of input parameters for performing hql sum report generation
 * 
 */
public interface SumReportInput {

    public String getJoinString();

    public void setJoinString(String joinString);

    public String getAliaName();

    public String[] getSelectAttributes();

    public String[] getSumAttributes();

    public void setSumAttributes(String[] sumAttributes);

    public Class getDomainClass();
    
    /**
     * Maps an attribute name to its type on the domain class.
     */
    public Class getAttributeType(String attrName);

    public String getGroupByString();

    public void setGroupByString(String groupByString);

    public String getOrderByString();

    public void setOrderByString(String orderByString);

    public Map<String, Object> getParamMap();

    public void setParamMap(Map<String, Object> paramMap);

    public String getWhereClause();

    public void setWhereClause(String whereClause);

    public String getSelectString();

    public void setSelectString(String selectString);
    
    public String getQueryString();

   
}
