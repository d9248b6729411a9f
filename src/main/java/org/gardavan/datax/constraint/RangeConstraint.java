package org.gardavan.datax.constraint;

/**
 * Accepts a number, or text that parses as one, within [minValue, maxValue]; a null bound leaves
 * that side open.
 */
public class RangeConstraint extends AbstractConstraint {
    protected Double minValue;
    protected Double maxValue;

    public RangeConstraint(){
	constraintType = ConstraintType.RANGE;
    }

    @Override
    public boolean isValidate(Object obj) {
	if (obj == null) {
	    return false;
	}
	double value;
	if (obj instanceof Number) {
	    value = ((Number) obj).doubleValue();
	} else {
	    try {
		// Text is trimmed first, so " 10 " reads as 10. Text that doesn't parse is rejected.
		value = Double.parseDouble(obj.toString().trim());
	    } catch (NumberFormatException e) {
		return false;
	    }
	}
	// Needed because with both bounds null a NaN would otherwise pass every check.
	if (Double.isNaN(value)) {
	    return false;
	}
	// Both bounds are inclusive: with 1..10, 10 passes and 10.5 fails. An open side lets infinity
	// through.
	return (minValue == null || value >= minValue)
		&& (maxValue == null || value <= maxValue);
    }

    public void setMinValue(Double minValue) {
	this.minValue = minValue;
    }

    public void setMaxValue(Double maxValue) {
	this.maxValue = maxValue;
    }
}
