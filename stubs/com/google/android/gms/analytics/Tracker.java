// Stand-in for Google Analytics: computes its answers from its input; sends nothing over the network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> copy = new LinkedHashMap<>();
        if (hit != null) {
            copy.putAll(hit);
        }
        if (screenName != null) {
            copy.put("&cd", screenName);
        }
        // Only logs the hit, which the library's tracker would queue for sending.
        Log.i("GAv4", "Hit " + trackingId + " " + copy);
    }
}
