/*
 * Attribute holder whose factory returns one shared EmptyMap backed by an empty map; EmptyMap
 * keeps a serializable base map and a transient cache that starts null.
 */
package config.mapper;

import java.io.Serializable;

public abstract class MapHolder {
    public static MapHolder getInstance() {
        return EmptyMap.getInstance();
    }

    public MapHolder() {}

    public static class EmptyMap
        extends MapHolder
        implements Serializable {
        protected final java.util.Map map;
        protected transient java.util.Map cache;

        protected static final EmptyMap EMPTY = new EmptyMap(java.util.Collections.emptyMap());

        protected static final Object NO_VALUE = new Object();

        protected EmptyMap(java.util.Map map) {
            this.map = map;
            this.cache = null;
        }

        public static MapHolder getInstance() {
            return EMPTY;
        }
    }
}
