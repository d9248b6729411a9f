// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.operand;

import org.gardavan.moql.MoqlException;
import org.gardavan.moql.Operand;

/** Parses operand expressions; function registrations are by name and hold the class name. */
public interface OperandFactory {
    Operand createOperand(String expression) throws MoqlException;

    /** Registers unless the name is taken; returns the class name registered before, or null. */
    String registFunction(String name, String className);

    /** Registers, replacing any registration; returns the class name registered before, or null. */
    String forceRegistFunction(String name, String className);

    /** Returns the class name that was registered, or null. */
    String unregistFunction(String name);
}
