/*
 * Runs a state graph over a token list from its current cursor, collecting one state instance per
 * step and advancing the cursor after token states. When no successor matches, trailing
 * non-reducible instances are dropped and the cursor is stepped back for each. The remaining
 * instances are reduced into one new token that takes the last instance's reduction type. A
 * validator, if set, can veto the whole match.
 */
package org.gardavan.datax.parser.fsm;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.lang.BiCircularList;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TokenType;

public class TokenStateRule implements TransitableRule
{
    protected TransitableState startState;

    protected ReductionValidator reductionValidator;

    protected List<TransitableRule> nextRules = new LinkedList<TransitableRule>();

    public TokenStateRule(TransitableState startState)
    {
        Validate.notNull(startState, "startState is null!");
        this.startState = startState;
    }

    public List<TransitableRule> nextRules()
    {
        return nextRules;
    }

    public TextToken transit(BiCircularList<TextToken> tokens)
    {
        TextToken token = tokens.get();
        TransitableState state = startState;
        // A failed first match returns null without moving the cursor.
        StateInstance stateInstance = state.transit(token);
        if (stateInstance == null) {
            return null;
        }

        int offset = token.getOffset();

        List<StateInstance> stateInstances = new ArrayList<StateInstance>(100);
        stateInstances.add(stateInstance);
        tokens.next();

        // Ends when the current state has no successors, the cursor is back at the list head, or
        // no successor matches the current token.
        while (state.nextStates().size() > 0 && !tokens.isHead()) {
            token = tokens.get();
            boolean rollback = true;
            List<TransitableState> states = state.nextStates();
            for (TransitableState nextState : states) {
                stateInstance = nextState.transit(token);
                if (stateInstance == null) {
                    continue;
                }

                stateInstances.add(stateInstance);
                // Character states consume only a prefix, so the cursor stays put and the
                // shortened remainder is matched next.
                if (nextState.isTokenState()) {
                    tokens.next();
                }
                rollback = false;
                state = nextState;
                break;
            }

            if (rollback) {
                break;
            }
        }

        return rollbackAndReduction(offset, stateInstances, tokens);
    }

    protected TextToken rollbackAndReduction(int offset,
            List<StateInstance> stateInstances, BiCircularList<TextToken> tokens)
    {
        if (reductionValidator != null
                && !reductionValidator.validate(stateInstances)) {
            rollback(tokens, stateInstances);
            return null;
        }

        // Walks back to the nearest reducible instance, stepping the cursor back for each dropped
        // instance. For example, A (reducible), B and C (not reducible) over three tokens drop C
        // and B, move the cursor back twice and reduce only A.
        for (int i = stateInstances.size() - 1; i >= 0; i--) {
            StateInstance stateInstance = stateInstances.get(i);
            if (stateInstance.getState().reducible()) {
                return reduction(offset, stateInstances, tokens);
            }
            tokens.prev();
            stateInstances.remove(i);
        }

        // Null when no instance in the chain is reducible.
        return null;
    }

    protected void rollback(BiCircularList<TextToken> tokens,
            List<StateInstance> stateInstances)
    {
        for (StateInstance stateInstance : stateInstances) {
            tokens.prev();
        }
    }

    protected TextToken reduction(int offset,
            List<StateInstance> stateInstances, BiCircularList<TextToken> tokens)
    {
        StringBuilder sbud = new StringBuilder();
        boolean sucess = true;
        TokenType tokenType = null;
        for (StateInstance stateInstance : stateInstances) {
            if (!stateInstance.reduction(sbud)) {
                sucess = false;
                break;
            }
            // Each step overwrites the type, so the reduced token takes the reduction type of the
            // last instance.
            tokenType = stateInstance.getReductionType();
        }

        if (!sucess) {
            for (StateInstance stateInstance : stateInstances) {
                tokens.prev();
            }

            return null;
        }

        TextToken token = new TextToken(offset, sbud.toString());
        token.setTokenType(tokenType);
        return token;
    }

    public ReductionValidator getReductionValidator()
    {
        return reductionValidator;
    }

    public void setReductionValidator(ReductionValidator reductionValidator)
    {
        this.reductionValidator = reductionValidator;
    }

}
