/*
 * Panel subtype with no members of its own; everything comes from Panel.
 */
package com.renmevel.bcpp.domain;

public class CrystalEnterpriseReport extends Panel {

}
