/*
 * Accumulates statistics for one column of row sets: present and missing counts, distinct values
 * with their frequencies, min, max and mode, and for numeric columns mean, median, variance,
 * standard deviation, skewness and kurtosis. A run begins with a fresh instance or reset (as stat
 * does), feeds one or more row sets through cumulativeStat, which reads metadata and picks numeric
 * handling only on the first set, and ends with buildColumnStatFeature. stat and cumulativeStat
 * lock the instance; getResult does not.
 */
package org.gardavan.datax.util.sd;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.stat.descriptive.moment.Kurtosis;
import org.apache.commons.math3.stat.descriptive.moment.Skewness;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;
import org.apache.commons.math3.stat.descriptive.moment.Variance;
import org.apache.commons.math3.stat.descriptive.rank.Median;
import org.gardavan.base.types.DataType;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnStatFeature;
import org.gardavan.datax.sd.GeneralColumnStatFeature;
import org.gardavan.datax.sd.PlRowSet;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.datax.sd.ValueCounter;
import org.gardavan.lang.util.DoubleFormater;

public class ColumnFeatureStatisticor {
    /**
     * Null means the next cumulativeStat must read the column's metadata and choose numeric or
     * non-numeric handling; it is set only by the first set after construction or a reset.
     */
    protected ColumnMetadata columnMetadata;
    /**
     * Set only when checkAndInit accepts a numeric type; gates calcNumFeature and makes getMin and
     * getMax compare values instead of frequencies.
     */
    protected boolean numFeature = false;
    protected int valueCount;
    protected int missingValueCount;
    /**
     * One ValueCounter per distinct present value, keyed by equals, so Integer 3 and Long 3 count
     * as different values.
     */
    protected Map<Comparable, ValueCounter> valuesMap = new HashMap<>();

    /**
     * Keeps every numeric value for the median at the end; the math3 moments below take one value
     * at a time and need no list.
     */
    protected List<Double> vector;
    protected double sum;
    protected Variance variance;
    protected StandardDeviation standardDeviation;
    protected Skewness skewness;
    protected Kurtosis kurtosis;


    /**
     * reset clears the counts, the metadata and the numeric flag. checkAndInit then renews the
     * numeric state for numeric columns.
     */
    public synchronized ColumnStatFeature stat(PlRowSet plRowSet, int columnIndex) {
        reset();
        cumulativeStat(plRowSet, columnIndex);
        return buildColumnStatFeature();
    }

    public synchronized boolean cumulativeStat(PlRowSet plRowSet, int columnIndex) {
        // After a false return the metadata stays set, so a later call in the same run skips this
        // check and counts rows with numFeature still false.
        if (this.columnMetadata == null) {
            this.columnMetadata = plRowSet.getColumnSetMetadata().getColumn(columnIndex);
            if (!checkAndInit(this.columnMetadata.getType(), plRowSet.getRowsCount())) {
                return false;
            }
        }
        for (Object[] row : plRowSet.getRows()) {
            Object o = row[columnIndex];
            // Non-null values that are not Comparable are replaced by their toString so the cast
            // below and the map keys work; null is left to isMissingValue.
            if (o != null) {
                if (!(o instanceof Comparable)) {
                    o = o.toString();
                }
            }

            Comparable obj = (Comparable) o;
            if (RowSetUtils.isMissingValue(obj)) {
                missingValueCount++;
            } else {
                if (this.numFeature) {
                    calcNumFeature(obj);
                }
                distinctValues(obj);
                valueCount++;
            }
        }

        return true;
    }

    /**
     * Types are matched by reference against the DataTypeUtils constants, so only those shared
     * instances qualify; each numeric init replaces the accumulators, which is what clears them
     * between runs.
     */
    protected boolean checkAndInit(DataType dataType, int rowCount) {
        if (DataTypeUtils.isNumbericType(dataType)) {
            this.vector = new LinkedList<>();
            this.sum = 0.0;
            this.variance = new Variance();
            this.standardDeviation = new StandardDeviation();
            this.skewness = new Skewness();
            this.kurtosis = new Kurtosis();
            this.numFeature = true;
        } else if ((dataType == DataTypeUtils.STRING_TYPE) || (dataType == DataTypeUtils.BOOLEAN_TYPE) || (dataType == DataTypeUtils.TIMESTAMP_TYPE)) {
            this.numFeature = false;
        } else {
            return false;
        }

        return true;
    }

    protected void calcNumFeature(Comparable cmp) {
        // Values in a numeric column must be Number instances, or this cast throws
        // ClassCastException.
        double d = ((Number) cmp).doubleValue();
        vector.add(d);
        this.sum += d;
        this.variance.increment(d);
        this.standardDeviation.increment(d);
        this.skewness.increment(d);
        this.kurtosis.increment(d);
    }

    /**
     * Adds one to the value's counter, creating it on first sight; e.g. values 3, 3, 5 leave two
     * counters.
     */
    protected void distinctValues(Comparable cmp) {
        ValueCounter valueCounter = this.valuesMap.get(cmp);
        if (valueCounter == null) {
            valueCounter = new ValueCounter(cmp);
            this.valuesMap.put(cmp, valueCounter);
        }
        valueCounter.add(1);
    }

    /**
     * Numeric accumulators are renewed in checkAndInit; the numeric flag is cleared here so a
     * column that fails checkAndInit does not report the previous column's figures.
     */
    protected void reset() {
        this.columnMetadata = null;
        this.numFeature = false;
        this.valueCount = 0;
        this.missingValueCount = 0;
        this.valuesMap = new HashMap<>();
    }

    protected ColumnStatFeature buildColumnStatFeature() {
        GeneralColumnStatFeature columnStatFeature = new GeneralColumnStatFeature();
        columnStatFeature.setColumnName(this.columnMetadata.getName());
        columnStatFeature.setColumnType(this.columnMetadata.getType());
        columnStatFeature.setValueCount(this.valueCount);
        columnStatFeature.setMissingValueCount(this.missingValueCount);
        // Missing ratio is missing / (present + missing): 2 missing and 8 present give 0.2. It
        // stays unset when nothing is present, so an all-missing column gets no ratio rather than
        // 1.
        if (valueCount != 0) {
            columnStatFeature.setMissingValueRatio(DoubleFormater.format((double) this.missingValueCount / (this.valueCount + this.missingValueCount), 6));
        }
        columnStatFeature.setDistinctValueCount(this.valuesMap.size());
        if (valueCount != 0) {
            // Distinct ratio divides by present values only: 8 values with 4 distinct give 0.5.
            columnStatFeature.setDistinctValueRatio(DoubleFormater.format((double) this.valuesMap.size() / this.valueCount, 6));
        }
        columnStatFeature.setMin(getMin());
        columnStatFeature.setMax(getMax());
        columnStatFeature.setMode(getMode());
        // Copied out of the map so sorting leaves valuesMap untouched; the order is ValueCounter's
        // natural ordering.
        List distinctValues = new LinkedList<ValueCounter>(this.valuesMap.values());
        Collections.sort(distinctValues);
        columnStatFeature.setDistinctValues(distinctValues);

        if (this.numFeature) {
            if (valueCount != 0) {
                columnStatFeature.setMean(DoubleFormater.format(this.sum / this.valueCount, 6));
            }
            // math3 yields NaN when values are too few: median and variance with none, skewness
            // with fewer than three and kurtosis with fewer than four; Variance here is the
            // bias-corrected sample figure.
            Median median = new Median();
            double[] v = this.vector.stream().mapToDouble(i -> i).toArray();
            columnStatFeature.setMedian(DoubleFormater.format(median.evaluate(v), 6));
            columnStatFeature.setVariance(DoubleFormater.format(this.variance.getResult(), 6));
            columnStatFeature.setStandardDeviation(DoubleFormater.format(this.standardDeviation.getResult(), 6));
            columnStatFeature.setSkewness(DoubleFormater.format(this.skewness.getResult(), 6));
            columnStatFeature.setKurtosis(DoubleFormater.format(this.kurtosis.getResult(), 6));
        }
        return columnStatFeature;
    }

    /**
     * For numeric columns the least value by compareTo; otherwise the least frequent counter, e.g.
     * counts a:3, b:1 give b. Ties keep whichever counter the HashMap yields first, and an empty
     * map gives null.
     */
    protected ValueCounter getMin() {
        ValueCounter valueCounter = null;
        for (ValueCounter vc : this.valuesMap.values()) {
            if (valueCounter != null) {
                if (this.numFeature) {
                    if (valueCounter.getValue().compareTo(vc.getValue()) > 0) {
                        valueCounter = vc;
                    }
                } else {
                    if ((valueCounter.getCount() - vc.getCount()) > 0) {
                        valueCounter = vc;
                    }
                }
            } else {
                valueCounter = vc;
            }
        }
        return valueCounter;
    }

    /**
     * Mirror of getMin: the largest value for numeric columns, the most frequent counter
     * otherwise.
     */
    protected ValueCounter getMax() {
        ValueCounter valueCounter = null;
        for (ValueCounter vc : this.valuesMap.values()) {
            if (valueCounter != null) {
                if (this.numFeature) {
                    if (valueCounter.getValue().compareTo(vc.getValue()) < 0) {
                        valueCounter = vc;
                    }
                } else {
                    if ((valueCounter.getCount() - vc.getCount()) < 0) {
                        valueCounter = vc;
                    }
                }
            } else {
                valueCounter = vc;
            }
        }
        return valueCounter;
    }

    /**
     * Highest count wins; on a tie the first counter in HashMap iteration order is kept, and an
     * empty map gives null.
     */
    protected ValueCounter getMode() {
        ValueCounter valueCounter = null;
        for (ValueCounter vc : this.valuesMap.values()) {
            if (valueCounter != null) {
                if ((valueCounter.getCount() - vc.getCount()) < 0) {
                    valueCounter = vc;
                }
            } else {
                valueCounter = vc;
            }
        }
        return valueCounter;
    }

    public synchronized ColumnStatFeature stat(RowSet rowSet, int columnIndex) {
        reset();
        cumulativeStat(rowSet, columnIndex);
        return buildColumnStatFeature();
    }

    /**
     * As the PlRowSet overload, metadata and initialization come only from the first row set after
     * a reset. On an unsupported type, the method returns with no rows counted.
     */
    public synchronized void cumulativeStat(RowSet rowSet, int columnIndex) {
        if (this.columnMetadata == null) {
            this.columnMetadata = rowSet.getColumnSetMetadata().getColumn(columnIndex);
            if (!checkAndInit(this.columnMetadata.getType(), rowSet.getRowsCount())) {
                return;
            }
        }
        for (Object[] row : rowSet.getRows()) {
            // Unlike the PlRowSet overload, values are cast with no conversion, so a non-null
            // value that is not Comparable throws ClassCastException.
            Comparable obj = (Comparable) row[columnIndex];
            if (RowSetUtils.isMissingValue(obj)) {
                missingValueCount++;
            } else {
                if (this.numFeature) {
                    calcNumFeature(obj);
                }
                distinctValues(obj);
                valueCount++;
            }
        }
    }

    /**
     * Builds from the current accumulators, so the result of several cumulativeStat calls is read
     * here; it needs columnMetadata set by a prior stat or cumulativeStat call.
     */
    public ColumnStatFeature getResult() {
        return buildColumnStatFeature();
    }

    /**
     * Accepts exactly the types checkAndInit accepts, so callers can skip columns for which
     * cumulativeStat would count nothing.
     */
    public static boolean isStatableColumn(ColumnMetadata columnMetadata) {
        DataType dataType = columnMetadata.getType();
        if (!(DataTypeUtils.isNumbericType(dataType)
                || (dataType == DataTypeUtils.STRING_TYPE)
                || (dataType == DataTypeUtils.BOOLEAN_TYPE)
                || (dataType == DataTypeUtils.TIMESTAMP_TYPE)
        )) {
            return false;
        }

        return true;
    }
}
