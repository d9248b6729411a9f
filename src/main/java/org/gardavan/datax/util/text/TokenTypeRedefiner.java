/*
 * Gives single Chinese numeral characters a text-number integer token type.
 */
package org.gardavan.datax.util.text;

import org.gardavan.datax.parser.NumberType;
import org.gardavan.datax.parser.TextType;
import org.gardavan.datax.parser.TokenType;

public abstract class TokenTypeRedefiner {
    /**
     * Returns null for any char in neither numeral table, so callers must check.
     */
    public static TokenType redefine(char ch) {
        if (DataxCharUtils.isZhSimpleNum(ch)
                || DataxCharUtils.isZhTransNum(ch)) {
            return new TokenType(TextType.Integer, NumberType.TextNum.name());
        }

        return null;
    }
}
