package com.ralvitec.evaluation.common.cache;

import android.os.SystemClock;

/**
 * Cache whose entries expire a fixed number of seconds after they were put. With expiring false
 * the entries stay until removed or cleared.
 */
public class ExpiringCache {

    private final CacheBackend backend;
    private final long timeoutMillis;
    private final boolean expiring;

    public ExpiringCache(CacheBackend backend, long timeoutSeconds) {
        this(backend, timeoutSeconds, true);
    }

    public ExpiringCache(CacheBackend backend, long timeoutSeconds, boolean expiring) {
        this.backend = backend;
        this.timeoutMillis = timeoutSeconds * 1000L;
        this.expiring = expiring;
    }

    public synchronized Object get(String key) {
        Entry entry = (Entry) backend.get(key);
        if (entry == null) {
            return null;
        }
        if (expiring && SystemClock.elapsedRealtime() - entry.time > timeoutMillis) {
            backend.remove(key);
            return null;
        }
        return entry.value;
    }

    public synchronized void put(String key, Object value) {
        backend.put(key, new Entry(value, SystemClock.elapsedRealtime()));
    }

    /**
     * Returns the value that was stored under key, or null.
     */
    public synchronized Object remove(String key) {
        Entry entry = (Entry) backend.remove(key);
        return entry != null ? entry.value : null;
    }

    public synchronized void clear() {
        backend.clear();
    }

    private static class Entry {
        final Object value;
        final long time;

        Entry(Object value, long time) {
            this.value = value;
            this.time = time;
        }
    }
}
