/*
 * Builds each constraint kind two ways, from a JSON text and from a type plus a property map.
 * check then verifies that it accepts one value, rejects another and null, and survives a toJson
 * round trip. Further tests replace a script after first use and cover the errors: a missing or
 * unknown type, an incomplete expression, and a script that returns a string.
 */
package org.gardavan.datax.constraint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.gardavan.base.exceptions.DydkRuntimeException;
import org.junit.jupiter.api.Test;

public class ConstraintorFactoryTest {
    /**
     * Accepts even numbers. The script cases of both factory paths and testScriptSetAfterUse all
     * use it.
     */
    private static final String SCRIPT = "function isValidate(v) { return v % 2 == 0; }";

    /**
     * Keys and values alternate, e.g. props("min", 1.0) maps min to 1.0. An odd count makes kvs[i
     * + 1] throw ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    private static Map<String, Object> props(Object... kvs) {
	Map<String, Object> props = new HashMap<String, Object>();
	for (int i = 0; i < kvs.length; i += 2) {
	    props.put((String) kvs[i], kvs[i + 1]);
	}
	return props;
    }

    /**
     * The rebuilt copy is checked only on the valid and invalid values, not on null.
     */
    private static void check(Constraintor c, ConstraintType type, Object valid, Object invalid) {
	assertEquals(type, c.getConstraintType());
	assertTrue(c.isValidate(valid));
	assertFalse(c.isValidate(invalid));
	assertFalse(c.isValidate(null));
	// a toJson round trip keeps the kind and the rule
	Constraintor copy = ConstraintorFactory.createConstraintor(ConstraintorFactory.toJson(c));
	assertEquals(type, copy.getConstraintType());
	assertTrue(copy.isValidate(valid));
	assertFalse(copy.isValidate(invalid));
    }

    @Test
    public void testFromJson() {
	// The text " 10 " passes because it is trimmed and parsed to 10, the inclusive maximum; 10.5
	// lies above it.
	check(ConstraintorFactory.createConstraintor("{\"minValue\": 1, \"maxValue\": 10, \"constraintType\": \"RANGE\"}"),
		ConstraintType.RANGE, " 10 ", 10.5);
	check(ConstraintorFactory.createConstraintor("{\"pattern\": \"\\\\d+\", \"constraintType\": \"PATTERN\"}"),
		ConstraintType.PATTERN, 123, "a1");
	// The Integer 3 matches the JSON 3 through the numeric comparison, while "b" equals neither
	// entry.
	check(ConstraintorFactory.createConstraintor("{\"values\": [3, \"a\"], \"constraintType\": \"ENUM\"}"),
		ConstraintType.ENUM, 3, "b");
	// The upper bound is strict (f < 100), so 100 itself is rejected while 50 lies inside.
	check(ConstraintorFactory.createConstraintor("{\"expression\": \"f > 10 and f < 100\", \"constraintType\": \"EXPRESSION\"}"),
		ConstraintType.EXPRESSION, 50, 100);
	check(ConstraintorFactory.createConstraintor("{\"expression\": \"not f > 10\", \"constraintType\": \"EXPRESSION\"}"),
		ConstraintType.EXPRESSION, 5, 50);
	check(ConstraintorFactory.createConstraintor("{\"scriptType\": \"javascript\", \"script\": \"" + SCRIPT
		+ "\", \"constraintType\": \"SCRIPT\"}"), ConstraintType.SCRIPT, 4, 3);
    }

    @Test
    public void testFromProps() {
	// Only min is given, so the range is open above: 1e9 passes, and the text "0.5" parses to a
	// value below 1.
	check(ConstraintorFactory.createConstraintor(ConstraintType.RANGE, props("min", 1.0)),
		ConstraintType.RANGE, 1e9, "0.5");
	check(ConstraintorFactory.createConstraintor(ConstraintType.PATTERN, props("pattern", "[a-z]+")),
		ConstraintType.PATTERN, "ab", "ab1");
	// A plain int[] works as the values, and 2.0 matches 2 by numeric value while 3 is absent.
	check(ConstraintorFactory.createConstraintor(ConstraintType.ENUM, props("values", new int[] {1, 2})),
		ConstraintType.ENUM, 2.0, 3);
	check(ConstraintorFactory.createConstraintor(ConstraintType.ENUM, props("values", Arrays.asList("x", "y"))),
		ConstraintType.ENUM, "y", "z");
	// Here fieldName is v, the name the expression uses; the JSON cases give no fieldName and
	// write f.
	check(ConstraintorFactory.createConstraintor(ConstraintType.EXPRESSION,
		props("fieldName", "v", "expression", "v = 'ok' or v = 'fine'")), ConstraintType.EXPRESSION, "fine", "bad");
	// scriptType is js here, where the other script cases write javascript.
	check(ConstraintorFactory.createConstraintor(ConstraintType.SCRIPT, props("scriptType", "js", "script", SCRIPT)),
		ConstraintType.SCRIPT, 10, 7);
    }

    @Test
    public void testScriptSetAfterUse() {
	ScriptConstraint script = (ScriptConstraint) ConstraintorFactory.createConstraintor(ConstraintType.SCRIPT,
		props("scriptType", "javascript", "script", SCRIPT));
	// 5 is odd, so the first script rejects it. After setScript, the rule v < 10 accepts it, which
	// shows that a replacement takes effect on an instance already used.
	assertFalse(script.isValidate(5));
	script.setScript("function isValidate(v) { return v < 10; }");
	assertTrue(script.isValidate(5));
    }

    @Test
    public void testErrors() {
	// JSON without constraintType, and a type name such as SIZE that is not among the known kinds,
	// both end in IllegalArgumentException.
	assertThrows(IllegalArgumentException.class, () -> ConstraintorFactory.createConstraintor("{\"pattern\": \"a\"}"));
	assertThrows(IllegalArgumentException.class,
		() -> ConstraintorFactory.createConstraintor("{\"constraintType\": \"SIZE\"}"));
	// An incomplete expression fails as soon as the constraint is created. The script below is
	// accepted at creation and fails only when isValidate runs it and gets back a string.
	assertThrows(DydkRuntimeException.class,
		() -> ConstraintorFactory.createConstraintor(ConstraintType.EXPRESSION, props("expression", "f >")));
	Constraintor script = ConstraintorFactory.createConstraintor(ConstraintType.SCRIPT,
		props("scriptType", "javascript", "script", "function isValidate(v) { return 'yes'; }"));
	assertThrows(DydkRuntimeException.class, () -> script.isValidate(1));
    }
}
