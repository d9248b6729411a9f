/*
 * Writes the text and offset of an existing TextToken through reflection, so character states can
 * shorten a token in place as they split prefixes off it.
 */
package org.gardavan.datax.parser.fsm;

import java.lang.reflect.Field;

import org.gardavan.datax.parser.TextToken;
import org.gardavan.lang.util.ReflectionUtils;

public abstract class TextTokenHelper
{
    protected static Field tokenField = null;

    protected static Field offsetField = null;

    static {
        tokenField = ReflectionUtils.getField(TextToken.class, "token");
        offsetField = ReflectionUtils.getField(TextToken.class, "offset");

        tokenField.setAccessible(true);
        offsetField.setAccessible(true);
    }

    public static void setToken(TextToken textToken, String token)
    {
        try {
            tokenField.set(textToken, token);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void setOffset(TextToken textToken, int offset)
    {
        try {
            offsetField.set(textToken, offset);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
