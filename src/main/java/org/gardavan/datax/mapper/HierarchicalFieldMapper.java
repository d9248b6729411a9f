/*
 * FieldMapper that also splits its field name on dots, so a.b.c gives the hierarchy a, b, c.
 */
package org.gardavan.datax.mapper;

public class HierarchicalFieldMapper extends FieldMapper {
    protected String[] hierarchies;

    public HierarchicalFieldMapper(FieldMappingMetadata metadata) {
	super(metadata);
	hierarchies = metadata.getName().split("\\.");
    }

    public String[] getHierarchies() {
	return hierarchies;
    }
}
