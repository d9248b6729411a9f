package org.gardavan.datax.sd;

/**
 * Cardinality of a relation between two sides.
 */
public enum MultiplicityType {
    /**
     * Unknown
     */
    Unknown,
    /**
     * One  to one
     */
    One2One,
    /**
     * One  to many
     */
    One2Many,
    /**
     * Many to many
     */
    Many2Many;
}
