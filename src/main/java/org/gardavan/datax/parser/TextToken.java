/*
 * Holds a piece of source text with its start offset, a token type and a Unicode block. The
 * constructor insists on a non-negative offset and non-empty text; the type and the block are set
 * afterwards. TextParser's case handling rewrites the text in place through the package-visible
 * field.
 */
package org.gardavan.datax.parser;

import java.io.Serializable;
import java.lang.Character.UnicodeBlock;
import java.util.Iterator;

import org.apache.commons.lang3.Validate;

public class TextToken implements Serializable
{
    protected int offset;
    protected String token;
    protected TokenType tokenType;
    protected UnicodeBlock unicodeBlock;

    public TextToken(int offset, String token)
    {
        Validate.isTrue(offset >= 0, "Invalid offset!");
        Validate.notEmpty(token, "token is empty!");
        this.offset = offset;
        this.token = token;
    }

    public int getOffset()
    {
        return offset;
    }

    public String getToken()
    {
        return token;
    }

    public TokenType getTokenType()
    {
        return tokenType;
    }

    public void setTokenType(TokenType tokenType)
    {
        this.tokenType = tokenType;
    }

    public UnicodeBlock getUnicodeBlock()
    {
        return unicodeBlock;
    }

    public void setUnicodeBlock(UnicodeBlock unicodeBlock)
    {
        this.unicodeBlock = unicodeBlock;
    }

    /**
     * Hashes the text only; tokens equal by offset and text therefore share a hash.
     */
    @Override
    public int hashCode()
    {
        return token.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof TextToken)
        {
            TextToken token = (TextToken) obj;
            if (token.offset != offset)
            {
                return false;
            }
            return token.token.equals(this.token);
        }
        return false;
    }

    /**
     * Concatenates texts in iteration order under the first token's offset, without checking that
     * the offsets are contiguous; e.g. "12" Integer at 5, "." Symbol at 7 and "5" Integer at 8
     * give "12.5" at 5, typed String. The first token's type is kept only if every token shares
     * its main type. An empty iterator leaves the offset at -1 and fails the constructor check
     * with IllegalArgumentException.
     */
    public static TextToken merge(Iterator<TextToken> textTokens)
    {
        int startIndex = -1;
        StringBuilder sbud = new StringBuilder();
        TextToken token = null;
        TokenType tokenType = null;
        while (textTokens.hasNext())
        {
            token = textTokens.next();
            if (startIndex == -1)
            {
                startIndex = token.getOffset();
            }
            sbud.append(token.getToken());
            if (tokenType == null)
            {
                tokenType = token.getTokenType();
            } else
            {
                if (tokenType.getMainType() != token.getTokenType()
                        .getMainType())
                {
                    tokenType = new TokenType(TextType.String);
                }
            }
        }
        TextToken textToken = new TextToken(startIndex, sbud.toString());
        textToken.setTokenType(tokenType);
        return textToken;
    }
}
