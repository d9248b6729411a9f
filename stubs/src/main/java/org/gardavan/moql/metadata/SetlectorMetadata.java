// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.metadata;

import java.util.List;

import net.sf.jsqlparser.statement.select.SetOperationList;

import org.gardavan.moql.SelectorDefinition;

/** A set operation (UNION, INTERSECT, ...) over member selects. */
public class SetlectorMetadata implements SelectorDefinition {
    protected final SetOperationList select;
    protected final List<SelectorDefinition> sets;

    public SetlectorMetadata(SetOperationList select, List<SelectorDefinition> sets) {
        this.select = select;
        this.sets = sets;
    }

    public List<SelectorDefinition> getSets() {
        return sets;
    }

    @Override
    public String toString() {
        return select.toString();
    }
}
