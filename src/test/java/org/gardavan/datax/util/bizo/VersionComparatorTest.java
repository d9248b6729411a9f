/*
 * Checks version comparison part by part. Numeric parts compare as numbers, so 1.10 is after 1.9,
 * a version that extends an equal prefix comes later, and "beta" sorts before "rc".
 */
package org.gardavan.datax.util.bizo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class VersionComparatorTest {

    @Test
    public void compareVersions() {
        assertEquals(1, VersionComparator.compare("1.10", "1.9"));
        assertEquals(-1, VersionComparator.compare("1.9", "1.10"));
        assertEquals(0, VersionComparator.compare("2.0.1", "2.0.1"));
        assertEquals(-1, VersionComparator.compare("1.0", "1.0.1"));
        assertEquals(1, VersionComparator.compare("1.0.1", "1.0"));
        assertEquals(-1, VersionComparator.compare("1.0.beta", "1.0.rc"));
    }
}
