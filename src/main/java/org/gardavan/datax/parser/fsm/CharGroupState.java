/*
 * Matches a token by running sub-state chains over copies of it. It tries each start state in turn
 * and follows successor states depth-first until the copy's text is used up. The instances
 * collected on the first path that consumes everything are wrapped in a CharGroupStateInstance,
 * which later reduces them against the original token. Working on copies keeps failed attempts
 * from changing the caller's token.
 */
package org.gardavan.datax.parser.fsm;

import java.util.LinkedList;
import java.util.List;

import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TokenType;

public class CharGroupState extends AbstractTransitableState
{
    protected List<TransitableState> startStates;

    public CharGroupState(List<TransitableState> startStates)
    {
        // True is only a placeholder; the loop below makes the group reducible when any start
        // state, or one of its direct successors, is reducible.
        super(true, null);
        this.startStates = startStates;

        for (TransitableState state : startStates) {
            reducible = state.reducible();
            if (!reducible) {
                reducible = isReducible(state);
            }

            if (reducible) {
                break;
            }
        }
    }

    /**
     * Looks one level ahead only, at the direct successors of the given state.
     */
    protected boolean isReducible(TransitableState state)
    {
        List<TransitableState> states = state.nextStates();
        for (TransitableState nextState : states) {
            if (nextState.reducible()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The group has no type of its own; CharGroupStateInstance overrides getReductionType to
     * report the type of its last reducible sub-instance.
     */
    public TokenType getReductionType()
    {
        throw new UnsupportedOperationException("");
    }

    public StateInstance transit(TextToken textToken)
    {
        List<StateInstance> stateInstances = new LinkedList<StateInstance>();

        for (TransitableState state : startStates) {
            TextToken copyToken = copy(textToken);
            StateInstance stateInstance = state.transit(copyToken);
            if (stateInstance == null) {
                continue;
            }

            stateInstances.add(stateInstance);
            // Stops at the first start state whose chain consumes the whole copy; otherwise that
            // instance is dropped and the next start state is tried.
            if (transit(state, copyToken, stateInstances)) {
                break;
            }
            else {
                stateInstances.remove(stateInstance);
            }
        }

        // On failure every added instance has been removed, so the list is empty and null is
        // returned.
        if (isReducible(stateInstances)) {
            return new CharGroupStateInstance(textToken, stateInstances, this);
        }

        return null;
    }

    protected boolean transit(TransitableState state, TextToken textToken,
            List<StateInstance> stateInstances)
    {
        // Empty remaining text means the chain consumed everything, which counts as success.
        if (textToken.getToken().length() == 0) {
            return true;
        }

        List<TransitableState> states = state.nextStates();

        // Only the first successor that matches is followed; if its recursive chain fails, no
        // other successor is tried.
        for (TransitableState nextState : states) {
            TextToken copyToken = copy(textToken);
            StateInstance stateInstance = nextState.transit(copyToken);
            if (stateInstance == null) {
                continue;
            }

            stateInstances.add(stateInstance);
            if (!transit(nextState, copyToken, stateInstances)) {
                stateInstances.remove(stateInstance);
                return false;
            }
            return true;
        }

        return false;
    }

    protected boolean isReducible(List<StateInstance> stateInstances)
    {

        for (StateInstance stateInstance : stateInstances) {
            if (stateInstance.getState().reducible()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies offset, text and type so a character state that shortens its token in place changes
     * only the copy.
     */
    protected TextToken copy(TextToken textToken)
    {
        TextToken copyToken = new TextToken(textToken.getOffset(),
                textToken.getToken());
        copyToken.setTokenType(textToken.getTokenType());

        return copyToken;
    }

    @Override
    protected boolean isMatch(TextToken textToken)
    {
        return false;
    }

    public boolean isTokenState()
    {
        return false;
    }
}
