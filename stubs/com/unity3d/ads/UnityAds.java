// Stand-in for the Unity Ads SDK: computes its answers from its input; shows no real ad.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Context context;
    private static IUnityAdsListener listener;
    private static boolean ready;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener l) {
        listener = l;
        ready = false;
        if (activity != null) {
            context = activity.getApplicationContext();
        }
        if (gameId == null || gameId.isEmpty()) {
            post(() -> listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "gameId is empty"));
            return;
        }
        if (!isOnline()) {
            return;
        }
        ready = true;
        // One placement, video, is reported ready at once; the SDK reports each configured
        // placement after fetching its ads.
        post(() -> listener.onUnityAdsReady("video"));
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            post(() -> listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not ready"));
            return;
        }
        ready = false;
        // Start and a COMPLETED finish come together; the SDK sends finish when the ad ends, and
        // it may be SKIPPED or ERROR.
        post(() -> {
            listener.onUnityAdsStart("video");
            listener.onUnityAdsFinish("video", FinishState.COMPLETED);
        });
    }

    private static boolean isOnline() {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void post(Runnable r) {
        HANDLER.post(() -> {
            if (listener != null) {
                r.run();
            }
        });
    }
}
