// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.metadata;

import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.statement.select.Fetch;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.Offset;
import net.sf.jsqlparser.statement.select.PlainSelect;

import org.gardavan.moql.SelectorDefinition;

/** A plain SELECT, backed by its parsed JSqlParser statement. */
public class SelectorMetadata implements SelectorDefinition {
    protected final PlainSelect select;
    protected final ColumnsMetadata columns;
    protected final TablesMetadata tables;

    public SelectorMetadata(PlainSelect select, ColumnsMetadata columns, TablesMetadata tables) {
        this.select = select;
        this.columns = columns;
        this.tables = tables;
    }

    public ColumnsMetadata getColumns() {
        return columns;
    }

    public TablesMetadata getTables() {
        return tables;
    }

    /** Replaces the statement's limit: LIMIT/OFFSET, or OFFSET/FETCH ... PERCENT for a percentage. */
    public void setLimit(LimitMetadata limit) {
        Offset offset = new Offset();
        offset.setOffset(new LongValue(limit.offset));
        select.setOffset(offset);
        select.setLimit(null);
        select.setFetch(null);
        if (limit.percent) {
            Fetch fetch = new Fetch();
            fetch.setFetchParamFirst(true);
            fetch.setExpression(new LongValue(limit.value));
            fetch.addFetchParameter("PERCENT").addFetchParameter("ROWS").addFetchParameter("ONLY");
            select.setFetch(fetch);
        } else {
            Limit l = new Limit();
            l.setRowCount(new LongValue(limit.value));
            select.setLimit(l);
        }
    }

    @Override
    public String toString() {
        return select.toString();
    }
}
