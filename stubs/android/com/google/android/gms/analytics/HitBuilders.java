/*
 * Stand-in for HitBuilders of Google Analytics v4 (com.google.android.gms.analytics); see
 * GoogleAnalytics. An event hit is the map of its category and action.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
        }

        public EventBuilder(String category, String action) {
            setCategory(category);
            setAction(action);
        }

        public EventBuilder setCategory(String category) {
            // Keys are plain names here, unlike the library, which uses its hit parameter keys
            // such as "&ec".
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
