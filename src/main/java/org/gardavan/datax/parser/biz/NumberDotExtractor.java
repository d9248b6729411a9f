/*
 * Joins an Integer followed by alternating single-character dot symbols and integers into one
 * String token. It is typed as an IP address when it has exactly four numbers that each pass the
 * octet checks, and as a dotted number string otherwise. As in the fraction extractor, the cursor
 * ends on the first token not consumed, or back at the start on failure.
 */
package org.gardavan.datax.parser.biz;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.gardavan.base.lang.BiCircularList;
import org.gardavan.datax.parser.BizTokenExtrator;
import org.gardavan.datax.parser.NumberType;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TextType;
import org.gardavan.datax.parser.TokenType;
import org.gardavan.datax.util.text.DataxCharUtils;

public class NumberDotExtractor implements BizTokenExtrator {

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
            if (tokens.isHead()) {
                break;
            }
            if (tokenList.size() % 2 == 1) {
                String d = token.getToken();
                // A separator must be exactly one character accepted by isDotSymbol.
                if (d.length() > 1 || !DataxCharUtils.isDotSymbol(d.charAt(0))) {
                    break;
                }
            } else if (token.getTokenType().getMainType() != TextType.Integer) {
                break;
            }
            tokenList.add(token);
        }
        // Needs at least number, dot, number; an even count ends in a dot, which is returned to
        // the list. Example: 1, ., 2, . yields "1.2".
        if (tokenList.size() > 2) {
            if (tokenList.size() % 2 == 0) {
                rollback(tokens, 1);
                tokenList.remove(tokenList.size() - 1);
            }
            return reduction(tokenList);
        } else {
            // Fewer than three tokens: step back once per collected token to where the match
            // began.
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
        retToken.setTokenType(new TokenType(TextType.String, getSubType(tokens)));
        retToken.setUnicodeBlock(token.getUnicodeBlock());
        return retToken;
    }

    /**
     * Only seven tokens, four numbers and three dots, can become an IP address; the first number
     * that fails a check returns the dotted type.
     */
    protected String getSubType(List<TextToken> tokens) {
        String subType = BizTypeConstants.NUM_DOT_STRING;
        if (tokens.size() == 7) {
            int i = 0;
            for (TextToken textToken : tokens) {
                // Odd positions are the dots.
                if (i++ % 2 == 1) {
                    continue;
                } else {
                    // A number typed Hex fails.
                    if (textToken.getTokenType().getSubType() == NumberType.Hex.name()) {
                        return subType;
                    }
                    String number = textToken.getToken();
                    // More than three digits can't be an octet.
                    if (number.length() > 3) {
                        return subType;
                    } else {
                        char ch = number.charAt(0);
                        // Three digits: a leading '0' fails. Since both strings have three
                        // characters, compareTo against "255" orders them as numbers, so "256"
                        // fails and "255" passes.
                        if (number.length() == 3) {
                            if (ch == '0') {
                                return subType;
                            } else if (number.compareTo("255") > 0) {
                                return subType;
                            }
                        } else if (number.length() == 2 && ch == '0') {
                            return subType;
                        }
                    }
                }
            }
            return BizTypeConstants.IP_ADDRESS;
        }
        return subType;
    }

}
