package org.gardavan.datax.var;

import java.io.Serializable;
import java.util.Map;

import org.gardavan.base.types.DataTypeName;

/**
 * 变量接口，定义变量
 */
@Deprecated
public interface Variable extends Serializable {

    /**
     * 获取名称
     */
    public String getName();

    /**
     * 获取表达式
     */
    public String getExpression();

    /**
     * 获取数据类型
     */
    public DataTypeName getDataType();

    /**
     * 获取业务类型
     */
    public String getBizType();

    /**
     * 获取格式
     */
    public String getFormat();

    /**
     * 获取变量值
     */
    public Object getValue(Map<String, Object> context);

    /**
     * 获取字符串形式的变量值
     */
    public String getStringValue(Map<String, Object> context);
}
