/*
 * Datetime variable whose format defaults to a year-to-second pattern. Date values are converted
 * to text with the format, and other values are parsed with it as a check.
 */
package org.gardavan.datax.var;

import java.util.Date;

import org.gardavan.base.biztypes.TposExpression;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;

public class TimestampVariable extends BaseVariable {

    private static final long serialVersionUID = 1L;

    protected TposExpression tposExpression;

    public TimestampVariable(String name, String format, String expression) {
        super(name, DataTypeName.Datetime, null, format, expression);
        if (format == null) {
            this.format = "yyyy-MM-dd HH:mm:ss";
        }
    }

    protected Object format(Object value) {
        if (value instanceof Date) {
            // 日期值直接按format转为字符串
            return DataTypeUtils.convert2String(value, format);
        } else {
            // The parsed result is discarded; only a throw matters, and the original value is
            // returned unchanged.
            DataTypeUtils.createDatetime(value.toString(), format);
            return value;
        }
    }


}
