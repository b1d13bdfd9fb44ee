package com.renmevel.formulaBuilder.domain;

import java.io.Serializable;

/**
 * Holds a formula's full text as bytes, with a shortened copy kept for display.
 */
public class FormulaV5 implements Serializable, Cloneable {

    private Long objectId;
    private String contextString;
    private String displayString;
    private Long lockVersion = 1L;
    private String returnType;
    private byte[] formulaString;

    public FormulaV5() {
    }

    /**
     * Constructor for initial formulae creation
     * @param contextString
     * @param fullFormulaString
     * @param returnType
     */
    public FormulaV5(String contextString, String fullFormulaString, String returnType) {
        this.contextString = contextString;
        // displayString is kept under 4000 chars. Cutting at 3999 means a 5000-char formula is
        // shown as 3999 chars, while a 3999-char formula is kept whole.
        if(fullFormulaString.length()<4000){
            this.displayString = fullFormulaString;
        }else{
            this.displayString = fullFormulaString.substring(0,3999);
        }
        this.returnType = returnType;
        // Encoded with the platform default charset, the same one getFullFormulaString decodes
        // with; a different default on the reading side would garble non-ASCII text.
        this.formulaString = fullFormulaString.getBytes();
    }

    /**
     * @return the objectId
     */
    public Long getObjectId() {
        return objectId;
    }

    /**
     * @param objectId the objectId to set
     */
    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    /**
     * @return the contextString
     */
    public String getContextString() {
        return contextString;
    }

    /**
     * @param contextString the contextString to set
     */
    public void setContextString(String contextString) {
        this.contextString = contextString;
    }

    /**
     * @return the displayString
     */
    public String getDisplayString() {
        return displayString;
    }

    /**
     * @param displayString the displayString to set
     */
    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    /**
     * @return the lockVersion
     */
    public Long getLockVersion() {
        return lockVersion;
    }

    /**
     * @param lockVersion the lockVersion to set
     */
    public void setLockVersion(Long lockVersion) {
        this.lockVersion = lockVersion;
    }

    /**
     * @return the returnType
     */
    public String getReturnType() {
        return returnType;
    }

    /**
     * @param returnType the returnType to set
     */
    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    /**
     * @return the formulaString represented by a byte[]
     */
    public byte[] getFormulaString() {
        return formulaString;
    }

    /**
     * @param formulaString the formulaString to set from a byte[]
     */
    public void setFormulaString(byte[] formulaString) {
        this.formulaString = formulaString;
    }

    /**
     * @return the full formula represented by a String (note be careful, this could be long)
     */
    public String getFullFormulaString() {
        // Returns "" rather than null when no bytes are set.
        byte[] formulaBytes = this.getFormulaString();
        if (formulaBytes != null) {
            return new String(formulaBytes);
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return getDisplayString();
    }

    /**
     * objectId is left unchanged, and lockVersion becomes null rather than 1.
     */
    public void clearAllFields() {
        this.contextString = null;
        this.displayString = null;
        this.lockVersion = null;
        this.returnType = null;
        this.formulaString = null;
    }
}
