// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.lang;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.gardavan.base.interfaces.Tagable;

/**
 * Holds named tags in insertion order. getAllTags() gives the live map, never null.
 */
public class TaggerUnit<T> implements Tagable<T>, Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, T> tags = new LinkedHashMap<String, T>();

    @Override
    public void addTag(String name, T value) {
        tags.put(name, value);
    }

    @Override
    public T getTag(String name) {
        return tags.get(name);
    }

    @Override
    public Map<String, T> getAllTags() {
        return tags;
    }
}
