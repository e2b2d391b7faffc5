// Stand-in for the Mintegral SDK: computes its answers from its input; shows no real ad.
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);

    void onShowFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean completeView, String rewardName, float rewardAmount);
}
