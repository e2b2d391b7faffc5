/*
 * Events an ad network reports back; the aggregator turns each one into an analytics event and
 * uses load results to pick a network.
 */
package com.jalnoren.interfaces;

/**
 * 插屏广告网络的回调，network为网络名
 */
public interface IInterstitialCallback {

    /** 广告key的来源或错误 */
    void sendUmAdKey(String network, String state);

    void loadSuccess(String network);

    void loadFailure(String network, String message);

    void sendShowCb(String network);

    void sendClickCb(String network, String extra);

    void sendCloseCb(String network, String extra);
}
