/*
 * Tests per-column statistics from ColumnFeatureStatisticor on a four-row sample of integers,
 * strings, doubles with NaN and binaries. It covers figures from single calls and figures
 * accumulated over several row sets. It also covers ColumnFeatureAnalyzer running taggers chosen
 * by column type. The metadata helper names the columns c0, c1 and so on, in the order of the
 * given types.
 */
package org.gardavan.datax.util.sd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.Serializable;

import org.gardavan.base.types.DataType;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnStatFeature;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.datax.sd.GeneralPlRowSet;
import org.gardavan.datax.sd.GeneralRowSet;
import org.gardavan.datax.sd.PlRowSet;
import org.gardavan.datax.sd.RowSet;
import org.junit.jupiter.api.Test;

public class ColumnFeatureStatisticorTest {

    static GeneralColumnSetMetadata metadata(DataType... types) {
        GeneralColumnSetMetadata metadata = new GeneralColumnSetMetadata("set");
        for (int i = 0; i < types.length; i++) {
            metadata.addColumn(new GeneralColumnMetadata("c" + i).setType(types[i]));
        }
        return metadata;
    }

    static PlRowSet sample() {
        PlRowSet plRowSet = new GeneralPlRowSet("sample", metadata(DataTypeUtils.INTEGER_TYPE,
                DataTypeUtils.STRING_TYPE, DataTypeUtils.DOUBLE_TYPE, DataTypeUtils.BINARY_TYPE));
        plRowSet.addRow(new Object[] {1, "a", 1.5, new byte[] {1}});
        // Row 2 makes each column missing once; the NaN counts as missing like null, which the
        // doubles check depends on.
        plRowSet.addRow(new Object[] {null, null, Double.NaN, null});
        plRowSet.addRow(new Object[] {3, "b", 2.5, null});
        plRowSet.addRow(new Object[] {3, "b", null, null});
        return plRowSet;
    }

    @Test
    public void statColumns() {
        ColumnFeatureStatisticor statisticor = new ColumnFeatureStatisticor();
        ColumnStatFeature ints = statisticor.stat(sample(), 0);
        assertEquals(3, ints.getValueCount());
        assertEquals(0.25, ints.getMissingValueRatio());
        assertEquals(2, ints.getDistinctValueCount());
        // The mean of 1, 3 and 3 is 7/3, compared at six decimals as 2.333333; the null row counts
        // only toward the missing ratio, 1 of 4 = 0.25.
        assertEquals(2.333333, ints.getMean());
        assertEquals(1, ints.getMin().getValue());
        assertEquals(3, ints.getMax().getValue());
        assertEquals(3, ints.getMode().getValue());

        // non-numeric columns: min and max are the least and most frequent values
        ColumnStatFeature strings = statisticor.stat(sample(), 1);
        assertEquals("a", strings.getMin().getValue());
        assertEquals("b", strings.getMax().getValue());
        // Two distinct values over three present values gives 2/3, rounded to 0.666667.
        assertEquals(0.666667, strings.getDistinctValueRatio());
        assertEquals(0.0, strings.getMean());

        // Uses the RowSet form. Present values are 1.5 and 2.5, so the median is 2.0. The variance
        // divides the squared deviations 0.25 + 0.25 by n - 1 = 1, giving 0.5.
        ColumnStatFeature doubles = statisticor.stat(RowSetUtils.toRowSet(sample()), 2);
        assertEquals(2, doubles.getMissingValueCount());
        assertEquals(2.0, doubles.getMedian());
        assertEquals(0.5, doubles.getVariance());

        // an unsupported column after a numeric one keeps none of its figures
        ColumnStatFeature binary = statisticor.stat(sample(), 3);
        assertEquals(0, binary.getValueCount());
        assertEquals(0.0, binary.getMedian());
        assertEquals(0.0, binary.getVariance());
        assertNull(binary.getMax());
    }

    @Test
    public void cumulativeStatOverTwoRowSets() {
        RowSet first = new GeneralRowSet("a", metadata(DataTypeUtils.INTEGER_TYPE));
        first.addRow(new Serializable[] {1});
        first.addRow(new Serializable[] {3});
        RowSet second = new GeneralRowSet("b", metadata(DataTypeUtils.INTEGER_TYPE));
        second.addRow(new Serializable[] {10});

        ColumnFeatureStatisticor statisticor = new ColumnFeatureStatisticor();
        // cumulativeStat adds to state held in the instance until getResult reads it. Values 1, 3
        // and 10 give a mean of 14/3 and a median of 3.0.
        statisticor.cumulativeStat(first, 0);
        statisticor.cumulativeStat(second, 0);
        assertEquals(3, statisticor.getResult().getValueCount());
        assertEquals(4.666667, statisticor.getResult().getMean());
        assertEquals(3.0, statisticor.getResult().getMedian());

        ColumnFeatureStatisticor plStatisticor = new ColumnFeatureStatisticor();
        // A fresh instance is needed because the first still holds the RowSet figures.
        plStatisticor.cumulativeStat(RowSetUtils.toPlRowSet(first), 0);
        plStatisticor.cumulativeStat(RowSetUtils.toPlRowSet(second), 0);
        assertEquals(4.666667, plStatisticor.getResult().getMean());
    }

    @Test
    public void analyzerRunsTaggersOfTheColumnType() {
        ColumnFeatureAnalyzer analyzer = new ColumnFeatureAnalyzer();
        analyzer.registTagger(new DataType[] {DataTypeUtils.INTEGER_TYPE},
                feature -> feature.addTag("wide", feature.getDistinctValueCount() > 1));
        // The tagger runs only for INTEGER columns: c0 has two distinct values and gets true,
        // while the STRING column c1 never gets the tag.
        assertEquals(true, analyzer.analyze(sample(), 0).getTag("wide"));
        assertNull(analyzer.analyze(sample(), 1).getTag("wide"));
    }
}
