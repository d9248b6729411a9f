// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.operand.function;

import java.util.List;

import org.gardavan.moql.Operand;

/**
 * A call of a registered function. A registered class extends this, has a public constructor
 * (String name, List&lt;Operand&gt; parameters) and implements operate(EntityMap).
 */
public abstract class AbstractFunction implements Operand {
    protected final String name;
    protected final List<Operand> parameters;

    protected AbstractFunction(String name, List<Operand> parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    public List<Operand> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        StringBuilder sbud = new StringBuilder(name).append("(");
        for (int i = 0; i < parameters.size(); i++) {
            sbud.append(i == 0 ? "" : ", ").append(parameters.get(i));
        }
        return sbud.append(")").toString();
    }
}
