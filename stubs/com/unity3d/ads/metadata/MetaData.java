// Stand-in for the Unity Ads SDK: computes its answers from its input; shows no real ad.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    public static final Map<String, Object> committed = Collections.synchronizedMap(new LinkedHashMap<>());

    private final Map<String, Object> entries = new LinkedHashMap<>();

    public MetaData(Context ctx) {
    }

    public void set(String key, Object value) {
        entries.put(key, value);
    }

    public void commit() {
        // Entries go into the public static map rather than the SDK's own storage.
        committed.putAll(entries);
    }
}
