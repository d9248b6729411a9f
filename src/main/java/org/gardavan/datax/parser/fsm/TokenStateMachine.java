/*
 * Chains rules over a token list. The start rule must produce a reduced token. After that, each
 * next rule of the current rule is tried, and the tokens produced are collected. This stops when
 * no rule matches, the current rule has no successors, or the cursor wraps back to the list head.
 */
package org.gardavan.datax.parser.fsm;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.lang.BiCircularList;
import org.gardavan.datax.parser.TextToken;

public class TokenStateMachine
{
    protected TransitableRule startRule;

    public TokenStateMachine(TransitableRule startRule)
    {
        Validate.notNull(startRule, "startRule is null!");
        this.startRule = startRule;
    }

    public List<TextToken> transit(BiCircularList<TextToken> tokens)
    {
        TextToken token = startRule.transit(tokens);
        if (token == null) {
            // Null, rather than an empty list, signals that the start rule did not match.
            return null;
        }

        List<TextToken> retTokens = new LinkedList<TextToken>();
        retTokens.add(token);
        TransitableRule stateRule = startRule;

        while (stateRule.nextRules().size() > 0 && !tokens.isHead()) {
            boolean transited = false;
            List<TransitableRule> rules = stateRule.nextRules();
            // Every next rule is tried, not just the first that matches; the last matching rule
            // becomes the current one.
            for (TransitableRule nextRule : rules) {
                token = nextRule.transit(tokens);
                if (token != null) {
                    retTokens.add(token);
                    stateRule = nextRule;
                    transited = true;
                }
            }

            if (!transited) {
                break;
            }
        }

        return retTokens;
    }
}
