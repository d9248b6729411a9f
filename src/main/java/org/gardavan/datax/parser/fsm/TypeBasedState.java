/*
 * Matches tokens by token type, optionally rejecting listed text values. A configured type with a
 * null subtype matches any subtype of its main type; otherwise both the main type and the subtype
 * must agree. Exclusion uses a supplied ValueExcluder or a default one built from an array of
 * values.
 */
package org.gardavan.datax.parser.fsm;

import org.apache.commons.lang3.Validate;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TokenType;

public class TypeBasedState extends AbstractTransitableState
{
    protected TokenType[] tokenTypes;

    protected ValueExcluder valueExcluder;

    public TypeBasedState(TokenType[] tokenTypes, String[] excludeValues,
            boolean reducible, TokenType reductionType)
    {
        super(reducible, reductionType);

        Validate.notNull(tokenTypes, "tokenTypes is empty!");
        this.tokenTypes = tokenTypes;

        if (excludeValues != null) {
            this.valueExcluder = new DefaultValueExcluder(excludeValues);
        }
    }

    public TypeBasedState(TokenType[] tokenTypes, ValueExcluder valueExcluder,
            boolean reducible, TokenType reductionType)
    {
        super(reducible, reductionType);

        Validate.notNull(tokenTypes, "tokenTypes is empty!");
        this.tokenTypes = tokenTypes;

        // A null excluder leaves the field null, so no value is excluded.
        if (valueExcluder != null) {
            this.valueExcluder = valueExcluder;
        }
    }

    @Override
    protected boolean isMatch(TextToken textToken)
    {
        for (int i = 0; i < tokenTypes.length; i++) {
            TokenType tokenType = tokenTypes[i];
            // Main types are compared by reference with ==, while subtypes are compared with
            // equals.
            if (tokenType.getMainType() == textToken.getTokenType()
                    .getMainType()) {
                if (tokenType.getSubType() == null) {
                    if (!isExclude(textToken)) {
                        return true;
                    }
                }
                else if (tokenType.getSubType().equals(
                        textToken.getTokenType().getSubType())
                        && !isExclude(textToken)) {
                    return true;
                }
            }
        }

        return false;
    }

    protected boolean isExclude(TextToken textToken)
    {
        // Without an excluder nothing is excluded.
        if (valueExcluder == null) {
            return false;
        }
        return valueExcluder.isExclude(textToken.getToken());
    }

    public interface ValueExcluder
    {
        boolean isExclude(String value);
    }

    protected static class DefaultValueExcluder implements ValueExcluder
    {
        protected String[] excludeValues;

        public DefaultValueExcluder(String[] excludeValues)
        {
            // An empty exclusion array passed to TypeBasedState therefore fails here, while null
            // skips exclusion altogether.
            Validate.notEmpty(excludeValues, "excludeValues is empty!");
            this.excludeValues = excludeValues;
        }

        @Override
        public boolean isExclude(String value)
        {
            // Exact, case-sensitive comparison: with excludes {"as"}, the token "AS" is not
            // excluded.
            for (int i = 0; i < excludeValues.length; i++) {
                if (excludeValues[i].equals(value)) {
                    return true;
                }
            }

            return false;
        }
    }
}
