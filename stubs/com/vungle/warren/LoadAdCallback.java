// Stand-in for the Vungle SDK: computes its answers from its input; shows no real ad.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
