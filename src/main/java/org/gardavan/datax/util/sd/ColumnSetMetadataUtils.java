/*
 * Static helpers for column-set metadata: lookups over column lists by exact name, whole-name
 * regex or data type, name and type extraction, index lookup, in-place type updates and an
 * ordered-subset test. Serialization goes through Gson. toString writes the default reflective
 * form, toStructString defers to StructedColumnSetMetadataAdapter, and fromString reads JSON back
 * into a GeneralColumnSetMetadata through the nested ColumnMetadataDeserializer. The deserializer
 * turns each column object into a GeneralColumnMetadata, recursing into child columns and nested
 * data type descriptions. It converts tag values to String, Integer, Long, Double or Boolean.
 */
package org.gardavan.datax.util.sd;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.gardavan.base.types.DataType;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.base.types.TypeField;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.datax.util.json.StructedColumnSetMetadataAdapter;

public abstract class ColumnSetMetadataUtils {

    /**
     * 从列元数据中通过列名称获取相应的列元数据
     *
     * @param columnMetadatas
     * @param name
     * @return 如果找到就返回，否则返回null
     */
    public static ColumnMetadata findColumnMetadataByName(
            List<ColumnMetadata> columnMetadatas, String name) {
        // Returns the first column whose name equals the argument. A null argument never matches,
        // since equals(null) is false, but a column with a null name throws NullPointerException.
        for (ColumnMetadata columnMetadata : columnMetadatas) {
            if (columnMetadata.getName().equals(name)) {
                return columnMetadata;
            }
        }
        return null;
    }

    /**
     * 从列元数据中通过列名称的正则表达式匹配获取相应的列元数据
     *
     * @param columnMetadatas
     * @param namePattern     列名称的正则表达式
     * @return 匹配的列元数据列表，没有找到时返回空列表
     */
    public static List<ColumnMetadata> findColumnMetadatasByNamePattern(
            List<ColumnMetadata> columnMetadatas, String namePattern) {
        // The pattern is compiled once per call. matches() needs the whole name to fit, so
        // col[0-9]+ accepts col12 but not mycol12. An invalid pattern throws
        // PatternSyntaxException before any column is read.
        Pattern pattern = Pattern.compile(namePattern);
        List<ColumnMetadata> retMetadatas = new LinkedList<ColumnMetadata>();
        for (ColumnMetadata columnMetadata : columnMetadatas) {
            Matcher matcher = pattern.matcher(columnMetadata.getName());
            if (matcher.matches()) {
                retMetadatas.add(columnMetadata);
            }
        }
        return retMetadatas;
    }

    /**
     * 从列元数据中通过数据类型获取相应的列元数据
     *
     * @param columnMetadatas
     * @param dataTypes
     * @return 匹配的列元数据列表，没有找到时返回空列表
     */
    public static List<ColumnMetadata> findColumnMetadatasByType(
            List<ColumnMetadata> columnMetadatas, DataType[] dataTypes) {
        // The result keeps the input column order, and a column is kept when its type equals an
        // entry of dataTypes.
        List<ColumnMetadata> retMetadatas = new LinkedList<ColumnMetadata>();
        for (ColumnMetadata columnMetadata : columnMetadatas) {
            for (int i = 0; i < dataTypes.length; i++) {
                if (dataTypes[i].equals(columnMetadata.getType())) {
                    retMetadatas.add(columnMetadata);
                }
            }
        }
        return retMetadatas;
    }

    public static ColumnSetMetadata fromString(String json) {
        // The hierarchy adapter is needed because ColumnMetadata is an interface; without it Gson
        // cannot build the column entries inside GeneralColumnSetMetadata. The Serializable
        // adapter reads the set's own tag values the same way as column tags.
        ColumnMetadataDeserializer deserializer = new ColumnMetadataDeserializer();
        Gson gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(ColumnMetadata.class, deserializer)
                .registerTypeAdapter(Serializable.class, (JsonDeserializer<Serializable>) (je, t, c) ->
                        deserializer.getValue((JsonPrimitive) je)).create();
        // The target type is the concrete GeneralColumnSetMetadata, so the returned object is
        // always of that class whatever produced the JSON.
        return gson.fromJson(json, GeneralColumnSetMetadata.class);
    }

    public static String toString(ColumnSetMetadata columnSetMetadata) {
        // Plain reflective output with pretty printing; unlike toStructString, no custom adapter
        // is registered.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(columnSetMetadata);
    }

    /**
     * 获取列元数据中的所有列名称
     *
     * @param columnSetMetadata
     * @return
     */
    public static String[] getColumnNames(ColumnSetMetadata columnSetMetadata) {
        // The array is sized from getColumns().size() and filled in iteration order, so position i
        // here matches position i in extractDataTypes.
        String[] columnNames = new String[columnSetMetadata.getColumns().size()];
        int i = 0;
        for (ColumnMetadata columnMetadata : columnSetMetadata.getColumns()) {
            columnNames[i++] = columnMetadata.getName();
        }
        return columnNames;
    }

    /**
     * 规范化列名称
     *
     * @param columnName
     * @return
     */
    public static String regularizeColumnName(String columnName) {
        StringBuilder sbud = new StringBuilder();
        // Each char maps to exactly one output char, so length is preserved: "order-id 2" becomes
        // "order_id_2". isLetterOrDigit is Unicode-aware, so non-Latin letters are kept, but each
        // half of a surrogate pair is not a letter and becomes its own underscore.
        for (int i = 0; i < columnName.length(); i++) {
            char c = columnName.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sbud.append(c);
            } else {
                sbud.append("_");
            }
        }
        return sbud.toString();
    }

    /**
     * 获取列集合上的相应的所有列的索引值
     *
     * @param columnSetMetadata 列集合
     * @param columns           列名称数组
     * @return
     */
    public static int[] getColumnIndexes(ColumnSetMetadata columnSetMetadata,
                                         String[] columns) {
        // There is one getColumnIndex call per requested name, with results in the order of
        // columns; a name repeated in columns gives a repeated index.
        int[] columnIndexes = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnIndexes[i] = columnSetMetadata.getColumnIndex(columns[i]);
        }
        return columnIndexes;
    }

    /**
     * 构造结构化的列元数据打印字符串
     *
     * @param columnSetMetadata
     * @return
     */
    public static String toStructString(ColumnSetMetadata columnSetMetadata) {
        // Hierarchy registration makes the adapter handle any subtype of ColumnSetMetadata passed
        // in, not only one exact class.
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(
                ColumnSetMetadata.class, new StructedColumnSetMetadataAdapter()).setPrettyPrinting().create();
        return gson.toJson(columnSetMetadata);
    }

    /**
     * 抽取列中的数据类型
     *
     * @param columnSetMetadata
     * @return
     */
    public static DataType[] extractDataTypes(ColumnSetMetadata columnSetMetadata) {
        List<ColumnMetadata> columnMetadatas = columnSetMetadata.getColumns();
        // The array is sized from the same list that is iterated, so the count and the order agree
        // with getColumns.
        DataType[] dataTypes = new DataType[columnMetadatas.size()];
        int i = 0;
        for (ColumnMetadata columnMetadata : columnMetadatas) {
            dataTypes[i++] = columnMetadata.getType();
        }
        return dataTypes;
    }

    /**
     * 判定是否是另外列集合的子集
     *
     * @param subsetColumnSetMetadata
     * @param columnSetMetadata
     * @return
     */
    public static boolean isSubSet(ColumnSetMetadata subsetColumnSetMetadata,
                                   ColumnSetMetadata columnSetMetadata) {
        // idx holds the target index of the previous matched column, or -1 before the first. Each
        // subset column must exist in the target, sit right after the previous one and be equal to
        // it. For target a,b,c,d, subset b,c passes (indexes 1 then 2), while b,d (1 then 3) and
        // c,b fail. An empty subset returns true.
        int idx = -1;
        for (ColumnMetadata columnMetadata : subsetColumnSetMetadata
                .getColumns()) {
            ColumnMetadata dstColumnMetadata = columnSetMetadata.getColumn(columnMetadata.getName());
            if (dstColumnMetadata == null) {
                return false;
            }
            int i = columnSetMetadata.getColumnIndex(dstColumnMetadata
                    .getName());
            if (idx != -1) {
                if (i != (idx + 1)) {
                    // 不连续
                    return false;
                }
                ++idx;
            } else {
                idx = i;
            }
            // Matching by name is not enough; the whole column metadata must also be equal under
            // its equals method.
            if (dstColumnMetadata == null
                    || !columnMetadata.equals(dstColumnMetadata)) {
                return false;
            }
            ++i;
        }
        return true;
    }

    /**
     * 更新列集合上相应列的类型
     *
     * @param columnSetMetadata
     * @param columns
     * @param dataType
     */
    public static void updateColumnTypes(ColumnSetMetadata columnSetMetadata, String[] columns, DataType dataType) {
        // Validate.notNull throws NullPointerException with this message before any column is
        // touched.
        Validate.notNull(dataType, "dataType is null!");
        for (ColumnMetadata columnMetadata : columnSetMetadata.getColumns()) {
            // Columns are matched by exact name. Names in columns that the set lacks are ignored,
            // and matching column objects in the set are changed in place.
            int index = Arrays.asList(columns).indexOf(columnMetadata.getName());
            if (index < 0) {
                continue;
            }
            columnMetadata.setType(dataType);
        }
    }

    /**
     * fromString registers this for the ColumnMetadata hierarchy. Its protected steps can be
     * overridden in a subclass to read further fields.
     */
    public static class ColumnMetadataDeserializer implements
            JsonDeserializer<ColumnMetadata> {

        public ColumnMetadata deserialize(JsonElement jsonElement, Type type,
                                          JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {
            // The type and context arguments are not used, so every element becomes a
            // GeneralColumnMetadata.
            return createColumnMetadata(jsonElement);
        }

        protected ColumnMetadata createColumnMetadata(JsonElement jsonElement) {
            GeneralColumnMetadata columnMetadata = new GeneralColumnMetadata();
            // Expects an object with name, type, nullable and tags. If name, type or nullable is
            // missing, its getter is called on null and throws; tags must be an object of
            // primitives.
            JsonObject jo = (JsonObject) jsonElement;
            String name = jo.get("name").getAsString();
            columnMetadata.setName(name);
            columnMetadata.setType(createDataType(jo.getAsJsonObject("type")));
            columnMetadata.setNullable(jo.get("nullable").getAsBoolean());
            readTags((JsonObject) jo.get("tags"), columnMetadata);
            // childColumns is optional. Each entry is built by this same method, so nesting of any
            // depth works, and children are added in array order.
            JsonArray jChildren = (JsonArray) jo.get("childColumns");
            if (jChildren != null) {
                for (int i = 0; i < jChildren.size(); i++) {
                    ColumnMetadata childColumnMetadata = createColumnMetadata(jChildren.get(i));
                    columnMetadata.addChildColumn(childColumnMetadata);
                }
            }
            return columnMetadata;
        }

        protected void readTags(JsonObject jsonObject, ColumnMetadata columnMetadata) {
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                // Each tag value must be a JSON primitive; an array or object value throws
                // ClassCastException at this cast.
                columnMetadata.addTag(entry.getKey(), getValue((JsonPrimitive) entry.getValue()));
            }
        }

        protected Serializable getValue(JsonPrimitive jsonPrimitive) {
            if (jsonPrimitive.isString()) {
                return jsonPrimitive.getAsString();
            } else if (jsonPrimitive.isNumber()) {
                // A number with a fraction or exponent is read as Double; a whole number in the int
                // range comes back as Integer, as precision and scale are kept, others as Long.
                if (StringUtils.containsAny(jsonPrimitive.getAsString(), '.', 'e', 'E')) {
                    // For example, 1.5 and 1e3 both yield a Double.
                    return jsonPrimitive.getAsDouble();
                }
                long l = jsonPrimitive.getAsLong();
                // For example, 12 yields Integer 12, while 3000000000 does not survive the int
                // round trip and stays Long 3000000000.
                return l == (int) l ? (Serializable) Integer.valueOf((int) l) : Long.valueOf(l);
            } else if (jsonPrimitive.isBoolean()) {
                return jsonPrimitive.getAsBoolean();
            }
            return null;
        }

        protected DataType createDataType(JsonObject jsonObject) {
            // typeName must equal a DataTypeName constant exactly; any other text makes valueOf
            // throw IllegalArgumentException.
            String type = jsonObject.get("typeName").getAsString();
            DataTypeName dataTypeName = DataTypeName.valueOf(type);
            // Both arrays stay null when their JSON key is absent, and
            // DataTypeUtils.createDataType then receives null for them.
            DataType[] parameterizedTypes = null;
            TypeField[] typeFields = null;
            JsonArray ja = (JsonArray) jsonObject.get("parameterizedTypes");
            if (ja != null) {
                parameterizedTypes = new DataType[ja.size()];
                for (int i = 0; i < ja.size(); i++) {
                    // Parameter types are parsed by this same method, so a parameter may itself
                    // carry parameters or fields.
                    parameterizedTypes[i] = createDataType((JsonObject) ja.get(i));
                }
            }
            ja = (JsonArray) jsonObject.get("typeFields");
            if (ja != null) {
                typeFields = new TypeField[ja.size()];
                for (int i = 0; i < ja.size(); i++) {
                    JsonObject jo = (JsonObject) ja.get(i);
                    // Each field entry needs a name and a type object, and the type is parsed
                    // recursively.
                    String field = jo.get("name").getAsString();
                    DataType dataType = createDataType((JsonObject) jo
                            .get("type"));
                    typeFields[i] = new TypeField(field, dataType);
                }
            }
            return DataTypeUtils.createDataType(dataTypeName,
                    parameterizedTypes, typeFields);
        }
    }
}
