/*
 * Declares a Panel subtype with no members of its own.
 */
package com.renmevel.bcpp.domain;

public class SelectorTestPanel extends Panel 
{
}
