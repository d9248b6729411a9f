/*
 * Computes statistics for one column with a new ColumnFeatureStatisticor per call, then passes the
 * result to every tagger registered for the column's type, in registration order. Registration,
 * removal and tagging all lock the tagger map itself, so taggers run while that lock is held.
 */
package org.gardavan.datax.util.sd;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.gardavan.base.types.DataType;
import org.gardavan.datax.sd.ColumnStatFeature;
import org.gardavan.datax.sd.ColumnStatFeatureTagger;
import org.gardavan.datax.sd.PlRowSet;

public class ColumnFeatureAnalyzer {
    /**
     * Maps a column type to its taggers through the type's equals and hashCode; a tagger
     * registered twice for one type appears twice and runs twice.
     */
    protected Map<DataType, List<ColumnStatFeatureTagger>> featureTaggers;

    public ColumnFeatureAnalyzer() {
        featureTaggers = new HashMap<>();
    }

    public ColumnStatFeature analyze(PlRowSet plRowSet, int columnIndex) {
        ColumnFeatureStatisticor columnFeatureStatisticor = new ColumnFeatureStatisticor();
        ColumnStatFeature columnStatFeature = columnFeatureStatisticor.stat(plRowSet, columnIndex);
        tag(columnStatFeature);

        return columnStatFeature;
    }

    public void tag(ColumnStatFeature columnStatFeature) {
        synchronized (featureTaggers) {
            List<ColumnStatFeatureTagger> columnStatFeatureTaggers = featureTaggers.get(columnStatFeature.getColumnType());
            if (columnStatFeatureTaggers == null) {
                return;
            }

            for (ColumnStatFeatureTagger columnStatFeatureTagger : columnStatFeatureTaggers) {
                columnStatFeatureTagger.tag(columnStatFeature);
            }
        }
    }

    /**
     * Adds the tagger to each listed type, creating that type's list on first use; a type repeated
     * in the array also gets the tagger twice.
     */
    public void registTagger(DataType[] dataTypes, ColumnStatFeatureTagger columnStatFeatureTagger) {
        synchronized (featureTaggers) {
            for (int i = 0; i < dataTypes.length; i++) {
                List<ColumnStatFeatureTagger> columnStatFeatureTaggers = featureTaggers.get(dataTypes[i]);
                if (columnStatFeatureTaggers == null) {
                    columnStatFeatureTaggers = new LinkedList<ColumnStatFeatureTagger>();
                    featureTaggers.put(dataTypes[i], columnStatFeatureTaggers);
                }
                columnStatFeatureTaggers.add(columnStatFeatureTagger);
            }
        }
    }

    public void unregistTagger(ColumnStatFeatureTagger columnStatFeatureTagger) {
        synchronized (featureTaggers) {
            for (Map.Entry<DataType, List<ColumnStatFeatureTagger>> entry : featureTaggers.entrySet()) {
                // List.remove drops only the first occurrence per type, and lists emptied here
                // stay in the map.
                entry.getValue().remove(columnStatFeatureTagger);
            }
        }
    }
}
