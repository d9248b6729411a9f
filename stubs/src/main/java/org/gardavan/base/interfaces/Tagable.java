// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.interfaces;

import java.util.Map;

/**
 * Something that carries named tags.
 */
public interface Tagable<T> {
    void addTag(String name, T value);

    T getTag(String name);

    /**
     * The tag map itself, so changes to it change the tags.
     */
    Map<String, T> getAllTags();
}
