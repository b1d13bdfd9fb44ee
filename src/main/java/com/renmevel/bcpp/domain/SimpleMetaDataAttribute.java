/*
 * Declares a MetaDataAttribute subtype with no members of its own.
 */
package com.renmevel.bcpp.domain;

public class SimpleMetaDataAttribute extends MetaDataAttribute 
{
}
