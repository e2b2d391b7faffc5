// Stand-in for the Vungle SDK: computes its answers from its input; shows no real ad.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<>());
    private static boolean initialized;

    private Vungle() {
    }

    /**
     * ctx is ignored here, unlike the SDK, which uses it to start up.
     */
    public static void init(String appId, Context ctx, InitCallback cb) {
        if (appId == null || appId.isEmpty()) {
            post(() -> cb.onError(new IllegalArgumentException("appId is empty")));
            return;
        }
        initialized = true;
        post(cb::onSuccess);
    }

    public static void loadAd(String placementId, LoadAdCallback cb) {
        if (!initialized) {
            post(() -> cb.onError(placementId, new IllegalStateException("Vungle is not initialized")));
            return;
        }
        if (placementId == null || placementId.isEmpty()) {
            post(() -> cb.onError(placementId, new IllegalStateException("placementId is empty")));
            return;
        }
        loaded.add(placementId);
        post(() -> cb.onAdLoad(placementId));
    }

    public static boolean canPlayAd(String placementId) {
        return placementId != null && loaded.contains(placementId);
    }

    public static void playAd(String placementId, Object adConfig, PlayAdCallback cb) {
        if (!canPlayAd(placementId)) {
            post(() -> cb.onError(placementId, new IllegalStateException("no ad loaded")));
            return;
        }
        loaded.remove(placementId);
        // Start and a completed end with no click come at once, and adConfig is ignored; the SDK
        // ends only when playback stops.
        post(() -> {
            cb.onAdStart(placementId);
            cb.onAdEnd(placementId, true, false);
        });
    }

    private static void post(Runnable r) {
        HANDLER.post(r);
    }
}
