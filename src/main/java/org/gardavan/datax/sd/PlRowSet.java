package org.gardavan.datax.sd;

import java.util.List;
import java.util.Map;

/**
 * Row set over plain Object cells; it is not Serializable, unlike RowSet.
 */
public interface PlRowSet {

    /**
     * 获得列集合元数据
     * 
     * @return
     */
    public ColumnSetMetadata getColumnSetMetadata();

    /**
     * 获得行集合名字
     * 
     * @return
     */
    public String getName();

    /**
     * 设置行集合的名字
     * 
     * @param name
     */
    public void setName(String name);

    /**
     * 获得行集合的数量
     * 
     * @return
     */
    public int getRowsCount();

    /**
     * 添加行数据到集合中
     * 
     * @param row
     */
    public void addRow(Object[] row);

    /**
     * 添加数据行到集合中
     * 
     * @param rows
     */
    public void addRows(List<Object[]> rows);

    /**
     * 用map的形式添加数据行到集合中
     * 
     * @param rowMap
     */
    public void addRowAsMap(Map<String, Object> rowMap);

    /**
     * 用列表map(每个map为一数据行)的形式添加数据行到集合中
     * 
     * @param rowMaps
     */
    public void addRowsAsMaps(List<Map<String, Object>> rowMaps);

    /**
     * 添加行集合到集合中
     *
     * @param rowSet
     *            行集合信息
     */
    public void addAll(PlRowSet rowSet);

    /**
     * 获取行集合
     *
     * @return 行集合
     */
    public List<Object[]> getRows();

    /**
     * 获得数据列表(map)
     * 
     * @return
     */
    public List<Map<String, Object>> getRowsAsMaps();

    /**
     * 获取指定索引的行数据
     *
     * @param index
     *            索引
     * @return 行数据
     */
    public Object[] getRow(int index);

    /**
     * 获取指定索引的列数据
     *
     * @param index
     *            索引
     * @return 列数据
     */
    public Object[] getColumn(int index);

    /**
     * 用map的形式获取指定的行数据
     * 
     * @param index
     *            索引
     * @return
     */
    public Map<String, Object> getRowAsMap(int index);

    /**
     * 将行数据转换成map对象
     *
     * @param row
     *            行数据
     * @return map对象
     */
    public Map<String, Object> toMap(Object[] row);

    /**
     * 将map对象转换成行数据
     *
     * @param rowMap
     *            map对象
     * @return 行数据
     */
    public Object[] toRow(Map<String, Object> rowMap);

    /**
     * 删除指定索引的行
     *
     * @param index
     *            索引
     * @return 被删除的行
     */
    public Object[] remove(int index);

    /**
     * 删除指定索引的列
     *
     * @param index
     * @return
     */
    public ColumnMetadata removeColumn(int index);

    /**
     * 删除指定名字的列
     * 
     * @param name
     * @return
     */
    public ColumnMetadata removeColumn(String name);

}
