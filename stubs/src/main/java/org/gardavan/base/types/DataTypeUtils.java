// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.types;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;

/**
 * Factories and conversions for {@link DataType}s. Plain types (no parameters, no fields) are
 * shared constants, so they can be compared with {@code ==}. Texts without a format use the plain
 * forms: Java number syntax, {@code true}/{@code false}, {@value #DATETIME_FORMAT} for dates and
 * Base64 for binary.
 */
public abstract class DataTypeUtils {
    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final Map<DataTypeName, DataType> PLAIN_TYPES = new EnumMap<>(DataTypeName.class);

    private static final Map<Class<?>, TypeFormater<Object>> FORMATERS = new ConcurrentHashMap<>();

    static {
        for (DataTypeName name : DataTypeName.values()) {
            PLAIN_TYPES.put(name, newDataType(name, null, null));
        }
    }

    public static final DataType STRING_TYPE = PLAIN_TYPES.get(DataTypeName.String);
    public static final DataType INTEGER_TYPE = PLAIN_TYPES.get(DataTypeName.Integer);
    public static final DataType LONG_TYPE = PLAIN_TYPES.get(DataTypeName.Long);
    public static final DataType FLOAT_TYPE = PLAIN_TYPES.get(DataTypeName.Float);
    public static final DataType DOUBLE_TYPE = PLAIN_TYPES.get(DataTypeName.Double);
    public static final DataType BOOLEAN_TYPE = PLAIN_TYPES.get(DataTypeName.Boolean);
    public static final DataType TIMESTAMP_TYPE = PLAIN_TYPES.get(DataTypeName.Datetime);
    public static final DataType BINARY_TYPE = PLAIN_TYPES.get(DataTypeName.Binary);
    public static final DataType OBJECT_TYPE = PLAIN_TYPES.get(DataTypeName.Object);

    private static DataType newDataType(DataTypeName name, DataType[] params, TypeField[] fields) {
        return switch (name) {
            case Array -> new ArrayType(params, fields);
            case Map -> new MapType(params, fields);
            case NDArray -> new NDArrayType(params, fields);
            default -> new DataType(name, params, fields);
        };
    }

    /**
     * Empty arrays count as absent; without parameters and fields the shared constant is returned.
     */
    public static DataType createDataType(DataTypeName name, DataType[] parameterizedTypes,
            TypeField[] typeFields) {
        Validate.notNull(name, "name is null!");
        DataType[] params = ArrayUtils.isEmpty(parameterizedTypes) ? null : parameterizedTypes;
        TypeField[] fields = ArrayUtils.isEmpty(typeFields) ? null : typeFields;
        return params == null && fields == null ? PLAIN_TYPES.get(name) : newDataType(name, params, fields);
    }

    /**
     * Reads a type text as written by {@link DataType#getType()}, e.g.
     * {@code Map<String,Array<Long>>} or {@code Object{id:Long,name:String}}.
     */
    public static DataType createDataTypeByTypeString(String typeString) {
        Validate.notNull(typeString, "typeString is null!");
        ParsePosition pos = new ParsePosition(0);
        DataType type = create(typeString, "a data type", () -> parseType(typeString, pos));
        if (pos.getIndex() != typeString.length()) {
            throw new TypeConversionException(String.format("Cannot convert '%s' to a data type!", typeString));
        }
        return type;
    }

    private static DataType parseType(String text, ParsePosition pos) {
        int i = pos.getIndex();
        while (i < text.length() && Character.isLetter(text.charAt(i))) {
            i++;
        }
        DataTypeName name = DataTypeName.valueOf(text.substring(pos.getIndex(), i));
        List<DataType> params = new ArrayList<>();
        List<TypeField> fields = new ArrayList<>();
        if (i < text.length() && text.charAt(i) == '<') {
            do {
                pos.setIndex(i + 1);
                params.add(parseType(text, pos));
                i = pos.getIndex();
            } while (text.charAt(i) == ',');
            Validate.isTrue(text.charAt(i++) == '>', "'>' expected");
        }
        if (i < text.length() && text.charAt(i) == '{') {
            do {
                int colon = text.indexOf(':', i + 1);
                pos.setIndex(colon + 1);
                fields.add(new TypeField(text.substring(i + 1, colon), parseType(text, pos)));
                i = pos.getIndex();
            } while (text.charAt(i) == ',');
            Validate.isTrue(text.charAt(i++) == '}', "'}' expected");
        }
        pos.setIndex(i);
        return createDataType(name, params.toArray(new DataType[0]), fields.toArray(new TypeField[0]));
    }

    public static boolean isNumbericType(DataType dataType) {
        return dataType == INTEGER_TYPE || dataType == LONG_TYPE || dataType == FLOAT_TYPE
                || dataType == DOUBLE_TYPE;
    }

    /**
     * Numbers, strings, booleans and timestamps.
     */
    public static boolean isPrimitiveType(DataType dataType) {
        return isNumbericType(dataType) || dataType == STRING_TYPE || dataType == BOOLEAN_TYPE
                || dataType == TIMESTAMP_TYPE;
    }

    /**
     * The type a text parses as, tried in this order: integer, long, double, boolean, timestamp;
     * STRING_TYPE otherwise.
     */
    public static DataType getPrimitiveType(String text) {
        for (DataType type : new DataType[] {INTEGER_TYPE, LONG_TYPE, DOUBLE_TYPE, BOOLEAN_TYPE,
                TIMESTAMP_TYPE}) {
            try {
                createObject(text, type);
                return type;
            } catch (TypeConversionException e) {
                // not this type, try the next one
            }
        }
        return STRING_TYPE;
    }

    /**
     * The plain type of a value's class; OBJECT_TYPE for classes without one.
     */
    public static DataType getType(Object value) {
        if (value instanceof String) {
            return STRING_TYPE;
        } else if (value instanceof Integer) {
            return INTEGER_TYPE;
        } else if (value instanceof Long) {
            return LONG_TYPE;
        } else if (value instanceof Float) {
            return FLOAT_TYPE;
        } else if (value instanceof Double) {
            return DOUBLE_TYPE;
        } else if (value instanceof Boolean) {
            return BOOLEAN_TYPE;
        } else if (value instanceof Date) {
            return TIMESTAMP_TYPE;
        } else if (value instanceof byte[]) {
            return BINARY_TYPE;
        } else if (value instanceof Map) {
            return PLAIN_TYPES.get(DataTypeName.Map);
        } else if (value instanceof Object[] || value instanceof Collection) {
            return PLAIN_TYPES.get(DataTypeName.Array);
        }
        return OBJECT_TYPE;
    }

    /**
     * Registers the formatter used by convert2String for values of the class and its subclasses.
     */
    @SuppressWarnings("unchecked")
    public static <T> void registTypeFormater(Class<T> type, TypeFormater<? super T> formater) {
        Validate.notNull(type, "type is null!");
        Validate.notNull(formater, "formater is null!");
        FORMATERS.put(type, (TypeFormater<Object>) formater);
    }

    /**
     * Converts a value to the type; null values, and values with a null type, are returned as
     * they are.
     */
    public static Object convertTo(Object value, DataType dataType, String format) {
        return dataType == null ? value : convertTo(value, dataType.getName(), format);
    }

    /**
     * Array, Map, NDArray and Object values are returned as they are.
     */
    public static Object convertTo(Object value, DataTypeName typeName, String format) {
        if (value == null || typeName == null) {
            return value;
        }
        return switch (typeName) {
            case String -> convert2String(value, format);
            case Integer -> convert2Integer(value, format);
            case Long -> convert2Long(value, format);
            case Float -> convert2Double(value, format).floatValue();
            case Double -> convert2Double(value, format);
            case Boolean -> convert2Boolean(value);
            case Datetime -> convert2Datetime(value, format);
            case Binary -> value instanceof String text ? createObject(text, BINARY_TYPE) : (byte[]) value;
            default -> value;
        };
    }

    /**
     * Dates use the format (default {@value #DATETIME_FORMAT}), bytes become Base64; other values
     * go through the formatter registered for their class, or their own text.
     */
    public static String convert2String(Object value, String format) {
        if (value == null || value instanceof String) {
            return (String) value;
        } else if (value instanceof Date date) {
            return dateFormat(format).format(date);
        } else if (value instanceof byte[] bytes) {
            return Base64.encodeBase64String(bytes);
        }
        for (Class<?> c = value.getClass(); c != null; c = c.getSuperclass()) {
            TypeFormater<Object> formater = FORMATERS.get(c);
            if (formater != null) {
                return formater.format(value, format);
            }
        }
        return value.toString();
    }

    /**
     * Same as {@link #convert2String(Object, String)}.
     */
    public static String toString(Object value, String format) {
        return convert2String(value, format);
    }

    public static Integer convert2Integer(Object value, String format) {
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        return value instanceof Number n ? n.intValue() : createInteger(value.toString(), format);
    }

    /**
     * A Date is its epoch milliseconds.
     */
    public static Long convert2Long(Object value, String format) {
        if (value == null || value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Date d) {
            return d.getTime();
        }
        return value instanceof Number n ? n.longValue() : createLong(value.toString(), format);
    }

    public static Double convert2Double(Object value, String format) {
        if (value == null || value instanceof Double) {
            return (Double) value;
        }
        return value instanceof Number n ? n.doubleValue() : createDouble(value.toString(), format);
    }

    /**
     * Numbers are true when not zero.
     */
    public static Boolean convert2Boolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof Number n ? n.doubleValue() != 0 : createBoolean(value.toString());
    }

    /**
     * Numbers are epoch milliseconds.
     */
    public static Date convert2Datetime(Object value, String format) {
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        return value instanceof Number n ? new Date(n.longValue()) : createDatetime(value.toString(), format);
    }

    /**
     * A non-null format is a {@link DecimalFormat} pattern; the whole text must parse.
     */
    public static Integer createInteger(String text, String format) {
        return create(text, "Integer",
                () -> format == null ? Integer.valueOf(text) : parseDecimal(text, format).intValueExact());
    }

    public static Long createLong(String text, String format) {
        return create(text, "Long",
                () -> format == null ? Long.valueOf(text) : parseDecimal(text, format).longValueExact());
    }

    /**
     * The plain form is decimal or scientific notation, or {@code NaN}/{@code Infinity}.
     */
    public static Double createDouble(String text, String format) {
        return create(text, "Double", () -> format != null ? parseDecimal(text, format).doubleValue()
                : text.matches("[+-]?(NaN|Infinity)") ? Double.valueOf(text) : new BigDecimal(text).doubleValue());
    }

    /**
     * {@code true} or {@code false}, in any letter case.
     */
    public static Boolean createBoolean(String text) {
        return create(text, "Boolean", () -> {
            Validate.isTrue("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text));
            return Boolean.valueOf(text);
        });
    }

    /**
     * A non-null format is a {@link SimpleDateFormat} pattern; parsing is strict and must use the
     * whole text.
     */
    public static Date createDatetime(String text, String format) {
        return create(text, "Datetime", () -> {
            ParsePosition pos = new ParsePosition(0);
            Date date = dateFormat(format).parse(text, pos);
            Validate.isTrue(date != null && pos.getIndex() == text.length());
            return date;
        });
    }

    /**
     * Reads the plain text form of a value of the type. Array, Map and NDArray values are read
     * from JSON text; String and Object values are the text itself.
     */
    public static Object createObject(String text, DataType dataType) {
        Validate.notNull(dataType, "dataType is null!");
        return switch (dataType.getName()) {
            case Integer -> createInteger(text, null);
            case Long -> createLong(text, null);
            case Float -> createDouble(text, null).floatValue();
            case Double -> createDouble(text, null);
            case Boolean -> createBoolean(text);
            case Datetime -> createDatetime(text, null);
            case Binary -> create(text, "Binary", () -> {
                Validate.isTrue(Base64.isBase64(text));
                return Base64.decodeBase64(text);
            });
            case Array, Map, NDArray -> createElement(create(text, dataType.getType(), () -> {
                JsonElement je = JsonParser.parseString(text);
                Validate.isTrue(je.isJsonArray() || je.isJsonObject());
                return je;
            }), dataType);
            default -> text;
        };
    }

    public static Map<Object, Object> createMap(JsonObject jsonObject) {
        return createMap(jsonObject, null);
    }

    /**
     * Keys are read as the first type parameter, values as the second; without them keys stay
     * strings and values take their JSON kind.
     */
    public static Map<Object, Object> createMap(JsonObject jsonObject, MapType mapType) {
        DataType keyType = elementType(mapType);
        DataType[] params = mapType == null ? null : mapType.getParameterizedTypes();
        DataType valueType = params == null || params.length < 2 ? null : params[1];
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            map.put(keyType == null ? entry.getKey() : createObject(entry.getKey(), keyType),
                    createElement(entry.getValue(), valueType));
        }
        return map;
    }

    /**
     * Elements are read as the type parameter, or by their JSON kind without one.
     */
    public static Object[] createArray(JsonArray jsonArray, ArrayType arrayType) {
        DataType elementType = elementType(arrayType);
        Object[] array = new Object[jsonArray.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = createElement(jsonArray.get(i), elementType);
        }
        return array;
    }

    /**
     * Nested JSON arrays become nested Object arrays; the leaves are read as the type parameter.
     */
    public static Object[] createNDArray(JsonArray jsonArray, NDArrayType ndArrayType) {
        DataType elementType = elementType(ndArrayType);
        Object[] array = new Object[jsonArray.size()];
        for (int i = 0; i < array.length; i++) {
            JsonElement je = jsonArray.get(i);
            array[i] = je.isJsonArray() ? createNDArray(je.getAsJsonArray(), ndArrayType)
                    : createElement(je, elementType);
        }
        return array;
    }

    /**
     * Without a type (or as Object) JSON numbers take their primitive type, booleans and strings
     * stay as they are.
     */
    private static Object createElement(JsonElement je, DataType type) {
        if (je == null || je.isJsonNull()) {
            return null;
        } else if (je.isJsonObject()) {
            return createMap(je.getAsJsonObject(), type instanceof MapType m ? m : null);
        } else if (je.isJsonArray()) {
            return type instanceof NDArrayType nd ? createNDArray(je.getAsJsonArray(), nd)
                    : createArray(je.getAsJsonArray(), type instanceof ArrayType a ? a : null);
        }
        JsonPrimitive jp = je.getAsJsonPrimitive();
        if (type == null || type.getName() == DataTypeName.Object) {
            if (!jp.isNumber()) {
                return jp.isBoolean() ? (Object) jp.getAsBoolean() : jp.getAsString();
            }
            type = getPrimitiveType(jp.getAsString());
        }
        return createObject(jp.getAsString(), type);
    }

    private static DataType elementType(DataType type) {
        return type == null || type.getParameterizedTypes() == null ? null : type.getParameterizedTypes()[0];
    }

    private static SimpleDateFormat dateFormat(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format == null ? DATETIME_FORMAT : format);
        dateFormat.setLenient(false);
        return dateFormat;
    }

    private static BigDecimal parseDecimal(String text, String format) {
        DecimalFormat decimalFormat = new DecimalFormat(format);
        decimalFormat.setParseBigDecimal(true);
        ParsePosition pos = new ParsePosition(0);
        Number number = decimalFormat.parse(text, pos);
        Validate.isTrue(number instanceof BigDecimal && pos.getIndex() == text.length());
        return (BigDecimal) number;
    }

    /**
     * Runs the parser, turning any failure into a TypeConversionException.
     */
    private static <T> T create(String text, String typeName, Supplier<T> parser) {
        try {
            return parser.get();
        } catch (RuntimeException e) {
            throw new TypeConversionException(String.format("Cannot convert '%s' to %s!", text, typeName), e);
        }
    }
}
