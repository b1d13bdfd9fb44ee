/*
 * Panel subtype with no members of its own.
 */
package com.renmevel.bcpp.domain;

public class HtmlFormPanel extends Panel
{
}
