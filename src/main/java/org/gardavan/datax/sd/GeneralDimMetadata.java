/*
 * Implements dim metadata with a required name, a type set later, and two lists that start empty.
 * The list setters swap null for a new empty list, so this class's own methods never leave those
 * lists null. Identity rests on the name alone: equals and hashCode both use only the name, so two
 * dims with the same name but different types, values or subordinates compare equal.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.types.DataType;

public class GeneralDimMetadata implements DimMetadata,Serializable {
	protected String name;
	
	protected DataType dataType;
	
	protected List<ValueCounter> distinctValues = new LinkedList<>();
	
	protected List<DimMetadata> subordinates = new LinkedList<>();

	/**
	 * Rejects a null or empty name; the type stays null until setType is called.
	 */
	public GeneralDimMetadata(String name) {
		Validate.notEmpty(name, "name is empty!");
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public DataType getType() {
		return dataType;
	}

	@Override
	public DimMetadata setType(DataType type) {
		Validate.notNull(type, "type is null!");
		dataType = type;
		return this;
	}

	@Override
	public List<ValueCounter> getDistinctValues() {
		return distinctValues;
	}

	@Override
	public DimMetadata setDistinctValues(List<ValueCounter> distinctValues) {
		if(distinctValues == null) {
			distinctValues = new LinkedList<>();
		}
		this.distinctValues = distinctValues;
		
		return this;
	}
	
	@Override
	public DimMetadata setSubordinates(List<DimMetadata> subordinates) {
		if(subordinates == null) {
			subordinates = new LinkedList<>();
		}		
		this.subordinates = subordinates;
		
		return this;
	}	

	@Override
	public List<DimMetadata> getSubordinates() {
		return subordinates;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof DimMetadata)) {
			return false;
		}
		
		DimMetadata dm = (DimMetadata)obj;
		if(dm.getName().equals(name)) {
			return true;
		}
		
		return false;
	}	
}
