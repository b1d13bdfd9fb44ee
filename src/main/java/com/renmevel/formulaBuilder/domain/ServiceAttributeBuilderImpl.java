package com.renmevel.formulaBuilder.domain;

/**
 * This class allows for the creation of structured attribute objects for adding
 * to a list of children.
 */
public class ServiceAttributeBuilderImpl extends ServiceAttributeImpl {

    private int sut;
    private int stayOrVisit;
    private String categoryA;
    private String categoryB;
    private boolean lov;
    private ServiceAttribute parent;

    //<editor-fold desc="Constructors">
    public ServiceAttributeBuilderImpl(String label) {
        setLabel(label);
    }

    /**
     * Leaves udfType null and lov false.
     */
    public ServiceAttributeBuilderImpl(String label, int sut, int stayOrVisit, String categoryA, String categoryB, String classType, String alias) {
        this(label, sut, stayOrVisit, categoryA, categoryB, classType, alias, null);
    }

    /**
     * Leaves lov false.
     */
    public ServiceAttributeBuilderImpl(String label, int sut, int stayOrVisit, String categoryA, String categoryB, String classType, String alias, String udfType) {
        setLabel(label);
        setAlias(alias);
        setClassType(classType);
        setUdfType(udfType);
        this.sut = sut;
        this.stayOrVisit = stayOrVisit;
        this.categoryA = categoryA;
        this.categoryB = categoryB;
    }

    /**
     * Leaves udfType null and categoryA and categoryB null.
     */
    public ServiceAttributeBuilderImpl(String label, int sut, int stayOrVisit, String classType, String alias, boolean lov) {
        this(label, sut, stayOrVisit, classType, alias, lov, null);
    }

    /**
     * Leaves categoryA and categoryB null.
     */
    public ServiceAttributeBuilderImpl(String label, int sut, int stayOrVisit, String classType, String alias, boolean lov, String udfType) {
        setLabel(label);
        setAlias(alias);
        setClassType(classType);
        setUdfType(udfType);
        this.sut = sut;
        this.stayOrVisit = stayOrVisit;
        this.lov = lov;
    }
    //</editor-fold>

    //<editor-fold desc="Getters and Setters">
    /**
     * @return the sut
     */
    public int getSut() {
        return sut;
    }

    /**
     * @param sut the sut to set
     */
    public void setSut(int sut) {
        this.sut = sut;
    }

    /**
     * @return the stayOrVisit
     */
    public int getStayOrVisit() {
        return stayOrVisit;
    }

    /**
     * @param stayOrVisit the stayOrVisit to set
     */
    public void setStayOrVisit(int stayOrVisit) {
        this.stayOrVisit = stayOrVisit;
    }

    /**
     * @return the categoryA
     */
    public String getCategoryA() {
        return categoryA;
    }

    /**
     * @param categoryA the categoryA to set
     */
    public void setCategoryA(String categoryA) {
        this.categoryA = categoryA;
    }

    /**
     * @return the categoryB
     */
    public String getCategoryB() {
        return categoryB;
    }

    /**
     * @param categoryB the categoryB to set
     */
    public void setCategoryB(String categoryB) {
        this.categoryB = categoryB;
    }

    /**
     * @return the lov
     */
    public boolean isLov() {
        return lov;
    }

    /**
     * @param lov the lov to set
     */
    public void setLov(boolean lov) {
        this.lov = lov;
    }

    /**
     * Does not add this node to the parent's children; the caller keeps the two links consistent.
     */
    public void setParent(ServiceAttribute parent) {
        this.parent = parent;
    }

    public ServiceAttribute getParent() {
        return parent;
    }
    //</editor-fold>

}
