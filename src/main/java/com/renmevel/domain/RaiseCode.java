/*
 * Dimension value for a raise type. Its code must be the exact name of a RaiseType constant,
 * because getRaiseType converts the code with valueOf. getDescription, getLabel and getShortLabel
 * all resolve that constant and ask I18n for the label under its key. When I18n returns null, they
 * fall back to the stored description. The code also serves as the key, the dimension is always
 * RAISE_TYPE, and the column label and code set accessors throw UnsupportedOperationException.
 */
package com.renmevel.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.i18n.I18n;

import java.util.HashMap;
import java.util.Map;

public class RaiseCode extends DimensionBaseObject implements Codeable {

    private String code;
    private String description;


    /**
     * Each constant pairs a numeric id with a message key. Constant names are case-sensitive, so a
     * code of "merit" does not match Merit.
     */
    public enum RaiseType implements EnumDisplayable {
        COLA(0, "enum.raise.type.cola"), Merit(1, "enum.raise.type.merit"), Other(2, "enum.raise.type.other");
        private final int id;
        private final String sdlKey;

        private RaiseType(int id, String sdlKey) {
            this.id = id;
            this.sdlKey = sdlKey;
        }

        public int getId() {
            return id;
        }

        @Override
        public String getSDLKey() {
            return sdlKey;
        }
    }

    public RaiseCode() {
        super();
    }

    public RaiseCode(String key) {
        super();
        code = key;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getDescription() {
        // A code that names no constant makes valueOf throw IllegalArgumentException, and a null
        // code throws NullPointerException. Either way the method fails before the description
        // fallback is reached.
        RaiseType rt = getRaiseType();
        String retLabel = I18n.getLabel(rt.getSDLKey());
        if (retLabel == null) {
            return description;
        }
        return retLabel;
    }

    @Override
    public String getLabel() {
        return getDescription();
    }

    @Override
    public String getShortLabel() {
        return getDescription();
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getColumnLabel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColumnLabel(String columnLabel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CodeSet getCodeSet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCodeSet(CodeSet cs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getKey() {
        return code;
    }

    @Override
    public DimensionsEnum getDimensionsEnum() {
        return DimensionsEnum.RAISE_TYPE;
    }

    @Override
    public Map<String, String> getCritAttributesMap() {
        // The criteria map has one entry, which maps the code attribute name to itself.
        Map<String, String> hm = new HashMap<>();
        hm.put("code", "code");
        return hm;
    }

    public RaiseType getRaiseType() {
        return RaiseType.valueOf(getCode());
    }
}
