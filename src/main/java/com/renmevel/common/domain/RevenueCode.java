/*
 * Declares the RevenueCode type, which has no members.
 */
package com.renmevel.common.domain;

public class RevenueCode {
}
