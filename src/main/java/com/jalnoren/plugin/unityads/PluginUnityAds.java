/*
 * Wraps the Unity Ads SDK as an interstitial provider. init may first commit consent metadata,
 * then picks the ad key, initializes the SDK with a listener and schedules an 8-second timeout
 * check. The listener's ready and error events and the timeout task share loadNotified, so the
 * first load outcome after each init is reported and later ones are dropped. Finish events are
 * forwarded as close callbacks apart from that guard, and show and isLoaded go straight to the
 * SDK.
 */
package com.jalnoren.plugin.unityads;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.utils.CountryUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.jalnoren.utils.UIUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

/**
 * 描述：Unity Ads 插屏广告加载类
 */
public class PluginUnityAds extends BasePlugin implements IInterstitial {

    /**
     * Tag passed with every callback in this class, so the receiver can tell which provider
     * reported.
     */
    private static final String providerName = "UnityAds";

    private IInterstitialCallback callback;
    /**
     * Set once a load success or failure has been sent. It is reset by init and read by both the
     * SDK listener and the delayed timeout task.
     */
    private boolean loadNotified = false;

    @Override
    public boolean check() {
        // Only the manifest key is checked here, not the key later passed to init.
        return !TextUtils.isEmpty(getAdKey());
    }

    @Override
    public void init(IInterstitialCallback callback, String adType, String adKey, String adSubKey) {
        // Consent metadata is committed before the SDK is initialized, and only when CountryUtil
        // reports Europe or the US.
        if (CountryUtil.isEuropeOrUS()) {
            MetaData gdprMetaData = new MetaData(App.getInstance());
            gdprMetaData.set("gdpr.consent", true);
            gdprMetaData.commit();
        }
        // Stored before initialization so that listener events fired during or after initialize
        // find a callback.
        this.callback = callback;
        loadNotified = false;
        LogUtil.inter("UnityAds init");
        // An empty key falls back to the manifest key; either way the key source is reported first.
        if (TextUtils.isEmpty(adKey)) {
            adKey = getAdKey();
            callback.sendUmAdKey(providerName, "key为空");
        } else {
            callback.sendUmAdKey(providerName, "正常");
        }
        initUnityAds(adKey);
        // The timeout is scheduled only after initialize has been called, so it measures time from
        // the start of initialization.
        scheduleLoadTimeout();
    }

    private void scheduleLoadTimeout() {
        // After 8000 ms, a ready SDK with nothing reported yet gives a success; otherwise a
        // failure is reported with a timeout message. For example, if onUnityAdsReady fired at 3
        // s, loadNotified is already true and the task does nothing.
        UIUtil.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    if (!loadNotified && callback != null) {
                        loadNotified = true;
                        callback.loadSuccess(providerName);
                    }
                } else {
                    if (!loadNotified) {
                        loadNotified = true;
                        if (callback != null) {
                            callback.loadFailure(providerName, "加载超时");
                        }
                    }
                }
            }
        }, 8000);
    }

    private void initUnityAds(String adKey) {
        UnityAds.initialize(App.getInstance().currentActivity, adKey, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                LogUtil.inter(providerName + " onUnityAdsReady:" + s);
                if (!loadNotified && callback != null) {
                    callback.loadSuccess(providerName);
                    loadNotified = true;
                }
            }

            @Override
            public void onUnityAdsStart(String s) {
                LogUtil.inter(providerName + " onUnityAdsStart:" + s);
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                LogUtil.inter(providerName + " onUnityAdsFinish:" + s);
                // Every finish, whatever its finish state, becomes a close callback, and
                // loadNotified does not gate it.
                if (callback != null) {
                    callback.sendCloseCb(providerName, "");
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                LogUtil.inter(providerName + " onUnityAdsError:" + s);
                // Only an error that arrives before any load outcome becomes a load failure; later
                // errors are only logged.
                if (!loadNotified && callback != null) {
                    callback.loadFailure(providerName, s);
                    loadNotified = true;
                }
            }
        });
    }

    @Override
    public void show(String adPlacementName) {
        // The placement name is ignored; the SDK's default placement is shown on the current
        // activity.
        UnityAds.show(App.getInstance().currentActivity);
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK itself, not from loadNotified.
        return UnityAds.isReady();
    }

    private String getAdKey() {
        // Read from the manifest on each call, with no caching.
        return ManifestUtil.getValueWithSubString("A38");
    }
}
