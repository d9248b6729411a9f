/*
 * Folds a percent sign into the decimal number just before it, replacing that number on the stack
 * with a single PERCENT string token that keeps the number's offset.
 */
package org.gardavan.datax.parser.biz;

import java.util.Stack;

import org.gardavan.base.lang.BiCircularList;
import org.gardavan.datax.parser.BizTokenExtrator;
import org.gardavan.datax.parser.NumberType;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TextType;
import org.gardavan.datax.parser.TokenType;
import org.gardavan.datax.util.text.DataxCharUtils;

public class PercentExtractor implements BizTokenExtrator {

    public PercentExtractor() {
    }

    public char[] getSymbols() {
	return DataxCharUtils.percentSymbols;
    }

    @Override
    public boolean extract(Stack<TextToken> stack, BiCircularList<TextToken> tokens) {
	TextToken token = tokens.get();
	if (token.getTokenType().getMainType() != TextType.Symbol) {
	    return false;
	}

	char ch = token.getToken().charAt(0);
	if (DataxCharUtils.isPercentSymbol(ch)) {
	    if (stack.empty()) {
		return false;
	    }
	    TextToken n = stack.peek();
	    TokenType tokenType = n.getTokenType();
	    // Only an Integer or Float token whose sub-type is NumberType.Decimal.name() qualifies: 12
	    // followed by % becomes 12%, while a non-number on top leaves both tokens as they are.
	    if ((tokenType.getMainType() == TextType.Integer
		    || tokenType.getMainType() == TextType.Float)
		    && tokenType.getSubType() == NumberType.Decimal.name()) {
		n = stack.pop();
		TextToken retToken = new TextToken(n.getOffset(), n.getToken()
			+ token.getToken());
		retToken.setTokenType(new TokenType(TextType.String, BizTypeConstants.PERCENT));
		// The unicode block comes from the percent sign, not from the number.
		retToken.setUnicodeBlock(token.getUnicodeBlock());
		stack.push(retToken);
		// The cursor moves past the percent sign only when it is folded in; otherwise the caller
		// keeps the symbol as it is.
		tokens.next();
		return true;
	    }
	}

	return false;
    }
}
