/*
 * Describes one column: name, nullability, data type, scale, precision, default value, original
 * type text and an optional list of nested child columns. Every setter except setOriginalType
 * returns the column itself, so calls can be chained. The column also carries tags with
 * serializable values and can be serialized as a whole, child columns included.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.List;

import org.gardavan.base.interfaces.Tagable;
import org.gardavan.base.types.DataType;

public interface ColumnMetadata extends Tagable<Serializable> , Serializable {
    public String getName();

    public ColumnMetadata setName(String name);

    public boolean isNullable();

    public ColumnMetadata setNullable(boolean nullable);

    public DataType getType();

    public ColumnMetadata setType(DataType type);

    public int getScale();

    public ColumnMetadata setScale(int scale);

    public int getPrecision();

    public ColumnMetadata setPrecision(int precision);

    public Serializable getDefaultValue();

    public ColumnMetadata setDefaultValue(Serializable defaultValue);

    public String getOriginalType();

    public void setOriginalType(String originalType);

    public List<ColumnMetadata> getChildColumns();

    public ColumnMetadata setChildColumns(List<ColumnMetadata> childColumns);

    public ColumnMetadata addChildColumn(ColumnMetadata childColumn);

    public ColumnMetadata getChildColumn(String name);

    public ColumnMetadata removeChildColumn(String childColumn);
}
