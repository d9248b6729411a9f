/*
 * Picks the Variable subclass for a data type. bizType is not passed on, and Boolean, null or any
 * other type throws UnsupportedOperationException with an empty message.
 */
package org.gardavan.datax.var;

import org.gardavan.base.types.DataTypeName;

public abstract class VariableFactory {
    public static Variable createVariable(String name, DataTypeName dataType,
            String bizType, String format, String expression) {
        // Enum constants are compared with ==, so a null dataType reaches the last branch instead
        // of throwing NullPointerException.
        if (dataType == DataTypeName.String) {
            return new StringVariable(name, format, expression);
        } else if (dataType == DataTypeName.Integer) {
            return new IntegerVariable(name, format, expression);
        } else if (dataType == DataTypeName.Long) {
            return new LongVariable(name, format, expression);
        } else if (dataType == DataTypeName.Double) {
            return new DoubleVariable(name, format, expression);
        } else if (dataType == DataTypeName.Datetime) {
            return new TimestampVariable(name, format, expression);
        } else {
            throw new UnsupportedOperationException("");
        }
    }
}
