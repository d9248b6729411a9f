/*
 * Groups dim metadata and sorts a set's columns into dim or measure columns, and into indefinite
 * dims or measures, returning the matching column metadata lists.
 */
package org.gardavan.datax.sd;

import java.util.List;

public interface DimSetMetadata {
	public List<DimMetadata> getDims();
	
	public boolean isDimColumn(String columnName);
	
	public boolean isMeasureColumn(String columnName);
	
	public boolean isIndefiniteDim(String columnName);
	
	public boolean isIndefiniteMeasure(String columnName);
	
	public List<ColumnMetadata> getMeasureColumns();
	
	public List<ColumnMetadata> getIndefiniteDims();
	
	public List<ColumnMetadata> getIndefiniteMeasures();
}
