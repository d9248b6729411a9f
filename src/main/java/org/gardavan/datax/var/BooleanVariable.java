/*
 * Boolean variable with no business type; getValue fails if createBoolean throws on the resolved
 * value's text.
 */
package org.gardavan.datax.var;

import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;

public class BooleanVariable extends BaseVariable {

    private static final long serialVersionUID = 1L;

    public BooleanVariable(String name, String format, String expression) {
        super(name, DataTypeName.Boolean, null, format, expression);
    }

    @Override
    protected Object format(Object value) {
        return DataTypeUtils.createBoolean(value.toString());
    }

}
