package com.renmevel.codesets.domain;

/**
 * Base of code sets defined by a regulatory body, such as the DRG code set, as opposed to the
 * client code sets an organisation keeps for itself.
 */
public abstract class RegulatoryCodeSet extends CodeSet {
}
