/*
 * Matches a token only when its whole text equals one of the configured values, case-sensitively.
 * Unlike CharBasedState, it consumes the whole token.
 */
package org.gardavan.datax.parser.fsm;

import org.apache.commons.lang3.Validate;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TokenType;

public class ValueBasedState extends AbstractTransitableState
{
    protected String[] values;

    public ValueBasedState(String[] values, boolean reducible,
            TokenType reductionType)
    {
        super(reducible, reductionType);

        Validate.notEmpty(values, "values is empty!");

        this.values = values;
    }

    @Override
    protected boolean isMatch(TextToken textToken)
    {
        // The constructor rejects an empty array, so at least one value is always compared.
        for (int i = 0; i < values.length; i++) {
            if (textToken.getToken().equals(values[i])) {
                return true;
            }
        }

        return false;
    }
}
