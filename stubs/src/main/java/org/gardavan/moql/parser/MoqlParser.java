// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.parser;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;

import org.gardavan.moql.MoqlException;
import org.gardavan.moql.SelectorDefinition;
import org.gardavan.moql.metadata.ColumnMetadata;
import org.gardavan.moql.metadata.ColumnsMetadata;
import org.gardavan.moql.metadata.JoinMetadata;
import org.gardavan.moql.metadata.QueryableMetadata;
import org.gardavan.moql.metadata.SelectorMetadata;
import org.gardavan.moql.metadata.SetlectorMetadata;
import org.gardavan.moql.metadata.TableMetadata;
import org.gardavan.moql.metadata.TablesMetadata;

/** Parses a SELECT with JSqlParser and describes it as selector metadata. */
public abstract class MoqlParser {

    public static SelectorDefinition parseMoql(String sql) throws MoqlException {
        Statement statement;
        try {
            statement = CCJSqlParserUtil.parse(sql);
        } catch (JSQLParserException e) {
            throw new MoqlException("Invalid sql: " + sql, e);
        }
        if (!(statement instanceof Select)) {
            throw new MoqlException("Not a select statement: " + sql);
        }
        return toDefinition((Select) statement);
    }

    protected static SelectorDefinition toDefinition(Select select) throws MoqlException {
        if (select instanceof ParenthesedSelect) {
            return toDefinition(((ParenthesedSelect) select).getSelect());
        }
        if (select instanceof SetOperationList) {
            SetOperationList setOperationList = (SetOperationList) select;
            List<SelectorDefinition> sets = new ArrayList<>();
            for (Select member : setOperationList.getSelects()) {
                sets.add(toDefinition(member));
            }
            return new SetlectorMetadata(setOperationList, sets);
        }
        if (!(select instanceof PlainSelect)) {
            throw new MoqlException("Unsupported select: " + select);
        }
        PlainSelect plainSelect = (PlainSelect) select;
        List<ColumnMetadata> columns = new ArrayList<>();
        for (SelectItem<?> item : plainSelect.getSelectItems()) {
            Expression expression = item.getExpression();
            String value = expression.toString();
            String name = item.getAlias() != null ? item.getAlias().getName() : value;
            SelectorDefinition nested = expression instanceof Select ? toDefinition((Select) expression) : null;
            columns.add(new ColumnMetadata(name, value, nested, null));
        }
        List<QueryableMetadata> tables = new ArrayList<>();
        if (plainSelect.getFromItem() != null) {
            tables.add(toQueryable(plainSelect.getFromItem()));
        }
        if (plainSelect.getJoins() != null) {
            for (Join join : plainSelect.getJoins()) {
                QueryableMetadata right = toQueryable(join.getFromItem());
                if (join.isSimple()) {
                    tables.add(right);
                } else {
                    int last = tables.size() - 1;
                    tables.set(last, new JoinMetadata(tables.get(last), right));
                }
            }
        }
        return new SelectorMetadata(plainSelect, new ColumnsMetadata(columns), new TablesMetadata(tables));
    }

    protected static QueryableMetadata toQueryable(FromItem fromItem) throws MoqlException {
        String alias = fromItem.getAlias() != null ? fromItem.getAlias().getName() : null;
        if (fromItem instanceof Table) {
            String table = ((Table) fromItem).getFullyQualifiedName();
            return new TableMetadata(alias != null ? alias : table, table, null);
        }
        if (fromItem instanceof Select) {
            Select select = (Select) fromItem;
            String text = select instanceof ParenthesedSelect ? ((ParenthesedSelect) select).getSelect().toString()
                    : select.toString();
            return new TableMetadata(alias != null ? alias : text, text, toDefinition(select));
        }
        throw new MoqlException("Unsupported from item: " + fromItem);
    }
}
