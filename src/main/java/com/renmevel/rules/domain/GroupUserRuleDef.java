/*
 * Subclass of SimpleUserRuleDef that adds no fields or methods of its own.
 */
package com.renmevel.rules.domain;

public class GroupUserRuleDef extends SimpleUserRuleDef
{
}
