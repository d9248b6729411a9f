// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.operand.expression;

import org.gardavan.moql.EntityMap;
import org.gardavan.moql.Operand;

/** A parenthesized operand (kept so that toString gives the parentheses back). */
public class ParenExpression extends AbstractOperationExpression {

    public ParenExpression(Operand operand) {
        super("()", null, operand);
    }

    @Override
    public Object operate(EntityMap entityMap) {
        return rightOperand.operate(entityMap);
    }

    @Override
    public String toString() {
        return "(" + rightOperand + ")";
    }
}
