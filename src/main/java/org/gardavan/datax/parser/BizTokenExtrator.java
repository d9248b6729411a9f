/*
 * Pluggable matcher that may consume tokens at the cursor and push results.
 */
package org.gardavan.datax.parser;

import java.util.Stack;

import org.gardavan.base.lang.BiCircularList;

public interface BizTokenExtrator
{
    boolean extract(Stack<TextToken> result,
            BiCircularList<TextToken> textTokens);
}
