package com.ralvitec.evaluation.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store behind ExpiringCache.
 */
public class CacheBackend {

    private final Map<String, Object> map = new HashMap<String, Object>();

    public synchronized Object get(String key) {
        return map.get(key);
    }

    public synchronized void put(String key, Object value) {
        map.put(key, value);
    }

    public synchronized Object remove(String key) {
        return map.remove(key);
    }

    public synchronized void clear() {
        map.clear();
    }
}
