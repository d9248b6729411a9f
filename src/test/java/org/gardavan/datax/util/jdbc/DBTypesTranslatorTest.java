/*
 * Checks both directions of the JDBC type translation. One direction goes from the library's data
 * types, with a precision and scale, to SQL column type names or java.sql.Types codes. The other
 * goes from a Types code, precision and scale back to a data type. The cases sit on either side of
 * each size boundary the translator applies.
 */
package org.gardavan.datax.util.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Types;

import org.gardavan.base.types.DataTypeUtils;
import org.junit.jupiter.api.Test;

public class DBTypesTranslatorTest {
    @Test
    public void translatesToDBTypes() {
        // Integer precision picks the width: 1 gives TINYINT, 2 SMALLINT and 10 INTEGER.
        assertEquals("TINYINT", DBTypesTranslator.mapping2DBType(DataTypeUtils.INTEGER_TYPE, 1, 0));
        assertEquals("SMALLINT", DBTypesTranslator.mapping2DBType(DataTypeUtils.INTEGER_TYPE, 2, 0));
        assertEquals("INTEGER", DBTypesTranslator.mapping2DBType(DataTypeUtils.INTEGER_TYPE, 10, 0));
        assertEquals("DECIMAL(10,2)", DBTypesTranslator.mapping2DBType(DataTypeUtils.FLOAT_TYPE, 10, 2));
        assertEquals("DOUBLE", DBTypesTranslator.mapping2DBType(DataTypeUtils.DOUBLE_TYPE, -1, -1));
        // Strings switch from VARCHAR to CLOB between length 3999 and 4000, both in the name form
        // and in the two-argument overload that returns a Types code.
        assertEquals("VARCHAR(3999)", DBTypesTranslator.mapping2DBType(DataTypeUtils.STRING_TYPE, 3999, 0));
        assertEquals("CLOB", DBTypesTranslator.mapping2DBType(DataTypeUtils.STRING_TYPE, 4000, 0));
        assertEquals("BLOB", DBTypesTranslator.mapping2DBType(DataTypeUtils.OBJECT_TYPE, -1, -1));
        assertEquals(Types.VARCHAR, DBTypesTranslator.mapping2DBType(DataTypeUtils.STRING_TYPE, 3999));
        assertEquals(Types.CLOB, DBTypesTranslator.mapping2DBType(DataTypeUtils.STRING_TYPE, 4000));
        assertEquals(Types.BLOB, DBTypesTranslator.mapping2DBType(DataTypeUtils.BINARY_TYPE, 0));
    }

    @Test
    public void translatesToDataTypes() {
        // NUMERIC with scale 0 becomes INTEGER up to precision 9 and LONG from 10, while DECIMAL
        // 10,2 maps to FLOAT but 12,2 to DOUBLE.
        assertEquals(DataTypeUtils.INTEGER_TYPE, DBTypesTranslator.mapping2DataType(Types.NUMERIC, 9, 0));
        assertEquals(DataTypeUtils.LONG_TYPE, DBTypesTranslator.mapping2DataType(Types.NUMERIC, 10, 0));
        assertEquals(DataTypeUtils.FLOAT_TYPE, DBTypesTranslator.mapping2DataType(Types.DECIMAL, 10, 2));
        assertEquals(DataTypeUtils.DOUBLE_TYPE, DBTypesTranslator.mapping2DataType(Types.DECIMAL, 12, 2));
        assertEquals(DataTypeUtils.TIMESTAMP_TYPE, DBTypesTranslator.mapping2DataType(Types.DATE, 0, 0));
        assertEquals(DataTypeUtils.BOOLEAN_TYPE, DBTypesTranslator.mapping2DataType(Types.BIT, 1, 0));
        assertEquals(DataTypeUtils.BINARY_TYPE, DBTypesTranslator.mapping2DataType(Types.VARBINARY, 8, 0));
        // Types.OTHER, which names no specific SQL type, is expected to come back as STRING.
        assertEquals(DataTypeUtils.STRING_TYPE, DBTypesTranslator.mapping2DataType(Types.OTHER, 0, 0));
    }
}
