/*
 * Base for states that match a whole token: a subclass supplies isMatch, and transit wraps a
 * matching token in a CommonStateInstance or returns null. Each state carries a reducible flag, a
 * reduction type and a mutable list of successor states that callers fill in to build the graph.
 */
package org.gardavan.datax.parser.fsm;

import java.util.LinkedList;
import java.util.List;

import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TokenType;

public abstract class AbstractTransitableState implements TransitableState
{
    protected TokenType reductionType;

    protected List<TransitableState> nextStates = new LinkedList<TransitableState>();

    protected boolean reducible = false;

    public AbstractTransitableState(boolean reducible,
            TokenType reductionType)
    {
        this.reducible = reducible;
        this.reductionType = reductionType;
    }

    public List<TransitableState> nextStates()
    {
        return nextStates;
    }

    public StateInstance transit(TextToken textToken)
    {
        if (isMatch(textToken)) {
            return new CommonStateInstance(textToken, this);
        }
        return null;
    }

    protected abstract boolean isMatch(TextToken textToken);

    public TokenType getReductionType()
    {
        return reductionType;
    }

    public boolean reducible()
    {
        return reducible;
    }

    /**
     * Returning true tells TokenStateRule to advance its token cursor after a match.
     */
    public boolean isTokenState()
    {
        return true;
    }
}
