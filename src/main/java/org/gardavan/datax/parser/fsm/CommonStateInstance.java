/*
 * Pairs a matched token with the state that matched it. Reduction appends the token text unchanged
 * and always succeeds, and the reduction type is read from the state.
 */
package org.gardavan.datax.parser.fsm;

import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TokenType;

public class CommonStateInstance implements StateInstance
{
    protected TextToken token;

    protected TransitableState state;

    public CommonStateInstance(TextToken token,
            TransitableState transitableState)
    {
        this.token = token;
        this.state = transitableState;
    }

    public TextToken getToken()
    {
        return token;
    }

    public boolean reduction(StringBuilder stringBuilder)
    {
        stringBuilder.append(token.getToken());

        return true;
    }

    public TransitableState getState()
    {
        return state;
    }

    /**
     * CharGroupStateInstance overrides this to report its own type.
     */
    public TokenType getReductionType()
    {
        return state.getReductionType();
    }
}
