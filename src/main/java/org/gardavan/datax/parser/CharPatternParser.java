/*
 * Splits text into alternating maximal runs of characters inside and outside a given character
 * set. Each run becomes a String token whose second TokenType argument is "true" for in-set runs
 * and "false" otherwise.
 */
package org.gardavan.datax.parser;

import java.util.LinkedList;
import java.util.List;

public abstract class CharPatternParser
{
    public static List<TextToken> parse(String text, char[] charPattern)
    {
        List<TextToken> textTokens = new LinkedList<TextToken>();
        int offset = 0;
        boolean isCharPattern = false;
        TokenType icp = new TokenType(TextType.String, String.valueOf(true));
        TokenType nicp = new TokenType(TextType.String, String.valueOf(false));
        for (int i = 0; i < text.length(); ++i)
        {
            boolean b = inCharPattern(text.charAt(i), charPattern);
            // A run ends where membership flips; e.g. "ab,,c" with {','} yields "ab" false at 0,
            // ",," true at 2 and "c" false at 4.
            if (b != isCharPattern)
            {
                // Skips the flip at index 0 when the first char is in the set, since TextToken
                // rejects empty text.
                if (offset != i)
                {
                    TextToken token = new TextToken(offset,
                            text.substring(offset, i));
                    if (isCharPattern)
                    {
                        token.setTokenType(icp);
                    } else
                    {
                        token.setTokenType(nicp);
                    }
                    textTokens.add(token);
                }
                offset = i;
                isCharPattern = b;
            }
        }
        // Emits the trailing run; empty text yields an empty list.
        if (offset != text.length())
        {
            TextToken token = new TextToken(offset, text.substring(offset));
            if (isCharPattern)
            {
                token.setTokenType(icp);
            } else
            {
                token.setTokenType(nicp);
            }
            textTokens.add(token);
        }
        return textTokens;
    }

    protected static boolean inCharPattern(char ch, char[] charPattern)
    {
        for (int i = 0; i < charPattern.length; ++i)
        {
            if (ch == charPattern[i])
            {
                return true;
            }
        }
        return false;
    }

}
