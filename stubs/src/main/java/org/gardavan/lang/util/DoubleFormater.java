// Stand-in for the maker's org.gardavan.lang.util library (not available here), written from this project's callers.
package org.gardavan.lang.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class DoubleFormater {
    /**
     * Rounds half up to scale decimal places; NaN and infinities are returned unchanged.
     */
    public static double format(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
