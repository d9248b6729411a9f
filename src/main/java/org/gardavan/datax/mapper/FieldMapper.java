/*
 * Compiles a metadata entry's expression into a MOQL operand once, at construction. It then
 * evaluates that operand against each record. A null result is replaced by the default value, and
 * the final value is converted to the declared data type and format.
 */
package org.gardavan.datax.mapper;

import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.moql.EntityMapImpl;
import org.gardavan.moql.MoqlException;
import org.gardavan.moql.Operand;
import org.gardavan.moql.engine.MoqlEngine;

public class FieldMapper {
    protected FieldMappingMetadata metadata;
    protected Operand operand;

    public FieldMapper(FieldMappingMetadata metadata) {
	Validate.notNull(metadata, "metadata is null!");
	this.metadata = metadata;
	try {
	    this.operand = MoqlEngine.createOperand(metadata.getExpression());
	} catch (MoqlException e) {
	    // A bad expression fails here, at construction time, with a fixed message; the
	    // MoqlException is not attached.
	    throw new IllegalArgumentException("Invalid expression!");
	}
    }

    public Object mapping(Map<String, Object> dataMap) {
	Object ret = operand.operate(new EntityMapImpl(dataMap));
	// If the result is null and defaultValue is "0", the string "0" is converted like any other
	// result. With no default, null is returned and no conversion happens.
	if (ret == null) {
	    if (metadata.getDefaultValue() == null) {
		return null;
	    }
	    ret = metadata.getDefaultValue();
	}
	// The fields are read directly instead of through the getters.
	return DataTypeUtils.convertTo(ret, metadata.dataType,
		metadata.dataFormat);
    }

    public String getField() {
	return metadata.getName();
    }

    public DataTypeName getDataType() {
	return metadata.getDataType();
    }

    public FieldMappingMetadata getMetadata() {
	return metadata;
    }
}
