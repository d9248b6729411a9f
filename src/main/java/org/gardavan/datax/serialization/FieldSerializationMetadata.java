package org.gardavan.datax.serialization;

import org.gardavan.base.types.DataTypeName;

/**
 * One field of a SerializationSchema: its name, business type, serialized data type and the date
 * format used for text dates. The index is the field's position in the schema and is not stored in
 * the schema file.
 */
public class FieldSerializationMetadata {
    /**
     * There are no setters: Gson fills these fields by reflection, and SerializationSchema, in the
     * same package, sets index.
     */
    protected String name;

    /**
     * Gson skips transient fields both ways. This reads 0 until the schema assigns it.
     */
    protected transient int index;

    protected String bizType;

    protected DataTypeName dataType;

    protected String dataFormat;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public String getBizType() {
        return bizType;
    }

    public DataTypeName getDataType() {
        return dataType;
    }

    public String getDataFormat() {
        return dataFormat;
    }
}
