// Stand-in for the Vungle SDK: computes its answers from its input; shows no real ad.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
