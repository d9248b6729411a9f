// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.operand.constant;

import org.gardavan.moql.EntityMap;
import org.gardavan.moql.Operand;

/** A literal: its source text and its value. */
public class Constant implements Operand {
    protected final String text;
    protected final Object value;

    public Constant(String text, Object value) {
        this.text = text;
        this.value = value;
    }

    @Override
    public Object operate(EntityMap entityMap) {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}
