/*
 * Classifies a TokenType by its main type and, for String tokens, by its sub-type prefix.
 */
package org.gardavan.datax.parser.biz;

import org.gardavan.datax.parser.TextType;
import org.gardavan.datax.parser.TokenType;

public abstract class BizTypeUtils {

    public static boolean isSymbol(TokenType tokenType) {
        if (tokenType.getMainType().equals(TextType.Symbol)) {
            return true;
        }
        return false;
    }

    /**
     * Integer and Float always count. A String counts only when its sub-type starts with "Num.",
     * as the dotted, IP, percent, fraction and expression sub-types do.
     */
    public static boolean isNumber(TokenType tokenType) {
        if (tokenType.getMainType().equals(TextType.Integer) || tokenType.getMainType().equals(TextType.Float)) {
            return true;
        } else if (tokenType.getMainType().equals(TextType.String)) {
            String subType = tokenType.getSubType();
            if (subType == null) {
                return false;
            }
            if (subType.startsWith("Num.")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDate(TokenType tokenType) {
        // Only String tokens whose sub-type starts with "Date." match.
        if (tokenType.getMainType().equals(TextType.String)) {
            String subType = tokenType.getSubType();
            if (subType == null) {
                return false;
            }
            if (subType.startsWith("Date.")) {
                return true;
            }
        }
        return false;
    }
}
