/*
 * Link between service-line code groups, typed through GenericCodeGroupJn's parameter.
 */
package com.renmevel.codesets.domain;

public class ServiceLineCodeGroupJn extends GenericCodeGroupJn<ServiceLineCodeGroup>
{

}
