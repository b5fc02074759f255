/*
 * Pairs a plain HashMap starting at capacity 8 with an LruMap bounded by maxEntries, which is 2000
 * by default.
 */
package json;

import java.io.Serializable;
import java.util.HashMap;

import cache.LruMap;

/**
 * Holds a small map and a size-bounded cache.
 */
public final class TypeCache
    implements Serializable
{
    /*
    /**********************************************************
    /* Actual caching
    /**********************************************************
     */

    protected final HashMap typeCache = new HashMap(8);

    protected final LruMap lruCache;

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    public TypeCache()
    {
        this(2000);
    }

    public TypeCache(int maxEntries)
    {
        // A quarter of maxEntries, capped at 64: 2000 gives 64, 100 gives 25, and anything under 4
        // gives 0.
        int partitions = Math.min(64, maxEntries >> 2);
        lruCache = new LruMap(partitions, maxEntries);
    }
}
