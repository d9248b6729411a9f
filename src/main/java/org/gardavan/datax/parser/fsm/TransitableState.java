/*
 * A node of a state graph: it tries to match a token, lists its successors, and says whether a
 * chain ending here can reduce and whether a match consumes the whole token.
 */
package org.gardavan.datax.parser.fsm;

import java.util.List;

import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TokenType;

public interface TransitableState
{
    List<TransitableState> nextStates();

    StateInstance transit(TextToken textToken);

    TokenType getReductionType();

    boolean reducible();

    boolean isTokenState();
}
