/*
 * Pairs a non-null Comparable value with a count held in an AtomicInteger. Equality and hashCode
 * go by the value, while compareTo goes by the count. Two counters for different values can
 * therefore compare as 0, and equal counters can compare as non-zero. Count updates return this
 * for chaining.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.Validate;

public class ValueCounter implements Comparable<ValueCounter>,
        Serializable {
    protected Comparable value;
    protected AtomicInteger count = new AtomicInteger();

    public ValueCounter(Comparable value) {
        Validate.notNull(value, "value is null!");
        this.value = value;
    }

    public Comparable getValue() {
        return value;
    }

    public int getCount() {
        return count.intValue();
    }

    public ValueCounter setCount(int count) {
        this.count.set(count);
        return this;
    }

    public ValueCounter add(int num) {
        count.addAndGet(num);
        return this;
    }

    public ValueCounter remove(int num) {
        // Takes num away from the count; a negative num raises it instead.
        this.count.set(count.get() - num);
        return this;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Two counters are equal when their values compare as equal; the counts are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ValueCounter) {
            Comparable t = ((ValueCounter) obj).value;
            if (value.compareTo(t) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(ValueCounter o) {
        // Orders by count ascending. For example, counts 5 and 2 give 3, so the first counter
        // sorts after the second.
        return count.get() - o.count.get();
    }

    @Override
    public String toString() {
        return String.format("%s(%d)", value.toString(), count.get());
    }
}
