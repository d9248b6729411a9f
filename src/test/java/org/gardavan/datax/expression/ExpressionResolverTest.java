package org.gardavan.datax.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.gardavan.moql.EntityMap;
import org.gardavan.moql.Operand;
import org.gardavan.moql.operand.function.AbstractFunction;
import org.junit.jupiter.api.Test;

public class ExpressionResolverTest {

    /**
     * Doubles its one argument as a long, so 3 gives 6L.
     */
    public static class Twice extends AbstractFunction {
	public Twice(String name, List<Operand> parameters) {
	    super(name, parameters);
	}

	@Override
	public Object operate(EntityMap entityMap) {
	    // A non-numeric argument throws ClassCastException.
	    return ((Number) parameters.get(0).operate(entityMap)).longValue() * 2;
	}
    }

    @Test
    public void testResolveExpression() {
	Map<String, Object> context = new HashMap<String, Object>();
	context.put("n", 2);
	// The placeholder becomes 2 before evaluation. Integer arithmetic comes back as Long.
	assertEquals(3L, ExpressionResolver.resolveExpression("${n}+1", context));
	// The same rules apply with custom placeholder delimiters.
	assertEquals(4L, ExpressionResolver.resolveExpression("#{n} * 2", context, "#{", "}"));
	assertEquals("a b", ExpressionResolver.resolveExpression("'a b'", context));
	// An unknown plain name resolves to its own text.
	assertEquals("hello", ExpressionResolver.resolveExpression("hello", context));
	// the names bound to themselves stay out of the caller's map
	assertFalse(context.containsKey("hello"));
	// "today" is midnight of the current day in the default time zone.
	assertEquals(Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()),
		ExpressionResolver.resolveExpression("today", context));
	long dayAgo = Date.from(LocalDateTime.now().minusDays(1).atZone(ZoneId.systemDefault()).toInstant()).getTime();
	Date date = (Date) ExpressionResolver.resolveExpression("now-1d", context);
	// The 60 s tolerance covers the time between the two readings of now.
	assertEquals(dayAgo, date.getTime(), 60000);
	// An unknown placeholder fails rather than staying in the text.
	assertThrows(IllegalArgumentException.class,
		() -> ExpressionResolver.resolveExpression("${m}+1", context));
    }

    @Test
    public void testFunctionRegistration() {
	Map<String, Object> context = new HashMap<String, Object>();
	context.put("n", 3);
	// Returns the class name registered before under that name, or null when there was none.
	assertNull(ExpressionResolver.registFunction("twice", Twice.class.getName()));
	try {
	    assertEquals(6L, ExpressionResolver.resolveExpression("twice(n)", context));
	    // A forced registration replaces the existing one and returns the replaced class name.
	    assertEquals(Twice.class.getName(), ExpressionResolver.forceRegistFunction("twice", Twice.class.getName()));
	} finally {
	    // Unregistering in finally keeps "twice" out of the static registry for other tests.
	    assertEquals(Twice.class.getName(), ExpressionResolver.unregistFunction("twice"));
	}
	// not an operand any more: the text itself comes back, while the direct call refuses it
	assertEquals("twice(n)", ExpressionResolver.resolveExpression("twice(n)", context));
	assertThrows(IllegalArgumentException.class,
		() -> ExpressionResolver.resolveOperandExpression("twice(n)", context));
    }

    @Test
    public void testResolveRules() {
	Map<String, Object> context = new HashMap<String, Object>();
	context.put("a", "x");
	// the two-argument form is strict, the five-argument one can leave unknown keys
	assertThrows(IllegalArgumentException.class, () -> ExpressionResolver.resolvePlaceholder("${a}${b}", context));
	// true keeps unresolved placeholders as they stand.
	assertEquals("x${b}", ExpressionResolver.resolvePlaceholder("${a}${b}", context, "${", "}", true));
	// An empty prefix is refused.
	assertThrows(IllegalArgumentException.class, () -> ExpressionResolver.resolvePlaceholder("a", context, "", "}", true));
	// unknown names, also inside parentheses, evaluate to themselves
	assertEquals("yz", ExpressionResolver.resolveOperandExpression("(y + z)", context));
	// a is "x" and z is unknown, so + joins the texts into "xz".
	assertEquals("xz", ExpressionResolver.resolveOperandExpression("a + z", context));
	// a dotted plain word resolves to itself, while a known name is still walked
	context.put("m", Map.of("k", List.of(1, 2, 3)));
	assertEquals("report.csv", ExpressionResolver.resolveOperandExpression("report.csv", context));
	// Index 2 of [1, 2, 3], counted from zero, is 3.
	assertEquals(3, ExpressionResolver.resolveOperandExpression("m.k[2]", context));
	// a tab counts in the round trip check, so the text is taken as a string literal
	assertEquals("1\t+ 2", ExpressionResolver.resolveOperandExpression("1\t+ 2", context));
    }
}
