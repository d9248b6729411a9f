/*
 * Exercises the static ExpiableCache along one timeline: entries with no timeout, a running
 * timeout and an already past one, then re-puts over a live and an expired deadline, and finally a
 * delete.
 */
package org.gardavan.datax.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ExpiableCacheTest {

    @Test
    public void entriesExpireAtTheirDeadline() throws Exception {
        // The cache is static and shared across tests, so it is emptied first to keep earlier keys
        // from leaking in.
        ExpiableCache.clearAll();
        ExpiableCache.put("plain", "p");
        ExpiableCache.put("timed", "t", 60000);
        // A timeout of -1 puts the deadline before now, so the entry reads as absent at once.
        ExpiableCache.put("gone", "g", -1);
        assertEquals("p", ExpiableCache.get("plain"));
        assertTrue(ExpiableCache.exits("timed"));
        assertNull(ExpiableCache.get("gone"));
        assertFalse(ExpiableCache.exits("gone"));

        // a re-put keeps a running deadline, but a passed one gives way to no expiry
        ExpiableCache.put("short", "s1", 150);
        ExpiableCache.put("short", "s2");
        ExpiableCache.put("late", "l1", 1);
        // The sleep outlasts short's 150 ms deadline, so the get below finds it expired even
        // though it was re-put without a timeout.
        Thread.sleep(200);
        ExpiableCache.put("late", "l2");
        assertNull(ExpiableCache.get("short"));
        assertEquals("l2", ExpiableCache.get("late"));
        ExpiableCache.del("plain");
        assertNull(ExpiableCache.get("plain"));
    }
}
