/*
 * Merges an Integer followed by alternating fraction symbols and integers, such as "1/2" or
 * "1/2/3", into one String token. The cursor of the circular token list moves forward while
 * matching, then moves back so it rests on the first token not consumed. On failure it returns to
 * where it started.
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

public class FractionExtractor implements BizTokenExtrator {

    @Override
    public boolean extract(Stack<TextToken> stack, BiCircularList<TextToken> tokens) {
        TextToken token = tokens.get();
        if (token.getTokenType().getMainType() != TextType.Integer) {
            return false;
        }
        token = extract(token, tokens);
        if (token != null) {
            stack.add(token);
            return true;
        }
        return false;
    }

    protected TextToken extract(TextToken token, BiCircularList<TextToken> tokens) {
        List<TextToken> tokenList = new LinkedList<TextToken>();
        tokenList.add(token);
        while (true) {
            tokens.next();
            token = tokens.get();
            // Reaching the head again means the whole list was walked.
            if (tokens.isHead()) {
                break;
            }
            // With an odd count the list ends on a number, so the next token must be a fraction
            // symbol; with an even count it must be an Integer.
            if (tokenList.size() % 2 == 1) {
                if (!DataxCharUtils.isFractionSymbol(token.getToken())) {
                    break;
                }
            } else if (token.getTokenType().getMainType() != TextType.Integer) {
                break;
            }
            tokenList.add(token);
        }
        // An even count ends with a dangling symbol, which is dropped and left unconsumed. Example
        // "1/2/x": 1, /, 2, / are collected, and the cursor steps back from x onto the last '/'.
        if (tokenList.size() > 2) {
            if (tokenList.size() % 2 == 0) {
                rollback(tokens, 1);
                tokenList.remove(tokenList.size() - 1);
            }
            return reduction(tokenList);
        } else {
            // One or two tokens make no fraction; the cursor moved once per collected token, so
            // stepping back that many restores it.
            rollback(tokens, tokenList.size());
            return null;
        }
    }

    protected void rollback(BiCircularList<TextToken> tokens, int rollbackSteps) {
        for (int i = 0; i < rollbackSteps; i++) {
            tokens.prev();
        }
    }

    protected TextToken reduction(List<TextToken> tokens) {
        StringBuilder sbud = new StringBuilder();
        for (TextToken textToken : tokens) {
            sbud.append(textToken.getToken());
        }
        TextToken token = tokens.get(0);
        TextToken retToken = new TextToken(token.getOffset(), sbud.toString());
        String subType = BizTypeConstants.FRACTION;
        // Three tokens make a fraction; five or more make an expression.
        if (tokens.size() > 3) {
            subType = BizTypeConstants.NUM_EXPR_STRING;
        }
        retToken.setTokenType(new TokenType(TextType.String, subType));
        retToken.setUnicodeBlock(token.getUnicodeBlock());
        return retToken;
    }

}
