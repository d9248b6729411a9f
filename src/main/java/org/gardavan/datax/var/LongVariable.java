/*
 * Long variable with no business type; getValue fails if createLong throws on the resolved value's
 * text with this format.
 */
package org.gardavan.datax.var;

import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;

public class LongVariable extends BaseVariable {

    private static final long serialVersionUID = 1L;

    public LongVariable(String name, String format, String expression) {
        super(name, DataTypeName.Long, null, format, expression);
    }

    protected Object format(Object value) {
        return DataTypeUtils.createLong(value.toString(), format);
    }

}
