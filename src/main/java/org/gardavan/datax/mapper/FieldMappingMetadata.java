/*
 * Serializable description of one output field: its name, target data type, the expression that
 * computes it, an optional format passed to type conversion, and a string default used when the
 * expression yields null.
 */
package org.gardavan.datax.mapper;

import java.io.Serializable;

import org.gardavan.base.types.DataTypeName;

public class FieldMappingMetadata implements Serializable {
    protected String name;
    protected DataTypeName dataType;
    protected String expression;
    protected String dataFormat;
    protected String defaultValue;

    public String getName() {
	return name;
    }

    /**
     * Each setter returns this, so an entry can be built in one chained statement.
     */
    public FieldMappingMetadata setName(String name) {
	this.name = name;
	return this;
    }

    public DataTypeName getDataType() {
	return dataType;
    }

    public FieldMappingMetadata setDataType(DataTypeName dataType) {
	this.dataType = dataType;
	return this;
    }

    public String getExpression() {
	return expression;
    }

    /**
     * FieldMapper compiles this expression once, when it is constructed; changing it afterwards
     * does not affect an existing mapper.
     */
    public FieldMappingMetadata setExpression(String expression) {
	this.expression = expression;
	return this;
    }

    public String getDataFormat() {
	return dataFormat;
    }

    public FieldMappingMetadata setDataFormat(String dataFormat) {
	this.dataFormat = dataFormat;
	return this;
    }

    public String getDefaultValue() {
	return defaultValue;
    }

    /**
     * The default is kept as a String whatever the dataType, and FieldMapper converts it like an
     * evaluated result.
     */
    public FieldMappingMetadata setDefaultValue(String defaultValue) {
	this.defaultValue = defaultValue;
	return this;
    }

}
