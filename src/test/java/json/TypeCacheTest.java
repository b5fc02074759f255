/*
 * Checks that the lruCache of a TypeCache made with 3 keeps three entries and evicts by access
 * order.
 */
package json;

import static org.junit.Assert.*;

import org.junit.Test;

public class TypeCacheTest {

    @Test
    @SuppressWarnings("unchecked")
    public void cacheDropsLeastRecentlyUsedEntryPastItsSize() {
        TypeCache cache = new TypeCache(3);
        cache.lruCache.put("a", 1);
        cache.lruCache.put("b", 2);
        cache.lruCache.put("c", 3);
        // Reading "a" leaves "b" as the least recently used entry, so adding "d" must evict "b",
        // not "a".
        cache.lruCache.get("a");
        cache.lruCache.put("d", 4);
        assertEquals(3, cache.lruCache.size());
        assertFalse(cache.lruCache.containsKey("b"));
        assertTrue(cache.lruCache.containsKey("a"));
    }
}
