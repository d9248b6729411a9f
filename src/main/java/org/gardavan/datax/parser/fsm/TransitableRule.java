/*
 * A rule matches at the token list's cursor and returns one reduced token or null; next rules are
 * the rules TokenStateMachine may try after it.
 */
package org.gardavan.datax.parser.fsm;

import java.util.List;

import org.gardavan.base.lang.BiCircularList;
import org.gardavan.datax.parser.TextToken;

public interface TransitableRule
{
    List<TransitableRule> nextRules();

    TextToken transit(BiCircularList<TextToken> tokens);

    public void setReductionValidator(ReductionValidator reductionValidator);
}
