/*
 * Contract for a constraint: report its kind and check whether a value satisfies it.
 */
package org.gardavan.datax.constraint;

public interface Constraintor {
    ConstraintType getConstraintType();

    boolean isValidate(Object obj);
}
