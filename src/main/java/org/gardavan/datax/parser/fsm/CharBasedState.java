/*
 * Matches the longest listed string that is a prefix of the current token and splits it off. The
 * prefix becomes a new token held by the state instance, while the original token is shortened and
 * its offset moved forward in place.
 */
package org.gardavan.datax.parser.fsm;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.Validate;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TokenType;

public class CharBasedState extends AbstractTransitableState
{
    protected Set<String> values = new HashSet<String>();

    /**
     * The bounds start at MAX_VALUE and 0 so that the first value sets both; the constructor then
     * narrows them to the shortest and longest value lengths.
     */
    protected int minTokenLength = Integer.MAX_VALUE;

    protected int maxTokenLength = 0;

    public CharBasedState(String[] values, boolean reducible,
            TokenType reductionType)
    {
        super(reducible, reductionType);

        Validate.notEmpty(values, "values is empty!");

        for (int i = 0; i < values.length; i++) {
            if (values[i].length() < minTokenLength) {
                minTokenLength = values[i].length();
            }
            if (values[i].length() > maxTokenLength) {
                maxTokenLength = values[i].length();
            }
            this.values.add(values[i]);
        }
    }

    public StateInstance transit(TextToken textToken)
    {
        String token = textToken.getToken();
        // Tries prefix lengths from longest to shortest. For example, with values {"=", "=="} and
        // token "==x", length 2 yields "==", and the original token is left as "x" with its offset
        // raised by 2.
        for (int i = maxTokenLength; i >= minTokenLength; i--) {
            if (token.length() >= i) {
                String data = token.substring(0, i);
                if (values.contains(data)) {
                    TextToken t = new TextToken(textToken.getOffset(), data);
                    token = token.substring(data.length());
                    TextTokenHelper.setToken(textToken, token);
                    TextTokenHelper.setOffset(textToken, textToken.getOffset()
                            + data.length());
                    return new CommonStateInstance(t, this);
                }
            }
        }

        return null;
    }

    @Override
    protected boolean isMatch(TextToken textToken)
    {
        return false;
    }

    /**
     * Returning false keeps TokenStateRule's cursor on the same token, so the shortened remainder
     * is matched by the next state.
     */
    @Override
    public boolean isTokenState()
    {
        return false;
    }
}
