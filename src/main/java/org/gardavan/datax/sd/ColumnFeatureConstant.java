/*
 * Holds a shared string key naming the value-range column feature.
 */
package org.gardavan.datax.sd;

public abstract class ColumnFeatureConstant {
    public static final String VALUE_RANGE_FEATURE = "ValueRange";
}
