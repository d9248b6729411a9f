/*
 * Holds an optionally named, ordered list of column names; column sets use it as their key
 * sequence. Two sequences are equal only when their names match (null matching null) and their
 * lists hold the same names in the same order. The hash uses only the list, so equal sequences
 * always hash alike.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.Validate;

public class ColumnSequence implements Serializable {
	protected String name;	
	protected List<String> columnNames;	
	
	public ColumnSequence(List<String> columnNames) {
		// Rejects a null or empty list and stores a copy, so later changes to the caller's list do
		// not show here.
		Validate.notEmpty(columnNames, "columnNames is empty!");
		this.columnNames = new ArrayList<>(columnNames);
	}
	
	public ColumnSequence(String name, List<String> columnNames) {
		this(columnNames);
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public List<String> getColumnNames() {
		return columnNames;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the given list itself, without the emptiness check or the copy that the constructors
	 * make.
	 */
	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}
	
	public boolean contains(String column) {
		return this.columnNames.contains(column);
	}
	
	public int size() {
		return columnNames.size();
	}

	@Override
	public int hashCode() {
		return columnNames.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ColumnSequence) {
			ColumnSequence d = (ColumnSequence)obj;
			if(!Objects.equals(name, d.name)) {
				return false;
			}
			
			return columnNames.equals(d.columnNames);
		}
		
		return false;
	}	
}
