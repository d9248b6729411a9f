// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.operand.expression;

import java.util.Objects;

import org.gardavan.moql.EntityMap;
import org.gardavan.moql.Operand;

/**
 * Unary - and not; * / % + - (+ joins text when a side is a String); = != <> < <= > >=; and, or.
 * Integral numbers give Long results, a decimal side gives Double; null in arithmetic gives null.
 */
public class OperationExpression extends AbstractOperationExpression {

    /** @param operator the operator as written (keywords in any case) */
    public OperationExpression(String operator, Operand leftOperand, Operand rightOperand) {
        super(operator, leftOperand, rightOperand);
    }

    @Override
    public Object operate(EntityMap entityMap) {
        String op = operator.toLowerCase();
        if (op.equals("and")) {
            return isTrue(leftOperand.operate(entityMap)) && isTrue(rightOperand.operate(entityMap));
        } else if (op.equals("or")) {
            return isTrue(leftOperand.operate(entityMap)) || isTrue(rightOperand.operate(entityMap));
        } else if (op.equals("not")) {
            return !isTrue(rightOperand.operate(entityMap));
        }
        Object r = rightOperand.operate(entityMap);
        if (leftOperand == null) {
            return r == null ? null : arithmetic("-", 0L, r);
        }
        Object l = leftOperand.operate(entityMap);
        switch (op) {
        case "=":
            return isEqual(l, r);
        case "!=":
        case "<>":
            return !isEqual(l, r);
        case "<":
            return l != null && r != null && compare(l, r) < 0;
        case "<=":
            return l != null && r != null && compare(l, r) <= 0;
        case ">":
            return l != null && r != null && compare(l, r) > 0;
        case ">=":
            return l != null && r != null && compare(l, r) >= 0;
        default:
            return arithmetic(op, l, r);
        }
    }

    private static boolean isTrue(Object value) {
        return Boolean.TRUE.equals(value);
    }

    private static boolean isIntegral(Object value) {
        return value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        throw new IllegalArgumentException(String.format("%s is not a number!", value));
    }

    private static Object arithmetic(String op, Object l, Object r) {
        if (op.equals("+") && (l instanceof String || r instanceof String)) {
            return String.valueOf(l) + r;
        }
        if (l == null || r == null) {
            return null;
        }
        Number a = toNumber(l);
        Number b = toNumber(r);
        if (isIntegral(a) && isIntegral(b)) {
            long x = a.longValue();
            long y = b.longValue();
            switch (op) {
            case "+": return x + y;
            case "-": return x - y;
            case "*": return x * y;
            case "/": return x / y;
            default: return x % y;
            }
        }
        double x = a.doubleValue();
        double y = b.doubleValue();
        switch (op) {
        case "+": return x + y;
        case "-": return x - y;
        case "*": return x * y;
        case "/": return x / y;
        default: return x % y;
        }
    }

    private static boolean isEqual(Object l, Object r) {
        return l instanceof Number && r instanceof Number ? compare(l, r) == 0 : Objects.equals(l, r);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object l, Object r) {
        if (l instanceof Number && r instanceof Number) {
            return isIntegral(l) && isIntegral(r) ? Long.compare(((Number) l).longValue(), ((Number) r).longValue())
                    : Double.compare(((Number) l).doubleValue(), ((Number) r).doubleValue());
        }
        return ((Comparable) l).compareTo(r);
    }
}
