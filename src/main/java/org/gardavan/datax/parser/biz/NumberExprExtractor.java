/*
 * Recognises runs of numbers joined by symbols and reduces them to tokens of sub-type
 * NUM_EXPR_STRING. A TokenStateMachine is built once in the constructor and walks the token list
 * from the cursor. When it yields tokens, any symbols on top of the result stack that open the
 * expression are merged into the first yielded token, and the remaining tokens are pushed
 * unchanged. The stack is shared with the caller, and this code both reads and rewrites it.
 */
package org.gardavan.datax.parser.biz;

import java.util.List;
import java.util.Stack;

import org.gardavan.base.lang.BiCircularList;
import org.gardavan.datax.parser.BizTokenExtrator;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TextType;
import org.gardavan.datax.parser.TokenType;
import org.gardavan.datax.parser.fsm.TokenStateMachine;
import org.gardavan.datax.parser.fsm.TokenStateRule;
import org.gardavan.datax.parser.fsm.TransitableRule;
import org.gardavan.datax.parser.fsm.TransitableState;
import org.gardavan.datax.parser.fsm.TypeBasedState;
import org.gardavan.datax.util.text.DataxCharUtils;

public class NumberExprExtractor implements BizTokenExtrator {

    /**
     * The symbol state refuses these symbols, so a number followed by one of them does not
     * continue the expression.
     */
    protected static String[] excludeSymbols = new String[] { ";", "。", "；", "…",
	    "\"", "'" };

    protected TokenStateMachine tokenStateMachine;

    public NumberExprExtractor() {
	buildTokenStateMachine();
    }

    protected void buildTokenStateMachine() {
	tokenStateMachine = new TokenStateMachine(createNumExprRule());
    }

    /**
     * The start and repeat states accept Integer or Float tokens, and the symbol state links back
     * only to the repeat number state, so each symbol must be followed by a number state. Only the
     * number state reached after the start is marked reducible.
     */
    protected TransitableRule createNumExprRule() {
	TokenType tokenType = new TokenType(TextType.String, BizTypeConstants.NUM_EXPR_STRING);
	TransitableState startState = createNumberState(false, tokenType);
	TransitableState symbolState = createSymbolState(tokenType);
	TransitableState numberState = createNumberState(true, tokenType);
	startState.nextStates().add(symbolState);
	startState.nextStates().add(numberState);
	symbolState.nextStates().add(numberState);
	numberState.nextStates().add(symbolState);
	numberState.nextStates().add(numberState);

	return new TokenStateRule(startState);
    }

    /**
     * No exclusion list is passed here, unlike the symbol state.
     */
    protected TypeBasedState createNumberState(boolean reducible,
	    TokenType reductionType) {
	return new TypeBasedState(new TokenType[] {
		new TokenType(TextType.Integer),
		new TokenType(TextType.Float) }, (String[]) null, reducible,
		reductionType);
    }

    protected TypeBasedState createSymbolState(TokenType reductionType) {
	TokenType tokenType = new TokenType(TextType.Symbol);
	return new TypeBasedState(new TokenType[] { tokenType }, excludeSymbols,
		false, reductionType);
    }

    @Override
    public boolean extract(Stack<TextToken> stack, BiCircularList<TextToken> tokens) {
	// A null result means no match from the cursor, and the stack is left untouched.
	List<TextToken> retTokens = tokenStateMachine.transit(tokens);
	if (retTokens == null) {
	    return false;
	}

	// This must run before addAll because it consumes the first returned token into the merged
	// token, so that token is not pushed twice.
	lookAHead(stack, retTokens);
	stack.addAll(retTokens);
	return true;
    }

    /**
     * Popping the returned stack yields the symbols in text order, since they were pushed onto it
     * top-first, and the earliest one supplies the offset. Example: a stack ending with '(' and a
     * match of 3, +, 4 becomes '(3' followed by + and 4, provided '(' passes the start-punctuation
     * test.
     */
    protected void lookAHead(Stack<TextToken> stack, List<TextToken> textTokens) {
	Stack<TextToken> lookAHead = lookAHead(stack);
	if (lookAHead == null) {
	    return;
	}

	StringBuilder sbud = new StringBuilder();
	int offset = -1;

	while (!lookAHead.empty()) {
	    TextToken token = lookAHead.pop();
	    sbud.append(token.getToken());
	    if (offset == -1) {
		offset = token.getOffset();
	    }
	}

	sbud.append(textTokens.remove(0).getToken());
	stack.add(buildToken(offset, sbud.toString()));
    }

    // Pops leading symbols off the stack that belong to the expression;
    // restores the stack and returns null when nothing should be merged.
    protected Stack<TextToken> lookAHead(Stack<TextToken> stack) {
	Stack<TextToken> poped = new Stack<TextToken>();
	while (!stack.empty()) {
	    TextToken token = stack.pop();
	    poped.add(token);
	    // A non-symbol token stops the scan; it is already in poped, so the restore loop below
	    // puts it back.
	    if (token.getTokenType().getMainType() != TextType.Symbol) {
		break;
	    }
	    char ch = token.getToken().charAt(0);
	    // A separator or double quote bounds the expression: it goes back on the stack, and only
	    // the symbols popped before it are merged.
	    if (DataxCharUtils.isSentenceSeparator(ch) || ch == '\"'
		    || ch == '“' || ch == '”') {
		stack.add(poped.pop());
		if (poped.empty()) {
		    return null;
		}
		return poped;
	    } else if (DataxCharUtils.isStartPunctutaions(ch)) {
		return poped;
	    }
	}

	// Popping in reverse gives the stack back its original order.
	for (int i = poped.size(); i > 0; i--) {
	    stack.add(poped.pop());
	}

	return null;
    }

    protected TextToken buildToken(int offset, String text) {
	TextToken token = new TextToken(offset, text);
	token.setTokenType(new TokenType(TextType.String, BizTypeConstants.NUM_EXPR_STRING));
	return token;
    }
}
