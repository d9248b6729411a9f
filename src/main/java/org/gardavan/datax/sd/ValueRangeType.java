package org.gardavan.datax.sd;

/**
 * How a value range limits a value: no limit, a min and max, or a list of allowed values.
 */
public enum ValueRangeType {
    /**
     * Unlimited
     */
    NONE,
    /**
     * Value range
     */
    RANGE,
    /**
     * Enumerated value
     */
    ENUM;
}
