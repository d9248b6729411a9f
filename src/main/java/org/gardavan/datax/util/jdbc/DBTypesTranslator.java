/*
 * Converts in both directions between the project's DataType values and java.sql.Types. The two
 * mapping2DBType overloads go from a DataType to either an int type code or a SQL type name, and
 * the name overload adds sizes for strings and decimals. mapping2DataType goes back from a JDBC
 * type code plus precision and scale. Round trips are not exact: TINYINT maps to INTEGER_TYPE,
 * which maps back to INTEGER. DataTypes with no match become BLOB, and type codes with no match
 * become STRING_TYPE.
 */
package org.gardavan.datax.util.jdbc;

import java.sql.JDBCType;
import java.sql.Types;

import org.gardavan.base.types.DataType;
import org.gardavan.base.types.DataTypeUtils;

/**
 * 数据库类型转换器，实现与DataType的双向转换.
 */
public abstract class DBTypesTranslator {
    /**
     * These are public, static and not final, so reassigning any of them changes the output of
     * every later mapping call.
     */
    public static String DECIMAL_FORMAT = "DECIMAL(%d,%d)";
    public static String VARCHAR_FORMAT = "VARCHAR(%d)";
    /**
     * Strings with precision of 4000 or more map to CLOB in both mapping2DBType overloads.
     */
    public static int MAX_VARCHAR_SIZE = 4000;

    /**
     * Precision only matters for STRING_TYPE; every other type ignores it.
     */
    public static int mapping2DBType(DataType dataType, int precision) {
        if (dataType == null) {
            throw new IllegalArgumentException("dataType is null!");
        }

        if (dataType.equals(DataTypeUtils.INTEGER_TYPE)) {
            return Types.INTEGER;
        } else if (dataType.equals(DataTypeUtils.LONG_TYPE)) {
            return Types.BIGINT;
        } else if (dataType.equals(DataTypeUtils.FLOAT_TYPE)) {
            return Types.FLOAT;
        } else if (dataType.equals(DataTypeUtils.DOUBLE_TYPE)) {
            return Types.DOUBLE;
        } else if (dataType.equals(DataTypeUtils.BOOLEAN_TYPE)) {
            return Types.BOOLEAN;
        } else if (dataType.equals(DataTypeUtils.STRING_TYPE)) {
            // Precision 3999 gives VARCHAR and 4000 gives CLOB.
            if (precision < MAX_VARCHAR_SIZE) {
                return Types.VARCHAR;
            } else {
                return Types.CLOB;
            }
        } else if (dataType.equals(DataTypeUtils.TIMESTAMP_TYPE)) {
            return Types.TIMESTAMP;
        } else {
            // Any other DataType, such as BINARY_TYPE or OBJECT_TYPE, falls through to BLOB.
            return Types.BLOB;
        }
    }

    /**
     * Returns a SQL type name from JDBCType.getName(), such as "BIGINT", or a formatted size such
     * as "VARCHAR(255)".
     */
    public static String mapping2DBType(DataType dataType, int precision, int scale) {
        if (dataType == null) {
            throw new IllegalArgumentException("dataType is null!");
        }

        if (dataType.equals(DataTypeUtils.INTEGER_TYPE)) {
            // Precision 1 gives TINYINT, 2 gives SMALLINT, and any other value, negatives
            // included, gives INTEGER.
            if (precision == 1) {
                return JDBCType.valueOf(Types.TINYINT).getName();
            } else if (precision == 2) {
                return JDBCType.valueOf(Types.SMALLINT).getName();
            } else {
                return JDBCType.valueOf(Types.INTEGER).getName();
            }
        } else if (dataType.equals(DataTypeUtils.LONG_TYPE)) {
            return JDBCType.valueOf(Types.BIGINT).getName();
        } else if (dataType.equals(DataTypeUtils.FLOAT_TYPE)) {
            // -1 in either precision or scale marks a size as unknown and yields plain FLOAT;
            // otherwise precision 10 with scale 2 gives "DECIMAL(10,2)".
            if (precision == -1 || scale == -1) {
                return JDBCType.valueOf(Types.FLOAT).getName();
            } else {
                return String.format(DECIMAL_FORMAT, precision, scale);
            }
        } else if (dataType.equals(DataTypeUtils.DOUBLE_TYPE)) {
            // Same rule as FLOAT_TYPE, but the unknown-size fallback is DOUBLE.
            if (precision == -1 || scale == -1) {
                return JDBCType.valueOf(Types.DOUBLE).getName();
            } else {
                return String.format(DECIMAL_FORMAT, precision, scale);
            }
        } else if (dataType.equals(DataTypeUtils.BOOLEAN_TYPE)) {
            return JDBCType.valueOf(Types.BOOLEAN).getName();
        } else if (dataType.equals(DataTypeUtils.STRING_TYPE)) {
            if (precision < MAX_VARCHAR_SIZE) {
                // Precision 255 gives "VARCHAR(255)".
                return String.format(VARCHAR_FORMAT, precision);
            } else {
                return JDBCType.valueOf(Types.CLOB).getName();
            }
        } else if (dataType.equals(DataTypeUtils.TIMESTAMP_TYPE)) {
            return JDBCType.valueOf(Types.TIMESTAMP).getName();
        } else {
            return JDBCType.valueOf(Types.BLOB).getName();
        }
    }

    /**
     * Precision and scale are used only for DECIMAL and NUMERIC; every other code maps on the code
     * alone.
     */
    public static DataType mapping2DataType(int dbType, int precision, int scale) {
        switch (dbType) {
            case Types.BIGINT:
                return DataTypeUtils.LONG_TYPE;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
            // ARRAY is read as binary data rather than as a structured type.
            case Types.ARRAY:
                return DataTypeUtils.BINARY_TYPE;
            case Types.BOOLEAN:
            case Types.BIT:
                return DataTypeUtils.BOOLEAN_TYPE;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.CLOB:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.NCLOB:
                return DataTypeUtils.STRING_TYPE;
            // DATE and TIME both widen to TIMESTAMP_TYPE, so the date-only or time-only nature is
            // lost.
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return DataTypeUtils.TIMESTAMP_TYPE;
            case Types.DECIMAL:
            case Types.NUMERIC:
                // A DECIMAL or NUMERIC with scale 0 is integral. Precision up to 9 digits fits
                // INTEGER_TYPE and 10 or more becomes LONG_TYPE, so NUMERIC(9,0) gives INTEGER
                // and NUMERIC(10,0) gives LONG.
                if (scale == 0) {
                    if (precision < 10) {
                        return DataTypeUtils.INTEGER_TYPE;
                    } else {
                        return DataTypeUtils.LONG_TYPE;
                    }
                } else {
                    // With a non-zero scale, precision up to 10 gives FLOAT_TYPE and 11 or more
                    // gives DOUBLE_TYPE, so DECIMAL(10,2) becomes FLOAT and DECIMAL(12,2) becomes
                    // DOUBLE.
                    if (precision < 11) {
                        return DataTypeUtils.FLOAT_TYPE;
                    } else {
                        return DataTypeUtils.DOUBLE_TYPE;
                    }
                }
            case Types.DOUBLE:
                return DataTypeUtils.DOUBLE_TYPE;
            // SQLXML content is read as text.
            case Types.SQLXML:
                return DataTypeUtils.STRING_TYPE;
            case Types.FLOAT:
            case Types.REAL:
                return DataTypeUtils.FLOAT_TYPE;
            case Types.INTEGER:
            case Types.TINYINT:
            case Types.SMALLINT:
                return DataTypeUtils.INTEGER_TYPE;
            case Types.JAVA_OBJECT:
                return DataTypeUtils.OBJECT_TYPE;
            // Codes with no case of their own, such as Types.OTHER, fall back to STRING_TYPE.
            default:
                return DataTypeUtils.STRING_TYPE;
        }
    }

}
