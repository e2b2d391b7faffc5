// Stand-in for Google Analytics: computes its answers from its input; sends nothing over the network.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context ctx) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The tracker made here only logs hits instead of sending them.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
