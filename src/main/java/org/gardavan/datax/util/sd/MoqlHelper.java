/*
 * Walks the selector trees that MoqlParser builds from MOQL query text. A SelectorDefinition is
 * either a single SelectorMetadata or a SetlectorMetadata holding further definitions in getSets,
 * so each helper branches on that type and recurses into the members. buildLimitSql parses the
 * text, attaches a limit to every single selector and translates the result back to MOQL text.
 * extractColumnSetMetadata derives string-typed output columns, and extractTables gathers table
 * names from FROM items, joins and nested selectors.
 */
package org.gardavan.datax.util.sd;

import java.util.HashSet;
import java.util.Set;

import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.moql.MoqlException;
import org.gardavan.moql.SelectorDefinition;
import org.gardavan.moql.metadata.ColumnMetadata;
import org.gardavan.moql.metadata.ColumnsMetadata;
import org.gardavan.moql.metadata.JoinMetadata;
import org.gardavan.moql.metadata.LimitMetadata;
import org.gardavan.moql.metadata.QueryableMetadata;
import org.gardavan.moql.metadata.SelectorMetadata;
import org.gardavan.moql.metadata.SetlectorMetadata;
import org.gardavan.moql.metadata.TableMetadata;
import org.gardavan.moql.metadata.TablesMetadata;
import org.gardavan.moql.parser.MoqlParser;
import org.gardavan.moql.sql.SqlDialectType;
import org.gardavan.moql.translator.MoqlTranslator;

public abstract class MoqlHelper {

	public static String buildLimitSql(String sql, int limit, int offset)
			throws MoqlException {
		SelectorDefinition selectorDefinition = MoqlParser.parseMoql(sql);
		// LimitMetadata takes offset before limit, the reverse of this method's parameter order.
		LimitMetadata limitMetadata = new LimitMetadata(offset, limit, false);
		buildLimitSelector(selectorDefinition, limitMetadata);
		// The output is rendered in the MOQL dialect, not in a database-specific SQL dialect.
		return MoqlTranslator.translateMetadata2Sql(selectorDefinition,
				SqlDialectType.MOQL);
	}

	public static void buildLimitSelector(SelectorDefinition selectorDefinition,
			LimitMetadata limitMetadata) {
		// Any definition that is not a SelectorMetadata is cast to SetlectorMetadata, so another
		// kind throws ClassCastException. The single LimitMetadata instance is set on every leaf
		// selector, including those in nested sets.
		if (selectorDefinition instanceof SelectorMetadata) {
			SelectorMetadata selectorMetadata = (SelectorMetadata) selectorDefinition;
			selectorMetadata.setLimit(limitMetadata);
		} else {
			SetlectorMetadata setlectorMetadata = (SetlectorMetadata) selectorDefinition;
			for (SelectorDefinition definition : setlectorMetadata.getSets()) {
				buildLimitSelector(definition, limitMetadata);
			}
		}
	}

	public static ColumnSetMetadata extractColumnSetMetadata(String sql)
			throws MoqlException {
		SelectorDefinition selectorDefinition = MoqlParser.parseMoql(sql);
		return extractColumnSetMetadata(selectorDefinition);
	}

	public static ColumnSetMetadata extractColumnSetMetadata(SelectorDefinition selectorDefinition) {
		if (selectorDefinition instanceof SelectorMetadata) {
			return extractColumnSetMetadata((SelectorMetadata)selectorDefinition);
		} else {
			SetlectorMetadata setlectorMetadata = (SetlectorMetadata) selectorDefinition;
			// Only the first member of a set describes the columns; an empty set throws
			// NoSuchElementException.
			SelectorDefinition definition = setlectorMetadata.getSets().iterator().next();
			return extractColumnSetMetadata(definition);
		}
	}

	public static ColumnSetMetadata extractColumnSetMetadata(SelectorMetadata selectorMetadata) {
		// The root path is "/", and every column is typed STRING_TYPE whatever its expression.
		GeneralColumnSetMetadata columnSetMetadata = new GeneralColumnSetMetadata("/");
		for(ColumnMetadata columnMetadata : selectorMetadata.getColumns().getColumns()) {
			// A * column means the output columns cannot be listed, so the whole result becomes
			// null rather than a partial set.
			if (columnMetadata.getValue().equals("*")) {
				return null;
			}
			org.gardavan.datax.sd.ColumnMetadata colMeta = new GeneralColumnMetadata(columnMetadata.getName());
			colMeta.setType(DataTypeUtils.STRING_TYPE);
			columnSetMetadata.addColumn(colMeta);
		}
		return columnSetMetadata;
	}

	public static Set<String> extractTables(String sql) throws MoqlException {
		SelectorDefinition selectorDefinition = MoqlParser.parseMoql(sql);
		return extractTables(selectorDefinition);
	}

	public static Set<String> extractTables(SelectorDefinition selectorDefinition) {
		// A HashSet drops duplicates, so a table used by several set members or joins appears
		// once, with no defined order.
		Set<String> tables = new HashSet<String>();
		if (selectorDefinition instanceof SelectorMetadata) {
			SelectorMetadata selectorMetadata = (SelectorMetadata)selectorDefinition;
			tables.addAll(extractTables(selectorMetadata));
		} else {
			SetlectorMetadata setlectorMetadata = (SetlectorMetadata) selectorDefinition;
			for(SelectorDefinition definition : setlectorMetadata.getSets()) {
				tables.addAll(extractTables(definition));
			}
		}
		return tables;
	}

	public static Set<String> extractTables(SelectorMetadata selectorMetadata) {
		Set<String> tables = new HashSet<String>();
		// Only the column list and the table list are walked. A column holding a nested selector
		// contributes that selector's tables.
		extractFromColumns(selectorMetadata.getColumns(), tables);
		extractFromTables(selectorMetadata.getTables(), tables);
		return tables;
	}

	protected static void extractFromColumns(ColumnsMetadata columnsMetadata, Set<String> tables) {
		for(ColumnMetadata columnMetadata : columnsMetadata.getColumns()) {
			if (columnMetadata.getNestedSelector() != null) {
				tables.addAll(extractTables(columnMetadata.getNestedSelector()));
			}
		}
	}

	protected static void extractFromTables(TablesMetadata tablesMetadata, Set<String> tables) {
		for(QueryableMetadata queryableMetadata : tablesMetadata.getTables()) {
			extractFromQueryableMetadata(queryableMetadata, tables);
		}
	}

	protected static void extractFromQueryableMetadata(QueryableMetadata queryableMetadata, Set<String> tables){
		// A table with a nested selector contributes the tables inside it instead of its own
		// value. A join recurses into both sides, so chained joins are flattened. Other
		// QueryableMetadata kinds add nothing.
		if (queryableMetadata instanceof TableMetadata) {
			TableMetadata tableMetadata = (TableMetadata)queryableMetadata;
			if (tableMetadata.getNestedSelector() != null) {
				tables.addAll(extractTables(tableMetadata.getNestedSelector()));
			} else {
				tables.add(tableMetadata.getValue());
			}
		} else if (queryableMetadata instanceof JoinMetadata) {
			JoinMetadata joinMetadata = (JoinMetadata)queryableMetadata;
			extractFromQueryableMetadata(joinMetadata.getLQueryable(), tables);
			extractFromQueryableMetadata(joinMetadata.getRQueryable(), tables);
		}
	}
}
