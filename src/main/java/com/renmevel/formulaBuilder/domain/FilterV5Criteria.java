package com.renmevel.formulaBuilder.domain;

import java.io.Serializable;

/**
 * One criterion of a filter: a property, an operator and the values it is compared with. The
 * filter stores its criteria as XML and reads them back into these.
 */
public class FilterV5Criteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;
    private final String operator;
    private final String[] values;

    public FilterV5Criteria(String property, String operator, String[] values) {
        this.property = property;
        this.operator = operator;
        // The caller's array is kept as it is, so the caller's later changes show through
        // getValues. The final field fixes only the reference.
        this.values = values;
    }

    public String getProperty() {
        return property;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * The array given to the constructor, not a copy.
     */
    public String[] getValues() {
        return values;
    }
}
