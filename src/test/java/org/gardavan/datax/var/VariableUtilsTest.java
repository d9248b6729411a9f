/*
 * Tests typed variables built by VariableFactory, which resolve their expression text against a
 * shared context map, and VariableUtils, which orders variables so that each follows those it
 * references as ${name}. The cases cover accepted and refused texts per type, the "today" time
 * point, dependency order, cycles and missing references.
 */
package org.gardavan.datax.var;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.gardavan.base.types.DataTypeName;
import org.junit.jupiter.api.Test;

public class VariableUtilsTest {

    /**
     * Keeps list order, so a sorted result can be compared with a list of strings.
     */
    private static List<String> names(List<? extends Variable> variables) {
        List<String> names = new ArrayList<String>();
        for (Variable v : variables) {
            names.add(v.getName());
        }
        return names;
    }

    @Test
    public void testCreateVariable() {
        Map<String, Object> context = new HashMap<String, Object>();
        // Each row holds a type, a valid text, its expected value (null where none is compared)
        // and an invalid text (null where none is tried). Integer "1 + 2" gives the Long 3:
        // arithmetic is evaluated and integers come back as Long.
        Object[][] cases = {
                {DataTypeName.String, "'abc'", "abc", null},
                {DataTypeName.Integer, "1 + 2", 3L, "2.5"},
                {DataTypeName.Long, "10000000000", 10000000000L, "'x'"},
                {DataTypeName.Double, "1.5", 1.5, "'1.5.1'"},
                {DataTypeName.Datetime, "2020-01-02 03:04:05", null, "'2020-13-01'"}};
        for (Object[] c : cases) {
            Variable v = VariableFactory.createVariable("v", (DataTypeName) c[0], null, null, (String) c[1]);
            assertEquals(c[0], v.getDataType());
            if (c[2] != null) {
                assertEquals(c[2], v.getValue(context));
            }
            if (c[3] != null) {
                assertThrows(IllegalArgumentException.class,
                        () -> VariableFactory.createVariable("v", (DataTypeName) c[0], null, null, (String) c[3]));
            }
        }
        Variable t = VariableFactory.createVariable("t", DataTypeName.Datetime, null, null, "today");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date()), t.getStringValue(context));
        // The second constructor argument acts as the output format, so only the year is printed.
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()),
                new TimestampVariable("y", "yyyy", "today").getStringValue(context));
        // Binary has no variable kind, so it fails with UnsupportedOperationException rather than
        // IllegalArgumentException.
        assertThrows(UnsupportedOperationException.class,
                () -> VariableFactory.createVariable("b", DataTypeName.Binary, null, null, "1"));
    }

    @Test
    public void testSolveVariables() {
        Variable a = new StringVariable("a", null, "1");
        Variable b = new StringVariable("b", null, "${a}-x");
        Map<String, Object> context = new HashMap<String, Object>();
        // b comes before a in the list, so solveVariables has to order them itself before it
        // substitutes ${a}.
        VariableUtils.solveVariables(Arrays.asList(b, a), context);
        assertEquals("1-x", context.get("b"));
        // The unquoted 1 resolves to a number even in a StringVariable.
        assertEquals(1L, context.get("a"));
        Variable c = new IntegerVariable("c", null, "${d} * 2");
        Variable d = new IntegerVariable("d", null, "${e} + 1");
        Variable e = new IntegerVariable("e", null, "5");
        List<Variable> variables = Arrays.asList(c, d, e);
        assertEquals(Arrays.asList("e", "d", "c"), names(VariableUtils.sortByDependency(variables)));
        VariableUtils.solveVariables(variables, context);
        // e = 5, d = 5 + 1 = 6, c = 6 * 2 = 12.
        assertEquals(12L, context.get("c"));
        // a value that does not fit is refused when it is resolved
        context.put("e", "'x'");
        // d reads e from the context at resolve time, not from e's own text "5", so the replaced
        // entry is what fails.
        assertThrows(IllegalArgumentException.class, () -> d.getValue(context));
    }

    @Test
    public void testDependencyErrors() {
        Variable a = new StringVariable("a", null, "${b}");
        Variable b = new StringVariable("b", null, "${c}");
        Variable c = new StringVariable("c", null, "${a}");
        Variable x = new StringVariable("x", null, "${y}");
        // Both a and x reference names that are not in the list.
        assertThrows(IllegalArgumentException.class, () -> VariableUtils.sortByDependency(Arrays.asList(a, x)));
        assertThrows(IllegalArgumentException.class, () -> VariableUtils.sortByDependency(Arrays.asList(a, b, c)));
        // a diamond is no cycle
        Variable d = new StringVariable("d", null, "${e}${f}");
        Variable e = new StringVariable("e", null, "${g}");
        Variable f = new StringVariable("f", null, "${g}");
        Variable g = new StringVariable("g", null, "'g'");
        // d needs e and f, and both of those need g. So g comes first and d last, while e and f
        // may come in either order.
        List<String> sorted = names(VariableUtils.sortByDependency(Arrays.asList(d, e, f, g)));
        assertEquals(4, sorted.size());
        assertEquals("g", sorted.get(0));
        assertEquals("d", sorted.get(3));
    }
}
