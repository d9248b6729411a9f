// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql;

import java.util.HashMap;
import java.util.Map;

/** An EntityMap over a java.util.Map (deliberately not a Map itself). */
public class EntityMapImpl implements EntityMap {
    protected final Map<String, Object> entities;

    public EntityMapImpl() {
        this(new HashMap<>());
    }

    /** Wraps the given map: entities put here go into it. */
    public EntityMapImpl(Map<String, Object> entities) {
        this.entities = entities;
    }

    /** Copies the entities of another EntityMapImpl. */
    public EntityMapImpl(EntityMap entityMap) {
        this(new HashMap<>(((EntityMapImpl) entityMap).entities));
    }

    @Override
    public void putEntity(String name, Object entity) {
        entities.put(name, entity);
    }

    @Override
    public Object getEntity(String name) {
        return entities.get(name);
    }
}
