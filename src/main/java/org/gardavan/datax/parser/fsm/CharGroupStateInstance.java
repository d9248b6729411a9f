/*
 * Holds the sub-instances matched by a CharGroupState and, when built, joins the texts of all
 * sub-instances up to the last reducible one into the reduced text. Reduction appends that text
 * and strips it from the front of the original token, moving the token's offset forward.
 */
package org.gardavan.datax.parser.fsm;

import java.util.ArrayList;
import java.util.List;

import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TokenType;

public class CharGroupStateInstance extends CommonStateInstance
{
    protected List<StateInstance> stateInstances;

    protected TokenType reductionType;

    protected String text = null;

    public CharGroupStateInstance(TextToken token,
            List<StateInstance> stateInstances,
            TransitableState transitableState)
    {
        super(token, transitableState);
        this.stateInstances = new ArrayList<StateInstance>(stateInstances);
        initialize();
    }

    public boolean reduction(StringBuilder stringBuilder)
    {
        // Null text means no sub-instance was reducible, so reduction fails and TokenStateRule
        // rewinds.
        if (text == null) {
            return false;
        }
        String token = this.token.getToken();
        token = token.substring(text.length());
        TextTokenHelper.setToken(this.token, token);
        TextTokenHelper.setOffset(this.token, this.token.getOffset()
                + text.length());
        stringBuilder.append(text);
        return true;
    }

    protected void initialize()
    {
        StringBuilder sbud = new StringBuilder();

        boolean begin = false;
        int endInstance = -1;
        // Scans from the end so the text stops at the last reducible sub-instance. For example,
        // with "a" (reducible), "b" (reducible) and "c" (not reducible), the text becomes "ab" and
        // takes b's reduction type.
        for (int i = stateInstances.size() - 1; i >= 0; i--) {
            StateInstance stateInstance = stateInstances.get(i);
            if (!begin && stateInstance.getState().reducible()) {
                begin = true;
                reductionType = stateInstance.getReductionType();
                endInstance = i;
                break;
            }
        }

        if (endInstance == -1) {
            return;
        }

        for (int i = 0; i <= endInstance; i++) {
            sbud.append(stateInstances.get(i).getToken().getToken());
        }

        text = sbud.toString();
    }

    public TokenType getReductionType()
    {
        return reductionType;
    }

}
