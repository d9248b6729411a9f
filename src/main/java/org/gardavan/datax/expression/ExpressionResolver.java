/*
 * Turns an expression string into a value for a context map. Placeholders between the prefix and
 * suffix are first filled from the context. The result is then tried as a TposExpression date,
 * then as a MOQL operand evaluated against the context, and the filled-in string itself is
 * returned if both fail. Before evaluation, the operand tree is walked so that variables with no
 * value are bound to their own names. Parsing uses one static OperandFactory, and the registration
 * methods change that same factory, so a registered function affects every later resolution.
 */
package org.gardavan.datax.expression;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.biztypes.TposExpression;
import org.gardavan.lang.util.PropertyPlaceholder;
import org.gardavan.moql.EntityMap;
import org.gardavan.moql.EntityMapImpl;
import org.gardavan.moql.MoqlException;
import org.gardavan.moql.Operand;
import org.gardavan.moql.operand.OperandFactory;
import org.gardavan.moql.operand.constant.Constant;
import org.gardavan.moql.operand.constant.StringConstant;
import org.gardavan.moql.operand.expression.AbstractOperationExpression;
import org.gardavan.moql.operand.factory.OperandFactoryImpl;
import org.gardavan.moql.operand.function.AbstractFunction;
import org.gardavan.moql.operand.variable.Variable;

public abstract class ExpressionResolver {
    /**
     * Shared static state: every createOperand call and every register or unregister call goes
     * through this one instance.
     */
    private static OperandFactory operandFactory = new OperandFactoryImpl();

    public static Object resolveExpression(String expression,
	    Map<String, Object> context) {
	return resolveExpression(expression, context, "${", "}");
    }

    public static Object resolveExpression(String expression,
	    Map<String, Object> context, String prefix, String suffix) {
	expression = resolvePlaceholder(expression, context, prefix, suffix,
		false);
	// Both catches take any Throwable, so a failure of any kind falls through to the next step.
	// With text that neither parser accepts, the placeholder-filled string is what comes back.
	try {
	    return resolveTposExpression(expression);
	} catch (Throwable e) {
	    try {
		return resolveOperandExpression(expression, context);
	    } catch (Throwable e1) {
		return expression;
	    }
	}
    }

    public static String resolvePlaceholder(String expression,
	    Map<String, Object> context) {
	// PropertyPlaceholder is called only when the default ${ prefix occurs; otherwise the text is
	// returned unchanged. A null expression throws NullPointerException here.
	if (expression.indexOf("${") != -1) {
	    return PropertyPlaceholder.resolvePlaceholders(expression, context);
	}
	return expression;
    }

    public static String resolvePlaceholder(String expression,
	    Map<String, Object> context, String prefix, String suffix,
	    boolean ignoreUnresolvablePlaceholders) {
	// Validate throws if prefix is null or empty, or if suffix is null; an empty suffix is
	// allowed.
	Validate.notEmpty(prefix);
	Validate.notNull(suffix);
	if (expression.indexOf(prefix) != -1) {
	    return PropertyPlaceholder.resolvePlaceholders(expression, context,
		    prefix, suffix, ignoreUnresolvablePlaceholders);
	}
	return expression;
    }

    /**
     * resolveExpression treats any exception thrown here as meaning the text is not a date
     * expression.
     */
    public static Date resolveTposExpression(String expression) {
	TposExpression tposExpression = new TposExpression(expression);
	return tposExpression.getDate();
    }

    public static Object resolveOperandExpression(String expression,
	    Map<String, Object> context) {
	return resolveOperandExpression(expression, new EntityMapImpl(context));
    }

    protected static Object resolveOperandExpression(String expression,
	    EntityMap context) {
	try {
	    Operand o = operandFactory.createOperand(expression);
	    // The parse counts as valid only if the operand prints back as the input, ignoring spaces;
	    // for example, input a + b and a printed form a+b both reduce to a+b. Otherwise the whole
	    // text is quoted and evaluated as a string constant.
	    if (!isValidate(expression, o)) {
		o = new StringConstant(String.format("'%s'", expression));
	    }
	    EntityMap em = new EntityMapImpl(context);
	    // Bindings are added to em, not to the context passed in, and only then is the operand
	    // evaluated against em.
	    correctionOperand(o, em);
	    return o.operate(em);
	} catch (MoqlException e) {
	    // A MoqlException from parsing or evaluation is rethrown as IllegalArgumentException with
	    // the same message and cause.
	    throw new IllegalArgumentException(e.getMessage(), e);
	}
    }

    protected static boolean isValidate(String expression, Operand operand) {
	String s1 = removeBlanks(expression);
	String s2 = removeBlanks(operand.toString());
	return s1.equals(s2);
    }

    /**
     * Only the plain space character is removed; tabs and newlines stay, so they still take part
     * in the comparison in isValidate.
     */
    protected static String removeBlanks(String str) {
	StringBuilder sbud = new StringBuilder();
	for (char ch : str.toCharArray()) {
	    if (ch != ' ') {
		sbud.append(ch);
	    }
	}
	return sbud.toString();
    }

    /**
     * Recursive walk that only adds bindings and never replaces a value already present.
     */
    protected static void correctionOperand(Operand operand, EntityMap context) {
	if (operand instanceof Variable) {
	    if (context.getEntity(operand.getName()) == null) {
		// A variable whose value is missing or null gets its own name as its value; variable foo
		// would evaluate to the string foo.
		context.putEntity(operand.getName(), operand.getName());
	    }
	} else if (operand instanceof AbstractFunction) {
	    AbstractFunction function = (AbstractFunction) operand;
	    for (Operand param : function.getParameters()) {
		correctionOperand(param, context);
	    }

	} else if (operand instanceof AbstractOperationExpression) {
	    AbstractOperationExpression expression = (AbstractOperationExpression) operand;
	    // Either side may be absent, so each is checked before recursing.
	    if (expression.getLeftOperand() != null) {
		correctionOperand(expression.getLeftOperand(), context);
	    }
	    if (expression.getRightOperand() != null) {
		correctionOperand(expression.getRightOperand(), context);
	    }
	} else if (operand instanceof Constant) {
	    return;
	} else {
	    // Any other operand kind is rejected; when called through resolveExpression, this ends
	    // with the filled-in string being returned.
	    throw new UnsupportedOperationException(String.format(
		    "Unsupport expression %s!",
		    operand.toString()));
	}
    }

    /**
     * Each registration method delegates to the shared factory and returns its result unchanged.
     */
    public static String forceRegistFunction(String name, String className) {
	return operandFactory.forceRegistFunction(name, className);
    }

    public static String registFunction(String name, String className) {
	return operandFactory.registFunction(name, className);
    }

    public static String unregistFunction(String name) {
	return operandFactory.unregistFunction(name);
    }
}
