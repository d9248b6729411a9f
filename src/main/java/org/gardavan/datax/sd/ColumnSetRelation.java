/*
 * Links a source and a target column set, each by name and by reference, under a relation name and
 * multiplicity type.
 */
package org.gardavan.datax.sd;

public interface ColumnSetRelation {
	public String getRelationName();
	
	public MultiplicityType getMultiplicityType();
	
	public String getSourceColumnSetName();
	
	public ColumnSetMetadata getSourceRelatedColumnSet();
	
	public String getTargetColumnSetName();
	
	public ColumnSetMetadata getTargetRelatedColumnSet();
}
