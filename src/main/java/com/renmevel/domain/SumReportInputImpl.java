/*
 * Collects the parts of an HQL sum query and joins them in getQueryString. The order is fixed:
 * select text, sum expressions, the from class and alias, join, where, group by, then order by.
 * Each optional part is skipped when it is null or blank. A clause keyword is added only if the
 * text does not already contain it. setSelectString also derives selectAttributes from the select
 * text, so the two must always be set together through that setter.
 */
package com.renmevel.domain;

import com.renmevel.workflow.toolkit.Utility;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * class holder of input parameters for performing hql sum report generation
 * 
 */
public class SumReportInputImpl implements SumReportInput {
    
    private static final Logger LOG = Logger.getLogger( SumReportInputImpl.class);
    private static final String AS_LINK = " as ";

    private String[] selectAttributes;
    private String[] sumAttributes;
    private String aliaName;
    private Class domainClass;
    private String joinString;
    private String groupByString;
    private String orderByString;
    private String whereClause;
    private Map<String, Object> paramMap;
    private String selectString;

    /**
     * Only the alias, class and join are set here. With nothing else set, getQueryString gives
     * "select  from " plus the class name, the alias and the join text.
     */
    public SumReportInputImpl(String aliaName, Class domainClass, String joinString) {
        this.aliaName = aliaName;
        this.domainClass = domainClass;
        this.joinString = joinString;
    }

    @Override
    public String getJoinString() {
        return joinString;
    }

    @Override
    public void setJoinString(String joinString) {
        this.joinString = joinString;
    }

    @Override
    public String getAliaName() {
        return aliaName;
    }

    @Override
    public String[] getSelectAttributes() {
        // Stays null until setSelectString runs, and returns the internal array itself.
        return selectAttributes;
    }

    @Override
    public String[] getSumAttributes() {
        return sumAttributes;
    }

    @Override
    public void setSumAttributes(String[] sumAttributes) {
        this.sumAttributes = sumAttributes;
    }

    @Override
    public Class getDomainClass() {
        return domainClass;
    }

    @Override
    public Class getAttributeType(String attrName) {
        try {
            // getDeclaredField looks only at fields declared on the domain class itself, not
            // inherited ones. A missing or inaccessible field is logged and the method returns
            // null.
            Field field = this.getDomainClass().getDeclaredField(attrName);
            return field.getType();
        } catch (SecurityException e) {
            LOG.error(e.getMessage(), e);
        } catch (NoSuchFieldException e) {
            LOG.error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public String getGroupByString() {
        return groupByString;
    }

    @Override
    public void setGroupByString(String groupByString) {
        this.groupByString = groupByString;
    }

    @Override
    public String getOrderByString() {
        return orderByString;
    }

    @Override
    public void setOrderByString(String orderByString) {
        this.orderByString = orderByString;
    }

    @Override
    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    @Override
    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    @Override
    public String getWhereClause() {
        return whereClause;
    }

    @Override
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    @Override
    public String getSelectString() {
        return selectString;
    }

    @Override
    public void setSelectString(String selectExtra) {
        this.selectString = selectExtra;
        // Splits the select text on commas and keeps one attribute per item, so selectAttributes
        // is rebuilt on every call.
        List<String> list = Utility.parseStringByLinkToken(selectString, ",");
        selectAttributes = new String[list.size()];
        int count = 0;
        for (String element : list) {
            // The match is on lower-cased text, so AS and as both count, and index > 0 ignores a
            // match at the very start. For example, "sum(e.amount) AS total" has " as " at index
            // 13, so the text from index 17 gives "total". An item such as "e.code" with no alias
            // is stored unchanged.
            int index = element.toLowerCase().indexOf(AS_LINK);
            if (index > 0) {
                selectAttributes[count++] = element.substring(index + AS_LINK.length()).trim();
            } else {
                selectAttributes[count++] = element;
            }
        }
    }

    @Override
    public String getQueryString() {
        StringBuffer sb = new StringBuffer();
        sb.append("select ");
        boolean hasSelect = false;
        // hasSelect records whether select text was written, so that the comma before the sum
        // expressions appears only when needed.
        if (this.getSelectString() != null && (this.getSelectString().trim()).length() > 0) {
            sb.append(this.getSelectString());
            hasSelect = true;
        }
        
        if (this.getSumAttributes() != null && this.getSumAttributes().length > 0) {
            Map<String, Boolean> sumMap = new HashMap<String, Boolean>();
            for (String key : this.getSumAttributes()) {
                sumMap.put(key, true);
            }
            if (hasSelect) {
                sb.append(",");
            }
            // composeSQLString receives the sum attributes, the alias and a map marking every sum
            // attribute true.
            sb.append(Utility.composeSQLString(this.getSumAttributes(), aliaName, sumMap));
        }

        sb.append(" from ");
        // Uses the fully qualified class name from getName(), followed by the alias. The trailing
        // space separates the alias from the join text, which is appended as given.
        sb.append(this.getDomainClass().getName());
        sb.append(" ");
        sb.append(this.getAliaName());
        sb.append(" ");

        if (this.getJoinString() != null && (this.getJoinString().trim().length() > 0)) {
            sb.append(this.getJoinString());
        }

        if (this.getWhereClause() != null && (this.getWhereClause().trim().length() > 0)) {
            // Searches the lower-cased clause for "where " anywhere in it. Any occurrence stops "
            // where " from being added, and the clause is then appended as given.
            if (this.getWhereClause().toLowerCase().indexOf("where ") < 0) {
                sb.append(" where ");
            }
            sb.append(this.getWhereClause());
        }

        if (this.getGroupByString() != null && (this.getGroupByString().trim().length() > 0)) {
            if (this.getGroupByString().toLowerCase().indexOf("group by ") < 0) {
                sb.append(" group by ");
            }
            // Group by items go through removeASElement, which keeps only the expression before "
            // as ". Order by text below is appended without that step.
            sb.append(removeASElement(this.getGroupByString()));
        }

        if (this.getOrderByString() != null && (this.getOrderByString().trim().length() > 0)) {
            if (this.getOrderByString().toLowerCase().indexOf("order by ") < 0) {
                sb.append(" order by ");
            }
            sb.append(this.getOrderByString());
        }
        return sb.toString();
    }

    /**
     * Splits on commas, cuts each item at " as " and rejoins the items with composeSQLString,
     * passing no alias and no map. For example, "e.code as c" has " as " at index 6, which leaves
     * "e.code".
     */
    private String removeASElement(String workStr) {

        List<String> list = Utility.parseStringByLinkToken(workStr, ",");
        String[] strArray = new String[list.size()];
        int count = 0;
        for (String element : list) {
            int index = element.toLowerCase().indexOf(AS_LINK);
            if (index > 0) {
                strArray[count++] = element.substring(0, index).trim();
            } else {
                strArray[count++] = element;
            }
        }
        return Utility.composeSQLString(strArray, null, null);
    }
}
