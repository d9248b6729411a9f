/*
 * Reports statistics for one named, typed column: value and missing counts and ratios, distinct
 * counts and values, max, min and mode as value counters, and summary numbers from mean and median
 * through skewness and kurtosis. It also carries tags with serializable values.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.List;

import org.gardavan.base.interfaces.Tagable;
import org.gardavan.base.types.DataType;

public interface ColumnStatFeature extends Tagable<Serializable> {
	public String getColumnName();

	public DataType getColumnType();

	public int getValueCount();

	public int getMissingValueCount();

	public double getMissingValueRatio();

	public int getDistinctValueCount();

	public double getDistinctValueRatio();

	public ValueCounter getMax();

	public ValueCounter getMin();

	public ValueCounter getMode();

	public List<ValueCounter> getDistinctValues();

	public double getMean();

	public double getMedian();

	public double getVariance();

	public double getStandardDeviation();

	public double getSkewness();

	public double getKurtosis();
}
