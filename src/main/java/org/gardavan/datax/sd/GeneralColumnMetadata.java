/*
 * Implements column metadata on top of a tag store. Name, type, nullability and child columns are
 * plain fields, while precision, scale, default value and original type text are stored as tags
 * under the col.* keys. Because those four are tags, the copy constructor carries them over simply
 * by copying all tags. Child columns form a tree that equals walks recursively, matching children
 * by name rather than by position. Hashing uses only the name, which agrees with equals, since
 * equal columns must share a name.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.lang.TaggerUnit;
import org.gardavan.base.types.DataType;

public class GeneralColumnMetadata extends TaggerUnit<Serializable> implements
		ColumnMetadata {
	/**
	 * Tag keys for the tag-backed properties; they are public and not final, so reassigning one
	 * changes where every instance reads and writes that property.
	 */
	public static String T_COL_ORG_TYPE = "col.originalType";
	public static String T_COL_PRECISION = "col.precision";
	public static String T_COL_SCALE = "col.scale";
	public static String T_COL_DEFAULT_VALUE = "col.defaultValue";

	private static final long serialVersionUID = 1L;

	private String name;

	private DataType type;

	private boolean nullable;

	/**
	 * Stays null until child columns are set or added; getChildColumn and removeChildColumn treat
	 * null as having no children.
	 */
	private List<ColumnMetadata> childColumns = null;

	public GeneralColumnMetadata() {
	}

	public GeneralColumnMetadata(String name) {
		setName(name);
	}

	/**
	 * Copies fields and tags from any column metadata; the child list is a new list holding the
	 * same child objects, so the children themselves are shared with the source.
	 */
	public GeneralColumnMetadata(ColumnMetadata columnMetadata) {
		this.name = columnMetadata.getName();
		this.type = columnMetadata.getType();
		this.nullable = columnMetadata.isNullable();
		if (columnMetadata.getChildColumns() != null) {
			this.childColumns = new ArrayList<ColumnMetadata>(
					columnMetadata.getChildColumns());
		}
		this.getAllTags().putAll(columnMetadata.getAllTags());
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Rejects null or empty names; the no-argument constructor skips this path, leaving the name
	 * null until it is set.
	 */
	public ColumnMetadata setName(String name) {
		Validate.notEmpty(name, "name is empty!");
		this.name = name;
		return this;
	}

	@Override
	public DataType getType() {
		return type;
	}

	@Override
	public ColumnMetadata setType(DataType type) {
		Validate.notNull(type, "type is null");
		this.type = type;
		return this;
	}

	@Override
	public boolean isNullable() {
		return nullable;
	}

	@Override
	public ColumnMetadata setNullable(boolean nullable) {
		this.nullable = nullable;
		return this;
	}

	public ColumnMetadata setPrecision(int precision) {
		this.addTag(T_COL_PRECISION, precision);
		return this;
	}

	/**
	 * Reads the Integer tag that setPrecision stores by autoboxing; -1 means no precision was set,
	 * e.g. a fresh column gives -1 and, after setPrecision(10), gives 10.
	 */
	public int getPrecision() {
		Integer p = (Integer) this.getTag(T_COL_PRECISION);
		if (p != null) {
			return p.intValue();
		}

		return -1;
	}

	@Override
	public ColumnMetadata setScale(int scale) {
		this.addTag(T_COL_SCALE, scale);
		return this;
	}

	/**
	 * Same scheme as getPrecision: -1 when no scale tag exists.
	 */
	@Override
	public int getScale() {
		Integer s = (Integer) this.getTag(T_COL_SCALE);
		if (s != null) {
			return s.intValue();
		}

		return -1;
	}
	
	@Override
	public ColumnMetadata setDefaultValue(Serializable value) {
		this.addTag(T_COL_DEFAULT_VALUE, value);
		return this;
	}

	@Override
	public Serializable getDefaultValue() {
		return this.getTag(T_COL_DEFAULT_VALUE);
	}	

	@Override
	public String getOriginalType() {
		return (String) this.getTag(T_COL_ORG_TYPE);
	}
	
	@Override
	public void setOriginalType(String originalType) {
		this.addTag(T_COL_ORG_TYPE, originalType);
	}	

	@Override
	public List<ColumnMetadata> getChildColumns() {
		return childColumns;
	}

	@Override
	public ColumnMetadata setChildColumns(List<ColumnMetadata> columnFamilies) {
		if (columnFamilies != null) {
			for (ColumnMetadata columnMetadata : columnFamilies) {
				if ((columnMetadata.getName() == null)
						|| (columnMetadata.getName().isEmpty())) {
					throw new IllegalArgumentException(
							"Column family's name couldn't be null or empty!");
				}
			}
		}
		this.childColumns = columnFamilies;
		return this;
	}

	@Override
	public ColumnMetadata getChildColumn(String name) {
		if (childColumns == null) {
			return null;
		}
		// addChildColumn appends without looking for an existing name, so when names repeat the
		// first match wins.
		for (ColumnMetadata columnMetadata : childColumns) {
			if (columnMetadata.getName().equals(name)) {
				return columnMetadata;
			}
		}
		return null;
	}

	@Override
	public ColumnMetadata addChildColumn(ColumnMetadata childColumn) {
		if ((childColumn.getName() == null) || (childColumn.getName().isEmpty())) {
			throw new IllegalArgumentException(
					"Column family's name couldn't be null or empty!");
		}
		// Creates the list lazily on the first add.
		if (childColumns == null) {
			childColumns = new ArrayList<ColumnMetadata>();
		}
		childColumns.add(childColumn);
		return this;
	}

	@Override
	public ColumnMetadata removeChildColumn(String name) {
		if (childColumns == null) {
			return null;
		}
		// Removes through the iterator so the list can change during the loop; only the first
		// child with that name is removed.
		Iterator<ColumnMetadata> it = childColumns.iterator();
		while (it.hasNext()) {
			ColumnMetadata columnMetadata = it.next();
			if (columnMetadata.getName().equals(name)) {
				it.remove();
				return columnMetadata;
			}
		}
		return null;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * Compares name, type and children; nullability and the tag-backed properties play no part.
	 * The same child-list reference, including both lists being null, counts as equal, while
	 * exactly one null list does not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ColumnMetadata) {
			ColumnMetadata column = (ColumnMetadata) obj;
			if (!(column.getName().equals(name))) {
				return false;
			}

			if (!column.getType().equals(type)) {
				return false;
			}

			if (this.childColumns == column.getChildColumns()) {
				return true;
			}
			if ((this.childColumns == null) || (column.getChildColumns() == null)) {
				return false;
			}

			if (this.childColumns.size() != column.getChildColumns().size()) {
				return false;
			}
			// With equal sizes, each of this column's children must find an equal child with the
			// same name in the other list.
			return this.equals(this.childColumns, column.getChildColumns());
		}

		return false;
	}

	/**
	 * Every source column needs an equal, same-named column in the destination; each child's own
	 * equals recurses into its children, so whole subtrees are compared.
	 */
	protected boolean equals(List<ColumnMetadata> srcColumns,
			List<ColumnMetadata> dstColumns) {
		for (ColumnMetadata srcColumn : srcColumns) {
			ColumnMetadata dstColumn = this.findColumnByName(srcColumn.getName(),
					dstColumns);
			if (dstColumn == null) {
				return false;
			}
			if(!srcColumn.equals(dstColumn)) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Linear search that returns the first column whose name matches, or null.
	 */
	protected ColumnMetadata findColumnByName(String name,
			List<ColumnMetadata> columnMetadatas) {
		for (ColumnMetadata columnMetadata : columnMetadatas) {
			if (columnMetadata.getName().equals(name)) {
				return columnMetadata;
			}
		}

		return null;
	}
}
