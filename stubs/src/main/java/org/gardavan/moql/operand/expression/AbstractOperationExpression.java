// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.operand.expression;

import org.gardavan.moql.Operand;

/** An operator with its operands; the left operand is null for a unary (prefix) operator. */
public abstract class AbstractOperationExpression implements Operand {
    protected final String operator;
    protected final Operand leftOperand;
    protected final Operand rightOperand;

    protected AbstractOperationExpression(String operator, Operand leftOperand, Operand rightOperand) {
        this.operator = operator;
        this.leftOperand = leftOperand;
        this.rightOperand = rightOperand;
    }

    public Operand getLeftOperand() {
        return leftOperand;
    }

    public Operand getRightOperand() {
        return rightOperand;
    }

    @Override
    public String toString() {
        return (leftOperand == null ? "" : leftOperand + " ") + operator + " " + rightOperand;
    }
}
