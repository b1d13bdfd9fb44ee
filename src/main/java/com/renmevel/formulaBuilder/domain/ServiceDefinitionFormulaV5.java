package com.renmevel.formulaBuilder.domain;

import java.io.Serializable;

/**
 * Has the same shape and rules as FormulaV5: a full formula stored as bytes plus a display copy
 * kept under 4000 chars.
 */
public class ServiceDefinitionFormulaV5 implements Serializable, Cloneable {

    private Long objectId;
    private String contextString;
    private String displayString;
    private Long lockVersion = 1L;
    private String returnType;
    private byte[] formulaString;

    public ServiceDefinitionFormulaV5() {
    }

    /**
     * Throws NullPointerException if fullFormulaString is null. A 4000-char formula gets a
     * 3999-char display string, and the bytes use the platform default charset.
     */
    public ServiceDefinitionFormulaV5(String contextString, String fullFormulaString, String returnType) {
        this.contextString = contextString;
        if(fullFormulaString.length()<4000){
            this.displayString = fullFormulaString;
        }else{
            this.displayString = fullFormulaString.substring(0,3999);
        }
        this.returnType = returnType;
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
        // Decodes with the platform default charset and returns "" when no bytes are set.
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
     * Leaves objectId unchanged and sets lockVersion to null rather than 1.
     */
    public void clearAllFields(){
        this.contextString=null;
        this.displayString=null;
        this.lockVersion=null;
        this.returnType=null;
        this.formulaString=null;
    }
}
