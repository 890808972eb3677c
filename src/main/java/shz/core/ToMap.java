/*
 * Chains puts into one insertion-ordered map; build returns that same live map, so later puts
 * through the builder still show in it.
 */
package shz.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a map by chained puts.
 */
public final class ToMap<K, V> {
    private final Map<K, V> map;

    private ToMap(int size) {
        map = new LinkedHashMap<>(size);
    }

    public static <K, V> ToMap<K, V> get(int size) {
        return new ToMap<>(size);
    }

    public ToMap<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public Map<K, V> build() {
        return map;
    }
}
