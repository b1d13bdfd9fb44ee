/*
 * Panel subtype with no members; everything comes from Panel.
 */
package com.renmevel.bcpp.domain;

public class OLAPReport extends Panel {

}
