/*
 * Kinds of constraint; the JSON "constraintType" value must equal one of these names exactly for
 * valueOf.
 */
package org.gardavan.datax.constraint;

public enum ConstraintType {
    RANGE,
    PATTERN,
    ENUM,
    EXPRESSION,
    SCRIPT
}
