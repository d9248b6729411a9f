/*
 * Holds a named, typed variable whose value comes from resolving an expression against a context
 * map. getValue resolves the expression and runs the overridable format hook only as a check, then
 * returns the unformatted value. getStringValue renders that value as text with the format string.
 * The constructor already calls getValue, so a subclass's override runs during construction.
 */
package org.gardavan.datax.var;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.expression.ExpressionResolver;
import org.gardavan.lang.util.PropertyPlaceholder;

@Deprecated
public class BaseVariable implements Variable, Serializable {
    private static final long serialVersionUID = 1L;

    protected String name;

    protected DataTypeName dataType;

    protected String bizType;

    protected String format;

    protected String expression;

    public BaseVariable(String name, DataTypeName dataType, String bizType,
            String format, String expression) {
        Validate.notEmpty(name, "name is empty!");
        Validate.notNull(dataType, "dataType is null!");
        this.name = name;
        this.dataType = dataType;
        this.bizType = bizType;
        this.format = format;
        this.expression = expression;
        // 要求在加载的时候，就校验表达式的有效性 (one with placeholders needs their values, so it is
        // checked when resolved)
        if (PropertyPlaceholder.getPlaceholders(expression).isEmpty()) {
            // Resolving against an empty map means a bad expression, or a value that fails the
            // subclass check, throws from the constructor rather than on first use.
            getValue(new HashMap<String, Object>());
        }
    }

    /**
     * Hook for subclasses: it throws when the value cannot be read in this type and format. The
     * base version accepts anything.
     */
    protected Object format(Object value) {
        return value;
    }

    public DataTypeName getDataType() {
        return dataType;
    }

    public String getBizType() {
        return bizType;
    }

    public String getExpression() {
        return expression;
    }

    @Override
    public String getFormat() {
        return format;
    }

    public Object getValue(Map<String, Object> context) {
        Object value = ExpressionResolver.resolveExpression(expression,
                context);
        try {
            // 要求能按照format进行格式化
            format(value);
        } catch (Throwable t) {
            // Throwable is caught so every failure of the check surfaces as
            // IllegalArgumentException, including the NullPointerException a subclass gets when it
            // calls toString on a null value.
            throw new IllegalArgumentException(String.format("The value '%s' caculated by expression '%s' doesn't match format '%s'!", value, expression, format), t);
        }
        return value;
    }

    public String getStringValue(Map<String, Object> context) {
        Object value = getValue(context);
        return format2String(value);
    }

    protected String format2String(Object value) {
        return DataTypeUtils.toString(value, format);
    }

    public String getName() {
        return name;
    }
}
