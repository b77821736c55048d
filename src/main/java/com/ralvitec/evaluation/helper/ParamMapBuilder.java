/*
 * Fluent builder for a `HashMap` whose `put` drops entries with null values and returns the
 * builder for chaining.
 */
package com.ralvitec.evaluation.helper;

import java.util.HashMap;
import java.util.Map;

public class ParamMapBuilder<K,V> {
    private Map<K,V> map;

    public ParamMapBuilder() {
        map = new HashMap<>();
    }

    public ParamMapBuilder<K,V> put(K key, V value) {
        if(null != value) {
            map.put(key, value);
        }

        return this;
    }

    public Map<K,V> getMap() {
        return map;
    }
}
