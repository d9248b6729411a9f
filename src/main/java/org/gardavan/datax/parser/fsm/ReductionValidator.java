/*
 * Lets a rule reject a matched sequence of state instances before it is reduced.
 */
package org.gardavan.datax.parser.fsm;

import java.util.List;

public interface ReductionValidator
{
    boolean validate(List<StateInstance> stateInstances);
}
