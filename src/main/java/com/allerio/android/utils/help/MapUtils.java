package com.allerio.android.utils.help;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapUtils {

    /**
     * Returns a new map holding the same entries, iterating in key order (ascending or
     * descending). Null keys come first.
     */
    public static <K extends Comparable<? super K>, V> Map<K, V> sortByKey(final Map<K, V> map, final boolean ascending) {
        final List<K> keys = new ArrayList<K>(map.keySet());
        Collections.sort(keys, (a, b) -> {
            final int result;
            if (a == null || b == null) {
                return (a == null ? 0 : 1) - (b == null ? 0 : 1);
            } else {
                result = a.compareTo(b);
            }
            return ascending ? result : -result;
        });

        final Map<K, V> sorted = new LinkedHashMap<K, V>();
        for (final K key : keys) {
            sorted.put(key, map.get(key));
        }
        return sorted;
    }
}
