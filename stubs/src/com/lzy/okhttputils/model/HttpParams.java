// Stand-in for the okhttputils library (com.lzy.okhttputils 1.x): HttpParams, the request params (query for GET, form for other methods).
package com.lzy.okhttputils.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * put(key, value) adds one more value under the key, so "k" may be sent several times;
 * put(HttpParams) replaces the values of each key it holds.
 */
public class HttpParams {
    private final LinkedHashMap<String, List<String>> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key == null || value == null) return;
        List<String> list = values.get(key);
        if (list == null) {
            list = new ArrayList<>();
            values.put(key, list);
        }
        list.add(value);
    }

    public void put(HttpParams other) {
        if (other == null) return;
        for (Map.Entry<String, List<String>> entry : other.values.entrySet()) {
            values.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    public Map<String, List<String>> getValues() {
        return values;
    }
}
