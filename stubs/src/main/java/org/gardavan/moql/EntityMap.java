// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql;

/** Named values that variables of an operand are looked up in. */
public interface EntityMap {
    void putEntity(String name, Object entity);

    Object getEntity(String name);
}
