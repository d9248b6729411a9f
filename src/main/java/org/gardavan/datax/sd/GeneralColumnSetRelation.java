/*
 * Mutable holder for a relation between a source and a target column set that keeps each side both
 * by name and as a metadata object. No setter checks that a stored name matches the name of the
 * object stored beside it, so callers keep the two in step. Every field starts null and changes
 * only through its setter.
 */
package org.gardavan.datax.sd;

public class GeneralColumnSetRelation implements ColumnSetRelation{
	protected String relationName;
	
	/**
	 * Has no default value; getMultiplicityType returns null until it is set.
	 */
	protected MultiplicityType multiplicityType;
	
	protected String sourceColumnSetName;
	
	protected ColumnSetMetadata sourceRelatedColumnSet;
	
	protected String targetColumnSetName;
	
	protected ColumnSetMetadata targetRelatedColumnSet;
	

	public String getRelationName() {
		return relationName;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	public MultiplicityType getMultiplicityType() {
		return multiplicityType;
	}

	public void setMultiplicityType(MultiplicityType multiplicityType) {
		this.multiplicityType = multiplicityType;
	}

	public String getSourceColumnSetName() {
		return sourceColumnSetName;
	}

	public void setSourceColumnSetName(String sourceColumnSetName) {
		this.sourceColumnSetName = sourceColumnSetName;
	}

	public ColumnSetMetadata getSourceRelatedColumnSet() {
		return sourceRelatedColumnSet;
	}

	public void setSourceRelatedColumnSet(
			ColumnSetMetadata sourceRelatedColumnSet) {
		this.sourceRelatedColumnSet = sourceRelatedColumnSet;
	}

	public String getTargetColumnSetName() {
		return targetColumnSetName;
	}

	public void setTargetColumnSetName(String targetColumnSetName) {
		this.targetColumnSetName = targetColumnSetName;
	}

	public ColumnSetMetadata getTargetRelatedColumnSet() {
		return targetRelatedColumnSet;
	}

	public void setTargetRelatedColumnSet(
			ColumnSetMetadata targetRelatedColumnSet) {
		this.targetRelatedColumnSet = targetRelatedColumnSet;
	}	
}
