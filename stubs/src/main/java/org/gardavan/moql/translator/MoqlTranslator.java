// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.translator;

import org.apache.commons.lang3.Validate;
import org.gardavan.moql.SelectorDefinition;
import org.gardavan.moql.sql.SqlDialectType;

/** Prints selector metadata back as SQL (the parsed statement, with any limit set on it). */
public abstract class MoqlTranslator {

    public static String translateMetadata2Sql(SelectorDefinition selectorDefinition,
            SqlDialectType dialectType) {
        Validate.notNull(selectorDefinition, "selectorDefinition is null!");
        Validate.isTrue(dialectType == SqlDialectType.MOQL, "Unsupported dialect %s", dialectType);
        return selectorDefinition.toString();
    }
}
