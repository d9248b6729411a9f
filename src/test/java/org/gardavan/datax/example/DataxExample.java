package org.gardavan.datax.example;

import java.util.Arrays;
import java.util.List;

import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.parser.BizTokenParser;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.biz.DateTimeExtractor;
import org.gardavan.datax.sd.ColumnStatFeature;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.datax.sd.GeneralPlRowSet;
import org.gardavan.datax.sd.PlRowSet;
import org.gardavan.datax.util.sd.ColumnFeatureStatisticor;
import org.gardavan.datax.util.sd.RowSetUtils;

/**
 * A first look at datax: a row set queried with SQL, one column's statistics, and a sentence
 * tokenized with a date recognised. Run it with the command in README.md.
 */
public class DataxExample {
    public static void main(String[] args) {
        // A small row set: a name and a score per row.
        GeneralColumnSetMetadata metadata = new GeneralColumnSetMetadata("scores");
        metadata.addColumn(new GeneralColumnMetadata("name").setType(DataTypeUtils.STRING_TYPE));
        metadata.addColumn(new GeneralColumnMetadata("score").setType(DataTypeUtils.INTEGER_TYPE));
        PlRowSet scores = new GeneralPlRowSet("scores", metadata);
        // Row values follow the column order of metadata: name first, then score.
        scores.addRow(new Object[] { "ann", 82 });
        scores.addRow(new Object[] { "bob", 67 });
        scores.addRow(new Object[] { "cid", 91 });
        scores.addRow(new Object[] { "dee", 74 });

        // SQL over the row set: the table is the one named in FROM.
        System.out.println("== select name, score from scores where score > 70 order by score desc");
        // Expected rows are cid 91, ann 82 and dee 74. bob's 67 is filtered out.
        PlRowSet result = RowSetUtils.query(scores,
                "select name, score from scores where score > 70 order by score desc");
        for (Object[] row : result.getRows()) {
            System.out.println(Arrays.toString(row));
        }

        // Statistics of the score column.
        ColumnStatFeature stat = new ColumnFeatureStatisticor().stat(scores, 1);
        // Index 1 is the score column, because name is at index 0 in every row.
        System.out.println("== statistics of column " + stat.getColumnName());
        // For 82, 67, 91 and 74: count 4, min 67, max 91, mean 314 / 4 = 78.5.
        System.out.println("count " + stat.getValueCount() + ", min " + stat.getMin() + ", max "
                + stat.getMax() + ", mean " + stat.getMean() + ", median " + stat.getMedian()
                + ", standard deviation " + stat.getStandardDeviation());

        // Tokens of a sentence, with dates recognised by a DateTimeExtractor.
        String sentence = "The order shipped on 2024-03-15 and arrived three days later.";
        BizTokenParser parser = new BizTokenParser();
        parser.addIntegerExtractor(new DateTimeExtractor());
        System.out.println("== tokens of: " + sentence);
        List<TextToken> tokens = parser.parse(sentence);
        for (TextToken token : tokens) {
            // The sub type is null for tokens that have only a main type, so nothing is appended.
            System.out.println(token.getToken() + "\t" + token.getTokenType().getMainType()
                    + (token.getTokenType().getSubType() == null ? ""
                            : "/" + token.getTokenType().getSubType()));
        }
    }
}
