// Stand-in for the maker's org.gardavan.configx library (not available here), written from this project's callers.
package org.gardavan.configx.parameter;

import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * A named group of parameters; its value is the list of them.
 */
public class GroupParameter extends Parameter {
    private final List<Parameter> parameters;

    public GroupParameter(String name, Parameter... parameters) {
        this(name, List.of(parameters));
    }

    private GroupParameter(String name, List<Parameter> parameters) {
        super(name, parameters);
        this.parameters = parameters;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    /**
     * The first parameter with that name, or null.
     */
    public Parameter getParameter(String name) {
        for (Parameter parameter : parameters) {
            if (name.equals(parameter.getName())) {
                return parameter;
            }
        }
        return null;
    }

    /**
     * Like getParameter, but throws IllegalArgumentException when there is none.
     */
    public Parameter checkAndGetParameter(String name) {
        Parameter parameter = getParameter(name);
        Validate.isTrue(parameter != null, "Parameter '%s' doesn't exist in '%s'!", name, getName());
        return parameter;
    }
}
