/*
 * Rewrites a flat token stream into business tokens by walking a circular token list with a cursor
 * and letting registered extractors consume tokens from it. Each step dispatches on the current
 * token's main type: text goes to phrase extractors and then an exact-text lookup, numbers go to
 * ordered extractor lists, and symbols go to a per-character table. Extractors push what they
 * recognize onto a shared stack and may move the cursor themselves. A token that no extractor
 * takes is pushed as is. The stack is finally filtered by the length and symbol settings into a
 * list.
 */
package org.gardavan.datax.parser;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.lang.BiCircularList;

public class BizTokenParser
{
    /**
     * When false, toList drops every non-whitespace symbol token; whitespace symbols are dropped
     * either way.
     */
    protected boolean reserveSymbol = false;
    /**
     * Passed unchanged to TextParser.parse when parsing from a string; the list overload does not
     * use it.
     */
    protected boolean reserveNumChars = true;
    /**
     * Lets integer tokens shorter than minTermLength survive toList, e.g. "7" with the default
     * length of 2.
     */
    protected boolean permitSingleDigit = true;
    /**
     * Shortest String or Float token text that toList keeps; symbols are filtered separately.
     */
    protected int minTermLength = 2;

    protected TextParser textParser = new TextParser();

    /**
     * Keyed by the exact token text; the lookup runs only when no phrase extractor returned true.
     */
    protected Map<String, BizTokenExtrator> stringExtractors = new HashMap<String, BizTokenExtrator>();

    /**
     * Tried in registration order for every String token before the exact-text lookup; the first
     * to return true wins.
     */
    protected List<BizTokenExtrator> phraseExtractors = new LinkedList<BizTokenExtrator>();
    /**
     * Integer and float extractors are tried in registration order, and the first one returning
     * true stops the scan.
     */
    protected List<BizTokenExtrator> integerExtractors = new LinkedList<BizTokenExtrator>();
    protected List<BizTokenExtrator> floatExtractors = new LinkedList<BizTokenExtrator>();
    /**
     * Indexed directly by a char value, so 65536 slots cover every possible char; a null slot
     * means no extractor.
     */
    protected BizTokenExtrator[] symbolExtractors = new BizTokenExtrator[65536];

    /**
     * When set, exceptions swallowed during a step are printed instead of silently ignored.
     */
    protected boolean debugMode = false;

    public BizTokenParser()
    {

    }

    /**
     * A do-while lets the first step run before the head check; the loop ends once a step leaves
     * the cursor at the list head, and each step either has an extractor move the cursor or
     * advances it in the finally block.
     */
    public List<TextToken> parse(String text)
    {
        BiCircularList<TextToken> tokens = textParser.parse(text,
                reserveNumChars);
        Stack<TextToken> stack = new Stack<TextToken>();
        do
        {
            parse(stack, tokens);
        } while (!tokens.isHead());
        return toList(stack);
    }

    /**
     * Same loop over tokens the caller supplies; TextParser is not called here, so tokens are used
     * as given.
     */
    public List<TextToken> parse(List<TextToken> textTokens)
    {
        BiCircularList<TextToken> tokens = new BiCircularList<TextToken>(
                textTokens);
        Stack<TextToken> stack = new Stack<TextToken>();
        do
        {
            parse(stack, tokens);
        } while (!tokens.isHead());
        return toList(stack);
    }

    /**
     * One step: dispatches the token under the cursor by main type to the matching extractors,
     * which may push results and move the cursor.
     */
    protected void parse(Stack<TextToken> stack,
            BiCircularList<TextToken> tokens)
    {
        TextToken token = tokens.get();
        // An empty list has no token, and there is nothing to do.
        if (token == null)
        {
            return;
        }
        // Empty tokens are skipped without being pushed.
        if (token.getToken().length() == 0)
        {
            tokens.next();
            return;
        }
        TokenType tokenType = token.getTokenType();
        // Stack size before dispatch; the finally block compares against it to tell whether an
        // extractor produced output.
        int size = stack.size();
        try
        {
            // A token with no type throws here, inside the try, so it lands in the catch and is
            // then pushed unchanged by the finally block.
            if (tokenType.getMainType() == TextType.String)
            {
                parseText(stack, tokens);
            } else if (tokenType.getMainType() == TextType.Integer)
            {
                parseInteger(stack, tokens);
            } else if (tokenType.getMainType() == TextType.Float)
            {
                parseFloat(stack, tokens);
            } else if (tokenType.getMainType() == TextType.Symbol)
            {
                parseSymbol(stack, tokens);
            } else
            {
                // Every TextType value is handled above, so only a null main type reaches this;
                // like any failure in the try, it is swallowed below.
                throw new IllegalArgumentException("Invalid text type!");
            }
        } catch (Throwable t)
        {
            // Failures never propagate out of parse; the finally block still decides whether to
            // keep the token and advance.
            if (debugMode)
            {
                t.printStackTrace();
            }
        } finally
        {
            // The cursor has not moved, so no extractor consumed the token. It is pushed unchanged
            // unless something was already added, and then the cursor advances. Back at the head
            // with a new token on the stack, an extractor consumed the whole list: nothing to do.
            if (token == tokens.get() && (!tokens.isHead()
                    || size >= stack.size() || stack.peek() == token))
            {
                // The token is pushed only when the stack size is exactly unchanged; if an
                // extractor pushed or popped without moving the cursor, the token is dropped but
                // the cursor still advances.
                if (size == stack.size())
                {
                    stack.push(token);
                }
                tokens.next();
            }
        }
    }

    protected void parseText(Stack<TextToken> stack,
            BiCircularList<TextToken> tokens)
    {
        // Phrase extractors get the first chance; the exact-text extractor runs only when none
        // returned true, and its own return value is ignored.
        if (parsePhrase(stack, tokens))
        {
            return;
        }
        TextToken token = tokens.get();
        BizTokenExtrator bizTokenExtrator = stringExtractors.get(
                token.getToken());
        if (bizTokenExtrator != null)
        {
            bizTokenExtrator.extract(stack, tokens);
        }
    }

    protected boolean parsePhrase(Stack<TextToken> stack,
            BiCircularList<TextToken> tokens)
    {
        for (BizTokenExtrator bizTokenExtrator : phraseExtractors)
        {
            if (bizTokenExtrator.extract(stack, tokens))
            {
                return true;
            }
        }
        return false;
    }

    protected void parseInteger(Stack<TextToken> stack,
            BiCircularList<TextToken> tokens)
    {
        for (BizTokenExtrator bizTokenExtrator : integerExtractors)
        {
            if (bizTokenExtrator.extract(stack, tokens))
            {
                return;
            }
        }
    }

    protected void parseFloat(Stack<TextToken> stack,
            BiCircularList<TextToken> tokens)
    {
        for (BizTokenExtrator bizTokenExtrator : floatExtractors)
        {
            if (bizTokenExtrator.extract(stack, tokens))
            {
                return;
            }
        }
    }

    protected void parseSymbol(Stack<TextToken> stack,
            BiCircularList<TextToken> tokens)
    {
        TextToken token = tokens.get();
        // Only the first character of the token selects the extractor.
        char ch = token.getToken().charAt(0);
        BizTokenExtrator bizTokenExtrator = symbolExtractors[ch];
        if (bizTokenExtrator != null)
        {
            bizTokenExtrator.extract(stack, tokens);
        }
    }

    protected List<TextToken> toList(Stack<TextToken> stack)
    {
        // Stack iteration runs bottom to top, i.e. in push order; with defaults, "ab", " ", ",",
        // "x", "7" (String, whitespace Symbol, Symbol, String, Integer) yield "ab" and "7".
        List<TextToken> tokens = new LinkedList<TextToken>();
        for (TextToken token : stack)
        {
            if (token.getTokenType().getMainType() == TextType.Symbol)
            {
                char ch = token.getToken().charAt(0);
                // Whitespace symbols are dropped even when reserveSymbol is true.
                if (Character.isWhitespace(ch))
                {
                    continue;
                }
                if (!reserveSymbol)
                {
                    continue;
                }
                tokens.add(token);
            } else
            {
                if (token.getToken().length() >= minTermLength || (
                        token.getTokenType().getMainType() == TextType.Integer
                                && permitSingleDigit))
                {
                    tokens.add(token);
                }
            }
        }
        return tokens;
    }

    /**
     * Each term maps to the same extractor; a term already present, including one repeated in this
     * array, throws, and terms earlier in the array stay registered.
     */
    public void addStringExtractor(String[] terms,
            BizTokenExtrator bizTokenExtrator)
    {
        Validate.notNull(bizTokenExtrator, "bizTokenExtrator is null!");
        for (int i = 0; i < terms.length; ++i)
        {
            String tag = terms[i];
            if (stringExtractors.get(tag) != null)
            {
                throw new IllegalArgumentException(
                        String.format("Tag '%s' has been existed!", tag));
            }
            stringExtractors.put(tag, bizTokenExtrator);
        }
    }

    public void addPhraseExtractor(BizTokenExtrator bizTokenExtrator)
    {
        Validate.notNull(bizTokenExtrator, "bizTokenExtrator is null!");
        this.phraseExtractors.add(bizTokenExtrator);
    }

    /**
     * Registers one extractor in both the integer and float lists, so it is tried for either kind.
     */
    public void addNumberExtractor(BizTokenExtrator bizTokenExtrator)
    {
        Validate.notNull(bizTokenExtrator, "bizTokenExtrator is null!");
        this.integerExtractors.add(bizTokenExtrator);
        this.floatExtractors.add(bizTokenExtrator);
    }

    public void addIntegerExtractor(BizTokenExtrator bizTokenExtrator)
    {
        Validate.notNull(bizTokenExtrator, "bizTokenExtrator is null!");
        this.integerExtractors.add(bizTokenExtrator);
    }

    public void addFloatExtractor(BizTokenExtrator bizTokenExtrator)
    {
        Validate.notNull(bizTokenExtrator, "bizTokenExtrator is null!");
        this.floatExtractors.add(bizTokenExtrator);
    }

    /**
     * Each char claims its own slot; a char already claimed throws, and the chars stored before it
     * stay registered.
     */
    public void addSymbolExtractor(char[] symbols,
            BizTokenExtrator bizTokenExtrator)
    {
        Validate.notNull(bizTokenExtrator, "bizTokenExtrator is null!");
        for (int i = 0; i < symbols.length; ++i)
        {
            if (symbolExtractors[symbols[i]] != null)
            {
                throw new IllegalArgumentException(
                        String.format("Symbol '%c' has been existed!",
                                symbols[i]));
            }
            symbolExtractors[symbols[i]] = bizTokenExtrator;
        }
    }

    public boolean isReserveSymbol()
    {
        return reserveSymbol;
    }

    public void setReserveSymbol(boolean reserveSymbol)
    {
        this.reserveSymbol = reserveSymbol;
    }

    public boolean isPermitSingleDigit()
    {
        return permitSingleDigit;
    }

    public void setPermitSingleDigit(boolean permitSingleDigit)
    {
        this.permitSingleDigit = permitSingleDigit;
    }

    public int getMinTermLength()
    {
        return minTermLength;
    }

    public void setMinTermLength(int minTermLength)
    {
        this.minTermLength = minTermLength;
    }

    public boolean isReserveNumChars()
    {
        return reserveNumChars;
    }

    public void setReserveNumChars(boolean reserveNumChars)
    {
        this.reserveNumChars = reserveNumChars;
    }

    public boolean isDebugMode()
    {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode;
    }

}
