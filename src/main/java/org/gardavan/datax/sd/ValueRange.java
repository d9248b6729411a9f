/*
 * Pairs a ValueRangeType with a list of values. setValueRanage is allowed only for RANGE and
 * appends min and then max. addValue appends any non-null value whatever the type.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class ValueRange implements Serializable {
    protected ValueRangeType valueRangeType;
    protected List<Object> values = new LinkedList<Object>();

    public ValueRange(ValueRangeType valueRangeType) {
        Validate.notNull(valueRangeType, "valueRanageType is null!");
        this.valueRangeType = valueRangeType;
    }

    public void setValueRanage(Object min, Object max) {
        Validate.notNull(min, "min value is null!");
        Validate.notNull(max, "max value is null!");
        // Both bounds are checked for null before the type, so a null bound fails first even on a
        // type other than RANGE.
        if (valueRangeType != ValueRangeType.RANGE) {
            throw new UnsupportedOperationException("");
        }
        // Appends rather than replaces, so calling it again adds a second pair of bounds.
        values.add(min);
        values.add(max);
    }

    public void addValue(Object value) {
        Validate.notNull(value, "value is null!");
        this.values.add(value);
    }

    public List<Object> getValues() {
        return values;
    }

}
