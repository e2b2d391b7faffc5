/*
 * Contract that each interstitial ad network plugin fulfils, so the aggregator can check, load,
 * show and query it.
 */
package com.jalnoren.interfaces;

/**
 * 插屏广告网络
 */
public interface IInterstitial {

    /** 是否已配置（AndroidManifest中有所需的key） */
    boolean check();

    /** 初始化并加载；key、subKey为空时使用AndroidManifest中的key */
    void init(IInterstitialCallback callback, String adType, String key, String subKey);

    void show(String placementId);

    boolean isLoaded();
}
