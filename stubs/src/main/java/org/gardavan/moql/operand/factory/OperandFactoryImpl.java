// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.operand.factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.gardavan.moql.MoqlException;
import org.gardavan.moql.Operand;
import org.gardavan.moql.operand.OperandFactory;
import org.gardavan.moql.operand.constant.Constant;
import org.gardavan.moql.operand.constant.StringConstant;
import org.gardavan.moql.operand.expression.OperationExpression;
import org.gardavan.moql.operand.expression.ParenExpression;
import org.gardavan.moql.operand.function.AbstractFunction;
import org.gardavan.moql.operand.variable.Variable;

/**
 * Parses operand expressions by recursive descent. Function registrations are static, so they are
 * shared by every instance in the process.
 */
public class OperandFactoryImpl implements OperandFactory {
    private static final Map<String, String> FUNCTIONS = new HashMap<>();

    @Override
    public Operand createOperand(String expression) throws MoqlException {
        Parser parser = new Parser(expression);
        Operand operand = parser.or();
        parser.skipBlanks();
        if (parser.pos < expression.length()) {
            throw parser.error();
        }
        return operand;
    }

    @Override
    public String registFunction(String name, String className) {
        synchronized (FUNCTIONS) {
            return FUNCTIONS.putIfAbsent(name, className);
        }
    }

    @Override
    public String forceRegistFunction(String name, String className) {
        synchronized (FUNCTIONS) {
            return FUNCTIONS.put(name, className);
        }
    }

    @Override
    public String unregistFunction(String name) {
        synchronized (FUNCTIONS) {
            return FUNCTIONS.remove(name);
        }
    }

    protected static AbstractFunction createFunction(String name, List<Operand> parameters) throws MoqlException {
        String className;
        synchronized (FUNCTIONS) {
            className = FUNCTIONS.get(name);
        }
        if (className == null) {
            throw new MoqlException(String.format("Unknown function %s!", name));
        }
        try {
            return Class.forName(className).asSubclass(AbstractFunction.class)
                    .getConstructor(String.class, List.class).newInstance(name, parameters);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new MoqlException(String.format("Cannot create function %s of class %s!", name, className), e);
        }
    }

    private static class Parser {
        private static final String[] COMPARISONS = { "<=", ">=", "<>", "!=", "=", "<", ">" };
        private final String text;
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        Operand or() throws MoqlException {
            Operand operand = and();
            for (String op = keyword("or"); op != null; op = keyword("or")) {
                operand = new OperationExpression(op, operand, and());
            }
            return operand;
        }

        Operand and() throws MoqlException {
            Operand operand = not();
            for (String op = keyword("and"); op != null; op = keyword("and")) {
                operand = new OperationExpression(op, operand, not());
            }
            return operand;
        }

        /** not applies to the comparison after it. */
        Operand not() throws MoqlException {
            String op = keyword("not");
            return op == null ? comparison() : new OperationExpression(op, null, not());
        }

        Operand comparison() throws MoqlException {
            Operand operand = additive();
            for (String op = symbol(COMPARISONS); op != null; op = symbol(COMPARISONS)) {
                operand = new OperationExpression(op, operand, additive());
            }
            return operand;
        }

        Operand additive() throws MoqlException {
            Operand operand = multiplicative();
            for (String op = symbol("+", "-"); op != null; op = symbol("+", "-")) {
                operand = new OperationExpression(op, operand, multiplicative());
            }
            return operand;
        }

        Operand multiplicative() throws MoqlException {
            Operand operand = unary();
            for (String op = symbol("*", "/", "%"); op != null; op = symbol("*", "/", "%")) {
                operand = new OperationExpression(op, operand, unary());
            }
            return operand;
        }

        Operand unary() throws MoqlException {
            String op = symbol("-");
            return op == null ? primary() : new OperationExpression(op, null, unary());
        }

        Operand primary() throws MoqlException {
            skipBlanks();
            if (pos >= text.length()) {
                throw error();
            }
            int start = pos;
            char ch = text.charAt(pos);
            if (Character.isDigit(ch)) {
                pos = digits(pos);
                boolean decimal = pos + 1 < text.length() && text.charAt(pos) == '.'
                        && Character.isDigit(text.charAt(pos + 1));
                if (decimal) {
                    pos = digits(pos + 1);
                }
                String number = text.substring(start, pos);
                try {
                    return new Constant(number, decimal ? (Object) Double.valueOf(number) : (Object) Long.valueOf(number));
                } catch (NumberFormatException e) {
                    pos = start;
                    throw error();
                }
            } else if (ch == '\'') {
                int end = text.indexOf('\'', pos + 1);
                if (end < 0) {
                    throw error();
                }
                pos = end + 1;
                return new StringConstant(text.substring(start, pos));
            } else if (ch == '(') {
                pos++;
                Operand operand = or();
                expect(")");
                return new ParenExpression(operand);
            }
            String name = identifier();
            switch (name.toLowerCase()) {
            case "true":
                return new Constant(name, Boolean.TRUE);
            case "false":
                return new Constant(name, Boolean.FALSE);
            case "null":
                return new Constant(name, null);
            case "and":
            case "or":
            case "not":
                pos = start;
                throw error();
            default:
                break;
            }
            if (symbol("(") != null) {
                List<Operand> parameters = new ArrayList<>();
                if (symbol(")") == null) {
                    do {
                        parameters.add(or());
                    } while (symbol(",") != null);
                    expect(")");
                }
                return createFunction(name, parameters);
            }
            List<Object> steps = new ArrayList<>();
            while (true) {
                if (symbol(".") != null) {
                    steps.add(identifier());
                } else if (symbol("[") != null) {
                    skipBlanks();
                    int digitsStart = pos;
                    pos = digits(pos);
                    if (pos == digitsStart) {
                        throw error();
                    }
                    try {
                        steps.add(Integer.valueOf(text.substring(digitsStart, pos)));
                    } catch (NumberFormatException e) {
                        pos = digitsStart;
                        throw error();
                    }
                    expect("]");
                } else {
                    return new Variable(text.substring(start, pos).trim(), name, steps);
                }
            }
        }

        private String identifier() throws MoqlException {
            skipBlanks();
            int start = pos;
            if (pos < text.length() && Character.isJavaIdentifierStart(text.charAt(pos))) {
                pos++;
                while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))) {
                    pos++;
                }
                return text.substring(start, pos);
            }
            throw error();
        }

        private int digits(int from) {
            while (from < text.length() && Character.isDigit(text.charAt(from))) {
                from++;
            }
            return from;
        }

        /** Consumes the keyword (any case, not followed by an identifier character) and returns it as written. */
        private String keyword(String keyword) {
            skipBlanks();
            int end = pos + keyword.length();
            if (text.regionMatches(true, pos, keyword, 0, keyword.length())
                    && (end == text.length() || !Character.isJavaIdentifierPart(text.charAt(end)))) {
                pos = end;
                return text.substring(end - keyword.length(), end);
            }
            return null;
        }

        /** Consumes the first of the symbols found at the position and returns it. */
        private String symbol(String... symbols) {
            skipBlanks();
            for (String symbol : symbols) {
                if (text.startsWith(symbol, pos)) {
                    pos += symbol.length();
                    return symbol;
                }
            }
            return null;
        }

        private void expect(String symbol) throws MoqlException {
            if (symbol(symbol) == null) {
                throw error();
            }
        }

        void skipBlanks() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        MoqlException error() {
            return new MoqlException(pos < text.length()
                    ? String.format("Unexpected \"%s\" at %d in expression \"%s\"!", text.substring(pos), pos, text)
                    : String.format("Unexpected end of expression \"%s\"!", text));
        }
    }
}
