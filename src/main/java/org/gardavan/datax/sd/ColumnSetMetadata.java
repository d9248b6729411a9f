/*
 * Describes a named set of columns: their order, lookups by name or position, the key column
 * sequence, and conversions between a positional row array and a map keyed by column name. Column
 * order ties array positions to columns in toMap, toRow and correctTypes.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.gardavan.base.interfaces.Tagable;

public interface ColumnSetMetadata extends Tagable<Serializable>, Serializable{
	public String getName();
	
	public ColumnSequence getKeySequence();
	
	public void setKeySequence(ColumnSequence keySequence);
	
	public boolean isKey(String column);
	
	public boolean isKey(int columnIndex);
	
	public List<ColumnMetadata> getColumns(List<String> columnNames);
	
	public ColumnMetadata getColumn(int index);
	
	public ColumnMetadata getColumn(String name);
	
	public int getColumnIndex(String name);
	
	public int getColumnsCount();
	
	public void addColumn(ColumnMetadata column);
	
	public ColumnMetadata removeColumn(int index);
	
	public ColumnMetadata removeColumn(String columnName);
	
	public List<ColumnMetadata> getColumns();
	
	public void setColumns(List<ColumnMetadata> columns);
	
	public Map<String,Object> toMap(Object[] row);
	
	public Object[] toRow(Map<String,Object> rowMap);

	public Object[] correctTypes(Object[] row);
}
