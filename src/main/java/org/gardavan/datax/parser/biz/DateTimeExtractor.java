/*
 * Recognizes date and time sequences in an already tokenized stream. A chain of states, built once
 * in the constructor, alternates integer tokens with separator tokens. A validator checks each
 * match before the TokenStateMachine merges it into one String token typed Date.Datetime. extract
 * only reports whether the machine returned tokens and, if so, pushes them onto the caller's
 * stack.
 */
package org.gardavan.datax.parser.biz;

import java.util.List;
import java.util.Stack;

import org.gardavan.base.lang.BiCircularList;
import org.gardavan.datax.parser.BizTokenExtrator;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TextType;
import org.gardavan.datax.parser.TokenType;
import org.gardavan.datax.parser.fsm.ReductionValidator;
import org.gardavan.datax.parser.fsm.StateInstance;
import org.gardavan.datax.parser.fsm.TokenStateMachine;
import org.gardavan.datax.parser.fsm.TokenStateRule;
import org.gardavan.datax.parser.fsm.TransitableRule;
import org.gardavan.datax.parser.fsm.TransitableState;
import org.gardavan.datax.parser.fsm.TypeBasedState;
import org.gardavan.datax.parser.fsm.ValueBasedState;

public class DateTimeExtractor implements BizTokenExtrator {

    public static String[] DATE_TIME_SEPS = {"-", "\u2014", "/", "\u2571", ":", "\uff1a"};

    protected TokenStateMachine tokenStateMachine;

    public DateTimeExtractor() {
        buildTokenStateMachine();
    }

    protected void buildTokenStateMachine() {
        tokenStateMachine = new TokenStateMachine(createDateTimeRule());
    }

    /**
     * Builds the chain N0 sep N1 sep N2 sep N3 sep N4 sep N5, where sep is any listed separator
     * and N1 onward may end a match. A single space or tab may follow N1 or N2 in place of the
     * separator, but it leads straight to N3, letting a date part be followed by a time part.
     */
    protected TransitableRule createDateTimeRule() {
        TokenType tokenType = new TokenType(TextType.String, BizTypeConstants.DATE_TIME);
        TransitableState startState = createNumberState(false, tokenType);
        TransitableState nextState = createValueState(false, tokenType);
        startState.nextStates().add(nextState);
        TransitableState sepSymbolState = createSpaceState(false, tokenType);
        for (int i = 0; i < 5; i++) {
            TransitableState state = createNumberState(true, tokenType);
            nextState.nextStates().add(state);
            nextState = state;
            // Round 2 creates N3, the target of the space state.
            if (i == 2) {
                sepSymbolState.nextStates().add(nextState);
            }
            // N5, made in the last round, gets no separator after it.
            if (i != 4) {
                state = createValueState(false, tokenType);
                nextState.nextStates().add(state);
                if (i < 2) {
                    nextState.nextStates().add(sepSymbolState);
                }
                nextState = state;
            }
        }
        TransitableRule rule = new TokenStateRule(startState);
        rule.setReductionValidator(new DatetimeValidator());
        return rule;
    }

    protected TypeBasedState createNumberState(boolean reducible, TokenType reductionType) {
        TokenType tokenType = new TokenType(TextType.Integer);
        return new TypeBasedState(new TokenType[]{tokenType}, (String[]) null,
                reducible, reductionType);
    }

    protected ValueBasedState createSpaceState(boolean reducible, TokenType reductionType) {
        return new ValueBasedState(new String[]{" ", "\t"}, reducible, reductionType);
    }

    protected ValueBasedState createValueState(boolean reducible, TokenType reductionType) {
        return new ValueBasedState(getDateTimeSeps(), reducible, reductionType);
    }

    protected String[] getDateTimeSeps() {
        return DATE_TIME_SEPS;
    }

    @Override
    public boolean extract(Stack<TextToken> stack, BiCircularList<TextToken> tokens) {
        List<TextToken> retTokens = tokenStateMachine.transit(tokens);
        // A null from the machine means no match, and the stack is left unchanged.
        if (retTokens == null) {
            return false;
        }
        stack.addAll(retTokens);
        return true;
    }

    protected class DatetimeValidator implements ReductionValidator {

        @Override
        public boolean validate(List<StateInstance> stateInstances) {
            if (!isValidateStruct(stateInstances)) {
                return false;
            }
            int i = 0;
            int yearCount = 0;
            for (StateInstance stateInstance : stateInstances) {
                int len = stateInstance.getToken().getToken().length();
                // Odd positions hold separators and are not checked.
                if (i++ % 2 == 0) {
                    if (len == 4) {
                        if (++yearCount > 1) {
                            return false;
                        }
                    } else if (len < 1 || len > 2) {
                        return false;
                    }
                }

            }
            return true;
        }

        protected boolean isValidateStruct(List<StateInstance> stateInstances) {
            if (stateInstances.size() > 4) {
                return true;
            }
            return false;
        }

    }
}
