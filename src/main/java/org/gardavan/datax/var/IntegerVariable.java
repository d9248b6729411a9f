/*
 * Integer variable with no business type; getValue fails if createInteger throws on the resolved
 * value's text with this format.
 */
package org.gardavan.datax.var;

import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;

public class IntegerVariable extends BaseVariable {

    private static final long serialVersionUID = 1L;

    public IntegerVariable(String name, String format, String expression) {
        super(name, DataTypeName.Integer, null, format, expression);
    }

    protected Object format(Object value) {
        return DataTypeUtils.createInteger(value.toString(), format);
    }

}
