/*
 * Contract for a plugin that starts every interstitial network together.
 */
package com.jalnoren.plugins.interfaces;

public interface IInterstitialTest {

    /** 同时初始化所有插屏广告网络 */
    void initAll();
}
