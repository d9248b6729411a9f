/*
 * Static helpers that move tabular data between two row containers, JSON, MOQL record sets and
 * column statistics. PlRowSet holds Object[] rows and RowSet holds Serializable[] rows; most
 * operations come in one version for each. The JSON writers share one Gson instance, dataGson,
 * which is rebuilt from gsonBuilder under a lock whenever an adapter is registered. The JSON
 * readers rebuild the column metadata first, because the data types taken from it decide how each
 * cell is read. The statistics helpers scan a single column and skip missing values, meaning null
 * or NaN. analyzeDimSetMetadata uses those per-column features to sort columns into dimensions and
 * measures.
 */
package org.gardavan.datax.util.sd;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.Validate;
import org.apache.commons.math3.stat.descriptive.moment.Kurtosis;
import org.apache.commons.math3.stat.descriptive.moment.Skewness;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;
import org.apache.commons.math3.stat.descriptive.moment.Variance;
import org.apache.commons.math3.stat.descriptive.rank.Median;
import org.gardavan.base.lang.DoubleWrapper;
import org.gardavan.base.types.ArrayType;
import org.gardavan.base.types.DataType;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeTranslator;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.base.types.MapType;
import org.gardavan.base.types.NDArrayType;
import org.gardavan.base.types.NopObjectTypeFormater;
import org.gardavan.base.types.TypeConversionException;
import org.gardavan.datax.exception.DataProcessRuntimeException;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSequence;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.ColumnStatFeature;
import org.gardavan.datax.sd.DimMetadata;
import org.gardavan.datax.sd.DimSetMetadata;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.datax.sd.GeneralDimMetadata;
import org.gardavan.datax.sd.GeneralDimSetMetadata;
import org.gardavan.datax.sd.GeneralPlRowSet;
import org.gardavan.datax.sd.GeneralRowSet;
import org.gardavan.datax.sd.PageMetadata;
import org.gardavan.datax.sd.PlRowSet;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.datax.sd.ValueCounter;
import org.gardavan.datax.util.json.ByteArrayAdapter;
import org.gardavan.datax.util.json.InputStreamAdapter;
import org.gardavan.datax.util.json.SpecialFloatingPointAdapter;
import org.gardavan.moql.ColumnDefinition;
import org.gardavan.moql.DataSetMap;
import org.gardavan.moql.DataSetMapImpl;
import org.gardavan.moql.MoqlException;
import org.gardavan.moql.RecordSet;
import org.gardavan.moql.RecordSetDefinition;
import org.gardavan.moql.Selector;
import org.gardavan.moql.SelectorDefinition;
import org.gardavan.moql.engine.MoqlEngine;
import org.gardavan.moql.metadata.QueryableMetadata;
import org.gardavan.moql.metadata.SelectorMetadata;
import org.gardavan.moql.metadata.TableMetadata;

/**
 * Every member, including the two comparator classes, is static, so the class is used through
 * static calls and never needs an instance.
 */
public abstract class RowSetUtils {
    /**
     * Shared builder for every JSON writer here. Dates use the pattern "yyyy-MM-dd HH:mm:ss" and
     * Double values go through SpecialFloatingPointAdapter. InputStream and all its subtypes go
     * through InputStreamAdapter, because it is registered for the whole type hierarchy. Byte
     * arrays go through ByteArrayAdapter.
     */
    protected static GsonBuilder gsonBuilder = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .registerTypeAdapter(Double.class, new SpecialFloatingPointAdapter())
            .registerTypeHierarchyAdapter(InputStream.class, new InputStreamAdapter())
            .registerTypeAdapter(byte[].class, new ByteArrayAdapter());

    /**
     * Built from gsonBuilder at class load and replaced by each registration call. Code that needs
     * later registrations to apply must read this field again rather than keep an old reference.
     */
    protected static Gson dataGson = gsonBuilder.create();

    static {
        // Runs once when the class loads, before any method here can be called, so the formatter
        // for Object.class is in place for every conversion this class makes.
        DataTypeUtils.registTypeFormater(Object.class, new NopObjectTypeFormater());
    }

    /**
     * Adds the adapter to the shared builder and then rebuilds dataGson from it. Holding the lock
     * across both steps keeps two concurrent registrations from mixing a half-updated builder with
     * a rebuilt Gson. A Gson instance obtained before the call does not see the new adapter.
     */
    public static void registTypeAdapter(Type type, Object typeAdapter) {
        synchronized (gsonBuilder) {
            gsonBuilder.registerTypeAdapter(type, typeAdapter);
            dataGson = gsonBuilder.create();
        }
    }

    /**
     * Same as registTypeAdapter, but the adapter applies to baseType and to every subtype of it,
     * the way InputStreamAdapter is registered on the builder.
     */
    public static void registTypeHierarchyAdapter(Class<?> baseType, Object typeAdapter) {
        synchronized (gsonBuilder) {
            gsonBuilder.registerTypeHierarchyAdapter(baseType, typeAdapter);
            dataGson = gsonBuilder.create();
        }
    }

    /**
     * 将GeneralRow转换为GeneralPlRow
     *
     * @param rowSet
     * @return
     */
    public static PlRowSet toPlRowSet(RowSet rowSet) {
        // Copies each row into a new Serializable[] while keeping the name and the same
        // ColumnSetMetadata object, which is passed on and not copied. The cast on each cell
        // throws ClassCastException if a cell is not Serializable.
        PlRowSet plRowSet = new GeneralPlRowSet(rowSet.getName(), rowSet
                .getColumnSetMetadata());
        for (Object[] row : rowSet.getRows()) {
            Serializable[] r = new Serializable[row.length];
            for (int i = 0; i < row.length; i++) {
                r[i] = (Serializable) row[i];
            }
            plRowSet.addRow(r);
        }
        return plRowSet;
    }

    /**
     * 将GeneralPlRowSet转换为GeneralRowSet
     *
     * @param plRowSet
     * @return
     */
    public static RowSet toRowSet(PlRowSet plRowSet) {
        // Copies each row into a Serializable[]. A cell that is not Serializable is stored as its
        // toString() text, so that column no longer holds its original object type afterward. The
        // metadata object is shared with the source.
        RowSet rowSet = new GeneralRowSet(plRowSet.getName(), plRowSet
                .getColumnSetMetadata());
        for (Object[] row : plRowSet.getRows()) {
            Serializable[] r = new Serializable[row.length];
            for (int i = 0; i < row.length; i++) {
                // New array slots start as null, so skipping here leaves a null cell null and also
                // avoids calling toString on it.
                if (row[i] == null) {
                    continue;
                }
                if (!(row[i] instanceof Serializable)) {
                    r[i] = row[i].toString();
                } else {
                    r[i] = (Serializable) row[i];
                }
            }
            rowSet.addRow(r);
        }
        return rowSet;
    }

    /**
     * Duplicates a plRowSet
     *
     * @param plRowSet
     * @return
     */
    public static PlRowSet duplicate(PlRowSet plRowSet) {
        // The column metadata goes through the copy constructor and each row array is copied slot
        // by slot. The cell objects themselves are shared: replacing a cell in one set leaves the
        // other alone, but changing a mutable cell object shows in both.
        ColumnSetMetadata dupSetMetadata = new GeneralColumnSetMetadata(
                plRowSet.getColumnSetMetadata());
        PlRowSet dupRowSet = new GeneralPlRowSet(plRowSet.getName(),
                dupSetMetadata);
        for (Object[] row : plRowSet.getRows()) {
            Object[] r = new Object[row.length];
            for (int i = 0; i < row.length; i++) {
                r[i] = row[i];
            }
            dupRowSet.addRow(r);
        }
        return dupRowSet;
    }

    /**
     * Duplicates a RowSet
     *
     * @param rowSet
     * @return
     */
    public static RowSet duplicate(RowSet rowSet) {
        // Same shallow copy as the PlRowSet version: a new metadata copy and new row arrays that
        // hold the same cell objects.
        ColumnSetMetadata dupSetMetadata = new GeneralColumnSetMetadata(
                rowSet.getColumnSetMetadata());
        RowSet dupRowSet = new GeneralRowSet(rowSet.getName(), dupSetMetadata);
        for (Serializable[] row : rowSet.getRows()) {
            Serializable[] r = new Serializable[row.length];
            for (int i = 0; i < row.length; i++) {
                r[i] = row[i];
            }
            dupRowSet.addRow(r);
        }
        return dupRowSet;
    }

    /**
     * Gets a subset of plRowSet
     *
     * @param plRowSet
     * @param columns
     * @return
     */
    public static PlRowSet subset(PlRowSet plRowSet, List<String> columns) {
        // Looks up the index of each requested name, builds metadata with only those columns in
        // the requested order, then fills each new row by picking cells at those indexes. A name
        // listed twice produces that column twice.
        int[] subColumnIndexes = subColumnIndexes(
                plRowSet.getColumnSetMetadata(), columns);
        // subColumnSetMetadata already returns new metadata, and the copy constructor wraps it
        // once more, so the result is independent of that intermediate object.
        ColumnSetMetadata subSetMetadata = new GeneralColumnSetMetadata(
                subColumnSetMetadata(plRowSet.getColumnSetMetadata(),
                        subColumnIndexes));
        PlRowSet subRowSet = new GeneralPlRowSet(plRowSet.getName(),
                subSetMetadata);
        for (Object[] row : plRowSet.getRows()) {
            Object[] r = new Object[subColumnIndexes.length];
            for (int i = 0; i < subColumnIndexes.length; i++) {
                r[i] = row[subColumnIndexes[i]];
            }
            subRowSet.addRow(r);
        }
        return subRowSet;
    }

    protected static int[] subColumnIndexes(
            ColumnSetMetadata columnSetMetadata, List<String> columns) {
        // One index per requested name, in list order. For example, names [c, a] over columns a,
        // b, c give {2, 0}, which is both the order of the new metadata and the order of the
        // picked cells.
        int[] subColumnIndexes = new int[columns.size()];
        int i = 0;
        for (String column : columns) {
            subColumnIndexes[i++] = columnSetMetadata.getColumnIndex(column);
        }
        return subColumnIndexes;
    }

    protected static ColumnSetMetadata subColumnSetMetadata(
            ColumnSetMetadata columnSetMetadata, int[] subColumnIndexes) {
        // Keeps the source metadata's name. It adds the source ColumnMetadata objects themselves
        // rather than copies, in the order of the index array.
        ColumnSetMetadata subColumnSetMetadata = new GeneralColumnSetMetadata(
                columnSetMetadata.getName());
        for (int i = 0; i < subColumnIndexes.length; i++) {
            subColumnSetMetadata.addColumn(columnSetMetadata
                    .getColumn(subColumnIndexes[i]));
        }
        return subColumnSetMetadata;
    }

    /**
     * Gets a subset of rowSet
     *
     * @param rowSet
     * @param columns
     * @return
     */
    public static PlRowSet subset(RowSet rowSet, List<String> columns) {
        // Unlike the other RowSet helpers, this version returns a PlRowSet. The picked
        // Serializable[] rows are added to it.
        int[] subColumnIndexes = subColumnIndexes(
                rowSet.getColumnSetMetadata(), columns);
        ColumnSetMetadata subSetMetadata = new GeneralColumnSetMetadata(
                subColumnSetMetadata(rowSet.getColumnSetMetadata(),
                        subColumnIndexes));
        PlRowSet subRowSet = new GeneralPlRowSet(rowSet.getName(),
                subSetMetadata);
        for (Serializable[] row : rowSet.getRows()) {
            Serializable[] r = new Serializable[subColumnIndexes.length];
            for (int i = 0; i < subColumnIndexes.length; i++) {
                r[i] = row[subColumnIndexes[i]];
            }
            subRowSet.addRow(r);
        }
        return subRowSet;
    }

    /**
     * 获取column name, value对的rowMap对象
     *
     * @param plRowSet
     * @param columns
     * @return
     */
    public static List<Map<String, Object>> subRowMaps(PlRowSet plRowSet,
                                                       List<String> columns) {
        // Builds one HashMap per row, keyed by the requested column names and kept in row order in
        // a LinkedList. If a name is requested twice, both entries use the same key, so the map
        // holds it once.
        int[] subColumnIndexes = subColumnIndexes(
                plRowSet.getColumnSetMetadata(), columns);
        List<Map<String, Object>> rowMaps = new LinkedList<Map<String, Object>>();
        // The names array lines up with subColumnIndexes position by position, which is how
        // position i links a name to the cell taken from that column's index.
        String[] columnAry = columns.toArray(new String[columns.size()]);
        for (Object[] row : plRowSet.getRows()) {
            Map<String, Object> rowMap = new HashMap<String, Object>();
            for (int i = 0; i < subColumnIndexes.length; i++) {
                rowMap.put(columnAry[i], row[subColumnIndexes[i]]);
            }
            rowMaps.add(rowMap);
        }
        return rowMaps;
    }

    /**
     * 获取column name, value对的rowMap对象
     *
     * @param rowSet
     * @param columns
     * @return
     */
    public static List<Map<String, Serializable>> subRowMaps(RowSet rowSet,
                                                             List<String> columns) {
        // Same map building as the PlRowSet version, with the Serializable-typed cells of a
        // RowSet.
        int[] subColumnIndexes = subColumnIndexes(
                rowSet.getColumnSetMetadata(), columns);
        List<Map<String, Serializable>> rowMaps = new LinkedList<Map<String, Serializable>>();
        String[] columnAry = columns.toArray(new String[columns.size()]);
        for (Serializable[] row : rowSet.getRows()) {
            Map<String, Serializable> rowMap = new HashMap<String, Serializable>();
            for (int i = 0; i < subColumnIndexes.length; i++) {
                rowMap.put(columnAry[i], row[subColumnIndexes[i]]);
            }
            rowMaps.add(rowMap);
        }
        return rowMaps;
    }

    /**
     * 获取column对应的列值的数组，如果column的类型是数字，则这个方法效率低，推荐使用getColumnAsDouble
     *
     * @param rowSet
     * @param column
     * @return
     */
    public static Object[] getColumn(RowSet rowSet, String column) {
        // Resolves the column name through the metadata, then reuses the index-based version.
        int columnIndex = rowSet.getColumnSetMetadata()
                .getColumnIndex(column);
        return getColumn(rowSet, columnIndex);
    }

    /**
     * 获取column对应的列值的数组
     *
     * @param rowSet
     * @param column
     * @return
     */
    public static Object[] getColumn(PlRowSet rowSet, String column) {
        // Resolves the column name through the metadata, then reuses the index-based version for
        // PlRowSet.
        int columnIndex = rowSet.getColumnSetMetadata()
                .getColumnIndex(column);
        return getColumn(rowSet, columnIndex);
    }

    /**
     * 获取column对应的列值的数组, 如果column的类型是数字，则这个方法效率低，推荐使用getColumnAsDouble
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static Object[] getColumn(RowSet rowSet, int columnIndex) {
        // The array is sized to the current number of rows and filled in row order, so position k
        // holds the cell of row k.
        Serializable[] column = new Serializable[rowSet.getRows().size()];
        int i = 0;
        for (Serializable[] row : rowSet.getRows()) {
            column[i++] = row[columnIndex];
        }
        return column;
    }

    /**
     * 获取column对应的列值的数组
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static Object[] getColumn(PlRowSet rowSet, int columnIndex) {
        // Same as the RowSet version: one slot per row, filled in row order.
        Object[] column = new Object[rowSet.getRows().size()];
        int i = 0;
        for (Object[] row : rowSet.getRows()) {
            column[i++] = row[columnIndex];
        }
        return column;
    }

    /**
     * 获取column对应的列值的数组，列值的类型由T类型来匹配
     *
     * @param rowSet
     * @param column
     * @param columnArray
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] getColumn(RowSet rowSet, String column,
                                    T[] columnArray) {
        // Resolves the name to an index, then fills the caller's typed array.
        int columnIndex = rowSet.getColumnSetMetadata()
                .getColumnIndex(column);
        return getColumn(rowSet, columnIndex, columnArray);
    }

    /**
     * 获取column对应的列值的数组，列值的类型由T类型来匹配
     *
     * @param rowSet
     * @param column
     * @param columnArray
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] getColumn(PlRowSet rowSet, String column,
                                    T[] columnArray) {
        // Resolves the name to an index, then fills the caller's typed array for a PlRowSet.
        int columnIndex = rowSet.getColumnSetMetadata()
                .getColumnIndex(column);
        return getColumn(rowSet, columnIndex, columnArray);
    }

    /**
     * 获取column对应的列值的数组，列值的类型由T类型来匹配
     *
     * @param rowSet
     * @param columnIndex
     * @param columnArray
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] getColumn(RowSet rowSet, int columnIndex,
                                    T[] columnArray) {
        // The caller supplies and owns the target array. It must have at least as many slots as
        // there are rows; any slots beyond the row count keep their earlier contents. The cast is
        // unchecked, but storing into an array whose runtime element type does not match the cell
        // throws ArrayStoreException.
        if (columnArray.length < rowSet.getRowsCount()) {
            throw new IllegalArgumentException(
                    "The array length less than rows size!");
        }
        int i = 0;
        for (Serializable[] row : rowSet.getRows()) {
            columnArray[i++] = (T) row[columnIndex];
        }
        return columnArray;
    }

    /**
     * 获取column对应的列值的数组，列值的类型由T类型来匹配
     *
     * @param rowSet
     * @param columnIndex
     * @param columnArray
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] getColumn(PlRowSet rowSet, int columnIndex,
                                    T[] columnArray) {
        // Same contract as the RowSet version: the array must be at least as long as the row
        // count, and slots after the last row are left untouched.
        if (columnArray.length < rowSet.getRowsCount()) {
            throw new IllegalArgumentException(
                    "The array length less than rows size!");
        }
        int i = 0;
        for (Object[] row : rowSet.getRows()) {
            columnArray[i++] = (T) row[columnIndex];
        }
        return columnArray;
    }

    /**
     * 按照column对应的列值从小到大排序
     *
     * @param rowSet
     * @param column
     */
    public static void sortByColumn(PlRowSet rowSet, String column) {
        // Resolves the name to an index and sorts in place by that index.
        int columnIndex = rowSet.getColumnSetMetadata()
                .getColumnIndex(column);
        sortByColumn(rowSet, columnIndex);
    }

    /**
     * 按照column对应的列值从小到大排序
     *
     * @param rowSet
     * @param column
     */
    public static void sortByColumn(RowSet rowSet, String column) {
        // Resolves the name to an index and sorts the RowSet in place by that index.
        int columnIndex = rowSet.getColumnSetMetadata()
                .getColumnIndex(column);
        sortByColumn(rowSet, columnIndex);
    }

    /**
     * 按照column index对应的列值从小到大排序
     *
     * @param rowSet
     * @param columnIndex
     */
    public static void sortByColumn(PlRowSet rowSet, int columnIndex) {
        // Sorts the list returned by getRows in place, ascending by the cells' natural ordering.
        // Collections.sort is stable, so rows with equal keys keep their earlier relative order.
        Collections.sort(rowSet.getRows(),
                new ObjectRowComparator(columnIndex));
    }

    /**
     * 按照column index对应的列值从小到大排序
     *
     * @param rowSet
     * @param columnIndex
     */
    public static void sortByColumn(RowSet rowSet, int columnIndex) {
        // RowSet version of the in-place ascending sort. It uses the comparator for Serializable[]
        // rows.
        Collections.sort(rowSet.getRows(),
                new SerializableRowComparator(columnIndex));
    }

    /**
     * to json object
     *
     * @param rowSet
     * @return
     */
    public static JsonObject toJson(PlRowSet rowSet) {
        // Uses the non-safe mode, so object and array cells are written with their nested JSON
        // structure.
        return toJson(rowSet, false);
    }

    /**
     * to json object
     *
     * @param rowSet
     * @param saftyMode 是否是安全变换，如果为true的话，将只能进行正向变换，不方便反向转为rowSet
     * @return
     */
    public static JsonObject toJson(PlRowSet rowSet, boolean saftyMode) {
        // Produces an object with the keys name, columnSetMetadata and data, which is the shape
        // that toPlRowSet(JsonObject) reads. In the default mode, dataGson writes the rows as they
        // are. In safe mode, cells of Array or Object columns are first replaced by their JSON
        // text, so the data section holds strings for those cells instead of nested JSON.
        JsonObject rs = new JsonObject();
        rs.addProperty("name", rowSet.getName());
        rs.add("columnSetMetadata", toJson(rowSet.getColumnSetMetadata()));
        if (!saftyMode) {
            rs.add("data", dataGson.toJsonTree(rowSet.getRows()));
        } else {
            rs.add("data", dataGson.toJsonTree(toSaftyMode(rowSet)));
        }
        return rs;
    }

    /**
     * Builds the object with toJson and turns it into text with the same shared dataGson.
     */
    public static String toJsonString(PlRowSet rowSet, boolean saftyMode) {
        JsonObject rs = toJson(rowSet, saftyMode);
        return dataGson.toJson(rs);
    }

    /**
     * When getTransFlags reports that no column needs conversion, it returns null and the original
     * row list comes back without any copy. Otherwise every row is copied, and each flagged
     * non-null cell becomes its JSON text from dataGson.
     */
    protected static List<Object[]> toSaftyMode(PlRowSet plRowSet) {
        int[] transFlags = getTransFlags(plRowSet.getColumnSetMetadata());
        if (transFlags == null) {//不需要进行安全变换，直接返回行数据
            return plRowSet.getRows();
        }
        List<Object[]> saftyRows = new LinkedList<Object[]>();
        for (Object[] row : plRowSet.getRows()) {
            Object[] saftyRow = new Object[row.length];
            // The loop runs over the metadata's column count rather than the row length. Cells
            // past that count stay null in the copy, and a row shorter than the column count
            // throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < transFlags.length; i++) {
                if (transFlags[i] == 0) {
                    saftyRow[i] = row[i];
                } else {
                    if (row[i] != null) {
                        try {
                            saftyRow[i] = dataGson.toJson(row[i]);
                        } catch (Throwable t) {
                            saftyRow[i] = row[i].toString();
                        }
                    }
                }
            }
            saftyRows.add(saftyRow);
        }
        return saftyRows;
    }

    /**
     * 获取需要进行变换的列
     *
     * @param columnSetMetadata
     * @return
     */
    protected static int[] getTransFlags(ColumnSetMetadata columnSetMetadata) {
        // Produces one flag per column in metadata order, where 0 keeps the cell and 1 converts
        // it. For example, column types String, Array, Integer give {0, 1, 0}. If every column is
        // safe, it returns null instead of an all-zero array, and the callers read null as "use
        // the rows unchanged".
        int[] transFlags = new int[columnSetMetadata.getColumnsCount()];
        boolean needTrans = false;
        int i = 0;
        for (ColumnMetadata columnMetadata : columnSetMetadata
                .getColumns()) {
            if (isSaftyType(columnMetadata.getType())) {
                transFlags[i++] = 0;
            } else {
                transFlags[i++] = 1;
                needTrans = true;
            }
        }
        if (!needTrans) {
            return null;
        }
        return transFlags;
    }

    /**
     * Compares the type's name with identity checks against the enum. Only Array and Object are
     * treated as needing conversion; every other DataTypeName passes through as is.
     */
    protected static boolean isSaftyType(DataType dataType) {
        DataTypeName dataTypeName = dataType.getName();
        if (dataTypeName == DataTypeName.Array
                || dataTypeName == DataTypeName.Object) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * to json object
     *
     * @param columnSetMetadata
     * @return
     */
    public static JsonObject toJson(ColumnSetMetadata columnSetMetadata) {
        // keySequence is written only when one is set, and tags only when the map is non-empty.
        // columns is always written, as an empty array if there are no columns.
        // toColumnSetMetadata reads back the name, the key sequence and the columns, but not these
        // set-level tags.
        JsonObject csm = new JsonObject();
        csm.addProperty("columnSetName", columnSetMetadata.getName());
        if (columnSetMetadata.getKeySequence() != null) {
            csm.add("keySequence",
                    toJson(columnSetMetadata.getKeySequence()));
        }
        if (columnSetMetadata.getAllTags().size() > 0) {
            csm.add("tags", toJson(columnSetMetadata.getAllTags()));
        }
        JsonArray colArray = new JsonArray();
        for (ColumnMetadata columnMetadata : columnSetMetadata
                .getColumns()) {
            colArray.add(toJson(columnMetadata));
        }
        csm.add("columns", colArray);
        return csm;
    }

    /**
     * to simple json object
     *
     * @param columnSetMetadata
     * @return
     */
    public static JsonObject toSimpleJson(
            ColumnSetMetadata columnSetMetadata) {
        // Writes only the set name and the simple form of each column. The key sequence, the tags
        // and the original types are left out, so this output is not the full form that the
        // readers below expect.
        JsonObject csm = new JsonObject();
        csm.addProperty("columnSetName", columnSetMetadata.getName());
        JsonArray colArray = new JsonArray();
        for (ColumnMetadata columnMetadata : columnSetMetadata
                .getColumns()) {
            colArray.add(toSimpleJson(columnMetadata));
        }
        csm.add("columns", colArray);
        return csm;
    }

    /**
     * If the sequence has no name, addProperty stores a JSON null. toColumnSequence handles that
     * by using the one-argument ColumnSequence constructor.
     */
    protected static JsonObject toJson(ColumnSequence keySequence) {
        JsonObject ks = new JsonObject();
        ks.addProperty("sequenceName", keySequence.getName());
        JsonArray jsonArray = new JsonArray();
        for (String column : keySequence.getColumnNames()) {
            jsonArray.add(column);
        }
        ks.add("columnNames", jsonArray);
        return ks;
    }

    /**
     * Serializes the tag map through dataGson. The cast relies on a Map becoming a JSON object
     * under this builder.
     */
    protected static JsonObject toJson(Map tags) {
        return (JsonObject) dataGson.toJsonTree(tags);
    }

    /**
     * to json object
     *
     * @param columnMetadata
     * @return
     */
    public static JsonElement toJson(ColumnMetadata columnMetadata) {
        // The columnType string comes from getType().getType(), and createDataTypeByTypeString
        // reads it back into a type. originalType is written only when set, and child columns are
        // written recursively. toColumnMetadata restores only the name, the type and originalType.
        JsonObject cm = new JsonObject();
        cm.addProperty("columnName", columnMetadata.getName());
        cm.addProperty("columnType", columnMetadata.getType().getType());
        if (columnMetadata.getOriginalType() != null) {
            cm.addProperty("originalType", columnMetadata.getOriginalType());
        }
        if (columnMetadata.getChildColumns() != null
                && columnMetadata.getChildColumns().size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (ColumnMetadata childMetadata : columnMetadata
                    .getChildColumns()) {
                jsonArray.add(toJson(childMetadata));
            }
            cm.add("childColumns", jsonArray);
        }
        // Tags are written from a copy without the original-type entry, so it is not written twice
        // and the metadata passed in keeps it.
        Map tags = new HashMap(columnMetadata.getAllTags());
        tags.remove(GeneralColumnMetadata.T_COL_ORG_TYPE);
        if (!tags.isEmpty())
            cm.add("tags", toJson(tags));
        return cm;
    }

    /**
     * to simple json object
     *
     * @param columnMetadata
     * @return
     */
    public static JsonElement toSimpleJson(ColumnMetadata columnMetadata) {
        // Name and type only, with child columns written recursively in the same simple form. No
        // originalType and no tags.
        JsonObject cm = new JsonObject();
        cm.addProperty("columnName", columnMetadata.getName());
        cm.addProperty("columnType", columnMetadata.getType().getType());
        if (columnMetadata.getChildColumns() != null
                && columnMetadata.getChildColumns().size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (ColumnMetadata childMetadata : columnMetadata
                    .getChildColumns()) {
                jsonArray.add(toSimpleJson(childMetadata));
            }
            cm.add("childColumns", jsonArray);
        }
        return cm;
    }

    /**
     * Writes each list element as one JSON array, pairing each cell with the column type at the
     * same position. This typed path is separate from the Gson-based data written by
     * toJson(PlRowSet).
     */
    @SuppressWarnings("rawtypes")
    protected static JsonArray toJson(List data, DataType[] dataTypes) {
        JsonArray rowsArray = new JsonArray();
        for (Object o : data) {
            if (o instanceof Object[]) {
                rowsArray.add(toJson((Object[]) o, dataTypes));
            } else {
                rowsArray.add(toJson((Serializable[]) o, dataTypes));
            }
        }
        return rowsArray;
    }

    /**
     * i moves forward in both branches, so cell k is always paired with dataTypes[k]. A row longer
     * than dataTypes throws ArrayIndexOutOfBoundsException.
     */
    protected static JsonArray toJson(Object[] row, DataType[] dataTypes) {
        JsonArray rowArray = new JsonArray();
        int i = 0;
        for (Object o : row) {
            if (isNull(o, dataTypes[i])) {
                rowArray.add(new JsonNull());
                i++;
            } else {
                rowArray.add(toJson(o, dataTypes[i++]));
            }
        }
        return rowArray;
    }

    /**
     * A cell counts as null when it is null, or when its text is "null" in any letter case and the
     * column type is not the shared STRING_TYPE instance. The type check is by identity, so a
     * string column keeps a literal "null" text as data.
     */
    protected static boolean isNull(Object o, DataType dataType) {
        if (o == null) {
            return true;
        }
        if ("null".equalsIgnoreCase(o.toString())
                && dataType != DataTypeUtils.STRING_TYPE) {
            return true;
        }
        return false;
    }

    /**
     * Numeric column types produce a JSON number, so the cell must be a Number or the cast fails.
     * The BOOLEAN_TYPE instance produces a JSON boolean. Any other type is written as text from
     * DataTypeUtils.convert2String.
     */
    protected static JsonPrimitive toJson(Object o, DataType dataType) {
        if (DataTypeUtils.isNumbericType(dataType)) {
            return new JsonPrimitive((Number) o);
        }
        if (dataType == DataTypeUtils.BOOLEAN_TYPE) {
            return new JsonPrimitive((Boolean) o);
        }
        return new JsonPrimitive(DataTypeUtils.convert2String(o, null));
    }

    /**
     * Unlike the Object[] version, only a real null becomes JsonNull here. A cell whose text is
     * "null" is converted like any other value.
     */
    protected static JsonArray toJson(Serializable[] row, DataType[] dataTypes) {
        JsonArray rowArray = new JsonArray();
        int i = 0;
        for (Serializable o : row) {
            if (o == null) {
                rowArray.add(new JsonNull());
                i++;
            } else {
                rowArray.add(toJson(o, dataTypes[i++]));
            }
        }
        return rowArray;
    }

    /**
     * to json object
     * 该方法会将RowSet中的数据按照列原始数据类型输出，
     *
     * @param rowSet
     * @return
     */
    public static JsonObject toJson(RowSet rowSet) {
        // Defaults to non-safe mode, the same as the PlRowSet version.
        return toJson(rowSet, false);
    }

    /**
     * to json object
     *
     * @param rowSet
     * @param saftyMode
     * @return
     */
    public static JsonObject toJson(RowSet rowSet, boolean saftyMode) {
        // Same name, columnSetMetadata and data layout as the PlRowSet version, so
        // toRowSet(JsonObject) can read it back.
        JsonObject rs = new JsonObject();
        rs.addProperty("name", rowSet.getName());
        rs.add("columnSetMetadata", toJson(rowSet.getColumnSetMetadata()));
        if (!saftyMode) {
            rs.add("data", dataGson.toJsonTree(rowSet.getRows()));
        } else {
            rs.add("data", dataGson.toJsonTree(toSaftyMode(rowSet)));
        }
        return rs;
    }

    /**
     * Same conversion as the PlRowSet version. Both the JSON text and the toString fallback are
     * Strings, so they fit a Serializable[] row.
     */
    protected static List<Serializable[]> toSaftyMode(RowSet rowSet) {
        int[] transFlags = getTransFlags(rowSet.getColumnSetMetadata());
        if (transFlags == null) {//不需要进行安全变换，直接返回行数据
            return rowSet.getRows();
        }
        List<Serializable[]> saftyRows = new LinkedList<Serializable[]>();
        for (Serializable[] row : rowSet.getRows()) {
            Serializable[] saftyRow = new Serializable[row.length];
            for (int i = 0; i < transFlags.length; i++) {
                if (transFlags[i] == 0) {
                    saftyRow[i] = row[i];
                } else {
                    if (row[i] != null) {
                        try {
                            saftyRow[i] = dataGson.toJson(row[i]);
                        } catch (Throwable t) {
                            saftyRow[i] = row[i].toString();
                        }
                    }
                }
            }
            saftyRows.add(saftyRow);
        }
        return saftyRows;
    }

    /**
     * to json object
     *
     * @param dimSetMetadata
     * @return
     */
    public static JsonObject toJson(DimSetMetadata dimSetMetadata) {
        // Writes the dims, each with its distinct values and subordinates, and the measure
        // columns. The indefinite dims and indefinite measures lists are not written.
        JsonObject dsm = new JsonObject();
        JsonArray colArray = new JsonArray();
        for (DimMetadata dimMetadata : dimSetMetadata.getDims()) {
            colArray.add(toJson(dimMetadata));
        }
        dsm.add("dims", colArray);
        colArray = new JsonArray();
        for (ColumnMetadata columnMetadata : dimSetMetadata
                .getMeasureColumns()) {
            colArray.add(toJson(columnMetadata));
        }
        dsm.add("measures", colArray);
        return dsm;
    }

    /**
     * The type is written with toString(), where column metadata uses getType().getType(). Each
     * distinct value is written as its toString() text together with its count, so toDimMetadata
     * rebuilds the values as strings. Subordinates are written recursively under the same keys.
     */
    protected static JsonElement toJson(DimMetadata dimMetadata) {
        JsonObject cm = new JsonObject();
        cm.addProperty("columnName", dimMetadata.getName());
        cm.addProperty("columnType", dimMetadata.getType().toString());
        JsonArray ja = new JsonArray();
        JsonObject jo;
        for (ValueCounter valueCounter : dimMetadata
                .getDistinctValues()) {
            jo = new JsonObject();
            jo.addProperty("value", valueCounter.getValue().toString());
            jo.addProperty("count", valueCounter.getCount());
            ja.add(jo);
        }
        cm.add("values", ja);
        ja = new JsonArray();
        for (DimMetadata subDim : dimMetadata.getSubordinates()) {
            ja.add(toJson(subDim));
        }
        cm.add("subordinates", ja);
        return cm;
    }

    /**
     * to plRowSet object
     *
     * @param jsonObject
     * @return
     */
    public static PlRowSet toPlRowSet(JsonObject jsonObject) {
        // The metadata is read first because the data types taken from it tell toObjectRows how to
        // read each cell. The name key and the columnSetMetadata key must be present. A missing
        // data key gives an empty row set, because toObjectRows returns an empty list for null.
        String name = jsonObject.get("name").getAsString();
        ColumnSetMetadata columnSetMetadata = toColumnSetMetadata(jsonObject
                .getAsJsonObject("columnSetMetadata"));
        PlRowSet plRowSet = new GeneralPlRowSet(name, columnSetMetadata);
        plRowSet.addRows(toObjectRows(jsonObject.getAsJsonArray("data"),
                ColumnSetMetadataUtils.extractDataTypes(columnSetMetadata)));
        return plRowSet;
    }

    /**
     * to RowSet object
     *
     * @param jsonObject
     * @return
     */
    public static RowSet toRowSet(JsonObject jsonObject) {
        // Mirrors the PlRowSet reader, but toSerializableRows has no null check, so here the data
        // key must be present.
        String name = jsonObject.get("name").getAsString();
        ColumnSetMetadata columnSetMetadata = toColumnSetMetadata(jsonObject
                .getAsJsonObject("columnSetMetadata"));
        RowSet rowSet = new GeneralRowSet(name, columnSetMetadata);
        rowSet.addRows(toSerializableRows(jsonObject.getAsJsonArray("data"),
                ColumnSetMetadataUtils.extractDataTypes(columnSetMetadata)));
        return rowSet;
    }

    /**
     * from json to ColumnSetMetadata
     *
     * @param json
     * @return
     */
    public static ColumnSetMetadata toColumnSetMetadata(String json) {
        // Parses the text. The top-level JSON value must be an object, otherwise the cast throws
        // ClassCastException.
        return toColumnSetMetadata((JsonObject) JsonParser.parseString(json));
    }

    /**
     * To ColumnSetMetadata object
     *
     * @param jsonObject
     * @return
     */
    public static ColumnSetMetadata toColumnSetMetadata(JsonObject jsonObject) {
        // columnSetName and the columns array are required. keySequence is optional. Set-level
        // tags are not restored.
        String name = jsonObject.get("columnSetName").getAsString();
        ColumnSetMetadata columnSetMetadata = new GeneralColumnSetMetadata(
                name);
        JsonObject jo = jsonObject.getAsJsonObject("keySequence");
        if (jo != null) {
            columnSetMetadata.setKeySequence(toColumnSequence(jo));
        }
        List<ColumnMetadata> columnMetadatas = new LinkedList<ColumnMetadata>();
        JsonArray jsonArray = jsonObject.getAsJsonArray("columns");
        for (int i = 0; i < jsonArray.size(); i++) {
            columnMetadatas
                    .add(toColumnMetadata((JsonObject) jsonArray.get(i)));
        }
        columnSetMetadata.setColumns(columnMetadatas);
        return columnSetMetadata;
    }

    /**
     * A missing sequenceName and a JSON null sequenceName both pick the constructor without a
     * name. columnNames is required and each entry is read as a string.
     */
    protected static ColumnSequence toColumnSequence(JsonObject jsonObject) {
        String name = null;
        JsonElement je = jsonObject.get("sequenceName");
        if (je != null && !je.isJsonNull()) {
            name = je.getAsString();
        }
        JsonArray jsonArray = jsonObject.getAsJsonArray("columnNames");
        List<String> columns = new LinkedList<String>();
        for (int i = 0; i < jsonArray.size(); i++) {
            columns.add(jsonArray.get(i).getAsString());
        }
        if (name == null) {
            return new ColumnSequence(columns);
        } else {
            return new ColumnSequence(name, columns);
        }
    }

    /**
     * To ColumnMetadata object
     *
     * @param jsonObject
     * @return
     */
    public static ColumnMetadata toColumnMetadata(JsonObject jsonObject) {
        // Restores only the name, the type from its type string, and originalType when present.
        // Child columns and tags written by toJson(ColumnMetadata) are not read back.
        String columnName = jsonObject.get("columnName").getAsString();
        String columnType = jsonObject.get("columnType").getAsString();
        GeneralColumnMetadata columnMetadata = new GeneralColumnMetadata(
                columnName);
        columnMetadata.setType(DataTypeUtils
                .createDataTypeByTypeString(columnType));
        // toJson writes originalType only when it is set, so an absent key means no original type.
        JsonPrimitive o = (JsonPrimitive) jsonObject.get("originalType");
        if (o != null) {
            columnMetadata.setOriginalType(o.getAsString());
        }
        return columnMetadata;
    }

    /**
     * to DimSetMetadata object
     *
     * @param jsonObject
     * @return
     */
    public static DimSetMetadata toDimSetMetadata(JsonObject jsonObject) {
        // Both the dims array and the measures array are required. The indefinite lists start
        // empty because they are never written to JSON.
        GeneralDimSetMetadata dimSetMetadata = new GeneralDimSetMetadata();

        List<DimMetadata> dimMetadatas = new LinkedList<DimMetadata>();
        JsonArray jsonArray = jsonObject.getAsJsonArray("dims");
        for (int i = 0; i < jsonArray.size(); i++) {
            dimMetadatas.add(toDimMetadata((JsonObject) jsonArray.get(i)));
        }
        dimSetMetadata.setDimColumns(dimMetadatas);

        List<ColumnMetadata> columnMetadatas = new LinkedList<ColumnMetadata>();
        jsonArray = jsonObject.getAsJsonArray("measures");
        for (int i = 0; i < jsonArray.size(); i++) {
            columnMetadatas
                    .add(toColumnMetadata((JsonObject) jsonArray.get(i)));
        }
        dimSetMetadata.setMeasureColumns(columnMetadatas);

        return dimSetMetadata;
    }

    /**
     * values is required and each entry needs a value and an int count. Each value is rebuilt from
     * its text. subordinates is optional and is read recursively.
     */
    protected static DimMetadata toDimMetadata(JsonObject jsonObject) {
        String columnName = jsonObject.get("columnName").getAsString();
        String columnType = jsonObject.get("columnType").getAsString();
        GeneralDimMetadata dimMetadata = new GeneralDimMetadata(columnName);
        dimMetadata.setType(DataTypeUtils
                .createDataTypeByTypeString(columnType));
        JsonArray ja = (JsonArray) jsonObject.get("values");
        for (int i = 0; i < ja.size(); i++) {
            JsonObject jo = (JsonObject) ja.get(i);
            ValueCounter counter = new ValueCounter(jo.get("value")
                    .getAsString());
            counter.setCount(jo.get("count").getAsInt());
            dimMetadata.getDistinctValues().add(counter);
        }
        ja = (JsonArray) jsonObject.get("subordinates");
        if (ja != null) {
            for (int i = 0; i < ja.size(); i++) {
                dimMetadata.getSubordinates().add(
                        toDimMetadata((JsonObject) ja.get(i)));
            }
        }
        return dimMetadata;
    }

    /**
     * A null array gives an empty list, which is what lets toPlRowSet accept JSON without a data
     * key.
     */
    protected static List<Object[]> toObjectRows(JsonArray jsonArray,
                                                 DataType[] dataTypes) {
        List<Object[]> rows = new LinkedList<Object[]>();
        if (jsonArray == null) {
            return rows;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            rows.add(toObjectRow((JsonArray) jsonArray.get(i), dataTypes));
        }
        return rows;
    }

    /**
     * Chooses how to read each cell from the kind of JSON element. Primitives go to readObject
     * using the column type. Objects become maps, typed when the column is a MapType. Arrays
     * become typed arrays, or NDArrays otherwise. A JsonNull matches none of these branches and
     * leaves the cell null. The row length comes from the JSON, not from the metadata.
     */
    protected static Object[] toObjectRow(JsonArray jsonArray,
                                          DataType[] dataTypes) {
        Object[] row = new Object[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement je = jsonArray.get(i);
            if (je instanceof JsonPrimitive) {
                row[i] = readObject((JsonPrimitive) je, dataTypes[i]);
            } else if (je instanceof JsonObject) {
                if (dataTypes[i] instanceof MapType) {
                    row[i] = DataTypeUtils.createMap((JsonObject) je,
                            (MapType) dataTypes[i]);
                } else {
                    row[i] = DataTypeUtils.createMap((JsonObject) je);
                }
            } else if (je instanceof JsonArray) {
                if (dataTypes[i] instanceof ArrayType) {
                    row[i] = DataTypeUtils.createArray((JsonArray) je,
                            (ArrayType) dataTypes[i]);
                } else {
                    // A JSON array in a column whose type is neither ArrayType nor NDArrayType
                    // fails this cast with ClassCastException.
                    row[i] = DataTypeUtils.createNDArray((JsonArray) je,
                            (NDArrayType) dataTypes[i]);
                }
            }
        }
        return row;
    }

    /**
     * 将json primitive element按照dataType转换为对应的Object
     *
     * @param jp
     * @param dataType
     * @return
     */
    public static Object readObject(JsonPrimitive jp, DataType dataType) {
        // Compares the type with the shared constants by identity, so only those exact instances
        // take the direct Gson getters. Those getters also parse strings; for example, "42" in an
        // INTEGER_TYPE column becomes 42.
        if (dataType == DataTypeUtils.INTEGER_TYPE) {
            return jp.getAsInt();
        } else if (dataType == DataTypeUtils.LONG_TYPE) {
            return jp.getAsLong();
        } else if (dataType == DataTypeUtils.FLOAT_TYPE) {
            return jp.getAsFloat();
        } else if (dataType == DataTypeUtils.DOUBLE_TYPE) {
            return jp.getAsDouble();
        } else if (dataType == DataTypeUtils.BOOLEAN_TYPE) {
            return jp.getAsBoolean();
        } else {
            // Any other non-string type first tries DataTypeUtils.createObject on the text. If
            // that throws TypeConversionException, the raw text is kept, so a value that cannot be
            // parsed stays a String instead of failing the whole read.
            if (dataType != DataTypeUtils.STRING_TYPE) {
                try {
                    return DataTypeUtils.createObject(jp.getAsString(), dataType);//先尝试进行转换，如果报错，那么就按照字符串处理
                } catch (TypeConversionException e) {
                    return jp.getAsString();
                }
            }
            return jp.getAsString();
        }
    }

    /**
     * Reads each element as one row. The array must not be null.
     */
    protected static List<Serializable[]> toSerializableRows(
            JsonArray jsonArray, DataType[] dataTypes) {
        List<Serializable[]> rows = new LinkedList<Serializable[]>();
        for (int i = 0; i < jsonArray.size(); i++) {
            rows.add(toSerializableRow((JsonArray) jsonArray.get(i), dataTypes));
        }
        return rows;
    }

    /**
     * Same reading as toObjectRow, except that every JSON array goes through the ArrayType cast;
     * there is no NDArray branch. Each result is cast to Serializable.
     */
    protected static Serializable[] toSerializableRow(JsonArray jsonArray,
                                                      DataType[] dataTypes) {
        Serializable[] row = new Serializable[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement je = jsonArray.get(i);
            if (je instanceof JsonPrimitive) {
                row[i] = (Serializable) readObject((JsonPrimitive) je,
                        dataTypes[i]);
            } else if (je instanceof JsonObject) {
                if (dataTypes[i] instanceof MapType) {
                    row[i] = (Serializable) DataTypeUtils.createMap(
                            (JsonObject) je, (MapType) dataTypes[i]);
                } else {
                    row[i] = (Serializable) DataTypeUtils
                            .createMap((JsonObject) je);
                }
            } else if (je instanceof JsonArray) {
                row[i] = (Serializable) DataTypeUtils.createArray(
                        (JsonArray) je, (ArrayType) dataTypes[i]);
            }
        }
        return row;
    }

    /**
     * print a RowSet
     *
     * @param rowSet
     */
    public static void print(RowSet rowSet) {
        // Prints the metadata header, then one comma-joined line per row.
        printColumnSetMetadata(rowSet.getColumnSetMetadata());
        for (Object[] row : rowSet.getRows()) {
            System.out.println(spiceRow(row));
        }
    }

    /**
     * print a PlRowSet
     *
     * @param rowSet
     */
    public static void print(PlRowSet rowSet) {
        // Prints the metadata header, then one comma-joined line per row of the PlRowSet.
        printColumnSetMetadata(rowSet.getColumnSetMetadata());
        for (Object[] row : rowSet.getRows()) {
            System.out.println(spiceRow(row));
        }
    }

    /**
     * StringBuilder.append writes a null cell as the text "null". For example, {1, null, "a"}
     * becomes "1,null,a".
     */
    protected static String spiceRow(Object[] row) {
        StringBuilder sbud = new StringBuilder();
        for (int i = 0; i < row.length; i++) {
            if (i != 0) {
                sbud.append(",");
            }
            sbud.append(row[i]);
        }
        return sbud.toString();
    }

    /**
     * print ColumnSetMetadata
     *
     * @param columnSetMetadata
     */
    public static void printColumnSetMetadata(
            ColumnSetMetadata columnSetMetadata) {
        // Null metadata prints nothing. Otherwise it prints the name, then one tab-indented line
        // per column with the name of its type.
        if (columnSetMetadata == null) {
            return;
        }
        System.out.println(String.format("metaName:%s", columnSetMetadata
                .getName()));
        for (ColumnMetadata columnMetadata : columnSetMetadata
                .getColumns()) {
            System.out.println(String.format("\tname:%s;type:%s",
                    columnMetadata.getName(), columnMetadata.getType()
                            .getName().name()));
        }
    }

    /**
     * print a DimSetMetadata object
     *
     * @param dimSetMetadata
     * @param indent
     */
    public static void printDimSetMetadata(DimSetMetadata dimSetMetadata,
                                           String indent) {
        // Prints each dim with its values and subordinates, then the indefinite dims, measures and
        // indefinite measures, each under a header line. All lines share the given indent.
        if (dimSetMetadata == null) {
            return;
        }
        for (DimMetadata dimMetadata : dimSetMetadata.getDims()) {
            printDimMetadata(dimMetadata, indent);
        }
        System.out.println("---------indefiniteDims-----------");
        for (ColumnMetadata columnMetadata : dimSetMetadata
                .getIndefiniteDims()) {
            System.out.println(String.format("%sname:%s;type:%s", indent,
                    columnMetadata.getName(), columnMetadata.getType()
                            .getName().name()));
        }
        System.out.println("---------measures-----------");
        for (ColumnMetadata columnMetadata : dimSetMetadata
                .getMeasureColumns()) {
            System.out.println(String.format("%sname:%s;type:%s", indent,
                    columnMetadata.getName(), columnMetadata.getType()
                            .getName().name()));
        }
        System.out.println("---------indefiniteMeasures-----------");
        for (ColumnMetadata columnMetadata : dimSetMetadata
                .getIndefiniteMeasures()) {
            System.out.println(String.format("%sname:%s;type:%s", indent,
                    columnMetadata.getName(), columnMetadata.getType()
                            .getName().name()));
        }
    }

    /**
     * Each value line gets one more tab than its dim, and each level of subordinates adds another
     * tab to the indent.
     */
    protected static void printDimMetadata(DimMetadata dimMetadata,
                                           String indent) {
        System.out.println(String.format("%sname:%s;type:%s", indent,
                dimMetadata.getName(), dimMetadata.getType().getName().name()));
        for (ValueCounter valueCounter : dimMetadata.getDistinctValues()) {
            System.out.println(String.format("%s\tvalue:%s;count:%d", indent,
                    valueCounter.getValue(), valueCounter.getCount()));
        }
        for (DimMetadata subDim : dimMetadata.getSubordinates()) {
            printDimMetadata(subDim, indent + "\t");
        }
    }

    /**
     * 将RecordSet转化为RowSet，不进行数据类型的映射，故使用该方法应该慎重
     *
     * @param recordSet
     * @return
     */
    public static RowSet trans2RowSet(RecordSet recordSet) {
        // Passing a null translator means no column type is set by trans2ColumnSetMetadata.
        return trans2RowSet(recordSet, null);
    }

    /**
     * 将RecordSet转化为RowSet，dataTypeTranslator为空时不进行数据类型的映射
     *
     * @param recordSet
     * @param dataTypeTranslator
     * @return
     */
    public static RowSet trans2RowSet(RecordSet recordSet,
                                      DataTypeTranslator dataTypeTranslator) {
        // The new set is always named "General". Each record cell is cast to Serializable, which
        // throws ClassCastException for a cell that is not Serializable.
        RowSet rowSet = new GeneralRowSet("General",
                trans2ColumnSetMetadata(recordSet.getRecordSetDefinition(),
                        dataTypeTranslator));
        for (Object[] record : recordSet.getRecords()) {
            Serializable[] r = new Serializable[record.length];
            for (int i = 0; i < record.length; i++) {
                r[i] = (Serializable) record[i];
            }
            rowSet.addRow(r);
        }
        return rowSet;
    }

    /**
     * 将RecordSetDefinition转化为ColumnSetMetadata
     *
     * @param recordSetDefinition
     * @param dataTypeTranslator
     * @return
     */
    @SuppressWarnings("unchecked")
    public static ColumnSetMetadata trans2ColumnSetMetadata(
            RecordSetDefinition recordSetDefinition,
            DataTypeTranslator<Object> dataTypeTranslator) {
        // Creates one column per definition, in order, named after it. With a translator, the
        // definition is cast to the MOQL ColumnMetadata type and its data type is translated.
        // Without a translator, the column keeps whatever type GeneralColumnMetadata starts with.
        ColumnSetMetadata columnSetMetadata = new GeneralColumnSetMetadata(
                "General");
        for (ColumnDefinition columnDefinition : recordSetDefinition
                .getColumns()) {
            ColumnMetadata columnMetadata = new GeneralColumnMetadata(
                    columnDefinition.getName());
            if (dataTypeTranslator != null) {
                org.gardavan.moql.metadata.ColumnMetadata cm = (org.gardavan.moql.metadata.ColumnMetadata) columnDefinition;
                if (cm != null) {
                    columnMetadata.setType(dataTypeTranslator
                            .toDataType(cm.getDataType()));
                }
            }
            columnSetMetadata.addColumn(columnMetadata);
        }
        return columnSetMetadata;
    }

    /**
     * 将RecordSet转换为PlRowSet
     *
     * @param recordSet
     * @return
     */
    public static PlRowSet trans2PlRowSet(RecordSet recordSet) {
        // Passing a null translator means no column type is set.
        return trans2PlRowSet(recordSet, null);
    }

    /**
     * 将RecordSet转换为PlRowSet
     *
     * @param recordSet
     * @param dataTypeTranslator
     * @return
     */
    public static PlRowSet trans2PlRowSet(RecordSet recordSet,
                                          DataTypeTranslator dataTypeTranslator) {
        // Record arrays are added as they are, without copying, so the PlRowSet shares them with
        // the RecordSet.
        PlRowSet rowSet = new GeneralPlRowSet("General",
                trans2ColumnSetMetadata(recordSet.getRecordSetDefinition(),
                        dataTypeTranslator));
        for (Object[] record : recordSet.getRecords()) {
            rowSet.addRow(record);
        }
        return rowSet;
    }

    /**
     * 运行sql
     *
     * @param plRowSet
     * @param sql
     * @return
     */
    public static PlRowSet query(PlRowSet plRowSet, String sql) {
        // Compiles the SQL and binds this set's rows, as maps, under the name of the first table
        // in the query. It then runs the select and converts the result without a type translator.
        // Only one data set is bound. MoqlException comes out as IllegalArgumentException with the
        // same message and cause.
        try {
            DataSetMap dataSetMap = new DataSetMapImpl();
            Selector selector = MoqlEngine.createSelector(sql);
            dataSetMap.putDataSet(getTableAlias(selector),
                    plRowSet.getRowsAsMaps());
            selector.select(dataSetMap);
            return trans2PlRowSet(selector.getRecordSet());
        } catch (MoqlException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * 运行sql
     *
     * @param rowSet
     * @param sql
     * @return
     */
    public static RowSet query(RowSet rowSet, String sql) {
        // RowSet version of the query. The result is built with trans2RowSet, so every result cell
        // must be Serializable.
        try {
            DataSetMap dataSetMap = new DataSetMapImpl();
            Selector selector = MoqlEngine.createSelector(sql);
            dataSetMap.putDataSet(getTableAlias(selector),
                    rowSet.getRowsAsMaps());
            selector.select(dataSetMap);
            return trans2RowSet(selector.getRecordSet());
        } catch (MoqlException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Casts the selector definition to SelectorMetadata and takes the first queryable in its table
     * list, cast to TableMetadata. A query whose first source is not a plain table fails with
     * ClassCastException.
     */
    protected static String getTableAlias(Selector selector) {
        SelectorDefinition selectorDefinition = selector.getSelectorDefinition();
        SelectorMetadata selectorMetadata = (SelectorMetadata) selectorDefinition;
        List<QueryableMetadata> tables = selectorMetadata.getTables()
                .getTables();
        TableMetadata tableMetadata = (TableMetadata) tables.get(0);
        return tableMetadata.getName();
    }

    /**
     * 按页获取数据
     *
     * @param plRowSet
     * @param pageMetadata
     * @return
     */
    public static PlRowSet getByPage(PlRowSet plRowSet,
                                     PageMetadata pageMetadata) {
        // Page numbers start at 1. For example, pageNo 2 with pageSize 10 gives start 10 and
        // end 20, so rows 10 to 19 are returned.
        int start = (pageMetadata.getPageNo() - 1) * pageMetadata.getPageSize();
        int end = start + pageMetadata.getPageSize();
        int offset = 0;
        PlRowSet result = new GeneralPlRowSet(plRowSet.getName(),
                plRowSet.getColumnSetMetadata());
        // A start at or past the row count returns the empty result without scanning. For example,
        // 25 rows with pageNo 4 and pageSize 10 give start 30. A pageNo of 0 with size 10 gives
        // start -10 and end 0, and the scan then adds no rows. Added rows are the same arrays as
        // in the source, and the metadata is shared.
        if (start >= plRowSet.getRowsCount()) {
            return result;
        }
        for (Object[] row : plRowSet.getRows()) {
            if (offset >= start && offset < end) {
                result.addRow(row);
            }
            offset++;
        }
        return result;
    }

    /**
     * 按页获取数据
     *
     * @param rowSet
     * @param pageMetadata
     * @return
     */
    public static RowSet getByPage(RowSet rowSet, PageMetadata pageMetadata) {
        // Same paging from page 1 as the PlRowSet version, but without the early return: a page
        // past the end scans every row and returns empty.
        int start = (pageMetadata.getPageNo() - 1) * pageMetadata.getPageSize();
        int end = start + pageMetadata.getPageSize();
        int offset = 0;
        // Rows in range are added as the same arrays, not copies, and the result shares the source
        // metadata object.
        RowSet result = new GeneralRowSet(rowSet.getName(),
                rowSet.getColumnSetMetadata());
        for (Serializable[] row : rowSet.getRows()) {
            if (offset >= start && offset < end) {
                result.addRow(row);
            }
            offset++;
        }
        return result;
    }

    /**
     * 判断value是否是空值
     *
     * @param value
     * @return
     */
    public static boolean isMissingValue(Object value) {
        // A value is missing only if it is null, or a Float or Double NaN. equals is used because
        // NaN == NaN is false, while Float.equals and Double.equals compare bit patterns and so
        // match NaN. Other types, such as an empty string, never count as missing.
        if (value == null) {
            return true;
        }
        if (value instanceof Float) {
            Float v = (Float) value;
            return v.equals(Float.NaN);
        }
        if (value instanceof Double) {
            Double v = (Double) value;
            return v.equals(Double.NaN);
        }
        return false;
    }

    /**
     * 判断pl RowSet中是否包含了空值
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static boolean hasMissingValue(PlRowSet rowSet, int columnIndex) {
        // Stops at the first missing cell. An empty set returns false.
        for (Object[] row : rowSet.getRows()) {
            if (isMissingValue(row[columnIndex])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对空值进行替换，实际上就是在plRowSet内进行空值替代
     *
     * @param rowSet
     * @param columnIndex
     * @param missingReplacer
     */
    public static void replaceMissingValues(PlRowSet rowSet, int columnIndex,
                                            Object missingReplacer) {
        // Writes the replacer directly into the row arrays, so every holder of those arrays sees
        // the change. The replacer's type is not checked against the column type.
        for (Object[] row : rowSet.getRows()) {
            if (isMissingValue(row[columnIndex])) {
                row[columnIndex] = missingReplacer;
            }
        }
    }

    /**
     * 对pl RowSet指定列进行均值运算
     *
     * @param rowSet
     * @param columnIndex
     * @param weight
     * @return
     */
    public static double mean(PlRowSet rowSet, int columnIndex, double weight) {
        // Running weighted mean over the non-missing cells. Because every cell gets the same
        // weight, the result equals the plain mean: for 2, 4, 9 with weight 1 the mean goes 2,
        // then 3, then 5. With no cells it returns 0. With a weight of 0, sumWeights stays 0, so
        // each cell resets the mean and the last non-missing value is returned.
        double mean = 0;
        double sumWeights = 0;
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                continue;
            }
            Double value = DataTypeUtils.convert2Double(obj, null);
            if (sumWeights == 0) {
                mean = value;
                sumWeights = weight;
            } else {
                double delta = weight * (value - mean);
                sumWeights += weight;
                mean += delta / sumWeights;
            }
        }
        return mean;
    }


    /**
     * 对pl RowSet指定列进行最小值获取
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static Object min(PlRowSet rowSet, int columnIndex) {
        // Compares the cells through their natural ordering and returns the smallest cell object
        // itself, keeping its type. It returns null when every cell is missing. Cells that cannot
        // be compared with each other make compareTo throw.
        Comparable min = null;
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                continue;
            }
            Comparable comp = (Comparable) obj;
            if (min == null) {
                min = comp;
            } else {
                if (min.compareTo(comp) > 0) {
                    min = comp;
                }
            }
        }
        return min;
    }

    /**
     * 对pl RowSet指定列进行最大值获取
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static Object max(PlRowSet rowSet, int columnIndex) {
        // Returns the largest non-missing cell object, keeping its type, or null when every cell
        // is missing.
        Comparable max = null;
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                continue;
            }
            Comparable comp = (Comparable) obj;
            if (max == null) {
                max = comp;
            } else {
                if (max.compareTo(comp) < 0) {
                    max = comp;
                }
            }
        }
        return max;
    }

    /**
     * 对pl RowSet指定列进行方差运算
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static double variance(PlRowSet rowSet, int columnIndex) {
        // The commons-math Variance used here gives the bias-corrected sample variance, dividing
        // by n - 1. It returns NaN for no values and 0 for a single value.
        Variance variance = new Variance();
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                continue;
            }
            Double d = DataTypeUtils.convert2Double(obj, null);
            variance.increment(d);
        }
        return variance.getResult();
    }

    /**
     * 对pl RowSet指定列进行标准差运算
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static double standardDeviation(PlRowSet rowSet, int columnIndex) {
        // Bias-corrected sample standard deviation: NaN for no values and 0 for a single value,
        // the same as the variance it is derived from.
        StandardDeviation standardDeviation = new StandardDeviation();
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                continue;
            }
            Double d = DataTypeUtils.convert2Double(obj, null);
            standardDeviation.increment(d);
        }
        return standardDeviation.getResult();
    }

    /**
     * 对pl RowSet指定列进行偏度运算
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static double skewness(PlRowSet rowSet, int columnIndex) {
        // The commons-math Skewness returns NaN until at least three values have been added.
        Skewness skewness = new Skewness();
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                continue;
            }
            Double d = DataTypeUtils.convert2Double(obj, null);
            skewness.increment(d);
        }
        return skewness.getResult();
    }

    /**
     * 对pl RowSet指定列进行峰度运算
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static double kurtosis(PlRowSet rowSet, int columnIndex) {
        // The commons-math Kurtosis returns NaN until at least four values have been added.
        Kurtosis kurtosis = new Kurtosis();
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                continue;
            }
            Double d = DataTypeUtils.convert2Double(obj, null);
            kurtosis.increment(d);
        }
        return kurtosis.getResult();
    }

    /**
     * 获取pl RowSet中指定列对应的值及其权重
     *
     * @param rowSet
     * @param columnIndex
     * @param weight
     * @return
     */
    public static Map<Object, DoubleWrapper> valuesWeight(PlRowSet rowSet,
                                                          int columnIndex, double weight) {
        // Unlike the other column helpers, this does not skip missing cells: null and NaN each get
        // their own entry, and HashMap accepts null as a key. Each occurrence adds the weight; for
        // example, a, b, a with weight 1 give a: 2 and b: 1.
        Map<Object, DoubleWrapper> valueMap = new HashMap<Object, DoubleWrapper>();
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            DoubleWrapper doubleWrapper = valueMap.get(obj);
            if (doubleWrapper == null) {
                doubleWrapper = new DoubleWrapper(0d);
                valueMap.put(obj, doubleWrapper);
            }
            doubleWrapper.setValue(doubleWrapper.getValue() + weight);
        }
        return valueMap;
    }

    /**
     * 对pl RowSet指定列进行去重统计，如果有空值，则会跳过
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static int distinctCount(PlRowSet rowSet, int columnIndex) {
        // Distinctness follows equals, so Integer 1 and Long 1 count as two values.
        Set<Object> objSet = new HashSet<Object>();
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                continue;
            }
            objSet.add(obj);
        }
        return objSet.size();
    }

    /**
     * 对pl RowSet指定列进行非空统计
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static int count(PlRowSet rowSet, int columnIndex) {
        // Counts the cells that are neither null nor NaN.
        int count = 0;
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                continue;
            }
            ++count;
        }
        return count;
    }

    /**
     * 对pl RowSet指定列进行求和运算，如果是整数或长整型，则会保留整型的值
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static Object sum(PlRowSet rowSet, int columnIndex) {
        // Adds the values as doubles, then converts back only when the column type is exactly the
        // INTEGER_TYPE or LONG_TYPE instance, truncating toward zero. Long values beyond 2^53 lose
        // precision in the double sum. With no values the result is 0, 0L or 0.0 depending on the
        // type.
        double sum = 0;
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                continue;
            }
            sum += DataTypeUtils.convert2Double(obj, null);
        }
        DataType dataType = rowSet.getColumnSetMetadata()
                .getColumn(columnIndex).getType();
        if (dataType == DataTypeUtils.INTEGER_TYPE) {
            return Double.valueOf(sum).intValue();
        } else if (dataType == DataTypeUtils.LONG_TYPE) {
            return Double.valueOf(sum).longValue();
        }
        return sum;
    }

    /**
     * 对pl RowSet指定列进行中值运算
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static Object median(PlRowSet rowSet, int columnIndex) {
        // Takes the median of the non-missing values only. For an INTEGER_TYPE column holding 1,
        // 2, 3, 4, the median 2.5 comes back as 2. With no values, Median returns NaN, which
        // intValue and longValue turn into 0.
        Median median = new Median();
        double[] ary = getColumnAsDouble(rowSet, columnIndex, true);
        double d = median.evaluate(ary);
        DataType dataType = rowSet.getColumnSetMetadata()
                .getColumn(columnIndex).getType();
        if (dataType == DataTypeUtils.INTEGER_TYPE) {
            return Double.valueOf(d).intValue();
        } else if (dataType == DataTypeUtils.LONG_TYPE) {
            return Double.valueOf(d).longValue();
        }
        return d;
    }

    /**
     * 对pl RowSet指定列进行去重处理，如果存在空值，则会跳过
     *
     * @param rowSet
     * @param columnIndex
     * @return
     */
    public static Object[] distinctValues(PlRowSet rowSet, int columnIndex) {
        // The order of the returned values follows HashSet iteration, not row order.
        Set<Object> objSet = new HashSet<Object>();
        for (Object[] row : rowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                continue;
            }
            objSet.add(obj);
        }
        Object[] values = new Object[objSet.size()];
        return objSet.toArray(values);
    }

    /**
     * 对pl RowSet指定列进行获取众数的计算
     *
     * @param rowSet
     * @param columnIndex
     * @param weight
     * @return
     */
    public static Object mode(PlRowSet rowSet, int columnIndex, double weight) {
        // Missing values are counted too, so null can be returned as the mode.
        Map<Object, DoubleWrapper> valueMap = valuesWeight(rowSet, columnIndex,
                weight);
        return getModeValue(valueMap);
    }

    /**
     * 根据每个对象对应的权重，获取权重值最大的对象
     *
     * @param valueMap
     * @return
     */
    public static Object getModeValue(Map<Object, DoubleWrapper> valueMap) {
        // Double.MIN_VALUE is the smallest positive double, not the most negative one, so a value
        // whose total weight is zero or negative never wins. If no value wins, the result is null.
        // On ties, the strict comparison keeps the first entry in HashMap iteration order.
        Object v = null;
        double d = Double.MIN_VALUE;
        for (Map.Entry<Object, DoubleWrapper> entry : valueMap.entrySet()) {
            if (d < entry.getValue().getValue()) {
                v = entry.getKey();
                d = entry.getValue().getValue();
            }
        }
        return v;
    }

    /**
     * 获取column对应的列值的数组
     *
     * @param plRowSet
     * @param columnIndex
     * @return
     */
    public static double[] getColumnAsDouble(PlRowSet plRowSet, int columnIndex) {
        // Without ignoring, the first missing value throws DataProcessRuntimeException.
        return getColumnAsDouble(plRowSet, columnIndex, false);
    }

    /**
     * 获取column对应的列值的数组
     *
     * @param plRowSet
     * @param columnIndex
     * @param ignoreMissing 忽略空值
     * @return
     */
    public static double[] getColumnAsDouble(PlRowSet plRowSet,
                                             int columnIndex, boolean ignoreMissing) {
        // The array is sized for every row and trimmed at the end when cells were skipped. For
        // example, 5 rows with 2 missing give a 3-slot result.
        double[] ary = new double[plRowSet.getRowsCount()];
        int i = 0;
        for (Object[] row : plRowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                if (!ignoreMissing) {
                    throw new DataProcessRuntimeException(String.format(
                            "The column %d has missing value!", columnIndex));
                } else {
                    continue;
                }
            }
            Double value = DataTypeUtils.convert2Double(obj, null);
            ary[i++] = value;
        }
        if (ary.length != i) {
            double[] t = new double[i];
            System.arraycopy(ary, 0, t, 0, i);
            ary = t;
        }

        return ary;
    }

    /**
     * 获取column对应的列值的数组
     *
     * @param plRowSet
     * @param columnIndex
     * @param missingReplacer 使用该值代替空值
     * @return
     */
    public static double[] getColumnAsDouble(PlRowSet plRowSet,
                                             int columnIndex, double missingReplacer) {
        // The replacer is substituted before the conversion, so the result always has exactly one
        // slot per row.
        double[] ary = new double[plRowSet.getRowsCount()];
        int i = 0;
        for (Object[] row : plRowSet.getRows()) {
            Object obj = row[columnIndex];
            if (isMissingValue(obj)) {
                obj = missingReplacer;
            }
            Double value = DataTypeUtils.convert2Double(obj, null);
            ary[i++] = value;
        }
        return ary;
    }

    /**
     * 对RowSet中的每列进行分析，获取ColumnStatFeature
     *
     * @param plRowSet
     * @return
     */
    public static List<ColumnStatFeature> statColumnFeatures(PlRowSet plRowSet) {
        // Only columns with a primitive type are analysed. i counts every column, so each analysed
        // column is passed its real index even when earlier columns were skipped. The result can
        // therefore be shorter than the column count.
        List<ColumnStatFeature> columnStatFeatures = new LinkedList<ColumnStatFeature>();
        int i = 0;
        ColumnFeatureStatisticor statisticor = new ColumnFeatureStatisticor();
        for (ColumnMetadata columnMetadata : plRowSet.getColumnSetMetadata()
                .getColumns()) {
            if (DataTypeUtils.isPrimitiveType(columnMetadata.getType())) {
                columnStatFeatures.add(statisticor.stat(plRowSet, i));
            }
            ++i;
        }
        return columnStatFeatures;
    }

    /**
     * 对RowSet中的每列进行分析，获取ColumnStatFeature
     *
     * @param rowSet
     * @return
     */
    public static List<ColumnStatFeature> statColumnFeatures(RowSet rowSet) {
        // Same filtering and index counting as the PlRowSet version.
        List<ColumnStatFeature> columnStatFeatures = new LinkedList<ColumnStatFeature>();
        int i = 0;
        ColumnFeatureStatisticor statisticor = new ColumnFeatureStatisticor();
        for (ColumnMetadata columnMetadata : rowSet.getColumnSetMetadata()
                .getColumns()) {
            if (DataTypeUtils.isPrimitiveType(columnMetadata.getType())) {
                columnStatFeatures.add(statisticor.stat(rowSet, i));
            }
            ++i;
        }
        return columnStatFeatures;
    }

    /**
     * 通过对原始数据的分析，获取真实的列类型
     *
     * @param plRowSet
     * @param columnIndex
     * @return
     */
    public static DataType analyzeColumnType(PlRowSet plRowSet, int columnIndex) {
        // A declared type other than STRING_TYPE is returned unchanged. For a string column, every
        // cell must be a String; empty and null cells are skipped. The first cell that reads as a
        // string returns STRING_TYPE at once. Otherwise the types seen are merged pairwise with
        // arbitrateDataType. A column with no non-empty cell returns null.
        ColumnMetadata columnMetadata = plRowSet.getColumnSetMetadata().getColumn(
                columnIndex);
        if (columnMetadata.getType() != DataTypeUtils.STRING_TYPE) {
            return columnMetadata.getType();
        }
        DataType analyzedType = null;
        for (Object[] row : plRowSet.getRows()) {
            String data = (String) row[columnIndex];
            if (data == null || data.isEmpty()) {
                continue;
            }
            DataType tmpType = DataTypeUtils.getPrimitiveType(data);
            if (tmpType == DataTypeUtils.STRING_TYPE) {
                return DataTypeUtils.STRING_TYPE;
            }
            if (analyzedType == null) {
                analyzedType = tmpType;
            } else if (analyzedType != tmpType) {
                analyzedType = arbitrateDataType(analyzedType, tmpType);
            }
        }
        return analyzedType;
    }

    protected static DataType arbitrateDataType(DataType oDataType,
                                                DataType nDataType) {
        // Integer with Long gives Long; a whole-number type with Float or Double gives the floating
        // type, whichever was seen first. Any other pair gives String.
        boolean oWhole = oDataType == DataTypeUtils.INTEGER_TYPE || oDataType == DataTypeUtils.LONG_TYPE;
        boolean nWhole = nDataType == DataTypeUtils.INTEGER_TYPE || nDataType == DataTypeUtils.LONG_TYPE;
        boolean oFloating = oDataType == DataTypeUtils.FLOAT_TYPE || oDataType == DataTypeUtils.DOUBLE_TYPE;
        boolean nFloating = nDataType == DataTypeUtils.FLOAT_TYPE || nDataType == DataTypeUtils.DOUBLE_TYPE;
        // For example, Integer then Double gives Double, Integer then Long gives Long, and Double
        // then Float gives String, because two floating types are not merged.
        if (oWhole && nWhole) {
            return DataTypeUtils.LONG_TYPE;
        } else if (oWhole && nFloating) {
            return nDataType;
        } else if (oFloating && nWhole) {
            return oDataType;
        }
        return DataTypeUtils.STRING_TYPE;
    }

    /**
     * 根据数据分析得到的ColumnStatFeature分析出DimSetMetadata
     *
     * @param plRowSet
     * @param maxDistinctValueRatio
     * @param maxDistinctValueCount
     * @return
     */
    public static GeneralDimSetMetadata analyzeDimSetMetadata(PlRowSet plRowSet,
                                                              double maxDistinctValueRatio, double maxDistinctValueCount) {
        // Computes the per-column features from the data first, then classifies them.
        return analyzeDimSetMetadata(statColumnFeatures(plRowSet),
                maxDistinctValueRatio, maxDistinctValueCount);
    }

    /**
     * 根据数据分析得到的ColumnStatFeature分析出DimSetMetadata
     *
     * @param rowSet
     * @param maxDistinctValueRatio
     * @param maxDistinctValueCount
     * @return
     */
    public static GeneralDimSetMetadata analyzeDimSetMetadata(RowSet rowSet,
                                                              double maxDistinctValueRatio, double maxDistinctValueCount) {
        // Computes the per-column features of the RowSet first, then classifies them.
        return analyzeDimSetMetadata(statColumnFeatures(rowSet),
                maxDistinctValueRatio, maxDistinctValueCount);
    }

    /**
     * 根据数据分析得到的ColumnStatFeature分析出DimSetMetadata
     *
     * @param columnStatFeatures
     * @param maxDistinctValueRatio
     * @param maxDistinctValueCount
     * @return
     */
    public static GeneralDimSetMetadata analyzeDimSetMetadata(
            List<ColumnStatFeature> columnStatFeatures,
            double maxDistinctValueRatio, double maxDistinctValueCount) {
        // Each feature becomes a column that can land in several lists. Numeric columns first go
        // into indefinite measures. A column with zero distinct values becomes an indefinite dim.
        // Timestamp columns always become dims. All other columns are judged by the two limits,
        // and a negative limit switches that test off. For example, with limits 0.1 and 50, ratio
        // 0.05 gives a dim; ratio 0.3 with 20 distinct values gives a dim; ratio 0.3 with 500
        // values gives a measure if numeric, otherwise an indefinite dim.
        Validate.notNull(columnStatFeatures,
                "columnStatFeatures is null!");
        GeneralDimSetMetadata dimSetMetadata = new GeneralDimSetMetadata();
        for (ColumnStatFeature columnStatFeature : columnStatFeatures) {
            GeneralColumnMetadata columnMetadata = new GeneralColumnMetadata(
                    columnStatFeature.getColumnName());
            columnMetadata.setType(columnStatFeature.getColumnType());
            if (DataTypeUtils.isNumbericType(columnStatFeature.getColumnType())) {
                dimSetMetadata.getIndefiniteMeasures().add(columnMetadata);
            }
            if (columnStatFeature.getDistinctValueCount() == 0) {
                dimSetMetadata.getIndefiniteDims().add(columnMetadata);
            } else {
                if (columnStatFeature.getColumnType() == DataTypeUtils.TIMESTAMP_TYPE) {
                    dimSetMetadata.getDims().add(
                            createDimMetadata(columnStatFeature));
                    continue;
                }
                // When the ratio is within its limit, both count branches add a dim, so the count
                // limit has no effect on this path. A numeric column made into a dim also stays in
                // indefinite measures.
                if (maxDistinctValueRatio >= 0) {
                    if (columnStatFeature.getDistinctValueRatio() <= maxDistinctValueRatio) {
                        if (maxDistinctValueCount >= 0
                                && columnStatFeature.getDistinctValueCount() <= maxDistinctValueCount) {
                            dimSetMetadata.getDims().add(
                                    createDimMetadata(columnStatFeature));
                        } else {
                            dimSetMetadata.getDims().add(
                                    createDimMetadata(columnStatFeature));
                        }
                    } else {
                        if (maxDistinctValueCount >= 0
                                && columnStatFeature.getDistinctValueCount() <= maxDistinctValueCount) {
                            dimSetMetadata.getDims().add(
                                    createDimMetadata(columnStatFeature));
                        } else {
                            if (DataTypeUtils.isNumbericType(columnStatFeature
                                    .getColumnType())) {
                                dimSetMetadata.getMeasureColumns()
                                        .add(columnMetadata);
                                // This is the same object added to indefinite measures above, so
                                // removing it leaves the column only in the measure list.
                                dimSetMetadata.getIndefiniteMeasures().remove(
                                        columnMetadata);
                            } else {
                                dimSetMetadata.getIndefiniteDims().add(
                                        columnMetadata);
                            }
                        }
                    }
                } else {
                    // The ratio test is switched off here, so only the distinct-value count
                    // decides between dim and measure.
                    if (maxDistinctValueCount >= 0
                            && columnStatFeature.getDistinctValueCount() <= maxDistinctValueCount) {
                        dimSetMetadata.getDims().add(
                                createDimMetadata(columnStatFeature));
                    } else {
                        if (DataTypeUtils.isNumbericType(columnStatFeature
                                .getColumnType())) {
                            dimSetMetadata.getMeasureColumns()
                                    .add(columnMetadata);
                            dimSetMetadata.getIndefiniteMeasures().remove(
                                    columnMetadata);
                        } else {
                            dimSetMetadata.getIndefiniteDims().add(
                                    columnMetadata);
                        }
                    }
                }
            }
        }
        return dimSetMetadata;
    }

    /**
     * Timestamp dims are created without a distinct-value list. All other dims take the feature's
     * distinct values.
     */
    protected static DimMetadata createDimMetadata(
            ColumnStatFeature columnStatFeature) {
        GeneralDimMetadata dimMetadata = new GeneralDimMetadata(
                columnStatFeature.getColumnName());
        dimMetadata.setType(columnStatFeature.getColumnType());
        if (columnStatFeature.getColumnType() != DataTypeUtils.TIMESTAMP_TYPE) {
            dimMetadata.setDistinctValues(columnStatFeature.getDistinctValues());
        }
        return dimMetadata;
    }

    /**
     * create NA plRowSet
     *
     * @return
     */
    public static PlRowSet createNaPlRowSet() {
        // Uses "Not support!" as the single cell of the NA set.
        return createNaPlRowSet("Not support!");
    }

    /**
     * create 1R1C plRowSet, 根据data获取对应的数据类型
     *
     * @param columnName
     * @param data
     * @return
     */
    public static PlRowSet create1R1CPlRowSet(String columnName, Object data) {
        // The column type comes from the runtime type of the value, so a null value is rejected by
        // Validate with NullPointerException.
        Validate.notNull(data, "data is null!");
        DataType dataType = DataTypeUtils.getType(data);
        return create1R1CPlRowSet(columnName, dataType, data);
    }

    /**
     * create 1R1C plRowSet
     *
     * @param columnName
     * @param dataType
     * @param data
     * @return
     */
    public static PlRowSet create1R1CPlRowSet(String columnName,
                                              DataType dataType, Object data) {
        // Validate throws NullPointerException for a null name and IllegalArgumentException for an
        // empty one.
        Validate.notEmpty(columnName, "columnName is empty!");
        Validate.notNull(dataType, "dataType is null!");
        // The set is named "1R1C" and holds one row with a single cell. data itself is not checked
        // and may be null in this version.
        PlRowSet rowSet = new GeneralPlRowSet("1R1C", create1CColumnSetMetadata(
                columnName, dataType));
        rowSet.addRow(new Object[]{data});
        return rowSet;
    }

    /*
     * Creates a NA plRowSet
     */
    public static PlRowSet createNaPlRowSet(String content) {
        // The single column is always a STRING_TYPE column named "NA", and the set is named "na".
        // content goes in as the only cell without any check.
        PlRowSet plRowSet = new GeneralPlRowSet("na",
                create1CColumnSetMetadata("NA", DataTypeUtils.STRING_TYPE));
        plRowSet.addRow(new Object[]{content});
        return plRowSet;
    }

    /**
     * create NA RowSet
     *
     * @return
     */
    public static RowSet createNaRowSet() {
        // Uses "Not support!" as the single cell of the NA set.
        return createNaRowSet("Not support!");
    }

    /**
     * create 1R1C RowSet，根据data获取对应的数据类型
     *
     * @param columnName
     * @param data
     * @return
     */
    public static RowSet create1R1CRowSet(String columnName, Serializable data) {
        // The type comes from the value's runtime type, so a null value is rejected.
        Validate.notNull(data, "data is null!");
        DataType dataType = DataTypeUtils.getType(data);
        return create1R1CRowSet(columnName, dataType, data);
    }

    /**
     * create 1R1C RowSet
     *
     * @param columnName
     * @param dataType
     * @param data
     * @return
     */
    public static RowSet create1R1CRowSet(String columnName, DataType dataType,
                                          Serializable data) {
        // Same name and type checks as the PlRowSet version; the set is also named "1R1C".
        Validate.notEmpty(columnName, "columnName is empty!");
        Validate.notNull(dataType, "dataType is null!");
        RowSet rowSet = new GeneralRowSet("1R1C", create1CColumnSetMetadata(
                columnName, dataType));
        rowSet.addRow(new Serializable[]{data});
        return rowSet;
    }

    /**
     * create NA RowSet
     *
     * @param content
     * @return
     */
    public static RowSet createNaRowSet(String content) {
        // Unlike createNaPlRowSet, this goes through create1R1CRowSet. The column type comes from
        // DataTypeUtils.getType(content) rather than a fixed STRING_TYPE, the set is named "1R1C",
        // and a null content is rejected.
        return create1R1CRowSet("NA", content);
    }

    protected static ColumnSetMetadata create1CColumnSetMetadata(
            String columnName, DataType dataType) {
        // Every single-column metadata built here is named "/".
        ColumnSetMetadata columnSetMetadata = new GeneralColumnSetMetadata("/");
        ColumnMetadata columnMetadata = new GeneralColumnMetadata(columnName);
        columnMetadata.setType(dataType);
        columnSetMetadata.addColumn(columnMetadata);
        return columnSetMetadata;
    }

    /**
     * Orders rows by one cell through its natural ordering. The first row's cell must be a
     * non-null Comparable, and the second row's cell is passed to its compareTo as is.
     */
    protected static class ObjectRowComparator implements Comparator<Object[]> {
        protected int columnIndex;

        public ObjectRowComparator(int columnIndex) {
            this.columnIndex = columnIndex;
        }

        @Override
        public int compare(Object[] o1, Object[] o2) {
            Comparable comp1 = (Comparable) o1[columnIndex];
            return comp1.compareTo(o2[columnIndex]);
        }
    }

    /**
     * Same ordering as ObjectRowComparator, for Serializable[] rows.
     */
    protected static class SerializableRowComparator implements
            Comparator<Serializable[]> {
        protected int columnIndex;

        public SerializableRowComparator(int columnIndex) {
            this.columnIndex = columnIndex;
        }

        @Override
        public int compare(Serializable[] o1, Serializable[] o2) {
            Comparable comp1 = (Comparable) o1[columnIndex];
            return comp1.compareTo(o2[columnIndex]);
        }
    }
}
