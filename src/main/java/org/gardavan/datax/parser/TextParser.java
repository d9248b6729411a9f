/*
 * Lexes a string into a circular token list and lowercases some Latin words. A TokenState is fed
 * one character index at a time and returns any tokens completed so far, and a second transit
 * overload is called once after the loop. Every batch passes through add2BiList, which can drop
 * whitespace tokens and runs a TokenCaseState that remembers whether the next word starts a
 * sentence. countTokens then tallies token texts for a finished list.
 */
package org.gardavan.datax.parser;

import java.lang.Character.UnicodeBlock;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.gardavan.base.lang.BiCircularList;
import org.gardavan.base.lang.IntWrapper;

public class TextParser
{
    /**
     * When false, any token whose first char is whitespace is dropped before case processing, so a
     * dropped newline no longer marks a sentence start.
     */
    protected boolean reserveWhiteSpace = true;

    public TextParser()
    {
    }

    /**
     * Equivalent to parse(text, true); null or empty text gives an empty list.
     */
    public BiCircularList<TextToken> parse(String text)
    {
        if (text == null || text.isEmpty())
        {
            return new BiCircularList<TextToken>();
        }
        return parse(text, true);
    }

    public BiCircularList<TextToken> parse(String text, boolean reserveNumChars)
    {
        if (text == null || text.isEmpty())
        {
            return new BiCircularList<TextToken>();
        }
        BiCircularList<TextToken> tokens = new BiCircularList<TextToken>();
        TokenState tokenState = new TokenState();
        tokenState.setReserveNumChars(reserveNumChars);
        List<TextToken> textTokens = null;
        // Created per call, so sentence-start state never carries over between parse calls, and
        // the first word of each text counts as a sentence start.
        TokenCaseState tokenCaseState = new TokenCaseState();
        for (int i = 0; i < text.length(); ++i)
        {
            textTokens = tokenState.transit(text, i);
            if (textTokens != null)
            {
                add2BiList(tokens, textTokens, tokenCaseState);
            }
        }
        textTokens = tokenState.transit(text);
        add2BiList(tokens, textTokens, tokenCaseState);
        return tokens;
    }

    protected void add2BiList(BiCircularList<TextToken> tokens,
            List<TextToken> textTokens, TokenCaseState tokenCaseState)
    {
        for (TextToken textToken : textTokens)
        {
            if (!reserveWhiteSpace)
            {
                // TextToken rejects empty text, so charAt(0) is valid here.
                char ch = textToken.getToken().charAt(0);
                if (Character.isWhitespace(ch))
                {
                    continue;
                }
            }
            tokenCaseState.process(textToken);
            tokens.add(textToken);
        }
    }

    public boolean isReserveWhiteSpace()
    {
        return reserveWhiteSpace;
    }

    public void setReserveWhiteSpace(boolean reserveWhiteSpace)
    {
        this.reserveWhiteSpace = reserveWhiteSpace;
    }

    /**
     * Tracks whether the next word begins a sentence and lowercases Latin words accordingly: at
     * sentence start "Hello" becomes "hello", anywhere "NASA" becomes "nasa", while "iPhone" and a
     * mid-sentence "Hello" stay.
     */
    protected static class TokenCaseState
    {
        /**
         * Characters after which the next word counts as a sentence start.
         */
        public static char[] endChars = { '.', '?', '!', '\"', '\n' };

        protected boolean first = true;

        public TokenCaseState()
        {

        }

        public void process(TextToken textToken)
        {
            // Integer and Float tokens fall through both branches and leave the sentence-start
            // flag unchanged.
            TextType textType = textToken.getTokenType().getMainType();
            if (textType == TextType.Symbol)
            {
                char ch = textToken.getToken().charAt(0);
                // Only a space leaves the state as is; any other symbol, including a tab, sets it
                // by whether it is an end char.
                if (ch == ' ')
                {
                    return;
                }
                first = isEndChars(ch);
            } else if (textType == TextType.String)
            {
                // Only tokens tagged BASIC_LATIN are touched; a token without a block is left as
                // is but still clears the sentence-start flag.
                if (textToken.getUnicodeBlock() == UnicodeBlock.BASIC_LATIN)
                {
                    if (isInitialCaptial(textToken))
                    {
                        if (first)
                        {
                            textToken.token = textToken.token.toLowerCase();
                        }
                    } else
                    {
                        dealTextToken(textToken);
                    }
                }
                first = false;
            }
        }

        protected boolean isEndChars(char ch)
        {
            for (int i = 0; i < endChars.length; ++i)
            {
                if (ch == endChars[i])
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * True only when the first char is uppercase and the second is not: "Ab" gives true, while
         * "AB" and "aB" give false, because an uppercase second char resets the flag.
         */
        protected boolean isInitialCaptial(TextToken textToken)
        {
            if (textToken.token.length() < 2)
            {
                return false;
            }
            boolean f = false;
            for (int i = 0; i < 2; ++i)
            {
                if (Character.isUpperCase(textToken.token.charAt(i)))
                {
                    if (i == 0)
                    {
                        f = true;
                    } else
                    {
                        f = false;
                    }
                }
            }
            return f;
        }

        /**
         * Returns false only when the first two chars are both uppercase, which makes
         * dealTextToken lowercase the word.
         */
        protected boolean isProperVocab(TextToken textToken)
        {
            if (textToken.token.length() < 2)
            {
                return true;
            }
            for (int i = 0; i < 2; ++i)
            {
                if (!Character.isUpperCase(textToken.token.charAt(i)))
                {
                    return true;
                }
            }
            return false;
        }

        protected void dealTextToken(TextToken textToken)
        {
            if (isProperVocab(textToken))
            {
                return;
            }
            textToken.token = textToken.token.toLowerCase();
        }
    }

    /**
     * Counts occurrences per exact token text, e.g. tokens "a", " ", "a" give a:2 and " ":1; each
     * count is an IntWrapper incremented in place.
     */
    public static Map<String, IntWrapper> countTokens(
            BiCircularList<TextToken> textTokens)
    {
        Map<String, IntWrapper> termsMap = new HashMap<String, IntWrapper>();
        for (TextToken textToken : textTokens)
        {
            IntWrapper intWrapper = termsMap.get(textToken.getToken());
            if (intWrapper == null)
            {
                intWrapper = new IntWrapper(0);
                termsMap.put(textToken.getToken(), intWrapper);
            }
            intWrapper.setValue(intWrapper.getValue() + 1);
        }
        return termsMap;
    }
}
