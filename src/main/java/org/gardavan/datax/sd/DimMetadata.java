/*
 * Describes one dim: a name, a data type, its distinct values as value counters, and a list of
 * subordinate dims; setters return the dim for chaining.
 */
package org.gardavan.datax.sd;

import java.util.List;

import org.gardavan.base.types.DataType;

public interface DimMetadata {
	public String getName();
	
	public DataType getType();
	
	public DimMetadata setType(DataType type);
	
	public List<ValueCounter> getDistinctValues();
	
	public DimMetadata setDistinctValues(List<ValueCounter> distinctValues);

	public List<DimMetadata> getSubordinates();
	
	public DimMetadata setSubordinates(List<DimMetadata> subordinates);
}
