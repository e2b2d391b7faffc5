// Stand-in for the Mintegral SDK: computes its answers from its input; shows no real ad.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.MIntegralSDK;

public class MTGRewardVideoHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public RewardVideoListener listener;

    private final String unitId;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener l) {
        listener = l;
    }

    public void load() {
        String appId = MIntegralSDK.getInitializedAppId();
        if (appId == null || appId.isEmpty()) {
            post(() -> listener.onVideoLoadFail("SDK not initialized with an appId"));
            return;
        }
        if (unitId == null || unitId.isEmpty()) {
            post(() -> listener.onVideoLoadFail("unitId is empty"));
            return;
        }
        ready = true;
        post(() -> {
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String placementId) {
        if (!ready) {
            post(() -> listener.onShowFail("no ad loaded"));
            return;
        }
        ready = false;
        // Fires at once with a fixed reward (reward, 1) and ignores the argument to show; the SDK
        // reports close only when the user dismisses the video.
        post(() -> {
            listener.onAdShow();
            listener.onVideoComplete(unitId);
            listener.onAdClose(true, "reward", 1f);
        });
    }

    private void post(Runnable r) {
        HANDLER.post(() -> {
            if (listener != null) {
                r.run();
            }
        });
    }
}
