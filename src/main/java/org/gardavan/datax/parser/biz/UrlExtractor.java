/*
 * Recognises URLs and file paths in the token stream and reduces each to a single String token of
 * sub-type URL. extract dispatches on the current symbol. A colon starts a URL check, which needs
 * a following slash and a String token on top of the stack. A slash or backslash starts a path,
 * which may take the token on top of the stack as its first segment. The capture helpers advance
 * the shared cursor and rewind it on failure, and tokens popped from the stack are pushed back
 * when a match fails.
 */
package org.gardavan.datax.parser.biz;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.gardavan.base.lang.BiCircularList;
import org.gardavan.datax.parser.BizTokenExtrator;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TextType;
import org.gardavan.datax.parser.TokenType;
import org.gardavan.datax.util.text.DataxCharUtils;

public class UrlExtractor implements BizTokenExtrator {

    public static char COLON = ':';

    public static char SLASH = '/';

    public static char BACKSLASH = '\\';

    public char[] getSymbols() {
	return new char[] { COLON, SLASH, BACKSLASH };
    }

    @Override
    public boolean extract(Stack<TextToken> stack, BiCircularList<TextToken> tokens) {
	TextToken token = tokens.get();
	if (token.getTokenType().getMainType() != TextType.Symbol) {
	    return false;
	}

	char ch = token.getToken().charAt(0);
	if (ch == COLON) {
	    return extractUrl(stack, tokens);
	} else if (ch == SLASH || ch == BACKSLASH) {
	    return extractPath(stack, tokens, ch);
	}

	return false;
    }

    protected boolean extractUrl(Stack<TextToken> stack,
	    BiCircularList<TextToken> tokens) {
	List<TextToken> urlTokens = new LinkedList<TextToken>();
	TextToken colonToken = tokens.get();

	int lookAheadSteps = 0;
	// This is one step of look-ahead to the token after the colon, and every early exit below
	// rewinds that step.
	tokens.next();
	lookAheadSteps++;
	TextToken token = tokens.get();
	// Back at the head the list has wrapped: a URL matches only within the text.
	if (tokens.isHead() || token.getTokenType().getMainType() != TextType.Symbol) {
	    rollback(tokens, lookAheadSteps);
	    return false;
	}

	char ch = token.getToken().charAt(0);
	if (ch != SLASH) {
	    rollback(tokens, lookAheadSteps);
	    return false;
	}

	if (stack.empty()) {
	    rollback(tokens, lookAheadSteps);
	    return false;
	}
	TextToken prefix = stack.get(stack.size() - 1);
	if (prefix.getTokenType().getMainType() != TextType.String) {
	    rollback(tokens, lookAheadSteps);
	    return false;
	}

	stack.pop();
	urlTokens.add(prefix);
	urlTokens.add(colonToken);
	urlTokens.add(token);

	// The prefix length picks the capture rule: a prefix such as http (4 characters) uses URL
	// rules, and a one-character prefix uses path rules.
	if (prefix.getToken().length() > 1) {
	    if (!captureUrlTokens(tokens, urlTokens, SLASH)) {
		// Restoring the prefix and rewinding the look-ahead step leaves the stack and cursor as
		// they were on entry, because a failed capture has already rewound its own steps.
		stack.add(prefix);
		rollback(tokens, lookAheadSteps);
		return false;
	    }
	} else {
	    if (!capturePathTokens(tokens, urlTokens, SLASH)) {
		stack.add(prefix);
		rollback(tokens, lookAheadSteps);
		return false;
	    }
	}

	stack.add(reduction(urlTokens));
	return true;
    }

    /**
     * Appends tokens after the cursor until the list wraps to its head or reaches a symbol that
     * isUrlSymobol rejects; non-symbol tokens are always taken. On success the cursor rests on the
     * token that stopped the capture. The method fails, and rewinds, only when nothing was
     * appended.
     */
    protected boolean captureUrlTokens(BiCircularList<TextToken> tokens,
	    List<TextToken> urlTokens, char separator) {
	int orgLen = urlTokens.size();
	int lookAheadSteps = 0;

	while (true) {
	    tokens.next();
	    lookAheadSteps++;
	    if (tokens.isHead()) {
		break;
	    }

	    TextToken token = tokens.get();
	    if (token.getTokenType().getMainType() == TextType.Symbol) {
		char ch = token.getToken().charAt(0);
		if (!DataxCharUtils.isUrlSymobol(ch)) {
		    break;
		}
	    }

	    urlTokens.add(token);
	}

	if (orgLen == urlTokens.size()) {
	    rollback(tokens, lookAheadSteps);
	    return false;
	}

	return true;
    }

    protected void rollback(BiCircularList<TextToken> tokens, int rollbackSteps) {
	for (int i = 0; i < rollbackSteps; i++) {
	    tokens.prev();
	}
    }

    /**
     * Concatenates the token texts in order, and the result takes the offset and unicode block of
     * the first token.
     */
    protected TextToken reduction(List<TextToken> tokens) {
	StringBuilder sbud = new StringBuilder();
	for (TextToken textToken : tokens) {
	    sbud.append(textToken.getToken());
	}

	TextToken token = tokens.get(0);
	TextToken retToken = new TextToken(token.getOffset(), sbud.toString());
	retToken.setTokenType(new TokenType(TextType.String, BizTypeConstants.URL));
	retToken.setUnicodeBlock(token.getUnicodeBlock());
	return retToken;
    }

    protected boolean extractPath(Stack<TextToken> stack,
	    BiCircularList<TextToken> tokens, char separator) {
	List<TextToken> pathTokens = new LinkedList<TextToken>();
	if (stack.size() > 0) {
	    TextToken token = stack.get(stack.size() - 1);
	    // A number before a slash or backslash is left alone, and the separator is not treated as
	    // a path.
	    if (token.getTokenType().getMainType() == TextType.Integer
		    || token.getTokenType().getMainType() == TextType.Float) {
		return false;
	    }
	    // The token before the separator, if any and not whitespace, becomes the first path
	    // segment.
	    if (!Character.isWhitespace(token.getToken().charAt(0))) {
		pathTokens.add(stack.pop());
	    }
	}

	// pathLen is 2 when a segment was popped and 1 otherwise; the failure branch uses it to decide
	// whether a token must be restored.
	pathTokens.add(tokens.get());
	int pathLen = pathTokens.size();
	if (!capturePathTokens(tokens, pathTokens, separator)) {
	    // Only a token popped above is restored; the separator stays with the caller.
	    if (pathLen > 1) {
		stack.add(pathTokens.get(0));
	    }
	    return false;
	} else {
	    if (pathLen == pathTokens.size()) {
		stack.add(pathTokens.get(0));
		return false;
	    }
	}

	stack.add(reduction(pathTokens));
	return true;
    }

    /**
     * Works like captureUrlTokens, except that double quotes toggle a quoted mode. Inside quotes a
     * plain space is kept and any other whitespace rewinds and fails; outside quotes any
     * whitespace ends the path. Example: after '/', the tokens a, ", b, space, c, ", space are
     * captured up to the closing quote and capture stops at the final space.
     */
    protected boolean capturePathTokens(BiCircularList<TextToken> tokens,
	    List<TextToken> pathTokens, char separator) {
	int orgLen = pathTokens.size();
	int lookAheadSteps = 0;
	int quoteCount = 0;

	while (true) {
	    tokens.next();
	    lookAheadSteps++;
	    if (tokens.isHead()) {
		break;
	    }

	    TextToken token = tokens.get();
	    if (token.getTokenType().getMainType() == TextType.Symbol) {
		char ch = token.getToken().charAt(0);
		if (ch == '\"') {
		    quoteCount++;
		    // Taking modulo 2 keeps the count at 0 or 1, so each quote flips between outside and
		    // inside.
		    quoteCount %= 2;
		} else if (Character.isWhitespace(ch)) {
		    if (quoteCount > 0 && ch != ' ') {
			// The cursor is rewound to where the capture started.
			rollback(tokens, lookAheadSteps);
			return false;
		    }
		    if (quoteCount == 0) {
			break;
		    }
		} else if (!DataxCharUtils.isPathSymobol(ch)) {
		    break;
		}
	    }

	    pathTokens.add(token);
	}

	if (orgLen == pathTokens.size()) {
	    rollback(tokens, lookAheadSteps);
	    return false;
	}

	return true;
    }
}
