/*
 * String variable with no business type; it keeps the base check, which accepts any resolved
 * value.
 */
package org.gardavan.datax.var;

import org.gardavan.base.types.DataTypeName;

public class StringVariable extends BaseVariable {

    private static final long serialVersionUID = 1L;

    public StringVariable(String name, String format, String expression) {
        super(name, DataTypeName.String, null, format, expression);
    }

}
