// Stand-in for the IronSource SDK: computes its answers from its input; shows no real ad.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {
    public enum AD_UNIT { INTERSTITIAL }

    public static InterstitialListener listener;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static String appKey;
    private static boolean ready;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        // Only the key is kept; the activity and ad units are ignored, unlike the SDK.
        IronSource.appKey = appKey;
    }

    public static void setInterstitialListener(InterstitialListener l) {
        listener = l;
    }

    public static void loadInterstitial() {
        if (appKey == null || appKey.isEmpty()) {
            post(() -> listener.onInterstitialAdLoadFailed(new IronSourceError(508, "appKey is empty")));
            return;
        }
        ready = true;
        post(() -> listener.onInterstitialAdReady());
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    public static void showInterstitial() {
        if (!ready) {
            post(() -> listener.onInterstitialAdShowFailed(new IronSourceError(509, "no ad loaded")));
            return;
        }
        ready = false;
        // Opened, succeeded and closed all fire at once, where the SDK reports close only when the
        // user dismisses the ad.
        post(() -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    private static void post(Runnable r) {
        HANDLER.post(() -> {
            if (listener != null) {
                r.run();
            }
        });
    }
}
