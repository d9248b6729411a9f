/*
 * Builds constraints either from JSON or from a type plus a property map, and turns them back into
 * JSON with Gson. For JSON input, a regex first pulls the constraintType value out of the text,
 * then Gson deserializes the whole string into the matching subclass. Gson fills fields directly
 * and skips transient ones, so compiled parts such as patterns, filters and script engines are
 * left null and built on first use.
 */
package org.gardavan.datax.constraint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ConstraintorFactory {
    /**
     * The match stays within one line, since . stops at line breaks; for {"constraintType":
     * "RANGE"} group 1 is RANGE.
     */
    protected static Pattern constraintTypePattern = Pattern
	    .compile(".*\"constraintType\":\\s*\"(.*)\".*");

    /**
     * Throws IllegalArgumentException when no type is found, and valueOf throws it too when the
     * captured text is not an enum constant name.
     */
    public static Constraintor createConstraintor(String constraintJson) {
	ConstraintType constraintType = getConstraintType(constraintJson);
	if (constraintType == null) {
	    throw new IllegalArgumentException("Invalid constriant string!");
	}
	Gson gson = new GsonBuilder().setPrettyPrinting().create();
	if (constraintType == ConstraintType.RANGE) {
	    return gson.fromJson(constraintJson, RangeConstraint.class);
	} else if (constraintType == ConstraintType.PATTERN) {
	    return gson.fromJson(constraintJson, PatternConstraint.class);
	} else if (constraintType == ConstraintType.ENUM) {
	    return gson.fromJson(constraintJson, EnumConstraint.class);
	} else if (constraintType == ConstraintType.EXPRESSION) {
	    return gson.fromJson(constraintJson, ExpressionConstraint.class);
	} else if (constraintType == ConstraintType.SCRIPT) {
	    return gson.fromJson(constraintJson, ScriptConstraint.class);
	} else {
	    // Reached only if ConstraintType gains a constant not handled here.
	    throw new UnsupportedOperationException(String.format(
		    "Unsupport constraint type %s", constraintType.name()));
	}
    }

    protected static ConstraintType getConstraintType(String constraintJson) {
	Matcher matcher = constraintTypePattern.matcher(constraintJson);
	if (matcher.find()) {
	    return ConstraintType.valueOf(matcher.group(1));
	}
	return null;
    }

    public static String toJson(Constraintor constraintor) {
	Gson gson = new GsonBuilder().setPrettyPrinting().create();
	return gson.toJson(constraintor);
    }

    /**
     * Each branch reads fixed keys from props; a null constraintType matches no branch and fails
     * at name() with NullPointerException.
     */
    public static Constraintor createConstraintor(ConstraintType constraintType, Map<String, Object> props) {
	if (constraintType == ConstraintType.RANGE) {
	    return createRangeConstraint(props);
	} else if (constraintType == ConstraintType.PATTERN) {
	    return createPatternConstraint(props);
	} else if (constraintType == ConstraintType.ENUM) {
	    return createEnumConstraint(props);
	} else if (constraintType == ConstraintType.EXPRESSION) {
	    return createExpressionConstraint(props);
	} else if (constraintType == ConstraintType.SCRIPT) {
	    return createScriptConstraint(props);
	} else {
	    throw new UnsupportedOperationException(String.format(
		    "Unsupport constraint type %s", constraintType.name()));
	}
    }

    protected static RangeConstraint createRangeConstraint(Map<String, Object> props) {
	RangeConstraint rangeConstraint = new RangeConstraint();
	// Values must be Double or absent; an Integer such as 5 throws ClassCastException.
	rangeConstraint.setMinValue((Double) props.get("min"));
	rangeConstraint.setMaxValue((Double) props.get("max"));
	return rangeConstraint;
    }

    protected static PatternConstraint createPatternConstraint(Map<String, Object> props) {
	PatternConstraint patternConstraint = new PatternConstraint();
	// setPattern rejects null or empty, so the "pattern" key is required.
	patternConstraint.setPattern((String) props.get("pattern"));
	return patternConstraint;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static EnumConstraint createEnumConstraint(Map<String, Object> props) {
	EnumConstraint enumConstraint = new EnumConstraint();
	Object o = props.get("values");
	List enums = null;
	// The values key must be present, since a null makes getClass throw. An int[]{1, 2} becomes a
	// list of boxed Integers 1 and 2; any non-array must be a List or the cast fails.
	if(o.getClass().isArray()){
	    // copy the array elements, primitive arrays included
	    enums = new ArrayList();
	    int length = Array.getLength(o);
	    for (int i = 0; i < length; i++) {
		enums.add(Array.get(o, i));
	    }
	}else{
	    enums = (List)o;
	}
	enumConstraint.setValues(enums);
	return enumConstraint;
    }

    protected static ExpressionConstraint createExpressionConstraint(Map<String, Object> props) {
	ExpressionConstraint expressionConstraint = new ExpressionConstraint();
	expressionConstraint.setFieldName((String) props.get("fieldName"));
	expressionConstraint.setExpression((String) props.get("expression"));
	return expressionConstraint;
    }

    protected static ScriptConstraint createScriptConstraint(Map<String, Object> props) {
	ScriptConstraint scriptConstraint = new ScriptConstraint();
	scriptConstraint.setScriptType((String) props.get("scriptType"));
	scriptConstraint.setScript((String) props.get("script"));
	return scriptConstraint;
    }
}
