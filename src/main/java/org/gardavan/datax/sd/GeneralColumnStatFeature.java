/*
 * Holds one column's statistics as plain fields behind the ColumnStatFeature getters, each paired
 * with a setter, on top of TaggerUnit with Serializable as its type argument. No figure is derived
 * from another here: counts, ratios, spread and shape measures are stored exactly as the filler
 * passes them. A setter that changes one figure therefore leaves every related figure as it was.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.List;

import org.gardavan.base.lang.TaggerUnit;
import org.gardavan.base.types.DataType;

/**
 * Plain holder of the statistics of one column, filled by ColumnFeatureStatisticor; taggers add
 * tags to it. Figures never set read 0, objects null.
 */
public class GeneralColumnStatFeature extends TaggerUnit<Serializable> implements
		ColumnStatFeature {
	private static final long serialVersionUID = 1L;

	/**
	 * Name and type are kept as given, with no check that they agree with the row set or metadata
	 * the statistics came from.
	 */
	private String columnName;

	private DataType columnType;

	private int valueCount;

	private int missingValueCount;

	/**
	 * Stored on its own rather than computed from missingValueCount and valueCount. A caller that
	 * changes either count must set this ratio again, or the two will disagree.
	 */
	private double missingValueRatio;

	private int distinctValueCount;

	/**
	 * Like missingValueRatio, this is kept apart from the counts it relates to, and no setter
	 * updates the other values.
	 */
	private double distinctValueRatio;

	private ValueCounter max;

	private ValueCounter min;

	private ValueCounter mode;

	/**
	 * setDistinctValues keeps the caller's list itself and getDistinctValues returns that same
	 * list. An edit made through either reference therefore shows up on the other.
	 */
	private List<ValueCounter> distinctValues;

	private double mean;

	private double median;

	private double variance;

	/**
	 * Stored separately from variance, so setVariance leaves it unchanged.
	 */
	private double standardDeviation;

	private double skewness;

	private double kurtosis;

	@Override
	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public DataType getColumnType() {
		return columnType;
	}

	public void setColumnType(DataType columnType) {
		this.columnType = columnType;
	}

	@Override
	public int getValueCount() {
		return valueCount;
	}

	public void setValueCount(int valueCount) {
		this.valueCount = valueCount;
	}

	@Override
	public int getMissingValueCount() {
		return missingValueCount;
	}

	public void setMissingValueCount(int missingValueCount) {
		this.missingValueCount = missingValueCount;
	}

	@Override
	public double getMissingValueRatio() {
		return missingValueRatio;
	}

	public void setMissingValueRatio(double missingValueRatio) {
		this.missingValueRatio = missingValueRatio;
	}

	@Override
	public int getDistinctValueCount() {
		return distinctValueCount;
	}

	public void setDistinctValueCount(int distinctValueCount) {
		this.distinctValueCount = distinctValueCount;
	}

	@Override
	public double getDistinctValueRatio() {
		return distinctValueRatio;
	}

	public void setDistinctValueRatio(double distinctValueRatio) {
		this.distinctValueRatio = distinctValueRatio;
	}

	@Override
	public ValueCounter getMax() {
		return max;
	}

	public void setMax(ValueCounter max) {
		this.max = max;
	}

	@Override
	public ValueCounter getMin() {
		return min;
	}

	public void setMin(ValueCounter min) {
		this.min = min;
	}

	@Override
	public ValueCounter getMode() {
		return mode;
	}

	public void setMode(ValueCounter mode) {
		this.mode = mode;
	}

	@Override
	public List<ValueCounter> getDistinctValues() {
		return distinctValues;
	}

	public void setDistinctValues(List<ValueCounter> distinctValues) {
		this.distinctValues = distinctValues;
	}

	@Override
	public double getMean() {
		return mean;
	}

	public void setMean(double mean) {
		this.mean = mean;
	}

	@Override
	public double getMedian() {
		return median;
	}

	public void setMedian(double median) {
		this.median = median;
	}

	@Override
	public double getVariance() {
		return variance;
	}

	public void setVariance(double variance) {
		this.variance = variance;
	}

	@Override
	public double getStandardDeviation() {
		return standardDeviation;
	}

	public void setStandardDeviation(double standardDeviation) {
		this.standardDeviation = standardDeviation;
	}

	@Override
	public double getSkewness() {
		return skewness;
	}

	public void setSkewness(double skewness) {
		this.skewness = skewness;
	}

	@Override
	public double getKurtosis() {
		return kurtosis;
	}

	public void setKurtosis(double kurtosis) {
		this.kurtosis = kurtosis;
	}
}
