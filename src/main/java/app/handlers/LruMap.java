/*
 * A LinkedHashMap that drops its eldest entry once it holds more than 150; with accessOrder true,
 * eldest means least recently accessed.
 */
package app.handlers;

import java.util.LinkedHashMap;
import java.util.Map;

/** Mapa con acceso ordenado y limite, como caché LRU. */
public final class LruMap extends LinkedHashMap {
    public LruMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }
    /**
     * Checked after each insertion, so the map never stays above 150 entries.
     */
    @Override public final boolean removeEldestEntry(Map.Entry eldest) {
        return size() > 150;
    }
}
