/*
 * Describes one matched step of a state chain: the token it consumed, the state that matched, and
 * how the step reduces into combined text and a type.
 */
package org.gardavan.datax.parser.fsm;

import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TokenType;

public interface StateInstance
{
    public TextToken getToken();

    public boolean reduction(StringBuilder stringBuilder);

    public TokenType getReductionType();

    public TransitableState getState();
}
