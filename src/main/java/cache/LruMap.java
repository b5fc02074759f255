package cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map of at most maxEntries entries: past that, it drops the entry least recently put or read.
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {
    protected final int maxEntries;

    public LruMap(int initialEntries, int maxEntries) {
        // Access order, so get moves an entry to the most recent end, away from eviction.
        super(initialEntries, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after every put or read that inserts. With maxEntries 0, each new entry is
        // dropped as soon as it is put.
        return size() > maxEntries;
    }
}
