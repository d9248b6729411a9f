/*
 * Base constraint holding the type tag that each subclass constructor sets; Gson writes it into
 * the JSON.
 */
package org.gardavan.datax.constraint;

import java.io.Serializable;

public abstract class AbstractConstraint implements Constraintor, Serializable {
    protected ConstraintType constraintType;

    public ConstraintType getConstraintType() {
        return constraintType;
    }
}
