/*
 * Checks a value against a MOQL filter expression by binding the value under fieldName in an
 * entity map and asking the compiled filter whether it matches.
 */
package org.gardavan.datax.constraint;

import org.gardavan.base.exceptions.DydkRuntimeException;
import org.gardavan.moql.EntityMap;
import org.gardavan.moql.EntityMapImpl;
import org.gardavan.moql.Filter;
import org.gardavan.moql.MoqlException;
import org.gardavan.moql.engine.MoqlEngine;

public class ExpressionConstraint extends AbstractConstraint {
    public final static String DEFAULT_FIELD_NAME = "f";
    protected String fieldName = DEFAULT_FIELD_NAME;
    protected String expression;

    protected transient Filter filter;

    public ExpressionConstraint() {
	constraintType = ConstraintType.EXPRESSION;
    }

    /**
     * Synchronized because the filter is compiled lazily and shared; a Gson-built instance reaches
     * here with filter null, as Gson bypasses setExpression. Null values fail without evaluation.
     */
    @Override
    public synchronized boolean isValidate(Object obj) {
	if (obj == null) {
	    return false;
	}
	if (filter == null) {
	    try {
		filter = MoqlEngine.createFilter(expression);
	    } catch (MoqlException e) {
		throw new DydkRuntimeException(e);
	    }
	}
	EntityMap entityMap = new EntityMapImpl();
	entityMap.putEntity(fieldName, obj);
	return filter.isMatch(entityMap);
    }

    public String getFieldName() {
	return fieldName;
    }

    public void setFieldName(String fieldName) {
	this.fieldName = fieldName;
    }

    public String getExpression() {
	return expression;
    }

    public void setExpression(String expression) {
	this.expression = expression;
	// Compiles at once, so a bad expression fails here, wrapped in DydkRuntimeException.
	try {
	    filter = MoqlEngine.createFilter(expression);
	} catch (MoqlException e) {
	    throw new DydkRuntimeException(e);
	}
    }
}
