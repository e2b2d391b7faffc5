// Stand-in for the Vungle SDK: computes its answers from its input; shows no real ad.
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String id, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
