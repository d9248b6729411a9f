package org.gardavan.datax.constraint;

import java.util.List;

/**
 * Accepts a value equal to one of values; numbers compare by value, so 3 matches 3.0 as Gson reads
 * it from JSON.
 */
public class EnumConstraint extends AbstractConstraint {
    protected List<Object> values;

    public EnumConstraint(){
	constraintType = ConstraintType.ENUM;
    }

    @Override
    public boolean isValidate(Object obj) {
	// null never matches, even when values holds a null.
	if (obj == null) {
	    return false;
	}
	for (Object value : values) {
	    // Numbers compare only with numbers, so the string "3" matches only the string "3".
	    if (obj instanceof Number && value instanceof Number) {
		if (((Number) obj).doubleValue() == ((Number) value).doubleValue()) {
		    return true;
		}
	    } else if (obj.equals(value)) {
		return true;
	    }
	}
	return false;
    }

    public void setValues(List<Object> values) {
	this.values = values;
    }
}
