// Stand-in for Google Analytics: computes its answers from its input; sends nothing over the network.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("&t", "screenview");
            return map;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> fields = new LinkedHashMap<>();

        public EventBuilder setCategory(String category) {
            return put("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }

        public Map<String, String> build() {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("&t", "event");
            map.putAll(fields);
            return map;
        }

        private EventBuilder put(String key, String value) {
            // A null value is skipped here, where the library's builder stores it.
            if (value != null) {
                fields.put(key, value);
            }
            return this;
        }
    }
}
