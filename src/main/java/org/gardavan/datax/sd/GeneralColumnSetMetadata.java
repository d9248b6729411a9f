/*
 * Keeps a named column set as an ordered list of column metadata plus an optional key sequence.
 * Lookups by name scan the list in order, and the list's order gives each column its position,
 * which toMap, toRow and correctTypes use to pair array slots with columns and convert values
 * through DataTypeUtils. Only addColumn keeps names unique; setColumns and the live list returned
 * by getColumns skip that check. Equality compares columns position by position and ignores the
 * set's name, key sequence and tags.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.lang.TaggerUnit;
import org.gardavan.base.types.DataTypeUtils;

public class GeneralColumnSetMetadata extends TaggerUnit<Serializable> implements ColumnSetMetadata{
	private static final long serialVersionUID = 1L;
	private String name;
	private ColumnSequence keySequence;
	/**
	 * Starts empty, and setColumns swaps null for a new empty list, so the constructors and
	 * setColumns never leave this field null.
	 */
	private List<ColumnMetadata> columns = new LinkedList<ColumnMetadata>();
	
	public GeneralColumnSetMetadata(String name) {
		Validate.notEmpty(name, "name is empty!");
		this.name = name;
	}
	
	/**
	 * Wraps each column in a new GeneralColumnMetadata, so column objects are not shared with the
	 * source, but the key sequence object is shared.
	 */
	public GeneralColumnSetMetadata(ColumnSetMetadata columnSetMetadata) {
		this.name = columnSetMetadata.getName();
		this.keySequence = columnSetMetadata.getKeySequence();
		this.columns = new ArrayList<ColumnMetadata>(columnSetMetadata.getColumns().size());
		for(ColumnMetadata columnMetadata: columnSetMetadata.getColumns()) {
			this.columns.add(new GeneralColumnMetadata(columnMetadata));
		}
		this.getAllTags().putAll(columnSetMetadata.getAllTags());
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public ColumnSequence getKeySequence() {
		return keySequence;
	}

	@Override
	public void setKeySequence(ColumnSequence keySequence) {
		this.keySequence = keySequence;
	}

	/**
	 * Requires a key sequence to have been set, since the field is read without a null check.
	 */
	@Override
	public boolean isKey(String column) {
		return keySequence.contains(column);
	}

	/**
	 * Maps the position to its column name, then checks key membership by that name.
	 */
	@Override
	public boolean isKey(int columnIndex) {
		ColumnMetadata columnMetadata = this.getColumn(columnIndex);
		return isKey(columnMetadata.getName());
	}

	@Override
	public List<ColumnMetadata> getColumns(List<String> columnNames) {
		List<ColumnMetadata> columnMetadatas = new LinkedList<>();
		ColumnMetadata columnMetadata;
		for(String columnName: columnNames) {
			columnMetadata = this.getColumn(columnName);
			if(columnMetadata == null) {
				throw new IllegalArgumentException(String.format("There is no column named '%s'!", columnName));
			}
			columnMetadatas.add(columnMetadata);
		}
		
		return columnMetadatas;
	}

	@Override
	public synchronized void addColumn(ColumnMetadata column) {
		Validate.notNull(column, "column is null!");
		ColumnMetadata cm = this.getColumn(column.getName());
		if(cm != null) {
			throw new IllegalArgumentException(String.format("The column '%s' has been existed!", column.getName()));
		}
		columns.add(column);
	}

	@Override
	public synchronized ColumnMetadata getColumn(int index) {
		return columns.get(index);
	}

	@Override
	public ColumnMetadata getColumn(String columnName) {
		Validate.notEmpty(columnName, "columnName is empty!");
		
		for(ColumnMetadata column: columns) {
			if(columnName.equals(column.getName())) {
				return column;
			}
		}
		
		return null;
	}

	@Override
	public synchronized int getColumnsCount() {
		return columns.size();
	}

	@Override
	public synchronized int getColumnIndex(String name) {
		Validate.notEmpty(name, "name is empty!");
		int i = 0;
		for(ColumnMetadata column: columns) {
			if(name.equals(column.getName())) {
				return i;
			}
			++i;
		}
		
		return -1;
	}

	@Override
	public synchronized List<ColumnMetadata> getColumns() {
		return columns;
	}
	
	@Override
	public synchronized ColumnMetadata removeColumn(int index) {
		return this.columns.remove(index);
	}
	
	@Override
	public synchronized ColumnMetadata removeColumn(String name) {
		int index = this.getColumnIndex(name);
		if(index == -1) {
			return null;
		}
		return removeColumn(index);
	}	
	
	@Override
	public void setColumns(List<ColumnMetadata> columns) {
		if(columns == null) {
			columns = new LinkedList<ColumnMetadata>();
		}
		this.columns = columns;
	}	

	@Override
	public Map<String,Object> toMap(Object[] row) {
		Validate.notNull(row, "row is null!");
		
		if(row.length != columns.size()) {
			throw new IllegalArgumentException("record is invalid!");
		}
		
		Map<String,Object> rowMap = new HashMap<>();
		int i=0;
		Object obj;
		for(ColumnMetadata column: columns) {
			obj = DataTypeUtils.convertTo(row[i++], column.getType(), null);
			rowMap.put(column.getName(), obj);
		}
		
		return rowMap;
	}

	@Override
	public Object[] toRow(Map<String, Object> rowMap) {
		Validate.notNull(rowMap, "rowMap is null!");
		Object[] row = new Object[columns.size()];
		int i = 0;
		Object obj;
		for(ColumnMetadata column: columns) {
			obj = rowMap.get(column.getName());
			obj = DataTypeUtils.convertTo(obj, column.getType(), null);
			row[i++] = obj;
		}
		
		return row;
	}

	@Override
	public Object[] correctTypes(Object[] row) {
		Validate.notNull(row, "row is null!");
		
		if(row.length != columns.size()) {
			throw new IllegalArgumentException("record is invalid!");
		}
		
		Object[] out = new Object[row.length];
		for(int i=0; i<row.length; ++i) {
			out[i] = DataTypeUtils.convertTo(row[i], columns.get(i).getType().getName(), null);
		}
		
		return out;
	}

	@Override
	public synchronized boolean equals(Object obj) {
		if(!(obj instanceof ColumnSetMetadata)) {
			return false;
		}
		ColumnSetMetadata metadata = (ColumnSetMetadata)obj;
		List<ColumnMetadata> cols = metadata.getColumns();
		if(this.columns.size() != cols.size()) {
			return false;
		}
		
		for(int i=0; i<this.columns.size(); ++i) {
			if(!this.columns.get(i).equals(cols.get(i))) {
				return false;
			}
		}
		
		return true;
	}
	
}
